/*
 * Runs a camera preview on a SurfaceView, saves a captured JPEG to a file, and opens
 * PhotoPreviewActivity for it. The camera follows the surface's life: surfaceCreated opens it,
 * surfaceChanged records the orientation in mShupin and starts or restarts the preview, and
 * surfaceDestroyed stops and releases it. A capture starts from the shoot button or on key up of
 * key code 27. Depending on the shared autofocus preference it either focuses first or shoots at
 * once, and mInProgress blocks overlapping captures until the picture callback or a failed focus
 * clears it. The options menu toggles that preference.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.ConstantDef;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoTakeActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
	
    private SurfaceView    mSurfaceView;
    private SurfaceHolder  mSurfaceHolder;
    private Button         exitButton;
    private Button         paizhaoButton;
    private TextView       previewInfo;
    
    /**
     * Null until surfaceCreated and again after surfaceDestroyed; the capture paths and
     * startPreview use it without a null check.
     */
    private Camera         mCamera     = null;
    /**
     * Lets startPreview stop a running preview before it reconfigures the camera on a later
     * surfaceChanged.
     */
    private boolean        mPreviewRunning;
    private String         mImageExt   = "jpg";  	
    private Bundle 		   m_preBundle = null;
    private int    		   mTribeId    = 0;
    private String         mTribeName  = ""; //部落名称  
    /**
     * Guards against starting a second capture while one is running; it is cleared when the
     * picture callback runs or focusing fails.
     */
    private boolean        mInProgress = false;
    /**
     * Passed to the preview screen as "width", where a value of 1 makes it rotate the saved photo
     * by 90 degrees.
     */
    private int            mShupin     = 0;  //1:竖屏 0:横屏

    /**
     * Menu item ids; onPrepareOptionsMenu adds only one of the two, depending on the current
     * autofocus setting.
     */
    public static final int ITEM_ID_AUTOFOCUS_CLOSE   = 111;       
    public static final int ITEM_ID_AUTOFOCUS_OPEN    = 112;    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on while the preview is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.photo_take);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        
        //获取操作对象[部落]
		m_preBundle = this.getIntent().getExtras(); 
		// Both values are only forwarded to the preview screen, which sends them back when it
		// reopens this screen.
		mTribeId    = m_preBundle.getInt("tribeid");
		mTribeName  = m_preBundle.getString("tribename");
		
		// Only registers the surface callbacks here; the camera itself is opened later, in
		// surfaceCreated.
		initMyCamera();
    }
    
    public void onConfigurationChanged(Configuration config) {
    	try{
            super.onConfigurationChanged(config);
    	}
    	catch(Exception e)
    	{}
    }    
      
//  #################################################################### 
//  ----------------------------------------------------------------       
//  相机初始化函数 
//  ----------------------------------------------------------------
//  ####################################################################     
    public void initMyCamera(){
    	setListensers();
        //Obtain references to the newly created SurfaceView and its SurfaceHolder.
        mSurfaceView = (SurfaceView)findViewById(R.id.surface_camera);
        mSurfaceHolder = mSurfaceView.getHolder();
        
        //When this activity is sent to background or resumed,the surface will be destroyed and recreated.
        mSurfaceHolder.addCallback(this);
        // Camera preview needs a push-buffer surface on platform versions before API 11; later
        // versions ignore this setting.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

//  ----------------------------------------------------------------    
//  UI设置函数
//  ----------------------------------------------------------------     
    private void setListensers(){
    	previewInfo  = (TextView)findViewById(R.id.previewinfo);
    	exitButton   = (Button)findViewById(R.id.exitPro);
    	paizhaoButton= (Button)findViewById(R.id.paizhao);
    
        exitButton.setOnClickListener(clickExitButton);
        paizhaoButton.setOnClickListener(clickShootButton);
    }   
    
//  ----------------------------------------------------------------     
//  拍照回调：保存图片并跳转到预览
//  ----------------------------------------------------------------  
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        // imageData holds the JPEG bytes from takePicture; when it is null nothing is saved, but
        // mInProgress is still cleared below.
        public void onPictureTaken(byte[] imageData, Camera c) {
        	if(imageData != null){
        		try{    				
        		    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            		}
        		    // The target path comes from the shared user preferences, and any existing
        		    // file at that path is overwritten.
        		    String strFilename          = HandTuiTuiMidlet.m_userPreference.getPhotoFileName();
	           	    FileOutputStream out_stream = new FileOutputStream(strFilename);
	          	    out_stream.write(imageData);
         	        out_stream.close();
         	        
 		            Intent intent = new Intent();                         
                    Bundle  b = new Bundle();
                    b.putInt("tribeid",mTribeId);
                    b.putString("tribename",mTribeName);  
   	                b.putString("ext", mImageExt);
   	                // Size is in whole kilobytes by integer division; for example 250000 bytes
   	                // gives "244".
   	                b.putString("size", String.valueOf(imageData.length/1024));
	     	        b.putInt("width",mShupin);
	     	        b.putString("filename",strFilename);
	     	        // contentfrom 1 tells the preview to reopen this screen after sending or
	     	        // retaking.
	     	        b.putInt("contentfrom",1);
	     	        intent.putExtras(b);
                    intent.setClass(PhotoTakeActivity.this,PhotoPreviewActivity.class);   
                    
                    PhotoTakeActivity.this.finish();  
                    PhotoTakeActivity.this.startActivity(intent);                     
                } catch(IOException e) { 
                	DisplayToast(ConstantDef.STRING_TIPS_PHOTO_ERROR_IO,1);
                	finish();
                }catch(Exception  e) { 
                	DisplayToast(ConstantDef.STRING_TIPS_PHOTO_ERROR_TAKE,1);
                	finish();
                }                 		
        	}
        	// Cleared after every picture callback, whether saving succeeded, failed or was
        	// skipped, so the next press can shoot again.
        	mInProgress = false;
        }
    };
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {  
        public void onShutter() { 	
        }  
    }; 

    private View.OnClickListener clickExitButton = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };	

    private View.OnClickListener clickShootButton = new View.OnClickListener() {
        public void onClick(View v) {
        	// The preference is read on every press, so a change made in the options menu applies
        	// to the next shot.
        	if(HandTuiTuiMidlet.m_userPreference.m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
        	{
        	    if(!mInProgress)
        	    {
        	    	previewInfo.setText(ConstantDef.STRING_TIPS_PHOTO_AUTO_TAKING);
                    mInProgress = true;
                    // takePicture runs only when focus succeeds; on failure mInProgress is cleared
                    // so another press can retry.
                    mCamera.autoFocus(mAutoFocusCallBack);
        	    }       		
        	}
        	else if(!mInProgress)
        	{
        		previewInfo.setText(ConstantDef.STRING_TIPS_PHOTO_NOAUTO_TAKING);
        		// Like the autofocus path, this path checks mInProgress, so repeated
        		// presses are ignored while a capture is running.
        		mInProgress = true;
        		mCamera.takePicture(mShutterCallback, null, mPictureCallback);
        	}
        }
    };		
    
    /**
     * After a successful focus the JPEG picture format is set again before shooting; after a
     * failed focus no picture is taken.
     */
    private Camera.AutoFocusCallback mAutoFocusCallBack = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera c) {
        	if(success) {
        		Camera.Parameters params = mCamera.getParameters();
        		params.setPictureFormat(PixelFormat.JPEG);
        		mCamera.setParameters(params);
        		mCamera.takePicture(mShutterCallback, null, mPictureCallback);
            } else {
            	mInProgress = false;
            }
        }
    };	
    
//  #################################################################
//  ----------------------------------------------------------------     
//  SurfaceView.Callback的三个方法
//  ----------------------------------------------------------------     
//  #################################################################	    
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    	// Orientation comes from the configuration, not from w and h; landscape stores 0 and
    	// anything else stores 1.
    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		mShupin = 0;
    		startPreview(holder, "landscape");
    	} else {
    		mShupin = 1;
    		startPreview(holder, "portrait");
    	}
    }    
    /**
     * Requires mCamera to be open already, which surfaceCreated ensures because it runs before
     * surfaceChanged; the "orientation" value is passed to the camera driver as a raw key-value
     * pair.
     */
    public void startPreview(SurfaceHolder holder, String strview) {
    	if (mPreviewRunning) {
    		mCamera.stopPreview();
    	}
    	
    	//为相机配置图片格式
    	Camera.Parameters params = mCamera.getParameters();
    	params.setPictureFormat(PixelFormat.JPEG);
    	params.set("orientation", strview);
    	mCamera.setParameters(params);
    	
    	try {
    		// If attaching the surface throws, the error is only printed and startPreview is still
    		// called.
    		mCamera.setPreviewDisplay(holder);
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    	mCamera.startPreview();
    	mPreviewRunning = true;
    }	
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open() opens the first back-facing camera and throws if another app already holds
        // it.
        mCamera = Camera.open();
    }
    public void surfaceDestroyed(SurfaceHolder holder) {
    	/*
    	 * Surface will be destroyed when we return,so stop the preview and release.
    	 */
    	mCamera.stopPreview();
    	mPreviewRunning = false;
    	mCamera.release();
    	mCamera = null;
    }
    
	public void onClick(View v) {
	}
	
	/*** 菜单选项 **/
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt each time it is shown, so it offers only the toggle opposite to the
		// current setting.
		menu.clear();  
		if(HandTuiTuiMidlet.m_userPreference.m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
		    menu.add(0, ITEM_ID_AUTOFOCUS_CLOSE, 0, ConstantDef.STRING_TIPS_PHOTO_AUTO_CLOSE);
		else
			menu.add(0, ITEM_ID_AUTOFOCUS_OPEN, 0, ConstantDef.STRING_TIPS_PHOTO_AUTO_OPEN);
	    return super.onPrepareOptionsMenu(menu);
	}	
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bRet = false;
		switch (item.getItemId()) {
		    case ITEM_ID_AUTOFOCUS_CLOSE:
		    {
				// The guard makes a repeated selection harmless; both items report the event as
				// handled.
				if(HandTuiTuiMidlet.m_userPreference.m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
				    HandTuiTuiMidlet.m_userPreference.m_camera_autofocus =  ConstantDef.CAMERA_AUTOFOCUS_CLOSE;
		    	bRet = true;
		        break;
		    }
		    case ITEM_ID_AUTOFOCUS_OPEN:
		    {
		    	if(HandTuiTuiMidlet.m_userPreference.m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_CLOSE)
		    	    HandTuiTuiMidlet.m_userPreference.m_camera_autofocus =  ConstantDef.CAMERA_AUTOFOCUS_OPEN;
		    	bRet = true;
		        break;
		    }
		}
		// Ids other than the two toggles return false, leaving them to the framework.
		return bRet;
	}	   

//  -----------------------------------------------------------   
//  ---------公共功能函数-------------------------------------- 
//  ----------------------------------------------------------- 
//  1、显示提示消息  	 	
    public void DisplayToast(String str,int inter)
    { 
        // inter is used directly as the Toast duration; the callers in this class pass 1, which is
        // Toast.LENGTH_LONG.
        Toast toast=Toast.makeText(this, str, inter);
        toast.show();
    } 
    
//  2、控制按键响应
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	// Key 27 and Back are consumed on key down, so their actions run only once, from onKeyUp.
    	if(keyCode == 27)
    		return true;
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    		return true;
    	return super.onKeyDown(keyCode, msg);
    }    	
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	boolean bRet = false;
    	if(keyCode == 27)
    	{
    		// Same capture logic as the shoot button, including the mInProgress guard against
    		// overlapping captures.
    		if(HandTuiTuiMidlet.m_userPreference.m_camera_autofocus == ConstantDef.CAMERA_AUTOFOCUS_OPEN)
    		{
        	    if(!mInProgress)
        	    {
        	    	previewInfo.setText(ConstantDef.STRING_TIPS_PHOTO_AUTO_TAKING);
                    mInProgress = true;
                    mCamera.autoFocus(mAutoFocusCallBack);
        	    }       		
        	}
        	else if(!mInProgress)
        	{
        		previewInfo.setText(ConstantDef.STRING_TIPS_PHOTO_NOAUTO_TAKING);
        		mInProgress = true;
        		mCamera.takePicture(mShutterCallback, null, mPictureCallback);
        	}
    		bRet = true;
    	}
    	else if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		// Back closes the screen on key up, since onKeyDown already consumed the down event.
    		finish();
    		bRet = true;
    	}
    	else
    	{
    		bRet = super.onKeyDown(keyCode, msg);
    	}
    	return bRet;	
    }         
}
