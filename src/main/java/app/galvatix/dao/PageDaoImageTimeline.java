/*
 * Pages through the media timeline held in the shared notice database. updateNotify loads the
 * total count and derives a rounded-up page count. The navigation methods keep a 1-based current
 * page within it, and getCurrentList fetches only the rows of that page. The totals come only from
 * initList or updateNotify, so one of them must run before paging.
 */
package app.galvatix.dao;

import app.galvatix.HandTuiTuiMidlet;

import java.util.List;

public class PageDaoImageTimeline implements PageDao {
	
	private int m_pageSize = 10;  //每页显示的条数
	private int m_currentPage = 1; //当前页
	private int m_pageTotalNum = 1; //总页数
	private List<?> m_curList = null;
	private int m_allNum = 0;
	private int m_param_id=0;
	private String m_param_name="";
	public PageDaoImageTimeline(){
		
	}
	public PageDaoImageTimeline(int per_page){
		// A size below 1 is ignored and the default of 10 is kept.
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
			m_allNum = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getAllMediaTimeline_count();
			// Ceiling division: 12 rows at 5 per page give 2 remainder 2, so 3 pages. The page
			// size must be positive.
			if (m_allNum % m_pageSize == 0){
				m_pageTotalNum = m_allNum / m_pageSize;
			}else {
				m_pageTotalNum = (m_allNum / m_pageSize) + 1;
			}
			// When there are 0 rows the page count is 0. This sets the page to 0 and the check
			// below raises it to 1, so hasNextPage and hasPrevPage are both false.
			if(m_currentPage>m_pageTotalNum)
				m_currentPage = m_pageTotalNum;
			if(m_currentPage<=0)
				m_currentPage = 1;
		
	}
  //数据总数
	 public int getCount(){ return m_allNum; }
  //当前页
	 public int getCurrentPage(){ return m_currentPage; }
  //共有多少页
	 public int getPageNum(){ return m_pageTotalNum; }
  //每页有多少条数据
	 public int getPerPage(){ return m_pageSize; }
  //跳到指定页
	 public void gotoPage(int index){
		if(index>m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
		else
			m_currentPage = index;
	}

  //是否有多页
	 public boolean hasMultiPage() { return m_pageTotalNum > 1; }
  //是否有下一页　
	 public boolean hasNextPage() { return m_currentPage < m_pageTotalNum; }
  //是否有前一页
	 public boolean hasPrevPage() { return m_currentPage > 1; }
  //第一页
	 public void headPage(){ m_currentPage = 1; }
  //最后一页
	 public void lastPage(){ m_currentPage = m_pageTotalNum; }
  //下一页　
	 public void nextPage(){ 
		// Incremented and then clamped, so on the last page the page stays the same; hasNextPage
		// tells a caller whether it will move.
		m_currentPage++;
		if(m_currentPage>m_pageTotalNum)
			m_currentPage = m_pageTotalNum;
	}
  //上一页
	 public void prevPage(){
		m_currentPage--;
		if(m_currentPage<1)
			m_currentPage = 1;
	}
  //设置每页有多少条数据
	 public void setPerPage(int page_size){ this.m_pageSize = page_size; }
  //当前页的数据集合
	 public List<?> getCurrentList() {
		  	// Page 1 is sent as zero-based index 0.
		  	m_curList = HandTuiTuiMidlet.m_noticeDatabase.mediamsg_getAllMediaTimeline_page(m_currentPage-1, m_pageSize);
		    return m_curList;
	}
}
