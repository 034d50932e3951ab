/*
 * Pages through nearby place records in the shared notice database. initList ignores its
 * arguments; it only makes sure the page size is positive and then calls updateNotify, which
 * counts the records and derives the page count. The navigation methods move a 1-based page within
 * that count, and getCurrentList fetches that page's records.
 */
package app.galvatix.dao;

import app.galvatix.HandTuiTuiMidlet;

import java.util.List;

public class PageDaoPlaceNearby implements PageDao {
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
	public PageDaoPlaceNearby() {
	}
	public PageDaoPlaceNearby(int per_page){
		if ( per_page>=1) this.m_pageSize = per_page;
	}
	// 初始化列表（不使用参数 id、name）
	public void initList(int id, String name){
		// Restores 10 for a non-positive size before updateNotify divides by it.
		if (this.m_pageSize<=0)	this.m_pageSize = 10;
		updateNotify();
	}

	// 更新数据状态 
	public void updateNotify() {
		// The same fixed arguments go to the page query below, so the counted rows and the listed
		// rows come from the same set.
		m_allNum = HandTuiTuiMidlet.m_noticeDatabase.placeinfo_getAllByPlaceinfoType_count(2, true) ;
		// Rounds up: 7 rows at 5 per page give 1 remainder 2, so 2 pages; 10 rows give exactly 2.
		if (m_allNum % m_pageSize == 0)
			m_pageTotalNum = m_allNum / m_pageSize;
		else
			m_pageTotalNum = (m_allNum / m_pageSize) + 1;
		// With 0 rows the page count is 0; this sets the page to 0 and the next check raises it to
		// 1.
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
		// Indexes above the total are clamped to the last page; all other values are stored
		// unchanged.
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
		m_currentPage--;
		if (m_currentPage < 1)
			m_currentPage = 1;
	}

	// 设置每页显示的数据条数
	@Override
	public void setPerPage(int page) {
		// The page count is not updated here; updateNotify or initList must follow for the new
		// size to take effect.
		this.m_pageSize = page;
	}

	// 当前页的数据集合
	@Override
	public List<?> getCurrentList() {
		// Sends a zero-based page index; m_curList holds only the last fetched page.
		m_curList = HandTuiTuiMidlet.m_noticeDatabase.placeinfo_getAllByPlaceinfoType_page(2, true, m_currentPage - 1, m_pageSize);
		return this.m_curList;
	}

	

}
