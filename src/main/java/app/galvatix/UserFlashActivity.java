/*
 * Splash screen: it records the display size in ConstantDef, goes fullscreen on short screens,
 * shows the user_flash layout and finishes itself after SPLASH_DISPLAY_LENGHT milliseconds; the
 * back key finishes it sooner.
 */
package app.galvatix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bratelor.common.ConstantDef;

public class UserFlashActivity extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 3000; //Delay 3s
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // requestWindowFeature must come before setContentView, otherwise Android throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        
        // Static fields, readable by any other class; getWidth and getHeight give pixels for the
        // current orientation.
        ConstantDef.SCREENWIDTH = display.getWidth();
        ConstantDef.SCREENHEIGHT = display.getHeight();
        // Example: a 240x320 screen goes fullscreen and hides the status bar, while a 480x800
        // screen keeps it.
        if(ConstantDef.SCREENHEIGHT <= 320)
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.user_flash);
        
            
        // The Handler posts to this thread's looper, so finish runs on the UI thread 3000 ms
        // later.
        new Handler().postDelayed(new Runnable(){
        		public void run() {
        			finish();
        		}
        }, SPLASH_DISPLAY_LENGHT);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
	
	public void DisplayToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
