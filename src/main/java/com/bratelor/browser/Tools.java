package com.bratelor.browser;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.Utf8Reader;

import java.io.InputStreamReader;
import java.util.Vector;

public class Tools 
{
    public Tools()
    {
    }
    
	public static void destroy(){
	}
    
	/**
	 * Returns null for a null reader. Otherwise every token is either a tag from "<" to ">"
	 * inclusive or the text between tags. Each line is trimmed and blank lines are dropped. For
	 * example, the lines "<p>Hi" and "there</p>" give "<p>", "Hi there" and "</p>". A tag split
	 * over lines is joined with one space.
	 */
	public static Vector<String> ToDocument(InputStreamReader cc)
	{
		if(cc!=null)
		{
			String sss,temp;
			int ee=0;
			Vector<String> rrr=new Vector<String>(32);
			sss="";
			while(true)
			{
				temp=ReadLine(cc);
				if(temp==null) break;
				temp=temp.trim();
				if(temp.length()==0) continue;					
				if(sss.length()>0) sss+=" ";//此处留一个空格，HTML并不忽略回车符号，只是回车与一个空格等效而已
				while(true)
				{
					ee=temp.indexOf("<");
					if(ee!=-1)
					{//发现<
						sss+=temp.substring(0,ee);
						if(sss.length()>0) rrr.addElement(sss);
						sss="<";
						temp=temp.substring(ee+1);
					}
					ee=temp.indexOf(">");
					if(ee!=-1)
					{//发现>
						sss+=temp.substring(0,ee+1);
						if(sss.length()>0) rrr.addElement(sss);
						sss="";
						temp=temp.substring(ee+1);
					}
					// The inner loop ends only when the rest of the line has no angle bracket.
					// Unfinished text or an open tag stays in sss and continues on the next line.
					if(temp.indexOf("<")==-1 && temp.indexOf(">")==-1)
					{
						sss+=temp;
						break;
					}
				}
			}
			// Flushes text or an unclosed tag left after the last line.
			if(sss.length()>0) rrr.addElement(sss);
			return rrr;
		}
		return null;
	}

	/**
	 * Same tokenizing as the InputStreamReader version, reading through a Utf8Reader instead.
	 */
	public static Vector<String> ToDocument(Utf8Reader cc)
	{
		if(cc!=null)
		{
			String sss,temp;
			int ee=0;
			Vector<String> rrr=new Vector<String>(32);
			sss="";
			while(true)
			{
				temp=ReadLine(cc);
				if(temp==null) break;
				temp=temp.trim();
				if(temp.length()==0) continue;					
				if(sss.length()>0) sss+=" ";//此处留一个空格，HTML并不忽略回车符号，只是回车与一个空格等效而已
				while(true)
				{
					ee=temp.indexOf("<");
					if(ee!=-1)
					{//发现<
						sss+=temp.substring(0,ee);
						if(sss.length()>0) rrr.addElement(sss);
						sss="<";
						temp=temp.substring(ee+1);
					}
					ee=temp.indexOf(">");
					if(ee!=-1)
					{//发现>
						sss+=temp.substring(0,ee+1);
						if(sss.length()>0) rrr.addElement(sss);
						sss="";
						temp=temp.substring(ee+1);
					}
					if(temp.indexOf("<")==-1 && temp.indexOf(">")==-1)
					{
						sss+=temp;
						break;
					}
				}
			}
			if(sss.length()>0) rrr.addElement(sss);
			return rrr;
		}
		return null;
	}
  
	/**
	 * Reads characters up to '\n' and drops every '\r'. A final line with no newline is still
	 * returned. Any exception ends the line quietly and keeps what was read.
	 */
	public static String ReadLine(InputStreamReader dis)
	{
		StringBuffer stringbuffer = new StringBuffer();
		int i = -1;
		try
		{
			while((i = dis.read()) != -1)
			{
				char c = (char)i;
				if(c == '\n')
					break;
				if(c != '\r')
					stringbuffer.append(c);
			}
		}
		catch(Exception e)
		{
		}
		// i is -1 only at end of stream. So an empty buffer gives "" for a blank line and null
		// only when nothing is left to read.
		if(stringbuffer.length() == 0)
			return i != -1 ? "" : null;
		else
			return stringbuffer.toString();
	}

	/**
	 * Same line reading as the InputStreamReader version, for a Utf8Reader.
	 */
	public static String ReadLine(Utf8Reader dis)
	{
		StringBuffer stringbuffer = new StringBuffer();
		int i = -1;
		try
		{
			while((i = dis.read()) != -1)
			{
				char c = (char)i;
				if(c == '\n')
					break;
				if(c != '\r')
					stringbuffer.append(c);
			}
		}
		catch(Exception e)
		{
		}
		if(stringbuffer.length() == 0)
			return i != -1 ? "" : null;
		else
			return stringbuffer.toString();
	}
	
	/**
	 * Replaces each "&#xHHHH;" with its character. For example, "&#x4E2D;" becomes U+4E2D. The
	 * loop stops at the first "&#x" that has no ';' after it, leaving the rest unchanged.
	 */
	public static String Convert(String str)
	{
		int bb=0,ee=0;
		String sss;
		while(true){
			bb=str.indexOf("&#x");
			if(bb==-1) break;
			ee=bb;
			int nn=str.length();
			for(int i=bb;i<nn;i++){
				if(str.charAt(i)==';'){
					ee=i;
					break;
				}
			}
			// ee is still bb when no ';' follows the "&#x".
			if(ee==bb) break;
			// The two-character prefix, a backslash and 'n', is what UnicodeToString skips before
			// reading four hex digits. For example, "&#x4E2D;" becomes that prefix plus "4E2D".
			sss="\\n"+str.substring(bb+3,ee);
			sss=UnicodeToString(sss);
			str=str.substring(0,bb)+sss+str.substring(ee+1);
		}
		return str;
	}
	
	/**
	 * Returns null for null input. Each backslash is skipped together with the next character and
	 * any run of 'u' characters. The following four characters are then read as a base-16 code
	 * unit. After i += 3, the loop's i++ moves past all four digits. If fewer than four characters
	 * remain, i goes back to the backslash, which is copied as it stands.
	 */
	public static String UnicodeToString(String str) {
		if (str != null) {
			int i = 0;
			StringBuffer result = new StringBuffer();
			while ( i < str.length()) {
				int ch = str.charAt(i);
				if (ch == '\\') {
					int tempI = i;
					i++; // 跳过\
					i++; // 跳过n
					// 跳过不确定的u字符个数
					while (str.length() > i && str.charAt(i) == 'u') i++; 
					if(str.length() >= i+4){
						String subStr = str.substring(i, i+4);
	                    ch = CommonFunc.getIntValue(subStr, 16);
		                i += 3; // 跳过unicode字符个数
					} else i = tempI;
				}
				result.append((char) ch);
				i++;
			}
			return result.toString();
		}
		return null;
	}

	/**
	 * "&amp;" is replaced before "&lt;" and the others, so "&amp;lt;" ends as "<" rather than
	 * "&lt;".
	 */
	public static String ReplaceTagString(String tagString){
		String tt=tagString;
		tt=RepString(tt, "&copy;", "(c)");
		tt=RepString(tt, "&amp;", "&");
		tt=RepString(tt, "&lt;", "<");
		tt=RepString(tt, "&gt;", ">");
		tt=RepString(tt, "&nbsp;", " ");
		tt=RepString(tt, "&apos;", "'");
		tt=RepString(tt, "&quot;", "\"");
		tt=RepString(tt, "&#039;", "'");
		tt=RepString(tt, "&#8226;", "▪");
		return tt;
	}
	/**
	 * Returns mainString unchanged if any argument is null. Otherwise every non-overlapping match
	 * of s becomes c, scanning left to right. Inserted text is never scanned again, because only
	 * the part after each match is searched. With bBig true, case is ignored, so ("aXbx", "x",
	 * "-", true) gives "a-b-".
	 */
	public static String RepStringX(String mainString, String s, String c, boolean bBig) {
		String strok = new String("");
		if (mainString != null && s != null && c != null) {
			int i;
			if (bBig) {//ignore big and small
				String s1 = s.toLowerCase();
				String ok;
				String ss;
				while(true){
					i=mainString.toLowerCase().indexOf(s1);
					if(i==-1) break;
					ok = mainString.substring(0, i);
					ss = mainString.substring(s1.length() + i);
					strok += ok + c;
					mainString = ss;
				}
			} else {//Not ignore big and small
				while (true) {
					i = mainString.indexOf(s);
					if (i == -1) break;
					String ok = mainString.substring(0, i);
					String ss = mainString.substring(s.length() + i);
					strok += ok + c;
					mainString = ss;
				}
			}
			strok += mainString;
		} else {
			strok = mainString;
		}
		return strok;
	}
	public static String RepString(String s, String s1, String s2) {
		return RepStringX(s, s1, s2, false);
	}
	/**
	 * Null input, or an exception while parsing, gives 0xffffffff. Black, blue, cyan, gray and
	 * green have a zero top byte. Magenta, red, white and yellow carry 0xff there. Other strings
	 * are passed to CommonFunc.getIntValue in base 16.
	 */
	public static int GetColor(String ss){
		if(ss==null) return 0xffffffff;
		int rr=0xffffffff;
		try{
			ss=ss.toLowerCase();
			if(ss.equals("black")) rr=0x000000;
			else if(ss.equals("blue")) rr=0x000fff;
			else if(ss.equals("cyan")) rr=0x00ffff;
			else if(ss.equals("gray")) rr=0x808080;
			else if(ss.equals("green")) rr=0x00ff00;
			else if(ss.equals("magenta")) rr=0xffff00ff;
			else if(ss.equals("red")) rr=0xffff0000;
			else if(ss.equals("white")) rr=0xffffffff;
			else if(ss.equals("yellow")) rr=0xffffff00;
			else{
				// The length checks leave a bare "#" or "0x" as it is.
				if(ss.startsWith("#") && ss.length()>1) ss=ss.substring(1);
				if(ss.startsWith("0x") && ss.length()>2) ss=ss.substring(2);
				rr=CommonFunc.getIntValue(ss, 16);
			}
		}catch(Exception e){}
		return rr;
	}

	// URL相对路径处理
	// 比如 http://www.site.example/xwxx/search.htm，GetURLBase后的路径为
	// http://www.site.example/xwxx/
	public static String GetURLBase(String ss)
	{
		String s=ss;
		if(s==null)
		{
			s="";
		}
		else
		{
			if(!s.startsWith("http://") && !s.startsWith("https://")) s="http://"+s;
			int nn=s.length()-1;
			for(;nn>=0;nn--)
			{
				if((s.charAt(nn)=='/')||(s.charAt(nn)=='\\')) break;
			}
			s=s.substring(0,nn+1);
			if(s.equals("http://") || s.equals("https://")) s=ss+"/";
		}
		return s;
	}
	// URL服务器根路径处理
	// 比如 http://www.site.example/xwxx/search.htm，GetURLRoot后的路径为
	// http://www.site.example/
	public static String GetURLRoot(String ss)
	{
		if(ss==null)
		{
			return "";
		}
		else
		{
			String s=ss;
			String scheme="http://";
			if(s.startsWith("https://")) { scheme="https://"; s=s.substring(8); }
			else if(s.startsWith("http://")) s=s.substring(7);
			int ll=s.length();
			if(ll==0) return "";

			int nn=0;
			for(;nn<ll;nn++)
			{
				if((s.charAt(nn)=='/')||(s.charAt(nn)=='\\')) break;
			}
			if(nn<ll)
			{
				s=s.substring(0,nn+1);
			}
			else
			{
				s+="/";
			}
			s=scheme+s;
			return s;
		}
	}
	// 将相对路径合于基路径，比如 baseUrl = http://www.site.example/xwxx/search.htm，subUrl = bbsex.htm，
	// 则处理后的路径为 http://www.site.example/xwxx/bbsex.htm
	public static String encodeUrl(String baseUrl, String subUrl) {
		String retVal;
		
		// Both arguments must be non-null. An absolute http or https subUrl is returned unchanged.
		if (subUrl.startsWith("http://") || subUrl.startsWith("https://")) {
			retVal = subUrl;
		}
		else {
			// 排除URL携带的问号（?）及其后的参数
			String strTemp = baseUrl;
			int nPos = baseUrl.indexOf("?");
			// nPos > 0 leaves a "?" at index 0 in place.
			if (nPos > 0) {
				strTemp = baseUrl.substring(0, nPos);
			}
			
			String urlBase = GetURLBase(strTemp);
			String urlRoot = GetURLRoot(strTemp);
			
			if (subUrl.startsWith("/") || subUrl.startsWith("\\")) {
				String temp = subUrl.substring(1);
				retVal =  urlRoot + temp;
			}
			else if (subUrl.startsWith("./")) {
				String temp = subUrl.substring(2);
				retVal = urlBase + temp;
			}
			else {
				retVal = urlBase + subUrl;
			}
		}
		
		return retVal;
	}
	// 检测是否得到的内容是图像，其连接的扩展名为 .gif
	public static boolean isImageGif(String filename) {
		if ( (filename != null) && (filename.length() >= 4) ) {
			// Compares the last four characters without regard to case, so "A.GIF" matches.
			// compareTo returning 0 means the strings are equal.
			String strSub = filename.substring(filename.length()-4);
			return strSub.toLowerCase().compareTo(".gif") == 0;
		}
		return false;
	}
	
	/**
	 * Decodes len bytes from offset as UTF-8. On an exception it logs through ece.tool.Tools.log
	 * and returns null.
	 */
	public static String byte2string(byte[] buffer, int offset, int len) {
        try {
            return new String(buffer, offset, len, "UTF-8");
            
        } catch (Exception ee) {
            ece.tool.Tools.log("byte2string error:"+ee.getMessage());
        }
        return null;
    }

}
