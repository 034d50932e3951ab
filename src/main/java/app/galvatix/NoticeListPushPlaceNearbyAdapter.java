/*
 * Builds the rows of a nearby-places list, caching each inflated row by position in m_viewMap
 * exactly as the push adapter does. A row shows the update time, the place name, an icon chosen
 * from the place class, and a text made of the intro, address and telephone. Its map button hands
 * the item at that position to the activity's openLocationMap. Audio state uses the same
 * stopAudioPlay and resetPlayStatus pair, and clear and remove stop playback and drop cached rows
 * before the list changes.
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

public class NoticeListPushPlaceNearbyAdapter extends ArrayAdapter<PlaceInfoItemBean> implements MediaOperator.IMediaNotify
{
	//handle context
	private NoticeListPushPlaceActivity m_activity = null;
	private int m_curPosition = -1;
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null;
	public  AsyncImageLoader m_avatarLoader = new AsyncImageLoader();

	
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
    private List<PlaceInfoItemBean> m_listData = null;

    public NoticeListPushPlaceNearbyAdapter(NoticeListPushPlaceActivity activity, List<PlaceInfoItemBean> newsList) 
    {
		super(activity, 0);
		m_listData = newsList;
		m_activity = activity;	
		m_mediaOpt = new MediaOperator(this);
	}

	public boolean notifyMaxDurationReached()
	{
		return true;
	}
	
	public boolean notifyAudioCompletion()
	{
		return resetPlayStatus();
	}
	
	// initlist
	public void initList(List<PlaceInfoItemBean> newList) 
	{
		this.clear();
		m_listData = newList;
	}
	
	@Override
	public void clear() 
	{
		stopAudioPlay();
		if(m_viewMap!=null)
			m_viewMap.clear();
	}
	
	public void remove(int position)
	{
		if(m_listData!=null)
		{
			// Only a removal at the exact recorded position stops playback here; all cached rows
			// are still dropped because positions shift.
			if(m_curPosition == position)
			{
				stopAudioPlay();
			}
			m_listData.remove(position);
			if(m_viewMap!=null)
				m_viewMap.clear();
			this.notifyDataSetChanged();
		}
	}
	
	public int getCount() 
	{
		return m_listData==null? 0:m_listData.size();
	}

	public PlaceInfoItemBean getItem(int i) 
	{
		return m_listData==null? null:m_listData.get(i);
	}

	public long getItemId(int i) 
	{
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A cached row is returned as it is, and convertView is never used.
		View rowView = m_viewMap.get(position);
		
		final int pos = position;
		if (rowView == null) 
		{
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.placeinfo_item_row, null);
			PlaceInfoItemBean tempBean = (PlaceInfoItemBean) this.getItem(position);			
			
			//date
			TextView textDate = (TextView) rowView.findViewById(R.id.placeinfo_date);
			String strTime = CommonFunc.getSimpleTimeString(tempBean.m_update);			
			textDate.setText(strTime);
			
			//subject			
			String strNickName = tempBean.m_placeinfo_place_name;
			
			TextView textView = (TextView) rowView.findViewById(R.id.placeinfo_subject);
			textView.setText(strNickName);
			
			//reply 
			String strReply = tempBean.m_placeinfo_place_intro;
			// Non-empty address and telephone are joined onto the intro with newlines, so intro
			// "", address "5 Main St" and telephone "555" give "5 Main St\n555"; all three fields
			// must be non-null.
			if(tempBean.m_placeinfo_address.equals("") == false)
			{
				if(strReply.equals("") == true)
				{
					strReply = tempBean.m_placeinfo_address;
				}
				else
				{
					strReply +="\n";
					strReply += tempBean.m_placeinfo_address;
				}
			}
			if(tempBean.m_placeinfo_tel.equals("") == false)
			{
				if(strReply.equals("") == true)
				{
					strReply = tempBean.m_placeinfo_tel;
				}
				else
				{
					strReply +="\n";
					strReply += tempBean.m_placeinfo_tel;
				}
			}

			TextView textView2 = (TextView) rowView.findViewById(R.id.placeinfo_subject_reply);
			textView2.setText(strReply);
			
			//icon
			int nPlaceIcon = CommonFunc.getPlaceIconId(tempBean.m_placeinfo_sclass);
			final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.placeinfo_photo);
			imageViewAvatar.setImageResource(nPlaceIcon);
			
			
			//map
			ImageView imgView = (ImageView) rowView.findViewById(R.id.placeinfo_play);
			imgView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					try
					{
						// The item is read again at click time; if reading it or opening the map
						// throws, the exception is printed and the click does nothing more.
						PlaceInfoItemBean tempBean = NoticeListPushPlaceNearbyAdapter.this.getItem(pos);
						if(tempBean!=null && m_activity!= null)
						{
							m_activity.openLocationMap(tempBean);
						}
						
					}
					catch(Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
			//add to list
			m_viewMap.put(position, rowView);
	    }				
		return rowView;
	}
	
	public boolean stopAudioPlay()
	{
		boolean bRet =false;
		try
		{
			if(m_mediaOpt!=null)
			{
				MediaOperator.stopAudio();
			}
			bRet = resetPlayStatus();
		}
		catch(Exception ex)
		{}		
		return bRet;
	}
	
	public boolean resetPlayStatus()
	{
		boolean bRet = false;
		try
		{
			m_curPosition = -1;
			if(m_curView!=null)
			{
				m_curView.setImageResource(R.drawable.edit);
			}
			m_curView = null;
			bRet = true;
		}
		catch(Exception ex)
		{}
		return bRet;
	}
}
