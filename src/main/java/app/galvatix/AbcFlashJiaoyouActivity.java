/*
 * Shows the second full-screen page of the sequence, with Prev leading back to
 * AbcFlashIntroActivity and Next to AbcFlashChuanboActivity. Each navigation starts the target and
 * finishes this activity, so the pages replace one another instead of stacking. Return and a
 * released Back key close the page without going anywhere.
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

public class AbcFlashJiaoyouActivity extends Activity 
{	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Both calls sit before setContentView because window features can no longer be requested
        // once content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.abc_flash_jiaoyou);
        
        Button btnPrev = (Button)findViewById(R.id.button_id_prev);
        btnPrev.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashJiaoyouActivity.this, AbcFlashIntroActivity.class);
        	AbcFlashJiaoyouActivity.this.startActivity(intentNew);
        	// Finishing after the start keeps at most one page of the sequence running.
        	AbcFlashJiaoyouActivity.this.finish();
        }});

        Button btnNext = (Button)findViewById(R.id.button_id_next);
        btnNext.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashJiaoyouActivity.this, AbcFlashChuanboActivity.class);
        	AbcFlashJiaoyouActivity.this.startActivity(intentNew);
        	AbcFlashJiaoyouActivity.this.finish();
        }});

        Button btnReturn = (Button)findViewById(R.id.button_id_return);
        btnReturn.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	AbcFlashJiaoyouActivity.this.finish();
        }});     

    }
    
    /**
     * Returning true on key down keeps the default Back behaviour from running, and onKeyUp then
     * does the closing.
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
        	AbcFlashJiaoyouActivity.this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    /**
     * Pops a short toast with the given text.
     */
    public void DisplayToast(String str)
    {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }    
}
