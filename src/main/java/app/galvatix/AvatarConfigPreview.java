/*
 * Lets the user choose, preview and upload a profile picture. A picture reaches one shared
 * temporary file in one of two ways: a cropping picker writes into it directly, or a gallery image
 * is decoded and re-encoded as JPEG into it. The file is then shown in the preview. Saving posts
 * that file through RequestManager with this activity as the ResponseProcessor. responseReceived
 * turns the server reply into a message for m_myHandler, which on success renames the file to a
 * per-user name, notifies the app instance and closes. Static helpers resolve stored avatar paths
 * and build avatar download URLs.
 */
package app.galvatix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratelor.browser.Anchor;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import java.io.File;
import java.io.FileOutputStream;

public class AvatarConfigPreview extends Activity implements ResponseProcessor {
	
	private static final String TAG = "AvatarConfigPreview";
		
    /**
     * Request code for the cropping picker. The gallery chooser uses request code 2, and
     * onActivityResult tells the two apart by this value.
     */
    protected static final int PHOTO_PICKED = 0;

    private Button mBtnSelectCrop;
    private Button mBtnSelectOnly;
    private Button mBtnSave;
    private Button mBtnCancel;
    protected ImageView photo;
    
    /**
     * Crop extras passed to the picker in getAvatar. A 1:1 aspect ratio with 180 by 180 output
     * gives a square image that matches the 180*180 argument used when decoding.
     */
    protected int outputX = 180;
    protected int outputY = 180;
    protected int aspectX = 1;
    protected int aspectY = 1;
    /**
     * With return-data false, the picker delivers its result through the "output" Uri, which is
     * the temporary file, instead of inside the result intent.
     */
    protected boolean return_data = false;
    
  	protected AvatarConfigPreview m_this = null;
  	
    protected boolean scale = true;
    protected boolean faceDetection = true;
    protected boolean circleCrop = false;
    
	private ProgressDialog m_proDialog = null;
	/**
	 * True while a progress dialog or the gallery chooser is up. onKeyUp clears it on a back
	 * release instead of finishing the activity.
	 */
	public boolean m_isPopup = false;
	/**
	 * True while the cropping picker is open. The first back release afterwards only clears it.
	 */
	boolean m_bSelect = false;
	
	/**
	 * Set in onCreate to a directory under external storage, with a trailing slash so that file
	 * names can be appended directly.
	 */
	private String m_strAvatarRoot = "";
	
	/**
	 * Normalised in onCreate to 1, 2 or 3, which selects the start-up behaviour.
	 */
	private int m_nAvatarAction = 0;
	
	/**
	 * The bitmap currently shown in the preview. It is recycled before it is replaced and again in
	 * onDestroy.
	 */
	Bitmap m_bitmap = null;
	
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity.
	 * responseReceived posts its results here so that the dialog and the views are only touched on
	 * that thread.
	 */
	public Handler m_myHandler = new Handler()
	{
    	@Override
  	  	public void handleMessage (Message msg) 
    	{
    		try
    		{
		  		switch(msg.what)
		    	{
			    	// Upload result. arg1 carries the status code chosen in responseReceived.
			    	case 4103:
			    	{
			    		if(m_proDialog != null)
			    		{
			    			m_proDialog.dismiss();
			    			m_proDialog = null;
				   	    	m_isPopup = false;
			    		}
			    		
			    		// On success the uploaded temporary file becomes the per-user file. For
			    		// example, userid "42" turns the temporary file into the avatar directory
			    		// plus "42myavatarphoto.jpg". The old per-user file is deleted first
			    		// because File.renameTo is not guaranteed to replace an existing target.
			    		if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK)
			    		{
			    			String strFileTemp = m_strAvatarRoot + "myavatarphoto.jpg";
			    			String strFileOk = m_strAvatarRoot + HandTuiTuiMidlet.m_userPreference.m_userid + "myavatarphoto.jpg";
			    			
			    			File file = new File(strFileOk);
			    			
			    			if(file.exists())
			    			{
			    				file.delete();
			    			}
			    			
			    			file = new File(strFileTemp);
			    			
			    			if(file.exists())
			    			{
			    				file.renameTo(new File(strFileOk));
			    			}
			    			
			    			DisplayToast(ConstantDef.STRING_USER_CONFIG_AVATAR_OK);
			    			
			    			HandTuiTuiMidlet.getInstance().sendcastForUpdateUserInfo();
			    			HandTuiTuiMidlet.getInstance().sendcastForWebviewRefresh();
			    			finish();
			    		}
			    		else
			    		{
			    			// On failure the activity stays open, so the user can press Save
			    			// again.
			    			DisplayToast(ConstantDef.STRING_USER_CONFIG_AVATAR_FAIL);
			    		}
			    		
			    		break;			    		
			    	}
			    	
				    default:
				        break; 
		    	}
		  		
		        // Every message is forwarded to the base Handler after the switch, including 4103.
		        super.handleMessage(msg);
	    	}
    	   	catch(Exception e)
    	    {
    	   		e.printStackTrace();
    	    }
    	}
  	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	m_this = this;
        setContentView(R.layout.avatar_preview);
        
        setTitle(R.string.string_config_avatar);
        
        mBtnSelectCrop = (Button) this.findViewById(R.id.Button_select_crop);
        mBtnSelectOnly = (Button) this.findViewById(R.id.Button_select_only);
        mBtnSave = (Button) this.findViewById(R.id.Button_save);
        mBtnCancel = (Button) this.findViewById(R.id.Button_cancel);
        
	    photo = (ImageView) this.findViewById(R.id.imgPhoto);
	    
	    // Directory shared by the crop output, the re-encoded gallery image and the upload source.
	    String strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    	m_strAvatarRoot = strRoot + "/tuituichatdata/avatar/";
        
    	// No extras, or any action other than 1 or 2, becomes 3. For example, avataraction 0 gives
    	// 3.
    	Bundle preBundle = getIntent().getExtras();
    	
    	if(preBundle != null)
    	{
    		m_nAvatarAction = preBundle.getInt("avataraction",0);
    		if(m_nAvatarAction != 1 && m_nAvatarAction != 2)
    		   m_nAvatarAction = 3;
    	}
    	else
    	{
    		m_nAvatarAction = 3;
    	}
    	
        System.gc();
        
   	    m_bSelect = false;
        
        mBtnSelectCrop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getAvatar();
			}
		});
        
        mBtnSelectOnly.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectAvatar();
			}
		});
        
        mBtnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no user preferences, Save relaunches HandTuiTuiMidlet with requestaction 2
				// and closes this screen instead of uploading.
				if(HandTuiTuiMidlet.m_userPreference == null)
                {
                	Intent intent = new Intent();
                	Bundle bundle = new Bundle();
                	bundle.putInt("requestaction", 2);
     		       	intent.putExtras(bundle);
     		       	intent.setClass(AvatarConfigPreview.this, HandTuiTuiMidlet.class);
     		       	AvatarConfigPreview.this.startActivity(intent);
                    
     		       	finish();
                }
                else
                { 	
              	   uploadAvatar();
                }	
			}
		});
        
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
    	// Action 1 shows the saved per-user avatar. Action 2 shows the temporary file and starts
    	// uploading it at once. Action 3 loads no image here.
    	if(m_nAvatarAction == 1)
    	{
    		displayAvatar(false);
    	}
    	else if(m_nAvatarAction == 2)
    	{
    		displayAvatar(true);
    		uploadAvatar();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) 
    {
    	// Back presses are consumed on the way down, so the whole back decision is made in
    	// onKeyUp.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		return true;
    	}
    	else
    	{
    		return super.onKeyDown(keyCode, msg);
    	}
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) 
    {
    	boolean bRet = false;
    	 
    	 // Each back release unwinds one layer: the picker flag, then the progress dialog, then
    	 // the popup flag, and only then finish. For example, during an upload the first release
    	 // dismisses the dialog and the second closes the activity. Dismissing the dialog does not
    	 // withdraw the queued request, so its result still reaches m_myHandler.
    	 if(keyCode == KeyEvent.KEYCODE_BACK)
    	 {
    	   if(m_bSelect)
    	   {
    		   m_bSelect = false;
    		   bRet = true;
    	   }
    	   else
    	   {
	    	   if(m_proDialog != null)
	    	   {
	    		   m_proDialog.dismiss();
	    		   m_proDialog = null;
	    		   m_isPopup = false;
	    		   bRet = true;
	    	   }
	    	   else
	    	   {
		    	   if(m_isPopup)
		    	   {
		    		   m_isPopup = false;
		    		   bRet = true;
		    	   }
		    	   else
		    	   {
		    		    finish();
		    		    bRet = true;
		    	   }
	    	   }
    	   }
    	 }
    	 else
    	 {
    		 bRet = super.onKeyUp(keyCode, msg);
    	 }
    	 
    	 return bRet;
    }
    
	@Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	
    	// Frees the pixel memory of the last decoded preview.
    	if(m_bitmap != null)
    	{
            if(!m_bitmap.isRecycled())
            {
          	   m_bitmap.recycle();
            }
            
            m_bitmap = null;
    	}
    }
    
    /**
     * false reads the per-user saved file and also needs user preferences; true reads the shared
     * temporary file. A missing file, missing preferences or a null decode all fall back to
     * R.drawable.myavatar. Exceptions are swallowed, so a failure leaves the preview as it was.
     */
    private void displayAvatar(boolean bTempAvatar)
    {
    	try
    	{
    		boolean bOk = false;
    		
    		if(bTempAvatar == false)
    		{
    		    if(HandTuiTuiMidlet.m_userPreference != null)
    		    {
    		    	String strFileName = m_strAvatarRoot + HandTuiTuiMidlet.m_userPreference.m_userid + "myavatarphoto.jpg";
    		        File file = new File(strFileName);
    		    	
                    if(file.exists())
                    {
                     	bOk = true;
                         
                        // The previous bitmap is recycled before the new one is decoded, so only
                        // one is held at a time. The ImageView receives a new image right after,
                        // on both branches.
                        if(m_bitmap != null)
                        {
                       	  if(!m_bitmap.isRecycled())
                       	  {
                       		  m_bitmap.recycle();
                       	  }
                       	  
                       	  m_bitmap = null;
                        }
                         
                        m_bitmap = CommonFunc.decodeBitmapFile(file, 180*180);
   		    		    
   		    		    if(m_bitmap != null)
   		    		    {
	   		    		    photo.setImageBitmap(m_bitmap);
   		    		    }
   		    		    else
   		    		    {
   		    		    	photo.setImageResource(R.drawable.myavatar);
   		    		    }
                    }
    	    	  }
	    		  
	    		  if(!bOk)
	    		  {
	    			  photo.setImageResource(R.drawable.myavatar);
	    		  }
    	    }
    		else
    		{
    		    String strFileName = m_strAvatarRoot + "myavatarphoto.jpg";
    		    File file = new File(strFileName);
    	       
    		    if(file.exists())
    		    {
    		    	bOk = true;
    		    	
                    if(m_bitmap != null)
                    {
                   	  if(!m_bitmap.isRecycled())
                   	  {
                   		  m_bitmap.recycle();
                   	  }
                   	  
                   	  m_bitmap = null;
                    }
                    
                    m_bitmap = CommonFunc.decodeBitmapFile(file, 180*180);
		    		    
		    		if(m_bitmap != null)
		    		{
		    			photo.setImageBitmap(m_bitmap);
		    		}
		    		else
		    		{
		    			photo.setImageResource(R.drawable.myavatar);
		    		}
    		    }
    		    
    		    if(!bOk)
	    		{
	    			photo.setImageResource(R.drawable.myavatar);
	    		}
    		}
    	}
    	catch(Exception e)
    	{
    		
    	}
    }
        
    /**
     * Does nothing without user preferences. The dialog is indeterminate and cancelable. The
     * request posts the shared temporary file. The tag "CONFIGAVATAR" and the job type 6 are the
     * values responseReceived checks to recognise this reply.
     */
    private void uploadAvatar()
    {
        try
        {
            if(HandTuiTuiMidlet.m_userPreference != null)
            {
                m_isPopup =  true;
    
                m_proDialog = ProgressDialog.show(AvatarConfigPreview.this, ConstantDef.STRING_USER_CONFIG_AVATAR, ConstantDef.STRING_USER_CONFIG_AVATAR_TIPS, true, true);
    	    
                String postUrl = ConstantDef.SERVICE_TUITUI_CONFIG_AVATAR_URL;
    	    
                HttpRequest reqInit = new HttpRequest(postUrl, "POST", null, null);
    	        
    	        String strFileName = m_strAvatarRoot + "myavatarphoto.jpg";
    	        reqInit.setPostFile(strFileName);
    	          
    	          Anchor upAnchor = new Anchor();
    	          upAnchor.setHref(postUrl);
    	          upAnchor.setMethod("POST");
    	          
    	          reqInit.setAnchor(upAnchor);
    	          						
    	          RequestJob job = new RequestJob(reqInit, this, "CONFIGAVATAR", 6);
    	
    	          RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
            }
        }
        catch(Exception e)
        {
        	
        }
    }
    
    private void getAvatar() 
    {
        try {
        	
          // getTempUri creates the temporary file and returns null when external storage is not
          // mounted. In that case the button does nothing.
          Uri tempUri = getTempUri();

          if (tempUri != null) {
        	m_bSelect  = true;  
            // Launch gallery to crop the photo
            final  Intent intent = new Intent("android.intent.action.GET_CONTENT",  null);
            intent.setType("image/*");
            // These extras ask the picker to crop to aspectX:aspectY, scale to outputX by outputY
            // and write a JPEG into the temporary file. noFaceDetection is the inverse of
            // faceDetection, so true here means detection is on. circleCrop is only sent when it
            // is set.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("scale", scale);
            intent.putExtra("return-data", return_data);
            intent.putExtra("setWallpaper", false);
            intent.putExtra("output", tempUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", !faceDetection);
            if (circleCrop) intent.putExtra("circleCrop", true);
            startActivityForResult(intent, PHOTO_PICKED);
          }
        }
        catch (ActivityNotFoundException e) {
        	// No picker is installed, so the flag is reset to let back work normally again.
        	m_bSelect = false;
            Toast.makeText(m_this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
          }
      }
    
    private void selectAvatar()
    {
        try 
        {
    	    // Without user preferences the user counts as not logged in. The catch below only
    	    // handles ActivityNotFoundException.
    	    if(HandTuiTuiMidlet.m_userPreference == null || HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN)
            {
    	    	DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
            }
    	    else
    	    {
    	    	// Cleared again in onActivityResult case 2 when the chooser returns.
    	    	m_isPopup = true;
        	    
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                
                // Request code 2 routes the result to the gallery branch of onActivityResult.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2);
    	    }
        }
    	catch(ActivityNotFoundException e)
        {
    		
        }
    }

    private Uri getTempUri() {
        File tempFile = getTempFile();
        return tempFile == null ? null : Uri.fromFile(tempFile);
    }
    
    /**
     * Every path uses the same file name. createNewFile leaves an existing file in place. If it
     * throws, a toast is shown but the File object is still returned.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = null;
            try {
                f = new File(m_strAvatarRoot,"myavatarphoto.jpg");
                f.createNewFile();
            } catch (Exception e) {
            	Toast.makeText(m_this, R.string.fileIOIssue, Toast.LENGTH_LONG).show();
            }
            return f;
        } else {
            return null;
        }
    }
    
    /**
     * Returns the full path of this user's avatar under the preference's m_strStoreAvatarDir, or
     * "" when there are no preferences, the file does not exist, or an exception occurs. For
     * example, userid "42" checks that directory plus "42myavatarphoto.jpg".
     */
    public static String checkExistMyAvatar()
    {
    	String strTemp = "";
    	
    	try
    	{
    		if(HandTuiTuiMidlet.m_userPreference == null)
    		   return strTemp;
    		   
        	strTemp = HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + HandTuiTuiMidlet.m_userPreference.m_userid + "myavatarphoto.jpg";
        	
        	File f = new File(strTemp);
    				
    		if(!f.exists())
  		    	 strTemp = "";
    	}
    	catch(Exception e)
    	{
    		strTemp = "";
    	}  	
    	
    	return strTemp;
    }
    
    /**
     * Returns "" for a null or empty name, for a name starting with PROTOCOL_WAXP_HTTP, when there
     * are no preferences, or when the file is missing. Otherwise it returns the name resolved
     * inside m_strStoreAvatarDir.
     */
    public static String checkExistAvatar(String strAvatar)
    {
    	String strTemp = "";
    	
    	try
    	{
    		if(strAvatar == null || strAvatar.equals(""))
               return strTemp;
    		
    		if(strAvatar.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
              return strTemp;
    		   
    		if(HandTuiTuiMidlet.m_userPreference == null)
    		   return strTemp;
    		   
        	strTemp = HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir + strAvatar;
        	
        	File f = new File(strTemp);
    				
    		if(!f.exists())
  		    	 strTemp = "";
    	}
    	catch(Exception e)
    	{
    		strTemp = "";
    	}  	
    	
    	return strTemp;
    }
    
    /**
     * For example, "abc.jpg" gives SERVICE_TUITUI_USER_AVATAR_URL + "abc.jpg&amp;w=60&amp;h=60". A
     * null or empty name gives "".
     */
    public static String getAvatarUrl(String strAvatar)
    {
    	String strTemp = "";
    	
    	try
    	{
    		if(strAvatar == null || strAvatar.equals(""))
        	{
        		return strTemp;
        	}
    		
    	    strTemp = ConstantDef.SERVICE_TUITUI_USER_AVATAR_URL;
    	    strTemp += strAvatar;
    	    // "&amp;" is written literally. The URL is meant for HTML or XML markup, where it
    	    // decodes to "&".
    	    strTemp += "&amp;w=" + String.valueOf(60);
    	    strTemp += "&amp;h=" + String.valueOf(60);
    	}
    	catch(Exception e)
    	{
    		strTemp = "";
    	}
    	
    	return strTemp;
    }

    /**
     * Util method local to this class
     */
    private boolean isSDCARDMounted() 
    {
        // Only MEDIA_MOUNTED counts. A read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
       
        String filePath = "";
        
        switch (requestCode) {

	        // The picker has already written the crop into the temporary file, so only a redisplay
	        // is needed. m_bSelect is cleared only on RESULT_OK.
	        case PHOTO_PICKED: {

	            if (resultCode == RESULT_OK) {
	
	                try {
	                	
	                	m_bSelect = false;
	                	
	                    if (data == null) {
	                      Log.w(TAG, "Null data, but RESULT_OK, from image picker!");
	                      Toast t = Toast.makeText(AvatarConfigPreview.this, R.string.no_photo_picked, Toast.LENGTH_SHORT);
	                      t.show();
	                      // This break leaves the whole switch, so no redisplay happens.
	                      break;
	                    }
	                    
	                    displayAvatar(true);
	                    
	                } catch (Exception e) {
	
	                }
	            }
	
	            break;
	        }
        
        // No resultCode check is made here. If data is null, getData throws and the catch skips
        // the redisplay; m_isPopup has already been cleared by then.
        case 2:
            try
            {
                m_isPopup = false;
                
                Uri srcImageUri = data.getData();
                
                // The MediaStore "_data" column holds the file system path of the picked image,
                // which this query reads from the content Uri.
                String[] filePathColumn = {"_data"};
 
                Cursor cursor = getContentResolver().query(srcImageUri, filePathColumn, null, null, null);
                cursor.moveToFirst();
 
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                
                filePath= cursor.getString(columnIndex);
                cursor.close();
                                
                String strFileName = m_strAvatarRoot + "myavatarphoto.jpg";
                
                // The picked file is decoded with the 180*180 argument and re-encoded as JPEG at
                // quality 75 over the temporary file, so the upload sends this smaller copy. If
                // decoding returns null, the temporary file keeps its previous content and that
                // content is shown.
                Bitmap bitmapTemp = CommonFunc.decodeBitmapFile(filePath, 180*180);
                                
                if(bitmapTemp != null)
                {
                   try
                   {
                      FileOutputStream out = new FileOutputStream(strFileName);  
                      bitmapTemp.compress(Bitmap.CompressFormat.JPEG, 75, out);
                      out.close();
                      bitmapTemp.recycle();
                   }
                   catch(Exception e)
                   {
                  
                   }
                }
               
                displayAvatar(true);
            }
            catch(Exception e)
            {
            
            }
        }
    }

    public void DisplayToast(String str) {
    	// A duration of 0 is Toast.LENGTH_SHORT.
    	Toast.makeText(this, str, 0).show();
    }
    
	/**
	 * Returns false only when conn is null or has no current job. Every other case, including
	 * exceptions and job types other than 6, returns true.
	 */
	@Override
	public boolean responseReceived(HttpConnector conn, Object obj) 
	{
		boolean bRet = false;
		
		if(conn != null)
		{
			try
			{
			   RequestJob job = conn.getCurrentJob();
			   
			   if(job == null)
				   return bRet;
			   
			   if(job.type == 6)
			   {
			      if(obj != null)
			      {
			        String requestDesc = (String)obj;
					
					int nRetCode = 0;
					String strMsg = ConstantDef.STRING_USER_CONFIG_AVATAR_FAIL;
					
					// The description must match the tag given in uploadAvatar. Success is found
					// by searching the raw body for the 200 status element, not by parsing XML.
					// With no body, nRetCode stays 0.
					if(requestDesc.compareTo("CONFIGAVATAR") == 0)
					{
					   if(conn.getResponseData()!= null && conn.getResponseData().length > 0)
					   {
						   String strReponese = new String(conn.getResponseData());
						   
						   int nRetPos = strReponese.indexOf("<statuscode>200</statuscode>");
						   
						   if(nRetPos > 0)
                              nRetCode = ConstantDef.SERVERCODE_ALL_OK;
						   else
							  nRetCode = ConstantDef.SERVERCODE_FAIL;
					   }
					}				    	        
					
					if(m_myHandler != null)
					{
					    // Posted rather than handled inline so that m_myHandler runs the UI work
					    // on its own thread.
					    Message message = new Message();
					    
					    message.what = 4103;
					    message.obj = strMsg;
					    message.arg1 = nRetCode;
						m_myHandler.sendMessage(message);
				    }
			      }
			      
			      return true;
			   }
			}
			catch(Exception e)
			{
				
			}
			
			bRet = true;
		}
			
		return bRet;
	}
}
