/*
 * Pages through the hot media list kept in the shared notice database on HandTuiTuiMidlet.
 * initList checks the page size and calls updateNotify, which loads the total count and derives
 * the page count. The navigation methods move a 1-based current page inside that range, and
 * getCurrentList queries only that page's rows.
 */
package app.galvatix.dao;

import app.galvatix.HandTuiTuiMidlet;

import java.util.List;

public class PageDaoImageHot implements PageDao {
	
	private int m_pageSize = 10;  //每页显示的条数
	private int m_currentPage = 1; //当前页
	private int m_pageTotalNum = 1; //总页数
	private List<?> m_curList = null;
	private int m_allNum = 0;
	private int m_param_id=0;
	private String m_param_name="";
	public PageDaoImageHot(){
		
	}
	public PageDaoImageHot(int per_page){
		// Sizes below 1 are ignored, so the default of 10 stays.
		if ( per_page>=1) this.m_pageSize = per_page;
	}
	
	public void initList(int id, String name){
		m_param_id = id;
		m_param_name = name;
		if (m_pageSize<=0)
			m_pageSize = 10;
		updateNotify();
	}

	public void updateNotify() {
			m_allNum = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getAllMediaHot_count();
			// Ceiling division: 25 items at 10 per page give 2 pages plus a remainder of 5, so 3
			// pages, while 20 items give exactly 2. The page size must be positive here.
			if (m_allNum % m_pageSize == 0){
				m_pageTotalNum = m_allNum / m_pageSize;
			}else {
				m_pageTotalNum = (m_allNum / m_pageSize) + 1;
			}
			// With 0 items the page count is 0, so this clamp sets the page to 0 and the next
			// check lifts it back to 1.
			if(m_currentPage>m_pageTotalNum)
				m_currentPage = m_pageTotalNum;
			if(m_currentPage<=0)
				m_currentPage = 1;
		
	}
	public int getCount(){ return m_allNum; }
	public int getCurrentPage(){ return m_currentPage; }
	public int getPageNum(){ return m_pageTotalNum; }
	public int getPerPage(){ return m_pageSize; }
	public void gotoPage(int index){
		if(index>m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
		else
			m_currentPage = index;
	}

	public boolean hasMultiPage() { return m_pageTotalNum > 1; }
	public boolean hasNextPage() { return m_currentPage < m_pageTotalNum; }
	public boolean hasPrevPage() { return m_currentPage > 1; }
	public void headPage(){ m_currentPage = 1; }
	public void lastPage(){ m_currentPage = m_pageTotalNum; }
	public void nextPage(){ 
		m_currentPage++;
		if(m_currentPage>m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
	}
	public void prevPage(){
		m_currentPage--;
		if(m_currentPage<1)
			m_currentPage = 1;
	}
	public void setPerPage(int page_size){ this.m_pageSize = page_size; }
	
	public List<?> getCurrentList() {
		  	// The database takes a zero-based page index, so page 1 is sent as index 0.
		  	m_curList = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getAllMediaHot_page( m_currentPage-1, m_pageSize );
		    return m_curList;
	}

}
