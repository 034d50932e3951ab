/*
 * Wraps one on-device SQLite database holding six tables: notices, media messages, tribe messages,
 * tuiyou records, tribe info and place info. It converts between their rows and PushItemBean,
 * TribeMsgItemBean, TuiyouItemBean, TribeInfoItemBean and PlaceInfoItemBean objects. A caller
 * constructs it with a Context and calls open(), which gets the writable database through the
 * nested DatabaseHelper that creates or upgrades the schema; the caller then runs queries and
 * writes against the shared mDb handle and calls close(). For each table, a getItem method maps
 * the current cursor row by column name, a getList method walks a whole cursor into a Vector, and
 * the query methods build SQL, run it, pass the cursor to those mappers and close it. Most methods
 * catch every exception and return an empty list, null, 0, false or -1 instead. Retention methods
 * count a table, fetch the oldest surplus rows and delete them one at a time; for the three
 * message tables they also delete files named in each row.
 */
package app.galvatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One instance owns one helper, one database handle and the Context used to build the helper. The
 * data methods use mDb directly without checking it, so open() must have succeeded first. Methods
 * wrapped in try/catch turn a missing handle into their default return value. The unwrapped ones
 * (mediamsg_create, mediamsg_updateEntityID, tribemsg_create, tribemsg_updateEntityID and the
 * private deletes) let the exception travel to whoever called them.
 */
public class NoticeDbAdapter 
{
	/**
	 * The same file name that DatabaseHelper passes to SQLiteOpenHelper, where it is written again
	 * as a literal. Changing only this constant does not change which file is opened.
	 */
	private static final String DATABASE_NAME = "tuituichatdata.db";
	/**
	 * Schema version 7, matching the literal DatabaseHelper hands to SQLiteOpenHelper. onUpgrade
	 * treats stored versions 1 through 6 as separate cases. Raising only this constant does not
	 * change the version the helper asks for.
	 */
	private static final int DATABASE_VERSION = 7;
	
	/**
	 * Column names of the notice table. The media and tribe message tables reuse every notice_*
	 * name and add columns of their own. Much of the query and mapping code below spells these
	 * names as string literals rather than using the constants, so a rename has to change both the
	 * constant and every literal.
	 */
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
	
	/**
	 * Column names of the tuiyou table. Besides its own row id, each row stores a member id.
	 * tuiyou_getByTuiyouID, tuiyou_update and tuiyou_updateIsFriend match on tuiyou_member_id.
	 * tuiyou_get, tuiyou_delete and tuiyou_updateLastTime match on the tuiyou_id row id.
	 */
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
	
	/**
	 * Columns the tribe message table carries on top of the shared notice_* columns: tribe id,
	 * tribe name, tribe intro, and the chief's id and name.
	 */
	private static final String DATABASE_TABLE_TRIBEMSG = "table_tribemsg_entity";
	public static final String KEY_NOTICE_TRIBE_ID = "notice_tribe_id";
	public static final String KEY_NOTICE_TRIBE_NAME = "notice_tribe_name";
	public static final String KEY_NOTICE_TRIBE_INTRO = "notice_tribe_intro";
	public static final String KEY_NOTICE_MEMBER_CHIEFID = "notice_member_chiefid";
	public static final String KEY_NOTICE_MEMBER_CHIEFNAME = "notice_member_chiefname";
	
	/**
	 * Column names of the tribe info table. Rows are looked up and updated by tribeinfo_tribe_id,
	 * but fetched, time-stamped and deleted by the tribeinfo_id row id.
	 */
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
	
	/**
	 * Columns only the media message table has: media type, display type and like count. The
	 * display type decides which of the hot, timeline, nearby and reply queries a row appears in.
	 */
	private static final String DATABASE_TABLE_MEDIAMSG = "table_mediamsg_entity";
	public static final String KEY_NOTICE_MEDIA_TYPE = "notice_media_type";
	public static final String KEY_NOTICE_DISPLAY_TYPE = "notice_display_type";
	public static final String KEY_NOTICE_LIKE_COUNT = "notice_like_count";
	
	/**
	 * Column names of the place info table. The place id is matched by placeinfo_getByPlaceinfoID
	 * and placeinfo_update, the row id by placeinfo_get, placeinfo_delete and
	 * placeinfo_updateLastTime, and placeinfo_sclass by the class filters.
	 */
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
	 * Seven ALTER TABLE statements (tel, address, admincode, timestart, timeend, lon, lat), each
	 * adding a single column to the tribe info table. SQLite's ADD COLUMN takes one column per
	 * statement, which is why they are separate. onUpgrade issues identical text inline for stored
	 * versions 4, 5 and 6.
	 */
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_TEL = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_TEL+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_ADDRESS = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_ADDRESS+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_ADMINCODE = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_ADMINCODE+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_TIMESTART = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_TIMESTART+" integer;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_TIMEEND = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_TIMEEND+" integer;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_LON = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_LON+" text;";
	private static final String DATABASE_ADD_COLUMN_FOR_TABLE_TRIBEINFO_LAT = "ALTER TABLE " + DATABASE_TABLE_TRIBEINFO + " ADD COLUMN " + KEY_TRIBEINFO_LAT+" text;";
	/**
	 * Statement that adds the is-friend index to the tuiyou table. onUpgrade runs the same text
	 * inline for stored versions 1 and 2.
	 */
	private static final String DATABASE_ADD_INDEX_FOR_TABLE_TUIYOU = "CREATE INDEX tuiyou_is_friend_index on " + DATABASE_TABLE_TUIYOU + "(" + KEY_TUIYOU_IS_FRIEND + ");";   
	
	/**
	 * Full DDL for the notice table followed by six CREATE INDEX statements, joined into one
	 * string with semicolons. Thirteen columns, from status through latitude, are declared not
	 * null. An insert whose bean leaves any of them null is therefore rejected, and
	 * SQLiteDatabase.insert reports that as -1.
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
	 * DDL for the tuiyou table plus three index statements. Icon and intro are not null, so
	 * tuiyou_create returns -1 for a bean whose icon or intro is null; nick and the integer
	 * columns accept NULL.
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
	 * DDL for the tribe message table: the notice table's columns plus the five tribe columns,
	 * followed by index statements in the same semicolon-joined string.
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
	 * DDL for the tribe info table with index statements on tribe id, type and update time. Only
	 * icon and intro are not null; the address, phone, area code, position and time columns may
	 * all hold NULL.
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
	 * DDL for the media message table: the notice columns plus media type, display type and like
	 * count. Among its indexes are media type and display type, the column that the hot, timeline
	 * and nearby queries filter on.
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
	 * DDL for the place info table with index statements on place id, sclass and update time. Icon
	 * and intro are not null.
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
	 * Created anew by every open(). close() closes it, and SQLiteOpenHelper.close also closes the
	 * database it handed out as mDb.
	 */
	private DatabaseHelper mDbHelper = null;
	/**
	 * The writable handle used by every query and write. It stays null until open() succeeds.
	 * After close() it still points at a closed database, so calls made then fail.
	 */
	private SQLiteDatabase mDb = null;
	/**
	 * Context kept from the constructor and passed to DatabaseHelper on each open().
	 */
	private Context mCtx = null;	
	/**
	 * Projection that notice_get passes to query(). It lists the same columns notice_getItem reads
	 * by name. If a column read there were left out of this list, getColumnIndex would give -1,
	 * reading that index throws, and the whole item would come back null.
	 */
	private String[] m_noticeCols = {KEY_NOTICE_ROWID, KEY_NOTICE_MEMBER_TO, KEY_NOTICE_MEMBER_TO_NICK,
			KEY_NOTICE_MEMBER_FROM, KEY_NOTICE_MEMBER_FROM_NICK, KEY_NOTICE_MEMBER_FROM_ICON,
			KEY_NOTICE_STATUS, KEY_NOTICE_BROADCAST_TYPE, KEY_NOTICE_CONTTYPE, KEY_NOTICE_CONTID,
			KEY_NOTICE_ID_ENTITY, KEY_NOTICE_ID_MAIN, KEY_NOTICE_ID_REPLY, KEY_NOTICE_ABS,
			KEY_NOTICE_BODY, KEY_NOTICE_IMGFILE, KEY_NOTICE_MEDIAFILE, KEY_NOTICE_LON,
			KEY_NOTICE_LAT, KEY_NOTICE_IS_READ, KEY_NOTICE_IS_RELAY, KEY_NOTICE_UPDATE, KEY_NOTICE_CREATE};
	
	/**
	 * Projection for tuiyou_get, covering the ten columns tuiyou_getItem reads.
	 */
	private String[] m_tuiyouCols = {KEY_TUIYOU_ROWID, KEY_TUIYOU_MEMBER_ID, KEY_TUIYOU_MEMBER_NICK,
			KEY_TUIYOU_MEMBER_ICON, KEY_TUIYOU_MEMBER_INTRO, KEY_TUIYOU_IS_ADD, KEY_TUIYOU_IS_FRIEND,
			KEY_TUIYOU_NOTICE_NUM, KEY_TUIYOU_UPDATE, KEY_TUIYOU_CREATE};
	
	/**
	 * Projection for tribemsg_get: the notice columns plus the five tribe columns tribemsg_getItem
	 * reads.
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
	 * Projection for tribeinfo_get, covering the nineteen columns tribeinfo_getItem reads.
	 */
	private String[] m_tribeinfoCols = {KEY_TRIBEINFO_ROWID, KEY_TRIBEINFO_TRIBE_ID, KEY_TRIBEINFO_TRIBE_NAME,
            KEY_TRIBEINFO_TRIBE_ICON, KEY_TRIBEINFO_TRIBE_INTRO, KEY_TRIBEINFO_MEMBER_CHIEFID, KEY_TRIBEINFO_MEMBER_CHIEFNAME,
            KEY_TRIBEINFO_TYPE, KEY_TRIBEINFO_JOINTYPE, KEY_TRIBEINFO_CONTENTTYPE, KEY_TRIBEINFO_ADDRESS, KEY_TRIBEINFO_TEL,
            KEY_TRIBEINFO_ADMINCODE, KEY_TRIBEINFO_LON, KEY_TRIBEINFO_LAT, KEY_TRIBEINFO_TIMESTART, KEY_TRIBEINFO_TIMEEND, 
            KEY_TRIBEINFO_UPDATE, KEY_TRIBEINFO_CREATE};
	
	/**
	 * Projection for mediamsg_get: the notice columns plus media type, display type and like
	 * count, which mediamsg_getItem also reads.
	 */
	private String[] m_mediaMsgCols = {KEY_NOTICE_ROWID, KEY_NOTICE_MEMBER_TO, KEY_NOTICE_MEMBER_TO_NICK,
            KEY_NOTICE_MEMBER_FROM, KEY_NOTICE_MEMBER_FROM_NICK, KEY_NOTICE_MEMBER_FROM_ICON,
            KEY_NOTICE_STATUS, KEY_NOTICE_BROADCAST_TYPE, KEY_NOTICE_CONTTYPE, KEY_NOTICE_CONTID,
            KEY_NOTICE_ID_ENTITY, KEY_NOTICE_ID_MAIN, KEY_NOTICE_ID_REPLY, KEY_NOTICE_ABS,
            KEY_NOTICE_BODY, KEY_NOTICE_IMGFILE, KEY_NOTICE_MEDIAFILE, KEY_NOTICE_LON,
            KEY_NOTICE_LAT, KEY_NOTICE_IS_READ, KEY_NOTICE_IS_RELAY, KEY_NOTICE_MEDIA_TYPE, 
            KEY_NOTICE_DISPLAY_TYPE, KEY_NOTICE_LIKE_COUNT, KEY_NOTICE_UPDATE, KEY_NOTICE_CREATE};
	
	/**
	 * Projection for placeinfo_get, covering the fifteen columns placeinfo_getItem reads.
	 */
	private String[] m_placeinfoCols = {KEY_PLACEINFO_ROWID, KEY_PLACEINFO_PLACE_ID, KEY_PLACEINFO_PLACE_NAME,
            KEY_PLACEINFO_PLACE_ICON, KEY_PLACEINFO_PLACE_INTRO, KEY_PLACEINFO_MEMBER_CHIEFID, KEY_PLACEINFO_MEMBER_CHIEFNAME,
            KEY_PLACEINFO_SCLASS, KEY_PLACEINFO_ADDRESS, KEY_PLACEINFO_TEL,
            KEY_PLACEINFO_ADMINCODE, KEY_PLACEINFO_LON, KEY_PLACEINFO_LAT, KEY_PLACEINFO_UPDATE, KEY_PLACEINFO_CREATE};
	
	
	
	/**
	 * Only records the Context; nothing touches the database until open() is called.
	 */
	public NoticeDbAdapter(Context c)
	{
		mCtx = c;
	}
	
	/**
	 * Opens the database and returns this adapter, so callers can write new
	 * NoticeDbAdapter(ctx).open(). Getting the writable database first runs
	 * DatabaseHelper.onCreate for a new file, or onUpgrade when the stored version is below 7.
	 */
	public NoticeDbAdapter open() throws SQLException
	{
		try 
		{
			// A new helper on every call. getWritableDatabase below may create the file or run
			// onUpgrade before it returns the handle.
			mDbHelper = new DatabaseHelper(mCtx); 
			mDb = mDbHelper.getWritableDatabase();
		} 
		catch (Exception e) 
		{}
        // Returned even when opening threw, because the exception is swallowed. A failed open
        // therefore shows up later as empty lists, nulls, zeros, false, -1, or exceptions from the
        // methods without a catch.
        return this;
	}
	
	/**
	 * Closes the helper and, through it, the database. Calling this before open() hits a null
	 * helper; the exception is swallowed and nothing happens.
	 */
	public void close()
	{
		try 
		{
			mDbHelper.close();
		} 
		catch (Exception e) 
		{}
	}
	
	
	/**
	 * Maps the cursor's current row to a new PushItemBean, looking up every column by name. This
	 * works both for SELECT * results and for the m_noticeCols projection. The caller must already
	 * have moved the cursor onto a row. Returns null for a null cursor or if any column read
	 * throws.
	 */
	public PushItemBean notice_getItem(Cursor tempCursor)
	{
		int current = 0;
		PushItemBean item = null;
		if (tempCursor != null)
		{
			try 
			{
				item = new PushItemBean();
				// The row id is read as a long and narrowed to int, so row 42 becomes 42. An id
				// above Integer.MAX_VALUE would wrap around.
				current = tempCursor.getColumnIndex(KEY_NOTICE_ROWID);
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
				// notice_abs is stored as text, because notice_create writes
				// String.valueOf(m_abs). It is converted back to the bean's int field with
				// CommonFunc.getIntValue.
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
				// Flags are read with getInt. A NULL in these nullable integer columns reads as 0
				// from an SQLite cursor, so a row written without the flag looks the same as one
				// written with 0.
				item.m_is_read = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_IS_RELAY);
				item.m_is_relay = tempCursor.getInt(current);
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_UPDATE);
				// Update and create times stay longs end to end; notice_create writes m_update and
				// m_create unchanged.
				item.m_update = tempCursor.getLong(current);													
				
				current = tempCursor.getColumnIndex(KEY_NOTICE_CREATE);
				item.m_create = tempCursor.getLong(current);													
			} 
			catch (Exception e) 
			{
				// One failed read discards the whole row, so callers never receive a partly filled
				// bean.
				item = null;
			}
		}
		return item;
	}

	/**
	 * Turns every row of a cursor into beans via notice_getItem, always starting from the first
	 * row whatever the cursor's position. It does not close the cursor; each query method closes
	 * it after this returns.
	 */
	public Vector<PushItemBean> notice_getList(Cursor tempCursor) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		
		if (tempCursor == null)
			return tempList;
		
		try {
			// An empty result returns here, before moveToFirst, which would return false on an
			// empty cursor.
			if (tempCursor.getCount() == 0)
				return tempList;

			// A fresh cursor sits before the first row, so this positions it. The do/while then
			// maps the current row before each moveToNext, covering the first row through the
			// last.
			tempCursor.moveToFirst();
			
			do {
				PushItemBean item = notice_getItem(tempCursor);
				// Rows notice_getItem could not map are skipped rather than stored as null
				// entries.
				if (item != null)
					tempList.add(item);
			} while (tempCursor.moveToNext());
			
		} catch (Exception e) {
			
		}
		// If the cursor throws part way, the rows collected so far are still returned.
		return tempList;
	}
	
	/**
	 * 根据 notice_conttype 获取特定类型的消息(降序)
	 * 
	 * @param contype
	 *            消息类型
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByType(int contype) {

		// Starts as an empty list, so any failure below returns an empty result rather than null.
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// The int type is formatted straight into the SQL text. Ordering by notice_id
			// descending puts the highest row id first; SQLite normally assigns new rows the next
			// higher id, so that is the latest insert. Table and column names are literals equal
			// to the KEY_ constants.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC", 
					"table_notice_entity", 
					"notice_conttype", contype,
					"notice_id"
					);
			// If rawQuery or the mapping throws, tempList keeps its empty initial value and the
			// catch returns it.
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}
	
	/**
	 * 根据 notice_conttype 获取特定类型的消息个数
	 * 
	 * @param contype
	 *            消息类型
	 * @return
	 */
	public int notice_getAllByType_count(int contype) {

		int nRet = 0;

		try {
			// count(*) always yields exactly one row, so the loop runs once and leaves that count
			// in nRet. On any exception the method returns 0.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", 
					"table_notice_entity", 
					"notice_conttype", contype
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return nRet;
	}

	/**
	 * 根据 notice_conttype 获取特定类型的消息(分页)(降序)
	 * 
	 * @param contype
	 *            消息类型
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByType_page(int contype, int page, int page_size) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		// A negative page size returns an empty list without querying. A size of 0 still queries,
		// but LIMIT x, 0 returns no rows.
		if (page_size < 0)
			return tempList;

		if (page < 0)
			page = 0;
		// Offset of the first row on the page. Page 2 with page_size 20 gives nStart 40, and LIMIT
		// 40, 20 returns rows 41 to 60 of the descending order. Pages count from 0, and a negative
		// page was clamped to 0 just above.
		int nStart = page * page_size;

		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT %d, %d", 
					"table_notice_entity", 
					"notice_conttype", contype,
					"notice_id", 
					nStart, page_size
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}
	
	/**
	 * 推送消息（类型 1、2、3）的数目
	 * @return
	 */
	public int notice_getAllByType_PushDown_count() {

		int nRet = 0;

		try {
			// Counts rows of content types 1, 2 and 3 from any sender to any recipient. The paged
			// method below uses the same filter, so its pages add up to this count.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d OR %s = %d OR %s = %d", 
					"table_notice_entity", 
					"notice_conttype", 2,
					"notice_conttype", 1,
					"notice_conttype", 3
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return nRet;
	}
	
	/**
	 * 推送消息（类型 1、2、3）的列表（分页）
	 * @param page
	 * @param page_size
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByType_PushDown_page(int page, int page_size) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		if (page_size < 0)
			return tempList;

		if (page < 0)
			page = 0;
		int nStart = page * page_size;

		try {
			// Same three-type filter as the count, highest row id first, one page at a time. Page
			// and page_size become LIMIT offset, size exactly as in notice_getAllByType_page.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d OR %s = %d OR %s = %d ORDER by %s DESC LIMIT %d, %d", 
					"table_notice_entity", 
					"notice_conttype", 2,
					"notice_conttype", 1,
					"notice_conttype", 3,
					"notice_id", 
					nStart, page_size
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}
	
	/**
	 * 获取主页推送的消息列表
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllPushHome(int contype, int member_id) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// Rows of content type 3 or 5 addressed to member_id, highest row id first. The
			// parentheses are needed: AND binds tighter than OR, so without them every type 3 row,
			// whatever its recipient, would match.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d ORDER by %s DESC", 
					"table_notice_entity", 
					"notice_conttype", 3,
					"notice_conttype", 5,
					"notice_member_to", member_id,
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}
	
	/**
	 * 获取主页推送消息的个数
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public int notice_getAllPushHome_count(int contype, int member_id) {

		int nRet = 0;

		try {
			// Counts the same set as notice_getAllPushHome: type 3 or 5, with notice_member_to
			// equal to member_id.
			String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d", 
					"table_notice_entity", 
					"notice_conttype", 3,
					"notice_conttype", 5,
					"notice_member_to", member_id
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return nRet;
	}
	
	/**
	 * 获取主页推送的消息列表（分页）
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllPushHome_page(int contype, int member_id, int page, int page_size) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		if (page_size < 0)
			return tempList;

		if (page < 0)
			page = 0;
		int nStart = page * page_size;

		try {
			// Paged form of notice_getAllPushHome with the same parenthesised filter; for example,
			// page 1 of 30 gives LIMIT 30, 30.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d ORDER by %s DESC LIMIT %d, %d", 
					"table_notice_entity", 

					"notice_conttype", 3,
					"notice_conttype", 5,
					"notice_member_to", member_id,
					"notice_id", 
					nStart, page_size
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}
	
	
	/**
	 * 单独用来获取私信总数
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public int notice_getAllPrivateMessage_count(int contype, int member_id) {

		int nRet = 0;

		try {
			// Counts every row of content type 5 in the table, whatever its sender or recipient.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", 
					"table_notice_entity", 
					"notice_conttype", 5
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return nRet;
	}
	
	/**
	 * 单独用来获取私信的列表（分页）
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllPrivateMessage_page(int contype, int member_id, int page, int page_size) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		if (page_size < 0)
			return tempList;

		if (page < 0)
			page = 0;
		int nStart = page * page_size;

		try {
			// Pages through type 5 rows of all members, highest row id first.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT %d, %d", 
					"table_notice_entity", 
					"notice_conttype", 5,
					"notice_id", 
					nStart, page_size
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}
	
	/**
	 * 与 member_id 有关的消息个数：member_id 发出的类型 1、3 消息和发给 member_id 的类型 3 消息
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public int notice_getAllMessageToMe_count(int contype, int member_id) {

		int nRet = 0;

		try {
			// Counts rows matching any of three cases: type 1 sent by member_id, type 3 sent by
			// member_id, or type 3 received by member_id. A type 1 row addressed to member_id
			// matches none of them and is not counted.
			String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d AND %s = %d) OR (%s = %d AND %s = %d) OR (%s = %d AND %s = %d)", 
					"table_notice_entity", 
					
					"notice_conttype", 1,
					"notice_member_from",member_id,
					
					"notice_conttype", 3,
					"notice_member_from",member_id,
					
					
					"notice_conttype", 3,
					"notice_member_to", member_id
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return nRet;
	}
	
	/**
	 * 与 member_id 有关的消息列表（分页），条件同 notice_getAllMessageToMe_count
	 * @param contype
	 * @param member_id
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllMessageToMe_page(int contype, int member_id, int page, int page_size) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		if (page_size < 0)
			return tempList;

		if (page < 0)
			page = 0;
		int nStart = page * page_size;

		try {
			// Same three-way filter as the count, highest row id first, paged with LIMIT offset,
			// size.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d AND %s = %d) OR (%s = %d AND %s = %d) OR (%s = %d AND %s = %d) ORDER by %s DESC LIMIT %d, %d", 
					"table_notice_entity", 
					
					"notice_conttype", 1,
					"notice_member_from",member_id,
					
					"notice_conttype", 3,
					"notice_member_from",member_id,
					
					
					"notice_conttype", 3,
					"notice_member_to", member_id,
					
					
					"notice_id", 
					nStart, page_size
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}
		return tempList;
	}

	/**
	 * 根据 notice_id 降序获取所有的消息，包括发的和收的
	 * 
	 * @param from_id
	 *            对方ID值
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByFromID(int from_id) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// Matches rows where from_id is either the sender or the recipient, so both sides of
			// the conversation with that member come back, of every content type.
			// notice_deleteAllByTuiyouID deletes exactly this list.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d OR %s = %d ORDER by %s DESC",
					"table_notice_entity",
					"notice_member_from", from_id,
					"notice_member_to", from_id,
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {

		}

		return tempList;
	}

	/**
	 * 根据对方ID，notice_conttype 降序获取所有的某一类型的消息，包括发的和收的
	 * 
	 * @param from_id
	 *            对方ID
	 * @param conttype
	 *            消息类型
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByFromID(int from_id, int conttype) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// Both directions of the conversation with from_id, limited to one content type. The
			// OR is parenthesised so the type filter applies to both directions.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d ORDER by %s DESC", 
					"table_notice_entity",
					"notice_member_from", from_id,
					"notice_member_to", from_id,
					"notice_conttype", conttype,
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {

		}

		return tempList;
	}

	/**
	 * 根据 notice_id_main 主消息ID查询记录（降序获取）
	 * 
	 * @param strMainID
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByMainID(String strMainID) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// The main id goes in as a bound ? parameter rather than being formatted into the SQL
			// text, so quotes inside the id are taken as data.
			String strSql = String.format("SELECT * FROM %s WHERE %s = ? ORDER by %s DESC", 
					"table_notice_entity", 
					"notice_id_main",
					"notice_id"
					);
			// String.valueOf turns a null id into the text "null". A null argument therefore
			// matches rows whose main id is literally that text, instead of failing.
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {

		}

		return tempList;
	}
	
	/**
	 * 根据 notice_id_main 主消息ID,from_id, my_user_id 查询记录（降序获取）
	 * 
	 * @param strMainID
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByMainIDAndMemberID(String strMainID, int from_id, int my_id) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// Three cases share one main id: rows sent by from_id, rows sent to from_id, and rows
			// sent by my_id. Each ? below receives the same value, in order.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = ? AND %s = %d) OR (%s = ? AND %s = %d) OR (%s = ? AND %s = %d) ORDER by %s DESC",
					"table_notice_entity",
					"notice_id_main",
					"notice_member_from", from_id,

					"notice_id_main",
					"notice_member_to", from_id,

					"notice_id_main",
					"notice_member_from", my_id,
					"notice_id"
					);
			String mainId = String.valueOf(strMainID);
			// One bound value per placeholder. The array must keep the same length as the number
			// of ? marks, or rawQuery throws and the list stays empty.
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { mainId, mainId, mainId });
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {

		}

		return tempList;
	}
	
	/**
	 * 根据数据库自增长ID获取所有匹配的数据
	 * @param id 在数据库里的自增长ID
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllByID(long id) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// The id is formatted as a quoted string, for example '42'. notice_id is an integer
			// primary key, so SQLite applies integer affinity to the quoted literal and row 42
			// still matches. At most one row can match.
			String strSql = String.format("SELECT * FROM %s WHERE %s = '%s' ORDER by %s DESC", 
					"table_notice_entity", 
					"notice_id", id,
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {

		}

		return tempList;
	}

	/**
	 * 根据 notice_id 升序获取 maxDeleteNum 条*最老*的记录，用来做自动清除功能
	 * 
	 * @param maxDeleteNum
	 *            需要删除的记录数目
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllOldest(int maxDeleteNum) {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {

			// Oldest first by ascending notice_id, up to maxDeleteNum rows. In SQLite a negative
			// LIMIT means no limit, which would return the whole table; notice_deleteOldMessage
			// only passes positive counts.
			String strSql = String.format("SELECT * FROM %s ORDER by %s ASC LIMIT 0, %d",
					"table_notice_entity",
					"notice_id", maxDeleteNum
					);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}

	/**
	 * 根据 notice_id_main 主消息ID，获取最新的一条记录
	 * 
	 * @param strMainID
	 * @return
	 */
	public PushItemBean notice_getNewestByMainID(String strMainID) {

		PushItemBean item = null;

		try {

			// Highest notice_id within one thread: the newest row sharing this main id, or null
			// when the thread is empty.
			String strSql = String.format("SELECT * FROM %s WHERE %s = ? ORDER by %s DESC LIMIT 0, 1",
					"table_notice_entity",
					"notice_id_main",
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });
			// An empty result is closed and leaves item null. moveToFirst and the mapping run only
			// when a row exists.
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
			} else {
				tempCursor.moveToFirst();
				item = notice_getItem(tempCursor);
				tempCursor.close();
			}

		} catch (Exception e) {
			
		}

		return item;
	}
	
	/**
	 * 根据 id 降序，获取 from_id 发出的最新一条记录
	 * @param from_id
	 * @return
	 */
	public PushItemBean notice_getNewestByFromID(int from_id) {

		PushItemBean item = null;

		try {

			// Only rows sent by from_id are considered. notice_getNewestChatByFromID, by contrast,
			// also takes rows sent to that member.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, 1",
		
					"table_notice_entity",
					"notice_member_from", from_id,
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
			} else {
				tempCursor.moveToFirst();
				item = notice_getItem(tempCursor);
				tempCursor.close();
			}

		} catch (Exception e) {
			
		}

		return item;
	}
	
	/**
	 * 根据 id 降序，获取与 from_id 有关的，notice_conttype 是 conttype 的最新一条记录
	 * @param from_id
	 * @return
	 */
	public PushItemBean notice_getNewestChatByFromID(int from_id, int conttype) {

		PushItemBean item = null;

		try {
			// Newest row of one content type exchanged with from_id in either direction, or null.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d ORDER by %s DESC LIMIT 0, 1", 
					"table_notice_entity",
					"notice_member_from", from_id,
					"notice_member_to", from_id,
					"notice_conttype", conttype,
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
			} else {
				tempCursor.moveToFirst();
				item = notice_getItem(tempCursor);
				tempCursor.close();
			}

		} catch (Exception e) {
			
		}

		return item;
	}

	/**
	 * 根据 notice_id_main 主消息ID，获取记录条数
	 * 
	 * @param strMainID
	 * @return
	 */
	public int notice_getCountByMainID(String strMainID) {

		int nRet = 0;
		
		try {

			// Number of rows in the thread with this main id. The id is bound as in
			// notice_getAllByMainID, so null becomes the text "null".
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = ?",
					"table_notice_entity",
					"notice_id_main"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}
		return nRet;
	}

	/**
	 * 消息总数
	 * 
	 * @return
	 */
	public int notice_getCountAll() {

		int nRet = 0;
		
		try {

			// Total row count of the notice table, which notice_deleteOldMessage compares with its
			// limit.
			String strSql = String.format("SELECT count(*) FROM %s", 
					"table_notice_entity"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}
		return nRet;
	}

	/**
	 * 单次聊天（tuiyouID，conttype）对应的数据库消息条数，包括发送的消息、接受的消息和未读消息
	 * 
	 * @param tuiyouID
	 * @param conttype
	 * @return
	 */
	public int notice_getChatCountByTuiyouID(int tuiyouID, int conttype) {

		int nRet = 0;
		
		try {
			
			// Counts rows of one content type sent to or by tuiyouID, using the same filter as
			// notice_getAllByFromID(from_id, conttype).
			String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d", 
					"table_notice_entity",
					"notice_member_from", tuiyouID,
					"notice_member_to", tuiyouID,
					"notice_conttype", conttype
					);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			tempCursor.close();

		} catch (Exception e) {
			
		}
		return nRet;
	}

	/**
	 * 获取所有需要上传的消息
	 * 
	 * @return
	 */
	public Vector<PushItemBean> notice_getAllNeedUpload() {

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			
			// Rows in either of the two upload states. ORDER BY has no direction, so it sorts
			// ascending and the earliest inserted row comes first.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d OR %s = %d ORDER by %s", 
					"table_notice_entity",
					"notice_status", PushItemBean.PUSH_STATUS_UPLOADING,
					"notice_status", PushItemBean.PUSH_STATUS_UPWAIT,
					"notice_id"
					);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = notice_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
			
		}

		return tempList;
	}

	/**
	 * 插入一条消息的数据库记录
	 * 
	 * @param item
	 *            消息对象
	 * @return
	 */
	public long notice_create(PushItemBean item) {

		// A null bean inserts nothing and returns -1, the same value SQLiteDatabase.insert returns
		// on failure.
		if (item == null)
			return -1;

		long tempResult = -1;
		
		try {
			// notice_id is left out so SQLite assigns the row id. The value returned is that id,
			// which notice_updateStatus and the other rowId methods take.
			ContentValues initialValues = new ContentValues();

			initialValues.put("notice_member_to", item.m_member_to);
			initialValues.put("notice_member_to_nick", item.m_member_to_nick);

			initialValues.put("notice_member_from", item.m_member_from);
			initialValues.put("notice_member_from_nick", item.m_member_from_nick);
			initialValues.put("notice_member_from_icon", item.m_member_from_icon);

			initialValues.put("notice_status", item.m_status);
			initialValues.put("notice_broadcast_type", item.m_broadcast_type);
			initialValues.put("notice_conttype", item.m_conttype);

			initialValues.put("notice_contid", item.m_contid);
			initialValues.put("notice_id_entity", item.m_id_entity);

			initialValues.put("notice_id_main", item.m_id_main);
			initialValues.put("notice_id_reply", item.m_id_reply);

			// m_abs is an int stored as text; notice_getItem converts it back.
			initialValues.put("notice_abs", String.valueOf(item.m_abs));
			initialValues.put("notice_body", item.m_body);

			initialValues.put("notice_imgfile", item.m_imgfile);
			initialValues.put("notice_mediafile", item.m_mediafile);

			initialValues.put("notice_longitude", item.m_longitude);
			initialValues.put("notice_latitude", item.m_latitude);

			initialValues.put("notice_is_read", item.m_is_read);
			initialValues.put("notice_is_relay", item.m_is_relay);
			
			initialValues.put("notice_update", item.m_update);
			initialValues.put("notice_create", item.m_create);

			// insert reports SQL errors, such as NULL in a not null column, by returning -1 rather
			// than throwing. Any other exception is caught and also leaves -1.
			tempResult = mDb.insert("table_notice_entity", null, initialValues);
		} catch (Exception e) {
			
		}
		return tempResult;
	}

	/**
	 * 删除一条消息的数据库记录，根据 notice_id 精确删除
	 * 
	 * @param rowId
	 *            要删除的 notice_id
	 * @return
	 */
	private boolean notice_delete(long rowId) {

		// Private single-row delete keyed on the row id formatted into the where clause. Returns
		// true only when a row was actually removed, so deleting an id a second time returns
		// false.
		boolean tempResult = false;
		try {
			tempResult = mDb.delete("table_notice_entity", "notice_id=" + rowId, null) > 0;
		} catch (Exception e) {
			
		}
		return tempResult;
	}

	/**
	 * 删除消息的记录和媒体附件
	 * 
	 * @param item
	 * @return
	 */
	public boolean notice_deleteRecordAndFile(PushItemBean item) {

		if (item == null)
			return false;

		boolean bRet = false;

		try {
			// A non-empty media path is deleted from disk before the row, and the result of
			// File.delete is not checked. A null m_mediafile makes equals throw; the catch then
			// returns false and the row is not deleted.
			if (!item.m_mediafile.equals("")) {
				File tempFile = new File(item.m_mediafile);
				if (tempFile.exists())
					tempFile.delete();
			}
			// The return value reflects only the database delete, not the file delete.
			bRet = notice_delete(item.m_id);
		} catch (Exception e) {
			
		}
		return bRet;
	}

	/**
	 * 根据 notice_id_main 主消息ID，删除所有数据库记录和文件附件
	 * 
	 * @param strMainID
	 * @return
	 */
	public boolean notice_deleteAllByMainID(String strMainID) {

		try {
			// Fetches the whole thread first, then deletes it row by row together with each row's
			// file. The first failed delete stops the loop and returns false; rows already deleted
			// stay deleted and later rows stay in place. An empty thread returns true.
			Vector<PushItemBean> tempList = notice_getAllByMainID(strMainID);
			Enumeration<PushItemBean> e1 = tempList.elements();
			while (e1.hasMoreElements()) {
				PushItemBean item = e1.nextElement();
				if (item != null) {
					boolean bRet = notice_deleteRecordAndFile(item);
					if (!bRet)
						return bRet;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 根据 tuiyouId ，删除单次聊天的记录和所有文件附件
	 * 
	 * @param tuiyouId
	 * @return
	 */
	public boolean notice_deleteAllByTuiyouID(int tuiyouId) {

		try {
			// Uses notice_getAllByFromID, so rows sent by and to tuiyouId, of every content type,
			// are removed with their media files.
			Vector<PushItemBean> tempList = notice_getAllByFromID(tuiyouId);
			Enumeration<PushItemBean> e1 = tempList.elements();
			while (e1.hasMoreElements()) {
				PushItemBean item = e1.nextElement();
				if (item != null) {
					boolean bRet = notice_deleteRecordAndFile(item);
					if (!bRet)
						return bRet;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 根据 id ，删除对应的记录和所有文件附件
	 * 
	 * @param id
	 * @return
	 */
	public boolean notice_deleteAllByID(long id) {

		try {
			// At most one row matches a row id. The method also returns true when none matches,
			// because the loop simply has nothing to delete.
			Vector<PushItemBean> tempList = notice_getAllByID(id);
			Enumeration<PushItemBean> e1 = tempList.elements();
			while (e1.hasMoreElements()) {
				PushItemBean item = e1.nextElement();
				if (item != null) {
					boolean bRet = notice_deleteRecordAndFile(item);
					if (!bRet)
						return bRet;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	
	/**
	 * Keeps at most nMaxRemain notice rows by deleting the oldest surplus along with its files. A
	 * limit of 0 or less disables trimming and returns true.
	 */
	public boolean notice_deleteOldMessage(int nMaxRemain) {
		boolean bRet = true;

		if (nMaxRemain > 0) {
			try {
				int nTotal = notice_getCountAll();
				// Example: 130 rows with nMaxRemain 100 gives maxDeleteNum 30, and the 30 lowest
				// notice_id rows are deleted. At or under the limit nothing is deleted and the
				// method returns true.
				if (nTotal > nMaxRemain) {
					int maxDeleteNum = nTotal - nMaxRemain;
					Vector<PushItemBean> tempList = notice_getAllOldest(maxDeleteNum);
					Enumeration<PushItemBean> e = tempList.elements();
					while (e.hasMoreElements()) {
						PushItemBean item = (PushItemBean) e.nextElement();
						if (item != null) {
							bRet = notice_deleteRecordAndFile(item);
							// A failed delete stops the loop. bRet is then false, and that is what
							// the method returns.
							if (!bRet) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				bRet = false;
			}
		}

		return bRet;
	}
	
	/**
	 * Sets notice_status on one row by row id, for example moving it into or out of the upload
	 * states that notice_getAllNeedUpload selects. Returns true only when a row was changed.
	 */
	public boolean notice_updateStatus(long rowId, int nStatus) {
		boolean bRet = false;
		try {
			ContentValues args = new ContentValues();
			args.put("notice_status", nStatus);

			if (mDb.update("table_notice_entity", args,
					"notice_id" + "=" + rowId, null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (Exception e) {
		}
		
		return bRet;
	}
	
	/**
	 * Same pattern for notice_is_relay: one column of one row, true only when the row exists.
	 */
	public boolean notice_updateRelayStatus(long rowId, int nStatus) {
		boolean bRet = false;
		try {
			ContentValues args = new ContentValues();
			args.put("notice_is_relay", nStatus);

			if (mDb.update("table_notice_entity", args,
					"notice_id" + "=" + rowId, null) > 0) {
				bRet = true;
			} else {
				bRet = false;
			}
		} catch (Exception e) {
		}
		
		return bRet;
	}
	
	/**
	 * Updates any of the entity, main and reply ids of one row. A null argument leaves that column
	 * unchanged.
	 */
	public boolean notice_updateEntityID(long rowId, String strEntityID, String strMainID, String strReplyID) {
		boolean ret = false;
		try {
			ContentValues args = new ContentValues();
			if (strEntityID != null) {
				args.put("notice_id_entity", strEntityID);
			}
			if (strMainID != null) {
				args.put("notice_id_main", strMainID);
			}
			
			if (strReplyID != null) {
				args.put("notice_id_reply", strReplyID);
			}
			// When all three arguments are null the ContentValues is empty; SQLiteDatabase.update
			// throws for empty values, and the catch turns that into false.
			ret = (mDb.update("table_notice_entity", args,
					"notice_id" + "=" + rowId, null) > 0);
		} catch (Exception e) {
		}

		return ret;
	}
	
	/**
	 * Reads a single row by row id through query() with the m_noticeCols projection. distinct is
	 * set, but a primary key match yields at most one row anyway.
	 */
	public PushItemBean notice_get(long rowId) {
		PushItemBean tempItem = null;
		try {
			Cursor tempCursor = mDb.query(true,
			"table_notice_entity", m_noticeCols, "notice_id" + "="
					+ rowId, null, null, null, null, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				tempItem = null;
			} else {
				tempCursor.moveToFirst();
				tempItem = notice_getItem(tempCursor);
				tempCursor.close();
			}
		} catch (Exception e) {
			tempItem = null;
		}

		return tempItem;
	}
	
	public PushItemBean notice_getByEntityID(String strEntityID) {
		PushItemBean tempItem = null;
		try {
			String strSql = String
					.format("SELECT * FROM %s WHERE %s = ? LIMIT 0, 1",
							"table_notice_entity",
							"notice_id_entity");
			// The entity id is bound as is. A null entityID cannot be bound, so rawQuery throws
			// and the method returns null. When several rows share an entity id, LIMIT 0, 1
			// returns one of them, and with no ORDER BY which one is not fixed.
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { strEntityID });

			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				tempItem = null;
			} else {
				tempCursor.moveToFirst();
				tempItem = notice_getItem(tempCursor);
				tempCursor.close();
			}
		} catch (Exception e) {
		}

		return tempItem;
	}
	
	/**
	 * Same mapping as notice_getItem for a media row, using literal column names, plus media type,
	 * display type and like count. Returns null for a null cursor or when any read throws. The
	 * cursor must already be on a row.
	 */
	public PushItemBean mediamsg_getItem(Cursor tempCursor) {
		PushItemBean item = null;

		int columnIndex;
		if (tempCursor != null) {
			try {
				item = new PushItemBean();

				columnIndex = tempCursor.getColumnIndex("notice_id");
				item.m_id = (int) tempCursor.getLong(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_member_to");
				item.m_member_to = (int) tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_member_to_nick");
				item.m_member_to_nick = tempCursor
						.getString(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_member_from");
				item.m_member_from = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_member_from_nick");
				item.m_member_from_nick = tempCursor
						.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_member_from_icon");
				item.m_member_from_icon = tempCursor
						.getString(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_status");
				item.m_status = tempCursor.getInt(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_broadcast_type");
				item.m_broadcast_type = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_conttype");
				item.m_conttype = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_contid");
				item.m_contid = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_id_entity");
				item.m_id_entity = tempCursor.getString(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_id_main");
				item.m_id_main = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_id_reply");
				item.m_id_reply = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_abs");
				// notice_abs is text in this table too, converted back with
				// CommonFunc.getIntValue.
				item.m_abs = CommonFunc.getIntValue(tempCursor.getString(columnIndex));

				columnIndex = tempCursor.getColumnIndex("notice_body");
				item.m_body = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_imgfile");
				item.m_imgfile = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_mediafile");
				item.m_mediafile = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_longitude");
				item.m_longitude = tempCursor.getString(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_latitude");
				item.m_latitude = tempCursor.getString(columnIndex);
				
				columnIndex = tempCursor.getColumnIndex("notice_is_read");
				item.m_is_read = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_is_relay");
				item.m_is_relay = tempCursor.getInt(columnIndex);

				// The three media-only columns. A cursor from the other message tables has no such
				// columns, so this mapper returns null for their rows.
				columnIndex = tempCursor.getColumnIndex("notice_media_type");
				item.m_media_type = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_display_type");
				item.m_display_type = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_like_count");
				item.m_like_count = tempCursor.getInt(columnIndex);

				columnIndex = tempCursor.getColumnIndex("notice_update");
				item.m_update = tempCursor.getLong(columnIndex);

				columnIndex = tempCursor
						.getColumnIndex("notice_create");
				item.m_create = tempCursor.getLong(columnIndex);

			} catch (Exception e) {
				item = null;
			}
		}

		return item;
	}
	
	/**
	 * Walks a media cursor from the first row into beans via mediamsg_getItem, skipping rows that
	 * fail to map. The caller closes the cursor.
	 */
	public Vector<PushItemBean> mediamsg_getList(Cursor tempCursor) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		if (tempCursor != null) {
			try {
				if (tempCursor.getCount() == 0) {
					return tempList;
				}
				
				tempCursor.moveToFirst();
				
				do {
					PushItemBean item = mediamsg_getItem(tempCursor);
					if (item != null) {
						tempList.add(item);
					}
				}
				while (tempCursor.moveToNext());
				
			} catch (Exception e) {
				
			}
		}
		
		return tempList;
	}
	
	public Vector<PushItemBean> mediamsg_getAllByType(int nType, int nQueryNum) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			// Newest nQueryNum rows of one content type by descending row id. An nQueryNum of 0
			// returns nothing; a negative one lifts the limit.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, %d",
					"table_mediamsg_entity",
					"notice_conttype",
					nType,
					"notice_id",
					nQueryNum);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {

		}

		return tempList;
	}
	
	public int mediamsg_getAllByType_count(int nType) {
		int nRet = 0;
		try {
			// Row count for one content type in the media table.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", 
					"table_mediamsg_entity",
					"notice_conttype",
		    		nType);
			Cursor tempCursor = mDb.rawQuery(strSql, null);

			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
		} catch (Exception e) {
			
		}
		return nRet;
	}
	
	public Vector<PushItemBean> mediamsg_getAllByType_page(int nType, int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		// A negative page size returns an empty list. A negative index starts at offset 0;
		// otherwise the offset is nPageIndex * nPageSize, for example 3 * 10 = 30.
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT %d, %d",
					"table_mediamsg_entity",
					"notice_conttype",
		    		nType,
					"notice_id",
		    		nStart, 
		    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	public int mediamsg_getAllMediaHot_count() {
		int nRet = 0;
		try {
			// Counts rows whose display type is one of the four hot values. The timeline and
			// nearby counts below use overlapping sets; NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
			// for instance, is in all three, so one row can be counted as hot, timeline and nearby
			// at once.
			String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d)",
					"table_mediamsg_entity",
					"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT);
			Cursor tempCursor = mDb.rawQuery(strSql, null);

			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
		} catch (Exception e) {
			
		}
		return nRet;
	}
	
	public Vector<PushItemBean> mediamsg_getAllMediaHot_page(int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			// Hot rows paged by notice_update descending, not by row id.
			// mediamsg_updateDisplayType also writes notice_update, so it can move a row to the
			// front of this list.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d) ORDER by %s DESC LIMIT %d, %d",
					"table_mediamsg_entity",
					"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
					"notice_update",
		    		nStart, 
		    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	/**
	 * Hot rows ordered by notice_update ascending, since no direction is given, so the oldest come
	 * first. mediamsg_deleteOldMessage takes its surplus from page 0 of this order.
	 */
	public Vector<PushItemBean> mediamsg_getAllOldest_Hot(int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			String strSql = String
					.format("SELECT * FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d) ORDER by %s LIMIT %d, %d",
							"table_mediamsg_entity", 
							"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_HOT,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE_HOT,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_HOT,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
							"notice_update", 
				    		nStart, 
				    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	public int mediamsg_getAllMediaTimeline_count() {
		int nRet = 0;
		try {
			// Counts the timeline set: plain timeline plus the three combined values that include
			// timeline.
			String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d)",
					"table_mediamsg_entity",
					"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT);
			Cursor tempCursor = mDb.rawQuery(strSql, null);

			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
		} catch (Exception e) {
			
		}
		return nRet;
	}
	
	public Vector<PushItemBean> mediamsg_getAllMediaTimeline_page(int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			// Timeline rows, newest notice_update first, paged like the hot list.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d) ORDER by %s DESC LIMIT %d, %d",
					"table_mediamsg_entity",
					"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
					"notice_update",
		    		nStart, 
		    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	/**
	 * Oldest timeline rows by ascending notice_update, used by mediamsg_deleteOldMessage for
	 * display type 2.
	 */
	public Vector<PushItemBean> mediamsg_getAllOldest_Timeline(int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			String strSql = String
					.format("SELECT * FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d) ORDER by %s LIMIT %d, %d",
							"table_mediamsg_entity", 
							"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_TIMELINE_HOT,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
							"notice_update", 
				    		nStart, 
				    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	public int mediamsg_getAllMediaNearby_count() {
		int nRet = 0;
		try {
			// Counts the nearby set: plain nearby plus the three combined values that include
			// nearby.
			String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d)",
					"table_mediamsg_entity",
					"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT);
			Cursor tempCursor = mDb.rawQuery(strSql, null);

			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
		} catch (Exception e) {
			
		}
		return nRet;
	}
	
	public Vector<PushItemBean> mediamsg_getAllMediaNearby_page(int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			// Nearby rows, newest notice_update first, paged like the hot list.
			String strSql = String.format("SELECT * FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d) ORDER by %s DESC LIMIT %d, %d",
					"table_mediamsg_entity",
					"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_HOT,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE,
		    		"notice_display_type",
		    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
					"notice_update",
		    		nStart, 
		    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	/**
	 * Oldest nearby rows by ascending notice_update, used by mediamsg_deleteOldMessage for display
	 * type 4.
	 */
	public Vector<PushItemBean> mediamsg_getAllOldest_Nearby(int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			nStart = nPageIndex * nPageSize;
		}
		
		try {
			String strSql = String
					.format("SELECT * FROM %s WHERE (%s = %d) OR (%s = %d) OR (%s = %d) OR (%s = %d) ORDER by %s LIMIT %d, %d",
							"table_mediamsg_entity", 
							"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_HOT,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE,
				    		"notice_display_type",
				    		ConstantDef.NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT,
							"notice_update", 
				    		nStart, 
				    		nPageSize);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			tempCursor.close();
		} catch (Exception e) {
			
		}
		return tempList;
	}
	
	public int mediamsg_getAllMediaReply_count(String id_main) {
		int nRet = 0;
		try {
			// Counts reply rows in one thread: display type REPLY and the given main id. id_main
			// is bound as is, so a null makes rawQuery throw and the count comes back 0.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d AND %s = ?",
					"table_mediamsg_entity",
					"notice_display_type",
					ConstantDef.NOTICE_DISPLAY_TYPE_REPLY,
					"notice_id_main");
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { id_main });

			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
		} catch (Exception e) {
			
		}
		return nRet;
	}

    /**
     * Reply rows of one thread, newest notice_update first, paged. Unlike the count above, the id
     * goes through String.valueOf, so null matches the text "null" instead of failing.
     */
    public Vector<PushItemBean> mediamsg_getAllMediaReply_page(String id_main, int page, int page_size) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        if (page_size < 0)
            return tempList;

        int nStart = 0;
        if (page < 0)
            page = 0;
        // Page 0 of size 20 gives LIMIT 0, 20; page 1 gives LIMIT 20, 20.
        nStart = page * page_size;

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = %d AND %s = ? ORDER by %s DESC LIMIT %d, %d", "table_mediamsg_entity",
                    "notice_display_type", ConstantDef.NOTICE_DISPLAY_TYPE_REPLY,
                    "notice_id_main",
                    "notice_update", nStart, page_size);
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(id_main)});

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    /**
     * Every media row sent by or to from_id, highest row id first. mediamsg_deleteAllByTuiyouID
     * deletes exactly this list.
     */
    public Vector<PushItemBean> mediamsg_getAllByFromID(int from_id) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = %d OR %s = %d ORDER by %s DESC", "table_mediamsg_entity",
                    "notice_member_from", from_id,
                    "notice_member_to", from_id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    /**
     * All media rows of one thread, highest row id first. mediamsg_deleteAllByMainID deletes
     * exactly this list.
     */
    public Vector<PushItemBean> mediamsg_getAllByMainID(String strMainID) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = ? ORDER by %s DESC", "table_mediamsg_entity",
                    "notice_id_main",
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(strMainID)});

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    /**
     * Two cases within one thread: rows sent by from_id and rows sent to to_id. Both placeholders
     * receive the same main id.
     */
    public Vector<PushItemBean> mediamsg_getAllByMainIDAndMemberID(String strMainID, int from_id, int to_id) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE (%s = ? AND %s = %d) OR (%s = ? AND %s = %d) ORDER by %s DESC", "table_mediamsg_entity",
                    "notice_id_main",
                    "notice_member_from", from_id,
                    "notice_id_main",
                    "notice_member_to", to_id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(strMainID), String.valueOf(strMainID)});

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    public Vector<PushItemBean> mediamsg_getAllByID(long id) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        // The row id is formatted as a quoted literal and matched through the column's integer
        // affinity, as in notice_getAllByID; at most one row comes back.
        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = '%s' ORDER by %s DESC", "table_mediamsg_entity",
                    "notice_id", id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    /**
     * Lowest row ids first, up to maxDeleteNum rows. A negative count lifts the limit.
     */
    public Vector<PushItemBean> mediamsg_getAllOldest(int maxDeleteNum) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s ORDER by %s ASC LIMIT 0, %d", "table_mediamsg_entity",
                    "notice_id", maxDeleteNum);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    public PushItemBean mediamsg_getNewestByMainID(String strMainID) {
        PushItemBean item = null;

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = ? ORDER by %s DESC LIMIT 0, 1", "table_mediamsg_entity",
                    "notice_id_main",
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(strMainID)});

            // The cursor is moved and mapped only when a row exists; both branches close it.
            if (tempCursor.getCount() != 0) {
                tempCursor.moveToFirst();
                item = mediamsg_getItem(tempCursor);
                tempCursor.close();
            } else {
                tempCursor.close();
            }
        } catch (Exception e) {

        }

        return item;
    }

    /**
     * Newest media row sent by from_id; rows that member received are not considered.
     */
    public PushItemBean mediamsg_getNewestByFromID(int from_id) {
        PushItemBean item = null;

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, 1", "table_mediamsg_entity",
                    "notice_member_from", from_id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            if (tempCursor.getCount() == 0) {
                tempCursor.close();
            } else {
                tempCursor.moveToFirst();
                item = mediamsg_getItem(tempCursor);
                tempCursor.close();
            }
        } catch (Exception e) {

        }

        return item;
    }

    // get newest message by tuiyouID and conttype
    public PushItemBean mediamsg_getNewestChatByFromID(int from_id, int conttype) {
        PushItemBean item = null;

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d ORDER by %s DESC LIMIT 0, 1", "table_mediamsg_entity",
                    "notice_member_from", from_id,
                    "notice_member_to", from_id,
                    "notice_conttype", conttype,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            if (tempCursor.getCount() == 0) {
                tempCursor.close();
            } else {
                tempCursor.moveToFirst();
                item = mediamsg_getItem(tempCursor);
                tempCursor.close();
            }
        } catch (Exception e) {

        }

        return item;
    }

    public int mediamsg_getCountByMainID(String strMainID) {
        int nRet = 0;

        try {
            // get record
            String strSql = String.format("SELECT count(*) FROM %s WHERE %s = ?", "table_mediamsg_entity",
                    "notice_id_main");
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(strMainID)});

            // count(*) always yields one row, so a single moveToNext is enough here where other
            // counters loop.
            if (tempCursor.moveToNext()) {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        } catch (Exception e) {

        }

        return nRet;
    }

    /**
     * Total media rows, whatever their display type.
     */
    public int mediamsg_getCountAll() {
        int nRet = 0;

        try {
            // get record
            String strSql = String.format("SELECT count(*) FROM %s", "table_mediamsg_entity");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            if (tempCursor.moveToNext()) {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        } catch (Exception e) {

        }

        return nRet;
    }

    /**
     * Media rows of one content type exchanged with tuiyouID in either direction.
     */
    public int mediamsg_getChatCountByTuiyouID(int tuiyouID, int conttype) {
        int nRet = 0;

        try {
            // get record
            String strSql = String.format("SELECT count(*) FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d", "table_mediamsg_entity",
                    "notice_member_from", tuiyouID,
                    "notice_member_to", tuiyouID,
                    "notice_conttype", conttype);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            if (tempCursor.moveToNext()) {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        } catch (Exception e) {

        }

        return nRet;
    }

    /**
     * Media rows in either upload state, by ascending row id, so the earliest queued comes first.
     */
    public Vector<PushItemBean> mediamsg_getAllNeedUpload() {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = %d OR %s = %d ORDER by %s", "table_mediamsg_entity",
                    "notice_status", PushItemBean.PUSH_STATUS_UPLOADING,
                    "notice_status", PushItemBean.PUSH_STATUS_UPWAIT,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

    // create media message
    public long mediamsg_create(PushItemBean item) {
        // There is no try/catch here. A null mDb throws to the caller, while SQL errors such as a
        // not null violation come back as -1 from insert. A null bean returns -1 without touching
        // the database.
        if (item == null)
            return -1;

        ContentValues row = new ContentValues();

        row.put("notice_member_to", item.m_member_to);
        row.put("notice_member_to_nick", item.m_member_to_nick);
        row.put("notice_member_from", item.m_member_from);
        row.put("notice_member_from_nick", item.m_member_from_nick);
        row.put("notice_member_from_icon", item.m_member_from_icon);
        row.put("notice_status", item.m_status);
        row.put("notice_broadcast_type", item.m_broadcast_type);
        row.put("notice_conttype", item.m_conttype);
        row.put("notice_contid", item.m_contid);

        row.put("notice_id_entity", item.m_id_entity);
        row.put("notice_id_main", item.m_id_main);
        row.put("notice_id_reply", item.m_id_reply);

        // m_abs + "" stores the int as text, the same form notice_create uses.
        row.put("notice_abs", item.m_abs + "");
        row.put("notice_body", item.m_body);

        row.put("notice_imgfile", item.m_imgfile);
        row.put("notice_mediafile", item.m_mediafile);

        row.put("notice_longitude", item.m_longitude);
        row.put("notice_latitude", item.m_latitude);

        row.put("notice_is_read", item.m_is_read);
        row.put("notice_is_relay", item.m_is_relay);

        row.put("notice_media_type", item.m_media_type);
        row.put("notice_display_type", item.m_display_type);
        row.put("notice_like_count", item.m_like_count);

        row.put("notice_update", item.m_update);
        row.put("notice_create", item.m_create);

        // Returns the new row id SQLite assigned, or -1 when insert fails.
        return mDb.insert("table_mediamsg_entity", null, row);
    }

    /**
     * Delete the media message with the given rowId
     *
     * @param rowId id of message to delete
     * @return true if deleted, false otherwise
     */
    private boolean mediamsg_delete(long rowId) {
        // Deletes one media row by row id; true only when a row was removed. It is called only
        // from mediamsg_deleteRecordAndFile, whose catch covers its exceptions.
        return mDb.delete("table_mediamsg_entity", "notice_id" + "=" + rowId, null) > 0;
    }

    /**
     * Delete media message and its cached files
     *
     * @param item message to delete
     * @return true if the record was deleted, false otherwise
     */
    public boolean mediamsg_deleteRecordAndFile(PushItemBean item) {
        // Deletes a media row together with files derived from it: the media path itself and two
        // cached image files based on m_imgfile. Returns the database result; file outcomes are
        // not reported. A null m_mediafile or m_imgfile throws inside the try and returns false
        // before the row is touched.
        if (item == null)
            return false;

        try {
            // voice file
            if (!item.m_mediafile.equals("")) {
                File tempFile = new File(item.m_mediafile);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

            // image file
            if (!item.m_imgfile.equals("")) {
                // The cache directory and the file name are joined with plain concatenation; no
                // separator is added between them.
                String strCacheDir = CommonFunc.getCacheDir();

                // picture original file
                String fileName = String.valueOf(item.m_imgfile.hashCode());
                // The first cached copy is named by the decimal hash code of m_imgfile.
                // String.hashCode can be negative, so a hash of -123 gives the name "-123".
                String strDetail = strCacheDir + fileName;
                File tempFile = new File(strDetail);
                if (tempFile.exists())
                    tempFile.delete();

                // picture suitable file
                String strNewUrl = CommonFunc.formatImageUrlWithSize(item.m_imgfile, 150, 150);
                fileName = String.valueOf(strNewUrl);
                strDetail = strCacheDir + fileName;
                File tempFile1 = new File(strDetail);
                if (tempFile1.exists())
                    tempFile1.delete();
            }

            // delete mediamessage
            return mediamsg_delete(item.m_id);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * delete all records by mainID
     *
     * @param strMainID
     * @return false if strMainID is empty or a deletion failed
     */
    public boolean mediamsg_deleteAllByMainID(String strMainID) {
        try {
            // A null or empty main id returns false without deleting anything;
            // mediamsg_deleteOldMessage ignores that result.
            if (strMainID == null || strMainID.equals(""))
                return false;

            Vector<PushItemBean> tempList = this.mediamsg_getAllByMainID(strMainID);
            // Stops at the first failed delete and returns false; rows deleted before it stay
            // deleted.
            for (PushItemBean item : tempList) {
                if (item == null)
                    continue;

                if (!mediamsg_deleteRecordAndFile(item))
                    return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * delete all records for tuiyou
     *
     * @param tuiyouId
     * @return false if a deletion failed
     */
    public boolean mediamsg_deleteAllByTuiyouID(int tuiyouId) {
        try {
            // Deletes every media row sent by or to tuiyouId, with its files, stopping at the
            // first failure.
            Vector<PushItemBean> tempList = this.mediamsg_getAllByFromID(tuiyouId);
            for (PushItemBean item : tempList) {
                if (item == null)
                    continue;

                if (!mediamsg_deleteRecordAndFile(item))
                    return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * delete the message by id
     *
     * @param id
     * @return false if a deletion failed
     */
    public boolean mediamsg_deleteAllByID(long id) {
        try {
            // At most one row matches; an absent id still returns true.
            Vector<PushItemBean> tempList = this.mediamsg_getAllByID(id);
            for (PushItemBean item : tempList) {
                if (item == null)
                    continue;

                if (!mediamsg_deleteRecordAndFile(item))
                    return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // delete the oldest records beyond nMaxRemain (1 = hot, 2 = timeline, 4 = nearby)
    public boolean mediamsg_deleteOldMessage(int nDisplayType, int nMaxRemain) {
        // Trims one display-type set to nMaxRemain rows: 1 selects the hot set, 2 timeline, 4
        // nearby. Any other type gets a count of 0 and returns true without deleting, and so does
        // a limit of 0 or less.
        if (nMaxRemain <= 0)
            return true;

        boolean bRet = false;

        try {
            int nTotal = 0;
            if (nDisplayType == 1)
                nTotal = mediamsg_getAllMediaHot_count();
            else if (nDisplayType == 2)
                nTotal = mediamsg_getAllMediaTimeline_count();
            else if (nDisplayType == 4)
                nTotal = mediamsg_getAllMediaNearby_count();

            // Example: 130 hot rows with nMaxRemain 100 means the 30 oldest by notice_update are
            // fetched below.
            if (nTotal <= nMaxRemain) {
                return true;
            }

            // delete oldest messages
            int maxDeleteNum = nTotal - nMaxRemain;
            // The oldest surplus is page 0 with the surplus as page size, that is LIMIT 0,
            // maxDeleteNum of the ascending list.
            Vector<PushItemBean> tempList = null;
            if (nDisplayType == 1)
                tempList = this.mediamsg_getAllOldest_Hot(0, maxDeleteNum);
            else if (nDisplayType == 2)
                tempList = this.mediamsg_getAllOldest_Timeline(0, maxDeleteNum);
            else if (nDisplayType == 4)
                tempList = this.mediamsg_getAllOldest_Nearby(0, maxDeleteNum);

            if (tempList == null)
                return true;

            // For each old row, its whole thread by m_id_main is deleted first, which can remove
            // reply rows outside the set being trimmed; then the row itself is deleted, which
            // fails harmlessly if the thread delete already took it. Both results are ignored, so
            // true means the loop finished, not that every delete succeeded. More rows than the
            // surplus may disappear.
            for (PushItemBean item : tempList) {
                if (item == null)
                    continue;

                // delete all replys
                mediamsg_deleteAllByMainID(item.m_id_main);

                // delete itself
                mediamsg_deleteRecordAndFile(item);
            }

            bRet = true;
        } catch (Exception e) {
            bRet = false;
        }

        return bRet;
    }

    /**
     * update the status by the given rowID
     *
     * @param status
     * @return true if updated, false otherwise
     */
    public boolean mediamsg_updateStatus(long rowId, int status) {
        // Sets notice_status on one media row; true only when the row exists.
        boolean bRet = false;

        try {
            ContentValues row = new ContentValues();
            row.put("notice_status", status);

            if (mDb.update("table_mediamsg_entity", row, "notice_id" + "=" + rowId, null) > 0) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {

        }

        return bRet;
    }

    /**
     * update status of RelayFlag and LikeCount by the given rowID
     *
     * @param status
     * @return true if updated, false otherwise
     */
    public boolean mediamsg_updateRelayStatus(long rowId, int status, int like_count) {
        // Writes the relay flag and the like count together on one media row. Both are
        // overwritten, so a caller changing only one must pass the current value of the other.
        boolean bRet = false;

        try {
            ContentValues row = new ContentValues();
            row.put("notice_is_relay", status);
            row.put("notice_like_count", like_count);

            if (mDb.update("table_mediamsg_entity", row, "notice_id" + "=" + rowId, null) > 0) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {

        }

        return bRet;
    }


    /**
     * update the display type and update time by the given rowID
     *
     * @param displaytype
     * @return true if updated, false otherwise
     */
    public boolean mediamsg_updateDisplayType(long rowId, int displaytype, long update) {
        // Writes the display type and notice_update together. The hot, timeline and nearby lists
        // and their trimming all order by notice_update, so this also repositions the row in them.
        boolean bRet = false;

        try {
            ContentValues row = new ContentValues();
            row.put("notice_display_type", displaytype);
            row.put("notice_update", update);

            if (mDb.update("table_mediamsg_entity", row, "notice_id" + "=" + rowId, null) > 0) {
                bRet = true;
            } else {
                bRet = false;
            }
        } catch (Exception e) {

        }

        return bRet;
    }

    /**
     * update the EntityID by the given rowID
     *
     * @return true if updated, false otherwise
     */
    public boolean mediamsg_updateEntityID(long rowId, String strEntityID, String strMainID, String strReplyID) {
        // Null arguments are skipped. With all three null the values are empty and
        // SQLiteDatabase.update throws. There is no catch here, so the caller receives that
        // exception, just as it does when mDb is null.
        ContentValues row = new ContentValues();

        if (strEntityID != null)
            row.put("notice_id_entity", strEntityID);
        if (strMainID != null)
            row.put("notice_id_main", strMainID);
        if (strReplyID != null)
            row.put("notice_id_reply", strReplyID);

        return mDb.update("table_mediamsg_entity", row, "notice_id" + "=" + rowId, null) > 0;
    }

    // get a record
    public PushItemBean mediamsg_get(long rowId) {
        Cursor tempCursor;
        PushItemBean item = null;

        try {
            // Single media row by row id with the m_mediaMsgCols projection; null when the row is
            // absent or on error.
            tempCursor = mDb.query(true, "table_mediamsg_entity", m_mediaMsgCols, "notice_id" + "=" + rowId, null,
                    null, null, null, null);

            if (tempCursor.getCount() == 0) {
                item = null;
                tempCursor.close();
            } else {
                tempCursor.moveToFirst();
                item = mediamsg_getItem(tempCursor);
                tempCursor.close();
            }

        } catch (Exception e) {
            item = null;
        }

        return item;
    }

    // get a record by entity id
    public PushItemBean mediamsg_getByEntityID(String entityID) {
        PushItemBean item = null;

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = ? LIMIT 0, 1", "table_mediamsg_entity",
                    "notice_id_entity");
            // String.valueOf makes a null id the text "null". At most one row comes back, and with
            // no ORDER BY which one is not fixed when several share the entity id.
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(entityID)});

            if (tempCursor.getCount() == 0) {
                tempCursor.close();
            } else {
                tempCursor.moveToFirst();
                item = mediamsg_getItem(tempCursor);
                tempCursor.close();
            }
        } catch (Exception e) {

        }

        return item;
    }

	/**
	 * Maps a tribe message row: the shared notice columns plus tribe id, name and intro and the
	 * chief's id and name. Returns null for a null cursor or any failed read. The cursor must
	 * already be on a row.
	 */
	public TribeMsgItemBean tribemsg_getItem(Cursor tempCursor) {
        TribeMsgItemBean tempBean = null;
        
        if (tempCursor != null) {
            try {
                tempBean = new TribeMsgItemBean();

                int i = tempCursor.getColumnIndex("notice_id");
                tempBean.m_id = (int)tempCursor.getLong(i);

                i = tempCursor.getColumnIndex("notice_member_to");
                tempBean.m_member_to = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_member_to_nick");
                tempBean.m_member_to_nick = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_member_from");
                tempBean.m_member_from = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_member_from_nick");
                tempBean.m_member_from_nick = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_member_from_icon");
                tempBean.m_member_from_icon = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_status");
                tempBean.m_status = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_broadcast_type");
                tempBean.m_broadcast_type = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_conttype");
                tempBean.m_conttype = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_contid");
                tempBean.m_contid = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_id_entity");
                tempBean.m_id_entity = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_id_main");
                tempBean.m_id_main = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_id_reply");
                tempBean.m_id_reply = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_abs");
                // notice_abs is text here too, converted back with CommonFunc.getIntValue.
                tempBean.m_abs = CommonFunc.getIntValue(tempCursor.getString(i));

                i = tempCursor.getColumnIndex("notice_body");
                tempBean.m_body = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_imgfile");
                tempBean.m_imgfile = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_mediafile");
                tempBean.m_mediafile = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_longitude");
                tempBean.m_longitude = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_latitude");
                tempBean.m_latitude = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_is_read");
                tempBean.m_is_read = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_is_relay");
                tempBean.m_is_relay = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_update");
                tempBean.m_update = tempCursor.getLong(i);

                i = tempCursor.getColumnIndex("notice_create");
                tempBean.m_create = tempCursor.getLong(i);

                // The tribe columns exist only in the tribe message table, so rows from the other
                // message tables fail to map here and come back null.
                i = tempCursor.getColumnIndex("notice_tribe_id");
                tempBean.m_tribe_id = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_tribe_name");
                tempBean.m_tribe_name = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_tribe_intro");
                tempBean.m_tribe_intro = tempCursor.getString(i);

                i = tempCursor.getColumnIndex("notice_member_chiefid");
                tempBean.m_member_chiefid = tempCursor.getInt(i);

                i = tempCursor.getColumnIndex("notice_member_chiefname");
                tempBean.m_member_chiefname = tempCursor.getString(i);
            }
            catch (Exception e) {
                tempBean = null;
            }
        }
        
        return tempBean;
	}

    /***
     * 通过游标，构造消息列表中所有节点
     *
     * @param tempCursor
     */
    public Vector<TribeMsgItemBean> tribemsg_getList(Cursor tempCursor) {
        // Walks the cursor from its first row into beans, skipping nulls. An empty cursor gives an
        // empty list, and the caller closes the cursor.
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        if (tempCursor != null) {
            try {
                if (tempCursor.getCount() != 0) {
                    tempCursor.moveToFirst();

                    do {
                        TribeMsgItemBean tempBean = tribemsg_getItem(tempCursor);
                        if (tempBean != null) {
                            tempList.add(tempBean);
                        }
                    }
                    while (tempCursor.moveToNext());
                }
            }
            catch (Exception e) {
            }
        }

        return tempList;
    }

    /**
     * 从表中，获取某类型的最新若干条消息记录
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByType(int contype, int limit) {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            // Newest limit rows of one content type by descending row id; a limit of 0 returns
            // none.
            String strSql = String.format(
                        "SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, %d", 
                        "table_tribemsg_entity", 
                        "notice_conttype", contype, 
                        "notice_id", 
                        limit);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

    /**
     * 从表中，获取群信息表中的记录总数
     */
    public int tribemsg_getAllByType_count(int contype)
    {
        int nRet = 0;

        try {
            // Counts rows whose tribe id is below the fixed bound 1500000000. The paged method
            // below uses the same bound, so its pages add up to this count.
            String strSql = String.format(
                    "SELECT count(*) FROM %s WHERE %s < 1500000000",
                    "table_tribemsg_entity",
                    "notice_tribe_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            while (tempCursor.moveToNext())
            {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return nRet;
    }

    /**
     * 从表中，分页获取所有的消息记录
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByType_page(int contype, int page, int page_size) {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();
        if (page_size >= 0) {
            if (page < 0) {
                page = 0;
            }
            // Offset of the page: page 1 of 15 gives LIMIT 15, 15. A negative page size skips the
            // query and returns an empty list.
            int nStart = page * page_size;

            try {
                String strSql = String.format(
                        "SELECT * FROM %s WHERE %s < 1500000000 ORDER by %s DESC LIMIT %d, %d",
                        "table_tribemsg_entity",
                        "notice_tribe_id",
                        "notice_id",
                        nStart, page_size);
                Cursor tempCursor = mDb.rawQuery(strSql, null);

                tempList = tribemsg_getList(tempCursor);

                tempCursor.close();
            } catch (Exception e) {
            }
        }

        return tempList;
    }

    /**
     * 从表中，获取某人发出或接收的所有消息记录
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByFromID(int from_id)
    {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            // Tribe message rows sent by or to from_id, highest row id first.
            // tribemsg_deleteAllByTuiyouID deletes exactly this list.
            String strSql = String.format(
                    "SELECT * FROM %s WHERE %s = %d OR %s = %d ORDER by %s DESC",
                    "table_tribemsg_entity",
                    "notice_member_from", from_id,
                    "notice_member_to",   from_id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

    /**
     * 从表中，获取某个群的消息总数
     */
    public int tribemsg_getAllByFromTribeID_count(int tribe_id)
    {
        int nRet = 0;

        try {
            // Number of rows that belong to one tribe id.
            String strSql = String.format(
                    "SELECT count(*) FROM %s WHERE %s = %d",
                    "table_tribemsg_entity",
                    "notice_tribe_id", tribe_id);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            while (tempCursor.moveToNext())
            {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return nRet;
    }

    /**
     * 从表中，分页获取某个群的消息记录
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByFromTribeID_page(int tribe_id, int page, int page_size) {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();
        if (page_size >= 0) {
            if (page < 0) {
                page = 0;
            }
            // Rows of one tribe, highest row id first, paged from page 0; a negative page is
            // clamped to 0.
            int nStart = page * page_size;

            try {
                String strSql = String.format(
                        "SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT %d, %d",
                        "table_tribemsg_entity",
                        "notice_tribe_id", tribe_id,
                        "notice_id",
                        nStart, page_size);
                Cursor tempCursor = mDb.rawQuery(strSql, null);

                tempList = tribemsg_getList(tempCursor);

                tempCursor.close();
            } catch (Exception e) {
            }
        }

        return tempList;
    }

    /**
     * 从表中，获取信息表中,与某条主消息相关的所有记录(包括主消息)
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByMainID(String strMainID)
    {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            String strSql = String.format(
                    "SELECT * FROM %s WHERE %s = ? ORDER by %s DESC",
                    "table_tribemsg_entity",
                    "notice_id_main",
                    "notice_id");
            // All rows sharing one main id, highest row id first. A null main id becomes the text
            // "null".
            Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

    /**
     * 从表中，获取信息表中,某两个人相互发送的，以及与某条主消息相关的所有记录(包括主消息)
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByMainIDAndMemberID(String strMainID, int from_id, int to_id)
    {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            // Rows in one thread sent by from_id or sent to to_id. Both placeholders receive the
            // same main id.
            String strSql = String.format(
                    "SELECT * FROM %s WHERE (%s = ? AND %s = %d) OR (%s = ? AND %s = %d) ORDER by %s DESC",
                    "table_tribemsg_entity",
                    "notice_id_main", "notice_member_from", from_id,
                    "notice_id_main", "notice_member_to",   to_id,
                    "notice_id");
            String strMain = String.valueOf(strMainID);
            Cursor tempCursor = mDb.rawQuery(strSql, new String[] { strMain, strMain });

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

    /**
     * 从表中，获取信息表中,指定ID的消息记录
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllByID(long id)
    {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            // The row id is a quoted literal matched through the column's integer affinity; at
            // most one row.
            String strSql = String.format(
                    "SELECT * FROM %s WHERE %s = '%s' ORDER by %s DESC",
                    "table_tribemsg_entity",
                    "notice_id", id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

    /**
     * 从表中，获取最久远的若干条消息记录
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllOldest(int maxDeleteNum)
    {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            // Lowest row ids first, up to maxDeleteNum. tribemsg_deleteOldMessage passes the
            // surplus over its limit.
            String strSql = String.format(
                    "SELECT * FROM %s ORDER by %s ASC LIMIT 0, %d",
                    "table_tribemsg_entity",
                    "notice_id",
                    maxDeleteNum);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

    /**
     * 从表中，获取信息表中,与某条主消息相关的最新一条记录
     */
    public TribeMsgItemBean tribemsg_getNewestByMainID(String strMainID)
    {
        TribeMsgItemBean tempBean = null;

        try {
            String strSql = String.format(
                    "SELECT * FROM %s WHERE %s = ? ORDER by %s DESC LIMIT 0, 1",
                    "table_tribemsg_entity",
                    "notice_id_main",
                    "notice_id");
            // Newest row in the thread, or null when the thread has none.
            Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });

            if (tempCursor.getCount() == 0) {
                tempCursor.close();
            }
            else {
                tempCursor.moveToFirst();
                tempBean = tribemsg_getItem(tempCursor);
                tempCursor.close();
            }
        }
        catch (Exception e) {
        }

        return tempBean;
    }

    /**
     * 从表中，获取信息表中,某人发出的最新一条记录
     */
    public TribeMsgItemBean tribemsg_getNewestByFromID(int from_id)
    {
        TribeMsgItemBean tempBean = null;

        try {
            // Newest row sent by from_id; rows received by that member are not considered.
            String strSql = String.format(
                    "SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, 1",
                    "table_tribemsg_entity",
                    "notice_member_from", from_id,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            if (tempCursor.getCount() == 0) {
                tempCursor.close();
            }
            else {
                tempCursor.moveToFirst();
                tempBean = tribemsg_getItem(tempCursor);
                tempCursor.close();
            }
        }
        catch (Exception e) {
        }

        return tempBean;
    }

    /**
     * 从表中，获取信息表中,与某个好友聊天的最近一次消息
     */
    public TribeMsgItemBean tribemsg_getNewestChatByFromID(int from_id, int conttype)
    {
        TribeMsgItemBean tempBean = null;

        try {
            // Newest row of one content type exchanged with from_id in either direction.
            String strSql = String.format(
                    "SELECT * FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d ORDER by %s DESC LIMIT 0, 1",
                    "table_tribemsg_entity",
                    "notice_member_from", from_id, "notice_member_to", from_id,
                    "notice_conttype", conttype,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            if (tempCursor.getCount() == 0) {
                tempCursor.close();
            }
            else {
                tempCursor.moveToFirst();
                tempBean = tribemsg_getItem(tempCursor);
                tempCursor.close();
            }
        }
        catch (Exception e) {
        }

        return tempBean;
    }

    /**
     * 从表中，获取信息表中,与某条主消息相关的记录数(包括主消息)
     */
    public int tribemsg_getCountByMainID(String strMainID)
    {
        int nRet = 0;

        try {
            String strSql = String.format(
                    "SELECT count(*) FROM %s WHERE %s = ?",
                    "table_tribemsg_entity",
                    "notice_id_main");
            // Row count for one main id; null counts rows whose main id is the text "null".
            Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });

            while (tempCursor.moveToNext())
            {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return nRet;
    }

    /**
     * 从表中，获取信息表中消息的总数
     */
    public int tribemsg_getCountAll()
    {
        int nRet = 0;

        try {
            // Total tribe message rows; tribemsg_deleteOldMessage compares this with its limit.
            String strSql = String.format(
                    "SELECT count(*) FROM %s", "table_tribemsg_entity");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            while (tempCursor.moveToNext())
            {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return nRet;
    }

    /**
     * 从表中，获取信息表中,我与某人聊天的总消息数
     */
    public int tribemsg_getChatCountByTuiyouID(int tuiyouID, int conttype)
    {
        int nRet = 0;

        try {
            // Counts rows of one content type sent to or by tuiyouID.
            String strSql = String.format(
                    "SELECT count(*) FROM %s WHERE (%s = %d OR %s = %d) AND %s = %d",
                    "table_tribemsg_entity",
                    "notice_member_from", tuiyouID, "notice_member_to", tuiyouID,
                    "notice_conttype", conttype);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            while (tempCursor.moveToNext())
            {
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return nRet;
    }

    /**
     * 获取所有的待上传或正在上传的消息
     */
    public Vector<TribeMsgItemBean> tribemsg_getAllNeedUpload()
    {
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        try {
            // Rows in either upload state, using the TribeMsgItemBean status constants, earliest
            // row id first.
            String strSql = String.format(
                    "SELECT * FROM %s WHERE %s = %d OR %s = %d ORDER by %s",
                    "table_tribemsg_entity",
                    "notice_status", TribeMsgItemBean.PUSH_STATUS_UPLOADING,
                    "notice_status", TribeMsgItemBean.PUSH_STATUS_UPWAIT,
                    "notice_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            tempList = tribemsg_getList(tempCursor);

            tempCursor.close();
        }
        catch (Exception e) {
        }

        return tempList;
    }

	/**
	 * 新增一条群消息记录
	 * @param item
	 */
	public long tribemsg_create(TribeMsgItemBean item) {
        // Returns the new row id; -1 for a null bean; or -1 from insert when a not null column
        // receives NULL. There is no catch, so a null mDb throws to the caller.
        long i = -1;
	    
	    if (item == null) {
	        return -1;
	    }
	    
		ContentValues initialValues = new ContentValues();
		initialValues.put("notice_member_to",            item.m_member_to);
		initialValues.put("notice_member_to_nick",       item.m_member_to_nick);
		initialValues.put("notice_member_from",          item.m_member_from);
		initialValues.put("notice_member_from_nick",     item.m_member_from_nick);
		initialValues.put("notice_member_from_icon",     item.m_member_from_icon);
		initialValues.put("notice_status",               item.m_status);
		initialValues.put("notice_broadcast_type",       item.m_broadcast_type);
		initialValues.put("notice_conttype",             item.m_conttype);
		initialValues.put("notice_contid",               item.m_contid);
		initialValues.put("notice_id_entity",            item.m_id_entity);
		initialValues.put("notice_id_main",              item.m_id_main);
		initialValues.put("notice_id_reply",             item.m_id_reply);
		// m_abs is stored as text, in the same form as the other message tables.
		initialValues.put("notice_abs",                  String.valueOf(item.m_abs));
		initialValues.put("notice_body",                 item.m_body);
		initialValues.put("notice_imgfile",              item.m_imgfile);
		initialValues.put("notice_mediafile",            item.m_mediafile);
		initialValues.put("notice_longitude",            item.m_longitude);
		initialValues.put("notice_latitude",             item.m_latitude);
		initialValues.put("notice_is_read",              item.m_is_read);
		initialValues.put("notice_is_relay",             item.m_is_relay);
		initialValues.put("notice_update",               item.m_update);
		initialValues.put("notice_create",               item.m_create);
		initialValues.put("notice_tribe_id",             item.m_tribe_id);
		initialValues.put("notice_tribe_name",           item.m_tribe_name);
		initialValues.put("notice_tribe_intro",          item.m_tribe_intro);
		initialValues.put("notice_member_chiefid",       item.m_member_chiefid);
		initialValues.put("notice_member_chiefname",     item.m_member_chiefname);

		i = mDb.insert("table_tribemsg_entity", null, initialValues);

	    return i;
	}
	
	/*
	 * 从系统删除记录
	 */
	private boolean tribemsg_delete(long nId)
	{
	    // Private row delete by id; true only when a row was removed. It is reached only through
	    // the try in tribemsg_deleteRecordAndFile.
	    return mDb.delete(
	            "table_tribemsg_entity", 
	            "notice_id=" + nId, 
	            null) > 0;
	}

    /*
     * 从系统删除记录，以及附属的文件
     */
    public boolean tribemsg_deleteRecordAndFile(TribeMsgItemBean item)
    {
        if (item == null) {
            return false;
        }

        // Deletes the media file named by m_mediafile, if any, then the row. Unlike the media
        // table variant, it does not touch cached image files. The result is the row delete only.
        // A null m_mediafile throws, and the catch leaves false with the row kept.
        boolean bRet = false;

        try {
            // 删除与其相关联的文件，包括 media
            if (!item.m_mediafile.equals("")) {
                File tempFile = new File(item.m_mediafile);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

            // 最后删除数据库中的记录
            bRet = tribemsg_delete(item.m_id);
        }
        catch (Exception e) {}

        return bRet;
    }

    public boolean tribemsg_deleteAllByMainID(String strMainID)
    {
        try {
            // Deletes the whole thread row by row, returning false at the first failure; an empty
            // thread returns true.
            Vector<TribeMsgItemBean> tempList = tribemsg_getAllByMainID(strMainID);
            Enumeration<TribeMsgItemBean> e = tempList.elements();
            while (e.hasMoreElements()) {
                TribeMsgItemBean item = e.nextElement();
                if (item != null) {
                    if (!tribemsg_deleteRecordAndFile(item)) {
                        return false;
                    }
                }
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean tribemsg_deleteAllByTuiyouID(int tuiyouId)
    {
        try {
            // Deletes every tribe message row sent by or to tuiyouId, with its file, stopping at
            // the first failure.
            Vector<TribeMsgItemBean> tempList = tribemsg_getAllByFromID(tuiyouId);
            Enumeration<TribeMsgItemBean> e = tempList.elements();
            while (e.hasMoreElements()) {
                TribeMsgItemBean item = e.nextElement();
                if (item != null) {
                    if (!tribemsg_deleteRecordAndFile(item)) {
                        return false;
                    }
                }
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    public boolean tribemsg_deleteAllByID(long id)
    {
        try {
            // Deletes the single row with this id, if any; no match still returns true.
            Vector<TribeMsgItemBean> tempList = tribemsg_getAllByID(id);
            Enumeration<TribeMsgItemBean> e = tempList.elements();
            while (e.hasMoreElements()) {
                TribeMsgItemBean item = e.nextElement();
                if (item != null) {
                    if (!tribemsg_deleteRecordAndFile(item)) {
                        return false;
                    }
                }
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * 从系统删除一组记录，删除记录数量根据nMaxRemain而定
     *
     * @param nMaxRemain
     */
    public boolean tribemsg_deleteOldMessage(int nMaxRemain)
    {
        // A limit of 0 or less disables trimming.
        if (nMaxRemain <= 0) {
            return true;
        }

        try {
            // 首先，查看系统中总共有多少消息，如果未超过nMaxRemain条，则不删除
            int nTotal = tribemsg_getCountAll();
            // Example: 250 rows with nMaxRemain 200 deletes the 50 lowest row ids. The first
            // failed delete returns false and leaves the rest.
            if (nTotal > nMaxRemain) {
                // 超过之上，则删除部分信息
                int maxDeleteNum = nTotal - nMaxRemain;
                Vector<TribeMsgItemBean> tempList = tribemsg_getAllOldest(maxDeleteNum);
                Enumeration<TribeMsgItemBean> e = tempList.elements();
                while (e.hasMoreElements()) {
                    TribeMsgItemBean item = e.nextElement();
                    if (item == null) {
                        continue;
                    }

                    if (!tribemsg_deleteRecordAndFile(item)) {
                        return false;
                    }
                }
            }

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /***
     * 更改某条信息的 status 状态值
     *
     * @param rowId
     * @param nStatus
     */
    public boolean tribemsg_updateStatus(long rowId, int nStatus) {
        boolean bRet = false;
	    
		try {
            ContentValues args = new ContentValues();
            args.put("notice_status", nStatus);
            // true only when the row exists. The status values come from the TribeMsgItemBean
            // constants that tribemsg_getAllNeedUpload selects on.
            if (mDb.update("table_tribemsg_entity", args, "notice_id=" + rowId, null) > 0) {
                bRet = true;
            }
            else {
                bRet = false;
            }
        }
        catch (Exception e) {
		    bRet = false;
		}

		return bRet;
	}

    /***
     * 更改某条信息的 m_is_relay 状态值
     *
     * @param rowId
     * @param relay
     */
    public boolean tribemsg_updateRelayStatus(long rowId, int relay) {
        boolean bRet = false;

        try {
            ContentValues args = new ContentValues();
            args.put("notice_is_relay", relay);
            // Overwrites notice_is_relay on one row; true only when the row exists.
            if (mDb.update("table_tribemsg_entity", args, "notice_id=" + rowId, null) > 0) {
                bRet = true;
            }
            else {
                bRet = false;
            }
        }
        catch (Exception e) {
            bRet = false;
        }

        return bRet;
    }


	// 更新tribemsg的entityID
	public boolean tribemsg_updateEntityID(long rowId, String strEntityID, String strMainID, String strReplyID) {
		// Null arguments leave their columns unchanged. With all three null the values are empty
		// and SQLiteDatabase.update throws. There is no catch, so that exception, like a null mDb,
		// reaches the caller.
		ContentValues row = new ContentValues();
		if (strEntityID != null)
			row.put("notice_id_entity", strEntityID);
		if (strMainID != null)
			row.put("notice_id_main", strMainID);
		if (strReplyID != null)
			row.put("notice_id_reply", strReplyID);
		return mDb.update("table_tribemsg_entity", row, "notice_id=" + rowId, null) > 0;
	}

	public TribeMsgItemBean tribemsg_get(long rowId) {
		try {
			// Row by id via query() and m_tribeMsgCols; exceptions return null.
			Cursor tempCursor = mDb.query(true, "table_tribemsg_entity", m_tribeMsgCols, "notice_id=" + rowId, null, null, null, null, null);
			if (tempCursor.getCount() == 0)
				return null;
			tempCursor.moveToFirst();
			TribeMsgItemBean item = tribemsg_getItem(tempCursor);
			tempCursor.close();
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	public TribeMsgItemBean tribemsg_getByEntityID(String entityID) {
		try {
			// One row by entity id, bound after String.valueOf, so null becomes the text "null".
			String strSql = String.format("SELECT * FROM %s WHERE %s = ? LIMIT 0, 1", "table_tribemsg_entity", "notice_id_entity");
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(entityID) });
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			TribeMsgItemBean item = tribemsg_getItem(tempCursor);
			tempCursor.close();
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	////////////////////////////////////////推友表操作//////////////////////////////////////////

	/**
	 * 获得推友列表
	 */
	public Vector<TuiyouItemBean> tuiyou_getAll() {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		try {
			// All tuiyou rows, highest tuiyou_update first.
			String strSql = String.format("SELECT * FROM %s ORDER by %s DESC", "table_tuiyou", "tuiyou_update");

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tuiyou_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	public Vector<TuiyouItemBean> tuiyou_getAllByTuiyouType(int tuiyou_type, boolean isInclude) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		try {
			String strSql = null;
			// isInclude true keeps rows whose tuiyou_is_friend equals tuiyou_type; false keeps
			// every other value. A row with NULL there matches neither, because comparisons with
			// NULL are never true in SQL.
			if (isInclude)
				strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC", "table_tuiyou", "tuiyou_is_friend", tuiyou_type, "tuiyou_update");
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC", "table_tuiyou", "tuiyou_is_friend", tuiyou_type, "tuiyou_update");

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tuiyou_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	public int tuiyou_getAllByTuiyouType_count(int tuiyou_type, boolean isInclude) {
		int nRet = 0;
		try {
			String strSql = null;
			// Counts with the same include or exclude choice as tuiyou_getAllByTuiyouType, so the
			// paged list below adds up to it.
			if (isInclude)
				strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", "table_tuiyou", "tuiyou_is_friend", tuiyou_type);
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", "table_tuiyou", "tuiyou_is_friend", tuiyou_type);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.moveToNext())
				nRet = (int) tempCursor.getLong(0);
			tempCursor.close();
		} catch (Exception e) {
		}
		return nRet;
	}

	public Vector<TuiyouItemBean> tuiyou_getAllByTuiyouType_page(int tuiyou_type, boolean isInclude, int page, int page_size) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		if (page_size < 0)
			return tempList;
		try {
			// A negative page becomes 0, and the offset is page * page_size: page 2 of 25 gives
			// LIMIT 50, 25.
			int nStart = (page < 0) ? (0) : (page);
			nStart = nStart * page_size;
			String strSql = null;
			if (isInclude)
				strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT %d, %d", "table_tuiyou", "tuiyou_is_friend", tuiyou_type, "tuiyou_update", nStart, page_size);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC LIMIT %d, %d", "table_tuiyou", "tuiyou_is_friend", tuiyou_type, "tuiyou_update", nStart, page_size);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tuiyou_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	public TuiyouItemBean tuiyou_getByTuiyouID(int tuiyouID) {
		try {
			// Looks up by member id rather than row id. If several rows share the member id, LIMIT
			// 0, 1 returns one of them.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d LIMIT 0, 1", "table_tuiyou", "tuiyou_member_id", tuiyouID);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			TuiyouItemBean item = tuiyou_getItem(tempCursor);
			tempCursor.close();
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean tuiyou_updateLastTime(long rowId, long time) {
		try {
			ContentValues row = new ContentValues();

			row.put("tuiyou_update", time);
			// Sets tuiyou_update on one row by row id. This moves the row within every list
			// ordered by that column and within the oldest-first trimming.
			return mDb.update("table_tuiyou", row, "tuiyou_id=" + rowId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets the update time, added flag, is-friend value and icon on every row with this member id,
	 * not by row id. Returns true when at least one row changed.
	 */
	public boolean tuiyou_updateIsFriend(int tuiyouId, long time, int isAdd, int isFriend, String strUserIcon) {
		try {
			ContentValues row = new ContentValues();

			row.put("tuiyou_update", time);
			row.put("tuiyou_is_add", isAdd);
			row.put("tuiyou_is_friend", isFriend);
			row.put("tuiyou_member_icon", strUserIcon);
			return mDb.update("table_tuiyou", row, "tuiyou_member_id=" + tuiyouId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Copies nick, icon, intro, added flag, notice count and both times from the bean onto rows
	 * with this member id. tuiyou_is_friend and the member id are not written, so they keep their
	 * stored values. A null icon or intro violates not null; update throws, and the catch returns
	 * false.
	 */
	public boolean tuiyou_update(int tuiyouId, TuiyouItemBean item) {
		try {
			ContentValues row = new ContentValues();

			row.put("tuiyou_member_nick", item.m_member_nick);
			row.put("tuiyou_member_icon", item.m_member_icon);
			row.put("tuiyou_member_intro", item.m_member_intro);
			row.put("tuiyou_is_add", item.m_is_add);
			row.put("tuiyou_notice_num", item.m_notice_num);
			row.put("tuiyou_update", item.m_update);
			row.put("tuiyou_create", item.m_create);
			return mDb.update("table_tuiyou", row, "tuiyou_member_id=" + tuiyouId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same cursor walk as the other list builders: an empty list for a null or empty cursor, and
	 * rows tuiyou_getItem cannot map are skipped.
	 */
	public Vector<TuiyouItemBean> tuiyou_getList(Cursor tempCursor) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		try {
			if (tempCursor == null)
				return tempList;
			if (tempCursor.getCount() == 0)
				return tempList;
			tempCursor.moveToFirst();
			do {
				TuiyouItemBean item = tuiyou_getItem(tempCursor);
				if (item != null)
					tempList.add(item);
			} while (tempCursor.moveToNext());
		} catch (Exception e) {
		}
		return tempList;
	}

	public TuiyouItemBean tuiyou_getItem(Cursor tempCursor) {
		if (tempCursor == null)
			return null;
		// The bean is created before the try. A failed read returns null from the catch rather
		// than a partly filled bean.
		TuiyouItemBean item = new TuiyouItemBean();
		try {
			int columnIndex = tempCursor.getColumnIndex("tuiyou_id");
			item.m_id = (int) tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_member_id");
			item.m_member_id = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_member_nick");
			item.m_member_nick = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_member_icon");
			item.m_member_icon = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_member_intro");
			item.m_member_intro = tempCursor.getString(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_is_add");
			item.m_is_add = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_is_friend");
			item.m_is_friend = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_notice_num");
			item.m_notice_num = tempCursor.getInt(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_update");
			item.m_update = tempCursor.getLong(columnIndex);
			columnIndex = tempCursor.getColumnIndex("tuiyou_create");
			item.m_create = tempCursor.getLong(columnIndex);
		} catch (Exception e) {
			return null;
		}
		return item;
	}

	/**
	 * Inserts a tuiyou row and returns its new row id, or -1 for a null bean, a not null violation
	 * on icon or intro, or any caught exception.
	 */
	public long tuiyou_create(TuiyouItemBean item) {
		long nRet = -1;
		if (item == null)
			return nRet;
		try {
			ContentValues row = new ContentValues();

			row.put("tuiyou_member_id", item.m_member_id);
			row.put("tuiyou_member_nick", item.m_member_nick);
			row.put("tuiyou_member_icon", item.m_member_icon);
			row.put("tuiyou_member_intro", item.m_member_intro);
			row.put("tuiyou_is_add", item.m_is_add);
			row.put("tuiyou_is_friend", item.m_is_friend);
			row.put("tuiyou_notice_num", item.m_notice_num);
			row.put("tuiyou_update", item.m_update);
			row.put("tuiyou_create", item.m_create);
			nRet = mDb.insert("table_tuiyou", null, row);
		} catch (Exception e) {
		}
		return nRet;
	}

	public TuiyouItemBean tuiyou_get(long rowId) {
		try {
			// Row by row id with m_tuiyouCols; null when absent or on error.
			Cursor tempCursor = mDb.query(true, "table_tuiyou", m_tuiyouCols, "tuiyou_id=" + rowId, null, null, null, null, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			TuiyouItemBean item = tuiyou_getItem(tempCursor);
			tempCursor.close();
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean tuiyou_delete(long rowId) {
		try {
			// true only when a row with this row id was removed.
			return mDb.delete("table_tuiyou", "tuiyou_id=" + rowId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取所有的推友组的数量
	 */
	public int tuiyou_getCountAll() {
		int nRet = 0;
		try {
			// Counts rows whose is-friend value is not 2, the complement of
			// tuiyou_getCountAll_nearby. Rows with NULL there fall in neither count.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", "table_tuiyou", "tuiyou_is_friend", 2);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.moveToNext())
				nRet = (int) tempCursor.getLong(0);
			tempCursor.close();
		} catch (Exception e) {
		}
		return nRet;
	}

	/**
	 * 获取附近的人的数量
	 */
	public int tuiyou_getCountAll_nearby() {
		int nRet = 0;
		try {
			// Counts rows whose is-friend value equals 2.
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", "table_tuiyou", "tuiyou_is_friend", 2);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.moveToNext())
				nRet = (int) tempCursor.getLong(0);
			tempCursor.close();
		} catch (Exception e) {
		}
		return nRet;
	}

	/**
	 * 获取时间最久的推友组，最大获取maxDeleteNum 个
	 * 
	 * @param maxDeleteNum
	 */
	public Vector<TuiyouItemBean> tuiyou_getAllOldest(int maxDeleteNum) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		try {
			// Rows outside value 2, lowest tuiyou_update first, up to maxDeleteNum;
			// tuiyou_deleteOldTuiyou deletes from this list.
			String strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s ASC LIMIT 0, %d"
					, "table_tuiyou", "tuiyou_is_friend", 2
					, "tuiyou_update", maxDeleteNum);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tuiyou_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	/**
	 * 获取时间最久的推友组，最大获取maxDeleteNum 个
	 * 
	 * @param maxDeleteNum
	 */
	public Vector<TuiyouItemBean> tuiyou_getAllOldest_nearby(int maxDeleteNum) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		try {
			// Rows with value 2, lowest tuiyou_update first, up to maxDeleteNum;
			// tuiyou_deleteOldTuiyou_nearby deletes from this list.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s ASC LIMIT 0, %d"
					, "table_tuiyou", "tuiyou_is_friend", 2
					, "tuiyou_update", maxDeleteNum);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tuiyou_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
			return tempList;
		}
		return tempList;
	}

	/**
	 * 删除老的推友，只保留nMaxRemain个
	 * 
	 * @param nMaxRemain
	 */
	public boolean tuiyou_deleteOldTuiyou(int nMaxRemain) {
		// Trims the rows outside is-friend value 2 down to nMaxRemain, deleting those with the
		// lowest tuiyou_update first. There is no guard for a zero limit, so nMaxRemain 0 removes
		// every such row. Example: 60 rows with limit 50 deletes 10. The first failed delete
		// returns false.
		try {
			// 所有推友的数量
			int nTotal = tuiyou_getCountAll();
			// 超出最大值nMaxRemain
			if (nTotal > nMaxRemain) {
				// 删除的推友的量
				int maxDeleteNum = nTotal - nMaxRemain;
				// 获取过期时间最长的前maxDeleteNum项
				Vector<TuiyouItemBean> tempList = this.tuiyou_getAllOldest(maxDeleteNum);
				Enumeration<TuiyouItemBean> e = tempList.elements();
				while (e.hasMoreElements()) {
					TuiyouItemBean item = e.nextElement();
					if (item != null) {
						boolean bRet = this.tuiyou_delete(item.m_id);
						if (bRet == false)
							return bRet;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 删除老的推友，只保留nMaxRemain个
	 * 
	 * @param nMaxRemain
	 */
	public boolean tuiyou_deleteOldTuiyou_nearby(int nMaxRemain) {
		// Unlike tuiyou_deleteOldTuiyou, a limit of 0 or less disables trimming of the value-2
		// rows. Above that, the surplus rows with the lowest update value are deleted.
		if (nMaxRemain <= 0)
			return true;
		try {
			// 所有推友的数量
			int nTotal = tuiyou_getCountAll_nearby();
			// 超出最大值nMaxRemain
			if (nTotal > nMaxRemain) {
				// 删除的推友的量
				int maxDeleteNum = nTotal - nMaxRemain;
				// 获取过期时间最长的前maxDeleteNum项
				Vector<TuiyouItemBean> tempList = this.tuiyou_getAllOldest_nearby(maxDeleteNum);
				Enumeration<TuiyouItemBean> e = tempList.elements();
				while (e.hasMoreElements()) {
					TuiyouItemBean item = e.nextElement();
					if (item != null) {
						boolean bRet = this.tuiyou_delete(item.m_id);
						if (bRet == false)
							return bRet;
					}
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * All tribe info rows, highest tribeinfo_update first.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getAll() {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		try {
			String strSql = String.format("SELECT * FROM %s ORDER by %s DESC", "table_tribeinfo", "tribeinfo_update");

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	public Vector<TribeInfoItemBean> tribeinfo_getAllByTribeinfoType(int tribeinfo_type, boolean isInclude) {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		try {
			String strSql = null;
			// isInclude true keeps rows whose type equals tribeinfo_type, false keeps the rest.
			// NULL types match neither.
			if (isInclude)
				strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC", "table_tribeinfo", "tribeinfo_type", tribeinfo_type, "tribeinfo_update");
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC", "table_tribeinfo", "tribeinfo_type", tribeinfo_type, "tribeinfo_update");

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	public int tribeinfo_getAllByTribeinfoType_count(int tribeinfo_type, boolean isInclude) {
		int nRet = 0;
		try {
			String strSql = null;
			// Here isInclude true counts every row in the table with no type filter, unlike
			// tribeinfo_getAllByTribeinfoType; false counts the rows whose type differs.
			if (isInclude)
				strSql = String.format("SELECT count(*) FROM %s", "table_tribeinfo");
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", "table_tribeinfo", "tribeinfo_type", tribeinfo_type);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.moveToNext())
				nRet = (int) tempCursor.getLong(0);
			tempCursor.close();
		} catch (Exception e) {
		}
		return nRet;
	}

	public Vector<TribeInfoItemBean> tribeinfo_getAllByTribeinfoType_page(int tribeinfo_type, boolean isInclude, int page, int page_size) {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		if (page_size < 0)
			return tempList;
		try {
			int nStart = (page < 0) ? (0) : (page);
			nStart = nStart * page_size;
			String strSql = null;
			// Matches the count: isInclude true pages over every row, false over rows of another
			// type, highest update first. Page 1 of 20 gives LIMIT 20, 20.
			if (isInclude)
				strSql = String.format("SELECT * FROM %s ORDER by %s DESC LIMIT %d, %d", "table_tribeinfo", "tribeinfo_update", nStart, page_size);
			else
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC LIMIT %d, %d", "table_tribeinfo", "tribeinfo_type", tribeinfo_type, "tribeinfo_update", nStart, page_size);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = tribeinfo_getList(tempCursor);
			tempCursor.close();
		} catch (Exception e) {
		}
		return tempList;
	}

	public TribeInfoItemBean tribeinfo_getByTribeinfoID(int tribeId) {
		try {
			// Looks up by tribe id, not row id; returns one row or null.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d LIMIT 0, 1", "table_tribeinfo", "tribeinfo_tribe_id", tribeId);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return null;
			}
			tempCursor.moveToFirst();
			TribeInfoItemBean item = tribeinfo_getItem(tempCursor);
			tempCursor.close();
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	public boolean tribeinfo_updateLastTime(long rowId, long time) {
		try {
			ContentValues row = new ContentValues();

			row.put("tribeinfo_update", time);
			// Sets the update time of one row by row id, which changes its place in the
			// update-ordered lists and in trimming.
			return mDb.update("table_tribeinfo", row, "tribeinfo_id=" + rowId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sets the update time and type on every row with this tribe id; true when any changed.
	 */
	public boolean tribeinfo_updateIsFriend(int tribeId, long time, int tribeType) {
		try {
			ContentValues row = new ContentValues();

			row.put("tribeinfo_update", time);
			row.put("tribeinfo_type", tribeType);
			return mDb.update("table_tribeinfo", row, "tribeinfo_tribe_id=" + tribeId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Overwrites every column except the row id and tribe id on rows with this tribe id, copying
	 * nulls from the bean as well. A null icon or intro violates not null; update throws, and the
	 * catch returns false.
	 */
	public boolean tribeinfo_update(int tribeId, TribeInfoItemBean item) {
		try {
			ContentValues row = new ContentValues();

			row.put("tribeinfo_tribe_name", item.m_tribeinfo_tribe_name);
			row.put("tribeinfo_tribe_icon", item.m_tribeinfo_tribe_icon);
			row.put("tribeinfo_tribe_intro", item.m_tribeinfo_tribe_intro);
			row.put("tribeinfo_member_chiefid", item.m_tribeinfo_member_chiefid);
			row.put("tribeinfo_member_chiefname", item.m_tribeinfo_member_chiefname);
			row.put("tribeinfo_type", item.m_tribeinfo_type);
			row.put("tribeinfo_jointype", item.m_tribeinfo_jointype);
			row.put("tribeinfo_contenttype", item.m_tribeinfo_contenttype);
			row.put("tribeinfo_address", item.m_tribeinfo_address);
			row.put("tribeinfo_tel", item.m_tribeinfo_tel);
			row.put("tribeinfo_admincode", item.m_tribeinfo_admincode);
			row.put("tribeinfo_lon", item.m_tribeinfo_lon);
			row.put("tribeinfo_lat", item.m_tribeinfo_lat);
			row.put("tribeinfo_timestart", item.m_tribeinfo_timestart);
			row.put("tribeinfo_timeend", item.m_tribeinfo_timeend);
			row.put("tribeinfo_update", item.m_update);
			row.put("tribeinfo_create", item.m_create);
			return mDb.update("table_tribeinfo", row, "tribeinfo_tribe_id=" + tribeId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	
	/**
	 * Walks the cursor from its first row. An empty cursor leaves the list empty, and rows that
	 * fail to map are skipped.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getList(Cursor tempCursor) {
		
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		
		if (tempCursor != null) {
			try {
				if (tempCursor.getCount() == 0) {
				}
				else {
					tempCursor.moveToFirst();
					do {
						TribeInfoItemBean item = this.tribeinfo_getItem(tempCursor);
						if (item != null) {
							tempList.add(item);
						}
						
					} while (tempCursor.moveToNext());
				}

			} catch (Exception e) {

			}
		}
		return tempList;
	}

	/**
	 * Maps one tribe info row; the cursor must already be on a row. Returns null for a null cursor
	 * or any failed read.
	 */
	public TribeInfoItemBean tribeinfo_getItem(Cursor tempCursor) {

		TribeInfoItemBean item = null;
		
		int nIndex = -1;
		
		if (tempCursor != null) {
			try {
				item = new TribeInfoItemBean();

				nIndex = tempCursor.getColumnIndex("tribeinfo_id");
				item.m_id = (int) tempCursor.getLong(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_tribe_id");
				item.m_tribeinfo_tribe_id = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_tribe_name");
				item.m_tribeinfo_tribe_name = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_tribe_icon");
				item.m_tribeinfo_tribe_icon = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_tribe_intro");
				item.m_tribeinfo_tribe_intro = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_member_chiefid");
				item.m_tribeinfo_member_chiefid = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_member_chiefname");
				item.m_tribeinfo_member_chiefname = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_type");
				item.m_tribeinfo_type = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_jointype");
				item.m_tribeinfo_jointype = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_contenttype");
				item.m_tribeinfo_contenttype = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_address");
				item.m_tribeinfo_address = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_tel");
				item.m_tribeinfo_tel = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_admincode");
				item.m_tribeinfo_admincode = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_lon");
				item.m_tribeinfo_lon = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_lat");
				item.m_tribeinfo_lat = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_timestart");
				// Start and end times are read as longs. A NULL, as in rows that existed before
				// ALTER TABLE added these columns, reads as 0.
				item.m_tribeinfo_timestart = tempCursor.getLong(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_timeend");
				item.m_tribeinfo_timeend = tempCursor.getLong(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_update");
				item.m_update = tempCursor.getLong(nIndex);

				nIndex = tempCursor.getColumnIndex("tribeinfo_create");
				item.m_create = tempCursor.getLong(nIndex);

			} catch (Exception e) {
				item = null;
			}
		}
		return item;
	}

	/**
	 * Create a new tribe item with the given beans If the tribe is successfully created return
	 * the new rowId for that tribe, otherwise return a -1 to indicate failure.
	 * 
	 * @param item
	 *            the object
	 * @return rowId or -1 if failed
	 */
	public long tribeinfo_create(TribeInfoItemBean item) {

		// A not null violation on icon or intro makes insert return -1. Other exceptions are
		// caught and also leave -1.
		long nRet = -1;

		if (item == null) {
			return nRet;
		}

		try {
			ContentValues initialValues = new ContentValues();

			initialValues.put("tribeinfo_tribe_id", item.m_tribeinfo_tribe_id);
			initialValues.put("tribeinfo_tribe_name", item.m_tribeinfo_tribe_name);
			initialValues.put("tribeinfo_tribe_icon", item.m_tribeinfo_tribe_icon);
			initialValues.put("tribeinfo_tribe_intro", item.m_tribeinfo_tribe_intro);
			initialValues.put("tribeinfo_member_chiefid", item.m_tribeinfo_member_chiefid);
			initialValues.put("tribeinfo_member_chiefname", item.m_tribeinfo_member_chiefname);
			initialValues.put("tribeinfo_type", item.m_tribeinfo_type);
			initialValues.put("tribeinfo_jointype", item.m_tribeinfo_jointype);
			initialValues.put("tribeinfo_contenttype", item.m_tribeinfo_contenttype);
			initialValues.put("tribeinfo_address", item.m_tribeinfo_address);
			initialValues.put("tribeinfo_tel", item.m_tribeinfo_tel);
			initialValues.put("tribeinfo_admincode", item.m_tribeinfo_admincode);
			initialValues.put("tribeinfo_lon", item.m_tribeinfo_lon);
			initialValues.put("tribeinfo_lat", item.m_tribeinfo_lat);
			initialValues.put("tribeinfo_timestart", item.m_tribeinfo_timestart);
			initialValues.put("tribeinfo_timeend", item.m_tribeinfo_timeend);
			initialValues.put("tribeinfo_update", item.m_update);
			initialValues.put("tribeinfo_create", item.m_create);

			nRet = mDb.insert("table_tribeinfo", null, initialValues);

		} catch (Exception e) {
		}

		return nRet;
	}

	/**
	 * Return the tribe that matches the given rowId
	 * 
	 * @param rowId
	 *            id of tribe to retrieve
	 * @return matching tribe, or null if not found or on error
	 */
	public TribeInfoItemBean tribeinfo_get(long rowId) {
		
		TribeInfoItemBean item = null;
		
		try {
		
			// Row by row id through query() with m_tribeinfoCols. The empty case closes the cursor
			// and returns null.
			Cursor tempCursor =

			mDb.query(true, "table_tribeinfo", m_tribeinfoCols, "tribeinfo_id=" + rowId, null,
						null, null, null, null);
	
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
			}
			else{
				tempCursor.moveToFirst();
				
				item = this.tribeinfo_getItem(tempCursor);
				tempCursor.close();
			}
			
		}
		catch (Exception e) {
			item = null;
		}

		return item;
	}
	
	/**
	 * Delete the tribe with the given rowId
	 * 
	 * @param rowId
	 *            id of tribe to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean tribeinfo_delete(long rowId) {
		
		boolean bFlag = false;
		
		try {
			// true only when a row with this row id was removed.
			bFlag = mDb.delete("table_tribeinfo", "tribeinfo_id=" + rowId, null) > 0;
		}
		catch (Exception e) {
		}

		return bFlag;
	}
	
	public int 	tribeinfo_getCountAll(){
		
		int nRet = 0;
		
		try {
		
			// Total row count, used by tribeinfo_deleteOldTribeinfo.
			String strSql = String.format("SELECT count(*) FROM %s", "table_tribeinfo");
			Cursor tempCursor =  mDb.rawQuery(strSql, null);
			
			if (tempCursor.moveToNext()){
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
			
		} catch (Exception e) {
		}
		
		return nRet;
	}
	
	public Vector<TribeInfoItemBean> tribeinfo_getAllOldest(int maxDeleteNum){
		
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		
		try {
		
			// Rows with the lowest tribeinfo_update first, up to maxDeleteNum.
			String strSql = String.format("SELECT * FROM %s ORDER by %s ASC LIMIT 0, %d",
					"table_tribeinfo",
					"tribeinfo_update",
					maxDeleteNum
					);
			
			Cursor tempCursor =  mDb.rawQuery(strSql, null);
			tempList = this.tribeinfo_getList(tempCursor);
			tempCursor.close();
			
		} catch (Exception e) {
		}
		return tempList;
	}
	
	/**
	 * Trims the tribe info table to nMaxRemain rows, deleting those with the lowest update value
	 * first. There is no guard on the limit, so 0 deletes every row. The first failed delete
	 * returns false.
	 */
	public boolean 	tribeinfo_deleteOldTribeinfo(int nMaxRemain){
		
		boolean bRet = true;
		
		try {
			int nTotal = this.tribeinfo_getCountAll();
		
			// Example: 45 rows with limit 40 fetches and deletes the 5 oldest.
			if (nTotal > nMaxRemain){
				
				int maxDeleteNum = nTotal - nMaxRemain;
				
				Vector<TribeInfoItemBean> tempList = this.tribeinfo_getAllOldest(maxDeleteNum);
				
				for (Enumeration<TribeInfoItemBean> e1 = tempList.elements(); e1.hasMoreElements();) {
					TribeInfoItemBean item = e1.nextElement();
					if (item != null){
						
						bRet = tribeinfo_delete(item.m_id);
						if (bRet == false){
							return bRet;
						}
					}
				}
			}
			
		} catch (Exception e) {
			bRet = false;
		}
		
		return bRet;
	}
	
	//place info
	public Vector<PlaceInfoItemBean> placeinfo_getAll() {
		// All place rows, highest placeinfo_update first.
		Vector<PlaceInfoItemBean> tempList = new Vector<PlaceInfoItemBean>();

		try {
			String strSql = String.format("SELECT * FROM %s ORDER by %s DESC",
					"table_placeinfo", 
					"placeinfo_update");
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			tempList = this.placeinfo_getList(tempCursor);
			
			tempCursor.close();
			
		} catch (Exception e) {
		}
		
		return tempList;
	}
	
	public Vector<PlaceInfoItemBean> placeinfo_getAllByPlaceinfoType(int placeinfo_sclass, boolean isInclude) {
		Vector<PlaceInfoItemBean> tempList = new Vector<PlaceInfoItemBean>();
		
		try {
			
			String strSql;
			// isInclude true keeps rows whose sclass equals placeinfo_sclass, false keeps the
			// others. NULL classes match neither.
			if (isInclude){
				strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC",
						"table_placeinfo",
						"placeinfo_sclass",
						placeinfo_sclass, 
					"placeinfo_update");
			}
			else{
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC",
						"table_placeinfo",
						"placeinfo_sclass",
						placeinfo_sclass, 
					"placeinfo_update");
			}
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			tempList = this.placeinfo_getList(tempCursor);
			
			tempCursor.close();
			
		} catch (Exception e) {
		}
		
		return tempList;
	}
	
	public int placeinfo_getAllByPlaceinfoType_count(int placeinfo_sclass, boolean isInclude) {
		int nRet = 0;
		
		try {
			
			String strSql;
			// As with tribe info, isInclude true counts the whole table, not only the given class.
			if (isInclude){
				strSql = String.format("SELECT count(*) FROM %s", "table_placeinfo");
			}
			else{
				strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", 
						"table_placeinfo",
						"placeinfo_sclass",
						placeinfo_sclass);
			}
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			if (tempCursor.moveToNext()){
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
			
		} catch (Exception e) {
		}
		
		return nRet;
	}
	
	public Vector<PlaceInfoItemBean> placeinfo_getAllByPlaceinfoType_page(
			int placeinfo_sclass, boolean isInclude, int page, int page_size) {
		Vector<PlaceInfoItemBean> tempList = new Vector<PlaceInfoItemBean>();
		
		if (page_size < 0){
			return tempList;
		}
		
		try {
			
			if (page<0){
				page = 0;
			}
			
			// Offset for the page: page 4 of 10 gives LIMIT 40, 10. isInclude true pages over the
			// whole table, matching the count.
			int nStart = page * page_size;
			
			String strSql;
			if (isInclude){
				strSql = String.format("SELECT * FROM %s ORDER by %s DESC LIMIT %d, %d",
						"table_placeinfo", 
						"placeinfo_update",
						nStart,
						page_size);
			}
			else{
				strSql = String.format("SELECT * FROM %s WHERE %s <> %d ORDER by %s DESC LIMIT %d, %d",
						"table_placeinfo",
						"placeinfo_sclass",
						placeinfo_sclass, 
						"placeinfo_update",
						nStart,
						page_size);
			}
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			tempList = this.placeinfo_getList(tempCursor);
			
			tempCursor.close();
			
		} catch (Exception e) {
		}
		
		return tempList;
	}
	
	public PlaceInfoItemBean placeinfo_getByPlaceinfoID(int placeId) {
		PlaceInfoItemBean item = null;
		
		try {
			// Looks up by place id rather than row id; null when absent.
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d LIMIT 0, 1",
					"table_placeinfo",
					"placeinfo_place_id",
					placeId);
			
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			
			if (tempCursor.getCount() == 0) {
				tempCursor.close();
				return item;
			}
			
			tempCursor.moveToFirst();
			
			item = this.placeinfo_getItem(tempCursor);
			tempCursor.close();
			
		} catch (Exception e) {
		}
		
		return item;
	}
	
	public boolean placeinfo_updateLastTime(long rowId, long time) {
		boolean bFlag = false;

		try {
			ContentValues args = new ContentValues();
			
			args.put("placeinfo_update", time);
			// Sets the update time of one row by row id.
			bFlag = mDb.update("table_placeinfo", args, "placeinfo_id=" + rowId, null) > 0;
		} catch (Exception e) {
		}
		
		return bFlag;
	}

	public boolean placeinfo_update(int placeId, PlaceInfoItemBean item) {
		boolean bFlag = false;

		try {
			ContentValues args = new ContentValues();

			args.put("placeinfo_place_name", item.m_placeinfo_place_name);
			args.put("placeinfo_place_icon", item.m_placeinfo_place_icon);
			args.put("placeinfo_place_intro", item.m_placeinfo_place_intro);
			args.put("placeinfo_member_chiefid", item.m_placeinfo_member_chiefid);
			args.put("placeinfo_member_chiefname", item.m_placeinfo_member_chiefname);
			args.put("placeinfo_sclass", item.m_placeinfo_sclass);
			args.put("placeinfo_address", item.m_placeinfo_address);
			args.put("placeinfo_tel", item.m_placeinfo_tel);
			args.put("placeinfo_admincode", item.m_placeinfo_admincode);
			args.put("placeinfo_lon", item.m_placeinfo_lon);
			args.put("placeinfo_lat", item.m_placeinfo_lat);
			args.put("placeinfo_update", item.m_update);
			args.put("placeinfo_create", item.m_create);

			// Overwrites every column except the row id and place id on rows with this place id. A
			// null icon or intro raises a constraint error, which the catch returns as false.
			bFlag = mDb.update("table_placeinfo", args, "placeinfo_place_id=" + placeId, null) > 0;
		} catch (Exception e) {
		}
		
		return bFlag;
	}

	/**
	 * Walks the cursor from its first row into beans via placeinfo_getItem, skipping rows it
	 * cannot map.
	 */
	public Vector<PlaceInfoItemBean> placeinfo_getList(Cursor tempCursor) {
		Vector<PlaceInfoItemBean> tempList = new Vector<PlaceInfoItemBean>();

		if (tempCursor != null) {
			try {
				if (tempCursor.getCount() == 0) {
				} else {
					tempCursor.moveToFirst();
					do {
						PlaceInfoItemBean item = this.placeinfo_getItem(tempCursor);
						if (item != null) {
							tempList.add(item);
						}
					} while (tempCursor.moveToNext());
				}
			} catch (Exception e) {
			}
		}
		return tempList;
	}

	/**
	 * Maps one place row; the cursor must be on a row. Returns null on a null cursor or a failed
	 * read.
	 */
	public PlaceInfoItemBean placeinfo_getItem(Cursor tempCursor) {
		PlaceInfoItemBean item = null;

		int nIndex = -1;

		if (tempCursor != null) {
			try {
				item = new PlaceInfoItemBean();

				nIndex = tempCursor.getColumnIndex("placeinfo_id");
				item.m_id = (int) tempCursor.getLong(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_place_id");
				item.m_placeinfo_place_id = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_place_name");
				item.m_placeinfo_place_name = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_place_icon");
				item.m_placeinfo_place_icon = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_place_intro");
				item.m_placeinfo_place_intro = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_member_chiefid");
				item.m_placeinfo_member_chiefid = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_member_chiefname");
				item.m_placeinfo_member_chiefname = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_sclass");
				item.m_placeinfo_sclass = tempCursor.getInt(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_address");
				item.m_placeinfo_address = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_tel");
				item.m_placeinfo_tel = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_admincode");
				item.m_placeinfo_admincode = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_lon");
				item.m_placeinfo_lon = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_lat");
				item.m_placeinfo_lat = tempCursor.getString(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_update");
				item.m_update = tempCursor.getLong(nIndex);

				nIndex = tempCursor.getColumnIndex("placeinfo_create");
				item.m_create = tempCursor.getLong(nIndex);
			} catch (Exception e) {
				item = null;
			}
		}
		return item;
	}

	/**
	 * Create a new place item with the given beans If the place is successfully
	 * created return the new rowId for that place, otherwise return a -1 to
	 * indicate failure.
	 * 
	 * @param item
	 *            the object
	 * @return rowId or -1 if failed
	 */
	public long placeinfo_create(PlaceInfoItemBean item) {
		// Inserts a place row and returns its row id, or -1 for a null bean, a null icon or intro,
		// or any caught exception.
		long nRet = -1;

		if (item == null) {
			return nRet;
		}

		try {
			ContentValues initialValues = new ContentValues();

			initialValues.put("placeinfo_place_id", item.m_placeinfo_place_id);
			initialValues.put("placeinfo_place_name", item.m_placeinfo_place_name);
			initialValues.put("placeinfo_place_icon", item.m_placeinfo_place_icon);
			initialValues.put("placeinfo_place_intro", item.m_placeinfo_place_intro);
			initialValues.put("placeinfo_member_chiefid", item.m_placeinfo_member_chiefid);
			initialValues.put("placeinfo_member_chiefname", item.m_placeinfo_member_chiefname);
			initialValues.put("placeinfo_sclass", item.m_placeinfo_sclass);
			initialValues.put("placeinfo_address", item.m_placeinfo_address);
			initialValues.put("placeinfo_tel", item.m_placeinfo_tel);
			initialValues.put("placeinfo_admincode", item.m_placeinfo_admincode);
			initialValues.put("placeinfo_lon", item.m_placeinfo_lon);
			initialValues.put("placeinfo_lat", item.m_placeinfo_lat);
			initialValues.put("placeinfo_update", item.m_update);
			initialValues.put("placeinfo_create", item.m_create);

			nRet = mDb.insert("table_placeinfo", null, initialValues);
		} catch (Exception e) {
		}

		return nRet;
	}

	/**
	 * Return the place that matches the given rowId
	 * 
	 * @param rowId
	 *            id of place to retrieve
	 * @return matching place, or null if not found or on error
	 */
	public PlaceInfoItemBean placeinfo_get(long rowId) {
		PlaceInfoItemBean item = null;

		try {
			// Row by row id with m_placeinfoCols; null when absent or on error.
			Cursor tempCursor =
					
					mDb.query(true, "table_placeinfo", m_placeinfoCols, "placeinfo_id=" + rowId, null,
							null, null, null, null);

			if (tempCursor.getCount() == 0) {
				tempCursor.close();
			} else {

				tempCursor.moveToFirst();

				item = this.placeinfo_getItem(tempCursor);
				tempCursor.close();
			}

		} catch (Exception e) {
			item = null;
		}

		return item;
	}

	/**
	 * Delete the place with the given rowId
	 * 
	 * @param rowId
	 *            id of place to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean placeinfo_delete(long rowId) {
		boolean bFlag = false;

		try {
			// true only when a row with this row id was removed.
			bFlag = mDb.delete("table_placeinfo", "placeinfo_id=" + rowId, null) > 0;
		} catch (Exception e) {
		}

		return bFlag;
	}

	public int placeinfo_getCountAll() {
		int nRet = 0;

		try {

			// Total place rows, used by placeinfo_deleteOldPlaceinfo.
			String strSql = String.format("SELECT count(*) FROM %s", "table_placeinfo");
			Cursor tempCursor = mDb.rawQuery(strSql, null);

			if (tempCursor.moveToNext()) {
				nRet = (int) tempCursor.getLong(0);
			}

			tempCursor.close();

		} catch (Exception e) {
		}

		return nRet;
	}

	public Vector<PlaceInfoItemBean> placeinfo_getAllOldest(int maxDeleteNum) {
		Vector<PlaceInfoItemBean> tempList = new Vector<PlaceInfoItemBean>();

		try {

			// Place rows with the lowest placeinfo_update first, up to maxDeleteNum.
			String strSql = String.format("SELECT * FROM %s ORDER by %s ASC LIMIT 0, %d",
					"table_placeinfo", "placeinfo_update", maxDeleteNum);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = this.placeinfo_getList(tempCursor);
			tempCursor.close();

		} catch (Exception e) {
		}
		return tempList;
	}

	/**
	 * Trims the place table to nMaxRemain rows, lowest update value first. There is no guard on
	 * the limit, so 0 deletes every row. Example: 12 rows with limit 10 deletes the 2 oldest. The
	 * first failed delete returns false.
	 */
	public boolean placeinfo_deleteOldPlaceinfo(int nMaxRemain) {

		boolean bRet = true;

		try {
			int nTotal = this.placeinfo_getCountAll();

			if (nTotal > nMaxRemain) {

				int maxDeleteNum = nTotal - nMaxRemain;

				Vector<PlaceInfoItemBean> tempList = this.placeinfo_getAllOldest(maxDeleteNum);

				for (Enumeration<PlaceInfoItemBean> e1 = tempList.elements(); e1.hasMoreElements();) {
					PlaceInfoItemBean item = e1.nextElement();
					if (item != null) {

						bRet = placeinfo_delete(item.m_id);
						if (bRet == false) {
							return bRet;
						}
					}
				}
			}
			
		} catch (Exception e) {
			bRet = false;
		}

		return bRet;
	}

	// Creates the notice, tuiyou, tribe, media and place tables and upgrades them from older schema versions.
	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		/**
		 * Passes the same file name and version 7 as the outer constants, written as literals.
		 * SQLiteOpenHelper runs onCreate for a new file, or onUpgrade when the stored version is
		 * lower, inside a transaction, and records version 7 once the callback returns.
		 */
		public DatabaseHelper(Context context) {
			super(context, "tuituichatdata.db", null, 7);
		}

		/**
		 * 创建各数据表
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Executes the six table strings in order: notice, tuiyou, tribe message, tribe info,
			// media message, place. The catch swallows the first failure, so any strings after it
			// are skipped. The stored version still becomes 7, so onCreate is not run again for
			// that file.
			try
			{
				// notice msg entity
				String table_notice_aciton_entity = "create table table_notice_entity("
						+ "notice_id integer primary key, "
						+ "notice_member_to integer, "
						+ "notice_member_to_nick text, "
						+ "notice_member_from integer, "

						+ "notice_member_from_nick text, "

						+ "notice_member_from_icon text, "
						+ "notice_status integer not null, "
						+ "notice_broadcast_type integer not null, "
						+ "notice_conttype integer not null, "
						+ "notice_contid text not null, "
						+ "notice_id_entity text not null, "
						+ "notice_id_main text not null, "
						+ "notice_id_reply text not null, "

						// 摘要
						+ "notice_abs text not null, "
						+ "notice_body text not null, "
						+ "notice_imgfile text not null, "
						+ "notice_mediafile text not null, "

						+ "notice_longitude text not null, "
						+ "notice_latitude text not null, "
						+ "notice_is_read integer, " // 是否已读
						+ "notice_is_relay integer, " // 是否已转发
						+ "notice_update integer, " + "notice_create"
						+ " integer);"
						// index
						+ "CREATE INDEX notice_conttype_index on table_notice_entity("
						+ "notice_conttype"
						+ ");"
						+ "CREATE INDEX notice_member_to_index on table_notice_entity("
						+ "notice_member_to"
						+ ");"

						+ "CREATE INDEX notice_member_from_index on table_notice_entity("
						+ "notice_member_from"
						+ ");"
						+ "CREATE INDEX notice_id_entity_index on table_notice_entity("
						+ "notice_id_entity"
						+ ");"
						+ "CREATE INDEX notice_id_main_index on table_notice_entity("
						+ "notice_id_main"
						+ ");"
						+ "CREATE INDEX notice_update_index on table_notice_entity("
						+ "notice_update"
						+ ");";

				// 推友表
				String table_tuiyou = "create table table_tuiyou("
						+ "tuiyou_id"
						+ " integer primary key, "
						+ "tuiyou_member_id"
						+ " integer, "
						+ "tuiyou_member_nick"
						+ " text, "

						// icon
						+ "tuiyou_member_icon text not null, "
						// 介绍
						+ "tuiyou_member_intro text not null, "

						// 是否添加
						+ "tuiyou_is_add integer, "

						// 是否是朋友

						+ "tuiyou_is_friend integer, "
						// 消息数目
						+ "tuiyou_notice_num integer, "

						+ "tuiyou_update integer, " + "tuiyou_create"
						+ " integer);"
						// index
						+ "CREATE INDEX tuiyou_member_id_index on table_tuiyou("
						+ "tuiyou_member_id"
						+ ");"

						+ "CREATE INDEX tuiyou_is_friend_index on table_tuiyou("
						+ "tuiyou_is_friend"
						+ ");"

						+ "CREATE INDEX tuiyou_update_index on table_tuiyou("
						+ "tuiyou_update" + ");";

				// 部落消息表
				String table_tribemsg_entity = "create table table_tribemsg_entity("
						+ "notice_id"
						+ " integer primary key, "
						+ "notice_member_to"
						+ " integer, "
						+ "notice_member_to_nick"
						+ " text, "
						+ "notice_member_from"
						+ " integer, "

						+ "notice_member_from_nick text, "

						+ "notice_member_from_icon text, "
						+ "notice_status integer not null, "
						+ "notice_broadcast_type integer not null, "
						+ "notice_conttype integer not null, "
						+ "notice_contid text not null, "
						+ "notice_id_entity text not null, "
						+ "notice_id_main text not null, "
						+ "notice_id_reply text not null, "

						// 摘要
						+ "notice_abs text not null, "
						+ "notice_body text not null, "
						+ "notice_imgfile text not null, "
						+ "notice_mediafile text not null, "

						+ "notice_longitude text not null, "
						+ "notice_latitude text not null, "
						+ "notice_is_read integer, " // 是否已读
						+ "notice_is_relay integer, " // 是否已转发

						// 群信息
						+ "notice_tribe_id integer, " // 部落id
						+ "notice_tribe_name text, " // 部落名称
						+ "notice_tribe_intro text, " // 部落描述
						+ "notice_member_chiefid integer, " // 部落群主id号
						+ "notice_member_chiefname text, " // 部落群主名称

						+ "notice_update integer, " + "notice_create"
						+ " integer);"
						// index
						+ "CREATE INDEX notice_conttype_index on table_notice_entity("
						+ "notice_conttype"
						+ ");"
						+ "CREATE INDEX notice_member_to_index on table_notice_entity("
						+ "notice_member_to"
						+ ");"

						+ "CREATE INDEX notice_member_from_index on table_notice_entity("
						+ "notice_member_from"
						+ ");"
						+ "CREATE INDEX notice_id_entity_index on table_notice_entity("
						+ "notice_id_entity"
						+ ");"
						+ "CREATE INDEX notice_id_main_index on table_notice_entity("
						+ "notice_id_main"
						+ ");"

						// 部落id
						+ "CREATE INDEX notice_tribe_id_index on table_notice_entity("
						+ "notice_tribe_id"
						+ ");"

						+ "CREATE INDEX notice_update_index on table_notice_entity("
						+ "notice_update" + ");";

				// 部落信息表
				String table_tribeinfo = "create table table_tribeinfo("

						+ "tribeinfo_id"
						+ " integer primary key, "

						+ "tribeinfo_tribe_id"
						+ " integer, "

						+ "tribeinfo_tribe_name"
						+ " text, "

						// 部落图标
						+ "tribeinfo_tribe_icon"
						+ " text not null, "

						// 部落介绍
						+ "tribeinfo_tribe_intro text not null, "

						+ "tribeinfo_member_chiefid integer, "

						+ "tribeinfo_member_chiefname integer, "
						+ "tribeinfo_type integer, "
						+ "tribeinfo_jointype integer, "

						+ "tribeinfo_contenttype integer, "
						// 地址
						+ "tribeinfo_address text, "
						// 电话、传真等
						+ "tribeinfo_tel text, "
						// 地区管理代号
						+ "tribeinfo_admincode text, "

						+ "tribeinfo_lon text, "

						+ "tribeinfo_lat text, "

						+ "tribeinfo_timestart integer, "
						+ "tribeinfo_timeend integer, "

						+ "tribeinfo_update integer, " + "tribeinfo_create"
						+ " integer);"

						// index
						+ "CREATE INDEX tribeinfo_tribe_id_index on table_tribeinfo("
						+ "tribeinfo_tribe_id"
						+ ");"

						+ "CREATE INDEX tribeinfo_type_index on table_tribeinfo("
						+ "tribeinfo_type"
						+ ");"

						+ "CREATE INDEX tribeinfo_update_index on table_tribeinfo("
						+ "tribeinfo_update" + ");";

				// 媒体消息表
				String table_mediamsg_entity = "create table table_mediamsg_entity("
						+ "notice_id"
						+ " integer primary key, "
						+ "notice_member_to"
						+ " integer, "
						+ "notice_member_to_nick"
						+ " text, "
						+ "notice_member_from"
						+ " integer, "

						+ "notice_member_from_nick text, "

						+ "notice_member_from_icon text, "
						+ "notice_status integer not null, "
						+ "notice_broadcast_type integer not null, "
						+ "notice_conttype integer not null, "
						+ "notice_contid text not null, "
						+ "notice_id_entity text not null, "
						+ "notice_id_main text not null, "
						+ "notice_id_reply text not null, "

						// 摘要
						+ "notice_abs text not null, "
						+ "notice_body text not null, "
						+ "notice_imgfile text not null, "
						+ "notice_mediafile text not null, "

						+ "notice_longitude text not null, "
						+ "notice_latitude text not null, "
						+ "notice_is_read integer, " // 是否已读
						+ "notice_is_relay integer, " // 是否已转发

						+ "notice_media_type integer, " // 类型
						+ "notice_display_type integer, " // 显示类别

						+ "notice_like_count integer, "

						+ "notice_update integer, " + "notice_create"
						+ " integer);"
						// index
						+ "CREATE INDEX notice_conttype_index on table_mediamsg_entity("
						+ "notice_conttype"
						+ ");"
						+ "CREATE INDEX notice_member_to_index on table_mediamsg_entity("
						+ "notice_member_to"
						+ ");"

						+ "CREATE INDEX notice_member_from_index on table_mediamsg_entity("
						+ "notice_member_from"
						+ ");"
						+ "CREATE INDEX notice_id_entity_index on table_mediamsg_entity("
						+ "notice_id_entity"
						+ ");"
						+ "CREATE INDEX notice_id_main_index on table_mediamsg_entity("
						+ "notice_id_main"
						+ ");"

						+ "CREATE INDEX notice_media_type_index on table_mediamsg_entity("
						+ "notice_media_type"
						+ ");"

						+ "CREATE INDEX notice_display_type_index on table_mediamsg_entity("
						+ "notice_display_type"
						+ ");"

						+ "CREATE INDEX notice_update_index on table_mediamsg_entity("
						+ "notice_update" + ");";

				// place表
				String table_placeinfo = "create table table_placeinfo("
						+ "placeinfo_id"
						+ " integer primary key, "
						+ "placeinfo_place_id"
						+ " integer, "

						+ "placeinfo_place_name"
						+ " text, "

						// place图标
						+ "placeinfo_place_icon"
						+ " text not null, "

						// place介绍
						+ "placeinfo_place_intro"
						+ " text not null, "

						+ "placeinfo_member_chiefid integer, "

						+ "placeinfo_member_chiefname integer, "
						// 场所类别
						+ "placeinfo_sclass integer, "

						// 地址
						+ "placeinfo_address text, "
						// 电话、传真等
						+ "placeinfo_tel text, "
						// 地区管理代号
						+ "placeinfo_admincode text, "
						// 经度
						+ "placeinfo_lon text, "
						// 纬度
						+ "placeinfo_lat text, "

						+ "placeinfo_update integer, " + "placeinfo_create"
						+ " integer);"
						// index
						// place-id
						+ "CREATE INDEX placeinfo_place_id_index on table_placeinfo("
						+ "placeinfo_place_id"
						+ ");"

						// class-type
						+ "CREATE INDEX placeinfo_sclass_index on table_placeinfo("
						+ "placeinfo_sclass"
						+ ");"

						+ "CREATE INDEX placeinfo_update_index on table_placeinfo("
						+ "placeinfo_update" + ");";

				// Each string begins with its CREATE TABLE text followed by index statements, and
				// goes to execSQL as a single call. A throwing call skips all the calls after it.
				db.execSQL(table_notice_aciton_entity);
				db.execSQL(table_tuiyou);
				db.execSQL(table_tribemsg_entity);
				db.execSQL(table_tribeinfo);
				db.execSQL(table_mediamsg_entity);

				db.execSQL(table_placeinfo);
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * Handles each stored version from 1 to 6 as its own case. The conditions test oldVersion
		 * for equality and nothing changes it, so exactly one block runs and blocks do not chain;
		 * newVersion is not consulted. The outer catch ends a block at its first failing
		 * statement, and SQLiteOpenHelper still records version 7 afterwards.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			try
			{
				// From version 1: creates the tribe message table, adds the tuiyou is-friend
				// index, then creates the tribe info, media message and place tables, all with
				// their current column sets, so no ALTER follows.
				if (oldVersion == 1)
				{
					// 部落消息表
					String table_tribemsg_entity = "create table table_tribemsg_entity("
							+ "notice_id"
							+ " integer primary key, "
							+ "notice_member_to"
							+ " integer, "
							+ "notice_member_to_nick"
							+ " text, "
							+ "notice_member_from"
							+ " integer, "

							+ "notice_member_from_nick"
							+ " text, "

							+ "notice_member_from_icon"
							+ " text, "
							+ "notice_status"
							+ " integer not null, "
							+ "notice_broadcast_type"
							+ " integer not null, "
							+ "notice_conttype"
							+ " integer not null, "
							+ "notice_contid"
							+ " text not null, "
							+ "notice_id_entity"
							+ " text not null, "
							+ "notice_id_main"
							+ " text not null, "
							+ "notice_id_reply"
							+ " text not null, "

							// 摘要
							+ "notice_abs"
							+ " text not null, "
							+ "notice_body"
							+ " text not null, "
							+ "notice_imgfile"
							+ " text not null, "
							+ "notice_mediafile"
							+ " text not null, "

							+ "notice_longitude"
							+ " text not null, "
							+ "notice_latitude"
							+ " text not null, "
							+ "notice_is_read"
							+ " integer, " // 是否已读
							+ "notice_is_relay"
							+ " integer, " // 是否已转发

							// 群信息
							+ "notice_tribe_id"
							+ " integer, " // 部落id
							+ "notice_tribe_name"
							+ " text, " // 部落名称
							+ "notice_tribe_intro"
							+ " text, " // 部落描述
							+ "notice_member_chiefid"
							+ " integer, " // 部落群主id号
							+ "notice_member_chiefname"
							+ " text, " // 部落群主名称

							+ "notice_update integer, " + "notice_create"
							+ " integer);"
							// index
							+ "CREATE INDEX notice_conttype_index on table_notice_entity("
							+ "notice_conttype"
							+ ");"
							+ "CREATE INDEX notice_member_to_index on table_notice_entity("
							+ "notice_member_to"
							+ ");"

							+ "CREATE INDEX notice_member_from_index on table_notice_entity("
							+ "notice_member_from"
							+ ");"
							+ "CREATE INDEX notice_id_entity_index on table_notice_entity("
							+ "notice_id_entity"
							+ ");"
							+ "CREATE INDEX notice_id_main_index on table_notice_entity("
							+ "notice_id_main"
							+ ");"

							// 部落id
							+ "CREATE INDEX notice_tribe_id_index on table_notice_entity("
							+ "notice_tribe_id"
							+ ");"

							+ "CREATE INDEX notice_update_index on table_notice_entity("
							+ "notice_update" + ");";

					// 部落信息表
					String table_tribeinfo = "create table table_tribeinfo("

							+ "tribeinfo_id"
							+ " integer primary key, "

							+ "tribeinfo_tribe_id"
							+ " integer, "

							+ "tribeinfo_tribe_name"
							+ " text, "

							// 部落图标
							+ "tribeinfo_tribe_icon"
							+ " text not null, "

							// 部落介绍
							+ "tribeinfo_tribe_intro text not null, "

							+ "tribeinfo_member_chiefid integer, "

							+ "tribeinfo_member_chiefname integer, "
							+ "tribeinfo_type integer, "
							+ "tribeinfo_jointype integer, "

							+ "tribeinfo_contenttype integer, "
							// 地址
							+ "tribeinfo_address text, "
							// 电话、传真等
							+ "tribeinfo_tel text, "
							// 地区管理代号
							+ "tribeinfo_admincode text, "

							+ "tribeinfo_lon text, "

							+ "tribeinfo_lat text, "

							+ "tribeinfo_timestart integer, "
							+ "tribeinfo_timeend integer, "

							+ "tribeinfo_update integer, " + "tribeinfo_create"
							+ " integer);"

							// index
							+ "CREATE INDEX tribeinfo_tribe_id_index on table_tribeinfo("
							+ "tribeinfo_tribe_id"
							+ ");"

							+ "CREATE INDEX tribeinfo_type_index on table_tribeinfo("
							+ "tribeinfo_type"
							+ ");"

							+ "CREATE INDEX tribeinfo_update_index on table_tribeinfo("
							+ "tribeinfo_update" + ");";

					// 媒体消息表
					String table_mediamsg_entity = "create table table_mediamsg_entity("
							+ "notice_id"
							+ " integer primary key, "
							+ "notice_member_to"
							+ " integer, "
							+ "notice_member_to_nick"
							+ " text, "
							+ "notice_member_from"
							+ " integer, "

							+ "notice_member_from_nick"
							+ " text, "

							+ "notice_member_from_icon"
							+ " text, "
							+ "notice_status"
							+ " integer not null, "
							+ "notice_broadcast_type"
							+ " integer not null, "
							+ "notice_conttype"
							+ " integer not null, "
							+ "notice_contid"
							+ " text not null, "
							+ "notice_id_entity"
							+ " text not null, "
							+ "notice_id_main"
							+ " text not null, "
							+ "notice_id_reply"
							+ " text not null, "

							// 摘要
							+ "notice_abs"
							+ " text not null, "
							+ "notice_body"
							+ " text not null, "
							+ "notice_imgfile"
							+ " text not null, "
							+ "notice_mediafile"
							+ " text not null, "

							+ "notice_longitude"
							+ " text not null, "
							+ "notice_latitude"
							+ " text not null, "
							+ "notice_is_read"
							+ " integer, " // 是否已读
							+ "notice_is_relay"
							+ " integer, " // 是否已转发

							+ "notice_media_type"
							+ " integer, " // 类型
							+ "notice_display_type"
							+ " integer, " // 显示类别

							+ "notice_like_count"
							+ " integer, "

							+ "notice_update integer, " + "notice_create"
							+ " integer);"
							// index
							+ "CREATE INDEX notice_conttype_index on table_mediamsg_entity("
							+ "notice_conttype"
							+ ");"
							+ "CREATE INDEX notice_member_to_index on table_mediamsg_entity("
							+ "notice_member_to"
							+ ");"

							+ "CREATE INDEX notice_member_from_index on table_mediamsg_entity("
							+ "notice_member_from"
							+ ");"
							+ "CREATE INDEX notice_id_entity_index on table_mediamsg_entity("
							+ "notice_id_entity"
							+ ");"
							+ "CREATE INDEX notice_id_main_index on table_mediamsg_entity("
							+ "notice_id_main"
							+ ");"

							+ "CREATE INDEX notice_media_type_index on table_mediamsg_entity("
							+ "notice_media_type"
							+ ");"

							+ "CREATE INDEX notice_display_type_index on table_mediamsg_entity("
							+ "notice_display_type"
							+ ");"

							+ "CREATE INDEX notice_update_index on table_mediamsg_entity("
							+ "notice_update" + ");";

					// place表
					String table_placeinfo = "create table table_placeinfo("
							+ "placeinfo_id"
							+ " integer primary key, "
							+ "placeinfo_place_id"
							+ " integer, "

							+ "placeinfo_place_name"
							+ " text, "

							// place图标
							+ "placeinfo_place_icon"
							+ " text not null, "

							// place介绍
							+ "placeinfo_place_intro"
							+ " text not null, "

							+ "placeinfo_member_chiefid integer, "

							+ "placeinfo_member_chiefname integer, "
							// 场所类别
							+ "placeinfo_sclass"
							+ " integer, "

							// 地址
							+ "placeinfo_address text, "
							// 电话、传真等
							+ "placeinfo_tel text, "
							// 地区管理代号
							+ "placeinfo_admincode text, "
							// 经度
							+ "placeinfo_lon text, "
							// 纬度
							+ "placeinfo_lat text, "

							+ "placeinfo_update integer, " + "placeinfo_create"
							+ " integer);"
							// index
							// place-id
							+ "CREATE INDEX placeinfo_place_id_index on table_placeinfo("
							+ "placeinfo_place_id"
							+ ");"

							// class-type
							+ "CREATE INDEX placeinfo_sclass_index on table_placeinfo("
							+ "placeinfo_sclass"
							+ ");"

							+ "CREATE INDEX placeinfo_update_index on table_placeinfo("
							+ "placeinfo_update" + ");";

					db.execSQL(table_tribemsg_entity);

					// CREATE INDEX without IF NOT EXISTS fails when the index already exists, and
					// the outer catch would then skip the three table creations after it.
					db.execSQL("CREATE INDEX tuiyou_is_friend_index on table_tuiyou("
							+ "tuiyou_is_friend" + ");");
					db.execSQL(table_tribeinfo);
					db.execSQL(table_mediamsg_entity);

					db.execSQL(table_placeinfo);

				}
				// From version 2: adds the tuiyou index, then creates the tribe info, media
				// message and place tables with full column sets.
				if (oldVersion == 2)
				{
					db.execSQL("CREATE INDEX tuiyou_is_friend_index on table_tuiyou("
							+ "tuiyou_is_friend" + ");");

					// 部落信息表
					String table_tribeinfo = "create table table_tribeinfo("

							+ "tribeinfo_id"
							+ " integer primary key, "

							+ "tribeinfo_tribe_id"
							+ " integer, "

							+ "tribeinfo_tribe_name"
							+ " text, "

							// 部落图标
							+ "tribeinfo_tribe_icon"
							+ " text not null, "

							// 部落介绍
							+ "tribeinfo_tribe_intro text not null, "

							+ "tribeinfo_member_chiefid integer, "

							+ "tribeinfo_member_chiefname integer, "
							+ "tribeinfo_type integer, "
							+ "tribeinfo_jointype integer, "

							+ "tribeinfo_contenttype integer, "
							// 地址
							+ "tribeinfo_address text, "
							// 电话、传真等
							+ "tribeinfo_tel text, "
							// 地区管理代号
							+ "tribeinfo_admincode text, "

							+ "tribeinfo_lon text, "

							+ "tribeinfo_lat text, "

							+ "tribeinfo_timestart integer, "
							+ "tribeinfo_timeend integer, "

							+ "tribeinfo_update integer, " + "tribeinfo_create"
							+ " integer);"

							// index
							+ "CREATE INDEX tribeinfo_tribe_id_index on table_tribeinfo("
							+ "tribeinfo_tribe_id"
							+ ");"

							+ "CREATE INDEX tribeinfo_type_index on table_tribeinfo("
							+ "tribeinfo_type"
							+ ");"

							+ "CREATE INDEX tribeinfo_update_index on table_tribeinfo("
							+ "tribeinfo_update" + ");";

					// 媒体消息表
					String table_mediamsg_entity = "create table table_mediamsg_entity("
							+ "notice_id"
							+ " integer primary key, "
							+ "notice_member_to"
							+ " integer, "
							+ "notice_member_to_nick"
							+ " text, "
							+ "notice_member_from"
							+ " integer, "

							+ "notice_member_from_nick"
							+ " text, "

							+ "notice_member_from_icon"
							+ " text, "
							+ "notice_status"
							+ " integer not null, "
							+ "notice_broadcast_type"
							+ " integer not null, "
							+ "notice_conttype"
							+ " integer not null, "
							+ "notice_contid"
							+ " text not null, "
							+ "notice_id_entity"
							+ " text not null, "
							+ "notice_id_main"
							+ " text not null, "
							+ "notice_id_reply"
							+ " text not null, "

							// 摘要
							+ "notice_abs"
							+ " text not null, "
							+ "notice_body"
							+ " text not null, "
							+ "notice_imgfile"
							+ " text not null, "
							+ "notice_mediafile"
							+ " text not null, "

							+ "notice_longitude"
							+ " text not null, "
							+ "notice_latitude"
							+ " text not null, "
							+ "notice_is_read"
							+ " integer, " // 是否已读
							+ "notice_is_relay"
							+ " integer, " // 是否已转发

							+ "notice_media_type"
							+ " integer, " // 类型
							+ "notice_display_type"
							+ " integer, " // 显示类别

							+ "notice_like_count"
							+ " integer, "

							+ "notice_update integer, " + "notice_create"
							+ " integer);"
							// index
							+ "CREATE INDEX notice_conttype_index on table_mediamsg_entity("
							+ "notice_conttype"
							+ ");"
							+ "CREATE INDEX notice_member_to_index on table_mediamsg_entity("
							+ "notice_member_to"
							+ ");"

							+ "CREATE INDEX notice_member_from_index on table_mediamsg_entity("
							+ "notice_member_from"
							+ ");"
							+ "CREATE INDEX notice_id_entity_index on table_mediamsg_entity("
							+ "notice_id_entity"
							+ ");"
							+ "CREATE INDEX notice_id_main_index on table_mediamsg_entity("
							+ "notice_id_main"
							+ ");"

							+ "CREATE INDEX notice_media_type_index on table_mediamsg_entity("
							+ "notice_media_type"
							+ ");"

							+ "CREATE INDEX notice_display_type_index on table_mediamsg_entity("
							+ "notice_display_type"
							+ ");"

							+ "CREATE INDEX notice_update_index on table_mediamsg_entity("
							+ "notice_update" + ");";

					// place表
					String table_placeinfo = "create table table_placeinfo("
							+ "placeinfo_id"
							+ " integer primary key, "
							+ "placeinfo_place_id"
							+ " integer, "

							+ "placeinfo_place_name"
							+ " text, "

							// place图标
							+ "placeinfo_place_icon"
							+ " text not null, "

							// place介绍
							+ "placeinfo_place_intro"
							+ " text not null, "

							+ "placeinfo_member_chiefid integer, "

							+ "placeinfo_member_chiefname integer, "
							// 场所类别
							+ "placeinfo_sclass"
							+ " integer, "

							// 地址
							+ "placeinfo_address text, "
							// 电话、传真等
							+ "placeinfo_tel text, "
							// 地区管理代号
							+ "placeinfo_admincode text, "
							// 经度
							+ "placeinfo_lon text, "
							// 纬度
							+ "placeinfo_lat text, "

							+ "placeinfo_update integer, " + "placeinfo_create"
							+ " integer);"
							// index
							// place-id
							+ "CREATE INDEX placeinfo_place_id_index on table_placeinfo("
							+ "placeinfo_place_id"
							+ ");"

							// class-type
							+ "CREATE INDEX placeinfo_sclass_index on table_placeinfo("
							+ "placeinfo_sclass"
							+ ");"

							+ "CREATE INDEX placeinfo_update_index on table_placeinfo("
							+ "placeinfo_update" + ");";

					db.execSQL(table_tribeinfo);
					db.execSQL(table_mediamsg_entity);
					db.execSQL(table_placeinfo);
				}
				// From version 3: creates the tribe info, media message and place tables; the
				// tuiyou index is not touched.
				if (oldVersion == 3)
				{

					// 部落信息表
					String table_tribeinfo = "create table table_tribeinfo("

							+ "tribeinfo_id"
							+ " integer primary key, "

							+ "tribeinfo_tribe_id"
							+ " integer, "

							+ "tribeinfo_tribe_name"
							+ " text, "

							// 部落图标
							+ "tribeinfo_tribe_icon"
							+ " text not null, "

							// 部落介绍
							+ "tribeinfo_tribe_intro text not null, "

							+ "tribeinfo_member_chiefid integer, "

							+ "tribeinfo_member_chiefname integer, "
							+ "tribeinfo_type integer, "
							+ "tribeinfo_jointype integer, "

							+ "tribeinfo_contenttype integer, "
							// 地址
							+ "tribeinfo_address text, "
							// 电话、传真等
							+ "tribeinfo_tel text, "
							// 地区管理代号
							+ "tribeinfo_admincode text, "

							+ "tribeinfo_lon text, "

							+ "tribeinfo_lat text, "

							+ "tribeinfo_timestart integer, "
							+ "tribeinfo_timeend integer, "

							+ "tribeinfo_update integer, " + "tribeinfo_create"
							+ " integer);"

							// index
							+ "CREATE INDEX tribeinfo_tribe_id_index on table_tribeinfo("
							+ "tribeinfo_tribe_id"
							+ ");"

							+ "CREATE INDEX tribeinfo_type_index on table_tribeinfo("
							+ "tribeinfo_type"
							+ ");"

							+ "CREATE INDEX tribeinfo_update_index on table_tribeinfo("
							+ "tribeinfo_update" + ");";

					// 媒体消息表
					String table_mediamsg_entity = "create table table_mediamsg_entity("
							+ "notice_id"
							+ " integer primary key, "
							+ "notice_member_to"
							+ " integer, "
							+ "notice_member_to_nick"
							+ " text, "
							+ "notice_member_from"
							+ " integer, "

							+ "notice_member_from_nick"
							+ " text, "

							+ "notice_member_from_icon"
							+ " text, "
							+ "notice_status"
							+ " integer not null, "
							+ "notice_broadcast_type"
							+ " integer not null, "
							+ "notice_conttype"
							+ " integer not null, "
							+ "notice_contid"
							+ " text not null, "
							+ "notice_id_entity"
							+ " text not null, "
							+ "notice_id_main"
							+ " text not null, "
							+ "notice_id_reply"
							+ " text not null, "

							// 摘要
							+ "notice_abs"
							+ " text not null, "
							+ "notice_body"
							+ " text not null, "
							+ "notice_imgfile"
							+ " text not null, "
							+ "notice_mediafile"
							+ " text not null, "

							+ "notice_longitude"
							+ " text not null, "
							+ "notice_latitude"
							+ " text not null, "
							+ "notice_is_read"
							+ " integer, " // 是否已读
							+ "notice_is_relay"
							+ " integer, " // 是否已转发

							+ "notice_media_type"
							+ " integer, " // 类型
							+ "notice_display_type"
							+ " integer, " // 显示类别

							+ "notice_like_count"
							+ " integer, "

							+ "notice_update integer, " + "notice_create"
							+ " integer);"
							// index
							+ "CREATE INDEX notice_conttype_index on table_mediamsg_entity("
							+ "notice_conttype"
							+ ");"
							+ "CREATE INDEX notice_member_to_index on table_mediamsg_entity("
							+ "notice_member_to"
							+ ");"

							+ "CREATE INDEX notice_member_from_index on table_mediamsg_entity("
							+ "notice_member_from"
							+ ");"
							+ "CREATE INDEX notice_id_entity_index on table_mediamsg_entity("
							+ "notice_id_entity"
							+ ");"
							+ "CREATE INDEX notice_id_main_index on table_mediamsg_entity("
							+ "notice_id_main"
							+ ");"

							+ "CREATE INDEX notice_media_type_index on table_mediamsg_entity("
							+ "notice_media_type"
							+ ");"

							+ "CREATE INDEX notice_display_type_index on table_mediamsg_entity("
							+ "notice_display_type"
							+ ");"

							+ "CREATE INDEX notice_update_index on table_mediamsg_entity("
							+ "notice_update" + ");";

					// place表
					String table_placeinfo = "create table table_placeinfo("
							+ "placeinfo_id"
							+ " integer primary key, "
							+ "placeinfo_place_id"
							+ " integer, "

							+ "placeinfo_place_name"
							+ " text, "

							// place图标
							+ "placeinfo_place_icon"
							+ " text not null, "

							// place介绍
							+ "placeinfo_place_intro"
							+ " text not null, "

							+ "placeinfo_member_chiefid integer, "

							+ "placeinfo_member_chiefname integer, "
							// 场所类别
							+ "placeinfo_sclass"
							+ " integer, "

							// 地址
							+ "placeinfo_address text, "
							// 电话、传真等
							+ "placeinfo_tel text, "
							// 地区管理代号
							+ "placeinfo_admincode text, "
							// 经度
							+ "placeinfo_lon text, "
							// 纬度
							+ "placeinfo_lat text, "

							+ "placeinfo_update integer, " + "placeinfo_create"
							+ " integer);"
							// index
							// place-id
							+ "CREATE INDEX placeinfo_place_id_index on table_placeinfo("
							+ "placeinfo_place_id"
							+ ");"

							// class-type
							+ "CREATE INDEX placeinfo_sclass_index on table_placeinfo("
							+ "placeinfo_sclass"
							+ ");"

							+ "CREATE INDEX placeinfo_update_index on table_placeinfo("
							+ "placeinfo_update" + ");";

					db.execSQL(table_tribeinfo);
					db.execSQL(table_mediamsg_entity);
					db.execSQL(table_placeinfo);
				}
				// From version 4: creates the media message and place tables, then adds the seven
				// tribe info columns one ALTER at a time.
				if (oldVersion == 4)
				{

					// 媒体消息表
					String table_mediamsg_entity = "create table table_mediamsg_entity("
							+ "notice_id"
							+ " integer primary key, "
							+ "notice_member_to"
							+ " integer, "
							+ "notice_member_to_nick"
							+ " text, "
							+ "notice_member_from"
							+ " integer, "

							+ "notice_member_from_nick"
							+ " text, "

							+ "notice_member_from_icon"
							+ " text, "
							+ "notice_status"
							+ " integer not null, "
							+ "notice_broadcast_type"
							+ " integer not null, "
							+ "notice_conttype"
							+ " integer not null, "
							+ "notice_contid"
							+ " text not null, "
							+ "notice_id_entity"
							+ " text not null, "
							+ "notice_id_main"
							+ " text not null, "
							+ "notice_id_reply"
							+ " text not null, "

							// 摘要
							+ "notice_abs"
							+ " text not null, "
							+ "notice_body"
							+ " text not null, "
							+ "notice_imgfile"
							+ " text not null, "
							+ "notice_mediafile"
							+ " text not null, "

							+ "notice_longitude"
							+ " text not null, "
							+ "notice_latitude"
							+ " text not null, "
							+ "notice_is_read"
							+ " integer, " // 是否已读
							+ "notice_is_relay"
							+ " integer, " // 是否已转发

							+ "notice_media_type"
							+ " integer, " // 类型
							+ "notice_display_type"
							+ " integer, " // 显示类别

							+ "notice_like_count"
							+ " integer, "

							+ "notice_update integer, " + "notice_create"
							+ " integer);"
							// index
							+ "CREATE INDEX notice_conttype_index on table_mediamsg_entity("
							+ "notice_conttype"
							+ ");"
							+ "CREATE INDEX notice_member_to_index on table_mediamsg_entity("
							+ "notice_member_to"
							+ ");"

							+ "CREATE INDEX notice_member_from_index on table_mediamsg_entity("
							+ "notice_member_from"
							+ ");"
							+ "CREATE INDEX notice_id_entity_index on table_mediamsg_entity("
							+ "notice_id_entity"
							+ ");"
							+ "CREATE INDEX notice_id_main_index on table_mediamsg_entity("
							+ "notice_id_main"
							+ ");"

							+ "CREATE INDEX notice_media_type_index on table_mediamsg_entity("
							+ "notice_media_type"
							+ ");"

							+ "CREATE INDEX notice_display_type_index on table_mediamsg_entity("
							+ "notice_display_type"
							+ ");"

							+ "CREATE INDEX notice_update_index on table_mediamsg_entity("
							+ "notice_update" + ");";

					// place表
					String table_placeinfo = "create table table_placeinfo("
							+ "placeinfo_id"
							+ " integer primary key, "
							+ "placeinfo_place_id"
							+ " integer, "

							+ "placeinfo_place_name"
							+ " text, "

							// place图标
							+ "placeinfo_place_icon"
							+ " text not null, "

							// place介绍
							+ "placeinfo_place_intro"
							+ " text not null, "

							+ "placeinfo_member_chiefid integer, "

							+ "placeinfo_member_chiefname integer, "
							// 场所类别
							+ "placeinfo_sclass"
							+ " integer, "

							// 地址
							+ "placeinfo_address text, "
							// 电话、传真等
							+ "placeinfo_tel text, "
							// 地区管理代号
							+ "placeinfo_admincode text, "
							// 经度
							+ "placeinfo_lon text, "
							// 纬度
							+ "placeinfo_lat text, "

							+ "placeinfo_update integer, " + "placeinfo_create"
							+ " integer);"
							// index
							// place-id
							+ "CREATE INDEX placeinfo_place_id_index on table_placeinfo("
							+ "placeinfo_place_id"
							+ ");"

							// class-type
							+ "CREATE INDEX placeinfo_sclass_index on table_placeinfo("
							+ "placeinfo_sclass"
							+ ");"

							+ "CREATE INDEX placeinfo_update_index on table_placeinfo("
							+ "placeinfo_update" + ");";

					db.execSQL(table_mediamsg_entity);
					db.execSQL(table_placeinfo);

					// Each ALTER adds one column. If that column already exists, SQLite reports an
					// error, the outer catch takes it, and the ALTERs after it are skipped.
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_address" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_tel" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_admincode" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lon" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lat" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timestart" + " integer;");
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timeend" + " integer;");

				}
				// From version 5: creates the place table, then adds the same seven tribe info
				// columns.
				if (oldVersion == 5)
				{

					// place表
					String table_placeinfo = "create table table_placeinfo("
							+ "placeinfo_id"
							+ " integer primary key, "
							+ "placeinfo_place_id"
							+ " integer, "

							+ "placeinfo_place_name"
							+ " text, "

							// place图标
							+ "placeinfo_place_icon"
							+ " text not null, "

							// place介绍
							+ "placeinfo_place_intro"
							+ " text not null, "

							+ "placeinfo_member_chiefid integer, "

							+ "placeinfo_member_chiefname integer, "
							// 场所类别
							+ "placeinfo_sclass"
							+ " integer, "

							// 地址
							+ "placeinfo_address text, "
							// 电话、传真等
							+ "placeinfo_tel text, "
							// 地区管理代号
							+ "placeinfo_admincode text, "
							// 经度
							+ "placeinfo_lon text, "
							// 纬度
							+ "placeinfo_lat text, "

							+ "placeinfo_update integer, " + "placeinfo_create"
							+ " integer);"
							// index
							// place-id
							+ "CREATE INDEX placeinfo_place_id_index on table_placeinfo("
							+ "placeinfo_place_id"
							+ ");"

							// class-type
							+ "CREATE INDEX placeinfo_sclass_index on table_placeinfo("
							+ "placeinfo_sclass"
							+ ");"

							+ "CREATE INDEX placeinfo_update_index on table_placeinfo("
							+ "placeinfo_update" + ");";

					db.execSQL(table_placeinfo);

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_address" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_tel" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_admincode" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lon" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lat" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timestart" + " integer;");
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timeend" + " integer;");
				}

				// From version 6: only the seven tribe info columns are added.
				if (oldVersion == 6)
				{

					// The first ALTER has its own try, so a failure adding the address column is
					// printed and the next six ALTERs still run. Those six have no such guard; the
					// first of them to fail ends the block.
					try
					{
						db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
								+ "tribeinfo_address" + " text;");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_tel" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_admincode" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lon" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lat" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timestart" + " integer;");
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timeend" + " integer;");
				}

			}
			catch (Exception e)
			{
			}
		}
	}
}
