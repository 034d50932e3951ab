package app.galvatix;

/**
 * Plain data holder for one group's info. Field meanings come from the trailing comments; the code
 * adds no checks.
 */
public class TribeInfoItemBean {
	
	
	public int m_id = 0;	
	public int m_tribeinfo_tribe_id = 0;			//群编号
	public String m_tribeinfo_tribe_name = "";		//群名称
	public String m_tribeinfo_tribe_icon = "";		//群logo icon
	public String m_tribeinfo_tribe_intro = "";		//群介绍
	public int m_tribeinfo_member_chiefid = 0;  //群创建者
	public String m_tribeinfo_member_chiefname = "";
	public int m_tribeinfo_type = 0;  				//群组类型 0 企业官方  1 普通群
	public int m_tribeinfo_jointype = 0;  			//加入方式 0 自由加入  1 申请加入  2 管理员不允许加入
	public int m_tribeinfo_contenttype = 0;  		//信息内容类型 0 不加密  1 加密
	public String m_tribeinfo_address = "";  		//地址
	public String m_tribeinfo_tel = "";  			//电话
	public String m_tribeinfo_admincode = "";  		//管理员密码
	/**
	 * Coordinates are kept as strings, not numbers.
	 */
	public String m_tribeinfo_lon = "";  			//经度
	public String m_tribeinfo_lat = "";  			//纬度
	public long m_tribeinfo_timestart = 0;  			//提供服务开始时间
	public long m_tribeinfo_timeend = 0;  			//提供服务结束时间	
	
	public long m_update = 0;
	public long m_create = 0;	
}
