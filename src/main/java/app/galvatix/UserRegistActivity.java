/*
 * Runs the account registration screen: it collects email, password, nickname and gender, checks
 * that the text fields are not blank, and posts them as a form through the shared RequestManager.
 * The reply comes back in responseReceived, which parses the XML, stores nickname and user id in
 * the shared user preference on success, and passes the return code to the static handler as
 * message 4100. The handler dismisses the progress dialog. It then either saves the credentials
 * and opens the login screen, or shows a failure dialog chosen by the code. The static m_pThis
 * links the handler to the live screen; onCreate sets it and onDestroy clears it.
 */
package app.galvatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.xml.KXMLparser;
import ece.xml.XML;

public class UserRegistActivity extends Activity implements ResponseProcessor{

	/**
	 * Points the static handler at the current screen; it is null before onCreate and after
	 * onDestroy, and message 4100 is then dropped.
	 */
	public static UserRegistActivity	m_pThis = null;
	
	
	
	/**
	 * The handler is static, so responseReceived can post to it without holding the activity, and
	 * it reaches the screen only through m_pThis.
	 */
	public static Handler m_myHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 4100:
					
					// Registration result
					if (m_pThis != null) {
						
						// Close the progress dialog
						if (m_pThis.m_proDialog != null) {
							m_pThis.m_proDialog.dismiss();
							m_pThis.m_proDialog = null;
							// Marks a popup as shown, so the next Back release only clears the
							// flag in onKeyUp and does not close the screen.
							m_pThis.m_isPopup = true;
						}
						
						// On success, nickname and user id have already been written by
						// responseReceived; this branch adds the credentials that were typed.
						if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) {
							
							// m_strGender holds the spinner position plus one, so the first entry
							// is stored as 1.
							HandTuiTuiMidlet.m_userPreference.m_user_gender = CommonFunc.getIntValue(m_pThis.m_strGender);
							HandTuiTuiMidlet.m_userPreference.m_username = m_pThis.m_strUsername;
							HandTuiTuiMidlet.m_userPreference.m_password = m_pThis.m_strPassword;
							HandTuiTuiMidlet.m_userPreference.m_username_taken = "";
							HandTuiTuiMidlet.m_userPreference.m_password_taken = "";
							
							// Registration does not log the user in: the status is saved as logged
							// out before the configuration is persisted.
							HandTuiTuiMidlet.m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
							HandTuiTuiMidlet.m_userPreference.saveConfigInfo();
							
							HandTuiTuiMidlet.getInstance().sendcastForDataUpdate_UserInfo();
							
							Intent it = new Intent();
							it.setClass(m_pThis, UserLoginActivity.class);
							m_pThis.startActivity(it);
							
							// Finishing here means Back on the login screen does not return to
							// registration.
							m_pThis.finish();
							
							break;
						} else {
							// The default text covers any code not matched below, including 0,
							// which is sent when the reply is empty, has no loginstatus node or
							// fails to parse.
							String strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_FAIL;
							
							if (msg.arg1 == ConstantDef.SERVERCODE_UAER_EXIST) {
								strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_EXIST;
							}
							else if (msg.arg1 == ConstantDef.SERVERCODE_UAER_ERROR) {
								strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_USER_ERROR;
							}
							else if (msg.arg1 == ConstantDef.SERVERCODE_PASS_ERROR) {
								strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_PASS_ERROR;
							}
							
							// Show the failure dialog
							new AlertDialog.Builder(m_pThis)
								.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
								.setMessage(strMsg)
								.setPositiveButton(ConstantDef.STRING_BUTTON_OK,
									new DialogInterface.OnClickListener() {
										// Both buttons only close the dialog and leave the entered
										// fields as they are.
										public void onClick(DialogInterface dialog,
												int whichButton) {}
									})
								.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {}
									})
								.show();
							break;
						}
					}
					
					// Reached only when m_pThis is null; the message is consumed without being
					// passed to super.
					return;
				}
				
				// Reached for other message codes, and after either 4100 branch breaks out of the
				// switch.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	private Button		m_registButton = null;
	private Button		m_cancelButton = null;
	private EditText	m_textEmail = null;
	private EditText	m_textPassword = null;
	private EditText	m_textNickname = null;
	/**
	 * Package-visible so the static handler can dismiss it and clear it.
	 */
	ProgressDialog		m_proDialog = null;
	public String		m_strUsername = "";
	public String		m_strPassword = "";
	public String		m_strNickname = "";
	/**
	 * Defaults to "1" until the spinner reports a selection.
	 */
	public String		m_strGender = "1";
	/**
	 * True while a keyboard or dialog is likely on screen; onKeyUp then uses one Back release to
	 * clear it instead of finishing.
	 */
	public boolean		m_isPopup = false;
	
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        WindowManager wm = getWindowManager();
        
		@SuppressWarnings("deprecation")
		Display d = wm.getDefaultDisplay();
		// Screen size is stored in shared globals that other code reads.
		ConstantDef.SCREENWIDTH = d.getWidth();
		ConstantDef.SCREENHEIGHT = d.getHeight();
		
        // Screens 320 pixels high or smaller run fullscreen to gain vertical space.
        if (ConstantDef.SCREENHEIGHT <= 320) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        			WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(R.layout.user_regist);
        
        // Publishes this instance so the static handler can reach it when the reply arrives.
        m_pThis = this;
        m_isPopup = false;
        
        m_registButton = (Button)findViewById(R.id.registButton);
        m_cancelButton = (Button)findViewById(R.id.cancelButton);
        m_textEmail = (EditText)findViewById(R.id.account_email);
        m_textPassword = (EditText)findViewById(R.id.account_password);
        m_textNickname = (EditText)findViewById(R.id.account_nickname);
        
        m_textEmail.setOnTouchListener(m_textTouchListenerEmail);
        m_textPassword.setOnTouchListener(m_textTouchListenerPass);
        m_textNickname.setOnTouchListener(m_textTouchListenerNick);
        
        m_registButton.setOnClickListener(m_btnRegistClick);
        m_cancelButton.setOnClickListener(m_btnCancelClick);
        
        Spinner spinner = (Spinner) findViewById(R.id.account_gender);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.select_list_gender, 
        		android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the zero-based position, so the second entry gives "2".
				m_strGender = String.valueOf(arg2 + 1);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
	    });
    }
	
	/**
	 * Each of the three field listeners sets the popup flag because touching a field brings up the
	 * keyboard; returning false lets the EditText still handle the touch.
	 */
	View.OnTouchListener m_textTouchListenerEmail = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
        	m_isPopup = true;
        	return false;
        }
	};
	
	View.OnTouchListener m_textTouchListenerPass = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
        	m_isPopup = true;
        	return false;
        }
	};
	
	View.OnTouchListener m_textTouchListenerNick = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
        	m_isPopup = true;
        	return false;
        }
	};

	
    /** Register button click handler */
    private View.OnClickListener m_btnRegistClick = new View.OnClickListener() {
        public void onClick(View v) 
        {
        	// The username is lowercased before it is trimmed, so differences in letter case don't
        	// produce different accounts.
        	m_strUsername = m_textEmail.getText().toString().toLowerCase();
        	m_strUsername = m_strUsername.trim();
        	if (m_strUsername.equals("")) {
        		m_strUsername = "";
        	}
        	
        	m_strPassword = m_textPassword.getText().toString();
        	m_strPassword = m_strPassword.trim();
        	if (m_strPassword.equals("")) {
        		m_strPassword = "";
        	}
        	
        	m_strNickname = m_textNickname.getText().toString();
        	m_strNickname = m_strNickname.trim();
        	if (m_strNickname.equals("")) {
        		m_strNickname = "";
        	}
        	
        	// All three text values must be non-blank after trimming; gender always has a value,
        	// so it is not checked.
        	if (m_strUsername.equals("") || m_strPassword.equals("") || m_strNickname.equals("")) {
        		DisplayToast(ConstantDef.STRING_USERNAME_OR_PASSWORD_OR_NICKNAME_NULL);
        		return;
        	}
        	
        	m_isPopup = true;
        	
        	// The dialog is indeterminate and cancelable; the handler dismisses it when the reply
        	// arrives.
        	m_proDialog = ProgressDialog.show(UserRegistActivity.this, 
        			ConstantDef.STRING_USER_REGIST, ConstantDef.STRING_USER_REGISTING_TIPS, true, true);
        	
        	// Send the registration request
    		String checkUrl = ConstantDef.SERVICE_USERACTION_REGIST_URL;
    		// Each value is encoded on its own before it is joined with & into the form body.
    		String strPost = "username=" + URLEncoder.encode(m_strUsername);
    		strPost += "&password=" + URLEncoder.encode(m_strPassword);
    		strPost += "&nickname=" + URLEncoder.encode(m_strNickname);
    		strPost += "&gender=" + URLEncoder.encode(m_strGender);
    		
    		HttpRequest reqInit = new HttpRequest(
    				checkUrl, "POST", strPost.getBytes(), null);
    		// The "REGIST" tag and type 4 are what responseReceived checks to recognise this
    		// reply.
    		RequestJob job = new RequestJob(reqInit, UserRegistActivity.this, 
    				"REGIST", 4);
    		RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
        }
	};
	
    /** Cancel button click handler */
    private View.OnClickListener m_btnCancelClick = new View.OnClickListener() {
        public void onClick(View v) 
        {
        	finish();
        }
	};
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        m_pThis = null;
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key-down is consumed so the decision is made only in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the flag set, the first Back release is used up; a second release closes the
			// screen.
			if (m_isPopup) {
				m_isPopup = false;
				return true;
			}
			finish();
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
    /**
	* Handles the server response to the registration request.
	* @param conn HTTP connector
	* @param data request description
	* @return false if conn is null, otherwise true
	* @see HttpConnector
	****************************************************************************/
	public boolean responseReceived(HttpConnector conn, Object data)
    {
        // A null connector means no reply is available, and the only false result.
        if (conn == null) {
        	return false;
        }
        
        try {
	        RequestJob job = conn.getCurrentJob();
	        
	        // Jobs of other types skip processing and fall through to the final return true.
	        if(job.type == 4) {
	        	
	        	String requestDesc = (String)data;
	        	
	        	if (requestDesc != null && requestDesc.compareTo("REGIST") == 0) {
	        		
	        		// Parse the registration result
	        		String strMsg = "";
	        		// Stays 0 unless a loginstatus node is found, so an empty or unparseable reply
	        		// reaches the handler as a generic failure.
	        		int	nRetCode = 0;
	        		try {
	        			if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
	        				XML xml = KXMLparser.parser(conn.getResponseData());
	        				XML node;
	        				
	        				// The nickname and userid nodes are read only when loginstatus equals
	        				// the success code.
	        				node = xml.find1stByName("loginstatus");
	        				if (node != null) {
	        					nRetCode = CommonFunc.getIntValue(node.getText());
	        					if (nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
	        						node = xml.find1stByName("nickname");
	        						if (node != null) {
	        							HandTuiTuiMidlet.m_userPreference.m_nickname = node.getText();
	        						}
	        						
	        						node = xml.find1stByName("userid");
	        						if (node != null) {
	        							HandTuiTuiMidlet.m_userPreference.m_userid = node.getText();
	        						}
	        					}
	        				}
	        				else {
	        					// The msg node is read only when loginstatus is absent, and blank
	        					// text falls back to the default failure message.
	        					node = xml.find1stByName("msg");
		        				if (node != null) {
		        					strMsg = node.getText();
		        				}
		        				
		        				if (strMsg.equals("")) {
		        					strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_FAIL;
		        				}
		        			}
	        			}
	        		}
	        		catch (Exception e) {
	        			// A parse error keeps any message already read and otherwise uses the
	        			// default text.
	        			if (strMsg.equals("")) {
        					strMsg = ConstantDef.STRING_TIPS_DEFAULT_REGIST_FAIL;
        				}
	        		}
	        		
	        		// Pass the result to the UI thread
	        		if (m_myHandler != null) {
		        		// Dialog and screen changes are handed to the handler instead of being
		        		// done here.
		        		Message message = new Message();
						message.what = 4100;
						message.obj = strMsg;
						message.arg1 = nRetCode;
						m_myHandler.sendMessage(message);
	        		}
	        	}
	        	
	        	return true;  
	        }
        }
        catch (Exception e) {
        }
  
        // Also returned when job lookup or the cast of data throws, since that exception is
        // swallowed.
        return true;
    }
	
	
	
	/**
	* Shows a short toast message.
	* @param str message text
	****************************************************************************/
	public void DisplayToast(String str)
	{
		// LENGTH_SHORT shows the text briefly; this is used for the blank-field warning.
		Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		toast.show();
		
		return ;
	}
}
