/*
 * Shows the first full-screen page of the sequence, so it has no Prev target and Next leads to
 * AbcFlashJiaoyouActivity. Moving on starts the next page and finishes this one. Return or a
 * released Back key closes it without opening anything.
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

public class AbcFlashIntroActivity extends Activity 
{	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // setFlags and requestWindowFeature run before setContentView; a feature request after the
        // content view is set throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.abc_flash_intro);
        
        Button btnPrev = (Button)findViewById(R.id.button_id_prev);
        btnPrev.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v)
        	{
        	}});
        // GONE removes the button from layout as well as hiding it. Its listener is empty, since
        // there is no earlier page.
        btnPrev.setVisibility(View.GONE);
        
        Button btnNext = (Button)findViewById(R.id.button_id_next);
        btnNext.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashIntroActivity.this, AbcFlashJiaoyouActivity.class);
        	AbcFlashIntroActivity.this.startActivity(intentNew);
        	// The page finishes itself once the next one is started, so it is not left underneath.
        	AbcFlashIntroActivity.this.finish();
        }});

        Button btnReturn = (Button)findViewById(R.id.button_id_return);
        btnReturn.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	AbcFlashIntroActivity.this.finish();
        }});     

    }
    
    /**
     * Back is eaten on key down so only the release in onKeyUp acts on it.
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
        	AbcFlashIntroActivity.this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    /**
     * Displays str in a short toast.
     */
    public void DisplayToast(String str)
    {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }    
}
