/*
 * Shows one image file full screen, with no title bar, taking its path from the "filename" extra
 * of the launching intent; the return button closes the screen, and the decoded bitmap is recycled
 * when the activity is destroyed.
 */
package app.galvatix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratelor.common.CommonFunc;

public class PhotoImageViewActivity extends Activity{
	
	private ImageView subPicImgView;
	private Button returnButton;
	private Bundle m_preBundle = null ;
	private String mPhotoName = "";
	Bitmap m_bitmap = null;
	
	private View.OnClickListener returnClick = new View.OnClickListener(){   
		public void onClick(View v){
   		
			finish();
	 }

	};	
	
	@Override   
	public void onCreate(Bundle savedInstanceState) {   
	  	super.onCreate(savedInstanceState);   
			requestWindowFeature(Window.FEATURE_NO_TITLE);   
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,    
				WindowManager.LayoutParams.FLAG_FULLSCREEN);   
	 setContentView(R.layout.photo_imageview);
	 // The launching intent must carry extras with a "filename" entry.
	 m_preBundle = this.getIntent().getExtras();//获取启动此Activity所带的参数

		mPhotoName = m_preBundle.getString("filename");
    	// Must run before the image is set, since it assigns subPicImgView.
    	setListener();    

		m_bitmap = CommonFunc.decodeBitmapFile(mPhotoName, 480*480);
		// If decoding returns null, the layout's own image stays.
		if( m_bitmap != null ){
			BitmapDrawable bmpDraw = new BitmapDrawable(m_bitmap);
			subPicImgView.setImageDrawable(bmpDraw);
		}
	}   

	 @Override
		protected void onDestroy(){
		 super.onDestroy();
		 // Recycling releases the bitmap's pixel memory as soon as the screen goes away.
		 if( m_bitmap != null ){
			 if( !m_bitmap.isRecycled() ){
				 m_bitmap.recycle();
			 }
			 m_bitmap = null;
		 }
	 } 
	
    public void setListener(){
    	subPicImgView = (ImageView)findViewById(R.id.subPicImgView);
		returnButton = (Button)findViewById(R.id.returnMain);
		returnButton.setOnClickListener(returnClick);
			
		}
	    public void DisplayToast(String str) {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
}
