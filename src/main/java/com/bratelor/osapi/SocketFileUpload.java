/*
 * Sends an upload to an HTTP server and turns the server's reply into a short string result.
 * doUploadPost posts url-encoded parameters over a raw socket. doUpload sends a multipart form
 * over a raw socket, with parameters plus one file part taken from memory or from a file on disk.
 * doUploadHttp sends the same multipart body through HttpConnection. Every upload method reads the
 * fields stored by setPostData, so that must be called first. Each method keeps the reply text for
 * getPageContent and looks for the "<statuscode>200</statuscode>" marker in it.
 */
package com.bratelor.osapi;

import app.galvatix.BackendWatchDog;
import app.galvatix.MidletController;
import app.wrap.Connector;
import app.wrap.HttpConnection;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;

import ece.tool.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class SocketFileUpload {
	
	/**
	 * Selects where the multipart file part comes from: MEM streams m_postData, and FILE streams
	 * the file whose path is in m_postfileName.
	 */
	public static final int POST_SOURCE_DATA_TYPE_MEM     = 1;
	public static final int POST_SOURCE_DATA_TYPE_FILE    = 2;
	
	private String m_postUrl;
	private String m_contentType;
	private String m_pageContentType = null;
	private String m_pageContent = null;
	
	private String m_locationUrl = null;
	
	private String m_postfileName;
	/**
	 * Holds the in-memory payload for MEM uploads; doUpload and doUploadHttp set it to null after
	 * sending it.
	 */
	private byte[] m_postData;
	                                                                      
	private int    m_postSourceDataType; 
	
	private Hashtable m_headers;
	private Hashtable m_params;
		                                                                   
	private String    m_fileKey;
	private String    m_fileName;
	/**
	 * Separates the multipart parts: each part opens with "--" plus this value plus CRLF, and the
	 * body closes with "--" plus this value plus "--".
	 */
	private static final String BOUNDARY     = "AaB03x3096770822672";
	private static final String PRE_BOUNDARY = "--";
	
	private String m_id = null;
	
	private MidletController m_controller = null;
	
	public SocketFileUpload(String id, MidletController control){
		m_id = id;
		m_controller = control;
	}	
	
	/**
	 * Only stores the references it is given, with no checks, and always returns true;
	 * doUploadPost reads only the URL, the headers and the params.
	 */
	public boolean setPostData(String postUrl,
							   String contentType,
							   int nSourceDataType,
							   byte[] postData,
							   String strPostFileName,
							   Hashtable headers,
							   Hashtable params,
							   String fileKey, String fileName){
    	m_postUrl            = postUrl;
    	m_contentType        = contentType;
    	m_postSourceDataType = nSourceDataType;
    	m_postData           = postData;
    	m_postfileName       = strPostFileName;
    	m_headers            = headers;
    	m_params             = params;
    	m_fileKey            = fileKey;
    	m_fileName           = fileName;
		
		return true;
	}
	
	public String getPageContentType(){
		return m_pageContentType;
	}
	
	public String getPageContent(){
		return m_pageContent;
	}
	
	/**
	 * Set only by doUploadHttp, when the server answers 302; otherwise it stays null.
	 */
	public String getLocationUrl(){
		return m_locationUrl;
	}
	
	
	/**
	 * Returns the text between the ConstantDef content-id markers when the reply holds the 200
	 * marker. Returns "-1" on a failed lookup, connect or read, or on an empty or non-200 reply.
	 * Returns "0" if writing the request fails, or if the markers are missing from a 200 reply.
	 */
	public String doUploadPost(){
		String nRet = "0";
		int nPos = -1;
	    String tempStr = m_postUrl;
	    String destUrl = m_postUrl;
	    String port = null;
	    String suffix = null;	
	    String host = null;
	    // Only the first 7 characters are cut, so this handles a plain http prefix written in any
	    // letter case.
	    if(tempStr.toLowerCase().startsWith("http://")){
	        destUrl = tempStr.substring(7);
	        tempStr = destUrl;
	    }
	    nPos = tempStr.indexOf('/');
	    if(nPos > 0){
	        suffix = tempStr.substring(nPos);
	        destUrl = tempStr.substring(0,nPos);
	        host = destUrl;
	    }
	    else{
	    	suffix = "";
	    	host = tempStr;
	    }
	    
	    nPos = host.indexOf(":");
	    if(nPos > -1){
	        port = host.substring(nPos + 1);
	        host = host.substring(0, nPos);
	    }
	    
	    try{
	    	// With no ":port" in the host part, the standard HTTP port is used.
	    	if(port == null){
	    		port = "80";
	    	}
	    	
		    StringBuffer sb1 = new StringBuffer();
		    
			sb1.append("POST ");
			sb1.append(suffix);
			sb1.append(" HTTP/1.1\r\n");
			sb1.append("Host: ");
			sb1.append(host);
			sb1.append("\r\n");
			
			// Hashtable enumeration has no fixed order, so header lines may come out in any order;
			// a value that is not a String throws here and ends with "-1".
			if(m_headers != null){
				Enumeration enu = m_headers.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					String value = (String)m_headers.get(key);
					sb1.append(key);
					sb1.append(": ");
					sb1.append(value);
					sb1.append("\r\n");
				}
			}
			
			// Asking the server to close the connection lets the read loop below stop at end of
			// stream.
			sb1.append("Connection: close\r\n");
			StringBuffer sb2 = new StringBuffer();
			
			if(m_params != null){
				Enumeration enu = m_params.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					String value = (String)m_params.get(key);	
					// Only values are encoded, not keys, and every pair gets a trailing '&', so
					// {a=1} gives "a=1&" followed by CRLF.
					sb2.append(key + "=" + URLEncoder.encode(value) + "&");
				}
			}
			
			sb2.append("\r\n");
			
			byte[] sb2Utf8 = null;
			// Content-Length must count UTF-8 bytes, not chars, so the body is encoded before the
			// header is finished.
			sb2Utf8 = sb2.toString().getBytes("UTF-8");
			
	    	//open socket
	    	InetAddress hospIP = InetAddress.getByName(host);
	    	if(hospIP == null){
	    		return "-1";
	    	}
	    	
	    	int nPortNum = CommonFunc.getIntValue(port);
	    	String strHost = hospIP.getHostAddress();
	    	Socket conn = new Socket(strHost, nPortNum);
	    	
	    	InputStream is = conn.getInputStream();
	    	OutputStream os = conn.getOutputStream();
	        int total = 0;
			
			try{
				int contentLength = sb2Utf8.length;
							
				sb1.append("Content-Type: application/x-www-form-urlencoded\r\n");
				sb1.append("Content-Length: ");
				sb1.append(contentLength);
				sb1.append("\r\n");
				sb1.append("\r\n");
								
				// The header uses the platform default charset, while the body was encoded as
				// UTF-8 above.
				os.write(sb1.toString().getBytes());
				os.write(sb2Utf8);
			}
			catch(Exception e){
				if(os != null)
					os.close();
				
				conn.close();
				
				// nRet is still "0" here, so a write failure returns "0" and not "-1".
				return nRet;
			}
			
	        byte[] data = null;
			
	        StringBuffer strBuilder = new StringBuffer();
	        int len = 0;
	        total = 0;
	        data = new byte[1024];
	        
			// The raw socket stream includes the status line and headers, so m_pageContent holds
			// the whole HTTP reply, not only the body.
			while ((len = is.read(data)) >= 0){
				String strTemp = new String(data, 0, len ,"UTF-8");
				strBuilder.append(strTemp);
				total += len;
			}//end of while
			
			if(total <= 0){
				nRet = "-1";
			}else{
				data = null;
				m_pageContent = strBuilder.toString();
				
				// The check needs an index above 0, so a marker at the very start of the text does
				// not count.
				if(m_pageContent.indexOf("<statuscode>200</statuscode>") > 0){
					int nPos1 = m_pageContent.indexOf(ConstantDef.STRING_CONTID_SPLIT_START);
					int nPos2 = m_pageContent.indexOf(ConstantDef.STRING_CONTID_SPLIT_END);
					// A value is taken only if at least one char lies between the markers: with
					// the start marker at 100 and 8 chars long, and the end marker at 111, nlen is
					// 3 and substring(108, 111) is returned.
					int nlen = nPos2 - nPos1 - ConstantDef.STRING_CONTID_SPLIT_START.length();
					
					if(nPos1 > 0 && nPos2 > 0 && nlen > 0){
						String strContId;
						nPos1 += ConstantDef.STRING_CONTID_SPLIT_START.length();
						strContId = m_pageContent.substring(nPos1, nPos2);
						
						nRet = strContId;
					}
				}else{
					nRet = "-1";
				}
				
				// This fixed type is set whenever any reply bytes arrive; it is not read from the
				// reply.
				m_pageContentType = "text/vnd.wap.wml";
			}
			
			//force close
			
			if(os != null)
				os.close();
			
			if(is != null)
				is.close();
			
			conn.close();
	    }
	    catch (Exception e) {
	    	nRet = "-1";
	    }
		
		return nRet;
	}// func end
	
	
	/**
	 * Same URL parsing, headers and reply handling as doUploadPost, but the body is multipart.
	 * Parameter parts come first, then the file part header, the payload, and a trailing "Submit"
	 * part with the closing boundary.
	 */
	public String doUpload(){
		
		
		String nRet = "0";
		int nPos = -1;
		String tempStr = m_postUrl;
		String destUrl = m_postUrl;
		String port = null;
		String suffix = null;	
		String host = null;
		
		if(tempStr.toLowerCase().startsWith("http://")){
			destUrl = tempStr.substring(7);
			tempStr = destUrl;
		}
		
		nPos = tempStr.indexOf('/');
		if(nPos > 0){
			suffix = tempStr.substring(nPos);
			destUrl = tempStr.substring(0,nPos);
			host = destUrl;
		}
		else{
			suffix = "";
			host = tempStr;
		}
		
		
		nPos = host.indexOf(":");
		if(nPos > -1){
			port = host.substring(nPos + 1);
			host = host.substring(0, nPos);
		}
		
		try{
			if(port == null){
				port = "80";
			}
			
			StringBuffer sb1 = new StringBuffer();
			
			sb1.append("POST ");
			sb1.append(suffix);
			sb1.append(" HTTP/1.1\r\n");
			sb1.append("Host: ");
			sb1.append(host);
			sb1.append("\r\n");
			
			if(m_headers != null){
				Enumeration enu = m_headers.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					String value = (String)m_headers.get(key);
					sb1.append(key);
					sb1.append(": ");
					sb1.append(value);
					sb1.append("\r\n");
				}
			}
			
			sb1.append("Connection: close\r\n");
			sb1.append("Content-Type: multipart/form-data; boundary=" + this.BOUNDARY + "\r\n");
			
			StringBuffer sb2 = new StringBuffer();
			
			if(m_params != null){
				Enumeration enu = m_params.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					String value = (String)m_params.get(key);	
					sb2.append(this.PRE_BOUNDARY + this.BOUNDARY + "\r\n");
					sb2.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
					sb2.append(value);
					sb2.append("\r\n");
				}
			}
			
			
			sb2.append(this.PRE_BOUNDARY + this.BOUNDARY + "\r\n");
			// This part header ends with a blank line, so the raw payload bytes written next form
			// the part's content.
			sb2.append("Content-Disposition: form-data; name=\"" + m_fileKey + "\"; filename=\"" + m_fileName + "\"\r\n");
			sb2.append("Content-Type: " + m_contentType + "\r\n\r\n");
			
			byte[] sb2Utf8 = null;
			sb2Utf8 = sb2.toString().getBytes("UTF-8");
			
			StringBuffer sb3 = new StringBuffer();
			// The leading CRLF ends the payload before the next boundary line.
			sb3.append("\r\n" + this.PRE_BOUNDARY + this.BOUNDARY + "\r\n");
			sb3.append("Content-Disposition: form-data; name=\"Submit\"\r\n\r\nuploadfile\r\n");
			sb3.append(this.PRE_BOUNDARY + this.BOUNDARY  + this.PRE_BOUNDARY);
			
			
			
			//open socket
			InetAddress hospIP = InetAddress.getByName(host);
			if(hospIP == null){
				return "-1";
			}
			
			int nPortNum = CommonFunc.getIntValue(port);
			String strHost = hospIP.getHostAddress();
			Socket conn = new Socket(strHost, nPortNum);
			
			InputStream is = conn.getInputStream();
			OutputStream os = conn.getOutputStream();
			int index = 0;
			int size = 1024;
			
			if(this.m_postSourceDataType == this.POST_SOURCE_DATA_TYPE_MEM){
				try{
					// sb3 holds only ASCII text, so its char count equals its byte count; for
					// example a 2500-byte payload adds 2500 to both header byte counts.
					int contentLength = sb2Utf8.length + this.m_postData.length + sb3.length();
					
					sb1.append("Content-Length: ");
					sb1.append(contentLength);
					sb1.append("\r\n");
					sb1.append("\r\n");
					
					os.write(sb1.toString().getBytes());
					os.write(sb2Utf8);				
					
					if(this.m_postData != null && this.m_postData.length > 0){
						
						// Writes in 1024-byte chunks and shrinks the last one: 2500 bytes go out
						// as 1024, 1024 and 452.
						do{
							if(index + size > this.m_postData.length){
								size = this.m_postData.length - index;
							}
							os.write(this.m_postData, index, size);
							os.flush();
							
							index += size;
						}while(index < this.m_postData.length);
					}
					os.write(sb3.toString().getBytes());
					
				}
				catch(Exception e){
					if(os != null)
						os.close();
					
					if(conn != null)
						conn.close();
					
					return nRet;
				}
				// Releases the payload, so setPostData must be called again before another MEM
				// upload.
				this.m_postData = null;
				
			}
			else if(this.m_postSourceDataType == this.POST_SOURCE_DATA_TYPE_FILE){
				try{
					byte[] tempbuffer = new byte[size];
					
					File filePost = null;
					filePost = new File(this.m_postfileName);
					
					InputStream fileinput = new FileInputStream(filePost);
										
					// available() is used as the file size for both Content-Length and the copy
					// loop below.
					int contentLength = sb2Utf8.length + fileinput.available() + sb3.length();
					
					sb1.append("Content-Length: ");
					sb1.append(contentLength);
					sb1.append("\r\n");
					sb1.append("\r\n");
					
					os.write(sb1.toString().getBytes());
					os.write(sb2Utf8);
					
					if(fileinput != null && fileinput.available() > 0){
						int filesize = fileinput.available();
						
						// Advances by the count actually read, since read may return fewer bytes
						// than asked for.
						do{
							if(index + size > filesize) {
								size = filesize - index;
							}
							int nreadsize = 0;
							
							nreadsize = fileinput.read(tempbuffer, 0, size);
							
							os.write(tempbuffer, 0, nreadsize);
							os.flush();
							
							index += nreadsize;
						}while(index < filesize);
					}
					
					os.write(sb3.toString().getBytes());
					fileinput.close();
					
					tempbuffer = null;
				}
				catch(Exception e){
					if(os != null)
						os.close();
					
					if(conn != null)
						conn.close();
					
					return nRet;
				}
			}
			
			sb2Utf8 = null;
			
			StringBuffer strBuilder = new StringBuffer();
	        int total = 0;
	        byte[] data = null;
	        int len = 0;
	        data = new byte[1024];
	        
			// Reads until the server closes the connection, which the "Connection: close" header
			// asks for.
			while ((len = is.read(data)) >= 0){
				String strTemp = new String(data, 0, len ,"UTF-8");
				strBuilder.append(strTemp);
				total += len;
			}
			
			if(total <= 0){
				nRet = "-1";
			}
			else{
				data = null;
				m_pageContent = strBuilder.toString();
				
				if(m_pageContent.indexOf("<statuscode>200</statuscode>") > 0){
					int nPos1 = m_pageContent.indexOf(ConstantDef.STRING_CONTID_SPLIT_START);
					int nPos2 = m_pageContent.indexOf(ConstantDef.STRING_CONTID_SPLIT_END);
					int nlen = nPos2 - nPos1 - ConstantDef.STRING_CONTID_SPLIT_START.length();
					
					if(nPos1 > 0 && nPos2 > 0 && nlen > 0){
						String strContId;
						nPos1 += ConstantDef.STRING_CONTID_SPLIT_START.length();
						strContId = m_pageContent.substring(nPos1, nPos2);
						
						nRet = strContId;
					}
				}else{
					nRet = "-1";
				}
				
				m_pageContentType = "text/vnd.wap.wml";
			}
			
			//force close
			if(os != null)
				os.close();
			
			if(is != null)
				is.close();
			
			conn.close();
		}
		catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			nRet = "-1";
		}
		
		return nRet;
	}//func end
	
	/**
	 * Returns "200" when the reply holds the 200 marker. Returns "-1" otherwise, including on a
	 * 302 redirect, where the Location header is kept for getLocationUrl.
	 */
	public String doUploadHttp(){
		
		HttpConnection conn = null;
		OutputStream os = null;
		InputStream is = null;
		int nRet = -1;
		
		try{
			//open connection in read/write mode
			conn = (HttpConnection)Connector.open(m_postUrl, 3, true);
			
			//setup basic required info
			conn.setRequestMethod("POST");
			
			if(m_headers != null){
				Enumeration enu = m_headers.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					String value = (String)m_headers.get(key);
					// Entries with a null key or a null value are skipped rather than sent.
					if(key != null && value != null)
						conn.setRequestProperty(key, value);
				}
			}
			
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.BOUNDARY);			
			// The User-Agent and TAOID values are taken from the shared user preferences held by
			// BackendWatchDog.
			String strUA = BackendWatchDog.m_userpreferences.getPlatformInfo();
			String strUniqueID = BackendWatchDog.m_userpreferences.GetUniqueID();
			
			conn.setRequestProperty("User-Agent", strUA);
			conn.setRequestProperty("TAOID", strUniqueID);
			StringBuffer sb2 = new StringBuffer();
			
			if(m_params != null){
				Enumeration enu = m_params.keys();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					String value = (String)m_params.get(key);	
					sb2.append(this.PRE_BOUNDARY + this.BOUNDARY + "\r\n");
					sb2.append("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
					sb2.append(value);
					sb2.append("\r\n");
				}
			}
			
			
			sb2.append(this.PRE_BOUNDARY + this.BOUNDARY + "\r\n");
			sb2.append("Content-Disposition: form-data; name=\"" + m_fileKey + "\"; filename=\"" + m_fileName + "\"\r\n");
			sb2.append("Content-Type: " + m_contentType + "\r\n\r\n");
			
			byte[] sb2Utf8 = null;
			sb2Utf8 = sb2.toString().getBytes("UTF-8");
			
			StringBuffer sb3 = new StringBuffer();
			// As in doUpload, a leading CRLF ends the payload before the next boundary line.
			sb3.append("\r\n" + this.PRE_BOUNDARY + this.BOUNDARY + "\r\n");
			// The closing part is named "submit" here, while doUpload names it "Submit".
			sb3.append("Content-Disposition: form-data; name=\"submit\"\r\n\r\nuploadfile\r\n");
			sb3.append(this.PRE_BOUNDARY + this.BOUNDARY  + this.PRE_BOUNDARY);
			
			Tools.log("open os");
			// No Content-Length is set here; the multipart parts are written to the connection's
			// stream one after another.
			os = conn.openOutputStream();
			os.write(sb2Utf8);
			
			int index = 0;
			int size = 1024;
			if(this.m_postSourceDataType == this.POST_SOURCE_DATA_TYPE_MEM){
				try{
					if(this.m_postData != null && this.m_postData.length > 0){
						
						do{
							if(index + size > this.m_postData.length){
								size = this.m_postData.length - index;
							}
							os.write(this.m_postData, index, size);
							os.flush();
							
							index += size;
						}while(index < this.m_postData.length);
					}	
				}
				catch(Exception e){
					os.close();
					os = null;
					
					if(conn != null)
						conn.close();
					
					// A failed payload write returns "-1", since nRet starts at -1 in this method.
					return nRet + "";
				}
				
			}
			else if(this.m_postSourceDataType == this.POST_SOURCE_DATA_TYPE_FILE){
				try{
					byte[] tempbuffer = new byte[size];
					
					File filePost = null;
					filePost = new File(this.m_postfileName);
					
					InputStream fileinput = new FileInputStream(filePost);
										
					if(fileinput != null && fileinput.available() > 0){
						int filesize = fileinput.available();
						
						do{
							if(index + size > filesize) {
								size = filesize - index;
							}
							int nreadsize = 0;
							
							nreadsize = fileinput.read(tempbuffer, 0, size);
							
							os.write(tempbuffer, 0, nreadsize);
							os.flush();
							
							index += nreadsize;
						}while(index < filesize);
					}
					
					fileinput.close();
					
					tempbuffer = null;
				}
				catch(Exception e){
					os.close();
					os = null;
					
					if(conn != null)
						conn.close();
					
					return nRet + "";
				}
			}
			
			Tools.log("written:" + index);
			
			os.write(sb3.toString().getBytes());
			
			os.flush();
			
			
			this.m_postData = null;
			
			sb2Utf8 = null;
			
			//get the return status code
			Tools.log("open is");
			is = conn.openInputStream();
			int nCode = 0;
			// The response code is read after the request body has been fully written and the
			// input stream opened.
			nCode = conn.getResponseCode();
			
			//process content; 302 is a temporary redirect
			if(nCode == 302){
				// The redirect target is stored before the stream and connection are closed.
				m_locationUrl = conn.getHeaderField("Location");
				os.close();
				os = null;
				
				if(is != null){
					is.close();
					is = null;
				}
				
				conn.close();
				return "-1";
			}else{
				StringBuffer strBuilder = new StringBuffer();
				int total = 0;
				byte[] recv = new byte[1024];
				int read;
				
				for(;;){
					Tools.log("READ");
					read = is.read(recv);
					if(read < 0)
						break;
					
					String strTemp = new String(recv, 0, read,"UTF-8");
					strBuilder.append(strTemp);
					total += read;
					
					// A read of 0 bytes also ends the loop, as well as end of stream.
					if(read <= 0)
						break;
				}//end of while
				
				if(total <= 0){
					nRet = -1;
				}
				else{
					recv = null;
					m_pageContent = strBuilder.toString();
					
					if(m_pageContent.indexOf("<statuscode>200</statuscode>") > 0){
						nRet = 200;
					}else{
						nRet = -1;
					}
					
					m_pageContentType = "text/vnd.wap.wml";
				}
			}
			
			//force close
			if(os != null){
				os.close();
				os = null;
			}
			if(is != null){
				is.close();
				is = null;
			}
			
			conn.close();
		}
		catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
			nRet = -1;
			// Cleanup errors are swallowed so that the method still returns "-1".
			try{
				if(os != null){
					os.close();
					os = null;
				}
				
				if(is != null){
					is.close();
					is = null;
				}
				
				if(conn != null)
					conn.close();
			}
			catch(Exception e2){
			}
		}
		
		return nRet + "";
	}//func end
	
	
}
