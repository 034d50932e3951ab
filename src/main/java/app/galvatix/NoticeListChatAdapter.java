/*
 * Builds the rows of a notice chat list from PushItemBean items and plays the audio notices in
 * those rows. getView inflates a row once per position and fills in the date, a failure line, the
 * sender name, the body, a gender icon and an avatar. It then stores the row in m_viewMap, which
 * notifyDataSetChanged empties. Audio rows get a play button whose click handler reads
 * m_curPosition and m_curView to decide whether to start, switch or stop playback. playAudioItem
 * sets that pair, and resetPlayStatus clears it, whether reached through stopAudioPlay or through
 * the MediaOperator completion callback. Image rows show a thumbnail and open
 * PhotoImageViewActivity when the finger is lifted.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements MediaOperator.IMediaNotify so that the player created in the constructor can call
 * back into this adapter when a clip ends.
 */
public class NoticeListChatAdapter extends ArrayAdapter<PushItemBean> implements MediaOperator.IMediaNotify 
{
	private NoticeListChatActivity m_activity = null;
	
	/**
	 * Position of the row whose clip is playing, or -1 when none is. The click handler compares it
	 * with the tapped row to choose between play, switch and stop.
	 */
	private int       m_curPosition = -1;
	/**
	 * Play button of the playing row, kept so that resetPlayStatus can set its icon back to the
	 * idle image. It is null whenever m_curPosition is -1.
	 */
	private ImageView m_curView     = null;
	
	/**
	 * One player shared by every row. playAudioItem stops it before starting another file.
	 */
	private MediaOperator m_mediaOpt = null;
	
	public  AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public  ImageLoader      m_imageLoader  = null;
	
	public NoticeListChatAdapter(NoticeListChatActivity newsView, List<PushItemBean> newsList) 
	{
		// The layout id passed to the base is 0 because getView inflates its own row layout and
		// never asks ArrayAdapter for a default row.
		super(newsView, 0, newsList);
		
		m_activity = newsView;
		
		m_mediaOpt = new MediaOperator(this);
		
		m_imageLoader  = new ImageLoader(newsView.getApplicationContext());
		// Set once here. Every image row of this adapter shares this loader and these settings.
		m_imageLoader.m_inImageSize = 6400;
	    m_imageLoader.stub_id    = R.drawable.stub;
		
	}
	
	/**
	 * Returns true and changes no playback state.
	 */
	@Override
	public boolean notifyMaxDurationReached()
	{
		return true;
	}
	
	/**
	 * When a clip ends, the same reset as a manual stop runs. The button goes back to the idle
	 * icon, and the next tap starts playback instead of stopping it.
	 */
	@Override
	public boolean notifyAudioCompletion()
	{
		return resetPlayStatus();
	}

	/**
	 * Rows are cached by position and built only once per data set. convertView is not used, and
	 * the cache is cleared whenever the data set changes.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
	
	/**
	 * Drops the cached rows before the base notifies the list, so each position is rebuilt from
	 * its new item. Without the clear, a position would keep the row built for the item it held
	 * before.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		m_viewMap.clear();
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        // A cached row is returned unchanged, so everything below runs only the first time a
        // position is shown after a data change.
        View rowView = m_viewMap.get(position);
        // Final copy of the position, read later by the listeners when the user taps.
        final int pos = position;
        if (rowView == null)    
        {
        	LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // Inflated with a null parent, so the row is not attached here; the list attaches the
            // returned view.
            rowView = inflater.inflate(R.layout.notice_pushdown_item_row, null);
            
            // 1. Access the TextView defined in layout XML
            // and then set its text
            PushItemBean tempBean = getItem(position);
            
            TextView textDate = (TextView) rowView.findViewById(R.id.pushdown_date);
            String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
            textDate.setText(strTime);
            
            // Only items whose upload or download failed show the error line. Other rows keep the
            // layout's own setting for it.
            if(tempBean.m_status == PushItemBean.PUSH_STATUS_UPFAIL)
            {
            	TextView textview = (TextView)rowView.findViewById(R.id.pushdown_error);
            	textview.setVisibility(View.VISIBLE);
            	textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
            }
            
            // The shown name is the sender nick, or the sender id when the nick is empty, followed
            // by "@" and the receiver nick when one is set. For example, sender 10023 with no nick
            // writing to "Tom" gives "10023@Tom".
            String strNickName = tempBean.m_member_from_nick;
            if(strNickName.equals(""))
            {
            	strNickName = String.valueOf(tempBean.m_member_from);
            }
            if(tempBean.m_member_to_nick != null && !tempBean.m_member_to_nick.equals(""))
            {
            	strNickName = strNickName + "@" + tempBean.m_member_to_nick;
            }
            TextView textView = (TextView) rowView.findViewById(R.id.pushdown_subject);
            textView.setText(strNickName);
            
            String strBody = tempBean.m_body;
            // Files ending in "amr" are audio notices. The body gets the audio prefix, the play
            // button is shown, and the date field is narrowed to 55.
            if(tempBean.m_mediafile.endsWith("amr"))
            {
            	strBody =  ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
            	
            	ImageView imageViewPlay = (ImageView)rowView.findViewById(R.id.pushdown_play);
            	imageViewPlay.setVisibility(View.VISIBLE);
            	textDate.setMaxWidth(55);
        		textDate.setWidth(55);

            	getItemId(position);
            	imageViewPlay.setOnClickListener( new View.OnClickListener()
            	{
					@Override
					public void onClick(View v) 
					{
						ImageView imageview = (ImageView)v;
						
						// 播放中：点击其他条目切换播放，点击当前条目停止
						if(m_curPosition >= 0)
						{
							// Stopping first resets the old row's icon and m_curPosition before
							// the new row is marked. For example, if row 3 is playing and row 5 is
							// tapped, row 3 returns to the idle icon and m_curPosition becomes 5.
							if(m_curPosition != pos)
							{
								stopAudioPlay();										
								playAudioItem(pos, imageview);
							}
							else
							{
								// Tapping the playing row only stops it, which leaves
								// m_curPosition at -1 for the next tap.
								stopAudioPlay();
							}							
						}
						else  // 2.%1 无播放时触发播放
						{
							playAudioItem(pos, imageview);							
						}
					}
            		
            	});
            }
            else if (CommonFunc.isImageFile(tempBean.m_mediafile))
            {
            	textDate.setMaxWidth(80);
            	textDate.setWidth(80);
            	
            	ImageView imgContent = (ImageView)rowView.findViewById(R.id.content_image);
            	imgContent.setVisibility(View.VISIBLE);
            	imgContent.setTag(tempBean.m_mediafile);
				m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, imgContent);
            	
				// Gives press feedback with a yellow multiply filter on down and white on up.
				// Returning true consumes the down event, which is what lets this listener receive
				// the matching up.
				imgContent.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN) 
					    {
							imgContent.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
					        
					    }
					    else if (event.getAction() == MotionEvent.ACTION_UP) 
					    {
					    	imgContent.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
					    	
					    	// The item is looked up again on release and must still be an image
					    	// file. The viewer then gets its path under the "filename" key.
					    	if (pos >= 0)
					    	{
								PushItemBean tempSelect = getItem(pos);
								if (tempSelect != null && CommonFunc.isImageFile(tempSelect.m_mediafile))
								{
									Intent intent = new Intent();
									Bundle b = new Bundle();
									b.putString("filename", tempSelect.m_mediafile);
									intent.putExtras(b);
									intent.setClass(m_activity, PhotoImageViewActivity.class);
									m_activity.startActivity(intent);
								}							
							}
					    }
					    else if (event.getAction() == MotionEvent.ACTION_MOVE) 
					    {
					    }
						
						return true;
					}
			            
				});
				
            }
            // Body text, carrying the audio prefix when the row is an audio notice.
            TextView textView2 = (TextView) rowView.findViewById(R.id.pushdown_subject_reply);
            textView2.setText(strBody);
            
            // 设置匿名性别图标
            ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
            // m_abs values 1 and 2 pick the woman and man icons directly. A value of 0 uses the
            // user's stored gender, but only on the user's own messages; other rows keep the
            // layout's default icon.
            if(tempBean.m_abs == 0)
            {
            	if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            	{
            		if(HandTuiTuiMidlet.m_userPreference.m_user_gender ==1)
            		{
            			imageGender.setImageResource(R.drawable.gender_woman);	
            		}
            		else if(HandTuiTuiMidlet.m_userPreference.m_user_gender ==2)
            		{
            			imageGender.setImageResource(R.drawable.gender_man);	
            		}            		
            	}           	
            }
            else if(tempBean.m_abs == 1)
            {
            	imageGender.setImageResource(R.drawable.gender_woman);	
            }
            else if(tempBean.m_abs == 2)
            {
            	imageGender.setImageResource(R.drawable.gender_man);	
            }
            
            	ImageView imageView = (ImageView)rowView.findViewById(R.id.pushdown_photo);
            	// Messages from the current user use the saved local avatar, or listcontactme when
            	// none exists.
            	if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            	{
            		String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
					if(strTempPath != null && !strTempPath.equals(""))
					{
						// A non-null return is shown at once. The callback sets a drawable that is
						// delivered afterwards.
						Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath, new AsyncImageLoader.ImageCallback() 
						{
													
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl, int code)
							{	
								imageView.setImageDrawable(imageDrawable);
							}
						});
						
						if (imageTemp != null) 
						{
							imageView.setImageDrawable(imageTemp);
						} 
					}
					else 
					{
						imageView.setImageResource(R.drawable.listcontactme);
					}               		
            	}
            	else
            	{
            		// For other senders, an icon value without the HTTP prefix is turned into a
            		// full URL through AvatarConfigPreview. A local copy keyed by sender id is
            		// tried first, then the URL. With no icon at all, listcontactyou is used.
            		if(tempBean.m_member_from_icon != null && !tempBean.m_member_from_icon.equals(""))
    				{
    					String strUrl = tempBean.m_member_from_icon;
    					if(!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
    					{
    						strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
    					}
    					
    					String strFileId = String.valueOf(tempBean.m_member_from);
    					
    					String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
    					if(strTempPath != null && !strTempPath.equals(""))
    					{
    						Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath, new AsyncImageLoader.ImageCallback() 
    						{
    													
    							@Override
    							public void imageLoaded(Drawable imageDrawable, String imageUrl, int code)
    							{	
    								imageView.setImageDrawable(imageDrawable);
    							}
    						});
    						
    						if (imageTemp != null) 
    						{
    							imageView.setImageDrawable(imageTemp);
    						} 
    					}
    					else
    					{
    						Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, new AsyncImageLoader.ImageCallback() 
    						{							
    							@Override
    							public void imageLoaded(Drawable imageDrawable, String imageUrl, int code)
    							{							
    								imageView.setImageDrawable(imageDrawable);
    							}
    						});
    						
    						if (imageTemp != null) 
    						{
    							imageView.setImageDrawable(imageTemp);
    						} 
    					}
    					
    				}
    				else 
    				{
    					imageView.setImageResource(R.drawable.listcontactyou);
    				}
            	}
            
            // The row is cached only after it is fully built, so later calls for this position
            // skip all the work above.
            m_viewMap.put(position, rowView);
        }
        
        return rowView;
	}
	
	/**
	 * Stops the player, then plays the item at pos if its file ends in "amr", marking curView as
	 * playing on success. If playback fails, a toast is shown and m_curPosition and m_curView are
	 * left untouched. Non-audio items and any exception return false.
	 */
	public boolean playAudioItem(int pos, ImageView curView)
	{
		boolean bRet = false;
		try
    	{
    		if(m_mediaOpt != null)
    		{
    			m_mediaOpt.stopAudio();
    		}
    		
    		PushItemBean tempBean = getItem(pos);
    		if(tempBean != null)
    		{
    			if(tempBean.m_mediafile.endsWith("amr"))
    			{
    				bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
    				if(!bRet)
	            	{
						m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
	            	}
					else
					{
						// Switches to the playing icon. resetPlayStatus later restores the idle
						// icon on this same view.
						curView.setImageResource(R.drawable.edit_over);	    					
						m_curPosition = pos;
						m_curView     = curView;
					}    							
    			}
    		}
    	}
    	catch(Exception e)
    	{
    		bRet = false;
    	}
    	
		return bRet;
	}
	
	/**
	 * Stops the player and clears the playing state. Returns the result of resetPlayStatus, or
	 * false if stopping throws.
	 */
	public boolean stopAudioPlay()
	{
		boolean bRet = false;
		try
    	{
    		if(m_mediaOpt != null)
    		{
    			m_mediaOpt.stopAudio();
    		}
    		
    		bRet = resetPlayStatus();
    	}
    	catch(Exception e)
    	{
    	}
    	
		return bRet;
	}
	
	/**
	 * Returns the adapter to its no-playback state: m_curPosition becomes -1 and the last play
	 * button gets the idle icon. Returns true unless that throws. It runs both on a manual stop
	 * and on clip completion.
	 */
	public boolean resetPlayStatus()
	{
		boolean bRet = false;
		try
		{
			m_curPosition = -1;
			if(m_curView != null)
			{
				m_curView.setImageResource(R.drawable.edit);	   						 
				
			}
			m_curView = null;		
			bRet = true;
		}
		catch(Exception e)
		{
		}
		
		return bRet;
	}

}
