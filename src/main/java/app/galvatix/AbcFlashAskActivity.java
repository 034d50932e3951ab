/*
 * Shows one full-screen page in a five-page sequence of activities. Prev opens
 * AbcFlashChuanboActivity and Next opens AbcFlashTribeActivity. Each move starts the other page
 * and finishes this one, so the sequence never piles up on the back stack. Return or the Back key
 * just closes the page.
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

public class AbcFlashAskActivity extends Activity 
{	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Both window settings come before setContentView, because requestWindowFeature throws
        // once content has been set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.abc_flash_wenda);
        
        Button btnPrev = (Button)findViewById(R.id.button_id_prev);
        btnPrev.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashAskActivity.this, AbcFlashChuanboActivity.class);
        	AbcFlashAskActivity.this.startActivity(intentNew);
        	// Finishing right after startActivity replaces this page instead of leaving it under
        	// the next one.
        	AbcFlashAskActivity.this.finish();
        }});

        Button btnNext = (Button)findViewById(R.id.button_id_next);
        btnNext.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashAskActivity.this, AbcFlashTribeActivity.class);
        	AbcFlashAskActivity.this.startActivity(intentNew);
        	AbcFlashAskActivity.this.finish();
        }});

        Button btnReturn = (Button)findViewById(R.id.button_id_return);
        btnReturn.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	AbcFlashAskActivity.this.finish();
        }});     

    }
    
    /**
     * Back is consumed on key down so the default handling never starts. The page closes only when
     * the key is released, in onKeyUp.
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
        	AbcFlashAskActivity.this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    /**
     * Shows str as a short toast over this page.
     */
    public void DisplayToast(String str)
    {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }    
}
