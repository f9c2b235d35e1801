/*
 * Receives push broadcasts and turns each search key into either a call on the shared AxisPush
 * object or a PushActivity launch. Static fields hold the last shown key, the grid of keys from
 * the latest AxisWorkAlarm round, a flag for a launch in progress, and a queue of keys that
 * arrived during that launch, so this state is shared across receiver instances. From API 29 on,
 * it instead registers with the push server through AnyTimeNotifier; in onAnyTime it then requests
 * the key's detail and shows it as a notification. Registration broadcasts pass the ID or error on
 * to AxisPush.
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import axis.anytime.piAxisAnyTime;
import axis.anytime.push.AxisPush;

import app.stock.DataManager;
import app.stock.code.PushConfig;
import app.util.AppLog;
import app.setting.PrefStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.cyvero.supplybox.main.ResourcePaths;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverEX extends BroadcastReceiver implements piAxisAnyTime.OnAnyTimeEventListener {
    public static String PUSH_REGISTRATION_ACTION = "axis.anytime.push.REGISTRATION";
    public static String PUSH_RECEIVE_ACTION = "axis.anytime.push.RECEIVE";

    private Context context;
    private String registrationId = "";
    private String registrationError = "";
    private String pushSearchKey = "";
    private PushConfig pushConfig = null;
    private AnyTimeNotifier pushService = null;
    /**
     * Set while a PushActivity launch is within its 500 ms window; keys arriving then go into
     * pendingPushKeys instead of starting another activity.
     */
    private static boolean pushActivityCreated = false;
    private static final ArrayList<String> pendingPushKeys = new ArrayList<String>();

    /**
     * Grid JSON from the latest AxisWorkAlarm broadcast; a later key found inside it is dropped.
     */
    private static String missingKeys = "";
    /**
     * The last key shown; a key equal to it is dropped, so the same key is not shown twice in a
     * row.
     */
    private static String prevSearchKey = "";

    public ReceiverEX() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(ReceiverEX.PUSH_REGISTRATION_ACTION))
        {
            Log.d("anytime","com.google.android.c2dm.intent.REGISTRATION");
            this.handleRegistration(context, intent);
        }
        else if(intent.getAction().equals(ReceiverEX.PUSH_RECEIVE_ACTION))
        {
        	Log.d("anytime","com.google.android.c2dm.intent.RECEIVE");
        	
            Bundle bundleData = intent.getExtras();
            HashMap<String, String> dictionary = new HashMap<String, String>();
            // Every extra, including msgSkey and missingSkey, is copied as a String before those
            // extras are removed further down.
            for (String key : bundleData.keySet()) {
                dictionary.put(key, bundleData.get(key).toString());
            }

            String msgType = intent.getExtras().getString("msgType");
            String strMsg = intent.getExtras().getString("msg");
            String strMsgSkey = intent.getStringExtra("msgSkey");

            // A broadcast from AxisWorkAlarm carries the grid and resets duplicate tracking, so
            // the key it carries is not dropped as a repeat. Broadcasts without a grid are checked
            // against the stored one.
            if(intent.getStringExtra("missingSkey") != null && !intent.getStringExtra("missingSkey").isEmpty()) {
                missingKeys = intent.getStringExtra("missingSkey");

                prevSearchKey = "";
                pushSearchKey = "";
            }
            else {
                pushSearchKey = intent.getStringExtra("msgSkey");
            }

            // Example: with a stored grid [{"searchKey":"K1"}], a later broadcast with msgSkey K1
            // and no grid is dropped. The test is a plain substring match, so K1 would also match
            // inside K10.
            if(missingKeys != null && pushSearchKey != null && !pushSearchKey.isEmpty() && missingKeys.contains(pushSearchKey))
                return;

            // From here on, the key in use is msgSkey, whichever branch ran above.
            pushSearchKey = strMsgSkey;
            intent.removeExtra("msg");
            intent.removeExtra("msgSkey");
            intent.removeExtra("missingSkey");

            if(prevSearchKey.equals(pushSearchKey))
                return;

        	AxisPush pushObject = AxisPush.sharedAxisPush();
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The live AxisPush activity gets the push directly unless a PushActivity launch is in
            // progress; otherwise showPushMessage handles the key.
            if(pushObject != null && pushObject.getActivity() != null && !pushObject.getActivity().isFinishing() && !pushActivityCreated)
            {
                pushObject.onReceivePush(strMsg, dictionary);
            }
            else
            {
                if(pushSearchKey != null)
                    showPushMessage(context, msgType, pushSearchKey);
            }
        }
    }

    /**
     * Builds the AnyTimeNotifier with this receiver as listener and sends registration message 2
     * with server, user and device data. The code 2 reply in onAnyTime then calls dispatchRequest
     * for the current pushSearchKey.
     */
    public void onPushInit() {
        try
        {
            File devFile = new File(ResourcePaths.getResourceFullPath(context), "dev");
            pushConfig = new PushConfig(devFile.exists());
            pushService = new AnyTimeNotifier(context, this,
                    null, pushConfig.m_strSenderId,
                    "kr.co.cyvero.supplybox",
                    "kr.co.cyvero.supplybox.main.MainActivity");



            String strPrefixIp = pushConfig.m_strPushIp;
            int nPrefixPort = pushConfig.m_nPushPort;
            String strRegistrationID = getStringLoadData("AXISANYTIME_PUSH_KEY", "");
            String strAppVersion = getStringLoadData("AXISANYTIME_PUSH_VERSION", "");
            // registrationInit becomes "Y" only when both a stored registration key and a stored
            // app version are non-blank.
            String bRegistrationInit = "N";
            if(strRegistrationID != null && strRegistrationID.trim().length() > 0)
            {

                if(strAppVersion != null && strAppVersion.trim().length() > 0)
                {
                    bRegistrationInit = "Y";
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ip",strPrefixIp);
            jsonObject.put("port",nPrefixPort);
            jsonObject.put("registrationInGubn", "R");
            jsonObject.put("registrationID", strRegistrationID);
            jsonObject.put("userID", PrefStore.getValue(context, "LOGIN", "LOGIN_ID"));
            jsonObject.put("uniqueUserID", DataManager.getDeviceUUID(context));
            jsonObject.put("deviceID", readDeviceId());
            jsonObject.put("osGubn", "A");
            jsonObject.put("deviceGubn", "P");
            jsonObject.put("receive", PrefStore.getValue(context, "ALRAM", "ALRAM_RECV"));
            jsonObject.put("registrationInit", bRegistrationInit);
            jsonObject.put("registrationAlways", "N");
            sendAnyTime(2, jsonObject.toString());
        }
        catch (JSONException error)
        {
            error.printStackTrace();
        }
    }

    private void showPushMessage(Context context, String strMsgType, String strMsgSKey)
    {
        this.context = context;

        // A blank key shows nothing.
        if (strMsgSKey == null || strMsgSKey.trim().length() < 1)
            return;

        if (Build.VERSION.SDK_INT < 29)
        {
            Log.d("anytime","showMessage m_strPrevSearchKey : " + prevSearchKey + " m_strPushSearchKey : " + pushSearchKey + " strMsgSKey : " + strMsgSKey + " m_bPushActivityCrated : " + pushActivityCreated);
            if (prevSearchKey.equals(pushSearchKey))
                return;

            // Example: key A starts PushActivity and sets the flag. Key B arriving within 500 ms
            // is queued. When the delayed task runs, it clears the flag, passes B to
            // AxisPush.onReceivePush, pauses 150 ms after each queued key, and then empties the
            // queue.
            if (pushActivityCreated)
            {
                pendingPushKeys.add(pushSearchKey);
            }
            else
            {
                if (Looper.getMainLooper() != null)
                {
                    // The handler runs on the main thread, so the replay and its 150 ms pauses
                    // happen there.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            pushActivityCreated = false;

                            for (String searchKey : pendingPushKeys)
                            {
                                HashMap<String, String> dictionary = new HashMap<String, String>();
                                dictionary.put("msgSkey", searchKey);
                                AxisPush.sharedAxisPush().onReceivePush("", dictionary);
                                try
                                {
                                    Thread.sleep(150);
                                }
                                catch (InterruptedException error)
                                {
                                    error.printStackTrace();
                                }
                            }
                            pendingPushKeys.clear();
                        }
                    }, 500);
                    // Set after posting; only the delayed task clears it again.
                    pushActivityCreated = true;
                }
                prevSearchKey = pushSearchKey;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("kr.co.cyvero.supplybox", "kr.co.cyvero.supplybox.main.PushActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("msgType", strMsgType);
                intent.putExtra("msgSkey", strMsgSKey);
                // ISHOME tells PushActivity whether a launcher app was on top when the push
                // arrived.
                if (isHomeForeground(context))
                    intent.putExtra("ISHOME", true);
                else
                    intent.putExtra("ISHOME", false);

                context.startActivity(intent);
            }
        }
        else
        {
            // From API 29 no activity is launched here; the key is fetched from the server instead
            // and shown as a notification via onAnyTime.
            onPushInit();
        }

    }

    // True when the top task belongs to a launcher (home) app
    boolean isHomeForeground(Context context) {
        // Compares the top task's package with every package that answers the HOME intent. Any
        // exception, or missing task info, gives false.
        try {
            List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .getRunningTasks(1);
            if (runningTasks != null && runningTasks.size() > 0 && runningTasks.get(0) != null) {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                Intent homeIntent = new Intent("android.intent.action.MAIN", null);
                homeIntent.addCategory("android.intent.category.HOME");
                List<ResolveInfo> homeActivities = context.getPackageManager().queryIntentActivities(homeIntent, 0);
                for (int i = 0; i < homeActivities.size(); i++) {
                    ResolveInfo info = homeActivities.get(i);
                    if (topActivity.getPackageName().equals(info.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        } catch (Exception error) {
        }
        return false;
    }

    /**
     * When neither an error nor registration_id is present, registrationError keeps its earlier
     * value, which is empty on a fresh instance.
     */
    private void handleRegistration(Context context, Intent intent) {
        registrationId = intent.getStringExtra("registration_id");
        if (intent.getStringExtra("error") != null) {
            if ("SERVICE_NOT_AVAILABLE".equals(intent
                    .getStringExtra("error"))) {
            } else if ("ACCOUNT_MISSING".equals(intent
                    .getStringExtra("error"))) {
            }
            this.registrationError = intent.getStringExtra("error");
        } else if (registrationId != null) {
            this.registrationError = "SUCCESS";
        }

        AxisPush pushObject = AxisPush.sharedAxisPush();
        if (pushObject != null) {
            pushObject.SetRegistrationID(registrationError, registrationId);
        }
    }

    /**
     * Messages go nowhere until onPushInit has created pushService.
     */
    private void sendAnyTime(int what, Object object)
    {
        if(pushService != null)
            pushService.onAnyTimeSend(what, object);
    }

    /**
     * Returns an empty string when no TelephonyManager is available or reading the ID throws
     * SecurityException.
     */
    private String readDeviceId()
    {
        String strDeviceID = "";
        try
        {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(tManager != null)
                strDeviceID = tManager.getDeviceId();
        }
        catch(SecurityException error)
        {
        }

        return strDeviceID;
    }

    private void requestPushDetail(String searchKey) {
        try {
            // A null or blank key sends nothing.
            if (searchKey != null && searchKey.trim().length() >= 1) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("registrationInGubn", "S");
                jsonObject.put("uniqueUserID", DataManager.getDeviceUUID(context));
                jsonObject.put("searchKey", searchKey);

                sendAnyTime(6, jsonObject.toString());
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    private void requestPushLoop() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("registrationInGubn", "l");
            jsonObject.put("userID", PrefStore.getValue(context, "LOGIN", "LOGIN_ID"));
            jsonObject.put("uniqueUserID", DataManager.getDeviceUUID(context));
            jsonObject.put("continueKey", "");

            sendAnyTime(5, jsonObject.toString());
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    /**
     * "LOOP" requests the list as message 5 instead of a single detail as message 6; onAnyTime
     * only logs a message 5 reply.
     */
    private void dispatchRequest() {
        if (pushSearchKey.equals("LOOP")) { //pushSearchKey == 'LOOP' 일때 그리드 데이터로 처리
            requestPushLoop();
        } else {
            requestPushDetail(pushSearchKey);
        }
    }

    /**
     * Shares the static prevSearchKey with onReceive, so a key already shown by either path is not
     * notified again. The payload string goes to showNotification unchanged.
     */
    private void handlePushDetail(Message msg) {
        if (prevSearchKey.equals(pushSearchKey))
            return;

        prevSearchKey = pushSearchKey;

        if (pushService != null) {
            pushService.showNotification((String) msg.obj, context);
        }
    }

    /**
     * Each key has its own preference file named after it, and the value is read under that same
     * key. For example, AXISANYTIME_PUSH_KEY is read from the file AXISANYTIME_PUSH_KEY, and
     * strDefaultValue is returned when it is unset.
     */
    public String getStringLoadData(String strKey, String strDefaultValue) {
        String strOutData = "";

        SharedPreferences shared = context.getSharedPreferences(strKey, Context.MODE_PRIVATE);
        if (shared == null)
            return strOutData;

        strOutData = (shared.getString(strKey, strDefaultValue));
        return strOutData;
    }

    /**
     * Only codes 2, 8 and 6 lead to further work; codes 4, 5, 7, 1 and 9 are only logged.
     */
    @Override
    public void onAnyTime(Message msg) {
        switch (msg.what)
        {
            case 2:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatPushInit");

                dispatchRequest();
                break;
            case 8:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatPushLoop");
                requestPushLoop();
                break;
            case 4:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatPushList");
                break;
            case 6:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatPushDetail");
                handlePushDetail(msg);
                break;
            case 5:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatPushDayList");
                break;
            case 7:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatPushDelete");
                break;
            case 1:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatCloudInit");
                break;
            case 9:
                AppLog.d("anytime","ReceiverEX-onAnyTime-whatError");
                break;
        }
    }
}
