/*
 * Runs a place chat screen: it shows the stored chat messages of one place in a paged list,
 * fetches newer ones from the server, and lets the user write, record or photograph a message to
 * the whole place or as a reply to one member. onCreate reads place_id, place_name and an optional
 * tribemsg_id from the intent, builds a header holding the input controls and a footer page bar
 * around the list, then binds a PageDaoTribeChat source and loads its first page. Server replies
 * come back through responseReceived, where parserTribeMessage stores new messages in
 * HandTuiTuiMidlet.m_noticeDatabase and starts media downloads, while the list reloads when the
 * update_listview broadcast arrives. Recording and preview playback share the static
 * MediaOperator.m_statusRecord state, so each audio action first checks whether the other is
 * running.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoTribeChat;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Vector;

public class NoticeListPlaceChatActivity extends ListActivity implements MediaOperator.IMediaNotify,ResponseProcessor {
	/**
	 * Static handle to the running instance, set in onCreate and set back to null in onDestroy; it
	 * always refers to the instance created last.
	 */
	public static NoticeListPlaceChatActivity m_pThis = null;
	private ListView m_listView = null;
	private NoticeListPlaceChatAdapter m_listAdapter = null;
	/**
	 * Messages of the current page as last read from m_dataSourcePage; ListView positions are one
	 * higher than indexes into this list because of the header view.
	 */
	private List<TribeMsgItemBean> m_pushList = null;
	PageDao m_dataSourcePage = null;
	/**
	 * Index into m_pushList of the row last tapped or long-pressed, computed as the ListView
	 * position minus one; -1 means no row, and it can equal the list size when the page bar footer
	 * is pressed, so every reader bound-checks it.
	 */
	private int m_curPosition = -1;
	private Bundle m_preBundle = null;
	private int m_place_id = 0;
	private String m_place_name = "";
	private PlaceInfoItemBean m_placeInfo = null;
	/**
	 * Message whose sender the next send replies to; null means the message goes to the whole
	 * place. It is set from the intent or by tapping another member's row, and cleared by the
	 * delete icon.
	 */
	private TribeMsgItemBean m_replyTribeMsg = null;
	
	/**
	 * Draft being composed; its m_mediafile holds the recording path, and the bean is replaced
	 * with a fresh one after each send attempt that returns zero or more.
	 */
	private TribeMsgItemBean m_pushContent = null;
	private MediaOperator m_mediaOpt = null; 
	
	/**
	 * True only while the draft is being handed to the upload queue; onDestroy deletes the draft's
	 * media file only when this is false.
	 */
	private boolean m_isSend = false;
	/**
	 * Bit flags; bit value 1 is set after a successful message fetch, and while the value is zero
	 * or less OnClickPageFirst fetches from the server even when the page already has rows.
	 */
	public int m_nAutoGetContentType = 0;
	/**
	 * Set when the body field is touched; the first back key release afterwards only clears it
	 * instead of closing the screen.
	 */
	public boolean m_isPopup = false;

	private TextView m_textviewSayTo = null;
	private ImageView m_imageviewDeleteSayTo = null;
	// 底部数字输入
	private TextView m_numberInput;
	// 消息内容输入编辑
	private EditText m_textBody;
	// 录音按钮
	private LinearLayout m_btnRecord;
	// 播放预听
	private LinearLayout m_btnPlayPreview;
	// 拍照按钮
	private LinearLayout m_btnPhotoTake;
	// 发送按钮
	private LinearLayout m_btnSendReply;
	
	TextView m_headerTextView = null;
    ProgressBar m_headerProgressView = null;
    LinearLayout m_footerViewPageBar = null;
    Button m_btnPageFirst = null;
    Button m_btnPagePrev = null;
    Button m_btnPageNext = null;

    /**
     * Count of media downloads started by parserTribeMessage and not yet answered; each type 7
     * response lowers it, never below zero.
     */
    public int m_loadingImgTribeNum = 0;

    /**
     * Context menu item ids; onContextItemSelected acts on delete and resend, and every other id,
     * cancel included, falls through to the superclass.
     */
    public static final int ITEM_ID_RELAY = 301;
    public static final int ITEM_ID_REPLY = 302;
    public static final int ITEM_ID_DELETE = 303;
    public static final int ITEM_ID_RESEND = 304;
    public static final int ITEM_ID_CANCEL = 305;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Screen size is written into the global ConstantDef fields each time this screen opens;
		// on screens 320 pixels high or less the window also goes full screen.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight(); 

		if(ConstantDef.SCREENHEIGHT <= 320){			
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.placemsg_placechat_listview);
		
		m_pThis = this;
		m_isPopup = false;
		
		RegistBroadcastListener();
		
		// The extras bundle is required: place_id and place_name identify the chat, and a missing
		// tribemsg_id reads as 0, which means no reply target.
		m_preBundle = getIntent().getExtras();
		m_place_id = m_preBundle.getInt("place_id");
		m_place_name = m_preBundle.getString("place_name");
		m_placeInfo = HandTuiTuiMidlet.m_noticeDatabase.placeinfo_getByPlaceinfoID(m_place_id);

		setTitle(m_place_name);
		m_replyTribeMsg = null;
		// A positive id preloads the reply target from the database before the header views that
		// show it are built.
		int reply_tribemsg_id = m_preBundle.getInt("tribemsg_id");
		if(reply_tribemsg_id > 0){
			m_replyTribeMsg = HandTuiTuiMidlet.m_noticeDatabase.tribemsg_get(reply_tribemsg_id);
			if(m_replyTribeMsg.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
				//不能回复自己
				m_replyTribeMsg = null;
			}
		}

		m_listView = (ListView) findViewById(android.R.id.list);

		//add header info listview
        LayoutInflater inflater = getLayoutInflater();
        // The header row carries the title, the progress bar and every input control, so it
        // scrolls with the list and takes ListView position 0.
        LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.listview_header_chat_info, null);
        m_listView.addHeaderView(headerView);

		m_headerTextView = (TextView) headerView.findViewById(R.id.headerTextView);
        m_headerProgressView = (ProgressBar) headerView.findViewById(R.id.headerProgressView);
        
        // The page bar is a footer view, so it sits after the last message row; ShowPageInfo hides
        // it when there is only one page.
        m_footerViewPageBar = (LinearLayout) inflater.inflate(R.layout.listview_footer_page_bar, null);
        m_btnPageFirst = (Button) m_footerViewPageBar.findViewById(R.id.page_firstBtn);
        m_btnPagePrev = (Button) m_footerViewPageBar.findViewById(R.id.page_prevBtn);
        m_btnPageNext = (Button) m_footerViewPageBar.findViewById(R.id.page_nextBtn);

        m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
        m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
        m_btnPageNext.setOnClickListener(m_clickPageNextListener);
        m_listView.addFooterView(m_footerViewPageBar);

        // Creates the data source, binds the adapter and loads page one, which may start a server
        // fetch; it needs m_listView, the header views and the page bar to exist already, so it
        // runs after they are set up.
        OnClickShowTab();

        m_listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
				// Builds the menu for the row chosen by the long-click listener below. The title
				// is the sender nick, plus a dash and the body when the body is not empty: nick N
				// and body B give "N-B". When no message row is selected, the default option title
				// is kept.
				String strTitle = ConstantDef.STRING_TIPS_POPUP_MENU_OPTION;
				boolean bResend = false;
				if(m_pushList != null && m_curPosition >= 0 && m_curPosition < m_pushList.size()){
					// m_curPosition is set by the long-click listener before this menu is built; a
					// long press on the header leaves it at -1, one on the page bar at the list's size.
					TribeMsgItemBean item = m_pushList.get(m_curPosition);
		            if(item != null){
		            	strTitle = item.m_member_from_nick;
		            	if(!item.m_body.equals("")){
		            		strTitle += "-" + item.m_body;
		            	}
		            }

					if (item != null) {
						if (item.m_status == TribeMsgItemBean.PUSH_STATUS_UPFAIL) {
							if (item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid) {
								bResend = true;
							}
						}
					}
				}
				
				menu.setHeaderTitle(strTitle);
				// Resend is offered only for the current member's own messages whose upload
				// failed; every other row gets delete and cancel.
				if (bResend) {
					menu.add(0, ITEM_ID_RESEND, 0, ConstantDef.STRING_POPUP_MENU_RESEND);
					menu.add(0, ITEM_ID_DELETE, 1, ConstantDef.STRING_POPUP_MENU_DELETE);
					menu.add(0, ITEM_ID_CANCEL, 2, ConstantDef.STRING_POPUP_MENU_CANCEL);
				} else {
					menu.add(0, ITEM_ID_DELETE, 0, ConstantDef.STRING_POPUP_MENU_DELETE);
					menu.add(0, ITEM_ID_CANCEL, 1, ConstantDef.STRING_POPUP_MENU_CANCEL);
				}
			}
        });
        
        m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
        	@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3){
				if(m_pushList != null){
					// Position 0 is the header view, so positions are shifted down by one;
					// returning false leaves the long press unconsumed so the ListView goes on to
					// open the context menu.
					m_curPosition = arg2 - 1;
				} else {
					m_curPosition = -1;
				}
				return false;
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	// Tapping a row from another member makes that message the reply target and shows
            	// its sender above the input; taps on the header, the footer or the member's own
            	// rows leave the target as it was.
            	m_curPosition = arg2 - 1;
            	if(m_curPosition >= 0){
            		if(m_pushList != null && m_curPosition < m_pushList.size()){
                    	TribeMsgItemBean tempBean = m_pushList.get(m_curPosition);
	            		if(tempBean != null && tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){
		                	m_replyTribeMsg = null;
		                	m_replyTribeMsg = tempBean;
		            		String strTemp = String.format(ConstantDef.STRING_TIPS_SAY_TO_SOMEBODY, m_replyTribeMsg.m_member_from_nick);
		            		m_textviewSayTo.setText(strTemp);
		            		m_imageviewDeleteSayTo.setVisibility(View.VISIBLE);
		            	}
	            	}
            	}
            }
        });
        
        // The input controls live in the header view, so they are looked up there rather than in
        // the activity layout.
        m_btnRecord = (LinearLayout)headerView.findViewById(R.id.btnStartRecord);
        m_btnPlayPreview = (LinearLayout)headerView.findViewById(R.id.btnPlayPreview);
        m_btnPhotoTake = (LinearLayout)headerView.findViewById(R.id.btnPhotoTake);
	    m_btnSendReply = (LinearLayout)headerView.findViewById(R.id.btnSendReply);
	    m_numberInput = (TextView)headerView.findViewById(R.id.textview_num_typed);

        m_textBody = (EditText)headerView.findViewById(R.id.textBody);
        // Touch listeners, not click listeners, drive these controls: each button sets its pressed
        // look on ACTION_DOWN and acts on ACTION_UP.
        m_textBody.setOnTouchListener(m_textTouchListener);
        
        m_btnRecord.setOnTouchListener(m_btnRecordClick);
	    m_btnPlayPreview.setOnTouchListener(m_btnPlayPreviewClick);
	    m_btnPhotoTake.setOnTouchListener(m_btnPhotoTakeClick);
        m_btnSendReply.setOnTouchListener(m_btnSendReplyClick);

		// The draft bean and MediaOperator must exist before the first record, play or send touch,
		// since those handlers use them without null checks.
		m_pushContent = new TribeMsgItemBean();
		m_mediaOpt = new MediaOperator(this);

		m_textviewSayTo = (TextView) headerView.findViewById(R.id.tribe_say_to);
		m_imageviewDeleteSayTo = (ImageView) headerView.findViewById(R.id.tribe_delete_say_to);
        m_imageviewDeleteSayTo.setOnTouchListener(m_btnDeleteSayToClick);
        
        // Shows either the say-to label for the preloaded reply target with the clear icon, or the
        // say-to-all label with the icon hidden; INVISIBLE keeps the icon's space in the layout.
        if(m_replyTribeMsg != null){
    		String strTemp = String.format(ConstantDef.STRING_TIPS_SAY_TO_SOMEBODY, m_replyTribeMsg.m_member_from_nick);
    		m_textviewSayTo.setText(strTemp);
    		m_imageviewDeleteSayTo.setVisibility(View.VISIBLE);
		}else{
    		m_textviewSayTo.setText(ConstantDef.STRING_TIPS_SAY_TO_ALL);
    		m_imageviewDeleteSayTo.setVisibility(View.INVISIBLE);
    	}
        
        HandTuiTuiMidlet.getInstance().TribeJoin(m_place_id,0);
	}

	@Override
	protected void onDestroy(){
		// Teardown order: drop the static handle, stop receiving broadcasts, stop adapter audio
		// and image loaders, then release media and delete an unsent recording.
		super.onDestroy();
		
		m_pThis = null;
		unregisterReceiver(m_boradcastReceiver);

		if(m_listAdapter != null){
			m_listAdapter.stopAudioPlay();
			m_listAdapter.m_avatarLoader.clearCache();
			m_listAdapter.m_imageLoader.stopThread();
			m_listAdapter.m_imageLoader.clearCache();
		}

		// Failures while releasing media or deleting the draft file are swallowed so teardown
		// always reaches the end.
		try {
			MediaOperator.releaseMedia();
			m_mediaOpt = null;
			if(!m_isSend){
				//删除文件
				if(!m_pushContent.m_mediafile.equals("")) {
					File file = new File(m_pushContent.m_mediafile);
					if (file.exists()){
						file.delete();
					}
				}
			}
		} catch(Exception e) {}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// The back key press is consumed here so that onKeyUp alone decides what back does.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, msg);
		} 
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// The first back release after the body field was touched only clears m_isPopup; any other
		// back release finishes the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK) {	
			if (m_isPopup){
				m_isPopup = false;
				return true;
			}
			
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, msg);
		}
	}
	
	/**
	 * One adapter is reused for the life of the screen; it starts with a null list that
	 * OnClickPageFirst fills.
	 */
	public void BindDataListAdapter(){
		if(m_listAdapter == null ){
			m_listAdapter = new NoticeListPlaceChatAdapter(this,null);
		}

		setListAdapter(m_listAdapter);
	}
	
	public void OnClickShowTab(){
		//初始化数据源
	    if(m_dataSourcePage == null){
	        // Pages hold 20 messages; the source is created once, initialised with this place id
	        // and an empty string, and every later page is read from it.
	        m_dataSourcePage = new PageDaoTribeChat(20);
	        m_dataSourcePage.initList(m_place_id,"");
	    }

	    BindDataListAdapter();
	    OnClickPageFirst();
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both actions use m_curPosition from the last long press. Delete removes the message by
        // id and then requests a list update broadcast instead of refreshing directly; resend
        // marks the row and its database record as waiting for upload, starts the uploader and
        // broadcasts an update.
        switch (item.getItemId()) {
            case ITEM_ID_DELETE: 
                if(m_curPosition >= 0){
                	if(m_pushList != null && m_curPosition < m_pushList.size()){
	                    TribeMsgItemBean pushItem = m_pushList.get(m_curPosition);
	                    if(pushItem != null){
	                		HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByID(pushItem.m_id);
	                    	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
	                	}
                	}
                }
                return true;

            case ITEM_ID_RESEND:
                if(m_curPosition >= 0){
                	if(m_pushList != null){
	                    TribeMsgItemBean pushItem = m_pushList.get(m_curPosition);
	                    if(pushItem != null){
	                    	pushItem.m_status = TribeMsgItemBean.PUSH_STATUS_UPWAIT;
	                		HandTuiTuiMidlet.m_noticeDatabase.tribemsg_updateStatus(pushItem.m_id, TribeMsgItemBean.PUSH_STATUS_UPWAIT);
	                    	HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
	                    	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,1);
	                	}
                	}
                }
                return true;
        }

        return super.onContextItemSelected(item);
	}

	public void DisplayToast(String str){
		Toast.makeText(this,str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores each new item under the given tribemsg node as a database row. Items are matched on
	 * their eid entity id and one already stored is skipped, so a repeated fetch adds nothing
	 * twice; items with no eid are never skipped as duplicates. Returns true whenever the node has
	 * at least one item, even if all were skipped, and false for a null node, no items or any
	 * exception.
	 */
	public boolean parserTribeMessage(XML channelNode) {
		if(channelNode == null) return false;
		
		try {
			XML item = null;
			Vector xmlitems = channelNode.findByName("item");
			int nItemSize = xmlitems.size();
			Tools.log("nItemSize="+nItemSize);

			if(nItemSize > 0){
				String strMediaFile = "";
				String strMediaUrl = "";
				int nRealRecvSize = 0;
				int nMyMessageSize = 0;
				int nID = 0;
				String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV,nItemSize);
				String strBody = "";

				for(int j = 0 ; j < nItemSize ; j++){
					item = (XML)xmlitems.elementAt(j);
					
					strMediaFile = "";
					strMediaUrl = "";
					String strFileName = "";

					// A missing tag leaves the bean's default for that field; numeric tags go
					// through CommonFunc.getIntValue.
					TribeMsgItemBean onerow = new TribeMsgItemBean();
                    XML node = item.find1stByName("eid");
                    if(node != null){
                    	onerow.m_id_entity = node.getText().trim();
                    }
                    
                    TribeMsgItemBean itemLocal = null;
                    if(onerow.m_id_entity == null || onerow.m_id_entity.equals("")){
                    	itemLocal = null;
                	} else {
                    	itemLocal = HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getByEntityID(onerow.m_id_entity);
                	}
                    if(itemLocal != null) continue;

                    node = item.find1stByName("conttype");
                    if(node != null){ onerow.m_conttype = CommonFunc.getIntValue(node.getText().trim());}

        			node = item.find1stByName("contid");
                    if(node != null){ onerow.m_contid = node.getText().trim();}

        			node = item.find1stByName("btype");
                    if(node != null){ onerow.m_broadcast_type = CommonFunc.getIntValue(node.getText().trim());}

        			node = item.find1stByName("mid");
                    if(node != null){ onerow.m_id_main = node.getText().trim();}

        			node = item.find1stByName("rid");
                    if(node != null){ onerow.m_id_reply = node.getText().trim();}

        			node = item.find1stByName("toid");
                    if(node != null){ onerow.m_member_to = CommonFunc.getIntValue(node.getText().trim());}
        			
        			node = item.find1stByName("toname");
                    if(node != null){ onerow.m_member_to_nick = node.getText().trim();}
        			
        			node = item.find1stByName("fromid");
                    if(node != null){ onerow.m_member_from = CommonFunc.getIntValue(node.getText().trim());}
        			
        			node = item.find1stByName("fromnick");
                    if(node != null){ onerow.m_member_from_nick = node.getText().trim();}

        			node = item.find1stByName("fromicon");
                    if(node != null){ onerow.m_member_from_icon = node.getText().trim();}
        			
                    node = item.find1stByName("abs");
                    if(node != null){ onerow.m_abs = CommonFunc.getIntValue(node.getText().trim());}
        			
                    node = item.find1stByName("body");
                    if(node != null){ onerow.m_body = node.getText().trim();}
        			
        			node = item.find1stByName("file");
                    // Only the last path segment of the server's file name is kept, so its
                    // directory part never reaches the local path.
                    if(node != null){ strFileName = new File(node.getText().trim()).getName();}
                    
                    node = item.find1stByName("mediaurl");
                    if(node != null){ strMediaUrl = node.getText().trim();}
                    
        			node = item.find1stByName("lon");
                    if(node != null){ onerow.m_longitude = node.getText().trim();}
        			
        			node = item.find1stByName("lat");
                    if(node != null){ onerow.m_latitude = node.getText().trim();}

                    node = item.find1stByName("tribeid");
                    if(node != null){ onerow.m_tribe_id = CommonFunc.getIntValue(node.getText().trim());}
        			
                    node = item.find1stByName("tribename");
                    if(node != null){ onerow.m_tribe_name = node.getText().trim();}

        			node = item.find1stByName("tribeintro");
                    if(node != null){ onerow.m_tribe_intro = node.getText().trim();}
                    
        			node = item.find1stByName("chiefid");
                    if(node != null){ onerow.m_member_chiefid = CommonFunc.getIntValue(node.getText().trim());}
                    
        			node = item.find1stByName("chiefname");
                    if(node != null){ onerow.m_member_chiefname = node.getText().trim();}
        			
        			node = item.find1stByName("create");
                    // Create and update times share one value: the parsed create tag, or the
                    // current time when the tag is absent or fails to parse.
                    if(node != null){
                        try{
                            long dateTime = CommonFunc.getDateTimeFromString(node.getText());
                            onerow.m_update = dateTime;
                            onerow.m_create = dateTime;
                        } catch(Exception e) {
                            long dateTime = CommonFunc.getDateTimeNow();
                            onerow.m_update = dateTime;
                            onerow.m_create = dateTime;
                        }
                    } else {
                        long dateTime = CommonFunc.getDateTimeNow();
                        onerow.m_update = dateTime;
                        onerow.m_create = dateTime;
                    }
                    
                    // A media item starts as downloading with a local path of store dir plus six
                    // random characters plus the file name, so "pic.jpg" is stored as store dir +
                    // six random characters + "pic.jpg". Without a storage card the media is not
                    // fetched: the row is marked downloaded and its local path stays empty. Items
                    // with no file are marked downloaded at once.
                    if(strFileName != null && !strFileName.equals("")){
        				onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNING;
            			String strRandName = CommonFunc.getRandomString(6);
                        if(!HandTuiTuiMidlet.m_userPreference.m_isStorageCard) {
                        	onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
                        } else {
                        	strMediaFile = HandTuiTuiMidlet.m_userPreference.m_strStoreDir + strRandName + strFileName;
                        }
        			} else {
        				onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
        			}
        			
                    onerow.m_mediafile = strMediaFile;

        			if(strBody.equals("")){
        				if(!onerow.m_body.equals("")){
        					strBody = onerow.m_body;
        				} else {
        					if(onerow.m_mediafile.endsWith("amr")){
        						strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
        					}
        				}
        			}
        			
        			// tribemsg_create returns the new row id; only a positive id counts as
        			// received, and that id is handed to loadXmlTribeImage together with the local
        			// path.
        			nID = (int)HandTuiTuiMidlet.m_noticeDatabase.tribemsg_create(onerow);
        					
        			//开始下载
        			if(nID > 0) {
        			    nRealRecvSize++;
        				if(onerow.m_member_to == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
        					nMyMessageSize++;
        				}
        				if(onerow.m_status == TribeMsgItemBean.PUSH_STATUS_DOWNING){
        					m_loadingImgTribeNum++;
        					RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).loadXmlTribeImage(strMediaUrl, nID, strMediaFile,this);
        				}
                    }//end if
				}//end for

				// Pruning to m_max_tribemsg_num and the update broadcast run once per batch, and
				// only when at least one row was added.
				if(nRealRecvSize > 0){
					//删除旧数据
					//删除超过限制的数据条数。
					HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteOldMessage(HandTuiTuiMidlet.m_userPreference.m_max_tribemsg_num);
        			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
					
				}

				return true;
			}

			return false;
		} catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * 请求结果
	 */
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) {
		// Handles two job types. Type 4 with tag GETPLACEMESSAGE is the fetch built by
		// GetTribeMessageFromServer: its XML is searched for a tribemsg node, and the outcome goes
		// to m_myHandler as message 4120 with the text and result code, so the view change happens
		// on the handler's thread. Type 7 carries a LoadImageParam whose imgName is read as the
		// row id and referXml as the local path; the body is saved there and the row marked
		// downloaded or failed. True is returned except for a null connection, a null job or an id
		// of 0 or less.
		if(conn == null) return false;
		
		try{
			RequestJob job = conn.getCurrentJob();
			if(job == null) return false;
			if(job.type == 4){
				String requestDesc = (String) obj;
				if (requestDesc == null) return true;
		        String strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
		        int nRetCode = 0;
				if(requestDesc.compareTo("GETPLACEMESSAGE") == 0){
			        strMsg = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
					try {
				        // The fail text and code 0 stay in place unless a tribemsg node was found;
				        // a parse exception leaves them too.
				        if (conn.getResponseData() != null && conn.getResponseData().length > 0){
				       		XML node = KXMLparser.parser(conn.getResponseData()).find1stByName("tribemsg");
				       		if(node != null){
				       			parserTribeMessage(node);
					        	strMsg = ConstantDef.STRING_USER_GET_CONTENT_OK;
					        	nRetCode = ConstantDef.SERVERCODE_ALL_OK;
				       		}
				        }
					} catch(Exception e) {}
					
					if(m_myHandler != null){
						Message message = new Message();
						message.what = 4120;
						message.obj = strMsg;
						message.arg1 = nRetCode;
						m_myHandler.sendMessage(message);
					}
		        }
			} else if(job.type == 7) {
				// The pending counter drops before the save, so it falls even when the save fails.
				if(m_loadingImgTribeNum > 0) {
					m_loadingImgTribeNum--;
				}
			    int failStatus = TribeMsgItemBean.PUSH_STATUS_DOWNFAIL;

				RequestManager.LoadImageParam param = (RequestManager.LoadImageParam) obj;
				if(param == null) return true;

				int nID = CommonFunc.getIntValue(param.imgName);
				String strFileName = param.referXml;

				if(nID <= 0) return false;
					
				int nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNFAIL;
				if(saveMediaFile(conn,strFileName) == true){
					nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
				}
				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_updateStatus(nID, nStatus);
			}
		} catch(Exception e) {}

		return true;
	}

	/**
	 * Writes the response body to strFileName. A leading UTF-8 byte order mark is dropped:
	 * toHexString of each byte masked with 0xFF gives "ef", "bb" and "bf", which join to the
	 * compared string. The check needs more than three bytes, so a body of exactly three bytes is
	 * written unchanged. Returns false for an empty name, an empty body or any I/O exception.
	 */
	public boolean saveMediaFile(HttpConnector conn, String strFileName){
		try {
			if(strFileName == null || strFileName.equals("")) return false;

			byte[] buff = conn.getResponseData();
			if(buff == null || buff.length <= 0) return false;
			
			int nOff = 0;
			if(buff != null && buff.length > 3) {
				//读取文件头
				String a = Integer.toHexString(buff[0] & 0xFF);
				String b = Integer.toHexString(buff[1] & 0xFF);
				String c = Integer.toHexString(buff[2] & 0xFF);
				String data = a + b + c;
				if(data.equals("efbbbf")) {
					nOff = 3;
				}
			}

			byte[] bufWrite = null;
			if(nOff > 0) {
				if(buff != null && (buff.length-nOff) > 0) {
					int size = (buff.length-nOff);
					bufWrite = new byte[size];
					System.arraycopy(buff, nOff, bufWrite, 0, size);
				}
			} else {
				bufWrite = buff;
			}
			
			// The file is written only when the name starts with the store directory as given and
			// its canonical form starts with the directory's canonical form; canonical paths
			// resolve ".." segments before that second test.
			String strStoreDir = HandTuiTuiMidlet.m_userPreference.m_strStoreDir;
			String strBasePath = new File(strStoreDir).getCanonicalPath();
			String strTargetPath = new File(strFileName).getCanonicalPath();
			if(strFileName.startsWith(strStoreDir) && strTargetPath.startsWith(strBasePath)) {
				FileOutputStream file = new FileOutputStream(strFileName);
				file.write(bufWrite);
				file.close();				
			}

			return true;
		} catch (Exception e) {
			return false;
		} 
	}
	
	@Override
	public boolean notifyMaxDurationReached(){
		AudioRecordProcess();
		if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){
			m_btnRecord.setPressed(true);
		} else {
			m_btnRecord.setPressed(false);
		}
        return true;
	}

	@Override
	public boolean notifyAudioCompletion(){
		AudioPlayProcess();

		if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
			m_btnPlayPreview.setPressed(true);
		} else {
			m_btnPlayPreview.setPressed(false);
		}
        return true;
	}
	
    /**
	 * 录音
	 **/
	private boolean AudioRecordProcess(){
		boolean bRet = true;
		
		if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){
			//结束录音
			m_mediaOpt.StopRecording();
			//更新播放按钮
			TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
			if (textRecord != null) {
				textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
			}
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		} else if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
			DisplayToast(ConstantDef.STRING_TIPS_PLAYING);
		} else{
			if(!HandTuiTuiMidlet.m_userPreference.m_isStorageCard){
				DisplayToast(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD);
			} else{
				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;
				if(m_pushContent.m_mediafile.equals("")) {
					m_pushContent.m_mediafile = HandTuiTuiMidlet.m_userPreference.getAudioFileName();
				}
				bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
				if(bRet == false){
					MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
				} else{
					//更新录音按钮
					TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
					if (textRecord != null) {
						textRecord.setText(ConstantDef.STRING_STOP_RECORD);
					}
				}
			}
		}

		return bRet;
	}

	/**
	 * Counterpart of AudioRecordProcess for preview playback: it stops when playing, refuses while
	 * recording, and otherwise plays the draft file, returning the state to INIT with an error
	 * toast if playAudio fails. Without a recorded path it only shows a toast.
	 */
	private boolean AudioPlayProcess(){
		boolean bRet = true;
		
		if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
			//结束播放
			MediaOperator.stopAudio();
			//更新播放按钮
			TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
			if (textRecord != null) {
				textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
			}
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		} else if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){
			DisplayToast(ConstantDef.STRING_TIPS_RECORDING);
		} else{
			if(m_pushContent.m_mediafile.equals("")){
				DisplayToast(ConstantDef.STRING_TIPS_PLAY_NO_FILE);
			} else{
				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
				bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
				if(bRet == false){
					MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
					DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
				} else{
					//更新播放按钮
					TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
					if (textRecord != null) {
						textRecord.setText(ConstantDef.STRING_STOP_RECORD);
					}
				}
			}
		}

		return bRet;
	}

	///////////////////////////////////
	// Keyboard Processer
	///////////////////////////////////	
	View.OnTouchListener m_textTouchListener = new View.OnTouchListener(){  
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			m_isPopup = true;
            return false;  
        }  
	};
    
	/**
	 * Built with the no-argument Handler constructor, so it runs on the thread that constructed
	 * the activity; message 4120 hides the header progress bar and records a successful fetch in
	 * m_nAutoGetContentType.
	 */
	public Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 4120:
					if(m_headerProgressView != null) {
						m_headerProgressView.setVisibility(View.GONE);
					}

					if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
						m_nAutoGetContentType |= 1;
						DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);
					} else {
						DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);
					}
					break;

				}// end switch
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * 记录一个消息
	 */
	View.OnTouchListener m_btnRecordClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnRecord.setPressed(true);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				// Record and stop share this button: its pressed look stays on after release only
				// while a recording is running.
				AudioRecordProcess();
				if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){
					m_btnRecord.setPressed(true);
				} else {
					m_btnRecord.setPressed(false);
				}
			} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			}
			return true;
	    }
	};
	
	View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnPlayPreview.setPressed(true);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				// The pressed look stays on after release only while preview playback is running.
				AudioPlayProcess();
				if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
					m_btnPlayPreview.setPressed(true);
				} else {
					m_btnPlayPreview.setPressed(false);
				}
			} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			}
			return true;
	    }
	};
	
	View.OnTouchListener m_btnPhotoTakeClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnPhotoTake.setPressed(true);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				m_btnPhotoTake.setPressed(false);
				
				// Opens PhotoTakeActivity with this place's id and name under the keys tribeid and
				// tribename; no result is read back into this screen.
				Intent intent = new Intent();  
                //设置Bundle对象  
                Bundle bundle = new Bundle();
                bundle.putInt("tribeid",m_place_id);
                bundle.putString("tribename",m_place_name);
                
                intent.putExtras(bundle);  
                  
                //设置Intent对象要启动的Activity 
                intent.setClass(NoticeListPlaceChatActivity.this, PhotoTakeActivity.class);  
                  
                //通过Intent对象启动另外一个Activity  
                NoticeListPlaceChatActivity.this.startActivity(intent);
			} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			}
			return true;
	    }
	};
	
	View.OnTouchListener m_btnSendReplyClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnSendReply.setPressed(true);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				m_btnSendReply.setPressed(false);

				// Sending is refused while a recording or preview playback is running.
				if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
				   MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
					DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
					return true;
				}
				
		        String strTempInfo = "";
		        boolean bHaveMedia = true;
		        boolean bHaveText = true;
		        
		        // Text counts only when it is neither empty nor the default placeholder; the field
		        // is cleared as soon as text is accepted, before the send result is known.
		        strTempInfo = m_textBody.getText().toString().trim();
		        if (!strTempInfo.equals("") && !strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT)){
		        	m_textBody.setText("");
		        } else {
		        	bHaveText = false;
		        }
		                    
		        try {
		        	// Media counts only when the draft file exists and is larger than 4096 bytes,
		        	// so a file of 4096 bytes or less is left out; any exception, such as a null
		        	// path, also means no media.
		        	File tempFile = new File(m_pushContent.m_mediafile);
		        	if (!tempFile.exists() || tempFile.length() <= 4096){
		        		bHaveMedia = false;
		            }
				} catch(Exception e) {
					bHaveMedia = false;
				}
					
				if (bHaveMedia || bHaveText){
					long dateNow = CommonFunc.getDateTimeNow();

					// The text passes through textKeywordReplace before it becomes the body; with
					// no text the body is the empty trimmed string.
					strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
		        	m_pushContent.m_body = strTempInfo;
			        m_pushContent.m_create = dateNow;
			        m_pushContent.m_update = dateNow;
					m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
					m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
					m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;//性别
					// A reply goes to the target's sender with content type 8 and the target's
					// contid; otherwise content type 7 with an empty contid goes to the whole
					// place.
					if(m_replyTribeMsg != null){
						m_pushContent.m_member_to = m_replyTribeMsg.m_member_from;
						m_pushContent.m_member_to_nick = m_replyTribeMsg.m_member_from_nick;
						m_pushContent.m_conttype = 8;//短消息再回
			        	m_pushContent.m_contid = m_replyTribeMsg.m_contid;//正在显示的消息id
		        	} else {
		        		m_pushContent.m_conttype = 7;//短消息
			        	m_pushContent.m_contid = "";
		        	}

					m_pushContent.m_id_main = "";
					m_pushContent.m_id_reply = "";
			        m_pushContent.m_status = TribeMsgItemBean.PUSH_STATUS_UPWAIT;
		        	m_pushContent.m_broadcast_type = 6;
		        	m_pushContent.m_tribe_id = m_place_id;
		        	m_pushContent.m_tribe_name = m_place_name;
			        
					// The soft keyboard is hidden and m_isPopup cleared so the next back release
					// closes the screen.
					InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		        	m_isPopup = false;
			        m_isSend = true;
					//提交到数据库
			        long nRet = HandTuiTuiMidlet.getInstance().tribemsg_addUploadItem(m_pushContent);
			        // Result of tribemsg_addUploadItem: below zero is an error and closes the
			        // screen, above zero means queued, and zero leads to the login dialog. For
			        // zero or more with a reply target, the target's sender is added to the tuiyou
			        // table or has its last time updated.
			        if(nRet >= 0){
			        	if(m_replyTribeMsg != null){
			        		TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(m_replyTribeMsg.m_member_from);
				        	if(tuiyouItem == null){
				        		TuiyouItemBean tuiyouItem1 = new TuiyouItemBean();
				        		tuiyouItem1.m_member_id = m_replyTribeMsg.m_member_from;
				        		tuiyouItem1.m_member_nick = m_replyTribeMsg.m_member_from_nick;
				        		tuiyouItem1.m_member_icon = m_replyTribeMsg.m_member_from_icon;
				        		tuiyouItem1.m_is_add = m_replyTribeMsg.m_abs;
			        			tuiyouItem1.m_update = dateNow;
			        			tuiyouItem1.m_create = dateNow;
				        		HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem1);	
				        	} else {
				        		tuiyouItem.m_update = dateNow;
		        				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id,tuiyouItem.m_update);
		        			}
			        	}
			        }
			        if(nRet < 0){
        				//other error
        				m_isSend = false;
        				DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
        				
        				finish();
        			} else if (nRet > 0){
        				//OK
        				//开始发送
        				m_pushContent = new TribeMsgItemBean();
        				m_isSend = false;
        				DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);

						HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
        			} else {
        				//没有登录，不能发送数据
        				m_pushContent = new TribeMsgItemBean();
        				m_isSend = false;
        				// Both dialog buttons request a list update broadcast; OK also opens
        				// UserLoginActivity and closes this screen.
        				new AlertDialog.Builder(NoticeListPlaceChatActivity.this)
								.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
								.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
								.setPositiveButton(ConstantDef.STRING_BUTTON_OK,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int whichButton) {
													Intent intent = new Intent();
													intent.setClass(NoticeListPlaceChatActivity.this,UserLoginActivity.class);
													NoticeListPlaceChatActivity.this.startActivity(intent);
													HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
													finish();
												}
								  }).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int whichButton) {
													HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
												}
								  }).show();
	        		}//end if
		    	} else {
		    		DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
		        }//end if
			} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			}
			return true;
	    }
	};
	
	View.OnTouchListener m_btnDeleteSayToClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The clear icon is tinted yellow while pressed and white again on release; release
			// also drops the reply target and restores the say-to-all label.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				ImageView newMsgImage = (ImageView)findViewById(R.id.tribe_delete_say_to);
				newMsgImage.setColorFilter(Color.YELLOW,PorterDuff.Mode.MULTIPLY);
			} else if(event.getAction() == MotionEvent.ACTION_UP){
				ImageView newMsgImage = (ImageView)findViewById(R.id.tribe_delete_say_to);
				newMsgImage.setColorFilter(Color.WHITE,PorterDuff.Mode.MULTIPLY);
				if(m_replyTribeMsg != null){
		    		m_textviewSayTo.setText(ConstantDef.STRING_TIPS_SAY_TO_ALL);
		    		m_imageviewDeleteSayTo.setVisibility(View.INVISIBLE);
			    	m_replyTribeMsg = null;
				}
			} else if(event.getAction() == MotionEvent.ACTION_MOVE){
			}

			return true;
	    }
	};
	
	/**
	 * Listens for list update and phone state broadcasts; the registration made from onCreate is
	 * balanced by unregisterReceiver in onDestroy.
	 */
	public void RegistBroadcastListener(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.galvatix.update_listview");
		filter.addAction("app.galvatix.phone_statechange");
		registerReceiver(m_boradcastReceiver, filter);
	}
	
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){ 
        @Override
        public void onReceive(Context context, Intent intent) { 
            try {
            	String action = intent.getAction(); 
                // For update types 2 and 3 the data source is told its data changed before the
                // current page is re-read; any other type, including a missing one read as -1,
                // only re-reads the current page.
                if("app.galvatix.update_listview".equals(action)){
                	int nPushMsgID = intent.getIntExtra("pushmsgid", -1);
                	int nUpdateType = intent.getIntExtra("update_type", -1);
                	
                	if((nUpdateType == 2) || (nUpdateType == 3)){
                		if(m_dataSourcePage != null){
                    		m_dataSourcePage.updateNotify();
            			}
                	}
	        		OnClickPageRefresh();
                } else if("app.galvatix.phone_statechange".equals(action)){
                	// A phone state change runs the same toggles as the buttons, so a running
                	// recording ends and playback stops.
                	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){
						//中断录音，结束并保存
						AudioRecordProcess();
					} else if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
						//中断播放
						AudioPlayProcess();
					}
                }
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }        
    };
	
    private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            OnClickPageFirst();
        }
    };
    
    private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            OnClickPagePrev();
        }
    };
    
    private View.OnClickListener m_clickPageNextListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            OnClickPageNext();
        }
    };
    
    /**
     * Loads page one and scrolls to the top. A server fetch starts when the page is empty, or
     * while no fetch has succeeded yet; once bit 1 of m_nAutoGetContentType is set, a non-empty
     * first page is shown without fetching. m_dataSourcePage and m_listAdapter must already be
     * set, which OnClickShowTab ensures.
     */
    private void OnClickPageFirst(){
        m_dataSourcePage.headPage();
        m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
        m_listAdapter.initList(m_pushList);
        m_listAdapter.notifyDataSetChanged();
        m_listView.setSelection(0);
        
		if(m_pushList.size() <= 0){
			GetTribeMessageFromServer();
		} else {
			if(m_nAutoGetContentType <= 0){
				GetTribeMessageFromServer();
			}
		}
        ShowPageInfo();
    }
    
    /**
     * Moves only when a next page exists; the page bar is redrawn in every case.
     */
    private void OnClickPageNext(){
        if(m_dataSourcePage.hasNextPage()) {
            m_dataSourcePage.nextPage();
            m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
            m_listAdapter.initList(m_pushList);
            m_listAdapter.notifyDataSetChanged();
            m_listView.setSelection(0);
        }
        
        ShowPageInfo();
    }
    
    private void OnClickPagePrev(){
        if(m_dataSourcePage.hasPrevPage()) {
            m_dataSourcePage.prevPage();
            m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
            m_listAdapter.initList(m_pushList);
            m_listAdapter.notifyDataSetChanged();
            m_listView.setSelection(0);
        }

        ShowPageInfo();
    }
    
    /**
     * Re-reads the current page without changing page or calling setSelection, unlike the page
     * buttons.
     */
    private void OnClickPageRefresh(){
        m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
        m_listAdapter.initList(m_pushList);
		m_listAdapter.notifyDataSetChanged();
        ShowPageInfo();
    }
    
    /**
     * With more than one page the title gets the position appended, so page 2 of 5 gives the base
     * title followed by "(2/5)", and the footer shows with next and previous buttons only where
     * those pages exist while the first page button stays visible. With a single page the footer
     * is hidden.
     */
    private void ShowPageInfo(){
    	try{
	    	String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
	        if(m_dataSourcePage.hasMultiPage()) {
	            int nCur = m_dataSourcePage.getCurrentPage();
	            int nTotal = m_dataSourcePage.getPageNum();
	            strTitle += "(" + nCur + "/" + nTotal + ")";
	        }
	        
	        m_headerTextView.setText(strTitle);
	        
	        if(!m_dataSourcePage.hasMultiPage()) {
	        	m_footerViewPageBar.setVisibility(View.GONE);
	        } else {
	        	m_footerViewPageBar.setVisibility(View.VISIBLE);
	            if(m_dataSourcePage.hasNextPage()) {
	                m_btnPageNext.setVisibility(View.VISIBLE);
	            } else {
	                m_btnPageNext.setVisibility(View.GONE);
	            }
	            
	            if(m_dataSourcePage.hasPrevPage()) {
	                m_btnPagePrev.setVisibility(View.VISIBLE);
	            } else {
	                m_btnPagePrev.setVisibility(View.GONE);
	            }
	        }
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Shows the header spinner, which message 4120 hides again, and queues a GET job tagged
     * GETPLACEMESSAGE with type 4 so responseReceived routes its reply to parserTribeMessage.
     */
    private void GetTribeMessageFromServer(){
        //连接服务器
        try{
	    	if(m_headerProgressView != null){
				m_headerProgressView.setVisibility(View.VISIBLE);
			}
			String postUrl = ConstantDef.SERVICE_TUITUI_GET_PLACEMESSAGE_URL;
        	// Parameters are joined with "&amp;", the XML-escaped ampersand, as the base URL
        	// constant expects; only the user id and place id are URL-encoded, the coordinates are
        	// appended as they are.
        	postUrl += "&amp;myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
        	postUrl += "&amp;lon=" + HandTuiTuiMidlet.m_userPreference.m_cur_longitude; 
        	postUrl += "&amp;lat=" + HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
        	postUrl += "&amp;tribeid=" + URLEncoder.encode(String.valueOf(m_place_id));
        	HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);
			RequestJob job = new RequestJob(reqInit, this, "GETPLACEMESSAGE", 4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
    }
}
