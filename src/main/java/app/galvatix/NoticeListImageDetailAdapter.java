/*
 * Builds the rows of a notice detail list from PushItemBean items with its own row layout, and
 * plays audio notices from a play button in each audio row. getView builds a row the first time a
 * position is requested, filling in the date, a failure line, the sender name, the body or a
 * fallback, a gender icon and an avatar. It then keeps the row in m_viewMap keyed by position and
 * returns that row on later calls. Playback state lives in m_curPosition and m_curView:
 * playAudioItem sets them, and resetPlayStatus clears them, whether reached from stopAudioPlay or
 * from the MediaOperator completion callback. Touching another member's avatar opens their home
 * page in WebViewActivity, and touching an image opens PhotoImageViewActivity.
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
import java.util.Locale;
import java.util.Map;

/**
 * Registers itself as the IMediaNotify listener of its own MediaOperator so that clip completion
 * resets the row icons.
 */
public class NoticeListImageDetailAdapter extends ArrayAdapter<PushItemBean> implements MediaOperator.IMediaNotify 
{
	private NoticeListImageDetailActivity m_activity = null;
	
	/**
	 * Row currently playing audio, or -1 when none is. Compared with the tapped row to decide
	 * whether a tap starts, switches or stops playback.
	 */
	private int       m_curPosition = -1;
	/**
	 * Play button of the playing row, so resetPlayStatus can restore its idle icon. It is cleared
	 * to null together with m_curPosition.
	 */
	private ImageView m_curView     = null;
	
	/**
	 * Single player for the whole list. Every start goes through playAudioItem, which stops it
	 * first.
	 */
	private MediaOperator m_mediaOpt = null;
	
	public  AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public  ImageLoader      m_imageLoader  = null;
	
	public NoticeListImageDetailAdapter(NoticeListImageDetailActivity newsView, List<PushItemBean> newsList) 
	{
		// Resource 0 because rows are inflated in getView from notice_imagedetail_item_row, not by
		// the base adapter.
		super(newsView, 0, newsList);
		
		m_activity = newsView;
		
		m_mediaOpt = new MediaOperator(this);
		
		m_imageLoader  = new ImageLoader(newsView.getApplicationContext());
		// Configured once. All image rows share this loader instance.
		m_imageLoader.m_inImageSize = 6400;
	    m_imageLoader.stub_id    = R.drawable.stub;
		
	}
	
	/**
	 * Returns true with no change to playback state.
	 */
	@Override
	public boolean notifyMaxDurationReached()
	{
		return true;
	}
	
	/**
	 * End of a clip runs the same reset as a manual stop, so the icon returns to idle and
	 * m_curPosition goes back to -1.
	 */
	@Override
	public boolean notifyAudioCompletion()
	{
		return resetPlayStatus();
	}

	/**
	 * Rows keyed by list position, built once each. getView reads this map before building
	 * anything and ignores convertView.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        // When a row for this position is cached, it is returned without re-reading the item.
        View rowView = m_viewMap.get(position);
        // Final so the click and touch listeners can read the row position when they run.
        final int pos = position;
        if (rowView == null)    
        {
        	LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            // Null parent, so the list itself attaches the returned row.
            rowView = inflater.inflate(R.layout.notice_imagedetail_item_row, null);
            
            // 1. Access the TextView defined in layout XML
            // and then set its text
            PushItemBean tempBean = getItem(position);
            
            TextView textDate = (TextView) rowView.findViewById(R.id.imagedetail_date);
            String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
            textDate.setText(strTime);
            
            // The error line is shown only for failed items.
            if(tempBean.m_status == PushItemBean.PUSH_STATUS_UPFAIL)
            {
            	TextView textview = (TextView)rowView.findViewById(R.id.imagedetail_error);
            	textview.setVisibility(View.VISIBLE);
            	textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
            }
            
            // Shown name: the sender nick, or the sender id when the nick is empty, then "@" and
            // the receiver nick if present. For example, nick "Ann" to receiver "Tom" gives
            // "Ann@Tom".
            String strNickName = tempBean.m_member_from_nick;
            if(strNickName.equals(""))
            {
            	strNickName = String.valueOf(tempBean.m_member_from);
            }
            if(tempBean.m_member_to_nick != null && !tempBean.m_member_to_nick.equals(""))
            {
            	strNickName = strNickName + "@" + tempBean.m_member_to_nick;
            }
            TextView textView = (TextView) rowView.findViewById(R.id.imagedetail_subject);
            textView.setText(strNickName);
            
            String strBody = tempBean.m_body;
            // Files ending in "amr" count as audio notices: the body gets the audio prefix and the
            // play button becomes visible.
            if(tempBean.m_mediafile.endsWith("amr"))
            {
            	strBody =  ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
            	
            	ImageView imageViewPlay = (ImageView)rowView.findViewById(R.id.pushdown_play);
            	imageViewPlay.setVisibility(View.VISIBLE);
        		
            	imageViewPlay.setOnClickListener( new View.OnClickListener()
            	{
            		
					@Override
					public void onClick(View v) 
					{
						ImageView imageView = (ImageView)v;
						
						// 播放中：点击其他条目切换播放，点击当前条目停止
						if(m_curPosition >= 0)
						{
							// Stopping before playing resets the previous row's icon and position
							// first. For example, if row 2 is playing and row 7 is tapped, row 2
							// goes idle and m_curPosition becomes 7.
							if(m_curPosition != pos)
							{
								stopAudioPlay();										
								playAudioItem(pos, imageView);
							}
							else
							{
								// Same row tapped again: playback stops and the state stays
								// cleared.
								stopAudioPlay();
							}							
						}
						else  // 2.%1 无播放时触发播放
						{
							playAudioItem(pos, imageView);							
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
            	
				// Tints yellow on press and white on release. Returning true keeps the event
				// stream, so the release reaches this listener.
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
					    	
					    	if (pos >= 0)
					    	{
								// Re-reads the item on release and opens the viewer only if it is
								// still an image file, passing its path as "filename".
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
            TextView textView2 = (TextView) rowView.findViewById(R.id.imagedetail_subject_reply);
            // An empty or null body falls back to the raw sender nick, without the id fallback or
            // the "@" suffix used for the name line.
            if(strBody != null && !strBody.equals(""))
            {
            	textView2.setText(strBody);
            }
            else
            {
            	textView2.setText(tempBean.m_member_from_nick);            	
            }            
            
            // 设置匿名性别图标
            ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
            // m_abs 1 and 2 set the woman and man icons. With 0, only the user's own messages get
            // an icon, taken from the stored gender (1 woman, 2 man); other values leave the
            // layout default.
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
            
            	ImageView imageViewAvatar = (ImageView)rowView.findViewById(R.id.imagedetail_photo);
            	// The current user's messages show the local saved avatar, or listcontactme if
            	// there is none.
            	if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            	{
            		String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
					if(strTempPath != null && !strTempPath.equals(""))
					{
						// Shows a non-null return at once and lets the callback apply a drawable
						// that comes later.
						Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath, new AsyncImageLoader.ImageCallback() 
						{
													
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl, int code)
							{
								imageViewAvatar.setImageDrawable(imageDrawable);
							}
						});
						
						if (imageTemp != null) 
						{
							imageViewAvatar.setImageDrawable(imageTemp);
						} 
					}
					else 
					{
						imageViewAvatar.setImageResource(R.drawable.listcontactme);
					}               		
            	}
            	else
            	{
            		// Other senders: an icon without the HTTP prefix is expanded into a URL. A
            		// local copy stored under the sender id is used first, then the URL. With no
            		// icon, listcontactyou is shown.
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
    								imageViewAvatar.setImageDrawable(imageDrawable);
    							}
    						});
    						
    						if (imageTemp != null) 
    						{
    							imageViewAvatar.setImageDrawable(imageTemp);
    						} 
    					}
    					else
    					{
    						Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, new AsyncImageLoader.ImageCallback() 
    						{							
    							@Override
    							public void imageLoaded(Drawable imageDrawable, String imageUrl, int code)
    							{							
    								imageViewAvatar.setImageDrawable(imageDrawable);
    							}
    						});
    						
    						if (imageTemp != null) 
    						{
    							imageViewAvatar.setImageDrawable(imageTemp);
    						} 
    					}
    					
    				}
    				else 
    				{
    					imageViewAvatar.setImageResource(R.drawable.listcontactyou);
    				}
            	}
            	// Only avatars of other members react to touch; the user's own avatar gets no
            	// listener.
            	if(tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            	{
            		imageViewAvatar.setOnTouchListener(new View.OnTouchListener()
    				{
    					@Override
    					public boolean onTouch(View v, MotionEvent event)
    					{
    						if (event.getAction() == MotionEvent.ACTION_DOWN) 
    					    {
    							// Press feedback on the avatar, using the same yellow and white
    							// multiply filters as the content image.
    							imageViewAvatar.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
    					        
    					    }
    					    else if (event.getAction() == MotionEvent.ACTION_UP) 
    					    {
    					    	imageViewAvatar.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    					    	
    					    	if (pos >= 0)
    					    	{
    					    		PushItemBean tempSelect = getItem(pos);
    								if (tempSelect != null)
    								{
    									// Checked again on release against the item now at this
    									// position, so the page opens only for another member.
    									if(tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)
        					    		{
        					    			Intent intent = new Intent();
        									Bundle b = new Bundle();
        									// Home page URL built from the base address plus the
        									// friend id, the language from getLocalLanguage and
        									// the session id, passed to WebViewActivity as "url".
        									String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
        									Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
        									// Parameters are appended with a literal "&amp;"
        									// separator, for example friid=10023 followed by LANG
        									// and PHPSESSID, which carries the current session id.
        									strUrl += "&amp;friid=" + String.valueOf(tempSelect.m_member_from);
        									strUrl += "&amp;LANG=" + lang.toString();
        									strUrl += "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID();
        									
        									b.putString("url", strUrl);
        									intent.putExtras(b);
        									intent.setClass(m_activity, WebViewActivity.class);
        									m_activity.startActivity(intent);
        					    			
        					    		}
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
            
            // Stored only after the row is complete, so later calls return this same row for the
            // position.
            m_viewMap.put(position, rowView);
        }
        
        return rowView;
	}
	
	/**
	 * Stops the player, then plays the item at pos if its file ends in "amr". On success the
	 * button gets the playing icon and becomes m_curView. On failure a toast is shown and state is
	 * left unchanged; exceptions return false.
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
						// Marks this row as playing. The stop and completion paths put back the
						// idle icon.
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
	 * Stops playback and clears state through resetPlayStatus. Returns false only if the reset is
	 * not reached or fails.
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
	 * Clears the playing position to -1 and restores the idle icon on the last play button, then
	 * drops the reference. Returns true unless an exception occurs.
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
