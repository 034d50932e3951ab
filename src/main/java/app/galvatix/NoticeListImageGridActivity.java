/*
 * Shows image posts in a paged grid with three tabs (hot, latest, nearby), each with its own list,
 * grid adapter and page data source. Switching tabs builds a URL for that tab, binds a fresh
 * adapter, frees the other tabs' loaders and sources, and loads the first page from the local
 * source. When that page is empty, or the tab's bit is not yet set in m_nAutoGetContentType, a GET
 * job goes to RequestManager. responseReceived parses the JSON reply into database rows and
 * reports back through m_myHandler. A list-update broadcast then reloads the current page. The tab
 * codes 1, 2 and 4 are bit flags and are kept in static fields.
 */
package app.galvatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoImageHot;
import app.galvatix.dao.PageDaoImageNearby;
import app.galvatix.dao.PageDaoImageTimeline;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements ResponseProcessor so that RequestManager can hand the finished GET job back through
 * responseReceived.
 */
public class NoticeListImageGridActivity extends Activity implements
		ResponseProcessor {

	DefaultHttpClient m_httpClient = null;
	//大图图片展示
	GridView m_grid;
	//最热
	private NoticeListImageHotAdapter m_listImageHotAdapter = null;
	/**
	 * Replaced on every page load by the data source's current list, so it always holds the rows
	 * of the visible page that item click, the context menu and delete index into.
	 */
	private List<PushItemBean> m_pushImageHotList = null;
	/**
	 * Stays null until the hot tab is first shown, and is nulled again by freeImageHotResource, so
	 * each return to the tab builds a new source that starts on its first page.
	 */
	PageDao m_dataSourceImageHot = null;
	//最新
	private NoticeListImageTimelineAdapter m_listImageTimelineAdapter = null;
	private List<PushItemBean> m_pushImageTimelineList = null;
	PageDao m_dataSourceImageTimeline = null;
	//附近
	private NoticeListImageNearbyAdapter m_listImageNearbyAdapter = null;
	private List<PushItemBean> m_pushImageNearbyList = null;
	PageDao m_dataSourceImageNearby = null;
	//以下为当前使用信息
	static public int m_nShowContentType = 1; // 内容展示显示分类:1-最热，2-最新，4-附近
	/**
	 * OR of every display_type value parsed from server replies; for example 1 after a hot fetch,
	 * then 3 after a latest fetch. A tab whose bit is missing refetches when its first page loads.
	 */
	static public int m_nAutoGetContentType = 0; //记录自动获取服务器数据的tab内容
	/**
	 * Written by the OnClickShow methods and read by FetchContentFromServer, so it always holds
	 * the URL of the tab shown last.
	 */
	private String m_sourceUrl;     //当前请求网址
	/**
	 * Index into the visible tab's list; it is set by a click or long click and reset to -1 on a
	 * tab switch. The context menu and delete read it, and they skip delete while it is negative.
	 */
	private int m_curPosition = -1; //当前选择图片
	//其他变量
	private ProgressDialog m_proDialog = null;
	/**
	 * True while a fetch or the gallery picker is open; the back key then only clears it instead
	 * of finishing the activity.
	 */
	public boolean m_isPopup = false;
	public ScrollView m_contentView = null;
	private Button m_btnImageRefresh = null;
	private Button m_btnImageGallery = null;
	private Button m_btnImageTake = null;
	private Button m_btnShowImageHot = null;
	private Button m_btnShowImageTimeline = null;
	private Button m_btnShowImageNearby = null;
	//分页相关控件
	TextView m_headerTextView = null;
	LinearLayout m_footerViewPageBar = null;
	Button m_btnPageFirst = null;
	Button m_btnPagePrev = null;
	Button m_btnPageNext = null;
	//返回数据统计
	public int m_nDisplayType = 0;
	/**
	 * Number of items that were new (stored, or new to this tab) during one parse.
	 * parseContent_Json resets it to 0 once it has acted on it.
	 */
	public int m_nRealRecvSize = 0;
	// 消息池
	public Handler m_myHandler = new Handler() {
		// Handles only codes 4105 and 4116, both in the same way: close any progress dialog, clear
		// m_isPopup, and toast success only when arg1 equals SERVERCODE_ALL_OK.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 4105: {
					if (m_proDialog != null) {
						m_proDialog.dismiss();
						m_proDialog = null;
						m_isPopup = false;
					}
					// 显示相关信息
					if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
						DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);	
					}else{
						DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);	
					}
				}
					break;
					
				case 4116:{
					if (m_proDialog != null) {
						m_proDialog.dismiss();
						m_proDialog = null;
						m_isPopup = false;
					}
					// 显示相关信息
					if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
						DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);	
					}else{
						DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);	
					}
				}
					break;	
					
				}// end switch
				// Reached after either case or any other code; an exception here is only printed.
				super.handleMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} // end handleMessage
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_pushshow_imagegrid);
		//注册接收广播
		RegistBroadcastListener();
		m_contentView = (ScrollView) findViewById(R.id.content_scrollview);
		m_btnImageRefresh = (Button) findViewById(R.id.bt_photo_refresh);
		m_btnImageGallery = (Button) findViewById(R.id.bt_photo_gallery);
		m_btnImageTake = (Button) findViewById(R.id.bt_photo_take);
		m_btnImageRefresh.setOnClickListener(m_btnImageRefreshClick);
		m_btnImageGallery.setOnClickListener(m_btnImageGalleryClick);
		m_btnImageTake.setOnClickListener(m_btnImageTakeClick);
		m_grid = (GridView) findViewById(R.id.gridview);
		m_btnShowImageHot = (Button) findViewById(R.id.bt_group_left);
		m_btnShowImageHot.setOnClickListener(m_btnShowImageHotClick);
		m_btnShowImageTimeline = (Button) findViewById(R.id.bt_group_middle);
		m_btnShowImageTimeline.setOnClickListener(m_btnShowImageTimelineClick);
		m_btnShowImageNearby = (Button) findViewById(R.id.bt_group_right);
		m_btnShowImageNearby.setOnClickListener(m_btnShowImageNearbyClick);
		//photo浏览分页条信息
		m_headerTextView = (TextView) findViewById(R.id.headerTextView);
		m_footerViewPageBar = (LinearLayout)findViewById(R.id.listview_footer_page_bar);
		m_btnPageFirst = (Button)findViewById(R.id.page_firstBtn);
		m_btnPagePrev = (Button)findViewById(R.id.page_prevBtn);
		m_btnPageNext = (Button)findViewById(R.id.page_nextBtn);
		m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
		m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
		m_btnPageNext.setOnClickListener(m_clickPageNextListener);
		
		// Values other than 2 and 4, including the initial 1, open the hot tab; this also creates
		// the data source, adapter and first fetch for that tab.
		if (m_nShowContentType == 2) { //最新
			OnClickShowImageTimeline();
		} else if (m_nShowContentType == 4) { //附近
			OnClickShowImageNearby();
		} else {  //最热
			OnClickShowImageHot();
		}

		// Runs after the long-click listener has stored m_curPosition, so the menu title describes
		// the pressed item; any failure, such as no valid position, just leaves the menu as built
		// so far.
		m_grid.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1,ContextMenu.ContextMenuInfo arg2){
				try{
					String strTitle = ConstantDef.STRING_TIPS_POPUP_MENU_OPTION;
					boolean bSelf = false;
					PushItemBean item = null;
					//获取name
					if (m_nShowContentType == 2) {
						if(m_pushImageTimelineList!=null){
							item = m_pushImageTimelineList.get(m_curPosition);
							if (item!=null){
								strTitle = item.m_member_from_nick;
								if(!item.m_body.equals("")){
									strTitle = strTitle +"-"+item.m_body;
								}
							}
							// Compares the sender id with the logged-in member id to mark the
							// user's own post.
							if(item!=null && item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
								bSelf = true;
							}
						}
					} else if(m_nShowContentType == 4){
						if(m_pushImageNearbyList!=null){
							item = m_pushImageNearbyList.get(m_curPosition);
							if (item!=null){
								strTitle = item.m_member_from_nick;
								if(!item.m_body.equals("")){
									strTitle = strTitle +"-"+item.m_body;
								}
							}
							if(item!=null && item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
								bSelf = true;
							}
						}
					}else{
						if(m_pushImageHotList!=null){
							item = m_pushImageHotList.get(m_curPosition);
							if (item!=null){
								strTitle = item.m_member_from_nick;
								if(!item.m_body.equals("")){
									strTitle = strTitle +"-"+item.m_body;
								}
							}
							if(item!=null && item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
								bSelf = true;
							}
						}
					}
						
					menu.setHeaderTitle(strTitle);
					//自己发的才有删除
					if(bSelf){
						menu.add(0, ITEM_ID_DELETE, 0, ConstantDef.STRING_POPUP_MENU_DELETE);
						menu.add(0, ITEM_ID_CANCEL, 1, ConstantDef.STRING_POPUP_MENU_CANCEL);
					}else{
						menu.add(0, ITEM_ID_DELETE, 1, ConstantDef.STRING_POPUP_MENU_DELETE);
						menu.add(0, ITEM_ID_CANCEL, 2, ConstantDef.STRING_POPUP_MENU_CANCEL);
					}
				}catch(Exception e){}
			}
		});

		//注意选择Item和长按Item事件要分开根据不同的tab取不同的数据
		m_grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returns false so that the long press is not consumed and the grid goes on to
				// open the context menu.
				m_curPosition = (int) arg2;
				return false;
			}
		});

		m_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// Same steps for each tab, each against its own list: store the position, join
				// every id on the page, and open the detail screen at that index.
				if (m_nShowContentType == 2) {
					m_curPosition = (int) position;
					if (m_curPosition >= 0 && m_pushImageTimelineList != null) {
						PushItemBean tempItem = m_pushImageTimelineList.get(m_curPosition);
						if (tempItem != null) {
							int nCurIndex = m_curPosition;
							// Ids are joined with "||"; a page with ids 11, 12 and 15 gives
							// "11||12||15", and clicking the second cell passes curindex 1.
							String strIdList = "";
							for (int i = 0; i < m_pushImageTimelineList.size(); i++) {
								PushItemBean temp = m_pushImageTimelineList.get(i);
								if (strIdList.equals("")) {
									strIdList = String.valueOf(temp.m_id);
								} else {
									strIdList = strIdList + "||"+ String.valueOf(temp.m_id);
								}
							}

							// 跳转页面
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("idlist", strIdList);
							// The tab code tells the detail screen which of the three sources the
							// ids came from.
							bundle.putInt("imagefrom", m_nShowContentType);						
							bundle.putInt("curindex", nCurIndex);
							intent.putExtras(bundle);
							intent.setClass(NoticeListImageGridActivity.this,NoticeListImageDetailActivity.class);
							startActivity(intent);
						}
					}
				} else if (m_nShowContentType == 4) {
					m_curPosition = (int) position;
					if (m_curPosition >= 0 && m_pushImageNearbyList != null) {
						PushItemBean tempItem = m_pushImageNearbyList.get(m_curPosition);
						if (tempItem != null) {
							int nCurIndex = m_curPosition;
							String strIdList = "";
							for (int i = 0; i < m_pushImageNearbyList.size(); i++) {
								PushItemBean temp = m_pushImageNearbyList.get(i);
								if (strIdList.equals("")) {
									strIdList = String.valueOf(temp.m_id);
								} else {
									strIdList = strIdList + "||"+ String.valueOf(temp.m_id);
								}
							}

							// 跳转页面
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("idlist", strIdList);
							bundle.putInt("imagefrom", m_nShowContentType);						
							bundle.putInt("curindex", nCurIndex);
							intent.putExtras(bundle);
							intent.setClass(NoticeListImageGridActivity.this,NoticeListImageDetailActivity.class);
							startActivity(intent);
						}
					}
				} else {
					m_curPosition = (int) position;
					if (m_curPosition >= 0 && m_pushImageHotList != null) {
						PushItemBean tempItem = m_pushImageHotList.get(m_curPosition);
						if (tempItem != null) {
							int nCurIndex = m_curPosition;
							String strIdList = "";
							for (int i = 0; i < m_pushImageHotList.size(); i++) {
								PushItemBean temp = m_pushImageHotList.get(i);
								if (strIdList.equals("")) {
									strIdList = String.valueOf(temp.m_id);
								} else {
									strIdList = strIdList + "||"+ String.valueOf(temp.m_id);
								}
							}

							// 跳转页面
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("idlist", strIdList);
							bundle.putInt("imagefrom", m_nShowContentType);						
							bundle.putInt("curindex", nCurIndex);
							intent.putExtras(bundle);
							intent.setClass(NoticeListImageGridActivity.this,NoticeListImageDetailActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		
		// Set up last in onCreate; page fetches in this class are queued through RequestManager.
		m_httpClient = new DefaultHttpClient();
		m_httpClient.getParams().setParameter("http.useragent", "TwiTwiClient");
	}

	//从服务器获取新内容
	private void FetchContentFromServer(boolean processbar) {
			// Set before the dialog is shown and even when no dialog is wanted, so the back key is
			// held until the handler clears it.
			m_isPopup = true;
			// 显示等待信息
			if (processbar) {
				// Indeterminate and cancelable; the handler dismisses it when the reply arrives.
				m_proDialog = ProgressDialog.show(this,ConstantDef.STRING_USER_GET_CONTENT,ConstantDef.STRING_USER_GETTING_CONTENT_TIPS, true,true);
			}

			// Location is appended after the tab URL on every fetch, so nearby results follow the
			// latest stored position. For example, a tab URL ending "...myid=7&amp;sessionid=x"
			// gets "&amp;lon=..&amp;lat=.." added.
			String strGetUrl = m_sourceUrl;
			strGetUrl += "&amp;lon=" + String.valueOf(HandTuiTuiMidlet.m_userPreference.m_cur_longitude);
			strGetUrl += "&amp;lat=" + String.valueOf(HandTuiTuiMidlet.m_userPreference.m_cur_latitude);
			HttpRequest reqInit = new HttpRequest(strGetUrl, "GET", null, null); 
			// Type 4 and the tag "GETIMAGECONTENT" are what responseReceived checks before it
			// parses the reply.
			RequestJob job = new RequestJob(reqInit, this, "GETIMAGECONTENT", 4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Frees resources only when the tab host reports a tab change away from TAB_ID_SHOW; the
		// flag is reset so one change is acted on once.
		if (HandTuiTuiMidlet.m_isTabChanged) {
			HandTuiTuiMidlet.m_isTabChanged = false;
			if (HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_SHOW) {
				freeResource();
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Also calls freeResource, so the unregister step can run a second time after onPause
		// already ran it.
		freeResource();
	}

	public void freeResource() {
		try{
			// Unregistering comes first; if it throws, as unregisterReceiver does for a receiver
			// no longer registered, the catch skips the remaining steps.
			unregisterReceiver(m_boradcastReceiver);
			freeImageHotResource();
			freeImageTimelineResource();
			freeImageNearbyResource();
			// Detaching the adapter stops the grid from calling the adapters whose loaders were
			// just stopped.
			m_grid.setAdapter(null);
		} catch (Exception ex) {}
	}

	public void freeImageHotResource(){
		//最热
		if (m_listImageHotAdapter != null) {
			// Stops the background image loader and drops cached images; the adapter object itself
			// is kept.
			m_listImageHotAdapter.m_imageLoader.stopThread();
			m_listImageHotAdapter.m_imageLoader.clearCache();
		}
		if (m_dataSourceImageHot != null) {
			// Nulling the source makes the next OnClickShowImageHot build a new one from its first
			// page.
			m_dataSourceImageHot = null;
		}
	}

	public void freeImageTimelineResource(){
		//最新
		if (m_listImageTimelineAdapter != null) {
			m_listImageTimelineAdapter.m_imageLoader.stopThread();
			m_listImageTimelineAdapter.m_imageLoader.clearCache();
		}
		if (m_dataSourceImageTimeline != null) {
			m_dataSourceImageTimeline = null;
		}
	}

	public void freeImageNearbyResource(){
		//附近
		if (m_listImageNearbyAdapter != null) {
			m_listImageNearbyAdapter.m_imageLoader.stopThread();
			m_listImageNearbyAdapter.m_imageLoader.clearCache();
		}
		if (m_dataSourceImageNearby != null) {
			m_dataSourceImageNearby = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		// Consumes the back key on press so that the system's own handling does not run; onKeyUp
		// decides what back does.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			return super.onKeyDown(keyCode, msg);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first release while a fetch or the picker is marked open only clears the flag; a
			// later release finishes the activity.
			if (m_isPopup) {
				m_isPopup = false;
			} else {
				finish();
			}
			break;
		default:
			return super.onKeyUp(keyCode, msg);
		}
		return result;
	}

	/**
	 * Menu item ids used when the context menu is built and when a choice is handled.
	 */
	public static final int ITEM_ID_DELETE = 302;
	public static final int ITEM_ID_CANCEL = 303;

	public boolean onContextItemSelected(MenuItem item) {
		boolean bDispatch = false;
		switch (item.getItemId()) {
			// Removes the item at m_curPosition from the visible list, redraws the grid, then
			// deletes its database rows by id.
			case ITEM_ID_DELETE: {
				if (m_nShowContentType == 4) {
					if (m_curPosition >= 0&& m_pushImageNearbyList != null) {
						PushItemBean pushItem = m_pushImageNearbyList.get(m_curPosition);
						if (pushItem != null) {
							m_pushImageNearbyList.remove(m_curPosition);
							m_listImageNearbyAdapter.notifyDataSetChanged();
							HandTuiTuiMidlet.m_noticeDatabase.mediamsg_deleteAllByID(pushItem.m_id);
							// Only the nearby tab also deletes the rows that share the item's main
							// id.
							HandTuiTuiMidlet.m_noticeDatabase.mediamsg_deleteAllByMainID(pushItem.m_id_main);
						}
					}
				} else if (m_nShowContentType == 2) {
					if (m_curPosition >= 0&& m_pushImageTimelineList != null) {
						PushItemBean pushItem = m_pushImageTimelineList.get(m_curPosition);
						if (pushItem != null) {
							m_pushImageTimelineList.remove(m_curPosition);
							m_listImageTimelineAdapter.notifyDataSetChanged();
							HandTuiTuiMidlet.m_noticeDatabase.mediamsg_deleteAllByID(pushItem.m_id);
						}
					}
				} else {
					if (m_curPosition >= 0 && m_pushImageHotList != null) {
						PushItemBean pushItem = m_pushImageHotList.get(m_curPosition);
						if (pushItem != null) {
							m_pushImageHotList.remove(m_curPosition);
							m_listImageHotAdapter.notifyDataSetChanged();
							HandTuiTuiMidlet.m_noticeDatabase.mediamsg_deleteAllByID(pushItem.m_id);
						}
					}
				}
				// Reported as handled even when no item was removed.
				bDispatch = true;
			}
			break;

			default:
				// Cancel and any other item go to the default handling.
				bDispatch = super.onContextItemSelected(item);
		}
		return bDispatch;
	}

	/**
	 * Clears the image cache of every adapter built so far and redraws each one, so images are
	 * loaded again.
	 */
	public void clearCache(View v) {
		if (m_listImageHotAdapter != null) {
			m_listImageHotAdapter.m_imageLoader.clearCache();
			m_listImageHotAdapter.notifyDataSetChanged();
		}
		if (m_listImageTimelineAdapter != null) {
			m_listImageTimelineAdapter.m_imageLoader.clearCache();
			m_listImageTimelineAdapter.notifyDataSetChanged();
		}
		if (m_listImageNearbyAdapter != null) {
			m_listImageNearbyAdapter.m_imageLoader.clearCache();
			m_listImageNearbyAdapter.notifyDataSetChanged();
		}
	}

	public void BindImageHotAdapter() {
		// Each bind starts with a new empty list and adapter; the page load that follows fills the
		// adapter through initList.
		m_pushImageHotList = new ArrayList<PushItemBean>();
		m_listImageHotAdapter = new NoticeListImageHotAdapter(this,m_pushImageHotList);
		m_grid.setAdapter(m_listImageHotAdapter);
	}

	public void OnClickShowImageHot() {
		String myid = "";
		String mysessionid = "";
		// The id and session parameters are added only when logged in; otherwise the tab URL is
		// the base constant alone.
		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
			myid = "myid=" + HandTuiTuiMidlet.m_userPreference.m_userid;
			mysessionid = "&amp;sessionid="	+ HandTuiTuiMidlet.m_userPreference.m_password_taken;
		}

		String strUrl = ConstantDef.SERVICE_TUITUI_IMAGE_HOT_URL + myid + mysessionid;
		m_sourceUrl = strUrl;

		// Built lazily with 20 and initialized once; a source that survived keeps its state until
		// PageFirst moves it to the head.
		if (m_dataSourceImageHot == null) {
			m_dataSourceImageHot = new PageDaoImageHot(20);
			m_dataSourceImageHot.initList(0, "");
		}
		
		// Marks the hot tab button as selected and colors it, while the other two revert to the
		// normal color.
		m_btnShowImageHot.setSelected(true);
		m_btnShowImageTimeline.setSelected(false);
		m_btnShowImageNearby.setSelected(false);

		ColorStateList colorNotmal = getResources().getColorStateList(R.color.top_tab_text_normal);
		ColorStateList colorSelect = getResources().getColorStateList(R.color.top_tab_text_select);
		m_btnShowImageHot.setTextColor(colorSelect);
		m_btnShowImageTimeline.setTextColor(colorNotmal);
		m_btnShowImageNearby.setTextColor(colorNotmal);

		// The adapter must be bound before OnClickImageHotPageFirst, which calls initList on it;
		// freeing the other tabs afterwards stops their loaders and nulls their sources.
		BindImageHotAdapter();
		freeImageTimelineResource();
		freeImageNearbyResource();
		OnClickImageHotPageFirst();
	}

	public void BindImageTimelineAdapter() {
		m_pushImageTimelineList = new ArrayList<PushItemBean>();
		m_listImageTimelineAdapter = new NoticeListImageTimelineAdapter(this,m_pushImageTimelineList);
		m_grid.setAdapter(m_listImageTimelineAdapter);
	}

	public void OnClickShowImageTimeline() {
		String myid = "";
		String mysessionid = "";
		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
			myid = "myid=" + HandTuiTuiMidlet.m_userPreference.m_userid;
			mysessionid = "&amp;sessionid="+ HandTuiTuiMidlet.m_userPreference.m_password_taken;
		}

		String strUrl = ConstantDef.SERVICE_TUITUI_IMAGE_TIMELINE_URL + myid+ mysessionid;
		m_sourceUrl = strUrl;

		if (m_dataSourceImageTimeline == null) {
			m_dataSourceImageTimeline = new PageDaoImageTimeline(20);
			m_dataSourceImageTimeline.initList(0, "");
		}

		m_btnShowImageHot.setSelected(false);
		m_btnShowImageTimeline.setSelected(true);
		m_btnShowImageNearby.setSelected(false);

		ColorStateList colorNotmal = getResources().getColorStateList(R.color.top_tab_text_normal);
		ColorStateList colorSelect = getResources().getColorStateList(R.color.top_tab_text_select);
		m_btnShowImageHot.setTextColor(colorNotmal);
		m_btnShowImageTimeline.setTextColor(colorSelect);
		m_btnShowImageNearby.setTextColor(colorNotmal);

		BindImageTimelineAdapter();
		freeImageHotResource();
		freeImageNearbyResource();
		OnClickImageTimelinePageFirst();
	}

	public void BindImageNearbyAdapter() {
		m_pushImageNearbyList = new ArrayList<PushItemBean>();
		m_listImageNearbyAdapter = new NoticeListImageNearbyAdapter(this,m_pushImageNearbyList);
		m_grid.setAdapter(m_listImageNearbyAdapter);
	}

	public void OnClickShowImageNearby() {
		String myid = "";
		String mysessionid = "";
		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
			myid = "myid=" + HandTuiTuiMidlet.m_userPreference.m_userid;
			mysessionid = "&amp;sessionid="	+ HandTuiTuiMidlet.m_userPreference.m_password_taken;
		}

		String strUrl = ConstantDef.SERVICE_TUITUI_IMAGE_NEARBY_URL + myid+ mysessionid;
		m_sourceUrl = strUrl;

		if (m_dataSourceImageNearby == null) {
			m_dataSourceImageNearby = new PageDaoImageNearby(20);
			m_dataSourceImageNearby.initList(0, "");
		}

		m_btnShowImageHot.setSelected(false);
		m_btnShowImageTimeline.setSelected(false);
		m_btnShowImageNearby.setSelected(true);

		ColorStateList colorNotmal = getResources().getColorStateList(R.color.top_tab_text_normal);
		ColorStateList colorSelect = getResources().getColorStateList(R.color.top_tab_text_select);
		m_btnShowImageHot.setTextColor(colorNotmal);
		m_btnShowImageTimeline.setTextColor(colorNotmal);
		m_btnShowImageNearby.setTextColor(colorSelect);

		BindImageNearbyAdapter();
		freeImageHotResource();
		freeImageTimelineResource();
		OnClickImageNearbyPageFirst();
	}

	public void DisplayToast(String str) {
		Toast.makeText(NoticeListImageGridActivity.this, str, Toast.LENGTH_SHORT)
				.show();
	}

	//ResponseProcessor
	public boolean responseReceived(HttpConnector conn, Object obj) {
		// Returns false only when there is no connection or job; for a type 4 job it returns true
		// after any handling, and for other jobs it also ends with true.
		boolean bHandled = false;
		if (conn == null) {
			return bHandled;
		}
		try {
			RequestJob job = conn.getCurrentJob();
			if (job == null) {
				return bHandled;
			}
			// Only type 4 jobs are handled; FetchContentFromServer queues its jobs with that type.
			if (job.type == 4){
				String requestDesc = (String) obj;
				if (requestDesc != null) {
					String strMsg = "";
					int nRetCode = 0;
					if (requestDesc.compareTo("GETIMAGECONTENT") == 0) {
						strMsg = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
						try {
							// A failed parse or an empty body keeps the failure text and a code of
							// 0, so the handler shows the failure toast.
							if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
								// 解析返回信息
								String temp = new String(conn.getResponseData());
								boolean bRet = parseContent_Json(temp);
								if (bRet) {
									strMsg = ConstantDef.STRING_USER_GET_CONTENT_OK;
									nRetCode = ConstantDef.SERVERCODE_ALL_OK;
								}
							}
						} catch (Exception e) {
						}

						// 使用MessageCue传递信息
						if (m_myHandler != null) {
							Message message = new Message();
							message.what = 4116;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							m_myHandler.sendMessage(message);
						}
					}
				}
				return true;
			}
		} catch (Exception e) {
		}
		bHandled = true;
		return bHandled;
	}

	public void RegistBroadcastListener() {
		IntentFilter filter = new IntentFilter();
		// Both actions are handled in m_boradcastReceiver; freeResource removes the registration.
		filter.addAction("app.galvatix.update_listview");
		filter.addAction("app.galvatix.phone_statechange");
		registerReceiver(m_boradcastReceiver, filter);
	}

	//广播接收监听函数
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// Any update_type other than 3 reloads the visible tab's current page; type 2
				// first calls updateNotify on that tab's source.
				if ("app.galvatix.update_listview".equals(action)) {
					intent.getIntExtra("pushmsgid", -1);
					int btype = intent.getIntExtra("update_type", -1);
					// 需要重新刷新图片列表
					if (btype != 3) {
						if (m_nShowContentType == 2){ //最新
							// The parse step broadcasts with 0 and 2; if that arrives here as type
							// 2, the source is told before the list is read again.
							if (btype == 2 && m_dataSourceImageTimeline != null) {
								m_dataSourceImageTimeline.updateNotify();
							}
							OnClickImageTimelinePageRefresh();
						}else if (m_nShowContentType == 4){ //附近
							if (btype == 2 && m_dataSourceImageNearby != null) {
								m_dataSourceImageNearby.updateNotify();
							}
							OnClickImageNearbyPageRefresh();
						}else{        //最热及其他
							if (btype == 2 && m_dataSourceImageHot != null) {
								m_dataSourceImageHot.updateNotify();
							}
							OnClickImageHotPageRefresh();
						}
					}
				} else if ("app.galvatix.phone_statechange".equals(action)) {

				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	
	View.OnClickListener m_btnImageRefreshClick = new View.OnClickListener() {
		public void onClick(final View v) {
			// Always fetches with a progress dialog, using the URL of the visible tab.
			FetchContentFromServer(true);
		}
	};
	
	View.OnClickListener m_btnImageGalleryClick = new View.OnClickListener() {
		public void onClick(final View v) {
			// Picking a gallery image needs a login; otherwise only a toast is shown.
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN){
				DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			}else{
				m_isPopup = true;
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);//相册,2暂时定义
				// Request code 2 is the one onActivityResult turns into a copied photo file.
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
			}
		}
	};

	View.OnClickListener m_btnImageTakeClick = new View.OnClickListener() {
		public void onClick(final View v) {
			if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN){
				DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
			}else{
				// 跳转页面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Opens the camera screen with tribe 0 and an empty tribe name.
				bundle.putInt("tribeid", 0);
				bundle.putString("tribename", "");
				intent.putExtras(bundle);
				intent.setClass(NoticeListImageGridActivity.this,PhotoTakeActivity.class);
				startActivity(intent);
			}
		}
	};

	View.OnClickListener m_btnShowImageHotClick = new View.OnClickListener() {
		public void onClick(final View v) {
			//状态不一样，才重载数据
			if (m_nShowContentType != 1){ //最热
				m_curPosition = -1;
				m_nShowContentType = 1; //最热
				OnClickShowImageHot();
			}
		}
	};

	View.OnClickListener m_btnShowImageTimelineClick = new View.OnClickListener() {
		public void onClick(final View v) {
			if (m_nShowContentType != 2){ //最新
			    m_curPosition = -1;
				m_nShowContentType = 2; //最新
				OnClickShowImageTimeline();
			}
		}
	};

	View.OnClickListener m_btnShowImageNearbyClick = new View.OnClickListener() {
		public void onClick(final View v) {
			if (m_nShowContentType != 4){ //附近
				m_curPosition = -1;
				m_nShowContentType = 4; //附近
				OnClickShowImageNearby();
			}
		}
	};

	/*--------分页相关控件事件处理---------*/
	private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener() {
		public void onClick(View view) {
			// Each paging button routes to the handler of the visible tab; any code other than 2
			// or 4 counts as hot.
			if (m_nShowContentType == 2){ //最新
				OnClickImageTimelinePageFirst();
			}else if (m_nShowContentType == 4){ //附近
				OnClickImageNearbyPageFirst();
			}else{
				OnClickImageHotPageFirst();
			}
		}
	};
	
	private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (m_nShowContentType == 2){ //最新
				OnClickImageTimelinePagePrev();
			}else if (m_nShowContentType == 4){ //附近
				OnClickImageNearbyPagePrev();
			}else{
				OnClickImageHotPagePrev();
			}
		}
	};
	
	private View.OnClickListener m_clickPageNextListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (m_nShowContentType == 2){ //最新
				OnClickImageTimelinePageNext();
			}else if (m_nShowContentType == 4){ //附近
				OnClickImageNearbyPageNext();
			}else{
				OnClickImageHotPageNext();
			}
		}
	};

	
	private void OnClickImageHotPageFirst(){
		// Moves the source to its first page; the list, adapter, grid height and header are then
		// updated from it.
		m_dataSourceImageHot.headPage();
		m_pushImageHotList = (List<PushItemBean>) m_dataSourceImageHot.getCurrentList();
		m_listImageHotAdapter.initList(m_pushImageHotList);
		m_listImageHotAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); //取控件当前的布局参数
		// Sets the grid height from the item count so that the enclosing ScrollView can show every
		// row.
		linearParams.height = CommonFunc.calGridViewHeight(m_pushImageHotList.size());
		m_grid.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		m_grid.setSelection(0);
		m_contentView.scrollTo(0, 0);
		// Fetches when the page is empty or the tab's bit is unset; for example, with
		// m_nAutoGetContentType 2 and the hot tab (1) shown, 2 & 1 = 0, which differs from 1, so a
		// fetch starts.
		if (m_pushImageHotList.size() <= 0){
			FetchContentFromServer(true);
		}else{
			int type = (m_nAutoGetContentType & m_nShowContentType);
			if (type != m_nShowContentType){
				FetchContentFromServer(true);
			}
		}
		ShowImageHotPageInfo();
	}
	
	private void OnClickImageHotPageNext() {
		if (m_dataSourceImageHot.hasNextPage()) {
			m_dataSourceImageHot.nextPage();
			m_pushImageHotList = (List<PushItemBean>) m_dataSourceImageHot.getCurrentList();
			// Next and previous clear the image cache before showing the new page; the first-page
			// load does not.
			m_listImageHotAdapter.m_imageLoader.clearCache();
			m_listImageHotAdapter.initList(m_pushImageHotList);
			m_listImageHotAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonFunc.calGridViewHeight(m_pushImageHotList.size());
			m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			m_grid.setSelection(0);
			m_contentView.scrollTo(0, 0);
		}
		ShowImageHotPageInfo();
	}

	private void OnClickImageHotPagePrev() {
		if (m_dataSourceImageHot.hasPrevPage()) {
			m_dataSourceImageHot.prevPage();
			m_pushImageHotList = (List<PushItemBean>) m_dataSourceImageHot.getCurrentList();
			m_listImageHotAdapter.m_imageLoader.clearCache();
			m_listImageHotAdapter.initList(m_pushImageHotList);
			m_listImageHotAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonFunc.calGridViewHeight(m_pushImageHotList.size());
			m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			m_grid.setSelection(0);
			m_contentView.scrollTo(0, 0);
		}
		// Scrolls to the top even when there is no previous page.
		m_contentView.scrollTo(0, 0);
		ShowImageHotPageInfo();
	}

	private void OnClickImageHotPageRefresh() {
		// Rereads the current page without changing page, selection or scroll, then updates the
		// header.
		m_pushImageHotList = (List<PushItemBean>) m_dataSourceImageHot.getCurrentList();
		m_listImageHotAdapter.initList(m_pushImageHotList);
		m_listImageHotAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = CommonFunc.calGridViewHeight(m_pushImageHotList.size());
		m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		ShowImageHotPageInfo();
	}

	private void ShowImageHotPageInfo(){
		try {
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_HOT;
			// With several pages the title gets the position appended; page 2 of 5 gives "(2/5)".
			if (m_dataSourceImageHot.hasMultiPage()) {
				int nCur = m_dataSourceImageHot.getCurrentPage();
				int nTotal = m_dataSourceImageHot.getPageNum();
				strTitle += "(" + nCur + "/" + nTotal + ")";
			}
			m_headerTextView.setText(strTitle);
			// A single page hides the whole paging bar; otherwise next and previous are shown only
			// where a move is possible.
			if (!m_dataSourceImageHot.hasMultiPage()) {
				m_footerViewPageBar.setVisibility(View.GONE);
			} else {
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourceImageHot.hasNextPage()) {
					m_btnPageNext.setVisibility(View.VISIBLE);
				} else {
					m_btnPageNext.setVisibility(View.GONE);
				}
				if (m_dataSourceImageHot.hasPrevPage()) {
					m_btnPagePrev.setVisibility(View.VISIBLE);
				} else {
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void OnClickImageTimelinePageFirst() {
		m_dataSourceImageTimeline.headPage();
		m_pushImageTimelineList = (List<PushItemBean>) m_dataSourceImageTimeline.getCurrentList();
		m_listImageTimelineAdapter.initList(m_pushImageTimelineList);
		m_listImageTimelineAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); //取控件当前的布局参数
		linearParams.height = CommonFunc.calGridViewHeight(m_pushImageTimelineList.size());
		m_grid.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		m_grid.setSelection(0);
		m_contentView.scrollTo(0, 0);
		if (m_pushImageTimelineList.size() <= 0){
			FetchContentFromServer(true);
		}else{
			int type = (m_nAutoGetContentType & m_nShowContentType);
			if (type != m_nShowContentType){
				FetchContentFromServer(true);
			}
		}
		ShowImageTimelinePageInfo();
	}
	
	private void OnClickImageTimelinePageNext() {
		if (m_dataSourceImageTimeline.hasNextPage()) {
			m_dataSourceImageTimeline.nextPage();
			m_pushImageTimelineList = (List<PushItemBean>) m_dataSourceImageTimeline.getCurrentList();
			m_listImageTimelineAdapter.m_imageLoader.clearCache();
			m_listImageTimelineAdapter.initList(m_pushImageTimelineList);
			m_listImageTimelineAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonFunc.calGridViewHeight(m_pushImageTimelineList.size());
			m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			m_grid.setSelection(0);
			m_contentView.scrollTo(0, 0);
		}

		ShowImageTimelinePageInfo();
	}

	private void OnClickImageTimelinePagePrev() {
		if (m_dataSourceImageTimeline.hasPrevPage()) {
			m_dataSourceImageTimeline.prevPage();
			m_pushImageTimelineList = (List<PushItemBean>) m_dataSourceImageTimeline.getCurrentList();
			m_listImageTimelineAdapter.m_imageLoader.clearCache();
			m_listImageTimelineAdapter.initList(m_pushImageTimelineList);
			m_listImageTimelineAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonFunc.calGridViewHeight(m_pushImageTimelineList.size());
			m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			m_grid.setSelection(0);
			m_contentView.scrollTo(0, 0);
		}
		ShowImageTimelinePageInfo();
	}

	private void OnClickImageTimelinePageRefresh() {
		m_pushImageTimelineList = (List<PushItemBean>) m_dataSourceImageTimeline.getCurrentList();
		m_listImageTimelineAdapter.initList(m_pushImageTimelineList);
		m_listImageTimelineAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = CommonFunc.calGridViewHeight(m_pushImageTimelineList.size());
		m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		// Unlike the hot refresh, this one also scrolls the content back to the top.
		m_contentView.scrollTo(0, 0);
		ShowImageTimelinePageInfo();
	}

	private void ShowImageTimelinePageInfo(){
		try {
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_TIMELINE;
			if (m_dataSourceImageTimeline.hasMultiPage()) {
				int nCur = m_dataSourceImageTimeline.getCurrentPage();
				int nTotal = m_dataSourceImageTimeline.getPageNum();
				strTitle += "(" + nCur + "/" + nTotal + ")";
			}
			m_headerTextView.setText(strTitle);
			if (!m_dataSourceImageTimeline.hasMultiPage()) {
				m_footerViewPageBar.setVisibility(View.GONE);
			} else {
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourceImageTimeline.hasNextPage()) {
					m_btnPageNext.setVisibility(View.VISIBLE);
				} else {
					m_btnPageNext.setVisibility(View.GONE);
				}
				if (m_dataSourceImageTimeline.hasPrevPage()) {
					m_btnPagePrev.setVisibility(View.VISIBLE);
				} else {
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void OnClickImageNearbyPageFirst() {
		m_dataSourceImageNearby.headPage();
		m_pushImageNearbyList = (List<PushItemBean>) m_dataSourceImageNearby.getCurrentList();
		m_listImageNearbyAdapter.initList(m_pushImageNearbyList);
		m_listImageNearbyAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); //取控件当前的布局参数
		linearParams.height = CommonFunc.calGridViewHeight(m_pushImageNearbyList.size());
		m_grid.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
		m_grid.setSelection(0);
		m_contentView.scrollTo(0, 0);
		if (m_pushImageNearbyList.size() <= 0){
			FetchContentFromServer(true);
		}else{
			int type = (m_nAutoGetContentType & m_nShowContentType);
			if (type != m_nShowContentType){
				FetchContentFromServer(true);
			}
		}
		ShowImageNearbyPageInfo();
	}
	
	private void OnClickImageNearbyPageNext() {
		if (m_dataSourceImageNearby.hasNextPage()) {
			m_dataSourceImageNearby.nextPage();
			m_pushImageNearbyList = (List<PushItemBean>) m_dataSourceImageNearby.getCurrentList();
			m_listImageNearbyAdapter.m_imageLoader.clearCache();
			m_listImageNearbyAdapter.initList(m_pushImageNearbyList);
			m_listImageNearbyAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonFunc.calGridViewHeight(m_pushImageNearbyList.size());
			m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			m_grid.setSelection(0);
			m_contentView.scrollTo(0, 0);
		}
		ShowImageNearbyPageInfo();
	}

	private void OnClickImageNearbyPagePrev() {
		if (m_dataSourceImageNearby.hasPrevPage()) {
			m_dataSourceImageNearby.prevPage();
			m_pushImageNearbyList = (List<PushItemBean>) m_dataSourceImageNearby.getCurrentList();
			m_listImageNearbyAdapter.m_imageLoader.clearCache();
			m_listImageNearbyAdapter.initList(m_pushImageNearbyList);
			m_listImageNearbyAdapter.notifyDataSetChanged();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
			linearParams.height = CommonFunc.calGridViewHeight(m_pushImageNearbyList.size());
			m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
			m_grid.setSelection(0);
			m_contentView.scrollTo(0, 0);
		}
		ShowImageNearbyPageInfo();
	}

	private void OnClickImageNearbyPageRefresh() {
		m_pushImageNearbyList = (List<PushItemBean>) m_dataSourceImageNearby.getCurrentList();
		m_listImageNearbyAdapter.initList(m_pushImageNearbyList);
		m_listImageNearbyAdapter.notifyDataSetChanged();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) m_grid.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = CommonFunc.calGridViewHeight(m_pushImageNearbyList.size());
		m_grid.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件
		m_contentView.scrollTo(0, 0);
		ShowImageNearbyPageInfo();
	}

	private void ShowImageNearbyPageInfo(){
		try {
			String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_NEARBY;
			if (m_dataSourceImageNearby.hasMultiPage()) {
				int nCur = m_dataSourceImageNearby.getCurrentPage();
				int nTotal = m_dataSourceImageNearby.getPageNum();
				strTitle += "(" + nCur + "/" + nTotal + ")";
			}
			m_headerTextView.setText(strTitle);
			if (!m_dataSourceImageNearby.hasMultiPage()) {
				m_footerViewPageBar.setVisibility(View.GONE);
			} else {
				m_footerViewPageBar.setVisibility(View.VISIBLE);
				if (m_dataSourceImageNearby.hasNextPage()) {
					m_btnPageNext.setVisibility(View.VISIBLE);
				} else {
					m_btnPageNext.setVisibility(View.GONE);
				}
				if (m_dataSourceImageNearby.hasPrevPage()) {
					m_btnPagePrev.setVisibility(View.VISIBLE);
				} else {
					m_btnPagePrev.setVisibility(View.GONE);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	//解析API返回的数据，获取所有的新消息item
	public Boolean parseContent_Json(String json) {
		Boolean bRet = false;
		try {
			// A null or empty reply returns false without parsing.
			if (json == null || json.equals("")) {
				return bRet;
			}

			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			String slStatusCode = jsonObject.getString("statuscode"); // 获取错误代码
			// Any status other than the string "200" returns false before any item is stored.
			if (!slStatusCode.equals("200")) { // 代码不正确
				return bRet;
			}

			JSONArray items = jsonObject.getJSONArray("pushmsginfo"); // 获取推送信息
			// Each entry that parserPushMessage_Json reports as new adds to m_nRealRecvSize.
			for (int i = 0; i < items.length(); i++) {
				JSONObject entry = (JSONObject) items.get(i);
				if (parserPushMessage_Json(entry)) {
					m_nRealRecvSize++;
				}
			}

			// Pruning and the update broadcast run only when at least one item was new; zero new
			// items skip both.
			if (m_nRealRecvSize > 0) { // 有数据更新
				m_nRealRecvSize = 0;
				//清除旧的
				if (m_nDisplayType > 0) {
					// Prunes old rows for the last parsed display type, passing 200, and only when
					// that type is positive.
					HandTuiTuiMidlet.m_noticeDatabase.mediamsg_deleteOldMessage(m_nDisplayType, 200);
				}

				//send a broadcast message to activity for ui change
				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
			}
			// True once the status and array parse, even if every item was skipped or failed.
			bRet = true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return bRet;
	}
	
	//解析推送消息
	public boolean parserPushMessage_Json(JSONObject json_data) {
		boolean bRet = false;
		try {
			if (json_data == null) {
				return bRet;
			}

			// Set to 1, so the loop runs once for the single entry passed in.
			int nItemSize = 1;
			String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, nItemSize);
			String strBody = "";
			int nDisplayType = 0;
			for (int j = 0; j < nItemSize; j++) {
				PushItemBean onerow = new PushItemBean();
				// getString throws when a key is missing; the catch then makes the whole entry
				// return false.
				onerow.m_conttype = CommonFunc.getIntValue(json_data.getString("conttype"));
				onerow.m_contid = json_data.getString("contid");
				onerow.m_broadcast_type = CommonFunc.getIntValue(json_data.getString("btype"));
				onerow.m_id_entity = json_data.getString("eid");
				onerow.m_id_main = json_data.getString("mid");
				onerow.m_id_reply = json_data.getString("rid");
				onerow.m_member_to = CommonFunc.getIntValue(json_data.getString("toid"));
				onerow.m_member_to_nick = json_data.getString("toname");
				onerow.m_member_from = CommonFunc.getIntValue(json_data.getString("fromid"));
				onerow.m_member_from_nick = json_data.getString("fromnick");
				onerow.m_member_from_icon = json_data.getString("fromicon");
				onerow.m_abs = CommonFunc.getIntValue(json_data.getString("abs"));
				onerow.m_body = json_data.getString("msgbody");
				json_data.getString("file");
				String strMediaUrl = json_data.getString("mediaurl");
				onerow.m_longitude = json_data.getString("lon");
				onerow.m_latitude = json_data.getString("lat");
				String strDateCreate = json_data.getString("create");
				//新增字段
				onerow.m_display_type = CommonFunc.getIntValue(json_data.getString("display_type"));
				onerow.m_like_count = CommonFunc.getIntValue(json_data.getString("like_count"));
				//更新相关数据
				// 展示列表类型
				if (nDisplayType <= 0) {
					nDisplayType = onerow.m_display_type;
					m_nDisplayType = nDisplayType;
					m_nAutoGetContentType |= nDisplayType;
				}
				//时间有可能为空
				long dateTime;
				// A missing or unparsable create time falls back to the current time, and update
				// and create get the same value.
				if (strDateCreate != null && !strDateCreate.equals("")) {
					try {
						dateTime = CommonFunc.getDateTimeFromString(strDateCreate);
						onerow.m_update = dateTime;
						onerow.m_create = dateTime;
					} catch (Exception e) {
						dateTime = CommonFunc.getDateTimeNow();
						onerow.m_update = dateTime;
						onerow.m_create = dateTime;
					}
				} else {
					dateTime = CommonFunc.getDateTimeNow();
					onerow.m_update = dateTime;
					onerow.m_create = dateTime;
				}

				// 图片地址
				onerow.m_imgfile = strMediaUrl;

				if (strBody.equals("")) {
					if (!onerow.m_body.equals("")) {
						strBody = onerow.m_body;
					} else if (onerow.m_mediafile.endsWith("amr")) {
						strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
					}
				}

				// 检查msgentityid是否已经存在，存在则不保存
				if (onerow.m_id_entity != null && !onerow.m_id_entity.equals("")) {
					PushItemBean itemLocal = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getByEntityID(onerow.m_id_entity);
					if (itemLocal != null) {
						// 已经存在，不用保存
						// 获取数据库中的显示值，并重新更新一下
						onerow.m_display_type |= itemLocal.m_display_type;
						// For example, a stored type 1 and an incoming 2 merge to 3, which is
						// written back and differs from 1, so the item counts as new.
						HandTuiTuiMidlet.m_noticeDatabase.mediamsg_updateDisplayType(itemLocal.m_id, onerow.m_display_type, onerow.m_update);
						// New to this tab: counted, so that the tab reloads its list.
						return onerow.m_display_type != itemLocal.m_display_type;
					}
				}

				// 添加至数据库
				int nID = (int) HandTuiTuiMidlet.m_noticeDatabase.mediamsg_create(onerow);
				if (nID > 0) {
					bRet = true;
				}
			}
		} catch (Exception ex) {
			// Any exception, including a database error, makes the entry count as not received.
			bRet = false;
		}
		return bRet;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled picks are ignored, and only request code 2 is handled.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case 2:{
					Uri srcImageUri = data.getData();
					// Reads the picked image's file path from its _data column, then closes the
					// cursor.
					String[] filePathColumn = { "_data" };
					Cursor cursor = getContentResolver().query(srcImageUri, filePathColumn, null,null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();

					//根据已选图片地址，新生成自定义的文件地址，然后把已有图片复制到新地址下
					String strFilename = HandTuiTuiMidlet.m_userPreference.getPhotoFileName();
					boolean bRet = CommonFunc.copyFile(filePath, strFilename);
					if (bRet) {
						// 跳转页面
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putInt("tribeid", -1);
						bundle.putString("tribename", "");
						bundle.putString("ext", "");
						bundle.putString("size", "");
						bundle.putInt("width", 0);
						bundle.putInt("height", 0);
						bundle.putString("filename", strFilename);
						// Tribe -1, empty size fields and contentfrom 2 tell the preview that the
						// file came from the gallery.
						bundle.putInt("contentfrom", 2);  //相册三方传入
						intent.putExtras(bundle);
						intent.setClass(this,PhotoPreviewActivity.class);
						startActivity(intent);
					}
					break;
				}
				default:
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
