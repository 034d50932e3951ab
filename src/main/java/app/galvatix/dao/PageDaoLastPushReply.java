/*
 * Pages through the latest pushes with replies, filtered by the id stored in initList.
 * updateNotify counts the matching rows and derives the page count, and the navigation methods
 * move a 1-based page within that count. getCurrentList asks the notice database for that one page
 * using the same filter.
 */
package app.galvatix.dao;

import app.galvatix.HandTuiTuiMidlet;

import java.util.List;

/*
 * 聊吧内最新回复的推
 */
public class PageDaoLastPushReply implements PageDao {
	// 每页显示的条数
	private int m_pageSize = 10; 
	//当前页
	private int m_currentPage = 1; 
	// 总页数
	private int m_pageTotalNum = 1; 
	// 当前页的数据集合
	private List<?> m_curList = null;
	// 数据总数
	private int m_allNum = 0;
	
	private int m_param_id=0;
	private String m_param_name="";

	public PageDaoLastPushReply() {
	}
	public PageDaoLastPushReply(int per_page){
		if ( per_page>=1) this.m_pageSize = per_page;
	}
	// 保存参数 id、name 并更新数据状态
	public void initList(int id, String name){
		// The id filters both the count and the page query, so it must be stored before
		// updateNotify runs.
		this.m_param_id = id;
		this.m_param_name = name;
		if (this.m_pageSize<=0)	this.m_pageSize = 10;
		updateNotify();
	}

	// 更新数据状态 
	public void updateNotify() {
		// The count and page queries pass the same fixed first argument and id, so the page count
		// and the page rows describe the same set of rows.
		m_allNum = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllPushHome_count(3, m_param_id);
			// Rounds up: 21 rows at 10 per page give 2 remainder 1, so 3 pages.
			if (m_allNum % m_pageSize == 0)
				m_pageTotalNum = m_allNum / m_pageSize;
			else
				m_pageTotalNum = (m_allNum / m_pageSize) + 1;
			// The upper clamp comes first, so with 0 rows the page drops to 0 and the next check
			// lifts it back to 1.
			if (m_currentPage > m_pageTotalNum)
				m_currentPage = m_pageTotalNum;
			if (m_currentPage <= 0)
				m_currentPage = 1;
	}

	// 数据总数
	@Override
	public int getCount() {
		return this.m_allNum;
	}

	// 当前页
	@Override
	public int getCurrentPage() {
		return this.m_currentPage;
	}

	// 共有多少页
	@Override
	public int getPageNum() {
		return this.m_pageTotalNum;
	}

	// 每页有多少条数据
	@Override
	public int getPerPage() {
		return this.m_pageSize;
	}

	// 跳到指定页
	@Override
	public void gotoPage(int index) {
		if (index > m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
		else
			m_currentPage = index;
	}

	// 是否有多页
	@Override
	public boolean hasMultiPage() {
		return this.m_pageTotalNum > 1;
	}

	// 是否有下一页
	@Override
	public boolean hasNextPage() {
		return this.m_currentPage < m_pageTotalNum;
	}

	// 是否有前一页
	@Override
	public boolean hasPrevPage() {
		return this.m_currentPage > 1;
	}

	// 第一页
	@Override
	public void headPage() {
		this.m_currentPage = 1;
	}

	// 最后一页
	@Override
	public void lastPage() {
		this.m_currentPage = m_pageTotalNum;
	}

	// 下一页
	@Override
	public void nextPage() {
		m_currentPage++;
		if (m_currentPage > m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
	}

	// 上一页
	@Override
	public void prevPage() {
		// Decremented and then clamped, so on page 1 it stays at 1.
		m_currentPage--;
		if (m_currentPage < 1)
			m_currentPage = 1;
	}

	// 设置每页显示的数据条数
	@Override
	public void setPerPage(int page) {
		this.m_pageSize = page;
	}

	// 当前页的数据集合
	@Override
	public List<?> getCurrentList() {
		  	// The 1-based page becomes a zero-based index for the database; each call queries
		  	// again.
		  	m_curList = HandTuiTuiMidlet.m_noticeDatabase.notice_getAllPushHome_page(3, m_param_id, m_currentPage-1, m_pageSize);
		    return m_curList;
	}

	

}
