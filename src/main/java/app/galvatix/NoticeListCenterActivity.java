/*
 * Shows a six-cell grid menu and handles each cell by its position: launching activities, sending
 * an SMS, logging in or out, or exiting through HandTuiTuiMidlet. getData builds the cells in the
 * same order the click switch expects, and the fifth cell's label depends on the login status.
 * updateLoginStatus rewrites that label in place after a logout click or when an update_userinfo
 * broadcast arrives. The receiver is registered in onCreate and dropped by freeResource, which
 * runs on destroy and when the tab is left.
 */
package app.galvatix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.bratelor.common.ConstantDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NoticeListCenterActivity extends Activity implements AdapterView.OnItemClickListener {
	
	private GridView gv;
	SimpleAdapter m_adapter;
	/**
	 * Same list that is passed to SimpleAdapter; updateLoginStatus edits its maps in place and
	 * relies on that sharing.
	 */
	List<Map<String, Object>> m_data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main);  
	    RegistBroadcastListener();
	    
	    gv = (GridView)findViewById(R.id.gridview_01);
       	m_data = getData();
    	// The keys itemImage and itemText must match those put by getData; they bind to item_image
    	// and item_text in each cell.
    	m_adapter = new SimpleAdapter(this, m_data,
    			                      R.layout.menuitem,    
                                      new String[] {"itemImage", "itemText"},
                                      new int[] {R.id.item_image, R.id.item_text});
        gv.setAdapter(m_adapter);  
    	
		gv.setOnItemClickListener(this);    	
	}
	
	public List<Map<String, Object>> getData(){
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	    // i runs from 1 to 6, so case i fills grid position i-1; for example, case 5 becomes
	    // position 4, the cell that updateLoginStatus(4) refreshes.
	    for ( int i = 1; i < 7; i++ ) {
	    	Map<String, Object> item = new HashMap<String, Object>();
	    	switch ( i ) {
	    	case 1:
    		    item.put("itemImage", R.drawable.center_help);
    		    item.put("itemText", getResources().getString(R.string.center_item4));
	    		break;
	    	case 2:
	    	    item.put("itemImage", R.drawable.center_profile);	
	    	    item.put("itemText", getResources().getString(R.string.center_item5));
	    		break;
	    	case 3:
	    		item.put("itemImage", R.drawable.center_share);
	    		item.put("itemText", getResources().getString(R.string.center_item6));
	    		break;
	    	case 4:
	    		item.put("itemImage", R.drawable.center_config);
	    		item.put("itemText", getResources().getString(R.string.center_item7));
	    		break;
	    	case 5:
	    		item.put("itemImage", R.drawable.center_login);
	    		if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
	    			item.put("itemText", getResources().getString(R.string.center_item8));
	    		} else {
	    			item.put("itemText", getResources().getString(R.string.center_item82));
	    		}
	    		break;
	    	case 6:
	    		item.put("itemImage", R.drawable.center_exit);
	    		item.put("itemText", getResources().getString(R.string.center_item9));
	    		break;	    		
	    	}
	    	data.add(item); 
	    }
	    return data;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int location, long id) {
	    try {
	    	// Positions 0 to 5 match the cells from getData; any other value falls through the
	    	// switch and does nothing.
	    	if (location >= 0 && m_data != null ) {
			        
	    		switch ( location ) {
	    		case 0:
	    			{
	    				Intent intent = new Intent();
	    				intent.setClass(this, AbcFlashIntroActivity.class);
	    				startActivity(intent); 
	    			}	    			
	    			break;
	    		case 1:	    			
	    			{
		    			Intent intent = new Intent();
					Bundle bundle = new Bundle();
					
					String strUrl = ConstantDef.SERVICE_ROMOTE_HOME_URL; 
			        // Locale.toString joins language and country with an underscore, for example
			        // en_US.
			        Locale lang =  HandTuiTuiMidlet.getInstance().getLocalLanguage(); 
			        // Parameters are joined with the literal "&amp;" text, not a bare '&'.
			        strUrl += "&amp;LANG=" + lang.toString();
			        strUrl += "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID(); 
			        
					bundle.putString("url", strUrl);
					intent.putExtras(bundle);
					intent.setClass(this, WebViewActivity.class);
					startActivity(intent);  
	    			}	    			
	    			break;
	    		case 2:
		            HandTuiTuiMidlet.getInstance().makeSendSms ( "", ConstantDef.STRING_SMS_CONTENT_TUIJIAN );
	    			break;
	    		case 3:
	    			{
	    				Intent intent = new Intent();
					   	intent.setClass(this, PreferencesFromXml.class);
					    startActivity(intent);
	    			}	    			
	    			break;
	    		case 4:
	    			// Logging out relabels the cell at once; logging in opens UserLoginActivity,
	    			// and the cell changes only when an update_userinfo broadcast is received.
	    			if(HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN){
	    				HandTuiTuiMidlet.getInstance().userLogout();
	    				updateLoginStatus(location);
	    			}
	    			else {
		    			Intent intent = new Intent();
					   	intent.setClass(this, UserLoginActivity.class);
					   	startActivity(intent);
	    			}	        			
	    			break;
	    		case 5:	    			
	    			// m_exitall is set before userExit, so it is already true while userExit runs.
	    			HandTuiTuiMidlet.getInstance().m_exitall = true;
	    			HandTuiTuiMidlet.getInstance().userExit();
	    			break;	    				    			
	    		}
	    	}    
	    } catch (Exception ex){
	    	ex.printStackTrace();
	    }
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause from a tab switch to another tab frees the receiver, and the flag is
        // cleared either way.
        if ( HandTuiTuiMidlet.m_isTabChanged ) {
        	HandTuiTuiMidlet.m_isTabChanged = false;
        	if ( HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_CENTER ) {
        		freeResource();
        	}
        }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	freeResource();
    }
    
    /**
     * Unregistering twice, for example on a tab switch and again on destroy, throws
     * IllegalArgumentException, which the empty catch absorbs.
     */
    public void freeResource() {
    	try{
    		unregisterReceiver(m_boradcastReceiver);
    	}
    	catch(Exception ex){    		   		
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg){
		if (keyCode == KeyEvent.KEYCODE_BACK)
		    return true;
		return super.onKeyDown(keyCode, msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg){
		// Back is consumed on key down, and on key up it is neither handled nor passed to the
		// superclass, so Back does not close this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		    return false;
		return super.onKeyUp(keyCode, msg);
    }
    
    public void RegistBroadcastListener () {
     	IntentFilter filter = new IntentFilter();
    	filter.addAction("app.galvatix.update_userinfo");   
    	registerReceiver(m_boradcastReceiver, filter);
    }
    
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if ("app.galvatix.update_userinfo".equals(action)) {
					updateLoginStatus(4);
				}			
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}	
	};
    
	/**
	 * Replaces the label at the given position with the logged-in or logged-out string and redraws
	 * through notifyDataSetChanged; an out-of-range position throws from get and is caught by the
	 * outer catch.
	 */
	public void updateLoginStatus(int location) {
		try {
			if (m_data != null && m_adapter != null) {
				Map<String, Object> tempItem = m_data.get(location);
				if (tempItem != null) {
					try {
						tempItem.remove("itemText");
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (HandTuiTuiMidlet.m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
						tempItem.put("itemText", getResources().getString(
								R.string.center_item8));
					} else {
						tempItem.put("itemText", getResources().getString(
								R.string.center_item82));
					}
					m_adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
