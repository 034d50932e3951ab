package app.galvatix;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bratelor.common.CommonFunc;

public class NoticeDbAdapter 
{
	/**
	 * All six tables live in this single database file, so every table shares one version number
	 * and one open/close lifecycle.
	 */
	private static final String DATABASE_NAME = "tuituichatdata.db";
	/**
	 * Changing this value is what distinguishes an existing on-device database from the current
	 * schema. Any schema edit below must be matched by a change here together with the upgrade
	 * statements.
	 */
	private static final int DATABASE_VERSION = 7;
	
	private static final String DATABASE_TABLE_NOTICE = "table_notice_entity";
	public static final String KEY_NOTICE_ROWID = "notice_id";
	public static final String KEY_NOTICE_MEMBER_TO = "notice_member_to";
	public static final String KEY_NOTICE_MEMBER_TO_NICK = "notice_member_to_nick";
	public static final String KEY_NOTICE_MEMBER_FROM = "notice_member_from";
	public static final String KEY_NOTICE_MEMBER_FROM_NICK = "notice_member_from_nick";
	public static final String KEY_NOTICE_MEMBER_FROM_ICON = "notice_member_from_icon";
	public static final String KEY_NOTICE_STATUS = "notice_status";
	public static final String KEY_NOTICE_BROADCAST_TYPE = "notice_broadcast_type";
	public static final String KEY_NOTICE_CONTTYPE = "notice_conttype";
	public static final String KEY_NOTICE_CONTID = "notice_contid";
	public static final String KEY_NOTICE_ID_ENTITY = "notice_id_entity";
	public static final String KEY_NOTICE_ID_MAIN = "notice_id_main";
	public static final String KEY_NOTICE_ID_REPLY = "notice_id_reply";
	public static final String KEY_NOTICE_ABS = "notice_abs";
	public static final String KEY_NOTICE_BODY = "notice_body";
	public static final String KEY_NOTICE_IMGFILE = "notice_imgfile";
	public static final String KEY_NOTICE_MEDIAFILE = "notice_mediafile";
	public static final String KEY_NOTICE_LON = "notice_longitude";
	public static final String KEY_NOTICE_LAT = "notice_latitude";
	public static final String KEY_NOTICE_IS_READ = "notice_is_read";
	public static final String KEY_NOTICE_IS_RELAY = "notice_is_relay";
	public static final String KEY_NOTICE_UPDATE = "notice_update";
	public static final String KEY_NOTICE_CREATE = "notice_create";
	
	private static final String DATABASE_TABLE_TUIYOU = "table_tuiyou";
	public static final String KEY_TUIYOU_ROWID = "tuiyou_id";
	public static final String KEY_TUIYOU_MEMBER_ID = "tuiyou_member_id";
	public static final String KEY_TUIYOU_MEMBER_NICK= "tuiyou_member_nick";
	public static final String KEY_TUIYOU_MEMBER_ICON = "tuiyou_member_icon";
	public static final String KEY_TUIYOU_MEMBER_INTRO = "tuiyou_member_intro";
	public static final String KEY_TUIYOU_IS_ADD = "tuiyou_is_add";
	public static final String KEY_TUIYOU_IS_FRIEND = "tuiyou_is_friend";
	public static final String KEY_TUIYOU_NOTICE_NUM = "tuiyou_notice_num";
	public static final String KEY_TUIYOU_UPDATE = "tuiyou_update";
	public static final String KEY_TUIYOU_CREATE = "tuiyou_create";
	
	private static final String DATABASE_TABLE_TRIBEMSG = "table_tribemsg_entity";
	public static final String KEY_NOTICE_TRIBE_ID = "notice_tribe_id";
	public static final String KEY_NOTICE_TRIBE_NAME = "notice_tribe_name";
	public static final String KEY_NOTICE_TRIBE_INTRO = "notice_tribe_intro";
	public static final String KEY_NOTICE_MEMBER_CHIEFID = "notice_member_chiefid";
	public static final String KEY_NOTICE_MEMBER_CHIEFNAME = "notice_member_chiefname";
	
	private static final String DATABASE_TABLE_TRIBEINFO = "table_tribeinfo";
	public static final String KEY_TRIBEINFO_ROWID = "tribeinfo_id";
	public static final String KEY_TRIBEINFO_TRIBE_ID = "tribeinfo_tribe_id";
	public static final String KEY_TRIBEINFO_TRIBE_NAME = "tribeinfo_tribe_name";
	public static final String KEY_TRIBEINFO_TRIBE_ICON = "tribeinfo_tribe_icon";
	public static final String KEY_TRIBEINFO_TRIBE_INTRO = "tribeinfo_tribe_intro";
	public static final String KEY_TRIBEINFO_MEMBER_CHIEFID = "tribeinfo_member_chiefid";
	public static final String KEY_TRIBEINFO_MEMBER_CHIEFNAME = "tribeinfo_member_chiefname";
	public static final String KEY_TRIBEINFO_TYPE = "tribeinfo_type";
	public static final String KEY_TRIBEINFO_JOINTYPE = "tribeinfo_jointype";
	public static final String KEY_TRIBEINFO_CONTENTTYPE = "tribeinfo_contenttype";
	public static final String KEY_TRIBEINFO_ADDRESS = "tribeinfo_address";
	public static final String KEY_TRIBEINFO_TEL = "tribeinfo_tel";
	public static final String KEY_TRIBEINFO_ADMINCODE = "tribeinfo_admincode";
	public static final String KEY_TRIBEINFO_LON = "tribeinfo_lon";
	public static final String KEY_TRIBEINFO_LAT = "tribeinfo_lat";
	public static final String KEY_TRIBEINFO_TIMESTART = "tribeinfo_timestart";
	public static final String KEY_TRIBEINFO_TIMEEND = "tribeinfo_timeend";
	public static final String KEY_TRIBEINFO_UPDATE = "tribeinfo_update";
	public static final String KEY_TRIBEINFO_CREATE = "tribeinfo_create";
	
	private static final String DATABASE_TABLE_MEDIAMSG = "table_mediamsg_entity";
	public static final String KEY_NOTICE_MEDIA_TYPE = "notice_media_type";
	public static final String KEY_NOTICE_DISPLAY_TYPE = "notice_display_type";
	public static final String KEY_NOTICE_LIKE_COUNT = "notice_like_count";
	
	private static final String DATABASE_TABLE_PLACEINFO = "table_placeinfo";
	public static final String KEY_PLACEINFO_ROWID = "placeinfo_id";
	public static final String KEY_PLACEINFO_PLACE_ID = "placeinfo_place_id";
	public static final String KEY_PLACEINFO_PLACE_NAME = "placeinfo_place_name";
	public static final String KEY_PLACEINFO_PLACE_ICON = "placeinfo_place_icon";
	public static final String KEY_PLACEINFO_PLACE_INTRO = "placeinfo_place_intro";
	public static final String KEY_PLACEINFO_MEMBER_CHIEFID = "placeinfo_member_chiefid";
	public static final String KEY_PLACEINFO_MEMBER_CHIEFNAME = "placeinfo_member_chiefname";
	public static final String KEY_PLACEINFO_SCLASS = "placeinfo_sclass";
	public static final String KEY_PLACEINFO_ADDRESS = "placeinfo_address";
	public static final String KEY_PLACEINFO_TEL = "placeinfo_tel";
	public static final String KEY_PLACEINFO_ADMINCODE = "placeinfo_admincode";
	public static final String KEY_PLACEINFO_LON = "placeinfo_lon";
	public static final String KEY_PLACEINFO_LAT = "placeinfo_lat";
	public static final String KEY_PLACEINFO_UPDATE = "placeinfo_update";
	public static final String KEY_PLACEINFO_CREATE = "placeinfo_create";
	
	/**
	 * The ALTER statements add the tribeinfo columns one by one to databases created before those
	 * columns existed. SQLite rejects ADD COLUMN for a name already present, so each statement may
	 * run only against a table that lacks that column.
	 */
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_TEL = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_TEL+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_ADDRESS = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_ADDRESS+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_ADMINCODE = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_ADMINCODE+" text;";
	/**
	 * Start and end times are added as integer, matching the create statement, while the location
	 * and contact fields are text.
	 */
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_TIMESTART = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_TIMESTART+" integer;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_TIMEEND = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_TIMEEND+" integer;";
	/**
	 * Longitude and latitude are kept as text in every table here, not as real, so readers get
	 * strings back and must parse them themselves.
	 */
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_LON = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_LON+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_LAT = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_LAT+" text;";
	/**
	 * This has no IF NOT EXISTS, so running it where the index was already built by the tuiyou
	 * create statement raises an error.
	 */
	private static final String DATABASE_ADD_INDEX_FOR_TABLE_TUIYOU = "CREATE INDEX tuiyou_is_friend_index on " + DATABASE_TABLE_TUIYOU + "(" + KEY_TUIYOU_IS_FRIEND + ");";   
	
	/**
	 * The string concatenates the table definition and its CREATE INDEX statements, separated by
	 * semicolons. Whoever executes it must run every statement, not only the first.
	 */
	private static final String DATABASE_CREATE_TABLE_NOTICE =
    "create table " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_ROWID + " integer primary key, " + 
    KEY_NOTICE_MEMBER_TO + " integer, " + 
    KEY_NOTICE_MEMBER_TO_NICK + " text, " + 
    KEY_NOTICE_MEMBER_FROM + " integer, " + 
    KEY_NOTICE_MEMBER_FROM_NICK + " text, " + 
    KEY_NOTICE_MEMBER_FROM_ICON + " text, " + 
    KEY_NOTICE_STATUS + " integer not null, " + 
    KEY_NOTICE_BROADCAST_TYPE + " integer not null, " + 
    KEY_NOTICE_CONTTYPE + " integer not null, " + 
    KEY_NOTICE_CONTID + " text not null, " + 
    KEY_NOTICE_ID_ENTITY + " text not null, " + 
    KEY_NOTICE_ID_MAIN + " text not null, " + 
    KEY_NOTICE_ID_REPLY + " text not null, " + 
    KEY_NOTICE_ABS + " text not null, " + 
    KEY_NOTICE_BODY + " text not null, " + 
    KEY_NOTICE_IMGFILE + " text not null, " + 
    KEY_NOTICE_MEDIAFILE + " text not null, " + 
    KEY_NOTICE_LON + " text not null, " + 
    KEY_NOTICE_LAT + " text not null, " +  
    KEY_NOTICE_IS_READ + " integer, " + 
    KEY_NOTICE_IS_RELAY + " integer, " + 
    KEY_NOTICE_UPDATE + " integer, " + 
    KEY_NOTICE_CREATE + " integer);" +
    "CREATE INDEX notice_conttype_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_CONTTYPE + ");" + 
    "CREATE INDEX notice_member_to_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_MEMBER_TO + ");" +
    "CREATE INDEX notice_member_from_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_MEMBER_FROM + ");" +
    "CREATE INDEX notice_id_entity_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_ID_ENTITY + ");" +
    "CREATE INDEX notice_id_main_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_ID_MAIN + ");" +
    "CREATE INDEX notice_update_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_UPDATE + ");";
		
	/**
	 * Icon and intro are not null, while nick and member id may be null. An insert that omits icon
	 * or intro fails.
	 */
	private static final String DATABASE_CREATE_TABLE_TUIYOU =
    "create table " + DATABASE_TABLE_TUIYOU + "(" + KEY_TUIYOU_ROWID + " integer primary key, " + 
    KEY_TUIYOU_MEMBER_ID + " integer, " + 
    KEY_TUIYOU_MEMBER_NICK + " text, " + 
    KEY_TUIYOU_MEMBER_ICON + " text not null, " + 
    KEY_TUIYOU_MEMBER_INTRO + " text not null, " +
    KEY_TUIYOU_IS_ADD + " integer, " + 
    KEY_TUIYOU_IS_FRIEND + " integer, " + 
    KEY_TUIYOU_NOTICE_NUM + " integer, " + 
    KEY_TUIYOU_UPDATE + " integer, " + 
    KEY_TUIYOU_CREATE + " integer);"+
	"CREATE INDEX tuiyou_member_id_index on " + DATABASE_TABLE_TUIYOU + "(" + KEY_TUIYOU_MEMBER_ID + ");" + 
	"CREATE INDEX tuiyou_is_friend_index on " + DATABASE_TABLE_TUIYOU + "(" + KEY_TUIYOU_IS_FRIEND + ");" + 
	"CREATE INDEX tuiyou_update_index on " + DATABASE_TABLE_TUIYOU + "(" + KEY_TUIYOU_UPDATE + ");";
	
	/**
	 * The tribe message table repeats every notice column and adds the tribe and chief fields, so
	 * notice-style readers can work on its rows as long as the projection includes the shared
	 * names.
	 */
	private static final String DATABASE_CREATE_TABLE_TRIBEMSG =
    "create table " + DATABASE_TABLE_TRIBEMSG + "(" + KEY_NOTICE_ROWID + " integer primary key, " + 
    KEY_NOTICE_MEMBER_TO + " integer, " + 
    KEY_NOTICE_MEMBER_TO_NICK + " text, " + 
    KEY_NOTICE_MEMBER_FROM + " integer, " + 
    KEY_NOTICE_MEMBER_FROM_NICK + " text, " + 
    KEY_NOTICE_MEMBER_FROM_ICON + " text, " + 
    KEY_NOTICE_STATUS + " integer not null, " + 
    KEY_NOTICE_BROADCAST_TYPE + " integer not null, " + 
    KEY_NOTICE_CONTTYPE + " integer not null, " + 
    KEY_NOTICE_CONTID + " text not null, " + 
    KEY_NOTICE_ID_ENTITY + " text not null, " + 
    KEY_NOTICE_ID_MAIN + " text not null, " + 
    KEY_NOTICE_ID_REPLY + " text not null, " + 
    KEY_NOTICE_ABS + " text not null, " + 
    KEY_NOTICE_BODY + " text not null, " + 
    KEY_NOTICE_IMGFILE + " text not null, " + 
    KEY_NOTICE_MEDIAFILE + " text not null, " + 
    KEY_NOTICE_LON + " text not null, " + 
    KEY_NOTICE_LAT + " text not null, " +  
    KEY_NOTICE_IS_READ + " integer, " + 
    KEY_NOTICE_IS_RELAY + " integer, " + 
    KEY_NOTICE_TRIBE_ID + " integer, " +
    KEY_NOTICE_TRIBE_NAME + " text, " +
    KEY_NOTICE_TRIBE_INTRO + " text, " +
    KEY_NOTICE_MEMBER_CHIEFID + " integer, " +
    KEY_NOTICE_MEMBER_CHIEFNAME + " text, " +
    KEY_NOTICE_UPDATE + " integer, " + 
    KEY_NOTICE_CREATE + " integer);" +
    "CREATE INDEX notice_conttype_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_CONTTYPE + ");" + 
    "CREATE INDEX notice_member_to_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_MEMBER_TO + ");" +
    "CREATE INDEX notice_member_from_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_MEMBER_FROM + ");" +
    "CREATE INDEX notice_id_entity_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_ID_ENTITY + ");" +
    "CREATE INDEX notice_id_main_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_ID_MAIN + ");" +
    "CREATE INDEX notice_tribe_id_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_TRIBE_ID + ");" +
    "CREATE INDEX notice_update_index on " + DATABASE_TABLE_NOTICE + "(" + KEY_NOTICE_UPDATE + ");";
	
	/**
	 * Tribe id, type and update time are indexed because they are the indexed lookup and sort keys
	 * for this table.
	 */
	private static final String DATABASE_CREATE_TABLE_TRIBEINFO =
    "create table " + DATABASE_TABLE_TRIBEINFO + "(" + 
	KEY_TRIBEINFO_ROWID + " integer primary key, " + 
	KEY_TRIBEINFO_TRIBE_ID + " integer, " +
	KEY_TRIBEINFO_TRIBE_NAME + " text, " +
	KEY_TRIBEINFO_TRIBE_ICON + " text not null, " + 
	KEY_TRIBEINFO_TRIBE_INTRO + " text not null, " +  
	KEY_TRIBEINFO_MEMBER_CHIEFID + " integer, " +
	KEY_TRIBEINFO_MEMBER_CHIEFNAME + " integer, " +
	KEY_TRIBEINFO_TYPE + " integer, " +
	KEY_TRIBEINFO_JOINTYPE + " integer, " +
	KEY_TRIBEINFO_CONTENTTYPE + " integer, " +
	KEY_TRIBEINFO_ADDRESS + " text, " +
	KEY_TRIBEINFO_TEL + " text, " + 
	KEY_TRIBEINFO_ADMINCODE + " text, " +
	KEY_TRIBEINFO_LON + " text, " +
	KEY_TRIBEINFO_LAT + " text, " +
	KEY_TRIBEINFO_TIMESTART + " integer, " + 
	KEY_TRIBEINFO_TIMEEND + " integer, " + 
	KEY_TRIBEINFO_UPDATE + " integer, " + 
	KEY_TRIBEINFO_CREATE + " integer);"+
    "CREATE INDEX tribeinfo_tribe_id_index on " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_TRIBE_ID + ");" + 
	"CREATE INDEX tribeinfo_type_index on " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_TYPE + ");" +  
    "CREATE INDEX tribeinfo_update_index on " + DATABASE_TABLE_TRIBEINFO + "(" + KEY_TRIBEINFO_UPDATE + ");";
	
	/**
	 * The media table is the notice layout plus media type, display type and like count, each of
	 * the first two indexed for filtering.
	 */
	private static final String DATABASE_CREATE_TABLE_MEDIA =
    "create table " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_ROWID + " integer primary key, " + 
    KEY_NOTICE_MEMBER_TO + " integer, " + 
    KEY_NOTICE_MEMBER_TO_NICK + " text, " + 
    KEY_NOTICE_MEMBER_FROM + " integer, " + 
    KEY_NOTICE_MEMBER_FROM_NICK + " text, " + 
    KEY_NOTICE_MEMBER_FROM_ICON + " text, " + 
    KEY_NOTICE_STATUS + " integer not null, " + 
    KEY_NOTICE_BROADCAST_TYPE + " integer not null, " + 
    KEY_NOTICE_CONTTYPE + " integer not null, " + 
    KEY_NOTICE_CONTID + " text not null, " + 
    KEY_NOTICE_ID_ENTITY + " text not null, " + 
    KEY_NOTICE_ID_MAIN + " text not null, " + 
    KEY_NOTICE_ID_REPLY + " text not null, " + 
    KEY_NOTICE_ABS + " text not null, " + 
    KEY_NOTICE_BODY + " text not null, " + 
    KEY_NOTICE_IMGFILE + " text not null, " + 
    KEY_NOTICE_MEDIAFILE + " text not null, " + 
    KEY_NOTICE_LON + " text not null, " + 
    KEY_NOTICE_LAT + " text not null, " +  
    KEY_NOTICE_IS_READ + " integer, " + 
    KEY_NOTICE_IS_RELAY + " integer, " + 
    KEY_NOTICE_MEDIA_TYPE + " integer, " + 
    KEY_NOTICE_DISPLAY_TYPE + " integer, " + 
    KEY_NOTICE_LIKE_COUNT + " integer, " + 
    KEY_NOTICE_UPDATE + " integer, " + 
    KEY_NOTICE_CREATE + " integer);" +
    "CREATE INDEX notice_conttype_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_CONTTYPE + ");" + 
    "CREATE INDEX notice_member_to_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_MEMBER_TO + ");" +
    "CREATE INDEX notice_member_from_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_MEMBER_FROM + ");" +
    "CREATE INDEX notice_id_entity_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_ID_ENTITY + ");" +
    "CREATE INDEX notice_id_main_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_ID_MAIN + ");" +
    "CREATE INDEX notice_media_type_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_MEDIA_TYPE + ");" +
    "CREATE INDEX notice_display_type_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_DISPLAY_TYPE + ");" +
    "CREATE INDEX notice_update_index on " + DATABASE_TABLE_MEDIAMSG + "(" + KEY_NOTICE_UPDATE + ");";
	
	/**
	 * Place rows mirror the tribeinfo layout but use a single sclass field in place of the type,
	 * join and content fields, and have no time range.
	 */
	private static final String DATABASE_CREATE_TABLE_PLACEINFO = 
    "create table " + DATABASE_TABLE_PLACEINFO + "(" + 
    KEY_PLACEINFO_ROWID + " integer primary key, " + 
    KEY_PLACEINFO_PLACE_ID + " integer, " +
    KEY_PLACEINFO_PLACE_NAME + " text, " +
    KEY_PLACEINFO_PLACE_ICON + " text not null, " + 
    KEY_PLACEINFO_PLACE_INTRO + " text not null, " +  
    KEY_PLACEINFO_MEMBER_CHIEFID + " integer, " +
    KEY_PLACEINFO_MEMBER_CHIEFNAME + " integer, " +
    KEY_PLACEINFO_SCLASS + " integer, " +
    KEY_PLACEINFO_ADDRESS + " text, " +
    KEY_PLACEINFO_TEL + " text, " + 
    KEY_PLACEINFO_ADMINCODE + " text, " +
    KEY_PLACEINFO_LON + " text, " +
    KEY_PLACEINFO_LAT + " text, " +
    KEY_PLACEINFO_UPDATE + " integer, " + 
    KEY_PLACEINFO_CREATE + " integer);"+
    "CREATE INDEX placeinfo_place_id_index on " + DATABASE_TABLE_PLACEINFO + "(" + KEY_PLACEINFO_PLACE_ID + ");" + 
    "CREATE INDEX placeinfo_sclass_index on " + DATABASE_TABLE_PLACEINFO + "(" + KEY_PLACEINFO_SCLASS + ");" +  
    "CREATE INDEX placeinfo_update_index on " + DATABASE_TABLE_PLACEINFO + "(" + KEY_PLACEINFO_UPDATE + ");";
	
	/**
	 * mDbHelper and mDb stay null until open succeeds, so every member that uses them depends on
	 * open having been called first.
	 */
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;
	private Context mCtx = null;	
	/**
	 * Projection for the notice table. notice_getItem reads each of these names, so removing one
	 * makes that reader return null.
	 */
	private String[] m_noticeCols = {KEY_NOTICE_ROWID, KEY_NOTICE_MEMBER_TO, KEY_NOTICE_MEMBER_TO_NICK,
			KEY_NOTICE_MEMBER_FROM, KEY_NOTICE_MEMBER_FROM_NICK, KEY_NOTICE_MEMBER_FROM_ICON,
			KEY_NOTICE_STATUS, KEY_NOTICE_BROADCAST_TYPE, KEY_NOTICE_CONTTYPE, KEY_NOTICE_CONTID,
			KEY_NOTICE_ID_ENTITY, KEY_NOTICE_ID_MAIN, KEY_NOTICE_ID_REPLY, KEY_NOTICE_ABS,
			KEY_NOTICE_BODY, KEY_NOTICE_IMGFILE, KEY_NOTICE_MEDIAFILE, KEY_NOTICE_LON,
			KEY_NOTICE_LAT, KEY_NOTICE_IS_READ, KEY_NOTICE_IS_RELAY, KEY_NOTICE_UPDATE, KEY_NOTICE_CREATE};
	
	/**
	 * Projection covering every column of the tuiyou table, in declaration order.
	 */
	private String[] m_tuiyouCols = {KEY_TUIYOU_ROWID, KEY_TUIYOU_MEMBER_ID, KEY_TUIYOU_MEMBER_NICK,
			KEY_TUIYOU_MEMBER_ICON, KEY_TUIYOU_MEMBER_INTRO, KEY_TUIYOU_IS_ADD, KEY_TUIYOU_IS_FRIEND,
			KEY_TUIYOU_NOTICE_NUM, KEY_TUIYOU_UPDATE, KEY_TUIYOU_CREATE};
	
	/**
	 * The notice columns plus the tribe and chief fields, matching the tribe message table's
	 * definition.
	 */
	private String[] m_tribeMsgCols = {KEY_NOTICE_ROWID, KEY_NOTICE_MEMBER_TO, KEY_NOTICE_MEMBER_TO_NICK,
			KEY_NOTICE_MEMBER_FROM, KEY_NOTICE_MEMBER_FROM_NICK, KEY_NOTICE_MEMBER_FROM_ICON,
			KEY_NOTICE_STATUS, KEY_NOTICE_BROADCAST_TYPE, KEY_NOTICE_CONTTYPE, KEY_NOTICE_CONTID,
			KEY_NOTICE_ID_ENTITY, KEY_NOTICE_ID_MAIN, KEY_NOTICE_ID_REPLY, KEY_NOTICE_ABS,
			KEY_NOTICE_BODY, KEY_NOTICE_IMGFILE, KEY_NOTICE_MEDIAFILE, KEY_NOTICE_LON,
			KEY_NOTICE_LAT, KEY_NOTICE_IS_READ, KEY_NOTICE_IS_RELAY, KEY_NOTICE_UPDATE, KEY_NOTICE_CREATE,
			KEY_NOTICE_TRIBE_ID, KEY_NOTICE_TRIBE_NAME, KEY_NOTICE_TRIBE_INTRO,
			KEY_NOTICE_MEMBER_CHIEFID, KEY_NOTICE_MEMBER_CHIEFNAME};
	
	/**
	 * This list includes the columns added later by the ALTER statements, so a query using it
	 * needs a table that already has them.
	 */
	private String[] m_tribeinfoCols = {KEY_TRIBEINFO_ROWID, KEY_TRIBEINFO_TRIBE_ID, KEY_TRIBEINFO_TRIBE_NAME,
            KEY_TRIBEINFO_TRIBE_ICON, KEY_TRIBEINFO_TRIBE_INTRO, KEY_TRIBEINFO_MEMBER_CHIEFID, KEY_TRIBEINFO_MEMBER_CHIEFNAME,
            KEY_TRIBEINFO_TYPE, KEY_TRIBEINFO_JOINTYPE, KEY_TRIBEINFO_CONTENTTYPE, KEY_TRIBEINFO_ADDRESS, KEY_TRIBEINFO_TEL,
            KEY_TRIBEINFO_ADMINCODE, KEY_TRIBEINFO_LON, KEY_TRIBEINFO_LAT, KEY_TRIBEINFO_TIMESTART, KEY_TRIBEINFO_TIMEEND, 
            KEY_TRIBEINFO_UPDATE, KEY_TRIBEINFO_CREATE};
	
	/**
	 * The notice columns plus media type, display type and like count, matching the media table's
	 * definition.
	 */
	private String[] m_mediaMsgCols = {KEY_NOTICE_ROWID, KEY_NOTICE_MEMBER_TO, KEY_NOTICE_MEMBER_TO_NICK,
            KEY_NOTICE_MEMBER_FROM, KEY_NOTICE_MEMBER_FROM_NICK, KEY_NOTICE_MEMBER_FROM_ICON,
            KEY_NOTICE_STATUS, KEY_NOTICE_BROADCAST_TYPE, KEY_NOTICE_CONTTYPE, KEY_NOTICE_CONTID,
            KEY_NOTICE_ID_ENTITY, KEY_NOTICE_ID_MAIN, KEY_NOTICE_ID_REPLY, KEY_NOTICE_ABS,
            KEY_NOTICE_BODY, KEY_NOTICE_IMGFILE, KEY_NOTICE_MEDIAFILE, KEY_NOTICE_LON,
            KEY_NOTICE_LAT, KEY_NOTICE_IS_READ, KEY_NOTICE_IS_RELAY, KEY_NOTICE_MEDIA_TYPE, 
            KEY_NOTICE_DISPLAY_TYPE, KEY_NOTICE_LIKE_COUNT, KEY_NOTICE_UPDATE, KEY_NOTICE_CREATE};
	
	/**
	 * Projection covering every column of the place table.
	 */
	private String[] m_placeinfoCols = {KEY_PLACEINFO_ROWID, KEY_PLACEINFO_PLACE_ID, KEY_PLACEINFO_PLACE_NAME,
            KEY_PLACEINFO_PLACE_ICON, KEY_PLACEINFO_PLACE_INTRO, KEY_PLACEINFO_MEMBER_CHIEFID, KEY_PLACEINFO_MEMBER_CHIEFNAME,
            KEY_PLACEINFO_SCLASS, KEY_PLACEINFO_ADDRESS, KEY_PLACEINFO_TEL,
            KEY_PLACEINFO_ADMINCODE, KEY_PLACEINFO_LON, KEY_PLACEINFO_LAT, KEY_PLACEINFO_UPDATE, KEY_PLACEINFO_CREATE};
	
	
	
	/**
	 * Only stores the context; no database file is touched until open() is called.
	 */
	public NoticeDbAdapter(Context c)
	{
		mCtx = c;
	}
	
	public NoticeDbAdapter open() throws SQLException
	{
		try 
		{
			mDbHelper = new DatabaseHelper(mCtx); 
			// If the helper or getWritableDatabase throws, the exception is swallowed and open
			// still returns this, leaving mDb null (or at its previous value). Later queries then
			// fail at the point of use rather than here.
			mDb = mDbHelper.getWritableDatabase();
		} 
		catch (Exception e) 
		{}
        // Returning this allows the usual chained form new NoticeDbAdapter(ctx).open().
        return this;
	}
	
	/**
	 * Closes through the helper rather than mDb, so the database opened by getWritableDatabase is
	 * released with it. mDb is not cleared and still refers to the closed handle.
	 */
	public void close()
	{
		try 
		{
			// If open was never called, mDbHelper is null. The resulting NullPointerException is
			// caught below, so close is always callable and never throws.
			mDbHelper.close();
		} 
		catch (Exception e) 
		{}
	}
	
	
	/**
	 * Builds one PushItemBean from the cursor's current row; it does not move the cursor, so the
	 * caller positions it first. Columns are looked up by name, so the projection order does not
	 * matter, only its contents.
	 */
	public PushItemBean notice_getItem(Cursor tempCursor)
	{
		int current = 0;
		PushItemBean item = null;
		// A null cursor is not an error here; the method simply returns null. Callers must check
		// for null either way.
		if (tempCursor != null)
		{
			try 
			{
				item = new PushItemBean();
				// getColumnIndex returns -1 when the cursor's projection lacks this column, and a
				// getter called with -1 throws. The catch below then turns that into a null
				// result. Any cursor passed here must therefore include every column read in this
				// method, as m_noticeCols does.
				current = tempCursor.getColumnIndex(KEY_NOTICE_ROWID);
				// The row id is read as a long and narrowed to int, so a rowid above
				// Integer.MAX_VALUE would wrap to a negative or smaller value in m_id.
				item.m_id = (int)tempCursor.getLong(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_MEMBER_TO);
				item.m_member_to = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_MEMBER_TO_NICK);
				item.m_member_to_nick = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_MEMBER_FROM);
				item.m_member_from = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_MEMBER_FROM_NICK); 
				item.m_member_from_nick = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_MEMBER_FROM_ICON);
				item.m_member_from_icon = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_STATUS);
				item.m_status = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_BROADCAST_TYPE);
				item.m_broadcast_type = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_CONTTYPE);
				item.m_conttype = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_CONTID);
				item.m_contid = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_ID_ENTITY);
				item.m_id_entity = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_ID_MAIN);
				item.m_id_main = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_ID_REPLY);
				item.m_id_reply = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_ABS);
				// The abstract column is declared text not null, but the bean keeps it as an int,
				// so the stored string goes through CommonFunc.getIntValue instead of being copied
				// as-is.
				item.m_abs = CommonFunc.getIntValue(tempCursor.getString(current));
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_BODY);
				item.m_body = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_IMGFILE);
				item.m_imgfile = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_MEDIAFILE);
				item.m_mediafile = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_LON);
				item.m_longitude = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_LAT);
				item.m_latitude = tempCursor.getString(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_IS_READ);
				item.m_is_read = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_IS_RELAY);
				item.m_is_relay = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_UPDATE);
				item.m_update = tempCursor.getLong(current);													
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_CREATE);
				item.m_create = tempCursor.getLong(current);													
			} 
			catch (Exception e) 
			{
				// Any failure while reading a field throws away the partly filled bean, so callers
				// get either a complete item or null, never a half-populated one.
				item = null;
			}
		}
		return item;
	}
}
