/*
 * Runs a background thread that drains two local queues of outgoing messages, push messages first
 * and then tribe messages, and posts each one to the service over HTTP. For each pending item, an
 * upload method builds a POST request in the shared m_anchor. doUploadImageData then reads that
 * anchor's URL and parameters, adds headers from the user preferences, and sends either a plain
 * post or a file upload. The reply string decides whether the item is stored as uploaded or
 * failed, and it may also be saved as the item's entity ID. Start and Stop toggle m_bRuning, while
 * m_generation and m_passLock keep at most one pass in its loop at a time.
 */
package app.galvatix;

import com.bratelor.browser.Anchor;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.osapi.SocketFileUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MidletController implements Runnable{

	
	/**
	 * Request under construction: uploadOneMedia and uploadOneTribeMedia assign it, and
	 * doUploadImageData reads its URL and parameters, so it must be set before that call.
	 */
	public Anchor					m_anchor = null;
	/**
	 * Form field name for the file part, taken from the anchor's TAO_FILEKEY parameter; it keeps
	 * its last value when a later anchor lacks that key.
	 */
	private String				 	m_filekey = "";
	/**
	 * Cleared by Stop, and by uploadTribeMsg when its queue is empty; the worker loop and both
	 * item loops check it between steps, so a stop takes effect after the current item.
	 */
	public boolean 					m_bRuning = false;
	private BackendWatchDog			m_midlet = null;
	/**
	 * Incremented by each Start; a thread whose captured value no longer matches leaves its loop,
	 * so a restarted worker supersedes the old one.
	 */
	private volatile int			m_generation = 0;
	/**
	 * Held for a whole pass, so a thread started by a restart waits until the previous thread has
	 * left its loop.
	 */
	private final Object			m_passLock = new Object();
	
	public MidletController(BackendWatchDog midlet){
		m_midlet = midlet;
	}
	
    //启动
    public  boolean Start() {
    	
    	// A thread is started only when none is flagged as running; the method returns true either
    	// way.
    	if( !m_bRuning ){
    		m_bRuning = true;
    		m_generation++;
    		Thread thread = new Thread(this);
    		thread.start();
    	}
    	
    	return true;
    }
    
    //停止
    public void Stop(){
    	// Only clears the flag; the thread finishes the item it is working on and then exits.
    	m_bRuning = false;
    	return;
    }
    
    public void run() {    	
	    	// Captured before taking the lock, so a thread blocked behind an older pass still
	    	// knows which Start it belongs to.
	    	int nGeneration = m_generation;
	    	synchronized (m_passLock) {
	    	// Set again after the lock is won, because the previous pass may have cleared the flag
	    	// when it found the tribe queue empty.
	    	m_bRuning = true;
	    	while (m_bRuning && nGeneration == m_generation) {
		    	try {
	    			// upload push msg first.
		    		uploadPushMsg();	    		
		    		if( !m_bRuning )
		    			break;
		    		// upload tribe msg
		    		uploadTribeMsg();	    		
		    		if( !m_bRuning )
		    			break;
		    	}
		    	catch (Exception e) {
				    	// Any exception restarts the pass from the push queue, as long as the flag
				    	// and the generation still allow it.
				    	continue;
			    }
    		}
	    	}
	}
	
	/**
	 * Uploads every push message the database reports as pending, one at a time, and writes each
	 * outcome back; an exception ends the pass quietly, and the method always returns true.
	 */
	public boolean uploadPushMsg() {
		boolean bRet = true;
		
		try{			
			System.gc();
			// get all unupload msg.
			Vector<PushItemBean> uploadList = BackendWatchDog.m_noticeDatabase.notice_getAllNeedUpload();
			if( uploadList == null || uploadList.size() <= 0 ){
				return true;
			}
			
			PushItemBean   item =null;		
			Enumeration<PushItemBean>  e1 = uploadList.elements();
			while( e1.hasMoreElements() && m_bRuning ){
				item = e1.nextElement();
				if( item != null) {
					// Items left in UPLOADING, for example by an interrupted earlier pass, are
					// retried along with the waiting ones.
					if( ( item.m_status == PushItemBean.PUSH_STATUS_UPWAIT) ||
						( item.m_status == PushItemBean.PUSH_STATUS_UPLOADING) ){
						
				    	// Persisted before the network call, so the row shows the item is in
				    	// flight while the upload runs.
				    	item.m_status = PushItemBean.PUSH_STATUS_UPLOADING;
				    	BackendWatchDog.m_noticeDatabase.notice_updateStatus(item.m_id, item.m_status);
				    	// check status.
						{		
							String nRet = uploadOneMedia(item);
							// Reply mapping: "0" or an empty string means success with no ID, "-1"
							// and "-2" mean failure, and any other string, such as "48213", means
							// success and is stored as the entity ID.
							if( nRet.equals("0") || nRet.equals("") )
								item.m_status = PushItemBean.PUSH_STATUS_UPSUCCESS;
							else if( nRet.equals("-2"))
								item.m_status = PushItemBean.PUSH_STATUS_UPFAIL;
							else if( nRet.equals("-1"))
								item.m_status = PushItemBean.PUSH_STATUS_UPFAIL;
							else{
								item.m_status = PushItemBean.PUSH_STATUS_UPSUCCESS;
								// For content types 3 and 5 only the first ID slot is filled; for
								// type 1 and every other type the reply goes into the first two
								// slots.
								if( item.m_conttype == 3 ||
									item.m_conttype == 5 ){
	        						BackendWatchDog.m_noticeDatabase.notice_updateEntityID(item.m_id, nRet,null,null);
								}
								else if( item.m_conttype == 1){
									//URLHash
	        						BackendWatchDog.m_noticeDatabase.notice_updateEntityID(item.m_id, nRet,nRet, null);
								}
								else{
	        						BackendWatchDog.m_noticeDatabase.notice_updateEntityID(item.m_id, nRet,nRet, null);
								}
							}
						}
						
				    	// set status
						System.gc();
				    	BackendWatchDog.m_noticeDatabase.notice_updateStatus(item.m_id, item.m_status);
				    	// Failed items trigger sendcastForMsgUpdate with code 2; successful items
				    	// are not announced here.
				    	if(item.m_status != PushItemBean.PUSH_STATUS_UPSUCCESS) {
				    		// TODO: spilit send broadcast msg
				    		BackendWatchDog.m_serviceinstance.sendcastForMsgUpdate(item.m_id, 2);
				    	}
					}
				}
			}			
		}
		catch(Exception e) {}
		
		return bRet;
	}

	/**
	 * Same pass as uploadPushMsg, applied to tribe messages through the tribemsg_ database calls.
	 */
	public boolean uploadTribeMsg() {
		boolean bRet = true;
		
		try{			
			
			
			System.gc();
			// get all unupload msg.
			Vector<TribeMsgItemBean> uploadList = BackendWatchDog.m_noticeDatabase.tribemsg_getAllNeedUpload();
			// Because run calls this after uploadPushMsg, the thread ends after the first pass
			// that finds the tribe queue empty; the push queue plays no part in that decision.
			if( uploadList == null || uploadList.size() <= 0 ){
				// nothing left to upload, stop the worker
				m_bRuning = false;
				return true;
			}
			
			TribeMsgItemBean   item =null;		
			Enumeration<TribeMsgItemBean>  e1 = uploadList.elements();
			while( e1.hasMoreElements() && m_bRuning ){
				item = e1.nextElement();
				if( item != null) {
					if( ( item.m_status == TribeMsgItemBean.PUSH_STATUS_UPWAIT) ||
						( item.m_status == TribeMsgItemBean.PUSH_STATUS_UPLOADING) ){
						
				    	item.m_status = TribeMsgItemBean.PUSH_STATUS_UPLOADING;
				    	BackendWatchDog.m_noticeDatabase.tribemsg_updateStatus(item.m_id, item.m_status);
				    	// check status.
						{		
							String nRet = uploadOneTribeMedia(item);
							// Same reply mapping as for push messages: a reply other than "0", "",
							// "-1" or "-2" becomes the entity ID.
							if( nRet.equals("0") || nRet.equals("") )
								item.m_status = TribeMsgItemBean.PUSH_STATUS_UPSUCCESS;
							else if( nRet.equals("-2"))
								item.m_status = TribeMsgItemBean.PUSH_STATUS_UPFAIL;
							else if( nRet.equals("-1"))
								item.m_status = TribeMsgItemBean.PUSH_STATUS_UPFAIL;
							else{
								
								item.m_status = TribeMsgItemBean.PUSH_STATUS_UPSUCCESS;
								if( item.m_conttype == 3 ||
									item.m_conttype == 5 ){
	        						BackendWatchDog.m_noticeDatabase.tribemsg_updateEntityID(item.m_id, nRet,null,null);
								}
								else if( item.m_conttype == 1){
									//URLHash
	        						BackendWatchDog.m_noticeDatabase.tribemsg_updateEntityID(item.m_id, nRet,nRet, null);
								}
								else{
	        						BackendWatchDog.m_noticeDatabase.tribemsg_updateEntityID(item.m_id, nRet,nRet, null);
								}
							}
						}
						
				    	// set status
						System.gc();
				    	BackendWatchDog.m_noticeDatabase.tribemsg_updateStatus(item.m_id, item.m_status);
				    	if(item.m_status != TribeMsgItemBean.PUSH_STATUS_UPSUCCESS) {
				    		// TODO: spilit send broadcast msg
				    		BackendWatchDog.m_serviceinstance.sendcastForMsgUpdate(item.m_id, 2);
				    	}
					}
				}
			}			
			
			
		}
		catch(Exception e) {
		}
		
		return bRet;
	}

	
	
	/**
	 * Builds the POST for one push message in m_anchor and uploads it with any attached media
	 * file. Returns the server reply, "-2" when the file is missing and the body is empty, or "-1"
	 * if the item is null or any step throws.
	 */
	public String uploadOneMedia(PushItemBean meidaItem) {
		String nRet = "-1";
		if( meidaItem != null ){
			try{
			    	Anchor upAnchor= new Anchor();
			    	upAnchor.setHref(ConstantDef.SERVICE_TUITUI_POST_URL);
			    	upAnchor.setMethod("POST");

			    	// Credentials, user ID and current position come from the shared user
			    	// preferences, not from the item.
			    	upAnchor.addPostfield("username", BackendWatchDog.m_userpreferences.m_username_taken);
			    	upAnchor.addPostfield("password", BackendWatchDog.m_userpreferences.m_password_taken);
			    	upAnchor.addPostfield("myid", BackendWatchDog.m_userpreferences.m_userid);

			    	upAnchor.addPostfield("LON", BackendWatchDog.m_userpreferences.m_cur_longitude);
			    	upAnchor.addPostfield("LAT", BackendWatchDog.m_userpreferences.m_cur_latitude);

			    	upAnchor.addPostfield("body", meidaItem.m_body);
			    	
			    	upAnchor.addPostfield("btype", String.valueOf(meidaItem.m_broadcast_type));
			    	upAnchor.addPostfield("ptype", String.valueOf(meidaItem.m_conttype));
			    	upAnchor.addPostfield("talkto", String.valueOf(meidaItem.m_member_to));
			    	upAnchor.addPostfield("idreply", meidaItem.m_id_reply);
			    	upAnchor.addPostfield("idmain", meidaItem.m_id_main);
			    	upAnchor.addPostfield("flowid", meidaItem.m_contid);
			    	String strTime = CommonFunc.getUtcTimeString( meidaItem.m_create);
			    	upAnchor.addPostfield("timestamp", strTime);

			    	// TAO_FILEKEY becomes m_filekey in doUploadImageData; the resize and backend
			    	// options set here are removed again there before sending.
			    	upAnchor.addPostfield("TAO_FILEKEY", "upfile");
			    	upAnchor.addPostfield("TAO_BACKEND", "false");
			    	upAnchor.addPostfield("TAO_CHANGESIZE", "false");
			    	upAnchor.addPostfield("TAO_IMAGEHEIGHT", "180");
			    	upAnchor.addPostfield("TAO_IMAGEWIDTH", "180");
			    	upAnchor.addPostfield("MAX_FILE_SIZE", "4096000");

			    	// Must be assigned before doUploadImageData runs, because that method reads
			    	// the URL and parameters from this field.
			    	m_anchor = upAnchor;
			    	
			    	String filename = "";
			    	String strFileID = "";
			    	String strFileExt = "";
			    	// With no media file, all three names stay empty, so doUploadImageData sends a
			    	// plain post.
			    	if( !meidaItem.m_mediafile.equals("")){
			    		filename = meidaItem.m_mediafile;
			    		
			    		// check the media file exists.
				    	File file = new File(filename);
				    	// A missing file fails the item only when there is no body; when a body
				    	// exists, the path is still passed on.
				    	if( !file.exists() && meidaItem.m_body.equals(""))
				    		return "-2";
				    	// read file name.
				    	int nPos = filename.lastIndexOf("/");
				    	// Only a slash after index 0 counts. For example, "/sdcard/pic.jpg" gives
				    	// strFileID "pic.jpg" and strFileExt "jpg", while "pic.jpg" gives
				    	// strFileID "" and strFileExt "jpg".
				    	if( nPos > 0)
				    		strFileID= filename.substring(nPos+1);
	
				    	nPos = filename.lastIndexOf(".");
				    	if( nPos > 0)
				    		strFileExt = filename.substring(nPos+1);
			    	}

			    	
				  // Source type 2 is passed with null data, so the content comes from the file
				  // path.
				  nRet = this.doUploadImageData( strFileID,2,null, filename, strFileExt);

			}
			catch(Exception e){}
		}
		
		return nRet;
	}

	
	
	/**
	 * Builds and uploads one tribe message in the same way as uploadOneMedia, with the same "-2"
	 * and "-1" results, but it chooses the URL by content type and also sends the tribe ID.
	 */
	public String uploadOneTribeMedia(TribeMsgItemBean meidaItem) {
		String nRet = "-1";
		if( meidaItem != null ){
			try{
				  Anchor upAnchor= new Anchor();
				  String strPostUrl = ConstantDef.SERVICE_TUITUI_TRIBE_POST_URL;
				  // Type 8 posts to the base URL plus "replytribe", type 7 to the base URL plus
				  // "itribe", and any other type to the base URL unchanged.
				  if( meidaItem.m_conttype == 8)
					  strPostUrl +="replytribe";
				  else if( meidaItem.m_conttype == 7)
					  strPostUrl +="itribe";				  
				  
				  upAnchor.setHref(strPostUrl);
			    	upAnchor.setMethod("POST");

			    	upAnchor.addPostfield("username", BackendWatchDog.m_userpreferences.m_username_taken);
			    	upAnchor.addPostfield("password", BackendWatchDog.m_userpreferences.m_password_taken);
			    	upAnchor.addPostfield("myid", BackendWatchDog.m_userpreferences.m_userid);

			    	upAnchor.addPostfield("LON", BackendWatchDog.m_userpreferences.m_cur_longitude);
			    	upAnchor.addPostfield("LAT", BackendWatchDog.m_userpreferences.m_cur_latitude);

			    	upAnchor.addPostfield("body", meidaItem.m_body);
			    	
			    	upAnchor.addPostfield("btype", String.valueOf(meidaItem.m_broadcast_type));
			    	upAnchor.addPostfield("ptype", String.valueOf(meidaItem.m_conttype));
			    	upAnchor.addPostfield("talkto", String.valueOf(meidaItem.m_member_to));
			    	upAnchor.addPostfield("idreply", meidaItem.m_id_reply);
			    	upAnchor.addPostfield("idmain", meidaItem.m_id_main);
			    	upAnchor.addPostfield("flowid", meidaItem.m_contid);
			    	
	            	upAnchor.addPostfield("tribeid", String.valueOf(meidaItem.m_tribe_id));
			    	
			    	String strTime = CommonFunc.getUtcTimeString( meidaItem.m_create);
			    	upAnchor.addPostfield("timestamp", strTime);

			    	upAnchor.addPostfield("TAO_FILEKEY", "upfile");
			    	upAnchor.addPostfield("TAO_BACKEND", "false");
			    	upAnchor.addPostfield("TAO_CHANGESIZE", "false");
			    	upAnchor.addPostfield("TAO_IMAGEHEIGHT", "180");
			    	upAnchor.addPostfield("TAO_IMAGEWIDTH", "180");
			    	upAnchor.addPostfield("MAX_FILE_SIZE", "4096000");

			    	m_anchor = upAnchor;
			    	
			    	String filename = "";
			    	String strFileID = "";
			    	String strFileExt = "";
			    	if( !meidaItem.m_mediafile.equals("")){
			    		filename = meidaItem.m_mediafile;
			    		
			    		// check the media file exists.
				    	File file = new File(filename);
				    	if( ! file.exists() && meidaItem.m_body.equals(""))
				    		return "-2";
				    	// read file name.
				    	int nPos = filename.lastIndexOf("/");
				    	if( nPos > 0)
				    		strFileID= filename.substring(nPos+1);
	
				    	nPos = filename.lastIndexOf(".");
				    	if( nPos > 0)
				    		strFileExt = filename.substring(nPos+1);
			    	}

			    	
				  nRet = this.doUploadImageData( strFileID,2,null, filename, strFileExt);

			}
			catch(Exception e){}
		}
		
		return nRet;
	}	
	
	
	/**
	 * Sizes the buffer from available() and fills it with a single read; returns null when the
	 * file is empty or any exception occurs.
	 */
	public byte[] readDataFromFile(String	fileName){
		
		byte[] buffer = null;
		byte[] temp = null;

		try {
			File file = new File(fileName);
			InputStream is = new FileInputStream(file);
			int size = is.available();
			if (size <= 0) {
				is.close();
			} else {
				buffer = new byte[size];
				is.read(buffer);
				is.close();
			}
		} catch (Exception exception) {
				buffer = temp;
		}
		
		return buffer;
	}
	
	/**
	 * Sends the request described by m_anchor through a SocketFileUpload, with the named file or
	 * imageData as payload. Returns the upload's reply string, or "-1" when the upload call
	 * throws.
	 */
	public String  doUploadImageData(String imageStamp, int nSourceDataType,byte[] imageData, String strPostFileName, String imageType) {
		
		SocketFileUpload tempUpload = new SocketFileUpload( imageStamp, this);

		Hashtable<String,String> headers = new Hashtable<String,String>();
		String strUA = BackendWatchDog.m_userpreferences.getPlatformInfo();
		// Each header is added only when its preference value is non-null and non-empty.
		if(strUA != null && !strUA.equals(""))headers.put("User-Agent",strUA);
	    
	    String  strUniqueID = BackendWatchDog.m_userpreferences.GetUniqueID();
		if(strUniqueID != null && !strUniqueID.equals(""))headers.put("TAOID",strUniqueID );	
		
		String strCookie = BackendWatchDog.m_userpreferences.getCookies();	
		if(strCookie != null && !strCookie.equals(""))headers.put("Cookie",strCookie );		
				
		Hashtable params = m_anchor.getParamsTable();
		// These keys are dropped so they are not sent as form fields; TAO_FILEKEY and
		// MAX_FILE_SIZE remain.
		params.remove("TAO_IMAGETYPE");
		params.remove("TAO_IMAGEWIDTH");                
		params.remove("TAO_IMAGEHEIGHT");                
		params.remove("TAO_CHANGESIZE"); 
		params.remove("TAO_BACKEND");
		String contentType;
		// The content type is chosen from the extension, ignoring case: "JPG" gives image/jpeg,
		// while "" or "bmp" gives application/octet-stream.
		if(imageType.equalsIgnoreCase("jpeg") ||imageType.equalsIgnoreCase("jpg")){
			contentType = "image/jpeg";
		}
		else if(imageType.equalsIgnoreCase("png")){
			contentType = "image/png";
		}
		else if(imageType.equalsIgnoreCase("gif")){
			contentType = "image/gif";
		}
		else{
			contentType = "application/octet-stream";
		} 
		Hashtable paramsMap = m_anchor.getParamsTable();
		if(paramsMap != null)
		{
			Object obj = paramsMap.get("TAO_FILEKEY");
			if(obj != null)m_filekey = obj.toString();
		}
		// The part's file name is imageStamp joined to imageType with a dot.
		tempUpload.setPostData(m_anchor.getHref(), contentType,nSourceDataType,imageData, strPostFileName,headers,params,m_filekey, 
				               imageStamp + "." + imageType);		
		String nRet = "-1";
		try{
			// An empty path sends the fields alone through doUploadPost; otherwise doUpload sends
			// the named file.
			if( strPostFileName.equals("") )
				nRet = tempUpload.doUploadPost();
			else
				nRet = tempUpload.doUpload();
		}
		catch(Exception e){
		}
		
		return nRet;
	}

}
