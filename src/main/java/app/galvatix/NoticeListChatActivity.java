/*
 * Shows the conversation with one member and lets the user reply with text, a voice recording, or
 * both. onCreate reads the peer's id, nick, icon and gender from the launching intent, loads that
 * peer's notices into the list, and registers a receiver for list refreshes, phone state changes
 * and online status. The record, preview and send buttons share one draft, m_pushContent, and one
 * static status in MediaOperator (idle, recording or playing), which every audio step checks
 * before acting. Sending fills the draft, hands it to the upload queue and creates or updates the
 * peer's contact record. onDestroy undoes onCreate's registrations, releases media and deletes a
 * recording that was never sent.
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

public class NoticeListChatActivity extends ListActivity implements MediaOperator.IMediaNotify {

	/**
	 * Set to the running instance in onCreate and back to null in onDestroy.
	 */
	public static NoticeListChatActivity m_pThis = null;
	
	/**
	 * Static handler; any exception raised while handling a message is printed and swallowed.
	 */
	public static Handler m_myHandler = new Handler() {
		public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    private ListView m_listView = null;
    private NoticeListChatAdapter m_listAdapter = null;
    private List<PushItemBean> m_pushList = null;
    /**
     * Index of the row last long-pressed, written by the long-click listener before the context
     * menu is built; -1 when no list is loaded.
     */
    private int m_curPosition = -1;
    
    /**
     * Extras of the launching intent; the peer fields below are copied out of it once in onCreate.
     */
    private Bundle m_preBundle = null;
	private int m_member_id = 0;
	private String m_member_nick = "";
	private int m_member_gender = 0;
	private String m_member_icon = "";
	/**
	 * Draft being composed. Its m_mediafile path is kept across re-recordings until a send hands
	 * the draft off and a fresh bean takes its place.
	 */
	private PushItemBean m_pushContent = null;
	private MediaOperator m_mediaOpt = null;
	/**
	 * True while a draft is being handed to the upload queue; onDestroy deletes the recording only
	 * while this is false.
	 */
	private boolean m_isSend = false;
	private TextView m_numberInput = null;
	private EditText m_textBody = null;
	
	/**
	 * Set when the text field is touched and cleared when a message is sent; while true, releasing
	 * Back clears it instead of closing the screen.
	 */
	public boolean m_isPopup = false;
	
	private LinearLayout m_btnRecord;
	private LinearLayout m_btnPlayPreview;
	private LinearLayout m_btnSendReply;
	
	/**
	 * Context-menu item ids; only DELETE and RESEND get their own handling in
	 * onContextItemSelected, the rest go to the default handling.
	 */
	public static final int ITEM_ID_RELAY = 301;
	public static final int ITEM_ID_REPLY = 302;
	public static final int ITEM_ID_DELETE = 303;
	public static final int ITEM_ID_RESEND = 304;
	public static final int ITEM_ID_CANCEL = 305;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// 创建显示管理对象
        WindowManager windowManager  = getWindowManager(); 
        
        // 获得当前屏幕的一些信息。例如：分辨率，长，宽
        Display display = windowManager.getDefaultDisplay(); 
        // Screen size is stored in shared ConstantDef fields, so any code reading them sees this
        // display's size.
        ConstantDef.SCREENWIDTH = display.getWidth();
        ConstantDef.SCREENHEIGHT = display.getHeight();

		// On displays at most 320 pixels tall the window goes full screen, hiding the status bar.
		if (ConstantDef.SCREENHEIGHT <= 320) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

        setContentView(R.layout.notice_chat_listview);
        
        m_pThis = this;
        m_isPopup = false;
        
        // 设置注册广播消息的接收处理
        RegistBroadcastListener();
        
        // The intent must carry extras, or the reads below fail; a missing int key reads as 0 and
        // a missing string key as null.
        m_preBundle = this.getIntent().getExtras();
		m_member_id = m_preBundle.getInt("member_id");
		m_member_nick= m_preBundle.getString("member_nick");
		m_member_icon = m_preBundle.getString("member_icon");
		m_member_gender= m_preBundle.getInt("member_gender");
		
		String strTitle = String.format(ConstantDef.STRING_TIPS_CHAT_WITH_SOMEBODY, m_member_nick);
		setTitle(strTitle);
		
        m_listView = (ListView)findViewById(android.R.id.list);
        
        // 调用函数开始显示会话列表 
        setListAdapter(getAdapter());
        
        // Builds the context menu for the long-pressed row: the header is the sender's nick plus
        // the body when there is one, and Resend is offered only for an upload that failed and was
        // sent by the current user.
        m_listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				String strTitle = ConstantDef.STRING_TIPS_POPUP_MENU_OPTION;
				boolean bResend = false;
				
				if (m_pushList != null) {
					PushItemBean item = m_pushList.get(m_curPosition);
					
					if (item != null) {
						strTitle = item.m_member_from_nick;
						
						if (!item.m_body.equals("")) {
							strTitle = strTitle + "-" + item.m_body;
						}
					}
					
					if (item != null && item.m_status == PushItemBean.PUSH_STATUS_UPFAIL &&
							item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid) {
						bResend = true;
					}
				}
				
				menu.setHeaderTitle(strTitle);
				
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
        
        // Runs before the context menu opens and only records the position; returning false lets
        // the long press go on to open the menu, which reads m_curPosition.
        m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (m_pushList != null) {
					m_curPosition =  arg2;
				} else {
					m_curPosition = -1;
				}
				
				return false;
			}
        	
        });
		
		m_btnRecord = (LinearLayout)findViewById(R.id.btnStartRecord);
		m_btnPlayPreview = (LinearLayout)findViewById(R.id.btnPlayPreview);
		m_btnSendReply = (LinearLayout)findViewById(R.id.btnSendReply);
				
		m_numberInput = (TextView)findViewById(R.id.textview_num_typed);
		m_textBody = (EditText)findViewById(R.id.textBody);
		// A touch on the text field marks m_isPopup, so the next Back release is absorbed instead
		// of finishing.
		m_textBody.setOnTouchListener(m_textTouchListener);
		
		m_btnRecord.setOnTouchListener(m_btnRecordClick);
		m_btnPlayPreview.setOnTouchListener(m_btnPlayPreviewClick);
		m_btnSendReply.setOnTouchListener(m_btnSendReplyClick);
		
		// 创建推送记录对象
		m_pushContent = new PushItemBean();
		
		// Passes this activity, which implements MediaOperator.IMediaNotify, to the media helper
		// used for recording and preview.
		m_mediaOpt = new MediaOperator(this);
		
		// 更新网络在线状态显示
		updateOnlineStatus(HandTuiTuiMidlet.m_userPreference.m_user_onlien_status);
    }
    
    protected void onDestroy() {
    	super.onDestroy();
    	
    	m_pThis = null;
    	// Pairs with RegistBroadcastListener in onCreate; the receiver must be removed before the
    	// activity is gone.
    	unregisterReceiver(m_boradcastReceiver);
    	
    	// 清理图片缓存并停止图片加载线程
    	if (m_listAdapter != null) {
    		// Clears the adapter's avatar and image caches and stops the image loader thread so
    		// they do not outlive the screen.
    		m_listAdapter.m_avatarLoader.clearCache();
    		m_listAdapter.m_imageLoader.stopThread();
        	m_listAdapter.m_imageLoader.clearCache();
    	}
    	
    	// 释放媒体资源
		try {
			MediaOperator.releaseMedia();
			m_mediaOpt = null;
			
			// 未发送时删除录音文件
			if ( !m_isSend && !m_pushContent.m_mediafile.equals("") ) {
				File file = new File(m_pushContent.m_mediafile);
				
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
		}
    }
    
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Back is consumed on press so the default handling does not close the screen; onKeyUp
		// decides what Back does.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;

		return super.onKeyDown(keyCode, msg);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean bRet;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First Back release after touching the text field only clears m_isPopup; a later
			// release closes the screen.
			if (m_isPopup) {
				m_isPopup = false;
				bRet = true;
			}

			else {
				finish();
				bRet = true;
			}
		} else {
			bRet = super.onKeyUp(keyCode, msg);
		}

		return bRet;
	}
  
    public boolean onContextItemSelected(MenuItem item) {
    	boolean bRet = false;
    	PushItemBean pushItem;
    	
        switch (item.getItemId()) {
        // Deletes the long-pressed notice from the database by id and asks for a list update,
        // which reaches this screen's receiver if it arrives as update_listview.
        case ITEM_ID_DELETE:
        	if (m_curPosition >= 0 && m_pushList != null) {
    			pushItem = m_pushList.get(m_curPosition);
    			
    			if (pushItem != null) {
    				HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushItem.m_id);
    				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
    			}
    		}
        	
            bRet = true;
            break;

        case ITEM_ID_RESEND:
        	if (m_curPosition >= 0 && m_pushList != null) {
    			pushItem = m_pushList.get(m_curPosition);
    			
    			if (pushItem != null) {
    				// Marks the failed item as waiting both in memory and in the database, starts
    				// the upload, then asks for a list update so the row shows its new status.
    				pushItem.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
    				HandTuiTuiMidlet.m_noticeDatabase.notice_updateStatus(pushItem.m_id, PushItemBean.PUSH_STATUS_UPWAIT);
    				HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
    				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 1);
    			}
    		}
        	
            bRet = true;
            break;
        
        default:
            bRet = super.onContextItemSelected(item);
            break;
        }
        
        return bRet;
    }

	/**
	 * Maps online status codes 1 to 6 onto the text field's hint; any other value, such as the -1
	 * the receiver uses for a missing extra, shows the same hint as 5.
	 */
	public void updateOnlineStatus(int status) {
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
	}
    
    /**
     * On both paths the list for m_member_id is reloaded from the database and wrapped in a new
     * adapter. If loading throws, the error is printed and the previous adapter, or null on the
     * first call, is returned.
     */
    private NoticeListChatAdapter getAdapter() {
    	if (m_listAdapter == null) {
    		try {
        		m_pushList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByFromID(NoticeListChatActivity.this.m_member_id, 
        				5);
    			m_listAdapter = new NoticeListChatAdapter(this, m_pushList);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	else {
    		// 取得列表数据
    		try {
    			m_pushList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllByFromID(NoticeListChatActivity.this.m_member_id, 
    					5);
        		m_listAdapter = new NoticeListChatAdapter(this, m_pushList);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return m_listAdapter;
    }

	// 显示一个消息窗口
	public void DisplayToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
	}
	
	/**
	 * Returns false so the touch still reaches the text field and focuses it.
	 */
	View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			m_isPopup = true;
			
			return false;
		}
	};
	
	/**
	 * Press highlights the button; release toggles recording through AudioRecordProcess, then the
	 * button stays pressed only while recording is under way. Returning true consumes the gesture
	 * so the release event is delivered.
	 */
	View.OnTouchListener m_btnRecordClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)   
	        {   
				m_btnRecord.setPressed(true);
	        } 
			else if( event.getAction() == MotionEvent.ACTION_UP ) 
			{
				AudioRecordProcess();
				
				if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)
				{
					m_btnRecord.setPressed(true);
				}
				else
				{
					m_btnRecord.setPressed(false);
				}
			}
			else if( event.getAction() == MotionEvent.ACTION_CANCEL ) 
	        {   

	        } 
	        else if( event.getAction() == MotionEvent.ACTION_OUTSIDE ) 
	        {   

	        } 
			
			return true;
		}
	};
	
	/**
	 * Called through MediaOperator.IMediaNotify when the recording reaches its length limit; it
	 * runs the same toggle as releasing the record button, which stops a recording in progress and
	 * resets the button. It returns true whatever the toggle reports.
	 */
	public boolean notifyMaxDurationReached()
	{
		boolean bRet = AudioRecordProcess();
		
		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)
		{
			m_btnRecord.setPressed(true);
		}
		else
		{
			m_btnRecord.setPressed(false);
		}
		
		return true;
	}
	
	/**
	 * Called through MediaOperator.IMediaNotify when preview playback completes; it runs the play
	 * toggle, which stops playback and resets the button.
	 */
	public boolean notifyAudioCompletion()
	{
		boolean bRet = AudioPlayProcess();
		
		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING)
		{
			m_btnPlayPreview.setPressed(true);
		}
		else
		{
			m_btnPlayPreview.setPressed(false);
		}
		
		return true;
	}
	
	/**
	 * Three-way toggle on the shared status: recording is stopped and the label becomes re-record,
	 * playback blocks it with a toast, and idle starts a new recording if a storage card is
	 * present. It returns false only when starting the recorder fails.
	 */
	private boolean AudioRecordProcess()
	{
		boolean bRet = true;
		
		// 当前处于录音状态时停止录音
		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)
		{
			// 停止录音
			m_mediaOpt.StopRecording();
			
			// 更改按钮上的文字显示
			TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
			
			if (textRecord != null)
			{
				textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
			}
			
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		}
		
		// 播放状态时
		else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING)
		{
			DisplayToast(ConstantDef.STRING_TIPS_PLAYING);
			bRet = true;
		}
		
		// 空闲状态时初始化录音
		else
		{
			// 重新录音
			// 检测SD卡是否存在
			if ( !HandTuiTuiMidlet.m_userPreference.m_isStorageCard )
			{
				DisplayToast(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD);
				bRet = true;
			}
			else
			{
				// Status is set to recording before the recorder starts and put back to idle if
				// RestartRecording reports failure, so a failed start leaves no stale state.
				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;
				
				if (m_pushContent.m_mediafile.equals(""))
				{
					// The file name is assigned once per draft, so re-recording writes over the
					// same path instead of leaving extra files.
					m_pushContent.m_mediafile = HandTuiTuiMidlet.m_userPreference.getAudioFileName();
				}
				
				bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
				
				if (!bRet)
				{
					MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
					bRet = false;
				}
				else
				{
					// 更改按钮上的文字显示
					TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
					
					if (textRecord != null)
					{
						textRecord.setText(ConstantDef.STRING_STOP_RECORD);
					}
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * Same press and release handling as the record button, but it toggles preview playback
	 * through AudioPlayProcess.
	 */
	View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)   
	        {   
				m_btnPlayPreview.setPressed(true);
	        } 
			else if( event.getAction() == MotionEvent.ACTION_UP ) 
			{
				AudioPlayProcess();
				
				if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING)
				{
					m_btnPlayPreview.setPressed(true);
				}
				else
				{
					m_btnPlayPreview.setPressed(false);
				}
			}
			else if( event.getAction() == MotionEvent.ACTION_CANCEL ) 
	        {   

	        } 
	        else if( event.getAction() == MotionEvent.ACTION_OUTSIDE ) 
	        {   

	        } 
			
			return true;
		}
	};
	
	/**
	 * Toggle for preview playback: playing is stopped, recording blocks it with a toast, and idle
	 * plays the draft's file when it has one. Every branch returns true; a playback failure puts
	 * the status back to idle and shows a toast.
	 */
	private boolean AudioPlayProcess()
	{
		boolean bRet = true;
		
		// 当前处于播放状态时停止播放
		if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING)
		{
			// 停止播放
			MediaOperator.stopAudio();
			
			// 更改按钮上的文字显示
			TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
			
			if (textRecord != null)
			{
				textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
			}
			
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		}
		
		// 录音状态时
		else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)
		{
			DisplayToast(ConstantDef.STRING_TIPS_RECORDING);
			bRet = true;
		}
		
		// 空闲状态时开始播放
		else
		{
			// 初始化播放
			// 检测是否没有录音文件
			if ( m_pushContent.m_mediafile.equals("") )
			{
				DisplayToast(ConstantDef.STRING_TIPS_PLAY_NO_FILE);
				bRet = true;
			}
			else
			{
				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
				bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
				
				if (!bRet)
				{
					MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
					bRet = true;
					DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
				}
				else
				{
					// 更改按钮上的文字显示
					TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
					
					if (textRecord != null)
					{
						textRecord.setText(ConstantDef.STRING_STOP_RECORD);
					}
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * Release sends the draft unless recording or playback is running. Text counts unless it is
	 * empty or equals the default body text; audio counts only if the file exists and is larger
	 * than 4096 bytes, so a 3000-byte recording is treated as no audio. At least one of the two
	 * must be present.
	 */
	View.OnTouchListener m_btnSendReplyClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN)   
	        {   
				m_btnSendReply.setPressed(true);
	        } 
			else if( event.getAction() == MotionEvent.ACTION_UP ) 
			{
				m_btnSendReply.setPressed(false);
				
				if ( (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING) ||
					 (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) )
				{
					DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
				}
				else
				{
					boolean bHaveMedia = true;
					boolean bHaveText = true;
					
					// 检测是否输入了内容
					String strTempInfo = m_textBody.getText().toString().trim();
					
					if ( strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT) )
					{
						// Accepted text is cleared from the field right away; the trimmed copy in
						// strTempInfo is what gets sent.
						bHaveText = false;
					}
					else
					{
						// 清空文本内容
						m_textBody.setText("");
					}
					
					// 检测是否录制了音频
					try {
						File tempFile = new File(m_pushContent.m_mediafile);
						
						if (!tempFile.exists() || tempFile.length() <= 4096)
						{
							bHaveMedia = false;
						}
					} catch (Exception e) {
						// Any exception while checking the file, for example a null path, counts
						// as no audio.
						bHaveMedia = false;
					}
					
					if (!bHaveMedia && !bHaveText )
					{
						// 内容为空错误提示
						DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
					}
					else
					{
						// 过滤屏蔽词语
		            	long dateNow = CommonFunc.getDateTimeNow();
		            	// Blocked words are replaced before the text goes into the draft; creation
		            	// and update times share the same timestamp.
		            	strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
		            	
		            	// 填充记录数据
		            	m_pushContent.m_body = strTempInfo;
		    			m_pushContent.m_create = dateNow;
		    			m_pushContent.m_update = dateNow;
		    			
		    			// 填充源会员ID
		    			m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
		    			m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
		    			m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
		    			
		    			// Recipient is the peer from the launching intent; the content and reply
		    			// ids start out empty.
		    			m_pushContent.m_member_to = m_member_id;
		    			m_pushContent.m_member_to_nick = m_member_nick;
		    			m_pushContent.m_contid = "";
		    			m_pushContent.m_id_main = "";
		    			m_pushContent.m_id_reply = "";
		    			
		    			// 填充数据类型
		    			m_pushContent.m_conttype = 5;
		    			m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
		    			m_pushContent.m_broadcast_type = 4;
		            	
						// 隐藏输入法
    					InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    					// Hides the soft keyboard and clears m_isPopup, so the next Back release
    					// closes the screen.
    					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 
    							InputMethodManager.HIDE_NOT_ALWAYS);
    					
    					m_isPopup = false;
    					// Set before queuing so that a teardown during the hand-off keeps the
    					// recording file.
    					m_isSend = true;
    					
    					// The branches below read the result as: negative means queuing failed,
    					// positive means queued, and zero means the user is not logged in.
    					long nRet = HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
    					
    					// 填充好友数据库信息
    					if (nRet >= 0) {
    						// 查询一个好友是否存在
    						TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(m_pushContent.m_member_to);
    						
    						// An existing contact whose m_is_friend is 2 is reset to 0 and saved;
    						// any other existing contact only gets its last-talk time set to this
    						// message's update time.
    						if (tuiyouItem != null) {
    							// 好友状态为2时改为0并更新
    							if (tuiyouItem.m_is_friend == 2) {
    								tuiyouItem.m_is_friend = 0;
    								
    								HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateIsFriend(
    										tuiyouItem.m_member_id, 
    										tuiyouItem.m_update,
    										tuiyouItem.m_is_add,
    										tuiyouItem.m_is_friend, 
    										tuiyouItem.m_member_icon);
    							}
    							// 其他情况只更新最后会话时间
    							else {
    								tuiyouItem.m_update = m_pushContent.m_update;
        							HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id, tuiyouItem.m_update);
    							}
    						} else {
    							// 为新的会话创建好友记录
    							TuiyouItemBean tuiyouItem1 = new TuiyouItemBean();
    							
    							// A peer with no contact record gets one built from the intent
    							// data, with gender kept in m_is_add and both times set to the
    							// send time.
    							tuiyouItem1.m_member_id = m_member_id;
    							tuiyouItem1.m_member_nick = m_member_nick;
    							tuiyouItem1.m_member_icon = m_member_icon;
    							tuiyouItem1.m_is_add = m_member_gender;
    							tuiyouItem1.m_is_friend = 0;
    							tuiyouItem1.m_update = dateNow;
    							tuiyouItem1.m_create = dateNow;
    							
    							// 添加一条会话对象记录
    							HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem1);
    						}
    					}

    					// 数据库未成功加入发送队列
						if (nRet < 0) {
							// Clearing m_isSend before finish lets onDestroy delete the recording
							// of the failed draft.
							m_isSend = false;
							DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
							finish();
						}

						// 已加入发送队列
						else if (nRet > 0) {
							// A fresh bean replaces the queued draft, so the next message starts
							// from a new object with its own recording path.
							m_pushContent = new PushItemBean();
							m_isSend = false;
							DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
							
							// 通知列表自动刷新
							HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
						}

						// 未登录，提示用户登录
						else {
							// Not logged in: the draft is replaced as well. OK opens the login
							// screen and closes this chat, while Cancel only asks for a list
							// refresh.
							m_pushContent = new PushItemBean();
							m_isSend = false;
							AlertDialog mainDialog = new AlertDialog.Builder(NoticeListChatActivity.this)
									.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
									.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
									.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent intent = new Intent();
				        					intent.setClass(NoticeListChatActivity.this, UserLoginActivity.class);
				        					startActivity(intent);
				        					
				        					// 通知列表自动刷新
											HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
											
											// 关闭当前会话界面
											NoticeListChatActivity.this.finish();
										}
									}).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// 通知列表自动刷新
											HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
										}
									}).show();
						}
					}
				}
	        } 
			else if( event.getAction() == MotionEvent.ACTION_CANCEL ) 
	        {   

	        } 
	        else if( event.getAction() == MotionEvent.ACTION_OUTSIDE ) 
	        {   

	        } 
			
			// Consumes every touch so the button receives the whole press and release sequence.
			return true;
		}
	};
	
	/**
	 * Subscribes the receiver to list refresh, phone state and online status broadcasts; onDestroy
	 * removes it.
	 */
	public void RegistBroadcastListener()
	{
		// 注册广播消息的接收处理
		IntentFilter filter=new IntentFilter();
		filter.addAction("app.galvatix.update_listview");
		filter.addAction("app.galvatix.phone_statechange");
		filter.addAction("app.galvatix.onlinestatus_from_service");
		registerReceiver(m_boradcastReceiver, filter);
	}
		
	//定义一个广播接收器 
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver (){
		// For list updates, types 2 and 3 rebuild the adapter from the database and every update
		// then refreshes the view, while a missing type of -1 only refreshes. A phone state change
		// stops any recording or playback through the same toggles the buttons use. A missing
		// online status reads as -1. Exceptions are printed and ignored.
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				
				// 更新列表
	            if ("app.galvatix.update_listview".equals(action)) {
	            	int pushid = intent.getIntExtra("pushmsgid", -1);
	            	int update_type = intent.getIntExtra("update_type", -1);
	            	
	            	if (update_type == 2 ||
		            	update_type == 3) {
	            		NoticeListChatActivity.this.setListAdapter(getAdapter());
	            	}
	            	
	            	m_listAdapter.notifyDataSetChanged();
				}
	            
	            // 处理电话状态的变更
	            else if ("app.galvatix.phone_statechange".equals(action)) {
	            	if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)
					{
						AudioRecordProcess();
					}
					else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING)
					{
						AudioPlayProcess();
					}
	            }
	            
	            // 处理在线状态的变更
	            else if ("app.galvatix.onlinestatus_from_service".equals(action)) {
	            	int onlinestatus = intent.getIntExtra("onlinestatus", -1);
	            	
	            	updateOnlineStatus(onlinestatus);
	            }
	            
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
