/*
 * Backs a list of tribe message items for NoticeListPushTribeActivity. It builds one row per item
 * with the date, a sender line, the body, a gender icon, an avatar, and either an audio play
 * button or an image thumbnail. Each row is built once per position and cached in m_viewMap, and
 * convertView is never reused, so the cache must be cleared (by clear, remove or initList) before
 * a changed list is redrawn. Playback goes through one MediaOperator: playAudioItem sets
 * m_curPosition and m_curView, and resetPlayStatus clears them, including when MediaOperator
 * reports that a clip has ended. Tapping an image opens PhotoImageViewActivity, and tapping
 * another member's avatar opens WebViewActivity.
 */
package app.galvatix;

import android.app.Activity;
import android.content.Intent;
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

public class NoticeListPushTribeAdapter extends ArrayAdapter<TribeMsgItemBean> implements MediaOperator.IMediaNotify {
	private NoticeListPushTribeActivity m_activity = null;
	/**
	 * -1 while nothing plays; otherwise the list position of the playing item, compared against
	 * the tapped row's position in the play button handler.
	 */
	private int m_curPosition = -1;
	/**
	 * Play button of the playing row, whose icon resetPlayStatus switches back to the idle image;
	 * null when nothing plays.
	 */
	private ImageView m_curView = null;
	private MediaOperator m_mediaOpt = null; 
	public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
	public ImageLoader m_imageLoader = null;
	/**
	 * Row views keyed by list position; getView returns a cached entry as is, so a row keeps
	 * showing the data it was built with until this map is cleared.
	 */
	private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
	/**
	 * Holds the caller's list reference itself; getCount, getItem and remove all read or change
	 * it, while the ArrayAdapter's own storage stays empty from super(activity, 0).
	 */
	private List<TribeMsgItemBean> m_listData = null;
	
	public NoticeListPushTribeAdapter(NoticeListPushTribeActivity activity, List<TribeMsgItemBean> newsList){
		super(activity,0);
		m_listData = newsList;
		m_activity = activity;
		// The adapter registers itself as the callback, so MediaOperator reports the end of a clip
		// through notifyAudioCompletion.
		m_mediaOpt = new MediaOperator(this);
		m_imageLoader = new ImageLoader(activity.getApplicationContext());
		m_imageLoader.m_inImageSize = 6400;
		m_imageLoader.stub_id = R.drawable.stub;
	}
	
	public boolean notifyMaxDurationReached(){
		return true;
	}
	/**
	 * Called when a clip ends; restores the play icon and marks nothing as playing.
	 */
	public boolean notifyAudioCompletion(){
		return resetPlayStatus();
	}
	
	/**
	 * Playback is stopped and the row cache emptied before the new list is set, so no row built
	 * from the old list is returned for the same position.
	 */
	public void initList(List<TribeMsgItemBean> newList){
		clear();
		m_listData = newList;
	}
	
	//stop playback and drop the cached row views
	@Override
	public void clear() {
		// super.clear is not called, so m_listData keeps its items; only playback state and cached
		// rows are reset.
		stopAudioPlay();
		if(m_viewMap != null)
			m_viewMap.clear();
	  return;   
	}
	
	//remove one item
	public void remove(int position) {
		if(m_listData != null){
			if(m_curPosition == position){//the removed item is playing, stop it
				stopAudioPlay();
			}
			m_listData.remove(position);
			if(m_viewMap != null){
				// Every cached row is dropped, not only the removed one, because later items shift
				// down; removing position 2 of 5 makes the old item 3 appear at position 2.
				m_viewMap.clear();
			}
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount(){
		return m_listData == null ? 0 : m_listData.size();
	}
    
	@Override
	public TribeMsgItemBean getItem(int i){
		return m_listData == null ? null : m_listData.get(i);
	}
    
	@Override
    public long getItemId(int i){
        // The position doubles as the id, so an item's id changes when an earlier item is removed.
        return i;
    }
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){   
		// A cached row for this position is returned without rebinding; a new row is inflated only
		// when none is cached.
		View rowView = m_viewMap.get(position);
    	final int pos = position;
		if (rowView == null) {
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
 	    	rowView = inflater.inflate(R.layout.tribemsg_pushtribe_item_row, null);
	    	
	    	TribeMsgItemBean tempBean = getItem(position);
	    	TextView textDate = (TextView) rowView.findViewById(R.id.pushtribe_date);
	    	String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
	    	textDate.setText(strTime);
	    	// The error line is made visible only for items whose upload failed.
	    	if(tempBean.m_status == TribeMsgItemBean.PUSH_STATUS_UPFAIL){//upload failed
				TextView textview = (TextView) rowView.findViewById(R.id.pushtribe_error);
				textview.setVisibility(View.VISIBLE);
				textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
			}
	    	
        	// Counts stored messages that share this item's main id; an empty main id skips the
        	// database lookup and leaves the count at 0.
        	int nReplyNum = 0;
	    	if(!tempBean.m_id_main.equals("")){
	    		nReplyNum = HandTuiTuiMidlet.m_noticeDatabase.tribemsg_getCountByMainID(tempBean.m_id_main);
	    	}
	    	
	    	// The sender line is the nickname, or the member number when the nickname is empty. If
	    	// there is a recipient nickname, "@" and that nickname follow. When more than one
	    	// message shares the main id, the count minus one follows in brackets. For example, an
	    	// empty nickname, member 42, recipient "x7" and a count of 3 give "42@x7(2)".
	    	String strNickName = tempBean.m_member_from_nick;
	    	if(strNickName.equals(""))
	    		strNickName = String.valueOf(tempBean.m_member_from);
	    	if(tempBean.m_member_to_nick != null && !tempBean.m_member_to_nick.equals(""))
	    		strNickName += "@" + tempBean.m_member_to_nick;
	    	if(nReplyNum > 1)
	    		strNickName += "(" + String.valueOf(nReplyNum - 1) + ")";
	    	TextView textView = (TextView) rowView.findViewById(R.id.pushtribe_subject);
	    	textView.setText(strNickName);
	    	
	    	String strBody = tempBean.m_body;
	    	// Media file names ending in amr are treated as audio: the body gets the audio prefix,
	    	// the play button is shown and the date is narrowed.
	    	if(tempBean.m_mediafile.endsWith("amr")){//audio message
	        	strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE +  strBody;
	        	
	    		ImageView imgView = (ImageView) rowView.findViewById(R.id.pushtribe_play);
	    		imgView.setVisibility(View.VISIBLE);
	    		
	    		textDate.setMaxWidth(55);
	    		textDate.setWidth(55);
	    		
	    		imgView.setOnClickListener(new View.OnClickListener() {
	    			public void onClick(View v) {
	    				ImageView imageView = (ImageView)v;
	    				// Tapping while another row plays stops it and starts this one, and
	    				// tapping the playing row only stops it. With nothing playing
	    				// (m_curPosition -1), the tap starts this row.
	    				if(m_curPosition >= 0){//something is playing
	    					if(m_curPosition != pos){//another item
	        					stopAudioPlay();
	        					playAudioItem(pos, imageView);
	        				}
	        				else//same item
	        					stopAudioPlay();
	    				}
	    				else
	    					playAudioItem(pos, imageView);
	    			}
	    		});
	        }
	        else{
	        	if(CommonFunc.isImageFile(tempBean.m_mediafile)){
	        		textDate.setMaxWidth(80);
	        		textDate.setWidth(80);
	        		
	        		final ImageView imgContent = (ImageView) rowView.findViewById(R.id.content_image);
	        		imgContent.setVisibility(View.VISIBLE);
	        		imgContent.setTag(tempBean.m_mediafile);
	        		m_imageLoader.DisplayImage(tempBean.m_mediafile, m_activity, imgContent);
	        		
	        		//add event listener
	        		imgContent.setOnTouchListener(new View.OnTouchListener() { 
	        			@Override
	        			public boolean onTouch(View v, MotionEvent event) {
	        				// Returning true consumes every touch, so the tint goes on at press
	        				// and the picture opens at release. On release the item is read again
	        				// by pos, and PhotoImageViewActivity opens only if it is still an
	        				// image file.
	        				if(event.getAction() == MotionEvent.ACTION_DOWN)
	        			    {
	        			    	imgContent.setColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY);//highlight
	        			    }
	        			    else if(event.getAction() == MotionEvent.ACTION_UP)
	        			    {
	        			        //clear the overlay
	        			    	imgContent.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
	        			    	if(pos >= 0){
	        			    		TribeMsgItemBean tempSelect = getItem(pos);
	        			    		if(tempSelect != null){
	        			    			if(CommonFunc.isImageFile(tempSelect.m_mediafile)){
	        			    				Intent intent = new Intent();
		                					Bundle bundle = new Bundle();
					                		bundle.putString("filename", tempSelect.m_mediafile);
					                		intent.putExtras(bundle);
					                		intent.setClass(m_activity, PhotoImageViewActivity.class);
		           		                	
		                					m_activity.startActivity(intent);//show the picture
	        			    			}
	        			    				
	        			    		}
	        			    	}
	        			    }
	        			    else{
	        			    	event.getAction();
	        			    }

	        			    return true;
	        			} 
	        		});
	        	}
	        }
	        
	        TextView textView2 = (TextView) rowView.findViewById(R.id.pushtribe_subject_reply);
	    	// A non-audio item with a null or empty body falls back to the tribe name.
	    	if(strBody == null || strBody.equals(""))
	    		textView2.setText(tempBean.m_tribe_name);
	    	else
	    		textView2.setText(strBody);
	    	
	    	ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);
	    	// For the user's own messages with m_abs 0, the icon comes from the stored user gender
	    	// (1 woman, 2 man). Otherwise m_abs 1 or 2 picks the icon directly, and other values
	    	// leave the layout's icon as it is.
	    	if(tempBean.m_abs == 0 && tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){//own message
	    		if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 1){
	    			imageGender.setImageResource(R.drawable.gender_woman);
	    		}
	    		else if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 2){
	    			imageGender.setImageResource(R.drawable.gender_man);
	    		}
	    	}
	    	else if(tempBean.m_abs == 1){//female
	    		imageGender.setImageResource(R.drawable.gender_woman);
	    	}
	    	else if(tempBean.m_abs == 2){//male
	    		imageGender.setImageResource(R.drawable.gender_man);
	    	}
	    	
	    	final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.pushtribe_photo);
	    	// Own messages use the locally saved avatar or the default "me" image, with no network
	    	// load.
	    	if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
	    		String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
				if(strTempPath == null || strTempPath.equals("")){
					imageViewAvatar.setImageResource(R.drawable.listcontactme);
				}
				else{
					// A drawable returned at once is shown now; otherwise the callback sets it
					// when loading finishes. The captured view is never recycled for another
					// position because rows are cached by position.
					Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, 
							strTempPath,
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
									imageViewAvatar.setImageDrawable(imageDrawable);
								}
							});
					if(imageTemp != null){
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				}
	    	}
	    	else if(tempBean.m_member_from_icon == null || tempBean.m_member_from_icon.equals("")){
	    		imageViewAvatar.setImageResource(R.drawable.listcontactyou);
	    	}else{
	    		String strUrl =  tempBean.m_member_from_icon;
				// Icon values that do not already start with the HTTP prefix constant are turned
				// into a full URL by AvatarConfigPreview.getAvatarUrl.
				if(!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP)){
					strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
				}
				
				String strFileId = String.valueOf(tempBean.m_member_from);
				
				// A locally cached avatar file, keyed by the sender's member number, is preferred,
				// and the URL is fetched only when none exists.
				String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
				if(strTempPath != null && !strTempPath.equals("")){
					Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, 
							strTempPath,
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
									imageViewAvatar.setImageDrawable(imageDrawable);
								}
							});
					if(imageTemp != null){
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				}else{
					Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true,
							new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
									imageViewAvatar.setImageDrawable(imageDrawable);
								}
							});
					if(imageTemp != null){
						imageViewAvatar.setImageDrawable(imageTemp);
					}
				}
	    	}
	    	// Only other members' avatars respond to touch; the user's own avatar gets no
	    	// listener.
	    	if(tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){
	    		imageViewAvatar.setOnTouchListener(new View.OnTouchListener() { 
	    			@Override
	    			public boolean onTouch(View v, MotionEvent event) {
	    				if(event.getAction() == MotionEvent.ACTION_DOWN)
	    				{
	    					imageViewAvatar.setColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY);//highlight
	    				}
	    				else if(event.getAction() == MotionEvent.ACTION_UP)
	    				{
	    					//clear the overlay
	    					imageViewAvatar.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
	    					if(pos >= 0){
	    						TribeMsgItemBean tempSelect = getItem(pos);
	    						if(tempSelect != null){
	    							// The sender is checked again at release, using the item now
	    							// at pos.
	    							if(tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid){//not own message
	    								Intent intent = new Intent();
	    								Bundle bundle = new Bundle();
	    								String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
	    								
	    								Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
	    								
	    								// The parameters are joined with the literal "&amp;"
	    								// entity, not a bare "&", and the values are added without
	    								// URL encoding.
	    								strUrl += "&amp;friid="+tempSelect.m_member_from;
	    								strUrl += "&amp;LANG="+lang.toString();
	    								strUrl += "&amp;PHPSESSID="+HandTuiTuiMidlet.m_userPreference.getSessionID();
	    								
	    								bundle.putString("url", strUrl);
	    								intent.putExtras(bundle);
	    								intent.setClass(m_activity, WebViewActivity.class);
	    								
	    								m_activity.startActivity(intent);//open the member's home page
	    							}
	    						}
	    					}
	    				}
	    				else{
	    					event.getAction();
	    				}
	    				
	    				return true;
	    			} 
	    		});
	    	}
	    	
	    	// The key is the list position. remove(position) clears the whole map, so rows after it
	    	// are rebuilt for the items now at their positions.
	    	m_viewMap.put(position, rowView);//cache the row view
		}
		
		return rowView;
    }
	
	/*
	 * play the audio file of an item
	 */
	public boolean playAudioItem(int pos, ImageView curView){
		// Any exception, such as getItem with a position past the end of the list, is swallowed
		// and leaves the result false.
		boolean bRet = false;
		try{
			// Whatever MediaOperator is playing is stopped before the new clip starts.
			if(m_mediaOpt != null)
				m_mediaOpt.stopAudio();
			
			TribeMsgItemBean tempBean = getItem(pos);
	        if(tempBean != null)
	        	if(tempBean.m_mediafile.endsWith("amr")){
	        		bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
	        		if(bRet == false)
	        			m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
	        		else{
	        			// State is recorded only after playAudio succeeds, so a failed start
	        			// leaves m_curPosition and m_curView as they were.
	        			curView.setImageResource(R.drawable.edit_over);
	        			m_curPosition = pos;
		        		m_curView = curView;
	        			bRet = true;
	        		}
	        	}
		}catch(Exception ex){
		}
		return bRet;
	}
	
	/*
	 * stop audio playback
	 */
	public  boolean stopAudioPlay(){
		boolean bRet = false;
		try{
			// Audio is stopped and then the row state is cleared; the result is resetPlayStatus's
			// result, or false if stopping threw.
			if(m_mediaOpt != null)
				m_mediaOpt.stopAudio();
	    	
			bRet = resetPlayStatus();
		}catch(Exception ex){
		}
		return bRet;
	}
	
	/*
	 * reset the playback state
	 */
	public boolean resetPlayStatus() {
		boolean bRet = false;
		try{
			// The position is cleared before the icon is touched, so even if setImageResource
			// throws, the adapter no longer treats any row as playing.
			m_curPosition = -1;
			if(m_curView != null)
				m_curView.setImageResource(R.drawable.edit);
			m_curView = null;
			bRet = true;
		}catch(Exception ex){
		}
		return bRet;
	}
}
