package app.galvatix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Reads and writes the tribe and place tables through mDb. Every public method catches its own
 * exceptions and returns a default (an empty list, null, 0, -1 or false), so callers cannot tell
 * an error from an empty result.
 */
public class NoticeDbAdapter {

	/**
	 * While this is null, every query hits the catch block and returns that method's default
	 * value.
	 */
	private SQLiteDatabase mDb = null;
	
	/**
	 * Converts every row of the cursor, starting from the first. Rows that fail conversion are
	 * skipped. An exception partway through returns the rows gathered so far. The caller still
	 * owns the cursor and must close it.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getList(Cursor tempCursor) {
		
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		
		if (tempCursor != null) {
			try {
				if (tempCursor.getCount() == 0) {
				}
				else {
					// moveToFirst is needed because the do-while reads before it advances. The
					// count check above keeps that first read off an empty cursor.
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
	 * Maps the current cursor row to a bean. The cursor must already be on a row. If any expected
	 * column is absent, getColumnIndex gives -1, the getter throws, and the whole item becomes
	 * null rather than partly filled.
	 */
	public TribeInfoItemBean tribeinfo_getItem(Cursor tempCursor) {

		TribeInfoItemBean item = null;
		
		int nIndex = -1;
		
		if (tempCursor != null) {
			try {
				item = new TribeInfoItemBean();

				nIndex = tempCursor.getColumnIndex("tribeinfo_id");
				// The row id is stored as long but narrowed to int. Ids above Integer.MAX_VALUE
				// would wrap.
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

			// SQLiteDatabase.insert returns -1 on failure, which matches the initial nRet. The
			// tribeinfo_id column is not set, so the database assigns the row id.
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
		
			// A distinct query matched on the row id. Only the first matching row is converted.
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
			// Returns true only when a row was actually removed, so a repeated delete of the same
			// id gives false.
			bFlag = mDb.delete("table_tribeinfo", "tribeinfo_id=" + rowId, null) > 0;
		}
		catch (Exception e) {
		}

		return bFlag;
	}
	
	public int 	tribeinfo_getCountAll(){
		
		int nRet = 0;
		
		try {
		
			// A failed query leaves nRet at 0, which looks the same as an empty table.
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
	
	/**
	 * The argument is a row count. Rows with equal update times are returned in whatever order
	 * SQLite picks.
	 */
	public Vector<TribeInfoItemBean> tribeinfo_getAllOldest(int maxDeleteNum){
		
		Vector<TribeInfoItemBean> tempList = new Vector<TribeInfoItemBean>();
		
		try {
		
			// LIMIT 0, n returns the first n rows of the ascending order, which are the least
			// recently updated.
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
	 * Trims the table to nMaxRemain rows, removing those with the smallest tribeinfo_update first.
	 * For example, 120 rows with nMaxRemain 100 gives maxDeleteNum 20, so the 20 oldest are
	 * deleted. Returns true without changes when the total is already within the limit.
	 */
	public boolean 	tribeinfo_deleteOldTribeinfo(int nMaxRemain){
		
		boolean bRet = true;
		
		try {
			int nTotal = this.tribeinfo_getCountAll();
		
			if (nTotal > nMaxRemain){
				
				int maxDeleteNum = nTotal - nMaxRemain;
				
				Vector<TribeInfoItemBean> tempList = this.tribeinfo_getAllOldest(maxDeleteNum);
				
				for (Enumeration<TribeInfoItemBean> e1 = tempList.elements(); e1.hasMoreElements();) {
					TribeInfoItemBean item = e1.nextElement();
					if (item != null){
						
						// Deletion stops at the first row that fails. Rows already deleted stay
						// deleted, so a false result can leave the table partly trimmed.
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
	
	/**
	 * Returns places whose sclass equals the argument when isInclude is true, otherwise places
	 * whose sclass differs. Both are ordered by newest update first.
	 */
	public Vector<PlaceInfoItemBean> placeinfo_getAllByPlaceinfoType(int placeinfo_sclass, boolean isInclude) {
		Vector<PlaceInfoItemBean> tempList = new Vector<PlaceInfoItemBean>();
		
		try {
			
			String strSql;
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
	
	/**
	 * When isInclude is true this counts the whole table. When false it counts rows whose sclass
	 * differs from the argument.
	 */
	public int placeinfo_getAllByPlaceinfoType_count(int placeinfo_sclass, boolean isInclude) {
		int nRet = 0;
		
		try {
			
			String strSql;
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
	
	/**
	 * Pages are zero-based. nStart = page * page_size, so page 2 with page_size 20 reads rows 40
	 * through 59 in descending update order. A negative page is treated as 0. A negative page_size
	 * returns an empty list at once, and a page_size of 0 gives an empty result from LIMIT.
	 */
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
			
			// A large page times page_size overflows int before it reaches the query.
			int nStart = page * page_size;
			
			String strSql;
			// When isInclude is true this query applies no sclass filter.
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
	
	/**
	 * Looks a place up by placeinfo_place_id, not by the row id, and keeps only the first match.
	 * Returns null when nothing matches.
	 */
	public PlaceInfoItemBean placeinfo_getByPlaceinfoID(int placeId) {
		PlaceInfoItemBean item = null;
		
		try {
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
	
	/**
	 * Keyed by the row id (placeinfo_id), unlike placeinfo_update, which is keyed by
	 * placeinfo_place_id.
	 */
	public boolean placeinfo_updateLastTime(long rowId, long time) {
		boolean bFlag = false;

		try {
			ContentValues args = new ContentValues();
			
			args.put("placeinfo_update", time);
			bFlag = mDb.update("table_placeinfo", args, "placeinfo_id=" + rowId, null) > 0;
		} catch (Exception e) {
		}
		
		return bFlag;
	}

	/**
	 * Overwrites every stored field except the row id and place id on rows whose
	 * placeinfo_place_id matches. Returns false when no row matches, so callers can fall back to
	 * placeinfo_create. A null item throws inside the try block and returns false.
	 */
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

			bFlag = mDb.update("table_placeinfo", args, "placeinfo_place_id=" + placeId, null) > 0;
		} catch (Exception e) {
		}
		
		return bFlag;
	}

	/**
	 * Same traversal rules as tribeinfo_getList. The caller keeps ownership of the cursor.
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
	 * Same rules as tribeinfo_getItem. Any missing column makes the whole result null, and the row
	 * id is narrowed to int.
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

			// Returns -1 on failure. The row id is assigned by the database.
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
			// A distinct query on the row id. Returns null when no row matches.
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
			// Returns true only when at least one row was removed. Deleting an id that no longer
			// exists gives false.
			bFlag = mDb.delete("table_placeinfo", "placeinfo_id=" + rowId, null) > 0;
		} catch (Exception e) {
		}

		return bFlag;
	}

	public int placeinfo_getCountAll() {
		int nRet = 0;

		try {

			// An error gives 0, the same result as an empty table.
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

			// The first maxDeleteNum rows in ascending update order are the deletion candidates.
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
	 * Same trimming as tribeinfo_deleteOldPlaceinfo's tribe counterpart. The oldest rows by
	 * placeinfo_update go first, and the method stops at the first failed delete.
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

	/**
	 * This class helps open, create, and upgrade the database file
	 * tuituichatdata.db
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// The schema version is 7. Raising it makes SQLiteOpenHelper run its upgrade path on
			// existing installs.
			super(context, "tuituichatdata.db", null, 7);
		}
	}
}
