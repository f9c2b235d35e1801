package axis.anytime.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import axis.anytime.piAxisAnyTime;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push delivery to the running app: the AnyTime client of the activity on screen receives the
 * pushed search keys and asks the server for their detail (what 6).
 */
public class AxisPush {
	private static AxisPush m_pShared = null;
	private piAxisAnyTime m_pClient = null;
	private Activity m_pActivity = null;
	private Context m_pContext = null;

	public static AxisPush sharedAxisPush() {
		if (m_pShared == null)
			m_pShared = new AxisPush();
		return m_pShared;
	}

	/** Called by a client when it gets an activity, or loses it (null). */
	public void setClient(piAxisAnyTime client, Activity activity) {
		if (activity != null) {
			m_pClient = client;
			m_pActivity = activity;
			m_pContext = activity.getApplicationContext();
		} else if (m_pClient == client) {
			m_pClient = null;
			m_pActivity = null;
		}
	}

	public Activity getActivity() {
		return m_pActivity;
	}

	/** A pushed search key (extra msgSkey): its detail reply goes to the activity's onAnyTime. */
	public void onReceivePush(String msg, HashMap<String, String> extras) {
		String searchKey = extras == null ? null : extras.get("msgSkey");
		if (m_pClient == null || searchKey == null || searchKey.trim().length() < 1)
			return;
		try {
			JSONObject json = new JSONObject();
			json.put("registrationInGubn", "S");
			json.put("uniqueUserID", m_pClient.getUniqueUserID());
			json.put("searchKey", searchKey);
			Message message = Message.obtain();
			message.what = 6;
			message.obj = json.toString();
			m_pClient.onAnyTimeSend(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Keeps a registration id ("SUCCESS") where the login step reads it. */
	public void SetRegistrationID(String result, String registrationId) {
		if (!"SUCCESS".equals(result) || m_pContext == null || registrationId == null || registrationId.length() < 1)
			return;
		saveValue("AXISANYTIME_PUSH_KEY", registrationId);
		try {
			saveValue("AXISANYTIME_PUSH_VERSION", m_pContext.getPackageManager().getPackageInfo(m_pContext.getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveValue(String key, String value) {
		SharedPreferences.Editor editor = m_pContext.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.apply();
	}
}
