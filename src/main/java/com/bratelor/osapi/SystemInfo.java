/*
 * Gives static access to device identifiers from TelephonyManager and to a few string and int
 * values kept in app-private SharedPreferences. Each getter and saver opens a preference file
 * whose name equals its key, so each getX and saveX pair shares one store. getIMEI falls back on
 * getIMUI, which creates and saves its own value on first use. No method throws: a null context or
 * any caught exception yields a default of "", -1 or false.
 */
package com.bratelor.osapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.bratelor.common.CommonFunc;

/**
 * 시스템 관련 정보를 처리한다.
 */
public class SystemInfo
{
	/**
	 * Feature codes 0x00 to 0x04; CLASS_PACKAGE_DEPENDENCY lists one entry for each, in the same
	 * order.
	 */
	public static final int FUNC_FILE = 0x00;
	public static final int FUNC_SMS = 0x01;
	public static final int FUNC_HTTP_CONN = 0x02;
	public static final int FUNC_LOCATION = 0x03;
	public static final int FUNC_CALL = 0x04;

	/**
	 * The entries at positions 2 and 4 hold the text "true" rather than a class name.
	 */
	private static final String CLASS_PACKAGE_DEPENDENCY[] =
	{
		"javax.microedition.io.file.FileConnection",
		"javax.wireless.messaging.MessageConnection",
		"true",
		"javax.microedition.location.Coordinates",
		"true",
	};

	/**
	 * 단말기의 일련번호를 구한다.
	 * @param context 컨텍스트
	 * @return 일련번호
	 */
	public static String getIMEI(Context context) {
		String imei = "";
		if (context == null)
			return imei;
		try
		{
			// Any exception here, including one from getDeviceId, is caught below and gives an
			// empty string without trying the getIMUI fallback.
			TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyMgr.getDeviceId();
			// 단말기 일련번호가 없으면 IMUI로 대체함
			if (imei == null || imei.equals(""))
				imei = getIMUI(context);
		}
		catch (Exception ex)
		{
			imei = "";
		}
		return imei;
	}

	/**
	 * 단말기의 가입자 일련번호를 구한다.
	 * @param context 컨텍스트
	 * @return 가입자 일련번호
	 */
	public static String getIMSI(Context context) {
		String imsi = "";
    	if(context == null)
    		return imsi;
		try
		{
			TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null from getSubscriberId is returned as is; only a null context or an exception
			// gives an empty string.
			imsi = telephonyMgr.getSubscriberId();
		}
		catch (Exception ex)
		{
			imsi = "";
		}
		return imsi;
	}

	/**
	 * IMUI를 구한다, 저장되어 있는 데이터가 없다면 새로 만들다.
	 * @param context 컨텍스트
	 * @return IMUI
	 */
	public static String getIMUI(Context context) {
		String imui = "";
    	if (context == null)
    		return imui;
    	try
    	{
    		// The preference file and the key share one name, and the stored value survives
    		// restarts, so every later call returns the same string.
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_IMUI_KEY", Context.MODE_PRIVATE);
    		if (preference != null)
    			imui = preference.getString("TAO_J2ME_IMUI_KEY", "");
    		// When no value is stored or it is empty, the method builds "IMUI_" followed by
    		// CommonFunc.getRandomString(15) and saves it.
    		if (imui == null || imui.equals(""))
    		{
    			imui = "IMUI_" + CommonFunc.getRandomString(15) ;
    			if (preference != null)
    			{
    				SharedPreferences.Editor editor = preference.edit();
    				if (editor != null)
    				{
    					editor.putString("TAO_J2ME_IMUI_KEY", imui);
    					// commit writes synchronously, so the new value is stored before the
    					// method returns and a second call reads it instead of generating another.
    					editor.commit();
    				}
    			}
    		}
    	}
    	catch (Exception ex)
    	{
    		// If the exception comes after a value was generated but before commit, that value is
    		// discarded and nothing is saved, so the next call generates again.
    		imui = "";
    	}
		return imui;
	}

	/**
	 * 쿠키 정보를 구한다.
	 * @param context 컨텍스트
	 * @return 쿠키 정보
	 */
	public static String getCookie(Context context) {
		String cookie = "";
    	if (context == null)
    		return cookie;
    	try
    	{
    		// Returns an empty string when saveCookie has never stored a value.
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_COOKIE_KEY", Context.MODE_PRIVATE);
    		if (preference != null)
    			cookie = preference.getString("TAO_J2ME_COOKIE_KEY", "");
    	}
    	catch (Exception ex)
    	{
    		cookie = "";
    	}
		return cookie;
	}

	/**
	 * 쿠키 정보를 저장한다.
	 * @param context 컨텍스트
	 * @param cookie 쿠키 정보
	 * @return 저장 성공여부
	 */
	public static boolean saveCookie(Context context, String cookie) {
		boolean result = false;
    	if (context == null)
    		return result;
    	try
    	{
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_COOKIE_KEY", Context.MODE_PRIVATE);
    		if (preference != null)
    		{
    			SharedPreferences.Editor editor = preference.edit();
    			if (editor != null)
    			{
    				editor.putString("TAO_J2ME_COOKIE_KEY", cookie);
    				editor.commit();
    			}
    		}
            // The result is set to true whenever no exception was thrown; the boolean returned by
            // commit is not checked here or in the other savers.
            result = true;
    	}
    	catch (Exception ex)
    	{
            result = false;
    	}
		return result;
	}

	/**
	 * 애플리케이션 상태를 구한다.
	 * @param context 컨텍스트
	 * @return 애플리케이션 상태 정보
	 */
	public static int getAppStatus(Context context) {
		// -1 is returned for a null context, for a failure and when no status was ever saved, so
		// the three cases look the same to a caller.
		int status = -1;
    	if (context == null)
    		return status;
    	try
    	{
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_APP_STATUS", Context.MODE_PRIVATE);
    		if (preference != null)
    			status = preference.getInt("TAO_J2ME_APP_STATUS", -1);
    	}
    	catch (Exception ex)
    	{
    		status = -1;
    	}
		return status;
	}
	/**
	 * 애플리케이션 상태 정보를 저장한다.
	 * @param context 컨텍스트
	 * @param status 애플리케이션 상태 정보
	 * @return 저장 성공여부
	 */
	public static boolean saveAppStatus(Context context, int status) {
		boolean result = false;
    	if (context == null)
    		return result;
    	try
    	{
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_APP_STATUS", Context.MODE_PRIVATE);
    		if (preference != null)
    		{
    			SharedPreferences.Editor editor = preference.edit();
    			if (editor != null)
    			{
    				// Any int can be stored, including -1, which then reads back the same as no
    				// status.
    				editor.putInt("TAO_J2ME_APP_STATUS", status);
    				editor.commit();
    			}
    		}
            result = true;
    	}
    	catch (Exception ex)
    	{
            result = false;
    	}
		return result;
	}

	/**
	 * 마지막 GPS정보를 구한다.
	 * @param context 컨텍스트
	 * @return GPS 정보
	 */
	public static String getGpsLast(Context context) {
		String gps = "";
    	if (context == null)
    		return gps;
    	try
    	{
    		// Reads the string that saveGpsLast wrote; it is empty when nothing was saved.
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_GPS_KEY", Context.MODE_PRIVATE);
    		if (preference != null)
    			gps = preference.getString("TAO_J2ME_GPS_KEY", "");
    	}
    	catch (Exception ex)
    	{
    		gps = "";
    	}
		return gps;
	}

	/**
	 * 마지막 GPS정보를 저장한다.
	 * @param context 컨텍스트
	 * @param gps GPS 정보
	 * @return 저장 성공여부
	 */
	public static boolean saveGpsLast(Context context, String gps) {
		boolean result = false;
    	if (context == null)
    		return result;
    	try
    	{
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_GPS_KEY", Context.MODE_PRIVATE);
    		if (preference != null)
    		{
    			SharedPreferences.Editor editor = preference.edit();
    			if (editor != null)
    			{
    				editor.putString("TAO_J2ME_GPS_KEY", gps);
    				editor.commit();
    			}
    		}
            result = true;
    	}
    	catch (Exception ex)
    	{
            result = false;
    	}
		return result;
	}

	/**
	 * ConfigInfo를 구한다.
	 * @param context 컨텍스트
	 * @return ConfigInfo 정보
	 */
	public static String getConfigInfo(Context context) {
		String strConfigInfo = "";
    	if (context == null)
    		return strConfigInfo;
    	try
    	{
    		SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_CONFIGINFO_KEY", Context.MODE_PRIVATE);
    		if (preference != null)
    			strConfigInfo = preference.getString("TAO_J2ME_CONFIGINFO_KEY", "");
    	}
    	catch (Exception ex)
    	{
    		strConfigInfo = "";
    	}
		return strConfigInfo;
	}

	/**
	 * ConfigInfo를 저장한다.
	 * @param context 컨텍스트
	 * @param strConfigInfo 설정 정보
	 * @return 저장 성공여부
	 */
	public static boolean saveConfigInfo(Context context, String strConfigInfo) {
		boolean result = false;
		// Unlike the other savers, this one rejects null or empty input and returns false before
		// opening storage, so a stored config cannot be replaced with an empty value.
		if (strConfigInfo == null || strConfigInfo.equals(""))
			return result; 
    	if (context == null)
    		return result;
		try
		{
			SharedPreferences preference = context.getSharedPreferences("TAO_J2ME_CONFIGINFO_KEY", Context.MODE_PRIVATE);
			if (preference != null)
			{
				SharedPreferences.Editor editor = preference.edit();
				if (editor != null)
				{
					editor.putString("TAO_J2ME_CONFIGINFO_KEY", strConfigInfo);
					editor.commit();
				}
			}
			result = true;
		}
		catch (Exception ex) {
			result = false;
		}
		return result;
	}

}
