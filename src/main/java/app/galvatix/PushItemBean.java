/*
 * Plain data holder for one pushed message: sender and receiver ids and nicknames, content ids and
 * body, media file names, location strings, read and relay flags, a like count and two timestamps.
 * Every field starts at 0, "" or PUSH_STATUS_UNKNOWN, so no string field is null until code
 * assigns one.
 */
package app.galvatix;

public class PushItemBean {

	// 上传下载状态
	public static int PUSH_STATUS_UNKNOWN = 0;  // 0 未知
	/**
	 * Codes 1 to 6 step a download from new to success, and 7 to 12 repeat the same stages for
	 * upload, so one int holds either direction; 0 means neither.
	 */
	public static int PUSH_STATUS_DOWNNEW = 1;  // 1 准备下载
	public static int PUSH_STATUS_DOWNING = 2;  // 2 下载中
	public static int PUSH_STATUS_DOWNWAIT = 3; // 3 等待WIFI
	public static int PUSH_STATUS_DOWNSTOP = 4; // 4 手动暂停
	public static int PUSH_STATUS_DOWNFAIL = 5; // 5 下载失败
	public static int PUSH_STATUS_DOWNSUCCESS = 6; // 6 下载成功
	public static int PUSH_STATUS_UPNEW = 7;       // 7 准备上传
	public static int PUSH_STATUS_UPLOADING = 8;   // 8 上传中
	public static int PUSH_STATUS_UPWAIT = 9;      // 9 等待WIFI
	public static int PUSH_STATUS_UPSTOP = 10;     // 10 手动暂停
	public static int PUSH_STATUS_UPFAIL = 11;     // 11 上传失败
	public static int PUSH_STATUS_UPSUCCESS = 12;  // 12 上传成功
	
	// 回复转发状态
	public static int RELAY_STATUS_NO_RELAY_REPLY = 0; 
	public static int RELAY_STATUS_REPLY = 1; 
	public static int RELAY_STATUS_RELAY = 2; 
	public static int RELAY_STATUS_RELAY_REPLY = 3;
	public static int RELAY_STATUS_LIKE = 4;
	

	public int m_id = 0;

	public int m_member_to = 0;
	public String m_member_to_nick = "";

	public int m_member_from = 0;
	public String m_member_from_nick = "";
	public String m_member_from_icon = "";

	public int m_status = PUSH_STATUS_UNKNOWN;

	public int m_broadcast_type = 0; // app中定义的广播类型，用于UI中region放置

	public int m_conttype = 0; // 表示消息类型 （与广播类型对应）
	public String m_contid = ""; // top基于conttype的ID号
	public String m_id_entity = ""; //服务器端数据库存储用的ID号
	public String m_id_main = "";
	public String m_id_reply = "";

	public int m_abs = 0;
	public String m_body = "";
	public String m_imgfile = "";
	public String m_mediafile = "";
	
	public String m_longitude = "";
	public String m_latitude = "";
	
	public int m_is_read = 0;
	public int m_is_relay = 0;

	public int m_media_type = 0;	// 0 none  1 voice  2 video
	public int m_display_type = 0;	// 显示消息类型
	
	public int m_like_count = 0;
	
	public long m_update = 0;
	public long m_create = 0;	
}
