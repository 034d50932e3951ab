/*
 * Static helpers for an Android app: splitting strings and looking up key=value pairs, packing RGB
 * values, formatting and parsing times, building random strings and MD5 hex digests, decoding
 * bitmaps with downsampling, copying files and streams, building storage paths, checking the
 * network, and mapping place type codes to drawable ids. The class keeps no state, and each method
 * stands alone apart from a few chains. findKeyValue builds on StringSplit, getMD5 on toHexString,
 * and the bitmap decoders end in decodeBitmapFile(File,int), which calls computeSampleSize. Many
 * methods catch exceptions and return a default such as "", 0, null or false in place of an error.
 */
package com.bratelor.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import app.galvatix.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

/**
 * 通用函数类
 * 
 */
public class CommonFunc {

	/*
	 * 分割strIn字符串为字符串数组；
	 * 
	 * @param strIn:输入源字符串
	 * 
	 * @param strChar:分隔字符串
	 * 
	 * @return：分割后的数组
	 */
	static public String[] StringSplit(String strIn, String strChar) {
		// Splits on each occurrence of the literal strChar (not a regex) and keeps empty pieces.
		// For "a==b" split by "=", the first match at 1 adds "a", the next match at 2 adds "", and
		// then the tail "b" is added, giving ["a","","b"]. Returns null when either argument is
		// null.
		String[] strTemp;

		if (strIn == null || strChar == null) {
			return null;
		}

		Vector<String> oStr = new Vector<String>();
		strTemp = new String[1];

		int nPointer = 0;
		int nPreIndex = 0;

		nPointer = strIn.indexOf(strChar);
		// With no separator in the input, the result is a one-element array holding the whole
		// input, including an empty input.
		if (nPointer == -1) {
			strTemp[0] = strIn;
		} else {
			while (nPointer < strIn.length() && nPointer != -1) {
				oStr.addElement(strIn.substring(nPreIndex, nPointer));
				nPreIndex = nPointer + strChar.length();
				nPointer = strIn.indexOf(strChar, nPreIndex);
			}
			// The text after the last separator is always appended, so "a=" yields ["a",""].
			oStr.addElement(strIn.substring(nPreIndex));

			if (oStr.size() > 0) {
				strTemp = new String[oStr.size()];
				for (int i=0; i<oStr.size(); i++){
					strTemp[i] = oStr.elementAt(i);
				}
			}
		}
		return strTemp;
	}

	/*
	 *  获取RGB值
	 */
	static public int COLOR_RGB(int r, int g, int b)
	{
		// Packs the colour as 0x00BBGGRR, with red in the low byte. For example r=0x12, g=0x34,
		// b=0x56 gives 0x563412. Each component should be 0–255, because the char casts keep 16
		// bits and any higher bits would overlap the next channel.
		return (((char)(r) | ((short)((char)(g)) << 8)) | (((char)(b)) << 16));
	}
	static public int COLOR_R(int rgb)
	{
		// Shifting left 24 and then unsigned right 24 leaves only bits 0–7, the red byte in
		// COLOR_RGB's layout; 0x563412 gives 0x12.
		return rgb << 24 >>> 24;
	}
	static public int COLOR_G(int rgb)
	{
		// Isolates bits 8–15, the green byte; 0x563412 gives 0x34.
		return rgb << 16 >>> 24;
	}
	static public int COLOR_B(int rgb)
	{
		// Isolates bits 16–23, the blue byte; 0x563412 gives 0x56.
		return rgb << 8 >>> 24;
	}

	static public long	getDateTimeNow() 
	{
		Date dateNow = new Date();
		Calendar calendar = Calendar.getInstance();
		// Calendar.getInstance starts at the current moment, so this is milliseconds since the
		// epoch.
		long nTimeNow = calendar.getTimeInMillis();
		return nTimeNow;
	}
	
	/**
	 * 将UTC时间字符串(yyyy-MM-dd HH:mm:ss)解析为毫秒值
	 */
	static public long	getDateTimeFromString(String strDate) {
		// Returns 0 for null or unparsable input, so 0 also marks failure. Because parsing is in
		// UTC, a string one second after the epoch yields 1000.
		long nTimeNow = 0;
		if (strDate==null) return nTimeNow;		
		try {
			SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			//调整时区
			myFmt2.setTimeZone(TimeZone.getTimeZone("UTC"));  
			// trim lets surrounding whitespace through, and SimpleDateFormat.parse reads from the
			// start without requiring it to consume the whole text.
			Date dt = myFmt2.parse(strDate.trim());
			nTimeNow = dt.getTime();
			
		} catch (Exception e) {
			
		}

		return nTimeNow;
	}
	

	/**
	 * 今天之前的时间显示日期，今天的时间显示时分
	 */
	static public String getSimpleTimeString(long time) {
		// Compares against the start of the current local day: earlier times give "MM-dd", while
		// times from today onward, including future ones, give "HH:mm".
		Date dateCreate = new Date(time);
		Date dateNow = new Date();
		
		//调整成为凌晨零时的值。
		dateNow.setHours(0);
		dateNow.setMinutes(0);
		dateNow.setSeconds(0);
		
		String strTemp ;
		if (dateCreate.before(dateNow)){
			//如果是今天之前的
			SimpleDateFormat myFmt2 = new SimpleDateFormat("MM-dd");
			myFmt2.setTimeZone(TimeZone.getDefault());
			strTemp = myFmt2.format(dateCreate);
		}else{
			SimpleDateFormat myFmt2 = new SimpleDateFormat("HH:mm");
			myFmt2.setTimeZone(TimeZone.getDefault());
			strTemp = myFmt2.format(dateCreate);
		}
		
		return strTemp;
	}

	static public String getUtcTimeString(long time) {
		Date dateCreate = new Date(time);
		// Uses the same pattern and zone as getDateTimeFromString, so feeding the result back
		// returns the input with its milliseconds dropped.
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		myFmt2.setTimeZone(TimeZone.getTimeZone("UTC"));
		return myFmt2.format(dateCreate);
		
	}
	
	/**
	 * 生成yyyyMMddHHmmss格式的时间字符串
	 */
	static public String getTimeString(Date date) {
		// Uses the default time zone. Each field is left-padded from strZero to its width, and the
		// year must have at most four digits, or substring gets a negative end and throws.
		Calendar calen = Calendar.getInstance();//实例化日历类
		calen.setTime(date);//将指定日期设置到日历中
		

		String strZero = "0000";
		String strDateTime = "";
		String strTemp = "";
		
		strTemp = String.valueOf(calen.get(Calendar.YEAR));
		strTemp = strZero.substring(0, 4 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		// Calendar.MONTH counts from 0, so month index 2 becomes "03".
		strTemp = String.valueOf(calen.get(Calendar.MONTH) + 1);
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(calen.get(Calendar.DAY_OF_MONTH));
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(calen.get(Calendar.HOUR_OF_DAY));
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(calen.get(Calendar.MINUTE));
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(calen.get(Calendar.SECOND));
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		return strDateTime;
	}
	
	/**
	 * 生成yyyyMMddHHmmss格式的时间字符串
	 */
	static public String getTimeString(SDateTime dateTime) {
		String strZero = "0000";
		String strDateTime = "";
		String strTemp = "";

		// The SDateTime fields are written as stored, so wMonth gets no +1 here, unlike the Date
		// overload.
		strTemp = String.valueOf(dateTime.wYear);
		strTemp = strZero.substring(0, 4 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(dateTime.wMonth);
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(dateTime.wDay);
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(dateTime.wHour);
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(dateTime.wMinute);
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		strTemp = String.valueOf(dateTime.wSecond);
		strTemp = strZero.substring(0, 2 - strTemp.length()) + strTemp;
		strDateTime += strTemp;

		return strDateTime;
	}

	/**
	 * function getRandomString()
	 * @param
	 * @return
	 */
	static public String getRandomString(int length) {
		// Each character is drawn uniformly from the 62 letters and digits. A length of 0 or less
		// returns "".
		StringBuffer buffer = new StringBuffer("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");
		StringBuffer sb = new StringBuffer();
		Random r = new Random();
		int nTemp, range = buffer.length();

		for (int i = 0; i < length; i++) {
			nTemp = r.nextInt(range);
			sb.append(buffer.charAt(nTemp));
		}
		return sb.toString();
	}

	/**
	 * function findKeyValue;
	 * @return String;
	 */
	static public String findKeyValue(String[] strArray, String strKey) {
		// Scans entries of the form key=value and uses only those that split on "=" into exactly
		// two parts, so "a=b=c" and "flag" are skipped. The first case-sensitive key match returns
		// its URL-decoded value, and no match returns "". For ["x=1","name=a%20b"] and "name" the
		// result is "a b".
		String strName = "=", strValue = "";
		String[] strKeyValue;
		int nSize = 0;

		// strArray and each of its elements must be non-null, since a null element makes
		// StringSplit return null before .length is read.
		nSize = strArray.length;
		for (int i = 0; i < nSize; i++) {			
			strKeyValue = StringSplit(strArray[i], strName);
			if (strKeyValue.length == 2) {
				if (strKeyValue[0].compareTo(strKey) == 0){
					strValue = URLDecoder.decode(strKeyValue[1]);
					break;
				}
			}
		}

		return strValue;
	}

	/**
	 * function getIntValue;
	 * @return int
	 */
	static public int getIntValue(String strTemp) {
		// Null, empty, non-numeric and out-of-range input all give 0, so a failure cannot be told
		// apart from a parsed "0".
		int nRet = 0;
		try{
			nRet = Integer.parseInt(strTemp);
		}catch (Exception e) {
		}
		
		return nRet;
	}
	
	/**
	 * function getIntValue;
	 * @return int
	 */
	static public int getIntValue(String strTemp, int radix) {
		// For example ("ff",16) gives 255, and an invalid radix also falls into the catch and
		// gives 0.
		int nRet = 0;
		try{
			nRet = Integer.parseInt(strTemp, radix);
		}catch (Exception e) {
		}
		
		return nRet;
	}

	/**
	 * 计算MD5
	 * @return String;
	 */
	static public String getMD5(byte[] bytes)
	{
		// Returns the digest as 32 lowercase hex characters via toHexString, or "" when an
		// exception is thrown.
		String strTemp = "";
		try{
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(bytes);
			strTemp = toHexString(algorithm.digest(), "");
			
		}catch (Exception e) {
		}
		
		return strTemp;
	}
	static public String toHexString(byte[] bytes, String separator) 
	{
		// Masking with 0xFF maps negative bytes to 0–255, and single digits are padded to two. The
		// separator follows every byte, including the last: {0x0A,(byte)0xFF} with ":" gives
		// "0a:ff:".
		StringBuilder hexString = new StringBuilder();
		for (byte b : bytes) {
			String str = Integer.toHexString(0xFF & b);
			if (str.length() == 1) hexString.append('0');
			hexString.append(str).append(separator);
		}
		
		return hexString.toString();
	}
	
	/**
	 * 判断是否是图片文件
	 * @param strFilename 文件名
	 * @return 返回布尔值
	 */
	static public boolean isImageFile(String strFilename) {
		boolean bRet = false;
		if (strFilename==null || strFilename.equals("")) return bRet;
		// The suffix test is case-sensitive and needs no dot, so "a.JPG" is false and "xjpg" is
		// true.
		if (strFilename.endsWith("jpeg") || strFilename.endsWith("jpg") || strFilename.endsWith("png"))
		{
			bRet = true;
		}
		return bRet;
	}
	
	/**
	 * 将文本中的需要转义的系统内部关键字转义成其它字符
	 * @param strMsg 消息文本
	 * @return 返回转义后的消息文本
	 */
	static public String textKeywordReplace(String strMsg) {
		String strNew = "";
		if (strMsg==null || strMsg.equals("")) return strNew;
		// The replacements run in sequence, each on the previous result, so a replacement text
		// that contains a later keyword is replaced again.
		strNew = strMsg.replace(ConstantDef.STRING_SYSTEM_KEYWORD_M, ConstantDef.STRING_SYSTEM_KEYWORD_M_ZHUANYI);
		strNew = strNew.replace(ConstantDef.STRING_SYSTEM_KEYWORD_H, ConstantDef.STRING_SYSTEM_KEYWORD_H_ZHUANYI);
		strNew = strNew.replace(ConstantDef.STRING_SYSTEM_KEYWORD_J, ConstantDef.STRING_SYSTEM_KEYWORD_J_ZHUANYI);
		return strNew;
	}
	
	 static public void CopyStream(InputStream is, OutputStream os){
	        try
	        {
	            // Copies in 1 KB chunks until read returns -1. Neither stream is closed or flushed
	            // here, and an exception ends the copy silently, leaving partial output.
	            byte[] bytes = new byte[1024];
	            for (;;)
	            {
	                int count = is.read(bytes, 0, 1024);
	                if (count == -1)
	                    break;
	                os.write(bytes, 0, count);
	            }
	        }
	        catch(Exception ex){}
	    }
	 
	 
	 public static int computeSampleSize (BitmapFactory.Options options, int minSideLength, int maxNumOfPixels)
	 {
	     // Turns the raw factor into a usable inSampleSize. For example, 3 becomes 4, 5 becomes 8,
	     // 9 becomes 16 and 17 becomes 24.
	     int initialSize = CommonFunc.computeInitialSampleSize (options, minSideLength, maxNumOfPixels);

	     int roundedSize;
	     // Up to 8, the factor becomes the next power of two at or above it, and values of 1 or
	     // less give 1.
	     if (initialSize <= 8) {
	         roundedSize = 1;
	         while (roundedSize < initialSize) {
	              roundedSize <<= 1;
	         }
	     } else {
	         // Above 8, the factor is rounded up to a multiple of 8.
	         roundedSize = (initialSize + 7) / 8 * 8;
	     }

	     return roundedSize;
	 }

	 private static int computeInitialSampleSize (BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
	     double w = options.outWidth;
	     double h = options.outHeight;

	     // lowerBound is the smallest factor keeping w*h/factor² within maxNumOfPixels. For
	     // 4000×3000 and 1,000,000, sqrt(12)≈3.46 gives 4.
	     int lowerBound = (maxNumOfPixels == -1) ? 1 :
	             (int) Math.ceil(Math.sqrt (w * h / maxNumOfPixels));
	     // upperBound is the largest factor keeping both sides at least minSideLength, and -1
	     // disables that limit with 128.
	     int upperBound = (minSideLength == -1) ? 128 :
	             (int) Math.min(Math.floor(w / minSideLength),
	             Math.floor(h / minSideLength));

	     // When the two limits conflict, the pixel budget wins.
	     if (upperBound < lowerBound) {
	         return lowerBound;
	     }

	     // With both limits at -1 the factor is 1; with only minSideLength at -1, the pixel-based
	     // lowerBound is used.
	     if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
	         return 1;
	     } else if (minSideLength == -1) {
	         return lowerBound;
	     } else {
	         return upperBound;
	     }
	 }
	 
	 static public int calGridViewHeight(int itemsize)
	 {
		 int heighttemp = 0;
		 
		 // Four items per row, 75 per row plus 10. For example, 5 items give 2 rows and 160, and 0
		 // items give 10.
		 int rowcount = (int)Math.ceil(itemsize*1.0 / 4);
		 heighttemp = 75*rowcount + 10;
		 
		 return heighttemp;
	 }
	 
	 static public String getImageUrlWithSize(String strUrl, int width, int height)
	 {
		 String strNewUrl = "";
		 
		 if (strUrl==null || strUrl.equals("")) return strNewUrl;
		 
		 return strNewUrl;
	 }
	 
	 static public Drawable decodeDrawableFile(String strFilename, int inImageSize)
	 {
		 // Returns null when the file cannot be opened or decoded; inImageSize is passed on as the
		 // pixel budget.
		 Drawable draw = null;
		try {
	         File f = new File(strFilename);
	         Bitmap b = CommonFunc.decodeBitmapFile(f, inImageSize);
	         if (b != null)
	        	 draw = new BitmapDrawable(b);
	         else
	        	 draw = null;
			
		} catch (Exception e) {
			
		}
		 
		 return draw;
	 }
	 
	 static public Bitmap decodeBitmapFile(String strFilename, int inImageSize)
	 {
		 // A null name makes the File constructor throw, which is caught, so the result is null.
		 Bitmap b = null;
		try {
	         File f = new File(strFilename);
			b = CommonFunc.decodeBitmapFile(f, inImageSize);
			
		} catch (Exception e) {
			
		}
		 
		 return b;
	 }
	 
	 static public Bitmap decodeBitmapFile(File f, int inImageSize)
	 {
		 // Decodes in two passes: the first reads only the dimensions, and the second decodes the
		 // pixels with a computed inSampleSize. inImageSize is a maximum pixel count, either
		 // positive or -1 for no cap.
		 Bitmap b = null;
		 if (f == null) return b;
		 FileInputStream tempFile;
		try {
			tempFile = new FileInputStream(f);
			//这里分两次来解析，第一次采用 BitmapFactory.Options.inJustDecodeBounds = true; 这一属性 
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;//set only bounds
			// With inJustDecodeBounds set, no pixel memory is allocated; only opts.outWidth and
			// opts.outHeight are filled.
			BitmapFactory.decodeStream(tempFile, null, opts);
			
			// Passing -1 as minSideLength means only the pixel budget limits the sample size.
			opts.inSampleSize = computeSampleSize(opts, -1, inImageSize);//set predicted size 
			opts.inJustDecodeBounds = false;//set real bitmap
			// A second stream is opened because the bounds pass has already consumed the first
			// one.
			FileInputStream imageFile = new FileInputStream(f);
			try {
				b = BitmapFactory.decodeStream(imageFile, null, opts);

			} catch (OutOfMemoryError err) {
				err.printStackTrace();
				b = null;
			} finally {
				imageFile.close();
				tempFile.close();
			}
	         
			
		} catch (Exception e) {
			
		}
		 
		 return b;
	 }
	 
	 static public String formatImageUrlWithSize(String strUrl, int width, int height)
	 {
		 // Needs "w=" after position 0, an "h=", and an "&" after that "h=". The first "h="
		 // anywhere counts, including inside names such as "width=". For "img?w=10&h=20&x=1" with
		 // 50 and 60, the result is "img?w=50&amp;h=60&x=1". Any failure returns "" rather than
		 // the input.
		 String strNew = "";
		 if (strUrl==null) return strNew;
		 try {
			 int pos1 = strUrl.indexOf("w=");
			 if (pos1<=0) return strNew;
			 
			 int pos2 = strUrl.indexOf("h=");
			 if (pos2<=0) return strNew;
			 int pos3 = strUrl.substring(pos2).indexOf("&");
			 if (pos3<=0) return strNew;
			 
			 strNew = strUrl.substring(0, pos1);
			 // Replaces the text from "w=" up to the "&" after "h=" with the new size; the joiner
			 // is written as the literal "&amp;".
			 strNew += "w=" + String.valueOf(width) + "&amp;h=" + String.valueOf(height);
			 strNew += strUrl.substring(pos2 + pos3);
		} catch (Exception e) {
		}
		 return strNew;
	 }
	 
	 
	 static public boolean existSDcard() {  
		 // Only MEDIA_MOUNTED counts, so storage mounted read-only gives false.
		 return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);  
	 }
	 
	 
	 static public String getCacheDir(){
		 // Returns an absolute folder path ending in "/" under external storage, or "" when it is
		 // not mounted. The folder is not created here, so callers should check for "" before
		 // appending file names.
		 String strAttachmentPath = "";
		 if(existSDcard()){
			 String strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			 strAttachmentPath = strRoot + "/tuituichatdata/attachment/";
		 }else{
			return strAttachmentPath;
		 }
		 
		 return strAttachmentPath;
	 }
	 
	 static public String getAvatarDir(){
		 // Same rules as getCacheDir, for a sibling "avatar" folder.
		 String strAttachmentPath = "";
		 if(existSDcard()){
			 String strRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			 strAttachmentPath = strRoot + "/tuituichatdata/avatar/";
		 }else{
			return strAttachmentPath;
		 }
		 
		 return strAttachmentPath;
	 }
	 
	 /**
	  * 
	  * @param src_file 源文件
	  * @param tar_file 目标文件
	  */
		public static boolean copyFile(String src_file,String tar_file){

			// Returns false when the source is not a regular file or any step throws.
			// FileOutputStream creates or overwrites the target, and its parent folder must
			// already exist.
			boolean bRet = false;
			
			try {
				File src = new File(src_file);
				File tar = new File(tar_file);
				if(src.isFile()){
					InputStream is = new FileInputStream(src);
					OutputStream op = new FileOutputStream(tar);	
					
					BufferedInputStream bis = new BufferedInputStream(is);
					BufferedOutputStream bos = new BufferedOutputStream(op);
					
					byte[] bt = new byte[8192];
					int len = bis.read(bt);
					while(len != -1){
						bos.write(bt,0, len);
						len = bis.read(bt);
					}
				
					bis.close();
					// Closing the buffered output flushes the last chunk, and bRet is set only
					// after both closes succeed.
					bos.close();
					
					bRet = true;
				}
				
			} catch (Exception e) {
			}
			
			
			return bRet;
		}
		
		static public boolean isOnline(Context ctx) {
		   // Only the active network is checked. Any exception, such as one from a null context,
		   // leaves the result false.
		   String service = Context.CONNECTIVITY_SERVICE;
	       ConnectivityManager cm;
	       boolean bRet = false;
		   try {
		       cm = (ConnectivityManager) ctx.getSystemService(service);
		       NetworkInfo ni = cm.getActiveNetworkInfo();

		       // With no active network, the result is false.
		       if (ni == null) {
		           // There are no active networks.
			    	   bRet = false;
		       } else {
		    	   // A network that is connected or still connecting counts as online.
		    	   bRet = ni.isConnectedOrConnecting();
		    	   if (bRet)
		    		   return bRet;
		    	   bRet = ni.isAvailable() && ni.isConnected();
		       }
			
		} catch (Exception e) {
		}
		   return bRet;
		}
		
		
		static public int getPlaceIconId(int smalltype){
			// Codes not listed, such as 1309, keep the default p0_place. Several codes share one
			// icon, for example 500–502 and 2400–2402.
			int nTemp = R.drawable.p0_place;
			switch (smalltype) {
			case 1300:
				nTemp = R.drawable.p2_huodongshi;
				break;
			case 1301:
				nTemp = R.drawable.p3_yezonghui;
				break;
			case 1302:
				nTemp = R.drawable.p4_jiuba;
				break;
			case 1303:
				nTemp = R.drawable.p5_diba;
				break;
			case 1304:
				nTemp = R.drawable.p6_baolingqiu;
				break;
			case 1305:
				nTemp = R.drawable.p7_jianshen;
				break;
			case 1306:
				nTemp = R.drawable.p8_chaguan;
				break;
			case 1307:
				nTemp = R.drawable.p9_kafeiguan;
				break;
			case 1308:
				nTemp = R.drawable.p10_qipaishi;
				break;
			case 1310:
				nTemp = R.drawable.p11_youyongguan;
				break;
			case 1311:
				nTemp = R.drawable.p12_wangqiu;
				break;
			case 1900:
				nTemp = R.drawable.p13_yingjuyuan;
				break;
			case 1901:
				nTemp = R.drawable.p14_dianyingyuan;
				break;
			case 1902:
				nTemp = R.drawable.p15_yinyueting;
				break;
			case 1903:
				nTemp = R.drawable.p16_juyuan;
				break;
			case 2000:
			case 2002:
			case 2003:
				nTemp = R.drawable.p0_place;
				break;
			case 2001:
				nTemp = R.drawable.p18_gongyuan;
				break;
			case 2400:
			case 2401:
			case 2402:
				nTemp = R.drawable.p21_gaoerfu;
				break;
			case 2500: 
			case 2502:
			case 2503:
			case 2504:
				nTemp = R.drawable.p0_place;
				break;
			case 2501:
				nTemp = R.drawable.p23_bowuguan;
				break;
			case 2600:
				nTemp = R.drawable.p27_tiyuguan;
				break;
			case 500:
				nTemp = R.drawable.p1_xuexiao;
				break;
			case 9001:
				nTemp = R.drawable.p28_jichang;
				break;
			case 501:
				nTemp = R.drawable.p1_xuexiao;
				break;
			case 502:
				nTemp = R.drawable.p1_xuexiao;
				break;
			case 9002:
				nTemp = R.drawable.p29_matou;
				break;
			case 9003:
				nTemp = R.drawable.p0_place;
				break;
			}
			
			return nTemp;
		}
	 
}
