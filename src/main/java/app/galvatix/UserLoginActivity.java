/*
 * Runs a login screen that prefills email and password from the shared preference object, posts
 * them to a login URL through a request queue, and reports the outcome. The reply comes back in
 * responseReceived, which parses the XML and updates login status and user fields on the shared
 * preferences. It then saves them, stores newly seen friend items in the local database, and sends
 * a message with what 4098 to the static handler. The handler reaches the live screen through the
 * static m_pThis, then either finishes the activity or shows an alert chosen by the return code.
 * m_isPopup, set by touches and by login, makes the next back-key release only clear that flag.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

import java.util.Vector;

public class UserLoginActivity extends Activity implements ResponseProcessor{
	private EditText m_textEmail;
	private EditText m_textPassword;
	private Button m_loginButton;
	private Button m_registButton;
	private Button m_clearButton;
	private Button m_cancelButton;
	/**
	 * Created when a login request starts; the handler dismisses it and sets it back to null when
	 * the reply arrives.
	 */
	ProgressDialog m_proDialog = null;	
	/**
	 * Set true when either text field is touched or a login starts; onKeyUp reads it so the next
	 * back release clears it instead of closing the screen.
	 */
	public boolean m_isPopup = false;
    /**
     * Static link to the current instance, set in onCreate and cleared in onDestroy; the static
     * handler uses it to reach the dialog and finish, and drops the reply when it is null.
     */
    public static UserLoginActivity m_pThis = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Must run before setContentView below, because Android rejects window features requested
    	// after content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE); 
    	
  	    WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Screen size goes into global ConstantDef fields; a height of 320 or less also hides the
		// status bar with the fullscreen flag.
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
    	if (ConstantDef.SCREENHEIGHT <= 320) {
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
        setContentView(R.layout.user_login);

        m_pThis = null;

        m_loginButton = null;
        m_registButton = null;
        m_clearButton = null;
        m_cancelButton = null;
        m_textEmail = null;
        m_textPassword = null;
        if (m_proDialog != null){
        	m_proDialog.dismiss();
        	m_proDialog = null;
        	m_isPopup = false;
        }
        // Publishes this instance for the static handler only after its fields are reset.
        m_pThis = this;
        m_isPopup = false;
        
        
        m_loginButton = (Button)this.findViewById(R.id.Button_login);
        m_registButton = (Button)this.findViewById(R.id.Button_regist);
        m_clearButton = (Button)this.findViewById(R.id.Button_clearuser);
        m_cancelButton = (Button)this.findViewById(R.id.Button_cancel);
    	m_textEmail = (EditText)findViewById(R.id.account_email);
    	m_textPassword = (EditText)findViewById(R.id.account_password);
        // Prefills from the shared preferences, so the values from the last login attempt or the
        // last clear reappear when the screen opens.
        m_textEmail.setText(HandTuiTuiMidlet.m_userPreference.m_username);
        m_textPassword.setText(HandTuiTuiMidlet.m_userPreference.m_password);
        
    	m_textEmail.setOnTouchListener(m_textTouchListenerEmail);
    	m_textPassword.setOnTouchListener(m_textTouchListenerPass);
	
        m_loginButton.setOnClickListener(m_btnLoginClick);
        m_registButton.setOnClickListener(m_btnRegistClick);
        m_clearButton.setOnClickListener(m_btnClearClick);
        m_cancelButton.setOnClickListener(m_btnCancelClick);
        
    }

	@Override
	protected void onDestroy() 		
	{
		super.onDestroy();
		m_pThis = null;

	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
	    // Consumes the back press so the default handling does not finish the activity; the
	    // decision is made on release in onKeyUp.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}
    
    //back key first clears the popup state, otherwise closes the activity
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) 
	{
	    // Example: after touching the email field, the first back release only clears m_isPopup
	    // and the second one finishes the screen.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	boolean ret = false;
	    	//back off popup
	    	if (this.m_isPopup){
	    		m_isPopup = false;
	    		ret = true;
	    	}
	    	else{
	    		finish();
	    		ret = true;
	    	}
			return ret;
		}
		return super.onKeyUp(keyCode, msg);
	}
	    
    /**
     * Both listeners only raise m_isPopup; returning false keeps the field's normal touch
     * handling, so it still takes focus.
     */
    View.OnTouchListener m_textTouchListenerEmail = new View.OnTouchListener(){
    	@Override 
    	public boolean onTouch(View v, MotionEvent event){ 
    		m_isPopup = true;
    		return false;//if return false, calling super.onTouchEvent()  
        } 
    };
	View.OnTouchListener m_textTouchListenerPass = new View.OnTouchListener(){
    	@Override 
    	public boolean onTouch(View v, MotionEvent event){ 
    		m_isPopup = true;
    		return false;//if return false, calling super.onTouchEvent()  
        } 
    }; 	
	//login button click
	private View.OnClickListener m_btnLoginClick = new View.OnClickListener() { 
        public void onClick(View v) { 

            // The username is lowercased and trimmed, and text equal to the default placeholder
            // string is treated as empty; the password below is trimmed but keeps its case.
            String strUsername = UserLoginActivity.this.m_textEmail.getText().toString().toLowerCase();
            strUsername = strUsername.trim();
            if (strUsername.equals("") || strUsername.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT))
            	strUsername = "";

            String strPassword = UserLoginActivity.this.m_textPassword.getText().toString();
            strPassword = strPassword.trim();
            if (strPassword.equals("") || strPassword.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT))
            	strPassword = "";
            // If either value is empty, a toast is shown and no request is sent.
            if (strUsername.equals("") || strPassword.equals(""))
            {
            	//必须输入邮箱或密码不能为空，请重新输入。
            	UserLoginActivity.this.DisplayToast(ConstantDef.STRING_USERNAME_OR_PASSWORD_NULL);
            	return;
            }
            m_isPopup = true;
            // The two trailing true arguments make the progress dialog indeterminate and
            // cancelable by the user.
            m_proDialog = ProgressDialog.show(UserLoginActivity.this, ConstantDef.STRING_USER_LOGIN, ConstantDef.STRING_USER_LOGINING_TIPS, true,true);
            
            // The values are written to the shared preferences before sending, so the save in
            // responseReceived persists what was typed.
            HandTuiTuiMidlet.m_userPreference.m_username = strUsername;
            HandTuiTuiMidlet.m_userPreference.m_password = strPassword;
            
            //authorize
            String checkUrl = ConstantDef.SERVICE_USERACTION_LOGIN_URL;
            // The body has the form username=...&password=...&is_save=1, with both values passed
            // through URLEncoder.encode.
            String strPost = "username=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_username);
            strPost += "&password=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_password);
            strPost += "&is_save=1";
            
            HttpRequest reqInit = new HttpRequest(checkUrl, "POST", strPost.getBytes(), null);
            // Job type 4 and the tag "LOGIN" are exactly what responseReceived checks to recognise
            // this reply; the activity itself is the response processor.
            RequestJob job = new RequestJob( reqInit, UserLoginActivity.this, "LOGIN",4);
            RequestManager.getInstance( HandTuiTuiMidlet.m_userPreference ).addCommonRequest( job ); 
        } 
    };
    
    //handles the login result on the UI thread
	public static Handler m_myHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) { 
        	try{          
	            switch(msg.what) {
	            // 4098 is the code responseReceived puts in message.what; other codes go straight
	            // to super.handleMessage.
	            case 4098:
		            // The screen was destroyed before the reply came, so there is no dialog or
		            // activity to update.
		            if ( UserLoginActivity.m_pThis == null)
		            	return;
		            if ( UserLoginActivity.m_pThis.m_proDialog != null) {
		            	UserLoginActivity.m_pThis.m_proDialog.dismiss();
		            	UserLoginActivity.m_pThis.m_proDialog = null;
		            }
	
		            //if the server has sent result
                    if( msg.arg1 == ConstantDef.SERVERCODE_ALL_OK )
                    {
                    	HandTuiTuiMidlet.getInstance().sendcastForUpdateUserInfo();
                    	HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
                    	//return
				        UserLoginActivity.m_pThis.finish();
				        
				        //say hi to everybody, for broadcast
				        HandTuiTuiMidlet.getInstance().sayHiToEverybody();
                    }
                    else
                    {
	                    // Starts from the generic failure text and switches to a specific text for
	                    // the wrong-credentials and no-such-user codes.
	                    String strMsg = ConstantDef.STRING_TIPS_DEFAULT_LOGIN_FAIL;
                        if( msg.arg1 == ConstantDef.SERVERCODE_UAER_OR_PASS_ERROR) 
                        {
                            strMsg = ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR;
                        }
                        else if( msg.arg1 == ConstantDef.SERVERCODE_UAER_NO_EXIST) 
                        {
                            strMsg = ConstantDef.STRING_TIPS_DEFAULT_LOGIN_USER_NO_EXIST;
                        }

				        // Both buttons have empty listeners, so either one only closes the alert.
				        new AlertDialog.Builder(m_pThis)
                            .setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
                            .setMessage(strMsg)
                            .setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {  
                                    public void onClick(DialogInterface dialog, int whichButton) { 
							        }  
						        })
                            .setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {  
                                    public void onClick(DialogInterface dialog, int whichButton) { 
							        }  
						        })
						        .show();
                    }
                    break;
	            }
	        	super.handleMessage(msg);
        	}
            catch(Exception ex){
            	// Any exception while updating the UI is printed and not rethrown, so the handler
            	// keeps running.
            	ex.printStackTrace();
            }
        } 
    }; 

	//regist button click
	private View.OnClickListener m_btnRegistClick = new View.OnClickListener() { 
        public void onClick(View v) { 
            // Opens the registration screen and closes this one, so back from registration does
            // not return here.
            Intent intent = new Intent();
            intent.setClass( UserLoginActivity.this, UserRegistActivity.class );
            startActivity(intent);
            UserLoginActivity.this.finish();
        } 
    };
    
	//clear button click
	private View.OnClickListener m_btnClearClick = new View.OnClickListener() { 
        public void onClick(View v) { 
        	// Clears the identity fields and sets the status to logged out; it then empties both
        	// text fields, saves the config and broadcasts a user-info update.
        	HandTuiTuiMidlet.m_userPreference.m_user_gender = 0;
        	HandTuiTuiMidlet.m_userPreference.m_username = "";
        	HandTuiTuiMidlet.m_userPreference.m_password = "";
        	HandTuiTuiMidlet.m_userPreference.m_userid = "";
        	HandTuiTuiMidlet.m_userPreference.m_nickname = "";
        	HandTuiTuiMidlet.m_userPreference.m_username_taken = ""; 
        	HandTuiTuiMidlet.m_userPreference.m_password_taken = ""; 
        	HandTuiTuiMidlet.m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT; 

        	m_textEmail.setText(HandTuiTuiMidlet.m_userPreference.m_username);
			m_textPassword.setText(HandTuiTuiMidlet.m_userPreference.m_password);
			HandTuiTuiMidlet.m_userPreference.saveConfigInfo();
			HandTuiTuiMidlet.getInstance().sendcastForDataUpdate_UserInfo();
        } 
    };
	//cancel button click
	private View.OnClickListener m_btnCancelClick = new View.OnClickListener() { 
        public void onClick(View v) { 
            UserLoginActivity.this.finish();
        } 
    };

	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) 
	{
		// Returns false only when there is no connection; every other path, including swallowed
		// exceptions, returns true.
		if ( conn == null)
			return false;
		
		try{ 
			RequestJob job = conn.getCurrentJob();
			//authorize
			if ( job.type == 4){
				// obj is expected to be the tag string given to the RequestJob, which picks the
				// login branch.
				String requestDesc = (String)obj;
				if ( requestDesc != null ){
					//login info
					if ( requestDesc.compareTo("LOGIN") == 0 ){
						String strMsg = "";
						// nRetCode stays 0 when the body is empty or the loginstatus tag is
						// missing, and that 0 is sent to the handler as arg1.
						int nRetCode = 0;
						try{
							if ( conn.getResponseData() != null && conn.getResponseData().length > 0 ){
								XML xml = KXMLparser.parser(conn.getResponseData());
								
								//retcode
								XML xml_retcode = xml.find1stByName("loginstatus");
								if (xml_retcode != null)
								{
									nRetCode = CommonFunc.getIntValue(xml_retcode.getText());
									// The status becomes logged in only on the all-ok code; a
									// different code leaves m_login_status as it was, while the
									// handler still shows the matching alert.
									if (nRetCode == ConstantDef.SERVERCODE_ALL_OK) {
										//login ok
									    HandTuiTuiMidlet.m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGIN;
									    
										//nickname
										xml_retcode = xml.find1stByName("nickname");
										if (xml_retcode != null)
											HandTuiTuiMidlet.m_userPreference.m_nickname = xml_retcode.getText();
										
										//userid
										xml_retcode = xml.find1stByName("userid");
										if (xml_retcode != null) {
											HandTuiTuiMidlet.m_userPreference.m_userid = xml_retcode.getText();
											// The userid text is also parsed into the integer
											// member id.
											HandTuiTuiMidlet.m_userPreference.m_user_memberid = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
										}
										//sex
										xml_retcode = xml.find1stByName("usergender");
										if (xml_retcode != null)
											HandTuiTuiMidlet.m_userPreference.m_user_gender = CommonFunc.getIntValue(xml_retcode.getText());
										//index
										xml_retcode = xml.find1stByName("userindex");
										if (xml_retcode != null)
											HandTuiTuiMidlet.m_userPreference.m_user_index = CommonFunc.getIntValue(xml_retcode.getText());

										//save tuiyou info to my database
										xml_retcode = xml.find1stByName("tuiyouinfo");
										if (xml_retcode != null)
											this.parserTuiyouFriend(xml_retcode);
									}
								}
								else
								{
									// A reply without loginstatus counts as a failure; the message
									// comes from the msg tag, or the default failure text when
									// that tag is absent or empty.
									HandTuiTuiMidlet.m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGINFAIL;
									
					            	//定义消息
									XML msgtag = xml.find1stByName("msg");
									if ( msgtag != null )
										strMsg = msgtag.getText();
									
									if (strMsg.equals("") ) 
										strMsg = ConstantDef.STRING_TIPS_DEFAULT_LOGIN_FAIL;
								}
							}
						}
						catch(Exception ex){
							// A parse error also marks the login as failed, keeping any message
							// already found.
							HandTuiTuiMidlet.m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGINFAIL;
			            	//定义消息
							if ( strMsg.equals("") ) 
								strMsg = ConstantDef.STRING_TIPS_DEFAULT_LOGIN_FAIL;
						}
						// Saving, the user-info broadcast and the handler message happen for every
						// outcome of a login reply, success or not.
						HandTuiTuiMidlet.m_userPreference.saveConfigInfo();
						//update status
						HandTuiTuiMidlet.getInstance().sendcastForDataUpdate_UserInfo();
						if (m_myHandler != null) {
							Message message = new Message();
							message.what = 4098;
							message.obj = strMsg;
							message.arg1 = nRetCode;
							m_myHandler.sendMessage(message);
						}
					}
				}
			}			
		}
		catch ( Exception e ) {
		}

			return true;
	}
	
    //parse tuiyou friend list and store new entries
	public boolean parserTuiyouFriend(XML channelNode)
	{
		if ( channelNode == null )
			return false;
		try{
			// Each item child becomes one TuiyouItemBean; tags that are missing leave that field
			// at the bean's default.
			Vector xmlitems = channelNode.findByName("item");
			int nItemSize = xmlitems.size();
			Tools.log("nItemSize=" + nItemSize);
			if ( nItemSize > 0 ){
				int nRealNum = 0;
                for (int j = 0; j < nItemSize; ++j) {
		    		XML item = (XML)xmlitems.elementAt(j);
		    		TuiyouItemBean onerow = new TuiyouItemBean();
		    			
		    			XML node = item.find1stByName("id");
				        if ( node != null )
				        	onerow.m_member_id = CommonFunc.getIntValue(node.getText().trim());					        
					        
			            node = item.find1stByName("name");
				        if ( node != null )
				        	onerow.m_member_nick = node.getText().trim();					        
					        
				        // The value of the sex tag is stored into m_is_add.
				        node = item.find1stByName("sex");
				        if ( node != null )
				        	onerow.m_is_add = CommonFunc.getIntValue(node.getText().trim());					        
					        
				        node = item.find1stByName("icon");
						if ( node != null )
					    	onerow.m_member_icon = node.getText().trim();
					        
				        node = item.find1stByName("intro");
				        if ( node != null )
				        	onerow.m_member_intro = node.getText().trim();					        

		                node = item.find1stByName("dis");
				        if ( node != null )
				        	onerow.m_notice_num = CommonFunc.getIntValue(node.getText().trim());					        
					        
					    //update date
				        node = item.find1stByName("update");
				        // Both the update and the last dates fall back to the current time when
				        // the tag is missing or its text fails to parse.
				        if ( node != null )
				        	try{
						    	onerow.m_update = CommonFunc.getDateTimeFromString(node.getText());
						    }
						    catch (Exception e){
						     	onerow.m_update = CommonFunc.getDateTimeNow();  
						    }
				        else
					     	onerow.m_update = CommonFunc.getDateTimeNow();  
					        

				        //last date
				        node = item.find1stByName("last");
				        if ( node != null )
				        	try{
				        		onerow.m_create = CommonFunc.getDateTimeFromString(node.getText());
				        	}
						    catch (Exception e){
						    	onerow.m_create = CommonFunc.getDateTimeNow();  
						    }
				        else
				        	onerow.m_create = CommonFunc.getDateTimeNow();  
					        
						    
						    //save this item now
						    if ( onerow.m_member_id > 0){
						    	// Counts every item with a positive id, including ones already
						    	// stored, so the broadcast below can fire even when nothing new
						    	// was inserted.
						    	++nRealNum;
						    	TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(onerow.m_member_id);
								if (tuiyouItem == null)
									HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(onerow);
						    }
				}
				if ( nRealNum > 0 )
    				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
				// Returns true when at least one item was present; no items or an exception
				// returns false.
				return true;
			}
		}
		catch(Exception ex){
		}
		return false;
	}

    public void DisplayToast(String str)
    {
    	// Uses the short duration, so the message disappears on its own.
    	Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    
}
