/*
 * Shows one tribe's chat as a paged list of locally stored messages, with a header panel for
 * writing a text or voice message and a footer bar for moving between pages. Rows come from a
 * PageDao page source. When the first page is empty, or no fetch has succeeded yet, it asks the
 * server for new messages. responseReceived takes the reply, parserTribeMessage stores new items
 * and starts media downloads, and m_myHandler reports the outcome on the main thread. Outgoing
 * messages are built in the m_pushContent draft and handed to the upload queue. The broadcast
 * receiver reloads the page when the data changes and stops recording or playback when the phone
 * state changes.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoTribeChat;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.tool.Tools;
import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class NoticeListTribeChatActivity
	extends ListActivity		
	implements  MediaOperator.IMediaNotify, ResponseProcessor
{
	/**
	 * Context-menu item ids. The menu built in onCreate adds RESEND, DELETE and CANCEL, and
	 * onContextItemSelected acts on DELETE and RESEND, passing any other id to the superclass.
	 */
	public static final int ITEM_ID_RELAY = 301;                 //转发
	public static final int ITEM_ID_REPLY = 302;                 //回复
	public static final int ITEM_ID_DELETE = 303;               //删除
	public static final int ITEM_ID_RESEND = 304;               //重新发送
	public static final int ITEM_ID_CANCEL = 305;               //取消
	
	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy.
	 */
	public static  NoticeListTribeChatActivity m_pThis = null;	
	private ListView  m_listView= null;
	private NoticeListTribeChatAdapter  m_listAdapter= null;	
	/**
	 * Rows of the page now shown, replaced on every page move or refresh. List positions map to
	 * indexes here minus one, because the header view takes position 0.
	 */
	private List<TribeMsgItemBean> m_pushList = null;
	
	PageDao	m_dataSourcePage = null;
	
	/**
	 * Index into m_pushList chosen by the last tap or long press, or -1. Every reader checks it
	 * against the list size before use.
	 */
	private int m_curPosition = -1;		
	
	private Bundle m_preBundle = null;	
	
	private int m_tribe_id = 0;
	private String m_tribe_name = "";
	private TribeInfoItemBean m_tribeInfo = null;
	
	/**
	 * Message being answered; null means the next send goes to the whole tribe. It is set from the
	 * intent extras or by tapping another member's row, and cleared by the recipient delete icon.
	 */
	private TribeMsgItemBean m_replyTribeMsg = null;
	/**
	 * Draft outgoing message. Its m_mediafile holds the recording path, which re-recording reuses
	 * until a send replaces the draft with a new bean.
	 */
	private TribeMsgItemBean m_pushContent = null;
	private MediaOperator m_mediaOpt = null;
	
	private TextView m_numberInput = null;
	private EditText m_textBody = null;	
	private LinearLayout m_btnRecord = null;
	private LinearLayout m_btnPlayPreview = null;
	private LinearLayout m_btnPhotoTake = null;
	private LinearLayout m_btnSendReply = null;
	
	/**
	 * True only while a send is being queued. onDestroy keeps the draft's recording file when this
	 * is true and deletes it otherwise.
	 */
	private boolean m_isSend=false; 
	/**
	 * Bit flags. The handler sets bit 0x01 after a successful fetch, and OnClickPageFirst
	 * refetches a non-empty first page only while the value is zero or less.
	 */
	public int m_nAutoGetContentType = 0;
	
	/**
	 * Set by touching the text box and cleared on send or by the next back-key release, which then
	 * leaves the screen open.
	 */
	public boolean m_isPopup = false;
	
	private TextView m_textviewSayTo = null;
	private ImageView m_imageviewDeleteSayTo = null;
	
	 TextView m_headerTextView = null;
	    ProgressBar m_headerProgressView = null;
	    
	    LinearLayout m_footerViewPageBar = null;
	    Button m_btnPageFirst = null;
	    Button m_btnPagePrev = null;
	    Button m_btnPageNext = null;
	    
	    
	    /**
	     * Count of media downloads started by parserTribeMessage that have not been answered yet.
	     * responseReceived decrements it, never below zero.
	     */
	    public int m_loadingImgTribeNum = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
	    // The no-title feature must be requested before setContentView; the platform rejects
	    // window features requested after content is set.
	    super.onCreate(savedInstanceState);
	    
	 requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	        
	        WindowManager manage=getWindowManager();
		      Display display=manage.getDefaultDisplay();
		      // The screen size is stored in shared constants. Displays 320 pixels high or less
		      // also run full screen.
		      ConstantDef.SCREENWIDTH=display.getWidth();
		      ConstantDef.SCREENHEIGHT=display.getHeight();
		      
		      if(ConstantDef.SCREENHEIGHT<=320){
		         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	       }
		      
		      setContentView(R.layout.tribemsg_tribechat_listview);
		      
		      m_pThis = this;
		      m_isPopup = false;
		      
		      /*安装广播监听器*/
			RegistBroadcastListener();	
	
	    // Bundle.getInt returns 0 for a missing key, so a missing "tribemsg_id" means no reply
	    // target.
	    m_preBundle = this.getIntent().getExtras();
	    
	  m_tribe_id = m_preBundle.getInt("tribe_id");
	  m_tribe_name = m_preBundle.getString("tribe_name");
	  m_tribeInfo = HandTuiTuiMidlet.m_noticeDatabase.tribeinfo_getByTribeinfoID(m_tribe_id);
	  this.setTitle(m_tribe_name);
	  
	    m_replyTribeMsg = null; 
	    int reply_tribemsg_id = m_preBundle.getInt("tribemsg_id");
	    // A reply target is kept only if it exists locally and was sent by someone else. Replying
	    // to one's own message falls back to speaking to everyone.
	    if(reply_tribemsg_id > 0){
	    	m_replyTribeMsg = HandTuiTuiMidlet.m_noticeDatabase.tribemsg_get(reply_tribemsg_id);
	    	if(m_replyTribeMsg != null && m_replyTribeMsg.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
	    		m_replyTribeMsg = null;
	    	}
	    }
	    
	   
	    m_listView = (ListView)findViewById(android.R.id.list);
	    
	    LayoutInflater inflater = getLayoutInflater();
	    LinearLayout headerView = (LinearLayout) inflater.inflate(R.layout.listview_header_chat_info, null);
	    // The header holds the title, the progress bar and the compose panel. Because it sits at
	    // list position 0, the list handlers subtract one from positions.
	    m_listView.addHeaderView(headerView);
	    
	    m_headerTextView = (TextView) headerView.findViewById(R.id.headerTextView);
	     m_headerProgressView = (ProgressBar) headerView.findViewById(R.id.headerProgressView);
	     
	     m_footerViewPageBar = (LinearLayout) inflater.inflate(R.layout.listview_footer_page_bar, null);
	     m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
	     m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
	     m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
	        
	        m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
	        m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
	        m_btnPageNext.setOnClickListener(m_clickPageNextListener);
	        // The footer is added before OnClickShowTab sets the adapter, since older ListView
	        // versions reject header and footer views added after setAdapter.
	        m_listView.addFooterView(m_footerViewPageBar);       
	    
	    OnClickShowTab();
	    
	   	 m_listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
	           // The title is the sender nick, plus "-" and the body when the body is not empty,
	           // e.g. "nick-hello". Resend is offered only for the user's own messages whose
	           // upload failed.
	           public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
	           	boolean bResend = false;
	           	String strTitle = ConstantDef.STRING_TIPS_POPUP_MENU_OPTION;
	           	
	     	    if(m_pushList != null && m_curPosition >= 0 && m_curPosition < m_pushList.size()){
		       			TribeMsgItemBean item = m_pushList.get(m_curPosition);
		       			if(item != null){
		       				strTitle = item.m_member_from_nick;
		       				if(!item.m_body.equals("")){
		       					strTitle +="-"+ item.m_body;
		       				}
		       			}
		       			
		       			if(item != null && item.m_status == TribeMsgItemBean.PUSH_STATUS_UPFAIL
		       					&& item.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
		       				bResend = true;
		       			}
		       		}
	     	    
	     	   menu.setHeaderTitle(strTitle);
	     	   
	     	   // The order values put RESEND first, then DELETE, then CANCEL. CANCEL has no case
	     	   // in onContextItemSelected, so it just closes the menu.
	     	   if(bResend){
	     		  menu.add(Menu.NONE, ITEM_ID_RESEND, Menu.NONE, ConstantDef.STRING_POPUP_MENU_RESEND);
		          menu.add(Menu.NONE, ITEM_ID_DELETE, Menu.FIRST, ConstantDef.STRING_POPUP_MENU_DELETE);
		          menu.add(Menu.NONE, ITEM_ID_CANCEL, Menu.FIRST + 1, ConstantDef.STRING_POPUP_MENU_CANCEL);
	     	   }else{	   
		          menu.add(Menu.NONE, ITEM_ID_DELETE, Menu.NONE, ConstantDef.STRING_POPUP_MENU_DELETE);
		          menu.add(Menu.NONE, ITEM_ID_CANCEL, Menu.FIRST, ConstantDef.STRING_POPUP_MENU_CANCEL);
		       }
	     	   
		          
	        }
	      });
	    
	    m_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
	    	 // Runs before the context menu is built and returns false so the list goes on to show
	    	 // it. Position 1 maps to index 0; with no list loaded the index is -1, and the menu
	    	 // keeps the default title without resend.
	    	 public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
	    		
	    		 if(m_pushList != null){
	    		 m_curPosition = arg2-1;
	    		 }else{
	    			 m_curPosition = -1;
	    		 }
	    		 
	    		 return false;
	    	 }
	     });
	    
	    m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   		   

	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) { 
	        	
	        	// Tapping the header gives -1 and tapping the footer gives an index past the end,
	        	// so both fail the bounds check. Tapping another member's message makes it the
	        	// reply target; tapping one's own message changes nothing.
	        	m_curPosition = arg2-1;
	        	
	        	if(m_curPosition >= 0 && m_pushList != null && m_curPosition < m_pushList.size()){
	        		TribeMsgItemBean tempBean = m_pushList.get(m_curPosition);
	        		if(tempBean != null && tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){
	        			m_replyTribeMsg = null; 
	        			m_replyTribeMsg = tempBean;
	        			String strTemp = String.format(ConstantDef.STRING_TIPS_SAY_TO_SOMEBODY, m_replyTribeMsg.m_member_from_nick);
	        			m_textviewSayTo.setText(strTemp);
	    			    m_imageviewDeleteSayTo.setVisibility(View.VISIBLE);
	        		}
	        	}
	        }
	    });
	    
	    
	    m_btnRecord = (LinearLayout)headerView.findViewById(R.id.btnStartRecord);
	    m_btnPlayPreview = (LinearLayout)headerView.findViewById(R.id.btnPlayPreview);
	    m_btnPhotoTake= (LinearLayout)headerView.findViewById(R.id.btnPhotoTake);
	    m_btnSendReply = (LinearLayout)headerView.findViewById(R.id.btnSendReply);
	    
	    // Tribe info with content type 1 hides the compose panel. When no tribe info is found, the
	    // panel stays shown.
	    if(m_tribeInfo != null){
	    	LinearLayout bottomPanel = (LinearLayout)headerView.findViewById(R.id.bottom_panel);
	    	if(m_tribeInfo.m_tribeinfo_contenttype == 1){
	    		bottomPanel.setVisibility(View.GONE);
	    	}
	    }
	    

	    
	    m_numberInput = (TextView)headerView.findViewById(R.id.textview_num_typed);
	    m_textBody = (EditText)headerView.findViewById(R.id.textBody);
	    
	    // Touch listeners are used instead of click listeners. Each returns true to consume the
	    // whole gesture and acts on ACTION_UP.
	    m_textBody.setOnTouchListener(m_textTouchListener);
	    m_btnRecord.setOnTouchListener(m_btnRecordClick);
	    m_btnPlayPreview.setOnTouchListener(m_btnPlayPreviewClick);
	    m_btnPhotoTake.setOnTouchListener(m_btnPhotoTakeClick);
	    m_btnSendReply.setOnTouchListener(m_btnSendReplyClick);
	    
	    m_pushContent = new TribeMsgItemBean();
	    m_mediaOpt = new MediaOperator(this);
	    
	    m_textviewSayTo = (TextView)headerView.findViewById(R.id.tribe_say_to);
	    m_imageviewDeleteSayTo = (ImageView)headerView.findViewById(R.id.tribe_delete_say_to);
	    m_imageviewDeleteSayTo.setOnTouchListener(m_btnDeleteSayToClick);
	    
	    // The recipient label starts as the reply target's nick or the to-all text. The delete
	    // icon is visible only when there is a target.
	    if(m_replyTribeMsg != null){
	    	String strTemp = String.format(ConstantDef.STRING_TIPS_SAY_TO_SOMEBODY, m_replyTribeMsg.m_member_from_nick);
	    	m_textviewSayTo.setText(strTemp);
		    m_imageviewDeleteSayTo.setVisibility(View.VISIBLE);
	    }else{
	    	m_textviewSayTo.setText(ConstantDef.STRING_TIPS_SAY_TO_ALL);
		    m_imageviewDeleteSayTo.setVisibility(View.INVISIBLE);
	    }
	    
	    // Called last, once all views and listeners exist.
	    HandTuiTuiMidlet.getInstance().TribeJoin(m_tribe_id, 0);	    
	}
	
@Override
    protected void onDestroy() {
        // Undoes onCreate: clears the static handle, unregisters the receiver registered in
        // RegistBroadcastListener, and stops the adapter's audio and image loaders.
        super.onDestroy();
        
        m_pThis = null;
        unregisterReceiver(m_boradcastReceiver);
        
        if(m_listAdapter != null){
        	m_listAdapter.stopAudioPlay();
        	m_listAdapter.m_avatarLoader.clearCache();
        	m_listAdapter.m_imageLoader.stopThread();
        	m_listAdapter.m_imageLoader.clearCache();
        }
        
        // Releases the shared media. A recording that was never sent (m_isSend false, non-empty
        // path) is deleted. Exceptions are swallowed so teardown always finishes.
        try{
        	MediaOperator.releaseMedia();
        	m_mediaOpt = null;
        	if(!m_isSend && !m_pushContent.m_mediafile.equals("")){
        	File file = new File(m_pushContent.m_mediafile);
        	if(file.exists()){
        		file.delete();
        	}
        	}
        }catch(Exception e){}
    }

      
    private void OnClickPageFirst(){
    	 // Moves the source to its first page and rebinds the adapter. It fetches from the server
    	 // when the page is empty, or when no fetch has succeeded yet (m_nAutoGetContentType still
    	 // zero or less).
    	 m_dataSourcePage.headPage();
    	 
    	 m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
    	 m_listAdapter.initList(m_pushList);
       	 m_listAdapter.notifyDataSetChanged();
       	 m_listView.setSelection(0);
       	 
	   	 if(m_pushList.size() <= 0){
	   		GetTribeMessageFromServer();	
	   	 }else{
	   		if(m_nAutoGetContentType <= 0)GetTribeMessageFromServer();
	   	 }
	   
	   	ShowPageInfo();
    }
    
    private void OnClickPageNext(){
    	
    	// At the last page this does nothing but refresh the page bar; OnClickPagePrev behaves the
    	// same at the first page.
    	if(m_dataSourcePage.hasNextPage()){
    		m_dataSourcePage.nextPage();
    		m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
    		m_listAdapter.initList(m_pushList);
       	 	m_listAdapter.notifyDataSetChanged();
       	 	m_listView.setSelection(0);
    	}
    	
    	ShowPageInfo();
    }
    
    private void OnClickPagePrev(){
    	
    	if(m_dataSourcePage.hasPrevPage()){
    		m_dataSourcePage.prevPage();
    		m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
    		m_listAdapter.initList(m_pushList);
    		m_listAdapter.notifyDataSetChanged();
    		m_listView.setSelection(0);
    	}
    	
    	ShowPageInfo();
    } 
    
    private void OnClickPageRefresh(){
    	// Rebinds the current page without moving or scrolling. The broadcast receiver calls it
    	// after data changes.
    	m_pushList = (List<TribeMsgItemBean>)m_dataSourcePage.getCurrentList();
    	m_listAdapter.initList(m_pushList);
   		m_listAdapter.notifyDataSetChanged();
    	
    	ShowPageInfo();
    } 
    
    /**
     * The title gets "(current/total)" only when there are several pages; page 2 of 3 gives
     * "(2/3)". The footer is hidden for a single page, Next and Prev are each hidden at their end,
     * and First stays visible whenever the footer shows.
     */
    private void ShowPageInfo(){
    	try{
    	String strTitle = ConstantDef.STRING_TIPS_PAGE_TITLE_INFO;
    	if(m_dataSourcePage.hasMultiPage()){
    		int nCur = m_dataSourcePage.getCurrentPage();
    		int nTotal = m_dataSourcePage.getPageNum();
    		strTitle += "("+nCur+"/"+nTotal+")";
    	}
    	
    	m_headerTextView.setText(strTitle);
    	
    	if(!m_dataSourcePage.hasMultiPage()){
    		m_footerViewPageBar.setVisibility(View.GONE);
    	}else{
    		m_footerViewPageBar.setVisibility(View.VISIBLE);
    		
    		if(m_dataSourcePage.hasNextPage()){
    			m_btnPageNext.setVisibility(View.VISIBLE);
    		}else{
    			m_btnPageNext.setVisibility(View.GONE);
    		}
    		
    		if(m_dataSourcePage.hasPrevPage()){
    			m_btnPagePrev.setVisibility(View.VISIBLE);
    		}else{
    			m_btnPagePrev.setVisibility(View.GONE);
    		}
    	}
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	
    }
    
    private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener(){
    	public void onClick(View view){
    		OnClickPageFirst();
    	}
    };
    
    private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener(){
    	public void onClick(View view){
    		OnClickPagePrev();
    	}
    };
    
    private View.OnClickListener m_clickPageNextListener = new View.OnClickListener(){
    	public void onClick(View view){
    		OnClickPageNext();
    	}
    };
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {   
        // Back key-down is consumed so that closing happens only in onKeyUp, once per full press.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	return true;
        }
        else
        {
            return super.onKeyDown(keyCode, msg);
        }
    }
        
    public boolean onKeyUp(int keyCode, KeyEvent msg)
    {   
    	boolean result = false;
    	
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {        
        	// On back release, a pending m_isPopup flag from touching the text box is cleared and
        	// the screen stays open. Otherwise the activity finishes. Other keys go to the
        	// superclass.
        	if( m_isPopup ){
        		m_isPopup = false;
        	}else{
        		finish();
        	}
        	result = true;
        }        
        else
        {
            result = super.onKeyUp(keyCode, msg);           
        }
        
        return result;
    }      

    public void BindDataListAdapter()
    {   	    	
          // The adapter is created once with a null list; page moves later fill it through
          // initList.
          if(m_listAdapter == null){
        	  m_listAdapter=new NoticeListTribeChatAdapter(this, null);
          } 
        
	      setListAdapter(m_listAdapter);	      
    }
        
    public void OnClickShowTab() {     
    
    	// The page source is created once for this tribe. The adapter must be bound before
    	// OnClickPageFirst, which calls initList on it.
    	if(m_dataSourcePage == null){
    		m_dataSourcePage = new PageDaoTribeChat(20);
    		m_dataSourcePage.initList(m_tribe_id, "");
    	}
    	
    	BindDataListAdapter();    
    	OnClickPageFirst();
    }
	
    public boolean onContextItemSelected(MenuItem item) {
    	boolean result = false;
    	
    	TribeMsgItemBean pushItem = null;
    	
		// Acts on the row picked by the last long press. The shown list is not edited here; the
		// receiver in this class reloads the page on update broadcasts of type 2 or 3.
		switch (item.getItemId()) {
		      case ITEM_ID_DELETE:  
		    	  if(m_curPosition >= 0 && m_pushList != null && m_curPosition < m_pushList.size()){
		       			pushItem = m_pushList.get(m_curPosition);
		       			if(pushItem != null){
		       				// Removes the message by its local id, then broadcasts an update of
		       				// type 2.
		       				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteAllByID(pushItem.m_id);
		       				HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
		       			}
		    	  }
		    	  result = true;
		    	  break;
		    	  
		      case ITEM_ID_RESEND:
		    	  if(m_curPosition >= 0 && m_pushList != null && m_curPosition < m_pushList.size()){
		       			pushItem = m_pushList.get(m_curPosition);
		       			if(pushItem != null){
		       				// The status is set to wait-for-upload both in memory and in the
		       				// database before the upload service is asked to run, so the row and
		       				// the stored record agree.
		       				pushItem.m_status = TribeMsgItemBean.PUSH_STATUS_UPWAIT;
		       				HandTuiTuiMidlet.m_noticeDatabase.tribemsg_updateStatus(pushItem.m_id, TribeMsgItemBean.PUSH_STATUS_UPWAIT);
		       			//发广播给：上传服务
		       		 HandTuiTuiMidlet.getInstance().sendcastForStartUpload();
		    	     HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 1);
		       			}
		    	  }
		    	  
		    	     
		    	     
		    	     result = true;
		    	  break;
		    	  
		      
		      default:
		        result = super.onContextItemSelected(item);
		        break;
		    }        
        
        return result;
    }
    
    /**
	 * 在界面的最底部提示:
	 * 
	 * @param str String
	 */
	public void DisplayToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
	
	public boolean parserTribeMessage(XML channelNode)
    {
        // Stores each new item node under channelNode as a local tribe message and starts
        // downloads for attached media. It returns true whenever at least one item node exists,
        // even if all were duplicates. It returns false for a null node, for no items, or on any
        // exception; rows stored before an exception remain.
        if(channelNode == null) return false;
             try{
               Vector xmlitems = channelNode.findByName("item");
               
               int nItemSize = xmlitems.size();  
               Tools.log("nItemSize="+nItemSize);
               if(nItemSize > 0){  
            	   
            	   int nRealRecvSize = 0;
            	   int nMyMessageSize = 0;
            	   
            	   String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, new Object[]{nItemSize});
           	
            	   String strBody = "";   
                   
                   for(int j=0; j<nItemSize; j++)
                   {  
                       //一个节点对应于一条通知
                       XML item = (XML)xmlitems.elementAt(j);   
                       
                       String strFileName = "";
                       String strMediaUrl = "";
                       String strMediaFile = "";
                       
                   	TribeMsgItemBean onerow = new TribeMsgItemBean();
                   	
                   	//连接串服务器上唯一的ID: 全局唯一，遇到已存在ID的，将自动丢弃
                   	XML node = item.find1stByName("eid");
                   	// Items whose eid matches a stored message are skipped entirely. Items without
                   	// an eid are always stored.
                   	if(node != null) onerow.m_id_entity = node.getText().trim();
                   	
                   	TribeMsgItemBean itemLocal = null;
                   	if(onerow.m_id_entity != null && !onerow.m_id_entity.equals("")
                   	&& (itemLocal=HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getByEntityID(onerow.m_id_entity)) != null){
                   		//已存在：不需要保存
                   		
                   	}else{
                   	
                      
                   	node = item.find1stByName("conttype");
                   	// A missing child node leaves the bean's default for that field. Numeric
                   	// fields are parsed with CommonFunc.getIntValue.
                   	if(node != null) onerow.m_conttype = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("contid");
                   	if(node != null) onerow.m_contid = node.getText().trim();
                   	
                   	node = item.find1stByName("btype");
                   	if(node != null) onerow.m_broadcast_type = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("mid");
                   	if(node != null) onerow.m_id_main = node.getText().trim();
                   	
                   	node = item.find1stByName("rid");
                   	if(node != null) onerow.m_id_reply = node.getText().trim();
                   	
                   	node = item.find1stByName("toid");
                   	if(node != null) onerow.m_member_to = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("toname");
                   	if(node != null) onerow.m_member_to_nick = node.getText().trim();
                   	
                   	node = item.find1stByName("fromid");
                   	if(node != null) onerow.m_member_from = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("fromnick");
                   	if(node != null) onerow.m_member_from_nick = node.getText().trim();
                   	
                   	node = item.find1stByName("fromicon");
                   	if(node != null) onerow.m_member_from_icon = node.getText().trim();
                   	
                   	node = item.find1stByName("abs");
                   	if(node != null) onerow.m_abs = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("body");
                   	if(node != null) onerow.m_body = node.getText().trim();
                   	
                   	node = item.find1stByName("file");
                   	// Only the last path segment of the file name is kept; "a/b/c.amr" gives
                   	// "c.amr".
                   	if(node != null) strFileName = new File(node.getText().trim()).getName();
                   	
                   	node = item.find1stByName("mediaurl");
                   	if(node != null) strMediaUrl = node.getText().trim();
                   	
                   	node = item.find1stByName("lon");
                   	if(node != null) onerow.m_longitude = node.getText().trim();
                   	
                   	node = item.find1stByName("lat");
                   	if(node != null) onerow.m_latitude = node.getText().trim();
                   	
                   	node = item.find1stByName("tribeid");
                   	if(node != null) onerow.m_tribe_id = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("tribename");
                   	if(node != null) onerow.m_tribe_name = node.getText().trim();
                   	
                   	node = item.find1stByName("tribeintro");
                   	if(node != null) onerow.m_tribe_intro = node.getText().trim();
                   	
                   	node = item.find1stByName("chiefid");
                   	if(node != null) onerow.m_member_chiefid = CommonFunc.getIntValue(node.getText().trim());
                   	
                   	node = item.find1stByName("chiefname");
                   	if(node != null) onerow.m_member_chiefname = node.getText().trim();
                   	
                   	node = item.find1stByName("create");
                   	// Creation and update time both come from the "create" node. A missing or
                   	// unparsable value uses the current time.
                   	if(node != null){
                   		try{
                   		  long dateTime = CommonFunc.getDateTimeFromString(node.getText());
                   		  onerow.m_update = dateTime;
                   		  onerow.m_create = dateTime;
                   		}catch(Exception e){
                   			long dateTime = CommonFunc.getDateTimeNow();
                      		onerow.m_update = dateTime;
                      		onerow.m_create = dateTime;
                   		}
                   	}else{
                   		long dateTime = CommonFunc.getDateTimeNow();
                   		onerow.m_update = dateTime;
                   		onerow.m_create = dateTime;
                   	}
                   
                   	// With a file name and a storage card, the status is DOWNING and the path is
                   	// the store directory plus 6 random characters plus the name. With a file name
                   	// but no card, the status is DOWNSUCCESS, the media path stays empty and
                   	// nothing is downloaded. Without a file name, the status is DOWNSUCCESS.
                   	if(strFileName != null && !strFileName.equals("")){
                   			onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNING;
							String strRandName = CommonFunc.getRandomString(6);
							if(HandTuiTuiMidlet.m_userPreference.m_isStorageCard){
								strMediaFile = HandTuiTuiMidlet.m_userPreference.m_strStoreDir + strRandName + strFileName;			
							}else{
								onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
							}
						}else{
							onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
						}
                   	
                   	onerow.m_mediafile = strMediaFile;
                   	
                   
                   	
                   	//最新一条消息：优先显示这条消息（目前策略：有文本消息优先显示，否则显示音频消息）
                   	if(strBody.equals("")){
                   		if(!onerow.m_body.equals("")){
                   			strBody = onerow.m_body;               			
                   		}else if(onerow.m_mediafile.endsWith("amr")){
                   			strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
                   		}
                   	}
                   	
                   	// Only rows given a positive id count as received. Only those rows can start a
                   	// download, because the id is needed to store the download result later.
                   	int nID = (int)HandTuiTuiMidlet.m_noticeDatabase.tribemsg_create(onerow);   
                   	if(nID > 0){    
                   		nRealRecvSize++; 
                   		
                   		//统计发送给自己的消息
                   	if(onerow.m_member_to == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
                   	nMyMessageSize ++;
                   		}
                   		
                   		//下载文件
                   		if(onerow.m_status == TribeMsgItemBean.PUSH_STATUS_DOWNING){
                   			// The download request carries the new row id and the target path.
                   			// responseReceived reads them back from the type-7 reply to set the
                   			// final status.
                   			m_loadingImgTribeNum ++;
                   			
                   			RequestManager man = RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference);
                      		man.loadXmlTribeImage(strMediaUrl, nID, strMediaFile, this);
                   			
                   		}
                   		
                   	} 
                   	}//endif
                   }
                   
                   // Trimming the table to the configured maximum and broadcasting happen once
                   // after the loop, and only when something new was stored.
                   if(nRealRecvSize > 0 ){
                   
                   //保留（固定值）的消息
                   HandTuiTuiMidlet.m_noticeDatabase.tribemsg_deleteOldMessage(HandTuiTuiMidlet.m_userPreference.m_max_tribemsg_num);                   
                   
                   //发广播给：界面刷新
                   HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);       
                   
                   }//endif nRealRecvSize
                   
                   return true;
               }
               
            }catch(Exception e){
            }
            
            return false; 
        
    }
	
	
	 public boolean responseReceived(HttpConnector conn, Object obj) {
			// Network callback, dispatched by job type. Type 4 is the fetch started by
			// GetTribeMessageFromServer; its result goes through m_myHandler so the UI work runs
			// on the main thread, which the handler was built on. Type 7 is a finished media
			// download. It returns false only for a null connection, a null job, or a download
			// whose id is not positive.
			boolean result = false;
			if (conn == null) {
				return result;
			}

			try {
				RequestJob job = conn.getCurrentJob();
				if (job == null) {
					return result;
				}
				if (job.type == 4) {
					String requestDesc = (String) obj;

					if (requestDesc != null) {		
						String strMsg = "";
						int nRetCode = 0;
						
						String strDefaultRelayFail = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
						
						// The message stays at failure unless the body parses and contains a
						// "tribemsg" node. Parse errors are swallowed, so the handler message is
						// always sent.
						if (requestDesc.compareTo("GETTRIBEMESSAGE") == 0) {
							strMsg = ConstantDef.STRING_USER_GET_CONTENT_FAIL;
							try{
								if (conn.getResponseData() != null
										&& conn.getResponseData().length > 0) {								
									String xmlPacket = new String(conn.getResponseData());
									
									XML channelNode = KXMLparser.parser(conn.getResponseData());									
									channelNode = channelNode.find1stByName("tribemsg");
									if(channelNode != null){
										
										parserTribeMessage(channelNode);
										strMsg = ConstantDef.STRING_USER_GET_CONTENT_OK;
										nRetCode = ConstantDef.SERVERCODE_ALL_OK;
										
									}	//endif					
								}//endif responseData
							}catch(Exception e){}
							
							if (m_myHandler != null) {
								Message message = new Message();
								// Code 4118 is the case handled in m_myHandler. arg1 carries
								// SERVERCODE_ALL_OK on success and 0 otherwise.
								message.what = 4118;
								message.obj = (Object) strMsg;
								message.arg1 = (int) nRetCode;
								
								m_myHandler.sendMessage(message);	
							}
							
						} //endif requestDesc
						
					}
					return true;
				}else if(job.type == 7){
	            	// The pending-download counter is decremented for every type-7 reply, even one
	            	// without parameters.
	            	if(m_loadingImgTribeNum > 0)m_loadingImgTribeNum --;
	            	
	            	int nStatusDefault = TribeMsgItemBean.PUSH_STATUS_DOWNFAIL;			
					RequestManager.LoadImageParam param = (RequestManager.LoadImageParam)obj;
					if(param == null) return true;
					
					// The row id comes from imgName and the target path from referXml. The id must
					// be positive to match a stored row.
					int nID = CommonFunc.getIntValue(param.imgName);
					String strFileName = param.referXml;
					
					if(nID <= 0) return false;
					
					//下载文件:OVER
					int nStatus = nStatusDefault;
					// The row becomes DOWNSUCCESS when saveMediaFile returns true and DOWNFAIL
					// otherwise. The status is written back by row id.
					if(saveMediaFile(conn, strFileName)){
						nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
					}else{
						nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNFAIL;
					}
				
					
					HandTuiTuiMidlet.m_noticeDatabase.tribemsg_updateStatus(nID, nStatus);       
	            }

			} catch (Exception e) {
			}
			
			return true;
	 }
	 
	 public boolean saveMediaFile(HttpConnector conn, String strFileName){
	    	
	    	// Writes the response body to strFileName after stripping a leading UTF-8 BOM. Returns
	    	// false for an empty name, an empty body or any exception.
	    	boolean bRet = false;
	    	
	    	try{
	    		
	    		if(strFileName == null || strFileName.equals(""))
	    			return bRet;
	    		
	    		byte[] buff = conn.getResponseData();
				
				if(buff == null || buff.length <= 0)
					return bRet;
				
					/*写文件*/
				//去掉UTF-8 BOM头
				int nOff = 0;				
				// The check needs more than three bytes, so a body of exactly three bytes is
				// written as is. A body EF BB BF 41 is written as the single byte 41.
				if(buff.length > 3){
					String strHex = Integer.toHexString( buff[0] & 0xFF );
					strHex += Integer.toHexString( buff[1]& 0xFF );
					strHex += Integer.toHexString( buff[2]& 0xFF );
					if(strHex.equals("efbbbf")) nOff = 3;
				}
				
				byte[] bufWrite = null;				
				if(nOff > 0){
				int size   = buff.length - nOff;
		        bufWrite = new byte[size];
		        System.arraycopy(buff, nOff, bufWrite, 0, size);
				}else{
					bufWrite = buff;
				}
				
					// The file is written only when the path starts with the store directory and
					// its canonical form still lies inside it. A path whose ".." parts resolve
					// outside the directory is not written.
					if(strFileName.startsWith(HandTuiTuiMidlet.m_userPreference.m_strStoreDir)
							&& isInsideDir(strFileName, HandTuiTuiMidlet.m_userPreference.m_strStoreDir)){
						FileOutputStream file = new  FileOutputStream(strFileName);          	   
				        file.write(bufWrite);
				        file.close();
					}
	    		
	    		
	    		bRet = true;
	    		
	    	}catch(Exception e){}
	    	
	    	return bRet;
	    }
	 
	 private static boolean isInsideDir(String strPath, String strDir) throws IOException {
		 // The base is the parent of strDir + "x", so "/sdcard/app/" gives "/sdcard/app" while
		 // "/sdcard/app" gives "/sdcard". When there is no parent, the current directory is used.
		 // The separator appended to the canonical base keeps "/sdcard/app2/f" from matching the
		 // base "/sdcard/app".
		 File base = new File(strDir + "x").getParentFile();
		 if(base == null) base = new File(".");
		 String basePath = base.getCanonicalPath();
		 if(!basePath.endsWith(File.separator)) basePath += File.separator;
		 return new File(strPath).getCanonicalPath().startsWith(basePath);
	 }
	  
    // MediaOperator.IMediaNotify interface	    
    public boolean notifyMaxDurationReached() {    	
    	// MediaOperator calls this when recording reaches its maximum length. While recording,
    	// AudioRecordProcess stops it, and the button's pressed look then follows the shared
    	// status.
    	AudioRecordProcess();    	
    	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ){
    		m_btnRecord.setPressed(true);
    	}else{
    		m_btnRecord.setPressed(false);
    	}  
    	
    	return true;
    }  
    
    public boolean notifyAudioCompletion() {
    	// Called when playback finishes. It runs the same toggle for preview playback and syncs
    	// the preview button's pressed look.
    	AudioPlayProcess();    	
    	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ){
    		m_btnPlayPreview.setPressed(true);
    	}else{
    		m_btnPlayPreview.setPressed(false);
    	}   
    	return true;
    } 
  
        //录音/停止录音处理过程
    private boolean AudioRecordProcess(){
    
    	// Toggles on the shared static status. While recording it stops and offers re-recording.
    	// While playing it refuses with a toast. Otherwise it starts recording if there is a
    	// storage card, reusing the draft's file so a new take overwrites the old one. Returns
    	// false only when RestartRecording fails.
    	boolean bRet = true;
    	
    	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){

   		m_mediaOpt.StopRecording();

   		TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
   		if(textRecord != null){
   			textRecord.setText(ConstantDef.STRING_AUDIO_RERECORD);
   		}	 

   		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;

   	}else if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){   	   	
   		
   		DisplayToast(ConstantDef.STRING_TIPS_PLAYING);
   		
   	}else{

   		if(!HandTuiTuiMidlet.m_userPreference.m_isStorageCard){   			
   			DisplayToast(ConstantDef.STRING_TIPS_RECORD_NO_STORAGE_CARD);
   			
   		}else{
   			
   			// The status is set before starting so that a failed start can reset it to INIT.
   			MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_RECORDING;

   			//get file name:
   			if(m_pushContent.m_mediafile.equals("")){
   				m_pushContent.m_mediafile = HandTuiTuiMidlet.m_userPreference.getAudioFileName();
   			}
   			
   			bRet = m_mediaOpt.RestartRecording(m_pushContent.m_mediafile);
   			
   			
   			
   			if(!bRet){
   				
   				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
   				bRet = false;
   				
   			}else{           				
   				
   				//visiable recording info
   		   		TextView textRecord = (TextView)findViewById(R.id.textStartRecord);
   		   		if(textRecord != null){
   		   			textRecord.setText(ConstantDef.STRING_STOP_RECORD);
   		   		}	   			
   			}
   		 
   		}   		
   	}   
    	
    	return bRet;
    }
    
  //播放/停止播放处理过程
    private boolean AudioPlayProcess(){
    
    	// Mirror of AudioRecordProcess for preview playback. It always returns true; failures only
    	// show a toast and reset the status to INIT.
    	boolean bRet = true;
    	
    	if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING){


   		MediaOperator.stopAudio();

   		TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
   		if(textRecord != null){
   			textRecord.setText(ConstantDef.STRING_PLAY_PREVIEW);
   		}	 

   		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;

   	}else if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING){   	   	
   		
   		DisplayToast(ConstantDef.STRING_TIPS_RECORDING);
   		
   	}else{

   		if(m_pushContent.m_mediafile.equals("")){
   			DisplayToast(ConstantDef.STRING_TIPS_PLAY_NO_FILE);
   		}else{
   		MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_PLAYING;

			bRet = m_mediaOpt.playAudio(m_pushContent.m_mediafile);
			
			if(!bRet){
				
				MediaOperator.m_statusRecord = MediaOperator.RECORD_STATUS_INIT;
				DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
				bRet = true;

			}else{

		   		//visiable playing info
		   		TextView textRecord = (TextView)findViewById(R.id.textPlayPreview);
		   		if(textRecord != null){
		   			textRecord.setText(ConstantDef.STRING_STOP_RECORD);
		   		}
		   		
			}
		
   		}   
   	}
    	
    	return bRet;
    }
    
   View.OnTouchListener m_textTouchListener = new View.OnTouchListener(){
    	
		public boolean onTouch(View v, MotionEvent event){
			// Returns false so the text box still receives the touch and takes focus.
			m_isPopup = true;
			return false;
		}
	};
	
  public Handler m_myHandler = new Handler(){

	     
 		public void handleMessage(Message msg) {

 			try {

 				switch (msg.what) {
 	                case 4118:                		
 	                	
 	                	// Hides the progress bar that GetTribeMessageFromServer shows. A success
 	                	// sets bit 0x01, so later visits to a non-empty first page skip the fetch.
 	                	if(m_headerProgressView != null) m_headerProgressView.setVisibility(View.GONE);
 	                	if(msg.arg1 == ConstantDef.SERVERCODE_ALL_OK){
                  			m_nAutoGetContentType |= 0x01;
                  			DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_OK);
                  		}else{
                  			DisplayToast(ConstantDef.STRING_USER_GET_CONTENT_FAIL);	
                  		}
                  		
 	                	break;
 	                	
 	                	
 	                
 		            }	                  
 	            
	 			super.handleMessage(msg);
 		 } catch (Exception ex) {
 			 ex.printStackTrace();
 		  }
	  }
	};
	
	View.OnTouchListener m_btnRecordClick = new View.OnTouchListener(){		
		public boolean onTouch(View v, MotionEvent event){
			// Pressed on ACTION_DOWN. On ACTION_UP the recording toggles, and the button stays
			// pressed for as long as recording runs.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnRecord.setPressed(true);		  		    		    
			}else  if( event.getAction() == MotionEvent.ACTION_UP){
				AudioRecordProcess();
				
				if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING ){
		    		m_btnRecord.setPressed(true);
		    	}else{
		    		m_btnRecord.setPressed(false);
		    	}
			}
			else
				event.getAction();
			return true;
		}
	};
	
	View.OnTouchListener m_btnPlayPreviewClick = new View.OnTouchListener(){		
		public boolean onTouch(View v, MotionEvent event){
			// Same pattern for preview playback: the button stays pressed while playback runs.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_btnPlayPreview.setPressed(true);		  		    		    
			}else  if( event.getAction() == MotionEvent.ACTION_UP){
				AudioPlayProcess();
				
				if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ){
		    		m_btnPlayPreview.setPressed(true);
		    	}else{
		    		m_btnPlayPreview.setPressed(false);
		    	}
			}
			else
				event.getAction();
			return true;
		}
	};
	
 View.OnTouchListener m_btnPhotoTakeClick = new View.OnTouchListener(){
	    	
			public boolean onTouch(View v, MotionEvent event){
				// On release it opens the photo screen, passing the tribe id and name under the
				// keys "tribeid" and "tribename".
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_btnPhotoTake.setPressed(true);		  		    		    
				}else  if( event.getAction() == MotionEvent.ACTION_UP){
					
					m_btnPhotoTake.setPressed(false);
					Intent intent=new Intent();
			       
			     intent.setClass(NoticeListTribeChatActivity.this, PhotoTakeActivity.class);
			     
			     Bundle bundle=new Bundle();  
				  
			       bundle.putInt("tribeid",m_tribe_id);
			       bundle.putString("tribename",m_tribe_name);
			       intent.putExtras(bundle);
			       //启动拍照
			       startActivity(intent);
				}
				else
					event.getAction();
				return true;
			}
    };	
    
  View.OnTouchListener m_btnSendReplyClick = new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event){
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					m_btnSendReply.setPressed(true);		  		    		    
				}else  if( event.getAction() == MotionEvent.ACTION_UP){
				
					m_btnSendReply.setPressed(false);
					
					// Sending is refused while recording or playing, so the media file is not in
					// use when queued.
					if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING || MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING ){   	   	
		   				DisplayToast(ConstantDef.STRING_TIPS_PLAYING_OR_RECORDING);
		   				
		   			}else{
				
						boolean bHaveMedia = true;
						boolean bHaveText = true;
				   
				   		//获取输入的文字消息
				   		String strTempInfo = m_textBody.getText().toString().trim();
				   		// Text counts only when it is non-empty and not the placeholder. The box
				   		// is cleared only in that case.
				   		if(strTempInfo.equals("")||strTempInfo.equals(ConstantDef.STRING_BODY_INFOR_DEFAULT)){
				   			bHaveText = false;
				   		}else{
				   			m_textBody.setText("");
				   		}
				   		
				   		try{
				   			File tempFile = new File(m_pushContent.m_mediafile);
				   			// Media counts only when the file exists and is larger than 4096
				   			// bytes; a 3000-byte recording is ignored and the message goes
				   			// text-only. Any exception also counts as no media.
				   			if(tempFile.exists() && tempFile.length() > 4096){								
				   				bHaveMedia = true;
				   			}else{
				   				bHaveMedia = false;
				   			}
				   		}catch(Exception e){
				   			bHaveMedia = false;
				   		}
				   		
				   		//不能为空
				   		if(!bHaveMedia && !bHaveText){
				   			DisplayToast(ConstantDef.STRING_SEND_CONTENT_NULL);
				   		}else{
				   			
				   			long dateNow = CommonFunc.getDateTimeNow();
				   		
				   		//其它赋值
				   		strTempInfo = CommonFunc.textKeywordReplace(strTempInfo);
				   		m_pushContent.m_body = strTempInfo; 
				   		m_pushContent.m_create = dateNow;
				   		m_pushContent.m_update = dateNow;
				   		
				   		m_pushContent.m_member_from = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);			   			
				   		m_pushContent.m_member_from_nick = HandTuiTuiMidlet.m_userPreference.m_nickname;
				   		m_pushContent.m_abs = HandTuiTuiMidlet.m_userPreference.m_user_gender;
				   		 
				   		// With a reply target, the message uses content type 8, is addressed to
				   		// that member and carries the replied message's content id. Otherwise it
				   		// uses type 7 with an empty content id.
				   		if(m_replyTribeMsg != null){
				   			m_pushContent.m_member_to = m_replyTribeMsg.m_member_from;
				   			m_pushContent.m_member_to_nick = m_replyTribeMsg.m_member_from_nick;
				   			m_pushContent.m_conttype = 8;
				   			m_pushContent.m_contid = m_replyTribeMsg.m_contid;
				   		}else{
				   			m_pushContent.m_conttype = 7;
				   			m_pushContent.m_contid = "";
				   		}
				   		
				   		m_pushContent.m_id_main = "";
				   		m_pushContent.m_id_reply = "";	
				   		
				   		m_pushContent.m_status = TribeMsgItemBean.PUSH_STATUS_UPWAIT;
				   		m_pushContent.m_broadcast_type = 6;
				   		
				   		m_pushContent.m_tribe_id = m_tribe_id;
				   		m_pushContent.m_tribe_name = m_tribe_name;
				   		
				   		
				   		
				   		//隐藏键盘
				   		InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						in.hideSoftInputFromWindow(v.getApplicationWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS); 
				   		
						m_isPopup = false;
						
				   		m_isSend = true; 
				   		
				   		
				   		
				   		//放入待发送队列
				   		
				   		long nRet = HandTuiTuiMidlet.getInstance().tribemsg_addUploadItem(m_pushContent);     
				   		
				   		//记录最近联系人:（已存在，就更新；不存在，就创建）
				   		if(nRet >= 0 && m_replyTribeMsg != null){
				   			// Records the reply target as a recent contact, creating it or
				   			// updating its time, but only when queuing did not fail.
				   			TuiyouItemBean tuiyouItem = HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getByTuiyouID(m_replyTribeMsg.m_member_from);
				   			if(tuiyouItem == null){
				   				tuiyouItem = new TuiyouItemBean();
				   				tuiyouItem.m_member_id = m_replyTribeMsg.m_member_from;
				   				tuiyouItem.m_member_nick = m_replyTribeMsg.m_member_from_nick;
				   				tuiyouItem.m_member_icon = m_replyTribeMsg.m_member_from_icon;
				   				tuiyouItem.m_is_add = m_replyTribeMsg.m_abs;
				   				tuiyouItem.m_update = dateNow;
				   				tuiyouItem.m_create = dateNow;
				   				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_create(tuiyouItem);
				   			}else{
				   				tuiyouItem.m_update = dateNow;
				   				HandTuiTuiMidlet.m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id ,tuiyouItem.m_update);
				   			}
				   			
				   		}
				   		
				   		//观察运行结果
				   		if(nRet < 0){
				   			// A negative result closes the screen. Because m_isSend is false
				   			// again, onDestroy deletes the recording.
				   			m_isSend = false; 		
				   			DisplayToast(ConstantDef.STRING_TIPS_UPLOAD_ERROR);
				   			
				   			NoticeListTribeChatActivity.this.finish();
				   			
				   		}else if(nRet > 0){			   			
				   			//new pushitem
				   			m_pushContent = new TribeMsgItemBean();
				   			
				   			// On success a new draft replaces the sent one, so onDestroy no longer
				   			// sees the queued file and the next recording gets its own name.
				   			m_isSend = false;
				   			DisplayToast(ConstantDef.STRING_ADD_UPLOAD_QUERE_OK);
				   			
				   			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
				   			
				   			
				   		}else{
				   			
				   			//new pushitem
				   			m_pushContent = new TribeMsgItemBean();
				   			
				   			// A zero result also discards the draft, then asks whether to open
				   			// UserLoginActivity. OK opens it and finishes this screen; Cancel only
				   			// broadcasts the update.
				   			m_isSend = false;
				   			
				   			new AlertDialog.Builder(NoticeListTribeChatActivity.this)
							.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
							.setMessage(ConstantDef.STRING_TIPS_SEND_NO_LOGIN)
							.setPositiveButton(
									ConstantDef.STRING_BUTTON_OK,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											
											Intent intent=new Intent();
								            intent.setClass(NoticeListTribeChatActivity.this, UserLoginActivity.class);
								            startActivity(intent);
											
								   			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
								   			
								   			NoticeListTribeChatActivity.this.finish();
								   			
										}
									})
							.setNegativeButton(
									ConstantDef.STRING_BUTTON_CANCEL,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
								   			HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
										}
									}).show();
				   			
				   			
				   		}
				   	} 
				}}
				else
					event.getAction();
								
				return true;
			}
	};
	    
	View.OnTouchListener m_btnDeleteSayToClick = new View.OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event){
	    
			if(event.getAction() == MotionEvent.ACTION_DOWN){
			ImageView newMsgImage = (ImageView)findViewById(R.id.tribe_delete_say_to); //获取ImageView			 
			// Tints the delete icon while it is pressed.
			newMsgImage.setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY); //设置颜色过滤器
			}else  if( event.getAction() == MotionEvent.ACTION_UP){
				ImageView newMsgImage = (ImageView)findViewById(R.id.tribe_delete_say_to); //获取ImageView			 
				// Multiplying by opaque white leaves the image unchanged, which undoes the press
				// tint.
				newMsgImage.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY); //设置颜色过滤器			
			
			// Clears the reply target so the next send goes to everyone.
			if(m_replyTribeMsg != null){
				m_textviewSayTo.setText(ConstantDef.STRING_TIPS_SAY_TO_ALL);
			    m_imageviewDeleteSayTo.setVisibility(View.INVISIBLE);
			    m_replyTribeMsg = null;
			}
		}else event.getAction();

		return true;
		}
	};
	
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		   
		public void onReceive(Context context, Intent intent) {
			try{
			      // Exceptions are caught and logged so a bad intent cannot break the receiver.
			      String action = intent.getAction();
			      
			               
			      if("app.galvatix.update_listview".equals(action)){
			    	  
			    	  int pushmsgid = intent.getIntExtra("pushmsgid", -1);
			    	  int update_type = intent.getIntExtra("update_type", -1);
			    	  
			    	  // Only update types 2 and 3 make the page source reload its data; every
			    	  // update rebinds the current page.
			    	  if(update_type == 2 || update_type == 3){
			    		if(m_dataSourcePage != null)m_dataSourcePage.updateNotify();		    		  
			    	  }
			    	 
			    	  OnClickPageRefresh();	
			    	  
			      }else if("app.galvatix.phone_statechange".equals(action)){	    	 
			    	  // On a phone state change, the active recording or playback is stopped,
			    	  // since both toggles stop when called in their own state.
			    	  if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_RECORDING)
			    		  AudioRecordProcess();
			    	  else if(MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING)
			    		  AudioPlayProcess();
			    	  
			      }
			     
			 }catch(Exception e){
			  	 e.printStackTrace();
			  	}
		 }	   
	};
	
	public void RegistBroadcastListener(){
		// Both actions are handled by m_boradcastReceiver. The receiver is unregistered in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("app.galvatix.update_listview");
		filter.addAction("app.galvatix.phone_statechange");
		
		this.registerReceiver(m_boradcastReceiver, filter); 
	}
	
private void GetTribeMessageFromServer(){
		
		try{
			// The progress bar shown here is hidden by message 4118 in m_myHandler.
			if(m_headerProgressView != null) m_headerProgressView.setVisibility(View.VISIBLE);
			
			 String postUrl = ConstantDef.SERVICE_TUITUI_GET_TRIBEMESSAGE_URL;
				
				// The "&amp;" separators are kept exactly as written, and the user ID and tribe ID
				// are URL-encoded. The description "GETTRIBEMESSAGE" must match the check in
				// responseReceived.
				postUrl += "&amp;myid="+URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);		
				postUrl += "&amp;lon="+HandTuiTuiMidlet.m_userPreference.m_cur_longitude;
				postUrl += "&amp;lat="+HandTuiTuiMidlet.m_userPreference.m_cur_latitude;
				postUrl += "&amp;tribeid="+URLEncoder.encode(String.valueOf(m_tribe_id));
				
			// A GET job of type 4, which responseReceived handles in its first branch, with this
			// activity as the response processor.
			HttpRequest reqInit = new HttpRequest(postUrl, "GET", null, null);			
			RequestJob job = new RequestJob(reqInit, this, "GETTRIBEMESSAGE", 4);
			RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
}
