/*
 * Shows a list of group-info items, each row with an update time, the group name and its intro,
 * and a button that asks the owning activity to open a map for that item. The items live in
 * m_listData rather than the ArrayAdapter storage, and rows are built once per position and cached
 * in m_viewMap. The adapter also registers as a media listener, and on clear, remove or the end of
 * playback it stops audio and resets the play-button state.
 */
package app.galvatix;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.common.CommonFunc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeListTribeNearbyAdapter extends ArrayAdapter<TribeInfoItemBean> implements MediaOperator.IMediaNotify 
{
	private NoticeListPushTribeActivity m_activity = null;
	private int m_curPosition = -1;
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null;
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	/**
	 * Row views keyed by position; convertView is ignored, and a row is inflated only when its
	 * position is missing from the map.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
	private List<TribeInfoItemBean> m_listData = null;
	
	public NoticeListTribeNearbyAdapter(NoticeListPushTribeActivity activity, List<TribeInfoItemBean> newsList)
    {
        // No list is handed to the superclass; counts and items come from m_listData.
        super(activity, 0);
        this.m_listData = newsList;
        this.m_activity = activity;
        this.m_mediaOpt = new MediaOperator(this);
    }

	public boolean notifyMaxDurationReached()
	{
		return true;
	}
	
	public boolean notifyAudioCompletion()
	{
		return resetPlayStatus();
	}
	
	public void initList(List<TribeInfoItemBean> newList)
    {
    	// Stops audio and empties the row cache before swapping lists; notifyDataSetChanged is
    	// left to the caller.
    	this.clear();
    	m_listData = newList;
    }

    @Override
	public void clear()
    {
    	stopAudioPlay();
    	if (m_viewMap != null)
    		m_viewMap.clear();
    }
    
    /**
     * All cached views are dropped, since later rows shift to new positions and must be rebuilt
     * for the items now at those positions.
     */
    public void remove(int position)
    {
    	if (m_listData != null)
    	{
    		if (m_curPosition == position)
    			stopAudioPlay();
    		
    		m_listData.remove(position);
    		if (m_viewMap != null)
    			m_viewMap.clear();
    		
    	 	notifyDataSetChanged();
    	}
    }
    
    @Override
	public int getCount()
    {
        return (m_listData == null) ? 0 : m_listData.size();
    }

    @Override
	public TribeInfoItemBean getItem(int i)
    {
        return (m_listData == null) ? null : m_listData.get(i);
    }

    @Override
	public long getItemId(int i)
    {
        // Positions serve as ids, so ids shift when an earlier item is removed.
        return i;
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent)
    {
        final int pos = position;
        
        View rowView = m_viewMap.get(position);
        if (rowView == null)
        {
        	LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            rowView = inflater.inflate(R.layout.tribeinfo_item_row, null);
            
            TribeInfoItemBean tempBean = getItem(position);
            TextView textDate = (TextView) rowView.findViewById(R.id.tribeinfo_date);
            String strTime = CommonFunc.getSimpleTimeString(tempBean.m_update);
            textDate.setText(strTime);
            
            String strNickName = tempBean.m_tribeinfo_tribe_name;
            TextView textView = (TextView) rowView.findViewById(R.id.tribeinfo_subject);
            textView.setText(strNickName);
            
            String strReply = tempBean.m_tribeinfo_tribe_intro;
            TextView textView2 = (TextView) rowView.findViewById(R.id.tribeinfo_subject_reply);
            textView2.setText(strReply);
            	
            ImageView imgView = (ImageView) rowView.findViewById(R.id.tribeinfo_play);
            imgView.setOnClickListener(new View.OnClickListener()
            {
                @Override
				public void onClick(View v)
                {
                	try
                	{
                		{
		                	// The item is looked up by position at click time, and the map opens
		                	// only when both item and activity exist; any exception is printed
		                	// rather than thrown.
		                	TribeInfoItemBean tempBean = getItem(pos);
		                	if (tempBean != null && m_activity != null)
		                		m_activity.openLocationMap(tempBean);
                		}
                	}
                	catch (Exception ex)
                	{
                		ex.printStackTrace();
                	}
                }
            });
            
            // Cached after the listener is set, so later calls for this position return the
            // finished row.
            m_viewMap.put(position, rowView);
        }
        
        return rowView;
    }
    
    public boolean stopAudioPlay() 
    {
    	boolean bRet = false;
	    try 
	    {
	    	if (m_mediaOpt != null)
	    		MediaOperator.stopAudio();
	    	
	    	// Returns resetPlayStatus's result, or false if stopping the player throws.
	    	bRet = resetPlayStatus();
	    } 
	    catch (Exception e)
	    {
	    }
	    	
	    return bRet;
    }
    
    public boolean resetPlayStatus() 
    {
    	boolean bRet = false;
	    try 
	    {
	        // Marks no row as playing and restores the idle icon on the last play button, if there
	        // is one.
	        m_curPosition = -1;
	        if (m_curView != null)
	        	m_curView.setImageResource(R.drawable.edit);
	        m_curView = null;
	        bRet = true;
	    } 
	    catch (Exception e)
	    {
	    }
	    	
	    return bRet;
    }   
}
