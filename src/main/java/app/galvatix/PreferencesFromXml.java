/*
 * Settings screen that shows six list preferences from an XML resource above a custom layout with
 * three delete buttons and a close button. Each list keeps its summary showing the label of its
 * chosen entry, and the notification list also passes its new value to HandTuiTuiMidlet. Each
 * delete button asks for confirmation, then reads the current value of its matching count list and
 * hands that number to a delete method on HandTuiTuiMidlet.m_noticeDatabase. The back key and the
 * close button both just finish the activity.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

public class PreferencesFromXml extends PreferenceActivity {
	
	
	/**
	 * Each field holds the list preference found by key in onCreate; the listeners and delete
	 * handlers read these fields later, so they stay set for the activity's life.
	 */
	private ListPreference mListMessageNotify = null;
	private ListPreference mListMessageNum = null;
	private ListPreference mListTribeMsgNum = null;
	private ListPreference mListTuiyouNum = null;
	private ListPreference mListTuiyouNearbyNum = null;
	private ListPreference mListTribeNearbyNum = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// PreferenceActivity requires a custom layout like this one to contain a ListView with the
		// id android.R.id.list, where the preferences added next are shown; the buttons found
		// later by id must be in this layout too.
		setContentView(R.layout.user_setting);
		
		// Every key looked up below must exist in this resource; a missing key makes
		// findPreference return null, and onCreate then fails on the first call to that
		// preference.
		addPreferencesFromResource(R.xml.preference_user_setting);
		setTitle(R.string.string_user_setting);
		
		//消息通知
		mListMessageNotify = (ListPreference) findPreference("message_notify");
		// getEntry gives the label of the stored value, so the summary is right when the screen
		// opens; it is null if no value is stored yet.
		mListMessageNotify.setSummary(mListMessageNotify.getEntry());			
		// The change listener runs before the new value is stored, so getEntry would still give
		// the old label; the label is looked up from newValue instead, and returning true lets the
		// list save the value.
		mListMessageNotify.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue ){
				try{
					// The value is converted first; if the index lookup below throws, the
					// broadcast is skipped but the change is still accepted.
					int nNotify = CommonFunc.getIntValue((String)newValue);
					// findIndexOfValue returns -1 when newValue is not among the list's values,
					// which makes entries[-1] throw, and the empty catch then leaves the old
					// summary in place. Example: values {"0","1"} and newValue "1" give index 1,
					// so the second entry becomes the summary.
					int nIndex = mListMessageNotify.findIndexOfValue((String)newValue);
					CharSequence[] entries = mListMessageNotify.getEntries();
					mListMessageNotify.setSummary(entries[nIndex]);
					
					HandTuiTuiMidlet.getInstance().sendcastForDataUpdate_MessageNotify(nNotify);
					
				} catch (Exception e) {
				}
                return true;
            }
        });
		
		
		//消息保存条数
		mListMessageNum = (ListPreference) findPreference("message_num");
		// Same summary handling as the notification list, with no broadcast; the stored value is
		// read later by the message delete button.
		mListMessageNum.setSummary(mListMessageNum.getEntry());			
		mListMessageNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue ){
				try{
					
					int nIndex = mListMessageNum.findIndexOfValue((String)newValue);
					CharSequence[] entries = mListMessageNum.getEntries();
					mListMessageNum.setSummary(entries[nIndex]);
				} catch (Exception e) {
				}
                return true;
            }
        });
		
				
		//群消息保存条数
		mListTribeMsgNum = (ListPreference) findPreference("tribemsg_num");
		// Same summary handling; the group-message delete button reads this list's value.
		mListTribeMsgNum.setSummary(mListTribeMsgNum.getEntry());			
		mListTribeMsgNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue ){
				try{
					
					int nIndex = mListTribeMsgNum.findIndexOfValue((String)newValue);
					CharSequence[] entries = mListTribeMsgNum.getEntries();
					mListTribeMsgNum.setSummary(entries[nIndex]);
				} catch (Exception e) {
				}
                return true;
            }
        });
		
		
		//推友保存条数
		mListTuiyouNum = (ListPreference) findPreference("tuiyou_num");
		// Same summary handling; the tuiyou delete button reads this list's value.
		mListTuiyouNum.setSummary(mListTuiyouNum.getEntry());			
		mListTuiyouNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue ){
				try{
					
					int nIndex = mListTuiyouNum.findIndexOfValue((String)newValue);
					CharSequence[] entries = mListTuiyouNum.getEntries();
					mListTuiyouNum.setSummary(entries[nIndex]);
				} catch (Exception e) {
				}
                return true;
            }
        });
		
		//附近推友保存条数
		mListTuiyouNearbyNum = (ListPreference) findPreference("tuiyounearby_num");
		// Same summary handling; no code in this class reads this list or the next one.
		mListTuiyouNearbyNum.setSummary(mListTuiyouNearbyNum.getEntry());			
		mListTuiyouNearbyNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue ){
				try{
					
					int nIndex = mListTuiyouNearbyNum.findIndexOfValue((String)newValue);
					CharSequence[] entries = mListTuiyouNearbyNum.getEntries();
					mListTuiyouNearbyNum.setSummary(entries[nIndex]);
				} catch (Exception e) {
				}
                return true;
            }
        });
		
		//附近的群保存条数
		mListTribeNearbyNum = (ListPreference) findPreference("tribenearby_num");
		mListTribeNearbyNum.setSummary(mListTribeNearbyNum.getEntry());			
		mListTribeNearbyNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
			public boolean onPreferenceChange(Preference preference, Object newValue ){
				try{
					
					int nIndex = mListTribeNearbyNum.findIndexOfValue((String)newValue);
					CharSequence[] entries = mListTribeNearbyNum.getEntries();
					mListTribeNearbyNum.setSummary(entries[nIndex]);
				} catch (Exception e) {
				}
                return true;
            }
        });
		
		
		// Declared final so the inner listener can disable it after a successful delete.
		final Button btnDeleteMessage = (Button) findViewById(R.id.setting_delete_message);
		btnDeleteMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(PreferencesFromXml.this)
				.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
				.setMessage(ConstantDef.STRING_TIPS_OVERSIZE_DELETE_CONFIRM_MESSAGE)	
				.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
			   		 public void onClick(DialogInterface dialog, int whichButton) {
			   			 
			   			 // The value is read when OK is pressed, so it is the latest saved choice
			   			 // of the message count list, not the one from when the screen opened.
			   			 String strTemp = mListMessageNum.getValue();
			   			 int nTempNum = CommonFunc.getIntValue(strTemp);
			   			 // A true result shows a success toast, sends an update through
			   			 // sendcastForMsgUpdate and disables the button, so a second delete needs
			   			 // the screen reopened; false only shows a failure toast and leaves the
			   			 // button enabled.
			   			 boolean bRet = HandTuiTuiMidlet.m_noticeDatabase.notice_deleteOldMessage(nTempNum);
			   			 if (bRet) {
			   				DisplayToast(ConstantDef.STRING_TIPS_DELETE_SUCCESS);
			   				
			   				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
			   				
			   				btnDeleteMessage.setEnabled(false);
			   			 }else {
			   				DisplayToast(ConstantDef.STRING_TIPS_DELETE_FAIL);
			   			 }
			         }
				})
				.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
			            // Empty handler: the dialog closes on its own and nothing is deleted.
			            public void onClick(DialogInterface dialog, int whichButton) { 
			           }
				})
				.show();
			}
		});
		
		
		// Same confirm-then-delete flow as the message button, using the group-message count and
		// tribemsg_deleteOldMessage.
		final Button btnDeleteTribeMsg = (Button) findViewById(R.id.setting_delete_tribemsg);
		btnDeleteTribeMsg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(PreferencesFromXml.this)
				.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
				.setMessage(ConstantDef.STRING_TIPS_OVERSIZE_DELETE_CONFIRM_TRIBEMSG)	
				.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
			   		 public void onClick(DialogInterface dialog, int whichButton) {
			   			 
			   			 String strTemp = mListTribeMsgNum.getValue();
			   			 int nTempNum = CommonFunc.getIntValue(strTemp);
			   			 boolean bRet = HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteOldMessage(nTempNum);
			   			 if (bRet) {
			   				DisplayToast(ConstantDef.STRING_TIPS_DELETE_SUCCESS);
			   				
			   				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
			   				
			   				btnDeleteTribeMsg.setEnabled(false);
			   			 }else {
			   				DisplayToast(ConstantDef.STRING_TIPS_DELETE_FAIL);
			   			 }
			         }
				})
				.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) { 
			           }
				})
				.show();
			}
		});
		
		
		// Same flow again, using the tuiyou count and tuiyou_deleteOldTuiyou.
		final Button btnDeleteTuiyou = (Button) findViewById(R.id.setting_delete_tuiyou);
		btnDeleteTuiyou.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(PreferencesFromXml.this)
				.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
				.setMessage(ConstantDef.STRING_TIPS_OVERSIZE_DELETE_CONFIRM_TUIYOU)	
				.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
			   		 public void onClick(DialogInterface dialog, int whichButton) {
			   			 
			   			 String strTemp = mListTuiyouNum.getValue();
			   			 int nTempNum = CommonFunc.getIntValue(strTemp);
			   			 boolean bRet = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_deleteOldTuiyou(nTempNum);
			   			 if (bRet) {
			   				DisplayToast(ConstantDef.STRING_TIPS_DELETE_SUCCESS);
			   				
			   				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
			   				
			   				btnDeleteTuiyou.setEnabled(false);
			   			 }else {
			   				DisplayToast(ConstantDef.STRING_TIPS_DELETE_FAIL);
			   			 }
			         }
				})
				.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) { 
			           }
				})
				.show();
			}
		});
		
		
		final Button btnCancel = (Button) findViewById(R.id.setting_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Consuming the back key on press stops the default back handling, so the activity finishes
	// only once, in onKeyUp below.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;	       
    	}
	    return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        finish();
		    return true;
		} 
		return super.onKeyUp(keyCode, event);
	};

	public boolean onPreferenceChange(Preference preference, Object newValue) {		
		return true;
	}

	/**
	 * Shows a short toast on this activity; used for the delete results.
	 */
	public void DisplayToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}	
	
}
