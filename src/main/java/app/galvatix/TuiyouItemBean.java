/*
 * Data holder for one contact entry: database id, member id, nickname, icon, intro, two flag ints,
 * an unread count and two timestamps. It is built either empty, with zeros and empty strings, or
 * by a ten-argument constructor that copies each argument.
 */
package app.galvatix;

public class TuiyouItemBean {		
	
	public int m_id = 0;
	public int m_member_id = 0;
	public String m_member_nick = "";		
	public String m_member_icon = "";	
	public String m_member_intro = "";	
	public int m_is_add = 0;  //是否已经添加到好友
	public int m_is_friend = 0;  //是否收藏到好友列表
	public int m_notice_num = 0;  //未读消息数
	
	
	public long m_update = 0;
	public long m_create = 0;	
	
	public TuiyouItemBean() {
		m_id = 0;
		m_member_id = 0;
		m_member_nick = "";			
		m_member_icon = "";	 
		m_member_intro = "";
		m_is_add = 0;
		m_is_friend = 0;
		m_notice_num = 0;
				
		m_update = 0;
		m_create = 0;	
		
	}

	/**
	 * Strings are stored as passed, so a null argument leaves a null field, unlike the empty
	 * constructor.
	 */
	public TuiyouItemBean(
			int id,
			int member_id,
			String member_nick,
			String member_icon,
			String member_intro,
			int is_add,
			int is_friend,
			int notice_num,
			long update, 
			long create) {
		
		m_id = id;
		m_member_id = member_id;
		m_member_nick = member_nick;
		m_member_icon = member_icon;
		m_member_intro = member_intro;
		m_is_add = is_add;
		m_is_friend = is_friend;
		m_notice_num = notice_num;
		
		m_update = update;
		m_create = create;	
		
		
	}

}
