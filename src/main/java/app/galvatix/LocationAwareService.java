/*
 * Runs as a background Android service that keeps a BackendWatchDog alive and trades broadcasts
 * with the app's foreground screens. onCreate builds the watchdog, reads whether the foreground
 * app is running, loads message limits from default shared preferences into the static
 * BackendWatchDog.m_userpreferences, registers a permission-guarded receiver for screen and app
 * actions, and then starts the watchdog. The receiver holds a partial wake lock while the screen
 * is off, tracks m_frontendAppStatus, and feeds account, location and notify-type changes into the
 * shared preferences through updateUserPreferenceData. Each sendcast method broadcasts only while
 * m_frontendAppStatus is 1, so the receiver's foreground tracking gates all outgoing traffic.
 * Public helpers post a notification, play a sound or vibrate, and onDestroy unregisters the
 * receiver and asks the watchdog to exit.
 */
package app.galvatix;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SystemInfo;

import java.util.Locale;

public class LocationAwareService extends Service {

 
    /**
     * Set to true only in onDestroy, and this class never sets it back to false.
     */
    public static boolean mStop = false; 
    /**
     * Becomes true only when onCreate finishes without an exception, and false again in onDestroy.
     */
    public static boolean mRunning = false;
    
    /**
     * Static, and replaced by a new instance on every onCreate; the receiver and
     * updateUserPreferenceData both go through it.
     */
    public static BackendWatchDog m_backendWatchDog = null;
   
    
    private NotificationManager m_notificationManager = null;
    
    private PowerManager m_pm = null;
    /**
     * Non-null only between a screen-off and the next screen-on broadcast.
     */
    private PowerManager.WakeLock m_wakeLock = null;
    
    /**
     * Only the value 1 lets the sendcast methods broadcast anything.
     */
    public int m_frontendAppStatus = 0; //0 无意义   1 前端程序运行  2 前端app 没运行  
    
    /**
     * Created on the first playNotifyAudio call and reused after that.
     */
    MediaPlayer m_audioPlayer = null;
    
    Vibrator   m_vibrator = null;
       
    /**
     * Uses the same action as the location update, but dataupdatetype 5 with stop=1 sets it apart
     * from type 1.
     */
    public void sendcastForDataUpdate_Stop()
    {
    	if(m_frontendAppStatus == 1){ 
	    	Intent intent = new Intent();
			intent.setAction("app.galvatix.dataupdate_from_service");
			intent.putExtra("dataupdatetype", 5);
			intent.putExtra("stop",1);
			sendBroadcast(intent);
    	}
    }
    
    // 通知前端app
  	public void sendcastForDataUpdate_Location()
  	{
  		   if(m_frontendAppStatus == 1){  
	            Intent intent = new Intent();
			    intent.setAction("app.galvatix.dataupdate_from_service");
			    intent.putExtra("dataupdatetype", 1);
			      
			    // Values are read from the shared static preferences at send time, so the receiver
			    // gets whatever the last update stored; accuracy, longitude and latitude are
			    // strings.
			    intent.putExtra("CELLID", BackendWatchDog.m_userpreferences.m_nCellID);
			    intent.putExtra("LAC",    BackendWatchDog.m_userpreferences.m_nLAC);
			    intent.putExtra("MNC",    BackendWatchDog.m_userpreferences.m_strMNC);
			    intent.putExtra("MCC",    BackendWatchDog.m_userpreferences.m_strMCC);
			    intent.putExtra("WIFI", BackendWatchDog.m_userpreferences.m_strWifi);
			    
			    intent.putExtra("DISCURRENTACY", BackendWatchDog.m_userpreferences.m_cur_accuracy);
			    intent.putExtra("DISCURRENTLON", BackendWatchDog.m_userpreferences.m_cur_longitude);
			    intent.putExtra("DISCURRENTLAT", BackendWatchDog.m_userpreferences.m_cur_latitude);
			    // Limits delivery to receivers inside this app's own package.
			    intent.setPackage(getPackageName());
         
			    sendBroadcast(intent);
		   }
  	}
    // 通知前端app
  	public void sendcastForMsgUpdate(int id, int update_type)
  	{
  		if(m_frontendAppStatus == 1){  
	            Intent intent = new Intent();
			    intent.setAction("app.galvatix.msgupdate_from_service");
			    
			    intent.putExtra("pushmsgid", id);
			    intent.putExtra("update_type", update_type);
			    sendBroadcast(intent);
  		}
  	}
  	
  	// 通知前端app
	public void sendcastForServiceStatus(boolean bRuning)
	{
		if(m_frontendAppStatus == 1){  
            Intent intent = new Intent();
		    intent.setAction("app.galvatix.servicestatus_from_service");
		    // Encodes running as 1 and stopped as 2 in the "appstatus" extra.
		    if(bRuning)
		    {
		    	intent.putExtra("appstatus", 1);
		    }else{
		    	intent.putExtra("appstatus", 2);
		    }
		    
		    sendBroadcast(intent);
	   }
	}
    
  	public void sendcastForOnlineStatus(int status)
  	{
  		if(m_frontendAppStatus == 1){  
            Intent intent = new Intent();
		    intent.setAction("app.galvatix.onlinestatus_from_service");
		    intent.putExtra("onlinestatus", status);
		    sendBroadcast(intent);
		}
  	}
    
    /**
     * Registered in onCreate with ConstantDef.BCAST_PERMISSION; every branch below runs on the
     * main thread.
     */
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			 // Any exception is printed and swallowed so that a malformed intent cannot crash the
			 // service from inside onReceive.
			 try{
				 String action = intent.getAction();	 
				 if (Intent.ACTION_SCREEN_ON.equals(action)) {
					 if(m_wakeLock != null)
					 {
						 // The lock is released and set to null so the next screen-off can take a
						 // fresh one.
						 m_wakeLock.release();
						 m_wakeLock = null;
					 }
					 if(m_pm != null)
					 {
						 // Clearing m_pm matters because the screen-off branch treats m_pm == null
						 // as "no lock held".
						 m_pm = null;
					 }					
					 m_backendWatchDog.m_user_active_status = 3;
					 // Every branch sets the same static timeout: 1000*60*15 = 900000 ms, which is
					 // 15 minutes.
					 ConstantDef.LOCATIONAWARE_UPDATE_TIMEOUT = 1000*60*15;
				 } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					 // A lock is acquired only when none is held, so repeated screen-off
					 // broadcasts do not stack locks.
					 if(m_pm == null)
					 {
						 m_pm = (PowerManager) getSystemService(POWER_SERVICE);
						 m_wakeLock = m_pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CallLogsService"); //保持CPU运转，屏幕和键盘灯是关闭的     
						 m_wakeLock.acquire(); // 获得WakeLook    
					 }
					 m_backendWatchDog.m_user_active_status = 2;
					 ConstantDef.LOCATIONAWARE_UPDATE_TIMEOUT = 1000*60*15;
				 } else if( "app.galvatix.appstatus_from_app".equals(action))
				 {
					 // A missing extra gives -1, which matches no branch, so the intent is
					 // ignored.
					 int appstatus = intent.getIntExtra("appstatus", -1);
					 if( appstatus == 1) //前端程序运行
					 {
						 // The status must be set to 1 before the two sendcast calls below, or
						 // their gate would drop both broadcasts.
						 m_frontendAppStatus = 1;
						 m_backendWatchDog.m_user_active_status = 4;
						 ConstantDef.LOCATIONAWARE_UPDATE_TIMEOUT = 1000*60*15;
						 sendcastForServiceStatus(true);
						 if(m_notificationManager != null)
						 {
							   // Clears the new-message notification that showNotification posts
							   // under the same id.
							   m_notificationManager.cancel(R.string.new_pushmsg);
						 }
						 sendcastForOnlineStatus(BackendWatchDog.m_userpreferences.m_user_onlien_status);
					 }else if( appstatus == 2) //前端程序后台运行
					 {
						 m_frontendAppStatus = 2;	
						 m_backendWatchDog.m_user_active_status = 3;
						 ConstantDef.LOCATIONAWARE_UPDATE_TIMEOUT = 1000*60*15;
					 } else if(appstatus == 3){ //backend 关闭
						 // Setting 2 before stopSelf means onDestroy skips its "stopped"
						 // broadcast.
						 m_frontendAppStatus = 2; 
						 stopSelf();
					 }
					 else if(appstatus == 4) //手动退出登录
					 {						 
						 BackendWatchDog.m_userpreferences.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
						 // Stores 5 as the online status and then broadcasts it; the broadcast
						 // goes out only if the foreground app was marked running.
						 BackendWatchDog.m_userpreferences.m_user_onlien_status = 5;
						 m_backendWatchDog.chatServerClose();
						 sendcastForOnlineStatus(BackendWatchDog.m_userpreferences.m_user_onlien_status);
					 }					 
				 } else if( "app.galvatix.startupload_from_app".equals(action)) //立即上传文件
				 {
					 m_backendWatchDog.startUploadBackend();
				 } else if( "app.galvatix.dataupdate_from_app".equals(action)) //前端配置信息更新
				 {
					 updateUserPreferenceData(intent);
				 }
		     }catch(Exception e)
		     {
		    	 e.printStackTrace();
		     }
		}    	
    };
    
    /**
     * Picks a branch from the dataupdatetype extra: 1 replaces the account strings and login
     * state, 2 updates location, 5 changes only the login state, and 6 sets the notify type. Any
     * other value, and a null intent, change nothing.
     */
    public void updateUserPreferenceData(Intent intent)
    {
    	if(intent != null)
    	{ 
    		try{
    			
    	   		    int dataupdatetype = intent.getIntExtra("dataupdatetype",-1);		    		
    	    		switch(dataupdatetype)
    				{
    	    		case 1: 
    				    	// Each field is cleared first so that an extra missing from the intent
    				    	// leaves an empty string, not the previous account's value.
    				    	BackendWatchDog.m_userpreferences.m_username = "";
    				    	BackendWatchDog.m_userpreferences.m_nickname = "";    				    	
    				    	BackendWatchDog.m_userpreferences.m_userid = "";
    				    	BackendWatchDog.m_userpreferences.m_password = "";    				    	
    				    	BackendWatchDog.m_userpreferences.m_username_taken = ""; 
    		    			BackendWatchDog.m_userpreferences.m_password_taken = "";   
    		    			
    		    			String strTemp = intent.getStringExtra("USERNAME");	
    		    			if(strTemp != null)
    				    	{
    		    				BackendWatchDog.m_userpreferences.m_username = strTemp;
    				    	}
    				    	
    		    			strTemp = intent.getStringExtra("NICKNAME");
    		    			if(strTemp != null)
    				    	{
    		    				BackendWatchDog.m_userpreferences.m_nickname = strTemp;
    				    	}
    		    			
    		    			strTemp = intent.getStringExtra("USERID");	
    		    			if(strTemp != null)
    				    	{
    		    				BackendWatchDog.m_userpreferences.m_userid = strTemp;
    		    				
    		    				// A numeric member id is derived from the same USERID string.
    		    				BackendWatchDog.m_userpreferences.m_user_memberid = CommonFunc.getIntValue(strTemp);
    				    	}
    		    			
    		    			strTemp = intent.getStringExtra("PASSWORD");	
    		    			if(strTemp != null)
    				    	{
    		    				BackendWatchDog.m_userpreferences.m_password = strTemp;
    				    	}
    		    			
    		    			strTemp = intent.getStringExtra("USERNAME_TAKEN");	
    		    			if(strTemp != null)
    				    	{
    		    				BackendWatchDog.m_userpreferences.m_username_taken = strTemp;
    				    	}
    		    			
    		    			strTemp = intent.getStringExtra("PASSWORD_TAKEN");	
    		    			if(strTemp != null)
    				    	{
    		    				BackendWatchDog.m_userpreferences.m_password_taken = strTemp;
    				    	}
    		    			
    		    			// A missing LOGINSTATUS extra is read as 0.
    		    			BackendWatchDog.m_userpreferences.m_login_status = intent.getIntExtra("LOGINSTATUS",0);
    		    			
    		    			if(m_backendWatchDog != null)
    		    			{
    		    				// Connects to the chat server when the new status is the login
    		    				// constant and closes it otherwise, so every account update also
    		    				// resets the connection.
    		    				if(BackendWatchDog.m_userpreferences.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
    		    				{
    		    					m_backendWatchDog.chatServerConnect();
    		    				}else{
    		    					m_backendWatchDog.chatServerClose();
    		    				}
    		    			}
    				    	
    				    	break;
    	    		case 2: //位置信息更新
    	    			
    	    			   boolean bError = true;
    	    		
    		    	       // When no accuracy extra is sent, the check is skipped and longitude
    		    	       // and latitude are still applied.
    		    	       strTemp = intent.getStringExtra("DISCURRENTACY");	
    		    	       if(strTemp != null)
    				    	{
    		    	    	  try{
    		    	    		  float fAccuracyNew = (float) Float.parseFloat(strTemp);
  		    				   
    		    	    		  float fAccuracyOld = (float) Float.parseFloat(BackendWatchDog.m_userpreferences.m_cur_accuracy);
    		    	    		  // 精度提高才更新位置数据
    		    	    		  if( (fAccuracyNew < fAccuracyOld) || (fAccuracyNew <= 0) || (fAccuracyOld <= 0))
    		    	    		  {
    		    	    			  BackendWatchDog.m_userpreferences.m_cur_accuracy = strTemp;
    		    	    			  bError = false;
    		    	    		  }else{
    		    	    			  // This break leaves the whole switch case, not just the try
    		    	    			  // block, so a rejected fix also discards the new longitude
    		    	    			  // and latitude.
    		    	    			  break;
    		    	    		  }
    		    	    	   }
    		    	    	   catch(Exception ee)
    		    	    	   {
    		    	    		   bError = true;
    		    	    	   }
    		    	    	   if(bError)
    		    	    		break;
    				    	}
    		    	       
    		    	       strTemp = intent.getStringExtra("DISCURRENTLON");	
    		    	       // Empty strings are skipped so the stored coordinate stays in place.
    		    	       if(strTemp != null && !strTemp.equals(""))
    				    	{
    		    	    	   BackendWatchDog.m_userpreferences.m_cur_longitude = strTemp;
    				    	}
    		    	       
    		    	       strTemp = intent.getStringExtra("DISCURRENTLAT");	
    		    	       if(strTemp != null && !strTemp.equals(""))
    				    	{
    		    	    	   BackendWatchDog.m_userpreferences.m_cur_latitude = strTemp;
    				    	}
    		    	       
    					  break;
    	    		case 5:
    	    			// Same connect-or-close rule as type 1, but the stored account strings are
    	    			// left as they are.
    	    			BackendWatchDog.m_userpreferences.m_login_status = intent.getIntExtra("LOGINSTATUS",0);
    	    			if(m_backendWatchDog != null)
    	    			{
    	    				if(BackendWatchDog.m_userpreferences.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
    	    				{
    	    					m_backendWatchDog.chatServerConnect();
    	    				}else{
    	    					m_backendWatchDog.chatServerClose();
    	    				}
    	    			}
    	    			break;
    	    		case 6:
    	    			// A missing MESSAGENOTIFY extra stores 0.
    	    			BackendWatchDog.m_userpreferences.m_mesage_notify_type = intent.getIntExtra("MESSAGENOTIFY",0);
    	    			break;
    				}
    	    	
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    	}
    }
    
 
    @Override
	public void onCreate() {
		super.onCreate();
		
		try{
			
			m_notificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
			
			 // The watchdog is created before its m_user_active_status is set just below.
			 m_backendWatchDog = new BackendWatchDog(this);
			
			 // Only a result of 1 counts as foreground; anything else is treated as not running.
			 int appstatus = SystemInfo.getAppStatus(this);
			 if(appstatus == 1) //前端程序运行
			 {
				 m_frontendAppStatus = 1;
				 m_backendWatchDog.m_user_active_status = 4;
			 }else{
				 m_frontendAppStatus = 2;
			 }
			 
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			if(prefs != null)
			{
				
				// Each preference is stored as a string and converted to an int. A result of zero
				// or less falls back to a default: 2 for the notify type and 300 for each of the
				// count limits below.
				String strTemp = prefs.getString("message_notify", "");			
				BackendWatchDog.m_userpreferences.m_mesage_notify_type = CommonFunc.getIntValue(strTemp);
				if( BackendWatchDog.m_userpreferences.m_mesage_notify_type  <= 0) 
				{
					BackendWatchDog.m_userpreferences.m_mesage_notify_type = 2;
				}
                		
    			strTemp = prefs.getString("message_num", "");			
    			BackendWatchDog.m_userpreferences.m_max_message_num = CommonFunc.getIntValue(strTemp);
    			if( BackendWatchDog.m_userpreferences.m_max_message_num <= 0) 
    			{
    				BackendWatchDog.m_userpreferences.m_max_message_num  = 300;
    			}
    			
    			strTemp = prefs.getString("tribemsg_num", "");			
    			BackendWatchDog.m_userpreferences.m_max_tribemsg_num = CommonFunc.getIntValue(strTemp);
    			if( BackendWatchDog.m_userpreferences.m_max_tribemsg_num <= 0) 
    			{
    				BackendWatchDog.m_userpreferences.m_max_tribemsg_num  = 300;
    			}
    			
    			strTemp = prefs.getString("tuiyounearby_num", "");			
    			BackendWatchDog.m_userpreferences.m_max_tuiyounearby_num = CommonFunc.getIntValue(strTemp);
    			if( BackendWatchDog.m_userpreferences.m_max_tuiyounearby_num <= 0) 
    			{
    				BackendWatchDog.m_userpreferences.m_max_tuiyounearby_num  = 300;
    			}
    			
    			strTemp = prefs.getString("tribenearby_num", "");			
    			BackendWatchDog.m_userpreferences.m_max_tribenearby_num = CommonFunc.getIntValue(strTemp);
    			if( BackendWatchDog.m_userpreferences.m_max_tribenearby_num <= 0) 
    			{
    				BackendWatchDog.m_userpreferences.m_max_tribenearby_num  = 300;
    			}
    			
    			strTemp = prefs.getString("placenearby_num", "");			
    			BackendWatchDog.m_userpreferences.m_max_placenearby_num = CommonFunc.getIntValue(strTemp);
    			if( BackendWatchDog.m_userpreferences.m_max_placenearby_num <= 0) 
    			{
    				BackendWatchDog.m_userpreferences.m_max_placenearby_num  = 300;
    			}
				
			}
			
			// Combines the system screen on/off actions with the three app actions handled by the
			// receiver.
			IntentFilter filter    = new IntentFilter(); 
			
			filter.addAction(Intent.ACTION_SCREEN_ON); 
			filter.addAction(Intent.ACTION_SCREEN_OFF); 
			
			filter.addAction("app.galvatix.dataupdate_from_app");
			filter.addAction("app.galvatix.appstatus_from_app");
			filter.addAction("app.galvatix.startupload_from_app");
			
			// Because a broadcaster permission is required, the receiver takes app actions only
			// from senders that hold ConstantDef.BCAST_PERMISSION.
			registerReceiver(m_boradcastReceiver, filter, ConstantDef.BCAST_PERMISSION, null);
			
			// The watchdog is started only after the preferences are loaded and the receiver is
			// registered.
			m_backendWatchDog.startApp();	
			  
	        sendcastForServiceStatus(true);
	        
	        // This line is reached only if every step above succeeded; the empty catch swallows
	        // any failure and leaves mRunning false.
	        mRunning = true;
		}catch(Exception e)
		{
			
		}
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes this a started-only service that clients cannot bind to.
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}

	@Override
	public void onRebind(Intent intent) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 mStop = true; 
		 mRunning = false;
		 // Must pair with the registration in onCreate; unregistering a receiver that was never
		 // registered throws.
		 unregisterReceiver(m_boradcastReceiver);
		 m_backendWatchDog.exitMyApp(true);
		 if(m_frontendAppStatus == 1)
		 {
			sendcastForServiceStatus(false);
		 }
	}
	
	/**
	 * Does nothing when the title is null or empty, or when the message is null. Cancelling first
	 * and reusing the id R.string.new_pushmsg keeps at most one such notification, and tapping it
	 * opens HandTuiTuiMidlet with FLG=1 and fromflg=1.
	 */
	public void showNotification(String strTitle, String strMsg)
	{
		
		try{
			
			if( strTitle == null || strTitle.equals(""))
				return;
			
			if( strMsg == null )
				return;
						
			    m_notificationManager.cancel(R.string.new_pushmsg);
		        
		        Intent intent = new Intent(this, HandTuiTuiMidlet.class);
		        intent.putExtra("FLG", 1);		        
		        intent.putExtra("fromflg", 1);
		        
		        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		 
		        Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.icon)
		                      .setTicker(strTitle).setWhen(System.currentTimeMillis())
		                      .setContentTitle(strTitle).setContentText(strMsg)
		                      .setContentIntent(contentIntent).build(); // create the notification with the info for the notification panel
		 
		        m_notificationManager.notify(R.string.new_pushmsg, notification); // Send the notification.
		}catch(Exception e)
		{
			
		}
	}
	
	// 播放提示音
	public void playNotifyAudio()	{
		try{
			
			if(m_audioPlayer == null)
			{
				 // MediaPlayer.create returns null when it cannot prepare the resource, which is
				 // why the next check is there.
				 m_audioPlayer = MediaPlayer.create(this, R.raw.weiwei);
			}
			
			if(m_audioPlayer != null)
			{
		       // The same player is started again on every call.
		       m_audioPlayer.start();  
			}
			
		}catch(Exception e){
			
		}
	}
	
	// 振动提示
	public void playNotifyVibrator()
	{
		 try{
			 if(m_vibrator == null)
			 {
				 m_vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			 }			  
			  // With -1 the pattern runs once: wait 100 ms, vibrate 100 ms, wait 100 ms, vibrate
			  // 100 ms, 400 ms in total.
			  long[] pattern = { 100, 100, 100, 100 };
			  m_vibrator.vibrate(pattern, -1);
		 }catch(Exception e)
		 {
			 
		 }
	}
	
	 /**
	  * Returns the locale from the resources' current configuration.
	  */
	 public  Locale getLocalLanguage() { 
		  Resources resources = getResources();
		  Configuration config = resources.getConfiguration();
		  return config.locale;
      }
}
