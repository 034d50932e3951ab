/*
 * Contract for a paged list: a caller sets the page size and calls initList to load the counts. It
 * then moves a 1-based current page and fetches that page's rows through getCurrentList.
 */
package app.galvatix.dao;

import java.util.List;

public interface PageDao {
	boolean	hasNextPage();  //判断是否还应该有下一页
	boolean	hasPrevPage();  //是否有前一页
	boolean	hasMultiPage();  //是否有多页
	public int getPageNum();   //共有多少页
	public void nextPage();  //下一页
	public void prevPage();  //上一頁
	public void gotoPage(int page);  //跳到某一頁
	public List<?> getCurrentList(); //返回当前页要显示的数据
	public int	getCurrentPage();  //当前页
	public void setPerPage(int per_page); //设置每页有多少条数据
	public void headPage();
	public void lastPage();
	public int getCount();
	void	initList(int p,String q);
	public void updateNotify();
	public int  getPerPage();

	
}
