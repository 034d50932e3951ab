/*
 * Plain data holder for one place record: ids, category, name, icon, intro, chief, address, phone,
 * admin code, longitude and latitude strings, and create and update times, all as public fields
 * that callers assign directly.
 */
package app.galvatix;

public class PlaceInfoItemBean{
	public int    m_id;
	public int    m_placeinfo_place_id;
	public int    m_placeinfo_sclass;
	public String m_placeinfo_place_name;
	public String m_placeinfo_place_icon;
	public String m_placeinfo_place_intro;	
	public int    m_placeinfo_member_chiefid;	
	public String m_placeinfo_member_chiefname;	
	public String m_placeinfo_address;	
	public String m_placeinfo_tel;
	public String m_placeinfo_admincode;
	public String m_placeinfo_lon;
	public String m_placeinfo_lat;
	public long   m_update;
	public long   m_create;
	
    /**
     * Sets every int and long to 0 and every String to "", so a new instance has no null fields.
     */
    public PlaceInfoItemBean(){
    	m_id          = 0;
    	m_placeinfo_place_id  = 0;
    	m_placeinfo_sclass    = 0;
    	m_placeinfo_place_name = "";
    	m_placeinfo_place_icon = "";
    	m_placeinfo_place_intro= "";
    	m_placeinfo_member_chiefid = 0;
    	m_placeinfo_member_chiefname= "";
    	m_placeinfo_address        = "";
    	m_placeinfo_tel            = "";
    	m_placeinfo_admincode      = "";
    	m_placeinfo_lon            = "";
    	m_placeinfo_lat            = "";
    	m_update        = 0;
    	m_create        = 0;  	
    }
    
}
