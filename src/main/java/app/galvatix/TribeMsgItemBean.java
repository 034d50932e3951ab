/*
 * Data holder for one group message: the same message fields as a pushed item plus the group's id,
 * name, intro and chief. It is built either empty, with every field at 0, "" or
 * PUSH_STATUS_UNKNOWN, or by a 28-argument constructor that copies each argument into the matching
 * field.
 */
package app.galvatix;

public class TribeMsgItemBean {

	// 上传下载状态
	public static int PUSH_STATUS_UNKNOWN = 0;  // 0 未知
	/**
	 * Codes 1 to 6 are download stages and 7 to 12 the same stages for upload; m_status starts at
	 * 0.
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
	/**
	 * The relay codes in this class stop at 3; it has no like code.
	 */
	public static int RELAY_STATUS_REPLY = 1; 
	public static int RELAY_STATUS_RELAY = 2; 
	public static int RELAY_STATUS_RELAY_REPLY = 3;
	

	public int m_id = 0;

	public int m_member_to = 0;
	public String m_member_to_nick = "";

	public int m_member_from = 0;
	public String m_member_from_nick = "";
	public String m_member_from_icon = "";

	public int m_status = PUSH_STATUS_UNKNOWN;

	public int m_broadcast_type = 0;  // app中定义的广播类型，用于UI中region放置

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
	
	public long m_update = 0;
	public long m_create = 0;	
	
	/**
	 * Group fields: they tell which group the message belongs to and who is its chief, alongside
	 * the message fields above.
	 */
	public int m_tribe_id = 0;	
	public String m_tribe_name = "";	
	public String m_tribe_intro = "";	
	public int m_member_chiefid = 0;		//群主
	public String m_member_chiefname = "";	//群主
	
		
	/**
	 * Sets every field to the same value as its initializer, so an empty bean never has a null
	 * string.
	 */
	public TribeMsgItemBean() {
		m_id = 0;
		m_member_to = 0;
		m_member_to_nick = "";
		m_member_from = 0;
		m_member_from_nick = "";
		m_member_from_icon = "";
		m_status = PUSH_STATUS_UNKNOWN;
		m_broadcast_type = 0;

		m_conttype = 0;
		m_contid = "";
		m_id_entity = "";
		m_id_main = "";
		m_id_reply = "";

		m_abs = 0;
		m_body = "";
		m_imgfile = "";
		m_mediafile = "";
		
		m_longitude = "";
		m_latitude = "";
		
		
		m_is_read = 0;
		m_is_relay = 0;
		
		m_update = 0;
		m_create = 0;	
		
		m_tribe_id = 0;	
		m_tribe_name = "";	
		m_tribe_intro = "";	
		m_member_chiefid = 0;	
		m_member_chiefname = "";	
		
	}

	/**
	 * Arguments follow the field order, and several neighbours share a type (member_to_nick and
	 * member_from_nick, or update and create), so a swapped pair still compiles but fills the
	 * wrong fields. Strings are stored as passed, so a null argument stays null.
	 */
	public TribeMsgItemBean(
			int id,
			int member_to,
			String member_to_nick,
			int member_from,
			String member_from_nick,
			String member_from_icon,
			int status, 
			int broadcast_type,
			int conttype,
			String contid,
			String id_entity,
			String id_main,
			String id_reply, 
			int abs, 
			String body, 
			String imgfile, 
			String mediafile,
			String longitude,
			String latitude,
			int is_read,
			int is_relay,
			long update, 
			long create, 
			int tribe_id,
			String tribe_name,
			String tribe_intro,
			int member_chiefid,
			String member_chiefname) {
		
		m_id = id;
		m_member_to = member_to;
		m_member_to_nick = member_to_nick;
		m_member_from = member_from;
		m_member_from_nick = member_from_nick;
		m_member_from_icon = member_from_icon;
		m_status = status;
		m_broadcast_type = broadcast_type;

		m_conttype = conttype;
		m_contid   = contid; 
		m_id_entity = id_entity;
		m_id_main = id_main;
		m_id_reply = id_reply;

		m_abs = abs;
		m_body = body;
		m_imgfile = imgfile;
		m_mediafile = mediafile;
		m_longitude = longitude;
		m_latitude = latitude;
		m_is_read = is_read;
		m_is_relay = is_relay;
		
		m_update = update;
		m_create = create;	
		
		m_tribe_id = tribe_id;
		m_tribe_name = tribe_name;
		m_tribe_intro = tribe_intro;
		m_member_chiefid = member_chiefid;
		m_member_chiefname = member_chiefname;		

		
	}

}
