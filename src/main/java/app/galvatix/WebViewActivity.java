/*
 * Hosts a WebView that shows either a page bundled in the app's assets or a remote URL passed in
 * the launching intent's "url" extra. onCreate configures the view and calls startApp, which
 * creates the document cache and history stack once and sends the first URL through showPageView.
 * Remote loads go through requestPageContent, which records the URL and its base via saveHistory
 * and sets m_loadingContentPage. The web client clears that flag when a page finishes, and the
 * options menu and refresh broadcast read it to choose between stopping and reloading. Link clicks
 * are checked for telephone, external-browser and avatar schemes before the WebView may load them.
 */
package app.galvatix;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.bratelor.common.Cache;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.tool.Tools;

import java.io.File;
import java.io.InputStream;
import java.util.Stack;

/**
 * Implementing ResponseProcessor lets a network connector hand page data back through
 * responseReceived.
 */
public class WebViewActivity extends Activity implements ResponseProcessor{

    // 缺省缓存文档大小
    static final int CACHE_DEFAULT_SIZE_DOC = 512*1024;
    
    // 菜单项
    public static final int ITEM_ID_BROWSER_REFRESH = 101 ;
    /**
     * Ids given to menu.add and matched in onOptionsItemSelected, so they must stay distinct from
     * each other and from the refresh id.
     */
    public static final int ITEM_ID_BROWSER_STOP = 102 ;
    public static final int ITEM_ID_APP_BACK = 109 ;

    private static int SELECT_PICTURE;

    /**
     * Guards startApp so its setup runs only the first time it is called on this instance.
     */
    private boolean m_running = false;

    // 当前需要请求的URL
    public String m_currentRequestUrl = "" ;
    /**
     * Scheme-and-host prefix of m_currentRequestUrl from getBaseUrl, used as the base when network
     * responses are rendered so relative links resolve against the server.
     */
    public String m_currentBaseUrl = "" ;

    /**
     * Set by requestPageContent and cleared by onPageFinished, a GETPAGE response or Stop; it
     * picks Stop or Refresh in the menu and gates the refresh broadcast.
     */
    private boolean m_loadingContentPage = false;
    int m_historyIndex = -1; 
    int m_historyMax = 0;
    /**
     * Holds XML-page responses keyed by request URL; startApp creates it with
     * CACHE_DEFAULT_SIZE_DOC, which is 524288.
     */
    Cache m_docCache ;  // 缓存
    private Stack<String> m_historyUrl;

    private Bundle m_preBundle = null;
    private WebView mWebView;

    private File m_tempFile = null;

    @Override
    public void onCreate(Bundle stateSaved) {
        super.onCreate(stateSaved);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager w = getWindowManager();
        Display d = w.getDefaultDisplay();
        // Screen size goes into shared static fields so other code reading ConstantDef sees this
        // display's dimensions.
        ConstantDef.SCREENWIDTH = d.getWidth();
        ConstantDef.SCREENHEIGHT = d.getHeight();
        
        // Displays 320 pixels high or less hide the status bar so the page gets the whole screen.
        if(ConstantDef.SCREENHEIGHT <= 320){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        }

        setContentView(R.layout.webview_layout);	
        
        // Registered here and unregistered in onDestroy, keeping each create and destroy pair
        // balanced.
        RegistBroadcastListener();
      
        mWebView = (WebView) findViewById(R.id.webview_main);
		// Colour 0 is fully transparent, so the layout background shows behind the page.
		mWebView.setBackgroundColor(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setSavePassword(false);
		mWebView.getSettings().setSaveFormData(false);
		mWebView.requestFocus();
		// The custom client keeps link navigation inside this view and intercepts the special
		// schemes.
		mWebView.setWebViewClient(new YourWebClient());
		// Runs last because startApp may load the first page at once and needs mWebView already
		// set.
		startApp() ;
    }

    /**
     * Nothing is stored, so a recreated activity starts again from the intent's url extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        
    }

    @Override
    protected void onPause(){
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered after this block, so it still happens if clearing the
        // fields throws.
        try{
          if(mWebView != null){
                mWebView = null;
            }
            m_docCache = null;
        }catch(Exception ex){
            Tools.log(ex.toString());
        }
        unregisterReceiver(m_boradcastReceiver);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) { 
        
        // Back is consumed on key down so the default handler does not act on it; the close
        // happens in onKeyUp.
        if(keyCode == KeyEvent.KEYCODE_BACK){
               return true;
        }

        return super.onKeyDown(keyCode, msg);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) { 

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back always closes the activity rather than stepping through WebView history.
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, msg);
    } 
    
    protected void startApp() {
        if(!m_running){
            m_docCache = new Cache(CACHE_DEFAULT_SIZE_DOC);
            m_historyUrl = new Stack<String>();
            m_preBundle = this.getIntent().getExtras();   
            if(m_preBundle != null){
                // A missing or empty url extra leaves the view blank.
                String strUrl = m_preBundle.getString("url");
                if(strUrl != null && !strUrl.equals(""))
                    showPageView(strUrl);
            }
            m_running = true;
        }
    }

    /**
     * Returns false only for a null URL. A URL with the local resource prefix is read from assets
     * after dropping the prefix plus one more character, so with an 8-character prefix the asset
     * path starts at index 9. Any other URL goes through requestPageContent.
     */
    boolean showPageView(String strUrl) {
		if (strUrl == null)
			return false;
		if (strUrl
				.startsWith(ConstantDef.PROTOCOL_WAXP_RES)) {
			String strFile = strUrl
					.substring(ConstantDef.PROTOCOL_WAXP_RES
							.length() + 1);
			String data = getDataFromAssetFile(strFile);
	        // The asset folder is the base so relative images and scripts resolve to bundled
	        // files; data is null if the asset could not be named.
	        mWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
		}else{
			requestPageContent(strUrl , true) ;
		}
		return true;
	}

	boolean showMainHome() {
		String data = this.getDataFromAssetFile(ConstantDef.SERVICE_LOCAL_HOME_URL);
		mWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", null);
		return true;
	}

    String getBaseUrl(String strUrl){
        String strTemp = "";
        if(strUrl.startsWith(ConstantDef.SERVICE_BASEURL_USER))
        {
            strTemp = ConstantDef.SERVICE_BASEURL_USER ;
        }
        else if(strUrl.startsWith(ConstantDef.SERVICE_BASEURL_TUITUI_ROOT))
        {
            strTemp = ConstantDef.SERVICE_BASEURL_TUITUI_ROOT ;            	
        }
        else if(strUrl.toLowerCase().startsWith("http://"))
        {
            String tempStr = strUrl.substring(7);
            int index = tempStr.indexOf('/');
            if(index > 0){
                tempStr = tempStr.substring(0,index);
            }
            
            strTemp = "http://"+tempStr +"/";
        }
        else
        {
            strTemp = "";
        }
        
        return strTemp ;
    }


    /**
     * Returns null for a null or empty name, and an empty string when the file cannot be opened or
     * is empty. One leading slash or backslash is dropped because asset paths are relative.
     */
    public String getDataFromAssetFile(String fileName){
    	
        String strContent = "";
        String strTemp = fileName;

        if(strTemp == null || strTemp.equals("")){
            strContent = null;
            return strContent;
        }

        if(strTemp.startsWith("/") || strTemp.startsWith("\\")){
            strTemp = strTemp.substring(1);
        }

        try{
	    AssetManager am = this.getAssets();
            InputStream is = am.open(strTemp);
            // The buffer is sized from available() and filled with one read, then decoded with the
            // platform default charset.
            if(is != null && is.available() > 0){
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                strContent = new String(buffer);
            }
        }catch(Exception ex){

        }
        return strContent;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt each time it opens, so it shows Stop while loading and Refresh
        // otherwise; Back has order 4 to sit after them.
        menu.clear();
        if(m_loadingContentPage)
             menu.add(Menu.NONE, ITEM_ID_BROWSER_STOP, 0, ConstantDef.STRING_WEBVIEW_MENU_STOP);
        else
            menu.add(Menu.NONE, ITEM_ID_BROWSER_REFRESH, 0, ConstantDef.STRING_WEBVIEW_MENU_REFRESH);            
        menu.add(Menu.NONE, ITEM_ID_APP_BACK, 4, ConstantDef.STRING_WEBVIEW_MENU_BACK);
        return super.onPrepareOptionsMenu(menu);
    } 
  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        boolean bHandled = false;
        
        switch(item.getItemId()){
            case ITEM_ID_BROWSER_REFRESH:
                // Reloads the last requested URL, and does nothing while a load is running.
                if(!m_loadingContentPage)
                    requestPageContent(m_currentRequestUrl , false);
                bHandled = true;
                break;
                
            case ITEM_ID_BROWSER_STOP:
                if(m_loadingContentPage)
                {
                    // Cancels pending requests in the shared request manager as well as the
                    // WebView's own load, then clears the flag so the menu offers Refresh again.
                    RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).cancelCommonRequests() ;
                    mWebView.stopLoading();
                    m_loadingContentPage = false;
                }
                bHandled = true;
                break;
                
            case ITEM_ID_APP_BACK:
                finish();
                bHandled = true;
                break;
        }
        
        // Unhandled ids return false so the system can process them.
        return bHandled ;
    }

    public void requestPageContent(String pageUrl , boolean bAddHistory){
        
        // Any running load is stopped before the new URL is recorded and loaded; the flag set
        // afterwards is cleared by onPageFinished.
        if(m_loadingContentPage){
            mWebView.stopLoading();
            m_loadingContentPage = false;
        }else{
            mWebView.stopLoading();
        }
        saveHistory(pageUrl , true);
        m_loadingContentPage = true;
        mWebView.loadUrl(pageUrl);
    }
    
    /**
     * Stores the URL as the current request and, when it is non-empty, recomputes the base URL; an
     * empty URL keeps the previous base. pageUrl must not be null.
     */
    public void saveHistory(String pageUrl , boolean bAddHistory){

        m_currentRequestUrl = pageUrl ;
        
        if(!m_currentRequestUrl.equals(""))
        {
            m_currentBaseUrl = getBaseUrl(m_currentRequestUrl);
        }
    }
  
    /**
     * Only type 1 jobs tagged "GETPAGE" are acted on. The loading flag is cleared, and a non-empty
     * XML page is decoded as UTF-8, cached under the current URL with its content type, and shown
     * against the current base URL. Returns false for a null connector, tag or data; exceptions
     * are swallowed and give true.
     */
    @Override
    public boolean responseReceived(HttpConnector conn, Object obj)
    {
        if( null == conn )
        {
            return false ;
        }

        try
        {
            RequestJob job = conn.getCurrentJob() ;

            if(job.type == 1)
            {
                // 当前页面请求回来数据
                String requestDesc = (String)obj ;

                byte[] responseData = conn.getResponseData() ;
                String strContentType;
                boolean isXmlPage;

                if( requestDesc == null ) return false;
                if( requestDesc.equals("GETPAGE") )
                {
                    m_loadingContentPage = false;

                    if(responseData == null) return false;

                    if(responseData.length > 0)
                    {
                        strContentType = conn.getContentType();
                        isXmlPage = conn.getIsXmlPage();

                        if(isXmlPage)
                        {
                            String htmlContent = new String(responseData,"utf-8");
                            m_docCache.setCache(m_currentRequestUrl, strContentType, responseData);
                            mWebView.loadDataWithBaseURL(m_currentBaseUrl, htmlContent, "text/html", "utf-8","");
                        }
                    }
                }
            }
            else if(job.type == 2)
            {

            }
        }
        catch(Exception ex)
        {

        }

        return true ;
    }

    /**
     * Calls at once with ACTION_CALL, which needs the call permission. Returns false only for a
     * null or empty number, and true even when starting the activity threw.
     */
    public synchronized boolean makeCall(String strPhoneNum)
    {
        try {
            if(strPhoneNum == null || strPhoneNum.equals("")){
                return false;
            }

            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhoneNum));
            startActivity(callIntent);
        }catch(Exception ex){
            Tools.log(ex.toString());
        }
        return true;
    }
    
    private class YourWebClient extends WebViewClient {
    	
    	@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
    		// A URL holding do_o_login and username after index 0 is reloaded once with
    		// &is_process=true appended. The marker check stops a second append:
    		// .../do_o_login?username=a becomes .../do_o_login?username=a&is_process=true.
    		int i = url.indexOf("do_o_login");
            if(i>0){
            	if((i=url.indexOf("username"))>0){
            		if(url.indexOf("is_process=true") < 0){
	            		mWebView.stopLoading() ;
	            		String strNewUrl = url + "&is_process=true";
	            		requestPageContent(strNewUrl , false);
            		}
            	}
            }
			
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Runs for every finished load, including those from link clicks, so the menu switches
			// back to Refresh.
			m_loadingContentPage = false;
		}

		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlConection) {
			
            // True tells the WebView the app handled the link and it must not load it. Otherwise
            // the URL is recorded so Refresh and the base URL follow link navigation.
            if(chechSpecialProtocol(urlConection)){
                return true;
            }

            saveHistory(urlConection , true);
            return false;
        }
        
        /**
         * Returns true for three schemes: wtai call links, the external-browser prefix whose
         * remainder goes to makePlatformRequest, and the avatar prefix, which opens
         * AvatarConfigPreview with avataraction 1 and closes this activity. A caught exception
         * returns whatever result was set before it.
         */
        public boolean chechSpecialProtocol(String urlConection){
            boolean bRet = false;
            try{
                if(urlConection != null && !urlConection.equals(""))
                {
                    if(urlConection.startsWith("wtai://wp/mc;")){
                        bRet = true;
                        makeCall(urlConection);
                    }
                    else if(urlConection.startsWith(ConstantDef.PROTOCOL_WAXP_BROWSER)){
                        bRet = true;
                        String strTemp = urlConection.substring(ConstantDef.PROTOCOL_WAXP_BROWSER.length());
                        HandTuiTuiMidlet.getInstance().makePlatformRequest(strTemp);
                    }
                    else if(urlConection.startsWith(ConstantDef.PROTOCOL_WAXP_AVATAR)){
                        bRet = true;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("avataraction", 1);
                        intent.putExtras(bundle);
                        intent.setClass(WebViewActivity.this,AvatarConfigPreview.class);
                        startActivity(intent);
                        WebViewActivity.this.finish();
                        bRet = true;
                    }
                }
            }catch(Exception ex){

            }
            
            return bRet;
        }
        
        public synchronized boolean makeCall(String urlConection)
        {
        	String strPhoneNum = null ;
  		  
            try {
                strPhoneNum = urlConection.substring("wtai://wp/mc;".length()) ;

                if(strPhoneNum == null || strPhoneNum.equals("")){
                     return false;
                }
                
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strPhoneNum));
                startActivity(callIntent);            

             }catch(Exception ex){

            }
            return true;
  	   }
    };
    
    /**
     * Shows a short toast on this activity's context.
     */
    public void DisplayToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    

    
    /**
      * 注册广播侦听器
      */
     public void RegistBroadcastListener(){
         
         // Only the refresh action is registered; onReceive checks it again before acting.
         IntentFilter filter = new IntentFilter() ;
         filter.addAction("app.galvatix.webview_refresh");

         registerReceiver(m_boradcastReceiver, filter);
     }
     
 /**
  * Built during field initialization, so it exists before onCreate registers it.
  */
 private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver(){
         
         @Override
         public void onReceive(Context context, Intent intent) {
            try{
                 String intentAction = intent.getAction();
                 if("app.galvatix.webview_refresh".equals(intentAction)){
                     // Skipped after onDestroy clears mWebView or while a page loads; otherwise it
                     // reloads the last requested URL.
                     if(mWebView != null && !m_loadingContentPage){
                       requestPageContent(m_currentRequestUrl , false);
                     }
                 }

             }catch(Exception e){  e.printStackTrace();} 
         }
         
     };

    
}
