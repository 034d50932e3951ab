/*
 * Shows a local list of pushed notices, 30 rows per page, with a header that gives the page
 * position and a footer bar of page buttons. Tapping a row opens a menu whose entries depend on
 * whether the current user sent the item and whether its upload failed. Each menu action does one
 * of three things: it changes the local notice database and broadcasts an update, it opens another
 * screen, or it posts a relay, report or block request through the request manager.
 * responseReceived parses each reply and passes the outcome to m_myHandler as a Message; the
 * handler closes the progress dialog and shows the result. A broadcast receiver reloads the list
 * or changes the input hint, and the compose bar at the bottom queues new text or media posts for
 * upload.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoPushDown;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoticeListPushDownActivity extends ListActivity implements ResponseProcessor {

	/**
	 * Points to the live instance: set in onCreate and cleared in onDestroy. The handler uses it
	 * as the context for its alert dialogs.
	 */
	public static NoticeListPushDownActivity m_pThis = null;

	/**
	 * Set by OpenPopupMenu for items from other members: ALL when the item's m_is_relay is at most
	 * 1, NO_RELAY when it is greater.
	 */
	public static final int MENU_TYPE_ALL = 1;
	public static final int MENU_TYPE_NO_RELAY = 2;

	//for message tome
	public static final int MENU_TYPE_MESSAGE_TOME_REPLY = 3;
	/**
	 * RESEND is chosen for the user's own item whose upload failed. REPLY is chosen for the user's
	 * own item in any other state; it selects the delete/cancel menu.
	 */
	public static final int MENU_TYPE_MESSAGE_TOME_RESEND = 4; //FAIL
	public static final int MENU_TYPE_MESSAGE_TOME_MINE = 5;
	
	private ListView m_listView = null;
	private NoticeListPushDownAdapter m_listAdapter = null;

	/**
	 * Holds the rows of the page on screen and is replaced on every page change. m_curPosition
	 * indexes into this list, not into the ListView, which has an extra header row.
	 */
	private List<PushItemBean> m_pushList = null;

	/**
	 * Created once in OnClickShowTab with 30 rows per page. freeResource sets it back to null.
	 */
	PageDao m_dataSourcePage = null;

	/**
	 * Index into m_pushList of the last tapped row, worked out as the ListView position minus one
	 * for the header. Tapping the header gives -1 and tapping the footer gives m_pushList.size();
	 * OpenPopupMenu's bounds check rejects both.
	 */
	private int m_curPosition = -1;
	/**
	 * When non-null, the compose bar builds the next post as a reply to this item (content type 3)
	 * instead of as a new post (content type 1).
	 */
	private PushItemBean m_pushReply = null;
	/**
	 * The draft being composed. It is replaced by a new bean once the upload queue accepts it, or
	 * once the queue reports the user is not logged in, so the next post starts empty.
	 */
	private PushItemBean m_pushContent = null;

    /**
     * Shown while a relay, report or block request is in flight. The handler dismisses it and sets
     * it to null when the reply arrives.
     */
    private ProgressDialog m_proDialog = null;

	/**
	 * True while the keyboard or a progress dialog counts as open. onKeyUp then clears the flag on
	 * Back instead of passing the key on.
	 */
	public boolean m_isPopup = false;

	/**
	 * The item menu on screen, or null. Every dismissal path sets it back to null, because
	 * OpenPopupMenu uses null versus non-null to decide between closing and opening.
	 */
	AlertDialog m_popMenu = null;
	
	/**
	 * Records which of the menu kinds above was built for the current item.
	 */
	int m_menuType = 0;

	/**
	 * The item captured when the menu opened. The action methods read this field rather than
	 * indexing m_pushList again.
	 */
	PushItemBean m_currentItem = null;

	TextView m_headerTextView = null;
	LinearLayout m_footerViewPageBar = null;
	Button m_btnPageFirst = null;
	Button m_btnPagePrev = null;
	Button m_btnPageNext = null;

	private LinearLayout m_btnPushMore;
	private LinearLayout m_btnPushPost;
	private EditText m_textBody;

	/**
	 * Touching the text box marks the keyboard as open, so the next Back release only clears the
	 * flag. Returning false lets the EditText still take the touch and gain focus.
	 */
	View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
			m_isPopup = true;
	    	return false;
	    }
	};

	/**
	 * Created while the activity object is built, so it is bound to the main thread's looper and
	 * may show toasts and dialogs. Codes 4101, 4104 and 4114 are the ones responseReceived sends
	 * for relay, report and block replies. Each case first dismisses the progress dialog. It then
	 * shows a success toast when arg1 equals SERVERCODE_ALL_OK, or an alert with the text in obj
	 * otherwise.
	 */
	public Handler m_myHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
				switch (msg.what) {
					case 4101:
						if (m_proDialog != null) {
							m_proDialog.dismiss();
							m_proDialog = null;
							m_isPopup = false;
						}
						// On relay success, both the database row and the in-memory bean get the
						// relay status, so the row on screen matches storage without a reload.
						if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
							//更新转播列表
							if (m_curPosition >= 0 && m_pushList != null) {
								// Looks the item up by m_curPosition as it stands when the reply
								// arrives, not by m_currentItem.
								PushItemBean pushItem = m_pushList.get(m_curPosition); 
								if (pushItem != null) {
									HandTuiTuiMidlet.m_noticeDatabase.notice_updateRelayStatus (pushItem.m_id, PushItemBean.RELAY_STATUS_RELAY); 
									pushItem.m_is_relay = PushItemBean.RELAY_STATUS_RELAY;
								}
							}
							DisplayToast(ConstantDef.STRING_USER_RELAY_OK);
						} else {
							// responseReceived always puts either a default failure text or the
							// server's msg text in obj. Both alert buttons only close the alert.
							if (msg.obj != null) {
								String strMsg = (String)msg.obj;
								//提醒用户
					    		new AlertDialog.Builder(m_pThis)
					        	.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
					        	.setMessage(strMsg)
					        	.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
					            	public void onClick(DialogInterface dialog, int whichButton) {
					            	}
					        	})
					        	.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
					            	public void onClick(DialogInterface dialog, int whichButton) {
					            	}
					        	})
					        	.show();
							}
						}
						break;
					// Report reply: same flow as the relay case, but nothing local changes on
					// success.
					case 4104:
						if (m_proDialog != null) {
							m_proDialog.dismiss();
							m_proDialog = null;
							m_isPopup = false;
						}
						if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
							DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_OK);
						} else {
							if (msg.obj != null) {
								String strMsg = (String)msg.obj;
								//提醒用户
					    		new AlertDialog.Builder(m_pThis)
					        	.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
					        	.setMessage(strMsg)
					        	.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
					            	public void onClick(DialogInterface dialog, int whichButton) {
					            	}
					        	})
					        	.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
					            	public void onClick(DialogInterface dialog, int whichButton) {
					            	}
					        	})
					        	.show();
							}
						}
						break;
					// Block reply: same flow as the report case, with the block texts.
					case 4114:
						if (m_proDialog != null) {
							m_proDialog.dismiss();
							m_proDialog = null;
							m_isPopup = false;
						}
						if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
							DisplayToast(ConstantDef.STRING_USER_USERBLOCK_OK);
						} else {
							if (msg.obj != null) {
								String strMsg = (String)msg.obj;
								//提醒用户
					    		new AlertDialog.Builder(m_pThis)
					        	.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
					        	.setMessage(strMsg)
					        	.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
					            	public void onClick(DialogInterface dialog, int whichButton) {
					            	}
					        	})
					        	.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
					            	public void onClick(DialogInterface dialog, int whichButton) {
					            	}
					        	})
					        	.show();
							}
						}
						break;
					default:
						break;
				}
    	        // Runs after any case. The catch prints any exception so that a malformed message
    	        // does not escape handleMessage.
    	        super.handleMessage(msg);
            }catch (Exception e) {
            	e.printStackTrace();
    		}
        }
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

	    WindowManager windowManager = getWindowManager();
	    final Display display = windowManager.getDefaultDisplay();
		// Saves the screen size in shared static fields that other code reads. Screens 320 pixels
		// tall or less also drop the status bar.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		if (ConstantDef.SCREENHEIGHT <= 320) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.notice_pushdown_listview);
		
		// Set before anything that could lead to a handler message, because the handler needs this
		// reference to build dialogs.
		m_pThis = this;
		m_isPopup = false;
		
		//注册广播接收
		RegistBroadcastListener();

		// ListActivity requires the view with id android.R.id.list; setListAdapter binds to it.
		m_listView = (ListView)findViewById(android.R.id.list);

		
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout)inflater.inflate(R.layout.listview_header_page_info, null);
		// The header is added before OnClickShowTab calls setListAdapter; on older Android
		// versions, headers added after the adapter is set are rejected. The header shifts every
		// row position by one.
		m_listView.addHeaderView(headerView);
		m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);
		//初始化FooterView
		m_footerViewPageBar = (LinearLayout)inflater.inflate(R.layout.listview_footer_page_bar, null);
		m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
		m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
		m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
		m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
		m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
		m_btnPageNext.setOnClickListener(m_clickPageNextListener);
		// The footer page bar is also added before the adapter. ShowPageInfo hides it when there
		// is only one page.
		m_listView.addFooterView(m_footerViewPageBar);
		
		// Builds the page source and adapter and loads the first page. It must run after the
		// header and footer views exist, because ShowPageInfo writes to both.
		OnClickShowTab();
		
		// arg2 counts the header, so the first data row arrives as 1 and maps to index 0.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//减去HeaderView
				m_curPosition = arg2 - 1;

				OpenPopupMenu();
			}
		});

		// The compose bar buttons use touch listeners, so they set their own pressed state.
		m_btnPushMore = (LinearLayout)findViewById(R.id.btnPushMore);
		m_btnPushPost = (LinearLayout)findViewById(R.id.btnPushPost);
		m_btnPushMore.setOnTouchListener(m_btnPushMoreClick);
		m_btnPushPost.setOnTouchListener(m_btnPushPostClick);
		
		m_textBody = (EditText) findViewById(R.id.textBody);
		m_textBody.setOnTouchListener(m_textTouchListener);

		// Starts with an empty draft; the post button fills it in when it sends.
		m_pushContent = new PushItemBean();
		
		// Sets the starting input hint from the saved online status; later changes arrive by
		// broadcast.
		updateOnlineStatus(HandTuiTuiMidlet.m_userPreference.m_user_onlien_status);
	}

    @Override 
    protected void onPause() { 
		// Closes any item menu and hides the keyboard. Resources are freed only when the pause
		// comes from a tab switch to a tab other than chat. The flag is reset first, so one switch
		// is handled only once.
		super.onPause(); 
		if (m_popMenu != null) {
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		if (m_textBody != null) {
			InputMethodManager in = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(m_textBody.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		
			m_isPopup = false;
		}
		//切换到其他TAB时释放资源
		if (HandTuiTuiMidlet.m_isTabChanged) {
			HandTuiTuiMidlet.m_isTabChanged = false;
			if (HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_CHAT) {
				freeResource();
			} 
		} 
    }

    @Override 
    protected void onDestroy() { 
		super.onDestroy();
		// Cleared before freeResource so that nothing keeps the destroyed instance through the
		// static field.
		m_pThis = null;
		//用于退出程序时
		freeResource();
    }

    public void freeResource() {
    	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
    	// registered. Swallowing it lets freeResource run twice, once from onPause and again from
    	// onDestroy.
    	try {
    		unregisterReceiver(m_boradcastReceiver);
    	}catch(Exception e) {    		
    	}
    	try {
			// The adapter's avatar and image caches are cleared and the image loader thread is
			// stopped before the rows are cleared.
			if (m_listAdapter != null) {
				m_listAdapter.m_avatarLoader.clearCache();
				m_listAdapter.m_imageLoader.stopThread();
				m_listAdapter.m_imageLoader.clearCache();
	    		m_listAdapter.clear();
	    	}
			if (m_dataSourcePage != null) {
				m_dataSourcePage = null;
			}
			if (m_popMenu != null) {
				m_popMenu.dismiss();
				m_popMenu = null;
			}
    	}catch(Exception e) {    		
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	// Back is consumed on press so that the whole decision is made in onKeyUp.
    	boolean bRet = false;
    	
		if (keyCode == KeyEvent.KEYCODE_BACK) {/*KEYCODE_BACK*/
			bRet = true;
		}
    	
    	if (bRet)
    		return bRet;
    	
		return super.onKeyDown(keyCode, msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) 
    {
    	boolean bRet = false;

		// On Back release, an open menu is closed first; otherwise the popup flag is cleared. This
		// branch returns without calling super, so Back never reaches ListActivity's default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {/*KEYCODE_BACK*/
			if (m_popMenu != null) {
				m_popMenu.dismiss();
				m_popMenu = null;
				bRet = true;
			} else {
				if (m_isPopup) {
					m_isPopup = false;
				    bRet = true;
				} 
			}
			return bRet;
		}
    	
		return super.onKeyUp(keyCode, msg);
    }

	//根据聊天在线状态设置输入框提示
	public void updateOnlineStatus(int status) {
		try {
			if (status == 1) {
				m_textBody.setHint(R.string.string_user_online_status_begin);
			} else if (status == 2) {
				m_textBody.setHint(R.string.chat_any);
			} else if (status == 3) {
				m_textBody.setHint(R.string.string_user_online_status_fail);
			} else if (status == 4) {
				m_textBody.setHint(R.string.string_user_online_status_offline);
			} else if (status == 5) {
				m_textBody.setHint(R.string.string_user_online_status_logout);
			} else if (status == 6) {
				m_textBody.setHint(R.string.string_user_online_status_nonetwork);
			} else {
				m_textBody.setHint(R.string.string_user_online_status_logout);
			}
		} catch (Exception e) {
		}
	}
	
    /**
     * Starts from an empty list. Pages are loaded afterwards through the adapter's initList.
     */
    public void BindDataListAdapter() {    	
    	m_pushList = new ArrayList<PushItemBean>();
		m_listAdapter  = new NoticeListPushDownAdapter(this, m_pushList);
		setListAdapter(m_listAdapter);
    }

	/**
	 * The page source is built only when none exists, so later calls keep its state but rebind a
	 * new adapter and jump to the first page. Any exception is swallowed, which leaves the list
	 * empty.
	 */
	public void OnClickShowTab() {
		try {

			if (m_dataSourcePage == null) {
				m_dataSourcePage = new PageDaoPushDown(30);
				m_dataSourcePage.initList(0, ""); 
			}
			
			BindDataListAdapter();

			OnClickPageFirst();
		} catch (Exception e) {
		}
	}
   
	/**
	 * Short toast on this activity. Used for success messages and for refusals when the user is
	 * not logged in.
	 */
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * Only jobs of type 4 are handled; that is the type OnClickRelay, OnClickYellowCard and
     * OnClickUserBlock give their RequestJob. obj is compared against the tags those methods pass:
     * "RELAY", "YELLOWCARD" or "USERBLOCK". The method returns false only when conn or its job is
     * null; every other path returns true.
     */
    public boolean responseReceived(HttpConnector conn, Object obj) {
    	boolean bRet = true;
    	try {
			if (conn == null)
				return false;
	    	RequestJob job = conn.getCurrentJob();
	    	if (job == null)
	    		return false;
	    	if (job.type == 4) {
	    		String requestDesc = (String)obj;
	    		if (requestDesc != null) {
	            	// nRetCode starts at 0 and stays 0 when the body is empty or has no statuscode
	            	// element. With a statuscode, strMsg keeps the default failure text. Without
	            	// one, strMsg takes the msg element's text, and falls back to the default when
	            	// that text is empty.
	            	String strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
            		int nRetCode = 0;
		    		if (requestDesc.compareTo("RELAY") == 0) {
	                	if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
		    				// Example: a reply whose only element is msg with text "busy" yields
		    				// nRetCode 0 and strMsg "busy", which the handler shows in an alert
		    				// unless 0 equals SERVERCODE_ALL_OK.
		    				XML xml = KXMLparser.parser(conn.getResponseData());
		    				XML node = xml.find1stByName("statuscode");
		    				if (node != null)
		    					nRetCode = CommonFunc.getIntValue(node.getText());
		    				else {
		    					XML node1 = xml.find1stByName("msg");
		    					if (node1 != null)
		    						strMsg = node1.getText();
		    					if (strMsg.equals(""))
		    						strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
		    				}
	                	}
	                	// The outcome goes through m_myHandler so that the dialogs and toasts are
	                	// touched only inside handleMessage.
	                	if (m_myHandler != null) {
		            		Message message = new Message();
		            		message.what = 4101;
		            		message.obj = strMsg;
		            		message.arg1 = nRetCode;
		            		m_myHandler.sendMessage(message);
	            		}
		    		} else if (requestDesc.compareTo("YELLOWCARD") == 0) {
		    			
						// Report replies are parsed the same way, with the report failure text as
						// the default.
						strMsg = ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL;
	                	if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
		    				XML xml = KXMLparser.parser(conn.getResponseData());
		    				XML node = xml.find1stByName("statuscode");
		    				if (node != null)
		    					nRetCode = CommonFunc.getIntValue(node.getText());
		    				else {
		    					XML node1 = xml.find1stByName("msg");
		    					if (node1 != null)
		    						strMsg = node1.getText();
		    					if (strMsg.equals(""))
		    						strMsg = ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL;
		    				}
	                	}
	                	if (m_myHandler != null) {
		            		Message message = new Message();
		            		message.what = 4104;
		            		message.obj = strMsg;
		            		message.arg1 = nRetCode;
		            		m_myHandler.sendMessage(message);
	            		}
		    		} else if (requestDesc.compareTo("USERBLOCK") == 0) {
		    			
		    			// Block replies are parsed the same way, with the block failure text as
		    			// the default.
		    			strMsg = ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL;
	                	if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
		    				XML xml = KXMLparser.parser(conn.getResponseData());
		    				XML node = xml.find1stByName("statuscode");
		    				if (node != null)
		    					nRetCode = CommonFunc.getIntValue(node.getText());
		    				else {
		    					XML node1 = xml.find1stByName("msg");
		    					if (node1 != null)
		    						strMsg = node1.getText();
		    					if (strMsg.equals(""))
		    						strMsg = ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL;
		    				}
	                	}
	                	if (m_myHandler != null) {
		            		Message message = new Message();
		            		message.what = 4114;
		            		message.obj = strMsg;
		            		message.arg1 = nRetCode;
		            		m_myHandler.sendMessage(message);
	            		}
		    		}
	    		}	
	    		// Type-4 jobs return true even when obj is null or matches no tag, in which case
	    		// no message is sent.
	    		bRet = true;
	    		return bRet;
	    	} 
    	}catch(Exception e) {
    	}
	    return bRet;
    }

	/**
	 * Footer button listeners; each simply calls the matching page method.
	 */
	private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener() {
		public void onClick(View view) {
			OnClickPageFirst();
		}
	};

	private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener() {
		public void onClick(View view) {
			OnClickPagePrev();
		}
	};

	private View.OnClickListener m_clickPageNextListener = new View.OnClickListener() {
		public void onClick(View view) {
			OnClickPageNext();
		}
	};

    /**
     * Registers for three app actions. freeResource undoes this, so the receiver is live only
     * between onCreate and the first freeResource call.
     */
    public void RegistBroadcastListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.galvatix.update_listview");
        filter.addAction("app.galvatix.phone_statechange");
        filter.addAction("app.galvatix.onlinestatus_from_service");
        registerReceiver(m_boradcastReceiver, filter);
    }
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){
    	
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // update_type 2 tells the page source its data has changed before any reload. A
                // pushmsgid above 0 jumps back to the first page; otherwise only the current page
                // is reloaded in place.
                if("app.galvatix.update_listview".equals(action)) {
                	int pushmsgid = intent.getIntExtra("pushmsgid", -1);
                    int update_type = intent.getIntExtra("update_type", -1);
                    if (update_type == 2 && m_dataSourcePage != null) {
	                    m_dataSourcePage.updateNotify();
                    }
                    //刷新当前显示列表
                    if (pushmsgid > 0) {
                    	//指定查找返回首页
                    	OnClickPageFirst();
                    } else {
	                    //只刷新到最新的当前页
                    	OnClickPageRefresh();
                    }
					return;
				} else if ("app.galvatix.phone_statechange".equals(action)) {
					//如果是正在播放...
					if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
						if (m_listAdapter != null)
	                    	m_listAdapter.stopAudioPlay(); 
					}
                    return;
				} else if ("app.galvatix.onlinestatus_from_service".equals(action)) {
					// A missing extra gives -1, which updateOnlineStatus shows as the logout hint.
					int onlinestatus = intent.getIntExtra("onlinestatus", -1);
					updateOnlineStatus(onlinestatus);
                    return;
				}
            } catch (Exception e) {
            	e.printStackTrace();
    		}
        }
    };

    //弹出命令菜单
	private void OpenPopupMenu()
	{
		// Works as a toggle: if a menu is open, it is closed and no new one opens. Otherwise a
		// menu is built for the tapped row. The title is the sender's nick, plus "-" and the body
		// when the body is not empty. The user's own items get the resend or delete menu; other
		// members' items get the full action menu.
		boolean bMine = false;
		boolean bResend = false;
		
		m_currentItem = null;
		
		if (m_popMenu != null) {
			m_popMenu.dismiss();
			m_popMenu = null;
		} else {
			// Rejects the header (-1) and footer (size) positions, and any stale index left from a
			// longer earlier page.
			if (m_curPosition >= 0 && m_pushList != null && m_curPosition < m_pushList.size()) {
				PushItemBean tempItem = m_pushList.get(m_curPosition);
				if (tempItem != null) {
					m_currentItem = tempItem;
					String strTitle = tempItem.m_member_from_nick;
					if (!tempItem.m_body.equals(""))
						strTitle += "-" + tempItem.m_body;
					// An item is the user's own when its sender id equals the user's member id.
					// Only an own item whose status is upload-failed gets the resend menu.
					if (tempItem.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
						bMine = true;
					if (bMine && tempItem.m_status == PushItemBean.PUSH_STATUS_UPFAIL)
						bResend = true;
					if (bMine) {
						if (bResend) {
							m_menuType = MENU_TYPE_MESSAGE_TOME_RESEND;
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
					    	builder.setTitle(strTitle);
					    	builder.setItems(R.array.pushdown_popup_menu_message_tome_resend, new DialogInterface.OnClickListener() {
					    	    public void onClick(DialogInterface dialog, int item) {
					    	    	try {
					    	            switch (item) {
							    	    	case 0:
							    	    		//重发
											    OnClickMessageToMeReSend();
							    	    		break;
							    	    	case 1://删除
							    	    		OnClickMessageToMeDelete();
					    	    				break;
							    	    	case 2://取消
							    	    		OnClickMessageToMeCancel();
							    	    		break;
							    	    	default:
					    	    	            break;
					    	            }
					    	    		// After the chosen action the menu is dismissed and set to
					    	    		// null, so the next row tap opens a new menu instead of
					    	    		// hitting the toggle's close branch.
					    	    		m_popMenu.dismiss();
										m_popMenu = null;
					    	    	}catch (Exception e) {
									}
					    	    }
					    	});
					    	m_popMenu = builder.create();
					    	// Cancelling by Back or by touching outside also sets the field to
					    	// null, keeping the toggle in step.
					    	m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
						    	public void onCancel(DialogInterface dialog) {
						    		try {
										m_popMenu.dismiss();
										m_popMenu = null;
						    		}catch (Exception e) {
									}
						    	} 
				    		});
					    	m_popMenu.show();
						} else {
							m_menuType = MENU_TYPE_MESSAGE_TOME_REPLY;
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
					    	builder.setTitle(strTitle);
					    	builder.setItems(R.array.pushdown_popup_menu_message_tome_mine, new DialogInterface.OnClickListener() {
					    	    public void onClick(DialogInterface dialog, int item) {
					    	    	try {
					    	            switch (item) {
							    	    	case 0://删除
							    	    		OnClickMessageToMeDelete();
					    	    				break;
							    	    	case 1://取消
							    	    		OnClickMessageToMeCancel();
							    	    		break;
							    	    	default:
					    	    	            break;
					    	            }
					    	    		m_popMenu.dismiss();
										m_popMenu = null;
					    	    	}catch (Exception e) {
									}
					    	    }
					    	});
					    	m_popMenu = builder.create();
					    	m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
						    	public void onCancel(DialogInterface dialog) {
						    		try {
										m_popMenu.dismiss();
										m_popMenu = null;
						    		}catch (Exception e) {
									}
						    	} 
				    		});
					    	m_popMenu.show();
						}
					} else {
						// Other members' items: an m_is_relay value above 1 selects the list
						// without the relay entry.
						m_menuType = tempItem.m_is_relay > 1 ? MENU_TYPE_NO_RELAY : MENU_TYPE_ALL;
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
				    	builder.setTitle(strTitle);
				    	// A relayed item's menu is the same without the relay entry, which comes last.
				    	builder.setItems(m_menuType == MENU_TYPE_ALL ? R.array.pushdown_popup_menu_all : R.array.pushdown_popup_menu_no_relay, new DialogInterface.OnClickListener() {
				    	    public void onClick(DialogInterface dialog, int item) {
				    	    	try {
				    	            // Cases follow the order of entries in the menu array
				    	            // resource.
				    	            switch (item) {
						    	    	case 0:
						    	    		//回复
						    	    		OnClickReply();
						    	    		break;
						    	    	case 1://私信
						    	    		OnClickChat();
				    	    				break;
						    	    	case 2://保存推友
						    	    		OnClickTuiyouSaveAsFriend();
						    	    		break;
						    	    	case 3://举报推送
				    	    				OnClickYellowCard();
						    	    		break;
						    	    	case 4://屏蔽用户
				    	    				OnClickUserBlock();
						    	    		break;
						    	    	case 5://删除
						    	    		OnClickDelete();
						    	    		break;
						    	    	case 6://转推
						    	    		OnClickRelay();
						    	    		break;
						    	    	default:
				    	    	            break;
				    	            }
				    	    		m_popMenu.dismiss();
									m_popMenu = null;
				    	    	}catch (Exception e) {
								}
				    	    }
				    	});
				    	m_popMenu = builder.create();
				    	m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
					    	public void onCancel(DialogInterface dialog) {
					    		try {
									m_popMenu.dismiss();
									m_popMenu = null;
					    		}catch (Exception e) {
								}
					    	} 
			    		});
				    	m_popMenu.show();
					}
				}
		    }
	   }
	}

	/**
	 * Marks the item as waiting to upload, both in memory and in the database. It then asks the
	 * shared application to start uploading and broadcasts an update so the list redraws.
	 */
	private void OnClickMessageToMeReSend() {
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			pushItem.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
			//pub status update
			HandTuiTuiMidlet.m_noticeDatabase.notice_updateStatus (pushItem.m_id, PushItemBean.PUSH_STATUS_UPWAIT); 
			//handup upload
	    	HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
	    	//send status brocast
            HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 1);
		}
	}

	/**
	 * Needs a login. An item of content type 5 opens a private chat with its sender; any other
	 * type opens the reply screen for that item's thread.
	 */
	private void OnClickMessageToMeReply() {
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			if (m_listAdapter != null)
            	m_listAdapter.stopAudioPlay();
    		//组织回复数据
    		if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
    			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
    		} else {
				if (pushItem.m_conttype == 5) {
					//弹出私信窗口
					Intent intent = new Intent();
				    Bundle bundle = new Bundle();
					bundle.putInt("member_id", pushItem.m_member_from);
					bundle.putString("member_nick", pushItem.m_member_from_nick);
					bundle.putString("member_icon", pushItem.m_member_from_icon);
					// m_abs is passed on as the member's gender, the same field the compose bar
					// fills from the user's gender.
					bundle.putInt("member_gender", pushItem.m_abs);
				    intent.putExtras(bundle);
				    intent.setClass(this, NoticeListChatActivity.class);
	   				startActivity(intent);
	    		} else {
		        	Intent intent = new Intent();
				    Bundle bundle = new Bundle();
					bundle.putInt("pushmsgid", pushItem.m_id);
		        	bundle.putString("id_main", pushItem.m_id_main);
				    intent.putExtras(bundle);
				    intent.setClass(this, NoticeListPushReplyActivity.class);
	   				startActivity(intent);
	    		}
    		}
		}
	}

	/**
	 * A non-empty id_main deletes every row sharing that main id; otherwise only rows matching the
	 * item's own id are removed. The broadcast that follows makes the receiver reload the list.
	 */
	private void OnClickMessageToMeDelete() {				
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			//同一条微博下的所有回复也一起删除
			if (pushItem.m_id_main != null && pushItem.m_id_main.length() > 0)
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID (pushItem.m_id_main);
			else
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID (pushItem.m_id);
            HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	/**
	 * Does nothing itself; the menu click handler closes the menu after any choice.
	 */
	private void OnClickMessageToMeCancel() {
	}

	/**
	 * Refuses items already relayed (m_is_relay above 1) and refuses when not logged in. Otherwise
	 * it shows a cancelable progress dialog and queues a POST. The reply comes back through
	 * responseReceived and the handler's 4101 case.
	 */
	private void OnClickRelay() {
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			if (pushItem.m_is_relay > 1) {
				DisplayToast(ConstantDef.STRING_TIPS_ALREADY_RELAY);
			} else {
				if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
	    			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
	    		} else {
		    		m_isPopup = true;
	    			//显示进度
		            m_proDialog = ProgressDialog.show(this, ConstantDef.STRING_USER_RELAY, 
		            					ConstantDef.STRING_USER_RELAYING_TIPS, true, true);
	        		//send request
		            String postUrl = ConstantDef.SERVICE_TUITUI_RELAY_URL;
	
	        		// The body is form-encoded as myid=<user id>&fid=<content id>, with both
	        		// values URL-encoded.
	        		String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
	        		strPost += "&fid=" + URLEncoder.encode(pushItem.m_contid);
	
	        		HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
	        		// The "RELAY" tag and type 4 are what responseReceived matches to pick this
	        		// reply's branch.
	        		RequestJob job = new RequestJob(reqInit, this, "RELAY", 4);
	        		RequestManager rqm = RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference);
	        		rqm.addCommonRequest(job);
	    		}
			}
		}
	}

	/**
	 * Stops any audio in the list before leaving. Then it opens the reply screen with the item's
	 * message id and thread main id, if the user is logged in.
	 */
	private void OnClickReply() {
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			if (m_listAdapter != null)
            	m_listAdapter.stopAudioPlay();
    		//组织回复数据
    		if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
    			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
    		} else {
    			//打开回复窗口
	        	Intent intent = new Intent();
			    Bundle bundle = new Bundle();
			    
				bundle.putInt("pushmsgid", pushItem.m_id);
	        	bundle.putString("id_main", pushItem.m_id_main);
			    intent.putExtras(bundle);
			    intent.setClass(this, NoticeListPushReplyActivity.class);
				startActivity(intent);
    		}
		}
	}
	
	/**
	 * Opens a private chat with the item's sender, passing the sender's id, nick, icon and gender,
	 * if the user is logged in.
	 */
	private void OnClickChat() {
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			if (m_listAdapter != null)
            	m_listAdapter.stopAudioPlay();
    		//组织回复数据
    		if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
    			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
    		} else {
    			//弹出私信窗口
				Intent intent = new Intent();
			    Bundle bundle = new Bundle();
				bundle.putInt("member_id", pushItem.m_member_from);
				bundle.putString("member_nick", pushItem.m_member_from_nick);
				bundle.putString("member_icon", pushItem.m_member_from_icon);
				bundle.putInt("member_gender", pushItem.m_abs);
			    intent.putExtras(bundle);
			    intent.setClass(this, NoticeListChatActivity.class);
   				startActivity(intent);
    		}
		}
	}
	/**
	 * Same deletion rule as OnClickMessageToMeDelete: with a non-empty id_main, the whole group
	 * sharing it goes; otherwise only the item's own id.
	 */
	private void OnClickDelete() {				
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			//同一条微博下的所有回复也一起删除
			if (pushItem.m_id_main != null && pushItem.m_id_main.length() > 0)
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID (pushItem.m_id_main);
			else
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID (pushItem.m_id);
            HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}

	/**
	 * Needs a login and a confirmation that names the sender. Only the positive button sends the
	 * request.
	 */
	private void OnClickYellowCard() {			
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
    			DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_NO_LOGIN);
    		} else {
				String strConfirm = String.format(ConstantDef.STRING_TIPS_CONFIRM_YELLOWCARD, pushItem.m_member_from_nick); 
				new AlertDialog.Builder(this)
	        	.setTitle(ConstantDef.STRING_USER_YELLOWCARD)
	        	.setMessage(strConfirm)
	        	.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		m_isPopup = true;
	            		m_proDialog = ProgressDialog.show(NoticeListPushDownActivity.this, ConstantDef.STRING_USER_YELLOWCARD, 
	            					ConstantDef.STRING_USER_YELLOWCARDING_TIPS, true, true);
		        		//send request
			            String postUrl = ConstantDef.SERVICE_TUITUI_YELLOWCARD_URL;
		        		String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
		        		// The request reads m_currentItem when OK is pressed, not pushItem from
		        		// when the dialog opened.
		        		strPost += "&fid=" + URLEncoder.encode(m_currentItem.m_contid);
		        		// friid is the sender's numeric id, appended without URL encoding; the two
		        		// string fields before it are encoded.
		        		strPost += "&friid=" + m_currentItem.m_member_from;
		        		HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
		        		// Tagged "YELLOWCARD", so the reply reaches the handler's 4104 case.
		        		RequestJob job = new RequestJob(reqInit, NoticeListPushDownActivity.this, "YELLOWCARD", 4);
		        		RequestManager rqm = RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference);
		        		rqm.addCommonRequest(job);
	            	}
	        	})
	        	.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            	}
	        	})
	        	.show(); 
    		}
		}
	}

	/**
	 * Same flow as reporting, but posts to the block service with the "USERBLOCK" tag, so the
	 * reply reaches the 4114 case.
	 */
	private void OnClickUserBlock() {			
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
    			DisplayToast(ConstantDef.STRING_USER_USERBLOCK_NO_LOGIN);
    		} else {
				String strConfirm = String.format(ConstantDef.STRING_TIPS_CONFIRM_USERBLOCK, pushItem.m_member_from_nick); 
				new AlertDialog.Builder(this)
	        	.setTitle(ConstantDef.STRING_USER_USERBLOCK)
	        	.setMessage(strConfirm)
	        	.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            		m_isPopup = true;
	            		m_proDialog = ProgressDialog.show(NoticeListPushDownActivity.this, ConstantDef.STRING_USER_USERBLOCK, 
	            					ConstantDef.STRING_USER_USERBLOCK_TIPS, true, true);
		        		//send request
			            String postUrl = ConstantDef.SERVICE_TUITUI_USERBLOCK_URL;
		        		String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
		        		strPost += "&fid=" + URLEncoder.encode(m_currentItem.m_contid);
		        		strPost += "&friid=" + m_currentItem.m_member_from;
		        		HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
		        		RequestJob job = new RequestJob(reqInit, NoticeListPushDownActivity.this, "USERBLOCK", 4);
		        		RequestManager rqm = RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference);
		        		rqm.addCommonRequest(job);
	            	}
	        	})
	        	.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
	            	public void onClick(DialogInterface dialog, int whichButton) {
	            	}
	        	})
	        	.show(); 
    		}
		}
	}

	/**
	 * Keeps at most one saved row per member. A new member gets a row with the friend flag 0 and
	 * both timestamps set to now. An existing row keeps its friend flag and gets a new update
	 * time, gender and icon. The success toast appears in both cases.
	 */
	private void OnClickTuiyouSaveAsFriend() {
		PushItemBean pushItem = m_currentItem;
		if (pushItem != null) {
			long dateNow = CommonFunc.getDateTimeNow();
    		//同一个用户则只保留最新的一条
			TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(pushItem.m_member_from);
    		if (tuiyouItem == null) {
    			tuiyouItem = new TuiyouItemBean();
    			tuiyouItem.m_member_id = pushItem.m_member_from;
    			tuiyouItem.m_member_nick = pushItem.m_member_from_nick;
    			tuiyouItem.m_member_icon = pushItem.m_member_from_icon;
    			tuiyouItem.m_is_add = pushItem.m_abs;
    			tuiyouItem.m_is_friend = 0;
				tuiyouItem.m_update = dateNow;
				tuiyouItem.m_create = dateNow;
				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem);
    		} else {
    			// Only an exact 1 is kept as a friend; any other stored value is written back as
    			// 0.
    			int is_friend = 0;
    			if (tuiyouItem.m_is_friend == 1)
    				is_friend = 1;
    			tuiyouItem.m_update = dateNow;
    			HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(pushItem.m_member_from, tuiyouItem.m_update, pushItem.m_abs, is_friend, pushItem.m_member_from_icon);
    		}
			DisplayToast(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS);
		}
	}
	
	/**
	 * Needs both m_dataSourcePage and m_listAdapter to exist; OnClickShowTab creates them before
	 * its first call here. Scrolls back to the top after loading.
	 */
	private void OnClickPageFirst() {//第一页(最新一页)
		m_dataSourcePage.headPage();
		m_pushList = (List<PushItemBean>)m_dataSourcePage.getCurrentList();
		m_listAdapter.initList(m_pushList);
		m_listAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		ShowPageInfo();
	}

	/**
	 * Past the last page nothing loads, but the header and footer are still redrawn.
	 */
	private void OnClickPageNext() {//下一页
		if (m_dataSourcePage.hasNextPage()) {
			m_dataSourcePage.nextPage();
			m_pushList = (List<PushItemBean>)m_dataSourcePage.getCurrentList();
			m_listAdapter.initList(m_pushList);
			m_listAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPageInfo();
	}
	
	/**
	 * Mirror of OnClickPageNext: on the first page only the header and footer are redrawn.
	 */
	private void OnClickPagePrev() {//上一页
		if (m_dataSourcePage.hasPrevPage()) {
			m_dataSourcePage.prevPage();
			m_pushList = (List<PushItemBean>)m_dataSourcePage.getCurrentList();
			m_listAdapter.initList(m_pushList);
			m_listAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPageInfo();
	}

	/**
	 * Reloads the current page after data changes, without moving the scroll position.
	 */
	private void OnClickPageRefresh() {//当前页面刷新
		m_pushList = (List<PushItemBean>)m_dataSourcePage.getCurrentList();
		m_listAdapter.initList(m_pushList);
		m_listAdapter.notifyDataSetChanged();
		ShowPageInfo();
	}
	
	/**
	 * With one page, the header shows the plain title and the footer is hidden. With several
	 * pages, it shows the position, for example page 2 of 5 as "(2/5)" after the title. Next is
	 * hidden on the last page and Prev on the first; First stays visible.
	 */
	private void ShowPageInfo() {
		try {
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			int nCur = 1;
			int nTotal = 1;
			if (m_dataSourcePage.hasMultiPage()) {
				nCur = m_dataSourcePage.getCurrentPage();
				nTotal = m_dataSourcePage.getPageNum();
				strTitle += "(" + nCur + "/" + nTotal + ")";
			}
			m_headerTextView.setText(strTitle);
			if (!m_dataSourcePage.hasMultiPage()){
				m_footerViewPageBar.setVisibility(View.GONE);
			} else {
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourcePage.hasNextPage())
					m_btnPageNext.setVisibility(View.VISIBLE);
				else 
					m_btnPageNext.setVisibility(View.GONE);
				if (m_dataSourcePage.hasPrevPage())
					m_btnPagePrev.setVisibility(View.VISIBLE);
				else 
					m_btnPagePrev.setVisibility(View.GONE);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tracks the pressed look by hand: pressed on down, released on up. On up it opens the
	 * new-message screen if the user is logged in. It returns true so the button gets the whole
	 * gesture, including the up event.
	 */
	View.OnTouchListener m_btnPushMoreClick = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
			try {
	    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    			m_btnPushMore.setPressed(true);
	    		} else if (event.getAction() == MotionEvent.ACTION_UP) {
					m_btnPushMore.setPressed(false);
					if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
		    			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
		    		} else {
						Intent intent = new Intent();
						intent.setClass(NoticeListPushDownActivity.this, NewTwiMessageActivity.class);
						startActivity(intent);
		    		}
				} else  {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
					}
				}
			} catch (Exception e) {
    		}
		    return true;
	    }
	};


	/**
	 * On release, builds the draft into a post and queues it for upload. It refuses if the user is
	 * not logged in, if audio is recording or playing, or if there is neither text nor media.
	 */
	View.OnTouchListener m_btnPushPostClick = new View.OnTouchListener() {
	    public boolean onTouch(View v, MotionEvent event) {
			try {
	    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
					m_btnPushPost.setPressed(true);
	    		} else if (event.getAction() == MotionEvent.ACTION_UP){
	    			m_btnPushPost.setPressed(false);
	    			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
		    			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
		    		} else {
		    			if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING
		    					|| MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
		    				DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
				    			return true;
		    			}
		    			boolean bHaveMedia = true;
				    	boolean bHaveText = true;
				    	String strTempInfo = m_textBody.getText().toString().trim();
				    	// Text equal to the default placeholder counts as no text. Real text is
				    	// cleared from the box at once; it lives on in the draft's body from here.
				    	if (strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT)) {
				    		bHaveText = false;
				    	} else {
				    		m_textBody.setText("");
				    	}
				    	try {
							// Media counts only if the draft's file exists and is larger than 4096
							// bytes. A null path makes the File constructor throw, which the catch
							// turns into no media.
							File tempFile = new File(m_pushContent.m_mediafile);
							if (!tempFile.exists() || tempFile.length() <= 4096)
								bHaveMedia = false;
						} catch (Exception e) {
							bHaveMedia = false;
						}
				    	if (!bHaveMedia && !bHaveText)
				    		DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
				    	else {
							long dateNow = CommonFunc.getDateTimeNow();
				    		
				    		//hand data
							strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
							m_pushContent.m_body = strTempInfo;
							m_pushContent.m_create = dateNow;
							m_pushContent.m_update = dateNow;
				    		
				    		// The sender id is parsed from the user id string; the nick and gender
				    		// come from the user's preferences.
				    		m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
							m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
							m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
				    		
				            if (m_pushReply != null) {
								m_pushContent.m_member_to = m_pushReply.m_member_from;
								m_pushContent.m_member_to_nick = m_pushReply.m_member_from_nick;
								m_pushContent.m_contid = m_pushReply.m_contid;
								//二级回复也同时使用主关联ID
								m_pushContent.m_id_main = m_pushReply.m_id_entity;
								if (!m_pushReply.m_id_main.equals("") && !m_pushReply.m_id_main.equals("0"))
									m_pushContent.m_id_main = m_pushReply.m_id_main;
								m_pushContent.m_id_reply = m_pushReply.m_id_entity;
								m_pushContent.m_conttype = 3;
								m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
	
				    			m_pushContent.m_broadcast_type = m_pushReply.m_broadcast_type;
							} else {
								// A new post, not a reply, gets content type 1 and broadcast type
								// 1.
								m_pushContent.m_conttype = 1;
								m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
	
				    			m_pushContent.m_broadcast_type = 1;
							}
		
		                    // 隐藏软键盘
			            	InputMethodManager in = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    			in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);		
							m_isPopup = false;
		            		// A negative result means the queue write failed; the draft is kept. A
		            		// positive result means it was queued: the draft is reset and a
		            		// refresh is broadcast. Zero also resets the draft and offers the
		            		// login screen; both buttons of that prompt broadcast a refresh.
		            		long nRet = HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
		            		if (nRet < 0) {
			            		//如果上传队列写入失败
				            	DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
		            		} else if (nRet > 0) {
			            		m_pushContent = new PushItemBean();
				            	DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
				            	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(1, 2);//数据刷新,待发...
		            		} else if (nRet == 0) {
			            		m_pushContent = new PushItemBean();
 					    		new AlertDialog.Builder(NoticeListPushDownActivity.this)
						    	.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
						    	.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
						    	.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
							    	public void onClick(DialogInterface dialog, int whichButton) {
							    		Intent intent = new Intent();
						    			intent.setClass(NoticeListPushDownActivity.this, UserLoginActivity.class);
					    				startActivity(intent);
					    				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
							    	}
							    })
							    .setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
							        public void onClick(DialogInterface dialog, int whichButton) {
							        	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
							        }
						        })
						        .show();
		            		}
		    		    	
				    	}
		    		}
				} else  {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
    		}
		    // Consumes every touch event so the button sees its own up event.
		    return true;
	    }
	};
	
}
