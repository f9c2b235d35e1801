/*
 * Runs as the one-time WorkManager job. It turns the job's input data into a broadcast alarm for
 * AxisWorkAlarm five minutes later and then reports success at once. The actual server request
 * happens in AxisWorkAlarm when that alarm fires.
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.Calendar;

public class AnyTimeRequest extends Worker {

    Context context;

    public AnyTimeRequest(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;

    }

    @Override
    @NonNull
    public ListenableWorker.Result doWork() {

        Data inputData = getInputData();
        Intent alarmIntent = new Intent(context, AxisWorkAlarm.class);
        // Keys missing from the input data become null extras, and AxisWorkAlarm then skips
        // connecting and requesting.
        if(inputData != null)
        {
            alarmIntent.putExtra("ip",inputData.getString("ip"));
            alarmIntent.putExtra("port",inputData.getString("port"));
            alarmIntent.putExtra("userID",inputData.getString("userID"));
            alarmIntent.putExtra("uniqueUserID",inputData.getString("uniqueUserID"));
        }
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,0,alarmIntent,0);

        AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Calendar calendar= Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        //5분
        calendar.add(Calendar.MINUTE, 5);

        // RTC_WAKEUP wakes the device at the given wall-clock time. Setting it again with an equal
        // PendingIntent replaces the pending alarm rather than adding a second one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        return ListenableWorker.Result.success();
    }
}
