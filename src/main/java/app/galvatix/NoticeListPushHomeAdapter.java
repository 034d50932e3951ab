/*
 * Builds the rows of a push-message list and handles audio playback and photo taps for them.
 * getView inflates each row once per position and caches it in m_viewMap, ignoring convertView, so
 * clear and remove must empty that cache whenever positions change. A row shows the time, an
 * upload-failure tip, the sender (plus "@recipient"), the body, a gender icon and an avatar. Items
 * whose media file ends in "amr" get a play button that starts or stops audio through
 * MediaOperator. Image items show a thumbnail that opens PhotoImageViewActivity. m_curPosition and
 * m_curView track the one playing row, and resetPlayStatus clears them after a stop or when
 * MediaOperator reports completion.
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

public class NoticeListPushHomeAdapter extends ArrayAdapter<PushItemBean> implements MediaOperator.IMediaNotify
{
	//handle context
	private NoticeListPushHomeActivity m_activity = null;
	/**
	 * Position of the row now playing, or -1 when nothing plays; only playAudioItem sets it to a
	 * real position.
	 */
	private int m_curPosition = -1;
	/**
	 * Play button of the playing row, shown as edit_over while playing and set back to edit by
	 * resetPlayStatus.
	 */
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null;
	
	public  AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public ImageLoader m_imageLoader = null;

	/**
	 * Rows already built, keyed by list position; a cached row keeps the data it was built with
	 * until the cache is cleared.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
    private List<PushItemBean> m_listData = null;

    public NoticeListPushHomeAdapter(NoticeListPushHomeActivity activity, List<PushItemBean> newsList) 
    {
		// Resource id 0 is passed because getView inflates its own layout and items come from
		// m_listData, not ArrayAdapter storage.
		super(activity, 0);
		m_listData = newsList;
		m_activity = activity;	
		m_mediaOpt = new MediaOperator(this);
		
		m_imageLoader = new ImageLoader(activity.getApplicationContext());
		m_imageLoader.m_inImageSize = 6400;
		m_imageLoader.stub_id = R.drawable.stub;
	}

	/**
	 * MediaOperator callback; it only reports true and leaves playback state untouched.
	 */
	public boolean notifyMaxDurationReached()
	{
		return true;
	}
	
	public boolean notifyAudioCompletion()
	{
		return resetPlayStatus();
	}
	
	// initlist
	public void initList(List<PushItemBean> newList) 
	{
		// Runs the overridden clear, which stops audio and drops cached rows, then swaps the list;
		// it does not call notifyDataSetChanged itself.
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
			// If the removed row is the one playing or one above it, playback stops first so
			// m_curPosition and m_curView do not point at a row that is gone or has moved.
			if(m_curPosition >= position)
			{
				stopAudioPlay();
			}
			// An index outside the list makes List.remove throw IndexOutOfBoundsException before
			// the cache is cleared.
			m_listData.remove(position);
			// Every row after the removed one shifts up by one, so all cached rows are dropped and
			// rebuilt.
			if(m_viewMap!=null)
				m_viewMap.clear();
			this.notifyDataSetChanged();
		}
	}
	
	public int getCount() 
	{
		return m_listData==null? 0:m_listData.size();
	}

	public PushItemBean getItem(int i) 
	{
		return m_listData==null? null:m_listData.get(i);
	}

	public long getItemId(int i) 
	{
		return i;
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View rowView = m_viewMap.get(position);
		
		// Final copy captured by the click and touch listeners so each acts on the row it was
		// built for.
		final int pos = position;
		if (rowView == null) 
		{
			LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
			rowView = inflater.inflate(R.layout.notice_pushhome_item_row, null);
			PushItemBean tempBean = (PushItemBean) this.getItem(position);			
			
			//date
			TextView textDate = (TextView) rowView.findViewById(R.id.pushhome_date);
			String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);			
			textDate.setText(strTime);
			

			//error
			if (tempBean.m_status == PushItemBean.PUSH_STATUS_UPFAIL) 
			{
				TextView textview = (TextView) rowView.findViewById(R.id.pushhome_error);
				textview.setVisibility(View.VISIBLE);
				textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
			}
			
			//subject			
			String strNickName = tempBean.m_member_from_nick;
			// m_member_from_nick must be non-null; an empty nick falls back to the numeric id, so
			// from 1024 with recipient nick "Ann" the subject reads "1024@Ann".
			if(strNickName.equals("") == true)
			{
				strNickName = String.valueOf(tempBean.m_member_from);
			}
			if((tempBean.m_member_to_nick!=null) && (tempBean.m_member_to_nick.equals("") != true))
			{
				strNickName +="@";
				strNickName += tempBean.m_member_to_nick;
			}
			TextView textView = (TextView) rowView.findViewById(R.id.pushhome_subject);
			textView.setText(strNickName);
			
			//reply 
			String strBody = tempBean.m_body;
			// Audio is recognised only by the "amr" suffix of a non-null m_mediafile, and its body
			// text is prefixed with the audio tip.
			if(tempBean.m_mediafile.endsWith("amr") == true)	//audio	
			{
				strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE+strBody;				
				ImageView imgView = (ImageView) rowView.findViewById(R.id.pushhome_play);
				imgView.setVisibility(View.VISIBLE);		
				
				// The date width is fixed at 55 for audio rows and 80 for image rows, and stays at
				// the layout default otherwise.
				textDate.setMaxWidth(55);
				textDate.setWidth(55);

				imgView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// Tapping the playing row stops it, tapping another row stops the current
						// one and then plays that row, and with nothing playing the row simply
						// plays.
						final ImageView imageView = (ImageView) v;
						if(m_curPosition>=0)
						{
							if(m_curPosition == pos)
							{
								stopAudioPlay();
							}
							else
							{
								stopAudioPlay();
								playAudioItem(pos, imageView);
							}
						}
						else
						{
							playAudioItem(pos, imageView);
						}
					}
				});
			}
			
			else if(CommonFunc.isImageFile(tempBean.m_mediafile) == true)//picture
			{
				textDate.setMaxWidth(80);
				textDate.setWidth(80);
				
				final ImageView imgContent = (ImageView) rowView.findViewById(R.id.content_image);
				imgContent.setVisibility(View.VISIBLE);
				imgContent.setTag(tempBean.m_mediafile);
				m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, imgContent);
				
				imgContent.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						// Returning true for every event, ACTION_DOWN included, keeps the
						// ACTION_UP coming; DOWN tints the image yellow and UP restores it and
						// opens the viewer.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							imgContent.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);							
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							imgContent.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
							
							if (pos >= 0) 
							{
								// The item is read again at release time, and the viewer only
								// opens if it is still an image file.
								PushItemBean tempSelect = getItem(pos);								
																
								if (tempSelect!=null && (CommonFunc.isImageFile(tempSelect.m_mediafile) == true)) 
								{
									Intent intent = new Intent();
									Bundle bundle = new Bundle();									
									bundle.putString("filename", tempSelect.m_mediafile);
									intent.putExtras(bundle);
									intent.setClass(m_activity, PhotoImageViewActivity.class);
									m_activity.startActivity(intent);	
								}
							}
						} 
						else 
						{
							event.getAction();
						}
						return true;	
					}
				});
			}

			TextView textView2 = (TextView) rowView.findViewById(R.id.pushhome_subject_reply);
			textView2.setText(strBody);
			
			//user gender icon
			ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
			// Own messages with m_abs 0 take the gender from user preferences (1 woman, 2 man);
			// otherwise m_abs 1 or 2 picks the icon, and any other value keeps the layout default.
			if(tempBean.m_abs == 0 && tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 1) 
				{
					imageGender.setImageResource(R.drawable.gender_woman);
				} else if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 2) {
					imageGender.setImageResource(R.drawable.gender_man);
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
						
			//icon
			final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.pushhome_photo);
			// Own avatar comes from the local file or the listcontactme default, a sender without
			// an icon gets listcontactyou, and any other sender's avatar is read from the local
			// copy keyed by member id or downloaded.
			if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
				if((strTempPath == null) || (strTempPath.equals("") == true))
				{
					imageViewAvatar.setImageResource(R.drawable.listcontactme);
				} 
				else 
				{
					Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath, new AsyncImageLoader.ImageCallback() 
					{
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
			else if((tempBean.m_member_from_icon == null) || (tempBean.m_member_from_icon.equals("") == true))
			{
				imageViewAvatar.setImageResource(R.drawable.listcontactyou);
			} 
			else 
			{
				String strUrl = tempBean.m_member_from_icon;
				// Icon values not already starting with the protocol prefix are turned into a full
				// URL by AvatarConfigPreview.
				if (tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP) == false) 
				{
					strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
				}
				String strFileId = String.valueOf(tempBean.m_member_from);
				String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
				if((strTempPath == null) || (strTempPath.equals("") == true))
				{
					Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, new AsyncImageLoader.ImageCallback() 
					{
						public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) 
						{
							imageViewAvatar.setImageDrawable(imageDrawable);
						}
					});
					// A drawable returned at once is shown now; otherwise the callback sets it
					// when loading ends.
					if (imageTemp != null) 
					{
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				} 
				else 
				{
					Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath, new AsyncImageLoader.ImageCallback() 
					{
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
			// Only other senders' avatars react to touch, opening their home page in
			// WebViewActivity.
			if(tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)
			{
				imageViewAvatar.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event)
					{
						if (event.getAction() == MotionEvent.ACTION_DOWN)
						{
							imageViewAvatar.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);							
						} else if (event.getAction() == MotionEvent.ACTION_UP)
						{
							imageViewAvatar.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
							
							if (pos >= 0) 
							{
								PushItemBean tempSelect = getItem(pos);								
																
								if (tempSelect!=null && tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid) 
								{
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
									Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
									// Friend id, locale string and session id are appended to the
									// base URL, for example friid=1024 and LANG=en_US.
									strUrl += ("&amp;friid="+tempSelect.m_member_from);
									strUrl += ("&amp;LANG="+lang.toString());
									strUrl += ("&amp;PHPSESSID="+HandTuiTuiMidlet.m_userPreference.getSessionID());
									bundle.putString("url", strUrl);
									intent.putExtras(bundle);
									intent.setClass(m_activity, WebViewActivity.class);
									m_activity.startActivity(intent);	
								}
							}
						
						} 
						else 
						{
							event.getAction();
						}
						
						return true;	
					}
				});
				
			}
						
			//add to list
			m_viewMap.put(position, rowView);
	    }
				
		return rowView;
	}
	
	
	/**
	 * Stops any audio, checks that the item at pos is audio, then plays it; on success the button
	 * switches to edit_over and the row is recorded, and on failure a toast is shown. It returns
	 * false on any exception and does not reset a previously recorded button itself, which the
	 * click handler does through stopAudioPlay first.
	 */
	public boolean playAudioItem(int pos, ImageView curView)
	{
		boolean bRet = false;
		try
		{
			if (m_mediaOpt != null) 
			{
				MediaOperator.stopAudio();
			}
			
			PushItemBean tempBean = getItem(pos);
			if(tempBean==null || tempBean.m_mediafile.endsWith("amr")!=true)
			{
				return bRet;
			}
			
			bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
			if(bRet!=true)
			{
				m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
			}
			else
			{
				curView.setImageResource(R.drawable.edit_over);
				m_curPosition = pos;
				m_curView = curView;
			}
			 
		}
		catch(Exception ex)
		{
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Stops audio and clears the play state; the result is false only if an exception occurs.
	 */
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
	
	/**
	 * Sets the recorded button back to edit and forgets the row, so no row is marked as playing
	 * afterwards.
	 */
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
