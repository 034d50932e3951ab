/*
 * Shows the third full-screen page of the sequence, between AbcFlashJiaoyouActivity (Prev) and
 * AbcFlashAskActivity (Next). Every button that moves starts its target and then finishes this
 * activity, so only one page of the sequence is alive at a time. Return and a released Back key
 * both just finish it.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class AbcFlashChuanboActivity extends Activity 
{	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The fullscreen flag and the no-title request must precede setContentView, since
        // requesting a window feature after content is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.abc_flash_chuanbo);
        
        Button btnPrev = (Button)findViewById(R.id.button_id_prev);
        btnPrev.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashChuanboActivity.this, AbcFlashJiaoyouActivity.class);
        	AbcFlashChuanboActivity.this.startActivity(intentNew);
        	// Without finish here, moving back and forth would stack a new copy of each page every
        	// time.
        	AbcFlashChuanboActivity.this.finish();
        }});

        Button btnNext = (Button)findViewById(R.id.button_id_next);
        btnNext.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashChuanboActivity.this, AbcFlashAskActivity.class);
        	AbcFlashChuanboActivity.this.startActivity(intentNew);
        	AbcFlashChuanboActivity.this.finish();
        }});

        Button btnReturn = (Button)findViewById(R.id.button_id_return);
        btnReturn.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	AbcFlashChuanboActivity.this.finish();
        }});     

    }
    
    /**
     * Swallowing the key-down stops the framework's own Back handling, leaving onKeyUp as the
     * single place that closes the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	AbcFlashChuanboActivity.this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    /**
     * Short toast helper bound to this activity's context.
     */
    public void DisplayToast(String str)
    {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }    
}
