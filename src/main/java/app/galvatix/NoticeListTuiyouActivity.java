/*
 * Shows one of three paged lists (private messages, "my tuiyou" contacts and nearby tuiyou users)
 * under three tab buttons, with a page-info header and a first/prev/next footer. Each list has its
 * own PageDao, built lazily with a page size of 30, and its own adapter, which is rebuilt whenever
 * that tab is shown; every page move copies the DAO's current list into the adapter. Tapping a row
 * opens a popup whose actions write to the shared notice database and then call
 * sendcastForMsgUpdate. A broadcast receiver reloads the visible page on update broadcasts. Server
 * requests (add friend, fetch nearby users) return through responseReceived, which parses the XML
 * and posts messages 4102 or 4115 to the static handler; the handler reaches the live activity
 * through m_pThis.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoPrivateMessage;
import app.galvatix.dao.PageDaoTuiyou;
import app.galvatix.dao.PageDaoTuiyouNearby;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.tool.Tools;
import ece.xml.KXMLparser;
import ece.xml.XML;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Implements ResponseProcessor so the RequestJobs it queues, built with "this" as processor,
 * report back through responseReceived.
 */
public class NoticeListTuiyouActivity extends ListActivity implements ResponseProcessor
{
	/**
	 * Set in onCreate and cleared in onDestroy; the static handler uses it to reach the current
	 * instance, and it is null while no instance exists.
	 */
	public static NoticeListTuiyouActivity m_pThis = null;
	/**
	 * The content types 1, 2 and 4 are distinct bits, so they can be OR'ed together in
	 * m_nAutoGetContentType.
	 */
	public static final int CONTENT_TYPE_PRIVATE_MESSAGE = 1;
	public static final int CONTENT_TYPE_MY_TUIYOU = 2;
	public static final int CONTENT_TYPE_TUIYOU_NEARBY = 4;
	/**
	 * Static, so the chosen tab outlives one instance; onCreate may replace it from the "from"
	 * extra, and every dispatch on tabs, paging, rows and broadcasts reads it.
	 */
	public static int m_nShowContentType = CONTENT_TYPE_MY_TUIYOU;
	/**
	 * Bit set of content types already fetched from the server automatically; message 4115 on
	 * success ORs in the nearby bit, and OnClickTuiyouNearbyPageFirst tests it.
	 */
	public static int m_nAutoGetContentType = 0;
	
	public static final int MENU_TYPE_PRIVATE_MESSAGE = 1;
	public static final int MENU_TYPE_MY_TUIYOU = 2;
	public static final int MENU_TYPE_NEARBY_TUIYOU = 3;
	
	public static final int ITEM_ID_RELAY  = 301;
	public static final int ITEM_ID_REPLY  = 302;
	public static final int ITEM_ID_DELETE = 303;
	
	private ListView m_listView = null;
	private NoticeListPrivateMessageAdapter m_listPrivateMessageAdapter = null;
	/**
	 * Holds the list object currently in the private message adapter; each page move replaces it
	 * with the DAO's current list, and the popup indexes it with m_curPosition.
	 */
	private List<PushItemBean> m_pushPrivateMessageList = null;
	/**
	 * Created on the first showing of the tab and set to null by freeResource, so the next showing
	 * builds and initialises a fresh one.
	 */
	PageDao m_dataSourcePrivateMessage = null;
	
	private NoticeListTuiyouAdapter m_listMyTuiyouAdapter = null;
	private List<TuiyouItemBean> m_pushMyTuiyouList = null;
	PageDao m_dataSourceMyTuiyou = null;
	
	private NoticeListTuiyouNearbyAdapter m_listTuiyouNearbyAdapter = null;
	private List<TuiyouItemBean> m_pushTuiyouNearbyList = null;
	PageDao m_dataSourceTuiyouNearby = null;
	
	/**
	 * Row index within the current page's list with the header row removed; -1 means no row, and a
	 * tab switch resets it.
	 */
	private int m_curPosition = -1;
	
	ProgressDialog m_proDialog = null;
	/**
	 * True while a progress dialog for a request is up; GetUserNearbyFromServer will not start a
	 * new request while it is set, and the handler or a back key release clears it.
	 */
	public boolean m_isPopup = false;
	
	private Button m_btnShowPrivateMessage = null;
	private Button m_btnShowMyTuiyou = null;
	private Button m_btnShowTuiyouNearby = null;
	
	/**
	 * Only one popup at a time; while this is non-null, a row tap closes the open menu instead of
	 * opening another.
	 */
	AlertDialog m_popMenu = null;
	int m_menuType = 0;
	/**
	 * Row the open private message popup acts on; the reply and delete actions read it, not the
	 * list.
	 */
	PushItemBean m_currentItem = null;
	/**
	 * Row the open tuiyou or nearby popup acts on; cleared before each menu is built so an old row
	 * is never reused.
	 */
	TuiyouItemBean m_currentTuiyouItem = null;
	
	TextView m_headerTextView = null;
	LinearLayout m_footerViewPageBar = null;
	Button m_btnPageFirst = null;
	Button m_btnPagePrev = null;
	Button m_btnPageNext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WindowManager wm = getWindowManager();  
		Display display = wm.getDefaultDisplay();
		// Stores the screen size in the shared ConstantDef fields for use elsewhere.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		// Screens 320 pixels high or less, for example 240x320, also drop the status bar to gain
		// room.
		if(ConstantDef.SCREENHEIGHT<=320)
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.notice_tuiyou_listview);
		// Set before any request can be queued so handler messages find this instance.
		m_pThis = this;
		m_isPopup = false;
		RegistBroadcastListener();
		
		try
		{
			// getExtras returns null when the intent has no extras; the getInt call then throws,
			// the catch prints it, and the static tab choice keeps its previous value.
			Bundle bundle = getIntent().getExtras();
			// Only 2 and 4 are honoured; 0, 1 or any other value leave m_nShowContentType
			// untouched, so the private message tab can only be kept, not requested, this way.
			int nFrom = bundle.getInt("from", 0);
			if(nFrom==CONTENT_TYPE_MY_TUIYOU)
			{
				m_nShowContentType = CONTENT_TYPE_MY_TUIYOU;
			}else if(nFrom==CONTENT_TYPE_TUIYOU_NEARBY)
			{
				m_nShowContentType = CONTENT_TYPE_TUIYOU_NEARBY;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		m_listView = (ListView)findViewById(android.R.id.list);
		
		m_btnShowTuiyouNearby = (Button)findViewById(R.id.bt_group_left);
		m_btnShowTuiyouNearby.setOnClickListener(m_btnShowTuiyouNearbyClick);
		
		m_btnShowMyTuiyou = (Button)findViewById(R.id.bt_group_middle);
		m_btnShowMyTuiyou.setOnClickListener(m_btnShowMyTuiyouClick);
		
		m_btnShowPrivateMessage = (Button)findViewById(R.id.bt_group_right);
		m_btnShowPrivateMessage.setOnClickListener(m_btnShowPrivateMessageClick);
		
		LayoutInflater layoutInflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout)layoutInflater.inflate(R.layout.listview_header_page_info, null);
		// The header and footer are added before the Bind methods call setListAdapter; older
		// Android versions throw when a header is added after the adapter is set.
		m_listView.addHeaderView(headerView);
		
		m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);
		
		m_footerViewPageBar = (LinearLayout) layoutInflater.inflate(R.layout.listview_footer_page_bar, null);
		m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
		m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
		m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
		m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
		m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
		m_btnPageNext.setOnClickListener(m_clickPageNextListener);
		// The footer's visibility is then driven by the Show*PageInfo methods.
		m_listView.addFooterView(m_footerViewPageBar);
		
		// Loads the first page of the starting tab; any value other than 2 or 1 falls to the
		// nearby tab.
		if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
		{
			OnClickShowMyTuiyou();
		}else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
		{
			OnClickShowPrivateMessage();
		}
		else
		{
			OnClickShowTuiyouNearby();
		}
		
		// The list position counts the header as 0, so the first data row gives index 0; a header
		// tap gives -1 and a footer tap gives the list size, both of which the popup methods
		// reject.
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// position 0 is the header view
				m_curPosition = arg2-1;
				if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
				{
					OpenPopupMenuMyTuiyou();
				}else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
				{
					OpenPopupMenuPrivateMessage();
				}
				else
				{
					OpenPopupMenuTuiyouNearby();
				}
			}
		});
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Closes an open popup so its window does not outlive the paused activity.
		if(m_popMenu!=null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
		// The host's tab-change flag is consumed here; leaving for a tab other than tuiyou
		// releases caches and data sources, which also unregisters the receiver until onCreate
		// registers it again.
		if(HandTuiTuiMidlet.m_isTabChanged)
		{
			HandTuiTuiMidlet.m_isTabChanged = false;
			if(HandTuiTuiMidlet.m_curTabId!=HandTuiTuiMidlet.TAB_ID_TUIYOU)
			{
				freeResource();
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// After this the handler sees null and can no longer reach this instance.
		m_pThis = null;
		// freeResource may already have run in onPause, so it must tolerate a second call.
		freeResource();
	}
	
	public void freeResource()
	{
		try
		{
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered, for example on the second freeResource call; the empty catch absorbs
			// that.
			unregisterReceiver(m_boradcastReceiver);
			
		}catch(Exception e){}
		
		// The private message adapter is the only one with an image loader whose thread is
		// stopped; the other two only clear avatar caches.
		if(m_listPrivateMessageAdapter!=null)
		{
			m_listPrivateMessageAdapter.m_avatarLoader.clearCache();
			m_listPrivateMessageAdapter.m_imageLoader.stopThread();
			m_listPrivateMessageAdapter.m_imageLoader.clearCache();
			m_listPrivateMessageAdapter.clear();
		}
		// Dropping the data sources makes OnClickShow* create and initialise new ones the next
		// time each tab is shown.
		if(m_dataSourcePrivateMessage!=null)
		{
			m_dataSourcePrivateMessage = null;
		}
		
		if(m_listMyTuiyouAdapter!=null)
		{
			m_listMyTuiyouAdapter.m_avatarLoader.clearCache();
			m_listMyTuiyouAdapter.clear();
		}
		if(m_dataSourceMyTuiyou!=null)
		{
			m_dataSourceMyTuiyou = null;
		}
		
		if(m_listTuiyouNearbyAdapter!=null)
		{
			m_listTuiyouNearbyAdapter.m_avatarLoader.clearCache();
			m_listTuiyouNearbyAdapter.clear();
		}
		if(m_dataSourceTuiyouNearby!=null)
		{
			m_dataSourceTuiyouNearby = null;
		}
		
		if(m_popMenu != null )
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		// Back is consumed on key down so that all back handling happens on key up.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		// If a request is marked in progress, the release only clears m_isPopup and is consumed;
		// otherwise false is returned without calling super, so the key is reported as unhandled.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			if(m_isPopup)
			{
				m_isPopup = false;
				return true;
			}
			return false;
		}
		return super.onKeyUp(keyCode, msg);
	}
	
	public void BindPrivateMessageAdapter()
	{
		// Each call starts a new empty list and adapter, so the list is blank until the page load
		// that follows fills it.
		m_pushPrivateMessageList = new ArrayList<PushItemBean>();
		m_listPrivateMessageAdapter = new NoticeListPrivateMessageAdapter(this, m_pushPrivateMessageList);
		setListAdapter(m_listPrivateMessageAdapter);
	}
	
	public void BindMyTuiyouAdapter()
	{
		m_pushMyTuiyouList = new ArrayList<TuiyouItemBean>();
		m_listMyTuiyouAdapter = new NoticeListTuiyouAdapter(this, m_pushMyTuiyouList);
		setListAdapter(m_listMyTuiyouAdapter);
	}
	
	public void BindTuiyouNearbyAdapter()
	{
		m_pushTuiyouNearbyList = new ArrayList<TuiyouItemBean>();
		m_listTuiyouNearbyAdapter = new NoticeListTuiyouNearbyAdapter(this, m_pushTuiyouNearbyList);
		setListAdapter(m_listTuiyouNearbyAdapter);
	}
	
	public void OnClickShowPrivateMessage()
	{
		// The data source survives tab switches, but the call to the first page below always
		// resets its position.
		if(m_dataSourcePrivateMessage==null)
		{
			m_dataSourcePrivateMessage = new PageDaoPrivateMessage(30);
			m_dataSourcePrivateMessage.initList(0, "");
		}
		// The selected state marks the active tab button; exactly one of the three is set.
		m_btnShowPrivateMessage.setSelected(true);
		m_btnShowMyTuiyou.setSelected(false);
		m_btnShowTuiyouNearby.setSelected(false);
		BindPrivateMessageAdapter();
		
		// Must run after BindPrivateMessageAdapter, since it writes into the adapter that was just
		// created.
		OnClickPrivateMessagePageFirst();
	}
	
	public void OnClickShowMyTuiyou()
	{
		if(m_dataSourceMyTuiyou==null)
		{
			m_dataSourceMyTuiyou = new PageDaoTuiyou(30);
			m_dataSourceMyTuiyou.initList(0, "");
		}
		m_btnShowPrivateMessage.setSelected(false);
		m_btnShowMyTuiyou.setSelected(true);
		m_btnShowTuiyouNearby.setSelected(false);
		BindMyTuiyouAdapter();
		
		OnClickMyTuiyouPageFirst();
	}
	
	public void OnClickShowTuiyouNearby()
	{
		if(m_dataSourceTuiyouNearby==null)
		{
			m_dataSourceTuiyouNearby = new PageDaoTuiyouNearby(30);
			m_dataSourceTuiyouNearby.initList(0, "");
		}
		m_btnShowPrivateMessage.setSelected(false);
		m_btnShowMyTuiyou.setSelected(false);
		m_btnShowTuiyouNearby.setSelected(true);
		BindTuiyouNearbyAdapter();
		
		OnClickTuiyouNearbyPageFirst();
	}
	
	/**
	 * Shows a short toast with the given text on this activity's context.
	 */
	public void DisplayToast(String str)
	{
		Context context = this;
		CharSequence charStr = str;
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(context, charStr, duration);
		toast.show();
	}
	
	/**
	 * Turns each item element under the channel node into a TuiyouItemBean and upserts it into the
	 * notice database by member id. Returns true whenever at least one item element exists, even
	 * if none had a usable id, and false for a null node, no items, or any exception.
	 */
	public boolean parserTuiyouNearby(XML channelNode)
	{
		if(channelNode == null)
		{
			return false;
		}
		
		try
		{
			Vector<XML> xmlitems = channelNode.findByName("item");
			int nItemSize = xmlitems.size();
			Tools.log("nItemSize="+nItemSize);
			if(nItemSize>0)
			{
				int nRealNum = 0;
				for(int j=0; j<nItemSize; j++)
				{
					XML item = (XML) xmlitems.elementAt(j);
					
					TuiyouItemBean onerow = new TuiyouItemBean();
					XML node;
					node = item.find1stByName("id");
					if(node!=null)
					{
						onerow.m_member_id = CommonFunc.getIntValue(node.getText().trim());
					}
					node = item.find1stByName("name");
					if(node!=null)
					{
						onerow.m_member_nick = node.getText().trim();
					}
					// The sex value goes into m_is_add, which the reply actions later pass on as
					// member_gender.
					node = item.find1stByName("sex");
					if(node!=null)
					{
						onerow.m_is_add = CommonFunc.getIntValue(node.getText().trim());
					}
					node = item.find1stByName("icon");
					if(node!=null)
					{
						onerow.m_member_icon = node.getText().trim();
					}
					node = item.find1stByName("intro");
					if(node!=null)
					{
						onerow.m_member_intro = node.getText().trim();
					}
					// The dis value is stored in m_notice_num.
					node = item.find1stByName("dis");
					if(node!=null)
					{
						onerow.m_notice_num = CommonFunc.getIntValue(node.getText().trim());
					}
					// A missing or unparsable update time becomes the current time, so every row
					// gets a timestamp; last is handled the same way for m_create.
					node = item.find1stByName("update");
					if(node!=null)
					{
						try
						{
							long dateTime = CommonFunc.getDateTimeFromString(node.getText());
							onerow.m_update = dateTime;
						}catch(Exception e)
						{
							long dateTime = CommonFunc.getDateTimeNow();
							onerow.m_update = dateTime;
						}
					}
					else
					{
						long dateTime = CommonFunc.getDateTimeNow();
						onerow.m_update = dateTime;
					}
					node = item.find1stByName("last");
					if(node!=null)
					{
						try
						{
							long dateTime = CommonFunc.getDateTimeFromString(node.getText());
							onerow.m_create = dateTime;
						}catch(Exception e)
						{
							long dateTime = CommonFunc.getDateTimeNow();
							onerow.m_create = dateTime;
						}
					}
					else
					{
						long dateTime = CommonFunc.getDateTimeNow();
						onerow.m_create = dateTime;
					}
					// Items whose id did not parse to a positive number are skipped and not
					// counted.
					if(onerow.m_member_id>0)
					{
						nRealNum++;
						TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(onerow.m_member_id);
						// Existing rows are updated in place; only newly created rows get
						// m_is_friend = 2, the mark that OnClickTuiyouNearbySaveAsFriend looks
						// for.
						if(tuiyouItem!=null)
						{
							HandTuiTuiMidlet.m_noticeDatabase.tuiyou_update(onerow.m_member_id, onerow);
						}
						else
						{
							onerow.m_is_friend = 2;
							long rowid = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(onerow);
						}
					}
				}
				// Once at least one row was stored, trims stored nearby rows to the user's
				// configured maximum and announces the change with sendcastForMsgUpdate(0, 2), the
				// same call the row actions use.
				if(nRealNum>0)
				{
					HandTuiTuiMidlet.m_noticeDatabase.tuiyou_deleteOldTuiyou_nearby(HandTuiTuiMidlet.m_userPreference.m_max_tuiyounearby_num);
					HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
				}
				// Returned even when nRealNum is 0, so true does not mean anything was stored.
				return true;
			}
		}catch(Exception e)
		{
			return false;
		}
		return false;
	}
	
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj)
	{
		if(conn==null)
			return false;
		try
		{
			RequestJob job = conn.getCurrentJob();
			if(job==null)
				return false;
			if(job.type==4)
			{
				String requestDesc = (String) obj;
				if(requestDesc!=null)
				{
					// Starts out as a failure: code 0 with the default message, unless the
					// response changes them.
					String strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
					int nRetCode = 0;
					String strNickname = "";
					String strUserId = "";
					int nGender = 0;
					String strUserIcon = "";
					XML node;
					if(requestDesc.compareTo("ADDFRIEND")==0)
					{
						// An empty or missing body skips parsing, so message 4102 is posted with
						// code 0.
						if(conn.getResponseData()!=null && conn.getResponseData().length>0)
						{
							XML xml = KXMLparser.parser(conn.getResponseData());
							String responsexml = new String(conn.getResponseData());
							
							// With loginstatus present, its value is the result code; on ALL_OK
							// each of nickname, userid, usergender and userindex must also be
							// present, and any missing one forces the code to 0.
							node = xml.find1stByName("loginstatus");
							if(node!=null)
							{
								nRetCode = CommonFunc.getIntValue(node.getText());
								if(nRetCode == ConstantDef.SERVERCODE_ALL_OK)
								{
									node = xml.find1stByName("nickname");
									if(node==null)
									{
										nRetCode = 0;
									}
									else
									{
										strNickname = node.getText();
									}
									
									node = xml.find1stByName("userid");
									if(node==null)
									{
										nRetCode = 0;
									}
									else
									{
										strUserId = node.getText();
									}
									
									node = xml.find1stByName("usergender");
									if(node==null)
									{
										nRetCode = 0;
									}
									else
									{
										nGender = CommonFunc.getIntValue(node.getText());
									}
									
									node = xml.find1stByName("userindex");
									if(node==null)
									{
										nRetCode = 0;
									}
									else
									{
										strUserIcon = node.getText();
									}
									
									int nTuiyouID = CommonFunc.getIntValue(strUserId);
									// For example, with all four fields present, an existing local
									// row is marked a friend (flag 1) and keeps its stored
									// nickname, while an unknown id gets a new row with flag 1 and
									// both timestamps set to now.
									if(nRetCode == ConstantDef.SERVERCODE_ALL_OK)
									{
										TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(nTuiyouID);
										if(tuiyouItem!=null)
										{
											long dateNow = CommonFunc.getDateTimeNow();
											tuiyouItem.m_update = dateNow;
											tuiyouItem.m_is_add = nGender;
											tuiyouItem.m_member_icon = strUserIcon;
											// Only the update time, gender, friend flag and icon
											// (the userindex value) are written for an existing
											// row.
											HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(nTuiyouID, tuiyouItem.m_update, tuiyouItem.m_is_add, 1, tuiyouItem.m_member_icon);
										}
										else
										{
											long dateNow = CommonFunc.getDateTimeNow();
											tuiyouItem = new TuiyouItemBean();
											tuiyouItem.m_member_id = nTuiyouID;
											tuiyouItem.m_member_nick = strNickname;
											tuiyouItem.m_member_icon = strUserIcon;
											tuiyouItem.m_is_add = nGender;
											tuiyouItem.m_is_friend = 1;
											tuiyouItem.m_update = dateNow;
											tuiyouItem.m_create = dateNow;
											HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem);
										}
									}
								}
							}else
							{
								// Without loginstatus, the server's msg text is used; a missing
								// node or empty text keeps the default message.
								node = xml.find1stByName("msg");
								if(node!=null)
								{
									strMsg = node.getText();
								}
								if(strMsg.equals(""))
								{
									strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
								}
							}
						}
						
						if(m_myHandler != null)
						{
							Message message = new Message();
							// 4102 carries the add-friend result; arg1 holds the server code that
							// the handler branches on.
							message.what = 4102;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							m_myHandler.sendMessage(message);
						}
					}else if(requestDesc.compareTo("GETUSERNEARBY")==0)
					{
						// Succeeds only when a tuiyouinfo node exists; parserTuiyouNearby's own
						// result is ignored, so a response with no items still counts as OK.
						strMsg = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
						try
						{
							if(conn.getResponseData()!=null && conn.getResponseData().length>0)
							{
								String responsexml = new String(conn.getResponseData());
								XML xml = KXMLparser.parser(conn.getResponseData());
								XML channelNode = xml.find1stByName("tuiyouinfo");
								if(channelNode!=null)
								{
									parserTuiyouNearby(channelNode);
									strMsg = ConstantDef.STRING_USER_GET_CONTENT_OK;
									nRetCode = ConstantDef.SERVERCODE_ALL_OK;
								}
							}
						}catch(Exception e){}
						
						if(m_myHandler != null)
						{
							Message message = new Message();
							// 4115 carries the nearby fetch result and makes the handler dismiss
							// the progress dialog.
							message.what = 4115;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							m_myHandler.sendMessage(message);
						}
					}
				}
				return true;
			}
		}catch(Exception e)
		{
		}
		return true;
	}
	
	/**
	 * When logged in, marks a request in progress, shows a cancelable progress dialog and queues
	 * an ADDFRIEND POST of the user id and contact id; the reply arrives in responseReceived.
	 * Returns true in both branches.
	 */
	boolean UserAddFriend(String aContactId)
	{
		if(HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN)
		{
			DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
		}else
		{
			m_isPopup = true;
			// The last two arguments make the dialog indeterminate and cancelable; cancelling it
			// does not clear m_isPopup, which stays set until message 4102 arrives.
			m_proDialog = ProgressDialog.show(this,  ConstantDef.STRING_USER_ADDFRIEND, ConstantDef.STRING_USER_ADDFRIENDING_TIPS, true, true);
			
			String postUrl = ConstantDef.SERVICE_TUITUI_ADDFRIEND_URL;
			
			String strPost = "myid="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
			strPost += "&contactid="+URLEncoder.encode(aContactId);
			
			HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
			RequestJob job = new RequestJob(reqInit, this, "ADDFRIEND", 4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
		}
		return true;
	}
	
	// Offered by the host's menu on this tab: asks for the contact's e-mail and adds it.
	void OpenAddFriendDialog()
	{
		// The entry is trimmed before it is sent; an empty entry is still sent as the contact id.
		final View textEntryView = getLayoutInflater().inflate(R.layout.dialog_text_entry_textline, null);
		new AlertDialog.Builder(this).setTitle(ConstantDef.STRING_DIALOG_ADDCONTACT).setView(textEntryView)
			.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					UserAddFriend(((TextView)textEntryView.findViewById(R.id.username_edit)).getText().toString().trim());
				}
			}).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, null).show();
	}
	
	public void RegistBroadcastListener()
	{
		// Listens for the list update and phone state change actions; freeResource unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.galvatix.update_listview");
		filter.addAction("app.galvatix.phone_statechange");
		
		registerReceiver(m_boradcastReceiver, filter);
	}
	/**
	 * A field initializer, so the receiver exists before onCreate registers it.
	 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver()
	{
	    public void onReceive(Context context, Intent intent)
	    {
	    	try
	    	{
				String action = intent.getAction();
	            if("app.galvatix.update_listview".equals(action))
	            {
	            	int pushmsgid = intent.getIntExtra("pushmsgid", -1);
	            	// Only the visible tab reacts; update_type 2 first tells its data source to
	            	// reload, and any other value just re-reads the current page. The other tabs'
	            	// data sources are not notified here.
	            	int update_type = intent.getIntExtra("update_type", -1);
	            	if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
	            	{
	            		if(update_type==2)
	            		{
	            			if(m_dataSourceMyTuiyou!=null)
	            			{
	            				m_dataSourceMyTuiyou.updateNotify();
	            			}
	            		}
	            		OnClickMyTuiyouPageRefresh();
	            	}else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
	            	{
	            		if(update_type==2)
	            		{
	            			if(m_dataSourcePrivateMessage!=null)
	            			{
	            				m_dataSourcePrivateMessage.updateNotify();
	            			}
	            		}
	            		OnClickPrivateMessagePageRefresh();
	            	}
	            	else
	            	{
	            		if(update_type==2)
	            		{
	            			if(m_dataSourceTuiyouNearby!=null)
	            			{
	            				m_dataSourceTuiyouNearby.updateNotify();
	            			}
	            			
	            		}
	            		OnClickTuiyouNearbyPageRefresh();
	            	}
	            }else if ("app.galvatix.phone_statechange".equals(action))
				{
	            	// On a phone state change, if MediaOperator reports playback, the visible
	            	// tab's adapter stops its audio.
	            	if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
	            	{
	            		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
	            		{
	            			if(m_listMyTuiyouAdapter!=null)
	            			{
	            				m_listMyTuiyouAdapter.stopAudioPlay();
	            			}
	            		}
	            	}
	            	else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
	            	{
	            		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
	            		{
	            			if(m_listPrivateMessageAdapter!=null)
	            			{
	            				m_listPrivateMessageAdapter.stopAudioPlay();
	            			}
	            		}
	            	}
	            	else
	            	{
	            		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
	            		{
	            			if(m_listTuiyouNearbyAdapter!=null)
	            			{
	            				m_listTuiyouNearbyAdapter.stopAudioPlay();
	            			}
	            		}
	            	}
				}
            }catch(Exception e)
    	    {
    	    	e.printStackTrace();
    	    }
	    }
	};
	
	/**
	 * Static, so it outlives any one instance and reaches the activity only through m_pThis; any
	 * exception, including one from a null m_pThis, is caught and printed.
	 */
	public static Handler m_myHandler= new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try
			{
				switch (msg.what) 
				{
				case 4102:
					// Dismisses the add-friend progress dialog if one is up and frees m_isPopup
					// for the next request.
					if(m_pThis!=null && m_pThis.m_proDialog != null)
					{
						m_pThis.m_proDialog.dismiss();
						m_pThis.m_proDialog = null;
		    		    m_pThis.m_isPopup = false;
					}
					
					// On success, announces the data change and shows a toast; otherwise the code
					// picks the not-exist, user-error or generic message, shown in a dialog whose
					// two buttons only close it.
					if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK)
					{
						HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		    	    	m_pThis.DisplayToast(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS);
					}else
					{
						String strMsg = ConstantDef.STRING_USER_ADDFRIEND_FAIL_TIPS;
						if(msg.arg1 == ConstantDef.SERVERCODE_UAER_NOEXIST)
						{
							strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_NOEXIST;
						}else if(msg.arg1 == ConstantDef.SERVERCODE_UAER_ERROR)
						{
							strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_ERROR;
						}
						if(strMsg != null)
						{
							new AlertDialog.Builder(m_pThis)
								   .setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
								   .setMessage(strMsg)
								   .setPositiveButton(ConstantDef.STRING_BUTTON_OK,
								     	new DialogInterface.OnClickListener() 
										{
								     		public void onClick(DialogInterface dialog, int whichButton)
								     		{
											
								     		}
								   	})
								   .setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL,
								   	new DialogInterface.OnClickListener()
								   {
									   	public void onClick(DialogInterface dialog, int whichButton)
									   	{
									   		
									   	}
								   	})
								   .show();
						}
					}
					break;
				case 4115:
					if(m_pThis.m_proDialog != null)
					{
						m_pThis.m_proDialog.dismiss();
						m_pThis.m_proDialog = null;
		    		    m_pThis.m_isPopup = false;
					}
		    	    if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK)
					{
		    	    	// Setting the nearby bit stops later first-page visits with a non-empty
		    	    	// list from fetching again.
		    	    	m_nAutoGetContentType |= CONTENT_TYPE_TUIYOU_NEARBY;
		    	    	m_pThis.DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);
					}else
					{
						m_pThis.DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
					}
					break;
				}
				super.handleMessage(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener m_btnShowPrivateMessageClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Acts only when switching to a different tab. The static type is set before
			// OnClickShow* runs because the nearby first-page check reads it.
			if(m_nShowContentType!=CONTENT_TYPE_PRIVATE_MESSAGE)
			{
				m_curPosition = -1;
				m_nShowContentType = CONTENT_TYPE_PRIVATE_MESSAGE;
				OnClickShowPrivateMessage();
			}
		}
	};
	
	View.OnClickListener m_btnShowMyTuiyouClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(m_nShowContentType!=CONTENT_TYPE_MY_TUIYOU)
			{
				m_curPosition = -1;
				m_nShowContentType = CONTENT_TYPE_MY_TUIYOU;
				OnClickShowMyTuiyou();
			}
		}
	};
	
	View.OnClickListener m_btnShowTuiyouNearbyClick = new View.OnClickListener() {
		public void onClick(View v) {
			if(m_nShowContentType!=CONTENT_TYPE_TUIYOU_NEARBY)
			{
				m_curPosition = -1;
				m_nShowContentType = CONTENT_TYPE_TUIYOU_NEARBY;
				OnClickShowTuiyouNearby();
			}
		}
	};
	
	private void OpenPopupMenuPrivateMessage()
	{
		// Clears the row first, then either closes an open menu or builds one for a valid index;
		// it never does both on one tap.
		m_currentItem = null;
		if(m_popMenu!=null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}else if(m_curPosition>=0 && m_pushPrivateMessageList != null && m_curPosition < m_pushPrivateMessageList.size())
		{
			PushItemBean tempItem = m_pushPrivateMessageList.get(m_curPosition);
			if(tempItem!= null)
			{
				m_currentItem = tempItem;
				String strTitle = tempItem.m_member_from_nick;
				m_menuType = MENU_TYPE_PRIVATE_MESSAGE;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(strTitle);
				// The choice indexes 0 reply, 1 delete and 2 cancel must match the order of this
				// menu's string array.
				builder.setItems(R.array.tuiyou_popup_menu_privatemessage, new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int item) { 
				        switch(item)
				        {
				        case 0:
				        	OnClickPrivateMessageReply();
				            break;
				        case 1:
				        	OnClickPrivateMessageDelete();
				            break;
				        case 2:
				        	OnClickPrivateMessageCancel();
				        	break;
				        }
						// After any choice the menu is dismissed and the field cleared, so the
						// next row tap opens a new menu.
						m_popMenu.dismiss();  
						m_popMenu = null; 
				    }
				});
				m_popMenu = builder.create();
				// Back or an outside tap also clears m_popMenu; without this, the next tap would
				// only try to close a menu that is gone.
				m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						m_popMenu.dismiss();  
						m_popMenu = null;
					}
				});
				m_popMenu.show();
			}
		}
	}
	
	private void OpenPopupMenuMyTuiyou()
	{
		m_currentTuiyouItem = null;
		if(m_popMenu!=null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}else if(m_curPosition>=0 && m_pushMyTuiyouList != null && m_curPosition < m_pushMyTuiyouList.size())
		{
			TuiyouItemBean tempItem = m_pushMyTuiyouList.get(m_curPosition);
			if(tempItem!= null)
			{
				m_currentTuiyouItem = tempItem;
				String strTitle = tempItem.m_member_nick;
				m_menuType = MENU_TYPE_MY_TUIYOU;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(strTitle);
				// The order is the same as in the private message menu: 0 reply, 1 delete, 2
				// cancel.
				builder.setItems(R.array.tuiyou_popup_menu_mytuiyou, new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int item) { 
				        switch(item)
				        {
				        case 0:
				        	OnClickMyTuiyouReply();
				            break;
				        case 1:
				        	OnClickMyTuiyouDelete();
				            break;
				        case 2:
				        	OnClickMyTuiyouCancel();
				        	break;
				        }
						m_popMenu.dismiss();  
						m_popMenu = null; 
				    }
				});
				m_popMenu = builder.create();
				m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						m_popMenu.dismiss();  
						m_popMenu = null;
					}
				});
				m_popMenu.show();
			}
		}
	}
	
	private void OpenPopupMenuTuiyouNearby()
	{
		m_currentTuiyouItem = null;
		if(m_popMenu!=null)
		{
			m_popMenu.dismiss();
			m_popMenu = null;
		}else if(m_curPosition>=0 && m_pushTuiyouNearbyList != null && m_curPosition < m_pushTuiyouNearbyList.size())
		{
			TuiyouItemBean tempItem = m_pushTuiyouNearbyList.get(m_curPosition);
			if(tempItem!= null)
			{
				m_currentTuiyouItem = tempItem;
				String strTitle = tempItem.m_member_nick;
				m_menuType = MENU_TYPE_NEARBY_TUIYOU;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(strTitle);
				// This menu has four choices: 0 save as friend, 1 reply, 2 delete, 3 cancel.
				builder.setItems(R.array.tuiyou_popup_menu_tuiyounearby, new DialogInterface.OnClickListener() { 
				    public void onClick(DialogInterface dialog, int item) { 
				        switch(item)
				        {
				        case 0:
				        	OnClickTuiyouNearbySaveAsFriend();
				            break;
				        case 1:
				        	OnClickTuiyouNearbyReply();
				            break;
				        case 2:
				        	OnClickTuiyouNearbyDelete();
				        	break;
				        case 3:
				        	OnClickTuiyouNearbyCancel();
				        	break;
				        }
						m_popMenu.dismiss();  
						m_popMenu = null; 
				    }
				});
				m_popMenu = builder.create();
				m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener(){
					@Override
					public void onCancel(DialogInterface dialog) {
						m_popMenu.dismiss();  
						m_popMenu = null;
					}
				});
				m_popMenu.show();
			}
		}
	}
	
	private void OnClickPrivateMessageReply()
	{
			// Stops any audio first, then requires login before opening the chat with the sender's
			// id, nick, icon and the m_abs value as gender.
			PushItemBean pushItem = m_currentItem;
			if(pushItem!=null)
			{
			    	if(m_listPrivateMessageAdapter!=null)
			    	{
			    		m_listPrivateMessageAdapter.stopAudioPlay();
			    	}
				if(HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN)
				{
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}else
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("member_id", pushItem.m_member_from);
					bundle.putString("member_nick", pushItem.m_member_from_nick);
					bundle.putString("member_icon", pushItem.m_member_from_icon);
					bundle.putInt("member_gender", pushItem.m_abs);
					
					intent.putExtras(bundle);
					intent.setClass(this, NoticeListChatActivity.class);
					this.startActivity(intent);
				}
			}
	}
	
	private void OnClickPrivateMessageDelete()
	{
		PushItemBean pushItem = m_currentItem;
		if(pushItem!=null)
		{
			// A non-empty main id deletes every notice sharing it; otherwise only notices with
			// this item's own id are removed.
			if(pushItem.m_id_main!=null && pushItem.m_id_main.length()>0)
			{
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID(pushItem.m_id_main);
			}else
			{
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushItem.m_id);
			}
			// The visible list is not edited directly here.
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	/**
	 * The cancel choice does nothing itself; the caller dismisses the menu.
	 */
	private void OnClickPrivateMessageCancel()
	{
		
	}
	
	private void OnClickMyTuiyouReply()
	{
			TuiyouItemBean tuiyouItem = m_currentTuiyouItem;
			if(tuiyouItem!=null)
			{
			    	if(m_listMyTuiyouAdapter!=null)
			    	{
			    		m_listMyTuiyouAdapter.stopAudioPlay();
			    	}
				if(HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN)
				{
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}else
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("member_id", tuiyouItem.m_member_id);
					bundle.putString("member_nick", tuiyouItem.m_member_nick);
					bundle.putString("member_icon", tuiyouItem.m_member_icon);
					bundle.putInt("member_gender", tuiyouItem.m_is_add);
					
					intent.putExtras(bundle);
					intent.setClass(this, NoticeListChatActivity.class);
					this.startActivity(intent);
				}
			}
	}
	
	private void OnClickMyTuiyouDelete()
	{
		TuiyouItemBean tuiyouItem = m_currentTuiyouItem;
		if(tuiyouItem!=null)
		{
			// Notices are deleted by member id only when the id is positive, but the tuiyou row
			// itself is always deleted by its local row id m_id.
			if(tuiyouItem.m_member_id>0)
			{
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByTuiyouID(tuiyouItem.m_member_id);
			}
			HandTuiTuiMidlet.m_noticeDatabase.tuiyou_delete(tuiyouItem.m_id);
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	private void OnClickMyTuiyouCancel()
	{
		
	}
	
	private void OnClickTuiyouNearbySaveAsFriend()
	{
		TuiyouItemBean tuiyouItem = m_currentTuiyouItem;
		if(tuiyouItem!=null)
		{
			if(m_listTuiyouNearbyAdapter!=null)
			{
				m_listTuiyouNearbyAdapter.stopAudioPlay();
			}
			// Only rows still marked 2, as new nearby rows are, become 0; other values are left as
			// they are, and the success toast shows in both cases.
			if(tuiyouItem.m_is_friend == 2)
			{
				tuiyouItem.m_is_friend = 0;
				// The in-memory bean is changed as well, so the row object in the list matches the
				// database.
				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(tuiyouItem.m_member_id, tuiyouItem.m_update, tuiyouItem.m_is_add, tuiyouItem.m_is_friend, tuiyouItem.m_member_icon);
			}
			DisplayToast(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS);
		}
	}
	
	private void OnClickTuiyouNearbyReply()
	{
			TuiyouItemBean tuiyouItem = m_currentTuiyouItem;
			if(tuiyouItem!=null)
			{
			    	if(m_listTuiyouNearbyAdapter!=null)
			    	{
			    		m_listTuiyouNearbyAdapter.stopAudioPlay();
			    	}
				if(HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN)
				{
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
				}else
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("member_id", tuiyouItem.m_member_id);
					bundle.putString("member_nick", tuiyouItem.m_member_nick);
					bundle.putString("member_icon", tuiyouItem.m_member_icon);
					bundle.putInt("member_gender", tuiyouItem.m_is_add);
					
					intent.putExtras(bundle);
					intent.setClass(this, NoticeListChatActivity.class);
					this.startActivity(intent);
				}
			}
	}
	
	private void OnClickTuiyouNearbyDelete()
	{
		TuiyouItemBean tuiyouItem = m_currentTuiyouItem;
		if(tuiyouItem!=null)
		{
			if(tuiyouItem.m_member_id>0)
			{
				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByTuiyouID(tuiyouItem.m_member_id);
			}
			HandTuiTuiMidlet.m_noticeDatabase.tuiyou_delete(tuiyouItem.m_id);
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	private void OnClickTuiyouNearbyCancel()
	{
		
	}
	
	private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Each footer button dispatches on the static tab type, so all three tabs share one
			// footer bar.
			if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
			{
				OnClickMyTuiyouPageFirst();
			}else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
			{
				OnClickPrivateMessagePageFirst();
			}
			else
			{
				OnClickTuiyouNearbyPageFirst();
			}
		}
	};
	
	private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
			{
				OnClickMyTuiyouPagePrev();
			}else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
			{
				OnClickPrivateMessagePagePrev();
			}
			else
			{
				OnClickTuiyouNearbyPagePrev();
			}
		}
	};
	
	private View.OnClickListener m_clickPageNextListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(m_nShowContentType==CONTENT_TYPE_MY_TUIYOU)
			{
				OnClickMyTuiyouPageNext();
			}else if(m_nShowContentType==CONTENT_TYPE_PRIVATE_MESSAGE)
			{
				OnClickPrivateMessagePageNext();
			}
			else
			{
				OnClickTuiyouNearbyPageNext();
			}
		}
	};
	
	private void OnClickPrivateMessagePageFirst()
	{
		// Goes to the first page, takes the DAO's list as both the field and adapter content,
		// scrolls to the top and updates the header and footer.
		m_dataSourcePrivateMessage.headPage();
		m_pushPrivateMessageList = (List<PushItemBean>) m_dataSourcePrivateMessage.getCurrentList();
		m_listPrivateMessageAdapter.initList(m_pushPrivateMessageList);
		m_listPrivateMessageAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		ShowPrivateMessagePageInfo();
	}
	
	private void OnClickPrivateMessagePageNext()
	{
		// At the last page nothing is loaded, but the page info is still redrawn.
		if(m_dataSourcePrivateMessage.hasNextPage())
		{
			m_dataSourcePrivateMessage.nextPage();
			m_pushPrivateMessageList = (List<PushItemBean>) m_dataSourcePrivateMessage.getCurrentList();
			m_listPrivateMessageAdapter.initList(m_pushPrivateMessageList);
			m_listPrivateMessageAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPrivateMessagePageInfo();
	}
	
	private void OnClickPrivateMessagePagePrev()
	{
		if(m_dataSourcePrivateMessage.hasPrevPage())
		{
			m_dataSourcePrivateMessage.prevPage();
			m_pushPrivateMessageList = (List<PushItemBean>) m_dataSourcePrivateMessage.getCurrentList();
			m_listPrivateMessageAdapter.initList(m_pushPrivateMessageList);
			m_listPrivateMessageAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPrivateMessagePageInfo();
	}
	
	private void OnClickPrivateMessagePageRefresh()
	{
		// Re-reads the current page without moving the selection, so the page and scroll position
		// are kept.
		m_pushPrivateMessageList = (List<PushItemBean>) m_dataSourcePrivateMessage.getCurrentList();
		m_listPrivateMessageAdapter.initList(m_pushPrivateMessageList);
		m_listPrivateMessageAdapter.notifyDataSetChanged();
		ShowPrivateMessagePageInfo();
	}
	
	private void ShowPrivateMessagePageInfo()
	{
		try
		{
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			// The page count appears only when there are several pages; for example page 2 of 3
			// gives the title followed by "(2/3)".
			if(m_dataSourcePrivateMessage.hasMultiPage())
			{
				int nCur = m_dataSourcePrivateMessage.getCurrentPage();
				int nTotal = m_dataSourcePrivateMessage.getPageNum();
				strTitle += "("+nCur+"/"+nTotal+")";
			}
			m_headerTextView.setText(strTitle);
			// One page hides the whole footer; otherwise next and prev are hidden at the ends,
			// while the first button stays visible.
			if(!m_dataSourcePrivateMessage.hasMultiPage())
			{
				m_footerViewPageBar.setVisibility(View.GONE);
			}else
			{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if(m_dataSourcePrivateMessage.hasNextPage())
				{
					m_btnPageNext.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btnPageNext.setVisibility(View.GONE);
				}
				if(m_dataSourcePrivateMessage.hasPrevPage())
				{
					m_btnPagePrev.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void OnClickMyTuiyouPageFirst()
	{
		// Same steps as the private message first page, against the tuiyou data source and
		// adapter.
		m_dataSourceMyTuiyou.headPage();
		m_pushMyTuiyouList = (List<TuiyouItemBean>) m_dataSourceMyTuiyou.getCurrentList();
		m_listMyTuiyouAdapter.initList(m_pushMyTuiyouList);
		m_listMyTuiyouAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		ShowMyTuiyouPageInfo();
	}
	
	private void OnClickMyTuiyouPageNext()
	{
		if(m_dataSourceMyTuiyou.hasNextPage())
		{
			m_dataSourceMyTuiyou.nextPage();
			m_pushMyTuiyouList = (List<TuiyouItemBean>) m_dataSourceMyTuiyou.getCurrentList();
			m_listMyTuiyouAdapter.initList(m_pushMyTuiyouList);
			m_listMyTuiyouAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowMyTuiyouPageInfo();
	}
	
	private void OnClickMyTuiyouPagePrev()
	{
		if(m_dataSourceMyTuiyou.hasPrevPage())
		{
			m_dataSourceMyTuiyou.prevPage();
			m_pushMyTuiyouList = (List<TuiyouItemBean>) m_dataSourceMyTuiyou.getCurrentList();
			m_listMyTuiyouAdapter.initList(m_pushMyTuiyouList);
			m_listMyTuiyouAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowMyTuiyouPageInfo();
	}
	
	private void OnClickMyTuiyouPageRefresh()
	{
		// Keeps the current page and scroll position, as the private message refresh does.
		m_pushMyTuiyouList = (List<TuiyouItemBean>) m_dataSourceMyTuiyou.getCurrentList();
		m_listMyTuiyouAdapter.initList(m_pushMyTuiyouList);
		m_listMyTuiyouAdapter.notifyDataSetChanged();
		ShowMyTuiyouPageInfo();
	}
	
	private void ShowMyTuiyouPageInfo()
	{
		try
		{
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			// Same title and footer rules as ShowPrivateMessagePageInfo.
			if(m_dataSourceMyTuiyou.hasMultiPage())
			{
				int nCur = m_dataSourceMyTuiyou.getCurrentPage();
				int nTotal = m_dataSourceMyTuiyou.getPageNum();
				strTitle += "("+nCur+"/"+nTotal+")";
			}
			m_headerTextView.setText(strTitle);
			if(!m_dataSourceMyTuiyou.hasMultiPage())
			{
				m_footerViewPageBar.setVisibility(View.GONE);
			}else
			{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if(m_dataSourceMyTuiyou.hasNextPage())
				{
					m_btnPageNext.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btnPageNext.setVisibility(View.GONE);
				}
				if(m_dataSourceMyTuiyou.hasPrevPage())
				{
					m_btnPagePrev.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void OnClickTuiyouNearbyPageFirst()
	{
		m_dataSourceTuiyouNearby.headPage();
		m_pushTuiyouNearbyList = (List<TuiyouItemBean>) m_dataSourceTuiyouNearby.getCurrentList();
		m_listTuiyouNearbyAdapter.initList(m_pushTuiyouNearbyList);
		m_listTuiyouNearbyAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		// fetch from the server when the list is empty or not yet fetched automatically
		if(m_pushTuiyouNearbyList.size()<=0)
		{
			GetUserNearbyFromServer();
		}
		else
		{
			// With m_nAutoGetContentType 0, 0 & 4 = 0 differs from 4, so it fetches; after a
			// successful fetch it holds 4, 4 & 4 = 4 matches, and the fetch is skipped.
			int type = m_nAutoGetContentType & m_nShowContentType;
			if(type!=m_nShowContentType)
			{
				GetUserNearbyFromServer();
			}
		}
		// The page info is drawn from local data right away; fetched rows arrive later through the
		// parser and the update broadcast.
		ShowTuiyouNearbyPageInfo();
	}
	
	private void OnClickTuiyouNearbyPageNext()
	{
		// Paging only moves through stored rows; only the first-page call can fetch from the
		// server.
		if(m_dataSourceTuiyouNearby.hasNextPage())
		{
			m_dataSourceTuiyouNearby.nextPage();
			m_pushTuiyouNearbyList = (List<TuiyouItemBean>) m_dataSourceTuiyouNearby.getCurrentList();
			m_listTuiyouNearbyAdapter.initList(m_pushTuiyouNearbyList);
			m_listTuiyouNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowTuiyouNearbyPageInfo();
	}
	
	private void OnClickTuiyouNearbyPagePrev()
	{
		if(m_dataSourceTuiyouNearby.hasPrevPage())
		{
			m_dataSourceTuiyouNearby.prevPage();
			m_pushTuiyouNearbyList = (List<TuiyouItemBean>) m_dataSourceTuiyouNearby.getCurrentList();
			m_listTuiyouNearbyAdapter.initList(m_pushTuiyouNearbyList);
			m_listTuiyouNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowTuiyouNearbyPageInfo();
	}
	
	private void OnClickTuiyouNearbyPageRefresh()
	{
		// Called for update broadcasts while this tab is shown; keeps the current page.
		m_pushTuiyouNearbyList = (List<TuiyouItemBean>) m_dataSourceTuiyouNearby.getCurrentList();
		m_listTuiyouNearbyAdapter.initList(m_pushTuiyouNearbyList);
		m_listTuiyouNearbyAdapter.notifyDataSetChanged();
		ShowTuiyouNearbyPageInfo();
	}
	
	private void ShowTuiyouNearbyPageInfo()
	{
		try
		{
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			// Same title and footer rules as the other two tabs.
			if(m_dataSourceTuiyouNearby.hasMultiPage())
			{
				int nCur = m_dataSourceTuiyouNearby.getCurrentPage();
				int nTotal = m_dataSourceTuiyouNearby.getPageNum();
				strTitle += "("+nCur+"/"+nTotal+")";
			}
			m_headerTextView.setText(strTitle);
			if(!m_dataSourceTuiyouNearby.hasMultiPage())
			{
				m_footerViewPageBar.setVisibility(View.GONE);
			}else
			{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if(m_dataSourceTuiyouNearby.hasNextPage())
				{
					m_btnPageNext.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btnPageNext.setVisibility(View.GONE);
				}
				if(m_dataSourceTuiyouNearby.hasPrevPage())
				{
					m_btnPagePrev.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void GetUserNearbyFromServer()
	{
		try
		{
			// Does nothing while another request holds m_isPopup, so repeated visits cannot stack
			// dialogs or requests.
			if(!m_isPopup)
			{
				m_isPopup = true;
				m_proDialog = ProgressDialog.show(this,  ConstantDef.STRING_USER_GET_CONTENT, ConstantDef.STRING_USER_GETTING_CONTENT_TIPS, true, true);
				
				String postUrl = ConstantDef.SERVICE_TUITUI_GET_USERNEARBY_URL;
				
				// The query is appended with a literal "&amp;" entity, not a bare "&". The myid
				// value is URL-encoded; the longitude and latitude are appended as they are.
				postUrl += "&amp;myid="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
				postUrl += "&amp;lon="+HandTuiTuiMidlet.m_userPreference.m_cur_longitude;
				postUrl += "&amp;lat="+HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
				
				// A GET with no body; the GETUSERNEARBY description routes the reply to the nearby
				// branch of responseReceived, whose 4115 message dismisses this dialog.
				HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);
				RequestJob job = new RequestJob(reqInit, this, "GETUSERNEARBY", 4);
				RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
			}
		}catch (Exception ex)
		{
			// A failure here is only printed; if it occurs after m_isPopup is set, the flag stays
			// set.
			ex.printStackTrace();
		}
	}
}
