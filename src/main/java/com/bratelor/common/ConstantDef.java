/*
 * Holds the app's shared constants in one class that has no methods: protocol separators, storage
 * and config keys, request parameter names, service URLs built from base addresses, timeouts,
 * numeric status and type codes, message ids, broadcast action names and Chinese user-facing text.
 * Fields marked final and set from literals or constant expressions are compile-time constants, so
 * Java copies their values into the classes that read them, and a new value reaches those classes
 * only after they are recompiled. Fields without final are read at run time and any code can
 * reassign them. Each SERVICE_ URL is computed once, when the class initializes, from the base
 * address fields declared above it, so a later assignment to a base address leaves the URLs
 * already built unchanged.
 */
package com.bratelor.common;

/**
 * Serves only as a holder of static fields; it declares no constructor, so Java supplies a public
 * no-argument one, and an instance carries no state of its own.
 */
public class ConstantDef {

	/**
	 * Not final, so the 240 by 320 defaults hold only until some code assigns new values; a reader
	 * gets whatever was last assigned.
	 */
	public static int SCREENWIDTH = 240;
	public static int SCREENHEIGHT = 320;
	
	/////////////////////////////////////IMEI号/////////////////////////////
	public static final String STRING_IMEI_IMUI = "IMUI_";

	/////////////////////////////////////////////通讯协议里定义常量///////////////////////////////

	public static String STRING_ITEM_SPLIT = "||";
	/**
	 * Neither these two separators nor the '||' item separator above is final, so any code may
	 * reassign them at run time; none of the three strings occurs inside another.
	 */
	public static String STRING_KEYVALUE_SPLIT = "~~";
	public static String STRING_FIELD_SPLIT = "##";
	/**
	 * The cookie separators are four characters long, and '####' holds the field separator '##'
	 * twice. Cutting cookie text on '####' before any cut on '##' keeps each cookie item whole;
	 * the reverse order would turn each '####' into two '##' cuts with an empty piece between
	 * them.
	 */
	public static final String STRING_COOKIE_SPLIT_ITEM = "####";
	public static final String STRING_COOKIE_SPLIT_KEYVALUE = "====";
	//触发变量
	public static String STRING_CONTID_SPLIT_START = "<contid>";
	/**
	 * The start and end strings bracket an id inside text like an XML element; the id is the
	 * substring after the end of '<contid>' and before the start of '</contid>'.
	 */
	public static String STRING_CONTID_SPLIT_END = "</contid>";
	
	////////////////////////////////////////////////RMS存储KEY定义///////////////////////////////////
	
	public static final String STRING_RMSKEY_IMUI = "TAO_J2ME_IMUI_KEY";
	/**
	 * Each key names its own stored record, so two keys with the same text would read and
	 * overwrite one record; the six RMS key values here all differ.
	 */
	public static final String STRING_RMSKEY_COOKIE = "TAO_J2ME_COOKIE_KEY";
	public static final String STRING_RMSKEY_GPS = "TAO_J2ME_GPS_KEY";
	public static final String STRING_RMSKEY_USERINFO = "TAO_J2ME_USERINFO_KEY";
	public static final String STRING_RMSKEY_APP_STATUS = "TAO_J2ME_APP_STATUS";
	public static final String STRING_RMSKEY_CONFIGINFO = "TAO_J2ME_CONFIGINFO_KEY";
	
	/**
	 * The seven upload and image keys all begin with TAO_ and differ only in the rest of the text.
	 */
	public static final String ID_FILE_UPLOAD = "TAO_FILEUPLOAD";
	public static final String ID_FILE_IMAGE_HEIGHT = "TAO_IMAGEHEIGHT";
	public static final String ID_FILE_IMAGE_WIDTH = "TAO_IMAGEWIDTH";
	public static final String ID_FILE_IMAGE_TYPE = "TAO_IMAGETYPE";
	public static final String ID_FILE_IMAGE_FILEKEY = "TAO_FILEKEY";
	public static final String ID_FILE_IMAGE_BACKEND = "TAO_BACKEND";
	public static final String ID_FILE_IMAGE_CHANGESIZE = "TAO_CHANGESIZE";
	
	public static final String ID_FILE_PUSHMSG_TYPE = "ptype";
	public static final String ID_FILE_BORADCAST_TYPE = "btype";
	public static final String ID_FILE_TAIK_TO = "talkto";
	public static final String ID_FILE_TRIBE_TRIBEID = "tribeid";
	public static final String ID_FILE_REPLY_FLOWID = "flowid";
	public static final String ID_FILE_ENTITY_IDMAIN = "idmain";
	public static final String ID_FILE_ENTITY_IDREPLY = "idreply";
	
	
	//photo index
	public static final String ID_FILE_IMAGE_MAXSIZE = "MAX_FILE_SIZE";
	/**
	 * Held as a String rather than an int, so code that compares a size against it has to parse it
	 * first. 4096000 is 4000 × 1024, which as a byte count is 4000 KiB, a little under 4 MiB
	 * (4194304).
	 */
	public static final String ID_FILE_IMAGE_MAXSIZE_VALUE = "4096000"; 
	
	//CONTACT
	public static final String ID_CONTACT_IMPORT = "TAO_CONTACTIMPORT";
	
	public static final String ID_SMS_FIELD_PHONENUMBER = "PN";
	public static final String ID_SMS_FIELD_SMSTEXT = "TEXT";
	
	public static final String ID_MAP_FIELD_LAT = "LAT";
	public static final String ID_MAP_FIELD_LON = "LON";
	public static final String ID_MAP_FIELD_MAPTITLE = "MAPTITLE";
	public static final String ID_MAP_FIELD_POINAME = "POINAME";
	
	
	public static final String ID_IMAGE_FIELD_IMAGEXMLURL = "IMAGEXMLURL";
	public static final String ID_IMAGE_FIELD_IMAGEDESC = "IMAGEDESC";
	public static final String ID_IMAGE_FIELD_IMAGETITLE = "IMAGETITLE";
	
	/**
	 * The values 'myid' and 'body' here are the same text as URL_PARAM_NAME_MYID and
	 * URL_PARAM_NAME_BODY below, so a value stored under one of these names can be found under the
	 * other.
	 */
	public static final String ID_USER_FIELD_USERNAME = "username";
	public static final String ID_USER_FIELD_PASSWORD = "password";
	public static final String ID_USER_FIELD_MYID = "myid";
	public static final String ID_USER_FIELD_SESSIONID = "sessionid";
	public static final String ID_USER_FIELD_TIMESTAMP = "timestamp";
	public static final String ID_USER_FIELD_BODY = "body";
	
	public static final String TAO_UNIQUE_ID = "TAOID";
	public static final String SOFTPLATFORM_NAME = "TUITUI_CHAT_GOOGLE";
	public static final String MIDLET_VERSION = "1.38";
	
	//Web
	public static final String URL_QUERYITEM_SPLIT = "&amp;";
	/**
	 * This is the plain form of the "&amp;" separator above. Both forms appear in the URL
	 * constants further down.
	 */
	public static final String URL_QUERYITEM_SPLIT2 = "&";
	/**
	 * Joining a parameter name, this '=' and a value, then a separator, gives one query item. For
	 * example URL_PARAM_NAME_MYID + URL_KEYVALUE_SPLIT + "42" + URL_QUERYITEM_SPLIT2 gives
	 * myid=42&, and with URL_QUERYITEM_SPLIT it ends in &amp; instead.
	 */
	public static final String URL_KEYVALUE_SPLIT = "=";
	public static final String URL_PARAM_NAME_MYID = "myid";
	public static final String URL_PARAM_NAME_CONTCLASS = "contclass";
	public static final String URL_PARAM_NAME_SEARCHKEY = "search_key";
	public static final String URL_PARAM_NAME_CONTID = "contid";
	public static final String URL_PARAM_NAME_FRIENDID = "friid";
	public static final String URL_PARAM_NAME_DISID = "disid";
	public static final String URL_PARAM_NAME_SOCIALTYPE = "socialtype";
	public static final String URL_PARAM_NAME_PLATNAME = "platname";
	public static final String URL_PARAM_NAME_SOFTVERSION = "softversion";
	public static final String URL_PARAM_NAME_EXTENDFIELD = "xfield";
	public static final String URL_PARAM_NAME_BODY = "body";
	public static final String URL_PARAM_NAME_UFILE = "upfile";
	
	//Image Proccess
	public static final String URL_PARAM_NAME_WIDTH = "WIDTH";
	public static final String URL_PARAM_NAME_HEIGHT = "HEIGHT";

	public static String PROTOCOL_WAXP_RES = "res://";
	public static String PROTOCOL_WAXP_BROWSER ="browser://";
	public static String PROTOCOL_WAXP_AVATAR = "avatar://";
	public static String PROTOCOL_WAXP_HTTP = "http://";
	

	//位置感知更新时间
	public static int LOCATIONAWARE_UPDATE_TIMEOUT = 900000;

	//位置感知重绘时间
	public static int LOCATIONAWARE_REPAINT_TIMEOUT = 300;

	//位置感知更新时间
    public static final int UPDATE_TIMEOUT_STARTUP = 900000;
    /**
     * 900000 is 15 × 60 × 1000, fifteen minutes counted in milliseconds. Startup, wakeup and sleep
     * share it, and it also equals LOCATIONAWARE_UPDATE_TIMEOUT, while the connect value of 5000
     * is five seconds on the same scale.
     */
    public static final int UPDATE_TIMEOUT_WAKEUP = 900000;
    public static final int UPDATE_TIMEOUT_SLEEP = 900000;
    public static final int UPDATE_TIMEOUT_CONNECT = 5000;

    //位置感知基站定位超时时间
	public static int LOCATIONAWARE_GETLOCATION_BYCELL_TIMEOUT = 1000*30;

	//位置感知WIFI扫描超时时间
	public static int LOCATIONAWARE_SCAN_WIFI_TIMEOUT = 1000*60*10;
	
	//位置感知GET WIFI HOT NUM
	public static int LOCATIONAWARE_GET_WIFIHOT_NUM = 10;

	//位置感知状态定义
	public static int LOCATIONAWARE_STATUS_NO = 0;
	/**
	 * The three location-awareness states are 0, 1 and 2. Like them, the cell lookup timeout above
	 * (1000*30 = 30000) and the Wi-Fi scan timeout (1000*60*10 = 600000, ten minutes in
	 * milliseconds) are not final.
	 */
	public static int LOCATIONAWARE_STATUS_OK =1;
	public static int LOCATIONAWARE_STATUS_LOADING = 2;

	//GPS相关时间
	public static int GPS_GET_TIMEOUT_REALTIME = 10;
	/**
	 * These three are written without the 1000 factor that the wait and refresh times below use,
	 * so their values of 10, 20 and 60 are not on the same scale as 5000 or 300000.
	 */
	public static int GPS_GET_TIMEOUT_MIN = 20;
	public static int GPS_GET_TIMEOUT_MAX = 60;
	
	/**
	 * The wait bound runs from 1000 * 5 = 5000 up to 1000*60*5 = 300000, five seconds to five
	 * minutes when counted in milliseconds.
	 */
	public static int GPS_GET_WAIT_TIMEOUT_MIN = 1000 * 5;
	public static int GPS_GET_WAIT_TIMEOUT_MAX = 1000*60*5;
	
	//GPS 刷新时间
	public static int GPS_FINE_UPDATE_TIMEOUT = 1000*60*1;
	/**
	 * The fine refresh is 1000*60*1 = 60000, the coarse refresh 2000 and the fine-OK time 10000;
	 * the coarse interval is one thirtieth of the fine one (60000 / 2000 = 30).
	 */
	public static int GPS_COARSE_UPDATE_TIMEOUT = 1000*2;
	public static int GPS_FINE_OK_TIMEOUT = 1000*10;
	
	//在线状态
	public static final int USER_ONLINE_STATUS_UNKNOWN = 0;
	/**
	 * The online states 0 to 6 run in one sequence with no gaps, so a stored value outside 0–6
	 * matches none of them.
	 */
	public static final int USER_ONLINE_STATUS_BEGIN = 1;    //开始读取
	public static final int USER_ONLINE_STATUS_OK = 2;  //读取成功
	public static final int USER_ONLINE_STATUS_FAIL = 3; //读取失败
	public static final int USER_ONLINE_STATUS_OFFLINE = 4; //不在线
	public static final int USER_ONLINE_STATUS_LOGOUT = 5; //注销
	public static final int USER_ONLINE_STATUS_NONETWORK = 6; //无网络

	//内容类型
	public static final int CONTENT_TYPE_IMAGE_HOT = 1;
	/**
	 * The image content types are the powers of two 1, 2 and 4, so they can be combined with
	 * bitwise OR without overlap. The NOTICE_DISPLAY_TYPE_ values at the end of the class are
	 * exactly those sums; for example NEARBY_HOT is 4 | 1 = 5.
	 */
	public static final int CONTENT_TYPE_IMAGE_TIMELINE = 2;
	public static final int CONTENT_TYPE_IMAGE_NEARBY = 4;

	
	////////////////////////////////////////////////////////常量类型定义///////////////////////////////////////////////////
	
	//用户状态
	public static int USER_LOGIN_STATUS_UNKONW = 0;
	/**
	 * The login states run from 0 to 8 in one sequence and, unlike most code groups here, are not
	 * final.
	 */
	public static int USER_LOGIN_STATUS_NEW = 1;
	public static int USER_LOGIN_STATUS_LOGIN = 2;
	public static int USER_LOGIN_STATUS_LOGOUT = 3;
	public static int USER_LOGIN_STATUS_CHECKING = 4;
	public static int USER_LOGIN_STATUS_CHECKFAIL = 5;
	public static int USER_LOGIN_STATUS_LOGINING = 6;
	public static int USER_LOGIN_STATUS_LOGINFAIL = 7;
	public static int USER_LOGIN_STATUS_LOGOUTING = 8;

	public static final int GOOGLE_MAP_INSTALL_UNKNOWN = 0;
	public static final int GOOGLE_MAP_INSTALL_YES = 1;
	public static final int GOOGLE_MAP_INSTALL_NO = 2;
	
	//消息通知类型
	public static final int MSG_NOTIFY_TYPE_NONE = 1;
	/**
	 * These notification codes start at 1, so 0 matches none of them. Several groups above give 0
	 * an unknown meaning, but this one does not.
	 */
	public static final int MSG_NOTIFY_TYPE_AUDIO = 2;
	public static final int MSG_NOTIFY_TYPE_VIBRATOR = 3;
	
	
	/**
	 * Each store limit carries its value in its name; for example MSG_STORE_NUM_300 is 300. Sorted
	 * by value the message limits are 10, 50, 100, 300, 500, 1000 and 5000.
	 */
	public static final int DEFAULT_PAGE_SIZE = 30;
	public static final int MSG_STORE_NUM_300 = 300;
	public static final int MSG_STORE_NUM_10 = 10;
	public static final int MSG_STORE_NUM_50 = 50;
	public static final int MSG_STORE_NUM_100 = 100;
	public static final int MSG_STORE_NUM_500 = 500;
	public static final int MSG_STORE_NUM_1000 = 1000;
	public static final int MSG_STORE_NUM_5000 = 5000;
	
	/**
	 * The hot, timeline and nearby media limits are each 200, the same as MEDIAMSG_STORE_NUM_MAX,
	 * so as written any of the four gives the same cap.
	 */
	public static final int MEDIAMSG_STORE_NUM_HOT_MAX = 200;
	public static final int MEDIAMSG_STORE_NUM_TIMELINE_MAX = 200;
	public static final int MEDIAMSG_STORE_NUM_NEARBY_MAX = 200;
	
	public static final int MEDIAMSG_STORE_NUM_MAX = 200;

	/**
	 * Image and tribe pages hold 20 items, against 30 for DEFAULT_PAGE_SIZE.
	 */
	public static final int DEFAULTIMAGE_PAGE_SIZE = 20;
	public static final int DEFAULTTRIBE_PAGE_SIZE = 20;
	
	//推友信息保存数量
	public static final int TUIYOU_STORE_NUM_1000 = 1000;
	/**
	 * As with the message limits, each value matches the number in its name: 10, 50, 150, 300,
	 * 500, 1000 or 5000.
	 */
	public static final int TUIYOU_STORE_NUM_500 = 500;
	public static final int TUIYOU_STORE_NUM_300 = 300;
	public static final int TUIYOU_STORE_NUM_150 = 150;
	public static final int TUIYOU_STORE_NUM_50 = 50;
	public static final int TUIYOU_STORE_NUM_5000 = 5000;
	public static final int TUIYOU_STORE_NUM_10 = 10;

	//用户活动状态
	public static final int USER_ACTIVE_STATUS_OFFLINE = 0;
	public static final int USER_ACTIVE_STATUS_ONLINE = 1;   //在线
	public static final int USER_ACTIVE_STATUS_SLEEP = 2;   //后台
	public static final int USER_ACTIVE_STATUS_WAKEUP = 3; //唤醒
	public static final int USER_ACTIVE_STATUS_STARTUP = 4; //启动
	public static final int USER_ACTIVE_STATUS_USING = 5;  //活动中
	public static final int USER_ACTIVE_STATUS_CHATING = 6;  //聊天中

	//数据目录
    public static final String DIR_MAIN_DATA_ROOT = "/tuituichatdata/";
    /**
     * Every path other than the root itself is ROOT plus a folder name ending in '/', so a file
     * name appends directly. For example, DIR_MAIN_DATA_AVATAR_SD + AVATAT_DEFAULT_AVATAR_ME gives
     * /tuituichatdata/avatar/myavatarphoto.jpg; DIR_MAIN_DATA_TUITUI is just the root.
     */
    public static final String DIR_MAIN_DATA_TUITUI = DIR_MAIN_DATA_ROOT;
    public static final String DIR_MAIN_DATA_AVATAR_SD = DIR_MAIN_DATA_ROOT + "avatar/";
	public static final String DIR_MAIN_DATA_HIDE_DIR  = DIR_MAIN_DATA_ROOT + ".nomedia/";
	public static final String DIR_MAIN_DATA_ATTACHMENT_SD = DIR_MAIN_DATA_ROOT + "attachment/";
	

    
	/**
	 * The default avatar is square, 60 by 60, and IMAGE_DEFAULT_SIZE_AVATAR below is three times
	 * that side (180).
	 */
	public static final int AVATAT_DEFAULT_SIZE_WIDTH = 60;
	public static final int AVATAT_DEFAULT_SIZE_HEIGHT = 60;
	public static final String AVATAT_DEFAULT_AVATAR_ME = "myavatarphoto.jpg";
	
	/**
	 * SELECT is 1, UPLOAD 2 and RETURN 3; they are declared out of numeric order, so compare by
	 * name, not by position.
	 */
	public static final int AVATAR_ACTION_RETURN = 3;
	public static final int AVATAR_ACTION_SELECT = 1;
	public static final int AVATAR_ACTION_UPLOAD = 2;
	
	public static final int GENDER_TYPE_UNKNOWN = 0;
	public static final int GENDER_TYPE_WOMAN = 1;
	public static final int GENDER_TYPE_MAN = 2;
	public static final int GENDER_TYPE_TWO = 3;
	
	public static final int APP_STATUS_UNKOWN = 0;
	public static final int APP_STATUS_RUNING = 1;
	public static final int APP_STATUS_STOPED = 2;
	public static final int APP_STATUS_EXIT  = 3;
	public static final int APP_STATUS_LOGOUT = 4;
	
	//开机自动运行
	public static final int APP_AUTORUN_CLOSE = 0;
	public static final int APP_AUTORUN_OPEN = 1;
	
	/**
	 * The push message types run from 0 to 8 with no gaps, and 0 is the unknown case.
	 */
	public static final int PUSHMSG_TYPE_UNKOWN = 0;
	public static final int PUSHMSG_TYPE_PUSHUP = 1;
	public static final int PUSHMSG_TYPE_PUSHDOWN = 2;
	public static final int PUSHMSG_TYPE_PUSHREPLY = 3;
	public static final int PUSHMSG_TYPE_PUSHRELAY= 4;
	public static final int PUSHMSG_TYPE_PUSHCHAT= 5;
	public static final int PUSHMSG_TYPE_SERVICE = 6; //服务器
	public static final int PUSHMSG_TYPE_TRIBEPOST = 7; //发布部落消息返回
	public static final int PUSHMSG_TYPE_TRIBEREPLY = 8; //回复部落消息返回

	//消息更新类型定义
	public static final int PUSHMSG_UPDATE_TYPE_UNKOWN = 0;
	public static final int PUSHMSG_UPDATE_TYPE_INFO = 1;
	public static final int PUSHMSG_UPDATE_TYPE_COUNT = 2;
	public static final int PUSHMSG_UPDATE_TYPE_CHAT = 3;
	
	/**
	 * Four columns at the default item width of 75 add up to 300. The sample size of 4 here
	 * differs from UI_IMAGE_PREVIEW_SAMPLE_SIZE (8) further down, so choosing one or the other
	 * gives a different preview.
	 */
	public static final int IMAGE_PREVIEW_DEFAULT_SAMPLE_SIZE = 4;
	public static final int IMAGE_PREVIEW_DEFAULT_COLUMN_SIZE = 4;
	public static final int IMAGE_PREVIEW_BOTTOM_PADDING = 10;
	public static final int IMAGE_PREVIEW_ITEM_DEFAULT_WIDTH = 75;

	/**
	 * The detail height is kept between 240 and 310 while the detail width is 480. The big size of
	 * 1024 is 2 to the 10th power.
	 */
	public static final int IMAGE_DEFAULT_SIZE_BIG = 1024;
	public static final int IMAGE_DEFAULT_SIZE_DETAIL = 480;
	public static final int IMAGE_DEFAULT_SIZE_DETAIL_HEIGHT_MIN = 240;
	public static final int IMAGE_DEFAULT_SIZE_DETAIL_HEIGHT_MAX = 310;
	public static final int IMAGE_DEFAULT_SIZE_PREVIEW = 150;
	public static final int IMAGE_DEFAULT_SIZE_SMALL = 80;
	public static final int IMAGE_DEFAULT_SIZE_AVATAR = 180;
	public static final int IMAGE_DEFAULT_SIZE_AVATAR_SMALL = 50;
	
	/**
	 * 75 on the usual JPEG quality scale of 0 to 100, where a lower value gives a smaller file
	 * with less detail.
	 */
	public static final int IMAGE_JPEG_COMPRESSION_QUALITY = 75;

	/**
	 * 1000 * 60 * 3 = 180000, three minutes in milliseconds; the minimum recording file size is
	 * 1024*4 = 4096.
	 */
	public static final int AUDIO_RECORD_TIMEOUT = 1000 * 60 * 3;
	public static final int AUDIO_RECORD_FILE_SIZE_MIN = 1024*4;
	
	public static final int TRY_CONNECT_CHAT_MAX = 2;

	//聊天心跳超时时间
	public static final int CHAT_HEARTBEAT_TIMEOUT = 1000*20;
	/**
	 * The check interval of 1000*10 = 10000 is half the heartbeat timeout of 1000*20 = 20000, so
	 * two checks fit in one timeout span.
	 */
	public static final int CHAT_HEARTBEAT_TIMEOUT_CHECK = 1000*10;

	//Web交互操作
	public static final int SELECT_FROM_CAMERA  = 1;
	public static final int SELECT_FROM_GALLERY = 2;

	//定义推游广播类型
	public static final int BROADCAST_TYPE_UNKNOW = 0;
	/**
	 * The broadcast types run from 0 (unknown) to 6 in one sequence.
	 */
	public static final int BROADCAST_TYPE_RANDOM = 1;
	public static final int BROADCAST_TYPE_NEARBY = 2;
	public static final int BROADCAST_TYPE_LOCATION = 3;
	public static final int BROADCAST_TYPE_CHAT = 4;
	public static final int BROADCAST_TYPE_PRIVATE = 5;
	public static final int BROADCAST_TYPE_TRIBE = 6;
	
	/**
	 * Unlike the final GPS_STATUS_ codes, these two autofocus codes are not final. OPEN is 1 and
	 * CLOSE is 0.
	 */
	public static int CAMERA_AUTOFOCUS_OPEN = 1;
	public static int CAMERA_AUTOFOCUS_CLOSE = 0;
	
	///////////////////////////////////////////////////////////////////////////////////////////
	
	//广播名
	public static final String BCAST_SERVICESTATUS_FROM_SERVICE = "app.galvatix.servicestatus_from_service";
	/**
	 * All these action names share one dotted prefix. A sender's action and its receiver's filter
	 * match only on identical text, so renaming one value changes which receivers fire.
	 */
	public static final String BCAST_STARTUPLOAD_FROM_APP = "app.galvatix.startupload_from_app";
	public static final String BCAST_ONLINESTATUS_FROM_SERVICE = "app.galvatix.onlinestatus_from_service";
	public static final String BCAST_UPDATE_LISTVIEW= "app.galvatix.update_listview";
	public static final String BCAST_WEBVIEW_REFRESH= "app.galvatix.webview_refresh";
	public static final String BCAST_UPDATE_USERINFO= "app.galvatix.update_userinfo";
	public static final String BCAST_DATAUPDATE_FROM_SERVICE = "app.galvatix.dataupdate_from_service";
	public static final String BCAST_APPSTATUS_FROM_APP = "app.galvatix.appstatus_from_app";
	public static final String BCAST_PHONE_STATECHANGE = "app.galvatix.phone_statechange";
	public static final String BCAST_DATAUPDATE_FROM_APP = "app.galvatix.dataupdate_from_app";
	public static final String BCAST_MSGUPDATE_FROM_SERVICE = "app.galvatix.msgupdate_from_service";
	/** A signature permission that this app holds; receivers that change stored state take broadcasts only from its holders. */
	public static final String BCAST_PERMISSION = "app.galvatix.permission.BROADCAST";
	
	
	/**
	 * The key string is followed by six integer codes from 1 to 6; the GPS, cell and Wi-Fi
	 * location updates take 2, 3 and 4.
	 */
	public static final String DATA_UPDATE_TYPE = "dataupdatetype";
	public static final int DATA_UPDATE_TYPE_USER_INFO = 1;
	public static final int DATA_UPDATE_TYPE_LOCATION_GPS = 2;
	public static final int DATA_UPDATE_TYPE_LOCATION_CELL = 3;
	public static final int DATA_UPDATE_TYPE_LOCATION_WIFI = 4;
	public static final int DATA_UPDATE_TYPE_LOGIN_STATUS = 5;
	public static final int DATA_UPDATE_TYPE_MESSAGE_NOTIFY = 6;

	/////////////////////////////////////////////////配置文件参数/////////////////////////////////////////////////
	public static final String CONFIG_PARAM_NAME_GPS_STATUS = "GPSSTATUS";
	public static final String CONFIG_PARAM_NAME_USERINDEX = "USERINDEX";
	public static final String CONFIG_PARAM_NAME_USERGENDER = "USERGENDER";
	public static final String CONFIG_PARAM_NAME_USERNAME = "USERNAME";
	public static final String CONFIG_PARAM_NAME_PASSWORD = "PASSWORD";
	public static final String CONFIG_PARAM_NAME_USERNAME_TAKEN = "USERNAME_TAKEN";
	public static final String CONFIG_PARAM_NAME_PASSWORD_TAKEN = "PASSWORD_TAKEN";
	public static final String CONFIG_PARAM_NAME_NICKNAME = "NICKNAME";
	public static final String CONFIG_PARAM_NAME_MYSTATUS = "MYSTATUS";
	public static final String CONFIG_PARAM_NAME_USERID = "USERID";
	public static final String CONFIG_PARAM_NAME_DISPLAYCARD = "DISPLAYCARD";
	public static final String CONFIG_PARAM_NAME_LOGIN_STATUS = "LOGINSTATUS";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LAT = "DISCURRENTLAT";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LON = "DISCURRENTLON";
    /**
     * Unlike the DISCURRENT-prefixed latitude, longitude and accuracy keys, the cell keys MNC,
     * MCC, LAC and CELLID and the WIFI key are bare names.
     */
    public static final String CONFIG_PARAM_NAME_DIS_CURRENT_MNC = "MNC";
    public static final String CONFIG_PARAM_NAME_DIS_CURRENT_MCC = "MCC";
    public static final String CONFIG_PARAM_NAME_DIS_CURRENT_LAC = "LAC";
    public static final String CONFIG_PARAM_NAME_DIS_CURRENT_CELLID = "CELLID";
    public static final String CONFIG_PARAM_NAME_DIS_CURRENT_ACY = "DISCURRENTACY";
	public static final String CONFIG_PARAM_NAME_DIS_CURRENT_WIFI = "WIFI";
	public static final String CONFIG_PARAM_NAME_CAMERA_AUTOFOCUS = "CAMERAAUTOFOCUS";
	public static final String CONFIG_PARAM_NAME_MESSAGE_NOTIFY = "MESSAGENOTIFY";

	public static final int GPS_STATUS_CLOSE = 0;
	public static final int GPS_STATUS_OPEN = 1;
	
    ////////////////////////////////获取内容的消息/////////////////////////////////////
	public static final int MSG_GET_IMAGECONTENT_NOTIFY = 0x1014;	
	/**
	 * The content-fetch ids 0x1014 to 0x1018 continue the message-id sequence after 0x1013, which
	 * is declared further down.
	 */
	public static final int MSG_GET_TRIBENEARBY_NOTIFY = 0x1015;
	public static final int MSG_GET_TRIBEMESSAGE_NOTIFY = 0x1016;
	public static final int MSG_GET_PLACENEARBY_NOTIFY = 0x1017;
	public static final int MSG_GET_PLACEMESSAGE_NOTIFY = 0x1018;


	/**
	 * The friend types use the same three values, 0, 1 and 2, as the first three tribe types
	 * below, with the same meanings.
	 */
	public static final int TUIYOU_TYPE_COMMON = 0; //普通好友
	public static final int TUIYOU_TYPE_FRIEND = 1; //朋友圈
	public static final int TUIYOU_TYPE_NEARBY = 2; //附近的
	
	//图片预览时采样大小
	public static final int UI_IMAGE_PREVIEW_SAMPLE_SIZE = 8;
	
	//界面尺寸
	public static final int UI_SIZE_AUDIO_PLAY_WIDTH = 55;
	/**
	 * The preview width of 80 equals IMAGE_DEFAULT_SIZE_SMALL.
	 */
	public static final int UI_SIZE_IMAGE_PREVIEW_WIDTH = 80;

	//部落类型
	public static final int TRIBEINFO_TYPE_COMMON = 0; //普通部落
	public static final int TRIBEINFO_TYPE_FRIEND = 1; //朋友圈部落
	public static final int TRIBEINFO_TYPE_NEARBY = 2; //附近的部落
	public static final int TRIBEINFO_TYPE_TUIJIAN = 3; //推荐部落
	
	/**
	 * NOLIMIT is 0 and LIMIT is 1, and the allowed-content codes 2 to 5 grow from text only to
	 * text with audio and image. They are sequential, not bit flags: 5 is not 3 | 4, which gives
	 * 7.
	 */
	public static final int TRIBEINFO_CONTENTTYPE_LIMIT = 1; //有限制
	public static final int TRIBEINFO_CONTENTTYPE_NOLIMIT = 0; //允许发送任何内容
	public static final int TRIBEINFO_CONTENTTYPE_TEXT = 2; //允许发送文字
	public static final int TRIBEINFO_CONTENTTYPE_TEXT_AUDIO = 3; //允许文字和语音
	public static final int TRIBEINFO_CONTENTTYPE_TEXT_IMAGE = 4; //允许文字和图片
	public static final int TRIBEINFO_CONTENTTYPE_TEXT_AUDIO_IMAGE = 5; //允许文字，语音和图片

	//用来判断加入或离开
	public static final int TRIBE_JOIN_TYPE_CANJIA = 3; //加入
	/**
	 * The join values 3, 8 and 0 leave gaps between them, so they cannot index a three-slot array;
	 * match them by equality.
	 */
	public static final int TRIBE_JOIN_TYPE_GUANZHU = 8; //关注
	public static final int TRIBE_JOIN_TYPE_YOUKE = 0; //游客
	
	//部落可用状态
	public static final int TRIBE_STATUS_AUTO = 0; //默认，不知道
	public static final int TRIBE_STATUS_OPEN = 1; //可用
	public static final int TRIBE_STATUS_CLOSE = 2; //不可用
	
	//////////////////处理消息的变量///////////////////
	//广播消息
	public static final int MSG_APP_UPGRADE_NOTIFY = 0x1001;
	/**
	 * The message ids are hexadecimal. 0x1009 is 4105 and the next id used, 0x1010, is 4112, so
	 * 0x100A to 0x100F stay unused. Across the class, each id from 0x1001 to 0x1009 and from
	 * 0x1010 to 0x1018 is used exactly once, so a new id needs a value outside both runs.
	 */
	public static final int MSG_USER_LOGIN_NOTIFY = 0x1002;
	public static final int MSG_USER_LOGOUT_NOTIFY = 0x1003;
	public static final int MSG_USER_REGIST_NOTIFY = 0x1004;
	
	public static final int MSG_USER_RELAY_NOTIFY = 0x1005;
	public static final int MSG_USER_GETCONTENT_NOTIFY = 0x1009;
	
	//列表更新消息
	public static final int MSG_UPDATE_LISTCOUNT_NOTIFY = 0x1010;
	public static final int MSG_UPDATE_LISTCHAT_NOTIFY = 0x1011;
	
	/**
	 * These are declared after the list ids but numbered 0x1006 to 0x1008 and 0x1012 to 0x1013,
	 * filling values left open between the other groups.
	 */
	public static final int MSG_USER_ADDFRIEND_NOTIFY = 0x1006;
	public static final int MSG_USER_CONFIGAVATAR_NOTIFY = 0x1007;
	public static final int MSG_USER_YELLOWCARD_NOTIFY = 0x1008;
	public static final int MSG_GET_USERNEARBY_NOTIFY = 0x1013;
	public static final int MSG_USER_USERBLOCK_NOTIFY = 0x1012;

	
	////////////////////////////////////////////URL信息////////////////////////////////////////////////////
	public static String SERVICE_BASEURL_USER = "http://client.app.example/";
	/**
	 * USER and TUITUI_ROOT hold the same address but are separate non-final fields, so the URLs
	 * built on one do not follow an assignment to the other. Each base ends in '/', so a '?' query
	 * or a script name appends directly.
	 */
	public static String SERVICE_BASEURL_TUITUI_ROOT = "http://client.app.example/";
	public static String SERVICE_BASEURL_TUITUI_IMAGE = "http://image.app.example/";
	
	//////////用户相关接口///////////
	public static String SERVICE_USERACTION_LOGIN_URL = SERVICE_BASEURL_USER + "?m=wap&a=do_client_login&gettuiyou=1";
	/**
	 * These four join query items with a plain '&', while each query-bearing URL from
	 * SERVICE_LOCATION_AWARE_URL down uses '&amp;'. LOGIN ends after gettuiyou=1 with no
	 * separator; the other three end in '&', ready for more items.
	 */
	public static String SERVICE_USERACTION_LOGOUT_URL = SERVICE_BASEURL_USER + "?m=wap&a=do_client_logout&";
	public static String SERVICE_USERACTION_REGIST_URL = SERVICE_BASEURL_USER + "?m=wap&a=do_client_regist&";
	public static String SERVICE_USERACTION_ADDFRIEND_URL = SERVICE_BASEURL_USER + "?m=wap&a=do_client_addfriend&";
	
	/**
	 * A script name comes between the base and the '?', where the other service URLs start their
	 * query right after the base's trailing '/'.
	 */
	public static String SERVICE_LOCATION_AWARE_URL = SERVICE_BASEURL_USER + "do_client_get_pushmsg2.php?m=wap&amp;nearby=1&amp;gettribe=3&amp;";
	
	public static String SERVICE_TUITUI_POST_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_tuitui_action&amp;mode=post&amp;";
	/**
	 * Ends in mode=, so a mode value has to be appended before any further query item.
	 */
	public static String SERVICE_TUITUI_TRIBE_POST_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_tribe_action&amp;mode=";
	public static String SERVICE_TUITUI_RELAY_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_tuitui_action&amp;mode=relay&amp;";

	public static String SERVICE_TUITUI_YELLOWCARD_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_tuitui_action&amp;mode=yellowcard&amp;";
	public static String SERVICE_TUITUI_USERBLOCK_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_tuitui_action&amp;mode=userblock&amp;";
	public static String SERVICE_TUITUI_FANKUI_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_tuitui_action&amp;mode=fankui&amp;";
	
	/**
	 * This uses the same action as SERVICE_USERACTION_ADDFRIEND_URL but is built on TUITUI_ROOT
	 * and uses the '&amp;' form.
	 */
	public static String SERVICE_TUITUI_ADDFRIEND_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_addfriend&amp;";
	public static String SERVICE_TUITUI_CONFIG_AVATAR_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_config_avatar&amp;";
	
	/**
	 * Built on the image base rather than the root, and ends in filename=, so the file name is
	 * appended as that parameter's value.
	 */
	public static String SERVICE_TUITUI_USER_AVATAR_URL = SERVICE_BASEURL_TUITUI_IMAGE + "img.php?m=wap&amp;filename=";
	
	
	/**
	 * The feed URLs differ only in gettype and ask for outformat=json, whereas the nearby-user,
	 * tribe and place URLs below ask for outformat=xml, so the two groups return different reply
	 * formats. The like URL calls do_client_get_content instead of do_client_get_mediadata.
	 */
	public static String SERVICE_TUITUI_IMAGE_HOT_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagehot&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_TIMELINE_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagetimeline&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_NEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagenearby&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_REPLY_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=imagereply&amp;outformat=json&amp;";
	public static String SERVICE_TUITUI_IMAGE_LIKE_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_content&amp;gettype=imagelike&amp;outformat=json&amp;";

	public static String SERVICE_TUITUI_GET_USERNEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=usernearby&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_TRIBENEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=triberoom&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_TRIBEMESSAGE_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=tribemessage&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_PLACENEARBY_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=placenearby&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_GET_PLACEMESSAGE_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_mediadata&amp;gettype=placemessage&amp;outformat=xml&amp;";

	/**
	 * Join and leave differ only in gettype, and both ask for XML.
	 */
	public static String SERVICE_TUITUI_TRIBE_JOIN_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_content&amp;gettype=tribejoin&amp;outformat=xml&amp;";
	public static String SERVICE_TUITUI_TRIBE_LEAVE_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap&amp;a=do_client_get_content&amp;gettype=tribeleave&amp;outformat=xml&amp;";

	public static String SERVICE_APPUPDATE_URL = SERVICE_BASEURL_USER + "?m=wap&amp;a=do_client_check_version&amp;";
	/**
	 * The socket address uses the ws scheme on port 4000 with a socket.io path; the origin names
	 * the same host over http with no port.
	 */
	public static String CHAT_WEBSOCKET_SERVE = "ws://chat.app.example:4000/socket.io/websocket";
	public static String CHAT_WEBSOCKET_ORIGIN = "http://chat.app.example";

	/**
	 * Both help pages use the res scheme followed by an absolute path, which gives the triple
	 * slash; the CN_ZH variant differs only in the file name.
	 */
	public static String SERVICE_HELP_URL = "res:///help.html";
	public static String SERVICE_HELP_URL_CN_ZH = "res:///help_cn_zh.html";
	/**
	 * This is a bare file name with no scheme, unlike the other URLs here.
	 */
	public static String SERVICE_LOCAL_HOME_URL = "home.html";
	/**
	 * These page URLs use m=wap3 where the service URLs above use m=wap. The friend page ends
	 * after a=page_f_friend with no trailing separator.
	 */
	public static String SERVICE_ROMOTE_HOME_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap3&amp;a=page_h_home&amp;";
	public static String SERVICE_ROMOTE_TRIBE_HOME_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap3&amp;a=page_p_tribe_home&amp;";
	public static String SERVICE_TUITUI_TUIYOU_HOME_URL = SERVICE_BASEURL_TUITUI_ROOT + "?m=wap3&amp;a=page_f_friend";
	
	/////////文本常量定义//////////
	public static String STRING_SEND_CONTENT_NULL = "发送的内容不能为空，或者录音太短";
	public static String STRING_BODY_INFOR_DEFAULT = "请输入内容";
	public static String STRING_AUDIO_RECORD = "重录";
	public static String STRING_AUDIO_RERECORD = "重录";
	public static String STRING_STOP_RECORD = "停止";
	public static String STRING_PLAY_PREVIEW = "试听";
	

	public static String STRING_ADD_UPLOAD_QUERE_OK = "已成功加入上传队列";
	public static String STRING_PUSHUP_NO_REPLY = "暂时没有回复";
	public static String STRING_TIPS_NO_PUSHMSG = "暂时没有消息";
	public static String STRING_TIPS_PLAYING_OR_RECORDING = "正在录音或者试听";
	public static String STRING_TIPS_RECORDING = "正在录音";
	public static String STRING_TIPS_PLAY_NO_FILE = "还没有录音";
	public static String STRING_TIPS_PLAYING = "正在试听";
	public static String STRING_TIPS_RECORD_NO_STORAGE_CARD = "没有存储卡，不能进行录音";
	
	public static String STRING_TIPS_NO_AUDIO_FILE = "还没有录音";
	
	public static String STRING_USERNAME_OR_PASSWORD_NULL = "用户名和密码不能为空";
	public static String STRING_USERNAME_OR_PASSWORD_OR_NICKNAME_NULL = "用户名，密码，姓名不能为空";
	
	public static String STRING_USER_LOGIN = "登录";
	public static String STRING_USER_LOGINING_TIPS = "登录中...请稍后...";
	public static String STRING_USER_REGIST = "注册";
	public static String STRING_USER_REGISTING_TIPS = "注册中...请稍后...";
	public static String STRING_USER_RELAY = "转推";
	public static String STRING_USER_RELAYING_TIPS = "转推中...请稍后...";
	public static String STRING_USER_RELAY_NO_LOGIN = "您还没有登录，请登录后再操作";
	public static String STRING_USER_RELAY_OK = "转推成功";
	public static String STRING_USER_GET_CONTENT = "获取数据";
	public static String STRING_USER_GETTING_CONTENT_TIPS = "正在获取数据... 请稍后...";
	public static String STRING_USER_GET_CONTENT_OK = "获取数据成功";
	public static String STRING_USER_GET_CONTENT_FAIL = "获取数据失败";
	
	public static String STRING_USER_CONFIG_AVATAR = "设置头像";
	public static String STRING_USER_CONFIG_AVATAR_TIPS = "正在保存头像...请稍后...";
	public static String STRING_USER_CONFIG_AVATAR_OK = "头像设置成功";
	public static String STRING_USER_CONFIG_AVATAR_FAIL = "头像设置失败";
	
	public static String STRING_TIPS_DEFAULT_LOGIN_FAIL = "登录失败";
	public static String STRING_TIPS_DEFAULT_REGIST_FAIL = "注册失败";
	public static String STRING_TIPS_DEFAULT_RELAY_FAIL = "转发失败";
	public static String STRING_TIPS_DEFAULT_APP_UPDATE = "检测到新版本，现在升级？";
	public static String STRING_TIPS_AUDIO_MESSAGE = "(语音)";
	public static String STRING_TIPS_UP_OR_DOWN_FAIL = "失败";
	public static String STRING_TIPS_PLAY_ERROR = "播放出错";
	public static String STRING_TIPS_POPUP_MENU_OPTION = "操作";
	
	//popmenu
	public static String STRING_POPUP_MENU_RELAY = "转推";
	public static String STRING_POPUP_MENU_REPLY = "回复";
	public static String STRING_POPUP_MENU_PUSHPRIVATE = "私推";
	public static String STRING_POPUP_MENU_PUSH_RANDOM = "随机推";
	public static String STRING_POPUP_MENU_PUSH_NEARBY = "周边推";
	public static String STRING_POPUP_MENU_DELETE = "删除";
	public static String STRING_POPUP_MENU_CANCEL = "取消";
	//主界面主菜单
    public static String STRING_MAIN_MENU_MYHOME = "个人中心";
	public static String STRING_MAIN_MENU_LOGIN = "登录";
	public static String STRING_MAIN_MENU_LOGOUT = "离线";
	public static String STRING_MAIN_MENU_FULLSCREEN = "全屏";
	public static String STRING_MAIN_MENU_HALFSCREEN = "取消全屏";
	public static String STRING_MAIN_MENU_REGIST = "注册";
	public static String STRING_MAIN_MENU_SETTING = "设置";
	public static String STRING_MAIN_MENU_HELP = "帮助";
	public static String STRING_MAIN_MENU_TUIJIAN = "推荐";
	public static String STRING_MAIN_MENU_EXIT = "退出";
	public static String STRING_MAIN_MENU_HIDE = "隐藏";
	public static String STRING_POPUP_MENU_RESEND = "重发";
	public static String STRING_MAIN_MENU_EXIT_ALL = "完全退出";
	
	//界面菜单
	public static String STRING_WEBVIEW_MENU_REFRESH = "刷新";
	public static String STRING_WEBVIEW_MENU_STOP = "停止";
	public static String STRING_WEBVIEW_MENU_BACK = "返回";
	public static String STRING_TIPS_UPLOAD_ERROR = "上传出错";
	public static String STRING_TIPS_SEND_NO_LOGIN = "消息已加入上传队列，但您还没有登录，登录之后消息才会发送。\n现在登录吗？";
	public static String STRING_BUTTON_OK = "确定";
	public static String STRING_BUTTON_CANCEL = "取消";
	public static String STRING_DIALOG_TITLE_TIPS = "提示";
	public static String STRING_TIPS_ALREADY_RELAY = "该消息已经转推了";
	/**
	 * These texts are format patterns: %d takes an integer and %s a string. For example,
	 * String.format(STRING_TIPS_NEW_PUSHMSG_RECV, 3) puts 3 in place of %d.
	 */
	public static String STRING_TIPS_NEW_PUSHMSG_RECV = "新收到%d条消息";
	public static String STRING_TIPS_CHAT_WITH_SOMEBODY = "与%s私聊";
	public static String STRING_TIPS_DELETE_SUCCESS = "删除成功";
	public static String STRING_TIPS_DELETE_FAIL = "删除失败";
	public static String STRING_TIPS_EXIT_CONFIRM = "确定退出程序?";
	
	public static String STRING_TIPS_GPS_CONFIG = "GPS设置";
	public static String STRING_TIPS_GPS_CONFIG_TIPS = "为了定位，您需要打开打开GPS\n\n现在打开吗？";
	/**
	 * The limit of 500 is fixed in the text, not taken from a constant; with 120 the label ends in
	 * (120/500).
	 */
	public static String STRING_TIPS_INPUT_LIMIT = "输入长度(%d/500)";
	public static String STRING_SMS_CONTENT_TUIJIAN = "推推：一个很有意思的软件，http://m.app.example/";
	
	public static String STRING_TIPS_PUSHUP_DELETE_CONFIRM = "将删除该条消息及其回复，确定删除吗？";
	public static String STRING_TIPS_OVERSIZE_DELETE_CONFIRM_MESSAGE = "将删除多余的消息，确定删除吗？";
	public static String STRING_TIPS_OVERSIZE_DELETE_CONFIRM_TRIBEMSG = "将删除多余的部落消息，确定删除吗？";
	public static String STRING_TIPS_OVERSIZE_DELETE_CONFIRM_TUIYOU = "将删除多余的推友，确定删除吗？";
	public static String STRING_TIPS_LIST_NO_MESSAGES = "还没有消息";
	public static String STRING_TIPS_LIST_NO_FRIENDS = "还没有推友, 您可以添加推友，或者回复消息自动成为推友。";
	
	public static String STRING_TIPS_DEFAULT_REGIST_USER_EXIST = "该邮箱已经存在，请选择其他邮箱！";
	public static String STRING_TIPS_DEFAULT_REGIST_USER_ERROR = "邮箱格式不合规范，请输入正确邮箱！";
	public static String STRING_TIPS_DEFAULT_REGIST_PASS_ERROR = "密码格式不合规范，可能太长或者太短，请重新输入！";
	public static String STRING_TIPS_DEFAULT_LOGIN_USER_NO_EXIST = "该用户Id不存在，请确认是否输入正确！";
	public static String STRING_TIPS_DEFAULT_LOGIN_USER_OR_PASS_ERROR = "用户名或密码错误，请重新输入，注意大小写！";
	public static String STRING_TIPS_DEFAULT_APP_UPGRADE_MIN = "发现新版本，是否现在升级？";
	public static String STRING_TIPS_DEFAULT_APP_UPGRADE_MAX = "发现重要更新，是否现在升级？";
	
	public static String STRING_USER_ADDFRIEND = "添加推友";
	public static String STRING_DIALOG_ADDCONTACT = "请输入对方e-mail，如：'qq号@qq.com'";
	public static String STRING_USER_ADDFRIENDING_TIPS = "正在添加推友... 请稍候...";
	public static String STRING_TIPS_DEFAULT_REGIST_USER_NOEXIST = "该邮箱不存在，请选择其他邮箱！";
	public static String STRING_TIPS_DEFAULT_REGIST_NICK_ERROR = "姓名不能为空，请正确填写姓名！";
	public static String STRING_USER_ADDFRIEND_OK_TIPS = "添加推友成功";
	public static String STRING_USER_ADDFRIEND_FAIL_TIPS = "添加推友失败";
	
	public static String STRING_LABEL_TIPS_NEARBY = "周边推: 将消息发送给身边的人";
	public static String STRING_LABEL_TIPS_RANDOM = "随机推: 将消息随机发送给一些人";
	/**
	 * %s takes the name of the person being addressed; the next two texts are used as they are,
	 * with no format argument.
	 */
	public static String STRING_TIPS_SAY_TO_SOMEBODY = "对%s说:";
	public static String STRING_TIPS_SAY_TO_ALL = "对所有人说:";
	public static String STRING_TIPS_SAY_TO_NOBODY = "没有选择回复对象:";
	
	public static String STRING_USER_YELLOWCARD = "黄牌警告";
	public static String STRING_USER_YELLOWCARDING_TIPS = "黄牌警告中...请稍后...";
	public static String STRING_USER_YELLOWCARD_NO_LOGIN = "您还没有登录，请登录后再操作";
	public static String STRING_USER_YELLOWCARD_OK = "黄牌警告成功";
	public static String STRING_TIPS_DEFAULT_YELLOWCARD_FAIL = "黄牌警告失败";
	/**
	 * The %s sits inside square brackets, so the bracketed name appears in the confirmation text.
	 */
	public static String STRING_TIPS_CONFIRM_YELLOWCARD = "您确定给[%s]黄牌警告吗？";
	
	public static String STRING_USER_USERBLOCK = "黑名单";
	public static String STRING_USER_USERBLOCK_TIPS = "正在加入黑名单...请稍后...";
	public static String STRING_USER_USERBLOCK_NO_LOGIN = "您还没有登录，请登录后再操作";
	public static String STRING_USER_USERBLOCK_OK = "已经加入黑名单";
	public static String STRING_TIPS_DEFAULT_USERBLOCK_FAIL = "加入黑名单失败";
	public static String STRING_TIPS_CONFIRM_USERBLOCK = "您确定将[%s]加入黑名单吗？";

	public static String STRING_TIPS_HOME_TUIYOU_NEARBY = "周边推友";
	public static String STRING_TIPS_HOME_REPLY = "最新回复";
	public static String STRING_TIPS_PAGE_TITLE_INFO = "最新";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_HOT = "流行秀";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_TIMELINE = "最新秀";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_NEARBY = "身边秀";
	public static String STRING_TIPS_PAGE_TITLE_IMAGE_REPLY = "最新回复";
	
	public static String STRING_TIPS_PHOTO_ERROR_IO = "拍照出错，请重新存储卡是否存在或者已满";
	public static String STRING_TIPS_PHOTO_ERROR_TAKE = "拍照出错，请重新打开";
	public static String STRING_TIPS_PHOTO_AUTO_TAKING = "开始拍照，自动对焦中";
	public static String STRING_TIPS_PHOTO_NOAUTO_TAKING = "开始拍照";

	public static String STRING_TIPS_PHOTO_AUTO_OPEN = "打开自动对焦";
	public static String STRING_TIPS_PHOTO_AUTO_CLOSE = "关闭自动对焦";
	
	////////////////////////////错误代码//////////////////////////////
	public static int SERVERCODE_ALL_OK = 200;
	/**
	 * 200 means success and 400 failure, and 201 to 210 name specific outcomes. The
	 * STRING_TIPS_DEFAULT_ texts for an existing or unknown user, a bad password, a nickname error
	 * and upgrades use matching names. None of these codes is final.
	 */
	public static int SERVERCODE_NO_ACTION = 201;
	public static int SERVERCODE_UAER_EXIST = 202;
	public static int SERVERCODE_UAER_ERROR = 203;
	public static int SERVERCODE_PASS_ERROR = 204;
	public static int SERVERCODE_UAER_OR_PASS_ERROR = 205;
	public static int SERVERCODE_UAER_NO_EXIST = 206;
	public static int SERVERCODE_APP_UPGRADE_MIN = 207;
	public static int SERVERCODE_APP_UPGRADE_MAX = 208;
	public static int SERVERCODE_NICK_ERROR = 209;
	public static int SERVERCODE_UAER_NOEXIST = 210;
	public static int SERVERCODE_FAIL = 400;
	
	/**
	 * Each keyword is three characters: a tilde, a letter, then a tilde.
	 */
	public static String STRING_SYSTEM_KEYWORD_M = "~m~";
	public static String STRING_SYSTEM_KEYWORD_H = "~h~";
	public static String STRING_SYSTEM_KEYWORD_J = "~j~";
	/**
	 * The Java source doubles each backslash, so at run time each escaped form is the three
	 * keyword characters each preceded by one backslash: six characters, against three for the
	 * plain form.
	 */
	public static String STRING_SYSTEM_KEYWORD_M_ZHUANYI = "\\~\\m\\~";
	public static String STRING_SYSTEM_KEYWORD_H_ZHUANYI = "\\~\\h\\~";
	public static String STRING_SYSTEM_KEYWORD_J_ZHUANYI = "\\~\\j\\~";
	
	//NOTICE对话框显示类型
	public static int NOTICE_DISPLAY_TYPE_UNKNOWN = 0;
	/**
	 * Values 1 to 7 are the bitwise OR of CONTENT_TYPE_IMAGE_HOT (1), TIMELINE (2) and NEARBY (4)
	 * in the combination the name gives. For example, NEARBY_TIMELINE_HOT is 4 | 2 | 1 = 7, so
	 * (type & 4) != 0 tests for nearby. REPLY, at 8, is the next free bit.
	 */
	public static int NOTICE_DISPLAY_TYPE_HOT = 1;
	public static int NOTICE_DISPLAY_TYPE_TIMELINE = 2;
	public static int NOTICE_DISPLAY_TYPE_TIMELINE_HOT = 3;
	public static int NOTICE_DISPLAY_TYPE_NEARBY = 4;
	public static int NOTICE_DISPLAY_TYPE_NEARBY_HOT = 5;
	public static int NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE = 6;
	public static int NOTICE_DISPLAY_TYPE_NEARBY_TIMELINE_HOT = 7;
	public static int NOTICE_DISPLAY_TYPE_REPLY = 8;

}
