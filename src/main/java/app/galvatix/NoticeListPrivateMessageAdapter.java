/*
 * Backs a list of private-message notices with a caller-supplied list of PushItemBean. Each row is
 * inflated and bound once, then kept in a map keyed by position until that map is cleared. A row
 * shows the sender and optional recipient nick, the time, the body, a gender icon and an avatar
 * taken from a local file or a URL. Depending on the media file, a row also gets either an audio
 * play button or a thumbnail that opens a full-screen viewer. Playback state lives in
 * m_curPosition and m_curView: playAudioItem sets them, and resetPlayStatus clears them on a user
 * stop, on clear or remove, or on MediaOperator's completion callback.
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
 * Receives playback callbacks from the MediaOperator it creates for itself, through IMediaNotify.
 */
public class NoticeListPrivateMessageAdapter extends ArrayAdapter<PushItemBean> implements MediaOperator.IMediaNotify {
	/**
	 * Owning activity, used to start the viewer and web activities, to show toasts and to load
	 * thumbnails.
	 */
	private NoticeListTuiyouActivity m_activity = null;
	
	/**
	 * Position of the row whose audio is playing, or -1 when nothing plays.
	 */
	private int m_curPosition = -1;
	/**
	 * Play button of the playing row; resetPlayStatus sets it back to the idle icon and then drops
	 * it.
	 */
	private ImageView m_curView = null;
	
	private MediaOperator m_mediaOpt = null;
	
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public ImageLoader m_imageLoader = null;
	
	// rows are cached per position instead of recycling convertView
	private Map<Integer,View> m_viewMap = new HashMap<Integer,View>();
	/**
	 * Backing list shared with the caller and changed in place by remove. getCount and getItem
	 * read this field, and super is given no list, so ArrayAdapter's own storage stays empty.
	 */
	private List<PushItemBean> m_listData = null;
	
	public NoticeListPrivateMessageAdapter(NoticeListTuiyouActivity activity, List<PushItemBean> newsList) {
		super(activity, 0);
		m_listData = newsList;
		
		m_activity = activity;
		
		// Passing this as the notify target routes clip completion to notifyAudioCompletion.
		m_mediaOpt = new MediaOperator(this);
		
		m_imageLoader = new ImageLoader(activity.getApplicationContext());
		m_imageLoader.m_inImageSize = 80 * 80;
		m_imageLoader.stub_id = R.drawable.stub;
	}
	
	@Override
	public boolean notifyMaxDurationReached(){
		return true;
	}
	
	@Override
	public boolean notifyAudioCompletion(){
		return resetPlayStatus();
	}
	
	/**
	 * Clearing first makes sure rows bound to the old list are not returned for the new list's
	 * positions. It does not call notifyDataSetChanged, so the caller must do that for the list to
	 * redraw.
	 */
	public void initList(List<PushItemBean> newList) {
		this.clear();
		
		m_listData = newList;
	}
	
	@Override 
	public void clear() {
		stopAudioPlay();
		if(m_viewMap != null)
		{
			m_viewMap.clear();
		}
	}
	
	/**
	 * Stops audio only when the removed row is the one playing, then deletes the item from the
	 * shared list.
	 */
	public void remove(int position){
		if( m_listData != null ){
			if(m_curPosition == position){
				stopAudioPlay();
			}
			m_listData.remove(position);
			
			// All cached rows are dropped, since views cached for later positions are bound to
			// their old positions and items shift after a removal.
			if(m_viewMap != null)
				m_viewMap.clear();
			
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return m_listData == null?0:m_listData.size();
	}

	@Override
	public PushItemBean getItem(int i) {
		return m_listData == null? null: m_listData.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is the position itself.
		return i;
	}
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) { 
        // A cached row is returned as is and convertView is ignored, so a row keeps showing the
        // data it was bound with until the cache is cleared.
        View rowView = this.m_viewMap.get(position);
        
        // Final copy of the position for the listeners below to capture.
        final int pos = position;
       
        if (rowView == null) { 
        	LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();  
            int resource = R.layout.notice_pushhome_item_row;
            
            rowView = inflater.inflate(resource, null);
            
        PushItemBean tempBean = this.getItem(position);
        
        TextView textDate = (TextView)rowView.findViewById(R.id.pushhome_date);
        String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
        textDate.setText(strTime);
        
        // The error text is shown only for the upload-failed status. Other statuses keep the
        // layout's default visibility.
        if(tempBean.m_status == PushItemBean.PUSH_STATUS_UPFAIL){
    		TextView textview = (TextView) rowView.findViewById(R.id.pushhome_error);
    		textview.setVisibility(View.VISIBLE);
    		textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
	    }
        
        String strNickName = tempBean.m_member_from_nick;
        // An empty sender nick falls back to the member id. For example, sender 1234 with
        // recipient nick "Ann" shows "1234@Ann".
        if(strNickName.equals(""))
        	strNickName = String.valueOf(tempBean.m_member_from);
        
        if(tempBean.m_member_to_nick != null && !tempBean.m_member_to_nick.equals("")){
        	strNickName = strNickName + "@" + tempBean.m_member_to_nick;
        }
        
        TextView textView = (TextView)rowView.findViewById(R.id.pushhome_subject);
        textView.setText(strNickName);
        
        String strBody = tempBean.m_body;
        
        // A media file ending in "amr" is treated as audio. This test comes before the image test,
        // so such a file never gets a thumbnail.
        if (tempBean.m_mediafile.endsWith("amr")){
        	strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
        	
        	ImageView imgView = (ImageView)rowView.findViewById(R.id.pushhome_play);
        	imgView.setVisibility(View.VISIBLE);
        	
        	// The date field is narrowed to 55 for audio rows and to 80 for image rows.
        	textDate.setMaxWidth(55);
        	textDate.setWidth(55);
        	
        	imgView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				ImageView imageView = (ImageView)v;
    				
    				// Nothing playing means this row starts. Another row playing is stopped and
    				// this one starts. Tapping the row already playing stops it, so the button
    				// works as a toggle.
    				if(m_curPosition >= 0){
    					if(m_curPosition != pos){
    						stopAudioPlay();
    						playAudioItem(pos, imageView);
    					}
    					else{
    						stopAudioPlay();
    					}
    				}
    				else{
    					playAudioItem(pos, imageView);
    				}
    			}
    		});
        }
        else if (CommonFunc.isImageFile(tempBean.m_mediafile)){
        	textDate.setMaxWidth(80);
        	textDate.setWidth(80);
        	
        	final ImageView imgContent = (ImageView)rowView.findViewById(R.id.content_image);
        	imgContent.setVisibility(View.VISIBLE);
        	imgContent.setTag(tempBean.m_mediafile);
        	
        	m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, imgContent);
        	
        	imgContent.setOnTouchListener(new View.OnTouchListener() {
            	@Override
            	public boolean onTouch(View v, MotionEvent event) {
            		// DOWN tints the thumbnail yellow. UP restores white and opens the viewer.
            		// Returning true consumes every event of the gesture.
            		if(event.getAction() == MotionEvent.ACTION_DOWN){
            			imgContent.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
            		}else if(event.getAction() == MotionEvent.ACTION_UP) {
            			imgContent.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            			
            			if(pos >= 0){
            				// The item is read again by position when tapped, and its file type is
            				// checked again before PhotoImageViewActivity is started with the
            				// "filename" extra.
            				PushItemBean tempSelect = getItem(pos);
                	        if(tempSelect != null){
                	        	if(CommonFunc.isImageFile(tempSelect.m_mediafile)){
                	        		Intent intent = new Intent();
                	        		Bundle bundle = new Bundle();
                					bundle.putString("filename", tempSelect.m_mediafile);
            						intent.putExtras(bundle);
            						intent.setClass(m_activity, PhotoImageViewActivity.class);
            						m_activity.startActivity(intent);
                	        	}
                	        }
            			}
            		}
            		
            		return true;
            	}
			});
        }
        
        TextView textView2 = (TextView)rowView.findViewById(R.id.pushhome_subject_reply);
        textView2.setText(strBody);
        
        final ImageView imageGender = (ImageView)rowView.findViewById(R.id.user_info_gender);
        // For m_abs 0 on the user's own message, the stored gender chooses the icon (1 woman, 2
        // man). m_abs 1 or 2 chooses directly. Any other case keeps the layout's default icon.
        if(tempBean.m_abs == 0 && tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
        	if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 1){
        		imageGender.setImageResource(R.drawable.gender_woman);
        	}
        	else if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 2){
        		imageGender.setImageResource(R.drawable.gender_man);
        	}
        }else if (tempBean.m_abs == 1){
        	imageGender.setImageResource(R.drawable.gender_woman);
        }else if (tempBean.m_abs == 2){
        	imageGender.setImageResource(R.drawable.gender_man);
        }
        
        final ImageView imageViewAvatar = (ImageView)rowView.findViewById(R.id.pushhome_photo);
        // The user's own messages use the locally saved avatar, or the default "me" icon when none
        // exists.
        if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
        	String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
        	if(strTempPath == null || strTempPath.equals("")){
        		imageViewAvatar.setImageResource(R.drawable.listcontactme);
        	}
        	else{
	        	// The loader may return a drawable at once, which is set below, or deliver it
	        	// later through the callback. Both paths set the same view.
	        	Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath, new AsyncImageLoader.ImageCallback(){
	                public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
	                	imageViewAvatar.setImageDrawable(imageDrawable);
	                }
	            });
		        if(imageTemp != null){
		        	imageViewAvatar.setImageDrawable(imageTemp);
		        }
        	}
        }
        else{
        	if(tempBean.m_member_from_icon == null || tempBean.m_member_from_icon.equals("")){
        		imageViewAvatar.setImageResource(R.drawable.listcontactyou);
        	}
        	else{
        		String strUrl = tempBean.m_member_from_icon;
        		// An icon without the protocol prefix is treated as a bare name and expanded
        		// through getAvatarUrl.
        		if(!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP)){
        			strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
        		}
        		
        		String strFileId = String.valueOf(tempBean.m_member_from);
        		
        		// A cached avatar file for the sender id is tried first. Only when none exists is
        		// the image fetched from strUrl.
        		String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
            	if(strTempPath == null || strTempPath.equals("")){
            		Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true, new AsyncImageLoader.ImageCallback(){
	                public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
	                	imageViewAvatar.setImageDrawable(imageDrawable);
	                }});
            		if(imageTemp != null){
			        	imageViewAvatar.setImageDrawable(imageTemp);
			        }
            	}
            	else{
		        	Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath, new AsyncImageLoader.ImageCallback(){
		                public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
		                	imageViewAvatar.setImageDrawable(imageDrawable);
		                }});
			        if(imageTemp != null){
			        	imageViewAvatar.setImageDrawable(imageTemp);
			        }
            	}
        	}
        }
        
        // Only other members' avatars get a tap handler, and the handler checks the sender again
        // when tapped.
        if(tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){
            imageViewAvatar.setOnTouchListener(new View.OnTouchListener() {
            	@Override
            	public boolean onTouch(View v, MotionEvent event) {
            		if(event.getAction() == MotionEvent.ACTION_DOWN){
            			imageViewAvatar.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
            		}else if(event.getAction() == MotionEvent.ACTION_UP) {
            			imageViewAvatar.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            			
            			if(pos >= 0){
            				PushItemBean tempSelect = getItem(pos);
                	        if(tempSelect != null){
                	        	if(tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){
                                	Intent intent = new Intent();
                            		Bundle bundle = new Bundle();
                					
                					// Appends friid, LANG and PHPSESSID. For example, member 42 in
                					// locale en_US adds friid=42 and LANG=en_US before the session
                					// id.
                					String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
                					
    		                        Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
    		        				// The query string is built with "&amp;" separators as
    		        				// required by the URL format in use.
    		        				strUrl += "&amp;friid=" + tempSelect.m_member_from;
    		        				strUrl += "&amp;LANG=" + lang.toString();
    		        				strUrl += "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID();
                					
                					bundle.putString("url", strUrl);
                					intent.putExtras(bundle);
            						intent.setClass(m_activity, WebViewActivity.class);
            						m_activity.startActivity(intent);
                	        	}
                	        }
            			}
            		}
            		
            		return true;
            	}
			});
        }
        
        // The row is cached only after full binding, so the listeners that captured pos stay tied
        // to this position.
        this.m_viewMap.put(position, rowView); 
       } 
         
        return rowView; 
    }
	
	/**
	 * Stops the player first but does not reset the previous row's icon; the click handler calls
	 * stopAudioPlay before this for that. Returns true only when playback started. On failure it
	 * shows a toast and leaves the state unchanged, and any exception yields false.
	 */
	public boolean playAudioItem(int pos,ImageView curView){
		boolean bRet = false;
		
		try{
			if(m_mediaOpt != null){
				MediaOperator.stopAudio();
			}
			
			PushItemBean tempBean = this.getItem(pos);
			if(tempBean != null){
				boolean bPlay = tempBean.m_mediafile.endsWith("amr");
				if(bPlay){
					bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
					
					if(!bRet){
						m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
					}
					else{
						bRet = true;
						
						// The edit_over icon marks the row as playing; resetPlayStatus sets it
						// back to edit.
						curView.setImageResource(R.drawable.edit_over);
						m_curPosition = pos;
						m_curView = curView;
					}
				}
			}
		}
		catch (Exception e) {
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Stops the player, then resets the state. Returns the reset's result, or false if stopping
	 * throws.
	 */
	public boolean stopAudioPlay(){
		boolean bRet = false;
		
		try{
			if(m_mediaOpt != null){
				MediaOperator.stopAudio();
			}
			
			bRet = resetPlayStatus();
		}
		catch (Exception e) {
			bRet = false;
		}
		
		return bRet;
	}
	
	/**
	 * Makes no player call, so it can run from the completion callback. Returns true unless the
	 * icon update throws.
	 */
	public boolean resetPlayStatus(){
		boolean bRet = false;
		
		try{
			m_curPosition = -1;
			if(m_curView != null){
				m_curView.setImageResource(R.drawable.edit);
			}
			m_curView = null;
			
			bRet = true;
		}
		catch (Exception e) {
			bRet = false;
		}
		
		return bRet;
	}
}
