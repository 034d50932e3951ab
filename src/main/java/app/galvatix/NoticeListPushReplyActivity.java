/*
 * Shows one message thread as a list and lets the user reply to another member's message with
 * text, a recorded voice clip, or both. onCreate reads "pushmsgid" and "id_main" from the intent
 * extras, builds the list through getAdapter, wires the touch listeners and registers a broadcast
 * receiver. That receiver reloads or refreshes the list, stops audio when the phone state changes,
 * and updates the input hint with the online status. Recording and playback are guarded by the
 * static MediaOperator.m_statusRecord, and the recording path lives in the draft m_pushContent,
 * which the send button fills and passes to notice_addUploadItem. onDestroy unregisters the
 * receiver and deletes the recording if it was never sent.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;
import java.util.List;

/*消息列表Activity-普通对话的聊天界面*/
public class NoticeListPushReplyActivity extends ListActivity implements MediaOperator.IMediaNotify  {

	private ListView m_listView = null;
	private NoticeListPushReplyAdapter	m_listAdapter = null;
	private List<PushItemBean> m_pushList=null;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is alive.
	 */
	public static NoticeListPushReplyActivity m_pThis = null;
	
	/**
	 * List position of the last long press or tap; the context menu and its actions read it. It is
	 * -1 when no list was loaded.
	 */
	private int m_curPosition = -1;
	private Bundle m_preBundle = null;
	private int m_id = 0;
	/**
	 * A non-empty m_id_main makes getAdapter load the whole thread by main id; otherwise the list
	 * is loaded by m_id.
	 */
	private String m_id_main = "";
	
	private LinearLayout m_btnRecord = null;
	private LinearLayout m_btnPlayPreview = null;
	private LinearLayout m_btnSendReply = null;
	private TextView m_numberInput = null;
	private EditText m_textBody = null;
	/**
	 * The message being answered; its sender becomes the recipient. While null, the send button
	 * refuses to send.
	 */
	private PushItemBean m_pushReply = null;
	/**
	 * Draft reply; its m_mediafile holds the path of the recording made on this screen.
	 */
	private PushItemBean m_pushContent = null;
	private MediaOperator m_mediaOpt = null;
	/**
	 * Set just before the upload call so that onDestroy keeps the recording instead of deleting
	 * it.
	 */
	private boolean m_isSend = false;
	/**
	 * Set when the text field is touched; the next Back key only clears it instead of closing the
	 * screen.
	 */
	public boolean m_isPopup = false;
	private TextView m_textviewSayTo = null;
	
	public static final int ITEM_ID_RELAY = 301;
	public static final int ITEM_ID_REPLY = 302;
	public static final int ITEM_ID_DELETE = 303;
	public static final int ITEM_ID_RESEND = 304;
	public static final int ITEM_ID_CANCEL = 305;
	
	// called when activity was first created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the platform rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Stores the screen size in the shared ConstantDef statics for other code to read.
        ConstantDef.SCREENWIDTH = display.getWidth();
        ConstantDef.SCREENHEIGHT = display.getHeight();
        // On screens 320 pixels tall or less, the status bar is hidden to leave more room for the
        // list.
        if( ConstantDef.SCREENHEIGHT <= 320 )
        {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
		
		setContentView(R.layout.notice_pushreply_listview);
		m_pThis = this;
		m_isPopup = false;
		
		RegistBroadcastListener();
		
		m_preBundle = this.getIntent().getExtras();
		// Bundle.getInt returns 0 and getString returns null when the key is absent; getAdapter
		// checks m_id_main for null.
		m_id = m_preBundle.getInt("pushmsgid");
		m_id_main = m_preBundle.getString("id_main");
		m_pushReply = HandTuiTuiMidlet.m_noticeDatabase.notice_get(m_id);
		if( m_pushReply != null )
		{   //不能自己回复自己
			// Replying to a message sent by the current user is not allowed, so the reply target
			// is cleared and the hint says there is no one to talk to.
			if( m_pushReply.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid )
			{
				m_pushReply = null;
			}
		}
		
		m_listView = (ListView)findViewById(android.R.id.list);
		setListAdapter(this.getAdapter());
		m_listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1,ContextMenu.ContextMenuInfo arg2) 
			{
				String strTitle = ConstantDef.STRING_TIPS_POPUP_MENU_OPTION;
				boolean bResend = false;
				if( m_pushList != null )
				{
					// The long-click listener below sets m_curPosition before this menu is built.
					PushItemBean item = m_pushList.get(m_curPosition);
					if( item != null )
					{ 
						strTitle = item.m_member_from_nick;
						if( ! item.m_body.equals("") )
							strTitle += "-" + item.m_body;
						// Resend is offered only for the current user's own messages whose upload
						// failed.
						if( item != null && item.m_status == PushItemBean.PUSH_STATUS_UPFAIL && item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid )
							bResend=true;
					}
				}
				menu.setHeaderTitle(strTitle);
				if(bResend)
				{
					menu.add(0, ITEM_ID_RESEND, 0, ConstantDef.STRING_POPUP_MENU_RESEND);
					menu.add(0, ITEM_ID_DELETE, 1, ConstantDef.STRING_POPUP_MENU_DELETE);
					menu.add(0, ITEM_ID_CANCEL, 2, ConstantDef.STRING_POPUP_MENU_CANCEL);
				}else{
					menu.add(0, ITEM_ID_DELETE, 0, ConstantDef.STRING_POPUP_MENU_DELETE);
					menu.add(0, ITEM_ID_CANCEL, 1, ConstantDef.STRING_POPUP_MENU_CANCEL);
				}
			}
		});
		
		// Returns false so the long press is not consumed and the list goes on to open the context
		// menu built above.
		m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){  
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,  
             long arg3) {
				if( m_pushList != null )
				{
					m_curPosition = arg2;
				}else{
					m_curPosition = -1;
				}

				return false;  
			} 
		}); 
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
			{
				m_curPosition = arg2;
				if( m_curPosition >= 0 && m_pushList != null )
				{	
					PushItemBean tempBean = m_pushList.get(m_curPosition);
					if( tempBean != null )
					{
						// Tapping another member's message makes it the new reply target; tapping
						// one's own message leaves the current target unchanged.
						if( tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid )
						{
					    	m_pushReply = null;
							m_pushReply = tempBean;
						
							String strTemp = String.format(ConstantDef.STRING_TIPS_SAY_TO_SOMEBODY, m_pushReply.m_member_from_nick);
							m_textviewSayTo.setText(strTemp);
						}
					}
				}
			}
		});
		
		m_btnRecord = (LinearLayout)findViewById(R.id.btnStartRecord);
		m_btnPlayPreview = (LinearLayout)findViewById(R.id.btnPlayPreview);
		m_btnSendReply = (LinearLayout)findViewById(R.id.btnSendReply);
		m_numberInput = (TextView)findViewById(R.id.textview_num_typed);
		m_textBody = (EditText)findViewById(R.id.textBody);
		
		// These are touch listeners rather than click listeners, so each button handles press and
		// release itself and returns true to consume the gesture. The text field's listener
		// returns false so the EditText still gets focus.
		m_textBody.setOnTouchListener(m_textTouchListener);
		m_btnRecord.setOnTouchListener(m_btnRecordClick);
		m_btnPlayPreview.setOnTouchListener(m_btnPlayPreviewClick);
		m_btnSendReply.setOnTouchListener(m_btnSendReplyClick);
		
		m_pushContent = new PushItemBean();
		m_mediaOpt = new MediaOperator(this);
		m_textviewSayTo = (TextView)findViewById(R.id.pushreply_say_to);
		if( m_pushReply != null )
		{
			String strTemp = String.format(ConstantDef.STRING_TIPS_SAY_TO_SOMEBODY, m_pushReply.m_member_from_nick);
			m_textviewSayTo.setText(strTemp);
		}else{
			m_textviewSayTo.setText(ConstantDef.STRING_TIPS_SAY_TO_NOBODY);
		}
		// Sets the initial input hint from the stored status; later changes arrive through the
		// broadcast receiver.
		updateOnlineStatus(HandTuiTuiMidlet.m_userPreference.m_user_onlien_status);
	}
	
	@Override 
	protected void onDestroy(){
		super.onDestroy();
		m_pThis = null;
		// Pairs with the registerReceiver call in RegistBroadcastListener, which onCreate runs.
		unregisterReceiver(m_boradcastReceiver);
		
		if( m_listAdapter != null )
		{
			m_listAdapter.stopAudioPlay();
			m_listAdapter.m_avatarLoader.clearCache();
			m_listAdapter.m_imageLoader.stopThread();
			m_listAdapter.m_imageLoader.clearCache();
		}
		
		try{
			MediaOperator.releaseMedia();
			m_mediaOpt = null;
			// A recording made here but never sent is deleted; any failure during cleanup is
			// ignored.
			if( m_isSend == false && ! m_pushContent.m_mediafile.equals("") )
			{
				File file = new File(m_pushContent.m_mediafile);
				if( file.exists() )
				{
					file.delete();
				}
			}
		}catch(Exception e)
		{ }
	}
	
	/**
	 * 拦截系统返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on key down so that onKeyUp alone decides what it does.
		return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, msg);
	}

	/**
	 * 处理系统返回事件
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first Back after the text field was touched only clears the flag; the next one
			// closes the screen.
			if( m_isPopup )
			{
				m_isPopup = false;
				return true;
			}
			this.finish();
			return true;
		}
		return super.onKeyUp(keyCode, msg);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ITEM_ID_RELAY:
			return true;
		case ITEM_ID_REPLY:
			return true;
		case ITEM_ID_DELETE:
			// Uses the position saved by the long-click listener.
			if( m_curPosition >=0 && m_pushList != null )
			{
				PushItemBean pushBody = m_pushList.get(m_curPosition);
				if( pushBody != null )
				{
					// A reply message deletes only its own entries by id; a thread root deletes
					// the whole thread by its main id. A root whose main id is empty or "0" is
					// deleted by id, with the replies that carry its entity id as their main id.
					if( pushBody.m_id_reply != null && pushBody.m_id_reply.length() > 0 )  //回复聊天消息删除
					{
						HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushBody.m_id);
					}else
					{
						String strMainId = pushBody.m_id_main;
						if( strMainId.equals("") || strMainId.equals("0") )
						{
							HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushBody.m_id);
							strMainId = pushBody.m_id_entity;
						}
						// A root that was never sent has no entity id and so no replies.
						if( strMainId.length() > 0 )
							HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID(strMainId);
					}
			        // Update type 2 is the value for which this activity's receiver rebuilds the
			        // adapter from the database.
			        HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
				}
			}
			return true;
		case ITEM_ID_RESEND:
			if( m_curPosition >=0 && m_pushList != null )
			{
				PushItemBean pushBody = m_pushList.get(m_curPosition);
				if( pushBody != null )
				{
					// The status is changed both in the in-memory item and in the database before
					// the upload is triggered. Update type 1 makes this activity's receiver only
					// redraw the existing list.
					pushBody.m_status = PushItemBean.PUSH_STATUS_UPWAIT ;
					HandTuiTuiMidlet.m_noticeDatabase.notice_updateStatus(pushBody.m_id, PushItemBean.PUSH_STATUS_UPWAIT);
					HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
			        HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 1);
				}
			}
			return true;
		case ITEM_ID_CANCEL:
			//空操作
			break;
		}
		// Cancel and any unknown id fall through to the default handling.
		return super.onContextItemSelected(item);
	}
	
	public static Handler m_myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	View.OnTouchListener m_textTouchListener = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			m_isPopup = true;
			return false;
		}
	};
	
	View.OnTouchListener m_btnRecordClick = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				m_btnRecord.setPressed(true);
			}else if( event.getAction() == MotionEvent.ACTION_UP ){
				AudioRecordProcess();
				if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING )
					m_btnRecord.setPressed(true);
				else
					m_btnRecord.setPressed(false);
			}
			return true;
		}
	};
	
	View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				m_btnPlayPreview.setPressed(true);
			}else if( event.getAction() == MotionEvent.ACTION_UP ){
				AudioPlayProcess();
				if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
					m_btnPlayPreview.setPressed(true);
				else
					m_btnPlayPreview.setPressed(false);
			}
			return true;
		}
	};
	
	View.OnTouchListener m_btnSendReplyClick = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			try{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					m_btnSendReply.setPressed(true);
				}else if( event.getAction() == MotionEvent.ACTION_UP ) 
				{  //处理发送按钮
					m_btnSendReply.setPressed(false);
					// Nothing is sent while there is no reply target.
					if( m_pushReply == null )
					{
						DisplayToast(ConstantDef.STRING_TIPS_SAY_TO_NOBODY);
						return true;
					}
					// A clip that is still being recorded or played cannot be sent.
					if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING 
							|| MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
					{
						DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
						return true;
					}
					boolean bHaveMedia = true;
					boolean bHaveText = true;
					String strTempInfo = m_textBody.getText().toString().trim();
					// The field's default text counts as no text.
					if( strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT) )
					{
						bHaveText = false;
					}
					try{
						File tempFile = new File(m_pushContent.m_mediafile);
						// A file of 4096 bytes or less counts as no recording; for example, a
						// 3000-byte clip is ignored, but the text is still sent if present.
						if( !tempFile.exists() || tempFile.length() <= 4096 )
							bHaveMedia = false;
					}catch(Exception e)
					{
						bHaveMedia = false;
					}
					if( bHaveMedia || bHaveText )  //聊天内容判断
					{
						long dateNow = CommonFunc.getDateTimeNow();
						// The text has its keywords replaced before it is stored as the body.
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
						// The reply joins the answered message's thread: its m_id_main is used
						// when set and not "0", otherwise its entity id. For example, replying to
						// a root whose m_id_main is "0" and whose entity id is "57" gives the
						// reply main id "57" and reply id "57".
						m_pushContent.m_id_main = m_pushReply.m_id_entity;
						if( ! m_pushReply.m_id_main.equals("") && ! m_pushReply.m_id_main.equals("0") )
						{
							m_pushContent.m_id_main = m_pushReply.m_id_main;
						}
						m_pushContent.m_id_reply = m_pushReply.m_id_entity;
						m_pushContent.m_conttype = 3; 
						m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
						m_pushContent.m_broadcast_type = m_pushReply.m_broadcast_type;
	
						// Hides the soft keyboard before the screen closes or the login dialog
						// appears.
						InputMethodManager in = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						m_isPopup = false;
						//发送聊天信息
						m_isSend = true;
						// A negative result means an error, a positive result means the reply was
						// queued, and zero leads to a dialog asking the user to log in.
						long nRet = HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
						if( nRet < 0 )
						{   //出错
							DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
							finish();
						}else if( nRet > 0 )
						{
							DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
							HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
							finish();
						}else{
							new AlertDialog.Builder(NoticeListPushReplyActivity.this)
						 	.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
						    .setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
						    .setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() 
						    {
							    public void onClick(DialogInterface dialog, int whichButton) 
							    {
							    	Intent intent = new Intent();
					            	intent.setClass(NoticeListPushReplyActivity.this, UserLoginActivity.class);
				       			    NoticeListPushReplyActivity.this.startActivity(intent);
				       			    HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
							    	NoticeListPushReplyActivity.this.finish();
							    }
						    })
						    .setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
							    public void onClick(DialogInterface dialog, int whichButton) {
							    	HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
							    	finish();
							    }
						    }).show();
						}
						// Unless the upload call failed, the sender being answered is saved as a
						// contact, or the existing contact's last-contact time is updated.
						if( nRet >= 0 )
						{
							//会员对话处理
							TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(m_pushReply.m_member_from);
							if( tuiyouItem == null )
							{
								TuiyouItemBean newTuiyouItem = new TuiyouItemBean();
								newTuiyouItem.m_member_id = m_pushReply.m_member_from;
								newTuiyouItem.m_member_nick = m_pushReply.m_member_from_nick;
								newTuiyouItem.m_member_icon = m_pushReply.m_member_from_icon;
								newTuiyouItem.m_is_add = m_pushReply.m_abs;
								newTuiyouItem.m_update = dateNow;
								newTuiyouItem.m_create = dateNow;
								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(newTuiyouItem);	
							}else{
								tuiyouItem.m_update = dateNow;
								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id, tuiyouItem.m_update);
							}
						}
					}else{
						DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
					}
				}
			} catch (Exception e) {
				// Any failure is only printed; the touch is still consumed.
				e.printStackTrace();
			}
			return true;
		}
		
	};
	
	/**
	 * Every call reloads the list from the database and builds a new adapter, so the receiver can
	 * call it to show fresh data. If loading throws, m_listAdapter keeps its previous value, which
	 * is null on the first call.
	 */
	private NoticeListPushReplyAdapter getAdapter() {
		if( m_listAdapter == null )
		{
			try{
				if( m_id_main != null && ! m_id_main.equals("") )
				{
					m_pushList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByMainID(m_id_main);
				}else{
					m_pushList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByID(m_id);	
				}
		        m_listAdapter = new NoticeListPushReplyAdapter(this, m_pushList);
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}else{
			try{
				if( m_id_main != null && ! m_id_main.equals("") )
				{
					m_pushList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByMainID(m_id_main);
				}else{
					m_pushList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByID(m_id);	
				}
				m_listAdapter = new NoticeListPushReplyAdapter(this, m_pushList);
			}catch (Exception e) {
		        e.printStackTrace();
		    }
		}
	    return m_listAdapter;
	}
	
	public void DisplayToast(String str) 
    {
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
	
	/**
	 * MediaOperator.IMediaNotify callback. It reuses the record button's toggle: while recording,
	 * AudioRecordProcess stops it and the button is shown released.
	 */
	public boolean notifyMaxDurationReached()
	{
		AudioRecordProcess();
		if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING )
		{
			m_btnRecord.setPressed(true);
		}else{
			m_btnRecord.setPressed(false);
		}
		return true;
	}
	
	/**
	 * MediaOperator.IMediaNotify callback. It reuses the preview toggle, so playback that is still
	 * marked as playing is stopped and the button is released.
	 */
	public boolean notifyAudioCompletion()
	{
		AudioPlayProcess();
		if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
			m_btnPlayPreview.setPressed(true);
		else
			m_btnPlayPreview.setPressed(false);
		return true;
	}
	
	/**
	 * Toggles recording through the shared status. It stops a running recording, refuses while
	 * playing or without a storage card, and otherwise starts recording. It returns false only
	 * when RestartRecording fails.
	 */
	private boolean AudioRecordProcess() 
    {	
		boolean bRet = true;
    	if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING )
    	{
    		m_mediaOpt.StopRecording();
    		TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
            if( textRecord != null )
            {
            	textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
            }
    		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
    	}else if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
    	{
			DisplayToast(ConstantDef.STRING_TIPS_PLAYING);
    		bRet = true;
    	}else if( false == HandTuiTuiMidlet.m_userPreference.m_isStorageCard )
    	{
    		DisplayToast(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD);
    		bRet = true;
    	}else{
    		// The status is set before starting and is reset to INIT if starting fails.
    		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;
    		// The file name is chosen once per draft, so a new recording reuses and overwrites the
    		// same path.
    		if( m_pushContent.m_mediafile.equals("") )
    		{
    			m_pushContent.m_mediafile =	HandTuiTuiMidlet.m_userPreference.getAudioFileName();
    		}
    		bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
    		if( bRet == false )
    		{
    			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
    			bRet = false;
            }else{
            	TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
	            if( textRecord != null )
	            {
	            	textRecord.setText(ConstantDef.STRING_STOP_RECORD);
	            }
            }
    	}
    	return bRet;
    }
    
    /**
     * Toggles preview playback in the same way as AudioRecordProcess. It returns true in every
     * branch, including when playAudio fails, in which case it shows an error toast instead.
     */
    private boolean AudioPlayProcess() 
    {
    	boolean bRet = true;
    	if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
    	{
    		MediaOperator.stopAudio();
    		TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
            if( textRecord != null )
            {
            	textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
            }
    		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
    	}else if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING )
    	{
    		DisplayToast(ConstantDef.STRING_TIPS_RECORDING);
    		bRet = true;
    	}else if( m_pushContent.m_mediafile.equals("") )
    	{
    		DisplayToast(ConstantDef.STRING_TIPS_PLAY_NO_FILE);
    		bRet = true;
    	}else{
    		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
    		bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
    		if( bRet  == false )
    		{
    			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
    			DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
    			bRet = true;
            }else{
            	TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
	            if( textRecord != null )
	            {
	            	textRecord.setText(ConstantDef.STRING_STOP_RECORD);
	            }
            }
    	}
    	return bRet;
    }
    
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
    	    try{
                String action = intent.getAction();  
                if ("app.galvatix.update_listview".equals(action)) {
                	int pushmsgid = intent.getIntExtra("pushmsgid", -1);
                	int nUpdateType = intent.getIntExtra("update_type", -1);
                	// Type 2 rebuilds the adapter from the database; any other value only redraws
                	// the current list.
                	if( nUpdateType ==2 )
                	    setListAdapter(getAdapter());
                	m_listAdapter.notifyDataSetChanged();
                }else if ("app.galvatix.phone_statechange".equals(action)) {
                	//语音播放或录制中，电话打入处理
                	if( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING )
                	{ //停止录制
                		AudioRecordProcess();
                	}else if(  MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING )
                	{ //停止播放
                		AudioPlayProcess();
                	}     
                }else if("app.galvatix.onlinestatus_from_service".equals(action)) {
						// A missing extra gives -1, which updateOnlineStatus shows as the
						// logged-out hint.
						int onlinestatus = intent.getIntExtra("onlinestatus", -1);
						updateOnlineStatus(onlinestatus);
                }
            } catch (Exception e) {  
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Maps the status codes 1 to 6 to input-field hints; any other value, including -1, gets the
     * logged-out hint.
     */
    public void updateOnlineStatus(int status)
    {
		if( status == 1 )
	   	{
	   		m_textBody.setHint(R.string.string_user_online_status_begin);
	   	}else if( status == 2 )
		{
			m_textBody.setHint(R.string.chat_any);			
		}else if( status == 3 )
		{
			m_textBody.setHint(R.string.string_user_online_status_fail);	
		}else if( status == 4 )
		{
			m_textBody.setHint(R.string.string_user_online_status_offline);	
		}else if( status == 5 )
		{
			m_textBody.setHint(R.string.string_user_online_status_logout);	
		}else if( status == 6 ) {
			m_textBody.setHint(R.string.string_user_online_status_nonetwork);
		}else
		{
			m_textBody.setHint(R.string.string_user_online_status_logout);
		}
    }
    
    /**
     * Registers one receiver for the list-update, phone-state and online-status actions; onDestroy
     * unregisters it.
     */
    public void RegistBroadcastListener() {
   	    IntentFilter filter = new IntentFilter(); 
   	    filter.addAction("app.galvatix.update_listview");  
   	    filter.addAction("app.galvatix.phone_statechange");   
   	    filter.addAction("app.galvatix.onlinestatus_from_service");
   	    registerReceiver(m_boradcastReceiver, filter);
	}
	
	
}
