/*
 * Shows a paged list of nearby places read from the local notice database, fetches fresh rows from
 * a server request, and offers an enter-or-delete popup for each row. onCreate builds the list
 * with a loading header and a page-bar footer, then OnClickShowPlaceNearby creates the page
 * source, binds an adapter and loads the first page. An empty first page, or a content type whose
 * bit is not yet set in m_nAutoGetContentType, triggers GetPlaceNearbyFromServer. responseReceived
 * stores the parsed reply through parserPlaceNearby and posts message 4119 to m_myHandler for the
 * UI, while m_boradcastReceiver re-reads the current page when an update_listview broadcast
 * arrives.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoPlaceNearby;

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
 * Implementing ResponseProcessor lets request jobs built with this activity as their processor
 * report back through responseReceived.
 */
public class NoticeListPushPlaceActivity extends ListActivity implements ResponseProcessor {
	
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	public static NoticeListPushPlaceActivity m_pThis = null;
	
	public static final int MENU_TYPE_ALL = 1;
	public static final int MENU_TYPE_NO_RELAY = 2;
	public static final int MENU_TYPE_TRIBE_NEARBY = 3;
	
	/**
	 * Content types are the bit values 1 and 2, so they can be OR-ed together into
	 * m_nAutoGetContentType.
	 */
	public static final int CONTENT_TYPE_TRIBE_MESSAGE = 1;
	public static final int CONTENT_TYPE_TRIBE_NEARBY = 2;
	
	
	/**
	 * Static, so the chosen type outlives a single instance; every handler in this class acts only
	 * when it equals CONTENT_TYPE_TRIBE_NEARBY.
	 */
	public static int m_nShowContentType = CONTENT_TYPE_TRIBE_NEARBY;
	/**
	 * Bit mask of the content types already fetched successfully from the server, set by the 4119
	 * handler; while the nearby bit is set, opening the first page with rows present does not
	 * fetch again.
	 */
	public static int m_nAutoGetContentType = 0;
	
	// 列表
	private ListView m_listView = null;
	private NoticeListPushPlaceNearbyAdapter m_listPlaceNearbyAdapter = null;
	
	/**
	 * Current page as returned by the data source; OpenPopupMenuPlaceNearby indexes it with
	 * m_curPosition.
	 */
	private List<PlaceInfoItemBean> m_pushPlaceNearbyList = null;
	
	/**
	 * Created on demand in OnClickShowPlaceNearby and set to null in freeResource, so the next
	 * show builds and initializes a new one.
	 */
	PageDao m_dataSourcePlaceNearby = null;
	
	/**
	 * Index into m_pushPlaceNearbyList, or -1 when no row is chosen.
	 */
	private int m_curPosition = -1;


	
	private ProgressDialog m_proDialog = null;
	
	/**
	 * Cleared by a search and by a back key-up that finds no open dialog.
	 */
	public boolean m_isPopup = false;
	/**
	 * The open row-action dialog, or null; pause, destroy and the back key dismiss it.
	 */
	AlertDialog m_popMenu = null;
	int m_menuType = 0;
	
	TribeMsgItemBean m_currentItem = null;
	/**
	 * Row the popup was opened for, read later by the enter and delete actions.
	 */
	PlaceInfoItemBean m_currentPlaceNearbyItem = null;
	
    TextView m_headerTextView = null;
	ProgressBar m_headerProgressView = null;
	LinearLayout m_footerViewPageBar = null;
	Button m_btnPageFirst = null;
	Button m_btnPagePrev = null;
	Button m_btnPageNext = null;
	
	AutoCompleteTextView m_textSearchKey = null;
	Button m_btnSearch = null;
	
    public int m_loadingImgTribeNum = 0;

	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen size is copied into the ConstantDef globals before the layout is set.
        super.onCreate(savedInstanceState);  
        //设置无标题   
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        ConstantDef.SCREENWIDTH = display.getWidth();
        ConstantDef.SCREENHEIGHT = display.getHeight();
        // A display 320 pixels tall or shorter also gets the fullscreen flag to free up space.
        if (ConstantDef.SCREENHEIGHT <= 320)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.placeinfo_pushplace_listview);
        m_pThis = this;
        m_isPopup = false;
        // Paired with the unregisterReceiver call in freeResource.
        RegistBroadcastListener();
        
		m_listView = (ListView)findViewById(android.R.id.list);
		
        m_textSearchKey = (AutoCompleteTextView)findViewById(R.id.textSearchKey);
		m_btnSearch = (Button)findViewById(R.id.btnSearch);
		m_btnSearch.setOnClickListener(m_btnSearchClick);
		findViewById(R.id.bt_group_right).setOnClickListener(m_btnShowPlaceNearbyClick);
		
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout headerView = (LinearLayout)inflater.inflate(R.layout.listview_header_loading_info, null);
		// Header and footer are added before any adapter is set, which older ListView versions
		// require.
		m_listView.addHeaderView(headerView);
        m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);
        m_headerProgressView = (ProgressBar)headerView.findViewById(R.id.headerProgressView);
		
		m_footerViewPageBar = (LinearLayout)inflater.inflate(R.layout.listview_footer_page_bar, null);
		m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
		m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
		m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
		m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
		m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
		m_btnPageNext.setOnClickListener(m_clickPageNextListener);
		m_listView.addFooterView(m_footerViewPageBar);
		
		// The list is filled at once when nearby places are the selected type.
		if(m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) {
			OnClickShowPlaceNearby();
		}
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// the list has a header view, so shift the position by one
            	m_curPosition = position - 1;
                if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) {
                	OpenPopupMenuPlaceNearby();
                } 
            }
        });
	}

	/**
	 * Dismisses the popup menu and frees the resources when the user
	 * switched to a tab other than the tribe tab.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if(m_popMenu != null){
	    	m_popMenu.dismiss();
	    	m_popMenu = null;
	    }
	    if (HandTuiTuiMidlet.m_isTabChanged) {
            HandTuiTuiMidlet.m_isTabChanged = false;
            if (HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_TRIBE) {
                // 释放资源
                freeResource();
            }
        }
	    
	}
	
	
    @Override
    protected void onDestroy() {
		super.onDestroy();
		m_pThis = null;
		freeResource();
	}

	/**
	 * Runs from both onPause and onDestroy, so every step must tolerate being repeated.
	 */
	public void freeResource() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// happens on the second call; the catch swallows it.
		try{
			unregisterReceiver(m_boradcastReceiver);
		}catch(Exception ex){
		}
        if (m_listPlaceNearbyAdapter != null) {
        	// The adapter's avatar cache is emptied before its rows are cleared.
        	m_listPlaceNearbyAdapter.m_avatarLoader.clearCache();
        	m_listPlaceNearbyAdapter.clear();
        }
        
        if (m_dataSourcePlaceNearby != null) {
        	// Dropping the page source forces OnClickShowPlaceNearby to create and initialize a
        	// new one on the next show.
        	m_dataSourcePlaceNearby = null;
        }
        
    	if(m_popMenu != null){
        	m_popMenu.dismiss();
        	m_popMenu = null;
        }
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean bReturn = false;
		// The back key is consumed on key-down so the activity does not finish; the real handling
		// happens in onKeyUp.
		if(keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
		}
		
		bReturn = super.onKeyDown(keyCode, msg);
		return bReturn;
	}
	
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent msg){
		 boolean bReturn = false;
		 if(keyCode == KeyEvent.KEYCODE_BACK ) {
			// Back first closes an open dialog, otherwise clears m_isPopup; with neither, it
			// returns false and the event stays unhandled.
			if(m_popMenu != null){
	        	m_popMenu.dismiss();
	        	m_popMenu = null;
	        	bReturn = true;
	        }else if(m_isPopup) {
				m_isPopup = false;
				bReturn = true;
			}
			
		 } else {
		 	bReturn = super.onKeyUp(keyCode,msg);
		 }
			
		 return bReturn;
	 }
	
    public void BindPlaceNearbyAdapter() {
    	// Each call starts a new empty list and adapter; the page loaders then swap in the data
    	// source's list through initList.
    	m_pushPlaceNearbyList = new ArrayList<PlaceInfoItemBean>();
		m_listPlaceNearbyAdapter = new NoticeListPushPlaceNearbyAdapter(this, m_pushPlaceNearbyList);
		setListAdapter(m_listPlaceNearbyAdapter);
    }
 
    public void OnClickShowPlaceNearby() {
    	// initList runs only when the source is created, so later shows reuse its state.
    	if(m_dataSourcePlaceNearby == null) {
			m_dataSourcePlaceNearby = new PageDaoPlaceNearby(30);
			m_dataSourcePlaceNearby.initList(0, "");
    	}
		BindPlaceNearbyAdapter();
    	// The adapter must exist before this call, because the page loader calls initList on it.
    	OnClickPlaceNearbyPageFirst();
    }
    
	public void DisplayToast( String str ){
		Toast t = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		t.show();
	}
	
    /**
     * Returns true when at least one item element is found, and false for a null node, zero items
     * or any exception thrown while storing.
     */
    public boolean parserPlaceNearby(XML channelNode){
        if( channelNode == null )
            return false;

        try {
            Vector xmlitems = channelNode.findByName("item");
            int nItemSize = xmlitems.size();
            Tools.log("nItemSize=" + nItemSize);
            if(nItemSize > 0)
            {
	        	int nRealNum = 0;
	            for (int j = 0; j < nItemSize; j++) {
	                XML item = (XML) xmlitems.elementAt(j);
	                PlaceInfoItemBean onerow = new PlaceInfoItemBean();
	                
	                // Each missing child leaves its field at the bean's default; texts are
	                // trimmed, and numeric ids go through CommonFunc.getIntValue.
	                XML node = item.find1stByName("placeid");
	                if (node != null) {
	                	onerow.m_placeinfo_place_id = CommonFunc.getIntValue(node.getText().trim());
	                }
	                node = item.find1stByName("placename");
	                if (node != null) {
	                	onerow.m_placeinfo_place_name = node.getText().trim();
	                }
	                node = item.find1stByName("placeintro");
	                if (node != null) {
	                	onerow.m_placeinfo_place_intro = node.getText().trim();
	                }
	                node = item.find1stByName("chiefid");
	                if (node != null) {
	                	onerow.m_placeinfo_member_chiefid = CommonFunc.getIntValue(node.getText().trim());
	                }
	                node = item.find1stByName("chiefname");
	                if (node != null) {
	                	onerow.m_placeinfo_member_chiefname = node.getText().trim();
	                }
	                node = item.find1stByName("sclass");
	                if (node != null) {
	                	onerow.m_placeinfo_sclass = CommonFunc.getIntValue(node.getText().trim());
	                }
	                node = item.find1stByName("address");
	                if (node != null) {
	                	onerow.m_placeinfo_address = node.getText().trim();
	                }
	                node = item.find1stByName("tel");
	                if (node != null) {
	                	onerow.m_placeinfo_tel = node.getText().trim();
	                }
	                node = item.find1stByName("admincode");
	                if (node != null) {
	                	onerow.m_placeinfo_admincode = node.getText().trim();
	                }
	                node = item.find1stByName("lon");
	                if (node != null) {
	                	onerow.m_placeinfo_lon = node.getText().trim();
	                }
	                node = item.find1stByName("lat");
	                if (node != null) {
	                	onerow.m_placeinfo_lat = node.getText().trim();
	                }
				    // A missing or unparsable update time falls back to the current time, so
				    // m_update is always set.
				    node = item.find1stByName("update");
				    if (node != null) {
	    		        try{
				    		long dateTime = CommonFunc.getDateTimeFromString(node.getText());
				    		onerow.m_update = dateTime;
						}catch(Exception e){
							long dateTime = CommonFunc.getDateTimeNow();
							onerow.m_update = dateTime;
						}
				    } else {
				    	long dateTime = CommonFunc.getDateTimeNow();
				    	onerow.m_update = dateTime;
				    }
				    
				    // The last element fills m_create, with the same fallback to the current time.
				    node = item.find1stByName("last");
				    if (node != null) {
	    		        try{
				    		long dateTime = CommonFunc.getDateTimeFromString(node.getText());
				    		onerow.m_create = dateTime;
						}catch(Exception e){
							long dateTime = CommonFunc.getDateTimeNow();
							onerow.m_create = dateTime;
						}
				    } else {
				    	long dateTime = CommonFunc.getDateTimeNow();
				    	onerow.m_create = dateTime;
				    }
	                
				    // Rows whose place id is 0 or less are neither stored nor counted; others
				    // update the row with the same place id or create a new one.
				    if(onerow.m_placeinfo_place_id > 0){
				    	nRealNum = nRealNum + 1;
	                	PlaceInfoItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.placeinfo_getByPlaceinfoID(onerow.m_placeinfo_place_id);
	                	if(tuiyouItem != null){
	                		//update
	                		HandTuiTuiMidlet.m_noticeDatabase.placeinfo_update(onerow.m_placeinfo_place_id, onerow);
	                	}else{
	                		int j1 = (int)HandTuiTuiMidlet.m_noticeDatabase.placeinfo_create(onerow);
	                	}
				    }
	                
	            }
	            
	            
	            // After at least one stored row, the table is trimmed to the user's maximum and an
	            // update of type 2 is sent; for items with ids 5, 0 and 7, nRealNum is 2, so both
	            // steps run.
	            if(nRealNum > 0) {
	            	HandTuiTuiMidlet.m_noticeDatabase.placeinfo_deleteOldPlaceinfo(HandTuiTuiMidlet.m_userPreference.m_max_placenearby_num);
	            	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
	            }
	            
	            // Reached even when every item had an invalid id, as long as the item list was
	            // non-empty.
	            return true;
            }

        } catch (Exception e) {
        }

        return false;
    }
    
	@Override
	public boolean responseReceived(HttpConnector source, Object message) {
		// The do-while(false) lets each check break out to the single return; the result is false
		// only when source or job is null, and true otherwise, including when an exception is
		// caught.
		boolean bReturn = false;
		do {
			if (source == null) {
				bReturn = false;
				break;
			}
			try {
				RequestJob job = source.getCurrentJob();
				if (job == null) {
					bReturn = false;
					break;
				}
				// Type 4 is the job type GetPlaceNearbyFromServer uses.
				if (job.type == 4) {
					String requestDesc = (String) message;
					if (requestDesc != null) {
						String strTempInfo = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
						int nRetCode = 0;
						if (requestDesc.compareTo("GETPLACENEARBY") == 0) {
							strTempInfo = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
							try {
								if( source.getResponseData() != null && source.getResponseData().length > 0 ) {
				                    String response = new String(source.getResponseData());
				                    
				    				// The reply must contain a placeinfo node; without one the
				    				// fail text and code 0 are reported.
				    				XML channelNode = KXMLparser.parser(source.getResponseData()).find1stByName("placeinfo");
				    				
				    				if (channelNode != null)
				    				{
				    					parserPlaceNearby(channelNode);
				    					// Success is reported once the node is found, whatever
				    					// parserPlaceNearby returns.
				    					strTempInfo = ConstantDef.STRING_USER_GET_CONTENT_OK;
				    					nRetCode = ConstantDef.SERVERCODE_ALL_OK;
				    				}
				                    
								}
							} catch (Exception e) {
							}
			                // Views are changed through the handler so the work runs on the thread
			                // that created it, not in this callback.
			                if(m_myHandler != null){
			                	Message msg = new Message();
			                	msg.what = 4119;
			                	msg.obj = strTempInfo;
			                	msg.arg1 = nRetCode;
			                	m_myHandler.sendMessage(msg);
			                }
						}
					}
					bReturn = true;
					break;
				}
			} catch (Exception e) {
			}
			bReturn = true;
		} while (false);
		return bReturn;
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity.
	 */
	public Handler m_myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	try{
                switch (msg.what) {
                    case 4119:
                    {
	                    // The spinner shown by GetPlaceNearbyFromServer is hidden whatever the
	                    // outcome.
	                    if(m_headerProgressView != null) {
	                    	m_headerProgressView.setVisibility(View.GONE);
	                    }
	                    if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
	                    	// On success the nearby bit is set: starting from 0, 0 | 2 gives 2,
	                    	// and OnClickPlaceNearbyPageFirst then sees 2 & 2 == 2 and skips the
	                    	// automatic fetch; after a failure the bit stays clear, so the next
	                    	// first-page load tries again.
	                    	m_nAutoGetContentType = m_nAutoGetContentType | CONTENT_TYPE_TRIBE_NEARBY;
	                    	DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);
	                    } else {
	                    	DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
	                    }
                    }
                    break;
                    default:
                    	break;
                }
            
        	  super.handleMessage(msg);
          }catch(Exception ex){
              ex.printStackTrace();
          }
        }
    };
    
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            try{
            	String action = intent.getAction();
				// parserPlaceNearby and OnClickDeletePlaceNearby both send update_type 2, which
				// first makes the page source reload; any update type then redraws the current
				// page.
				if ("app.galvatix.update_listview".equals(action)) {
					int pushmsgid = intent.getIntExtra("pushmsgid", -1);
					int update_type = intent.getIntExtra("update_type", -1);
					
					if(m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) {
						if((update_type == 2) && (m_dataSourcePlaceNearby != null)) { 
							m_dataSourcePlaceNearby.updateNotify();
						}
						OnClickPlaceNearbyPageRefresh();
					}
				}else if ("app.galvatix.phone_statechange".equals(action)) {
			    	  
			    	  if(m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) {
			    		  
			    		  // During a phone state change, audio playback stops if the recorder
			    		  // status is playing.
			    		  if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
				    		  if (m_listPlaceNearbyAdapter != null) {
				    			  m_listPlaceNearbyAdapter.stopAudioPlay();
				    		  }
			    		  }
			    	  }  
			    	  
		      	}
            }catch(Exception ex){
            	ex.printStackTrace();
            }
		}
	};
	 
	public void RegistBroadcastListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.galvatix.update_listview");		//内容变更
		filter.addAction("app.galvatix.phone_statechange");		//收发语音通话时停止播放
		this.registerReceiver(m_boradcastReceiver, filter);
	}

    View.OnClickListener m_btnShowPlaceNearbyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Acts only on a real switch, which clears the selected row before the nearby list is
        	// loaded.
        	if(m_nShowContentType != CONTENT_TYPE_TRIBE_NEARBY) {
        		m_curPosition = -1;
        		m_nShowContentType = CONTENT_TYPE_TRIBE_NEARBY;
        		OnClickShowPlaceNearby();
        	}
        }
    };
    

    View.OnClickListener m_btnSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
            	if(m_textSearchKey != null) {
	            	String strTempInfo = m_textSearchKey.getText().toString().trim();
	            	// A blank or whitespace-only key is ignored; otherwise the keyboard is hidden
	            	// and the key is sent as the server search term.
	            	if(!strTempInfo.equals("")) {
	            		InputMethodManager in = (InputMethodManager) NoticeListPushPlaceActivity.this .getSystemService(INPUT_METHOD_SERVICE);
	            		in.hideSoftInputFromWindow(v.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	            		m_isPopup = false;
	            		GetPlaceNearbyFromServer(strTempInfo);
	            	}
            	}
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    
	/** Define the behavior when clicked the first page in list view */
	private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) { 
				OnClickPlaceNearbyPageFirst();
			}
		}
	};

	/** Define the behavior when clicked the previous page in list view */
	private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) { 
				OnClickPlaceNearbyPagePrev();
			}
		}
	};

	/** Define the behavior when clicked the next page in list view */
	private View.OnClickListener m_clickPageNextListener = new View.OnClickListener() {
		public void onClick(View view) {
			if(m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY) { 
				OnClickPlaceNearbyPageNext();
			}
		}
	};
	
    
    /**
     * Does nothing for a null item; latitude precedes longitude in both queries.
     */
    public void openLocationMap(PlaceInfoItemBean tempItem) {
    	try {
    		if(tempItem != null){
                boolean bGoogleMap = HandTuiTuiMidlet.m_userPreference.checkGoogleMap(); 
                // With the preference set, the geo URI is opened in the maps application by
                // explicit class name; otherwise a web map address is opened with any handler.
                // Exceptions such as a missing target activity are caught and printed.
                if(bGoogleMap){
                    String strUrl = String.format("geo:0,0?q=%s,%s&hl=zh&z=15", tempItem.m_placeinfo_lat, tempItem.m_placeinfo_lon);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                    i.addFlags(0);
                    i.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
                    startActivity(i);
                }else{
                       String strUrl = String.format("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%s,%s", tempItem.m_placeinfo_lat, tempItem.m_placeinfo_lon);
                       Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
                       startActivity(i);
                }
    		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    private void OpenPopupMenuPlaceNearby() {
    	try {
			m_currentPlaceNearbyItem = null;
			// The index comes from the item click handler after removing the header offset;
			// tapping the first data row, at position 1, gives index 0.
			if (m_curPosition >= 0) {
					if (m_pushPlaceNearbyList != null) {
						PlaceInfoItemBean tempItem = m_pushPlaceNearbyList.get(m_curPosition);
						if (tempItem != null) {
							m_currentPlaceNearbyItem = tempItem;	
							m_popMenu = new AlertDialog.Builder(this).setTitle(tempItem.m_placeinfo_place_name)
									.setItems(R.array.pushtribe_popup_menu_tribe_nearby, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int item) {
											// Choice 0 enters the place and choice 1 deletes it,
											// following the order of the menu array resource.
											if (item == 0)
												OnClickEnterPlaceNearby();
											else if (item == 1)
												OnClickDeletePlaceNearby();
											m_popMenu = null;
										}
									}).show();
						}
					}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
          
    private void OnClickEnterPlaceNearby() {
		if(m_currentPlaceNearbyItem != null) {
	    	// Playback is stopped before leaving for the chat screen, which receives the place id
	    	// and name and a tribemsg_id of -1.
	    	m_listPlaceNearbyAdapter.stopAudioPlay();
	        Intent intent = new Intent();
	        Bundle bundle = new Bundle();
	        PlaceInfoItemBean pushItem = m_currentPlaceNearbyItem;
	        bundle.putInt("place_id", pushItem.m_placeinfo_place_id);
	        bundle.putString("place_name", pushItem.m_placeinfo_place_name);
	        bundle.putInt("tribemsg_id", -1);
	        intent.putExtras(bundle);
	        intent.setClass(this, NoticeListPlaceChatActivity.class);
	        startActivity(intent);
    	}
	}
          
    private void OnClickDeletePlaceNearby() {
		if(m_currentPlaceNearbyItem != null) {
			PlaceInfoItemBean pushItem = m_currentPlaceNearbyItem;
			// The delete uses the database row id m_id, not the place id; the update broadcast
			// that follows redraws the list.
			HandTuiTuiMidlet.m_noticeDatabase.placeinfo_delete(pushItem.m_id);
        	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
    	}
	}
    
	/**
	 * Loads page one, scrolls to the top, and fetches from the server when that page is empty or
	 * the nearby bit is not yet set in m_nAutoGetContentType.
	 */
	private void OnClickPlaceNearbyPageFirst() {
    	m_dataSourcePlaceNearby.headPage();
		m_pushPlaceNearbyList = (List<PlaceInfoItemBean>) m_dataSourcePlaceNearby.getCurrentList();
		m_listPlaceNearbyAdapter.initList(m_pushPlaceNearbyList);
		m_listPlaceNearbyAdapter.notifyDataSetChanged();
		m_listView.setSelection(0);
		int type = 0;
		if(m_pushPlaceNearbyList.size() <= 0) {
			GetPlaceNearbyFromServer("");
		} else {
			// fetch from the server once if this content type was not loaded yet
			type = m_nAutoGetContentType & m_nShowContentType;
			if(type != m_nShowContentType) { 
				GetPlaceNearbyFromServer("");
			}
		}
		ShowPlaceNearbyPageInfo();
	}
	
	private void OnClickPlaceNearbyPageNext() {
		// Without a next page the list is unchanged and only the page info is redrawn;
		// OnClickPlaceNearbyPagePrev works the same way.
		if (m_dataSourcePlaceNearby.hasNextPage()) {
			m_dataSourcePlaceNearby.nextPage();
			m_pushPlaceNearbyList = (List<PlaceInfoItemBean>) m_dataSourcePlaceNearby.getCurrentList();
			m_listPlaceNearbyAdapter.initList(m_pushPlaceNearbyList);
			m_listPlaceNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPlaceNearbyPageInfo();
	}
	
	private void OnClickPlaceNearbyPagePrev() {
		if (m_dataSourcePlaceNearby.hasPrevPage()) {
			m_dataSourcePlaceNearby.prevPage();
			m_pushPlaceNearbyList = (List<PlaceInfoItemBean>) m_dataSourcePlaceNearby.getCurrentList();
			m_listPlaceNearbyAdapter.initList(m_pushPlaceNearbyList);
			m_listPlaceNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPlaceNearbyPageInfo();
	}
	
	/**
	 * Re-reads the current page without scrolling back to the top.
	 */
	private void OnClickPlaceNearbyPageRefresh(){
		m_pushPlaceNearbyList = (List<PlaceInfoItemBean>) m_dataSourcePlaceNearby.getCurrentList();
		m_listPlaceNearbyAdapter.initList(m_pushPlaceNearbyList);
		m_listPlaceNearbyAdapter.notifyDataSetChanged();
		ShowPlaceNearbyPageInfo();
	}
	
	private void ShowPlaceNearbyPageInfo() {
        try {
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			// With several pages the count is appended, for example "(2/5)" on the second of five
			// pages.
			if (m_dataSourcePlaceNearby.hasMultiPage()) {
				int nCur = m_dataSourcePlaceNearby.getCurrentPage();
				int nTotal = m_dataSourcePlaceNearby.getPageNum();
				strTitle += "(" + nCur + "/" + nTotal + ")";
			}
			m_headerTextView.setText(strTitle);
			// A single page hides the whole footer; with several pages, next and previous show
			// only where a move is possible, and the first-page button stays visible.
			if(!m_dataSourcePlaceNearby.hasMultiPage()){
				m_footerViewPageBar.setVisibility(View.GONE);
			}else{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourcePlaceNearby.hasNextPage()) {
					m_btnPageNext.setVisibility(View.VISIBLE);
				} else {
					m_btnPageNext.setVisibility(View.GONE);
				}
				if (m_dataSourcePlaceNearby.hasPrevPage()) {
					m_btnPagePrev.setVisibility(View.VISIBLE);
				} else {
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	private void GetPlaceNearbyFromServer(String strKey) {
        try {
            // The spinner stays visible until the 4119 handler hides it.
            if(m_headerProgressView != null) {
            	m_headerProgressView.setVisibility(View.VISIBLE);
            }
        	String postUrl = ConstantDef.SERVICE_TUITUI_GET_PLACENEARBY_URL;
            // The user id, search key and device id are URL-encoded, while the coordinates are
            // appended as they are; an empty key asks for plain nearby results.
            postUrl += "&amp;myid="+ URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
            postUrl += "&amp;lon="+ HandTuiTuiMidlet.m_userPreference.m_cur_longitude;
            postUrl += "&amp;lat="+ HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
            postUrl += "&amp;searchkey="+ URLEncoder.encode(strKey);
            postUrl += "&amp;devid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.GetIMEI()); 
            HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);
            // The GETPLACENEARBY tag and type 4 are exactly what responseReceived checks to route
            // the reply.
            RequestJob job = new RequestJob(reqInit, this, "GETPLACENEARBY", 4);
            RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
}
