/*
 * Receives the five-minute alarm and runs one polling round against the push server. Between 08:00
 * and 19:59 it connects a PushClient and sends the day-list request as message 5. When message 5
 * comes back through onAnyTime, it broadcasts each grid entry's searchKey to ReceiverEX, together
 * with the whole grid as JSON. Outside those hours it skips the request and arms an AlarmRecever
 * alarm instead. In both cases it re-enqueues the AnyTimeRequest job, which schedules the next
 * alarm for this receiver.
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import axis.anytime.push.AxisPushReceiver;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.common.util.axRepository;

import app.util.AppLog;
import app.setting.PrefStore;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import kr.co.cyvero.supplybox.main.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class AxisWorkAlarm  extends BroadcastReceiver implements PushClient.Listener{

    private PushClient pushClient = null;
    private Context context = null;

    /**
     * Holds the alarm intent from AnyTimeRequest; its ip, port, userID and uniqueUserID extras
     * feed initializePush and requestPushDayList.
     */
    protected Intent receivedIntent = null;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH");
    /**
     * Captured once when the instance is created, so isDaytime and the night branch read that
     * moment rather than the current clock.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Cleared on each onReceive, then filled with the latest grid array, which sendPushBroadcast
     * attaches to every broadcast.
     */
    private String gridDataJson = "";

    /**
     * Does nothing when initializePush has not created a client, for example when the port extra
     * is missing or blank.
     */
    private void sendToAnyTime(int nWhat, String strObj)
    {
        if(pushClient != null)
        {
            Message msg = new Message();
            msg.what = nWhat;
            msg.obj = strObj;
            pushClient.onAnyTimeSend(msg);
        }
    }

    private void onWhatError()
    {

    }

    private void dispatchSearchKey(int index, String searchKey) {
        if(searchKey != null && searchKey.trim().length() >= 1 && context != null)
            sendPushBroadcast(searchKey);
    }

    private void requestPushDayList() {

        try
        {
            AppLog.d("anytime","onAnyTimePushLoop Start");
            if(receivedIntent == null)
                return;

            String strAlramRecv = PrefStore.getValue(context, "ALRAM", "ALRAM_RECV");
            AppLog.d("anytime","onAnyTimePushLoop strAlramRecv : " + strAlramRecv);
            // A null ALRAM_RECV value does not stop the request; only a non-null value other than
            // "Y" does.
            if (strAlramRecv != null) {
                if(!strAlramRecv.equals("Y"))
                    return;
            }

            String strUserID = receivedIntent.getStringExtra("userID");
            String strUniqueUserID = receivedIntent.getStringExtra("uniqueUserID");
            AppLog.d("anytime","onAnyTimePushLoop Start strUserID : " + strUserID + " strUUID : " + strUniqueUserID);
            if (strUserID == null || strUniqueUserID == null)
                return;

            // Sent as message 5; onAnyTime handles an incoming message 5 by parsing the grid data
            // it carries.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("registrationInGubn", "l");
            jsonObject.put("userID", strUserID);
            jsonObject.put("uniqueUserID", strUniqueUserID);
            jsonObject.put("continueKey", "");
            sendToAnyTime(5, jsonObject.toString());

            AppLog.d("anytime","onAnyTimePushLoop UID " + receivedIntent.getStringExtra("userID") + " UUID " + receivedIntent.getStringExtra("uniqueUserID"));
        }
        catch (JSONException error)
        {
            error.printStackTrace();
        }
    }

    public void initializePush()
    {
        axRepository.setInstance(context);

        // Needs the ip and a non-blank port. A port that does not parse as an int makes
        // Integer.parseInt throw NumberFormatException out of onReceive.
        String strPushServerIP = receivedIntent.getStringExtra("ip");
        String strPushServerPort = receivedIntent.getStringExtra("port");
        if (strPushServerIP == null || strPushServerPort == null)
            return;

        if(strPushServerPort.trim().length() == 0)
            return;

        int nPushServerPort = Integer.parseInt(strPushServerPort);
        // The client is created once per receiver instance; later calls only point it at the
        // server.
        if(pushClient == null)
            pushClient = new PushClient(this);

        pushClient.setPushServerIPwithPort(strPushServerIP, nPushServerPort);


    }



    @Override
    public void onAnyTime(Message msg) {

        AppLog.d("anytime","AnyTimeService What " + msg.what);
        if(context == null)
        {
            AppLog.d("anytime","AnyTimeService Context is null ");
        }
        else
        {
            AppLog.d("anytime","AnyTimeService Context is not null ");
        }

        switch (msg.what)
        {
            case 5:
                AppLog.d("anytime","AnyTimeService-onAnyTime-whatPushDayList");
                handleGridData(msg);
                break;
            case 9:
                AppLog.d("anytime","AnyTimeService-onAnyTime-whatError");
                onWhatError();
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.initLog(false);

        AppLog.d("anytime","Alarm Receive");
        this.context = context;
        this.receivedIntent = intent;
        gridDataJson = "";

        // Example: at 07:30 the hour is 7, so isDaytime is false and the 7-to-8 branch arms
        // AlarmRecever for 600 s. At 22:10 the hour is 22 and the alarm is 1800 s away. At 08:05
        // the day-list request is sent.
        if(isDaytime())
        {
            if (pushClient == null)
                initializePush();

            requestPushDayList();

        }
        else
        {
            int nCurrentTime = Integer.parseInt(timeFormat.format(calendar.getTime()));
            if(nCurrentTime >= 7 && nCurrentTime < 8)
            {
                setAlarmTimer(600);
            }
            else
            {
                setAlarmTimer(1800);
            }
        }

        // WorkManager Start / Stop 작업을 계속 유지하기 위해 Alram에서 데이터를 받을때 WorkManager를 재시작
        if (receivedIntent != null)
        {
            // The job enqueued here schedules the next AxisWorkAlarm five minutes out, in addition
            // to any AlarmRecever alarm set above. It runs only if ALRAM_RECV is "Y" and no
            // "anytime" work is still pending.
            AnyTimeWorkScheduler workManager = new AnyTimeWorkScheduler(this.context, receivedIntent);
            workManager.RunWorkManager();
        }
    }

    private boolean isDaytime() {

        int nCurrentTime = Integer.parseInt(timeFormat.format(calendar.getTime()));

        AppLog.d("anytime","AnyTimeService Current TIME " + nCurrentTime);
        // Hours 0–7 and 20–23 count as night. "HH" gives 00–23, so 19:59 yields 19 and is still
        // daytime.
        if(nCurrentTime < 8 || nCurrentTime >= 20)
        {
            return false;
        }
        return true;
    }


    private void handleGridData(Message msg) {
        try {
            String strOutData = (String) msg.obj;
            if (strOutData == null || strOutData.trim().length() < 1)
                return;

            JSONObject jsonObject = new JSONObject(strOutData);

            // A missing or null gridData, or an empty array, ends the round without broadcasts and
            // leaves gridDataJson empty.
            if (!jsonObject.isNull("gridData")) {
                JSONArray jsonArray = (JSONArray) jsonObject.get("gridData");

                if (jsonArray.length() < 1)
                    return;

                gridDataJson = jsonArray.toString();

                // Each entry is broadcast separately; dispatchSearchKey skips blank searchKeys.
                for (int nCnt = 0; nCnt < jsonArray.length(); nCnt++) {
                    JSONObject jsonGrid = new JSONObject(jsonArray.get(nCnt).toString());
                    String strSearchKey = AxisAnyTimeFunction.getJsonString(jsonGrid, "searchKey");
                    dispatchSearchKey(nCnt, strSearchKey);
                }
            }
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    private void sendPushBroadcast(String searchKey) {
        Bundle bundle = new Bundle();
        bundle.putString("msgSkey", searchKey);
        bundle.putString("missingSkey", gridDataJson);

        Intent intent = new Intent();
        // Targets ReceiverEX explicitly by class name. The bundle carries the key as msgSkey and
        // the full grid as missingSkey; ReceiverEX uses the grid to reset its previous-key
        // tracking before showing the key.
        intent.setClassName("kr.co.cyvero.supplybox", "kr.co.cyvero.supplybox.external.anytime.ReceiverEX");
        intent.setAction(AxisPushReceiver.PUSH_RECEIVE_ACTION);
        intent.putExtras(bundle);
        Context context = this.context;
        if(context != null)
          context.sendBroadcast(intent);
    }

    private boolean isForeground(Context context, Class<?> targetActivity) {

        if (targetActivity == null) {
            AppLog.d("anytime","AnyTimeService Foreground Class null");
            return false;
        }

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.RunningTaskInfo mRunningTask = mActivityManager.getRunningTasks(1).get(0);

        ComponentName mCurrentComponentName = mRunningTask.topActivity;

        AppLog.d("anytime","Foreground Class is " + targetActivity.getName().equals(mCurrentComponentName.getClassName()));
        return targetActivity.getName().equals(mCurrentComponentName.getClassName());
    }
    private boolean isMainActivityAlive() {
        return MainActivity.getMainInterface() != null &&
                MainActivity.getMainInterface().getListener() != null &&
                !MainActivity.getMainInterface().getListener().isMainFinishing();
    }
    private void setAlarmTimer(int nSecond)
    {
        AppLog.d("anytime","AnyTimeService setAlarmTimer " + nSecond);

        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, nSecond);

        Intent alarmIntent = new Intent(context, AlarmRecever.class);

        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,0,alarmIntent,0);
        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first and always reusing request code 0 keeps at most one AlarmRecever alarm
        // pending from here.
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
