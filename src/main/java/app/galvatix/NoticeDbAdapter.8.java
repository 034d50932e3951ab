package app.galvatix;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the on-device SQLite schema for notices, tuiyou contacts, tribe messages, tribe info, media
 * messages and places; the helper class below holds all create and upgrade statements.
 */
public class NoticeDbAdapter
{

	// Creates the notice, tuiyou, tribe, media and place tables and upgrades them from older schema versions.
	private static class DatabaseHelper extends SQLiteOpenHelper
	{

		/**
		 * 创建各数据表
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// Any exception from the statements below is caught and ignored, so a failure partway
			// leaves only the tables created before it. The helper still stores the current
			// version, and onUpgrade will not run later to add the rest.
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

				// Each create string also carries its CREATE INDEX statements after the closing
				// semicolon. Keep a table's columns and the indexes that name them in the same
				// string.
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
		 * Each block below is keyed to the single version it starts from, and versions 1 through 6
		 * are handled. A database at any other older version passes through with no change.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Only one branch runs per upgrade, because each branch tests oldVersion for equality
			// rather than falling through. A move from version 2 to the newest schema runs only
			// the version 2 block, so every block must bring its version all the way to the
			// current schema on its own. When a new schema version is added, each existing block
			// needs the new steps too, and a new block is needed for the version being left
			// behind.
			try
			{
				// A version 1 database has the notice and tuiyou tables but no tribe, media or
				// place tables. This block creates all four missing tables and adds the tuiyou
				// friend index that version 1 lacked.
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

					// The tribe message table is created before the tuiyou index and the other
					// tables. A failure at this point stops every later step in this block.
					db.execSQL(table_tribemsg_entity);

					// The tuiyou table exists from version 1 on, so only its friend index is added
					// here; the table itself is not recreated.
					db.execSQL("CREATE INDEX tuiyou_is_friend_index on table_tuiyou("
							+ "tuiyou_is_friend" + ");");
					// A version 1 database has no tribe info table at all. It is created here with
					// its full column list, including address, tel, admincode, lon, lat and the
					// time range, so no ALTER steps are needed afterwards.
					db.execSQL(table_tribeinfo);
					db.execSQL(table_mediamsg_entity);

					db.execSQL(table_placeinfo);

				}
				// A version 2 database already has the tribe message table but still lacks the
				// tuiyou friend index and the tribe info, media and place tables.
				if (oldVersion == 2)
				{
					// The index is created before the tables. If it already exists, the failure
					// stops the three table creations that follow.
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

					// Tribe info is created with every current column, so this path needs none of
					// the ADD COLUMN steps used by versions 4 to 6.
					db.execSQL(table_tribeinfo);
					db.execSQL(table_mediamsg_entity);
					db.execSQL(table_placeinfo);
				}
				// A version 3 database already has the tuiyou friend index and the tribe message
				// table. Only tribe info, media and place tables are still missing.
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

					// Created in the same order as in onCreate, so a version 3 database ends up
					// with the same tables as a fresh install.
					db.execSQL(table_tribeinfo);
					db.execSQL(table_mediamsg_entity);
					db.execSQL(table_placeinfo);
				}
				// A version 4 database already has a tribe info table, but one without the
				// address, tel, admincode, lon, lat and time range columns. The media and place
				// tables are still missing.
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

					// The two new tables are created before the tribe info table is altered. If
					// either creation fails, the ALTER steps below are skipped as well.
					db.execSQL(table_mediamsg_entity);
					db.execSQL(table_placeinfo);

					// SQLite adds one column per ALTER TABLE statement, so each missing tribe info
					// column needs its own call. Added columns are null in existing rows.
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

					// The two time range columns are integer, unlike the text columns above,
					// matching their types in the full create statement.
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timestart" + " integer;");
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_timeend" + " integer;");

				}
				// A version 5 database already has the media table. It lacks the place table and
				// the same tribe info columns that version 4 lacks.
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

					// The place table is created first, so a failure while altering tribe info
					// still leaves it in place.
					db.execSQL(table_placeinfo);

					// These ADD COLUMN steps match the version 4 block one for one. Columns added
					// here must also appear in the full tribe info create statement, or fresh
					// installs and upgraded databases will differ.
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

				// A version 6 database has every table. Only the tribe info columns from address
				// through timeend remain to be added.
				if (oldVersion == 6)
				{

					// This first ALTER has its own catch, so a duplicate-column error on address
					// is logged and the remaining columns are still added. The later ALTER
					// statements have no such guard; an error on any of them ends the block
					// through the outer catch.
					try
					{
						db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
								+ "tribeinfo_address" + " text;");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

					// From here on, each column is added unguarded, in the same order as in the
					// version 4 and 5 blocks.
					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_tel" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_admincode" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lon" + " text;");

					db.execSQL("ALTER TABLE table_tribeinfo ADD COLUMN "
							+ "tribeinfo_lat" + " text;");

					// Time range columns are integer, matching tribeinfo_timestart and
					// tribeinfo_timeend in the full create statement.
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
