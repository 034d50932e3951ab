package app.galvatix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import java.util.Enumeration;
import java.util.Vector;

public class NoticeDbAdapter {
	private SQLiteDatabase 	mDb = null; 
	
	/**
	 * Trims the notice table down to nMaxRemain records by deleting the oldest ones together with
	 * their files. A value of zero or below means no limit, and the method returns true without
	 * deleting anything. With 120 records and nMaxRemain 100, the 20 oldest are fetched and
	 * deleted.
	 */
	public boolean notice_deleteOldMessage(int nMaxRemain) {
		boolean bRet = true;

		if (nMaxRemain > 0) {
			try {
				int nTotal = notice_getCountAll();
				if (nTotal > nMaxRemain) {
					int maxDeleteNum = nTotal - nMaxRemain;
					Vector<PushItemBean> tempList = notice_getAllOldest(maxDeleteNum);
					Enumeration<PushItemBean> e = tempList.elements();
					while (e.hasMoreElements()) {
						PushItemBean item = (PushItemBean) e.nextElement();
						if (item != null) {
							// Stops at the first failed delete, so later old records stay in place
							// and false is returned. Deletes made before the failure are not
							// undone.
							bRet = notice_deleteRecordAndFile(item);
							if (!bRet) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception also reports false, even if some records were already deleted.
				bRet = false;
			}
		}

		return bRet;
	}
	
	/**
	 * Sets notice_status on the row with this notice_id. Returns true only if at least one row
	 * changed. Returns false if no row matched or the update threw.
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
	 * Sets notice_is_relay on the row with this notice_id. The return value follows the same rules
	 * as notice_updateStatus.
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
	 * Updates only the id columns whose argument is non-null; a null argument leaves that column
	 * as it is. Returns true only if a row was changed.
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
			ret = (mDb.update("table_notice_entity", args,
					"notice_id" + "=" + rowId, null) > 0);
		} catch (Exception e) {
		}

		return ret;
	}
	
	/**
	 * Looks up a notice by its row id. Returns null when no row matches or the query throws.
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
	
	/**
	 * Looks up the first notice whose notice_id_entity equals strEntityID; LIMIT 0, 1 caps the
	 * result at one row. The value is passed as a bound argument instead of being placed in the
	 * SQL text. Returns null when no row matches or on error.
	 */
	public PushItemBean notice_getByEntityID(String strEntityID) {
		PushItemBean tempItem = null;
		try {
			String strSql = String
					.format("SELECT * FROM %s WHERE %s = ? LIMIT 0, 1",
							"table_notice_entity",
							"notice_id_entity");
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
	 * Builds a PushItemBean from the cursor's current row. The cursor must already be positioned
	 * on a row; this method never moves it. Returns null for a null cursor, or if any column read
	 * throws, for example when a column is missing and getColumnIndex returns -1.
	 */
	public PushItemBean mediamsg_getItem(Cursor tempCursor) {
		PushItemBean item = null;

		int columnIndex;
		if (tempCursor != null) {
			try {
				item = new PushItemBean();

				columnIndex = tempCursor.getColumnIndex("notice_id");
				// notice_id is read as a long but stored as an int, so ids beyond the int range
				// are truncated.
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
				// notice_abs is stored as text and converted to an int by CommonFunc.getIntValue.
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
	 * Collects every row of the cursor, starting from the first, into a list. Rows that fail to
	 * convert are skipped rather than ending the loop. An empty or null cursor gives an empty
	 * list, never null. The caller still owns the cursor and must close it.
	 */
	public Vector<PushItemBean> mediamsg_getList(Cursor tempCursor) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		if (tempCursor != null) {
			try {
				if (tempCursor.getCount() == 0) {
					// Return early here, because moveToFirst on an empty cursor fails and the
					// do-while loop would then read a row that does not exist.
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
	
	/**
	 * Returns up to nQueryNum rows of content type nType, highest notice_id first. On any error
	 * the list that comes back is empty.
	 */
	public Vector<PushItemBean> mediamsg_getAllByType(int nType, int nQueryNum) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, %d",
					"table_mediamsg_entity",
					"notice_conttype",
					nType,
					"notice_id",
					nQueryNum);
			Cursor tempCursor = mDb.rawQuery(strSql, null);
			tempList = mediamsg_getList(tempCursor);

			// The cursor is closed only on the success path; if an exception is thrown above, it
			// is left open.
			tempCursor.close();
		} catch (Exception e) {

		}

		return tempList;
	}
	
	/**
	 * Counts rows of content type nType. Returns 0 when the query fails.
	 */
	public int mediamsg_getAllByType_count(int nType) {
		int nRet = 0;
		try {
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d", 
					"table_mediamsg_entity",
					"notice_conttype",
		    		nType);
			Cursor tempCursor = mDb.rawQuery(strSql, null);

			// A count(*) query yields exactly one row, so this loop reads the value once.
			while (tempCursor.moveToNext()) {
				nRet = (int)tempCursor.getLong(0);
			}
			
			tempCursor.close();
		} catch (Exception e) {
			
		}
		return nRet;
	}
	
	/**
	 * Returns one page of rows of content type nType, newest notice_id first. A negative nPageSize
	 * returns an empty list without touching the database. A negative nPageIndex is treated as
	 * page 0. For example, nPageIndex 2 and nPageSize 20 give nStart 40, so rows 41 to 60 of the
	 * ordered result are returned.
	 */
	public Vector<PushItemBean> mediamsg_getAllByType_page(int nType, int nPageIndex, int nPageSize) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		if (nPageSize < 0) {
			return tempList;
		}
		
		int nStart = 0;
		if (nPageIndex < 0) {
			nStart = 0;
		}
		else {
			// nPageIndex * nPageSize is int arithmetic, so a very large index times size wraps
			// around instead of failing.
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
	
	/**
	 * Counts rows whose display type is any of the four hot variants. Keep this list in step with
	 * the hot paging queries, or counts and pages will disagree.
	 */
	public int mediamsg_getAllMediaHot_count() {
		int nRet = 0;
		try {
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
	
	/**
	 * Pages through rows whose display type is one of the four hot variants, newest notice_update
	 * first. The count from mediamsg_getAllMediaHot_count uses the same filter, so the two can be
	 * used together to work out the page total.
	 */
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
	 * Same "hot" filter as mediamsg_getAllMediaHot_page, but ordered by notice_update ascending,
	 * so page 0 holds the least recently updated rows. The nPageIndex and nPageSize rules match
	 * the other paging methods.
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
	
	/**
	 * Counts rows whose display type is any of the four timeline variants. Keep this list in step
	 * with the timeline paging queries.
	 */
	public int mediamsg_getAllMediaTimeline_count() {
		int nRet = 0;
		try {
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
	
	/**
	 * Pages through rows whose display type is one of the four timeline variants, newest
	 * notice_update first. The filter matches mediamsg_getAllMediaTimeline_count.
	 */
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
	 * Same timeline filter as mediamsg_getAllMediaTimeline_page, ordered by notice_update
	 * ascending, so page 0 holds the least recently updated rows.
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
	
	/**
	 * Counts rows whose display type is any of the four nearby variants. Keep this list in step
	 * with the nearby paging queries.
	 */
	public int mediamsg_getAllMediaNearby_count() {
		int nRet = 0;
		try {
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
	
	/**
	 * Pages through rows whose display type is one of the four nearby variants, newest
	 * notice_update first. The filter matches mediamsg_getAllMediaNearby_count.
	 */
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
	 * Same nearby filter as mediamsg_getAllMediaNearby_page, ordered by notice_update ascending,
	 * so page 0 holds the least recently updated rows.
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
	
	/**
	 * Returns 0 when the query fails, because the exception is swallowed and nRet keeps its
	 * starting value.
	 */
	public int mediamsg_getAllMediaReply_count(String id_main) {
		int nRet = 0;
		try {
			String strSql = String.format("SELECT count(*) FROM %s WHERE %s = %d AND %s = ?",
					"table_mediamsg_entity",
					"table_mediamsg_entity",
					"notice_display_type",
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
}
