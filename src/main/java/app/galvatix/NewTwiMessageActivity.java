/*
 * Screen for composing a message from typed text and an optional voice recording, then queueing it
 * for upload. The record and preview buttons both drive the static MediaOperator.m_statusRecord,
 * which moves between init, recording and playing, and each button checks that shared status
 * before acting. MediaOperator calls back through the IMediaNotify methods when a recording
 * reaches its maximum length or playback ends. The recording path is picked on the first record
 * and kept in m_pushContent. The send button fills m_pushContent and hands it to HandTuiTuiMidlet,
 * and onDestroy deletes the file unless m_isSend was set by a send.
 */
package app.galvatix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;

public class NewTwiMessageActivity extends Activity implements MediaOperator.IMediaNotify {
	
	private LinearLayout m_btnPhotoTake;
	private LinearLayout m_btnRecord;
	private LinearLayout m_btnPlayPreview;
	private LinearLayout m_btnSendRand;
	private EditText m_textBody;
	private TextView m_numberInput;
	private Bundle m_preBundle = null;
	/**
	 * Message being built; from the first record onward its m_mediafile holds the recording path,
	 * which preview, send and onDestroy all use.
	 */
	private PushItemBean m_pushContent = null;
	private MediaOperator m_mediaOpt = null;
	/**
	 * Set only when the message is queued; onDestroy reads it to decide whether the recording file
	 * is kept.
	 */
	private boolean m_isSend = false;
	/**
	 * Becomes true after a touch on the text body, and the next Back release only clears it
	 * instead of closing the screen.
	 */
	public boolean m_isPopup = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.new_twi_message);
	    
	    m_isPopup = false;
	    RegistBroadcastListener();
	    
	    m_btnRecord = (LinearLayout)findViewById(R.id.btnStartRecord);
	    m_btnPlayPreview = (LinearLayout)findViewById(R.id.btnPlayPreview);
	    m_btnSendRand = (LinearLayout)findViewById(R.id.btnSendRand);
	    m_btnPhotoTake = (LinearLayout)findViewById(R.id.btnPhotoTake);
	    m_numberInput = (TextView) findViewById(R.id.textview_num_typed);
	    m_textBody = (EditText)findViewById(R.id.textBody);
	    
	    // The counter starts at zero; TextChanedLintener rewrites it with the same format on each
	    // edit.
	    String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, 0);
	    m_numberInput.setText(strTemp);
	    m_textBody.addTextChangedListener(new TextChanedLintener());
	    m_textBody.setOnTouchListener(m_textTouchListener);
	    
	    m_btnRecord.setOnTouchListener(m_btnRecordClick);
	    m_btnPlayPreview.setOnTouchListener(m_btnPlayPreviewClick);
	    m_btnSendRand.setOnTouchListener(m_btnSendRandClick);
	    m_btnPhotoTake.setOnTouchListener(m_btnPhotoTakeClick);
	    
	    m_pushContent = new PushItemBean();
	    
	    // MediaOperator gets this activity as its IMediaNotify, which is how
	    // notifyMaxDurationReached and notifyAudioCompletion are reached.
	    m_mediaOpt = new MediaOperator(this);
	}
	
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(m_boradcastReceiver);
    	try{
    		MediaOperator.releaseMedia();
    		m_mediaOpt = null;
    		// discard the recorded audio if the message was not sent
    		if (m_isSend == false && m_pushContent.m_mediafile.equals("") == false ) {
    			File file = new File(m_pushContent.m_mediafile);
    			if ( file.exists() ) {
    				file.delete();
    			}
    		}
    	}
    	catch(Exception ex) {
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg){
		if (keyCode == KeyEvent.KEYCODE_BACK)
		    return true;
		return super.onKeyDown(keyCode, msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg){
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK){
		    // For example, after touching the text body, the first Back release clears m_isPopup
		    // and the second one finishes the activity.
		    if (m_isPopup){
		    	m_isPopup = false;
		    	ret = true;
		    }
		    else {
	    		finish();
	    		ret = true;
		    }
		}
		else {
	    	ret = super.onKeyUp(keyCode, msg);
		}
		return ret;
    }
    
	View.OnTouchListener m_textTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// Returning false leaves the touch to the EditText, so it still handles focus and the
			// cursor itself.
			m_isPopup = true;
			return false;
		}
	};
	
	/**
	 * Each button listener returns true, so it consumes every event and sets the pressed look by
	 * hand: pressed on down, and on up it stays pressed only if the action left the shared status
	 * in the matching active state.
	 */
	View.OnTouchListener m_btnRecordClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				m_btnRecord.setPressed(true);
			} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				AudioRecordProcess ();
				if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ) {
					m_btnRecord.setPressed(true);
				} else {
					m_btnRecord.setPressed(false);
				}
			} else if ( event.getAction() == MotionEvent.ACTION_MOVE  ) {
			}
			return true ;
		}
	};
	
	View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				m_btnPlayPreview.setPressed(true);
			} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				AudioPlayProcess ();
				if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ) {
					m_btnPlayPreview.setPressed(true);
				} else {
					m_btnPlayPreview.setPressed(false);
				}
			} else if ( event.getAction() == MotionEvent.ACTION_MOVE  ) {
			}
			return true ;
		}
	};
	
	View.OnTouchListener m_btnSendRandClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				m_btnSendRand.setPressed(true);
			} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				m_btnSendRand.setPressed(false);
				if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
					MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ) {
					DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
				} else {
					boolean bHaveMedia = true;
					boolean bHaveText = true;
					CharSequence cc = m_textBody.getText();					
					String strTempInfo = cc.toString().trim();	
					// Text counts only if, after trimming, it is non-empty and differs from
					// ConstantDef.STRING_BODY_INFOR_DEFAULT.
					if ( strTempInfo.equals("") || strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT ) ) {
						bHaveText = false;
					}
					
					// a recording only counts if the file is larger than 4 KB
					try {
						File tempFile = new File(m_pushContent.m_mediafile);
						// For example, a 4096-byte file counts as no recording and a 4097-byte one
						// counts; nothing is deleted here.
						if ( tempFile.exists() == false || tempFile.length() <= 4096 ) {
							bHaveMedia = false;
						} 
					} catch ( Exception ex ) {
						// Any failure while checking the file, such as a null path, is treated as
						// no recording.
						bHaveMedia = false;
					}

					// Either text or a recording alone is enough; nothing is queued only when both
					// are absent.
					if ( bHaveMedia == false && bHaveText == false ) {
						DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
					} else {
						long dateNow = CommonFunc.getDateTimeNow();
						strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);						
			    		// The trimmed body is stored whatever bHaveText says, so a voice-only
			    		// message still carries it.
			    		m_pushContent.m_body = strTempInfo;
			    		m_pushContent.m_create = dateNow;
			    		m_pushContent.m_update = dateNow;
			    		m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
			    		m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
			    		m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
			    		m_pushContent.m_conttype = 1;
			    		m_pushContent.m_status = PushItemBean.PUSH_STATUS_UPWAIT;
			    		m_pushContent.m_broadcast_type = 1;
			    		// m_isSend is set before finish so that onDestroy keeps the recording file
			    		// the queued item points to.
			    		m_isSend = true;
			    		HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushContent);
			    		DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
			    		HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(1, 2);
			    		finish();
					}
				}					
			} else if ( event.getAction() == MotionEvent.ACTION_MOVE  ) {
			}
			return true ;
		}
	};
	
	View.OnTouchListener m_btnPhotoTakeClick = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
				m_btnPhotoTake.setPressed(true);
			} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
				m_btnPhotoTake.setPressed(false);
				if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ||
					MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ) {
					DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
				} else {
					// Opens PhotoTakeActivity with tribe id 0 and an empty tribe name, then closes
					// this screen; m_isSend is still false, so onDestroy deletes any recording
					// made here.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("tribeid", 0);
					bundle.putString("tribename", "");
					intent.putExtras(bundle);
					intent.setClass(NewTwiMessageActivity.this, PhotoTakeActivity.class);
					startActivity(intent);
					finish();
				}
			} else if ( event.getAction() == MotionEvent.ACTION_MOVE  ) {
			}
			return true ;
		}
	};
	
	/**
	 * Toggles recording using the shared status. A running recording is stopped and the label
	 * offers re-recording. While playing, or without a storage card, only a toast is shown.
	 * Otherwise recording starts. It returns false only when RestartRecording fails, and the
	 * callers here read the shared status instead.
	 */
	private boolean AudioRecordProcess () {
		boolean bRet = true;
					
    	if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ) {	
    		m_mediaOpt.StopRecording();
			TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
			if (textRecord != null) textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
    	    MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		} else if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ) {
    		int nTime = Toast.LENGTH_SHORT;
    		Toast.makeText(this, ConstantDef.STRING_TIPS_PLAYING, nTime).show();	
    		bRet = true ;
    	
    	} else if (HandTuiTuiMidlet.m_userPreference.m_isStorageCard == false) {
	    	int nTime = Toast.LENGTH_SHORT;
    		Toast.makeText(this, ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD, nTime).show();	
    		bRet = true;
    	
    	} else {
			
			// The status is set before RestartRecording and put back to init if that call fails,
			// so a failed start does not leave it on recording.
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;

			// The path is picked once and reused, so re-recording targets the same file that send
			// and onDestroy use.
			if (m_pushContent.m_mediafile.equals("")) {
	    		m_pushContent.m_mediafile = HandTuiTuiMidlet.m_userPreference.getAudioFileName();				
			}
			
	    	bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
	    	if  (bRet == false) {
	    		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
	    		bRet = false;
	    	} else {
	    		TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
	    		if (textRecord != null) textRecord.setText(ConstantDef.STRING_STOP_RECORD);
	    	}
		}
    	
		return bRet;
	}
	
	/**
	 * Counterpart of AudioRecordProcess for preview. It stops playback if already playing. It
	 * refuses while recording, or when no recording path was ever chosen. Otherwise it starts
	 * playback, and a playback failure resets the status and shows a toast while still returning
	 * true.
	 */
	private boolean AudioPlayProcess () {
		boolean bRet = true;
		
    	if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ) {
    		MediaOperator.stopAudio();
    		TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
    		if (textRecord != null) textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
    	    MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
		} else if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ) {
    		Toast.makeText(this, ConstantDef.STRING_TIPS_RECORDING, Toast.LENGTH_SHORT).show();	
    		bRet = true ;
    	} else if (m_pushContent.m_mediafile.equals("")) {
    		Toast.makeText(this, ConstantDef.STRING_TIPS_PLAY_NO_FILE, Toast.LENGTH_SHORT).show();	
    		bRet = true ;
    		
		} else {
			// As with recording, the status is set first and reset to init when playAudio fails.
			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;
    		bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
			if  ( bRet == false ) {
    			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
    			DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
    			bRet = true;
	    	} else {
	    		TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
	    		if (textRecord != null) textRecord.setText(ConstantDef.STRING_STOP_RECORD);
	    	}
		}  	
		return bRet;
	}
	
	public void DisplayToast(String str) {
		int nTime = Toast.LENGTH_SHORT;
		Toast.makeText(this, str, nTime).show();	
	}

	/**
	 * With the status on recording, AudioRecordProcess takes its stop branch just like a second
	 * tap, and the button is then drawn unpressed.
	 */
	@Override
	public boolean notifyMaxDurationReached() {
		AudioRecordProcess ();
		if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ) {
			m_btnRecord.setPressed(true);
		} else {
			m_btnRecord.setPressed(false);
		}
		return true;
	}

	@Override
	public boolean notifyAudioCompletion() {
		AudioPlayProcess ();
		if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ) {
			m_btnPlayPreview.setPressed(true);
		} else {
			m_btnPlayPreview.setPressed(false);
		}
		return true;
	}
	
	class TextChanedLintener implements TextWatcher{
		 
		@Override
		public void afterTextChanged(Editable s) {			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {			
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the length from the field itself rather than the given range; for example,
			// after typing 12 characters the tip is formatted with 12.
			int length = m_textBody.getText().length();
			String strTemp = String.format(ConstantDef.STRING_TIPS_INPUT_LIMIT, length);
			m_numberInput.setText(strTemp);
				
		}
	}
    
    /**
     * Two actions are registered, but onReceive acts only on the phone-state one.
     */
    public void RegistBroadcastListener () {
     	IntentFilter filter = new IntentFilter();
    	filter.addAction("app.galvatix.update_listview");   
    	filter.addAction("app.galvatix.phone_statechange");
    	registerReceiver(m_boradcastReceiver, filter);
    }
    
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				// stop recording or playback when the phone state changes
				if ("app.galvatix.phone_statechange".equals(action)) {
					if ( MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ) {
						AudioRecordProcess ();
					} else if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
						AudioPlayProcess ();
					}
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}	
	};
}
