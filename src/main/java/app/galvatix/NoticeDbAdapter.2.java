package app.galvatix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class NoticeDbAdapter {

	private SQLiteDatabase mDb = null;

	public Vector<PushItemBean> notice_getList(Cursor tempCursor) {
		Vector<PushItemBean> tempList = new Vector<PushItemBean>();
		
		if (tempCursor == null)
			return tempList;
		
		try {
			if (tempCursor.getCount() == 0)
				return tempList;

			tempCursor.moveToFirst();
			
			do {
				PushItemBean item = notice_getItem(tempCursor);
				if (item != null)
					tempList.add(item);
			} while (tempCursor.moveToNext());
			
		} catch (Exception e) {
			
		}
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

		Vector<PushItemBean> tempList = new Vector<PushItemBean>();

		try {
			String strSql = String.format("SELECT * FROM %s WHERE %s = %d ORDER by %s DESC", 
					"table_notice_entity", 
					"notice_conttype", contype,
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
	 * 根据 notice_conttype 获取特定类型的消息个数
	 * 
	 * @param contype
	 *            消息类型
	 * @return
	 */
	public int notice_getAllByType_count(int contype) {

		int nRet = 0;

		try {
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

		if (page_size < 0)
			return tempList;

		if (page < 0)
			page = 0;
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
			String strSql = String.format("SELECT * FROM %s WHERE %s = ? ORDER by %s DESC", 
					"table_notice_entity", 
					"notice_id_main",
					"notice_id"
					);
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

			String strSql = String.format("SELECT * FROM %s WHERE %s = ? ORDER by %s DESC LIMIT 0, 1",
					"table_notice_entity",
					"notice_id_main",
					"notice_id"
					);
			Cursor tempCursor = mDb.rawQuery(strSql, new String[] { String.valueOf(strMainID) });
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

		if (item == null)
			return -1;

		long tempResult = -1;
		
		try {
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
			if (!item.m_mediafile.equals("")) {
				File tempFile = new File(item.m_mediafile);
				if (tempFile.exists())
					tempFile.delete();
			}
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
			Vector<PushItemBean> tempList = notice_getAllByMainID(strMainID);
			Enumeration<PushItemBean> e1 = tempList.elements();
			while (e1.hasMoreElements()) {
				PushItemBean item = (PushItemBean) e1.nextElement();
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
			Vector<PushItemBean> tempList = notice_getAllByFromID(tuiyouId);
			Enumeration<PushItemBean> e1 = tempList.elements();
			while (e1.hasMoreElements()) {
				PushItemBean item = (PushItemBean) e1.nextElement();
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
			Vector<PushItemBean> tempList = notice_getAllByID(id);
			Enumeration<PushItemBean> e1 = tempList.elements();
			while (e1.hasMoreElements()) {
				PushItemBean item = (PushItemBean) e1.nextElement();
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

}
