/*
 * Builds the rows of a place chat list from TribeMsgItemBean messages. Each row shows the sender,
 * the time, the text, a gender icon and an avatar, and, depending on the media file, an audio play
 * button or an image preview. Each row is built once per position and cached in m_viewMap. clear
 * and remove empty that cache so the rows are built again. Only one audio message plays at a time,
 * tracked by m_curPosition and m_curView. MediaOperator calls back through IMediaNotify when
 * playback ends, and that resets the play icon. Tapping an image opens PhotoImageViewActivity.
 * Tapping another member's avatar opens their home page in WebViewActivity.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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

public class NoticeListPlaceChatAdapter extends ArrayAdapter<TribeMsgItemBean> implements MediaOperator.IMediaNotify{

	private NoticeListPlaceChatActivity m_activity = null;
	/**
	 * Row index of the audio message now playing, or -1 when none is playing.
	 */
	private int m_curPosition = -1;
	/**
	 * Play button of the playing row; resetPlayStatus turns it back to the idle icon.
	 */
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null;
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public ImageLoader m_imageLoader = null;
	/**
	 * Cache of built rows keyed by position; getView returns a cached row and ignores convertView,
	 * so a cached row is never rebuilt until the map is cleared.
	 */
	private Map<Integer,View> m_viewMap = new HashMap<Integer,View>();
	private List<TribeMsgItemBean> m_listData = null;
	
	public NoticeListPlaceChatAdapter(NoticeListPlaceChatActivity newsActivity, List<TribeMsgItemBean> newsList) {
	    super(newsActivity, 0);
	    m_listData = newsList;
	    m_activity = newsActivity;
	    // The adapter passes itself as the notify target, so the end of playback comes back
	    // through notifyAudioCompletion.
	    m_mediaOpt = new MediaOperator(this);
		m_imageLoader = new ImageLoader(newsActivity.getApplicationContext());
		m_imageLoader.m_inImageSize = 80*80;
		m_imageLoader.stub_id = R.drawable.stub;
	}
	
	@Override
	public boolean notifyMaxDurationReached()
	{
		return(true);
	}
	@Override
	public boolean notifyAudioCompletion()
	{
		// When a clip finishes, the play icon goes back to idle and no row counts as playing.
		return(resetPlayStatus());
	}
	
	public void initList(List<TribeMsgItemBean> newList)
	{
		clear();
		m_listData = newList;
	}
	
	@Override
	public void clear() {
		// Stops playback and drops cached rows but leaves m_listData alone; initList relies on
		// this before it swaps the list.
		stopAudioPlay();
		if(m_viewMap != null)
		   m_viewMap.clear();
	}
	
	public void remove(final int pos)
	{
		if(m_listData != null)
		{
			// A row that is playing is stopped before it disappears, so its icon is reset first.
			if(m_curPosition == pos)
				stopAudioPlay();
			
			m_listData.remove(pos);
			
			// Rows after the removed one move up by one, so the index of the playing row does too:
			// playing 5, remove 2, now 4.
			if(m_curPosition > pos)
				m_curPosition--;
			
			// Every cached row after pos now sits at the wrong key, so the whole cache is dropped
			// and rebuilt.
			if(m_viewMap != null)
			   m_viewMap.clear();
			notifyDataSetChanged(); 
		}
	}
	
	@Override
	public int getCount() {
		return (m_listData == null) ? 0 : m_listData.size();
	}
	
	@Override
	public TribeMsgItemBean getItem(int i) {
		return (m_listData == null) ? null : m_listData.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View rowView = m_viewMap.get(pos);
		// A final copy lets the listeners below use the position of this row.
		final int position = pos;
		if(rowView == null)
		{
		   LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		   rowView = inflater.inflate(R.layout.placemsg_placechat_item_row, null);
		   TribeMsgItemBean tempBean = getItem(position);
		   TextView textDate = (TextView) rowView.findViewById(R.id.placechat_date);
		   String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
		   textDate.setText(strTime);
		   
		   if(tempBean.m_status == TribeMsgItemBean.PUSH_STATUS_UPFAIL){
			   TextView textview = (TextView) rowView.findViewById(R.id.placechat_error);
			   textview.setVisibility(View.VISIBLE);
			   textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
		    }
		   
		   String strNickName = tempBean.m_member_from_nick;
		   // With no nickname the member id is used, and a non-empty recipient nickname is added
		   // after "@": nick "", id 42, to "bob" gives "42@bob".
		   if(strNickName.equals("")){
			   strNickName = String.valueOf(tempBean.m_member_from);
		    }
		   if(tempBean.m_member_to_nick != null){
			 if(!tempBean.m_member_to_nick.equals("")){
			     strNickName += ("@"+tempBean.m_member_to_nick);
			 }
		   }
           
		   TextView textView = (TextView) rowView.findViewById(R.id.placechat_subject);
		   textView.setText(strNickName);
		   
		   String strBody = tempBean.m_body;
		   // Only media file names ending in "amr" count as audio; they get a text prefix, a
		   // visible play button and a date width narrowed to 55.
		   if(tempBean.m_mediafile.endsWith("amr")){
			   strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
			   ImageView imgView = (ImageView) rowView.findViewById(R.id.placechat_play);
			   imgView.setVisibility(View.VISIBLE);
			   textDate.setMaxWidth(55);
			   textDate.setWidth(55);
			   
			   imgView.setOnClickListener(new View.OnClickListener() { 
	                public void onClick(View v) {
	                	final ImageView imageView = (ImageView)v; 
						// The first else belongs to the inner if. If another row is playing, it is
						// stopped and this row starts. If this row is playing, it only stops. If
						// nothing is playing, this row starts.
						if(m_curPosition >= 0)
						   if(m_curPosition != position) {
							   stopAudioPlay();
							   playAudioItem(position, imageView);
						     }
						   else
						     {
							   stopAudioPlay();
							 }
						else
						     playAudioItem(position, imageView);
	                }
	                });
		   }
		   else if(CommonFunc.isImageFile(tempBean.m_mediafile))
		   {
			   textDate.setMaxWidth(80);
			   textDate.setWidth(80);
			   
			   final ImageView imgContent = (ImageView) rowView.findViewById(R.id.content_image);
			   imgContent.setVisibility(View.VISIBLE);
			   
			   // The image view is tagged with the media file name before the loader is asked to
			   // show that same file.
			   imgContent.setTag(tempBean.m_mediafile);
			   m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, imgContent);
			   
			    // The touch tints the image yellow while pressed and clears it on release. Every
			    // event is consumed, so the listener is the only thing that handles the tap.
			    imgContent.setOnTouchListener(new ImageView.OnTouchListener(){ 
	                public boolean onTouch(View v, MotionEvent event) {
	    		    	if( event.getAction() == MotionEvent.ACTION_DOWN){ 
	    		    		imgContent.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
	    		    	}
	    		    	else if( event.getAction() == MotionEvent.ACTION_UP){ 
	    		    		imgContent.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
	    		    		// On release the item is read again and must still be an image file;
	    		    		// otherwise nothing opens.
	    		    		if(position >= 0)
	    		    	       {
	    		    	   	      TribeMsgItemBean tempSelect = getItem(position);
	    		    	   	      if(tempSelect != null){
	    		    	   		     if(!CommonFunc.isImageFile(tempSelect.m_mediafile)){
	    		    	   			    return true;
	    		    	   		     }
	    		    	   		  }
	    		    	   	  else
	    		    	   		    return true;
	    		    	   	 
	    		    	   	   Intent intent = new Intent(); 
					           Bundle bundle = new Bundle();
				               bundle.putString("filename", tempSelect.m_mediafile);
					           intent.putExtras(bundle);
					           intent.setClass(m_activity, PhotoImageViewActivity.class); 
					    	   m_activity.startActivity(intent);
	    		    	       }
	    		    	}
	    		    	else if( event.getAction() == MotionEvent.ACTION_CANCEL){
	    		    	}
	    		    		return true;
	                }
	    		});
		   }
		   
		   TextView textView2 = (TextView) rowView.findViewById(R.id.placechat_subject_reply);
		   if(m_activity != null){
		     // The reply line is coloured as selected when the message is addressed to the current
		     // user.
		     if(tempBean.m_member_to == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
			      ColorStateList colorSelect = m_activity.getResources().getColorStateList(R.color.top_tab_text_select);
			      textView2.setTextColor(colorSelect);
	          }
		   }
		   // A null or empty body falls back to the tribe name.
		   if((strBody == null) || (strBody.equals("")))
		        textView2.setText(tempBean.m_tribe_name);
		   else
			    textView2.setText(strBody);
		   
		   ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
		   // m_abs 0 on the user's own message takes the gender from preferences: 1 is woman, 2 is
		   // man. m_abs 1 and 2 map the same way for any message, and other values leave the icon
		   // as it is.
		   if((tempBean.m_abs == 0)&&(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid)){
		      if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 1) {
			    imageGender.setImageResource(R.drawable.gender_woman);
		      } 
		      else if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 2) {
			    imageGender.setImageResource(R.drawable.gender_man);
		      }
		   } else if(tempBean.m_abs == 1){
			   imageGender.setImageResource(R.drawable.gender_woman);
		     } else if(tempBean.m_abs == 2){
			        imageGender.setImageResource(R.drawable.gender_man);
		       }
		   final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.placechat_photo);
		   // Own messages use the local avatar file when one exists, and otherwise the default
		   // picture.
		   if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid) {
			   String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
			   if((strTempPath != null) && (!strTempPath.equals(""))){
				   // A drawable returned at once is set at once; the callback sets one that
				   // arrives later.
				   Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath, new AsyncImageLoader.ImageCallback(){ 
			            @Override 
			            public void imageLoaded(Drawable imageDrawable, String imageUrl, int parameter) { 
			            	imageViewAvatar.setImageDrawable(imageDrawable); 
			            } 
			          });
		            if(imageTemp != null) 
					   imageViewAvatar.setImageDrawable(imageTemp); 
			   }
			   else
			   {
			     imageViewAvatar.setImageResource(R.drawable.listcontactme);
			   }
		   } else if((tempBean.m_member_from_icon != null)&&(!tempBean.m_member_from_icon.equals(""))){
			          String strUrl = tempBean.m_member_from_icon;
			          // Icon values that do not start with ConstantDef.PROTOCOL_WAXP_HTTP are
			          // turned into a full URL by AvatarConfigPreview.getAvatarUrl.
			          if (!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP))
				          strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
			          
			          String strFileId = String.valueOf(tempBean.m_member_from);
			          // Another member's avatar is read from the local file named by their member
			          // id when there is one, and otherwise downloaded from strUrl.
			          String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
			          if((strTempPath != null) && (!strTempPath.equals(""))){
			        	  Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath, new AsyncImageLoader.ImageCallback(){ 
				              @Override 
				              public void imageLoaded(Drawable imageDrawable, String imageUrl, int parameter) { 
				            	imageViewAvatar.setImageDrawable(imageDrawable); 
				              } 
				             });
			              if(imageTemp != null) 
					         imageViewAvatar.setImageDrawable(imageTemp); 
				       }
			           else
				       {
				         Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, new AsyncImageLoader.ImageCallback(){ 
			              @Override 
			              public void imageLoaded(Drawable imageDrawable, String imageUrl, int parameter) { 
			            	imageViewAvatar.setImageDrawable(imageDrawable); 
			              } 
			             });
		                if(imageTemp != null) 
						   imageViewAvatar.setImageDrawable(imageTemp); 
				       }
		   }
		   else
		   {
			 imageViewAvatar.setImageResource(R.drawable.listcontactyou);
		   }
		   
		   // Only avatars of other members respond to touch; the user's own avatar does nothing.
		   if(tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){
			    imageViewAvatar.setOnTouchListener(new ImageView.OnTouchListener(){ 
	                public boolean onTouch(View v, MotionEvent event) {
	    		    	if( event.getAction() == MotionEvent.ACTION_DOWN){ 
	    		    		imageViewAvatar.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
	    		    	}
	    		    	else if( event.getAction() == MotionEvent.ACTION_UP){ 
	    		    		imageViewAvatar.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
	    		    		if(position >= 0)
	    		    	   {
	    		    		TribeMsgItemBean tempSelect = getItem(position);
	    		    	
	    		    	    if((tempSelect != null)&&(tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid)) {
	    		               Intent intent = new Intent(); 
							   Bundle bundle = new Bundle();
				               String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
					           Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
					           // The sender id, the locale and the session id are added to the
					           // home URL, for example friid=42, then LANG=en_US, then the
					           // session.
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
	    		    	else if( event.getAction() == MotionEvent.ACTION_CANCEL){
	    		    	}
	    		    		return true;
	                }
	    		});
			}
		   
		   // The row is cached under its position, so later calls for this position return it
		   // without building it again.
		   m_viewMap.put(position,rowView);
		}
		return rowView;
	}
	
	/**
	 * Starts playing the audio of row pos and marks curView as its play button. It returns false
	 * when the item is missing, is not "amr", fails to play or throws.
	 */
	public boolean playAudioItem(final int pos, final ImageView curView)
	{
		boolean bRet = false;
		try{
			 if(m_mediaOpt != null){
				 // The previous clip is stopped first, so two clips never play together.
				 MediaOperator.stopAudio();
		      }
			TribeMsgItemBean tempBean = getItem(pos);
			if ((tempBean == null)||(!tempBean.m_mediafile.endsWith("amr"))) {
				return bRet;
			}
			
		    bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
		    if(!bRet){
		    	// A failed start shows a toast and leaves the playing state unchanged.
		    	m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
		     }
		    else{
		    	// The state is recorded only after a successful start, so m_curPosition never
		    	// points at a row that failed.
		    	curView.setImageResource(R.drawable.edit_over);
		        m_curPosition = pos;
		        m_curView = curView;
		      }
		}
		catch(Exception e) {
			bRet = false;
		}
		return bRet;
	}
	
	/**
	 * Stops playback and resets the icon and the playing state through resetPlayStatus; it returns
	 * true when both steps run without an exception.
	 */
	public boolean stopAudioPlay()
	{
		boolean bRet = false;
		try{
			  if(m_mediaOpt != null){
		         MediaOperator.stopAudio();
		       }
			  bRet = resetPlayStatus();
		}
		catch(Exception e) {
			bRet = false;
		}
		return bRet;
	}
	/**
	 * Marks no row as playing and turns any remembered play button back to the idle icon.
	 */
	public boolean resetPlayStatus()
	{
		boolean bRet = false;
		try{
		   m_curPosition = -1;
		   if(m_curView != null)
		   	  m_curView.setImageResource(R.drawable.edit);
		   m_curView = null;
		   bRet = true;
		}
		catch(Exception e) {
			bRet = false;
		}
		return bRet;
	} 
}
