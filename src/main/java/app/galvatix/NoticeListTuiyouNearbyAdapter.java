/*
 * Supplies list rows for nearby members from a list held by reference, building each row once per
 * position and caching it in a map keyed by position. A row shows the creation time, the nickname
 * or member id, the member's intro text, a gender icon and an avatar loaded locally or
 * asynchronously. Other members' avatars open their profile web page on tap. clear, initList and
 * remove stop audio and empty the row cache, and completed playback resets the playing-row state
 * the same way.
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

// 文件说明：外星通信列表实现功能处理类。
public class NoticeListTuiyouNearbyAdapter extends ArrayAdapter<TuiyouItemBean> implements MediaOperator.IMediaNotify{

	/**
	 * Context used to start the profile web page from an avatar tap.
	 */
	private NoticeListTuiyouActivity m_activity = null;
	 
    /**
     * Index of the playing row, -1 when none; remove stops playback when this row is removed.
     */
    private int m_curPosition = -1;
    // 记录当前播放项的Image控件, 通过记录Image控件来控制该图片的显示。
    private ImageView m_curView = null;
    /**
     * Built with this adapter as listener, so finished audio comes back through
     * notifyAudioCompletion.
     */
    private MediaOperator m_mediaOpt = null;
	
    /**
     * Shared by all rows; a drawable it returns directly is shown at once, otherwise its callback
     * fills the view.
     */
    public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();

    /**
     * Holds the built view for each position; getView reuses it unchanged until this map is
     * emptied.
     */
    private Map<Integer,View> m_viewMap = new HashMap<Integer,View>();
    /**
     * Not copied; getCount and getItem read it directly, and null is treated as empty.
     */
    private List<TuiyouItemBean> m_listData = null;

	public NoticeListTuiyouNearbyAdapter(NoticeListTuiyouActivity activity, List<TuiyouItemBean> newsList) {
        
        // No layout id or data goes to super: rows are inflated here and the count and items come
        // from m_listData.
        super(activity, 0); //只用此,就不用继承父类的那一个View了
        m_listData = newsList;
        m_activity = activity;
        
        //初始化媒体类
        m_mediaOpt = new MediaOperator(this);
	}
	
	/**
	 * No state changes when the maximum duration is reached; it only returns true.
	 */
	public boolean notifyMaxDurationReached(){
    	
    	return true;
    }
	
	public boolean notifyAudioCompletion(){
    	
    	// End of playback clears the playing marker and restores its row icon.
    	return resetPlayStatus();
    }

    /**
     * Audio stops and cached rows are dropped before the new list is installed;
     * notifyDataSetChanged is not called here.
     */
    public void initList(List<TuiyouItemBean> newList){

    	this.clear();//清楚Adapter的数据
    	m_listData = newList;

    	
    }
    
    /**
     * Replaces ArrayAdapter.clear without calling super; m_listData is kept, only audio and the
     * row cache are reset.
     */
    public void clear(){
    	
    	stopAudioPlay();
    	
    	if( m_viewMap != null ){
    		m_viewMap.clear();
    	}
    	
    }
	
    /**
     * All cached row views are dropped, since rows after the removed position shift down and must
     * be rebuilt.
     */
    public void remove(int position){
    	
    	if( m_listData != null ){
    		
    		// The check runs before the removal, while m_curPosition still names the old index.
    		if( m_curPosition == position ){
    			stopAudioPlay();
    		}
    		
    		m_listData.remove(position);
    		if( m_viewMap != null ){
    			m_viewMap.clear();
    		}
    		notifyDataSetChanged();
    	}
    }
	
    public int getCount(){
		
    	// Returns 0 for a null list.
    	return (m_listData == null) ? 0 : m_listData.size();
    }
	
	public TuiyouItemBean getItem(int i) {
		
		// Throws IndexOutOfBoundsException for an index outside the list.
		return (m_listData == null) ? null : (TuiyouItemBean)m_listData.get(i);
	}

	public long getItemId(int i) {
		
		// Ids equal positions, so they move when rows are removed.
		return i;
	}

	/**
	 * convertView is not used; each row comes from m_viewMap or a new inflate, and keeps the data
	 * it was built with until the cache is cleared.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View rowView = m_viewMap.get(position);
		final int pos = position;

        if (rowView == null) {
        	
            // Get the current item from ListData

        	// 获取当前项的布局模板, ListView专用的控件
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            rowView = inflater.inflate(R.layout.notice_tuiyou_item_row, null);

            final TuiyouItemBean tempBean = this.getItem(position);
            
            // date
            TextView textDate = (TextView)rowView.findViewById(R.id.tuiyou_date);
            // The date shown is the bean's creation time.
            String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
            textDate.setText(strTime);

            // subject
            String strNickName = tempBean.m_member_nick;
            // An empty nickname is replaced by the member id, e.g. "" with id 77 shows "77".
            if( strNickName.equals("") ){
            	// 如果未设置，则默认显示用户ID
            	strNickName += String.valueOf(tempBean.m_member_id);
            }
            
            TextView textView = (TextView)rowView.findViewById(R.id.tuiyou_subject);
            textView.setText(strNickName);
            
            //更换为在用状态
            String strReply = tempBean.m_member_intro;
            
            TextView textView2 = (TextView)rowView.findViewById(R.id.tuiyou_subject_reply);
            textView2.setText(strReply);
            
            // gender
            ImageView imageGender = (ImageView)rowView.findViewById(R.id.user_info_gender);
            // 存在两种情况：（1）对方的性别（2）自己的性别
            if( (tempBean.m_is_add == 0) && (tempBean.m_member_id == HandTuiTuiMidlet.m_userPreference.m_user_memberid) ){
                // 女
                if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 1){
                	// Own row with m_is_add 0 reads gender from the user preference: 1 woman, 2
                	// man, otherwise the layout's icon stays.
                	imageGender.setImageResource(R.drawable.gender_woman);
                }// 男
                else if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 2){
                    imageGender.setImageResource(R.drawable.gender_man);
                }
            }
            else if( tempBean.m_is_add == 1 ){
                // Other rows use m_is_add 1 or 2; other values leave the icon unset.
                imageGender.setImageResource(R.drawable.gender_woman);
            }
            else if( tempBean.m_is_add == 2 ){
                imageGender.setImageResource(R.drawable.gender_man);
            }
            
            // avatar
            final ImageView imageViewAvatar = (ImageView)rowView.findViewById(R.id.tuiyou_photo);
            
            // 如果是自己
            if( tempBean.m_member_id == HandTuiTuiMidlet.m_userPreference.m_user_memberid ){
            	// Own avatar is only loaded from a local file; without one the default own image
            	// is shown.
            	String strTempPath = AvatarConfigPreview.checkExistMyAvatar();
            	if( (strTempPath == null) || (strTempPath.equals("")) ){
            		imageViewAvatar.setImageResource(R.drawable.listcontactme);
            	}
            	else{
                    Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath,
                            new AsyncImageLoader.ImageCallback() {
                    	
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
                            imageViewAvatar.setImageDrawable(imageDrawable);
                        }
                    	
                    });

                    if( imageTemp != null ){
                    	imageViewAvatar.setImageDrawable(imageTemp);
                    }
               }
            	
            } // 如果是朋友，但是未设置头像
            else if( (tempBean.m_member_icon == null) || (tempBean.m_member_icon.equals("")) ){
            	// Members with a null or empty icon get the default friend image.
            	imageViewAvatar.setImageResource(R.drawable.listcontactyou);
            	
            } // 其余。
            else{
            	// 使用自己封装的异步加载线程，来实现在图像未获取到之前，先显示默认头像
            	
            	// 获取URL地址
        		String strUrl = tempBean.m_member_icon;
        		// Icon values lacking the protocol prefix are expanded to a URL by getAvatarUrl.
        		if( !tempBean.m_member_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP) ){
        			strUrl = AvatarConfigPreview.getAvatarUrl( tempBean.m_member_icon );
        		}
        		
        		
        		// 获取缓存文件的ID
        		String strFileId = String.valueOf(tempBean.m_member_id);
            	// The member id string keys the avatar cache; a hit is loaded locally, a miss is
            	// fetched from strUrl.
            	String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
            	if( (strTempPath == null) || (strTempPath.equals("")) ){
            		Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true,
                            new AsyncImageLoader.ImageCallback() {
                    	
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
                            imageViewAvatar.setImageDrawable(imageDrawable);
                        }
                    	
                    });

                    if( imageTemp != null ){
                    	imageViewAvatar.setImageDrawable(imageTemp);
                    }
            	}
            	else{
            		Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath,
                            new AsyncImageLoader.ImageCallback() {
                    	
                        public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
                            imageViewAvatar.setImageDrawable(imageDrawable);
                        }
                    	
                    });

                    if( imageTemp != null ){
                    	imageViewAvatar.setImageDrawable(imageTemp);
                    }
                	
            	}

            }
            
            // 设置头像的点击击事件，跳展现该朋友的Profile页面
            // 如果不是自己
            if( tempBean.m_member_id != HandTuiTuiMidlet.m_userPreference.m_user_memberid ){
            	
            	// Only other members' avatars respond to touch.
            	imageViewAvatar.setOnTouchListener(new View.OnTouchListener(){
            		
        		    public boolean onTouch(View v, MotionEvent event) {
        		    	
        		    	if(event.getAction()==MotionEvent.ACTION_DOWN) {

        		    		// Press tints yellow; the white multiply on release restores the
        		    		// original colours.
        		    		imageViewAvatar.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY );
        		    		
        		    	}else if(event.getAction()==MotionEvent.ACTION_UP) {

        		    		imageViewAvatar.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY );
        		            
        		    		// 判断对应位置是否存在
        		            if( pos >= 0 ){
        		                // Looks the item up again at tap time, so it uses the member now
        		                // at this index.
        		                TuiyouItemBean tempSelect = getItem(pos);
        		                // 如果存在 并且不是自己
        		                if( (tempSelect != null) && (tempSelect.m_member_id != HandTuiTuiMidlet.m_userPreference.m_user_memberid) ){
        		                	Intent intent = new Intent( );
        		                    Bundle bundle = new Bundle();
        		                    
        		                    // The friend id, language and session id are appended to the
        		                    // base URL, which is sent as the "url" extra.
        		                    String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
        		                    
        		                    Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
        		                    // 添加朋友ID
        		                    strUrl += "&amp;friid=" + tempSelect.m_member_id;
        		                    // 添加语言类型
        		                    strUrl += "&amp;LANG=" + lang.toString();
        		                    // 添加PHPSESSID
        		                    strUrl += "&amp;PHPSESSID=" + HandTuiTuiMidlet.m_userPreference.getSessionID();
        		                    bundle.putString("url", strUrl ); 
        		                    intent.putExtras(bundle);
        		                    intent.setClass(m_activity, WebViewActivity.class);
        		                    m_activity.startActivity(intent);

        		                }
        		                
        		            }
        		    		
        		    	}else {
        		    		event.getAction();
        		    	}
        		    	
        		    	// Every touch is consumed, so this listener alone handles taps on the
        		    	// avatar.
        		    	return true;
        		    }
        		    
        		});
            	
            }
            
            // Stored once fully built, so getView returns this view for the position from now on.
            m_viewMap.put(position, rowView);
        }

        return rowView;
	}
	
	/**
	 * 停止音频播放，手动调用接口
	 * @return 返回结果
	 */
	 public boolean stopAudioPlay() {
		 
		 	boolean bRet = false;
		 	
	    	// Exceptions are swallowed and the result stays false.
	    	try{        		
	    		
	    		if( m_mediaOpt != null ){
	    			MediaOperator.stopAudio();
	    		}
	    		
	    		bRet = resetPlayStatus();

	    	}
	    	catch (Exception ex) {
	        	
	        }
	    	
	    	return bRet;
	 }
	  
	/**
	 * 重置播放状态, 手动调用接口
	 * @return 返回结果
	 */
	 public boolean resetPlayStatus() {

		 	boolean bRet = false;
		 	
	    	try{        		
	    		
	    		// -1 marks no row as playing.
	    		m_curPosition = -1;
	    		if( m_curView != null ){
	    			// Restores the edit drawable on the row image that showed playback.
	    			m_curView.setImageResource(R.drawable.edit);
	    		}
	    		m_curView = null;
	    		bRet = true;
	    	}
	    	catch (Exception ex) {
	        }
	    	
	    	return bRet;
	 }
	

}
