/*
 * Wraps WorkManager to enqueue a single AnyTimeRequest job that carries the push-server ip, port,
 * user ID and UUID. The constructor fetches the WorkManager and builds the request through
 * putIntent; callers then use StopWorkManager, RunWorkManager or both. Building and enqueuing both
 * go ahead only when the ALRAM_RECV preference is exactly "Y".
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.setting.PrefStore;

import app.util.AppLog;

public class AnyTimeWorkScheduler {
    WorkRequest workRequest = null;
    WorkManager workManager = null;
    private Context context = null;
    String alarmRecv = "";


    public AnyTimeWorkScheduler(Context context, Intent intent)
    {
        this.context = context;

        // If WorkManager cannot be obtained, the manager stays null and every later call does
        // nothing.
        try {
            workManager = WorkManager.getInstance(context);
        }
        catch (Exception exception) {
            workManager = null;
        }

        if (workManager != null)
            putIntent(intent);
    }

    //Work Manage Start.
    public void RunWorkManager()
    {
        alarmRecv = PrefStore.getValue(context, "ALRAM", "ALRAM_RECV");
        if(!"Y".equals(alarmRecv))
            return;

        // With KEEP, this new request is dropped while work named "anytime" is still pending or
        // running.
        if (workManager != null)
            workManager.enqueueUniqueWork("anytime", ExistingWorkPolicy.KEEP,(OneTimeWorkRequest)workRequest);
    }

    //Work Manage Stop
    public void StopWorkManager()
    {
        // Every request built by putIntent carries the "start" tag, so this also cancels the job
        // that RunWorkManager enqueued.
        if (workManager != null)
            workManager.cancelAllWorkByTag("start");
    }

    public void putIntent(Intent intent)
    {
        alarmRecv = PrefStore.getValue(context, "ALRAM", "ALRAM_RECV");
        AppLog.d("anytime","WorkManager alarmRecv : " + alarmRecv);
        if(!"Y".equals(alarmRecv))
            return;

        // With an intent but no ip extra, the request stays null. With a null intent, or when a
        // request already exists, a request without input data is built and replaces any previous
        // one.
        if( workRequest == null && intent != null) {
            if( intent.getStringExtra("ip") != null) {
                Data data = new Data.Builder()
                        .putString("ip", intent.getStringExtra("ip"))
                        .putString("port", intent.getStringExtra("port"))
                        .putString("userID", intent.getStringExtra("userID"))
                        .putString("uniqueUserID", intent.getStringExtra("uniqueUserID"))
                        .build();

                workRequest = new OneTimeWorkRequest.Builder(AnyTimeRequest.class)
                        .addTag("start")
                        .setInputData(data)
                        .build();

            }
        }
        else
            workRequest = new OneTimeWorkRequest.Builder(AnyTimeRequest.class)
                    .addTag("start")
                    .build();

    }

}
