/*
 * Runs the background side of a location-aware messaging service. Setup happens in a fixed order:
 * preferences are loaded, coarse location and Wi-Fi scan listeners are started, and the notice
 * database is opened. Only after that do the controller and a polling thread start. The polling
 * thread sleeps in fixed ticks and uses tick counters to do four things: keep a chat socket alive
 * with heartbeat checks and delayed reconnects, refresh cell and Wi-Fi position, trigger scans,
 * and request location-aware data. Replies come in two ways: XML through responseReceived, and
 * JSON pushed over the chat socket through onData. Both are parsed into push messages, tribe
 * messages and nearby lists, saved in the database, and announced by broadcast or notification.
 * All paths share state through static fields and the one UserConfigPreferences object, which
 * every step reads and writes.
 */
package app.galvatix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.ISocketIoListener;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;
import com.bratelor.network.SocketIoClient;
import com.bratelor.network.WebSocketImpl;

import ece.tool.Tools;
import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class BackendWatchDog implements ResponseProcessor, ISocketIoListener 
{
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed watchdog and
	 * null before any exists.
	 */
	private static BackendWatchDog m_pThis = null;
	
	/**
	 * Static references shared by every method here; they are assigned in the constructor,
	 * startApp and databaseOpen, and reset to null by databaseClose for the database.
	 */
	public static LocationAwareService m_serviceinstance = null;
	public static UserConfigPreferences m_userpreferences = null;
	public static NoticeDbAdapter m_noticeDatabase = null;
	public static MidletController m_midletController = null;

	/**
	 * Guards startApp so setup runs once; it becomes true only after the database opens, so a
	 * failed open lets a later startApp call retry the whole setup.
	 */
	private boolean m_bInit = false;
	
	private TelephonyManager m_tm = null;
	private Criteria m_criteriaCoarse = null;
	private LocationManager m_locationManager = null;
	/**
	 * Name returned by getBestProvider in startLocationThread; stopLocationThread resets it to
	 * empty.
	 */
	private String m_providerCoarse = "";
	
	private WifiManager		m_mainWifi = null;
	private WifiReceiver 	m_receiverWifi = null;
	/**
	 * Becomes true in getLocationByCellID when the phone type is not GSM, which makes the
	 * geolocation request declare a cdma radio type.
	 */
	private boolean			m_isCDMA = false;
	
	/**
	 * The polling thread stores itself here; m_locationRuning is its loop flag, cleared by
	 * stopLocationAwareThread.
	 */
	private Thread m_threadLocationAware = null;
	private boolean m_locationRuning = false;
	
	/**
	 * Set to true whenever a location-aware reply arrives, whether through onData or a type 3 job
	 * in responseReceived.
	 */
	private boolean m_locationAwareUpdated = false;
	
	/**
	 * Counts of queued media downloads for push and tribe messages: incremented when a download is
	 * requested, decremented but never below zero when its reply reaches responseReceived.
	 */
	public int m_loadingImgNum = 0;
	public int m_loadingImgTribeNum = 0;
	
	public int m_user_active_status = 0;
	
	public SocketIoClient m_chatClient = null;
	/**
	 * Milliseconds accumulated by the polling thread while the chat status is 3, 4 or 6; a
	 * reconnect is attempted once it reaches 5000, and the connect and close handlers reset it to
	 * 0.
	 */
	int m_chatConnectTimeout = 0;
	/**
	 * Pending quiet reconnect attempts: while it is above zero, status changes are not broadcast.
	 * onClose sets it to 2 after a connected session drops, and each chatServerConnect call lowers
	 * it by one.
	 */
	int m_chatTryConnect = 0;
	
	/**
	 * Must run before getInstance or startApp are used, because it publishes the singleton, the
	 * service and a fresh preferences object that every other method dereferences.
	 */
	public BackendWatchDog(LocationAwareService service)
	{
		m_pThis = this;
		m_serviceinstance = service;
		m_userpreferences = new UserConfigPreferences(service);
		
		m_isCDMA = false;
	}
	
	public synchronized static BackendWatchDog getInstance() 
	{
		return m_pThis;
	}

	protected void startApp() 
	{
		if(m_bInit)
		{
			return;
		}
		
		// Saved parameters are loaded first so the language set on the next line is not
		// overwritten by the stored value.
		m_userpreferences.ConfigParamsLoad();
		
		m_userpreferences.m_language = m_serviceinstance.getLocalLanguage().toString();
		
		m_midletController = new MidletController(this);
		
		// Location and Wi-Fi listeners start even if the database then fails to open.
		startLocationThread();
		
		if(databaseOpen())
		{
			// The controller and the polling thread only start once the database is usable, since
			// the polling thread's parsers write into it.
			m_midletController.Start();
			
			startLocationAwareThread();
			
			m_bInit = true;
		}
	}
	
	/**
	 * Creates and opens a new adapter on every call and returns false on any exception; the static
	 * field keeps the new adapter even when open throws.
	 */
	public boolean databaseOpen()
	{
		boolean bRet = false;
		
		try 
		{
			m_noticeDatabase = new NoticeDbAdapter(m_serviceinstance);
			m_noticeDatabase.open();
			
			bRet = true;
		} 
		catch (Exception e) 
		{
			bRet = false;
		}
		
		return bRet;
	}

	/**
	 * Closes and clears the static adapter, ignoring errors; the return value is false in every
	 * case.
	 */
	public boolean databaseClose()
	{
		try 
		{
			if(m_noticeDatabase != null)
			{
				m_noticeDatabase.close();
				m_noticeDatabase = null;
			}
		} 
		catch (Exception e) 
		{
		}
		
		return false;
	}
	
	/**
	 * Shuts down in dependency order: chat socket, polling loop, controller, location listeners,
	 * and finally the database. System.exit runs in finally, so the process ends even if one of
	 * the steps throws.
	 */
	public void exitMyApp(boolean arg0) 
	{
		try 
		{
			chatServerClose();
			stopLocationAwareThread();
			
			if(m_midletController != null)
			{
				m_midletController.Stop();
			}
			
			stopLocationThread();
			
			databaseClose();
		} 
		catch (Exception e) 
		{
		} 
		finally 
		{
			System.exit(0);
		}
	}
	
	/**
	 * Opens a new chat connection, but only when logged in and the status is not 1, which is the
	 * value set here just before connecting. Outcomes are reported through onConnect,
	 * onConnectFail or onClose, and exceptions set status 3.
	 */
	public void chatServerConnect()
	{
		try
		{
			if(m_userpreferences.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN && m_userpreferences.m_user_onlien_status != 1)
			{
				// When CommonFunc.isOnline reports no connectivity, the status becomes 6 and is
				// broadcast. Both counters are reset, so the polling thread waits another 5000 ms
				// before trying again.
				if(!CommonFunc.isOnline(m_serviceinstance))
				{
					m_userpreferences.m_user_onlien_status = 6;
					m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
					
					m_chatConnectTimeout = 0;
					m_chatTryConnect = 0;
					
					return;
				}
				
				// Any previous client is closed before a replacement is created, so only one
				// socket is ever held in m_chatClient.
				if(m_chatClient != null)
				{
					m_chatClient.close();
					m_chatClient = null;
				}

				// Uses up one quiet retry and clamps the counter at zero.
				if(m_chatTryConnect > 0)
				{
					m_chatTryConnect--;
				}
				if(m_chatTryConnect < 0)
				{
					m_chatTryConnect = 0;
				}
				
				// A malformed server URI or constructor failure jumps to the catch block, which
				// sets status 3 and lets the polling thread retry after its 5000 ms delay.
				m_chatClient = new SocketIoClient(new URI(ConstantDef.CHAT_WEBSOCKET_SERVE), WebSocketImpl.Draft.DRAFT75, this);
				if(m_chatClient != null)
				{
					m_chatConnectTimeout = 0;
					
					m_userpreferences.m_user_onlien_status = 1;

					// Example: after onClose set the counter to 2, the first reconnect lowers it
					// to 1 and stays silent; if that fails, the next attempt lowers it to 0 and
					// the status 1 broadcast is sent.
					if (m_chatTryConnect <= 0) 
					{
						m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
					}
					
					// The argument is passed to connectToServer as its connect timeout.
					m_chatClient.connectToServer(5000);
				}
			}
		} 
		catch (Exception e) 
		{
			// Resetting the timeout here restarts the 5000 ms wait before the polling thread's
			// next attempt.
			m_chatConnectTimeout = 0;
			
			m_userpreferences.m_user_onlien_status = 3;
			
			if (m_chatTryConnect <= 0) 
			{
				m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
			}
			e.printStackTrace();
		}
	}
	
	public void chatServerClose()
	{
		try
		{
			if(m_chatClient != null)
			{
				m_chatClient.close();
				m_chatClient = null;
			}
		}catch (Exception e) {
		}
	}

	@Override
	public void onOpen() 
	{
	}

	/**
	 * Called when the socket connects. Without a stored user id and password token it drops the
	 * connection at once. Otherwise it clears the quiet retries, sets status 2, broadcasts it, and
	 * sends the auth packet.
	 */
	@Override
	public void onConnect() 
	{
		try
		{
			if(m_userpreferences.m_userid == null || m_userpreferences.m_userid.equals("")
				|| m_userpreferences.m_password_taken == null || m_userpreferences.m_password_taken.equals(""))
			{
				chatServerClose();
				
				return;
			}
			
			m_chatTryConnect = 0;
			m_userpreferences.m_user_onlien_status = 2;
			m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
			
		      //判断发送方自动提交auth包
		      JSONObject holder = new JSONObject();
		      holder.put("userid", m_userpreferences.m_userid);
		      holder.put("nickname",  m_userpreferences.m_nickname);
		      holder.put("sessionid", m_userpreferences.m_password_taken);
		      holder.put("gravatar", "");
		      // commandtype 1 marks this packet as the auth request; sendMessage is skipped if the
		      // client was closed meanwhile.
		      holder.put("commandtype", 1);
		      
		      if(m_chatClient != null)
		      {
		    	  m_chatClient.sendMessage(holder);
		      }
		}catch (Exception e) {
		}
	}

	/**
	 * Data pushed over the chat socket is handled as location-aware JSON, so a successful push
	 * also ends a pending LOADING state in the polling loop.
	 */
	@Override
	public void onData(String value) 
	{
		m_locationAwareUpdated = true;
		
		try
		{
			// LOADING becomes OK before parsing; parserLocationAware_Json itself sets NO on a
			// parse error, so this catch only sees failures outside that call.
			if(m_userpreferences.m_nLocationStatus == ConstantDef.LOCATIONAWARE_STATUS_LOADING)
			{
				m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_OK;
			}
			
			parserLocationAware_Json(value);
		}
		catch (Exception e) 
		{
			if(m_userpreferences.m_nLocationStatus == ConstantDef.LOCATIONAWARE_STATUS_LOADING)
			{
				m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO;
			}
		}
	}

	/**
	 * Maps a socket close onto the status values. Status 5 is left as it is, the retries are
	 * cleared and it is broadcast. A close while at 1 becomes 3, and any other becomes 4. A close
	 * from connected status 2 also arms two quiet retries.
	 */
	@Override
	public void onClose() 
	{
		int nPrevStatus = m_userpreferences.m_user_onlien_status;
		
		if(m_userpreferences.m_user_onlien_status == 5)
		{
			//主动下线
			
			m_userpreferences.m_user_onlien_status = 5;
			m_chatTryConnect = 0;
			
			m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
			
			return;
		}
		else
		{
			//被动下线
			if(m_userpreferences.m_user_onlien_status == 1)
			{
				m_userpreferences.m_user_onlien_status = 3;
			}
			else
			{
				m_userpreferences.m_user_onlien_status = 4;
			}
			
			// Example: a session at 2 drops, so the status becomes 4 and the counter becomes 2,
			// and nothing is broadcast. Five seconds later the reconnect lowers it to 1, still
			// silent. If that also fails, the next reconnect lowers it to 0 and the status is
			// finally broadcast.
			if(nPrevStatus == 2)
			{
				if (m_chatTryConnect <= 0) 
				{
					m_chatTryConnect = 2;
				}
			}

			if(m_chatTryConnect <= 0)
			{
				m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
			}
			m_chatConnectTimeout = 0;
		}
	}

	/**
	 * Applies the same 1 to 3, otherwise 4, mapping as onClose, without arming quiet retries.
	 */
	@Override
	public void onConnectFail() 
	{
		//被动下线
		if(m_userpreferences.m_user_onlien_status == 1)
		{
			m_userpreferences.m_user_onlien_status = 3;
		}
		else
		{
			m_userpreferences.m_user_onlien_status = 4;
		}
		
		if(m_chatTryConnect <= 0)
		{
			m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
		}
		m_chatConnectTimeout = 0;
	}
	
	/**
	 * Only clears the loop flag and handle; the thread is not interrupted, so it ends after its
	 * current sleep and tick complete.
	 */
	private void stopLocationAwareThread()
	{
		try
		{
			if(m_threadLocationAware != null)
			{
				m_locationRuning = false;
				
				m_threadLocationAware = null;
			}
		}
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Starts the polling thread. It connects the chat first, then loops. Each pass sleeps one tick
	 * and adds the tick to four counters. Each counter drives one duty: location refresh, Wi-Fi
	 * scan, heartbeat, and data loading.
	 */
	private void startLocationAwareThread()
	{
		Thread myThread = new Thread() 
		{
			public void run() 
			{
				m_threadLocationAware = this;
		    	
		    	m_locationRuning = true;

		    	int nTotalTime = 0;
		    	int nStartTime = 0;
		    	int nScanTime = 0;
		    	int nHeartBeatTime = 0;
		    	
		    	// The first connection attempt runs on this new thread, not on the caller's.
		    	chatServerConnect();
		    	
		    	while (m_locationRuning)
		    	{
		    		try 
					{
		    			Thread.sleep(ConstantDef.LOCATIONAWARE_REPAINT_TIMEOUT);
		    			
		    			nTotalTime += ConstantDef.LOCATIONAWARE_REPAINT_TIMEOUT;
		    			nStartTime += ConstantDef.LOCATIONAWARE_REPAINT_TIMEOUT;
		    			nScanTime += ConstantDef.LOCATIONAWARE_REPAINT_TIMEOUT;
		    			nHeartBeatTime += ConstantDef.LOCATIONAWARE_REPAINT_TIMEOUT;
		    			
		    			//检测聊天通道
		    			try
		    			{
		    				if(m_userpreferences.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
		    				{
		    					// Heartbeat check every 10000 ms of accumulated ticks; for
		    					// example, with a 500 ms tick it runs every twentieth pass.
		    					if(nHeartBeatTime >= 10000)
		    					{
		    						nHeartBeatTime = 0;
		    						
		    	    				if(m_chatClient != null)
		    	    				{
		    	    					boolean bCheck = m_chatClient.checkHeartBeat();
		    	    	    			// A true result from checkHeartBeat is treated as a dead
		    	    	    			// connection: status 3 is broadcast and the client is
		    	    	    			// replaced at once, without the 5000 ms reconnect delay.
		    	    	    			if(bCheck)
		    	    	    			{
		    	    	    				//连接失效
		    	    	    				m_userpreferences.m_user_onlien_status = 3;
		    	    	    				
		    	    	    				m_serviceinstance.sendcastForOnlineStatus(m_userpreferences.m_user_onlien_status);
		    	    	    				
		    	    	    				chatServerClose();
		    	    	    				chatServerConnect();
		    	    	    			}
		    	    				}
		    					}
		    				}
		    			}
		    			catch (Exception e) 
		    			{
						}
		    			
		    			//聊天连接
		    			if(	m_userpreferences.m_user_onlien_status == 3 
		    				|| m_userpreferences.m_user_onlien_status == 4 
		    				|| m_userpreferences.m_user_onlien_status == 6)
		    			{
		    				// When chatServerConnect returns early because the user is not logged
		    				// in, this timeout is not reset, so the call repeats on every
		    				// following tick.
		    				m_chatConnectTimeout += ConstantDef.LOCATIONAWARE_REPAINT_TIMEOUT;
		    				if(m_chatConnectTimeout >= 5000)
		    				{
		    					chatServerConnect();
		    				}
		    			}
		    			
		    			// Position refresh: without a GPS fix, the cell-or-Wi-Fi path may query
		    			// the remote geolocation service; with a fix, only the stored cell id is
		    			// refreshed.
		    			if(nStartTime > ConstantDef.LOCATIONAWARE_GETLOCATION_BYCELL_TIMEOUT)
			    		{
		    				nStartTime = 0;
		    				
		    				if(!m_userpreferences.m_gpsAvailable)
		    				{
		    					getLocationByCellIDOrWifi();
		    				}
		    				else
		    				{
		    					getLocationByCellID();
		    				}
			    		}
		    			
		    			if(nScanTime > ConstantDef.LOCATIONAWARE_SCAN_WIFI_TIMEOUT)
			    		{
		    				nScanTime = 0;
		    				
		    				// Results are delivered asynchronously to WifiReceiver, which stores
		    				// the access points used by the next geolocation request.
		    				requestScanWifi();
			    		}
		    			
		    			// Example: with a fix available and status NO after a failure, the else
		    			// branch sets LOADING and loads at once. On the next tick the status is
		    			// LOADING, not NO, so loading falls back to waiting for
		    			// LOCATIONAWARE_UPDATE_TIMEOUT.
		    			if((!m_userpreferences.m_gpsAvailable && !m_userpreferences.m_locationAvailable)
		    			  	|| m_userpreferences.m_nLocationStatus != ConstantDef.LOCATIONAWARE_STATUS_NO)
		    			{
		    				if(nTotalTime > ConstantDef.LOCATIONAWARE_UPDATE_TIMEOUT)
				    		{
		    					nTotalTime = 0;
		    					
		    					if(!m_userpreferences.m_gpsAvailable)
			    				{
			    					// Resets the position timer as well, so the refresh at the top
			    					// of the loop does not fire again right after this one.
			    					nStartTime = 0;
			    					
			    					getLocationByCellIDOrWifi();
			    				}
		    					
			    				loadLocationAware();
				    		}
		    			}
		    			else
		    			{
		    				nTotalTime = 0;
		    				
		    				m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_LOADING;
		    				
		    				loadLocationAware();
		    			}
		    			
					} 
		    		catch (Exception e) 
					{
					}
		    	}
			}
		};
		
		myThread.start();
	}
	
	/**
	 * Builds the location-aware URL by appending the user id and password token to the base
	 * address. This object is passed as both processor and listener, and responseReceived parses
	 * type 3 replies as location-aware XML. Nothing is sent when logged out.
	 */
	public void loadLocationAware()
	{
		if(m_userpreferences.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
		{
			String myid = "";
			String mypassword = "";	
			
			if(m_userpreferences.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN)
			{
				myid = "myid=" + m_userpreferences.m_userid;
				mypassword = "&amp;password=" + m_userpreferences.m_password_taken;
			}
			
			String strUrl = ConstantDef.SERVICE_LOCATION_AWARE_URL 
							+ myid
							+ mypassword;
			
			RequestManager.getInstance(m_userpreferences).loadLocationAware(strUrl, this, this);
		}
	}
	
	/**
	 * Writes a downloaded media body to disk and returns true only when the body is non-empty and
	 * the write completed. A null or empty file name, an empty body, or a path outside the storage
	 * directory returns false.
	 */
	public boolean saveMediaFile(HttpConnector conn, String strFileName)
	{
		boolean bRet = false;
		
		try
		{
			if(strFileName == null || strFileName.equals(""))
			{
				return bRet;
			}
			
			byte[] buff = conn.getResponseData();
			
			if(buff != null && buff.length > 0)
			{
				//判断是否是utf-8
		    	int nOff = 0;
		    	// Only bodies longer than three bytes are checked. The three bytes are joined as
		    	// hex without zero padding, which still matches exactly here because each byte of
		    	// the UTF-8 byte order mark prints as two digits.
		    	if(buff.length > 3)
		    	{
		    		String strFlags = Integer.toHexString(buff[0] & 0xFF);
		    		strFlags += Integer.toHexString(buff[1] & 0xFF);
		    		strFlags += Integer.toHexString(buff[2] & 0xFF);
		    		
		    		if(strFlags.equals("efbbbf"))
		    		{
		    			nOff = 3;
		    		}
		    	}
		    	
		    	byte[] bufWrite = null;
		    	// When the mark is present, the copy starts three bytes in; otherwise the original
		    	// array is used unchanged.
		    	if(nOff > 0)
		    	{
		    		bufWrite = new byte[buff.length - nOff];
		    		System.arraycopy(buff, nOff, bufWrite, 0, (buff.length - nOff));
		    	}
		    	else
		    	{
		    		bufWrite = buff;
		    	}
				
				// Paths under the storage directory are written there directly, after the
				// canonical check; any other name goes to app-private storage through
				// writeToPrivateFile.
				if(strFileName.startsWith(m_userpreferences.m_strStoreDir))
				{
					if(!isInsideDir(strFileName, m_userpreferences.m_strStoreDir))
					{
						return bRet;
					}
					
					FileOutputStream file = new FileOutputStream(strFileName);
					file.write(bufWrite);
					file.close();
				}
				else
				{
					writeToPrivateFile(strFileName, buff);
				}
				
				bRet = true;
			}
		}
		catch (Exception e) 
		{
		}
		
		return bRet;
	}
	
	/**
	 * Canonicalizes both paths and requires the target to start with the base plus a separator.
	 * Example: with base /sdcard/app, the target /sdcard/app/../x resolves to /sdcard/x and is
	 * rejected. The target /sdcard/app2/f is also rejected, because it lacks the prefix
	 * /sdcard/app/.
	 */
	private static boolean isInsideDir(String strFileName, String strDir) throws IOException
	{
		String strBase = new File(strDir).getCanonicalPath();
		String strTarget = new File(strFileName).getCanonicalPath();
		String strPrefix = strBase.endsWith(File.separator) ? strBase : strBase + File.separator;
		return strTarget.startsWith(strPrefix);
	}
	
	/**
	 * Dispatches finished requests by job type: 2 is push-message media, 7 is tribe-message media
	 * and 3 is location-aware XML. It returns false for a null connection, a record id of zero or
	 * less, or a type 3 parse failure. A null parameter, any other type, or an exception in the
	 * outer block still yields true.
	 */
	public boolean responseReceived(HttpConnector conn, Object obj) 
	{
		boolean bRet = true;
		
		if(conn == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
		{
			RequestJob job = conn.getCurrentJob();
			
			if(job.type == 2)
			{
				// The pending counter drops before validation, so a reply with a bad id still
				// counts as finished.
				if(m_loadingImgNum > 0)
				{
					m_loadingImgNum--;
				}
				
				int nStatus = PushItemBean.PUSH_STATUS_DOWNFAIL;
				
				RequestManager.LoadImageParam param = (RequestManager.LoadImageParam)obj;
				if(param == null)
				{
					return bRet;
				}
				
				// The record id travels in imgName as text and the target path in referXml, as
				// queued by the parsers; an id of zero or less leaves the stored status unchanged.
				int nID = CommonFunc.getIntValue(param.imgName);
				String strFileName = param.referXml;
				
				if(nID <= 0)
				{
					bRet = false;
					return bRet;
				}
				
				boolean bState = saveMediaFile(conn, strFileName);
				if(bState)
				{
					nStatus = PushItemBean.PUSH_STATUS_DOWNSUCCESS;
				}
				else
				{
					nStatus = PushItemBean.PUSH_STATUS_DOWNFAIL;
				}
				
				// Moves the record from DOWNING to success or failure depending on whether the
				// file was written.
				m_noticeDatabase.notice_updateStatus(nID, nStatus);
			}
			else if(job.type == 7)
			{
				if(m_loadingImgTribeNum > 0)
				{
					m_loadingImgTribeNum--;
				}
				
				int nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNFAIL;
				
				RequestManager.LoadImageParam param = (RequestManager.LoadImageParam)obj;
				if(param == null)
				{
					return bRet;
				}
				
				int nID = CommonFunc.getIntValue(param.imgName);
				String strFileName = param.referXml;
				
				if(nID <= 0)
				{
					bRet = false;
					return bRet;
				}
				
				boolean bState = saveMediaFile(conn, strFileName);
				if(bState)
				{
					nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
				}
				else
				{
					nStatus = TribeMsgItemBean.PUSH_STATUS_DOWNFAIL;
				}
				
				m_noticeDatabase.tribemsg_updateStatus(nID, nStatus);
			}
			else if(job.type == 3)
			{
				m_locationAwareUpdated = true;
				
				try
				{
					// A null response body throws here, which lands in the catch, sets status NO
					// if it was LOADING, and returns false.
					Tools.log("parse locationAware data length="+conn.getResponseData().length);
					
					byte[] xmlbuff = conn.getResponseData();
					
					if(m_userpreferences.m_nLocationStatus == ConstantDef.LOCATIONAWARE_STATUS_LOADING)
					{
						m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_OK;
					}
					
					//解析xml
					parserLocationAware(xmlbuff);
				}
				catch (Exception e) 
				{
					if(m_userpreferences.m_nLocationStatus == ConstantDef.LOCATIONAWARE_STATUS_LOADING)
					{
						m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO;
					}
				
					bRet = false;
					return bRet;
				}
			}
		}
		catch (Exception e) 
		{
		}
		
        return bRet;
	}

	/**
	 * Stores each XML push item that is new, keyed by entity id. For each stored item it queues
	 * any media download and creates or refreshes the sender's contact entry. The table is then
	 * trimmed and one notification is sent for the batch. It returns true whenever items exist and
	 * no exception escapes, even if every item was a duplicate.
	 */
	public boolean parserPushMessage(XML channelNode)
	{
		boolean bRet = false;
		if(channelNode == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
    	{
    		Vector xmlitems = channelNode.findByName("item");
    		int nItemSize = xmlitems.size();
    		Tools.log("nItemSize="+nItemSize);
    		if(nItemSize > 0)
    		{
    			int nRealRecvSize = 0;
    			int nMyMessageSize = 0;
    			// The title uses the total item count, including duplicates that are skipped
    			// below.
    			String strTitle = String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, nItemSize);
    			String strBody = "";
    			
    			for(int j=0; j<nItemSize; j++) 
	            {
    				XML item = (XML)xmlitems.elementAt(j);
    				
    				XML node1st = null;
    				
    				String strFileName = "";
    				String strMediaUrl = "";
    				String strMediaFile = "";
    				
    				PushItemBean onerow = new PushItemBean();
            		
    				node1st = item.find1stByName("eid");
		    		if(node1st != null)
		    		{
		    			onerow.m_id_entity = node1st.getText().trim();
		    		}
		    		
		    		//是否已经存在
		    		if(onerow.m_id_entity == null || onerow.m_id_entity.equals(""))
		    		{}
		    		else
		    		{
		    			// Items without an entity id are never checked for duplicates and are
		    			// always inserted.
		    			PushItemBean itemLocal = m_noticeDatabase.notice_getByEntityID(onerow.m_id_entity);
		    			if(itemLocal != null)
		    			{
		    				continue;
		    			}
		    		}
					
    				node1st = item.find1stByName("conttype");
		    		if(node1st != null)
		    		{
		    			onerow.m_conttype = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("contid");
		    		if(node1st != null)
		    		{
		    			onerow.m_contid = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("btype");
		    		if(node1st != null)
		    		{
		    			onerow.m_broadcast_type = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("mid");
		    		if(node1st != null)
		    		{
		    			onerow.m_id_main = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("rid");
		    		if(node1st != null)
		    		{
		    			onerow.m_id_reply = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("toid");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_to = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		// Only the toname lookup has its own try; an exception in any other field
		    		// escapes to the outer catch, which stops the loop and skips the trim and
		    		// notification steps.
		    		try
		    		{
		    			node1st = item.find1stByName("toname");
		    			if(node1st != null)
		    			{
		    				onerow.m_member_to_nick = node1st.getText().trim();
		    			}
		    		}
		    		catch (Exception e) 
			    	{
					}
		    		
		    		node1st = item.find1stByName("fromid");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_from = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("fromnick");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_from_nick = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("fromicon");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_from_icon = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("abs");
		    		if(node1st != null)
		    		{
		    			onerow.m_abs = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("body");
		    		if(node1st != null)
		    		{
		    			onerow.m_body = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("file");
		    		if(node1st != null)
		    		{
		    			strFileName = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("mediaurl");
		    		if(node1st != null)
		    		{
		    			strMediaUrl = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("lon");
		    		if(node1st != null)
		    		{
		    			onerow.m_longitude = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("lat");
		    		if(node1st != null)
		    		{
		    			onerow.m_latitude = node1st.getText().trim();
		    		}
		    		
		    		// A missing or unparsable create time falls back to now, and the same value is
		    		// used for both update and create.
		    		node1st = item.find1stByName("create");
		    		if(node1st != null)
		    		{
		    			try
		    			{
		    				long dateTime = CommonFunc.getDateTimeFromString(node1st.getText());
				    		onerow.m_update = dateTime;
				    		onerow.m_create = dateTime;
		    			}
		    			catch (Exception e) 
		    			{
		    				long dateTime = CommonFunc.getDateTimeNow();
				    		onerow.m_update = dateTime;
				    		onerow.m_create = dateTime;
						}
		    		}
		    		else
		    		{
		    			long dateTime = CommonFunc.getDateTimeNow();
			    		onerow.m_update = dateTime;
			    		onerow.m_create = dateTime;
		    		}
                    
		    		// Worked cases: with no file, the status is success. With a file but no
		    		// storage card, the status is success and the path stays empty, so nothing is
		    		// downloaded. Otherwise the path is the store dir, then six characters from
		    		// getRandomString(6), then the name: /sdcard/app/ + a1B2c3 + v.amr gives
		    		// /sdcard/app/a1B2c3v.amr.
		    		if(strFileName == null || strFileName.equals(""))
		    		{
		    			onerow.m_status = PushItemBean.PUSH_STATUS_DOWNSUCCESS;
		    		}
		    		else
		    		{
		    			onerow.m_status = PushItemBean.PUSH_STATUS_DOWNING;
		    			
		                //下载文件路径
		    			String strRandName = CommonFunc.getRandomString(6);
		    			
	                    if(!m_userpreferences.m_isStorageCard)
	                    {
	                    	onerow.m_status = PushItemBean.PUSH_STATUS_DOWNSUCCESS;
	                    }
	                    else
	                    {
	                    	strMediaFile = m_userpreferences.m_strStoreDir + strRandName + strFileName;
	                    }
		    		}
		    		
		    		onerow.m_mediafile = strMediaFile;
		    		
					//如果是文件或音频
		    		if(strBody.equals(""))
		    		{
		    			if(!onerow.m_body.equals(""))
		    			{
		    				strBody = onerow.m_body;
		    			}
		    			else 
		    			if(onerow.m_mediafile.endsWith("amr"))
			            {
			            	strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
			            }
		    		}
					
		    		// A returned row id above zero counts as stored; only stored items add to the
		    		// counters, start downloads or touch contacts.
		    		int nID = (int) m_noticeDatabase.notice_create(onerow);
                    if(nID > 0)
                    {
                    	nRealRecvSize++;
                    	
                    	// Messages addressed to this user's member id trigger the sound or
                    	// vibration step after the loop.
                    	if(onerow.m_member_to == m_userpreferences.m_user_memberid)
			            {
                    		nMyMessageSize++;
			            }
                    	
		                // The counter is raised before the request is queued; responseReceived
		                // lowers it when the type 2 reply arrives.
		                if(onerow.m_status == PushItemBean.PUSH_STATUS_DOWNING)
		                {
		                	m_loadingImgNum++;
		                	RequestManager.getInstance(m_userpreferences).loadXmlImage(strMediaUrl, nID, strMediaFile, this);
		                }
                    
	                    // A known sender only gets its last-time bumped; an unknown sender is
	                    // added as a contact only for messages to this user with conttype 5 or 3.
	                    TuiyouItemBean tuiyouItem = m_noticeDatabase.tuiyou_getByTuiyouID(onerow.m_member_from);
	                    if(tuiyouItem != null)
			    		{
	                    	tuiyouItem.m_update = onerow.m_update;
				    		m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id, tuiyouItem.m_update);
			    		}
	                    else
	                    {
		                    if(onerow.m_member_to == m_userpreferences.m_user_memberid
		                    		&& (onerow.m_conttype == 5 || onerow.m_conttype == 3))
				            {
		                    	long dateNow = CommonFunc.getDateTimeNow();
		                    	TuiyouItemBean tuiyouItem1 = new TuiyouItemBean();
		                    	tuiyouItem1.m_member_id = onerow.m_member_from;
		                    	tuiyouItem1.m_member_nick = onerow.m_member_from_nick;
		                    	tuiyouItem1.m_member_icon = onerow.m_member_from_icon;
		                    	tuiyouItem1.m_is_add = onerow.m_abs;
		                    	tuiyouItem1.m_update = dateNow;
		                    	tuiyouItem1.m_create = dateNow;
	                    		
		                    	m_noticeDatabase.tuiyou_create(tuiyouItem1);
				            }
	                    }
                    }
	            }
				
	    		if(nRealRecvSize > 0)
		    	{
		    		// Trimming runs once per batch, after all inserts, to keep at most
		    		// m_max_message_num notices.
		    		m_noticeDatabase.notice_deleteOldMessage(m_userpreferences.m_max_message_num);
		    		
		    		// Front-end status 1 gets an in-app update broadcast; any other value gets a
		    		// system notification with the batch title and body.
		    		if(m_serviceinstance.m_frontendAppStatus == 1)
		    		{
		    			//发送通知
						m_serviceinstance.sendcastForMsgUpdate(0, 3);
		    		}
		    		else
		    		{
		    			m_serviceinstance.showNotification(strTitle, strBody);
		    		}
		    	}
				
		    	if(nMyMessageSize > 0)
				{
		    		//声音、震动通知
		    		if(m_userpreferences.m_mesage_notify_type == 3)
		    		{
		    			m_serviceinstance.playNotifyVibrator();
		    		}
		    		else 
		    		if(m_userpreferences.m_mesage_notify_type == 2)
		    		{
		    			m_serviceinstance.playNotifyAudio();
		    		}
				}
		    	
		    	bRet = true;
    		}
    	}
    	catch (Exception e) 
	    {
		}
		
		return bRet;
	}
	
	/**
	 * Handles one JSON push message with the same storage and notification rules as
	 * parserPushMessage, but with no entity-id duplicate check. org.json getString throws when a
	 * key is missing, which drops the whole message and returns false.
	 */
	public boolean parserPushMessage_Json(JSONObject json_data)
	{
		boolean bRet = false;
		if(json_data == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
    	{
    		int nItemSize = 1;
    		
			int nRealRecvSize = 0;
			int nMyMessageSize = 0;
			String strTitle = String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, nItemSize);
			String strBody = "";
			
			for(int j=0; j<nItemSize; j++) 
            {
				String strFileName = "";
				String strMediaUrl = "";
				String strMediaFile = "";
				
				PushItemBean onerow = new PushItemBean();
        		
				onerow.m_conttype = CommonFunc.getIntValue(json_data.getString("conttype"));
				onerow.m_contid = json_data.getString("contid");
				onerow.m_broadcast_type = CommonFunc.getIntValue(json_data.getString("btype"));
				onerow.m_id_entity = json_data.getString("eid");
				onerow.m_id_main = json_data.getString("mid");
				onerow.m_id_reply = json_data.getString("rid");
				onerow.m_member_to = CommonFunc.getIntValue(json_data.getString("toid"));
				onerow.m_member_to_nick = json_data.getString("toname");
				onerow.m_member_from = CommonFunc.getIntValue(json_data.getString("fromid"));
				onerow.m_member_from_nick = json_data.getString("fromnick");
				onerow.m_member_from_icon = json_data.getString("fromicon");
				onerow.m_abs = CommonFunc.getIntValue(json_data.getString("abs"));
				// The body is read from the msgbody key, whereas the XML form uses a body element.
				onerow.m_body = json_data.getString("msgbody");
				strFileName = json_data.getString("file");
				strMediaUrl = json_data.getString("mediaurl");
				onerow.m_longitude = json_data.getString("lon");
				onerow.m_latitude = json_data.getString("lat");
				
	    		String strDateCreate = json_data.getString("create");
	    		if(strDateCreate == null || strDateCreate.equals(""))
	    		{
	    			long dateTime = CommonFunc.getDateTimeNow();
		    		onerow.m_update = dateTime;
		    		onerow.m_create = dateTime;
	    		}
	    		else
	    		{
	    			try
	    			{
	    				long dateTime = CommonFunc.getDateTimeFromString(strDateCreate);
			    		onerow.m_update = dateTime;
			    		onerow.m_create = dateTime;
	    			}
	    			catch (Exception e) 
	    			{
	    				long dateTime = CommonFunc.getDateTimeNow();
			    		onerow.m_update = dateTime;
			    		onerow.m_create = dateTime;
					}
	    		}
                
	    		if(strFileName == null || strFileName.equals(""))
	    		{
	    			onerow.m_status = PushItemBean.PUSH_STATUS_DOWNSUCCESS;
	    		}
	    		else
	    		{
	    			onerow.m_status = PushItemBean.PUSH_STATUS_DOWNING;
	    			
	                //下载文件路径
	    			String strRandName = CommonFunc.getRandomString(6);
	    			
                    if(!m_userpreferences.m_isStorageCard)
                    {
                    	onerow.m_status = PushItemBean.PUSH_STATUS_DOWNSUCCESS;
                    }
                    else
                    {
                    	strMediaFile = m_userpreferences.m_strStoreDir + strRandName + strFileName;
                    }
	    		}
	    		
	    		onerow.m_mediafile = strMediaFile;
				
				//如果是文件或音频
				if(strBody.equals(""))
				{
					if(!onerow.m_body.equals(""))
	    			{
	    				strBody = onerow.m_body;
	    			}
	    			else 
					if(onerow.m_mediafile.endsWith("amr"))
	                {
	                	strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
	                }
				}
				
				int nID = (int) m_noticeDatabase.notice_create(onerow);
                if(nID > 0)
                {
                	nRealRecvSize++;
                	
                	if(onerow.m_member_to == m_userpreferences.m_user_memberid)
		            {
                		nMyMessageSize++;
		            }
                	
	                if(onerow.m_status == PushItemBean.PUSH_STATUS_DOWNING)
	                {
	                	m_loadingImgNum++;
	                	RequestManager.getInstance(m_userpreferences).loadXmlImage(strMediaUrl, nID, strMediaFile, this);
	                }
                    
	            	TuiyouItemBean tuiyouItem = m_noticeDatabase.tuiyou_getByTuiyouID(onerow.m_member_from);
                    if(tuiyouItem != null)
		    		{
                    	tuiyouItem.m_update = onerow.m_update;
			    		m_noticeDatabase.tuiyou_updateLastTime(tuiyouItem.m_id, tuiyouItem.m_update);
		    		}
                    else
                    {
	                    if(onerow.m_member_to == m_userpreferences.m_user_memberid
	                    		&& (onerow.m_conttype == 5 || onerow.m_conttype == 3))
			            {
	                    	long dateNow = CommonFunc.getDateTimeNow();
	                    	TuiyouItemBean tuiyouItem1 = new TuiyouItemBean();
	                    	tuiyouItem1.m_member_id = onerow.m_member_from;
	                    	tuiyouItem1.m_member_nick = onerow.m_member_from_nick;
	                    	tuiyouItem1.m_member_icon = onerow.m_member_from_icon;
	                    	tuiyouItem1.m_is_add = onerow.m_abs;
	                    	tuiyouItem1.m_update = dateNow;
	                    	tuiyouItem1.m_create = dateNow;
                    		
	                    	m_noticeDatabase.tuiyou_create(tuiyouItem1);
			            }
                    }
	            }
            }
			
    		if(nRealRecvSize > 0)
	    	{
	    		//删除超出消息数量
	    		m_noticeDatabase.notice_deleteOldMessage(m_userpreferences.m_max_message_num);
	    		
	    		//发送通知
	    		if(m_serviceinstance.m_frontendAppStatus == 1)
	    		{
	    			m_serviceinstance.sendcastForMsgUpdate(0, 3);
	    		}
	    		else
	    		{
	    			m_serviceinstance.showNotification(strTitle, strBody);
	    		}
	    	}
			
	    	if(nMyMessageSize > 0)
			{
		    	//声音、震动通知
	    		if(m_userpreferences.m_mesage_notify_type == 3)
	    		{
	    			m_serviceinstance.playNotifyVibrator();
	    		}
	    		else 
	    		if(m_userpreferences.m_mesage_notify_type == 2)
	    		{
	    			m_serviceinstance.playNotifyAudio();
	    		}
			}
	    	
	    	bRet = true;
    	}
    	catch (Exception e) 
	    {
		}
		
		return bRet;
	}
	
	/**
	 * XML tribe-message variant of parserPushMessage. It adds the tribe and chief fields and uses
	 * the tribe table, its own download counter and the tribe image loader. It leaves contact
	 * entries alone and broadcasts update type 2 instead of 3.
	 */
	public boolean parserTribeMessage(XML channelNode)
	{
		boolean bRet = false;
		if(channelNode == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
    	{
    		Vector xmlitems = channelNode.findByName("item");
    		int nItemSize = xmlitems.size();
    		Tools.log("nItemSize="+nItemSize);
    		if(nItemSize > 0)
    		{
    			int nRealRecvSize = 0;
    			int nMyMessageSize = 0;
    			String strTitle = String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, nItemSize);
    			String strBody = "";
    			
    			for(int j=0; j<nItemSize; j++) 
	            {
    				XML item = (XML)xmlitems.elementAt(j);
    				
    				XML node1st = null;
    				
    				String strFileName = "";
    				String strMediaUrl = "";
    				String strMediaFile = "";
    				
    				TribeMsgItemBean onerow = new TribeMsgItemBean();
            		
    				node1st = item.find1stByName("eid");
		    		if(node1st != null)
		    		{
		    			onerow.m_id_entity = node1st.getText().trim();
		    		}
		    		
		    		//是否已经存在
		    		if(onerow.m_id_entity == null || onerow.m_id_entity.equals(""))
		    		{}
		    		else
		    		{
		    			// Duplicates are detected by entity id against the tribe-message table,
		    			// not the notice table.
		    			TribeMsgItemBean itemLocal = m_noticeDatabase.tribemsg_getByEntityID(onerow.m_id_entity);
		    			if(itemLocal != null)
		    			{
		    				continue;
		    			}
		    		}
					
    				node1st = item.find1stByName("conttype");
		    		if(node1st != null)
		    		{
		    			onerow.m_conttype = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("contid");
		    		if(node1st != null)
		    		{
		    			onerow.m_contid = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("btype");
		    		if(node1st != null)
		    		{
		    			onerow.m_broadcast_type = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("mid");
		    		if(node1st != null)
		    		{
		    			onerow.m_id_main = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("rid");
		    		if(node1st != null)
		    		{
		    			onerow.m_id_reply = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("toid");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_to = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("toname");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_to_nick = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("fromid");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_from = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("fromnick");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_from_nick = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("fromicon");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_from_icon = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("abs");
		    		if(node1st != null)
		    		{
		    			onerow.m_abs = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
		    		node1st = item.find1stByName("body");
		    		if(node1st != null)
		    		{
		    			onerow.m_body = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("file");
		    		if(node1st != null)
		    		{
		    			strFileName = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("mediaurl");
		    		if(node1st != null)
		    		{
		    			strMediaUrl = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("lon");
		    		if(node1st != null)
		    		{
		    			onerow.m_longitude = node1st.getText().trim();
		    		}
		    		
		    		node1st = item.find1stByName("lat");
		    		if(node1st != null)
		    		{
		    			onerow.m_latitude = node1st.getText().trim();
		    		}
		    		
                // Tribe fields are read with the same missing-element tolerance: an absent element
                // leaves the bean's default.
                node1st = item.find1stByName("tribeid");
	    		if(node1st != null)
	    		{
	    			onerow.m_tribe_id = CommonFunc.getIntValue(node1st.getText().trim());
	    		}
	    		
	    		node1st = item.find1stByName("tribename");
	    		if(node1st != null)
	    		{
	    			onerow.m_tribe_name = node1st.getText().trim();
	    		}
	    		
	    		node1st = item.find1stByName("tribeintro");
	    		if(node1st != null)
	    		{
	    			onerow.m_tribe_intro = node1st.getText().trim();
	    		}
	    			
	    		node1st = item.find1stByName("chiefid");
	    		if(node1st != null)
	    		{
	    			onerow.m_member_chiefid = CommonFunc.getIntValue(node1st.getText().trim());
	    		}
	    			
	    		node1st = item.find1stByName("chiefname");
	    		if(node1st != null)
	    		{
	    			onerow.m_member_chiefname = node1st.getText().trim();
	    		}
		    		
		    		node1st = item.find1stByName("create");
		    		if(node1st != null)
		    		{
		    			try
		    			{
		    				long dateTime = CommonFunc.getDateTimeFromString(node1st.getText());
				    		onerow.m_update = dateTime;
				    		onerow.m_create = dateTime;
		    			}
		    			catch (Exception e) 
		    			{
		    				long dateTime = CommonFunc.getDateTimeNow();
				    		onerow.m_update = dateTime;
				    		onerow.m_create = dateTime;
						}
		    		}
		    		else
		    		{
		    			long dateTime = CommonFunc.getDateTimeNow();
			    		onerow.m_update = dateTime;
			    		onerow.m_create = dateTime;
		    		}
                    
		    		if(strFileName == null || strFileName.equals(""))
		    		{
		    			onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
		    		}
		    		else
		    		{
		    			onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNING;
		    			
		                //下载文件路径
		    			String strRandName = CommonFunc.getRandomString(6);
		    			
	                    if(!m_userpreferences.m_isStorageCard)
	                    {
	                    	onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
	                    }
	                    else
	                    {
	                    	strMediaFile = m_userpreferences.m_strStoreDir + strRandName + strFileName;
	                    }
		    		}
		    		
		    		onerow.m_mediafile = strMediaFile;
		    		
					//如果是文件或音频
		    		if(strBody.equals(""))
		    		{
		    			if(!onerow.m_body.equals(""))
		    			{
		    				strBody = onerow.m_body;
		    			}
		    			else if(onerow.m_mediafile.endsWith("amr"))
			            {
			            	strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
			            }
		    		}
					
		    		int nID = (int)m_noticeDatabase.tribemsg_create(onerow);
                    if(nID > 0)
                    {
                    	nRealRecvSize++;
                    	
                    	if(onerow.m_member_to == m_userpreferences.m_user_memberid)
			            {
                    		nMyMessageSize++;
			            }
                    	
		                if(onerow.m_status == TribeMsgItemBean.PUSH_STATUS_DOWNING)
		                {
		                	// Balanced by the type 7 branch of responseReceived, which lowers
		                	// m_loadingImgTribeNum.
		                	m_loadingImgTribeNum++;
		                	RequestManager.getInstance(m_userpreferences).loadXmlTribeImage(strMediaUrl, nID, strMediaFile, this);
		                }
                    }
	            }
				
	    		if(nRealRecvSize > 0)
		    	{
	    			//删除最大消息数上
	    			m_noticeDatabase.tribemsg_deleteOldMessage(m_userpreferences.m_max_tribemsg_num);
	    			
		    		//发送通知
	    			if(m_serviceinstance.m_frontendAppStatus == 1)
		    		{
	    				m_serviceinstance.sendcastForMsgUpdate(0, 2);
		    		}
	    			else
	    			{
	    				m_serviceinstance.showNotification(strTitle, strBody);
	    			}
		    	}
				
		    	if(nMyMessageSize > 0)
				{
		    		//声音、震动通知
		    		if(m_userpreferences.m_mesage_notify_type == 3)
		    		{
		    			m_serviceinstance.playNotifyVibrator();
		    		}
		    		else 
		    		if(m_userpreferences.m_mesage_notify_type == 2)
		    		{
		    			m_serviceinstance.playNotifyAudio();
		    		}
				}
		    	
		    	bRet = true;
    		}
    	}
    	catch (Exception e) 
	    {
		}
		
		return bRet;
	}
	
	/**
	 * JSON tribe-message variant: a single message with no duplicate check, where any missing key
	 * aborts it through the getString exception and returns false.
	 */
	public boolean parserTribeMessage_Json(JSONObject json_data)
	{
		boolean bRet = false;
		if(json_data == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
    	{
    		int nItemSize = 1;
    		
			int nRealRecvSize = 0;
			int nMyMessageSize = 0;
			
			String strTitle = String.format(ConstantDef.STRING_TIPS_NEW_PUSHMSG_RECV, nItemSize);
			String strBody = "";
			
			for(int j=0; j<nItemSize; j++) 
            {
				String strFileName = "";
				String strMediaUrl = "";
				String strMediaFile = "";
				
				TribeMsgItemBean onerow = new TribeMsgItemBean();
        		
				onerow.m_conttype = CommonFunc.getIntValue(json_data.getString("conttype"));
				onerow.m_contid = json_data.getString("contid");
				onerow.m_broadcast_type = CommonFunc.getIntValue(json_data.getString("btype"));
				onerow.m_id_entity = json_data.getString("eid");
				onerow.m_id_main = json_data.getString("mid");
				onerow.m_id_reply = json_data.getString("rid");
				onerow.m_member_to = CommonFunc.getIntValue(json_data.getString("toid"));
				onerow.m_member_to_nick = json_data.getString("toname");
				onerow.m_member_from = CommonFunc.getIntValue(json_data.getString("fromid"));
				onerow.m_member_from_nick = json_data.getString("fromnick");
				onerow.m_member_from_icon = json_data.getString("fromicon");
				onerow.m_abs = CommonFunc.getIntValue(json_data.getString("abs"));
				onerow.m_body = json_data.getString("msgbody");
				strFileName = json_data.getString("file");
				strMediaUrl = json_data.getString("mediaurl");
				onerow.m_longitude = json_data.getString("lon");
				onerow.m_latitude = json_data.getString("lat");
				onerow.m_tribe_id = CommonFunc.getIntValue(json_data.getString("tribeid"));
				onerow.m_tribe_name = json_data.getString("tribename");
				onerow.m_tribe_intro = json_data.getString("tribeintro");
				onerow.m_member_chiefid = CommonFunc.getIntValue(json_data.getString("chiefid"));
				onerow.m_member_chiefname = json_data.getString("chiefname");
				
	    		String strDateCreate = json_data.getString("create");
	    		if(strDateCreate == null || strDateCreate.equals(""))
	    		{
	    			long dateTime = CommonFunc.getDateTimeNow();
		    		onerow.m_update = dateTime;
		    		onerow.m_create = dateTime;
	    		}
	    		else
	    		{
	    			try
	    			{
	    				long dateTime = CommonFunc.getDateTimeFromString(strDateCreate);
			    		onerow.m_update = dateTime;
			    		onerow.m_create = dateTime;
	    			}
	    			catch (Exception e) 
	    			{
	    				long dateTime = CommonFunc.getDateTimeNow();
			    		onerow.m_update = dateTime;
			    		onerow.m_create = dateTime;
					}
	    		}
                
	    		if(strFileName == null || strFileName.equals(""))
	    		{
	    			onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
	    		}
	    		else
	    		{
	    			onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNING;
	    			
	                //下载文件路径
	    			String strRandName = CommonFunc.getRandomString(6);
	    			
                    if(!m_userpreferences.m_isStorageCard)
                    {
                    	onerow.m_status = TribeMsgItemBean.PUSH_STATUS_DOWNSUCCESS;
                    }
                    else
                    {
                    	strMediaFile = m_userpreferences.m_strStoreDir + strRandName + strFileName;
                    }
	    		}
	    		
	    		onerow.m_mediafile = strMediaFile;
				
				//如果是文件或音频
				if(strBody.equals(""))
				{
					if(!onerow.m_body.equals(""))
					{
						strBody = onerow.m_body;
					}
					else
					if(onerow.m_mediafile.endsWith("amr"))
	                {
	                	strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE;
	                }
				}
				
				int nID = (int)m_noticeDatabase.tribemsg_create(onerow);
                if(nID > 0)
                {
                	nRealRecvSize++;
                	
                	if(onerow.m_member_to == m_userpreferences.m_user_memberid)
		            {
                		nMyMessageSize++;
		            }
                	
	                if(onerow.m_status == TribeMsgItemBean.PUSH_STATUS_DOWNING)
	                {
	                	m_loadingImgTribeNum++;
	                	RequestManager.getInstance(m_userpreferences).loadXmlTribeImage(strMediaUrl, nID, strMediaFile, this);
	                }
                }
            }
			
    		if(nRealRecvSize > 0)
	    	{
    			//删除最大消息数上
    			m_noticeDatabase.tribemsg_deleteOldMessage(m_userpreferences.m_max_tribemsg_num);
    			
	    		//发送通知
    			if(m_serviceinstance.m_frontendAppStatus == 1)
	    		{
    				m_serviceinstance.sendcastForMsgUpdate(0, 2);
	    		}
    			else
    			{
    				m_serviceinstance.showNotification(strTitle, strBody);
    			}
	    	}
			
	    	if(nMyMessageSize > 0)
			{
		    	//声音、震动通知
	    		if(m_userpreferences.m_mesage_notify_type == 3)
	    		{
	    			m_serviceinstance.playNotifyVibrator();
	    		}
	    		else 
	    		if(m_userpreferences.m_mesage_notify_type == 2)
	    		{
	    			m_serviceinstance.playNotifyAudio();
	    		}
			}
	    	
	    	bRet = true;
    	}
    	catch (Exception e) 
	    {
		}
		
		return bRet;
	}
	
	/**
	 * Upserts the nearby-member list keyed by member id. Existing entries are updated, and new
	 * ones are created with m_is_friend set to 2. Items with an id of zero or less are ignored.
	 * After any change the list is trimmed and, only when the front end is active, an update
	 * broadcast is sent; no system notification is shown.
	 */
	public boolean parserTuiyouNearby(XML channelNode)
	{
		boolean bRet = false;
		if(channelNode == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
    	{
    		Vector xmlitems = channelNode.findByName("item");
    		int nItemSize = xmlitems.size();
    		Tools.log("nItemSize="+nItemSize);
    		if(nItemSize > 0)
    		{
    			int nRealNum = 0;
    			
    			for(int j=0; j<nItemSize; j++) 
	            {
    				XML item = (XML)xmlitems.elementAt(j);
    				
    				TuiyouItemBean onerow = new TuiyouItemBean();
            		
    				XML node1st = item.find1stByName("id");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_id = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
	
    				node1st = item.find1stByName("name");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_nick = node1st.getText().trim();
		    		}
		    		
    				// The sex value is stored into m_is_add and the dis value into m_notice_num;
    				// these bean fields are reused to carry nearby-list data.
    				node1st = item.find1stByName("sex");
		    		if(node1st != null)
		    		{
		    			onerow.m_is_add = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
    				node1st = item.find1stByName("icon");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_icon = node1st.getText().trim();
		    		}
		    		
    				node1st = item.find1stByName("intro");
		    		if(node1st != null)
		    		{
		    			onerow.m_member_intro = node1st.getText().trim();
		    		}
		    		
    				node1st = item.find1stByName("dis");
		    		if(node1st != null)
		    		{
		    			onerow.m_notice_num = CommonFunc.getIntValue(node1st.getText().trim());
		    		}
		    		
    				// The update element fills m_update and the last element fills m_create; each
    				// falls back to now when missing or unparsable.
    				node1st = item.find1stByName("update");
		    		if(node1st != null)
		    		{
						long dateTime = 0;
			    		try {
			    			dateTime = CommonFunc.getDateTimeFromString(node1st.getText());
							onerow.m_update = dateTime;
						} catch (Exception e) {
							dateTime = CommonFunc.getDateTimeNow();
							onerow.m_update = dateTime;
						}
		    		}
		    		else
		    		{
		    			long dateTime = CommonFunc.getDateTimeNow();
		    			onerow.m_update = dateTime;
		    		}
		    		
    				node1st = item.find1stByName("last");
		    		if(node1st != null)
		    		{
		    			long dateTime = 0;
			    		try {
			    			dateTime = CommonFunc.getDateTimeFromString(node1st.getText());
			    			onerow.m_create = dateTime;
						} catch (Exception e) {
							dateTime = CommonFunc.getDateTimeNow();
							onerow.m_create = dateTime;
						}
		    		}
		    		else
		    		{
		    			long dateTime = CommonFunc.getDateTimeNow();
		    			onerow.m_create = dateTime;
		    		}
		    		
                    //id已存在，修改
	            	if(onerow.m_member_id > 0)
	            	{
	            		nRealNum++;
	            		
	            		TuiyouItemBean tuiyouItem = m_noticeDatabase.tuiyou_getByTuiyouID(onerow.m_member_id);
			            if(tuiyouItem != null)
			            {
			            	m_noticeDatabase.tuiyou_update(onerow.m_member_id, onerow);
			            }
			            else
			            {
			            	onerow.m_is_friend = 2;
			            	
			            	m_noticeDatabase.tuiyou_create(onerow);
			            }
	            	}
	            }
				
    			if(nRealNum > 0)
		    	{
    				//删除最大消息数上
	    			m_noticeDatabase.tuiyou_deleteOldTuiyou_nearby(m_userpreferences.m_max_tuiyounearby_num);
	    			
		    		//发送通知
	    			if(m_serviceinstance.m_frontendAppStatus == 1)
		    		{
		    			m_serviceinstance.sendcastForMsgUpdate(0, 2);
		    		}
		    	}
    			
    			bRet = true;
    		}
    	}
    	catch (Exception e) 
	    {
		}
		
		return bRet;
	}
	
	/**
	 * Same upsert pattern as parserTuiyouNearby for nearby tribes, keyed by tribe id. New tribes
	 * get m_tribeinfo_type 2, and the list is trimmed to m_max_tribenearby_num.
	 */
	public boolean parserTribeNearby(XML channelNode)
	{
		boolean bRet = false;
		if(channelNode == null)
		{
			bRet = false;
			return bRet;
		}
		
		try
    	{
    		Vector xmlitems = channelNode.findByName("item");
    		int nItemSize = xmlitems.size();
    		Tools.log("nItemSize="+nItemSize);
    		if(nItemSize > 0)
    		{
    			int nRealNum = 0;
    			
    			for(int j=0; j<nItemSize; j++) 
	            {
    				XML item = (XML)xmlitems.elementAt(j);
    				
    				TribeInfoItemBean onerow = new TribeInfoItemBean();
            		
    					XML node1st = item.find1stByName("tribeid");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_tribe_id = CommonFunc.getIntValue(node1st.getText().trim());
	    					}
		    		
    					node1st = item.find1stByName("tribename");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_tribe_name = node1st.getText().trim();
	    					}
		    		
    					node1st = item.find1stByName("tribeintro");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_tribe_intro = node1st.getText().trim();
	    					}
			    		
    					node1st = item.find1stByName("chiefid");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_member_chiefid = CommonFunc.getIntValue(node1st.getText().trim());
	    					}
		    		
	    				node1st = item.find1stByName("chiefname");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_member_chiefname = node1st.getText().trim();
	    					}
	    					
	    				node1st = item.find1stByName("jointype");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_jointype = CommonFunc.getIntValue(node1st.getText().trim());
	    					}
	    					
	    				node1st = item.find1stByName("contenttype");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_contenttype = CommonFunc.getIntValue(node1st.getText().trim());
	    					}
	    					
	    				node1st = item.find1stByName("lon");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_lon = node1st.getText().trim();
	    					}
	    					
	    				node1st = item.find1stByName("lat");
	    					if(node1st != null)
	    					{
	    						onerow.m_tribeinfo_lat = node1st.getText().trim();
	    					}
		    		
    				node1st = item.find1stByName("update");
		    		if(node1st != null)
		    		{
						long dateTime = 0;
			    		try {
			    			dateTime = CommonFunc.getDateTimeFromString(node1st.getText());
							onerow.m_update = dateTime;
						} catch (Exception e) {
							dateTime = CommonFunc.getDateTimeNow();
							onerow.m_update = dateTime;
						}
		    		}
		    		else
		    		{
		    			long dateTime = CommonFunc.getDateTimeNow();
		    			onerow.m_update = dateTime;
		    		}
		    		
    				node1st = item.find1stByName("last");
		    		if(node1st != null)
		    		{
		    			long dateTime = 0;
			    		try {
			    			dateTime = CommonFunc.getDateTimeFromString(node1st.getText());
			    			onerow.m_create = dateTime;
						} catch (Exception e) {
							dateTime = CommonFunc.getDateTimeNow();
							onerow.m_create = dateTime;
						}
		    		}
		    		else
		    		{
		    			long dateTime = CommonFunc.getDateTimeNow();
		    			onerow.m_create = dateTime;
		    		}
		    		
                    //id已存在，修改
	            	if(onerow.m_tribeinfo_tribe_id > 0)
	            	{
	            		nRealNum++;
	            		
	            		TribeInfoItemBean tuiyouItem = m_noticeDatabase.tribeinfo_getByTribeinfoID(onerow.m_tribeinfo_tribe_id);
			            if(tuiyouItem != null)
			            {
			            	m_noticeDatabase.tribeinfo_update(onerow.m_tribeinfo_tribe_id, onerow);
			            }
			            else
			            {
			            	onerow.m_tribeinfo_type = 2;
			            	
			            	m_noticeDatabase.tribeinfo_create(onerow);
			            }
	            	}
	            }
				
    			if(nRealNum > 0)
		    	{
    				//删除最大消息数上
	    			m_noticeDatabase.tribeinfo_deleteOldTribeinfo(m_userpreferences.m_max_tribenearby_num);
	    			
		    		//发送通知
	    			if(m_serviceinstance.m_frontendAppStatus == 1)
		    		{
		    			m_serviceinstance.sendcastForMsgUpdate(0, 2);
		    		}
		    	}
    			
    			bRet = true;
    		}
    	}
    	catch (Exception e) 
	    {
		}
		
		return bRet;
	}
	
	/**
	 * Parses a location-aware XML reply and hands each known section to its parser in a fixed
	 * order: channel, tribemsg, tuiyouinfo and tribeinfo. It returns true once the XML parses,
	 * since the section parsers' results are ignored. Only an empty buffer, a null parse or an
	 * exception returns false, and an exception also turns LOADING into NO.
	 */
	public boolean parserLocationAware(byte[] buff) 
	{
		boolean bRet = false;
		
	    try
		{
	    	XML xml = null;
	    	
	    	if(buff == null || buff.length <= 0)
	    	{
    			bRet = false;
    			return bRet;
	    	}
	    	else
	    	{
	    		xml = KXMLparser.parser(buff);
	    	}
	    	
	    	if(xml == null)
	    	{
	    		bRet = false;
    			return bRet;
	    	}
		    		
	    	bRet = true;
	    	
	    	XML channelNode;
	    	channelNode = xml.find1stByName("channel");
	    	if(channelNode != null)
	    	{
	    		parserPushMessage(channelNode);
	    	}
	    	
	    	channelNode = xml.find1stByName("tribemsg");
	    	if(channelNode != null)
	    	{
	    		parserTribeMessage(channelNode);
	    	}
	    	
	    	channelNode = xml.find1stByName("tuiyouinfo");
	    	if(channelNode != null)
	    	{
	    		parserTuiyouNearby(channelNode);
	    	}
	    	
	    	channelNode = xml.find1stByName("tribeinfo");
	    	if(channelNode != null)
	    	{
	    		parserTribeNearby(channelNode);
	    	}
		}
	    catch (Exception e) 
	    {
	    	if(m_userpreferences.m_nLocationStatus == ConstantDef.LOCATIONAWARE_STATUS_LOADING)
			{
				m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO;
			}
	    	
	    	bRet = false;
			return bRet;
		}
	    
	    return bRet;
	}   
	
	/**
	 * Parses JSON pushed over the chat socket and routes it by btype. The values 1, 2, 4 and 5 go
	 * to the push-message parser and 6 goes to the tribe parser. Any other numeric value is
	 * ignored but still returns true. A missing btype key throws, sets NO if LOADING, and returns
	 * false.
	 */
	public boolean parserLocationAware_Json(String json_data) 
	{
		boolean bRet = false;
		
	    try
		{
	    	if(json_data == null || json_data.length() <= 0)
	    	{
    			bRet = false;
    			return bRet;
	    	}
	    	
	    	JSONObject jsonReturn = new JSONObject(json_data);
	    	
	    	String strCastType = jsonReturn.getString("btype");
	    	if(strCastType == null || strCastType.equals(""))
	    	{
	    		bRet = false;
	    		return bRet;
	    	}
	    	
	    	int nCastType = CommonFunc.getIntValue(strCastType);
	    	if(nCastType == 1 || nCastType == 2 || nCastType == 4 || nCastType == 5)
	    	{
	    		//push message
	    		parserPushMessage_Json(jsonReturn);
	    	}
	    	else if(nCastType == 6)
	    	{
	    		parserTribeMessage_Json(jsonReturn);
	    	}
	    	
 		    bRet = true;
		}
	    catch (Exception e) 
	    {
	    	if(m_userpreferences.m_nLocationStatus == ConstantDef.LOCATIONAWARE_STATUS_LOADING)
			{
				m_userpreferences.m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO;
			}
	    	
	    	bRet = false;
			return bRet;
		}
	    
	    return bRet;
	}                                     
	
	/**
	 * Setting m_gps_status to 0 stops both requestScanWifi and the remote geolocation lookup,
	 * which each require the value 1.
	 */
	public void stopLocationThread()
	{
		m_userpreferences.m_gps_status = 0;
		
		if(m_locationManager != null)
		{
			m_locationManager.removeUpdates(m_listenerCoarse);
			m_locationManager = null;
		}
		m_providerCoarse = "";
		
		if(m_receiverWifi != null)
		{
			m_serviceinstance.unregisterReceiver(m_receiverWifi);
		}
	}
	
	/**
	 * Marks location work active and creates the Wi-Fi manager and receiver once. It registers for
	 * scan results and starts a scan only while Wi-Fi is enabled. It then subscribes the coarse
	 * listener to the best enabled provider, with no minimum distance. Any exception is swallowed,
	 * so a failure in the location part still leaves the Wi-Fi part active.
	 */
	public void startLocationThread()
	{
		try
		{
			m_userpreferences.m_gps_status = 1;
			
			if(m_mainWifi == null)
			{
				m_mainWifi = (WifiManager) m_serviceinstance.getSystemService(Context.WIFI_SERVICE);
				m_receiverWifi = new WifiReceiver();
			}
			
			if(m_mainWifi != null)
			{
				if(m_mainWifi.isWifiEnabled())
				{
					m_serviceinstance.registerReceiver(m_receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		    		m_mainWifi.startScan();
				}
			}
			
			m_locationManager = (LocationManager) m_serviceinstance.getSystemService(Context.LOCATION_SERVICE);
			m_criteriaCoarse = new Criteria();
			m_criteriaCoarse.setAccuracy(Criteria.ACCURACY_COARSE);
			m_providerCoarse = m_locationManager.getBestProvider(m_criteriaCoarse, true);
			m_locationManager.requestLocationUpdates(m_providerCoarse, ConstantDef.GPS_COARSE_UPDATE_TIMEOUT, 0, m_listenerCoarse);
		}
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Receives coarse fixes. Any fix marks GPS as available. While the provider also reports
	 * available, a new fix is applied only if more than GPS_FINE_OK_TIMEOUT has passed since
	 * m_locationUpdateTime; otherwise it is applied at once.
	 */
	private final LocationListener m_listenerCoarse = new LocationListener() 
	{
        public void onLocationChanged(Location location) 
        {
        	m_userpreferences.m_gpsAvailable = true;
        	
			if(m_userpreferences.m_gpsAvailable && m_userpreferences.m_locationAvailable)
	    	{
				long nCur = System.currentTimeMillis();
				// Example: with a 60000 ms limit and a stored update 30000 ms old, this fix is
				// dropped; at 61000 ms it is applied.
				if((nCur - m_userpreferences.m_locationUpdateTime) > ConstantDef.GPS_FINE_OK_TIMEOUT)
				{
					m_userpreferences.updateWithNewLocation(location);
				}
	    	}
	    	else
	    	{
	    		m_userpreferences.updateWithNewLocation(location);
	    	}
        }
        public void onProviderDisabled(String provider) 
        {
        }
        public void onProviderEnabled(String provider) 
        {
        }
        public void onStatusChanged(String provider, int status, 
             Bundle extras) 
        {
            // Out of service and temporarily unavailable both clear m_locationAvailable; available
            // sets it. This flag feeds both the polling loop's branch choice and the geolocation
            // fallback.
            switch (status) 
            {
	            case LocationProvider.OUT_OF_SERVICE:
	            case LocationProvider.TEMPORARILY_UNAVAILABLE:
	                m_userpreferences.m_locationAvailable = false;
	                break;
	                
	            case LocationProvider.AVAILABLE:
	            	m_userpreferences.m_locationAvailable = true;
	                break;
            }
        }
   };
   
	/**
	 * Scans only when the Wi-Fi manager exists, location work is active and Wi-Fi is enabled;
	 * results reach WifiReceiver.
	 */
	public void requestScanWifi()
	{
		if(m_mainWifi == null || m_userpreferences.m_gps_status != 1)
		{
			return;
		}
		
		try
		{
			if(m_mainWifi.isWifiEnabled())
			{
	    		m_mainWifi.startScan();
			}
		}
		catch (Exception e) 
		{
		}
	}
   
   /**
    * Reads the serving GSM cell. It returns true only when the cell id and area code are valid
    * (not 0 or -1) and differ from the stored pair, and it then stores the new pair with the
    * country and network codes. Non-GSM phones set m_isCDMA and return false.
    */
   public boolean getLocationByCellID()
   {
   		boolean bRet = false;
   		
   		try
   		{
	   		if(m_tm == null)
	   		{
	   		 	String serviceName = Context.TELEPHONY_SERVICE;
	   		 	m_tm = (TelephonyManager)m_serviceinstance.getSystemService(serviceName);
	   		}
	   		
	   		if(m_tm == null)
	   		{
	   			bRet = false;
	   			return bRet;
	   		}
		     
	   		int nPhoneType = m_tm.getPhoneType();
		     
			if(nPhoneType == TelephonyManager.PHONE_TYPE_GSM)
			{
				m_isCDMA = false;
				
				//GSM
				 GsmCellLocation gcl = (GsmCellLocation)m_tm.getCellLocation();
				
				 if(gcl != null) 
				 {
						int cid = gcl.getCid();
			             int lac = gcl.getLac();
						
			            if(cid == 0 || cid == -1
			            		|| lac == 0 || lac == -1)
			            {
			            	bRet = false;
			            	return bRet;
			            }
			            
			            // An unchanged cell returns false without touching stored values, so the
			            // caller treats it like no new cell data.
			            if(m_userpreferences.m_nCellID == cid && m_userpreferences.m_nLAC == lac)
			            {
			            	bRet = false;
			            	return bRet;
			            }
			            
			            int mcc = 0; 
						int mnc = 0; 
						// The operator string is split as three digits of country code and two of
						// network code; Integer.valueOf drops leading zeros, so 46001 is stored as
						// 460 and 1.
						mcc = Integer.valueOf(m_tm.getNetworkOperator().substring(0,3));// 460
						mnc = Integer.valueOf(m_tm.getNetworkOperator().substring(3,5));// 01
						
						m_userpreferences.m_strMCC = String.valueOf(mcc);
						m_userpreferences.m_strMNC = String.valueOf(mnc);
						
						//update
						m_userpreferences.m_nCellID = cid;
						m_userpreferences.m_nLAC = lac;
						
						bRet = true;
				 }
			}
			else
			{
				//CDMA
				m_isCDMA = true;
			}
   		}
   		catch (Exception e) 
   		{
		}
		
		return bRet;
   }
   
   /**
    * Decides whether to query the remote geolocation service. A changed cell always qualifies.
    * With an unchanged cell, an invalid stored area code qualifies only when a Wi-Fi access point
    * is known, and then Wi-Fi alone is sent. A valid stored area code qualifies only while no
    * location is available.
    */
   public void getLocationByCellIDOrWifi()
   {
	   try
	   {
		   boolean bOnlyWifi = false;
		   
		   boolean bRet = getLocationByCellID();
		   if(!bRet)
		   {
			   boolean bGetGps = false;
			   
			   if(m_userpreferences.m_nLAC == 0 || m_userpreferences.m_nLAC == -1)
			   {
				   if((m_userpreferences.m_WifiMac1 != null && m_userpreferences.m_WifiMac1.length() > 0))
				   {
					   bGetGps = true;
					   bOnlyWifi = true;
				   }
			   }
			   else
			   {
				   if(m_userpreferences.m_locationAvailable == true)
				   {
				   }
				   else
				   {
					   bGetGps = true;
				   }
			   }
	   
			   if(!bGetGps)
			   {
				   return;
			   }
		   }
		   
		   // The lookup runs only without a GPS fix and while location work is active, so a GPS
		   // fix suppresses every remote query.
		   if(m_userpreferences.m_gpsAvailable == false && m_userpreferences.m_gps_status == 1)
		   {
		        JSONObject holder = new JSONObject();
		        holder.put("version", "1.1.0");
		        holder.put("host", "maps.google.com");
		        if(!bOnlyWifi && m_isCDMA)
		        {
		        	holder.put("radio_type", "cdma");
		        }
		
		        holder.put("request_address", true);
		
		        // Cell data is omitted in Wi-Fi-only mode because the stored area code is invalid
		        // in that case.
		        if(!bOnlyWifi)
		        {
			        JSONArray arrayCell = new JSONArray();
			        JSONObject dataCell = new JSONObject();
			        dataCell.put("cell_id", m_userpreferences.m_nCellID);
			        dataCell.put("location_area_code", m_userpreferences.m_nLAC);
			        dataCell.put("mobile_country_code", m_userpreferences.m_strMCC);
			        dataCell.put("mobile_network_code", m_userpreferences.m_strMNC);
			        arrayCell.put(dataCell);
			       
			        holder.put("cell_towers", arrayCell);
		        }
		        
		        // Up to two access points are sent, taken from the first two entries of the last
		        // scan stored by WifiReceiver.
		        if(m_userpreferences.m_WifiMac1 != null && m_userpreferences.m_WifiMac1.length() > 0)
		        {
		        	JSONArray arrayWifi = new JSONArray();
			        JSONObject dataWifi = new JSONObject();
			        dataWifi.put("mac_address", m_userpreferences.m_WifiMac1);
			        dataWifi.put("signal_strength", m_userpreferences.m_WifiSignle1);
			        dataWifi.put("ssid", "");
			        arrayWifi.put(dataWifi);
			        
			        if(m_userpreferences.m_WifiMac2 != null && m_userpreferences.m_WifiMac2.length() > 0)
			        {
			        	JSONObject dataWifi1 = new JSONObject();
			        	dataWifi1.put("mac_address", m_userpreferences.m_WifiMac2);
			        	dataWifi1.put("signal_strength", m_userpreferences.m_WifiSignle2);
			        	dataWifi1.put("ssid", "");
			        	arrayWifi.put(dataWifi1);
			        }
			       
			        holder.put("wifi_towers", arrayWifi);
		        }
		        
		        
		        // The POST blocks the calling thread, which is normally the polling thread, so its
		        // tick counters stall until the response is read.
		        DefaultHttpClient client = new DefaultHttpClient();
		        HttpPost post = new HttpPost("http://www.google.com/loc/json");
		        StringEntity se = new StringEntity(holder.toString());
		        post.setEntity(se);
		        HttpResponse resp = client.execute(post);
		        
		        if(resp == null)
		        {
		        	return;
		        }
		
		        HttpEntity entity = resp.getEntity();
		
		        if(entity == null)
		        {
		        	return;
		        }
		        
		        BufferedReader br = new BufferedReader(new InputStreamReader(entity .getContent()));
		        StringBuffer sb = new StringBuffer();
		        String result = br.readLine();
		        while (result != null) 
		        {
		            sb.append(result);
		            result = br.readLine();
		        }
		        String st = sb.toString();
		        
		        JSONObject jsonReturn = new JSONObject(st);
		        // A missing location key throws and is swallowed, leaving stored coordinates
		        // unchanged.
		        JSONObject jsonLocation = (JSONObject)jsonReturn.get("location");
		        
		        if(jsonLocation != null)
		        {
		        	String strLon = jsonLocation.getString("longitude");
		        	String strLat = jsonLocation.getString("latitude");
		        	String strAcy = jsonLocation.getString("accuracy");
		        	
		        	// Coordinates are copied into both the m_str and m_cur fields and broadcast
		        	// only when longitude and latitude are non-empty.
		        	if(strLon != null && !strLon.equals("")
		        		&& strLat != null && !strLat.equals(""))
		        	{
		        		m_userpreferences.m_locationAvailable = true;
		 	        	m_userpreferences.m_strLon = strLon;
		 	        	m_userpreferences.m_strLat = strLat;
		 	        	m_userpreferences.m_strAcy = strAcy;
		                
		            	m_userpreferences.m_cur_longitude = strLon;
		            	m_userpreferences.m_cur_latitude = strLat;
		            	m_userpreferences.m_cur_accuracy = strAcy;
		            	
		            	//更新界面
		            	if(m_serviceinstance != null)
		            	{
		            		m_serviceinstance.sendcastForDataUpdate_Location();
		            	}
		        	}
		        }
		   }
	   }
	   catch (Exception e) 
	   {
	   }
   }
   
   /**
    * Sizes the buffer from available() and reads once, decoding with the platform default charset;
    * a missing file, any error or an empty file yields an empty string.
    */
   public String readFromPrivateFile(String file) 
   {
	   String data = "";
       try 
       {
           FileInputStream stream = m_serviceinstance.openFileInput(file);
           int size = stream.available();
           if (size > 0) 
           {
               byte[] buffer = new byte[size];
               stream.read(buffer, 0, size);

               data = new String(buffer);
           }
           stream.close();
       } 
       catch (Exception e) 
       {
       }

       return data;
   }
   
   public boolean writeToPrivateFile(String file, String msg) 
   {
	   
	   	boolean ret = false;

       try 
       {
    	   // Encodes with the platform default charset; a null message throws and is reported as
    	   // false.
    	   ret = writeToPrivateFile(file, msg.getBytes());
       } 
       catch (Exception e) 
       {
       }

       return ret;
   } 
   
   public boolean writeToPrivateFile(String file, byte[] buff) 
   {
	   boolean ret = false;

       try 
       {
           // MODE_PRIVATE replaces any existing file of that name in app-private storage.
           FileOutputStream stream = m_serviceinstance.openFileOutput(file, Context.MODE_PRIVATE);
           stream.write(buff);
           stream.flush();
           stream.close();
           
           ret = true;
       } 
       catch (Exception e) 
       {
       }

       return ret;
   } 
   
   /**
    * Starts the controller only if it is not already running; it always reports true.
    */
   public boolean startUploadBackend()
   {
	   if(!m_midletController.m_bRuning)
	   {
		   m_midletController.Start();
	   }
	   
	   return true;
   }
   
   /**
    * On each scan result, clears the two stored access points and rebuilds them from the first two
    * results. It also joins up to LOCATIONAWARE_GET_WIFIHOT_NUM results as BSSID, SSID and level,
    * separated by the key-value split, with each entry separated by the field split.
    */
   class WifiReceiver extends BroadcastReceiver 
	{     
         public void onReceive(Context c, Intent intent) 
         {   
        	 if(m_mainWifi == null)
        	 {
        		 return;
        	 }
        	 
        	 List<ScanResult> wifiList = m_mainWifi.getScanResults();
        	 if(wifiList == null)
        	 {
        		 return;
        	 }
        	 
        	 m_userpreferences.m_WifiMac1 = "";
        	 m_userpreferences.m_WifiMac2 = "";
        	 
        	 m_userpreferences.m_WifiSignle1 = 0;
        	 m_userpreferences.m_WifiSignle2 = 0;
        	 
             String strTemp = "";
             
             for(int i = 0; i < wifiList.size() && i < ConstantDef.LOCATIONAWARE_GET_WIFIHOT_NUM; i++)
             {
            	 ScanResult rt = wifiList.get(i);
            	 if(i == 0)
            	 {
            		 m_userpreferences.m_WifiMac1 = rt.BSSID;
            		 m_userpreferences.m_WifiSignle1 = rt.level;
            	 }
            	 else if(i == 1)
            	 {
            		 m_userpreferences.m_WifiMac2 = rt.BSSID;
            		 m_userpreferences.m_WifiSignle2 = rt.level;
            	 }
            	 if(strTemp.equals(""))
        	 	 {
            		  strTemp = rt.BSSID
               	 			+ ConstantDef.STRING_KEYVALUE_SPLIT
               	 			+ rt.SSID
               	 			+ ConstantDef.STRING_KEYVALUE_SPLIT
               	 			+ rt.level;
        	  	 }
            	 else
        	  	 {
            		 // Example with two results: each becomes BSSID, split, SSID, split, level,
            		 // and the two entries are joined with STRING_FIELD_SPLIT.
            		 strTemp += ConstantDef.STRING_FIELD_SPLIT 
            		 			+ rt.BSSID
            		 			+ ConstantDef.STRING_KEYVALUE_SPLIT
            		 			+ rt.SSID
            		 			+ ConstantDef.STRING_KEYVALUE_SPLIT
            		 			+ rt.level;
        	  	 }
             }

             // An empty scan keeps the previous m_strWifi, even though both single access points
             // were already cleared above.
             if(strTemp != null && !strTemp.equals(""))
             {
            	 m_userpreferences.m_strWifi = strTemp;
             }
             
             m_userpreferences.m_wifiUpdateTime = 0;
         }
	}
   
}
