/*
 * Shows a list of push notice items and lets a row play its audio clip, open its picture full
 * screen, or open the sender's home page. The adapter reads items from its own list, m_listData,
 * rather than the base ArrayAdapter storage, and builds each row once, caching it by position in
 * m_viewMap until clear or remove empties the cache. At most one clip plays at a time:
 * playAudioItem records the playing row's position and button, and stopAudioPlay, resetPlayStatus
 * and the MediaOperator completion callback all clear that state and restore the button icon.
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

/**
 * 小喇叭消息列表.
 */

public class NoticeListPushDownAdapter extends ArrayAdapter<PushItemBean> implements
        MediaOperator.IMediaNotify {

    /**
     * Host screen, used to start the picture and web screens and to show the play-error toast.
     */
    private NoticeListPushDownActivity m_activity = null;
    /**
     * Position of the row whose clip is playing, or -1 when nothing plays; the play button's click
     * handler uses it to choose between stop, switch and start.
     */
    private int m_curPosition = -1;
    /**
     * Play button of the playing row, kept so resetPlayStatus can put its idle icon back; null
     * when nothing plays.
     */
    private ImageView m_curView = null;
    private MediaOperator m_mediaOpt = null;

    public AsyncImageLoader m_avatarLoader = new AsyncImageLoader();
    public ImageLoader m_imageLoader = null;
    /**
     * Built rows keyed by list position; convertView is ignored, so a row is inflated only on the
     * first getView for its position.
     */
    private Map<Integer, View> m_viewMap = new HashMap<Integer, View>();
    private List<PushItemBean> m_listData = null;

    /**
     * 构造NoticeListPushDownAdapter对象.
     *
     * @param activity the activity there this views will be used
     */

    public NoticeListPushDownAdapter(NoticeListPushDownActivity activity, List<PushItemBean> newsList) {
        // Resource id 0 is passed because rows are inflated by hand in getView, and the base
        // adapter's own list stays empty since getCount and getItem read m_listData.
        super(activity, 0);
        this.m_listData = newsList;
        this.m_activity = activity;
        // The adapter registers itself as the notify target, so the end of playback reaches
        // notifyAudioCompletion.
        this.m_mediaOpt = new MediaOperator(this);

        this.m_imageLoader = new ImageLoader(activity
                .getApplicationContext());
        // Set to 80 * 80 = 6400, and stub_id to the stub drawable, before any row calls
        // DisplayImage.
        this.m_imageLoader.m_inImageSize = 80 * 80;
        this.m_imageLoader.stub_id = R.drawable.stub;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * app.galvatix.MediaOperator.IMediaNotify#notifyMaxDurationReached()
     */
    @Override
    public boolean notifyMaxDurationReached() {
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * app.galvatix.MediaOperator.IMediaNotify#notifyAudioCompletion()
     */
    @Override
    public boolean notifyAudioCompletion() {
        // Playback that ends by itself goes through the same reset as a manual stop, so the button
        // shows the idle icon again.
        return resetPlayStatus();
    }

    /**
     * 初始化列表数据.
     */
    public void initList(List<PushItemBean> newList) {
        // Stops any clip and drops the cached rows before the new list replaces the old one, so
        // rows built from the old items are not reused.
        this.clear();
        m_listData = newList;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#clear()
     */
    @Override
    public void clear() {
        // The override does not call the base clear; it stops playback and drops cached rows,
        // while the item list itself is left to initList or the caller.
        stopAudioPlay();
        if (m_viewMap != null) {
            m_viewMap.clear();
        }
    }

    /**
     * 删除指定项 .
     *
     * @param position line position to delete
     */
    public void remove(int position) {
        if (m_listData != null) {
            // If the deleted row is the one playing, playback stops first so the stale position
            // and button do not stay recorded.
            if(m_curPosition == position){
                stopAudioPlay();
            }

            m_listData.remove(position);
            if (m_viewMap != null) {
                // All cached rows are dropped, since every later position now holds a different
                // item and must be rebuilt.
                m_viewMap.clear();
            }

            notifyDataSetChanged();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return (m_listData == null) ? 0 : m_listData.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public PushItemBean getItem(int i) {
        // Returns null when no list is set; otherwise the index must be in range of m_listData.
        return (m_listData == null) ? null : m_listData.get(i);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift after a remove.
        return i;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        // A cached row is returned unchanged, so changes to an item after its row was first built
        // are not shown until the cache is cleared.
        View rowView = m_viewMap.get(position);
        if (null == rowView) {
            LayoutInflater inflater = ((Activity) this.getContext()).getLayoutInflater();
            rowView = inflater.inflate(R.layout.notice_pushdown_item_row, null);
            PushItemBean tempBean = getItem(position);

            TextView textDate = (TextView) rowView.findViewById(R.id.pushdown_date);
            String strTime = CommonFunc.getSimpleTimeString(tempBean.m_create);
            textDate.setText(strTime);

            // The error label is hidden in the layout and is made visible only for items whose
            // upload failed.
            if(tempBean.m_status == PushItemBean.PUSH_STATUS_UPFAIL){
                TextView textview = (TextView) rowView.findViewById(R.id.pushdown_error);
                textview.setVisibility(View.VISIBLE);
                textview.setText(ConstantDef.STRING_TIPS_UP_OR_DOWN_FAIL);
            }

            String strNickName = tempBean.m_member_from_nick;
            // An empty sender nick falls back to the sender's member id, and a non-empty recipient
            // nick is appended after "@"; for example, an empty nick, member id 1024 and recipient
            // nick "Ann" give "1024@Ann".
            if(strNickName.equals("")){
                strNickName = String.valueOf(tempBean.m_member_from);
            }

            if(tempBean.m_member_to_nick != null && !tempBean.m_member_to_nick.equals("")){
                strNickName +=  "@" + tempBean.m_member_to_nick;
            }
            TextView textView = (TextView) rowView.findViewById(R.id.pushdown_subject);
            textView.setText(strNickName);

            String strBody = tempBean.m_body;
            // Only media files ending in "amr" count as audio: their body gets the audio tip
            // prefix, the play button appears and the date column is narrowed to 55.
            if(tempBean.m_mediafile.endsWith("amr")){
                strBody = ConstantDef.STRING_TIPS_AUDIO_MESSAGE + strBody;
                final ImageView imgView = (ImageView) rowView.findViewById(R.id.pushdown_play);
                imgView.setVisibility(View.VISIBLE);

                textDate.setMaxWidth(55);
                textDate.setWidth(55);

                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView imageView = (ImageView) v;
                        // With a clip playing at position 3, a click on row 5 stops it and starts
                        // row 5, while a click on row 3 only stops it; with nothing playing, the
                        // clicked row starts.
                        if(m_curPosition >= 0){
                            if(m_curPosition != pos){
                                stopAudioPlay();
                                playAudioItem(pos, imageView);
                            }  else {
                                stopAudioPlay();
                            }
                        } else {
                            playAudioItem(pos, imageView);
                        }
                    }
                });
            }
            else if(CommonFunc.isImageFile(tempBean.m_mediafile)){
                textDate.setMaxWidth(80);
                textDate.setWidth(80);


                final ImageView imgContent = (ImageView)rowView.findViewById(R.id.content_image);
                imgContent.setVisibility(View.VISIBLE);

                // The tag records which file this view is meant to show while the loader fills it.
                imgContent.setTag(tempBean.m_mediafile);
                m_imageLoader.DisplayImage(tempBean.m_mediafile,
                        this.m_activity, imgContent);

                imgContent.setOnTouchListener(new View.OnTouchListener(){
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Press tints the image; release puts back the opaque white filter, which
                        // under MULTIPLY leaves the colors unchanged, and then opens the picture
                        // viewer.
                        if(event.getAction() == MotionEvent.ACTION_DOWN){
                            imgContent.setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
                        }
                        else if(event.getAction() == MotionEvent.ACTION_UP) {
                            imgContent.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
                            if( pos >= 0) {
                                // The item is fetched again on release instead of using tempBean,
                                // and is checked again to still be an image file before the viewer
                                // opens with its file name.
                                PushItemBean tempSelect = getItem(pos);
                                if (tempSelect != null && CommonFunc.isImageFile(tempSelect.m_mediafile)) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("filename", tempSelect.m_mediafile);
                                    intent.putExtras(bundle);
                                    intent.setClass(m_activity, PhotoImageViewActivity.class);
                                    m_activity.startActivity(intent);
                                }
                            }
                        } else{
                            event.getAction();
                        }
                        // Returning true consumes every touch event, so the press and release both
                        // reach this listener.
                        return true;
                    }
                });
            }

            TextView textView2 = (TextView) rowView.findViewById(R.id.pushdown_subject_reply);
            // Items addressed to the signed-in member show their body text in the selected tab
            // color.
            if(m_activity != null
                    && tempBean.m_member_to == HandTuiTuiMidlet.m_userPreference.m_user_memberid){

                ColorStateList colorSelect = m_activity.getResources().getColorStateList(R.color.top_tab_text_select);
                textView2.setTextColor(colorSelect);
            }

            // When the body is null or empty, the reply line shows the sender's nick instead.
            if (strBody != null && !strBody.equals("")){
                textView2.setText(strBody);
            } else {
                textView2.setText(tempBean.m_member_from_nick);
            }

            ImageView imageGender = (ImageView) rowView.findViewById(R.id.user_info_gender);

            // m_abs 0 on the user's own message takes the gender from the user's preferences,
            // where 1 is woman and 2 is man; m_abs 1 or 2 sets the icon directly, and any other
            // case keeps the layout's icon.
            if(tempBean.m_abs == 0 && tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
                if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 1) {
                    imageGender.setImageResource(R.drawable.gender_woman);
                }
                else if(HandTuiTuiMidlet.m_userPreference.m_user_gender == 2) {
                    imageGender.setImageResource(R.drawable.gender_man);
                }
            } else if(tempBean.m_abs == 1){
                imageGender.setImageResource(R.drawable.gender_woman);
            } else if(tempBean.m_abs == 2) {
                imageGender.setImageResource(R.drawable.gender_man);
            }


            final ImageView imageViewAvatar = (ImageView) rowView.findViewById(R.id.pushdown_photo);
            // Own messages use the saved local avatar if one exists and the default self picture
            // otherwise.
            if(tempBean.m_member_from == HandTuiTuiMidlet.m_userPreference.m_user_memberid){
                String strTempPath = AvatarConfigPreview.checkExistMyAvatar();

                if (strTempPath != null && ! strTempPath.equals("")) {
                    // The returned drawable is set at once when it comes back non-null, and the
                    // callback sets the image whenever it is loaded later, so both paths end on
                    // the same view.
                    Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(HandTuiTuiMidlet.m_userPreference.m_userid, strTempPath,
                            new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
                                    imageViewAvatar.setImageDrawable(imageDrawable);
                                }
                            });

                    if(imageTemp != null){
                        imageViewAvatar.setImageDrawable(imageTemp);
                    }
                } else {
                    imageViewAvatar.setImageResource(R.drawable.listcontactme);
                }
            } else if (tempBean.m_member_from_icon != null && !tempBean.m_member_from_icon.equals("")) {

                String strUrl = tempBean.m_member_from_icon;
                // Icons that do not already start with the protocol prefix are turned into a full
                // URL by AvatarConfigPreview.
                if(!tempBean.m_member_from_icon.startsWith(ConstantDef.PROTOCOL_WAXP_HTTP)){
                    strUrl = AvatarConfigPreview.getAvatarUrl(tempBean.m_member_from_icon);
                }

                String strFileId = String.valueOf(tempBean.m_member_from);
                // A local copy stored under the sender's member id is tried first; only when none
                // exists is the avatar fetched from strUrl.
                String strTempPath = AvatarConfigPreview.checkExistAvatar(strFileId);
                if(strTempPath != null && !strTempPath.equals("")){
                    Drawable imageTemp = m_avatarLoader.loadDrawableFromLocal(strFileId, strTempPath,
                            new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
                                    imageViewAvatar.setImageDrawable(imageDrawable);
                                }
                            });

                    if(imageTemp != null){
                        imageViewAvatar.setImageDrawable(imageTemp);
                    }
                } else {
                    Drawable imageTemp = m_avatarLoader.loadDrawable(strFileId, strUrl, true,
                            new AsyncImageLoader.ImageCallback() {

                                @Override
                                public void imageLoaded(Drawable imageDrawable, String imageUrl, int code) {
                                    imageViewAvatar.setImageDrawable(imageDrawable);
                                }
                            });

                    if(imageTemp != null){
                        imageViewAvatar.setImageDrawable(imageTemp);
                    }
                }
            } else {
                // Senders without an icon get the default contact picture.
                imageViewAvatar.setImageResource(R.drawable.listcontactyou);
            }

            // Only other members' avatars react to touch; the user's own avatar opens nothing.
            if(tempBean.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid) {
                imageViewAvatar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            imageViewAvatar.setColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            imageViewAvatar.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);

                            // On release, the item is read again by position and its sender is
                            // compared again with the signed-in member before the web page opens.
                            if (pos >= 0) {
                                PushItemBean tempSelect = getItem(pos);
                                if (tempSelect != null) {
                                    if (tempSelect.m_member_from != HandTuiTuiMidlet.m_userPreference.m_user_memberid) {
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        String strUrl = ConstantDef.SERVICE_TUITUI_TUIYOU_HOME_URL;
                                        // The page's language parameter comes from the app
                                        // locale's toString form.
                                        Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
                                        // The parameters are joined with the literal "&amp;" text,
                                        // and the session id is placed in the URL.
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
                        } else {
                            event.getAction();
                        }

                        return true;
                    }
                });
            }

            // The row is cached only after all views and listeners are set up, so later calls for
            // this position return it as is.
            m_viewMap.put(position, rowView);
        }

        return rowView;
    }

    /**
     * <p>Title: playAudioItem</p>
     * <p>Description: play audio item message</p>
     *
     * @param pos     int
     * @param curView ImageView
     * @return boolean
     */
    public boolean playAudioItem(int pos, ImageView curView) {
        boolean bRet = false;

        try {
            if (m_mediaOpt != null) {
                // Any clip already playing is stopped before the new one starts.
                MediaOperator.stopAudio();
            }

            PushItemBean tempBean = getItem(pos);
            if (tempBean != null) {
                // Only "amr" files are played; other items return false without a toast.
                if(tempBean.m_mediafile.endsWith("amr")){
                    bRet = m_mediaOpt.playAudio(tempBean.m_mediafile);
                    if(!bRet){
                        m_activity.DisplayToast(ConstantDef.STRING_TIPS_PLAY_ERROR);
                    } else {
                        // On success the button switches to the playing icon, and position and
                        // view are recorded so a later stop can restore them.
                        curView.setImageResource(R.drawable.edit_over);
                        m_curPosition = pos;
                        m_curView = curView;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during playback counts as failure, and the recorded state is left as
            // it was.
            bRet = false;
        }
        return bRet;
    }

    /**
     * <p>Title: stopAudioPlay</p>
     * <p>Description: stop audio play</p>
     *
     * @return boolean
     */
    public boolean stopAudioPlay() {
        boolean bRet = false;
        try {
            if (m_mediaOpt != null) {
                // Playback is stopped through the static call, but only when this adapter's
                // MediaOperator exists.
                MediaOperator.stopAudio();
            }

            // The result is that of resetPlayStatus, or false if stopping threw first.
            bRet = resetPlayStatus();
        } catch (Exception e) {

        }
        return bRet;
    }

    /**
     * <p>Title: resetPlayStatus</p>
     * <p>Description: reset audio play status</p>
     *
     * @return boolean
     */
    public boolean resetPlayStatus() {
        boolean bRet = false;
        try {
            // Clears the playing state even when no button was recorded, so it is safe to call
            // when nothing is playing.
            m_curPosition = -1;
            if (m_curView != null) {
                m_curView.setImageResource(R.drawable.edit);
            }

            m_curView = null;
            // Reaching this line means the reset finished, and then true is returned.
            bRet = true;
        } catch (Exception e) {

        }

        return bRet;
    }
}
