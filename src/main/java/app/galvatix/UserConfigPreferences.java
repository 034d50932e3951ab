/*
 * Holds one user's settings, login tokens, last known location, cell and wifi strings, and HTTP
 * cookies in public fields, and moves them to and from device storage through SystemInfo.
 * ConfigParamsLoad first prepares the external-storage folders and then restores the cookies, the
 * last GPS fix and the '&'-joined config string; ConfigParamsSave writes all three back. A new
 * location flows from updateWithNewLocation through SetGPSPosition into m_sCurLocationGpsInfo,
 * which GetUniqueID reads for request headers and saveCookiesAndGps persists. Cookie methods lock
 * on the cookie table itself, while most other accessors are synchronized on the instance.
 */
package app.galvatix;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Environment;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.SLocationCellInfo;
import com.bratelor.common.SLocationGpsInfo;
import com.bratelor.common.URLDecoder;
import com.bratelor.common.URLEncoder;
import com.bratelor.osapi.SystemInfo;

import ece.tool.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * One instance is built around a Context, which every SystemInfo load and save and the IMEI and
 * IMSI lookups go through.
 */
public class UserConfigPreferences 
{
	private boolean m_bInit = false;
	
	public int m_nLocationStatus = ConstantDef.LOCATIONAWARE_STATUS_NO;
	public String m_strMCC = "";
	public String m_strMNC = "";
	public int m_nLAC = 0;
	public int m_nCellID = 0;
	
	/**
	 * Location strings kept apart from the GPS fix; GetUniqueID sends them in the CELL segment,
	 * and saveCookiesAndGps stores them instead of the fix while the fix's longitude is NaN.
	 */
	public String m_strLon = "";
	public String m_strLat = "";
	public String m_strAcy = "";
	public String m_strMyStatus = "";
	
	/**
	 * Empty means not fetched yet; GetIMEI fills it on first use and then returns the cached
	 * value.
	 */
	public String m_strIMEI = new String();
	public String m_strIMSI = new String();
	
	/**
	 * Current fix. It is written only by SetGPSPosition and loadCookiesAndGps, and callers get a
	 * copy through GetLocationGpsInfo.
	 */
	public SLocationGpsInfo m_sCurLocationGpsInfo = new SLocationGpsInfo();
	public SLocationCellInfo m_sCurLocationCellInfo = new SLocationCellInfo();	
	
	public boolean m_gpsAvailable = false;
	public boolean m_locationAvailable = false;
	public long m_locationUpdateTime = 0;
	public String m_strWifi = "";
	public long m_wifiUpdateTime = 0;
	
	public String m_WifiMac1 = "";
	public String m_WifiMac2 = "";
	public int	  m_WifiSignle1 = 0;
	public int	  m_WifiSignle2 = 0;
	
	/**
	 * Maps cookie name to value and also serves as the lock object for every cookie method.
	 */
	private Hashtable m_mapCookie = new Hashtable();
	
	public String m_username = "";
	public String m_userid = "";
	public String m_password = "";
	public String m_nickname = "";
	public int	   m_user_memberid = 0;
	public int 	   m_user_gender = 0;
	public int 	   m_user_index = 0;
	public int	   m_display_my_card = 1;
	
	/**
	 * Session token pair taken from the login cookie; it is persisted in the config string where
	 * the password field is left empty.
	 */
	public String m_username_taken = "";
	public String m_password_taken = "";	
		
	public int m_login_status = ConstantDef.USER_LOGIN_STATUS_UNKONW;
	public int m_gps_status = 1;
	/**
	 * Text forms of the current fix, set by SetGPSPosition and persisted under the DISCURRENT
	 * keys.
	 */
	public String m_cur_longitude = "";
	public String m_cur_latitude = "";
	public String m_cur_accuracy = "";
	
    /**
     * Set by checkMysoftStage; while false, the audio and photo name methods return "" and
     * getPlatformInfo reports no audio format.
     */
    public boolean m_isStorageCard = false;   
    public String m_strStoreDir = "";
    public String m_strStoreAvatarDir = "";   
	public String m_language = "";
	public boolean m_autorun = false;
	public int m_max_message_num = 0;
	public int m_max_tribemsg_num = 0;
	public int m_max_tuiyou_num = 0;
	public int m_max_tuiyounearby_num = 0;
	public int m_max_tribenearby_num = 0;
	public int m_max_placenearby_num = 0;
	public int m_mesage_notify_type = 2;
	public int m_camera_autofocus = ConstantDef.CAMERA_AUTOFOCUS_OPEN;
	public int m_user_onlien_status = 0;	
	/**
	 * Cache for checkGoogleMap: 0 not checked yet, 1 maps app found, 2 not found.
	 */
	public int m_google_map_status = 0;
	 
	private Context m_context;

    public UserConfigPreferences(Context context) 
    {
		m_context = context;
	}
    /**
     * The storage check runs before loading so the folder fields are set even if nothing is stored
     * yet; the result is always true because loadCookiesAndGps never returns false.
     */
    public boolean ConfigParamsLoad()
    {
    	checkMysoftStage();
        return loadCookiesAndGps();   	
    }
    /**
     * Always returns true, because saveCookiesAndGps catches and logs any failure.
     */
    public boolean ConfigParamsSave()
    {
    	return saveCookiesAndGps();
    }
    private boolean existSDcard()
    {
		// Only a fully mounted card counts; a read-only mount gives a state other than
		// MEDIA_MOUNTED and is treated as no card.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    public void checkMysoftStage()
    {
		String strRoot;
    	// Cleared first so every path that does not reach the success branch leaves the flag
    	// false.
    	m_isStorageCard = false;
    	if(existSDcard())
    	{
			strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			File sdfile = new File(strRoot);
			if(sdfile.canRead())
			{		
				// The root data folder is made before its subfolders because File.mkdir does not
				// create missing parents.
				File tuituichatdata = new File(strRoot + "/tuituichatdata/");
				if(tuituichatdata.exists()==false)
				{
					tuituichatdata.mkdir();
					File atthdata = new File(strRoot + "/tuituichatdata/attachment/");
					atthdata.mkdir();
					File avatardata = new File(strRoot + "/tuituichatdata/avatar/");
					avatardata.mkdir();
					File nomediadata = new File(strRoot + "/tuituichatdata/.nomedia/");
					nomediadata.mkdir();
				}
				else
				{
					// When the root already exists each subfolder is made only if absent, so a
					// tree with a deleted subfolder is restored.
					File atthdata = new File(strRoot + "/tuituichatdata/attachment/");
					if(atthdata.exists()==false)
						atthdata.mkdir();
					File avatardata = new File(strRoot + "/tuituichatdata/avatar/");
					if(avatardata.exists()==false)
						avatardata.mkdir();
					File nomediadata = new File(strRoot + "/tuituichatdata/.nomedia/");
					if(nomediadata.exists()==false)
						nomediadata.mkdir();
				}
				
				
				m_isStorageCard = true;
				// The stored paths end in '/', so getAudioFileName and getPhotoFileName can append
				// a file name directly.
				m_strStoreDir = strRoot + "/tuituichatdata/attachment/";
				m_strStoreAvatarDir = strRoot + "/tuituichatdata/avatar/";
			}
			else
			{
				m_isStorageCard = false;
				m_strStoreDir = "";
				m_strStoreAvatarDir = "";
			}
    	}
    	else
    	{
			m_isStorageCard = false;
			m_strStoreDir = "";
			m_strStoreAvatarDir = "";
    	}
    }
	/**
	 * Reads the login cookie, whose four markers must appear in the order nickname, uid, username,
	 * pass. For "mynickname=Bo%20b; myuid=42; myusername=xy; mypass=" followed by 32 characters,
	 * it sets the nickname to "Bo b", the user id to "42", the member id to 42 and the token
	 * username to "xy", then persists the config. If any marker is missing or out of order,
	 * nothing changes.
	 */
	public void saveUserLoingInfoFromCookie(String strLoginInfo)
	{
		if(strLoginInfo==null || strLoginInfo.equals(""))return;
		String spitNickName = "mynickname=";
		String spitUserId = "; myuid=";
		String spitUserName = "; myusername=";
		String spitPassword = "; mypass=";
		int npos1 = strLoginInfo.indexOf(spitNickName);
		int npos2 = strLoginInfo.indexOf(spitUserId);
		int npos3 = strLoginInfo.indexOf(spitUserName);
		int npos4 = strLoginInfo.indexOf(spitPassword);
		int md5len = 32;
		// Because npos1 must be at least 0 and each later marker must come strictly after the
		// previous one, all four markers are found and none overlap.
		if(npos4>npos3&&npos3>npos2&&npos2>npos1&&npos1>=0)
		{
			m_nickname = URLDecoder.decode(strLoginInfo.substring(npos1+spitNickName.length(), npos2));
			m_userid = strLoginInfo.substring(npos2+spitUserId.length(), npos3);
			m_username_taken = strLoginInfo.substring(npos3+spitUserName.length(), npos4);
			// Exactly 32 characters after the pass marker are taken; anything after them is
			// ignored.
			m_password_taken = strLoginInfo.substring(npos4+spitPassword.length(), npos4+spitPassword.length()+md5len);
			m_user_memberid = CommonFunc.getIntValue(m_userid);
			saveConfigInfo();
		}
	}

	/**
	 * Copies field by field into the existing object, so anything holding a reference to
	 * m_sCurLocationGpsInfo sees the update. A NaN latitude or longitude leaves the fix and its
	 * text forms untouched, but the method still returns true.
	 */
	private boolean SetGPSPosition(SLocationGpsInfo  locationGpsInfo)
	{
		if(!Double.isNaN(locationGpsInfo.dblLatitude) && !Double.isNaN(locationGpsInfo.dblLongitude))
		{
			m_sCurLocationGpsInfo.sUTCTime.wYear = locationGpsInfo.sUTCTime.wYear;
			m_sCurLocationGpsInfo.sUTCTime.wMonth = locationGpsInfo.sUTCTime.wMonth;
			m_sCurLocationGpsInfo.sUTCTime.wDay = locationGpsInfo.sUTCTime.wDay;
			m_sCurLocationGpsInfo.sUTCTime.wHour = locationGpsInfo.sUTCTime.wHour;
			m_sCurLocationGpsInfo.sUTCTime.wMinute = locationGpsInfo.sUTCTime.wMinute;
			m_sCurLocationGpsInfo.sUTCTime.wSecond = locationGpsInfo.sUTCTime.wSecond;
			m_sCurLocationGpsInfo.dblLatitude = locationGpsInfo.dblLatitude;
			m_sCurLocationGpsInfo.dblLongitude = locationGpsInfo.dblLongitude;
			m_sCurLocationGpsInfo.flSpeed = locationGpsInfo.flSpeed;
			m_sCurLocationGpsInfo.flHeading = locationGpsInfo.flHeading;
			m_sCurLocationGpsInfo.flHorizontalAccuracy = locationGpsInfo.flHorizontalAccuracy;
			m_sCurLocationGpsInfo.flAltitudeWRTSeaLevel = locationGpsInfo.flAltitudeWRTSeaLevel;
			m_sCurLocationGpsInfo.flAltitudeWRTEllipsoid = locationGpsInfo.flAltitudeWRTEllipsoid;
			m_sCurLocationGpsInfo.flHorizontalDilutionOfPrecision = locationGpsInfo.flHorizontalDilutionOfPrecision;
			m_sCurLocationGpsInfo.flVerticalDilutionOfPrecision = locationGpsInfo.flVerticalDilutionOfPrecision;
			m_cur_longitude = String.valueOf(m_sCurLocationGpsInfo.dblLongitude);
			m_cur_latitude = String.valueOf(m_sCurLocationGpsInfo.dblLatitude);
			m_cur_accuracy = String.valueOf(m_sCurLocationGpsInfo.flHorizontalAccuracy);		
		}
		return true;
	}
	/**
	 * Builds a fix from an Android Location. The timestamp comes from CommonFunc.getDateTimeNow,
	 * split into default-zone Calendar fields, not from the Location's own time. Heading,
	 * altitudes and dilution values are never set here, so whatever a new SLocationGpsInfo holds
	 * for them replaces the stored values.
	 */
	public void updateWithNewLocation(Location location) 
	{
		if(location==null)return;
		long curDateTime = 0;
		Calendar calen = null;
		curDateTime = CommonFunc.getDateTimeNow();
		calen = Calendar.getInstance();
		calen.setTimeInMillis(curDateTime);
		
		SLocationGpsInfo sGpsInfo = new SLocationGpsInfo();
		sGpsInfo.sUTCTime.wYear = (short)calen.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March reads as 2 and is stored as 3.
		sGpsInfo.sUTCTime.wMonth = (short)(calen.get(Calendar.MONTH)+1);
		sGpsInfo.sUTCTime.wDay = (short)(calen.get(Calendar.DAY_OF_MONTH));
		sGpsInfo.sUTCTime.wHour = (short)(calen.get(Calendar.HOUR_OF_DAY));
		sGpsInfo.sUTCTime.wMinute = (short)(calen.get(Calendar.MINUTE));
		sGpsInfo.sUTCTime.wSecond = (short)(calen.get(Calendar.SECOND));
		sGpsInfo.dblLatitude = location.getLatitude();
		sGpsInfo.dblLongitude = location.getLongitude();
		sGpsInfo.flSpeed = location.getSpeed();
		sGpsInfo.flHorizontalAccuracy = location.getAccuracy();
		// Fixes with a NaN coordinate or a latitude of exactly 0 are dropped and the previous fix
		// stays.
		if(!Double.isNaN(sGpsInfo.dblLatitude) && !Double.isNaN(sGpsInfo.dblLongitude) && sGpsInfo.dblLatitude!=0 && sGpsInfo.dblLatitude!=0)
		{
			SetGPSPosition(sGpsInfo);
		}			
	}
	public boolean checkLoginStatus()
	{
		return (m_login_status==ConstantDef.USER_LOGIN_STATUS_LOGIN)?true:false;
	}
	/**
	 * Builds a ';'-separated descriptor: the app name and version, the platform tag with AUDIO set
	 * to "amr" only when storage is available, then the device model, OS release and SDK level
	 * from android.os.Build.
	 */
	public synchronized String getPlatformInfo() 
	{
		String strPlatformInfo = "";
		String strTuituiInfo;
		String strAudio = "";
		if(m_isStorageCard)
			strAudio = "amr";
		strTuituiInfo = "TuiTui;Version:1.38";
		String strDeviceInfo = ";Platform:TUITUI_CHAT_GOOGLE;AUDIO:" + strAudio;
        String strOsInfo = ";OSM:" 
        + android.os.Build.MODEL
        + ";OSV:" 
        + android.os.Build.VERSION.RELEASE
        + ";SDK:"
        + android.os.Build.VERSION.SDK;
		
		strPlatformInfo = strTuituiInfo + strDeviceInfo + strOsInfo;
		
		return strPlatformInfo;
	}    
    
    
    
	/**
	 * A result of "" is not cached, so the next call asks SystemInfo again.
	 */
	public synchronized String GetIMEI()
	{
		if(!m_strIMEI.equals(""))
		{
			return m_strIMEI;
		}
		m_strIMEI = SystemInfo.getIMEI(m_context);
		return m_strIMEI;
	}
	public synchronized String GetIMSI()
	{
		// The null check means a null from SystemInfo is also looked up again on the next call.
		if(m_strIMSI != null && !m_strIMSI.equals(""))
		{
			return m_strIMSI;
		}	
		m_strIMSI = SystemInfo.getIMSI(m_context);
		return m_strIMSI;
	}
	/**
	 * Copies into the caller's object so the caller cannot change the stored fix; it always
	 * returns true.
	 */
	public synchronized boolean GetLocationGpsInfo(SLocationGpsInfo rGpsInfo)
	{
		rGpsInfo.sUTCTime.wYear = m_sCurLocationGpsInfo.sUTCTime.wYear;
		rGpsInfo.sUTCTime.wMonth = m_sCurLocationGpsInfo.sUTCTime.wMonth;
		rGpsInfo.sUTCTime.wDay = m_sCurLocationGpsInfo.sUTCTime.wDay;
		rGpsInfo.sUTCTime.wHour = m_sCurLocationGpsInfo.sUTCTime.wHour;
		rGpsInfo.sUTCTime.wMinute = m_sCurLocationGpsInfo.sUTCTime.wMinute;
		rGpsInfo.sUTCTime.wSecond = m_sCurLocationGpsInfo.sUTCTime.wSecond;
		rGpsInfo.dblLatitude = m_sCurLocationGpsInfo.dblLatitude;
		rGpsInfo.dblLongitude = m_sCurLocationGpsInfo.dblLongitude;
		rGpsInfo.flSpeed = m_sCurLocationGpsInfo.flSpeed;
		rGpsInfo.flHeading = m_sCurLocationGpsInfo.flHeading;
		rGpsInfo.flHorizontalAccuracy = m_sCurLocationGpsInfo.flHorizontalAccuracy;
		rGpsInfo.flAltitudeWRTSeaLevel = m_sCurLocationGpsInfo.flAltitudeWRTSeaLevel;
		rGpsInfo.flAltitudeWRTEllipsoid = m_sCurLocationGpsInfo.flAltitudeWRTEllipsoid;
		rGpsInfo.flHorizontalDilutionOfPrecision = m_sCurLocationGpsInfo.flHorizontalDilutionOfPrecision;
		rGpsInfo.flVerticalDilutionOfPrecision = m_sCurLocationGpsInfo.flVerticalDilutionOfPrecision;
		return true;
	}
	/**
	 * Fills the caller's object from the m_strMCC, m_strMNC, m_nLAC and m_nCellID fields, not from
	 * m_sCurLocationCellInfo.
	 */
	public synchronized boolean GetLocationCellInfo(SLocationCellInfo rCellInfo)
	{
		rCellInfo.strMCC = m_strMCC;
		rCellInfo.strMNC = m_strMNC;
		rCellInfo.nLAC = m_nLAC;
		rCellInfo.nCellID = m_nCellID;
		return true;
	}	
	
	/**
	 * Builds a header of KEY=value segments, each followed by "||", in the order IMEI, IMSI, GPS,
	 * CELL, WIFI, WIDTH, HEIGHT, DISCODE. For example, the GPS segment reads
	 * "GPS=<time>;116.3;39.9;20.0;" for longitude 116.3, latitude 39.9 and accuracy 20.0. An
	 * exception before assembly starts is logged and "" is returned.
	 */
	public synchronized String GetUniqueID() 
	{
		String strHttpHeader = "";
		try
		{
			String strIMEI = "";
			strIMEI = "IMEI=" + GetIMEI();
			
			String strIMSI = "";
			strIMSI = "IMSI=" + GetIMSI();
			
			SLocationGpsInfo sGpsInfo = new SLocationGpsInfo();
			SLocationCellInfo sCellInfo = new SLocationCellInfo();
			sCellInfo.strMCC = "";
			sCellInfo.strMNC = "";
			sCellInfo.nLAC = 0;
			sCellInfo.nCellID = 0;
			String strGpsInfo = "";
			String strCellInfo = "";
			String strWifiInfo = "";
			GetLocationGpsInfo(sGpsInfo);
			String strDateTime = CommonFunc.getTimeString(sGpsInfo.sUTCTime);
			strGpsInfo = "GPS=";
			strGpsInfo += strDateTime + ";";
			strGpsInfo += String.valueOf(sGpsInfo.dblLongitude) + ";";
			strGpsInfo += String.valueOf(sGpsInfo.dblLatitude) + ";";
			strGpsInfo += String.valueOf(sGpsInfo.flHorizontalAccuracy) + ";"; 
			GetLocationCellInfo(sCellInfo);
			
			strCellInfo = "CELL=";
			strCellInfo += "MCC:" + sCellInfo.strMCC + ";";
			strCellInfo += "MNC:" + sCellInfo.strMNC + ";";
			strCellInfo += "LAC:" + String.valueOf(sCellInfo.nLAC) + ";";
			strCellInfo += "CID:" + String.valueOf(sCellInfo.nCellID) + ";";	
			// LON, LAT and ACY come from the separate location strings, so they can differ from
			// the GPS segment.
			strCellInfo += "LON:" + m_strLon + ";";	
			strCellInfo += "LAT:" + m_strLat + ";";	
			strCellInfo += "ACY:" + m_strAcy + ";";							
			
			strWifiInfo = "WIFI=" + m_strWifi + ";";
			strHttpHeader = "";
			strHttpHeader += strIMEI + "||";
			strHttpHeader += strIMSI + "||";
			strHttpHeader += strGpsInfo + "||";
			strHttpHeader += strCellInfo + "||";
			strHttpHeader += strWifiInfo + "||";
			
			strHttpHeader += "WIDTH=" + String.valueOf(ConstantDef.SCREENWIDTH) + "||";
			strHttpHeader += "HEIGHT=" + String.valueOf(ConstantDef.SCREENHEIGHT) + "||";
			strHttpHeader += "DISCODE=" + m_language + "||";
		}
        catch (Exception ex) 
        {
			Tools.log(ex.toString());
        }      
		return strHttpHeader;
	}
	/**
	 * Joins key=value pairs with '&'. Text values are URL-encoded so that an '&' or '=' inside a
	 * value, such as the nickname "A&B", cannot break the split in ParseConfigInfo. Any exception
	 * is swallowed, and the pairs built so far are returned.
	 */
	public synchronized String BuildConfigInfo() 
	{
		String strTemp = "";      
        try
        {
            String symbol = "&";
            strTemp = "USERNAME="+URLEncoder.encode(m_username);
            strTemp += symbol;
            strTemp += "NICKNAME="+URLEncoder.encode(m_nickname);
            strTemp += symbol;
            strTemp += "USERINDEX="+String.valueOf(m_user_index);
            strTemp += symbol;
            strTemp += "USERGENDER="+String.valueOf(m_user_gender);
            strTemp += symbol;
            strTemp += "USERID="+URLEncoder.encode(m_userid);
            strTemp += symbol;
            // The password itself is not stored; the session goes on with the token below.
            strTemp += "PASSWORD=";
            strTemp += symbol;
            strTemp += "USERNAME_TAKEN="+URLEncoder.encode(m_username_taken);
            strTemp += symbol;
            strTemp += "PASSWORD_TAKEN="+URLEncoder.encode(m_password_taken);
            strTemp += symbol;
            strTemp += "LOGINSTATUS="+String.valueOf(m_login_status);
            strTemp += symbol;
            strTemp += "GPSSTATUS="+String.valueOf(m_gps_status);
            strTemp += symbol;
            strTemp += "DISCURRENTACY="+URLEncoder.encode(m_cur_accuracy);
            strTemp += symbol;
            strTemp += "DISCURRENTLON="+URLEncoder.encode(m_cur_longitude);
            strTemp += symbol;
            strTemp += "DISCURRENTLAT="+URLEncoder.encode(m_cur_latitude);
            strTemp += symbol;  
            strTemp += "DISPLAYCARD="+String.valueOf(m_display_my_card);
            strTemp += symbol;
            strTemp += "MYSTATUS="+URLEncoder.encode(m_strMyStatus);
        }catch(Exception ex)
        {
        }
	    return strTemp;
	}   
	/**
	 * Reverses BuildConfigInfo. Pairs may come in any order, unknown keys are ignored, and a part
	 * that does not split into exactly two pieces is skipped. Fields whose key is absent keep
	 * their current values. It returns false for empty input, a null split or an exception, and
	 * true otherwise.
	 */
	public synchronized boolean ParseConfigInfo(String strConfigInfo)
	{
		boolean bRet = false;
		if(strConfigInfo==null || strConfigInfo.equals(""))
			return bRet;
        String[] arrayQuery;
        try
        {
            String symbol = "&";
            arrayQuery = CommonFunc.StringSplit(strConfigInfo,symbol);
            if(arrayQuery==null)return bRet;
            String[] strKeyValue;
            int nCount = arrayQuery.length;
            for(int i=0; i<nCount; i++)
            {
            	strKeyValue = CommonFunc.StringSplit(arrayQuery[i],"=");
            	if(strKeyValue!=null && strKeyValue.length==2)
            	{
	            	if(strKeyValue[0].equals("USERNAME"))
	                {
	                    m_username = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("NICKNAME"))
	                {
	                    m_nickname = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("USERINDEX"))
	                {
	                    m_user_index = CommonFunc.getIntValue(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("USERGENDER"))
	                {
	                    m_user_gender = CommonFunc.getIntValue(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("USERID"))
	                {
	                    m_userid = URLDecoder.decode(strKeyValue[1]);
	                    // The numeric member id is always derived from the decoded user id, so the
	                    // two stay in step.
	                    m_user_memberid = CommonFunc.getIntValue(m_userid);
	                }
	            	else if(strKeyValue[0].equals("PASSWORD"))
	                {
	                    m_password = URLDecoder.decode(strKeyValue[1]);
	                }
	
	            	else if(strKeyValue[0].equals("USERNAME_TAKEN"))
	                {
	                    m_username_taken = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("PASSWORD_TAKEN"))
	                {
	                    m_password_taken = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("LOGINSTATUS"))
	                {
	                    m_login_status = CommonFunc.getIntValue(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("GPSSTATUS"))
	                {
	                    m_gps_status = CommonFunc.getIntValue(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("DISCURRENTACY"))
	                {
	                    m_cur_accuracy = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("DISCURRENTLON"))
	                {
	                    m_cur_longitude = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("DISCURRENTLAT"))
	                {
	                    m_cur_latitude = URLDecoder.decode(strKeyValue[1]);
	                }
	            	else if(strKeyValue[0].equals("DISPLAYCARD"))
	                {
	                    m_display_my_card = CommonFunc.getIntValue(strKeyValue[1]);
	                }      	
	            	else if(strKeyValue[0].equals("MYSTATUS"))
	                {
	                    m_strMyStatus = URLDecoder.decode(strKeyValue[1]);
	                }
            	}
	            }
	            bRet = true;
	        }catch(Exception ex)
        	{
        		Tools.log(ex.toString());
        	}
	        return bRet;
	}  
	
    /**
     * Splits at the first '=', so "PHPSESSID=ab=c" becomes key "PHPSESSID" and value "ab=c". An
     * empty key or value is ignored, and a cookie with no '=' makes substring throw, which is
     * logged and the cookie is dropped. A new value replaces the old one and everything is
     * persisted at once.
     */
    public void addCookies(String cookie)
    {
    	synchronized(m_mapCookie)
    	{
	    	try
	        {
	    		if(cookie==null || cookie.equals(""))
	    			return;
	    		String key = cookie.substring(0, cookie.indexOf('='));
	    		String value = cookie.substring(cookie.indexOf('=')+1);
	    		if(key==null || key.equals("") || value==null || value.equals(""))
	    			return;
	    		m_mapCookie.remove(key);
	    		m_mapCookie.put(key, value);
	    		saveCookiesAndGps();
	        }
	        catch (Exception ex) 
	        {
	        	Tools.log(ex.toString());
	        }      
    	}
	}
    /**
     * Uses the same parsing as addCookies but does not save, so loading cookies from storage does
     * not write them straight back.
     */
    public void restoreCookies(String cookie)
    {
    	synchronized(m_mapCookie)
    	{
	    	try
	        {
	    		if(cookie==null || cookie.equals(""))
	    			return;
	    		String key = cookie.substring(0, cookie.indexOf('='));
	    		String value = cookie.substring(cookie.indexOf('=')+1);
	    		if(key==null || key.equals("") || value==null || value.equals(""))
	    			return;
	    		m_mapCookie.put(key, value);
	        }
	        catch (Exception ex) 
	        {
	        	Tools.log(ex.toString());
	        }      
    	}
	}	
    /**
     * Returns "name=value; " for each entry in Hashtable key order, which is unspecified; an empty
     * table gives "".
     */
    public String getCookies() 
    {
    	synchronized(m_mapCookie)
    	{
	    	Enumeration enu = m_mapCookie.keys();
	        if(enu != null)
	        {
	        	StringBuffer buf = new StringBuffer();
	            while (enu.hasMoreElements()) 
	            {
	                String key = (String) enu.nextElement();
	                String value = (String)m_mapCookie.get(key);
	                buf.append(key).append("=").append(value).append("; ");
	            }
	            if(buf.length() > 0 && buf.charAt(buf.length()-1) == ';')
	                buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
	        return "";
    	}
    }
    /**
     * Finds PHPSESSID in the cookie string and takes its value up to the next ';'. For "a=1;
     * PHPSESSID=abc; " it returns "abc"; a value longer than 32 characters is cut to its first 32.
     * Any exception gives "".
     */
    public String getSessionID() 
    {
    	String strSessId = "";
    	try
	    {
	        String strCookie = getCookies();
	        if(strCookie!=null)
	        {
	            String strFind = "PHPSESSID=";
	            int nPos1 = strCookie.indexOf(strFind);
	            if(nPos1>=0)
	            {
	                String strTemp = strCookie.substring(nPos1);
	                int nPos2 = strTemp.indexOf(";");
	                // the session id is at most 32 characters long
	                if(nPos2-strFind.length() <= 32)
	                	strSessId = strTemp.substring(strFind.length(), nPos2);
	                else
	                	strSessId = strCookie.substring(nPos1+strFind.length(), nPos1+strFind.length()+32);
	            }
	        }
	    } 
	    catch (Exception e) 
	    {
	    	 
	    }
		return strSessId;    	
    }
    
    /**
     * Storage form: each entry is written as "name=value####", which loadCookiesAndGps splits on
     * "####".
     */
    public String getSaveCookies() 
    {
    	synchronized(m_mapCookie)
    	{
	    	Enumeration enu = m_mapCookie.keys();
	        if(enu != null)
	        {
	        	StringBuffer buf = new StringBuffer();
	            while (enu.hasMoreElements()) 
	            {
	                String key = (String) enu.nextElement();
	                String value = (String)m_mapCookie.get(key);
	                buf.append(key).append("=").append(value).append("####");
	            }
	            return buf.toString();
	        }
	        return "";
    	}
    }    
    /**
     * Restores cookies, the last fix and then the config string, in that order, so the DISCURRENT
     * text fields come from the config rather than from the fix. A stored fix is used only if it
     * splits into exactly three parts with a non-empty first part. Parse errors are printed,
     * whatever loaded before them stays, and the method still returns true.
     */
    public boolean loadCookiesAndGps()
    {
        try
        {
			String strColum, temp;
			String[] array;
							
       		temp = SystemInfo.getCookie(m_context);
       		if(temp!=null && !temp.equals(""))
       		{
                strColum = "####";
                array = CommonFunc.StringSplit(temp, strColum);
                int size = array.length;
    			for(int i=0; i<size; i++)
       				restoreCookies(array[i]);
       		}
       		temp = SystemInfo.getGpsLast(m_context);
       		if(temp!=null && !temp.equals(""))
       		{
       			strColum = "####";
                array = CommonFunc.StringSplit(temp, strColum);
                if(array.length == 3 && !array[0].equals(""))
                {
                	m_sCurLocationGpsInfo.dblLongitude = Double.parseDouble(array[0]);
                	m_sCurLocationGpsInfo.dblLatitude = Double.parseDouble(array[1]);
                	m_sCurLocationGpsInfo.flHorizontalAccuracy = Float.parseFloat(array[2]);
                }
       		}
       		temp = SystemInfo.getConfigInfo(m_context);
       		if(temp!=null && !temp.equals(""))
       		{
       			ParseConfigInfo(temp);
       		}          
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
        return true;
	}
    /**
     * Writes cookies, the last location and the config. While no fix is held, the longitude is NaN
     * and the three location strings are stored instead, for example "116.3####39.9####20.0", in
     * the longitude, latitude, accuracy order that loadCookiesAndGps reads back.
     */
    public synchronized boolean saveCookiesAndGps()
    {
    	try
        {
			//Cookie.
			String temp = getSaveCookies();
			SystemInfo.saveCookie(m_context, temp);
			
			//GPS info.
            if(Double.isNaN(m_sCurLocationGpsInfo.dblLongitude))
	        {
	        	temp = m_strLon;
	      		temp += "####";
	      		temp += m_strLat;
	      		temp += "####";
	      		temp += m_strAcy;
	      		SystemInfo.saveGpsLast(m_context, temp);
	        }
	        else
	        {
	      		temp = String.valueOf(m_sCurLocationGpsInfo.dblLongitude);
	      		temp += "####";
	      		temp += String.valueOf(m_sCurLocationGpsInfo.dblLatitude);
	      		temp += "####";
	      		temp += String.valueOf(m_sCurLocationGpsInfo.flHorizontalAccuracy);
	      		SystemInfo.saveGpsLast(m_context, temp);
	        }
            saveConfigInfo();
        }catch(Exception ex)
    	{
            Tools.log(ex.toString());
        }
    	return true;
	}
	/**
	 * Returns SystemInfo's save result, or false without saving when the built string is empty.
	 */
	public synchronized boolean saveConfigInfo()
	{
		boolean bRet = false;
		String temp = BuildConfigInfo();
		if(temp!=null && !temp.equals(""))
   			bRet = SystemInfo.saveConfigInfo(m_context, temp);
		return(bRet);
	}   
    /**
     * Returns the attachment folder path plus a random 16-character name ending in ".amr", or ""
     * when there is no storage card.
     */
    public String getAudioFileName()
    {
    	String strTempFile = "";
    	if(m_isStorageCard)
    	{
        	strTempFile = CommonFunc.getRandomString(16);
        	strTempFile += ".amr";
        	strTempFile = m_strStoreDir + strTempFile;
    	}
    	return strTempFile;
    }
    /**
     * Photos also go to the attachment folder, not the avatar folder.
     */
    public String getPhotoFileName()
    {
    	String strTempFile = "";
    	if(m_isStorageCard)
    	{
        	strTempFile = CommonFunc.getRandomString(16);
        	strTempFile += ".jpg";
        	strTempFile = m_strStoreDir + strTempFile;
    	}
    	return strTempFile;
    }    
	/**
	 * Scans the installed packages only on the first call and caches the answer in
	 * m_google_map_status. The status is set to 2 before the scan, so a scan that throws is
	 * remembered as not installed. Packages with a null versionName are skipped, and the scan
	 * stops at the first package named as the maps application.
	 */
	public boolean checkGoogleMap() 
	{
		boolean isInstallGMap = false;
		try {
			if(m_google_map_status==1)
			{
				isInstallGMap = true;
			}
			else if(m_google_map_status==2)
			{
				isInstallGMap = false;
			}
			else
			{
				m_google_map_status = 2;
				PackageManager pm = m_context.getPackageManager();
				List<PackageInfo> packs = pm.getInstalledPackages(0);
				for (int i = 0; i < packs.size(); i++) 
				{
					PackageInfo p = packs.get(i);
					if (p.versionName == null) 
					{
						continue ;     
					}       
					
					if("com.google.android.apps.maps".equals(p.packageName))
					{
						isInstallGMap = true;
						m_google_map_status = 1;
						break;
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}           		
		return isInstallGMap;
	}		
}
