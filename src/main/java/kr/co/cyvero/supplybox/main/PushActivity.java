/*
 * A transparent activity started with a push search key: it registers with the AnyTime push
 * service, fetches push messages, shows them as wizard popups with optional sound, and finishes.
 * onCreate acquires a screen wake lock and builds the layout, wizard and AnyTimeNotifier, then
 * onPushInit sends request 2. The reply arrives in onAnyTime and goes to dispatchPushKey. That
 * sends either a day-list request (5) or a detail search (6). A day-list reply is walked entry by
 * entry through pendingData and dataIndex, each entry becoming a detail search whose reply reaches
 * onPushDetail and ShowPushPopup. The wake lock and the PushInterface are static and outlive the
 * instance until released or cleared in onDestroy.
 */
package kr.co.cyvero.supplybox.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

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
import axis.form.customs.AxCodeObj;
import axis.services.login.axLogin;

import app.stock.DataManager;
import app.stock.code.PushConfig;
import app.util.AppLog;
import app.setting.PrefStore;
import kr.co.cyvero.supplybox.external.anytime.AnyTimeNotifier;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.cyvero.supplybox.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives wizard events, push-interface callbacks and AnyTime replies; the AnyTime replies in
 * onAnyTime drive every request after the first.
 */
public class PushActivity extends Activity implements piAxisWizard.OnWizardEventListener, PushInterface.PushListener, piAxisAnyTime.OnAnyTimeEventListener {
    /**
     * Static, so a lock taken by one instance is still seen and released by another;
     * acquireWakeLock and releaseWakeLock are its only writers here.
     */
    private static PowerManager.WakeLock wakeLock = null;
    private piAxisWizard wizard = null;
    private ViewGroup rootView = null;
    private PushConfig pushConfig = null;
    private AnyTimeNotifier anyTimeClient = null;
    /**
     * Comes from the "msgSkey" or "PUSH_SEARCH_KEY" extra; "LOOP" selects a day-list request, any
     * other non-blank value is sent as a search key, and a blank key makes onCreate finish at
     * once.
     */
    private String pushKey = "";
    /**
     * Nothing in this class changes it, so the "1" checks in onCreate and onPushDetail always see
     * the popup mode.
     */
    private String pushMode = "1";
    /**
     * Holds the JSON text of the last day-list reply, whose "gridData" array is consumed one entry
     * per requestNextSearch call.
     */
    private String pendingData = "";
    /**
     * Index of the next gridData entry to request; it is reset to 0 together with pendingData once
     * the last entry has been requested.
     */
    private int dataIndex = 0;
    /**
     * When false, onPushDetail only posts a notification and moves on to the next entry instead of
     * showing a popup.
     */
    private boolean popupEnabled = true;
    private Ringtone ringtone = null;
    /**
     * Set by initServices, returned by getPushInterface, and nulled in onDestroy, so callers see
     * null outside that span.
     */
    private static PushInterface pushInterface = null;

    /**
     * Mode 4 picks a landscape base of 865x540; every other mode (initServices passes 3) picks the
     * portrait base 540x923 that getRectInfo also scales from.
     */
    private void initLayout(int mode) {
        int baseWidth;
        int baseHeight;
        if (mode == 4) {
            baseHeight = 540;
            baseWidth = 865;
        } else {
            baseWidth = 540;
            baseHeight = 923;
        }
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int layoutMode = getLayoutMode();
        int statusBarHeight = getStatusBarHeight();
        // Modes 1 and 0 let AxisLayout size itself from the activity; only mode 2 passes explicit
        // display dimensions.
        if (layoutMode == 1) {
            AxisLayout.initializeLayout(this, baseWidth, baseHeight);
        } else if (layoutMode == 2) {
            // The status bar is taken off the height: a 1080x2340 display with a 63 px status bar
            // gives initializeLayout(1080, 2277, 540, 923).
            AxisLayout.initializeLayout(defaultDisplay.getWidth(), defaultDisplay.getHeight() - statusBarHeight, baseWidth, baseHeight);
        } else {
            AxisLayout.initializeLayout(this, baseWidth, baseHeight);
        }
    }

    /**
     * Stores a day-list reply and starts requesting its entries from index 0; a null, blank or
     * malformed reply, or one without "gridData", ends the activity instead.
     */
    private void setPendingData(String data) {
        try {
            // Cleared first so a rejected reply cannot leave a previous list half-consumed.
            pendingData = "";
            dataIndex = 0;
            if (data == null || data.trim().length() < 1) {
                exitActivity();
                return;
            }
            JSONObject json = new JSONObject(data);
            if (json.isNull("gridData")) {
                exitActivity();
                return;
            }
            pendingData = data;
            dataIndex = 0;
            requestNextSearch();
        } catch (JSONException e) {
            e.printStackTrace();
            exitActivity();
        }
    }

    /**
     * Returns the trimmed telephony device id, or "" when there is no telephony service, the id is
     * null or blank, or reading it throws.
     */
    private String readDeviceId() {
        String deviceId;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                deviceId = "";
            } else {
                deviceId = telephonyManager.getDeviceId();
                if (deviceId != null && deviceId.trim().length() > 0) {
                    deviceId = deviceId.trim();
                } else {
                    deviceId = "";
                }
            }
        } catch (SecurityException e) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Returns 0 when the platform defines no "status_bar_height" dimension.
     */
    private int getStatusBarHeight() {
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    /**
     * Order matters: storage and repository come first, and initLayout must run before initWizard,
     * because getRectInfo reads the height ratio that this layout sets up.
     */
    private void initServices() {
        axStorage.initStorage(this);
        axRepository.setInstance(this);
        initFont();
        initLayout(3);
        paletteSetting();
        setupEnvironment();
        // Publishes the static interface only on the popup path, so getPushInterface stays null
        // when onCreate finishes early.
        pushInterface = new PushInterface(this);
    }

    // 1: small screen, 2: status and navigation bar heights differ, 0: otherwise
    private int getLayoutMode() {
        // The shorter side in inches, as MainActivity.getScreenType measures it: 1080 px at 420 dpi
        // is 2.57 inches, which is not small.
        float min = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) / (float) getResources().getDisplayMetrics().densityDpi;
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = statusBarId > 0 ? getResources().getDimensionPixelSize(statusBarId) : 0;
        int navigationBarId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = navigationBarId > 0 ? getResources().getDimensionPixelSize(navigationBarId) : 0;
        // The size test comes first, so a small screen returns 1 even when the bar heights differ.
        if (min <= 2.0f) {
            return 1;
        }
        // For example, a 63 px status bar and a 126 px navigation bar give 2; when neither
        // dimension exists both are 0 and the result is 0.
        if (statusBarHeight != navigationBarHeight) {
            return 2;
        }
        return 0;
    }

    /**
     * Shared by the push-init reply; onNewIntent repeats the same choice inline.
     */
    private void dispatchPushKey() {
        if (this.pushKey.equals("LOOP")) {
            requestLoop();
        } else {
            requestSearch(this.pushKey);
        }
    }

    public static PushInterface getPushInterface() {
        return pushInterface;
    }

    /**
     * Asks for the day list with an empty continueKey; the reply comes back as onAnyTime case 5
     * and is handed to setPendingData.
     */
    private void requestLoop() {
        try {
            JSONObject json = new JSONObject();
            json.put("registrationInGubn", "l");
            json.put("userID", PrefStore.getValue(getContext(), "LOGIN", "LOGIN_ID"));
            json.put("uniqueUserID", DataManager.getDeviceUUID(getContext()));
            json.put("continueKey", "");
            sendAnyTime(5, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnWizard(Message message) {
        // Wizard events are only logged; popup buttons reach this activity through the
        // PushInterface callbacks instead.
        AppLog.d("wizard", "OnWizard[" + message.what + "][" + message.arg1 + "][" + message.arg2 + "]");
    }

    /**
     * Builds the popup form chosen by "msgGubn" and fills its fields by calling wizard triggers
     * with values from the push JSON; any other msgGubn value creates no popup.
     */
    public void ShowPushPopup(String pushData) {
        // Ends the screen-on hold from onCreate now that something is about to be shown.
        releaseWakeLock();
        // exitActivity may not finish while the client still has messages queued, so the method
        // keeps going, and the check inside the try keeps a blank payload from being parsed.
        if (pushData == null || pushData.trim().length() < 1) {
            exitActivity();
        }
        try {
            if (pushData != null && pushData.trim().length() >= 1) {
                // Undoes the zero alpha set in onCreate, making the window visible for the popup.
                getWindow().getDecorView().setAlpha(1.0f);
                JSONObject json = new JSONObject(pushData);
                Rect rectInfo = getRectInfo();
                String msgGubn = AxisAnyTimeFunction.getJsonString(json, "msgGubn");
                if (msgGubn.equals("100")) {
                    int popupId = createPopup("SB190100", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                    wizard.trigger(popupId, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                    wizard.trigger(popupId, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                    wizard.trigger(popupId, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                    wizard.trigger(popupId, "setVol", AxisAnyTimeFunction.getJsonString(json, "gvol"));
                    String time = AxisAnyTimeFunction.getJsonString(json, "time");
                    // A four-digit time such as "0930" becomes "09:30" plus the fixed suffix; any
                    // other length, for example "093015", is used unchanged before the suffix.
                    wizard.trigger(popupId, "setTime", time.length() == 4 ? time.substring(0, 2) + ":" + time.substring(2) + " 현재" : time + " 현재");
                } else if (msgGubn.equals("110")) {
                    int popupId = createPopup("SB190110", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                    wizard.trigger(popupId, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                    wizard.trigger(popupId, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                    wizard.trigger(popupId, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                } else if (msgGubn.equals("120")) {
                    int popupId = createPopup("SB190120", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "context"));
                    wizard.trigger(popupId, "setName", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setCurr", AxisAnyTimeFunction.getJsonString(json, "curr"));
                    wizard.trigger(popupId, "setDiff", AxisAnyTimeFunction.getJsonString(json, "diff"));
                    wizard.trigger(popupId, "setRate", AxisAnyTimeFunction.getJsonString(json, "rate"));
                    wizard.trigger(popupId, "setOpen", AxisAnyTimeFunction.getJsonString(json, "siga"));
                    wizard.trigger(popupId, "setHigh", AxisAnyTimeFunction.getJsonString(json, "koga"));
                    wizard.trigger(popupId, "setLow", AxisAnyTimeFunction.getJsonString(json, "jega"));
                    wizard.trigger(popupId, "setVol", AxisAnyTimeFunction.getJsonString(json, "gvol"));
                } else if (msgGubn.equals("400")) {
                    int popupId = createPopup("SB190400", rectInfo, -2);
                    wizard.trigger(popupId, "setMsgBody", AxisAnyTimeFunction.getJsonString(json, "context"));
                    wizard.trigger(popupId, "setLinkUrl", AxisAnyTimeFunction.getJsonString(json, "linkUrl"));
                } else if (msgGubn.equals("300")) {
                    int popupId = createPopup("ST190300", rectInfo, -2);
                    wizard.trigger(popupId, "setTitle", AxisAnyTimeFunction.getJsonString(json, "title"));
                    wizard.trigger(popupId, "setMsgBody", AxisAnyTimeFunction.getJsonString(json, "msgBody"));
                    wizard.trigger(popupId, "setImageURL", AxisAnyTimeFunction.getJsonString(json, "imageURL"));
                    wizard.trigger(popupId, "setBtnName", AxisAnyTimeFunction.getJsonString(json, "button1Text"));
                    wizard.trigger(popupId, "setBtnAction", AxisAnyTimeFunction.getJsonString(json, "button1Action"));
                } else if (msgGubn.equals("310")) {
                    int popupId = createPopup("ST190310", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "title"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setBtnName", AxisAnyTimeFunction.getJsonString(json, "button1Text"));
                    // The label passed to setGubn is fixed per form, not taken from the message.
                    wizard.trigger(popupId, "setGubn", "뉴스알림");
                    String name = AxisAnyTimeFunction.getJsonString(json, "hnam");
                    String time = AxisAnyTimeFunction.getJsonString(json, "time");
                    // Here the stock name comes first, so "Acme" with "1415" gives "Acme 14:15"
                    // plus the suffix.
                    wizard.trigger(popupId, "setTime", time.length() == 4 ? name + " " + time.substring(0, 2) + ":" + time.substring(2) + " 현재" : name + " " + time + " 현재");
                } else if (msgGubn.equals("320")) {
                    int popupId = createPopup("ST190320", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "title"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setBtnName", AxisAnyTimeFunction.getJsonString(json, "button1Text"));
                    wizard.trigger(popupId, "setGubn", "매매전략");
                    // Forms 320 and 330 receive only the name as their time text, with no time or
                    // suffix.
                    wizard.trigger(popupId, "setTime", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                } else if (msgGubn.equals("330")) {
                    int popupId = createPopup("ST190330", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "title"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setBtnName", AxisAnyTimeFunction.getJsonString(json, "button1Text"));
                    wizard.trigger(popupId, "setGubn", "정보노트");
                    wizard.trigger(popupId, "setTime", AxisAnyTimeFunction.getJsonString(json, "hnam"));
                } else if (msgGubn.equals("340")) {
                    int popupId = createPopup("ST190340", rectInfo, -2);
                    wizard.trigger(popupId, "setContext", AxisAnyTimeFunction.getJsonString(json, "title"));
                    wizard.trigger(popupId, "setCode", AxisAnyTimeFunction.getJsonString(json, "code"));
                    wizard.trigger(popupId, "setBtnName", AxisAnyTimeFunction.getJsonString(json, "button1Text"));
                    wizard.trigger(popupId, "setGubn", "종목공시");
                    String name = AxisAnyTimeFunction.getJsonString(json, "hnam");
                    String time = AxisAnyTimeFunction.getJsonString(json, "time");
                    String timeText;
                    if (time.length() == 4) {
                        timeText = name + " " + time.substring(0, 2) + ":" + time.substring(2) + " 현재";
                    } else {
                        timeText = name + " " + time + " 현재";
                    }
                    wizard.trigger(popupId, "setTime", timeText);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 without creating anything when no wizard exists or the form name is empty;
     * otherwise the wizard's popup id is what the triggers address.
     */
    public int createPopup(String formName, Rect rect, int alphaValue) {
        if (wizard == null || formName.length() < 1) {
            return -1;
        }
        int popupType = getPopupType(formName);
        // The popup type comes from the form-name prefix; the other arguments are passed as fixed
        // values.
        return wizard.createPopup(1, -2, popupType, formName, rect);
    }

    @Override
    public void exitActivity() {
        releaseWakeLock();
        stopRingtone();
        if (anyTimeClient == null || anyTimeClient.getMessageCount() <= 0) {
            finish();
        }
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Spans the full display width; the height is the 923-unit portrait base scaled by the layout
     * ratio, so a ratio of 2.0 gives 1846 px.
     */
    public Rect getRectInfo() {
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return new Rect(0, 0, defaultDisplay.getWidth(), (int) (AxisLayout.sharedLayout().getHeightRatio() * 923.0f));
    }

    /**
     * Uses the key both as the preferences file name and as the entry name inside it.
     */
    public String getStringLoadData(String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, 0);
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key, defaultValue);
        }
        return "";
    }

    @Override
    public void onAnyTime(Message message) {
        // "what" codes: 2 starts the first request, 5 and 6 carry day-list and detail replies, 8
        // repeats the day-list request, 9 is an error; the rest are only logged.
        switch (message.what) {
            case 1:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatCloudInit");
                return;
            case 2:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatPushInit");
                dispatchPushKey();
                return;
            // Case 9 is the only one that leaves the switch, reaching the error log and
            // exitActivity below.
            case 9:
                break;
            case 4:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatPushList");
                return;
            case 5:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatPushDayList");
                onPushDayList(message);
                return;
            case 6:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatPushDetail");
                onPushDetail(message);
                return;
            case 7:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatPushDelete");
                return;
            case 8:
                AppLog.d("anytime", "PushActivity-onAnyTime-whatPushLoop");
                requestLoop();
                return;
            default:
                return;
        }
        AppLog.d("anytime", "PushActivity-onAnyTime-whatError");
        exitActivity();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_push);
        acquireWakeLock(getContext());
        // The window is fully transparent until ShowPushPopup shows a wizard popup. setAlpha exists
        // from API 11 on, hence the version check.
        getWindow().getDecorView().setBackgroundColor(0);
        if (Build.VERSION.SDK_INT > 10) {
            getWindow().getDecorView().setAlpha(0.0f);
        }
        // Works on a copy, so reading extras does not touch the launching intent.
        Intent intent = new Intent(getIntent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // When "msgSkey" is absent or null, the scan skips null values, so in practice only
            // "PUSH_SEARCH_KEY" can set the key there.
            if (extras.get("msgSkey") == null) {
                Iterator<String> it = extras.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (extras.get(key) != null) {
                        String value = extras.get(key).toString();
                        if (key.equals("msgSkey")) {
                            this.pushKey = value;
                        } else if (key.equals("PUSH_SEARCH_KEY")) {
                            this.pushKey = value;
                        }
                    }
                }
            } else {
                this.pushKey = extras.get("msgSkey").toString();
            }
        }
        // A missing or blank key skips all setup and reaches finish() below.
        if (this.pushKey != null && !this.pushKey.trim().isEmpty()) {
            if (this.pushMode != null && this.pushMode.trim().equals("1")) {
                initServices();
                initWizard();
            }

            axLogin.sharedService().setContext(this);

            // Whether a "dev" file exists in the resource directory is passed to PushConfig, which
            // then supplies the sender id, push IP and port used below.
            File file = new File(ResourcePaths.getResourceFullPath(getContext()), "dev");
            String packageName = "kr.co.cyvero.supplybox";
            pushConfig = new PushConfig(file.exists());
            // The notifier is told to route to MainActivity of this package.
            anyTimeClient = new AnyTimeNotifier(this, null, pushConfig.m_strSenderId, packageName, "kr.co.cyvero.supplybox.main.MainActivity");
            // Sent last, after the notifier exists, since sendAnyTime drops requests while
            // anyTimeClient is null.
            onPushInit();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        if (this.anyTimeClient != null) {
            // Detaching first means the notifier no longer holds this activity while it is being
            // freed.
            this.anyTimeClient.setActivity(null);
            this.anyTimeClient.free();
            this.anyTimeClient = null;
        }
        pushInterface = null;
        if (this.wizard != null) {
            this.wizard.deleteLandscapeWizard();
            this.wizard.deleteWizard();
            this.wizard = null;
        }
        if (this.rootView != null) {
            this.rootView.removeAllViews();
            this.rootView = null;
        }
        this.pushKey = "";
        this.pendingData = "";
        this.dataIndex = 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Iterator<String> it = extras.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (extras.get(key) != null) {
                    String value = extras.get(key).toString();
                    if (key.equals("msgSkey")) {
                        this.pushKey = value;
                    } else if (key.equals("PUSH_SEARCH_KEY")) {
                        this.pushKey = value;
                    }
                }
            }
        }
        if (this.pushKey.equals("LOOP")) {
            requestLoop();
        } else {
            requestSearch(this.pushKey);
        }
    }

    /**
     * Registers the device with the push server using the configured address, the stored
     * registration key, the login id, the device UUID and id, and the receive setting.
     */
    public void onPushInit() {
        try {
            String pushIp = pushConfig.m_strPushIp;
            int pushPort = pushConfig.m_nPushPort;
            String savedKey = getStringLoadData("AXISANYTIME_PUSH_KEY", "");
            String savedVersion = getStringLoadData("AXISANYTIME_PUSH_VERSION", "");
            // "Y" only when both a saved key and a saved version are non-blank; a saved key with
            // an empty version still sends "N".
            String registrationInit = savedKey != null && savedKey.trim().length() > 0
                    && savedVersion != null && savedVersion.trim().length() > 0 ? "Y" : "N";
            JSONObject json = new JSONObject();
            json.put("ip", pushIp);
            json.put("port", pushPort);
            json.put("registrationInGubn", "R");
            json.put("registrationID", savedKey);
            json.put("userID", PrefStore.getValue(getContext(), "LOGIN", "LOGIN_ID"));
            json.put("uniqueUserID", DataManager.getDeviceUUID(getContext()));
            json.put("deviceID", readDeviceId());
            json.put("osGubn", "A");
            json.put("deviceGubn", "P");
            json.put("receive", PrefStore.getValue(getContext(), "ALRAM", "ALRAM_RECV"));
            json.put("registrationInit", registrationInit);
            json.put("registrationAlways", "N");
            // The reply arrives as onAnyTime case 2, which calls dispatchPushKey.
            sendAnyTime(2, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void paletteSetting() {
        // Loads the "White" palette from PALETTE.INI in the resource directory.
        AxisColor.loadPalette(getContext(), ResourcePaths.getResourcePath(getContext()), "PALETTE.INI", "White");
    }

    /**
     * ALRAM_SET "1" vibrates, "2" plays the chosen sound, "3" does both; any other value or an
     * unset preference stays silent.
     */
    public void playNotiPopupSound() {
        String value = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_SET");
        if (value != null && value.equals("1")) {
            vibrate();
        } else if (value != null && value.equals("2")) {
            playRingtone();
        } else if (value != null && value.equals("3")) {
            vibrate();
            playRingtone();
        }
    }

    /**
     * Does nothing when no lock exists; clearing the static field lets the next acquireWakeLock
     * create a fresh lock.
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }

    /**
     * Below SDK 8 it restarts the package at once; otherwise a background thread waits until this
     * process is no longer in the foreground and then restarts it.
     */
    public void requestKillProcess(Context context) {
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());
            return;
        }
        Runnable killer = new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                String processName = getApplicationInfo().processName;
                while (true) {
                    Iterator<ActivityManager.RunningAppProcessInfo> it = activityManager.getRunningAppProcesses().iterator();
                    while (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo info = it.next();
                        if (info.processName.equals(processName)) {
                            // Until the process is in the background the thread only yields.
                            if (info.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                                Thread.yield();
                            } else {
                                activityManager.restartPackage(getPackageName());
                            }
                            // Leaves the inner scan once this process is found; the outer loop
                            // then fetches a new process list.
                            break;
                        }
                    }
                }
            }
        };
        new Thread(killer, "Process Killer").start();
    }

    @Override
    public void startMainActivityWithIntent(String code, String view, String viewTab, String linkUrl) {
        // The three flags send the intent to an existing MainActivity task instead of stacking a
        // new copy.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClassName("kr.co.cyvero.supplybox", "kr.co.cyvero.supplybox.main.MainActivity");
        // An existing MainActivity is reused and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (code != null && code.trim().length() > 0) {
            intent.putExtra("PUSH_CODE", code.trim());
        }
        if (view != null && view.trim().length() > 0) {
            intent.putExtra("PUSH_VIEW", view.trim());
        }
        if (viewTab != null && viewTab.trim().length() > 0) {
            intent.putExtra("PUSH_VIEW_TAB", viewTab.trim());
        }
        if (linkUrl != null && linkUrl.trim().length() > 0) {
            intent.putExtra("PUSH_LINK_URL", linkUrl.trim());
        }
        startActivity(intent);
        exitActivity();
    }

    /**
     * Plays the notification sound selected in ALRAM_MUSIC on the alarm stream, first stopping a
     * sound that is still playing.
     */
    private void playRingtone() {
        String value = PrefStore.getValue(getContext(), "ALRAM", "ALRAM_MUSIC");
        int ringtoneIndex = -1;
        if (value != null && value.length() > 0) {
            // The preference must hold digits; an empty or unset value leaves the index at -1 so
            // that no sound plays.
            ringtoneIndex = Integer.parseInt(value);
        }
        if (this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }
        RingtoneManager ringtoneManager = new RingtoneManager(this);
        // Positions index the notification sounds.
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        // The cursor must be loaded before getRingtoneUri can resolve a position in it.
        ringtoneManager.getCursor();
        // For example, ALRAM_MUSIC "3" plays the third notification sound (position 2), while "0"
        // plays nothing.
        if (ringtoneIndex > 0) {
            // the stored setting is 1-based, ringtone positions are 0-based
            ringtoneIndex--;
            this.ringtone = RingtoneManager.getRingtone(this, ringtoneManager.getRingtoneUri(ringtoneIndex));
            // The alarm stream is used, so the alarm volume governs loudness, not the notification
            // volume.
            this.ringtone.setStreamType(AudioManager.STREAM_ALARM);
            this.ringtone.play();
        }
    }

    /**
     * Pattern {100,100,100,100}: waits 100 ms, vibrates 100 ms, pauses 100 ms, vibrates 100 ms; -1
     * means it is not repeated.
     */
    private void vibrate() {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{100, 100, 100, 100}, -1);
    }

    // Releases the wake lock if one is held, otherwise acquires one that wakes the screen.
    void acquireWakeLock(Context context) {
        if (wakeLock != null) {
            releaseWakeLock();
            return;
        }
        // It has no timeout, so it stays held until releaseWakeLock runs.
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PushWakeLock:");
        wakeLock.acquire();
    }

    /**
     * Sets up the shared font instance from the resource directory with a base size of 0.
     */
    private void initFont() {
        AxisFont.getInstance(getBaseContext(), ResourcePaths.getResourcePath(getContext()));
        AxisFont.getInstance().setFontBaseSize(0);
    }

    /**
     * Sends the detail search for gridData[dataIndex] and advances the index. With three entries,
     * calls send entries 0, 1 and 2, and after the third the list is cleared, so the next call
     * finds no pendingData and exits.
     */
    private void requestNextSearch() {
        try {
            if (this.pendingData == null || this.pendingData.trim().length() < 1) {
                exitActivity();
                return;
            }
            JSONObject json = new JSONObject(this.pendingData);
            if (json.isNull("gridData")) {
                this.pendingData = "";
                this.dataIndex = 0;
                exitActivity();
                return;
            }
            // A "gridData" value that is not an array throws ClassCastException, which the
            // JSONException catch below does not handle.
            JSONArray array = (JSONArray) json.get("gridData");
            if (this.dataIndex >= array.length()) {
                this.pendingData = "";
                this.dataIndex = 0;
                exitActivity();
                return;
            }
            // Each element is converted back to text and re-parsed, so it must be a JSON object; a
            // missing "searchKey" yields a blank key, and requestSearch then exits.
            requestSearch(AxisAnyTimeFunction.getJsonString(new JSONObject(array.get(this.dataIndex).toString()), "searchKey"));
            this.dataIndex++;
            // Clearing right after the last request means the following call exits rather than
            // repeating the final entry.
            if (this.dataIndex >= array.length()) {
                this.pendingData = "";
                this.dataIndex = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            exitActivity();
        }
    }

    /**
     * Creates the wizard over the push_root view at the getRectInfo size, gives it the resource
     * path and the shared code object, and registers this activity for its events.
     */
    private void initWizard() {
        this.rootView = (ViewGroup) findViewById(R.id.push_root);
        this.wizard = new AxisWizard();
        this.wizard.createWizard(this.rootView, getRectInfo());
        this.wizard.navigateAxis(2, 16, ResourcePaths.getResourcePath(getContext()), 0, 0);
        this.wizard.navigateAxis(2, 17, AxCodeObj.getInstance(getApplicationContext(), null, new Rect(0, 0, 0, 0)), 0, 0);
        this.wizard.setOnWizardEventListener(this);
        this.wizard.setWizardLayout(0);
    }

    /**
     * Handles a detail reply: a notification is always posted when a client exists, and a popup is
     * shown only in mode "1" with popups enabled.
     */
    private void onPushDetail(Message message) {
        // On the notification-only path it immediately requests the next day-list entry; the popup
        // path does not.
        if (this.pushMode == null || !this.pushMode.trim().equals("1") || !this.popupEnabled) {
            if (this.anyTimeClient != null) {
                this.anyTimeClient.showNotification((String) message.obj, null);
            }
            requestNextSearch();
            return;
        }
        try {
            // "PushData" is itself JSON text, which ShowPushPopup parses again; a malformed reply
            // is only logged.
            String pushData = AxisAnyTimeFunction.getJsonString(new JSONObject((String) message.obj), "PushData");
            if (this.anyTimeClient != null) {
                this.anyTimeClient.showNotification((String) message.obj, null);
            }
            ShowPushPopup(pushData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests are silently dropped when no notifier exists, for example before onCreate creates
     * it or after onDestroy.
     */
    private void sendAnyTime(int what, Object data) {
        if (this.anyTimeClient != null) {
            this.anyTimeClient.onAnyTimeSend(what, data);
        }
    }

    /**
     * Sends a detail request (6) for one search key; a blank key ends the activity instead, and
     * the reply comes back as onAnyTime case 6.
     */
    private void requestSearch(String searchKey) {
        try {
            if (searchKey == null || searchKey.trim().length() < 1) {
                exitActivity();
                return;
            }
            JSONObject json = new JSONObject();
            json.put("registrationInGubn", "S");
            json.put("uniqueUserID", DataManager.getDeviceUUID(getContext()));
            json.put("searchKey", searchKey);
            sendAnyTime(6, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            exitActivity();
        }
    }

    /**
     * Maps sign codes to display glyphs: "1", "2", "+" go up, "4", "5", "-" go down, and "3" and
     * "0" become a space; MS949 is passed as the encoding for the resource directory.
     */
    private void setupEnvironment() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("1", "↑");
        hashMap.put("2", "▲");
        hashMap.put("3", " ");
        hashMap.put("4", "↓");
        hashMap.put("5", "▼");
        hashMap.put("0", " ");
        hashMap.put("+", "▲");
        hashMap.put("-", "▼");
        AxisEnvironments.setEnvironment(ResourcePaths.getResourcePath(getContext()), "MS949", hashMap);
    }

    /**
     * Leaves the field set, so a later playRingtone stops this same ringtone again only if it is
     * playing.
     */
    private void stopRingtone() {
        if (this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }
    }

    // "SB" screens are type 1, other screens type 2
    private int getPopupType(String formName) {
        // Names of two characters or fewer, or null, give 0; so "SB190100" gives 1, "ST190300"
        // gives 2, and "SB" gives 0.
        return (formName == null || formName.length() <= 2) ? 0 : formName.substring(0, 2).equals("SB") ? 1 : 2;
    }

    private void onPushDayList(Message message) {
        // The reply object is the raw JSON text that setPendingData validates and starts walking.
        setPendingData((String) message.obj);
    }
}
