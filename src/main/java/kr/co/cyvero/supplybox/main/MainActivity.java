/*
 * Hosts the whole app inside one activity. It scales the layout, builds the form-rendering wizard
 * and the managers that other classes reach through static getters, checks permissions, rooting
 * and the network, then hands control to the server login sequence. Server steps arrive through
 * connect() and close(), wizard events through OnWizard and handleWizardMessage, and push-service
 * events through onAnyTime; most of them are turned into wizard trigger/navigateAxis calls or
 * numbered OnRecv codes on the ServerHub, ScreenInterface, ExternalInterface or DataManager
 * listeners. Shared state includes the current form id (viewId), a counted progress dialog, push
 * and deep-link fields that are used once after login, and one wizard Message held while the
 * activity is stopped. onCreate must finish setupLayout, which creates the wizard before the
 * managers, before handleLaunch runs, and onDestroy clears every static so the getters return null
 * afterwards.
 */
package kr.co.cyvero.supplybox.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.speech.RecognizerIntent;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import axis.anytime.piAxisAnyTime;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.define.AxisWizard;
import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;
import axis.form.customs.AxCodeObj;
import axis.form.objects.axTab;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;
import axis.form.util.ObjectUtils;
import axis.services.login.axLogin;

import com.android.volley.VolleySingleton;

import app.voucher.billing.BillingManager;
import app.voucher.billing.VoucherBilling;
import app.frame.FrameManager;
import app.screen.ScreenInterface;
import app.screen.ScreenManager;
import app.server.NetworkUtil;
import app.server.PurchaseManager;
import app.server.ServerHub;
import app.server.ServerSession;
import app.setting.PrefStore;
import app.stock.DataManager;
import app.stock.code.CodeInfo;
import app.stock.code.NewKeyList;
import app.stock.code.PatternInfo;
import app.stock.code.PatternLoader;
import app.stock.code.PushMessageList;
import app.menu.UrlInfoProvider;
import app.util.AppLog;
import app.util.FileUtil;
import app.util.ProgressDialog;
import chart.storage.ChartStorage;
import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.external.AnalyticsManager;
import kr.co.cyvero.supplybox.external.ExternalInterface;
import kr.co.cyvero.supplybox.external.ExternalManager;
import kr.co.cyvero.supplybox.external.security.RootDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the wizard, main, screen, server, external and push-service callback interfaces, so
 * each of those components talks back to this one activity instance.
 */
@SuppressLint({"UseSparseArrays", "NewApi"})
public class MainActivity extends AppCompatActivity implements piAxisWizard.OnWizardEventListener, MainInterface.MainListener, ScreenInterface.ScreenListener,
						ServerHub.ServerCallback, ExternalInterface.ExternalListener, piAxisAnyTime.OnAnyTimeEventListener {
	// The static getters return the managers built in createManagers and handleLaunch; they are
	// null before setupLayout has run and again after onDestroy has cleared them.
	public static DataManager getConfigure() {
		return configure;
	}
	public static ServerSession getConnect() {
		return connect;
	}
	public static ServerHub getConnectInterface() {
		return connectInterface;
	}
	public static ExternalManager getExternal() {
		return external;
	}
	public static ExternalInterface getExternalInterface() {
		return externalInterface;
	}
	public static FrameManager getFrame() {
		return frame;
	}
	public static MainInterface getMainInterface() {
		return mainInterface;
	}
	public static ScreenManager getScreen() {
		return screen;
	}
	public static ScreenInterface getScreenInterface() {
		return screenInterface;
	}
	public static PrefStore getUserSetting() {
		return userSetting;
	}

	// Static so that other classes can reach the managers without holding the activity; all except
	// external and externalInterface are set in createManagers, and onDestroy resets every one of
	// them.
	private static DataManager configure;
	private static ServerSession connect;
	private static ServerHub connectInterface;
	private static ExternalManager external;
	private static ExternalInterface externalInterface;
	private static FrameManager frame;
	private static MainInterface mainInterface;
	private static ScreenManager screen;
	private static ScreenInterface screenInterface;
	
	// Set by setBillingInterface; closeBillingPopup runs the form's FormClose script through it.
	private static AxisFormInterface billingFormInterface;
	private static PrefStore userSetting;
	
	// serviceIntent is only stopped and cleared in onDestroy. workIntent is rebuilt in connect
	// case 9 with ip, port, user and device UUID, and is the intent passed to the external work
	// manager on start and stop.
	private Intent serviceIntent;
	private Intent workIntent;
	// Handler message codes: reconnectWhat is posted with a delay by onReconnect, and exitWhat is
	// posted 3000 ms after a fatal error toast in showErrorMessage.
	private final int reconnectWhat = 1001;
	private final int exitWhat = 1002;
	// Created in createWizard and set to null in onDestroy; some callers check for null and others
	// assume the wizard exists.
	private piAxisWizard wizard = null;
	private final int changeViewWhat = 10;
	private String packageName = null;
	// Keys 0 to 4 are filled by initRects; getRectInfo maps request 3 to key 0, 4 to key 3 and 6
	// to key 1.
	private HashMap<Integer, Rect> rectMap = new HashMap<Integer, Rect> ();
	private ViewGroup rootView = null;
	// Id of the form most recently attached by attachForm or read back in refreshView; trigger
	// calls that target "the current view" use it.
	private int viewId = 0;
	private ProgressDialog progressDialog = null;
	// Rises only when showProgressDialog really shows the dialog, falls by one per
	// hideProgressDialog and is floored at zero.
	private int progressCount = 0;
	// When true, createWizard sends navigateAxis(2, 153, ...) with last argument 1 or 2
	// respectively.
	private boolean pendingMode1 = false;
	private boolean pendingMode2 = false;
	
	// Rebuilt on each showLandViedoView call as [videoUrl, imageUrl, videoOption] and handed whole
	// to external code 22.
	private ArrayList<Object> landViewData = new ArrayList<Object>();
	private AlertDialog notConnectDialog = null;
	// Cleared in onStop and set again in onRestart; while false, OnWizard holds back wizard
	// messages 2, 23 and 24.
	private boolean visible = true;
	// Copy of the last wizard message held while stopped; a newer one recycles and replaces it,
	// and onResume replays or drops it.
	private Message pendingMessage = null;
	
	// Push routing values read from launch or new-intent extras; they are applied and reset to
	// empty either in onNewIntent when a user is logged in or at login completion in connect case
	// 16.
	private String pushSearchKey = "";
	private String pushCode = "";
	private String pushView = "";
	private String pushViewTab = "";
	private String pushLinkUrl = "";
	// Deep-link query values scrno, tabno and etc from the intent URI, consumed the same way as
	// the push fields.
	private String scrNo ="";
	private String tabNo = "";
	private String etc = "";
	private String recvVersion = "";
	private boolean pendingFlag = false;
	// How far rootView's top margin was pulled up by moveMainView, so that a later call can
	// restore exactly that amount.
	private int mainViewOffset = 0;
	// The what code of the last onAnyTimeSend; showPushDetail compares it with the incoming
	// message to tell a requested detail from an unrequested one, then resets it to 0.
	private int anyTimeRequest = 0;
	private MediaPlayer ringtonePlayer = null;
	private boolean versionChanged = false;
	private VoucherBilling voucherBilling = null;
	private BillingManager billingManager = null;
	private String voucherCode = "";
	private PurchaseManager purchaseHelper = null;
	private String lastTabIndex = "0"; 
	// JSON text of a push day list and the index of its next item; processNextGridItem walks the
	// items one detail request at a time.
	private String gridData = "";
	private int gridIndex = 0;
	// Gates handleLaunch and the storage save in exitActivity; set in onCreate or by a fully
	// granted permission result.
	private boolean permissionGranted = false;
	private HashMap<String, PatternInfo> patternInfo = null;
	// -1 while no exit popup is open; otherwise the popup id from createPopup, which makes the
	// next back press show the confirm dialog.
	private int exitPopupId = -1;
	private AnalyticsManager analyticsManager = null;
	// Created with the no-argument Handler constructor, so it runs on the looper of the thread
	// that built the activity, the main thread; changeView and makeToast post here so they can be
	// called from any thread. onDestroy removes the queued codes and sets it to null.
	@SuppressLint("HandlerLeak")
	public Handler mmHandler = new Handler() {
		/**
		 * handle message.
		 *
		 * @param msg Message.
		 */
		@Override
		public void handleMessage(Message msg) {
			// The delayed retry always re-enters onReconnect as kind 2, which ends in ServerHub
			// code 51.
			if (msg.what == reconnectWhat) {
				onReconnect(2, null);
			} else if (msg.what == exitWhat) {
				exitActivity();
			} else if (msg.what == 1003) {
				hideProgressDialog();
				connectInterface.getListener().OnRecv(51, 0, msg);
			} else if (msg.what == changeViewWhat) {
				screenInterface.getListener().OnRecv(1, msg.arg1);
			} else if (msg.what == 1004){
				Toast toast = Toast.makeText(MainActivity.this, (String)msg.obj, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};

// Ends the progress dialog that onAnyTimeSend opened and tells the current form that the delete
// finished.
private void onPushDelete() {
        hideProgressDialog();
        wizard.trigger(viewId, "onAnyTime", "whatPushDelete");
    }

// First moves the server sequence to its next step (setNextStep, then code 50), then requests the
// push list (send code 5) only between 08:00 and 19:59 local time and only when ALRAM_RECV is "Y".
// Example: at 20:15 the hour is 20, so the login continues but nothing is requested.
private void requestPushInit() {
    try {
        hideProgressDialog();
        if (connectInterface != null) {
            connectInterface.getListener().setNextStep();
            connectInterface.getListener().OnRecv(50, 0, null);
        }
        // "HH" yields the 24-hour hour 00 to 23, which parseInt turns into 0 to 23.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        int nHour = Integer.parseInt(sdf.format( Calendar.getInstance().getTime()));
        if (nHour < 8 || nHour >= 20) {
            return;
        }
        String strPush = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_RECV");
        if (!strPush.equals("Y")) {
            return;
        }
        if (mainInterface != null && mainInterface.getListener() != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("registrationInGubn", "l");
            jsonObject.put("userID", axLogin.sharedService().m_user);
            jsonObject.put("uniqueUserID", mainInterface.getListener().getDeviceUUID());
            jsonObject.put("continueKey", "");
            onAnyTimeSend(5, jsonObject.toString(), "");
        }
    } catch (JSONException e) {
        e.printStackTrace();
    }
}

// Sends the same push list payload as requestPushInit but with no time window and no step advance;
// with no main listener it returns before hiding the progress dialog.
private void requestPushLoop() {
    try {
        if (mainInterface == null || mainInterface.getListener() == null) {
            return;
        }
        hideProgressDialog();
        String strPush = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_RECV");
        if (!strPush.equals("Y")) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("registrationInGubn", "l");
        jsonObject.put("userID", axLogin.sharedService().m_user);
        jsonObject.put("uniqueUserID", mainInterface.getListener().getDeviceUUID());
        jsonObject.put("continueKey", "");
        onAnyTimeSend(5, jsonObject.toString(), "");
    } catch (JSONException e) {
        e.printStackTrace();
    }
}
	
	// Scans the recent-task list from index 1, skipping the first entry, for a task whose base
	// component is in this package and whose short class name contains "MainActivity", then moves
	// that task to the front. showPushDetail calls it after each detail.
	private void bringMainTaskToFront() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			//此方法返回可以从用户最近开始使用的一组“最近”的活动将任务管理器视为启动中的任务。  
			List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
			//封装了“最近使用”任务列表中的信息
			ActivityManager.RecentTaskInfo homeIntentRecentTaskInfo = null;
			
			if (recentTasks.size() > 1) {
				for (int i = 1; i < recentTasks.size(); i++) {
					if (recentTasks.get(i).baseIntent.getComponent().getPackageName().equals(getPackageName())
							&& recentTasks.get(i).baseIntent.getComponent().getShortClassName().contains("MainActivity")) {
						homeIntentRecentTaskInfo = recentTasks.get(i);					
						break;
					}
				}
			}
			
			if (homeIntentRecentTaskInfo != null) {
				// RecentTaskInfo.id is -1 when the task is not running, so only a live task is
				// moved, and it is moved by persistentId.
				if (homeIntentRecentTaskInfo.id >-1) {
					am.moveTaskToFront(homeIntentRecentTaskInfo.persistentId , ActivityManager.MOVE_TASK_WITH_HOME);  
				}
			}
		}
	}

    // The font singleton must be created with the resource path before any other AxisFont call;
    // the base size is then set to 0.
    private void initFont() {
		AxisFont.getInstance(getBaseContext(), ResourcePaths.getResourcePath(getContext()));
    	AxisFont.getInstance().setFontBaseSize(0);
}

	// Reads the saved home tab, defaulting to "0", and hands it to the wizard as
	// "HOME_LIST_TAB\t<tab>" through navigateAxis(2, 9), the same key/value channel setPushData
	// uses.
	private void navigateHomeTab() {
		String savedTab = getIntLoadData("HOME_VIEW_TAB", "0");
		wizard.navigateAxis(2, 9, "HOME_LIST_TAB\t" + savedTab, 0, 0);
	}

	// Scales a 540 by 923 design to the screen, so initializeLayout must run first. Example with
	// both ratios 2.0: mainHeight 1846, menuHeight 152, shortcutTop 1352 + (240 - 152) / 2 = 1396,
	// shortcutLeft 12.
	private void initRects() {
	@SuppressWarnings("deprecation")
	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	float height = AxisLayout.sharedLayout().getHeightRatio();
	float width = AxisLayout.sharedLayout().getWidthRatio();
	int mainHeight = (int) (923 * height);
	int menuHeight = (int) (76 * height);
	int shortcutTop = (int) (676 * height) + ((int)(120 * height) - menuHeight) / 2;
	int shortcutLeft = (int)(6 * width);
	// Rect 1 is the menu bar strip at the bottom of the main area across the full display width;
	// getFrameRect returns it.
	rectMap.put(1, new Rect(0, mainHeight - menuHeight, display.getWidth(), mainHeight));
	// Rect 0 is the portrait main area used for the portrait wizard and for every popup through
	// getRectInfo(3).
	rectMap.put(0, new Rect(0, 0, display.getWidth(), mainHeight));
	rectMap.put(2, new Rect(0, 0, 0, 0));
	// Rect 3 is handed to createLandscapeWizard; its right edge is mainHeight + menuHeight and its
	// bottom is the display width.
	rectMap.put(3, new Rect(0, 0, mainHeight + menuHeight, display.getWidth()));
	// Rect 4 is a square with side menuHeight, inset shortcutLeft from the right edge, and is what
	// getShortCutRect returns.
	rectMap.put(4, new Rect(display.getWidth() - menuHeight - shortcutLeft, shortcutTop, display.getWidth() - shortcutLeft, shortcutTop + menuHeight));
}
	
	/**
	 * 다음 그리드 항목의 검색코드로 상세 조회를 요청한다.
	 */
	private void processNextGridItem(){
		try {
			if (gridData == null) {
				gridData = "";
				gridIndex = 0;
				return;
			}
			
			if (gridData.trim().length() < 1) {
				gridData = "";
				gridIndex = 0;
				return;
			}
			
			JSONObject jsonGrid = new JSONObject(gridData);
			// there is no grid data
			if (jsonGrid.isNull("gridData") == true) {
				gridData = "";
				gridIndex = 0;
				return;
			}
			
			JSONArray jsonGridArray = (JSONArray) jsonGrid.get("gridData");
			if (gridIndex >= jsonGridArray.length()) {
				gridData = "";
				gridIndex = 0;
				return;
			}

			JSONObject jsonGridItem = new JSONObject(jsonGridArray.get(gridIndex).toString());
			String code = AxisAnyTimeFunction.getJsonString(jsonGridItem, "searchKey");
			// When the item has no searchKey nothing is sent, so no detail response arrives to
			// carry the walk on.
			sendSearchRequest(code);
			gridIndex++;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// The dialog cannot be cancelled, so its only button, which finishes the activity, is the only
	// way out.
	private void showRootedDialog() {
		AlertDialog.Builder builder;
		
		builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("알림");
		builder.setMessage("루팅된 기기에서는 사용할 수 없습니다. 루팅을 해제한 후 사용해주십시요.");
		builder.setCancelable(false);
		builder.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				exitActivity();
			}
		});
		
		builder.show();
	}
	
	// Shows view 0, then hands codes 49 and 50, in that order, to the ServerHub listener.
	private void showMainView() {
		mainInterface.getListener().changeView(0);
		connectInterface.getListener().OnRecv(49, 0, null);
		connectInterface.getListener().OnRecv(50, 0, null);
	}

	// Compares the stored RM_DIR_VER and RM_DIR_FLAG with the values saveVersion writes; a missing
	// or different value clears the form and infoRSC caches, which createResourceFolders later
	// recreates. versionChanged is set only from the version string, so a changed flag alone
	// clears the cache without marking a version change.
	private void checkResourceVersion() {		
		String savedVersionString = (String) axStorage.getValue("RM_DIR_VER", "");
		String savedResourceFlag = (String) axStorage.getValue("RM_DIR_FLAG", "");
		// 버전과 플랙이 변경된 경우 캐시를 삭제한다.
		if (savedVersionString == null || savedResourceFlag == null || !savedVersionString.equals("030111") || !savedResourceFlag.equals("0")) {			
			clearResourceCache();
		}
		
		if (savedVersionString != null) {
			setVersionChanged(!savedVersionString.equals("030111"));
		} else {
			setVersionChanged(true);
		}
	}
	
	// Builds the callback interfaces first because the managers take them as arguments;
	// ServerSession takes the wizard, so createWizard must already have run, as setupLayout
	// ensures.
	private void createManagers() {
		connectInterface = new ServerHub(this);
		screenInterface = new ScreenInterface(this);
		mainInterface = new MainInterface(this);

		File devFile = new File(ResourcePaths.getResourceFullPath((getContext())), "dev");
		// DataManager gets a dev flag that is true only when a file named "dev" exists in the
		// resource directory.
		configure = new DataManager(getContext(), devFile.exists());

        connect = new ServerSession(getContext(), wizard, connectInterface);
        screen = new ScreenManager(getContext(), screenInterface);
        frame = new FrameManager(getContext(), mainInterface, screenInterface);
        userSetting = new PrefStore();
        
        final AxCodeObj axCodeObj = AxCodeObj.getInstance();
        axCodeObj.setConfigure(configure);
	}

	/**
	 * piAxisWizard 생성
	 */
	private void createWizard() {
	// Needs rectMap from initRects: the portrait wizard gets rect 0 and the landscape wizard rect
	// 3, then the resource path (2, 16) and code object (2, 17) are handed over before the
	// portrait layout 0 is selected.
	wizard = new AxisWizard();
	wizard.createWizard(rootView, rectMap.get(0));
	wizard.createLandscapeWizard(rootView, rectMap.get(3));
	wizard.navigateAxis(2, 16,
			ResourcePaths.getResourcePath(this), 0, 0);
	wizard.navigateAxis(2, 17,
			AxCodeObj.getInstance(getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);
	wizard.setOnWizardEventListener(this);
	wizard.setWizardLayout(0);
	if (pendingMode1) {
		wizard.navigateAxis(2, 153, null, 0, 1);
	}
	if (pendingMode2) {
		wizard.navigateAxis(2, 153, null, 0, 2);
	}
	axLogin.sharedService().setContext(this);
}
	
	// Deletes the form and infoRSC subtrees of the resource directory, so their contents are
	// reloaded afterwards.
	private void clearResourceCache() {
		deleteRecursively(ResourcePaths.getResourceFullPath(getContext()) + "/form");
		deleteRecursively(ResourcePaths.getResourceFullPath(getContext()) + "/infoRSC");
	}

	// Maps sign characters to the arrow and blank glyphs shown in the UI and sets MS949 as the
	// text encoding, the same encoding decodeBytes uses.
	private void setEnvironment() {
		HashMap<String, String> envMap = new HashMap<String, String> ();
    	envMap.put("1", "↑");
    	envMap.put("2", "▲");
    	envMap.put("3", " ");
    	envMap.put("4", "↓");
    	envMap.put("5", "▼");
    	envMap.put("0", " ");
    	envMap.put("+", "▲");
    	envMap.put("-", "▼");
    	
    	AxisEnvironments.setEnvironment(ResourcePaths.getResourcePath(getContext()), "MS949", envMap);		
	}
	
	// Reads the platform status_bar_height dimension; returns 0 when the platform does not define
	// it.
	private int getStatusBarHeight() { 
      int result = 0;

      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
          result = getResources().getDimensionPixelSize(resourceId);
      } else {
    	  result = 0;
      }

      return result;
	}

	@SuppressWarnings("deprecation")
	private void handleLaunch() {
		Intent intent;
		Uri uri;
		
		// 바로가기 만들기
		SharedPreferences prefs = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		String check = prefs.getString("check", "");
		// "check" is written unconditionally right after this block, so the shortcut broadcast
		// happens only on the first launch.
		if (check.isEmpty())
		{
			// add Shortcut Icon to the Home Screen
			final Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClassName(this, MainActivity.class.getName());
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

			final Intent intentLaunch = new Intent();
			intentLaunch.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

			intentLaunch.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.app_icon);
			intentLaunch.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			intentLaunch.putExtra("duplicate", false);

			intentLaunch.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intentLaunch);
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("check","exist");
		editor.commit();

		// PUSH로 인한 실행
		intent = new Intent(this.getIntent());
		uri = intent.getData();
		if (uri != null) {
			scrNo = uri.getQueryParameter("scrno");
			tabNo = uri.getQueryParameter("tabno");
			etc = uri.getQueryParameter("etc");
		} 

		Bundle bundle;
		Set<String> keySet;
		bundle = intent.getExtras();
		if (bundle != null) {
			keySet = bundle.keySet();
			String key;
			String value;
			// Only the five PUSH_ keys are kept, each as its toString value; null values and any
			// other keys are ignored.
			for (String keys : keySet) {
				key = keys;
				if (bundle.get(key) != null) {
					value = bundle.get(key).toString();
					if (key.equals("PUSH_SEARCH_KEY")) {
						pushSearchKey = value;
					} else if (key.equals("PUSH_CODE")) {
						pushCode = value;
					} else if (key.equals("PUSH_VIEW")) {
						pushView = value;
					} else if (key.equals("PUSH_VIEW_TAB")) {
						pushViewTab = value;
					} else if (key.equals("PUSH_LINK_URL")) {
						pushLinkUrl = value;
					}
				}
			}
		}

		// Both the rooted and offline paths skip initManagers and the external manager, and their
		// dialogs only lead to exitActivity.
		if (RootDetector.checkRooting()) {
			showRootedDialog();
		} else if (!NetworkUtil.checkNetwork(this)) {
			showNotConnectDialog();
		} else {
			// initManagers must finish before the external manager is built and before
			// showMainView starts the server sequence.
			initManagers();
			
			externalInterface = new ExternalInterface(this);
	        external = new ExternalManager(getContext(), externalInterface);
	
			showMainView();
			// USE_BILLING_LIB_3 chooses between BillingManager and VoucherBilling; only the chosen
			// one is created, and onDestroy and buyingVoucher consult the same flag.
			if (PurchaseManager.USE_BILLING_LIB_3) {
				if (null == billingManager)
					billingManager = new BillingManager(this);
			} else {
				if (null == voucherBilling)
					voucherBilling = new VoucherBilling(this);
			}
		}
	}

	// The total path is the storage out path plus "<folder>/Chart/", joined without adding a
	// separator.
	private void setStoragePaths() {
		ChartStorage.STORAGE_OUT_PATH = ResourcePaths.getStorageOutPath(this);
		ChartStorage.STORAGE_OUT_FOLDER_NAME = ResourcePaths.getFolderName(this) + "/Chart/";
		ChartStorage.STORAGE_OUT_PATH_TOTAL = ChartStorage.STORAGE_OUT_PATH + ChartStorage.STORAGE_OUT_FOLDER_NAME;
	}
	
	// Order matters: the font, then the portrait layout scale, then the rects that use that scale,
	// the palette, the wizard that needs the rects, and the managers that need the wizard.
	private void setupLayout() {
		rootView = (ViewGroup) findViewById(R.id.main_root);
		initFont();
		initializeLayout(3);
		initRects();
		paletteSetting();
		createWizard();
		createManagers();
	}

	// checkResourceVersion must come before createResourceFolders so cleared caches are rebuilt,
	// and setStoragePaths before moveExternalFiles.
	private void initManagers() {
		purchaseHelper = new PurchaseManager();
		checkResourceVersion();
		createResourceFolders();
		setStoragePaths();
		moveExternalFiles();
		setEnvironment();
		// Pattern data is loaded once here and served afterwards by getPatternInfo.
		patternInfo = (new PatternLoader(this)).getPatternInfo();
		AppLog.initLog(false);
		AxisEnvironments.mapInMemory = false;
		
		// Sets the arrow images, sizes and a spacing value for tab and grid scrolling.
		axTab.setArrowImage("arrow_tab_pre.png", "arrow_tab_next.png", 32, 30, 3);
		AxGrid.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
		AxGridEx.setArrowImage("icon_arrow_left.png", "icon_arrow_right.png", 12, 16, 3);
		
		VolleySingleton.initVolley(this);		        

		analyticsManager = new AnalyticsManager(this);
	}

	/**
	 * 화면 종류를 반환한다. 1: 태블릿, 2: 상태바와 하단바 높이가 다른 폰, 0: 그 외
	 */
	private int getScreenType() {
		float width = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / (float) getResources().getDisplayMetrics().densityDpi;
		int result = 0;

		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		} else {		
			result = 0;
		}
		
		int resourceBottomBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		int resultBottomBar = 0;
		if (resourceBottomBarId > 0) {
			resultBottomBar = getResources().getDimensionPixelSize(resourceBottomBarId);
		}
		
		if (width <= 2.0f) {
			return 1;
		} else {
			if (result == resultBottomBar) {
				return 0;
			} else {
				return 2;
			}
		}
	}
	
	// Creates the form, trlayout, images, images/.nomedia and tab directories when missing, copies
	// infoRSC from the assets only when absent, then copies the tab PDFs.
	private void createResourceFolders(){
		// Resource폴더 생성
        File resourceDir = new File(ResourcePaths.getResourceFullPath(getContext()), "form");
        if (!resourceDir.exists())
        	resourceDir.mkdirs();

        File trlayoutDir = new File(ResourcePaths.getResourceFullPath(getContext()), "trlayout");
        if (!trlayoutDir.exists()) 
        	trlayoutDir.mkdirs();

        File imageDir = new File(ResourcePaths.getResourceFullPath(getContext()), "images");
        if (!imageDir.exists()) 
        	imageDir.mkdirs();
        
        // .nomedia is created as a directory inside images.
        File nomediaDir = new File(imageDir.getAbsolutePath() + "/.nomedia");
        if (!nomediaDir.exists()) 
        	nomediaDir.mkdir();
        
        File tabDir = new File(ResourcePaths.getResourceFullPath(getContext()), "tab");
        if (!tabDir.exists()) 
        	tabDir.mkdirs();

        File infoRcs = new File(ResourcePaths.getResourceFullPath(getContext()), "infoRSC");
        if (!infoRcs.exists()) {
			try {
				InputStream ims = getAssets().open("infoRSC");
				// The buffer is sized from available(), and the loop writes chunks until read
				// returns -1.
				byte[] buffer = new byte[ims.available()];
				
				File destFile = new File(infoRcs+"");
				FileOutputStream outputStream = new FileOutputStream(destFile);
				int read = 0;
				while ((read = ims.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
				ims.close();
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}            
        }
        
        copyAssetDir("tab");
	}
	
	// Creates a directory under the storage root named after the package name that ResourcePaths
	// supplies, only when it does not exist.
	private void createStockTalkFolder() {
        File strTalkDir = new File(ResourcePaths.getStrRootPath(), ResourcePaths.getStockTalkPackageName() + "/");
        if (!strTalkDir.exists()) 
        	strTalkDir.mkdirs();
	}
	
	// Runs only when external storage is readable; moves the Chart and user folders and copies
	// deviceKey.txt into the app's resource directory. runOnUiThread runs the work at once when
	// already on the main thread.
	private void moveExternalFiles() {
		if (FileUtil.canReadExternal()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {    			
				    FileUtil.moveFiles(ResourcePaths.getExternalFilePath() + "/kr.co.cyvero.StockPredictor/Chart", ResourcePaths.getResourceFullPath(getApplicationContext()) + "/Chart");
				    FileUtil.moveFiles(ResourcePaths.getExternalFilePath() + "/user", ResourcePaths.getResourceFullPath(getApplicationContext()) + "/user");
					FileUtil.copyFile(ResourcePaths.getExternalRootFilePath() + ResourcePaths.getStockTalkPackageName() + File.separator + "deviceKey.txt", ResourcePaths.getResourceFullPath(getApplicationContext()) + File.separator + "deviceKey.txt");
				}
			});
		}
	}
	
	// Advances the ServerHub step and restarts it with code 50; onAnyTime case 1 uses it.
	private void proceedNextStep() {
        connectInterface.getListener().setNextStep();
        connectInterface.getListener().OnRecv(50, 0, null);
	}
	
	// Ends the progress dialog and tells the current form about the error, only when the wizard
	// still exists.
	private void onErrorEvent() {
	hideProgressDialog();
	if (wizard != null)
		wizard.trigger(viewId, "onAnyTime", "whatError");
}

	/**
	 * context를 리턴한다.
	 *
	 * @return context
	 */
	public Context getContext() {
		return getApplicationContext();
	}

	/**
	 * 네트워크 미연결 dialog를 show한다.
	 */
	public void showNotConnectDialog() {
		if (notConnectDialog != null) {
			notConnectDialog.dismiss();
			notConnectDialog = null;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("알림");
		builder.setMessage("Network 연결이 되어 있지 않아 어플리케이션을 종료합니다.");
		builder.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitActivity();
			}
		});
		notConnectDialog = builder.show();
	}

	/**
	 * 화면 회전시 호출되는 LifeCycle이다. override하여 Layout의 변경 등을 가한다.
	 *
	 * @param newConfig 변경된 내용이 있는 Configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);		    
		AppLog.d("main","onConfigurationChanged[" + newConfig.orientation + "]");
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			changeScreen(3);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// a screen with no landscape form (menuInfo.json) stays portrait
			Object viewCode = screenInterface.getListener().OnRecv(7, 0);
			if (viewCode == null || getFormName((Integer) viewCode, 4).length() > 0)
				changeScreen(4);
		}
	}

	/**
	 * Configuration.orientation강제 전환
	 *
	 * @param msg change orientation 정보가 있는 Message. (arg1 0: 세로, 1: 가로)
	 */
	@Override
	public void setOrientation(Message msg) {
		if (msg.arg1 == 0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (msg.arg1 == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * view에 다른 layout option을 change한다.
	 *
	 * @param screenMode 변경할 screenMode. (3: 세로, 4: 가로)
	 */
	private void changeScreen(int screenMode) {
		AppLog.d("main", "changeScreen[" + screenMode + "]");
		initializeLayout(screenMode);
		if (screenMode == 4) {
			wizard.setWizardLayout(1);
			screenInterface.getListener().OnRecv(4, 0);
		} else {
			wizard.setWizardLayout(0);
			screenInterface.getListener().OnRecv(3, 0);
		}
	}
	
	// Uses a 540 by 923 design in portrait and 865 by 540 in landscape. Types 0 and 1 use the
	// context-based initializer; type 2 passes the display width and the display height minus the
	// status bar. Example: a 1080 by 2340 display with a 72 px status bar is scaled from 1080 by
	// 2268.
	private void initializeLayout(int screenMode) {
		int width = 540;
		int height = 923;
		int type = 0;
		int statusBarHeight = 0;

		if (screenMode == 4) {
			width = 865;
			height = 540;
		}
		
		@SuppressWarnings("deprecation")
		Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		type = getScreenType();
		statusBarHeight = getStatusBarHeight();
		
		if (type == 1) {
			AxisLayout.initializeLayout(this, width, height);
		} else if (type == 2) {
			AxisLayout.initializeLayout(disp.getWidth(), disp.getHeight() - statusBarHeight, width, height);
		} else {
			AxisLayout.initializeLayout(this, width, height);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);

	final FrameLayout rootView = (FrameLayout) findViewById(R.id.main_root);
	rootView.setBackgroundColor(Color.WHITE);

	axStorage.initStorage(this);
	axRepository.setInstance(this);

	setupLayout();

	// 권한 검사 (SDK 23 이상)
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
		int getAccount = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
		int readPhone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
		int writeExternalStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readExternalStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		if (getAccount != PackageManager.PERMISSION_GRANTED ||
				readPhone != PackageManager.PERMISSION_GRANTED ||
				writeExternalStorage != PackageManager.PERMISSION_GRANTED ||
				readExternalStorage != PackageManager.PERMISSION_GRANTED) {
			permissionGranted = false;
			// changeView posts through mmHandler, so the view change takes effect after onCreate
			// returns.
			changeView(4);
		} else {
			permissionGranted = true;
		}
	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
		int getAccount = checkSelfPermission(Manifest.permission.GET_ACCOUNTS);
		int readPhoneNumbers = checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS);
		int writeExternalStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int readExternalStorage = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);

		if (getAccount != PackageManager.PERMISSION_GRANTED ||
				readPhoneNumbers != PackageManager.PERMISSION_GRANTED ||
				writeExternalStorage != PackageManager.PERMISSION_GRANTED ||
				readExternalStorage != PackageManager.PERMISSION_GRANTED) {
			permissionGranted = false;
			changeView(4);
		} else {
			permissionGranted = true;
		}
	} else {
		// SDK 23 미만에서는 설치 시 권한이 자동으로 부여됨
		permissionGranted = true;
	}

	if (permissionGranted) {
		handleLaunch();
	}
}

@Override
public void checkPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        requestPermissions( new String[]{
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1001);
    } else {
        requestPermissions( new String[]{
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 1001);
    }
}

	@Override
	public boolean checkVoicePermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void reqVoicePermission() {
		requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1002);
	}
	
	/**
	 * quit Activity.
	 */
	@Override
	public void exitActivity() {
		if (permissionGranted && wizard != null) {
			axStorage.saveStorage();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent == null)
			return;
		
		Uri uri = intent.getData();
		if(uri != null) {
			scrNo = uri.getQueryParameter("scrno");
			tabNo = uri.getQueryParameter("tabno");
			etc = uri.getQueryParameter("etc");	

		} 
		
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			String key = null, value;
			for (String keys : keySet) {
				key = keys;
				if (bundle.get(key) != null) {
					value = bundle.get(key).toString();
					if (key.equals("PUSH_SEARCH_KEY")) {
						pushSearchKey = value;
					} else if (key.equals("PUSH_CODE")) {
						pushCode = value;
					} else if (key.equals("PUSH_VIEW")) {
						pushView = value;
					} else if (key.equals("PUSH_VIEW_TAB")) {
						pushViewTab = value;
					} else if (key.equals("PUSH_LINK_URL")) {
						pushLinkUrl = value;
					}
				}
			}
		}
		
		if (axLogin.sharedService().m_user == null || axLogin.sharedService().m_user.trim().length() <= 0) {
			if (scrNo != null && scrNo.length() > 0) {
				if (tabNo != null && tabNo.length() > 0) {
					// The tab is stored in the wizard before the view change so the new view can
					// read it; scrNo must be numeric for parseInt.
					wizard.navigateAxis(2, 9, "FORCE_TAB\t" + tabNo, 0, 0);
				}
				mainInterface.getListener().changeView(Integer.parseInt(scrNo));
			}
			scrNo ="";
			tabNo = "";
			etc = "";
		} else {
	    	if (pushSearchKey != null && pushSearchKey.trim().length() > 0) {
	    		// Only the search key "LOOP" triggers a request; any other value is dropped when
	    		// the fields are reset.
	    		if (pushSearchKey.equals("LOOP")) {
		        	requestPushLoop();
				}
	    	}
            
	    	if (pushCode != null && pushCode.trim().length() > 0) {
		        configure.OnRecv(145, 0, pushCode.trim());
	    	}

	    	// For view "0300" the tab is stored first; for "0320" the push code is stored as
	    	// CURRENT_CODE; a push view takes precedence over a deep-link scrno.
	    	if (pushView != null && pushView.equals("0300")) {
	    		if (pushViewTab != null && pushViewTab.trim().length() > 0) {
	    			wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB" + "\t" + pushViewTab, 0, 0);
	    		}
			}
	    	
	    	if (pushView != null && pushView.trim().length() > 0) {
				if (pushView.equals("0320")) {
					wizard.navigateAxis(2, 9, "CURRENT_CODE" + "\t" + pushCode.trim(), 0, 0);
				}
				mainInterface.getListener().changeView(Integer.parseInt(pushView));
			} else if (scrNo != null && scrNo.length() > 0) {
				if (tabNo != null && tabNo.length() > 0) {
					wizard.navigateAxis(2, 9, "FORCE_TAB\t" + tabNo, 0, 0);
				}
				mainInterface.getListener().changeView(Integer.parseInt(scrNo));
			}
			if (pushLinkUrl != null && pushLinkUrl.trim().length() > 0) {
				loadUrl(pushLinkUrl);
			}
			scrNo ="";
			tabNo = "";
			etc = "";
			pushSearchKey = "";
			pushCode = "";
			pushView = "";
			pushViewTab = "";
			pushLinkUrl = "";
		}
	}
	
	/**
	 * package가 설치되어 있는지 확인한다.
	 *
	 * @param pkg package명 String.
	 * @return true is installed.
	 */
	@Override
	public boolean onPackageCheck(String pkg) {
		PackageManager manager = getPackageManager();
		try { 
			manager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	public void onBackPressed() {
		Message msg;
		AppLog.d("main", "onBackPressed");

		if (exitPopupId != -1) {
			checkExitActivity();
			return;
		}
		
		if (screenInterface != null && screenInterface.getListener() != null) {
			Object popupData = screenInterface.getListener().OnRecv(7, 0);
			if (popupData == null) {
				msg = new Message();
				msg.arg1 = 0;
				mainInterface.getListener().setOrientation(msg);
				return;
			}
		}
		if (screenInterface != null && screenInterface.getListener() != null) {
			String menuData = (String) screenInterface.getListener().OnRecv(5, 0);
			if (menuData == null || menuData.equals("0")) {
				showExitDialog();
				return;
			}
		}
	}
	
	// The first call opens popup SB170003 in the main rect and keeps its id; a call while it is
	// open shows the confirm dialog.
	public void showExitDialog() {
		if (this.exitPopupId == -1) {
			Rect popupRect = getRectInfo(3);
			this.exitPopupId = createPopup("SB170003", popupRect, -2);
		} else {
			checkExitActivity();
		}
	}
	
	// The negative button exits; the positive one closes the exit popup, resets its id and goes to
	// view 200, the view used after login when nothing else is pending.
	public void checkExitActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		builder.setTitle("종료하시겠습니까?").setNegativeButton("확인", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exitActivity();
			}
		}).setPositiveButton("홈화면", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				wizard.closePopup(exitPopupId);
				exitPopupId = -1;
				changeView(200);
			}
		});
		
		builder.show();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return false;
		} else {
			return super.onKeyLongPress(keyCode, event);
		}
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		mainInterface.getListener().changeView(100);
		return false;
	}

	/**
	 * 실시간 수신 여부를 설정한다.
	 */
	public void setRts(boolean rts) {
		AppLog.d("main", "setRts " + rts);
		if (wizard == null)
			return;
		if (rts) {
			wizard.navigateAxis(2, 11, null, 0, 1);
		} else {
			wizard.navigateAxis(2, 11, null, 0, 0);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		deleteNotification();
		
		hideProgressDialog();

		if (PurchaseManager.USE_BILLING_LIB_3) {
			if (null != billingManager) {
				billingManager.destroy();
				billingManager = null;
			}
		} else {
			if (null != voucherBilling) {
				voucherBilling.DestroyVoucherBilling();
				voucherBilling = null;
			}
		}
		
		if (wizard != null) {
			wizard.deleteLandscapeWizard();			
			wizard.deleteWizard();
			wizard = null;

			if (externalInterface != null) {
				externalInterface.getListener().OnRecv(33, 0);
				externalInterface.getListener().OnRecv(32, 0);
			}
			
			if (configure != null) {
				NewKeyList newKeyList = configure.getNewKeyList();
				if (newKeyList != null) {
					newKeyList.saveNewKey();
				}
			}
		}
		
		if (mmHandler != null) {
			mmHandler.removeMessages(reconnectWhat);
			mmHandler.removeMessages(exitWhat);
			mmHandler.removeMessages(1003);
			mmHandler = null;
		}
		if (pendingMessage != null) {
			pendingMessage.recycle();
			pendingMessage = null;
		}
		if (ringtonePlayer != null) {
			ringtonePlayer.release();
			ringtonePlayer = null;
		}

		connectInterface = null;
		screenInterface = null;
		externalInterface = null;
		mainInterface = null;
		configure = null;
		connect = null;
		screen = null;
		
		if (external != null) {
			external.free();
			external = null;
		}
		
		frame = null;
		userSetting = null;
		
        if (serviceIntent != null) {
            stopService(serviceIntent);
            serviceIntent = null;
        }
	}
	
	@Override
	public ViewGroup getView() {
		return rootView;
	}
	
	/**
	 * show Toast popup.
	 * @param message message
	 */
	@Override
	public void makeToast(String message){
		Message msg = new Message();
		msg.what = 1004;
		msg.obj = message;
		mmHandler.sendMessage(msg);
	}
	
	/**
	 * start Activity.
	 *
	 * @param intent 실행할 Intent.
	 */
	@Override
	public void ActivityStart(Intent intent) {
				
		startActivity(intent);
	}
	
	@Override
	public void OnWizard(Message msg) {
		if (!visible) {
			if (msg.what == 2 || msg.what == 24 || msg.what == 23) {
				if (pendingMessage != null)
					pendingMessage.recycle();
				pendingMessage = new Message();
				pendingMessage.copyFrom(msg);
				return;
			}
		}
		
		handleWizardMessage(msg);
	}
	
	@Override
	public void onDropOut() {
		AppLog.d("main", "onDropOut");
		
		new AlertDialog.Builder(this).setTitle("알림").setMessage("탈퇴 처리가 완료되었습니다.")
				.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						
						if (external != null) {
							external.stopWorkManager(workIntent);
						}
						deleteRecursively(ResourcePaths.getStrStockTalkResourcePath() + "deviceKey.txt");
						deleteRecursively(ResourcePaths.getResourceFullPath(getContext()) + "/User");
						
						if (userSetting != null) {
							userSetting.initSettingKey(getContext());
						}
						setStringSaveData("AXISANYTIME_PUSH_KEY", "");
						setStringSaveData("AXISANYTIME_PUSH_VERSION", "");
						exitActivity();
					}
				}).setCancelable(false).show();
	}
	
	// Sends a push detail request (send code 5's sibling, code 6) marked "S" with the device UUID
	// and search key; null or blank keys send nothing.
	private void sendSearchRequest(String searchKey) {
		try {
			if (searchKey == null) {
				return;
			}

			if (searchKey.trim().length() < 1) {
				return;
			}
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("registrationInGubn", "S");
			jsonObject.put("uniqueUserID", DataManager.getDeviceUUID(getContext()));
			jsonObject.put("searchKey", searchKey);
			onAnyTimeSend(6, jsonObject.toString(), "");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	@Override
	public void onCreateKeyComplete() {
		AppLog.d("main", "onCreateKeyComplete");
		if (DataManager.getDeviceUUID(getContext()).length() != 36)
			ResourcePaths.saveUUIDFile(getContext(), java.util.UUID.randomUUID().toString());
		connectInterface.getListener().OnRecv(54, 0, null);
	}
	
	@Override
	public void onWithDraw(String message) {
		if (external != null) {
			external.stopWorkManager(workIntent);
		}
		
		deleteRecursively(ResourcePaths.getResourceFullPath(getContext()) + "/User");
		
		if (userSetting != null) {
			userSetting.initSettingKey(getContext());
		}
		setStringSaveData("AXISANYTIME_PUSH_KEY", "");
		setStringSaveData("AXISANYTIME_PUSH_VERSION", "");
		exitActivity();
	}
	
	// Expects "type\tmessage[\tkey[\ttime]]" with the first two fields not blank. "WOUT" shows a
	// modal dialog and exits; "WMSG" opens popup SB170004 with message, key and time. Example:
	// "WMSG\tHello\tK1" gives key "K1" and time "". The popup id goes into a local variable, so
	// the field viewId is unchanged.
	public void onWizardNotice(String data) {
		String[] items;
		String gubn, message, key, time;
		
		if (data == null || data.trim().length() < 1) {
			return;
		}
		
		items = data.split("\t");
		if (items == null || items.length < 2) {
			return;
		}
		if (items[0] == null || items[0].trim().length() < 1) {
			return;
		}
		if (items[1] == null || items[1].trim().length() < 1) {
			return;
		}
		
		gubn = items[0];
		message = items[1];
		
		
		if (items.length >= 3) {
			key = items[2].trim();
		} else {
			key = "";
		}
		
		if (items.length >= 4) {
			time = items[3].trim();
		} else {
			time = "";			
		}
		
		if (gubn.trim().equals("WOUT")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("알림");
			builder.setMessage(message);
			builder.setNeutralButton("확인", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					exitActivity();
				}
			});
			builder.setCancelable(false);
			builder.show();
		} else if (gubn.trim().equals("WMSG")) {
			Rect popupRect = getRectInfo(3);
			int viewId = createPopup("SB170004", popupRect, -2);
			wizard.trigger(viewId, "setMessage", message);
			wizard.trigger(viewId, "setKey", key);
			wizard.trigger(viewId, "setTime", time);
		}
	}
	
	/**
	 * init palette setting
	 */
	public void paletteSetting()
	{
		String thema = "White";
		AxisColor.loadPalette(getContext(), ResourcePaths.getResourcePath(getContext()), "PALETTE.INI", thema);	
	}
	
	@Override
	public void refreshView() {
		if (screenInterface != null && screenInterface.getListener() != null) {
			String currentKey = (String) screenInterface.getListener().OnRecv(8, 0);
			viewId = Integer.parseInt(currentKey);
			wizard.trigger(viewId, "refresh", "");
		}
	}

	@Override
	public boolean requestPurchaseDataList(piAxisWizard wizard) {
			if (PurchaseManager.USE_BILLING_LIB_3) {
				return purchaseHelper.requestPurchaseDataListV3(this.wizard);
			} else {
				return purchaseHelper.requestPurchaseDataList(this.wizard);
			}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		boolean granted;
		
		switch (requestCode) {
			case 1002:{
				if (grantResults.length > 0) { 
				    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				    	makeToast("음성 검색을 이용하려면 먼저 마이크 권한을 허용해주세요.");
	    			}
				}
				break;
			}
			case 1001:{
				if (grantResults.length > 0) {
					granted = true;
					for (int i=0; i<grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							granted = false;
						}
					}
					
					if (granted) {
						permissionGranted = true;
						handleLaunch();
					} else {
						finish();
					}
				}
			}
		}
	}
	
	@Override
	public void dispatchPurchaseDataList(byte fileData[]) {
		purchaseHelper.dispatchPurchaseDataList(fileData);
	}
	
	@Override
	public String getVersion() {
		return "v 3.01.11";
	}
	
	/**
	 * 설정값 저장
	 * @param filename 파일명이자 키
	 * @param data 저장할 값
	 */
	public void setStringSaveData(String filename, String data) {
		SharedPreferences sf = this.getSharedPreferences(filename, 0);
		if (sf != null) {
			SharedPreferences.Editor editor = sf.edit();
			if (editor != null) {
				editor.putString(filename, data);
				editor.commit();
			}
		}
	}
	
	/**
	 * 설정값 저장
	 * @param filename 파일명이자 키
	 * @param data 저장할 값
	 */
	@Override
	public void setIntSaveData(String filename, String data) {
		SharedPreferences sf = this.getSharedPreferences(filename, 0);
		AppLog.d("main", "View Type setIntSaveData");
		if (sf != null) {
			AppLog.d("main", "View Type setIntSaveData1");
			SharedPreferences.Editor editor = sf.edit();
			if (editor != null) {
				AppLog.d("main", "View Type setIntSaveData2");
				editor.putString(filename, data);
				boolean result = editor.commit();
				AppLog.d("main", "View Type setIntSaveData3 " + result);

			}
		}
	}
	
	/**
	 * 설정값 불러오기
	 * @param filename 파일명이자 키
	 * @param data 기본값
	 */
	public String getStringLoadData(String filename, String data) {
		SharedPreferences sf = this.getSharedPreferences(filename, 0);
		if (sf != null) {
			return sf.getString(filename, data);
		}
		return "";
	}
	
	/**
	 * 설정값 불러오기
	 * @param filename 파일명이자 키
	 * @param data 기본값
	 */
	@Override
	public String getIntLoadData(String filename, String data) {
		SharedPreferences sf = this.getSharedPreferences(filename, 0);
		if (sf != null) {
			return sf.getString(filename, data);
		}
		
		return "0"; 
	}

	/**
	 * post Message.
	 *
	 * @param viewCode 변경할 view code.
	 */
	@Override
	public void changeView(int viewCode) {
		Message msg = new Message();
		msg.what = changeViewWhat;
		msg.arg1 = viewCode;
		mmHandler.sendMessage(msg);			
	}

	/**
	 * hide progress dialog.
	 */
	public void hideProgressDialog() {
		progressCount--;
		if (progressCount < 0)
			progressCount = 0;
		
		if (progressDialog != null) {
			if (progressCount < 1)
				progressDialog.dismiss();
		}
	}


	@Override
	public void setVersionChanged(boolean changed) {
		versionChanged = changed;
	}

	@Override
	public boolean getVersionChanged() {
		return versionChanged;
	}

	@Override
	public void onAnyTime(Message msg) {
		switch(msg.what) {
		case 1:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatCloudInit");
			proceedNextStep();
			break;
		case 2:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatPushInit");
			requestPushInit();
			if (external != null) {
				external.startWorkManager(workIntent);
			}
			break;
		case 4:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatPushList");
			showPushList(msg);
			break;
		case 5:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatPushDayList");
			showPushDayList(msg);
			break;
		case 6:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatPushDetail");
			showPushDetail(msg);
			break;
		case 7:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatPushDelete");
			onPushDelete();
			break;
		case 8:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatPushLoop");
			requestPushLoop();
			break;
		case 9:
			AppLog.d("anytime", "MainActivity-onAnyTime-whatError");
			onErrorEvent();
			break;
				
		}
	}
	
	// The JSON is stored in the PushMessageList singleton before the form is told, so the form can
	// read it on the trigger.
	private void showPushList(Message msg) {
		String jsonData;

		hideProgressDialog();
		jsonData = (String)msg.obj;
		
		PushMessageList.getInstance().set(jsonData);
		wizard.trigger(viewId, "onAnyTime", "whatPushList");
	}
	
	private void showPushDayList(Message msg) {
		String jsonData;

		hideProgressDialog();
			
		jsonData = (String)msg.obj;
		parseGridData(jsonData);
	}

	// Clears any earlier walk first, keeps the text only when it holds a non-null gridData entry,
	// then starts the item-by-item detail requests.
	private void parseGridData(String jsonString) {
		try {
            gridData = "";
            gridIndex = 0;
            if (jsonString == null) {
                return;
            }
            
            if (jsonString.trim().length() < 1) {
                return;
            }
            
            JSONObject jsonGrid = new JSONObject(jsonString);
            if (jsonGrid.isNull("gridData") == true) {
                return;
            }
            
            gridData = jsonString;
            gridIndex = 0;
            processNextGridItem();
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * get Menu information.
	 *
	 * @param menuInfoWhat 17: 메뉴 텍스트, 18: 메뉴바 여부, 19: 메뉴 사용 여부.
	 * @param menuIndex 메뉴 Index.
	 * @return Object menu information.
	 */
	@Override
	public Object getMenuInfo(int menuInfoWhat, int menuIndex) {
		Object object = null;

		switch(menuInfoWhat) {
		case 17:
			object = configure.OnRecv(97, menuIndex, null);
			break;
		case 18:
			object = configure.OnRecv(98, menuIndex, null);			
			break;
		case 19:
			object = configure.OnRecv(99, menuIndex, null);			
			break;			
		}
		return object;
	}


	/**
	 * Progress 메시지를 처리한다.
	 *
	 * @param data 탭으로 구분된 Progress 정보.
	 */
	private void showProgressMessage(String data) {
		// Expects "label\tcurrent\ttotal" and shows a rounded percentage. Example: "Load\t3\t8"
		// gives 3 / 8 * 100 = 37.5, rounded to 38, and the text "Load[3/8]38%".
		ArrayList<String> items = new ArrayList<String>();
		splitBytes(data.getBytes(), items, '\t');
		String message;
		int percent = (int)Math.round(Double.parseDouble(items.get(1)) / Double.parseDouble(items.get(2)) * 100);
		message = items.get(0) + "[" + items.get(1) + "/" + items.get(2) + "]" + percent + "%";
		if (wizard != null) {
			wizard.trigger(viewId, "onMessageEvent", message);
		}
	}
	
	/**
	 * ErrorMessage를 처리한다.
	 *
	 * @param msg Message.
	 */
	private void showErrorMessage(Message msg) {
		String strErr;
		Toast toast;
		
		strErr = (String)msg.obj;
		AppLog.d("wizard", "errorCheck["+ strErr + "]");
		if (strErr != null && strErr.trim().length() >= 1) {
			if (msg.arg1 == 0) {
				toast = Toast.makeText(this, strErr.trim(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mmHandler.sendEmptyMessageDelayed(exitWhat, 3000);
			} else if (msg.arg1 == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("알림");
				builder.setMessage(strErr.trim());
				builder.setPositiveButton("확인", null);
				builder.show();
			}
		}
	}
	
	// data is the inner PushData JSON; msgGubn chooses the popup form and which fields are pushed
	// into it, and an unknown value opens no popup. Time text of exactly four characters is split
	// as hours and minutes, so "0930" becomes "09:30" followed by the suffix; other lengths get
	// the suffix as is.
	private void showPushPopup(String data) {
		JSONObject jsonObject;
		int popupViewId;
		
		showProgressDialog();
		
		if (data == null)
			return;
		
		if (data.trim().length() < 1)
			return;
		
		try {
			jsonObject = new JSONObject(data);
			
			Rect popupRect = getRectInfo(3);
			String msgGubn = AxisAnyTimeFunction.getJsonString(jsonObject, "msgGubn");
			if (msgGubn.equals("100")) {
				popupViewId = createPopup("SB190100", popupRect, -2);
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "context"));
				wizard.trigger(popupViewId, "setName", AxisAnyTimeFunction.getJsonString(jsonObject, "hnam"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonObject, "curr"));
				wizard.trigger(popupViewId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonObject, "diff"));
				wizard.trigger(popupViewId, "setRate", AxisAnyTimeFunction.getJsonString(jsonObject, "rate"));
				wizard.trigger(popupViewId, "setVol", AxisAnyTimeFunction.getJsonString(jsonObject, "gvol"));
				String timeData = AxisAnyTimeFunction.getJsonString(jsonObject, "time");
				if (timeData.length() == 4) {
					timeData = timeData.substring(0, 2) + ":" + timeData.substring(2) + " 현재";
				} else {
					timeData += " 현재";
				}
				wizard.trigger(popupViewId, "setTime", timeData);
			} else if (msgGubn.equals("110")) {
				popupViewId = createPopup("SB190110", popupRect, -2);
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "context"));
				wizard.trigger(popupViewId, "setName", AxisAnyTimeFunction.getJsonString(jsonObject, "hnam"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonObject, "curr"));
				wizard.trigger(popupViewId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonObject, "diff"));
				wizard.trigger(popupViewId, "setRate", AxisAnyTimeFunction.getJsonString(jsonObject, "rate"));
			} else if (msgGubn.equals("120")) {
				popupViewId = createPopup("SB190120", popupRect, -2);
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "context"));
				wizard.trigger(popupViewId, "setName", AxisAnyTimeFunction.getJsonString(jsonObject, "hnam"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setCurr", AxisAnyTimeFunction.getJsonString(jsonObject, "curr"));
				wizard.trigger(popupViewId, "setDiff", AxisAnyTimeFunction.getJsonString(jsonObject, "diff"));
				wizard.trigger(popupViewId, "setRate", AxisAnyTimeFunction.getJsonString(jsonObject, "rate"));
				wizard.trigger(popupViewId, "setOpen", AxisAnyTimeFunction.getJsonString(jsonObject, "siga"));
				wizard.trigger(popupViewId, "setHigh", AxisAnyTimeFunction.getJsonString(jsonObject, "koga"));
				wizard.trigger(popupViewId, "setLow", AxisAnyTimeFunction.getJsonString(jsonObject, "jega"));
				wizard.trigger(popupViewId, "setVol", AxisAnyTimeFunction.getJsonString(jsonObject, "gvol"));
			} else if (msgGubn.equals("400")){
				popupViewId = createPopup("SB190400", popupRect, -2);
				wizard.trigger(popupViewId, "setMsgBody", AxisAnyTimeFunction.getJsonString(jsonObject, "context"));
				wizard.trigger(popupViewId, "setLinkUrl", AxisAnyTimeFunction.getJsonString(jsonObject, "linkUrl"));
			} else if (msgGubn.equals("300")){
				popupViewId = createPopup("ST190300", popupRect, -2);
				wizard.trigger(popupViewId, "setTitle", AxisAnyTimeFunction.getJsonString(jsonObject, "title"));
				wizard.trigger(popupViewId, "setMsgBody", AxisAnyTimeFunction.getJsonString(jsonObject, "msgBody"));
				wizard.trigger(popupViewId, "setImageURL", AxisAnyTimeFunction.getJsonString(jsonObject, "imageURL"));
				wizard.trigger(popupViewId, "setBtnName", AxisAnyTimeFunction.getJsonString(jsonObject, "button1Text"));
				wizard.trigger(popupViewId, "setBtnAction", AxisAnyTimeFunction.getJsonString(jsonObject, "button1Action"));
			} else if (msgGubn.equals("310")){
				popupViewId = createPopup("ST190310", popupRect, -2);
				// For this kind and 340 the stock name is put in front of the formatted time, so
				// "Alpha" and "1405" give "Alpha 14:05" plus the suffix.
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "title"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setBtnName", AxisAnyTimeFunction.getJsonString(jsonObject, "button1Text"));
				wizard.trigger(popupViewId, "setGubn", "뉴스알림");
				String hnam = AxisAnyTimeFunction.getJsonString(jsonObject, "hnam");
				String time = AxisAnyTimeFunction.getJsonString(jsonObject, "time");
				if (time.length() == 4) {
					time = hnam + " " + time.substring(0, 2) + ":" + time.substring(2) + " 현재";
				} else {
					time = hnam + " " + time + " 현재";
				}
				wizard.trigger(popupViewId, "setTime", time);
			} else if (msgGubn.equals("320")){
				popupViewId = createPopup("ST190320", popupRect, -2);
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "title"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setBtnName", AxisAnyTimeFunction.getJsonString(jsonObject, "button1Text"));
				wizard.trigger(popupViewId, "setGubn", "매매전략");
				String hnam = AxisAnyTimeFunction.getJsonString(jsonObject, "hnam");
				wizard.trigger(popupViewId, "setTime", hnam);
			} else if (msgGubn.equals("330")){
				popupViewId = createPopup("ST190330", popupRect, -2);
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "title"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setBtnName", AxisAnyTimeFunction.getJsonString(jsonObject, "button1Text"));
				wizard.trigger(popupViewId, "setGubn", "정보노트");
				String hnam = AxisAnyTimeFunction.getJsonString(jsonObject, "hnam");
				wizard.trigger(popupViewId, "setTime", hnam);
			} else if (msgGubn.equals("340")){
				popupViewId = createPopup("ST190340", popupRect, -2);
				wizard.trigger(popupViewId, "setContext", AxisAnyTimeFunction.getJsonString(jsonObject, "title"));
				wizard.trigger(popupViewId, "setCode", AxisAnyTimeFunction.getJsonString(jsonObject, "code"));
				wizard.trigger(popupViewId, "setBtnName", AxisAnyTimeFunction.getJsonString(jsonObject, "button1Text"));
				wizard.trigger(popupViewId, "setGubn", "종목공시");
				String hnam = AxisAnyTimeFunction.getJsonString(jsonObject, "hnam");
				String time = AxisAnyTimeFunction.getJsonString(jsonObject, "time");
				if (time.length() == 4) {
					time = hnam + " " + time.substring(0, 2) + ":" + time.substring(2) + " 현재";
				} else {
					time = hnam + " " + time + " 현재";
				}
				wizard.trigger(popupViewId, "setTime", time);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Order: show the popup, notify the form, and when the detail was not the one last requested
	// (for example anyTimeRequest is 0) pass the raw data to external code 35 and refresh the
	// alarm count. A detail answering processNextGridItem's send code 6 arrives as what 6,
	// matches, and skips that refresh. It then resets the request code, hides progress, brings the
	// task forward and requests the next grid item.
	private void showPushDetail (Message msg) {
		String data;
		
		showProgressDialog();
		data = (String)msg.obj;
		try {
			// A parse failure only logs, and the rest of the sequence still runs.
			showPushPopup(new JSONObject(data).getString("PushData"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		wizard.trigger(viewId, "onAnyTime", "whatPushDetail");
		
		// 직접 요청한 상세 조회가 아닌 경우 알림 수를 갱신한다.
		if (anyTimeRequest != msg.what) {
			externalInterface.getListener().OnRecv(35, data);
			wizard.trigger(viewId, "refreshAlarmCount", "");
		}
		
		anyTimeRequest = 0;
		hideProgressDialog();
		bringMainTaskToFront();
		
		processNextGridItem();
	}
	
	/**
	 * show progress dialog.
	 */
	public void showProgressDialog() {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(MainActivity.this);
		
		if (progressDialog != null) {
			if (!progressDialog.isShowing() && !isFinishing()) {
				progressCount++;
				progressDialog.show();
			}
		}
	}
	
	public boolean isProgressDialog() {
		if (progressDialog!=null && progressDialog.isShowing()) {
			return progressDialog.isShowing();
		}
		return false;
	}
	/**
	 * main View 가 종료되는 상태인지 반환한다.
	 *
	 * @return true is finishing.
	 */
	@Override
	public boolean isMainFinishing() {
		if (isFinishing()) {
			return true;
		}
		return false;
	}

	/**
	 * get Main window's rect.
	 *
	 * @return rect window's rect.
	 */
	public Rect getMainRect() {
		Rect result = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(result);
	    return result;
	}
	
	/**
	 * get stored User Data.
	 *
	 * @param dataWhat 요청 Index.
	 * @return Object data.
	 */
	@Override
	public Object getData(int dataWhat) {
		switch(dataWhat) {
		case 18:
			return (String)configure.OnRecv(16, 0, "");
		case 17:
			return this;
		case 36:
			return getPackageName();
		}
		
		return null;
	}
	
	/**
	 * get stored socket IP Data.
	 *
	 * @param ipWhat 요청 Index.
	 * @return IP String.
	 */
	@Override
	public String getIP(int ipWhat) {
		AppLog.d("connect", "getIP[" + ipWhat + "]");
		String result = "";
		switch(ipWhat) {
		case 33:
			result = (String)configure.OnRecv(1, 0, "");
			break;
		case 34:
			result = (String)configure.OnRecv(2, 0, "");
			break;
		case 35:
			result = (String)configure.OnRecv(3, 0, "");
			break;
		case 36:
			result = (String)configure.OnRecv(17, 0, "");
			break;
		case 37:
			result = (String)configure.OnRecv(19, 0, "");
			break;
		}
		return result;
	}
	
	/**
	 * get stored socket Port Data.
	 *
	 * @param portWhat 요청 Index.
	 * @return port.
	 */
	@Override
	public int getPort(int portWhat) {
		AppLog.d("connect", "getPort[" + portWhat + "]");
		int result = 0;
		switch(portWhat) {
		case 33:
			result = (Integer)configure.OnRecv(4, 0, "");
			break;
		case 34:
			result = (Integer)configure.OnRecv(5, 0, "");
			break;
		case 35:
			result = (Integer)configure.OnRecv(6, 0, "");
			break;
		case 36:
			result = (Integer)configure.OnRecv(18, 0, "");
			break;
		case 37:
			result = (Integer)configure.OnRecv(20, 0, "");
			break;
		}
		return result;
	}

	@Override
	public Rect getRectInfo(int rectWhat) {
		Rect result = null;
		switch (rectWhat) {
			case 3:
				result = rectMap.get(0);
				break;
			case 4:
				result = rectMap.get(3);
				break;
			case 6:
				result = rectMap.get(1);
				break;
		}
		return result;
	}

	/**
	 * form 이름으로 form 종류를 구한다. (0: 이름 오류, 1: SB 화면, 2: 그 외)
	 */
	private int getFormType(String formName) {
		if (formName == null || formName.length() <= 2) {
			return 0;
		}
		if (formName.substring(0, 2).equals("SB")) {
			return 1;
		}
		return 2;
	}

	@Override
	public boolean attachForm(int viewId, int viewCode, String formName, int menuIndex) {
		int type = getFormType(formName);
		boolean result = false;
		if (wizard != null) {
			result = wizard.attachForm(viewId, formName, type);
		}
		if (result) {
			this.viewId = viewId;
			if (viewCode == 800) {
				externalInterface.getListener().OnRecv(33, null);
			}
			updateMenuBar(viewCode, menuIndex);
		} 
		
		return result;
	}

	@Override
	public int createPopup(String formName, Rect popupRect, int alphaValue) {
		if (wizard == null || formName.length() < 1) {
			return -1;
		}
		int type = getFormType(formName);
		return wizard.createPopup(1, -2, type, formName, popupRect);
	}

	@Override
	public boolean isMenuBar(int menuIndex) {
		return (Boolean)getMenuInfo(18, menuIndex);
	}

	@Override
	public boolean useMenuBar(int menuIndex) {
		return (Boolean)getMenuInfo(19, menuIndex);
	}
	
	/**
	 * get FrameManager's menu StockDatas.
	 *
	 * @param menuKey 메뉴 key.
	 * @return Object menuData.
	 */
	@Override
	public Object getMenuList(String menuKey) {
		return configure.OnRecv(8, 0, menuKey);
	}
	
	/**
	 * change the MenuBar of Frame.
	 *
	 * @param viewCode view View setting Value.
	 * @param menuIndex FrameManager에 Index.
	 */
	@Override
	public void updateMenuBar(int viewCode, int menuIndex) {
		if (frame != null) {
			if (frame.updateMenuBar(viewCode, menuIndex)) {
				if (wizard != null) {
					wizard.trigger(frame.getMenuKey(), "updateMenuBar", String.format("%d", viewCode));
				}
			}
		}
	}

	@Override
	public int getMainView() {
		return (Integer)screenInterface.getListener().OnRecv(9, 0);
	}

	@Override
	public Rect getFrameRect() {
		return rectMap.get(1);
	}

	@Override
	public Rect getShortCutRect() {
		return rectMap.get(4);
	}

	@Override
	public HashMap<String, PatternInfo> getPatternInfo() {
		return patternInfo;
	}
	
	@Override
	public CodeInfo getCodeInfo (int codeKind, String code) {
		return configure.getCodeList().getCodeInfo(codeKind, code);
	}
	
	/**
	 * call Phone dial 실행
	 * @param uri 전화번호
	 */
	@Override
	public void showDial(String uri){		 	
		Intent intent = new Intent(Intent.ACTION_DIAL); 
		intent.setData(Uri.parse("tel:" + uri)); 
		startActivity(intent); 
	}
	
	/**
	 * Notification Bar의 Notification을 삭제한다.
	 */
	@Override
	public void deleteNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1111);
	}

	@Override
	public String getDeviceUUID() {
		String result = "";
		result = (String)configure.OnRecv(117, 0, null);
		return result;
	}

	@Override
	public String getPhoneNumber() {
		return (String)configure.OnRecv(118, 0, null);
	}

	@Override
	public String showHintNumber() {
		return getDevice(65);
	}

	@Override
	protected void onRestart() {
    	super.onRestart();
    	visible = true;
    }

	@Override
	protected void onPause() {
    	super.onPause();
    	setRts(false);
    }
	
	@Override
	public void loadUrl(String url) {
		 try {  
			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			 startActivity(intent);
			 
		 } catch (ActivityNotFoundException e) {
			 	
		 } 
	}
	
	@Override
    protected void onResume()
    {
    	super.onResume();

		if (visible && connect != null) {
			if (pendingMessage != null) {
				if (pendingMessage.what == 2 
						|| pendingMessage.what == 23
						|| pendingMessage.what == 24) {
					showProgressDialog();
					handleWizardMessage(pendingMessage);
					pendingMessage.recycle();
					pendingMessage = null;
					return;
				} else {
					pendingMessage.recycle();
					pendingMessage = null;
				}
			}
		}
		
		setRts(true);
		refreshView();
		
    }
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
    	visible = false;
	}
	
	@Override
	public void showPdfFile(String path) {
		try {
			File file = new File(ResourcePaths.getResourceFullPath(getContext()) + "/tab/" + path);
			Uri uri = Uri.fromFile(file);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		ArrayList<String> items;
		String text, name;
		
		if (data == null) {
			return;
		}
		
		if (requestCode == externalInterface.getListener().OnRecv(20, 0)) {
	        if (resultCode == Activity.RESULT_OK) {
	        	items = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        	if (items != null && items.size() > 0) {
	        		text = items.get(0).replaceAll(" ", "");
	        		name = configure.findVoiceName(text);
	        		if (name != null && name.length() > 0) {
		        		externalInterface.getListener().OnRecv(21, name);
	        		} else {
		        		externalInterface.getListener().OnRecv(21, text);
	        		}
	        	}
	        }
		} 
		
        // Request 1001 is handed to the legacy billing helper only when that billing object and
        // its helper exist; results it does not handle go to super.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
            	 if (data == null) return;
                 if (voucherBilling == null) return;
                 if (voucherBilling.getIabHelper() == null) return;
                 
                 // Pass on the activity result to the helper for handling
                 if (!voucherBilling.getIabHelper().handleActivityResult(requestCode, resultCode, data)) {
                 	// not handled, so handle it ourselves (here's where you'd
                 	// perform any handling of activity results not related to in-app
                 	// billing...
                 	super.onActivityResult(requestCode, resultCode, data);
                 }
            }
         }
    }

	@Override
	public void onAnyTimeSend(int what, String data, String additionalData) {
		anyTimeRequest = what;
		showProgressDialog();
		externalInterface.getListener().onAnyTimeSend(what, data);
	}

	@Override
	public void onPackageRun(String pkg, String message, boolean alertUse) {
		if (onPackageCheck(pkg)) {
			if (alertUse) {
				new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage(message)
					.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							Intent intent = null;
							Uri uri = null;
							
							if (pkg.equals("com.miraeasset.MStockPlus")) {
								String orderCode = getPushData("ORDER_CODE"); 
								String orderView = getPushData("ORDER_VIEW"); 
								String orderViewTab = getPushData("ORDER_VIEW_TAB");
								// The view, code and tab fill SCREEN_NO, ITEM_CODE and TAB_INDEX
								// in that order.
								String url = String.format("mstock://?SCREEN_NO=%s&ITEM_CODE=%s&TAB_INDEX=%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[미래에셋대우] 미래에셋대우 New M-Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.linkzen.app")) {
								String orderCode = getPushData("ORDER_CODE"); 
								String orderView = getPushData("ORDER_VIEW"); 
								String orderViewTab = getPushData("ORDER_VIEW_TAB");

								String url;
								if (orderView.trim().isEmpty()) {
									url = String.format("kiwoomheros://kiwoomheroshost");
								} else {
									// String.format ignores the third argument here, so only the
									// view and code appear.
									url = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderView.trim(), orderCode.trim(), orderViewTab.trim());
								}
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
						        intent.addCategory(Intent.CATEGORY_BROWSABLE);

								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.daishin.creon")) {
								String orderCode = getPushData("ORDER_CODE"); 
								String orderView = getPushData("ORDER_VIEW"); 
								String orderViewTab = getPushData("ORDER_VIEW_TAB");
								String codeName = "";
								if (!orderCode.trim().isEmpty()) {
									// The stock name is looked up (code kind 8) only for a
									// non-blank code.
									CodeInfo codeInfo = getCodeInfo(8, orderCode.trim());
									codeName = codeInfo.strCodeName;
								}

								String url;
								if (orderView.trim().isEmpty()) {
									url = String.format("creonmainapp://com.daishin.creon");
								} else {
									url = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", orderViewTab.trim(), orderCode.trim(), codeName.trim());
								}
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addCategory(Intent.CATEGORY_DEFAULT);

								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.app.shd.pstock")) {
								String orderCode = getPushData("ORDER_CODE"); 
								String orderView = getPushData("ORDER_VIEW"); 
								String orderViewTab = getPushData("ORDER_VIEW_TAB");

								String url;
								if (orderView.trim().isEmpty()) {
									url = String.format("SmartHanaHTBridge://openScreen");
								} else {
									url = String.format("SmartHanaHTBridge://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
								}
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[하나금융투자] 하나금융투자 1Q MTS 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.ebest.mobile")) {
								String orderCode = getPushData("ORDER_CODE"); 
								String orderView = getPushData("ORDER_VIEW"); 
								String orderViewTab = getPushData("ORDER_VIEW_TAB");
								// Joins view and code, so view "page2^B^" with code "005930"
								// becomes "page2^B^005930", sent as scode with the tab as type.
								String code = orderView.trim() + orderCode.trim();

								String url;
								if (orderView.trim().isEmpty()) {
									url = String.format("ebest://kr.com.xingqs");
								} else {
									url = String.format("ebest://kr.com.xingqs?scode=%s&type=%s", code.trim(), orderViewTab.trim());
								}
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.yuanta.tradarm")) {
								String orderCode = getPushData("ORDER_CODE");
								String orderView = getPushData("ORDER_VIEW");
								getPushData("ORDER_VIEW_TAB");
								String url;
								if (orderView.trim().isEmpty()) {
									url = "yuanta://tradarm";
								} else {
									url = "yuanta://tradarm" + "?menu=" + orderView.trim() + "&code=" + orderCode.trim();
								}
								
								// Uses the package's launcher intent and attaches the deep link as
								// its data.
								Intent yuantaIntent = getPackageManager().getLaunchIntentForPackage("com.yuanta.tradarm");
								yuantaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								yuantaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								yuantaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								yuantaIntent.setData(Uri.parse(url));
								try { 
									startActivity(yuantaIntent);
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.wooriwm.txsmart")) {
								String orderCode = getPushData("ORDER_CODE");
								String orderView = getPushData("ORDER_VIEW");
								String orderViewTab = getPushData("ORDER_VIEW_TAB");
								String url;
								if (orderView.trim().isEmpty()) {
									url = String.format("txsmart://txrun/");
								} else {
									// scrno carries the tab and opendata carries view^code.
									url = String.format("txsmart://txrun/openscreen?scrno=" + orderViewTab.trim() + "&opendata=" + orderView.trim() + "^" + orderCode.trim());
								}
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.eugenefn.smartchampion2")) {
								String orderCode = getPushData("ORDER_CODE");
								String orderView = getPushData("ORDER_VIEW");
								
								// No tab is read; opendata carries code^view.
								String url = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata=" + orderCode.trim() + "^" + orderView.trim() );
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.samsungpop.android.mpop")) {
								String orderCode = getPushData("ORDER_CODE"); 
								String orderView = getPushData("ORDER_VIEW"); 
								
								
								String url;
								// A blank code opens a fixed screen; view "1" passes the code
								// alone, any other view appends "^1".
								if (orderCode.trim().isEmpty()) {
									url = String.format("mpopapp://S/9998/");
								} else {
									if (orderView.trim().equals("1")) {
										url = String.format("mpopapp://S/1149/" + orderCode.trim());
									} else {
										url = String.format("mpopapp://S/1149/" + orderCode.trim() + "^1");
									}
								}
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else if (pkg.equals("com.truefriend.smartnewa")) {
								String orderCode = getPushData("ORDER_CODE");
								String orderView = getPushData("ORDER_VIEW");
								// A blank view becomes "0" so TabId is never empty.
								if (orderView.trim().isEmpty()) orderView = "0";
								
								String url = "eFriendSmartNewa://content?menuNum=1300&jCode=" + orderCode.trim() + "&TabId=" + orderView.trim();
								uri = Uri.parse(url);
								intent = new Intent(Intent.ACTION_VIEW, uri);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								
								try { 
									startActivity(intent); 
							 	} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
							 	} catch (Exception e) {
									Toast.makeText(getContext(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							} else {
								Intent intentService = null;
								
								intentService = getPackageManager().getLaunchIntentForPackage(pkg);
								intentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intentService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intentService.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								// Unknown packages receive the order values and the logged-in user
								// id as plain extras.
								intentService.putExtra("ORDER_CODE", getPushData("ORDER_CODE"));
								intentService.putExtra("ORDER_VIEW", getPushData("ORDER_VIEW"));
								intentService.putExtra("ORDER_VIEW_TAB", getPushData("ORDER_VIEW_TAB"));
								intentService.putExtra("ORDER_PRICE", getPushData("ORDER_PRICE"));
								intentService.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
								
								try {
									startActivity(intentService);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(getContext(), "[" + pkg + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
								} catch (Exception e) {
									Toast.makeText(getContext(), "[" + pkg + "] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							}
							
							// The packet reads the order values, so it must be sent before they
							// are cleared.
							sendOrderPacket(pkg);
							setPushData("ORDER_CODE", ""); 
							setPushData("ORDER_VIEW", ""); 
							setPushData("ORDER_VIEW_TAB", "");
							setPushData("ORDER_PRICE", "");
						}
					})
				.show();
				
			} else {
				Intent intent = null;
				Uri uri = null;

				if (pkg.equals("com.miraeasset.MStockPlus")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					String orderViewTab = getPushData("ORDER_VIEW_TAB");
					String url = String.format("mstock://?SCREEN_NO=%s&ITEM_CODE=%s&TAB_INDEX=%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[미래에셋대우] 미래에셋대우 New M-Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.linkzen.app")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					getPushData("ORDER_VIEW_TAB");

					String url;
					if (orderView.trim().isEmpty()) {
						// Unlike the dialog path, a blank view here still opens menu 002 with the
						// code, and the tab is never used.
						url = String.format("kiwoomheros://kiwoomheroshost?menu=002&code=%s&from=jusikc", orderCode.trim());
					} else {
						url = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderView.trim(), orderCode.trim());
					}
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);

					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.daishin.creon")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					String orderViewTab = getPushData("ORDER_VIEW_TAB");
					String codeName = "";
					if (!orderCode.trim().isEmpty()) {
						CodeInfo codeInfo = getCodeInfo(8, orderCode.trim());
						codeName = codeInfo.strCodeName;
					}

					String url;
					if (orderView.trim().isEmpty()) {
						url = String.format("creonmainapp://com.daishin.creon");
					} else {
						url = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", orderViewTab.trim(), orderCode.trim(), codeName.trim());
					}
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addCategory(Intent.CATEGORY_DEFAULT);

					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.app.shd.pstock")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					String orderViewTab = getPushData("ORDER_VIEW_TAB");

					String url;
					if (orderView.trim().isEmpty()) {
						url = String.format("SmartHanaHTBridge://openScreen");
					} else {
						url = String.format("SmartHanaHTBridge://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
					}
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[하나금융투자] 하나금융투자 1Q MTS 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.ebest.mobile")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					String orderViewTab = getPushData("ORDER_VIEW_TAB");
					String code = orderView.trim() + orderCode.trim();

					String url;
					if (orderView.trim().isEmpty()) {
						url = String.format("ebest://kr.com.xingqs");
					} else {
						url = String.format("ebest://kr.com.xingqs?scode=%s&type=%s", code.trim(), orderViewTab.trim());
					}
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.yuanta.tradarm")) {
					String orderCode = getPushData("ORDER_CODE");
					String orderView = getPushData("ORDER_VIEW");
					getPushData("ORDER_VIEW_TAB");
					String url;
					if (orderView.trim().isEmpty()) {
						url = "yuanta://tradarm";
					} else {
						url = "yuanta://tradarm" + "?menu=" + orderView.trim() + "&code=" + orderCode.trim();
					}
					
					Intent yuantaIntent = getPackageManager().getLaunchIntentForPackage("com.yuanta.tradarm");
					yuantaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					yuantaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					yuantaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					yuantaIntent.setData(Uri.parse(url));
					try { 
						startActivity(yuantaIntent);
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.wooriwm.txsmart")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					String orderViewTab = getPushData("ORDER_VIEW_TAB");

					String url;
					if (orderView.trim().isEmpty()) {
						url = String.format("txsmart://txrun/");
					} else {
						url = String.format("txsmart://txrun/openscreen?scrno=" + orderViewTab.trim() + "&opendata=" + orderView.trim() + "^" + orderCode.trim());
					}
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.eugenefn.smartchampion2")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					getPushData("ORDER_VIEW_TAB");
					
					String url = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata=" + orderCode.trim() + "^" + orderView.trim() );
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.samsungpop.android.mpop")) {
					String orderCode = getPushData("ORDER_CODE"); 
					String orderView = getPushData("ORDER_VIEW"); 
					getPushData("ORDER_VIEW_TAB");
					
					
					String url;
					if (orderCode.trim().isEmpty()) {
						url = String.format("mpopapp://S/9998/");
					} else {
						if (orderView.trim().equals("1")) {
							url = String.format("mpopapp://S/1149/" + orderCode.trim());
						} else {
							url = String.format("mpopapp://S/1149/" + orderCode.trim() + "^1");
						}
					}
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if (pkg.equals("com.truefriend.smartnewa")) {
					String orderCode = getPushData("ORDER_CODE");
					String orderView = getPushData("ORDER_VIEW");
					if (orderView.trim().isEmpty()) orderView = "0";
					
					String url = "eFriendSmartNewa://content?menuNum=1300&jCode=" + orderCode.trim() + "&TabId=" + orderView.trim();
					uri = Uri.parse(url);
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
					try { 
						startActivity(intent); 
				 	} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
				 	} catch (Exception e) {
						Toast.makeText(getContext(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intentService = null;
					
					intentService = getPackageManager().getLaunchIntentForPackage(pkg);
					intentService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentService.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentService.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intentService.putExtra("ORDER_CODE", getPushData("ORDER_CODE"));
					intentService.putExtra("ORDER_VIEW", getPushData("ORDER_VIEW"));
					intentService.putExtra("ORDER_VIEW_TAB", getPushData("ORDER_VIEW_TAB"));
					intentService.putExtra("ORDER_PRICE", getPushData("ORDER_PRICE"));
					intentService.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
					
					try {
						startActivity(intentService);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getContext(), "[" + pkg + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						Toast.makeText(getContext(), "[" + pkg + "] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
				
				sendOrderPacket(pkg);
				setPushData("ORDER_CODE", ""); 
				setPushData("ORDER_VIEW", ""); 
				setPushData("ORDER_VIEW_TAB", "");
				setPushData("ORDER_PRICE", "");
			}
				
		} else {
			// Kept in a field so the dialog's click handler can read the package name later.
			packageName = pkg;
			if (alertUse) {
				new AlertDialog.Builder(this)
					.setTitle("알림")
					.setMessage(message)
					.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							// The URL from UrlInfoProvider is preferred; without one the market
							// details page for the package is opened.
							UrlInfoProvider urlInfoProvider = new UrlInfoProvider(getApplicationContext());
							String urlInfo = urlInfoProvider.getURLInfo(packageName);						
							if(urlInfo != null){
								Uri uri = Uri.parse(urlInfo);
						     	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						     	startActivity(intent);	
							}else {
								Uri uri = Uri.parse("market://details?id=" + packageName);
			                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(intent);	
							}								
						}
					})
				.show();
				
			}else {
				UrlInfoProvider urlInfoProvider = new UrlInfoProvider(getApplicationContext());
				String urlInfo = urlInfoProvider.getURLInfo(packageName);						
				if(urlInfo != null){
					Uri uri = Uri.parse(urlInfo);
			     	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			     	startActivity(intent);	
				}else {
					Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);	
				}
			}
		}
	}

	/**
	 * 주문 연동 정보를 서버로 전송한다.
	 *
	 * @param pkg 연동한 package명.
	 */
	private void sendOrderPacket(String pkg) {
		StringBuffer buffer = new StringBuffer();
		String orderCode = getPushData("ORDER_CODE").trim();
		
		if (pkg.equals("com.miraeasset.MStockPlus") || pkg.equals("com.app.shd.pstock")) {
			if (pkg.equals("com.app.shd.pstock")) {
				buffer.append(ObjectUtils.convertStringToNString("3", 4, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("1", 4, true));
			}
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderViewTab = getPushData("ORDER_VIEW_TAB");
			if (orderViewTab.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderViewTab.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (pkg.equals("com.daishin.creon")) {
			buffer.append(ObjectUtils.convertStringToNString("6", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderViewTab = getPushData("ORDER_VIEW_TAB");
			if (orderViewTab.equals("4001")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderViewTab.equals("4002")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (pkg.equals("com.ebest.mobile")) {
			buffer.append(ObjectUtils.convertStringToNString("7", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderView = getPushData("ORDER_VIEW");
			if (orderView.equals("page2^B^")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderView.equals("page1^S^")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (pkg.equals("com.wooriwm.txsmart")) {
			buffer.append(ObjectUtils.convertStringToNString("8", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderView = getPushData("ORDER_VIEW");
			if (orderView.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderView.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (pkg.equals("com.linkzen.app")) {
			buffer.append(ObjectUtils.convertStringToNString("4", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String sendGbn = getPushData("ORDER_SEND_GBN");
			if (sendGbn.equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (sendGbn.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (pkg.equals("com.eugenefn.smartchampion2") || pkg.equals("com.samsungpop.android.mpop")) {
			if (pkg.equals("com.eugenefn.smartchampion2")) {
				buffer.append(ObjectUtils.convertStringToNString("9", 4, true));
			} else {
				buffer.append(ObjectUtils.convertStringToNString("10", 4, true));
			}
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderView = getPushData("ORDER_VIEW");
			if (orderView.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderView.equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else if (pkg.equals("com.truefriend.smartnewa")) {
			buffer.append(ObjectUtils.convertStringToNString("11", 4, true));
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderView = getPushData("ORDER_VIEW");
			if (orderView.equals("0")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderView.equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		} else {
			// One package id yields "2", another "5", and any other package gets no id field at
			// all before the code.
			if (pkg.equals("kr.co.cyvero.StockWinShinhan")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 4, true));
			} else if (pkg.equals("com.yuanta.tradarm")) {
				buffer.append(ObjectUtils.convertStringToNString("5", 4, true));
			}
			buffer.append(ObjectUtils.convertStringToNString(orderCode, 6, true));
			String orderViewTab = getPushData("ORDER_VIEW_TAB");
			if (orderViewTab.trim().equals("1")) {
				buffer.append(ObjectUtils.convertStringToNString("2", 1, true));
			} else if (orderViewTab.trim().equals("2")) {
				buffer.append(ObjectUtils.convertStringToNString("1", 1, true));
			}
		}
		
		buffer.append(ObjectUtils.convertStringToNString(getDeviceUUID(), 36, true));
		wizard.sendPacket("PISBRDER", 5, buffer.toString().getBytes(), buffer.toString().length(), 0, 0);
	}

	@Override
	public void closeBillingPopup() {
		if (billingFormInterface != null && billingFormInterface.m_FormInterface!= null) 
			billingFormInterface.m_FormInterface.runScript("FormClose", "");
	}
	
	@Override
	public void setBillingInterface(AxisFormInterface formInterface) {
		billingFormInterface = formInterface;
	}
	
	@Override
	public void moveMainView(int offset) {
		FrameLayout.LayoutParams lp;
		if (offset > 0) {
			lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
			lp.setMargins(lp.leftMargin, lp.topMargin - offset, lp.rightMargin, lp.bottomMargin);
			rootView.setLayoutParams(lp);
			mainViewOffset = offset;
		} else {
			if (mainViewOffset > 0) {
				lp = (FrameLayout.LayoutParams) rootView.getLayoutParams();
				lp.setMargins(lp.leftMargin, lp.topMargin + mainViewOffset, lp.rightMargin, lp.bottomMargin);
				rootView.setLayoutParams(lp);
				mainViewOffset = 0;
			}
		}
	}
	
	// radio 상태
	@Override
	public boolean getRadioState() {
		int state = externalInterface.getListener().OnRecv(25, 0);
		if (state == 1) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onRadioPlay(boolean alertUse, final String url) {
		AppLog.d("main", "onRadioPlay[" + alertUse + "][" + url + "]");
		
		if (alertUse) {
			new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
				.setPositiveButton("실행", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						externalInterface.getListener().OnRecv(23, url);
						if (wizard != null) {
							wizard.trigger(viewId, "onRadioState", "1");
						}
					}
				})

				.setNegativeButton("중지", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
			.setCancelable(false)
			.show();
		} else {
			externalInterface.getListener().OnRecv(24, "");
			if (wizard != null) {
				wizard.trigger(viewId, "onRadioState", "0");
			}
		}
	}

	@Override
	public void showLandViedoView(String videoUrl, String imageUrl, boolean videoOption, boolean alertUse) {
		AppLog.d("main", "showLandViedoView[" + videoUrl + "][" + imageUrl + "][" + videoOption + "]");
		if (videoUrl != null) {
			videoUrl = videoUrl.trim();
			AppLog.d("main", "strVideoUrl[" + videoUrl + "]");
		}
		if (imageUrl != null) {
			imageUrl = imageUrl.trim();
			AppLog.d("main", "strImageUrl[" + imageUrl + "]");
		}
		landViewData.clear();
		landViewData.add(videoUrl);
		landViewData.add(imageUrl);
		landViewData.add(Boolean.valueOf(videoOption));
		
		if (alertUse) {
			new AlertDialog.Builder(this)
				.setTitle("알림")
				.setMessage("와이파이 연결이 아닌 경우 별도의 데이터 이용료가 부과될 수 있습니다.")
				.setPositiveButton("실행", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						externalInterface.getListener().OnRecv(22, landViewData);
					}
				})
				.setNegativeButton("중지", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				})
			.setCancelable(false)
			.show();
		} else {
			externalInterface.getListener().OnRecv(22, landViewData);
		}
	}
	
	// Deletes children depth-first, then the path itself; returns false when the path does not
	// exist, otherwise the result of deleting it.
	private boolean deleteRecursively(String path) {
		File file = new File(path);
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				deleteRecursively(path + File.separator + children[i]);
			}
		}
		if (!file.exists()) return false;
		return file.delete();
	}

	/**
	 * asset 폴더 하부의 파일을 복사한다.
	 *
	 * @param assetDir asset의 하부 경로 폴더명.
	 */
	private void copyAssetDir(String assetDir) {
		if (assetDir == null || assetDir.length() < 1) {
			return;
		}
		AssetManager assets = getAssets();
		if (assets == null) {
			return;
		}
		try {
			String[] files = assets.list(assetDir);
			if (files == null || files.length < 1) {
				return;
			}
			for (int i = 0; i < files.length; i++) {
				copyAssetFile(assetDir, files[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * asset의 pdf 파일을 리소스 폴더로 복사한다.
	 *
	 * @param assetDir asset의 하부 경로 폴더명.
	 * @param fileName 파일명.
	 */
	private void copyAssetFile(String assetDir, String fileName) {
		if (assetDir == null || assetDir.length() < 1 || fileName == null || fileName.length() < 1 || !fileName.contains(".pdf")) {
			return;
		}
		AssetManager assets = getAssets();
		if (assets == null) {
			return;
		}
		File destFile = new File(ResourcePaths.getResourceFullPath(getContext()) + "/" + assetDir + "/" + fileName);
		if (destFile.length() > 1L) {
			// 이미 있는 파일은 AccessTerms2.pdf만 한 번 다시 복사한다.
			if (!fileName.equals("AccessTerms2.pdf")) {
				return;
			}
			String saved = (String) axStorage.getValue("AccessTerms2.pdf", "");
			if (saved != null && saved.equals("AccessTerms2.pdf")) {
				return;
			}
			axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
		} else if (fileName.equals("AccessTerms2.pdf")) {
			axStorage.setValue("AccessTerms2.pdf", "AccessTerms2.pdf", false);
		}
		try {
			InputStream ims = assets.open(assetDir + "/" + fileName);
			// The whole asset is read into a buffer sized by available(), and the old file is
			// deleted and recreated before writing.
			byte[] buffer = new byte[ims.available()];
			ims.read(buffer);
			ims.close();
			destFile.delete();
			destFile.createNewFile();
			FileOutputStream outputStream = new FileOutputStream(destFile);
			outputStream.write(buffer);
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	* Wizard에서 받은 Message를 처리한다.
	*
	* @param msg 받은 msg인자.
	*/
	private void handleWizardMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.arg2 > 0) {
				if (connectInterface != null) {
					connectInterface.getListener().resetReconnectCnt();
					connectInterface.getListener().OnRecv(50, 0, msg);
				}
			} else {
				onReconnect(msg.what, msg);
			}
			break;
		case 2:
			onReconnect(msg.what, msg);
			break;
		case 3:
			if (connectInterface != null) {
				connectInterface.getListener().OnRecv(50, msg.what, msg);
			}
			break;
		case 4:
			if (connectInterface != null) {
				connectInterface.getListener().OnRecv(50, 0, msg);
			}
			configure.LoadData();
			break;
		case 5:
			showErrorMessage(msg);
			break;
		case 6:
			showProgressMessage((String)msg.obj);
			break;
		case 16:
			if (msg.arg2 == 10) {
				if (wizard != null && frame != null) {
					wizard.trigger(frame.getMenuKey(), "refreshAllMenu", "");
				}
			}
			if (connectInterface != null) {
				connectInterface.getListener().OnRecv(50, msg.arg2, msg);
			}
			break;
		case 18:
			onWizardNotice((String)msg.obj);
			break;
		case 22:
		case 23:
		case 24:
			onReconnect(msg.what, msg);
			break;
		case 33:
			// msg.obj must be numeric text.
			int screenNo = Integer.parseInt((String)msg.obj);
			if (connectInterface != null) {
				screenInterface.getListener().OnRecv(1, screenNo);
			}
			break;
		case 34:
			onBackPressed();
			break;
		case 64:
			if (msg.arg1 == 1) {
				showProgressDialog();
			} else if (msg.arg1 == 0) {
				hideProgressDialog();
			}
			break;
		default:
			break;	
		}
	}
	
	/**
	 * version check UI를 호출하고  결과에 따라 종료할 것인지 알린다.
	 *
	 * @param checkCode Version Check code. (98: 업데이트, 99: 강제 업데이트, 100: 오류)
	 */
	@Override
	public void versionCheck(int checkCode) {
		switch(checkCode) {
		case 98:	
			new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 버전이있습니다.")
					.setPositiveButton("업데이트", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							String updateUrl = (String)configure.OnRecv(84, 130, "");
							Uri uri = Uri.parse(updateUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							
							exitActivity();
						}	
					}).setNegativeButton("확인", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							connectInterface.getListener().setNextStep();
							connectInterface.getListener().OnRecv(50, 0, null);
						}
					}).setCancelable(false).show();
			break;
		case 99:
			new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 버전이있습니다.")
				.setPositiveButton("업데이트", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						String updateUrl = (String)configure.OnRecv(84, 130, "");
						Uri uri = Uri.parse(updateUrl);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						
						exitActivity();
					}	
				}).setCancelable(false).show();
			break;
		case 100:
			new AlertDialog.Builder(this).setTitle("알림").setMessage("업데이트 오류입니다.")
				.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						dialog.dismiss();
						exitActivity();
					}
				}).setCancelable(false).show();
			break;
		}
	}

	@Override
	public void connect(int what, String data, int port, Message msg) {
		AppLog.d("connect", "connect[" + what + "][" + port + "]");
		switch (what) {
		case 1:
			AppLog.d("connect", "connect-cn_LOGINAXIS");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "0");
				wizard.navigateAxis(1, 1, data, port, 0);
			}
			break;
		case 3:
			AppLog.d("connect", "connect-cn_LOGINASSET");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "2");
				wizard.navigateAxis(2, 18, "sub", 6, 0);
				wizard.navigateAxis(1, 6, data, port, 0);
			}
			break;
		case 5:
			AppLog.d("connect", "connect-cn_VERSION");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "1");
			}
			wizard.sendPacket("PIWOMVER", 1, data.getBytes(), port, 0, 0);
			break;
		case 6:
			AppLog.d("connect", "connect-cn_CHECKKEY");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "3");
				wizard.sendPacket("PISBUUID", 2, data.getBytes(), port, 0, 0);
			}
			break;
		case 7:
			AppLog.d("connect", "connect-cn_LOGIN");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "4");
				wizard.navigateAxis(1, 9, "SBLOGON", port, 0);
				wizard.navigateAxis(1, 2, data.getBytes(), port, 0);
			}
			break;
		case 8:
			AppLog.d("connect", "connect-cn_ANYTIME_CLOUD");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "5");
			}
			// Settings are loaded before the sequence moves on.
			if (userSetting != null) {
				userSetting.loadSettingKey(getContext());
			}
			connectInterface.getListener().setNextStep();
			connectInterface.getListener().OnRecv(50, 0, null);
			break;
		case 9:
			AppLog.d("connect", "connect-cn_ANYTIME_PUSH");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "6");
			}
			// registrationInit is "Y" only when a stored push key and a stored push version are
			// both non-blank. workIntent is rebuilt and any running work is stopped before the
			// init request (send code 2); onAnyTime case 2 restarts the work with this intent.
			try {
				String strPush = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_RECV");
				String pushKey = getStringLoadData("AXISANYTIME_PUSH_KEY", "");
				String pushVersion = getStringLoadData("AXISANYTIME_PUSH_VERSION", "");
				String registrationInit;
				if (pushKey != null && pushKey.trim().length() > 0 && pushVersion != null && pushVersion.trim().length() > 0) {
					registrationInit = "Y";
				} else {
					registrationInit = "N";
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ip", data);
				jsonObject.put("port", Integer.valueOf(port));
				jsonObject.put("registrationInGubn", "R");
				jsonObject.put("registrationID", pushKey);
				jsonObject.put("userID", axLogin.sharedService().m_user);
				jsonObject.put("uniqueUserID", configure.OnRecv(117, 0, null));
				jsonObject.put("deviceID", configure.OnRecv(115, 0, null));
				jsonObject.put("osGubn", "A");
				jsonObject.put("deviceGubn", "P");
				jsonObject.put("receive", strPush);
				jsonObject.put("registrationInit", registrationInit);
				jsonObject.put("registrationAlways", "Y");
				workIntent = new Intent();
				workIntent.putExtra("ip", data);
				workIntent.putExtra("port", Integer.toString(port));
				workIntent.putExtra("userID", axLogin.sharedService().m_user);
				workIntent.putExtra("uniqueUserID", getDeviceUUID());
				if (external != null) {
					external.stopWorkManager(workIntent);
				}
				onAnyTimeSend(2, jsonObject.toString(), "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Login finished: applies the keep-screen setting, remembers the login id, restores the
		// home tab, then routes by priority: push view, else deep-link scrno, else view 200. All
		// pending fields are cleared and the resource version saved, so checkResourceVersion will
		// not clear caches next launch.
		case 16:
			AppLog.d("connect", "connect-cn_COMPLETE");
			if (wizard != null) {
				wizard.trigger(viewId, "onProgressEvent", "7");
			}
			onSettingAlwaysOn();
			PrefStore.setValue(getContext(), "LOGIN", "LOGIN_ID", axLogin.sharedService().m_user);
			PrefStore.setValue(getContext(), "LOGIN", "LOGIN_ID_NO", axLogin.sharedService().lu_getidNo());
			navigateHomeTab();
			if (pushSearchKey != null && pushSearchKey.trim().length() > 0) {
			}
			if (pushCode != null && pushCode.trim().length() > 0) {
				configure.OnRecv(145, 0, pushCode.trim());
			}
			if (pushView != null && pushView.equals("0300")) {
				if (pushViewTab != null && pushViewTab.trim().length() > 0) {
					wizard.navigateAxis(2, 9, "STOCK_CURRENT_TAB" + "\t" + pushViewTab, 0, 0);
				}
			}
			if (pushView != null && pushView.trim().length() > 0) {
				if (pushView.equals("0320")) {
					wizard.navigateAxis(2, 9, "CURRENT_CODE" + "\t" + pushCode.trim(), 0, 0);
				}
				mainInterface.getListener().changeView(Integer.parseInt(pushView));
			} else if (scrNo != null && scrNo.length() > 0) {
				if (tabNo != null && tabNo.length() > 0) {
					wizard.navigateAxis(2, 9, "FORCE_TAB\t" + tabNo, 0, 0);
				}
				mainInterface.getListener().changeView(Integer.parseInt(scrNo));
			} else {
				mainInterface.getListener().changeView(200);
			}
			if (pushLinkUrl != null && pushLinkUrl.trim().length() > 0) {
				loadUrl(pushLinkUrl);
			}
			scrNo = "";
			tabNo = "";
			etc = "";
			pushSearchKey = "";
			pushCode = "";
			pushView = "";
			pushViewTab = "";
			pushLinkUrl = "";
			saveVersion();
			break;
		// onReconnect(0, null) only hides the progress dialog before the current form refreshes.
		case 17:
			AppLog.d("connect", "connect-cn_RECOMPLETE");
			hideProgressDialog();
			onReconnect(0, null);
			refreshView();
			break;
		// Retry sends ServerHub code 52; the other button exits.
		case 18:
			AppLog.d("connect", "connect-cn_CONNECTDIALOG");
			hideProgressDialog();
			if (!isFinishing()) {
				new AlertDialog.Builder(this).setTitle("알림")
					.setMessage("통신상태가 원활하지 않습니다.\n\n이동통신사 혹은 와이파이의 상태를\n확인하시기 바랍니다.")
					.setPositiveButton("재접속", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							connectInterface.getListener().OnRecv(52, 0, null);
						}
					}).setNegativeButton("종료", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exitActivity();
						}
					}).setCancelable(false).show();
			}
			break;
		case 19:
			AppLog.d("connect", "connect-cn_NOTICE");
			if (wizard != null) {
				wizard.sendPacket("PISBMPOP", 4, data.getBytes(), port, 0, 0);
			}
			break;
		// data must have at least three comma-separated fields; the sequence is fields 2 and 3
		// joined. Example: "U,12,34" gives url "U" and seqn "1234". The popup is skipped only when
		// the stored URL and sequence both match and the no-today flag is "1".
		case 20: {
			AppLog.d("connect", "connect-cn_NOTICEPOPUP");
			String noToday = PrefStore.getValue(getContext(), "CONNECTNOTICE", "CONNECTNOTICE_NOTODAY");
			String noticeUrl = PrefStore.getValue(getContext(), "CONNECTNOTICE", "CONNECTNOTICE_URL");
			String noticeSeqn = PrefStore.getValue(getContext(), "CONNECTNOTICE", "CONNECTNOTICE_SEQN");
			String[] items = data.split(",");
			String url = items[0];
			String seqn = items[1] + items[2];
			// 오늘 보지 않기로 한 같은 공지는 띄우지 않는다.
			if (noticeUrl != null && noticeUrl.equals(url) && noticeSeqn != null && noticeSeqn.equals(seqn)
					&& noToday != null && noToday.equals("1")) {
				return;
			}
			int popupViewId = createPopup("SB150001", getRectInfo(3), -2);
			wizard.trigger(popupViewId, "setURL", data);
			AppLog.d("connect", "noticepopup=" + popupViewId + "," + data);
			break;
		}
		case 21:
			AppLog.d("connect", "connect-cn_CONNECTAFTER");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setCancelable(false);
					builder.setTitle("알림");
					builder.setMessage("잠시후 접속하세요!");
					builder.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							exitActivity();
						}
					});
					builder.show();
				}
			});
			break;
		// Kind 153 takes onReconnect's general branch: ServerHub code 53, then a retry after 1000
		// ms.
		case 22:
			AppLog.d("connect", "connect-cn_CONNECT1SEC");
			onReconnect(153, null);
			break;
		// Shown on the main thread; OK runs onPackageRun for a fixed package with no alert, which
		// opens the app or its install page, and then exits.
		case 23:
			AppLog.d("connect", "connect-cn_CONNECTPLUS");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("알림");
						builder.setMessage(data);
						builder.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if (onPackageCheck("kr.co.cyvero.StockWin_hana")) {
									mainInterface.getListener().onPackageRun("kr.co.cyvero.StockWin_hana", null, false);
								} else {
									mainInterface.getListener().onPackageRun("kr.co.cyvero.StockWin_hana", null, false);
								}
								exitActivity();
							}
						});
						builder.setNegativeButton("종료", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								exitActivity();
							}
						});
						builder.show();
					}
				}
			});
			break;
		case 24:
			AppLog.d("connect", "connect-cn_IOEXCEPTION");
			new AlertDialog.Builder(this).setTitle("알림").setMessage(data)
				.setPositiveButton("확인", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exitActivity();
					}
				}).setCancelable(false).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void close(int closeWhat, String data, int port) {
		if (closeWhat == 2) {
			if (wizard != null) {
				wizard.navigateAxis(1, 4, data, port, 0);
			}
		} else if (closeWhat == 4) {
			if (wizard != null) {
				wizard.navigateAxis(1, 7, data, port, 0);
			}
		}
	}

	@Override
	public void closeView(int viewId) {
		if (viewId >= 0) {
			wizard.closeView(viewId);
		}
	}
	
	@Override
	public int createView(Rect rect) {
		return wizard.createView(rect);
	}
	
	// Splits the bytes on a single-byte token, decodes each field as MS949 and trims it; text
	// after the last token is added only when not blank, and input with no token adds nothing and
	// returns 0. Example: "a\tb\tc" gives items a, b, c and returns 3.
	private int splitBytes(byte[] buff, ArrayList<String> items, char token) {
		int from, to, count = 0;

		try {
			to = indexOfByte(buff, 0, token);
			from = 0;
			while (to >= 0) {
				String item = decodeBytes(buff, from, to, true);
				item = item.trim();
				items.add(item);
				from = to + 1;
				to = indexOfByte(buff, from, token);
				if (to < 0 && from < buff.length) {
					item = decodeBytes(buff, from, buff.length, true).trim();
					if (item.length() > 0) {
						items.add(item);
						count++;
					}
				}
				count++;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	// Returns -10 when from is negative or the token is not found; callers only test for a
	// negative value.
	private int indexOfByte(byte[] buf, int from, char token) {
		if (from < 0) return -10;
		for (; from < buf.length; from++) {
			if (buf[from] == token)
				return from;
		}
		return -10;
	}

	// Copies bytes [from, to) and decodes them as MS949 when shift is set, otherwise with the
	// platform default charset.
	private String decodeBytes(byte[] buf, int from, int to, boolean shift) throws UnsupportedEncodingException {
		String string;
		byte[] chars;
		int len, num;
		
		len = to - from;
		
		chars = new byte[len];
		num = 0;
		for (int i = 0; i < len; i++) {
			chars[num++] = buf[from + i];
		}
		if (shift)
			string = new String(chars, "MS949");
		else
			string = new String(chars);
   		return string;
	}
	
	@Override
	public String getFormName(int viewId, int formKind) {
	String result = "";
	
	if (formKind == 3) {
		result = (String)configure.OnRecv(7, viewId, "");
	} else if (formKind == 4) {
		result = (String)configure.OnRecv(9, viewId, "");
	}
	
	return result;
}

	@Override
	public String getUserTempName() {
		return (String)configure.OnRecv(83, 130, null);
	}
	
	@Override
	public String getAudioList() {
		String oldName;
		
		RingtoneManager ringMgr = new RingtoneManager(this);
		ringMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cursor = ringMgr.getCursor();
		
		String name = "";
		if (cursor != null && cursor.moveToFirst()) {
			do {
				oldName = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
				if (name != null && name.trim().length() >= 1) {
					name = name + String.format("\n%s", oldName.trim());
				} else {
					name = oldName.trim();
				}
			} while(cursor.moveToNext());	
		}
		
		return name;
	}
	
	@Override
	public void onAudioPlay(int index) {
		try {
			RingtoneManager ringtoneManager = new RingtoneManager(this);
			ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
			ringtoneManager.getCursor();
			Uri  ringToneUri = ringtoneManager.getRingtoneUri(index - 1);
	        
			if (ringtonePlayer != null) {
	        	ringtonePlayer.stop();
	        	ringtonePlayer.release();
	        	ringtonePlayer = null;
	        }
	        ringtonePlayer = MediaPlayer.create(this, ringToneUri);
			ringtonePlayer.setLooping(false); //반복여부
			ringtonePlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(MediaPlayer mp) {
					mp.stop();
				}
			});
			ringtonePlayer.start();
			
		} catch(Exception e) {
		    e.printStackTrace();
		}
	}
	
	@Override
	public String getUserInfo(int what, int index, Object code) {
		AppLog.d("connect", "getUserInfo[" + what + "][" + index + "][" + code + "]");
		String result = "";
		switch(what) {
		case 81:
			result = (String)configure.OnRecv(82, index, code);
			break;
		case 82:
			result = (String)configure.OnRecv(83, index, code);
			break;
		case 83:
			result = (String)configure.OnRecv(84, index, code);
			break;
		}
		return result;
	}

	@Override
	public String getDevice(int what) {
		AppLog.d("connect", "getDevice["+what+"]");

		String result = "";
		switch (what) {
		case 65:
			result = (String)configure.OnRecv(113, 0, null);
			break;
		case 66:
			result = (String)configure.OnRecv(114, 0, null);
			break;
		case 67:
			result = (String)configure.OnRecv(115, 0, null);
			break;
		case 68:
			result = (String)configure.OnRecv(116, 0, null);
			break;
		case 69:
			result = (String)configure.OnRecv(117, 0, null);
			break;
		}
		return result;
	}
	
	/**
	 * change status posting the reconnect.
	 *
	 * @param what 재접속 요청 종류.
	 * @param msg 전달할 Message.
	 */
	public void onReconnect(int what, Message msg) {
		if (what == 2 
			|| what == 23
			|| what == 1
			|| what == 24) {
			hideProgressDialog();
			if (connectInterface != null)
				connectInterface.getListener().OnRecv(51, 0, msg);
		} else if (what == 22) {
			hideProgressDialog();
			if (connectInterface != null && mmHandler != null) {
	            connectInterface.getListener().OnRecv(53, 0, null);
	            mmHandler.sendEmptyMessageDelayed(reconnectWhat, 5000);
			}
		} else if (what > 0) {
			hideProgressDialog();			
			if (connectInterface != null && mmHandler != null) {
				connectInterface.getListener().OnRecv(53, 0, null);
				mmHandler.sendEmptyMessageDelayed(reconnectWhat, 1000);
			}
		} else {
			hideProgressDialog();
		}
	}

	@Override
	public void clearHisotry(int codeKind) {
		configure.getHistoryList().clearHistory(codeKind);
	}

	@Override
	public ArrayList<CodeInfo> getHistroyList(int codeKind) {
		if (configure != null && configure.getHistoryList() != null) {
			return configure.getHistoryList().getCodeList(codeKind);
		}
		return new ArrayList<CodeInfo> ();
	}

	@Override
	public String getHistoryLastCodeType(int codeKind) {
		return configure.getHistoryList().getHistoryLastCodeType(codeKind);
	}
	
	@Override
	public void editHisotry(int kind, String code, int cometFromRequest) {
		configure.getHistoryList().addHistory(kind, code, cometFromRequest);
	}

	@Override
	public NewKeyList getNewKeyList() {
		return configure.getNewKeyList();
	}
	
	/**
	 * set push data.
	 * @param key data key.
	 * @param push push data.
	 */
	@Override
	public void setPushData(String key, String push) {
		wizard.navigateAxis(2, 9, key + "\t" + push, 0, 0);
    }

	/**
	 * get push data.
	 * @param key data key.
	 * @return push data, 없으면 빈 문자열.
	 */
	@Override
	public String getPushData(String key) {
		// Reads a value back through navigateAxis(2, 10); a missing value becomes "", so callers
		// can trim without checking for null.
		String push = (String)wizard.navigateAxis(2, 10, key, 0, 0);
		if (push != null) {
			return push;
		}
		return "";
	}

	@Override
	public String getPushKey() {
		return getStringLoadData("AXISANYTIME_PUSH_KEY", "");
	}

	@Override
	public String getRecvVersion() {
		return recvVersion;
	}

	@Override
	public void setRecvVersion(String version) {
		recvVersion = version;
	}

	@Override
	public void onSettingAlramRecv() {
		String strPush = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_RECV");
		AppLog.d("main", "onSettingAlramRecv[" + strPush + "]");
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("registrationInGubn", "R");
			jsonObject.put("receive", strPush);
			onAnyTimeSend(3, jsonObject.toString(), "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
    public void onSettingAlwaysOn() {
		String strAlwayOnSetting = PrefStore.getValue(getContext(), "SETTING", "SETTING_ALWAYS_ON");		
		AppLog.d("main", "onSettingAlwaysOn[" + strAlwayOnSetting + "]");
		System.out.println("onSettingAlwaysOn[" + strAlwayOnSetting + "]");
		
		
		if (strAlwayOnSetting.equals("Y")) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void showAlarmRecvView() {
		String strPush = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_RECV");
		if (strPush == null || !strPush.equals("Y")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("알림");
			builder.setMessage("좌측 하단 메뉴에서 설정으로 들어가셔서 알림메시지 수신을 ON으로 변경해주세요.");
			builder.setPositiveButton("변경하기", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					mainInterface.getListener().changeView(1600);
				}
			});
			builder.setNegativeButton("취소", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	@Override
	public boolean isBatteryOptimization() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return !((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName());
		}
		return false;
	}

	@Override
	public void setIgnorePowerOptimization() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& !((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
			Intent intent = new Intent();
			intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
			intent.setData(Uri.parse("package:" + getPackageName()));
			startActivityForResult(intent, 1234);
		}
	}

	@Override
	public void saveVersion() {
		axStorage.setValue("RM_DIR_VER", "030111", false);
		axStorage.setValue("RM_DIR_FLAG", "0", false);
	}

	@Override
	public void sendAnalytics(String category, String action) {
		if (analyticsManager == null) {
			analyticsManager = new AnalyticsManager(this);
		}
		analyticsManager.sendEvent(category, action);
	}

	@Override
	public void setOrientationUse(boolean use) {
	}

	@Override
	public void buyingVoucher(String tabIndex) {
		voucherCode = tabIndex;
		if (PurchaseManager.USE_BILLING_LIB_3) {
			if (null != billingManager)
				billingManager.BuyVoucher(this, tabIndex);
			else
				billingManager = new BillingManager(this);
		} else {
			if(null != voucherBilling)
				voucherBilling.BuyVoucher(tabIndex);
			else
				voucherBilling = new VoucherBilling(this);
		}
	}

	@Override
	public void requestInAppPurchaseList() {
		purchaseHelper.requestInAppPurchaseList();
	}

	@Override
	public void buyingVoucher(String tabIndex, String tabName) {
		voucherCode = tabIndex;
		if (PurchaseManager.USE_BILLING_LIB_3) {
			if (null != billingManager)
				billingManager.BuyVoucher(this, tabName);
			else
				billingManager = new BillingManager(this);
		} else {
			if(null != voucherBilling)
				voucherBilling.BuyVoucher(tabIndex, tabName);
			else
				voucherBilling = new VoucherBilling(this);
		}
	}

	@Override
	public BillingManager getBillingManager() {
		return billingManager;
	}

	@Override
	public VoucherBilling getVoucherBilling() {
		return voucherBilling;
	}

	@Override
	public void requestPurchaseDataList() {
		if (PurchaseManager.USE_BILLING_LIB_3) {
			purchaseHelper.requestPurchaseDataListV3(wizard);
		} else {
			purchaseHelper.requestPurchaseDataList(wizard);
		}
	}

	// The string argument is not read; it behaves like the no-argument version.
	public void requestPurchaseDataList(String strHistoryList) {
		if (PurchaseManager.USE_BILLING_LIB_3) {
			purchaseHelper.requestPurchaseDataListV3(wizard);
		} else {
			purchaseHelper.requestPurchaseDataList(wizard);
		}
	}

	@Override
	public ArrayList<CodeInfo> getCodeList(int type) {
		return configure.getCodeList().getSortCodeData(type);
	}


	@Override
	public void onTrigger(String strEvent, String data) {
		wizard.trigger(viewId, strEvent, data);
	}
	
}
