/*
 * Shows a list of PushItemBean records as a grid of 75x75 thumbnails, cropped to fill each cell.
 * getView turns each item's m_imgfile into a 150x150 image URL with
 * CommonFunc.formatImageUrlWithSize, and hands it to this adapter's own ImageLoader. The
 * ArrayAdapter base holds no data. Count, items and removals all go through m_listData, which is
 * the caller's list held by reference.
 */
package app.galvatix;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bratelor.common.CommonFunc;

import java.util.List;

public class NoticeListImageHotAdapter extends ArrayAdapter<PushItemBean>{

	private NoticeListImageGridActivity m_activity = null;
	private int m_curPosition = -1;
	private ImageView m_curView = null;

	private List<PushItemBean> m_listData = null;
	public ImageLoader m_imageLoader = null;
	
	public NoticeListImageHotAdapter(NoticeListImageGridActivity newsActivity, List<PushItemBean> newsList) {
	    super(newsActivity, 0);
	    m_listData = newsList;
	    m_activity = newsActivity;
		m_imageLoader = new ImageLoader(newsActivity.getApplicationContext());
		// 150*150 = 22500 is the pixel area of the 150x150 images that getView requests.
		m_imageLoader.m_inImageSize = 150*150;
		m_imageLoader.stub_id = R.drawable.stub;
	}
	
	public void initList(List<PushItemBean> newList)
	{
		clear();
		// Nothing is redrawn here; the grid shows the new list only after notifyDataSetChanged.
		m_listData = newList;
	}
	
	@Override
	public void clear() {
		// the data lives in m_listData, so there is nothing to clear here
	}
	
	public void remove(final int pos)
	{
		if(m_listData != null)
		{
			// This removes from the caller's own list, because the reference is shared.
			m_listData.remove(pos);
			notifyDataSetChanged(); 
		}
	}
	
	@Override
	public int getCount() {
		return (m_listData == null) ? 0 : m_listData.size();
	}
	
	@Override
	public PushItemBean getItem(int i) {
		return (m_listData == null) ? null : m_listData.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new ImageView is built only when there is no recycled view; a recycled one is reused
		// as it is and only gets a new image.
		if(convertView == null) {
			imageView = new ImageView(m_activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(75, 75));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(0, 0, 0, 0);
		}
		else {
			imageView = (ImageView) convertView;
		}
		PushItemBean tempItem = m_listData.get(position);
		if(tempItem != null){
			String strNewUrl = CommonFunc.formatImageUrlWithSize(tempItem.m_imgfile, 150, 150);
			imageView.setTag(strNewUrl);
			m_imageLoader.DisplayImage(strNewUrl, m_activity, imageView);
		}
		return(imageView);
	}

}
