package app.galvatix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratelor.common.CommonFunc;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Data access for rows of table_tribemsg_entity; notice_id is the row key, and "newest" or
 * "oldest" in every query here means the highest or lowest notice_id, not notice_create or
 * notice_update.
 */
public class NoticeDbAdapter {
    private SQLiteDatabase mDb = null;

	/**
	 * Maps the current cursor row to a bean, so the cursor must already be positioned on a row.
	 * Any read failure, such as a missing column giving index -1, yields null instead of a partial
	 * bean.
	 */
	public TribeMsgItemBean tribemsg_getItem(Cursor tempCursor) {
        TribeMsgItemBean tempBean = null;
        
        if (tempCursor != null) {
            try {
                tempBean = new TribeMsgItemBean();

                int i = tempCursor.getColumnIndex("notice_id");
                // notice_id is read as long and narrowed to int, so ids above Integer.MAX_VALUE
                // wrap around.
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
                // notice_abs is stored as text (see tribemsg_create) and converted back to an int
                // here.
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
        Vector<TribeMsgItemBean> tempList = new Vector<TribeMsgItemBean>();

        if (tempCursor != null) {
            try {
                if (tempCursor.getCount() != 0) {
                    // The getCount check guards the do-while, which would otherwise read once from
                    // an empty cursor.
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
            String strSql = String.format(
                        "SELECT * FROM %s WHERE %s = %d ORDER by %s DESC LIMIT 0, %d", 
                        "table_tribemsg_entity", 
                        "notice_conttype", contype, 
                        "notice_id", 
                        limit);
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            tempList = tribemsg_getList(tempCursor);

            // The cursor is closed only on the success path; an exception before this point leaves
            // it open.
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
            String strSql = String.format(
                    "SELECT count(*) FROM %s WHERE %s < 1500000000",
                    "table_tribemsg_entity",
                    "notice_tribe_id");
            Cursor tempCursor = mDb.rawQuery(strSql, null);

            // count(*) yields exactly one row, so this loop assigns once; the count is narrowed to
            // int.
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
            // page * page_size is int arithmetic and can overflow for very large inputs.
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
            // The main id is bound as a ? argument rather than formatted into the SQL, so any text
            // is taken literally.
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
            Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });

            // An empty result leaves tempBean null, so callers must treat null as "no such row" as
            // well as a read failure.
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
		// m_abs is written as text, which matches the read in tribemsg_getItem.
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

    /**
     * Deletes every row sharing notice_id_main with its media file. Returns false at the first
     * failed delete, with earlier rows already gone; an empty match returns true.
     */
    public boolean tribemsg_deleteAllByMainID(String strMainID)
    {
        try {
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

    /**
     * Matches rows where tuiyouId is either sender or receiver, the same set as
     * tribemsg_getAllByFromID.
     */
    public boolean tribemsg_deleteAllByTuiyouID(int tuiyouId)
    {
        try {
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
        // A zero or negative limit means nothing to trim, and this is reported as success.
        if (nMaxRemain <= 0) {
            return true;
        }

        try {
            // 首先，查看系统中总共有多少消息，如果未超过nMaxRemain条，则不删除
            int nTotal = tribemsg_getCountAll();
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

                    // Stops at the first row whose delete fails, leaving the rest of the oldest
                    // batch in place and returning false; rows already deleted stay deleted.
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
}
