/*
 * Shows a list screen with two tabs, tribe messages and nearby tribes, that share one ListView, a
 * header holding a title and a spinner, and a footer page bar. Each tab has its own PageDao pager,
 * bean list and adapter. The static m_nShowContentType decides which tab the page buttons, row
 * taps and broadcast receiver act on. Nearby tribes are requested from the server through
 * RequestManager; responseReceived parses the reply with parserTribeNearby, which writes the rows
 * to the local database, and then posts a message to m_myHandler, which reports the result on the
 * UI thread. freeResource unregisters the receiver and releases both lists, on destroy and when
 * the host switches away from the tribe tab.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoPushTribe;
import app.galvatix.dao.PageDaoTribeNearby;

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
import java.util.Locale;
import java.util.Vector;

public class NoticeListPushTribeActivity extends ListActivity implements ResponseProcessor{
    /**
     * Set in onCreate and cleared in onDestroy; the handler uses it as the context for its error
     * dialog.
     */
    public static NoticeListPushTribeActivity m_pThis = null;
    
    public final static int CONTENT_TYPE_TRIBE_MESSAGE 					= 0x0001;
    public final static int CONTENT_TYPE_TRIBE_NEARBY	 				= 0x0002;
    /**
     * Static, so the last tab chosen is kept for later instances of this activity, and onCreate
     * opens on that tab. It starts on nearby tribes.
     */
    public static int m_nShowContentType = CONTENT_TYPE_TRIBE_NEARBY;
    /**
     * Bit set of content types already fetched from the server. The 4117 handler ORs
     * CONTENT_TYPE_TRIBE_NEARBY in on success, and OnClickTribeNearbyPageFirst tests it. Nothing
     * in this class clears it.
     */
    public static int m_nAutoGetContentType = 0;
    
	//for list
	private ListView m_listView = null;
	private NoticeListPushTribeAdapter m_listAdapter = null;
	/**
	 * Replaced by the pager's current list on every page move or refresh; m_curPosition indexes
	 * into it.
	 */
	private List<TribeMsgItemBean> m_pushList = null; 				//列表数据源
	/**
	 * Created with a page size of 20 the first time the message tab is shown, and set to null by
	 * freeResource so the next show builds it again.
	 */
	PageDao                      m_dataSourcePage = null;			//分页
	
	//for tribelist
	private NoticeListTribeNearbyAdapter m_listTribeNearbyAdapter = null;
	/**
	 * Same role as m_pushList, for the nearby tab.
	 */
	private List<TribeInfoItemBean> m_pushTribeNearbyList = null; 	//广播列表数据源
	/**
	 * Created with a page size of 30 the first time the nearby tab is shown, and nulled by
	 * freeResource.
	 */
	PageDao                      m_dataSourceTribeNearby = null;	//广播分页
	
	/**
	 * Index of the tapped row in the current tab's list, with the header row already subtracted;
	 * -1 means no row. It is reset on every tab switch, because an index from one list is
	 * meaningless in the other.
	 */
	private int m_curPosition = -1;
    private ProgressDialog m_proDialog = null;
    /**
     * Only the back key clears this here; while it is true the back-up event is consumed.
     */
    public boolean m_isPopup = false;
    
    private Button m_btnShowTribeMessage = null; //标签切换:群消息
    private Button m_btnShowTribeNearby = null;//标签切换:附近部落
	/**
	 * At most one menu is open at a time. Every path that closes it also sets it to null, so
	 * OpenPopupMenu reads null as "no menu open".
	 */
	AlertDialog m_popMenu = null;
	int m_menuType = 0;
	public final static int MENU_TYPE_ALL        		   = 1; 
	public final static int MENU_TYPE_NO_RELAY   		   = 2; 
	public final static int MENU_TYPE_TRIBE_NEARBY   	   = 3; 
	/**
	 * The items are captured when the row is tapped, and the action handlers read these fields
	 * rather than m_curPosition, so each action works on the row that was tapped.
	 */
	TribeMsgItemBean m_currentItem = null;
	TribeInfoItemBean m_currentTribeNearbyItem = null;
    
    TextView m_headerTextView = null;	
    ProgressBar m_headerProgressView = null;
    
    //@page for pagebar
    LinearLayout	m_footerViewPageBar = null;
    Button			m_btnPageFirst = null;
    Button			m_btnPagePrev = null;
    Button			m_btnPageNext = null;
    
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; Android rejects it once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay(); 
		// Writes the screen size into shared static fields on ConstantDef. Screens 320 pixels high
		// or smaller also get the fullscreen flag.
		ConstantDef.SCREENWIDTH  = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		if (ConstantDef.SCREENHEIGHT <= 320)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);                
        
        setContentView(R.layout.tribeinfo_pushtribe_listview);
    	// Set before the tab is loaded, because the handler and its dialogs depend on it.
    	m_pThis = this;
    	m_isPopup = false;
    	
    	// This is the only place in this class where the receiver is registered, and freeResource
    	// removes it again.
    	RegistBroadcastListener();
    	
		//bind list
		m_listView = (ListView)this.findViewById(android.R.id.list);
		
		//标签切换:群消息
		m_btnShowTribeMessage = (Button) this.findViewById(R.id.bt_group_left);
		m_btnShowTribeMessage.setOnClickListener(m_btnShowTribeMessageClick);
		//标签切换:附近部落
		m_btnShowTribeNearby = (Button) this.findViewById(R.id.bt_group_right);
		m_btnShowTribeNearby.setOnClickListener(m_btnShowTribeNearbyClick);
		//部落主页
		findViewById(R.id.bt_group_middle).setOnClickListener(m_btnShowTribeHomeClick);
		
	    //HeaderView
        LayoutInflater inflater = getLayoutInflater(); 
        LinearLayout headerView = (LinearLayout)inflater.inflate(
        		R.layout.listview_header_loading_info, null);
        // The header and footer are added before any adapter is set, since older ListView versions
        // refuse header or footer views after setAdapter.
        m_listView.addHeaderView(headerView);
        
        m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);
        m_headerProgressView = (ProgressBar)headerView.findViewById(R.id.headerProgressView);
        
		//FooterView
        m_footerViewPageBar = (LinearLayout)inflater.inflate(
        		R.layout.listview_footer_page_bar, null);
        m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
        m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
        m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
        // The three page buttons call shared listeners, and each listener checks the current tab
        // before deciding which pager to move.
        m_btnPageFirst.setOnClickListener(m_clickPageFirstListener); 
        m_btnPagePrev.setOnClickListener(m_clickPagePrevListener); 
        m_btnPageNext.setOnClickListener(m_clickPageNextListener); 
        m_listView.addFooterView(m_footerViewPageBar);
    
        
        
        // Each branch creates its pager if needed, binds a fresh adapter and loads the first page.
        if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
        	OnClickShowTribeNearby(); 	//默认显示部落
        } else{
        	OnClickShowTab(); 			//默认显示群消息
        }

        
        
        
        
        m_listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				//标题列表,列表第一行是有用的(position=0),但是headView的Position也等于0
				//因此需要减去列表上方的其它View数量
				m_curPosition = arg2 - 1;
				// A tap on a nearby row opens that tribe's chat directly. A tap on a message row
				// opens the action menu.
				if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
					OpenPopupMenuTribeNearby(); //执行菜单动作
				}else{
					OpenPopupMenu(); //执行菜单动作
				}
			}
		});
    }
    
    protected void onPause()
    {
    	super.onPause();
    	
		// The menu is closed on pause so that no dialog window outlives the activity.
		if (m_popMenu != null){
			m_popMenu.dismiss();
			m_popMenu = null;
		}
    	
    	// Reads the host's tab-changed flag and clears it. Resources are freed only when the host
    	// has moved to a tab other than the tribe tab, so a pause inside the tribe tab keeps the
    	// lists.
    	if (HandTuiTuiMidlet.m_isTabChanged){
        	HandTuiTuiMidlet.m_isTabChanged = false;
        	
        	//进行资源的释放
        	if (HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_TRIBE){
        		freeResource();
        	}
    	}
    }
    
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	m_pThis = null;
    	
    	freeResource();
    }
    
    /**
     * Can run twice, from onPause and again from onDestroy. The try block swallows the
     * IllegalArgumentException that unregisterReceiver throws when the receiver is no longer
     * registered. Nulling the pagers makes the next OnClickShowTab or OnClickShowTribeNearby
     * create and initialise them again.
     */
    public void freeResource(){
    	try{
    		unregisterReceiver(m_boradcastReceiver);
    	}catch (Exception ex){
    	}

    	if (m_listAdapter != null){
        	// The message adapter's image loader thread is stopped and its caches cleared,
        	// together with the avatar cache; the nearby adapter only has its avatar cache
        	// cleared.
        	m_listAdapter.m_avatarLoader.clearCache();
        	m_listAdapter.m_imageLoader.stopThread();
        	m_listAdapter.m_imageLoader.clearCache();
        	m_listAdapter.clear();
    	}
		if (m_dataSourcePage != null){	
			m_dataSourcePage = null;
		}
    	
    	if (m_listTribeNearbyAdapter != null){
    		m_listTribeNearbyAdapter.m_avatarLoader.clearCache();
    		m_listTribeNearbyAdapter.clear();
    	}
		if (m_dataSourceTribeNearby != null){	
			m_dataSourceTribeNearby = null;
		}
    	
		if (m_popMenu != null){
			m_popMenu.dismiss();
			m_popMenu = null;
		}
    }
    
    /**
     * 响应屏蔽KEYCODE后的按键处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
    	// Back is consumed on the down event so that the activity's default back handling does not
    	// start; onKeyUp below decides what back does.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
    	
    	return super.onKeyDown(keyCode, msg);
    }
    
    /**
     * 响应屏蔽KEYCODE后的按键处理
     */
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {    	
    	// On back-up this closes an open menu, or else clears m_isPopup, and returns true only
    	// when one of those happened. Otherwise it returns false, which leaves the activity in
    	// place.
    	boolean bProc = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
			if (m_popMenu != null){
				m_popMenu.dismiss();
				m_popMenu = null;
				bProc = true;
			}else if (m_isPopup == true){
				m_isPopup = false;
				bProc = true;
			}
			return bProc;
    	}

    	return super.onKeyUp(keyCode, msg);
    }
    
    
    /**
     * 异步更新界面数据
     */
    public Handler m_myHandler = new Handler(){
    	// The handler is created with the activity, so it runs on the main thread. Results posted
    	// from responseReceived are applied to views and dialogs here.
    	@Override
    	public void handleMessage(Message msg)
    	{
    		try{
    			switch(msg.what){
	    			// Relay result: on success the tapped message is marked as relayed both in the
	    			// database and on the in-memory bean, so the row shows the new state without a
	    			// reload.
	    			case 4101:
	    				//隐藏进度条
	    				if (m_headerProgressView != null)
	    					m_headerProgressView.setVisibility(View.GONE);
	    				if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
							//保存该转发状态
			    			if (m_curPosition >= 0 && m_pushList != null){
			    				TribeMsgItemBean pushItem = m_pushList.get(m_curPosition);
			    				if (pushItem != null){
			    					HandTuiTuiMidlet.m_noticeDatabase.tribemsg_updateRelayStatus(pushItem.m_id, 
			    							TribeMsgItemBean.RELAY_STATUS_RELAY);
			    					//直接修改列表中的标签为已转发
			    					pushItem.m_is_relay = TribeMsgItemBean.RELAY_STATUS_RELAY;
			    				}
			    			}
			    			DisplayToast(ConstantDef.STRING_USER_RELAY_OK);
	    				}else{
	    					//发表不成功
	    					if (msg.obj != null){
		    					// The error text comes in msg.obj. Both dialog buttons only close
		    					// the dialog.
		    					String strMsg = (String) msg.obj;
		    					new AlertDialog.Builder(m_pThis).setTitle(
		    							ConstantDef.STRING_DIALOG_TITLE_TIPS)
		    							.setMessage(strMsg)
		    							.setPositiveButton(
		    								ConstantDef.STRING_BUTTON_OK,
		    								new DialogInterface.OnClickListener() {
		    									public void onClick(DialogInterface dialog, int whichButton) {
		    									}
		    								}
		    							).setNegativeButton(
		    								ConstantDef.STRING_BUTTON_CANCEL,
		    								new DialogInterface.OnClickListener() {
		    									public void onClick(DialogInterface dialog, int whichButton) {
		    									}
		    								}
		    							).show();
	    					}
	    				}
	    				break;
	    				
	    			// Posted by responseReceived after a nearby-tribes fetch. Recording success in
	    			// m_nAutoGetContentType stops OnClickTribeNearbyPageFirst from fetching again
	    			// while the local list is not empty.
	    			case 4117:
	    				//隐藏进度条
	    				if (m_headerProgressView != null)
	    					m_headerProgressView.setVisibility(View.GONE);
	    				if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
			    			m_nAutoGetContentType |= CONTENT_TYPE_TRIBE_NEARBY;
			    			DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);
	    				}else{
			    			DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
	    				}
	    				break;

    				default:
    					break;
    			}
    			// Any exception from a case is only printed, so one bad message cannot crash the
    			// UI thread.
    			super.handleMessage(msg);
    		}catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    };
    
    
    /**
     * 逻辑处理－具体功能实现
     */
    public void BindDataListAdapter(){
    	//fetch
    	m_pushList = new ArrayList<TribeMsgItemBean>();
    	
    	//bind adapter
    	m_listAdapter = new NoticeListPushTribeAdapter(
    			NoticeListPushTribeActivity.this, m_pushList);//新建列表适配器,用于绑定数据至界面
    	// Setting a new adapter on every tab switch makes the ListView drop the other tab's rows.
    	// The list starts empty; OnClickPageFirst fills it through initList.
    	setListAdapter(m_listAdapter);
    }
    /**
     * Mirrors BindDataListAdapter for the nearby tab, with its own empty list and adapter.
     */
    public void BindTribeNearbyAdapter(){
    	//fetch
    	m_pushTribeNearbyList = new ArrayList<TribeInfoItemBean>();
    	
    	//bind adapter
    	m_listTribeNearbyAdapter = new NoticeListTribeNearbyAdapter(
    			NoticeListPushTribeActivity.this, m_pushTribeNearbyList);//新建列表适配器,用于绑定数据至界面
    	setListAdapter(m_listTribeNearbyAdapter);
    }
    
    
    /**
     * 触发点击后的动作
     */
    public void OnClickShowTab(){
    	// The adapter has to be bound before OnClickPageFirst runs, because that method calls
    	// m_listAdapter.initList. The pager is kept and reused until freeResource nulls it.
    	if (m_dataSourcePage == null){
		    m_dataSourcePage = new PageDaoPushTribe(20); //部落群消息(不指定群)
		    m_dataSourcePage.initList(0, ""); 
    	}
    	m_btnShowTribeMessage.setSelected(true);//群消息
    	m_btnShowTribeNearby.setSelected(false); //附近部落
		BindDataListAdapter();		//bind to data
		OnClickPageFirst();
    }
    /**
     * Same order as OnClickShowTab: create the pager if missing, highlight the tab, bind the
     * adapter, then load page one. Page one may also start a server fetch.
     */
    public void OnClickShowTribeNearby(){
    	if (m_dataSourceTribeNearby == null){
    		m_dataSourceTribeNearby = new PageDaoTribeNearby(30);
    		m_dataSourceTribeNearby.initList(0, ""); 
    	}
    	m_btnShowTribeMessage.setSelected(false); //群消息
    	m_btnShowTribeNearby.setSelected(true); //附近部落
    	BindTribeNearbyAdapter();		//bind to data
    	OnClickTribeNearbyPageFirst();
    }
    
	/**
	 * 显示提示信息
	 * @param str
	 */
	public void DisplayToast(String str){
		// Uses the short toast duration.
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
    /**
     * 附近部落
     * @param channelNode
     * @return
     */
    public boolean parserTribeNearby(XML channelNode){
    	// Returns false for a null node, for zero item elements, or when an exception escapes;
    	// rows stored before the exception stay in the database. It returns true once the items
    	// have been walked, even if none of them was stored. A missing child tag leaves that field
    	// at the bean's default.
    	boolean bOK = false;
    	if (channelNode == null) return bOK;
    	try{
    		// Example: three item elements, one of them with tribeid 0 or missing, give nRealNum
    		// 2. Two rows are written, and the trim and update signal then run.
    		Vector xmlitems = channelNode.findByName("item");
    		int nItemSize = xmlitems.size();
    		Tools.log("nItemSize="+nItemSize);
    		if (nItemSize > 0){
    			int nRealNum = 0;
    			for (int j = 0; j < nItemSize; j++) {
    				XML item = (XML) xmlitems.elementAt(j);
    				TribeInfoItemBean onerow = new TribeInfoItemBean();//新建记录
    				
    				XML node = null;
    				//部落ID
    				node = item.find1stByName("tribeid");
    				// Numeric tags go through CommonFunc.getIntValue; text tags are trimmed and
    				// kept as strings, including lon and lat.
    				if (node != null)
    					onerow.m_tribeinfo_tribe_id = CommonFunc.getIntValue(node.getText()
    							.trim());//取节点下的文本数据
    				//部落名称
    				node = item.find1stByName("tribename");
    				if (node != null)
    					onerow.m_tribeinfo_tribe_name = node.getText().trim();
    				//部落介绍
    				node = item.find1stByName("tribeintro");
    				if (node != null)
    					onerow.m_tribeinfo_tribe_intro = node.getText().trim();
    				//群主
    				node = item.find1stByName("chiefid");
    				if (node != null)
    					onerow.m_tribeinfo_member_chiefid = CommonFunc.getIntValue(node.getText()
    							.trim());
    				//群主昵称
    				node = item.find1stByName("chiefname");
    				if (node != null)
    					onerow.m_tribeinfo_member_chiefname = node.getText().trim();
    				//管理模式
    				node = item.find1stByName("jointype");
    				if (node != null)
    					onerow.m_tribeinfo_jointype = CommonFunc.getIntValue(node.getText()
    							.trim());
    				//部落内容类型
    				node = item.find1stByName("contenttype");
    				if (node != null)
    					onerow.m_tribeinfo_contenttype = CommonFunc.getIntValue(node.getText()
    							.trim());
    				//经度
    				node = item.find1stByName("lon");
    				if (node != null)
    					onerow.m_tribeinfo_lon = node.getText().trim();
    				//纬度
    				node = item.find1stByName("lat");
    				if (node != null)
    					onerow.m_tribeinfo_lat = node.getText().trim();
    				
    				//update-time
    				node = item.find1stByName("update");
    				// A missing or unparsable update time falls back to the current time; the last
    				// tag feeds m_create the same way.
    				if (node != null){
    					try{
    						onerow.m_update = CommonFunc.getDateTimeFromString(node.getText());
    					}catch(Exception e){
    						onerow.m_update = CommonFunc.getDateTimeNow();
    					}
    				}else
						onerow.m_update = CommonFunc.getDateTimeNow();
    				//create-time
    				node = item.find1stByName("last");
    				if (node != null){
    					try{
    						onerow.m_create = CommonFunc.getDateTimeFromString(node.getText());
    					}catch(Exception e){
    						onerow.m_create = CommonFunc.getDateTimeNow();
    					}
    				}else
						onerow.m_create = CommonFunc.getDateTimeNow();
					
					//存储一条记录
					if (onerow.m_tribeinfo_tribe_id > 0){
						// Only rows with a positive tribe id are stored and counted.
						nRealNum++;
						//存入本地数据库
						TribeInfoItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(onerow.m_tribeinfo_tribe_id);
						// Upsert keyed on tribe id: an existing row is updated in place, and a new
						// row is inserted. The type field is set only on the insert path.
						if (tuiyouItem != null){
							//更新
							HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_update(onerow.m_tribeinfo_tribe_id, onerow);
						}else{
				            //增加
				            onerow.m_tribeinfo_type = 2;    //0-部落列表，1-我加入的部落，2-附近部落/推荐
							int nNewRowID = (int)HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_create(onerow);
						}
					}
				}
				
				//清理过期
				if (nRealNum > 0){
					//删除超出最大数量的老分组
					HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_deleteOldTribeinfo(HandTuiTuiMidlet.m_userPreference.m_max_tribenearby_num);
					
					//更新列表
					HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
				}
				
				// After any stored row, the table is cut to the user's maximum count and
				// sendcastForMsgUpdate(0, 2) is called before this point.
				bOK = true;
    		}
    	}catch(Exception ex){
    	}
    	
    	return bOK;
    }
  
	/**
	 * 处理系统返回的HTTP响应
	 */
	public boolean responseReceived(HttpConnector conn, Object obj) {
		// Returns false only when conn or its current job is null; every other path returns true.
		// Only jobs of type 4 tagged "GETTRIBENEARBY" are handled, which are the jobs
		// GetTribeNearbyFromServer creates, and a null tag returns true at once.
		boolean bOK = false;		
		if (conn == null){
			return bOK;
		}
		try{
			RequestJob job = conn.getCurrentJob();	
			if(job == null) {
				return bOK;
			}
			if (job.type == 4) {
				String requestDesc = (String)obj;
				if (requestDesc == null)
					return true;
				// The status stays at fail until a tribeinfo node is found. A found node counts as
				// success even when parserTribeNearby returns false, for example because it holds
				// no items.
				String strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
				int nRetCode = 0;  
				
				//分业务解析XML
				if (requestDesc.compareTo("GETTRIBENEARBY") == 0){
					//获取附近部落列表
					strMsg = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
					try{
						if (conn.getResponseData() != null){
							if (conn.getResponseData().length > 0){
								String strData = new String(conn.getResponseData());
		        				//解析xml中的参数
								XML rootelement = KXMLparser.parser(conn.getResponseData());
								// Parse errors, including a null root, are caught below and leave
								// the failure status in place.
								XML channelNode = rootelement.find1stByName("tribeinfo");	
								if (channelNode != null){
					        		parserTribeNearby(channelNode);
				        			strMsg = ConstantDef.STRING_USER_GET_CONTENT_OK;
					        		nRetCode = ConstantDef.SERVERCODE_ALL_OK;
				        		}
						}}
					}catch(Exception e){
					}
					
					//发送消息
					if (m_myHandler != null){
			            // The handler reads arg1 for this message; strMsg rides along in obj.
			            Message message = new Message();
			            message.what = 4117;
			            message.obj = strMsg;
			            message.arg1 = nRetCode;
			            m_myHandler.sendMessage(message);
					}
				}
			}
		}catch(Exception e){
		}
		bOK = true;
		return bOK;
	}
    
	//REGION广播
	//注册广播 
	public void RegistBroadcastListener(){
		// Listens for a list-update action and a phone-state-change action.
		IntentFilter filter = new IntentFilter();   
		filter.addAction("app.galvatix.update_listview");   
		filter.addAction("app.galvatix.phone_statechange");	
		registerReceiver(m_boradcastReceiver, filter); 
	}
	
	//处理广播事件
 	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){
		// Every branch acts on the tab currently shown.
		public void onReceive(Context context, Intent intent){
			try{
				String action = intent.getAction();
				if("app.galvatix.update_listview".equals(action)){
					//完全刷新标签页
					int nPushMsgID = intent.getIntExtra("pushmsgid", -1);
					// update_type 2 first makes the pager reload from the database through
					// updateNotify and then re-reads the current page; any other value only
					// re-reads the page the pager already holds.
					int update_type = intent.getIntExtra("update_type", -1);
					if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
						if (update_type == 2){ //del
							//删除操作，这里直接从数据库刷入
							if( m_dataSourceTribeNearby != null) m_dataSourceTribeNearby.updateNotify();
						}
						//只更新显示列表
						OnClickTribeNearbyPageRefresh();
					}else{	
						if (update_type == 2){ //del
							//删除操作，这里直接从数据库刷入
							if( m_dataSourcePage != null) m_dataSourcePage.updateNotify();
						}
						//只更新显示列表
						OnClickPageRefresh();
					}
				}else if("app.galvatix.phone_statechange".equals(action)){
					//退到后台，停止播放
					if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
						// On a phone state change, audio is stopped through the shown tab's
						// adapter, but only while MediaOperator reports that playback is on.
						if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
							//停止音频播放
							if (m_listTribeNearbyAdapter != null)
								m_listTribeNearbyAdapter.stopAudioPlay();
						}
					}else{
						//退到后台，停止播放
						if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
							//停止音频播放
							if (m_listAdapter != null)
								m_listAdapter.stopAudioPlay();
						}
					}//END if  
				}
			}catch(Exception  e) {
				e.printStackTrace();
			}
		}	
	};// END notice
	//ENDREGION广播
	
	
	//处理点击动作
	View.OnClickListener m_btnShowTribeMessageClick = new View.OnClickListener() {
		public void onClick(View v) {
			// A click on the tab already shown does nothing, so its page position is kept.
			if (m_nShowContentType != CONTENT_TYPE_TRIBE_MESSAGE){
				m_curPosition = -1;
				m_nShowContentType = CONTENT_TYPE_TRIBE_MESSAGE; //群内容
				OnClickShowTab();
			}
		}
	};	
	View.OnClickListener m_btnShowTribeNearbyClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (m_nShowContentType != CONTENT_TYPE_TRIBE_NEARBY){
				m_curPosition = -1;
				m_nShowContentType = CONTENT_TYPE_TRIBE_NEARBY;//部落
				OnClickShowTribeNearby();
			}
		}
	};		
	View.OnClickListener m_btnShowTribeHomeClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Without a login only a toast is shown. Otherwise the home URL, with the locale and
			// session id appended, opens in WebViewActivity under the key "url".
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN){
				DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				String strUrl = ConstantDef.SERVICE_ROMOTE_TRIBE_HOME_URL;	
				Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
				//LANG
				strUrl += "&amp;LANG="+lang.toString();
				//PHPSESSID
				strUrl += "&amp;PHPSESSID="+HandTuiTuiMidlet.m_userPreference.getSessionID();
				bundle.putString("url", strUrl);
				intent.putExtras(bundle);
				intent.setClass(NoticeListPushTribeActivity.this, WebViewActivity.class);
				startActivity(intent);
			}
		}
	};	
	
	
	/**
	 * Tapping a row while a menu is open only closes that menu. The title is the sender's nick
	 * plus "-" and the body when the body is not empty, so nick "A" with an empty body gives "A".
	 * Menu positions 0 to 3 map in order to enter, reply, delete and save as friend, which must
	 * match the order of the array resource.
	 */
	private void OpenPopupMenu(){
    	m_currentItem = null;
		if (m_popMenu != null){
			m_popMenu.dismiss();
			m_popMenu = null;
			return;
		}
		
		//获取详细数据
    	if (m_curPosition >= 0){
    		if (m_pushList != null && m_curPosition < m_pushList.size()){
	    		TribeMsgItemBean tempItem = m_pushList.get(m_curPosition);
	    		if (tempItem != null){
	    			m_currentItem = tempItem;
    				String strTitle = tempItem.m_member_from_nick;
    				if (!tempItem.m_body.equals("")) strTitle = strTitle + "-" + tempItem.m_body;
    				
					m_menuType = MENU_TYPE_ALL;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(strTitle);
                    builder.setItems(R.array.pushtribe_popup_menu_all, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                        	switch(item){
                        		case 0:	//Enter
                        			OnClickEnter(); 
                        			break;
                        		case 1:	//Reply
                        			OnClickReply(); 
                        			break;
                        		case 2:	//Delete
                        			OnClickDelete(); 
                        			break;
                        		case 3:	//Save As Friends
                        			OnClickTuiyouSaveAsFriend(); 
                        			break;
                        	}
                            // The menu is closed and nulled after every choice, so the next tap
                            // opens a fresh one.
                            m_popMenu.dismiss();
                            m_popMenu = null;
                        }
                    });
                    m_popMenu = builder.create();
                    
                    // Cancelling with back or an outside tap also nulls the field, which keeps the
                    // toggle test in line with what is on screen.
                    m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    	public void onCancel(DialogInterface dialog) {
                            m_popMenu.dismiss();
                            m_popMenu = null;
                        }
                    });
                    m_popMenu.show();
	    		}
    		}
    	}
	}
	
	/**
	 * Coordinates are inserted as the stored strings, latitude first. When the preference reports
	 * that the map app is present, the intent names that app's activity explicitly; otherwise a
	 * web map URL is viewed. Failures, such as no activity to handle the intent, are only printed.
	 */
	public void openLocationMap(TribeInfoItemBean tempItem)
	{
		if (tempItem == null) return;
		try
		{
			//Device support Googlemap?
			boolean bGoogleMap = HandTuiTuiMidlet.m_userPreference.checkGoogleMap();
			if (bGoogleMap == true){
				//google mobile map
				String strUrl = String.format("geo:0,0?q=%s,%s&hl=zh&z=15", tempItem.m_tribeinfo_lat, tempItem.m_tribeinfo_lon);			
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(strUrl)
						);
				i.addFlags(0);
				i.setClassName("com.google.android.apps.maps", 
						"com.google.android.maps.MapsActivity");
			    startActivity(i);
			}else{
				//google web map
				String strUrl = String.format("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=%s,%s", 
						tempItem.m_tribeinfo_lat, tempItem.m_tribeinfo_lon);
				Intent i = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(strUrl)
				);
			    startActivity(i);
			}
		}
		catch (Exception ex)
		{			
			ex.printStackTrace();
		}
	}//END openLocationMap
	
	/**
	 * Shows no menu. After the same toggle and bounds checks as OpenPopupMenu it records the
	 * tapped item and opens that tribe's chat at once.
	 */
	private void OpenPopupMenuTribeNearby(){
		m_currentTribeNearbyItem = null;
		if (m_popMenu != null){
			m_popMenu.dismiss();
			m_popMenu = null;
			return;
		}

		//获取详细数据
		if (m_curPosition >= 0){
			if (m_pushTribeNearbyList != null && m_curPosition < m_pushTribeNearbyList.size()){
				TribeInfoItemBean tempItem = m_pushTribeNearbyList.get(m_curPosition);
				if (tempItem != null){
					m_currentTribeNearbyItem = tempItem;
					String strTitle = tempItem.m_tribeinfo_tribe_name;
					if (!tempItem.m_tribeinfo_tribe_intro.equals("")) strTitle = strTitle + "-" + tempItem.m_tribeinfo_tribe_intro;
					
					OnClickEnterTribeNearby();
					
				}
			}
		}
	}
	 
	
	/**
	 * Opens the tribe chat with tribemsg_id -1. Reply below passes the message's own id instead.
	 * Audio is stopped first, and the chat opens only for a logged-in user.
	 */
	private void OnClickEnter(){
		TribeMsgItemBean pushItem = m_currentItem;
		if (pushItem != null){
			//停止音频播放 注意：此处不能直接用Adapter的资源.被点击过来的Adapter不是Item所在的Adapter）
			m_listAdapter.stopAudioPlay();
			
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN){
				DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				bundle.putInt("tribe_id", pushItem.m_tribe_id);
				bundle.putString("tribe_name", pushItem.m_tribe_name); 
				bundle.putInt("tribemsg_id", -1); 
				intent.putExtras(bundle);
				intent.setClass(NoticeListPushTribeActivity.this, NoticeListTribeChatActivity.class);
				startActivity(intent);
			}
		}
		
	}
	/**
	 * Same as OnClickEnter, but it passes this message's id as tribemsg_id.
	 */
	private void OnClickReply(){
		TribeMsgItemBean pushItem = m_currentItem;
		if (pushItem != null){
			//停止音频播放 注意：此处不能直接用Adapter的资源.被点击过来的Adapter不是Item所在的Adapter）
			m_listAdapter.stopAudioPlay();
			
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN){
				DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			}else{
				Intent intent = new Intent();
				Bundle bundle = new Bundle(); 
				bundle.putInt("tribe_id", pushItem.m_tribe_id);
				bundle.putString("tribe_name", pushItem.m_tribe_name); 
				bundle.putInt("tribemsg_id", pushItem.m_id); 
				intent.putExtras(bundle);
				intent.setClass(NoticeListPushTribeActivity.this, NoticeListTribeChatActivity.class);
				startActivity(intent);
			}
		}
		
	}
	/**
	 * A non-empty main id deletes every message sharing it; otherwise only this message's id is
	 * deleted. The list is then refreshed through the same sendcastForMsgUpdate(0, 2) call that
	 * parserTribeNearby uses.
	 */
	private void OnClickDelete(){
		TribeMsgItemBean pushItem = m_currentItem;
		if (pushItem != null){
			//从数据库中删除
			if (pushItem.m_id_main != null && pushItem.m_id_main.length()>0){
				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByMainID(pushItem.m_id_main);
			}else{
				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByID(pushItem.m_id); 
			}
			
			//更新列表
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	/**
	 * A sender not yet stored is inserted with is_friend 0. An existing record keeps is_friend 1
	 * only if it already had 1, and any other value is written back as 0; its time, m_abs and icon
	 * are updated. The success toast is shown on both paths.
	 */
	private void OnClickTuiyouSaveAsFriend(){
		TribeMsgItemBean pushItem = m_currentItem;
		if (pushItem != null){
			//从数据库中更新
			long dateNow = CommonFunc.getDateTimeNow();
			TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(pushItem.m_member_from);
			if (tuiyouItem == null){
				//增加
				TuiyouItemBean item = new TuiyouItemBean();
				item.m_member_id = pushItem.m_member_from;
				item.m_member_nick = pushItem.m_member_from_nick;
				item.m_member_icon = pushItem.m_member_from_icon;
				item.m_is_add = pushItem.m_abs;
				item.m_is_friend = 0;             	    //not friend
				item.m_update = dateNow;
				item.m_create = dateNow;
				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(item);
			}else{
				//更新已有记录
				int is_friend = 0;
				if (tuiyouItem.m_is_friend == 1)
					is_friend = 1;
				tuiyouItem.m_update = dateNow;
				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(pushItem.m_member_from, 
						tuiyouItem.m_update, pushItem.m_abs, is_friend, pushItem.m_member_from_icon);
			}
			//提示添加成功
			DisplayToast(ConstantDef.STRING_USER_ADDFRIEND_OK_TIPS);
		}
	}
	/**
	 * No login check is made here, unlike OnClickEnter. The nearby adapter's audio is stopped
	 * before the chat opens with tribemsg_id -1.
	 */
	private void OnClickEnterTribeNearby(){
		TribeInfoItemBean pushItem = m_currentTribeNearbyItem;
		if (pushItem != null){
			//停止音频播放 注意：此处不能直接用Adapter的资源.被点击过来的Adapter不是Item所在的Adapter）
			m_listTribeNearbyAdapter.stopAudioPlay();
			Intent intent = new Intent();
			Bundle bundle = new Bundle(); 
			bundle.putInt("tribe_id", pushItem.m_tribeinfo_tribe_id);
			bundle.putString("tribe_name", pushItem.m_tribeinfo_tribe_name); 
			bundle.putInt("tribemsg_id", -1); 
			intent.putExtras(bundle);
			intent.setClass(NoticeListPushTribeActivity.this, NoticeListTribeChatActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Deletes by the row id m_id, not by the tribe id.
	 */
	private void OnClickDeleteTribeNearby(){
		TribeInfoItemBean pushItem = m_currentTribeNearbyItem;
		if (pushItem != null){
			//从数据库中删除
			HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_delete(pushItem.m_id); 
			
			//更新列表
			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		}
	}
	
	
    //监听器-翻页操作
	//监听器-第一页
	private View.OnClickListener m_clickPageFirstListener =
		new View.OnClickListener() {
		// Each page listener sends the click to the pager of the tab currently shown.
		public void onClick(View view) {
			if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
				OnClickTribeNearbyPageFirst();
			}else{
				OnClickPageFirst();
			}
		}
    };
	//监听器-前一页
    private View.OnClickListener m_clickPagePrevListener = 
		new View.OnClickListener() {
		public void onClick(View view) {
			if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
				OnClickTribeNearbyPagePrev();
			}else{
				OnClickPagePrev();
			}
		}
    };
 	//监听器-后一页
    private View.OnClickListener m_clickPageNextListener = 
		new View.OnClickListener() {
		public void onClick(View view) {
			if (m_nShowContentType == CONTENT_TYPE_TRIBE_NEARBY){
				OnClickTribeNearbyPageNext();
			}else{
				OnClickPageNext();
			}
		}
    };
	/**
	 * 响应翻页-第一页
	 */
	private void OnClickPageFirst(){
		// Needs m_dataSourcePage and m_listAdapter, which OnClickShowTab creates. It rewinds to
		// page one, hands that page's list to the adapter and scrolls to the top.
		m_dataSourcePage.headPage();
	    m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
	    m_listAdapter.initList(m_pushList);
	    m_listAdapter.notifyDataSetChanged();
	    m_listView.setSelection(0);
	    //显示翻页信息
	    ShowPageInfo();
	}
	/**
	 * 响应翻页-后一页
	 */
	private void OnClickPageNext(){
		// At the last page the list is left as it is and only the page info is redrawn.
		if (m_dataSourcePage.hasNextPage()){
			m_dataSourcePage.nextPage();
		    m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
		    m_listAdapter.initList(m_pushList);
		    m_listAdapter.notifyDataSetChanged();
		    m_listView.setSelection(0);
		}
		ShowPageInfo();
	}
	/**
	 * 响应翻页-前一页
	 */
	private void OnClickPagePrev(){
		if (m_dataSourcePage.hasPrevPage()){
			m_dataSourcePage.prevPage();
			m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
			m_listAdapter.initList(m_pushList);
			m_listAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowPageInfo();
	}
	
	/**
	 * 更新列表
	 */
	private void OnClickPageRefresh(){
	    // Re-reads the current page without moving and without resetting the scroll position.
	    m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
	    m_listAdapter.initList(m_pushList);
	    m_listAdapter.notifyDataSetChanged();

		//显示翻页信息
	    ShowPageInfo();
	}
	
	/**
	 * 显示翻页信息
	 */
	private void ShowPageInfo(){
		// The title gets "(current/total)" only when there is more than one page, for example
		// "(2/5)" on page 2 of 5. A single page hides the whole footer; otherwise next and prev
		// are shown only when a page exists in that direction, and first stays visible.
		try{
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			
			if(m_dataSourcePage.hasMultiPage()){
		        int nCur = m_dataSourcePage.getCurrentPage();
		        int nTotal = m_dataSourcePage.getPageNum();
		        strTitle += "("+nCur+"/"+nTotal+")";
			}
			m_headerTextView.setText(strTitle);
			
			//显示页操作
			if (!m_dataSourcePage.hasMultiPage()){
				m_footerViewPageBar.setVisibility(View.GONE);
			}else{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourcePage.hasNextPage()){
					m_btnPageNext.setVisibility(View.VISIBLE);
				}else{
					m_btnPageNext.setVisibility(View.GONE);
				}
				if (m_dataSourcePage.hasPrevPage()){
					m_btnPagePrev.setVisibility(View.VISIBLE);
				}else{
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int m_loadingImgTribeNum = 0;
	/**
	 * 响应翻页-第一页
	 */
	private void OnClickTribeNearbyPageFirst(){
		// Shows the local first page right away, then fetches from the server when that page is
		// empty or when no nearby fetch has succeeded yet. The fetch runs in the background, and
		// its rows reach the screen through the database and a later refresh.
		m_dataSourceTribeNearby.headPage();
	    m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
	    m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
	    m_listTribeNearbyAdapter.notifyDataSetChanged();
	    //截断底部的footerbar,回到头部,这样headerbar就可以被看到了
	    m_listView.setSelection(0);
	    //从服务器获取新数据
	    if (m_pushTribeNearbyList.size() <= 0)
	    	GetTribeNearbyFromServer();
	    else{
	    	// Example: with m_nAutoGetContentType 0, 0 & 2 gives 0, which is not 2, so the fetch
	    	// runs. After a successful fetch, 2 & 2 gives 2 and a non-empty page is shown without
	    	// fetching.
	    	int type = m_nAutoGetContentType & m_nShowContentType;
	    	if (type != m_nShowContentType){
		    	GetTribeNearbyFromServer();
	    	}
	    }
	    
	    //显示翻页信息
	    ShowTribeNearbyPageInfo();
	}
	/**
	 * 响应翻页-后一页
	 */
	private void OnClickTribeNearbyPageNext(){
		// Unlike page one, moving forward or back never starts a server fetch.
		if (m_dataSourceTribeNearby.hasNextPage()){
			m_dataSourceTribeNearby.nextPage();
		    m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
		    m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
		    m_listTribeNearbyAdapter.notifyDataSetChanged();
		    m_listView.setSelection(0);
		}
		ShowTribeNearbyPageInfo();
	}
	/**
	 * 响应翻页-前一页
	 */
	private void OnClickTribeNearbyPagePrev(){
		if (m_dataSourceTribeNearby.hasPrevPage()){
			m_dataSourceTribeNearby.prevPage();
			m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
			m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
			m_listTribeNearbyAdapter.notifyDataSetChanged();
			m_listView.setSelection(0);
		}
		ShowTribeNearbyPageInfo();
	}
	
	/**
	 * 更新列表
	 */
	private void OnClickTribeNearbyPageRefresh(){
		// Re-reads the nearby pager's current page, as OnClickPageRefresh does for messages.
		m_pushTribeNearbyList = (List<TribeInfoItemBean>)m_dataSourceTribeNearby.getCurrentList();
	    m_listTribeNearbyAdapter.initList(m_pushTribeNearbyList);
	    m_listTribeNearbyAdapter.notifyDataSetChanged();

		//显示翻页信息
		ShowTribeNearbyPageInfo();
	}
	
	/**
	 * 显示翻页信息
	 */
	private void ShowTribeNearbyPageInfo(){
		// Same title and footer rules as ShowPageInfo, applied to the nearby pager.
		try{
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
			
			if(m_dataSourceTribeNearby.hasMultiPage() == true){
		        int nCur = m_dataSourceTribeNearby.getCurrentPage();
		        int nTotal = m_dataSourceTribeNearby.getPageNum();
		        strTitle += "("+nCur+"/"+nTotal+")";
			}
			m_headerTextView.setText(strTitle);
			
			//显示页操作
			if (!m_dataSourceTribeNearby.hasMultiPage()){
				m_footerViewPageBar.setVisibility(View.GONE);
			}else{
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourceTribeNearby.hasNextPage()){
					m_btnPageNext.setVisibility(View.VISIBLE);
				}else{
					m_btnPageNext.setVisibility(View.GONE);
				}
				if (m_dataSourceTribeNearby.hasPrevPage()){
					m_btnPagePrev.setVisibility(View.VISIBLE);
				}else{
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	//REGION获取附近部落
	private void GetTribeNearbyFromServer(){
		// The spinner shown here is hidden by the 4117 handler. The user id is URL-encoded, while
		// longitude and latitude are appended as stored. The job carries this activity as its
		// ResponseProcessor, with the tag "GETTRIBENEARBY" and type 4, which is exactly what
		// responseReceived checks for.
		try{
			//显示进度条转圈
			if (m_headerProgressView != null)
				m_headerProgressView.setVisibility(View.VISIBLE);
			
			String postUrl;
			postUrl = ConstantDef.SERVICE_TUITUI_GET_TRIBENEARBY_URL;
			//myid
			postUrl += "&amp;myid="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
			//lon
			postUrl += "&amp;lon="+HandTuiTuiMidlet.m_userPreference.m_cur_longitude; 
			//lat
			postUrl += "&amp;lat="+HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
			HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);

			RequestJob job = new RequestJob(reqInit, this, "GETTRIBENEARBY",
					4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	//ENDREGION获取附近部落
}
