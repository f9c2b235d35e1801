/*
 * Handles alarm broadcasts: between 08:00 and 19:59 it asks a PushClient for push data, and it
 * opens an activity when the reply holds grid rows. onReceive stores the Context and Intent in
 * fields that the other methods read, so it must run before any of them. Inside the hours it sets
 * up the client from the intent's ip and port, rearms the alarm and sends a code-5 request built
 * from the user extras. PushClient replies through onAnyTime. Outside the hours the alarm is
 * pushed back instead, and a work scheduler is started whenever the intent is non-null.
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;

import axis.common.util.axRepository;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import kr.co.cyvero.supplybox.main.MainActivity;

import app.util.AppLog;
import app.setting.PrefStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxisServiceAlarm extends BroadcastReceiver
implements PushClient.Listener{

    /**
     * Created at most once per receiver object by initializePush; while it is null,
     * sendAnyTimeMessage does nothing.
     */
    private PushClient pushClient = null;
    private Context context = null;
    protected Intent intent = null;

    /**
     * Used to take the hour of the calendar field as a 0-23 number.
     */
    private SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    /**
     * Holds the time taken when this receiver object was built; nothing updates it, so the hour
     * checks use that moment.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Wraps the code and JSON text in a Message for the client. When the ip or port extra was
     * missing, the client is null and the request is dropped.
     */
    private void sendAnyTimeMessage(int nWhat, String strObj) {
        if (this.pushClient != null) {
            Message msg = new Message();
            msg.what = nWhat;
            msg.obj = strObj;
            this.pushClient.onAnyTimeSend(msg);
        }
    }

    /**
     * Accepts hours 8 through 19, so 19 gives true and 20 gives false.
     */
    private boolean isWithinPushHours() {
        int currentHour = Integer.parseInt(hourFormat.format(calendar.getTime()));
        AppLog.d("anytime", "AnyTimeService Current TIME " + currentHour );

        return currentHour >= 8 && currentHour < 20;
    }

    private void handleAlarmPush() {
        try {
            AppLog.d("anytime", "onAnyTimePushLoop Start");

            if (intent == null) return;

            String strAlramRecv = PrefStore.getValue(context, "ALRAM", "ALRAM_RECV");
            AppLog.d("anytime", "onAnyTimePushLoop strAlramRecv : " + strAlramRecv);

            // A missing preference counts as allowed; only a stored value other than "Y" stops the
            // loop.
            if (strAlramRecv != null && !strAlramRecv.equals("Y")) return;

            // The alarm is rearmed one second ahead before the request is sent, so the loop keeps
            // going even if no reply comes.
            setAlarmTimer(1);

            String strUserID = intent.getStringExtra("userID");
            String strUUID = intent.getStringExtra("uniqueUserID");
            AppLog.d("anytime", "Alarm Receive strUserID : " + strUserID);
            AppLog.d("anytime", "Alarm Receive strUUID : " + strUUID);

            if (strUserID != null && strUUID != null) {
                JSONObject rootData = new JSONObject();
                // Both user extras must be present. An empty continueKey is sent with them.
                rootData.put("registrationInGubn", "l");
                rootData.put("userID", strUserID);
                rootData.put("uniqueUserID", strUUID);
                rootData.put("continueKey", "");
                sendAnyTimeMessage(5, rootData.toString());
                AppLog.d("anytime", "onAnyTimePushLoop UID " + intent.getStringExtra("userID") + " UUID " + intent.getStringExtra("uniqueUserID"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initializePush() {
        axRepository.setInstance(context);
        String strIP = intent.getStringExtra("ip");
        String strPort = intent.getStringExtra("port");

        // 값이 없을 경우 리턴
        if (strIP == null || strPort == null || strPort.trim().length() == 0) return;

        int nPort = Integer.parseInt(strPort);
        if (pushClient == null) {
            // The client keeps this receiver as its listener, so replies come back through
            // onAnyTime.
            pushClient = new PushClient(this);
        }
        pushClient.setPushServerIPwithPort(strIP, nPort);
    }

    @Override
    public void onAnyTime(Message msg) {
        AppLog.d("anytime", "AnyTimeService What " + msg.what);

        if(context == null) {
            AppLog.d("anytime", "AnyTimeService Context is null ");
        } else {
            AppLog.d("anytime", "AnyTimeService Context is not null ");
        }

        // Code 5 carries the day-list reply and code 9 an error; other codes are ignored.
        switch (msg.what) {
            case 5: // whatPushDayList
                AppLog.d("anytime", "AnyTimeService-onAnyTime-whatPushDayList");
                handlePushData(msg);
                break;
            case 9: //whatError
                AppLog.d("anytime", "AnyTimeService-onAnyTime-whatError");
                handleError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.initLog(false);

        AppLog.d("anytime", "Alarm Receive");
        this.context = context;
        this.intent = intent;

        // Inside the push hours the client is created on first use and the request loop runs.
        if (isWithinPushHours()) {
            if (pushClient == null) {
                initializePush();
            }
            handleAlarmPush();
        } else {
            int currentHour = Integer.parseInt(hourFormat.format(calendar.getTime()));
            // At 07:xx the next try comes after 600 seconds, near the start of the window; other
            // off hours wait 1800 seconds.
            if(currentHour >= 7 && currentHour < 8) {
                setAlarmTimer(60 * 10);
            } else {
                setAlarmTimer(1800);
            }
        }

        if (this.intent != null) {
            AnyTimeWorkScheduler pw = new AnyTimeWorkScheduler(this.context, this.intent);
            pw.RunWorkManager();
        }
    }

    private void handlePushData(Message msg) {
        try {
            String strResp = (String) msg.obj;
            // Returns without acting on null, blank, or grid-free replies; only a non-empty
            // gridData array opens a screen.
            if(strResp == null || strResp.trim().length() < 1) return;

            JSONObject jsonObject = new JSONObject(strResp);

            if(jsonObject.isNull("gridData")) return;

            JSONArray gridData = (JSONArray) jsonObject.get("gridData");
            if(gridData.length() < 1) return;

            launchPushActivity("LOOP");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void launchPushActivity(String searchKey) {
        if(searchKey == null || searchKey.trim().length() < 1) return;
        if(this.context == null) return;

        // MainActivity gets the key when it is the top activity or its interface reports that it
        // is not finishing; otherwise the code branches on the API level.
        if (!isForeground(this.context, MainActivity.class) && !isMainActivityAlive()) {

            if (Build.VERSION.SDK_INT < 29) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setClassName("kr.co.cyvero.supplybox", "kr.co.cyvero.supplybox.main.PushActivity");
                // NEW_TASK is needed because a receiver context has no activity task to start
                // into.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("PUSH_SEARCH_KEY", searchKey);
                this.context.startActivity(intent);
            } else {
                Intent intent = new Intent(this.context, AlarmRecever.class);
                // Request code 0 and the same target class match the PendingIntent from
                // setAlarmTimer, so this cancels the pending loop alarm instead of opening a
                // screen.
                PendingIntent sender = PendingIntent.getBroadcast(this.context, 0, intent, 0);
                AlarmManager am = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(sender);
            }
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setClassName("kr.co.cyvero.supplybox", "kr.co.cyvero.supplybox.main.MainActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("PUSH_SEARCH_KEY", searchKey);
            this.context.startActivity(intent);
        }
    }

    private boolean isForeground(Context context, Class<?> cls) {
        if (cls != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the top task is compared; with no task of the app running it is not in front.
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks.isEmpty()) return false;
            ActivityManager.RunningTaskInfo topTask = tasks.get(0);

            ComponentName componentInfo =  topTask.topActivity;
            AppLog.d("anytime", "Foreground Class is " + cls.getName().equals(componentInfo.getClassName()));

            // Compares fully qualified names, so an activity with the same simple name in another
            // package does not match.
            return cls.getName().equals(componentInfo.getClassName());
        } else {
            AppLog.d("anytime", "AnyTimeService Foreground Class null");
            return false;
        }
    }

    private boolean isMainActivityAlive() {
        // All three links must be non-null and the listener must report that it is not finishing;
        // any null gives false.
        if(MainActivity.getMainInterface() != null && MainActivity.getMainInterface().getListener() != null && !MainActivity.getMainInterface().getListener().isMainFinishing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Error replies take no action here; the alarm set earlier still drives the next try.
     */
    private void handleError() {}

    private void setAlarmTimer(int nSecond) {
        AppLog.d("anytime", "AnyTimeService setAlarmTimer " + nSecond);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // nSecond is in seconds, e.g. 1800 gives a trigger 30 minutes from now.
        calendar.add(Calendar.SECOND, nSecond);
        Intent intent = new Intent(this.context, AlarmRecever.class);
        // The same request code and intent give an equal PendingIntent on each call, so cancel
        // clears any earlier alarm before the new one is set.
        PendingIntent sender = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        // RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }
}
