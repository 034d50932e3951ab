/*
 * Builds and caches the list rows for pushed reply messages, and tracks which row's voice clip is
 * playing. getView inflates each row once per position and stores it in m_viewMap until
 * notifyDataSetChanged clears the map. A row shows the sender, the date and the body, plus a
 * gender icon and an avatar loaded from a default drawable, a local file or a URL. Voice rows get
 * a play icon whose clicks go through playAudioItem, stopAudioPlay and resetPlayStatus. These
 * share m_curPosition and m_curView, and MediaOperator calls back into notifyAudioCompletion when
 * a clip finishes.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

public class NoticeListPushReplyAdapter extends ArrayAdapter<PushItemBean> 
implements MediaOperator.IMediaNotify
{
	private NoticeListPushReplyActivity m_activity = null;
	/**
	 * -1 means no clip is playing; otherwise this is the position whose play icon m_curView holds.
	 */
	private int m_curPosition = -1;
	private ImageView m_curView = null;
    private MediaOperator m_mediaOpt = null;
    public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
    public ImageLoader m_imageLoader= null;
    /**
     * Inflated rows keyed by list position; getView returns the cached row instead of reusing
     * convertView.
     */
    private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
	
	public NoticeListPushReplyAdapter(NoticeListPushReplyActivity context, 
														List<PushItemBean> contacts)
	{
		super(context, 0, contacts);
		
		// save context
		m_activity = context;
		// Passing this as the IMediaNotify listener is how playback completion reaches
		// notifyAudioCompletion.
		m_mediaOpt = new MediaOperator(this);
		
		m_imageLoader = new ImageLoader(context.getApplicationContext());
		m_imageLoader.m_inImageSize = 80*80;
		m_imageLoader.stub_id = R.drawable.stub;
		
	}
	
    // 音频最长播放限制
    public boolean notifyMaxDurationReached()
    {
    	// Returns true without touching m_curPosition or the play icon.
    	return true;
    }
    
    // 音频播放完成通知
    public boolean notifyAudioCompletion()
    {
    	// When a clip ends on its own, the row's icon goes back to the idle drawable and the
    	// position is cleared.
    	return resetPlayStatus();
    }
    
	@Override
	public void notifyDataSetChanged()
	{
		// Clearing first makes getView rebuild each row from the new items; otherwise a position
		// would keep showing the row built for its old item.
		m_viewMap.clear();
		super.notifyDataSetChanged();
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A row already cached for this position is returned as is, so all the binding below runs
		// once per position per data set.
		View rowView = m_viewMap.get(position);
		if (rowView == null)
		{
			final int pos = position;
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			rowView = inflater.inflate(R.layout.notice_pushreply_item_row, null);

			final PushItemBean tempBean = getItem(position);

			TextView textDate = (TextView) rowView.findViewById(R.id.pushreply_date);
			String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
			textDate.setText(strTime);
			if (tempBean.m_status == PushItemBean.PUSH_STATUS_UPFAIL)
			{
				TextView textview = (TextView) rowView.findViewById(R.id.pushreply_error);
				// 0 is View.VISIBLE; the error label is shown only for items whose status is
				// upload failure.
				textview.setVisibility(0);
				textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);	
			}
			String strNickName = tempBean.m_member_from_nick;
			// An empty sender nick falls back to the numeric member id, and a non-empty recipient
			// nick is appended, so member 1234 replying to "Bob" reads "1234@Bob".
			if (strNickName.equals(""))
			{
				strNickName = String.valueOf(tempBean.m_member_from);
			}
			if ((tempBean.m_member_to_nick != null) &&
				!tempBean.m_member_to_nick.equals(""))
			{
				strNickName += "@" + tempBean.m_member_to_nick;
			}
			TextView textView = (TextView) rowView.findViewById(R.id.pushreply_subject);
			textView.setText(strNickName);
			
			String strBody = tempBean.m_body;
			// 如果是语音
			if (tempBean.m_mediafile.endsWith("amr"))
			{
				// A media file ending in "amr" is treated as a voice message: the body gets the
				// audio prefix and the play icon is shown.
				strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
				ImageView imgView = (ImageView) rowView.findViewById(R.id.pushreply_play);
				imgView.setVisibility(0);
				imgView.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						ImageView imageview = (ImageView) v;
						// If another row is playing, it is stopped before this one starts. Tapping
						// the row that is playing only stops it, and with nothing playing the clip
						// just starts.
						if (m_curPosition >= 0)
						{
							if (m_curPosition != pos)
							{
								stopAudioPlay();							
								playAudioItem(pos, imageview);
							}
							else
							{
								// 关闭语音
								stopAudioPlay();
							}
						}
						else
						{
							// 播放语音
							playAudioItem(pos, imageview);
						}
					}
				});
			}
			else if (CommonFunc.isImageFile(tempBean.m_mediafile)) // 如果是图片
			{
				// Image rows fix the date label at 80 pixels wide to leave room for the picture.
				textDate.setMaxWidth(80);
				textDate.setWidth(80);
				
				final ImageView imgContent = (ImageView) rowView.findViewById(R.id.content_image);
				imgContent.setVisibility(0);
				imgContent.setTag(tempBean.m_mediafile);	
				m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, imgContent);
				imgContent.setOnTouchListener(new View.OnTouchListener() 
				{
					public boolean onTouch(View arg0, MotionEvent event) 
					{
						// The touch handler tints the image yellow while pressed and restores it
						// with a white multiply filter on release. It returns true, so it consumes
						// every event it receives.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							imgContent.setColorFilter(Color.YELLOW, android.graphics.PorterDuff.Mode.MULTIPLY);		
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							imgContent.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);	
							// The item is fetched again at release and opened in the photo viewer
							// only if it is still an image.
							if (pos >= 0)
							{
								PushItemBean tempSelect = getItem(pos);
								if ((tempSelect != null) &&
									CommonFunc.isImageFile(tempSelect.m_mediafile))
								{
									 Intent intent = new Intent();
							         Bundle bundle = new Bundle();
							         bundle.putString("filename", tempSelect.m_mediafile );
							         intent.putExtras(bundle);
							         intent.setClass(m_activity, PhotoImageViewActivity.class);
							         m_activity.startActivity(intent);
								}
							}
						}
						return true;
					}
				});		
			}
			textView = (TextView) rowView.findViewById(R.id.pushreply_subject_reply);
			textView.setText(strBody);
			// 性别图标
			ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
			// For the user's own messages with m_abs 0, the icon comes from the stored user gender
			// (1 woman, 2 man). Otherwise m_abs 1 or 2 picks it directly, and any other value
			// leaves the layout's default icon.
			if ((tempBean.m_abs == 0) && 
				(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid))
			{
				if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 1)
				{
					imageGender.setImageResource(R.drawable.gender_woman);
				}						
				else if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 2)
				{
					imageGender.setImageResource(R.drawable.gender_man);
				}		
			}
			else if (tempBean.m_abs == 1)
			{
				imageGender.setImageResource(R.drawable.gender_woman);
			}
			else if (tempBean.m_abs == 2)
			{
				imageGender.setImageResource(R.drawable.gender_man);
			}
			
			final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.pushreply_photo);
			// Own messages use the local avatar file or the "me" placeholder. Other senders with
			// no icon get the "you" placeholder, and the rest load from a cached file or the
			// network.
			if (tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				// 如果是自己
				String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
				if ((strTempPath == null) || strTempPath.equals(""))
				{
					imageViewAvatar.setImageResource(R.drawable.listcontactme);
				}
				else
				{
					// A drawable returned at once is set immediately; otherwise the callback sets
					// it when loading finishes.
					Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, 
							strTempPath, new AsyncImageLoader.ImageCallback() 
							{
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
									imageViewAvatar.setImageDrawable(imageDrawable);
								}
							});	
					if (imageTemp != null)
					{
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				}
			}
			else if ((tempBean.m_member_from_icon == null) ||
					 tempBean.m_member_from_icon.equals(""))
			{
				imageViewAvatar.setImageResource(R.drawable.listcontactyou);
			}
			else
			{
				String strUrl = tempBean.m_member_from_icon;
				// Icon values that do not start with the HTTP protocol prefix are turned into a
				// full URL by AvatarConfigPreview.
				if (!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
				{
					strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
				}
				final String strFileId = String.valueOf(tempBean.m_member_from);
				String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
				// With no cached avatar file for this member id, the avatar is fetched from the
				// URL.
				if ((strTempPath == null) || strTempPath.equals(""))
				{
					Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, new AsyncImageLoader.ImageCallback() 
					{
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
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
					Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath, 
						new AsyncImageLoader.ImageCallback() 
						{
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
								imageViewAvatar.setImageDrawable(imageDrawable);
							}
						});
					
					if (imageTemp != null)
					{
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				}
			}
			// Only other people's avatars open a profile page. The sender check is repeated at
			// release against the item then at this position.
			if (tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				imageViewAvatar.setOnTouchListener(new View.OnTouchListener() 
				{
					public boolean onTouch(View arg0, MotionEvent event) 
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							imageViewAvatar.setColorFilter(Color.YELLOW, android.graphics.PorterDuff.Mode.MULTIPLY);		
						}
						else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							imageViewAvatar.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);	
							if (pos >= 0)
							{
								PushItemBean tempSelect = getItem(pos);
								if ((tempSelect != null) &&
									(tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid))
								{
									Intent intent = new Intent();
							        Bundle bundle = new Bundle();
							        String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
							        Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
							        // The parameters are joined with "&amp;" exactly as written,
							        // and the session id is added to the URL passed to the
							        // WebView.
							        strUrl += ("&amp;friid=" + tempSelect.m_member_from);
							        strUrl += ("&amp;LANG=" + lang.toString());
							        strUrl += ("&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID());
							        bundle.putString("url", strUrl);
							        intent.putExtras(bundle);
									intent.setClass(m_activity, WebViewActivity.class);
									m_activity.startActivity(intent);
								}
							}
						}
						return true;
					}
				});		
			}
			
			// Caching here is what lets playAudioItem and resetPlayStatus keep swapping the icon
			// on m_curView, because the row view for a position is not rebuilt until the data set changes.
			m_viewMap.put(position, rowView);
		}
		
		return rowView;
	}
	
    // 播放语音对象
    public boolean playAudioItem(int pos, ImageView curView)
    {
    	boolean bRet = false;
    	try
    	{
    		if (m_mediaOpt != null)
    		{
    			// Any clip already sounding is stopped before a new one starts, so only one plays
    			// at a time.
    			m_mediaOpt.stopAudio();
    		}
	    	// 获取当前对象
    		PushItemBean tempBean = getItem(pos);
	    	if ((tempBean != null) &&
	    		tempBean.m_mediafile.endsWith("amr"))
	    	{
	    		// 播放语音文件
	    		bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
	    		// On failure, a toast is shown and m_curPosition and m_curView stay as they were.
	    		// On success, the icon switches to the playing drawable and this row becomes the
	    		// current one.
	    		if (!bRet)
	    		{
	    			m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
	    		}
	    		else
	    		{
	    			curView.setImageResource(R.drawable.edit_over);
	    			m_curPosition = pos;
	    			m_curView = curView;
	        		bRet = true;
	    		}
	    	}
    	}
    	catch(Exception e)
    	{
    		// Any exception, including from getItem or the media player, yields false.
    		bRet = false;
    	}	
    	return bRet;
    }
	// 停止播放	
    public boolean stopAudioPlay()
    {
    	boolean bRet = false;
    	try
    	{
    		if (m_mediaOpt != null)
    		{
    			m_mediaOpt.stopAudio();
    		}
    		// The result reports whether the play state was reset, not whether stopping the audio
    		// succeeded.
    		bRet = resetPlayStatus();
    	}
    	catch(Exception e)
    	{
    		
    	}
    	return bRet;
    }
    
    public boolean resetPlayStatus()
    {
    	boolean bRet = false;
    	try
    	{
    		// Resets to the idle state: no position, idle icon restored on the last playing view,
    		// and the view reference dropped so a later reset does not touch it again.
    		m_curPosition = -1;		
    		if (m_curView != null)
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
