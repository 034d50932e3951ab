/*
 * Exercises the notice table directly: which upload statuses form the upload queue and in what
 * order, paging one content type newest first, and trimming old messages to a limit. Each test
 * opens the adapter on the Robolectric application and closes it afterwards. The add helper
 * inserts a bean with only status, type and body set and returns its row id.
 */
package app.galvatix;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class NoticeDbAdapterTest {

	private NoticeDbAdapter db;

	@Before
	public void open() {
		db = new NoticeDbAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@After
	public void close() {
		db.close();
	}

	private long add(int status, int conttype, String body) {
		PushItemBean item = new PushItemBean();
		item.m_status = status;
		item.m_conttype = conttype;
		item.m_body = body;
		return db.notice_create(item);
	}

	@Test
	public void uploadQueueHoldsWaitingAndUploadingRowsOldestFirstUntilTheirStatusChanges() {
		long waiting = add(PushItemBean.PUSH_STATUS_UPWAIT, 1, "a");
		add(PushItemBean.PUSH_STATUS_UPSUCCESS, 1, "b");
		long uploading = add(PushItemBean.PUSH_STATUS_UPLOADING, 1, "c");
		add(PushItemBean.PUSH_STATUS_UPFAIL, 1, "d");

		// Of the four statuses only the waiting and uploading rows are queued, in insertion order.
		// Marking the waiting one sent leaves one row.
		Vector<PushItemBean> queue = db.notice_getAllNeedUpload();
		assertEquals(2, queue.size());
		assertEquals(waiting, queue.get(0).m_id);
		assertEquals(uploading, queue.get(1).m_id);

		db.notice_updateStatus(waiting, PushItemBean.PUSH_STATUS_UPSUCCESS);
		assertEquals(1, db.notice_getAllNeedUpload().size());
	}

	@Test
	public void pagesOfOneTypeRunNewestFirst() {
		for (int i = 0; i < 5; i++)
			add(PushItemBean.PUSH_STATUS_DOWNSUCCESS, 2, "m" + i);
		add(PushItemBean.PUSH_STATUS_DOWNSUCCESS, 3, "other");

		assertEquals(5, db.notice_getAllByType_count(2));
		// The second argument is a page number, not an offset: page 2 of size 2 covers rows 4 and
		// 5 of m4..m0, so only m0 is returned.
		Vector<PushItemBean> first = db.notice_getAllByType_page(2, 0, 2);
		assertEquals("m4", first.get(0).m_body);
		assertEquals("m3", first.get(1).m_body);
		Vector<PushItemBean> last = db.notice_getAllByType_page(2, 2, 2);
		assertEquals(1, last.size());
		assertEquals("m0", last.get(0).m_body);
	}

	@Test
	public void deletingOldMessagesKeepsOnlyTheNewestUpToTheLimit() {
		for (int i = 0; i < 5; i++)
			add(PushItemBean.PUSH_STATUS_DOWNSUCCESS, 2, "m" + i);

		// Keeping 3 of m0..m4 drops m0 and m1, so m2 is the oldest left. A limit of 0 deletes
		// nothing.
		db.notice_deleteOldMessage(3);
		assertEquals(3, db.notice_getCountAll());
		assertEquals("m2", db.notice_getAllOldest(1).get(0).m_body);

		db.notice_deleteOldMessage(0);
		assertEquals(3, db.notice_getCountAll());
	}
}
