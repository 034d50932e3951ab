package app.galvatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.bratelor.common.CommonFunc;
import com.bratelor.common.ConstantDef;
import com.bratelor.common.URLEncoder;
import com.bratelor.network.HttpRequest;
import com.bratelor.network.RequestJob;
import com.bratelor.network.RequestManager;
import com.bratelor.osapi.SystemInfo;

import java.util.Locale;

/**
 * Launcher and tab host. Owns the front end's preferences and database, starts
 * LocationAwareService and is the app side of its broadcasts.
 */
public class HandTuiTuiMidlet extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	public static final int TAB_ID_HOME = 1;
	public static final int TAB_ID_CHAT = 2;
	public static final int TAB_ID_TRIBE = 3;
	public static final int TAB_ID_TUIYOU = 4;
	public static final int TAB_ID_SHOW = 5;
	public static final int TAB_ID_CENTER = 6;

	// Tab i is chosen by radio button i; the show and place tabs have no button and are opened
	// from the options menu. The place list is the tribe tab's other content.
	private static final int[] TAB_IDS = { TAB_ID_HOME, TAB_ID_CHAT, TAB_ID_TRIBE, TAB_ID_TUIYOU, TAB_ID_CENTER, TAB_ID_SHOW, TAB_ID_TRIBE };
	private static final Class<?>[] TAB_CLASSES = { NoticeListPushHomeActivity.class, NoticeListPushDownActivity.class,
		NoticeListPushTribeActivity.class, NoticeListTuiyouActivity.class, NoticeListCenterActivity.class,
		NoticeListImageGridActivity.class, NoticeListPushPlaceActivity.class };
	private static final int[] RADIO_IDS = { R.id.radio_button_home, R.id.radio_button_chat, R.id.radio_button_tribe,
		R.id.radio_button_tuiyou, R.id.radio_button_center };

	public static UserConfigPreferences m_userPreference = null;
	public static NoticeDbAdapter m_noticeDatabase = null;
	// The tab being switched to; a tab screen's onPause frees its resources when this is not its tab.
	public static int m_curTabId = TAB_ID_HOME;
	public static boolean m_isTabChanged = false;

	private static HandTuiTuiMidlet m_pThis = null;

	public boolean m_exitall = false;

	private TabHost m_tabHost = null;
	private RadioGroup m_radioGroup = null;
	private TelephonyManager m_telephonyManager = null;

	public synchronized static HandTuiTuiMidlet getInstance() {
		return m_pThis;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_pThis = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Display display = getWindowManager().getDefaultDisplay();
		ConstantDef.SCREENWIDTH = display.getWidth();
		ConstantDef.SCREENHEIGHT = display.getHeight();
		if (ConstantDef.SCREENHEIGHT <= 320) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		m_userPreference = new UserConfigPreferences(this);
		m_userPreference.ConfigParamsLoad();
		m_userPreference.m_language = getLocalLanguage().toString();
		// The screens trim what they fetch to the settings' counts (default 300), as the service does with its own copy.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		m_userPreference.m_max_tribemsg_num = maxNum(prefs, "tribemsg_num");
		m_userPreference.m_max_tuiyounearby_num = maxNum(prefs, "tuiyounearby_num");
		m_userPreference.m_max_tribenearby_num = maxNum(prefs, "tribenearby_num");
		m_userPreference.m_max_placenearby_num = maxNum(prefs, "placenearby_num");
		// The first tab is started by addTab and reads the database in its onCreate.
		m_noticeDatabase = new NoticeDbAdapter(this);
		m_noticeDatabase.open();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantDef.BCAST_MSGUPDATE_FROM_SERVICE);
		filter.addAction(ConstantDef.BCAST_ONLINESTATUS_FROM_SERVICE);
		filter.addAction(ConstantDef.BCAST_DATAUPDATE_FROM_SERVICE);
		registerReceiver(m_boradcastReceiver, filter, ConstantDef.BCAST_PERMISSION, null);
		m_telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		m_telephonyManager.listen(m_phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		startService(new Intent(this, LocationAwareService.class));

		setContentView(R.layout.maintabs);
		m_curTabId = TAB_ID_HOME;
		m_isTabChanged = false;
		m_tabHost = getTabHost();
		// CLEAR_TOP rebuilds a tab screen each time it is chosen: the screens build their lists only in onCreate.
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			Intent intent = new Intent(this, TAB_CLASSES[i]).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(i)).setIndicator(String.valueOf(i)).setContent(intent));
		}
		m_radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		m_radioGroup.check(RADIO_IDS[0]);
		m_radioGroup.setOnCheckedChangeListener(this);

		if (savedInstanceState == null) {
			startActivity(new Intent(this, UserFlashActivity.class));
		}
	}

	private static int maxNum(SharedPreferences prefs, String key) {
		int n = CommonFunc.getIntValue(prefs.getString(key, ""));
		return n > 0 ? n : 300;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The service reads the saved status when it starts and the broadcast once it runs.
		SystemInfo.saveAppStatus(this, ConstantDef.APP_STATUS_RUNING);
		sendcastForAppStatus(ConstantDef.APP_STATUS_RUNING);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(m_boradcastReceiver);
		} catch (Exception e) {
		}
		m_telephonyManager.listen(m_phoneStateListener, PhoneStateListener.LISTEN_NONE);
		m_noticeDatabase.close();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < RADIO_IDS.length; i++) {
			if (RADIO_IDS[i] == checkedId) {
				switchTab(i);
			}
		}
	}

	private void switchTab(int index) {
		if (index == m_tabHost.getCurrentTab()) {
			return;
		}
		// Set before the switch: TabHost pauses the old tab screen before it shows the new one.
		m_curTabId = TAB_IDS[index];
		m_isTabChanged = true;
		m_tabHost.setCurrentTab(index);
	}

	// The tab screens consume Back's key down and leave its key up to the host when nothing is open.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// A tab screen's finish() (the show tab's Back) lands here.
	@Override
	public void finishFromChild(Activity child) {
		confirmExit();
	}

	private void confirmExit() {
		new AlertDialog.Builder(this)
			.setTitle(ConstantDef.STRING_DIALOG_TITLE_TIPS)
			.setMessage(ConstantDef.STRING_TIPS_EXIT_CONFIRM)
			.setPositiveButton(ConstantDef.STRING_BUTTON_OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					m_exitall = false;
					userExit();
				}
			})
			.setNegativeButton(ConstantDef.STRING_BUTTON_CANCEL, null)
			.show();
	}

	// The tab screens have no menu of their own; Activity hands theirs to this one.
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean bLogin = m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN;
		boolean bFull = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		String[] titles = { ConstantDef.STRING_MAIN_MENU_MYHOME,
			bLogin ? ConstantDef.STRING_MAIN_MENU_LOGOUT : ConstantDef.STRING_MAIN_MENU_LOGIN,
			bFull ? ConstantDef.STRING_MAIN_MENU_HALFSCREEN : ConstantDef.STRING_MAIN_MENU_FULLSCREEN,
			ConstantDef.STRING_MAIN_MENU_REGIST, ConstantDef.STRING_MAIN_MENU_SETTING, ConstantDef.STRING_MAIN_MENU_HELP,
			ConstantDef.STRING_MAIN_MENU_TUIJIAN, getString(R.string.app_channel_show), getString(R.string.app_channel_place),
			ConstantDef.STRING_MAIN_MENU_HIDE, ConstantDef.STRING_MAIN_MENU_EXIT, ConstantDef.STRING_MAIN_MENU_EXIT_ALL };
		menu.clear();
		for (int i = 0; i < titles.length; i++) {
			menu.add(0, i, i, titles[i]);
		}
		if (m_curTabId == TAB_ID_TUIYOU) {
			menu.add(0, 12, 12, ConstantDef.STRING_USER_ADDFRIEND);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0: { // 个人中心
			String strUrl = ConstantDef.SERVICE_ROMOTE_HOME_URL + "&amp;LANG=" + getLocalLanguage().toString();
			strUrl += "&amp;PHPSESSID=" + m_userPreference.getSessionID();
			startActivity(new Intent(this, WebViewActivity.class).putExtra("url", strUrl));
			break;
		}
		case 1: // 登录 / 离线
			if (m_userPreference.m_login_status == ConstantDef.USER_LOGIN_STATUS_LOGIN) {
				userLogout();
			} else {
				startActivity(new Intent(this, UserLoginActivity.class));
			}
			break;
		case 2: // 全屏 / 取消全屏
			if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			break;
		case 3:
			startActivity(new Intent(this, UserRegistActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, PreferencesFromXml.class));
			break;
		case 5:
			startActivity(new Intent(this, AbcFlashIntroActivity.class));
			break;
		case 6:
			makeSendSms("", ConstantDef.STRING_SMS_CONTENT_TUIJIAN);
			break;
		case 7: // show, place: no radio button is theirs, so none stays checked
		case 8:
			m_radioGroup.clearCheck();
			switchTab(item.getItemId() - 2);
			break;
		case 9: // 隐藏: the service notifies instead of broadcasting
			SystemInfo.saveAppStatus(this, ConstantDef.APP_STATUS_STOPED);
			sendcastForAppStatus(ConstantDef.APP_STATUS_STOPED);
			moveTaskToBack(true);
			break;
		case 10:
		case 11:
			m_exitall = item.getItemId() == 11;
			userExit();
			break;
		case 12: // 添加推友
			NoticeListTuiyouActivity.m_pThis.OpenAddFriendDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// 服务的广播：转给前端界面
	private BroadcastReceiver m_boradcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConstantDef.BCAST_MSGUPDATE_FROM_SERVICE.equals(action)) {
				sendcastForMsgUpdate(intent.getIntExtra("pushmsgid", 0), intent.getIntExtra("update_type", 0));
			} else if (ConstantDef.BCAST_ONLINESTATUS_FROM_SERVICE.equals(action)) {
				m_userPreference.m_user_onlien_status = intent.getIntExtra("onlinestatus", 0);
			} else if (ConstantDef.BCAST_DATAUPDATE_FROM_SERVICE.equals(action)
					&& intent.getIntExtra(ConstantDef.DATA_UPDATE_TYPE, 0) == 1) { // 1: location in this direction
				m_userPreference.m_nCellID = intent.getIntExtra("CELLID", 0);
				m_userPreference.m_nLAC = intent.getIntExtra("LAC", 0);
				m_userPreference.m_strMNC = intent.getStringExtra("MNC");
				m_userPreference.m_strMCC = intent.getStringExtra("MCC");
				m_userPreference.m_strWifi = intent.getStringExtra("WIFI");
				m_userPreference.m_cur_accuracy = intent.getStringExtra("DISCURRENTACY");
				m_userPreference.m_cur_longitude = intent.getStringExtra("DISCURRENTLON");
				m_userPreference.m_cur_latitude = intent.getStringExtra("DISCURRENTLAT");
			}
		}
	};

	// 来电或通话时停止录音和播放
	private PhoneStateListener m_phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				sendBroadcast(new Intent(ConstantDef.BCAST_PHONE_STATECHANGE));
			}
		}
	};

	public Locale getLocalLanguage() {
		return getResources().getConfiguration().locale;
	}

	public void sendcastForMsgUpdate(int pushmsgid, int update_type) {
		Intent intent = new Intent(ConstantDef.BCAST_UPDATE_LISTVIEW);
		intent.putExtra("pushmsgid", pushmsgid);
		intent.putExtra("update_type", update_type);
		sendBroadcast(intent);
	}

	public void sendcastForStartUpload() {
		sendBroadcast(new Intent(ConstantDef.BCAST_STARTUPLOAD_FROM_APP));
	}

	public void sendcastForUpdateUserInfo() {
		sendBroadcast(new Intent(ConstantDef.BCAST_UPDATE_USERINFO));
	}

	public void sendcastForWebviewRefresh() {
		sendBroadcast(new Intent(ConstantDef.BCAST_WEBVIEW_REFRESH));
	}

	private void sendcastForAppStatus(int appstatus) {
		sendBroadcast(new Intent(ConstantDef.BCAST_APPSTATUS_FROM_APP).putExtra("appstatus", appstatus));
	}

	// The service first blanks all six strings, so every one is sent each time.
	public void sendcastForDataUpdate_UserInfo() {
		Intent intent = new Intent(ConstantDef.BCAST_DATAUPDATE_FROM_APP);
		intent.putExtra(ConstantDef.DATA_UPDATE_TYPE, ConstantDef.DATA_UPDATE_TYPE_USER_INFO);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_USERNAME, m_userPreference.m_username);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_NICKNAME, m_userPreference.m_nickname);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_USERID, m_userPreference.m_userid);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_PASSWORD, m_userPreference.m_password);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_USERNAME_TAKEN, m_userPreference.m_username_taken);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_PASSWORD_TAKEN, m_userPreference.m_password_taken);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_LOGIN_STATUS, m_userPreference.m_login_status);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public void sendcastForDataUpdate_MessageNotify(int notifyType) {
		m_userPreference.m_mesage_notify_type = notifyType;
		Intent intent = new Intent(ConstantDef.BCAST_DATAUPDATE_FROM_APP);
		intent.putExtra(ConstantDef.DATA_UPDATE_TYPE, ConstantDef.DATA_UPDATE_TYPE_MESSAGE_NOTIFY);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_MESSAGE_NOTIFY, notifyType);
		sendBroadcast(intent);
	}

	// < 0 the queue write failed; 0 queued, sent after login; > 0 queued and the upload started.
	public long notice_addUploadItem(PushItemBean item) {
		return startUpload(m_noticeDatabase.notice_create(item));
	}

	public long tribemsg_addUploadItem(TribeMsgItemBean item) {
		return startUpload(m_noticeDatabase.tribemsg_create(item));
	}

	// The upload worker stops whenever its queue is empty, so every new item starts it again.
	private long startUpload(long id) {
		if (id <= 0) {
			return -1;
		}
		if (m_userPreference.m_login_status != ConstantDef.USER_LOGIN_STATUS_LOGIN) {
			return 0;
		}
		sendcastForStartUpload();
		return id;
	}

	// Callers read the login status right after this returns.
	public void userLogout() {
		String strPost = "myid=" + URLEncoder.encode(m_userPreference.m_userid);
		RequestManager.getInstance(m_userPreference).addCommonRequest(new RequestJob(
				new HttpRequest(ConstantDef.SERVICE_USERACTION_LOGOUT_URL, "POST", strPost.getBytes(), null), null, "LOGOUT", 4));
		m_userPreference.m_login_status = ConstantDef.USER_LOGIN_STATUS_LOGOUT;
		m_userPreference.saveConfigInfo();
		sendcastForAppStatus(ConstantDef.APP_STATUS_LOGOUT); // the service closes the chat and reports online status 5
		sendcastForUpdateUserInfo();
	}

	// Exit all stops the service; a plain exit leaves it running with notifications.
	public void userExit() {
		SystemInfo.saveAppStatus(this, m_exitall ? ConstantDef.APP_STATUS_EXIT : ConstantDef.APP_STATUS_STOPED);
		sendcastForAppStatus(m_exitall ? 3 : 2);
		finish();
	}

	// Opens the SMS composer with the text; the user picks the recipient when the number is empty.
	public void makeSendSms(String phoneNumber, String text) {
		try {
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber)).putExtra("sms_body", text));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// MIDlet.platformRequest: hands the URL to whichever app views it.
	public void makePlatformRequest(String url) {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Joins the tribe or place (joinType 0: visitor) so its messages reach this user; the reply is not read.
	public void TribeJoin(int tribeId, int joinType) {
		String strUrl = ConstantDef.SERVICE_TUITUI_TRIBE_JOIN_URL;
		strUrl += "&amp;myid=" + URLEncoder.encode(m_userPreference.m_userid);
		strUrl += "&amp;tribeid=" + URLEncoder.encode(String.valueOf(tribeId));
		strUrl += "&amp;jointype=" + URLEncoder.encode(String.valueOf(joinType));
		RequestManager.getInstance(m_userPreference).addCommonRequest(new RequestJob(
				new HttpRequest(strUrl, "GET", null, null), null, "TRIBEJOIN", 4));
	}

	// Has the service connect the chat again: its auth packet announces this user and nickname to the chat server.
	public void sayHiToEverybody() {
		Intent intent = new Intent(ConstantDef.BCAST_DATAUPDATE_FROM_APP);
		intent.putExtra(ConstantDef.DATA_UPDATE_TYPE, ConstantDef.DATA_UPDATE_TYPE_LOGIN_STATUS);
		intent.putExtra(ConstantDef.CONFIG_PARAM_NAME_LOGIN_STATUS, m_userPreference.m_login_status);
		sendBroadcast(intent);
	}
}
