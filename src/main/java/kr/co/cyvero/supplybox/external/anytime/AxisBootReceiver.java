/*
 * Does the same work as AlarmRecever when a broadcast arrives: it builds the ip, port, login ID
 * and UUID into an Intent and enqueues the AnyTimeRequest job, which restarts the five-minute
 * alarm chain. Unlike AlarmRecever, it looks for the dev file under the full resource path. It
 * also does not cancel tagged work first, so an already pending "anytime" job is kept.
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.stock.DataManager;
import app.setting.PrefStore;

import java.io.File;

import kr.co.cyvero.supplybox.main.ResourcePaths;

public class AxisBootReceiver extends BroadcastReceiver {

    private Context context;

    private static DataManager dataManager;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        File dev = new File(ResourcePaths.getResourceFullPath(context), "dev");
        dataManager = new DataManager(context, dev.exists());
        if(dataManager != null) {
            String strPrifixURL = "";
            strPrifixURL = (String) dataManager.OnRecv(19, 0, "");
            int nPrifixPort = 0;
            nPrifixPort = (Integer) dataManager.OnRecv(20, 0, "");

            String strUserID = "";
            strUserID = PrefStore.getValue(context, "LOGIN", "LOGIN_ID");
            String strUniqueUserID = loadUniqueUserId();

            // A blank UUID leaves nothing scheduled.
            if (strUniqueUserID.trim().length() > 0)
            {
                Intent serviceIntent = new Intent();
                serviceIntent.putExtra("ip", strPrifixURL);
                serviceIntent.putExtra("port", Integer.toString(nPrifixPort));
                serviceIntent.putExtra("userID", strUserID);
                serviceIntent.putExtra("uniqueUserID", strUniqueUserID);

                AnyTimeWorkScheduler workManager = new AnyTimeWorkScheduler(context,serviceIntent);
                // Enqueues only when the ALRAM_RECV preference is "Y".
                workManager.RunWorkManager();
            }
            dataManager = null;
        }
    }

    private String loadUniqueUserId()
    {
        return ResourcePaths.readUUIDFile(context);
    }
}
