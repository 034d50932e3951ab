/*
 * Shows one image post picked from a list of ids passed in the launching intent, with up to ten
 * replies read from the local notice database, and lets the user like the post, reply with text or
 * a recorded audio clip, step to the previous or next post, and delete or resend replies from a
 * context menu. The post on screen (m_pushReply) and the draft reply (m_pushContent) are shared by
 * all the listeners. Likes, and reply fetches when the local list is empty, run as HTTP GETs in
 * FetchActivity. A server reply is parsed into the database, and the app-wide "update_listview"
 * broadcast then makes the receiver rebuild the list. Recording and playback state lives in the
 * static MediaOperator.m_statusRecord, which the touch handlers, the media callbacks and the
 * phone-state broadcast all switch through AudioRecordProcess and AudioPlayProcess.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeListImageDetailActivity extends ListActivity implements MediaOperator.IMediaNotify{
	/**
	 * Points at the running instance from onCreate until onDestroy sets it back to null.
	 */
	public static NoticeListImageDetailActivity m_pThis = null;
	/**
	 * Static handler that FetchActivity posts its results to, as message code 4105 with arg1 set
	 * to the server OK or FAIL code. It reads the code and passes the message to the base Handler,
	 * and only prints any exception.
	 */
	public static Handler m_myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){  
			try{
				int message = msg.what;
	        
				super.handleMessage(msg);
			}
			catch(Exception e)
			{
				e.printStackTrace();			
			}		
		}
	};
	private ListView m_listView = null;
	private NoticeListImageDetailAdapter m_listAdapter = null;
	private List<PushItemBean> m_pushList = null;
	/**
	 * Row of m_pushList chosen by the last item click or long click. -1 means no row, and the
	 * delete and resend actions check this before use.
	 */
	private int m_curPosition = -1;
    private Bundle m_preBundle = null;
    /**
     * Local database id of the post now shown, taken from m_idList[m_nIndex]. It is -1 when the
     * start index is out of range.
     */
    private int m_id = 0;
    /**
     * Thread key of the shown post. getAdapter uses it to load the replies that belong to the
     * post.
     */
    private String m_id_main = "";
    /**
     * The post on screen and the target of any reply or like. It is null when the id list or index
     * was invalid or the database had no row for the id.
     */
    private PushItemBean m_pushReply = null;   
    /**
     * Which listing opened this screen, read from the "imagefrom" extra. updateTitleInfo maps 2
     * and 4 to their own titles and every other value to the hot title.
     */
    private int m_nShowContentType = 0;
    private int m_nIndex = 0;
    /**
     * Ids split from the "idlist" extra on "||". The prev and next buttons walk this array through
     * m_nIndex.
     */
    private String[] m_idList = null;
    ScrollView m_contentScrollView;
    /**
     * Draft reply that both send handlers fill in. Its m_mediafile keeps the recording path across
     * re-recordings, so a later recording goes to the same file.
     */
    private PushItemBean m_pushContent = null;
    private MediaOperator m_mediaOpt = null;	
    /**
     * Set once a send is attempted. onDestroy then keeps the recorded file, because the upload
     * queue may still need it.
     */
    private boolean m_isSend = false;
    private LinearLayout m_btnPlayPreview;
    private LinearLayout m_btnSendReply;
    private LinearLayout m_btnRecord;
    private Button m_btnTitleBack;
    private Button m_btnTitleNext;
    private Button m_btnTitlePrev;
    private Button m_btnImageLike;
    private TextView m_numberInput;
    private EditText m_textBody;
    /**
     * True after the text box is touched. The next Back key release then only clears this flag and
     * does not close the screen.
     */
    public boolean m_isPopup = false;
    private AsyncImageLoader m_avatarLoader =  new AsyncImageLoader();
    public ImageLoader m_imageLoader = null;
    DefaultHttpClient m_httpClient = null;
    private TextView m_textTitleInfo;
    /**
     * Context-menu item ids. onContextItemSelected switches on them.
     */
    public static final int ITEM_ID_RELAY    = 301;
    public static final int ITEM_ID_REPLY   = 302;
    public static final int ITEM_ID_DELETE  = 303;
    public static final int ITEM_ID_RESEND = 304;
    public static final int ITEM_ID_CANCEL  = 305;
    View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returns false so the EditText still gets the touch and can take focus and open the
			// keyboard.
			m_isPopup = true;
			return false;
		}
	};
	/**
	 * Press-and-release toggle for recording. The button stays drawn as pressed while
	 * MediaOperator reports recording after the toggle.
	 */
	View.OnTouchListener m_btnRecordClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnRecord.setPressed(true);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				// Starts recording when idle, stops it when recording, and only shows a toast
				// while playing. The pressed state below is then set from the new status.
				AudioRecordProcess();
				if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_RECORDING){
					
					m_btnRecord.setPressed(true);
				}
				else
				{
					m_btnRecord.setPressed(false);
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				
			}
			// Returning true consumes every touch event, so the view never reports a normal click
			// for this button.
			return true;
		}
	}; 
	/**
	 * Same toggle pattern as the record button, applied to previewing the recorded clip.
	 */
	View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnPlayPreview.setPressed(true);
			}else if(event.getAction() == MotionEvent.ACTION_UP){
				AudioPlayProcess();
				if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING){
					m_btnPlayPreview.setPressed(true);
				}
				else
				{
					m_btnPlayPreview.setPressed(false);
				}
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				
			}
			return true;
		}
	};
	/**
	 * Sends m_pushContent as a reply to m_pushReply and closes the screen once it is queued. It
	 * differs from m_btnPushPostClick in three ways: there is no login check first, the text box
	 * is not cleared, and the display type is not set.
	 */
	View.OnTouchListener m_btnSendReplyClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try{
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_btnSendReply.setPressed(true);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					m_btnSendReply.setPressed(false);
					if(m_pushReply==null)
					{
						DisplayToast(ConstantDef.STRING_TIPS_SAY_TO_NOBODY);
					}
					else
					{
						// A reply cannot be sent while the clip is being recorded or played,
						// because the file may still be in use.
						if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
								MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
							DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
							return true;
						}
						boolean bHaveMedia = true;
						boolean bHaveText = true;
						String strTempInfo = m_textBody.getText().toString().trim();
						// The placeholder text counts as no text, so an untouched box sends
						// nothing.
						if(strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT)){
							bHaveText = false;
						}
						try{
							File tempFile = new File(m_pushContent.m_mediafile);
							// A clip counts as media only when its file exists and is larger than
							// 4*1024 = 4096 bytes. A 3000-byte file therefore counts as no media.
							// An empty path or any file error also counts as no media.
							if(!tempFile.exists() || tempFile.length() <= 4*1024)
							{
								bHaveMedia = false;
							}
						}catch(Exception e){
							bHaveMedia = false;
						}
						if(!bHaveMedia && !bHaveText){
							DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
							return true;
						}
						long dateNow = CommonFunc.getDateTimeNow();
						// The keyword filter runs only after the empty check, so the filtered text
						// is what gets stored and sent.
						strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
						m_pushContent.m_body = strTempInfo;
						m_pushContent.m_create = dateNow;
						m_pushContent.m_update = dateNow;
						m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
						m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
						m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
						m_pushContent.m_member_to = m_pushReply.m_member_from;
						m_pushContent.m_member_to_nick = m_pushReply.m_member_from_nick;
						m_pushContent.m_contid = m_pushReply.m_contid;
						// The thread key is the target's own entity id unless the target already
						// belongs to a thread. For example, a target with m_id_entity "E7" and
						// m_id_main "0" gives "E7", while m_id_main "M3" gives "M3". Either way
						// m_id_reply is the target's entity id.
						m_pushContent.m_id_main = m_pushReply.m_id_entity;
						if(!m_pushReply.m_id_main.equals("") && !m_pushReply.m_id_main.equals("0"))
						{
							m_pushContent.m_id_main = m_pushReply.m_id_main;
						}
						m_pushContent.m_id_reply = m_pushReply.m_id_entity;
						m_pushContent.m_conttype = 3;
						m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
						m_pushContent.m_broadcast_type = m_pushReply.m_broadcast_type;
						InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// Hides the soft keyboard before the screen closes or the dialog appears.
						in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
						m_isPopup = false;
						m_isSend = true;
						
						// The return value picks the outcome. A negative value is an error, a
						// positive value means the item was queued, and zero is treated as not
						// logged in, which offers the login screen.
						long nRet = HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
						// On error the screen still closes. m_isSend is already true, so onDestroy
						// keeps the clip file.
						if(nRet<0)
						{
							DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
							finish();
						}
						else if(nRet>0)
						{
							DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
							HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
							finish();
						}
						else
						{
							// Both dialog buttons broadcast a list refresh and close this screen.
							// OK also opens UserLoginActivity first.
							new AlertDialog.Builder(NoticeListImageDetailActivity.this)
											.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
											.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
											.setPositiveButton(ConstantDef.STRING_BUTTON_OK,new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int whichButton){
									               Intent intent = new Intent();
									               intent.setClass(NoticeListImageDetailActivity.this, UserLoginActivity.class);
									               startActivity(intent);
									               HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
	    	                               	   		finish();
												 }
											 })
										.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL,new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int whichButton){
													HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
						                               	   	finish();    
												 }
											 }).show();
						}
						// For a zero or positive result, the target's sender is recorded as a
						// recent contact. This runs right away, before the dialog is answered. An
						// existing contact only gets its last-update time changed.
						if(nRet>=0){
							//----重要，变成最近聊天----
							TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(m_pushReply.m_member_from);
							if(tuiyouItem==null)
							{	
								TuiyouItemBean tuiyouItem1 = new TuiyouItemBean();;
								tuiyouItem1.m_member_id = m_pushReply.m_member_from;
								tuiyouItem1.m_member_nick = m_pushReply.m_member_from_nick;
								tuiyouItem1.m_member_icon = m_pushReply.m_member_from_icon;
								tuiyouItem1.m_is_add = m_pushReply.m_abs;
								tuiyouItem1.m_update = dateNow;
								tuiyouItem1.m_create = dateNow;
								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem1);
							}
							else
							{
								tuiyouItem.m_update = dateNow;
								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id, tuiyouItem.m_update);
							}
						}					
					}
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return true;
		}
	};
	/**
	 * Listens for the three actions registered in RegistBroadcastListener. It runs on the main
	 * thread, so it can touch the list and text views directly.
	 */
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				String action = intent.getAction();
				if ("app.galvatix.update_listview".equals(action)) { 
					intent.getIntExtra("pushmsgid", -1);
					int update_type = intent.getIntExtra("update_type", -1);
					// update_type 3 is ignored, 2 reloads the list from the database, and any
					// other value, -1 included, only redraws the current adapter.
					if(update_type == 3){
					}
					else if(update_type==2)
					{
						// getAdapter builds a new adapter from the first page of replies. That
						// adapter must be installed before notifyDataSetChanged is called on it.
						setListAdapter(getAdapter());
						m_listAdapter.notifyDataSetChanged();
						if(m_contentScrollView!=null)
							m_contentScrollView.scrollTo(0, 0);
					}
					else
					{
						m_listAdapter.notifyDataSetChanged();
						if(m_contentScrollView!=null)
							m_contentScrollView.scrollTo(0, 0);
					}
				}
				else if ("app.galvatix.phone_statechange".equals(action)) { 
					// Calling the toggle while recording or playing stops it. So a phone state
					// change ends any audio activity, and an idle state is left alone.
					if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_RECORDING)
					{
						AudioRecordProcess();
					}
					else if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
					{
						AudioPlayProcess();
					}
				}
				else if("app.galvatix.onlinestatus_from_service".equals(action))
				{
					int nStatus = intent.getIntExtra("onlinestatus", -1);
					updateOnlineStatus(nStatus);
				}		        
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	/**
	 * Runs one GET on a background thread through the shared m_httpClient, and reports success or
	 * failure to m_myHandler.
	 */
	private class FetchActivity extends AsyncTask<String, String, Boolean> {
		@Override    
		protected void onPreExecute() {
		}
		@Override    
		   protected void onPostExecute(Boolean result) {
		}
		 protected void onProgressUpdate(String toastText) {
			 Toast.makeText(NoticeListImageDetailActivity.this, toastText, Toast.LENGTH_SHORT).show();
		 }
		@Override
		protected Boolean doInBackground(String... urls) {
			// With no URL there is nothing to fetch. It returns true without posting any message.
			if(urls==null || urls.length<=0)
			{
				return true;
			}
			String strUrl = urls[0];
			boolean bRet = doGetData(strUrl);
			if(bRet)
			{
				if(m_myHandler!=null)
				{
					Message message = new Message();
					message.what = 4105;
					message.obj = "";
					message.arg1 = ConstantDef.SERVERCODE_ALL_OK;
					m_myHandler.sendMessage(message);
				}
			}
			else
			{
				if(m_myHandler!=null)
				{
					Message message = new Message();
					message.what = 4105;
					message.obj = "";
					message.arg1 = ConstantDef.SERVERCODE_FAIL;
					m_myHandler.sendMessage(message);
				}
			}
			return bRet;
		}
		
		/**
		 * Handles both the like request and the reply fetch. It returns false on a non-200 HTTP
		 * status, a missing body, a "statuscode" other than "200", or any exception, and true
		 * otherwise.
		 */
		protected Boolean doGetData(String strUrl) {
			try {
				HttpGet httpGet = new HttpGet(strUrl);
				HttpResponse httpResponse = m_httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return false;
				}
				else
				{
					HttpEntity httpEntity = httpResponse.getEntity();
					if(httpEntity!=null)
					{	
						InputStream is = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
						// Only the first line of the body is read, so the whole JSON object must
						// be on that line.
						String json = reader.readLine(); 
				        JSONTokener jsonTokener = new JSONTokener(json);
		    	        JSONObject jsonObject = new JSONObject(jsonTokener);   
						is.close();
						reader.close();
						String loginStatus = jsonObject.getString("statuscode");
						int nRealRecvSize = 0;
						if(loginStatus.equals("200"))
						{
							String strAction = jsonObject.getString("gettype");
							// A like needs no further work, because the local count and database
							// were updated before the request went out.
							if (strAction.equals("imagelike")) {
								return true;
							}
							else if (strAction.equals("imagereply")) {
								JSONArray items = jsonObject.getJSONArray("pushmsginfo");
								// Each reply entry is stored by parserPushMessage_Json. Entries
								// already known locally return false and are not counted.
								for (int i = 0; i < items.length(); i++) {
									JSONObject entry = (JSONObject) items.get(i);
									if(parserPushMessage_Json(entry))
										nRealRecvSize++;
								}
								// The list is refreshed only when at least one new reply was
								// stored. The receiver then reloads it through update_type 2.
								if(nRealRecvSize>0)
									HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
								return true;
							}
							else
							{
								return true;
							}
						}
						else
							return false;
					}
					else
						return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}		
   }
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        WindowManager windowManager = getWindowManager();   
        Display display = windowManager.getDefaultDisplay();    
        // Screen size is written to the shared ConstantDef fields, where other code reads it.
        ConstantDef.SCREENWIDTH = display.getWidth();
        ConstantDef.SCREENHEIGHT = display.getHeight();
        // Screens 320 pixels tall or less also hide the status bar.
        if(ConstantDef.SCREENHEIGHT<=320)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);//HVGA去除状态条
        }
        setContentView(R.layout.notice_imagedetail_listview);
        m_pThis = this;
        m_isPopup = false;
        // The receiver is registered here and unregistered in onDestroy, so each instance
        // registers it exactly once.
        RegistBroadcastListener();
        m_preBundle = this.getIntent().getExtras();
    	// The intent must carry these extras. A missing bundle throws here before any view is set
    	// up.
    	m_idList = CommonFunc.StringSplit(m_preBundle.getString("idlist"),"||");
    	m_nIndex = m_preBundle.getInt("curindex");
    	m_nShowContentType = m_preBundle.getInt("imagefrom");
        // Only an index inside the id list loads a post. For example, "curindex" 3 with 3 ids
        // leaves m_id at -1 and no post, and the screen shows only empty views.
        if(m_idList!=null && m_idList.length>m_nIndex && m_nIndex >= 0){
        	m_id = CommonFunc.getIntValue(m_idList[m_nIndex]);
        	m_pushReply = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_get(m_id);
        	if(m_pushReply!=null)
        		m_id_main = m_pushReply.m_id_main;
        }
        else
        {
        	m_id = -1;
        	m_id_main = "";
        	m_pushReply = null;
        }
        m_contentScrollView = (ScrollView)findViewById(R.id.content_scrollview);
        m_listView = (ListView)findViewById(android.R.id.list);
       	// One client is created per screen and reused by every FetchActivity it starts.
       	m_httpClient = new DefaultHttpClient();		
    	m_httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "TwiTwiClient");        
        // The reply list is loaded before the listeners are attached. If the local thread is
        // empty, this also starts the server fetch.
        setListAdapter(getAdapter());
        m_listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            	String strTitle = ConstantDef.STRING_TIPS_POPUP_MENU_OPTION;
            	boolean bResend = false;
            	// The header shows the long-pressed reply's sender and body. It relies on
            	// m_curPosition having been set by the long-click listener.
            	if(m_pushList!=null){
            		PushItemBean item = m_pushList.get(m_curPosition);
            		if(item!=null){
            			strTitle =item.m_member_from_nick;
            			if(!item.m_body.equals(""))
            				strTitle +="-"+item.m_body;
            			// Resend is offered only for the user's own reply whose upload failed.
            			// Otherwise the menu has just delete and cancel.
            			if(item!=null && item.m_status==PushItemBean.PUSH_STATUS_UPFAIL && item.m_member_from==HandTuiTuiMidlet.m_userPreference.m_user_memberid)
        				{
            				bResend = true;
        				}
            		}
            	}
            	menu.setHeaderTitle(strTitle);
            	if(bResend){
                    menu.add(0, ITEM_ID_RESEND, 0, ConstantDef.STRING_POPUP_MENU_RESEND);
                    menu.add(0, ITEM_ID_DELETE, 1, ConstantDef.STRING_POPUP_MENU_DELETE);
                    menu.add(0, ITEM_ID_CANCEL, 2, ConstantDef.STRING_POPUP_MENU_CANCEL);
            	}
            	else
            	{
            		menu.add(0, ITEM_ID_DELETE, 0, ConstantDef.STRING_POPUP_MENU_DELETE);
            		menu.add(0, ITEM_ID_CANCEL, 1, ConstantDef.STRING_POPUP_MENU_CANCEL);
            	}
            }
        });
        
        m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if(m_pushList!=null){
					m_curPosition = position;
				}
				else
				{
					m_curPosition = -1;
				}
				// Returning false leaves the long press unhandled, so the list goes on to open the
				// context menu, which uses the position saved here.
				return false;
            }
		});
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {    
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				m_curPosition = position;
				if(m_curPosition>=0){		
				}
            }
        });
        m_btnTitleBack = (Button) findViewById(R.id.btnTitleBack);
        m_btnTitleNext = (Button) findViewById(R.id.btnTitleNext);
        m_btnTitlePrev = (Button) findViewById(R.id.btnTitlePrev);
        m_btnImageLike = (Button) findViewById(R.id.btnImageLike);
        m_textTitleInfo = (TextView)findViewById(R.id.titleInfoText);
        m_btnTitleBack.setOnClickListener(m_btnTitleBackClick);
        m_btnTitleNext.setOnClickListener(m_btnTitleNextClick);
        m_btnTitlePrev.setOnClickListener(m_btnTitlePrevClick);
        m_btnImageLike.setOnClickListener(m_btnImageLikeClick);
        
        // The post button is the send path that is wired up in this method. It keeps the screen
        // open after a send.
        m_btnPushPost = (LinearLayout)findViewById(R.id.btnPushPost);
        m_btnPushPost.setOnTouchListener(m_btnPushPostClick);
        m_textBody = (EditText)findViewById(R.id.textBody);
        m_textBody.setOnTouchListener(m_textTouchListener);
        m_pushContent = new PushItemBean();
        m_imageLoader = new ImageLoader(getApplicationContext());
       	// Sets the loader's image size limit and the minimum and maximum view height for the big
       	// picture.
       	m_imageLoader.m_inImageSize = 230400;
       	m_imageLoader.stub_id = R.drawable.loading_img;
       	m_imageLoader.m_view_height_min = 240;
       	m_imageLoader.m_view_height_max = 310;
        // The title and topic views can be filled only after setContentView and the view lookups
        // above.
        updateTitleInfo();
        setTopicContent();
        if(m_contentScrollView!=null)
			m_contentScrollView.scrollTo(0, 0);
    }
    
    /**
     * Each call starts a new task. AsyncTask instances cannot be run twice.
     */
    private void networkAction(String strUrl){
    	new FetchActivity() .execute(strUrl);
    }
    
    @Override
    protected void onDestroy() { 
    	super.onDestroy();   
    	m_pThis = null;
        // Unregistering here pairs with RegistBroadcastListener in onCreate.
        unregisterReceiver(m_boradcastReceiver);  
        try{
        	// Both the list adapter's loaders and this screen's own loaders are stopped and
        	// cleared, since each holds its own cache.
        	if(m_listAdapter!=null){
        		m_listAdapter.stopAudioPlay();
        		m_listAdapter.m_avatarLoader.clearCache();
        		m_listAdapter.m_imageLoader.stopThread();
        		m_listAdapter.m_imageLoader.clearCache();
        	}
        	m_imageLoader.stopThread();
    		m_imageLoader.clearCache();
    		m_avatarLoader.clearCache();
    		MediaOperator.releaseMedia();    		
        	m_mediaOpt = null;
        	// A clip that was recorded but never sent is deleted. Once m_isSend is true the file
        	// is left for the upload queue.
        	if(!m_isSend && !m_pushContent.m_mediafile.equals("")){
        		File file = new File(m_pushContent.m_mediafile);
        		if(file.exists()){
        			file.delete();
        		}
        	}
        }catch(Exception e){
        	
        }
    }
    
    // Intercept the back key!
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back is swallowed on key-down. onKeyUp decides whether to close.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: 
            	return true;
        }
        return super.onKeyDown(keyCode, msg);
    }
    
    //Intercept the back key!
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: 

            	// The first Back after the text box was touched only clears m_isPopup. The next
            	// Back closes the screen.
            	if(m_isPopup)
            	{
					m_isPopup = false;
            	}
            	else
            		finish();
            	return true;
            default:
            	break;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    public boolean onContextItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case ITEM_ID_REPLY:
            	
                return true;
            case ITEM_ID_RELAY:
            	
                return true;
            case ITEM_ID_DELETE:
            	// Deleting a reply that points at a parent (non-empty m_id_reply) removes only
            	// that row by id. A row with no parent is treated as a thread head, and everything
            	// under its m_id_main is removed.
            	if(m_curPosition>=0 && m_pushList!=null){
            		PushItemBean pushItem = m_pushList.get(m_curPosition);
            		if(pushItem!=null)
            		{
            			if(pushItem.m_id_reply!=null && pushItem.m_id_reply.length()>0){                				
            				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushItem.m_id);
            			}
            			else
            			{
            				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID(pushItem.m_id_main);
            			}
            			// Broadcasting update_type 2 makes the receiver reload the list from the
            			// database.
            			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);	
            		}
            	}
                return true;
            case ITEM_ID_RESEND:
               	if(m_curPosition>=0 && m_pushList!=null){
            		PushItemBean pushItem = m_pushList.get(m_curPosition);
            		if(pushItem!=null)
            		{
            			// Resend sets the item back to waiting both in memory and in the database,
            			// then wakes the uploader and sends update_type 1, which redraws the
            			// current adapter.
            			pushItem.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
            			HandTuiTuiMidlet.m_noticeDatabase.notice_updateStatus(pushItem.m_id, PushItemBean.PUSH_STATUS_UPWAIT);
            			HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
            			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 1);
            		}
            	}
                return true;
        }
        return super.onContextItemSelected(item);
    }
    
    View.OnClickListener m_btnTitleBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	 };
	 
	 /**
	  * Moves to the next id. Nothing happens at the end of the list. For example, with 3 ids and
	  * m_nIndex 2, temp becomes 3 and fails the bounds check.
	  */
	 View.OnClickListener m_btnTitleNextClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int temp = m_nIndex;
				temp++; 
				if(m_idList!=null && m_idList.length>temp && temp>=0){   
            		// The index moves before the lookup. If the id has no database row, the index
            		// still advances but the old post stays on screen.
            		m_nIndex = temp;
            		m_id = CommonFunc.getIntValue(m_idList[m_nIndex]);
    	        	m_pushReply = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_get(m_id);
    	        	if(m_pushReply!=null)
    	        	{
    	        		m_id_main = m_pushReply.m_id_main;
    	        		updateTitleInfo();
    	        		// Order matters here. The title and topic use the new post, and the
    	        		// adapter is then rebuilt from the new m_id_main.
    	        		setTopicContent();
    	        		if(m_contentScrollView!=null)
    	        			m_contentScrollView.scrollTo(0, 0);
    	        		setListAdapter(getAdapter());
    	        		m_listAdapter.notifyDataSetChanged();
    	        	}
    	        }
			}
	};
	
	/**
	 * Mirror of the next button. At index 0, temp becomes -1 and nothing changes.
	 */
	View.OnClickListener m_btnTitlePrevClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
        	int temp = m_nIndex;
			temp--; 
			if(m_idList!=null && m_idList.length>temp && temp>=0){   
        		m_nIndex = temp;
        		m_id = CommonFunc.getIntValue(m_idList[m_nIndex]);
	        	m_pushReply = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_get(m_id);
	        	if(m_pushReply!=null)
	        	{
	        		m_id_main = m_pushReply.m_id_main;
	        		updateTitleInfo();
	        		setTopicContent();
	        		if(m_contentScrollView!=null)
	        			m_contentScrollView.scrollTo(0, 0);
	        		setListAdapter(getAdapter());
	        		m_listAdapter.notifyDataSetChanged();
	        	}
	        }
       }
	 };
	 
	 /**
	  * A like is counted only once per post. It is refused with no post, when logged out, or when
	  * the post is already marked as liked.
	  */
	 View.OnClickListener m_btnImageLikeClick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(m_pushReply==null)
					return;
				if(HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN)
				{
					DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
					return;
				}
				if(m_pushReply.m_is_relay==PushItemBean.RELAY_STATUS_LIKE)
				{
					return;
				}
				// The local state changes first: the flag is set and the count goes up by one, for
				// example from 4 to 5. The request below is only sent and never rolled back.
				m_pushReply.m_is_relay=PushItemBean.RELAY_STATUS_LIKE;
				m_pushReply.m_like_count=m_pushReply.m_like_count + 1;
				String myid = "";
        		String mysessionid = "";
        		// This check always passes at this point, since logged-out users returned above.
        		// So the id and session parameters are always included.
        		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
    				myid = "myid=" + HandTuiTuiMidlet.m_userPreference.m_userid;
    				mysessionid = "&amp;sessionid="	+ HandTuiTuiMidlet.m_userPreference.m_password_taken;
    			}
        		String strUrl = ConstantDef.SERVICE_TUITUI_IMAGE_LIKE_URL + myid + mysessionid;
        		strUrl += "&amp;fid=" + m_pushReply.m_contid;
        		strUrl += "&amp;lon="
						+ HandTuiTuiMidlet.m_userPreference.m_cur_longitude;
				strUrl += "&amp;lat="
						+ HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
				// The new relay status and count are saved before the request runs, so a failed
				// request still leaves the post liked locally.
				HandTuiTuiMidlet.m_noticeDatabase.mediamsg_updateRelayStatus(m_pushReply.m_id, PushItemBean.RELAY_STATUS_LIKE, m_pushReply.m_like_count);
				networkAction(strUrl);
				updateLikeCountInfo();
			}
	};
  	
	private LinearLayout m_btnPushPost;
	/**
	 * Posts the reply and keeps the screen open for further replies. It checks login first, clears
	 * the text box once it holds real text, and marks the reply with the reply display type.
	 */
	View.OnTouchListener m_btnPushPostClick = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try{
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_btnPushPost.setPressed(true);
				}else if(event.getAction() == MotionEvent.ACTION_UP){
					m_btnPushPost.setPressed(false);
					if(HandTuiTuiMidlet.m_userPreference.m_login_status!=ConstantDef.USER_LOGIN_STATUS_LOGIN)
					{
						DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
						return true;
					}
					if(m_pushReply==null)
					{
						DisplayToast(ConstantDef.STRING_TIPS_SAY_TO_NOBODY);
					}
					else
					{
						if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
								MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){
							DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
							return true;
						}
						boolean bHaveMedia = true;
						boolean bHaveText = true;
						String strTempInfo = m_textBody.getText().toString().trim();
						if(strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT)){
							bHaveText = false;
						}else{
							m_textBody.setText("");   
						}
						try{
							File tempFile = new File(m_pushContent.m_mediafile);
							if(!tempFile.exists() || tempFile.length() <= 4*1024)
							{
								bHaveMedia = false;
							}
						}catch(Exception e){
							bHaveMedia = false;
						}
						if(!bHaveMedia && !bHaveText){
							DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
							return true;
						}
						long dateNow = CommonFunc.getDateTimeNow();
						strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
						m_pushContent.m_body = strTempInfo;
						m_pushContent.m_create = dateNow;
						m_pushContent.m_update = dateNow;
						m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
						m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
						m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
						m_pushContent.m_member_to = m_pushReply.m_member_from;
						m_pushContent.m_member_to_nick = m_pushReply.m_member_from_nick;
						m_pushContent.m_contid = m_pushReply.m_contid;
						m_pushContent.m_id_main = m_pushReply.m_id_entity;
						if(!m_pushReply.m_id_main.equals("") && !m_pushReply.m_id_main.equals("0"))
						{
							m_pushContent.m_id_main = m_pushReply.m_id_main;
						}
						m_pushContent.m_id_reply = m_pushReply.m_id_entity;
						m_pushContent.m_conttype = 3;
						m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
						m_pushContent.m_broadcast_type = m_pushReply.m_broadcast_type;
						m_pushContent.m_display_type = ConstantDef.NOTICE_DISPLAY_TYPE_REPLY;
						InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
						m_isPopup = false;
						m_isSend = true;
						// Same outcome codes as in m_btnSendReplyClick, but a queued reply is also
						// stored as a media message, and the screen stays open.
						long nRet = HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
						if(nRet<0)
						{
							DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
						}
						else if(nRet>0)
						{
							// The draft is stored locally and then replaced with a fresh bean. The
							// next reply therefore gets a new clip file name, and the old file is
							// not deleted in onDestroy.
							HandTuiTuiMidlet.m_noticeDatabase.mediamsg_create(m_pushContent);
							m_pushContent = new PushItemBean();
							DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
							HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
						}
						else
						{
							// The draft is reset before the login dialog, so the next reply starts
							// empty.
							m_pushContent = new PushItemBean();
							new AlertDialog.Builder(NoticeListImageDetailActivity.this)
											.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
											.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
											.setPositiveButton(ConstantDef.STRING_BUTTON_OK,new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int whichButton){
									               Intent intent = new Intent();
									               intent.setClass(NoticeListImageDetailActivity.this, UserLoginActivity.class);
									               startActivity(intent);
									               HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
	    	                               	   		finish();
												 }
											 })
										.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL,new DialogInterface.OnClickListener(){
												public void onClick(DialogInterface dialog,int whichButton){
													HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
						                               	   	finish();    
												 }
											 }).show();
						}
						if(nRet>=0){
							//----重要，变成最近聊天----
							TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(m_pushReply.m_member_from);
							if(tuiyouItem==null)
							{							
								TuiyouItemBean tuiyouItem1 = new TuiyouItemBean();;
								tuiyouItem1.m_member_id = m_pushReply.m_member_from;
								tuiyouItem1.m_member_nick = m_pushReply.m_member_from_nick;
								tuiyouItem1.m_member_icon = m_pushReply.m_member_from_icon;
								tuiyouItem1.m_is_add = m_pushReply.m_abs;
								tuiyouItem1.m_update = dateNow;
								tuiyouItem1.m_create = dateNow;
								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem1);
							}
							else
							{
								tuiyouItem.m_update = dateNow;
								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id, tuiyouItem.m_update);
							}
						}						
					}
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
    /**
     * Maps the service's online status code to a hint in the text box. For example, 2 shows the
     * "chat" hint, and any code outside 1 to 6, such as -1 from a missing extra, shows the
     * logged-out hint.
     */
    public void updateOnlineStatus(int status){
    	if(status == 1){
    		m_textBody.setHint(R.string.string_user_online_status_begin);
    	}else if(status == 2){
    		m_textBody.setHint(R.string.chat_any);
    	}else if(status == 3){
    		m_textBody.setHint(R.string.string_user_online_status_fail);
    	}else if(status == 4){
    		m_textBody.setHint(R.string.string_user_online_status_offline);
    	}
    	else if(status == 5){
    		m_textBody.setHint(R.string.string_user_online_status_logout);
    	}
    	else if(status == 6){
    		m_textBody.setHint(R.string.string_user_online_status_nonetwork);
    	}
    	else{
    		m_textBody.setHint(R.string.string_user_online_status_logout);
    	}
    }
    /**
     * Always rebuilds the adapter from the first page of replies (offset 0, 10 rows) for
     * m_id_main. Callers must pass the result to setListAdapter.
     */
    private NoticeListImageDetailAdapter getAdapter(){
    	if(m_listAdapter == null){
    		try {
    			m_pushList = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getAllMediaReply_page(m_id_main, 0, 10);
    			m_listAdapter = new NoticeListImageDetailAdapter(this, m_pushList);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	else{
    		try {
    			m_pushList = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getAllMediaReply_page(m_id_main, 0, 10);
    			m_listAdapter = new NoticeListImageDetailAdapter(this, m_pushList);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	// When the thread has no local replies, they are requested from the server. The parsed
    	// replies later trigger update_type 2, which calls this method again.
    	if(m_pushList.size()<=0 && m_pushReply!=null)
    	{
    		String myid = "";
    		String mysessionid = "";
    		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
				myid = "myid=" + HandTuiTuiMidlet.m_userPreference.m_userid;
				mysessionid = "&amp;sessionid="	+ HandTuiTuiMidlet.m_userPreference.m_password_taken;
			}
    		String strUrl = ConstantDef.SERVICE_TUITUI_IMAGE_REPLY_URL + myid + mysessionid;
    		// The query joins its parameters with the literal text "&amp;", exactly as written.
    		strUrl += "&amp;idmain=" + m_pushReply.m_id_main;
    		strUrl += "&amp;fid=" + m_pushReply.m_contid;
    		strUrl += "&amp;lon="
					+ HandTuiTuiMidlet.m_userPreference.m_cur_longitude;
			strUrl += "&amp;lat="
					+ HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
			networkAction(strUrl);
    	}
    	return m_listAdapter;
    }
    
    public void DisplayToast(String str)
    {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    
	/**
	 * MediaOperator callback when recording hits its length limit. Toggling while recording stops
	 * it and resets the button.
	 */
	@Override
	public boolean notifyMaxDurationReached() {
		AudioRecordProcess();
		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_RECORDING){
			m_btnRecord.setPressed(true);
		}
		else
		{
			m_btnRecord.setPressed(false);
		}
		return true;
	}
	@Override
	public boolean notifyAudioCompletion() {
		AudioPlayProcess();
		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING){
			m_btnPlayPreview.setPressed(true);
		}
		else
		{
			m_btnPlayPreview.setPressed(false);
		}
		return true;
	}
	
	/**
	 * Three-state toggle on the shared status. Recording is stopped and the status set to INIT.
	 * While playing, recording is refused with a toast. When idle, recording starts if a storage
	 * card is present. It returns false only when starting the recorder fails.
	 */
	private boolean AudioRecordProcess(){
		boolean bRet = true;    	
		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_RECORDING)
		{
			m_mediaOpt.StopRecording();
	    	TextView textRecord = (TextView)findViewById(R.id.textStartRecord);    	
	    	if(textRecord!=null)
	    	{
	    		textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
	    	}
	    	MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		}
		else if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
		{
			DisplayToast(ConstantDef.STRING_TIPS_PLAYING);
			bRet = true;
		}
		else
		{
			if(!HandTuiTuiMidlet.m_userPreference.m_isStorageCard){
    			DisplayToast(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD);
    			bRet = true;
    		}
			else
			{		
				// The status is set before starting and reset to INIT if RestartRecording fails,
				// so a failed start never leaves the screen stuck in recording.
				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;
				// A file name is assigned only once per draft, so recording again overwrites the
				// same file.
				if(m_pushContent.m_mediafile.equals("")){
					m_pushContent.m_mediafile = HandTuiTuiMidlet.m_userPreference.getAudioFileName();
				}
				bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
				if(!bRet)
				{
					MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
					bRet = false;
				}
				else
				{
					TextView textRecord = (TextView)findViewById(R.id.textStartRecord);    	
			    	if(textRecord!=null)
			    	{
			    		textRecord.setText(ConstantDef.STRING_STOP_RECORD);
			    	}
				}
			}
		}
		return bRet;
	}
	/**
	 * Same three-state toggle for previewing the clip. It always returns true, and a failed start
	 * shows an error toast and resets the status to INIT.
	 */
	private boolean AudioPlayProcess(){
		boolean bRet = true;
		if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_PLAYING)
		{
			MediaOperator.stopAudio();
			TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);    	
	    	if(textRecord!=null)
	    	{
	    		textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
	    	}
	    	MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		}
		else if(MediaOperator.m_statusRecord==MediaOperator.RECORD_STATUS_RECORDING)
		{
			DisplayToast(ConstantDef.STRING_TIPS_RECORDING);
			bRet = true;
		}
		else
		{
			// An empty path means nothing has been recorded yet, so there is nothing to play.
			if(m_pushContent.m_mediafile.equals(""))
    		{
				DisplayToast(ConstantDef.STRING_TIPS_PLAY_NO_FILE);
    			bRet = true;
    		}
    		else
    		{
    			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
    			bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
				if(!bRet)
				{
					MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
					DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
					bRet = true;
				}
				else
				{
					TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);    	
			    	if(textRecord!=null)
			    	{
			    		textRecord.setText(ConstantDef.STRING_STOP_RECORD);
			    	}
				}		    	
    		}
		}
		return bRet;
	}
	/**
	 * Registers the receiver for list refreshes, phone state changes and online status. onDestroy
	 * must unregister it.
	 */
	public void RegistBroadcastListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.galvatix.update_listview");
		filter.addAction("app.galvatix.phone_statechange");
		filter.addAction("app.galvatix.onlinestatus_from_service");
		registerReceiver(m_boradcastReceiver, filter);
	}
	/**
	 * Fills the header views from m_pushReply and does nothing when it is null. The failed-upload
	 * label is only ever made visible, never hidden.
	 */
	public void setTopicContent(){
		if(m_pushReply!=null)
		{
			PushItemBean tempBean = m_pushReply;
			TextView textDate = (TextView)findViewById(R.id.imagedetail_date);
			String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);		
			textDate.setText(strTime);
			if(tempBean.m_status==PushItemBean.PUSH_STATUS_UPFAIL)
			{
	    		TextView textview = (TextView)findViewById(R.id.imagedetail_error);
	    		textview.setVisibility(View.VISIBLE);
	    		textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
			}
			String strNickName = tempBean.m_member_from_nick;
			// A sender with an empty nickname is shown by numeric id, and "@" plus the recipient
			// name is appended when there is one. For example, sender 1024 with recipient "Ann"
			// shows "1024@Ann".
			if(strNickName.equals("")){
				strNickName = String.valueOf(tempBean.m_member_from);
			}
			if(tempBean.m_member_to_nick!=null && !tempBean.m_member_to_nick.equals(""))
			{
				strNickName += "@"+tempBean.m_member_to_nick;
			}
			TextView textView = (TextView)findViewById(R.id.imagedetail_subject);
			textView.setText(strNickName);
			String strBody = tempBean.m_body;
			// A clip path ending in "amr" marks an audio message. It gets a prefix on the body and
			// a visible play icon, and no picture is loaded for it.
			if(tempBean.m_mediafile.endsWith("amr"))
			{
				strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE+strBody;
				ImageView imgView = (ImageView)findViewById(R.id.imagedetail_play);
				imgView.setVisibility(View.VISIBLE);
				imgView.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				ImageView view = (ImageView)v;
	    			}
	    		});
			}
			else if(tempBean.m_imgfile!=null && !tempBean.m_imgfile.equals(""))
			{
				ImageView imageView = (ImageView)findViewById(R.id.content_image_big);
				// The view is tagged with the image path it should show before the loader is asked
				// to fill it.
				imageView.setTag(tempBean.m_imgfile);
				m_imageLoader.DisplayImage(tempBean.m_imgfile, this, imageView);
			}
			TextView textView2 = (TextView)findViewById(R.id.imagedetail_subject_reply);
			textView2.setText(strBody);
			ImageView imageGender = (ImageView)findViewById(R.id.user_info_gender);
			// m_abs holds the sender's gender: 1 is woman, 2 is man. A 0 on the user's own post
			// falls back to the gender in the user's preferences, and other cases leave the icon
			// unchanged.
			if(tempBean.m_abs==0 && tempBean.m_member_from==HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				if(HandTuiTuiMidlet.m_userPreference.m_user_gender==1)
					imageGender.setImageResource(R.drawable.gender_woman);
				else if(HandTuiTuiMidlet.m_userPreference.m_user_gender==2)
					imageGender.setImageResource(R.drawable.gender_man);
			}
			else if(tempBean.m_abs==1){
				imageGender.setImageResource(R.drawable.gender_woman);
			}
			else if(tempBean.m_abs==2){
				imageGender.setImageResource(R.drawable.gender_man);
			}
			final ImageView imageViewAvatar = (ImageView)findViewById(R.id.imagedetail_photo);
			Drawable imageTemp1 = null;
			String strTempPath = "";
			// The user's own avatar comes only from the local file, with a default icon when there
			// is none.
			if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				strTempPath = AvatarConfigPreview.checkExistMyAvatar();
				if(strTempPath!=null && !strTempPath.equals("")){
					imageTemp1 = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid,strTempPath, new AsyncImageLoader.ImageCallback(){
						public void imageLoaded(Drawable imageDrawable,String imageUrl, int code) {
							imageViewAvatar.setImageDrawable(imageDrawable);
						}});
					if(imageTemp1!=null){
						imageViewAvatar.setImageDrawable(imageTemp1);
					}
				}
				else
				{
					imageTemp1 = null;
					imageViewAvatar.setImageResource(R.drawable.listcontactme);
				}
			}
			else
			{
				if(tempBean.m_member_from_icon!=null && !tempBean.m_member_from_icon.equals("")){
					String strUrl = tempBean.m_member_from_icon;
					// An icon value without the protocol prefix is turned into a full URL first. A
					// locally cached avatar file is tried before downloading.
					if(!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP)){
						strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
					}
	    			String strFileId = String.valueOf(tempBean.m_member_from);
					strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
					if(strTempPath!=null && !strTempPath.equals("")){
						imageTemp1 = m_avatarLoader.loadDrawableFromLocal(strFileId,strTempPath, new AsyncImageLoader.ImageCallback(){
							public void imageLoaded(Drawable imageDrawable,String imageUrl, int code) {
								imageViewAvatar.setImageDrawable(imageDrawable);
	    					}});
					}
					else			
					{
						imageTemp1 = m_avatarLoader.loadDrawable(strFileId ,strUrl, true, new AsyncImageLoader.ImageCallback(){
							public void imageLoaded(Drawable imageDrawable,String imageUrl, int code) {
								imageViewAvatar.setImageDrawable(imageDrawable);
	    					}});
					}
					// A drawable returned at once is shown now. Otherwise the callback sets the
					// avatar when loading finishes.
					if(imageTemp1!=null){
						imageViewAvatar.setImageDrawable(imageTemp1);
					}
				}
				else
				{
					imageViewAvatar.setImageResource(R.drawable.listcontactyou);
				}
			}
			updateLikeCountInfo();
		}
	}
	/**
	 * The title depends on the opening listing. "(n/total)" is added only when more than one id is
	 * listed. For example, m_nShowContentType 4 at index 0 of 5 ids gives the nearby title plus
	 * "(1/5)".
	 */
	public void updateTitleInfo(){
		String strTitle;
		if(m_nShowContentType==2){
			strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_TIMELINE;
		}
		else if(m_nShowContentType==4){
			strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_NEARBY;
		}
		else{
			strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_IMAGE_HOT;
		}
        if(m_idList!=null && m_idList.length>m_nIndex && m_nIndex >= 0){
        	if(m_idList.length>1)
        		strTitle +="("+String.valueOf(m_nIndex+1)+"/"+String.valueOf(m_idList.length)+")";
        }
        if(m_textTitleInfo!=null)
        	m_textTitleInfo.setText(strTitle);   
	}
	/**
	 * Shows the post's like count as the like button's text. Both the like handler and
	 * setTopicContent call it.
	 */
	public void updateLikeCountInfo(){
		if(m_btnImageLike!=null && m_pushReply!=null){
			m_btnImageLike.setText(String.valueOf(m_pushReply.m_like_count));
		}
	}
    /**
     * Turns one "pushmsginfo" entry into a PushItemBean and stores it. It returns true only for a
     * newly created row. Null input, a known entity id, a missing key (getString throws) or a
     * failed insert give false.
     */
    public boolean parserPushMessage_Json(JSONObject json_data){
    	boolean bRet = false;
    	if(json_data==null)
    		return bRet;
    	try{
			int nItemSize = 1;
			String strInfo = String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, nItemSize);
			String strBody = "";
			// nItemSize is fixed at 1, so the body runs once per call.
			for (int j = 0; j < nItemSize; j++) {
				PushItemBean onerow = new PushItemBean();					
				onerow.m_conttype   = CommonFunc.getIntValue(json_data.getString("conttype"));
				onerow.m_contid     = json_data.getString("contid");
				onerow.m_broadcast_type = CommonFunc.getIntValue(json_data.getString("btype"));
				onerow.m_id_entity  = json_data.getString("eid");
				onerow.m_id_main    = json_data.getString("mid");
				onerow.m_id_reply   = json_data.getString("rid");
				onerow.m_member_to  = CommonFunc.getIntValue(json_data.getString("toid"));		
				onerow.m_member_to_nick = json_data.getString("toname");
				onerow.m_member_from = CommonFunc.getIntValue(json_data.getString("fromid"));	
				onerow.m_member_from_nick = json_data.getString("fromnick");
				onerow.m_member_from_icon   = json_data.getString("fromicon");
				onerow.m_abs        = CommonFunc.getIntValue(json_data.getString("abs"));
				onerow.m_body       = json_data.getString("msgbody");
				json_data.getString("file");
				String strMediaUrl = json_data.getString("mediaurl");
				onerow.m_longitude  = json_data.getString("lon");
				onerow.m_latitude   = json_data.getString("lat");
				String strDateCreate = json_data.getString("create");
				onerow.m_display_type  = CommonFunc.getIntValue(json_data.getString("display_type"));
				onerow.m_like_count  = CommonFunc.getIntValue(json_data.getString("like_count"));
				// An empty or unparsable "create" value falls back to the current time. Both the
				// create and update times are set from the same value.
				if(strDateCreate!=null && !strDateCreate.equals("")){
					try{
						long dateTime = CommonFunc.getDateTimeFromString(strDateCreate);
						onerow.m_update = dateTime;
						onerow.m_create = dateTime;
					}catch(Exception e){
						long dateTime = CommonFunc.getDateTimeNow();
						onerow.m_update = dateTime;
						onerow.m_create = dateTime;
					}
				}
				else{
					long dateTime = CommonFunc.getDateTimeNow();
					onerow.m_update = dateTime;
					onerow.m_create = dateTime;
				}
				// The "mediaurl" value becomes the image path that setTopicContent later loads.
				onerow.m_imgfile = strMediaUrl;
				if(strBody.equals(""))
				{
					if(!onerow.m_body.equals(""))
					{
						strBody = onerow.m_body;
					}
					else if(onerow.m_mediafile.endsWith("amr"))
					{
						strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
					}
				}
				// A reply whose entity id is already stored is not inserted again. Its
				// display-type bits are ORed into the stored row instead. For example, stored 1
				// and incoming 2 give 3. It then returns false, so it is not counted as new.
				if(onerow.m_id_entity!=null && !onerow.m_id_entity.equals("")){
					PushItemBean itemLocal = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getByEntityID(onerow.m_id_entity);
					if(itemLocal!=null){
						onerow.m_display_type |= itemLocal.m_display_type;
						HandTuiTuiMidlet.m_noticeDatabase.mediamsg_updateDisplayType(itemLocal.m_id, onerow.m_display_type, onerow.m_update);
						return false;
					}
				}
				// The insert result is cast to int, and only a positive row id counts as stored.
				if ((int) HandTuiTuiMidlet.m_noticeDatabase.mediamsg_create(onerow) > 0)
											bRet = true;
			}
		}
		catch(Exception e)
		{			
			bRet = false;
		}
		return bRet;
    }
}
