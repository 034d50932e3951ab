package app.galvatix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.io.File;
import java.util.Vector;

public class NoticeDbAdapter {
    private SQLiteDatabase mDb = null;

    public Vector<PushItemBean> mediamsg_getAllMediaReply_page(String id_main, int page, int page_size) {
        Vector<PushItemBean> tempList = new Vector<PushItemBean>();

        // A zero page size still runs the query and yields an empty list; only negative sizes
        // return early.
        if (page_size < 0)
            return tempList;

        int nStart = 0;
        if (page < 0)
            page = 0;
        // Rows are skipped page * page_size at a time; a negative page is clamped to the first
        // page, e.g. page 3 with size 20 starts at row 60.
        nStart = page * page_size;

        try {
            // get record
            String strSql = String.format("SELECT * FROM %s WHERE %s = %d AND %s = ? ORDER by %s DESC LIMIT %d, %d", "table_mediamsg_entity",
                    "notice_display_type", ConstantDef.NOTICE_DISPLAY_TYPE_REPLY,
                    "notice_id_main",
                    "notice_update", nStart, page_size);
            // Exceptions from the query or from building items are swallowed, so the caller gets
            // an empty list or a partly filled one and cannot tell an error from no data.
            Cursor tempCursor = mDb.rawQuery(strSql, new String[]{String.valueOf(id_main)});

            //  add items to list
            tempList = mediamsg_getList(tempCursor);

            tempCursor.close();
        } catch (Exception e) {

        }

        return tempList;
    }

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

            // LIMIT 0, 1 with DESC on notice_id picks the row with the highest ID, treated as the
            // newest.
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

            // A count query always returns one row; if the query fails the exception is swallowed
            // and 0 is returned.
            if (tempCursor.moveToNext()) {
                // count(*) is read as a long and narrowed to int.
                nRet = (int) tempCursor.getLong(0);
            }

            tempCursor.close();
        } catch (Exception e) {

        }

        return nRet;
    }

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
        // A null item yields -1, the same value insert uses for failure, so callers cannot tell
        // the two apart.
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

        // m_abs is stored as its string form, so the column receives text regardless of the
        // field's type.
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

        // Returns the new row ID, or -1 as SQLiteDatabase.insert does on failure, matching the -1
        // returned for a null item.
        return mDb.insert("table_mediamsg_entity", null, row);
    }

    /**
     * Delete the media message with the given rowId
     *
     * @param rowId id of message to delete
     * @return true if deleted, false otherwise
     */
    private boolean mediamsg_delete(long rowId) {
        // Returns false both when no row had this ID and when the row was already deleted.
        return mDb.delete("table_mediamsg_entity", "notice_id" + "=" + rowId, null) > 0;
    }

    /**
     * Delete media message and its cached files
     *
     * @param item message to delete
     * @return true if the record was deleted, false otherwise
     */
    public boolean mediamsg_deleteRecordAndFile(PushItemBean item) {
        if (item == null)
            return false;

        try {
            // voice file
            if (!item.m_mediafile.equals("")) {
                File tempFile = new File(item.m_mediafile);
                if (tempFile.exists()) {
                    // A failed file delete is ignored; only the database delete decides the
                    // result.
                    tempFile.delete();
                }
            }

            // image file
            if (!item.m_imgfile.equals("")) {
                String strCacheDir = CommonFunc.getCacheDir();

                // picture original file
                String fileName = String.valueOf(item.m_imgfile.hashCode());
                String strDetail = strCacheDir + fileName;
                File tempFile = new File(strDetail);
                if (tempFile.exists())
                    tempFile.delete();

                // picture suitable file
                String strNewUrl = CommonFunc.formatImageUrlWithSize(item.m_imgfile, 150, 150);
                // Unlike the original image above, whose cache name is the hash code of m_imgfile,
                // the thumbnail is looked up under the full resized URL string itself, appended to
                // the cache directory.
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
            // An empty or null main ID is refused so the delete never runs against rows whose main
            // ID is blank.
            if (strMainID == null || strMainID.equals(""))
                return false;

            Vector<PushItemBean> tempList = this.mediamsg_getAllByMainID(strMainID);
            for (PushItemBean item : tempList) {
                if (item == null)
                    continue;

                // Stops at the first failed deletion, leaving the remaining records of this main
                // ID in place and returning false.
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
            // This selects rows where the ID is either sender or receiver, so both directions of
            // the conversation are removed.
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
        // A non-positive limit means no trimming at all, not deleting everything.
        if (nMaxRemain <= 0)
            return true;

        boolean bRet = false;

        try {
            int nTotal = 0;
            // Any display type other than 1, 2 or 4 leaves nTotal at 0, which is never above a
            // positive nMaxRemain, so nothing is deleted and true is returned.
            if (nDisplayType == 1)
                nTotal = mediamsg_getAllMediaHot_count();
            else if (nDisplayType == 2)
                nTotal = mediamsg_getAllMediaTimeline_count();
            else if (nDisplayType == 4)
                nTotal = mediamsg_getAllMediaNearby_count();

            if (nTotal <= nMaxRemain) {
                return true;
            }

            // delete oldest messages
            int maxDeleteNum = nTotal - nMaxRemain;
            Vector<PushItemBean> tempList = null;
            if (nDisplayType == 1)
                tempList = this.mediamsg_getAllOldest_Hot(0, maxDeleteNum);
            else if (nDisplayType == 2)
                tempList = this.mediamsg_getAllOldest_Timeline(0, maxDeleteNum);
            else if (nDisplayType == 4)
                tempList = this.mediamsg_getAllOldest_Nearby(0, maxDeleteNum);

            // A null list only happens for an unknown display type, which the count step has
            // already turned into an early return.
            if (tempList == null)
                return true;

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
        boolean bRet = false;

        try {
            ContentValues row = new ContentValues();
            row.put("notice_status", status);

            // An update matching no row returns false, as does any exception, since bRet stays
            // false.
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
        ContentValues row = new ContentValues();

        // Null arguments leave the matching column untouched; if all three are null the
        // ContentValues is empty and the update will fail.
        if (strEntityID != null)
            row.put("notice_id_entity", strEntityID);
        if (strMainID != null)
            row.put("notice_id_main", strMainID);
        if (strReplyID != null)
            row.put("notice_id_reply", strReplyID);

        // Not wrapped in try/catch, so database errors propagate to the caller, unlike the other
        // update methods.
        return mDb.update("table_mediamsg_entity", row, "notice_id" + "=" + rowId, null) > 0;
    }

    // get a record
    public PushItemBean mediamsg_get(long rowId) {
        Cursor tempCursor;
        PushItemBean item = null;

        try {
            // A distinct query over m_mediaMsgCols; any error, including from reading the item,
            // yields null.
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
            // Returns the first match only; if several rows share an entity ID, which one is
            // returned is unspecified because there is no ORDER BY.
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
}
