/*
 * Shows a list of message items as rows, each with a sender label, time, body or group name,
 * gender icon and avatar, plus extra controls for audio and image attachments. Items come from the
 * adapter's own m_listData rather than the ArrayAdapter storage. Each row is inflated once and
 * cached by position in m_viewMap until clear or remove empties the cache. A row whose media file
 * ends in amr gets a play button, and m_curPosition and m_curView record the one playing row;
 * playAudioItem, stopAudioPlay and resetPlayStatus keep them and the button icon in step, and the
 * MediaOperator completion callback ends playback. Tapping an image opens it full screen, and
 * tapping another member's avatar opens a web page for that member.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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

public class NoticeListTribeChatAdapter extends ArrayAdapter<TribeMsgItemBean> implements MediaOperator.IMediaNotify 
{
	private NoticeListTribeChatActivity m_activity = null;
	/**
	 * Position of the row whose audio is playing, or -1 when none is; m_curView is that row's play
	 * button, whose icon is switched back on reset.
	 */
	private int m_curPosition = -1;
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null;
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public ImageLoader  m_imageLoader = null;
	/**
	 * Row views keyed by list position; getView returns a cached view instead of reusing
	 * convertView, so each position is built once until clear or remove empties the map.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
	private List<TribeMsgItemBean> m_listData = null;
	
	public NoticeListTribeChatAdapter(NoticeListTribeChatActivity activity, List<TribeMsgItemBean> newsList)
    {
        // No list is passed to the superclass, so its storage stays empty; getCount and getItem
        // are overridden to read m_listData instead.
        super(activity, 0);
        this.m_listData = newsList;
        this.m_activity = activity;
        // The adapter registers itself as the media listener, so the end of playback reaches
        // notifyAudioCompletion.
        this.m_mediaOpt = new MediaOperator(this);
        this.m_imageLoader = new ImageLoader(activity.getApplicationContext());
        this.m_imageLoader.m_inImageSize = 6400;
        this.m_imageLoader.stub_id = R.drawable.stub;
    }

	public boolean notifyMaxDurationReached()
	{
		// Reaching the maximum duration changes no play state here and just reports success.
		return true;
	}
	
	public boolean notifyAudioCompletion()
	{
		// Called by MediaOperator when playback finishes, so the playing row's button gets its
		// idle icon back and no row counts as playing.
		return resetPlayStatus();
	}
	
	public void initList(List<TribeMsgItemBean> newList)
    {
    	// Stops audio and drops cached rows before swapping in the new list, so no row built for
    	// the old list is shown again; notifyDataSetChanged is not called here, so the caller must
    	// do it.
    	this.clear();
    	m_listData = newList;
    }

    /**
     * Unlike ArrayAdapter.clear, the item list is left untouched; only playback is stopped and the
     * row cache emptied.
     */
    @Override
	public void clear()
    {
    	stopAudioPlay();
    	if (m_viewMap != null)
    		m_viewMap.clear();
    }
    
    /**
     * All cached views are dropped, so rows after the removed one are rebuilt for their new
     * positions after the shift.
     */
    public void remove(int position)
    {
    	if (m_listData != null)
    	{
    		// Playback is stopped first when the removed row is the playing one, so m_curView does
    		// not keep pointing at a dropped row.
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
	public TribeMsgItemBean getItem(int i)
    {
        return (m_listData == null) ? null : m_listData.get(i);
    }

    @Override
	public long getItemId(int i)
    {
        // Positions serve as ids, so an item's id changes when an earlier item is removed.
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
            rowView = inflater.inflate(R.layout.tribemsg_pushtribe_item_row, null);
            
            TribeMsgItemBean tempBean = getItem(position);
            TextView textDate = (TextView) rowView.findViewById(R.id.pushtribe_date);
            String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
            textDate.setText(strTime);
            
            // Only this status makes the error line visible and fills it with the failure tip.
            if (tempBean.m_status == TribeMsgItemBean.PUSH_STATUS_UPFAIL)
            {
            	TextView textview = (TextView) rowView.findViewById(R.id.pushtribe_error);
                textview.setVisibility(View.VISIBLE);
                textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
            }
            
            // The sender label falls back to the numeric member id when the nickname is empty, and
            // gains "@" plus the recipient's nickname when one is set; for example, an empty nick
            // from member 42 to "Bo" shows "42@Bo".
            String strNickName = tempBean.m_member_from_nick;
            if (strNickName.equals(""))
            	strNickName = String.valueOf(tempBean.m_member_from);
            if (tempBean.m_member_to_nick != null && !tempBean.m_member_to_nick.equals(""))
            	strNickName = strNickName + "@" + tempBean.m_member_to_nick;
            TextView textView = (TextView) rowView.findViewById(R.id.pushtribe_subject);
            textView.setText(strNickName);
            
            String strBody = tempBean.m_body;
        	// A media file name ending in amr marks an audio message: the body gets the audio
        	// prefix and the play button is shown.
        	if (tempBean.m_mediafile.endsWith("amr"))
        	{
        		strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
        		ImageView imgView = (ImageView) rowView.findViewById(R.id.pushtribe_play);
        		imgView.setVisibility(View.VISIBLE);
        		
        		// Widths are in pixels; audio rows narrow the date to 55, image rows to 80.
        		textDate.setMaxWidth(55);
        		textDate.setWidth(55);
                imgView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
					public void onClick(View v)
                    {
                    	// Tapping toggles playback: if another row is playing, it is stopped
                    	// before this one starts; tapping the playing row stops it; and with
                    	// nothing playing (m_curPosition is -1), this row starts.
                    	final ImageView imageView = (ImageView) v;
                    	if (m_curPosition >= 0)
                    	{
                    		if (m_curPosition != pos)
                    		{
                    			stopAudioPlay();
                    			playAudioItem(pos, imageView);
                    		}
                    		else
                    			stopAudioPlay();
                    	}
                    	else
                    		playAudioItem(pos, imageView);
                    }
                });
            }
        	else if (CommonFunc.isImageFile(tempBean.m_mediafile))
        	{
        		textDate.setMaxWidth(80);
        		textDate.setWidth(80);
        		
        		final ImageView imgContent = (ImageView) rowView.findViewById(R.id.content_image);
        		imgContent.setVisibility(View.VISIBLE);
        		imgContent.setTag(tempBean.m_mediafile);
                // The loader fills the view with the picture at this path; the tag set just before
                // holds the same path.
                m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, 
    					imgContent);
                imgContent.setOnTouchListener(new View.OnTouchListener()
    			{
    				@Override
    				public boolean onTouch(View v, MotionEvent event) 
    				{
    					// Multiplying by opaque yellow drops the blue channel to tint the picture
    					// while pressed; multiplying by opaque white on release leaves colours
    					// unchanged, clearing the tint.
    					if (event.getAction() == MotionEvent.ACTION_DOWN)
    				    {
    						imgContent.setColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY);
    				    }
    				    else if (event.getAction() == MotionEvent.ACTION_UP)
    				    {
    				    	imgContent.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);

    				    	if (pos >= 0)
                        	{
    				    		// The item is fetched again by position at release time, and the
    				    		// viewer opens only if that item still has an image file.
    				    		TribeMsgItemBean tempSelect = getItem(pos);
                        		if (tempSelect != null && CommonFunc.isImageFile(tempSelect.m_mediafile))
                        		{
                        			Intent intent = new Intent();
    		    					Bundle bundle = new Bundle();
    			    				// The file path travels to the viewer in the "filename" extra.
    			    				bundle.putString("filename", tempSelect.m_mediafile);
    			    				intent.putExtras(bundle);
    			    				intent.setClass(m_activity, PhotoImageViewActivity.class);
    			    				m_activity.startActivity(intent);
                        		}
                        	}
    				    }
    				    else if (event.getAction() == MotionEvent.ACTION_MOVE)
    				    {
    				    }
    					
    					// Returning true consumes every event, so the release is handled only by
    					// this listener.
    					return true;
    				}
    			});
        	}
        	
            TextView textView2 = (TextView) rowView.findViewById(R.id.pushtribe_subject_reply);
            // Text of a message addressed to the current user is coloured with the selected-tab
            // colour.
            if (this.m_activity != null && tempBean.m_member_to == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            {
                ColorStateList colorSelect = m_activity.getResources().getColorStateList(R.color.top_tab_text_select);
                textView2.setTextColor(colorSelect);
            }
            
            // When the body is null or empty, the group name is shown instead.
            if (strBody != null && !strBody.equals(""))
            	textView2.setText(strBody);
            else
            	textView2.setText(tempBean.m_tribe_name);
            
            ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
            // For the user's own messages with m_abs 0, the icon comes from the stored gender (1
            // woman, 2 man); otherwise m_abs 1 or 2 picks it, and any other value leaves the
            // layout default.
            if (tempBean.m_abs == 0 && tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
    		{
            	if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 1)
            		imageGender.setImageResource(R.drawable.gender_woman);
    			else if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 2)
    				imageGender.setImageResource(R.drawable.gender_man);
    		}
            else if (tempBean.m_abs == 1)
            	imageGender.setImageResource(R.drawable.gender_woman);
            else if (tempBean.m_abs == 2)
            	imageGender.setImageResource(R.drawable.gender_man);
            
            final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.pushtribe_photo);
            // The user's own avatar is loaded from the local file if one exists; otherwise a fixed
            // own-avatar picture is used.
            if (tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            {
            	String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
            	if (strTempPath != null && !strTempPath.equals(""))
            	{
            		
                	Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath, 
                	new AsyncImageLoader.ImageCallback() 
            		{
            			@Override
            			public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) 
            			{
            				imageViewAvatar.setImageDrawable(imageDrawable);
                    	}
            		});
                	// A non-null return is set at once; otherwise the picture is set when the
                	// loader calls the callback.
                	if (imageTemp != null)
                		imageViewAvatar.setImageDrawable(imageTemp);
            	}
            	else
            		imageViewAvatar.setImageResource(R.drawable.listcontactme);
            }
            else
            {
            	if (tempBean.m_member_from_icon != null && !tempBean.m_member_from_icon.equals(""))
            	{
            		String strUrl = tempBean.m_member_from_icon;
            		// Icons not starting with the protocol prefix are turned into a full address
            		// by getAvatarUrl.
            		if (!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
            			strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
            		
            		String strFileId = String.valueOf(tempBean.m_member_from);
            		// A cached local file for this member id is preferred; only without one is the
            		// address fetched through loadDrawable.
            		String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
                	if (strTempPath != null && !strTempPath.equals(""))
                	{
                    	Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath, 
                    	new AsyncImageLoader.ImageCallback() 
                		{
                			@Override
                			public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) 
                			{
                				imageViewAvatar.setImageDrawable(imageDrawable);
                        	}
                		});
                    	if (imageTemp != null)
                    		imageViewAvatar.setImageDrawable(imageTemp);
                	}
                	else
                	{
		                Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, 
		                new AsyncImageLoader.ImageCallback() 
		        		{
		        			@Override
		        			public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) 
		        			{
		        				imageViewAvatar.setImageDrawable(imageDrawable);
		                	}
		        		});
		                
		                if (imageTemp != null)
		                	imageViewAvatar.setImageDrawable(imageTemp);
                	}
	            }
            	else
            		imageViewAvatar.setImageResource(R.drawable.listcontactyou);
            }
            
            // Only other members' avatars respond to touch; at release, the check is repeated
            // against the item then at that position.
            if (tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)
            {
            	imageViewAvatar.setOnTouchListener(new View.OnTouchListener()
    			{
    				@Override
    				public boolean onTouch(View v, MotionEvent event) 
    				{
    					if (event.getAction() == MotionEvent.ACTION_DOWN)
    				    {
    						imageViewAvatar.setColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY);
    				    }
    				    else if (event.getAction() == MotionEvent.ACTION_UP)
    				    {
    				    	imageViewAvatar.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);

    				    	if (pos >= 0)
                        	{
                        		TribeMsgItemBean tempSelect = getItem(pos);
                        		if (tempSelect != null && tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)
                        		{
                        			Intent intent = new Intent();
        			    			Bundle bundle = new Bundle();
        			    			// The member page address gets the sender's id, the locale
        			    			// string (such as en_US) and the session id appended.
        			    			String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
        			    			Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
        			    			// The parameters are joined with the literal text "&amp;", not
        			    			// a bare "&".
        			    			strUrl = strUrl + "&amp;friid=" + tempSelect.m_member_from;
        			    			strUrl = strUrl + "&amp;LANG=" + lang.toString();
        			    			strUrl = strUrl + "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID();
        			    			bundle.putString("url", strUrl);
        			    			intent.putExtras(bundle);
        			    			intent.setClass(m_activity, WebViewActivity.class);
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
            
            // The row is cached only after all listeners are attached, so later calls for this
            // position return the finished row.
            m_viewMap.put(position, rowView);
        }
        
        return rowView;
    }
    
    /**
     * Stops any current audio, then plays the item only if its file ends in amr. On success, the
     * button shows the playing icon and the position and view are recorded; on failure, a toast is
     * shown and state is kept; any exception yields false. The previous row's icon is not reset
     * here, which is why the click handler calls stopAudioPlay first.
     */
    public boolean playAudioItem(int pos, ImageView curView) 
    {
    	boolean bRet = false;
    	
	    try
	    {
	    	if (m_mediaOpt != null)
	    		MediaOperator.stopAudio();
	    	
    		TribeMsgItemBean tempBean = getItem(pos);
    		if (tempBean != null && tempBean.m_mediafile.endsWith("amr"))
    		{
    			bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
    			if (!bRet)
    				m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
    			else
    			{
    				curView.setImageResource(R.drawable.edit_over);
    				m_curPosition = pos;
    				m_curView = curView;
    				bRet = true;
    			}
    		}
	    } 
	    catch (Exception e) 
	    {
	    	bRet = false;
	    }
	    	
	    return bRet;
    }
    
    public boolean stopAudioPlay() 
    {
    	// Returns resetPlayStatus's result, or false if stopping throws, in which case the play
    	// state is left as it was.
    	boolean bRet = false;
	    try 
	    {
	    	if (m_mediaOpt != null)
	    		MediaOperator.stopAudio();
	    	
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
	        // Marks no row as playing and restores the idle icon on the last play button; used
	        // both after stopping and when playback ends by itself.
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
