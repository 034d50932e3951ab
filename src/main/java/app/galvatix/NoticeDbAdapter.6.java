package app.galvatix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.Enumeration;
import java.util.Vector;

public class NoticeDbAdapter {
	private SQLiteDatabase mDb = null;

	/**
	 * Projection used by tuiyou_get. It must match the column names read in tuiyou_getItem, or
	 * that row maps to null.
	 */
	private String[] m_tuiyouCols = new String[] { "tuiyou_id", "tuiyou_member_id", "tuiyou_member_nick", "tuiyou_member_icon", "tuiyou_member_intro", "tuiyou_is_add", "tuiyou_is_friend", "tuiyou_notice_num", "tuiyou_update", "tuiyou_create" };

	// 更新tribemsg的entityID
	public boolean tribemsg_updateEntityID(long rowId, String strEntityID, String strMainID, String strReplyID) {
		// Only non-null ids are written, so a caller can change one id and leave the others as
		// stored.
		ContentValues row = new ContentValues();
		if (strEntityID != null)
			row.put("notice_id_entity", strEntityID);
		if (strMainID != null)
			row.put("notice_id_main", strMainID);
		if (strReplyID != null)
			row.put("notice_id_reply", strReplyID);
		// True only when a row with this notice_id was changed.
		return mDb.update("table_tribemsg_entity", row, "notice_id=" + rowId, null) > 0;
	}

	public TribeMsgItemBean tribemsg_get(long rowId) {
		try {
			// Returns null both when no row matches and when the query throws, so callers cannot
			// tell the two apart.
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
			// LIMIT 0, 1 returns only the first matching row if several share an entity id.
			String strSql = String.format("SELECT * FROM %s WHERE %s = ? LIMIT 0, 1", "table_tribemsg_entity", "notice_id_entity");
			// The value is bound as a parameter, not spliced into the SQL. A null entityID becomes
			// the text "null" through String.valueOf.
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
			// Newest first by tuiyou_update. A query failure yields an empty list rather than an
			// exception.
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
			if (isInclude)
				strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", "table_tuiyou", "tuiyou_is_friend", tuiyou_type);
			else
				strSql = String.format("SELECT count(*) FROM %s WHERE %s <> %d", "table_tuiyou", "tuiyou_is_friend", tuiyou_type);

			Cursor tempCursor = mDb.rawQuery(strSql, null);
			// The count defaults to 0 when the query fails or returns no row.
			if (tempCursor.moveToNext())
				nRet = (int) tempCursor.getLong(0);
			tempCursor.close();
		} catch (Exception e) {
		}
		return nRet;
	}

	public Vector<TuiyouItemBean> tuiyou_getAllByTuiyouType_page(int tuiyou_type, boolean isInclude, int page, int page_size) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		// A negative page size returns an empty list without querying. A size of 0 still runs the
		// query with LIMIT n, 0 and yields no rows.
		if (page_size < 0)
			return tempList;
		try {
			// A negative page is treated as page 0, and the row offset is page times page_size, so
			// page 2 with page_size 20 skips 40 rows and returns at most the next 20, newest
			// tuiyou_update first.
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
			// Looks up by tuiyou_member_id, not by the tuiyou_id row key, and returns the first
			// match.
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
			// Keyed by the tuiyou_id row key, while tuiyou_updateIsFriend and tuiyou_update match
			// on tuiyou_member_id.
			return mDb.update("table_tuiyou", row, "tuiyou_id=" + rowId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean tuiyou_updateIsFriend(int tuiyouId, long time, int isAdd, int isFriend, String strUserIcon) {
		try {
			ContentValues row = new ContentValues();

			row.put("tuiyou_update", time);
			row.put("tuiyou_is_add", isAdd);
			row.put("tuiyou_is_friend", isFriend);
			row.put("tuiyou_member_icon", strUserIcon);
			// Every row sharing this member id is changed. The result is false when none match or
			// the update throws.
			return mDb.update("table_tuiyou", row, "tuiyou_member_id=" + tuiyouId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes every stored field except tuiyou_member_id and tuiyou_is_friend. Those are set only
	 * at creation or through tuiyou_updateIsFriend. A null item is caught and reported as false.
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

	public Vector<TuiyouItemBean> tuiyou_getList(Cursor tempCursor) {
		Vector<TuiyouItemBean> tempList = new Vector<TuiyouItemBean>();
		try {
			if (tempCursor == null)
				return tempList;
			if (tempCursor.getCount() == 0)
				return tempList;
			// The do-while reads the current row before advancing, so the cursor must first be
			// placed on row 0. An empty cursor returns early, because moveToFirst would fail
			// there.
			tempCursor.moveToFirst();
			do {
				TuiyouItemBean item = tuiyou_getItem(tempCursor);
				// A row that fails to map is skipped rather than ending the list. An exception
				// from the cursor itself returns whatever was collected so far.
				if (item != null)
					tempList.add(item);
			} while (tempCursor.moveToNext());
		} catch (Exception e) {
		}
		return tempList;
	}

	/**
	 * Any failure reading a column, such as a column absent from the cursor, discards the whole
	 * item and returns null instead of a partly filled bean.
	 */
	public TuiyouItemBean tuiyou_getItem(Cursor tempCursor) {
		if (tempCursor == null)
			return null;
		TuiyouItemBean item = new TuiyouItemBean();
		try {
			int columnIndex = tempCursor.getColumnIndex("tuiyou_id");
			// tuiyou_id is read as a long and narrowed to int. Row ids above Integer.MAX_VALUE
			// would wrap.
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
	 * Returns the new row id, or -1 for a null item or a failed insert. tuiyou_id is not put, so
	 * the database assigns it.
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
			// Distinct query on the row key. Returns null when nothing matches or the query
			// throws.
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
			// True only when a row with that tuiyou_id was removed.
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
			// Counts every row except those with tuiyou_is_friend 2. The _nearby methods count and
			// trim only those, so the two groups are limited separately.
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
			// Ascending order puts the least recently updated rows first, so the LIMIT picks
			// exactly the rows to drop.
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
		// Trims the rows counted by tuiyou_getCountAll (tuiyou_is_friend not 2) down to nMaxRemain
		// by deleting the oldest by tuiyou_update. With 120 rows and nMaxRemain 100, the 20 oldest
		// go. Rows with tuiyou_is_friend 2 are left to the _nearby variant.
		try {
			// 所有推友的数量
			int nTotal = tuiyou_getCountAll();
			// 超出最大值nMaxRemain
			if (nTotal > nMaxRemain) {
				// 删除的推友的量
				int maxDeleteNum = nTotal - nMaxRemain;
				// 获取过期时间最长的前maxDeleteNum项
				Vector<TuiyouItemBean> tempList = this.tuiyou_getAllOldest(maxDeleteNum);
				// Each item's m_id is its tuiyou_id row key, which is what tuiyou_delete matches
				// on.
				Enumeration<TuiyouItemBean> e = tempList.elements();
				while (e.hasMoreElements()) {
					TuiyouItemBean item = e.nextElement();
					if (item != null) {
						boolean bRet = this.tuiyou_delete(item.m_id);
						// Stops at the first delete that removes nothing and returns false. Rows
						// deleted before that point stay deleted, because nothing here runs inside
						// a transaction.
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
		// Unlike tuiyou_deleteOldTuiyou, a limit of zero or less deletes nothing here and reports
		// success.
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

	public Vector<TribeInfoItemBean> tribeinfo_getAll() {
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		try {
			// Newest first by tribeinfo_update. Errors give an empty list.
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
			// With isInclude true, the count covers the whole table regardless of tribeinfo_type,
			// as does the page query below.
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
			// Same offset rule as the tuiyou paging: a negative page becomes 0, and the offset is
			// page times page_size.
			int nStart = (page < 0) ? (0) : (page);
			nStart = nStart * page_size;
			String strSql = null;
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
			// Matches the tribe id column, not the tribeinfo_id row key that
			// tribeinfo_updateLastTime uses.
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
			return mDb.update("table_tribeinfo", row, "tribeinfo_id=" + rowId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean tribeinfo_updateIsFriend(int tribeId, long time, int tribeType) {
		try {
			ContentValues row = new ContentValues();

			row.put("tribeinfo_update", time);
			row.put("tribeinfo_type", tribeType);
			// Changes every row with this tribe id. The result is false when none match.
			return mDb.update("table_tribeinfo", row, "tribeinfo_tribe_id=" + tribeId, null) > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes all descriptive fields but not tribeinfo_tribe_id, which stays as the lookup key. A
	 * null item is caught and returns false.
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

}
