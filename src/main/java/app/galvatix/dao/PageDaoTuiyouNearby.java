/*
 * Pages through a list of tuiyou records fetched from HandTuiTuiMidlet.m_noticeDatabase with the
 * arguments 2 and true, the same query as PageDaoTuiyou but with the flag set. updateNotify takes
 * the count, rounds the page total up and clamps the current page, and initList runs it after
 * guarding the page size. Navigation and getCurrentList then use the 1-based current page and the
 * stored size.
 */
package app.galvatix.dao;

import app.galvatix.HandTuiTuiMidlet;

import java.util.List;

public class PageDaoTuiyouNearby implements PageDao{

	public PageDaoTuiyouNearby(){

	}

	public PageDaoTuiyouNearby(int page_size){
		if(page_size>=1){
			m_pageSize=page_size;
		}
	}

	//--------数据变量---------------
	private int m_pageSize=10;//每页项数
	private int m_currentPage=1;//当前页数
	private int m_pageTotalNum=1;//总页数
	private List<?> m_curList=null;//当前页列表

	private int m_allNum=0;

	private int m_param_id=0;
	private String m_param_name="";

	//--------功能函数---------------

	//初始化
	public void initList(final int param_id, final String param_name){
		// Keeps the divisor in updateNotify nonzero by restoring the default size.
		if(m_pageSize<=0){
			m_pageSize=10;
		}

		updateNotify();
	}

	public void updateNotify(){//重新更新页数
		m_allNum=HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getAllByTuiyouType_count(2,true);
		// For example 5 items at 10 per page give 0 remainder 5, so 1 page.
		if(m_allNum%m_pageSize==0){
			m_pageTotalNum=m_allNum/m_pageSize;
		} else {
			m_pageTotalNum=m_allNum/m_pageSize+1;
		}

		//保证不会出现不正常情况
		if(m_currentPage>m_pageTotalNum){
			m_currentPage=m_pageTotalNum;
		}
		if(m_currentPage<=0){
			m_currentPage=1;
		}
	}

	public int getCount(){//返回当前表的所有项数量
		return m_allNum;
	}
	//-----以下是必须实现的函数------------------

	//获得当前页
	public int getCurrentPage(){
		return m_currentPage;
	}
	//获得总页数
	public int getPageNum(){
		return m_pageTotalNum;
	}

	//获得每页项数
	public int getPerPage(){
		return m_pageSize;
	}
	//跳至某页
	public void gotoPage(final int page){
		if(page>m_pageTotalNum){
			m_currentPage=m_pageTotalNum;
		} else {
			m_currentPage=page;
		}
	}
	//判断是否有多页(true 有)
	public boolean hasMultiPage(){
		return m_pageTotalNum>1;
	}
	//判断是否有下页(true 有)
	public boolean hasNextPage(){
		return m_currentPage<m_pageTotalNum;
	}
	//判断是否有上页(true 有)
	public boolean hasPrevPage(){
		return m_currentPage>1;
	}

	//到首页
	public void headPage(){
		m_currentPage=1;
	}
	//到末页
	public void lastPage(){
		m_currentPage=m_pageTotalNum;
	}

	//到下页
	public void nextPage(){
		// Increments first, then clamps to the last page.
		m_currentPage++;
		if(m_currentPage>m_pageTotalNum){
			m_currentPage=m_pageTotalNum;
		}
	}
	//到上页
	public void prevPage(){
		m_currentPage--;
		if(m_currentPage<1){
			m_currentPage=1;
		}
	}

	//设置每页大小
	public void setPerPage(final int page){
		m_pageSize=page;
	}

	//读取当前页内容
	public List<?> getCurrentList(){
		// Sends the 0-based page index and the page size; the result is also kept in m_curList.
		m_curList=HandTuiTuiMidlet.m_noticeDatabase.tuiyou_getAllByTuiyouType_page(2,true,m_currentPage-1,m_pageSize);
		return m_curList;
	}
}
