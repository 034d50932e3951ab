/*
 * Wraps a java.net.HttpURLConnection handed in through setConnEx. Each method returns early with
 * -1 or null, or does nothing, when no connection is set. Any exception is caught and its message
 * logged through ece.tool.Tools.log, and the same fallback value is returned instead of the
 * exception. Set the method and request properties before reading the response code, streams or
 * headers. Those reads connect the underlying connection, and later changes are then rejected and
 * only logged.
 */
package app.wrap;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

// 用于获取所需的HttpConnection内容
public class HttpConnection{

	public HttpConnection(){
		m_urlConnection=null;
	}

	public void setConnEx(final HttpURLConnection urlConnection){
		m_urlConnection=urlConnection;
	}

	/**
	 * Releases the underlying connection through disconnect; with no connection set this does
	 * nothing.
	 */
	public void close(){
		if(m_urlConnection!=null){
			try {
				m_urlConnection.disconnect();
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
			}
		}
	}

	public void setRequestProperty(String value, String newValue){
		if(m_urlConnection!=null){
			try {
				m_urlConnection.setRequestProperty(value,newValue);
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
			}
		}
	}

	/**
	 * A rejected method, for example one set after connecting, is only logged, and the request
	 * keeps its previous method.
	 */
	public void setRequestMethod(String str){
		if(m_urlConnection!=null){
			try {
				m_urlConnection.setRequestMethod(str);
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
			}
		}
	}

	/**
	 * -1 covers no connection, a thrown exception, and a response HttpURLConnection cannot read as
	 * valid HTTP. Compare the result against HTTP_OK.
	 */
	public int getResponseCode(){
		if(m_urlConnection==null){
			return -1;
		} else {
			try {
				return m_urlConnection.getResponseCode();
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return -1;
			}
		}
	}



	/**
	 * getInputStream connects if needed and throws on an error status. Here both a failed
	 * connection and an error status give null.
	 */
	public InputStream openInputStream(){
		if(m_urlConnection==null){
			return null;
		} else {
			try {
				return m_urlConnection.getInputStream();
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return null;
			}
		}

	}

	/**
	 * getOutputStream throws unless output was enabled on the connection before it was passed to
	 * setConnEx. That failure gives null here.
	 */
	public OutputStream openOutputStream(){
		if(m_urlConnection==null){
			return null;
		} else {
			try {
				return m_urlConnection.getOutputStream();
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return null;
			}
		}
	}

	//----------------------------------------------------------------------------------------------
	public final static String GET  ="GET";
	public final static String POST  ="POST";

	public final static int HTTP_OK  =200;

	/**
	 * Also -1 when the response carries no content length.
	 */
	public int getLength(){
		if(m_urlConnection==null){
			return -1;
		} else {
			try {
				return m_urlConnection.getContentLength();
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return -1;
			}
		}
	}

	/**
	 * Null covers no connection, an exception, or an index past the last header.
	 */
	public String getHeaderFieldKey(final int n) {
		if(m_urlConnection==null){
			return null;
		} else{
			try {
				return m_urlConnection.getHeaderFieldKey(n);
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return null;
			}
		}
	}
	/**
	 * Pairs with getHeaderFieldKey by the same index to read headers in order.
	 */
	public String getHeaderField(final int n) {
		if(m_urlConnection==null){
			return null;
		} else{
			try {
				return m_urlConnection.getHeaderField(n);
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return null;
			}
		}
	}

	/**
	 * Looks a header up by name; null when it is absent.
	 */
	public String getHeaderField(final String name) {
		if(m_urlConnection==null){
			return null;
		} else{
			try {
				return m_urlConnection.getHeaderField(name);
			} catch(Exception e){
				ece.tool.Tools.log(e.getMessage());
				return null;
			}
		}
	}

	//---------------------------------------------------------------------
	HttpURLConnection m_urlConnection;
}
