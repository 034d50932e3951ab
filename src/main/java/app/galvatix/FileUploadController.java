/*
 * Builds and sends a multipart image upload. uploadOneMedia adds login, location and
 * upload-control fields to the anchor, checks that the file exists, and splits out its name and
 * extension. It then calls doUploadImageData, which builds headers from the user preferences,
 * drops the resizing controls, picks a content type and hands everything to SocketFileUpload. The
 * reply's content type and body stay in fields for the two getters after the call.
 */
package app.galvatix;

import com.bratelor.browser.Anchor;
import com.bratelor.osapi.SocketFileUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class FileUploadController {
	public Anchor m_anchor = null;
	private String m_filekey = "";
	
	public boolean m_bRuning = false;
	
	// 返回数据
	private String m_pageContentType = null;
	/**
	 * Filled after each upload. getPageContent encodes it with the platform default charset.
	 */
	private String m_pageContent = null;
	
	public String getPageContentType() {
		return m_pageContentType;
	}
	
	public byte[] getPageContent() {
		return m_pageContent == null? null: m_pageContent.getBytes();
	}
	/**
	 * Returns "-1" for a null argument or any exception and "-2" when the file is missing.
	 * Otherwise it returns the result from SocketFileUpload. An empty file name skips the
	 * existence check.
	 */
	public String uploadOneMedia(String strPostUrl,String strFileName,Anchor upAnchor) 
	{
		String nRet = "-1";
		
		if(strFileName == null || upAnchor == null || strPostUrl == null)
			return nRet;
		
	 	try
	 	{
				upAnchor.addPostfield("username", HandTuiTuiMidlet.m_userPreference.m_username_taken);
				upAnchor.addPostfield("password", HandTuiTuiMidlet.m_userPreference.m_password_taken);
				upAnchor.addPostfield("myid", HandTuiTuiMidlet.m_userPreference.m_userid);
				
				upAnchor.addPostfield("LON", HandTuiTuiMidlet.m_userPreference.m_cur_longitude);
				upAnchor.addPostfield("LAT", HandTuiTuiMidlet.m_userPreference.m_cur_latitude);
				
				// Names the form field that carries the file. doUploadImageData reads it back into
				// m_filekey.
				upAnchor.addPostfield("TAO_FILEKEY","upfile");
				upAnchor.addPostfield("TAO_BACKEND","false");
				
				upAnchor.addPostfield("TAO_CHANGESIZE","false");
				
				upAnchor.addPostfield("TAO_IMAGEHEIGHT","180");
				upAnchor.addPostfield("TAO_IMAGEWIDTH","180");
				upAnchor.addPostfield("MAX_FILE_SIZE","4096000");
				
				m_anchor = upAnchor;
						
				byte[] buffer = null;
				
				String filename = "";
				String strFileID = "";
				String strFileExt = "";
				
				if(!strFileName.equals(""))
				{
					filename = strFileName;
					
					File file = new File(filename);
					    
					if(!file.exists())
						return "-2";
					
					// For example, "/sdcard/a/myavatarphoto.jpg" gives strFileID
					// "myavatarphoto.jpg" and strFileExt "jpg". With no separator found past index
					// 0, these stay "".
					int nPos = filename.lastIndexOf("/");
					
					if(nPos > 0)
						strFileID = filename.substring(nPos+1);
					
					nPos = filename.lastIndexOf(".");
					if(nPos > 0)
					   strFileExt = filename.substring(nPos+1);
				}
				
				// buffer is null and source type 2 is passed, so the data comes from the file path
				// rather than from memory.
				return doUploadImageData(strFileID, 2, buffer,filename,strFileExt);
			
	 	}
	 	catch(Exception e)
	 	{
	 	
	 	}
	 	
	 	return nRet; 
	}

	/**
	 * The size comes from available() and is read in one call. An empty file or any exception
	 * gives null.
	 */
	public byte[] readDataFromFile(String fileName) {
		byte[] buffer = null;
		byte[] temp = (byte[]) null;
		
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
		} catch (Exception ex) {
			buffer = temp;
		}

		return buffer;
	}

	public String doUploadImageData(String imageStamp, int nSourceDataType,
			byte[] imageData, String strPostFileName, String imageType) {
		SocketFileUpload tempUpload = new SocketFileUpload(imageStamp, null);

		Hashtable<String, String> headers = new Hashtable<String, String>();
		
		String  strUA = HandTuiTuiMidlet.m_userPreference.getPlatformInfo();
		
		// Each header is added only when its preference value is non-empty.
		if(strUA != null && !strUA.equals(""))
		   headers.put("User-Agent", strUA);
	     
		String strUniqueID = HandTuiTuiMidlet.m_userPreference.GetUniqueID();
			
		if(strUniqueID != null && !strUniqueID.equals(""))
			headers.put("TAOID",strUniqueID);
			
		String strCookie = HandTuiTuiMidlet.m_userPreference.getCookies();
			
		if(strCookie != null && !strCookie.equals(""))
			headers.put("Cookie",strCookie);
			
		Hashtable params;
		
		params = m_anchor.getParamsTable();

		// Resizing and backend control fields are removed before sending. TAO_FILEKEY stays and is
		// read below.
		params.remove("TAO_IMAGETYPE");
		params.remove("TAO_IMAGEWIDTH");
		params.remove("TAO_IMAGEHEIGHT");
		params.remove("TAO_CHANGESIZE");
		params.remove("TAO_BACKEND");
	    
		String contentType = "";

		// For example, "JPG" gives image/jpeg. Unknown or empty extensions give
		// application/octet-stream.
		if (imageType.equalsIgnoreCase("jpeg") || imageType.equalsIgnoreCase("jpg")) {
			contentType = "image/jpeg";
		} else if (imageType.equalsIgnoreCase("png")) {
			contentType = "image/png";
		} else if (imageType.equalsIgnoreCase("gif")) {
			contentType = "image/gif";
		} else {
			contentType = "application/octet-stream";
		}

		Hashtable paramsMap = m_anchor.getParamsTable();

		if (paramsMap != null) {
			Object obj = paramsMap.get("TAO_FILEKEY");
			if (obj != null) {
				m_filekey = obj.toString();
			}
		}

		tempUpload.setPostData(m_anchor.getHref(), contentType, nSourceDataType,
				imageData, strPostFileName, headers, params, m_filekey, imageStamp
						+ "." + imageType);

		String nRet = "0";

		try {
			// An empty file name sends a plain post with doUploadPost. Otherwise doUpload sends
			// the file. Any exception yields "-1".
			if (strPostFileName.equals("")) {
				nRet = tempUpload.doUploadPost();
			} else {
				nRet = tempUpload.doUpload();
			}

			m_pageContentType = tempUpload.getPageContentType();
			m_pageContent = tempUpload.getPageContent();
		} catch (Exception e) {
					
			nRet = "-1";
		}

		return nRet;
	}
}
