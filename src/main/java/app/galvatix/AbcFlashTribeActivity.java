/*
 * Shows the last full-screen page of the sequence: Prev returns to AbcFlashAskActivity, Next is
 * hidden, and More opens WebViewActivity on a help address. The address depends on the language
 * reported by HandTuiTuiMidlet. Every navigation finishes this page after starting the next
 * activity. Return and a released Back key close it.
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

import com.bratelor.common.ConstantDef;

import java.util.Locale;

public class AbcFlashTribeActivity extends Activity 
{	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // The window flag and the no-title request are made before setContentView, after which
        // requestWindowFeature would throw.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        
        setContentView(R.layout.abc_flash_tribe);
        
        Button btnPrev = (Button)findViewById(R.id.button_id_prev);
        btnPrev.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intentNew = new Intent();
        	intentNew.setClass(AbcFlashTribeActivity.this, AbcFlashAskActivity.class);
        	AbcFlashTribeActivity.this.startActivity(intentNew);
        	AbcFlashTribeActivity.this.finish();
        }});

        Button btnNext = (Button)findViewById(R.id.button_id_next);
        btnNext.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        }});
        // As the final page it hides Next with GONE, so the button takes no space; its listener is
        // empty.
        btnNext.setVisibility(View.GONE);
        
        Button btnMore = (Button)findViewById(R.id.button_id_more);
        btnMore.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	Intent intent = new Intent();
        	Bundle b = new Bundle();
        	String strHelp = ConstantDef.SERVICE_HELP_URL;
        	Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
			// Only the language code is compared, so any Chinese locale, whatever its country,
			// gets SERVICE_HELP_URL_CN_ZH. Every other language keeps SERVICE_HELP_URL.
			if(lang.getLanguage().equals(java.util.Locale.SIMPLIFIED_CHINESE.getLanguage()))
			{
				strHelp = ConstantDef.SERVICE_HELP_URL_CN_ZH;
			}
        	// The chosen address goes in the intent extras under the key "url".
        	b.putString("url", strHelp);
        	intent.putExtras(b);
            intent.setClass(AbcFlashTribeActivity.this, WebViewActivity.class);
            AbcFlashTribeActivity.this.startActivity(intent);
            // Because this page finishes, leaving the help view does not come back here.
            AbcFlashTribeActivity.this.finish();
        }});
        // More is made visible in code, so it shows on this page whatever its state in the layout.
        btnMore.setVisibility(View.VISIBLE);
        
        Button btnReturn = (Button)findViewById(R.id.button_id_return);
        btnReturn.setOnClickListener(new Button.OnClickListener(){
        public void onClick(View v)
        {
        	AbcFlashTribeActivity.this.finish();
        }});     

    }
    
    /**
     * Key down for Back is consumed so the default handling is skipped, and the close happens on
     * release.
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
        	AbcFlashTribeActivity.this.finish();
            return true;
        }
        return super.onKeyUp(keyCode, msg);
    }
    
    /**
     * Shows a short toast with str.
     */
    public void DisplayToast(String str)
    {
    	Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
    	toast.show();
    }    
}
