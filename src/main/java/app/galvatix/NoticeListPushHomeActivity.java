/*
 * Shows the logged-in user's card (avatar, nickname, user ID, gender, status line) above a paged
 * list of push messages held by a PageDaoLastPushReply. Page state lives in that data source: each
 * paging method re-reads its current page into m_pushList and hands it to the adapter. Tapping a
 * row opens a context menu whose actions open chat or reply screens, delete local records, or post
 * yellow-card and block requests through RequestManager. Replies to those requests come back
 * through responseReceived, which parses them and posts a Message to m_myHandler for display.
 * Broadcasts refresh the list, stop audio playback or redraw the user card, and onCreate must
 * build the header, footer and adapter before the first page is shown, because the paging methods
 * dereference them without null checks.
 */
package app.galvatix;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.galvatix.dao.PageDao;
import app.galvatix.dao.PageDaoLastPushReply;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpConnector;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.network.ResponseProcessor;

import ece.xml.KXMLparser;
import ece.xml.XML;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoticeListPushHomeActivity extends ListActivity implements ResponseProcessor {
    /**
     * Static pointer to the live instance; set in onCreate and cleared in onDestroy, so other code
     * can reach the activity only while it exists.
     */
    public static NoticeListPushHomeActivity m_pThis = null;
    private ListView m_listView = null;
    private NoticeListPushHomeAdapter m_listAdapter = null;
    /**
     * Rows of the page now shown; OpenPopupMenuMessage indexes it with m_curPosition, so every
     * paging method reassigns it from getCurrentList before calling initList to keep it the same
     * list the adapter draws.
     */
    private List<PushItemBean> m_pushList = null;
    /**
     * Paged source of push rows; created once in OnClickShowReply and nulled in freeResource, and
     * every paging method calls it without a null check.
     */
    PageDao m_dataSourceLastPushReply = null;

    /**
     * Index into m_pushList of the tapped row, already shifted past the header view; -1 until the
     * first tap.
     */
    private int m_curPosition = -1;

    private LinearLayout m_layoutMyCard = null;
    private LinearLayout m_layoutOpenMyHome = null;
    private LinearLayout m_layoutGoMyHome = null;
    private LinearLayout m_layoutMyStatus = null;
    private TextView m_textviewName = null;
    private TextView m_textviewUserId = null;
    private ImageView m_imageGender = null;
    private ImageView m_imageAvatar = null;
    private TextView m_textviewMyStatus = null;
    /**
     * Progress dialog shown while a yellow-card or block request is in flight; m_myHandler
     * dismisses it when the result arrives.
     */
    private ProgressDialog m_proDialog = null;
    /**
     * True while that progress dialog is up; onKeyUp uses it to consume one back press, and the
     * handler clears it.
     */
    public boolean m_isPopup = false;
    /**
     * Row context menu; non-null means it is open, which OpenPopupMenuMessage, onPause, onKeyUp
     * and freeResource all test to close it.
     */
    AlertDialog m_popMenu = null;
    public static final int MENU_TYPE_PUSH_REPLY = 1;
    public static final int MENU_TYPE_PUSH_PRIVATE = 2;
    /**
     * Set to MENU_TYPE_PUSH_PRIVATE or MENU_TYPE_PUSH_REPLY from the row's m_conttype each time a
     * menu opens.
     */
    int m_menuType = 0;

    /**
     * Row the open menu acts on; OpenPopupMenuMessage resets it to null first, so a tap that only
     * closes an open menu leaves no row selected.
     */
    PushItemBean m_currentItem = null;
    TuiyouItemBean m_currentTuiyouItem = null;

    TextView m_headerTextView = null;
    LinearLayout m_footerViewPageBar = null;
    Button m_btnPageFirst = null;
    Button m_btnPagePrev = null;
    Button m_btnPageNext = null;
    /**
     * Decoded avatar owned by this activity; recycled before a new one is decoded and in
     * freeResource.
     */
    Bitmap m_bitmap = null;

    /**
     * Handler created during construction on the UI thread, so result dialogs and toasts run
     * there; what 4104 carries the yellow-card result and 4114 the block result, with arg1 the
     * parsed status code and obj the message text from responseReceived. Other codes fall to
     * default and only reach super.
     */
    public Handler m_myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                // The progress dialog is closed before the result is shown; SERVERCODE_ALL_OK
                // gives a success toast, any other code with a message shows it in a dialog whose
                // two buttons only dismiss it.
                case 4104: // yellow card request finished
                    if (m_proDialog != null) {
                        m_proDialog.dismiss();
                        m_proDialog = null;
                        m_isPopup = false;
                    }
                    if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) { 
                        DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_OK);
                    } else if (msg.obj != null) {
                        String strMsg = (String)msg.obj;
                        new AlertDialog.Builder(NoticeListPushHomeActivity.this).setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS).setMessage(strMsg).setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                    }
                    break;
                // Same flow as the yellow-card case, for the block result posted under 4114.
                case 4114: // 拉黑请求完成
                    if (m_proDialog != null) {
                        m_proDialog.dismiss();
                        m_proDialog = null;
                        m_isPopup = false;
                    }
                    if (msg.arg1 == ConstantDef.SERVERCODE_ALL_OK) { 
                        DisplayToast(ConstantDef.STRING_USER_USERBLOCK_OK);
                    } else if (msg.obj != null) {
                        String strMsg = (String)msg.obj;
                        new AlertDialog.Builder(NoticeListPushHomeActivity.this).setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS).setMessage(strMsg).setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }).show();
                    }
                    break;
                default:
                    break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Registered in onCreate through RegistBroadcastListener and unregistered in freeResource.
     */
    private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("app.galvatix.update_listview".equals(action)) {
                    intent.getIntExtra("pushmsgid", -1);
                    int update_type = intent.getIntExtra("update_type", -1);
                    // update_type 2 first tells the data source to updateNotify; every
                    // update_listview broadcast then re-reads the current page without moving to
                    // another page.
                    if (update_type == 2) {
                        if (m_dataSourceLastPushReply != null) {
                            m_dataSourceLastPushReply.updateNotify();
                        }
                    }
                    OnClickLastPushReplyPageRefresh();
                } else if ("app.galvatix.phone_statechange".equals(action)) {
                    // A phone state change stops voice playback in the list only while
                    // MediaOperator reports it is playing.
                    if (MediaOperator.m_statusRecord == MediaOperator.RECORD_STATUS_PLAYING) {
                        if (m_listAdapter != null)
                            m_listAdapter.stopAudioPlay();
                    }
                } else if ("app.galvatix.update_userinfo".equals(action)) {
                    // Redraws the user card after the profile changed elsewhere.
                    displayMyInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * DOWN multiplies the avatar by yellow as press feedback and UP multiplies by white, which
     * leaves the colours unchanged and so clears it; UP then opens AvatarConfigPreview with
     * avataraction 1 when logged in, or shows a login toast. Returning true for every event is
     * what keeps DOWN consumed so UP is delivered here.
     */
    View.OnTouchListener m_btnOpenMyHomeClick = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ImageView newMsgImage = (ImageView)findViewById(R.id.contact_info_avatar);
                newMsgImage.setColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ImageView newMsgImage = (ImageView)findViewById(R.id.contact_info_avatar);
                newMsgImage.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
                if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
                    DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("avataraction", 1);
                    intent.putExtras(bundle);
                    intent.setClass(NoticeListPushHomeActivity.this, AvatarConfigPreview.class);
                    startActivity(intent);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) { 
            }
            return true;
        }
    };

    /**
     * Same press feedback on the arrow image; on UP with a login it builds the home page URL from
     * SERVICE_ROMOTE_HOME_URL plus a LANG parameter taken from Locale.toString (for example zh_CN)
     * and a PHPSESSID parameter, and opens it in WebViewActivity.
     */
    View.OnTouchListener m_btnGoMyHomeClick = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ImageView newMsgImage = (ImageView)findViewById(R.id.layout_myhome_arrow);
                newMsgImage.setColorFilter(0xffffff00, PorterDuff.Mode.MULTIPLY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                ImageView newMsgImage = (ImageView)findViewById(R.id.layout_myhome_arrow);
                newMsgImage.setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);

                if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
                    DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    String strUrl = ConstantDef.SERVICE_ROMOTE_HOME_URL;
                    Locale lang = HandTuiTuiMidlet.getInstance().getLocalLanguage();
                    strUrl += new StringBuilder("&amp;LANG=").append(lang.toString()).toString();
                    strUrl += new StringBuilder("&amp;PHPSESSID=").append(HandTuiTuiMidlet.m_userPreference.getSessionID()).toString();
                    bundle.putString("url", strUrl);
                    intent.putExtras(bundle);
                    intent.setClass(NoticeListPushHomeActivity.this, WebViewActivity.class);
                    startActivity(intent);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) { 
            }
            return true;
        }
    };

    /**
     * DOWN colours the status title with the selected tab colour and UP returns it to grey, then,
     * if logged in, prompts for a new status in a dialog with an EditText; exceptions are
     * swallowed so a touch never crashes the screen.
     */
    View.OnTouchListener m_btnMyStatusClick = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    TextView textView = (TextView)findViewById(R.id.contact_usermystatus_title);
                    ColorStateList colorSelect = getResources().getColorStateList(R.color.top_tab_text_select);
                    textView.setTextColor(colorSelect);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    TextView textView = (TextView)findViewById(R.id.contact_usermystatus_title);
                    ColorStateList colorSelect = getResources().getColorStateList(R.color.grey);
                    textView.setTextColor(colorSelect);

                    if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
                        DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
                    } else {
                        final EditText myStatus = new EditText(NoticeListPushHomeActivity.this);
                        new AlertDialog.Builder(NoticeListPushHomeActivity.this).setTitle(R.string.string_usermystatus_input_title).setIcon(android.R.drawable.ic_dialog_info).setView(myStatus).setPositiveButton(R.string.alert_dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Input is trimmed, so blank or whitespace-only text is
                                    // ignored and the old status stays; otherwise the status is
                                    // saved to preferences, the card redrawn and sayHiToEverybody
                                    // called.
                                    String strTemp = myStatus.getText().toString().trim();
                                    if (strTemp != null && !strTemp.equals("")) {
                                        HandTuiTuiMidlet.m_userPreference.m_strMyStatus = strTemp;
                                        HandTuiTuiMidlet.m_userPreference.saveConfigInfo();
                                        displayMyInfo();

                                        HandTuiTuiMidlet.getInstance().sayHiToEverybody();
                                    }
                                }
                            }).setNegativeButton(R.string.alert_dialog_cancel, null).show();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) { 
                }
            } catch (Exception e) {
            }
            return true;
        }
    };

    /**
     * Footer buttons only delegate to the paging methods, which also refresh the header count and
     * button visibility.
     */
    private View.OnClickListener m_clickPageFirstListener = new View.OnClickListener() {
        public void onClick(View view) {
            OnClickLastPushReplyPageFirst();
        }
    };

    private View.OnClickListener m_clickPagePrevListener = new View.OnClickListener() {
        public void onClick(View view) {
            OnClickLastPushReplyPagePrev();
        }
    };

    private View.OnClickListener m_clickPageNextListener = new View.OnClickListener() {
        public void onClick(View view) {
            OnClickLastPushReplyPageNext();
        }
    };

    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Screen size is stored in the shared ConstantDef fields for use by other code.
        ConstantDef.SCREENWIDTH = display.getWidth();
        ConstantDef.SCREENHEIGHT = display.getHeight();

        // Displays 320 pixels high or less hide the status bar to gain space.
        if (ConstantDef.SCREENHEIGHT <= 320) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 画面生成
        setContentView(R.layout.notice_pushhome_listview);
        m_pThis = this;
        m_isPopup = false;

        // The receiver is registered before any views exist; a broadcast arriving now would reach
        // the paging methods before the adapter exists, and the exception would be caught in
        // onReceive.
        RegistBroadcastListener();
        m_listView = (ListView)findViewById(android.R.id.list);
        m_layoutMyCard = (LinearLayout)findViewById(R.id.layout_my_card);
        m_layoutOpenMyHome = (LinearLayout)findViewById(R.id.layout_my_avatar);
        m_layoutOpenMyHome.setOnTouchListener(m_btnOpenMyHomeClick);

        m_layoutGoMyHome = (LinearLayout)findViewById(R.id.layout_go_myhome);
        m_layoutGoMyHome.setOnTouchListener(m_btnGoMyHomeClick);

        m_layoutMyStatus = (LinearLayout)findViewById(R.id.layout_my_basicinfo_usermystatus);
        m_layoutMyStatus.setOnTouchListener(m_btnMyStatusClick);

        displayMyInfo();
        LayoutInflater inflater = getLayoutInflater();
        LinearLayout headerView = (LinearLayout)inflater.inflate(R.layout.listview_header_page_info, null);
        // The header is added before any adapter is set, which Android list views require on older
        // versions; it also shifts every row position by one.
        m_listView.addHeaderView(headerView);
        m_headerTextView = (TextView)headerView.findViewById(R.id.headerTextView);

        // The footer page bar holds the first, previous and next buttons;
        // ShowLastPushReplyPageInfo hides it when there is only one page.
        m_footerViewPageBar = (LinearLayout)inflater.inflate(R.layout.listview_footer_page_bar, null);
        m_btnPageFirst = (Button)m_footerViewPageBar.findViewById(R.id.page_firstBtn);
        m_btnPagePrev = (Button)m_footerViewPageBar.findViewById(R.id.page_prevBtn);
        m_btnPageNext = (Button)m_footerViewPageBar.findViewById(R.id.page_nextBtn);
        m_btnPageFirst.setOnClickListener(m_clickPageFirstListener);
        m_btnPagePrev.setOnClickListener(m_clickPagePrevListener);
        m_btnPageNext.setOnClickListener(m_clickPageNextListener);
        m_listView.addFooterView(m_footerViewPageBar);

        // Runs after the header and footer exist because it ends in ShowLastPushReplyPageInfo,
        // which writes to m_headerTextView and the footer buttons.
        OnClickShowReply();

        // 设置点击事件
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // position 0 is the header view
                m_curPosition = arg2 - 1;
                OpenPopupMenuMessage();
            }
        });
    }

    @Override
    protected void onPause() {// ACTIVITY进入后台
        super.onPause();
        // The menu is closed on pause so it does not outlive the visible screen.
        if (m_popMenu != null) {
            m_popMenu.dismiss();
            m_popMenu = null;
        }

        // Resources are freed only when this pause came from a tab switch that left the home tab;
        // the flag is reset so later pauses do not repeat the check.
        if (HandTuiTuiMidlet.m_isTabChanged) {
            HandTuiTuiMidlet.m_isTabChanged = false;
            if (HandTuiTuiMidlet.m_curTabId != HandTuiTuiMidlet.TAB_ID_HOME) {
                freeResource();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static pointer is cleared before freeing so outside code stops reaching a dying
        // instance.
        m_pThis = null;
        freeResource();
    }

    /**
     * Can run twice, from onPause after a tab switch and again from onDestroy; unregisterReceiver
     * throws IllegalArgumentException for a receiver not registered, which the empty catch
     * absorbs.
     */
    public void freeResource() {
        try {
            this.unregisterReceiver(m_boradcastReceiver);
        } catch (Exception e) {
        }

        if (m_bitmap != null) {
            if (!m_bitmap.isRecycled())
                m_bitmap.recycle();
            m_bitmap = null;
        }

        if (m_listAdapter != null) {
            // Clears the adapter's avatar and image caches, stops its image loader thread and
            // empties the adapter.
            m_listAdapter.m_avatarLoader.clearCache();
            m_listAdapter.m_imageLoader.stopThread();
            m_listAdapter.m_imageLoader.clearCache();
            m_listAdapter.clear();
        }
        if (m_dataSourceLastPushReply != null) {
            m_dataSourceLastPushReply = null;
        }

        if (m_popMenu != null) {
            m_popMenu.dismiss();
            m_popMenu = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back presses are consumed on key down so the decision is made in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        boolean bRet = true;

        // Back first closes an open menu, else consumes one press while m_isPopup is set and
        // clears it, else returns false so the press is reported as not handled; other keys go to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_popMenu != null) {
                m_popMenu.dismiss();
                m_popMenu = null;
                bRet = true;
            } else if (m_isPopup) {
                m_isPopup = false;
                bRet = true;
            } else {
                bRet = false;
            }
        } else {
            bRet = super.onKeyUp(keyCode, msg);
        }

        return bRet;
    }

    /**
     * 绑定消息回复到列表
     */
    public void BindPushReplyAdapter() {
        // Each call makes a new empty list and adapter; the paging methods fill the adapter
        // afterwards through initList.
        m_pushList = new ArrayList<PushItemBean>();
        m_listAdapter = new NoticeListPushHomeAdapter(this, m_pushList);
        this.setListAdapter(m_listAdapter);
    }

    /**
     * 显示消息回复
     */
    public void OnClickShowReply() {
        // The data source is built once with 30 and the member ID parsed from the user ID string;
        // later calls reuse it and only rebind and return to the first page.
        if (m_dataSourceLastPushReply == null) {
            m_dataSourceLastPushReply = new PageDaoLastPushReply(30);
            int member_id = CommonFunc.getIntValue(HandTuiTuiMidlet.m_userPreference.m_userid);
            m_dataSourceLastPushReply.initList(member_id, "");
        }
        BindPushReplyAdapter();
        OnClickLastPushReplyPageFirst();
    }

    /**
     * View references are looked up lazily and cached in fields, and the method returns false on
     * every path; exceptions are printed so a missing view or preference leaves the card partly
     * drawn.
     */
    private boolean displayMyInfo() {
        boolean bRet = false;
        try {
            if (m_imageAvatar == null)
                m_imageAvatar = (ImageView)findViewById(R.id.contact_info_avatar);
            // Avatar path is the avatar directory, the user ID and a fixed suffix concatenated,
            // for example directory /a/ and ID 123 give /a/123myavatarphoto.jpg.
            String strFileName = new StringBuilder(String.valueOf(HandTuiTuiMidlet.m_userPreference.m_strStoreAvatarDir)).append(HandTuiTuiMidlet.m_userPreference.m_userid).append("myavatarphoto.jpg").toString();
            File file = new File(strFileName);
            if (file.exists()) {
                // The previous bitmap is recycled before decoding the new one so two avatars are
                // not held in memory together.
                if (m_bitmap != null) {
                    if (!m_bitmap.isRecycled())
                        m_bitmap.recycle();
                    m_bitmap = null;
                }
                m_bitmap = CommonFunc.decodeBitmapFile(file, 32400);
                if (m_bitmap != null) {
                    m_imageAvatar.setImageBitmap(m_bitmap);
                }
            }

            if (m_textviewName == null)
                m_textviewName = (TextView)findViewById(R.id.contact_name);
            m_textviewName.setText(HandTuiTuiMidlet.m_userPreference.m_nickname);
            // An empty user ID hides the whole ID row instead of showing an empty value.
            if (HandTuiTuiMidlet.m_userPreference.m_userid.length() > 0) {
                ((LinearLayout)findViewById(R.id.layout_my_basicinfo_userid)).setVisibility(View.VISIBLE);
                if (m_textviewUserId == null)
                    m_textviewUserId = (TextView)findViewById(R.id.contact_userid);
                m_textviewUserId.setText(HandTuiTuiMidlet.m_userPreference.m_userid);
            } else {
                ((LinearLayout)findViewById(R.id.layout_my_basicinfo_userid)).setVisibility(View.GONE);
            }

            if (m_imageGender == null)
                m_imageGender = (ImageView)findViewById(R.id.contact_gender);
            // Gender 1 shows the woman icon and 2 the man icon; any other value leaves the current
            // image unchanged.
            if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 1)
                m_imageGender.setImageResource(R.drawable.gender_woman);
            else if (HandTuiTuiMidlet.m_userPreference.m_user_gender == 2)
                m_imageGender.setImageResource(R.drawable.gender_man);

            if (m_textviewMyStatus == null)
                m_textviewMyStatus = (TextView)findViewById(R.id.contact_usermystatus_title);
            Resources resources = getResources();
            CharSequence title = resources.getString(R.string.string_usermystatus_title);
            CharSequence text = resources.getString(R.string.string_usermystatus_default);
            // The title resource is a format string filled with either the default text when no
            // status is set or the saved status, for example a saved status hi makes the title
            // format with hi.
            if (HandTuiTuiMidlet.m_userPreference.m_strMyStatus.equals("")) {
                title = String.format((String)title, (String)text);
            } else {
                if (!HandTuiTuiMidlet.m_userPreference.m_strMyStatus.equals(""))
                    text = HandTuiTuiMidlet.m_userPreference.m_strMyStatus;
                title = String.format((String)title, (String)text);
            }
            m_textviewMyStatus.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

    public void DisplayToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles only jobs of type 4, where obj is the descriptor string given to RequestJob; each
     * known descriptor parses the XML reply and posts its what code to m_myHandler. Returns false
     * only for a null connection or job, and true otherwise, even when parsing throws and nothing
     * is posted.
     */
    public boolean responseReceived(HttpConnector conn, Object obj) {
        boolean bRet = false;

        if (conn != null) {
            try {
                RequestJob job = conn.getCurrentJob();
                if (job == null) {
                    return false;
                }
                if (job.type == 4) {
                    String requestDesc = (String)obj;
                    if (requestDesc != null) {
                        if (requestDesc.compareTo("RELAY") == 0) {
                            int nStatusCode = 0;
                            String strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
                            // An empty body keeps status 0 and the default failure text; a reply
                            // with statuscode sends that code with the default text, and one
                            // without it sends the msg text, falling back to the default when msg
                            // is empty.
                            if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
                                XML parser = KXMLparser.parser(conn.getResponseData());
                                XML node = parser.find1stByName("statuscode");
                                if (node != null)
                                    nStatusCode = CommonFunc.getIntValue(node.getText());
                                else {
                                    node = parser.find1stByName("msg");
                                    if (node != null) {
                                        strMsg = node.getText();
                                    }
                                    if (strMsg.equals(""))
                                        strMsg = ConstantDef.STRING_TIPS_DEFAULT_RELAY_FAIL;
                                }
                            }
                            if (m_myHandler != null) {
                                Message message = new Message();
                                // RELAY results are posted under 4101, a code the handler switch
                                // does not list, so they reach only the default branch.
                                message.what = 4101;
                                message.obj = strMsg;
                                message.arg1 = nStatusCode;
                                m_myHandler.sendMessage(message);
                            }
                        } else if (requestDesc.compareTo("YELLOWCARD") == 0) {
                            int nStatusCode = 0;
                            String strMsg = ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL;
                            // Same parsing as the RELAY branch, with the yellow-card default
                            // failure text and what code 4104 that the handler shows.
                            if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
                                XML parser = KXMLparser.parser(conn.getResponseData());
                                XML node = parser.find1stByName("statuscode");
                                if (node != null)
                                    nStatusCode = CommonFunc.getIntValue(node.getText());
                                else {
                                    node = parser.find1stByName("msg");
                                    if (node != null) {
                                        strMsg = node.getText();
                                    }
                                    if (strMsg.equals(""))
                                        strMsg = ConstantDef.STRING_TIPS_DEFAULT_YELLOWCARD_FAIL;
                                }
                            }
                            if (m_myHandler != null) {
                                Message message = new Message();
                                message.what = 4104;
                                message.obj = strMsg;
                                message.arg1 = nStatusCode;
                                m_myHandler.sendMessage(message);
                            }
                        } else if (requestDesc.compareTo("USERBLOCK") == 0) { // 拉黑
                            int nStatusCode = 0;
                            String strMsg = ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL;
                            // Same parsing again for the block reply, posted under 4114.
                            if (conn.getResponseData() != null && conn.getResponseData().length > 0) {
                                XML parser = KXMLparser.parser(conn.getResponseData());
                                XML node = parser.find1stByName("statuscode");
                                if (node != null)
                                    nStatusCode = CommonFunc.getIntValue(node.getText());
                                else {
                                    node = parser.find1stByName("msg");
                                    if (node != null) {
                                        strMsg = node.getText();
                                    }
                                    if (strMsg.equals(""))
                                        strMsg = ConstantDef.STRING_TIPS_DEFAULT_USERBLOCK_FAIL;
                                }
                            }
                            if (m_myHandler != null) {
                                Message message = new Message();
                                message.what = 4114;
                                message.obj = strMsg;
                                message.arg1 = nStatusCode;
                                m_myHandler.sendMessage(message);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            bRet = true;
        }

        return bRet;
    }

    /**
     * Three actions are listened for; onReceive dispatches on the action string.
     */
    public void RegistBroadcastListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("app.galvatix.update_listview");
        filter.addAction("app.galvatix.phone_statechange");
        filter.addAction("app.galvatix.update_userinfo");
        registerReceiver(m_boradcastReceiver, filter);
    }

    /**
     * Acts as a toggle: if a menu is already open this tap only closes it; otherwise a row inside
     * m_pushList gets a menu titled with its sender nick, plus a dash and the body when the body
     * is non-empty, for example nick abc and body hi give abc-hi.
     */
    private void OpenPopupMenuMessage() {
        m_currentItem = null;
        m_currentTuiyouItem = null;
        if (m_popMenu != null) {
            m_popMenu.dismiss();
            m_popMenu = null;
        } else if (m_curPosition >= 0 && m_pushList != null && m_curPosition < m_pushList.size()) {
            PushItemBean tempItem = m_pushList.get(m_curPosition);
            if (tempItem != null) {
                m_currentItem = tempItem;
                String strTitle = tempItem.m_member_from_nick;
                if (!tempItem.m_body.equals(""))
                    strTitle += "-" + tempItem.m_body;
                // Content type 5 uses the private-message menu array and any other type the reply
                // array; both map items 0 to 4 to reply, yellow card, block, delete and cancel.
                if (tempItem.m_conttype == 5) { // 私聊
                    m_menuType = MENU_TYPE_PUSH_PRIVATE;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(strTitle);
                    builder.setItems(R.array.pushhome_popup_menu_pushprivate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                            case 0:
                                OnClickMessageReply();
                                break;
                            case 1:
                                OnClickYellowCard();
                                break;
                            case 2:
                                OnClickUserBlock();
                                break;
                            case 3:
                                OnClickMessageDelete();
                                break;
                            case 4:
                                OnClickMessageCancel();
                                break;
                            default:
                                break;
                            }
                            // After the chosen action the menu is dismissed and the field nulled,
                            // so the next row tap opens a fresh menu instead of closing this one.
                            m_popMenu.dismiss();
                            m_popMenu = null;
                        }
                    });
                    m_popMenu = builder.create();
                    // Back or an outside tap cancels the menu, and this listener nulls the field
                    // for the same reason.
                    m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            m_popMenu.dismiss();
                            m_popMenu = null;
                        }
                    });
                    m_popMenu.show();
                } else {
                    m_menuType = MENU_TYPE_PUSH_REPLY;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(strTitle);
                    builder.setItems(R.array.pushhome_popup_menu_pushreply, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                            case 0:
                                OnClickMessageReply();
                                break;
                            case 1:
                                OnClickYellowCard();
                                break;
                            case 2:
                                OnClickUserBlock();
                                break;
                            case 3:
                                OnClickMessageDelete();
                                break;
                            case 4:
                                OnClickMessageCancel();
                                break;
                            default:
                                break;
                            }
                            m_popMenu.dismiss();
                            m_popMenu = null;
                        }
                    });
                    m_popMenu = builder.create();
                    m_popMenu.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            m_popMenu.dismiss();
                            m_popMenu = null;
                        }
                    });
                    m_popMenu.show();
                }
            }
        }
    }

    /**
     * Audio in the list stops first; with a login, type 5 opens chat with the sender's ID, nick,
     * icon and m_abs as member_gender, and other types open the reply thread by message ID and
     * id_main.
     */
    private void OnClickMessageReply() { // 回复
        PushItemBean pushItem = m_currentItem;

        if (pushItem != null) {
            if (m_listAdapter != null)
                m_listAdapter.stopAudioPlay();

            if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
                DisplayToast(ConstantDef.STRING_USER_RELAY_NO_LOGIN);
            } else if (pushItem.m_conttype == 5) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("member_id", pushItem.m_member_from);
                bundle.putString("member_nick", pushItem.m_member_from_nick);
                bundle.putString("member_icon", pushItem.m_member_from_icon);
                bundle.putInt("member_gender", pushItem.m_abs);
                intent.putExtras(bundle);
                intent.setClass(NoticeListPushHomeActivity.this, NoticeListChatActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("pushmsgid", pushItem.m_id);
                bundle.putString("id_main", pushItem.m_id_main);
                intent.putExtras(bundle);
                intent.setClass(this, NoticeListPushReplyActivity.class);
                startActivity(intent);
            }
        }
    }

    private void OnClickMessageDelete() { // 删除
        PushItemBean pushItem = m_currentItem;
        if (pushItem != null) {
            // A non-empty id_main deletes every record under that main ID; otherwise only the
            // record with this ID is deleted.
            if (pushItem.m_id_main != null && pushItem.m_id_main.length() > 0)
                HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByMainID(pushItem.m_id_main);
            else
                HandTuiTuiMidlet.m_noticeDatabase.notice_deleteAllByID(pushItem.m_id);
            // The list is not redrawn here; the app is asked to send an update with arguments 0
            // and 2, and any refresh comes from that.
            HandTuiTuiMidlet.getInstance().sendcastForMsgUpdate(0, 2);
        }
    }

    private void OnClickMessageCancel() { // 取消
    }

    /**
     * Needs a login, then a confirmation naming the sender; on OK it shows a cancelable
     * indeterminate progress dialog and queues a POST job.
     */
    private void OnClickYellowCard() {
        PushItemBean pushItem = m_currentItem;
        if (pushItem != null) {
            if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
                DisplayToast(ConstantDef.STRING_USER_YELLOWCARD_NO_LOGIN);
            } else {
                String strConfirm = String.format(ConstantDef.STRING_TIPS_CONFIRM_YELLOWCARD, pushItem.m_member_from_nick);
                new AlertDialog.Builder(NoticeListPushHomeActivity.this).setTitle(ConstantDef.STRING_USER_YELLOWCARD).setMessage(strConfirm).setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        m_isPopup = true;
                        m_proDialog = ProgressDialog.show(NoticeListPushHomeActivity.this, ConstantDef.STRING_USER_YELLOWCARD, ConstantDef.STRING_USER_YELLOWCARDING_TIPS, true, true);

                        // Body is form encoded, for example myid=123&fid=abc&friid=456; the
                        // descriptor YELLOWCARD and type 4 must match the checks in
                        // responseReceived for the result to reach m_myHandler.
                        String postUrl = ConstantDef.SERVICE_TUITUI_YELLOWCARD_URL;
                        String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
                        strPost += "&fid=" + URLEncoder.encode(m_currentItem.m_contid);
                        strPost += "&friid=" + m_currentItem.m_member_from;

                        HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
                        RequestJob job = new RequestJob(reqInit, NoticeListPushHomeActivity.this, "YELLOWCARD", 4);
                        RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
                    }
                }).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            }
        }
    }

    /**
     * Same confirm, progress and POST flow as the yellow card, with the block URL and the
     * USERBLOCK descriptor.
     */
    private void OnClickUserBlock() { // 拉黑
        PushItemBean pushItem = m_currentItem;

        if (pushItem != null) {
            if (HandTuiTuiMidlet.m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
                DisplayToast(ConstantDef.STRING_USER_USERBLOCK_NO_LOGIN);
            } else {
                String strConfirm = String.format(ConstantDef.STRING_TIPS_CONFIRM_USERBLOCK, pushItem.m_member_from_nick);
                new AlertDialog.Builder(NoticeListPushHomeActivity.this).setTitle(ConstantDef.STRING_USER_USERBLOCK).setMessage(strConfirm).setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        m_isPopup = true;
                        m_proDialog = ProgressDialog.show(NoticeListPushHomeActivity.this, ConstantDef.STRING_USER_USERBLOCK, ConstantDef.STRING_USER_USERBLOCK_TIPS, true, true);

                        String postUrl = ConstantDef.SERVICE_TUITUI_USERBLOCK_URL;
                        String strPost = "myid=" + URLEncoder.encode(HandTuiTuiMidlet.m_userPreference.m_userid);
                        strPost += "&fid=" + URLEncoder.encode(m_currentItem.m_contid);
                        strPost += "&friid=" + m_currentItem.m_member_from;

                        HttpRequest reqInit = new HttpRequest(postUrl, "POST", strPost.getBytes(), null);
                        RequestJob job = new RequestJob(reqInit, NoticeListPushHomeActivity.this, "USERBLOCK", 4);
                        RequestManager.getInstance(HandTuiTuiMidlet.m_userPreference).addCommonRequest(job);
                    }
                }).setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            }
        }
    }

    /**
     * Moves the data source to its head page, loads that page into the adapter, scrolls to the top
     * and refreshes the header and footer.
     */
    private void OnClickLastPushReplyPageFirst() {
        // list cursor first
        m_dataSourceLastPushReply.headPage();

        m_pushList = (List<PushItemBean>)m_dataSourceLastPushReply.getCurrentList();

        m_listAdapter.initList(m_pushList);
        // Notify ListView to redraw
        m_listAdapter.notifyDataSetChanged();
        m_listView.setSelection(0);

        // Set page Info;
        ShowLastPushReplyPageInfo();
    }

    /**
     * Moves only when a next page exists; the page info is refreshed either way so the buttons
     * match the data source.
     */
    private void OnClickLastPushReplyPageNext() {
        if (m_dataSourceLastPushReply.hasNextPage()) {
            // Point cursor to next page
            m_dataSourceLastPushReply.nextPage();

            m_pushList = (List<PushItemBean>)m_dataSourceLastPushReply.getCurrentList();

            m_listAdapter.initList(m_pushList);
            // Notify ListView to redraw
            m_listAdapter.notifyDataSetChanged();
            m_listView.setSelection(0);
        }
        ShowLastPushReplyPageInfo();
    }

    /**
     * Mirror of the next-page method, guarded by hasPrevPage.
     */
    private void OnClickLastPushReplyPagePrev() {
        if (m_dataSourceLastPushReply.hasPrevPage()) {
            // Point cursor to previous page
            m_dataSourceLastPushReply.prevPage();

            m_pushList = (List<PushItemBean>)m_dataSourceLastPushReply.getCurrentList();

            m_listAdapter.initList(m_pushList);
            // Notify ListView to redraw
            m_listAdapter.notifyDataSetChanged();
            m_listView.setSelection(0);
        }
        ShowLastPushReplyPageInfo();
    }

    /**
     * Re-reads the current page without moving or scrolling, so the list shows changed data in
     * place.
     */
    private void OnClickLastPushReplyPageRefresh() {
        m_pushList = (List<PushItemBean>)m_dataSourceLastPushReply.getCurrentList();

        m_listAdapter.initList(m_pushList);
        // Notify ListView to redraw
        m_listAdapter.notifyDataSetChanged();

        ShowLastPushReplyPageInfo();
    }

    /**
     * Header shows the base title, plus the page count when there are several pages, for example
     * page 2 of 5 appends (2/5).
     */
    private void ShowLastPushReplyPageInfo() {
        try {
            String strTitle = ConstantDef.STRING_TIPS_HOME_REPLY;

            if (m_dataSourceLastPushReply.hasMultiPage()) {
                int nCur = m_dataSourceLastPushReply.getCurrentPage();
                int nTotal = m_dataSourceLastPushReply.getPageNum();
                strTitle += "(" + nCur + "/" + nTotal + ")";
            }
            m_headerTextView.setText(strTitle);

            // A single page hides the whole footer; with several pages next and previous appear
            // only when that move is possible, while the first-page button stays visible.
            if (m_dataSourceLastPushReply.hasMultiPage() == false) {
                m_footerViewPageBar.setVisibility(View.GONE);
            } else {
                m_footerViewPageBar.setVisibility(View.VISIBLE);

                if (m_dataSourceLastPushReply.hasNextPage())
                    m_btnPageNext.setVisibility(View.VISIBLE);
                else
                    m_btnPageNext.setVisibility(View.GONE);

                if (m_dataSourceLastPushReply.hasPrevPage())
                    m_btnPagePrev.setVisibility(View.VISIBLE);
                else
                    m_btnPagePrev.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
