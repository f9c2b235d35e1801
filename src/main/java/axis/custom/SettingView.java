/*
 * Connects one alarm label and one alarm button on the settings form to a single event listener.
 * Any object event from either control opens the notification settings. On Android 8 and later it
 * first creates the app's high-importance notification channel if it is absent, then opens the
 * system settings screen for that channel. On older versions it runs the form script
 * "alarmSetting". On release, the references are cleared.
 */
package axis.custom;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;

import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;

import kr.co.cyvero.supplybox.main.ResourcePaths;

public class SettingView implements piAxisFormListener {
    private Context m_pContext = null;
    private AxisFormInterface m_pFormInterface = null;
    /**
     * Form object names used to look up the alarm label and button.
     */
    private final String LABEL_ALARM = "lbItemTitle32";
    private final String BUTTON_ALARM = "btItem32";
    private axLabel m_lbAlarm;
    private axButton m_btAlarm;
    public SettingView(Context context, AxisFormInterface formInterface) {
        m_pContext = context;
        m_pFormInterface = formInterface;
        // Assigned before setListener so that the registered events are delivered to this object's
        // onRecv.
        m_pFormInterface.m_Listener = this;
        m_pFormInterface.setListener("FMEVENT_LISTENER");
        m_pFormInterface.setListener("STREAM_LISTENER");
        m_pFormInterface.setListener("RUNMETHOD_LISTENER");
        m_pFormInterface.setListener("PUSH_LISTENER");

        initialize();
    }

    private void initialize() {
        // Both objects must exist on the form with these exact names, since they are cast and used
        // without any check.
        m_lbAlarm = (axLabel) m_pFormInterface.m_FormInterface.getObject(LABEL_ALARM);
        m_btAlarm = (axButton) m_pFormInterface.m_FormInterface.getObject(BUTTON_ALARM);

        m_lbAlarm.setOnObjectEventListener(m_objectListener);
        m_btAlarm.setOnObjectEventListener(m_objectListener);
    }

    private AxisForm.OnObjectEventListener m_objectListener = new AxisForm.OnObjectEventListener() {
        @Override
        public int createView(Rect rtRect, ViewGroup viewPopup) {
            return 0;
        }

        @Override
        public boolean attachForm(int nID, String strFormName) {
            return false;
        }

        @Override
        public void closeView(int nID, ViewGroup viewPopup) {

        }

        @Override
        public Object getObject(String strClsName) {
            return null;
        }

        @Override
        public Message OnObject(Message msg, Object Args) {
            // Notification channels exist only from API 26 (O), which is why older devices fall
            // back to the form script.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) m_pContext.getSystemService(Context.NOTIFICATION_SERVICE);
                // getNotificationChannel returns null for an unknown ID, so the channel is created
                // only on the first tap and its settings are kept after that.
                if (nm == null || nm.getNotificationChannel(ResourcePaths.NOTI_CHANNEL_ID) == null) {
                    // Create the NotificationChannel
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build();
                    NotificationChannel channel = new NotificationChannel(ResourcePaths.NOTI_CHANNEL_ID, "홍길동 수급박스", NotificationManager.IMPORTANCE_HIGH);
                    channel.setLightColor(Color.GRAY);
                    channel.enableLights(true);
                    channel.setDescription("");
                    channel.setShowBadge(true);
                    channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
                    nm.createNotificationChannel(channel);
                }
                // Opens the system settings page for this app's channel, identified by the package
                // name and the channel ID.
                Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, m_pContext.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, ResourcePaths.NOTI_CHANNEL_ID);
                m_pContext.startActivity(intent);


            }
            else
                m_pFormInterface.m_FormInterface.runScript("alarmSetting", "");
            // Returns null on both branches; the listener never sends back a reply message.
            return null;
        }

        @Override
        public boolean getWait() {
            return false;
        }
    };

    @Override
    public void onRecv(int nType, Message msg) {
        switch(nType) {
            // Only the release code is handled; after it, any further object event would have no
            // context or form to use.
            case 5: // FREE
                m_pContext = null;
                m_pFormInterface = null;
                break;

            default:
                break;
        }
    }
}
