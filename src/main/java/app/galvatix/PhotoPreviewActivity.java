/*
 * Shows a photo from a file path passed in the launching intent, lets the user add a caption, and
 * queues the photo and caption for upload. onCreate reads the extras and creates one of two item
 * beans: a tribe topic when tribeid is positive, otherwise a general push item. It then binds the
 * views through setListener and decodes the image; when "width" is 1 it rotates the bitmap by 90
 * degrees and overwrites the file with the rotated JPEG. The send button fills the chosen bean and
 * hands it to the HandTuiTuiMidlet queue, and m_isSend then tells onDestroy whether to delete the
 * photo file.
 */
package app.galvatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoPreviewActivity extends Activity {

	private ImageView  subPicImgView;
    private Button     subButton;
    private Button     takeAgainButton;
    private Button     returnButton;
    private EditText   m_PhotoInfo;
    /**
     * Extras of the launching intent; the send button does nothing while this is null.
     */
    private Bundle 	   m_preBundle = null;
    /**
     * Positive values route sending through m_pushContent and the tribe queue; zero or less uses
     * m_pushItemContent and the notice queue.
     */
    private int    	   mTribeId    = 0;
    private String     mTribeName  = ""; 	//部落名称
    private String     mPhotoName  = ""; 	//文件名
    /**
     * When 1, sending or retaking reopens PhotoTakeActivity with the tribe id and name;
     * PhotoTakeActivity passes 1.
     */
    private int        mContentFrom= 0;
    /**
     * PhotoTakeActivity passes 1 here when the screen was not in landscape, and only the value 1
     * makes onCreate rotate and rewrite the photo.
     */
    private int        mWidth      = 0;
    
    /**
     * In the rotation path this is recycled and set to null once the rotated copy exists, so
     * onDestroy then only has m_resizedBitmap to free.
     */
    Bitmap             m_bitmap    = null;
    Bitmap             m_resizedBitmap = null;

    private TribeMsgItemBean m_pushContent   = null;
    private PushItemBean     m_pushItemContent = null;

    /**
     * While false, onDestroy deletes the photo file, so a preview closed without sending leaves no
     * file behind.
     */
    private boolean    m_isSend       = false;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        setContentView(R.layout.photo_preview);

        //获取操作对象[部落、文件、类型]
		m_preBundle = this.getIntent().getExtras(); 
		// getExtras returns null when the intent carries no extras, and these reads would then
		// throw, so callers must always pass the bundle.
		mTribeId    = m_preBundle.getInt("tribeid");
		mTribeName  = m_preBundle.getString("tribename");
        
		mPhotoName  = m_preBundle.getString("filename");
		mContentFrom= m_preBundle.getInt("contentfrom");
		mWidth      = m_preBundle.getInt("width");

		// Only one bean is created, and subClick later takes the branch that uses the same
		// mTribeId test.
		if(mTribeId > 0)
			m_pushContent = new TribeMsgItemBean();  //主题   
		else
			m_pushItemContent = new PushItemBean();  //新鲜事    

		// Views are bound before decoding because both decode branches below set the image on
		// subPicImgView.
		setListener();      
        
        //对图片进行缩放
        if(mWidth == 1)
        {
             // The two branches pass different second arguments to decodeBitmapFile; this one also
             // rotates the result.
             m_bitmap = CommonFunc.decodeBitmapFile(mPhotoName, 1048576);
    	     if(m_bitmap != null)
    	     {
       		     try{
            		    //Setup bitmap transformation
    		            Matrix matrix = new Matrix();
    		            // A positive angle rotates clockwise, so a 640x480 decode becomes a
    		            // 480x640 bitmap after createBitmap.
    		            matrix.postRotate(90);			    
    		            int w = m_bitmap.getWidth();
    		            int h = m_bitmap.getHeight();
    		            m_resizedBitmap = Bitmap.createBitmap(m_bitmap, 0, 0, w, h, matrix, true);
    		            //回收原来的图形
    		            m_bitmap.recycle();  
    		            m_bitmap = null;       		            
    		       
    		            BitmapDrawable bmpDraw = new BitmapDrawable(m_resizedBitmap);
    		            subPicImgView.setImageDrawable(bmpDraw);
    
    		            // Overwrites the photo file with the rotated image at JPEG quality 75, so
    		            // the file later queued for upload matches what the preview shows.
    		            FileOutputStream out = new FileOutputStream(mPhotoName);
                        m_resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        out.close();
       		      }catch(Exception e){}	           	            	  	           	     
     		}
    	}
    	else
    	{
    		 // In this branch the bitmap is shown as decoded and the file on disk is left
    		 // unchanged.
    		 m_bitmap = CommonFunc.decodeBitmapFile(mPhotoName, 230400);
    	     if(m_bitmap != null)
    	     {
		            BitmapDrawable bmpDraw = new BitmapDrawable(m_bitmap);
		            subPicImgView.setImageDrawable(bmpDraw);
    	     }
    	}    
    }
	
	protected void onDestroy() {
		// Each bitmap is recycled only if it is not already recycled, and m_bitmap may already be
		// null after the rotation path.
		super.onDestroy();
		
		try{
		    if(m_bitmap != null)
		    {
		    	if( !m_bitmap.isRecycled()){    
		    		m_bitmap.recycle();
		    	}
		    	m_bitmap = null;
		    }
			 
		    if(m_resizedBitmap != null)
		    {
		    	if( !m_resizedBitmap.isRecycled() ){
		    		m_resizedBitmap.recycle();
		    	}
		    	m_resizedBitmap = null;
		    }
		    
			// Once the bean has been queued, the upload still needs the file through m_mediafile,
			// so it is kept.
			if(!m_isSend && !mPhotoName.equals(""))
			{
				File file = new File(mPhotoName);
				if(file.exists())
					file.delete();
			}
		}
		catch(Exception e)
		{
		}		
	}
	
    /**
     * Must run before anything touches the view fields; onCreate calls it before decoding the
     * image.
     */
    public void setListener(){
        //获取按钮对象
        subPicImgView = (ImageView)    findViewById(R.id.subPicImgView);
    	subButton     = (Button)    findViewById(R.id.subButton);
    	takeAgainButton= (Button)    findViewById(R.id.takeAgainButton);
    	returnButton   = (Button)    findViewById(R.id.returnMain);
    	m_PhotoInfo   = (EditText) findViewById(R.id.photoInfo);
    	
        subButton.setOnClickListener(subClick);
        takeAgainButton.setOnClickListener(takeAgainClick);
        returnButton.setOnClickListener(returnClick);
        m_PhotoInfo.setOnClickListener(clickListener);  
        m_PhotoInfo.setOnEditorActionListener(actionListener);  
    }  	
	
    View.OnClickListener clickListener=new View.OnClickListener(){     
    	@Override     
        public void onClick(View v) {     
    		if(m_PhotoInfo.getText().toString().equals("")){     
    			m_PhotoInfo.setText("");     
            }     
        }     
    };  
    
    /**
     * event is null when the editor action comes from an IME action button, so only a real Enter
     * key hides the keyboard; returning false leaves the default handling in place.
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener(){     
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {     
			if(event!=null)     
			{     
				if(event.getKeyCode( )==KeyEvent.KEYCODE_ENTER)     
				{     
					InputMethodManager in=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);     
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   //隐藏输入法     
				}     
			}		
			return false;
		}     
    };  
    
    /**
     * The message is refused only when there is neither caption text nor a usable photo file;
     * either one alone is enough to send.
     */
    private View.OnClickListener subClick = new View.OnClickListener() {
        public void onClick(View v) {
        	if(m_preBundle != null)
        	{
        		boolean bHaveMedia = true;
        		boolean bHaveText  = true;
    	        String strTempInfo = m_PhotoInfo.getText().toString().trim();  
    	        if(strTempInfo.equals(""))
    	        	bHaveText = false;

    	        try{
        	        File tempFile = new File(mPhotoName);  
        	        // A missing file, or one of 4096 bytes or less, counts as no photo; for
        	        // example a 3000-byte file with an empty caption gives the empty-content
        	        // toast.
        	        if(!tempFile.exists() || tempFile.length() <= 4096)
        	        	bHaveMedia = false;
    	        }
    	        catch(Exception e)
    	        {
    	        	bHaveMedia = false;
    	        }
    	        
    	        if(!bHaveMedia && !bHaveText)
    	        	DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
    	        else
    	        {
		        	long nRet = 0;
	        		// The same timestamp is used for both create and update on whichever bean is
	        		// filled.
	        		long dateNow = CommonFunc.getDateTimeNow();	        	
        			if(mTribeId > 0)
        			{
        				//关键字替换
        				strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
        				
        				//把消息加入发送队列，状态：待发送
        				m_pushContent.m_body        = strTempInfo;
        				m_pushContent.m_create      = dateNow;
        				m_pushContent.m_update      = dateNow;
        				m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
        				m_pushContent.m_member_from_nick=HandTuiTuiMidlet.m_userPreference.m_nickname;
        				m_pushContent.m_abs         = HandTuiTuiMidlet.m_userPreference.m_user_gender; 
        				m_pushContent.m_conttype    = 7;
    					m_pushContent.m_contid      = "";
    					m_pushContent.m_id_main     = "";
    					m_pushContent.m_id_reply    = "";
    					
    					m_pushContent.m_status      = TribeMsgItemBean.PUSH_STATUS_UPWAIT;
    					m_pushContent.m_broadcast_type=6;

    					m_pushContent.m_tribe_id    = mTribeId;
    					m_pushContent.m_tribe_name  = mTribeName; 	//部落名称
  
    					m_pushContent.m_mediafile   = mPhotoName; //多媒体文件名
    					// Set before the queue call, so from here on onDestroy keeps the file
    					// whatever the call returns.
    					m_isSend                  = true;					
					
    					nRet = HandTuiTuiMidlet.getInstance().tribemsg_addUploadItem(m_pushContent);//保存到上传服务器队列
        			}
        			else
        			{	        				
        				//把消息加入发送队列，状态：待发送
        				m_pushItemContent.m_body        = strTempInfo;
						m_pushItemContent.m_create      = dateNow;
						m_pushItemContent.m_update      = dateNow;
						m_pushItemContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
						m_pushItemContent.m_member_from_nick=HandTuiTuiMidlet.m_userPreference.m_nickname;
						m_pushItemContent.m_abs         = HandTuiTuiMidlet.m_userPreference.m_user_gender; 
						m_pushItemContent.m_conttype    = 1;
						
						m_pushItemContent.m_status      = PushItemBean.PUSH_STATUS_UPWAIT;
						m_pushItemContent.m_broadcast_type=1;
							
						m_pushItemContent.m_mediafile   = mPhotoName; //多媒体文件名
						m_isSend                        = true;

                	    nRet = HandTuiTuiMidlet.getInstance().notice_addUploadItem(m_pushItemContent); //保存到上传服务器队列
			        }
	
	        		// The queue call's return value picks the outcome: negative shows an error and
	        		// closes, positive is success, and zero falls through to the dialog below.
	        		if(nRet < 0){
	        			DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
	        			finish();
	        		}
	        		else if(nRet > 0)
	        		{
       		            DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
       		            
	        			//通知上传工作线程
	        			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
                       
                        // Only a preview launched from the camera screen reopens it for the next
                        // shot, carrying the tribe id and name along.
                        if(mContentFrom == 1)
	        		    {
	         	             Intent intent = new Intent();                         
		                     Bundle b = new Bundle();
		                     b.putInt("tribeid",mTribeId);
		                     b.putString("tribename",mTribeName);
			     	         intent.putExtras(b);
		                     intent.setClass(PhotoPreviewActivity.this,PhotoTakeActivity.class);               
		                     PhotoPreviewActivity.this.startActivity(intent);
	                    }
		                // The preview closes after a successful queue, whichever screen it came
		                // from.
		                finish();
	        		}
	        		else{
						//返回 0 说明还没有登录，提示用户登录，确认后 跳转到登录界面
						new AlertDialog.Builder(PhotoPreviewActivity.this) 
						.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
						.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN) 
						.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() { 
							// OK opens the login screen and closes the preview; Cancel only
							// notifies the worker and leaves the preview open, with m_isSend
							// already true, so the file stays on disk.
							public void onClick(DialogInterface dialog, int whichButton) { 									
								Intent intent = new Intent();
								intent.setClass(PhotoPreviewActivity.this,UserLoginActivity.class);
								PhotoPreviewActivity.this.startActivity(intent);

								//通知上传工作线程
						 	    HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);							
								finish();
							} 
						}) 
						.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int whichButton) { 
								//通知上传工作线程
						 	    HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0,2);
							}
						}) 
						.show();
					}
        		}				
        	}
        }
    };	   
        
    /**
     * Retake closes the preview while m_isSend is still false, so onDestroy deletes this photo;
     * the camera is reopened only when the preview came from it.
     */
    private View.OnClickListener takeAgainClick = new View.OnClickListener() {
        public void onClick(View v) {
        	if(mContentFrom == 1)
	        {
	             Intent intent = new Intent();                         
                 Bundle b = new Bundle();
                 b.putInt("tribeid",mTribeId);
                 b.putString("tribename",mTribeName);
    	         intent.putExtras(b);
                 intent.setClass(PhotoPreviewActivity.this,PhotoTakeActivity.class);               
                 PhotoPreviewActivity.this.startActivity(intent);
	        }
        	finish();
        }
    };	  
    
    /**
     * Leaves without sending; onDestroy removes the photo file unless it was already queued.
     */
    private View.OnClickListener returnClick = new View.OnClickListener() {
        public void onClick(View v) {
        	finish();
        }
    };	    
//  -----------------------------------------------------------   
//  ---------公共功能函数-------------------------------------- 
//  ----------------------------------------------------------- 
    public void DisplayToast(String str)
    { 
        // Uses the short duration, unlike the two-argument version in PhotoTakeActivity.
        Toast toast=Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.show();
    }        	
}
