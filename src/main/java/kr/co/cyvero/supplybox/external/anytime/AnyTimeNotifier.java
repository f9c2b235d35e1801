/*
 * Turns push payloads (JSON strings) into Android status-bar notifications and relays incoming
 * messages to whichever screen or receiver hosts this object. showNotification parses the outer
 * JSON, resets the per-notification fields and hands the inner PushData string to
 * showNotificationData. That method counts the badge, picks a title and text from msgGubn, and
 * calls showPushNotification to build the tap intent and post the notice. When the payload has an
 * image URL, a worker thread downloads it and the notice is posted after the download ends,
 * reusing the builder and text kept in instance fields. A static wake lock surrounds payload
 * handling on Android Q and later, and alarm count, sound choice and login data come from
 * PrefStore.
 */
package kr.co.cyvero.supplybox.external.anytime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import app.setting.PrefStore;

import axis.anytime.piAxisAnyTime;
import axis.anytime.service.piAnyTimeService;
import axis.anytime.socket.AxisAnyTimeFunction;
import axis.form.util.ObjectUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.cyvero.supplybox.R;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.PushActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host is an Activity or a BroadcastReceiver, chosen by the constructor; the inherited fields
 * m_pActivity and m_pBroadcastReceiver, read below, decide where messages, init calls and finish
 * calls go.
 */
public class AnyTimeNotifier extends piAxisAnyTime {
    /**
     * Per-notification state: showNotification resets all of these before each payload, and the
     * image download thread reads them later, so they must keep the current push's values until
     * that thread has posted the notice.
     */
    private Bitmap pictureBitmap = null;
    private String searchKey = "";
    private String contentTitle = "";
    private String summaryText = "";
    private String imageUrl = "";
    private int notificationId = 0;
    private NotificationManager notificationManager = null;
    private NotificationCompat.Builder compatBuilder = null;
    /**
     * Context given at construction; badge counts and some URL placeholders read preferences
     * through it.
     */
    private Context context = null;

    /**
     * Activity-hosted variant: the activity also serves as the preference context.
     */
    public AnyTimeNotifier(Activity activity, piAnyTimeService service, String deviceKey, String deviceID, String deviceName) {
        super(activity, service, deviceKey, deviceID, deviceName);
        this.context = activity;
    }

    /**
     * Receiver-hosted variant: the receiver goes to the base class and the separate context is
     * kept for preference access.
     */
    public AnyTimeNotifier(Context context, BroadcastReceiver receiver, piAnyTimeService service, String deviceKey, String deviceID, String deviceName) {
        super(receiver, service, deviceKey, deviceID, deviceName);
        this.context = context;
    }

    /**
     * Forwards an incoming message to the first live target: a MainActivity that is not finishing,
     * else a PushActivity that is not finishing, else a ReceiverEX receiver; if none matches, the
     * message is dropped.
     */
    @Override
    public void onAnyTime(Message message) {
        if (m_pActivity != null && m_pActivity instanceof MainActivity && !m_pActivity.isFinishing()) {
            ((MainActivity) m_pActivity).onAnyTime(message);
        } else if (m_pActivity != null && m_pActivity instanceof PushActivity && !m_pActivity.isFinishing()) {
            ((PushActivity) m_pActivity).onAnyTime(message);
        } else if (m_pBroadcastReceiver != null && m_pBroadcastReceiver instanceof ReceiverEX) {
            ((ReceiverEX) m_pBroadcastReceiver).onAnyTime(message);
        }
    }

    /**
     * Packs what and obj into a pooled Message from Message.obtain and passes it to the Message
     * overload of onAnyTimeSend.
     */
    public void onAnyTimeSend(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        onAnyTimeSend(message);
    }

    /**
     * Adds one to the stored alarm count and shows it as the badge; the base class step runs
     * first.
     */
    @Override
    public void onPushBadgeAdd() {
        super.onPushBadgeAdd();
        int alarmCount = 0;
        String count = PrefStore.getValue(context, "ALRAM", "ALRAM_COUNT");

        // A missing or blank stored count counts as 0, so the first push yields 1, and a stored
        // "4" becomes 5. A non-numeric value makes parseInt throw NumberFormatException.
        if (count != null && count.trim().length() > 0) {
            alarmCount = Integer.parseInt(count);
        }

        alarmCount++;
        // The count is stored as a decimal string, the same form read back above.
        PrefStore.setValue(context, "ALRAM", "ALRAM_COUNT", String.format("%d", alarmCount));

        setPushBadge(alarmCount);
    }

    /**
     * Resets the stored count to "0" and the badge to 0, after the base class clear.
     */
    @Override
    public void onPushBadgeClear() {
        super.onPushBadgeClear();
        PrefStore.setValue(context, "ALRAM", "ALRAM_COUNT", "0");

        setPushBadge(0);
    }

    /**
     * Only a PushActivity host is told to initialise; a MainActivity host and a receiver host get
     * no call.
     */
    public void onPushInit() {
        if (m_pActivity != null && m_pActivity instanceof MainActivity) {

        } else if (m_pActivity != null && m_pActivity instanceof PushActivity) {
            ((PushActivity) m_pActivity).onPushInit();
        }
    }

    /**
     * Fills placeholder query parameters in a link. Only parameters written with an empty value,
     * exactly devk=, nick=, phno= or ver=, get a value appended: the device UUID, the stored login
     * name, the phone number, or the stored LOGIN_ID_NO. Other parameters pass through unchanged.
     */
    public String onUrlLoading(Context context, String strUrl) {
        String phoneNumber = "";

        String queryString = "";
        String[] split = null;
        String strCarrot = "";

        // Links without "http", without a '?', with '?' at index 0, or ending in '?' skip the
        // rewrite and come back only trimmed.
        if (strUrl.contains("http")) {
            int idx_param = strUrl.indexOf("?");

            if (idx_param > 0 && ++idx_param < strUrl.length()) {
                queryString = strUrl.substring(0, idx_param);
                strCarrot = strUrl.substring(idx_param);

                split = strCarrot.split("&");
                // split drops trailing empty strings, so a query made only of '&' characters gives
                // an empty array and the unchanged URL is returned.
                if (split.length > 0) {
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].equals("devk=")) {//단말기 UUID
                            phoneNumber = loadDeviceUuid(context);
                            // '&' goes in front of every parameter but the first, rebuilding the
                            // original separators, including empty parameters between two '&'.
                            if (i != 0) queryString += "&";
                            queryString += split[i] + phoneNumber;
                        } else if (split[i].equals("nick=")) {//닉네임
                            // nick= and ver= read through the constructor context, while devk= and
                            // phno= use the context passed in.
                            String strTemp = PrefStore.getValue(this.context, "LOGIN", "LOGIN_NAME");
                            if (i != 0) queryString += "&";
                            queryString += split[i] + strTemp;
                        } else if (split[i].equals("phno=")) {
                            phoneNumber = getPhoneNumber(context);
                            if (i != 0) queryString += "&";
                            queryString += split[i] + phoneNumber;
                        } else if (split[i].equals("ver=")) {
                            String strTemp = PrefStore.getValue(this.context, "LOGIN", "LOGIN_ID_NO");
                            if (i != 0) queryString += "&";
                            queryString += split[i] + strTemp;
                        } else {
                            if (i != 0) queryString += "&";
                            queryString += split[i];
                        }
                    }

                    return queryString.trim();
                }
            }
        }

        return strUrl.trim();
    }

    /**
     * Releases the shared static wake lock if it is still held and clears the reference, so the
     * next acquireWakeLock takes a fresh one; with no lock it does nothing.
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
     * Entry point for a push payload: an outer JSON object with searchKey and PushData strings.
     * Empty input or invalid JSON finishes a PushActivity host instead of showing anything.
     */
    @Override
    public void showNotification(String message, Context context) {

        super.showNotification(message, context);

        // Clears the previous push's values before this one is parsed.
        pictureBitmap = null;
        searchKey = "";
        contentTitle = "";
        summaryText = "";
        imageUrl = "";
        // The notification id comes from the channel id string, so that string must hold an int;
        // every push uses the same id, so each new notice replaces the one before it.
        notificationId = Integer.parseInt(ResourcePaths.NOTI_CHANNEL_ID);
        notificationManager = null;
        compatBuilder = null;

        try {
            if (message == null || message.trim().length() < 1) {
                finishPushActivity();
                return;
            }

            JSONObject jsondata = new JSONObject(message);
            // searchKey stays in a field and later becomes the PUSH_SEARCH_KEY extra of the tap
            // intent.
            searchKey = AxisAnyTimeFunction.getJsonString(jsondata, "searchKey");
            String PushData = AxisAnyTimeFunction.getJsonString(jsondata, "PushData");

            showNotificationData(PushData, context);

        } catch (JSONException e) {
            e.printStackTrace();
            finishPushActivity();
        }
    }

    /**
     * Parses the inner push data and posts one notification whose title and text depend on
     * msgGubn; an unknown msgGubn posts nothing. A null context falls back to the activity host.
     */
    public void showNotificationData(String messageData, Context context) {
        Context localContext = context;

        if (localContext == null) localContext = m_pActivity;

        // On Android Q and later a wake lock is held while the payload is handled and released in
        // the finally block below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            acquireWakeLock(localContext);
        }

        try {
            if (messageData == null || messageData.trim().length() < 1) {
                finishPushActivity();
                return;
            }

            // The badge is counted before the inner JSON is parsed, so malformed data or an
            // unknown msgGubn still raises the count.
            onPushBadgeAdd();

            JSONObject pushdata = new JSONObject(messageData);
            String msgGubn = AxisAnyTimeFunction.getJsonString(pushdata, "msgGubn");
            imageUrl = AxisAnyTimeFunction.getJsonString(pushdata, "imageURL");
            String _tempValue = "";

            if (msgGubn.equals("100")) { //시세포착
                contentTitle = "시세포착";
                summaryText = String.format("%s %s", AxisAnyTimeFunction.getJsonString(pushdata, "hnam"), AxisAnyTimeFunction.getJsonString(pushdata, "context"));
                // Every branch turns "||" in the text into a single space.
                summaryText = summaryText.replace("||", " ");
                // Item-related pushes pass the item code and view "0300" with no tab; the tap
                // intent carries them as PUSH_CODE and PUSH_VIEW.
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "", "");

            } else if (msgGubn.equals("110")) { //종목알림
                contentTitle = "종목알림";
                _tempValue = AxisAnyTimeFunction.getJsonString(pushdata, "context");
                summaryText = _tempValue.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "", "");

            } else if (msgGubn.equals("120")) {
                contentTitle = "종목알림";

                // Builds the text as name, current value, change with an arrow, and rate, skipping
                // any of the last three that is empty.
                StringBuffer message = new StringBuffer();
                message.append(String.format("%s ", AxisAnyTimeFunction.getJsonString(pushdata, "hnam")));

                _tempValue = AxisAnyTimeFunction.getJsonString(pushdata, "curr");
                if (_tempValue != null && _tempValue.trim().length() > 0) {
                    // Sign characters are removed from the current value before makeCommaFormat,
                    // and "원 " follows the result.
                    _tempValue = _tempValue.replace("+", "");
                    _tempValue = _tempValue.replace("-", "");

                    _tempValue = ObjectUtils.makeCommaFormat(_tempValue);
                    message.append(_tempValue + "원 ");
                }

                _tempValue = "";
                _tempValue = AxisAnyTimeFunction.getJsonString(pushdata, "diff");
                if (_tempValue != null && _tempValue.trim().length() > 0) {
                    // The first character of diff is a sign code that diffArrow turns into an
                    // arrow; the rest is formatted. Example: diff "51500" gives "▼" followed by
                    // the formatted "1500".
                    char chTemp = _tempValue.charAt(0);
                    message.append(diffArrow(chTemp));

                    _tempValue = _tempValue.substring(1);
                    _tempValue = ObjectUtils.makeCommaFormat(_tempValue);
                    message.append(_tempValue + " ");
                }

                _tempValue = "";
                _tempValue = AxisAnyTimeFunction.getJsonString(pushdata, "rate");
                if (_tempValue != null && _tempValue.trim().length() > 0) {
                    _tempValue = ObjectUtils.makeCommaFormat(_tempValue);
                    message.append(_tempValue + "% ");
                }

                summaryText = message.toString();
                summaryText = summaryText.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "", "");
            } else if (msgGubn.equals("300")) { //notice
                contentTitle = "홍길동 수급박스 알림";
                String message = AxisAnyTimeFunction.getJsonString(pushdata, "msgBody");
                summaryText = message.replace("||", " ");
                // Notices pass no code and take the view from button1Action in the payload.
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, "", AxisAnyTimeFunction.getJsonString(pushdata, "button1Action"), "", "");
            } else if (msgGubn.equals("310")) { //news
                // The 310, 320, 330 and 340 branches build "[name] title" the same way and differ
                // only in the title and the value sent as PUSH_VIEW_TAB.
                contentTitle = "뉴스알림";
                String message = String.format("[%s] %s", AxisAnyTimeFunction.getJsonString(pushdata, "hnam"), AxisAnyTimeFunction.getJsonString(pushdata, "title"));
                summaryText = message.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "4", "");
            } else if (msgGubn.equals("320")) { //signal
                contentTitle = "매매전략";
                String message = String.format("[%s] %s", AxisAnyTimeFunction.getJsonString(pushdata, "hnam"), AxisAnyTimeFunction.getJsonString(pushdata, "title"));
                summaryText = message.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "5", "");
            } else if (msgGubn.equals("330")) { //inform
                contentTitle = "정보노트";
                String message = String.format("[%s] %s", AxisAnyTimeFunction.getJsonString(pushdata, "hnam"), AxisAnyTimeFunction.getJsonString(pushdata, "title"));
                summaryText = message.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "4", "");
            } else if (msgGubn.equals("340")) { //public
                contentTitle = "종목공시";
                String message = String.format("[%s] %s", AxisAnyTimeFunction.getJsonString(pushdata, "hnam"), AxisAnyTimeFunction.getJsonString(pushdata, "title"));
                summaryText = message.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, AxisAnyTimeFunction.getJsonString(pushdata, "code"), "0300", "6", "");
            } else if (msgGubn.equals("400")) {
                contentTitle = "홍길동 수급박스 알림서비스";
                _tempValue = AxisAnyTimeFunction.getJsonString(pushdata, "context");
                summaryText = _tempValue.replace("||", " ");
                // This branch passes linkUrl as received, while the 410 branch below first fills
                // its placeholders through onUrlLoading.
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, "", "", "", AxisAnyTimeFunction.getJsonString(pushdata, "linkUrl"));
            } else if (msgGubn.equals("410")) {
                contentTitle = "홍길동 수급박스 알림서비스";
                String message = AxisAnyTimeFunction.getJsonString(pushdata, "msgBody");
                summaryText = message.replace("||", " ");
                showPushNotification(localContext, "홍길동 수급박스", R.drawable.app_icon, "", "", "", onUrlLoading(localContext, AxisAnyTimeFunction.getJsonString(pushdata, "linkUrl")));
            } else if (msgGubn.equals("500")) {
                contentTitle = "홍길동 수급박스 알림";
                String message = AxisAnyTimeFunction.getJsonString(pushdata, "msgBody");
                summaryText = message.replace("||", " ");
                // Chat pushes pass view "2400" and the linkChatIndex value as the tab.
                showPushNotification(localContext,"홍길동 수급박스",R.drawable.app_icon,"","2400", AxisAnyTimeFunction.getJsonString(pushdata,"linkChatIndex"),"");
            }
        } catch (JSONException e) {
            // A JSON error finishes a PushActivity host; the wake lock is still released by the
            // finally block.
            e.printStackTrace();
            finishPushActivity();
        } finally {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                releaseWakeLock();
            }
        }
    }

    /**
     * Creates a scheduler for the given context and intent and starts its work.
     */
    public void startWorkManager(Context context, Intent intent) {
        AnyTimeWorkScheduler anyTimeWorkScheduler = new AnyTimeWorkScheduler(context, intent);
        anyTimeWorkScheduler.RunWorkManager();
    }

    public void stopWorkManager(Context context, Intent intent) {
        AnyTimeWorkScheduler anyTimeWorkScheduler = new AnyTimeWorkScheduler(context, intent);
        anyTimeWorkScheduler.RunWorkManager();
        anyTimeWorkScheduler.StopWorkManager();
    }

    /**
     * Reads the device UUID that ResourcePaths keeps in a file; it fills the devk= placeholder.
     */
    private String loadDeviceUuid(Context context) {
        return ResourcePaths.readUUIDFile(context);
    }

    /**
     * Closes the host only when it is a PushActivity; a MainActivity host stays open and a
     * receiver host is left alone.
     */
    private void finishPushActivity() {
        if (m_pActivity != null && m_pActivity instanceof MainActivity) {

        } else if (m_pActivity != null && m_pActivity instanceof PushActivity) {
            m_pActivity.finish();
        }
    }

    /**
     * Fetches and decodes an image over HTTP, returning null if the connection, read or decode
     * fails. It blocks, so it is called only from the worker threads in showPushNotification.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        Bitmap bmp = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.connect();
            // The buffer matches the reported content length when the server gives one, else 8192
            // bytes; getContentLength returns -1 when the length is unknown.
            final int contentLength = urlConnection.getContentLength();
            in = new BufferedInputStream(urlConnection.getInputStream(),
                    contentLength > 0 ? contentLength : 8192);
            bmp = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Stream and connection are closed on every path, including failures.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bmp;
    }

    private Uri getAlarmSoundUri(Context context) {
        String alarmMusic = PrefStore.getValue(context, "ALRAM", "ALRAM_MUSIC");
        int alarmMusicIdx = -1;
        Uri notification = null;

        if (alarmMusic != null && alarmMusic.length() > 0) {
            alarmMusicIdx = Integer.parseInt(alarmMusic);
        }

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        ringtoneManager.getCursor();

        if (alarmMusicIdx > 0) {
            notification = ringtoneManager.getRingtoneUri(alarmMusicIdx - 1);
        }

        return notification;
    }

    /**
     * Returns the phone number for the phno= placeholder. A stored KEY_USER_PHONE value, even an
     * empty one, wins; otherwise the number comes from the SIM through the activity host.
     */
    private String getPhoneNumber(Context context) {

        String retValue = PrefStore.getValue(context, "USER_INFO", "KEY_USER_PHONE");
        if(retValue!=null){
            return retValue;
        }

        // Without an activity host the stored value, which is null at this point, is returned.
        if (null == m_pActivity) {
            return retValue;
        }

        TelephonyManager telephonyManager = (TelephonyManager) m_pActivity.getSystemService(context.TELEPHONY_SERVICE);
        String phoneNumber = "";

        if (null == telephonyManager) {
            return phoneNumber;
        }

        try {
            phoneNumber = telephonyManager.getLine1Number();
            // Numbers shorter than 9 characters are treated as unusable and give "".
            if (null == phoneNumber || 9 > phoneNumber.length()) {
                return "";
            }
            // 앞의 부호를 떼고 국가번호 82를 0으로 바꿈
            char firstChar = phoneNumber.charAt(0);
            if ('+' == firstChar || '-' == firstChar) {
                phoneNumber = phoneNumber.substring(1);
            }
            // Example: "+821012345678" loses the '+', and its leading 82 becomes 0, giving
            // "01012345678"; numbers not starting with 82 are kept once the sign is removed.
            String countryCode = phoneNumber.substring(0, 2);
            if (countryCode.equals("82")) {
                phoneNumber = "0" + phoneNumber.substring(2);
            }
        } catch (Exception exception) {
            phoneNumber = "";
        }

        return phoneNumber;
    }


    /**
     * Static, so one wake lock is shared by all instances; acquireWakeLock and releaseWakeLock are
     * the only methods here that set it.
     */
    private static PowerManager.WakeLock wakeLock;
    void acquireWakeLock(Context context) {
        // a lock still held is only released, no new one is taken
        if (wakeLock != null) {
            releaseWakeLock();
            return;
        }

        // The flags turn the screen on bright when the lock is taken and keep it on briefly after
        // release; the lock has no timeout and is held until releaseWakeLock.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PushWakeLock:");
        wakeLock.acquire();
    }

    /**
     * Builds the tap intent from the push fields and posts the notice, choosing one of three
     * builders by Android version. Only non-blank code, pushView, pushViewTab and linkUrl values
     * become intent extras.
     */
    private void showPushNotification(Context context, String tickerText, int icon, String code, String pushView, String pushViewTab, String linkUrl) {
        int selectIdx = -1;
        Uri ringTone = null;

        String pushAlram = PrefStore.getValue(context, "ALRAM", "ALRAM_SET");
        String pushAlramSound = PrefStore.getValue(context, "ALRAM", "ALRAM_MUSIC");

        // ALRAM_MUSIC holds a 1-based ringtone choice that is turned into a 0-based cursor
        // position: "3" reads the ringtone at position 2.
        if (pushAlramSound != null && pushAlramSound.length() > 0) {
            selectIdx = Integer.parseInt(pushAlramSound);
        }

        RingtoneManager ringtoneManager = new RingtoneManager(context);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        ringtoneManager.getCursor();
        ringTone = ringtoneManager.getRingtoneUri(selectIdx - 1);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The intent targets the main activity named by the base class; NEW_TASK lets it start
        // from a non-activity context, and CLEAR_TOP with SINGLE_TOP reuse an open instance
        // instead of stacking a new one.
        intent.setClassName(getMainPackageName(), getMainClassName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (this.searchKey != null && this.searchKey.trim().length() > 0) {
            intent.putExtra("PUSH_SEARCH_KEY", this.searchKey.trim());
        }
        if (code != null && code.trim().length() > 0) {
            intent.putExtra("PUSH_CODE", code.trim());
        }
        if (pushView != null && pushView.trim().length() > 0) {
            intent.putExtra("PUSH_VIEW", pushView.trim());
        }
        if (pushViewTab != null && pushViewTab.trim().length() > 0) {
            intent.putExtra("PUSH_VIEW_TAB", pushViewTab.trim());
        }
        if (linkUrl != null && linkUrl.trim().length() > 0) {
            intent.putExtra("PUSH_LINK_URL", linkUrl.trim());
        }

        notificationManager = (NotificationManager) (context.getSystemService(context.NOTIFICATION_SERVICE));

        // The request code is the shared notification id and FLAG_UPDATE_CURRENT replaces the
        // extras, so the pending intent carries the latest push's extras.
        PendingIntent contentsIntent = PendingIntent.getActivity(context, this.notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // On Android O and later the channel is created once with high importance and the
            // default notification sound; ALRAM_SET and the chosen ringtone are not applied on
            // this path.
            NotificationChannel mChannel = notificationManager.getNotificationChannel(ResourcePaths.NOTI_CHANNEL_ID);
            if (mChannel == null) {
                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
                mChannel = new NotificationChannel(ResourcePaths.NOTI_CHANNEL_ID, "홍길동 수급박스", NotificationManager.IMPORTANCE_HIGH);
                mChannel.setLightColor(Color.GRAY);
                mChannel.enableLights(true);
                mChannel.setDescription("");
                mChannel.setShowBadge(true);
                mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);

                notificationManager.createNotificationChannel(mChannel);
            }

            if (this.imageUrl != null && this.imageUrl.trim().length() > 0) {
                // the big picture style needs a builder holding the basic content
                this.compatBuilder = new NotificationCompat.Builder(context.getApplicationContext(), ResourcePaths.NOTI_CHANNEL_ID)
                        .setSmallIcon(icon)
                        .setContentTitle(contentTitle)
                        .setContentText(summaryText)
                        .setAutoCancel(true)
                        .setTicker(tickerText)
                        .setContentIntent(contentsIntent);

                // The download runs on a separate thread because network access on the main thread
                // is refused; the big-picture notice is built and posted on the main looper, while
                // the no-picture notice is posted from the worker thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            pictureBitmap = downloadBitmap(imageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishPushActivity();
                        } finally {
                            if (pictureBitmap != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run() {
                                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(compatBuilder);
                                        bigPictureStyle.bigPicture(pictureBitmap);
                                        bigPictureStyle.setBigContentTitle(contentTitle);
                                        bigPictureStyle.setSummaryText(summaryText);
                                        notificationManager.notify(notificationId, bigPictureStyle.build());
                                    }
                                });
                            } else {
                                // no picture: the notice shows without it
                                notificationManager.notify(notificationId, compatBuilder.build());
                            }
                        }
                    }

                }).start();
            } else {
                // Without a manager nothing is posted and a PushActivity host is finished.
                if (notificationManager != null) {
                    Notification.Builder builder = new Notification.Builder(context.getApplicationContext(), ResourcePaths.NOTI_CHANNEL_ID)
                            .setSmallIcon(icon)
                            .setContentTitle(contentTitle)
                            .setContentText(summaryText)
                            .setAutoCancel(true)
                            .setTicker(tickerText)
                            .setContentIntent(contentsIntent);

                    notificationManager.notify(notificationId, builder.build());
                } else {
                    finishPushActivity();
                }
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Before Android O, sound and vibration follow ALRAM_SET: "1" vibrates only, "2" plays
            // the chosen ringtone or the default sound if none is found, "3" does both, and any
            // other value sets neither.
            this.compatBuilder = new NotificationCompat.Builder(context.getApplicationContext());
            this.compatBuilder.setContentTitle(this.contentTitle);
            this.compatBuilder.setContentText(this.summaryText);
            this.compatBuilder.setSmallIcon(icon);
            this.compatBuilder.setContentIntent(contentsIntent);
            this.compatBuilder.setTicker(tickerText);
            this.compatBuilder.setAutoCancel(true);

            if (pushAlram != null && pushAlram.equals("1")) {
                this.compatBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                this.compatBuilder.setVibrate(new long[]{100});
            } else if (pushAlram != null && pushAlram.equals("2")) {
                if (ringTone == null) {
                    this.compatBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
                this.compatBuilder.setSound(ringTone);
            } else if (pushAlram != null && pushAlram.equals("3")) {
                if (ringTone == null) {
                    this.compatBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else {
                    this.compatBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                this.compatBuilder.setVibrate(new long[]{100});
                this.compatBuilder.setSound(ringTone);
            }

            // Same download flow as the Android O branch, but this builder carries the sound and
            // vibration settings chosen above.
            if (this.imageUrl != null && this.imageUrl.trim().length() > 0) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            pictureBitmap = downloadBitmap(imageUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            finishPushActivity();
                        } finally {
                            if (pictureBitmap != null) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void run() {
                                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(compatBuilder);
                                        bigPictureStyle.bigPicture(pictureBitmap);
                                        bigPictureStyle.setBigContentTitle(contentTitle);
                                        bigPictureStyle.setSummaryText(summaryText);
                                        notificationManager.notify(notificationId, bigPictureStyle.build());
                                    }
                                });
                            } else {
                                // no picture: the notice shows without it
                                notificationManager.notify(notificationId, compatBuilder.build());
                            }
                        }
                    }

                }).start();
            } else {
                Notification notification = this.compatBuilder.build();
                notificationManager.notify(this.notificationId, notification);
            }
        } else {
            // Below Honeycomb the framework Notification.Builder is used with the same ALRAM_SET
            // rules, and getNotification produces the notice.
            Notification.Builder builder = new Notification.Builder(context);
            builder.setAutoCancel(true);

            if (pushAlram != null && pushAlram.equals("1")) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                builder.setVibrate(new long[]{100});
            } else if (pushAlram != null && pushAlram.equals("2")) {
                if (ringTone == null) {
                    builder.setDefaults(Notification.DEFAULT_SOUND);
                }
                builder.setSound(ringTone);
            } else if (pushAlram != null && pushAlram.equals("3")) {
                if (ringTone == null) {
                    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
                } else {
                    builder.setDefaults(Notification.DEFAULT_VIBRATE);
                }
                builder.setSound(ringTone);
                builder.setVibrate(new long[]{100});
            }

            builder.setContentIntent(contentsIntent);
            builder.setContentTitle(this.contentTitle);
            builder.setContentText(this.summaryText);

            Notification notification = builder.getNotification();
            notificationManager.notify(this.notificationId, notification);
        }
    }

    private String withDiffArrow(String diff) {
        String retValue = "";
        char chTemp = diff.charAt(0);

        switch (chTemp) {
            case '+':
                retValue = "▲" + diff.substring(1);
                break;
            case '-':
                retValue = "▼" + diff.substring(1);
                break;
            default:
                retValue = diff;
                break;
        }
        return retValue;
    }

    /**
     * Maps a one-character sign code to an arrow: '1' gives an up arrow, '+' or '2' a filled up
     * triangle, '0' or '3' a space, '4' a down arrow, '-' or '5' a filled down triangle, and any
     * other character an empty string.
     */
    String diffArrow(char chTemp) {
        String keyStr = String.format("%c", chTemp);
        String retValue = "";

        switch (keyStr) {
            case "1":
                retValue = "\u2191"; break;
            case "+":
            case "2":
                retValue = "▲"; break;
            case "0":
            case "3":
                retValue = " "; break;
            case "4":
                retValue = "\u2193"; break;
            case "-":
            case "5":
                retValue = "▼"; break;
        }

        return retValue;
    }
}
