package axis.anytime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import axis.anytime.push.AxisPush;
import axis.anytime.service.piAnyTimeService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * AnyTime push client. Each request is one TCP connection: the client writes one message and reads
 * one reply, both framed as a 4-byte big-endian length of the rest, a 4-byte big-endian what, then
 * UTF-8 JSON text. The exchange runs on a background thread; the reply reaches onAnyTime on the
 * main thread (what 9 with {"error": text} when it fails). The server address comes from the ip and
 * port of the registration request (what 2); the registration id of its reply is kept (AxisPush).
 */
public abstract class piAxisAnyTime {
	public interface OnAnyTimeEventListener {
		void onAnyTime(Message msg);
	}

	protected Activity m_pActivity = null;
	protected BroadcastReceiver m_pBroadcastReceiver = null;
	protected Context m_pContext = null;
	protected String m_strIp = null;
	protected int m_nPort = 0;
	private String m_strMainPackage;
	private String m_strMainClass;
	private String m_strUniqueUserID = "";
	private int m_nMessageCount = 0;
	private final Handler m_pHandler = new Handler(Looper.getMainLooper());

	public piAxisAnyTime(Activity activity, piAnyTimeService service, String senderId, String mainPackage, String mainClass) {
		m_strMainPackage = mainPackage;
		m_strMainClass = mainClass;
		setActivity(activity);
	}

	public piAxisAnyTime(BroadcastReceiver receiver, piAnyTimeService service, String senderId, String mainPackage, String mainClass) {
		m_pBroadcastReceiver = receiver;
		m_strMainPackage = mainPackage;
		m_strMainClass = mainClass;
	}

	public abstract void onAnyTime(Message msg);

	public void onAnyTimeSend(Message msg) {
		final int what = msg.what;
		final String text = msg.obj == null ? "" : msg.obj.toString();
		if (what == 2) {
			try {
				JSONObject json = new JSONObject(text);
				m_strIp = json.optString("ip", m_strIp);
				m_nPort = json.optInt("port", m_nPort);
				m_strUniqueUserID = json.optString("uniqueUserID", m_strUniqueUserID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final String ip = m_strIp;
		final int port = m_nPort;
		m_nMessageCount++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Message reply = Message.obtain();
				try (Socket socket = new Socket()) {
					socket.connect(new InetSocketAddress(ip, port), 10000);
					socket.setSoTimeout(30000);
					byte[] body = text.getBytes(StandardCharsets.UTF_8);
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					out.writeInt(4 + body.length);
					out.writeInt(what);
					out.write(body);
					out.flush();
					DataInputStream in = new DataInputStream(socket.getInputStream());
					byte[] data = new byte[in.readInt() - 4];
					reply.what = in.readInt();
					in.readFully(data);
					reply.obj = new String(data, StandardCharsets.UTF_8);
				} catch (Exception e) {
					reply.what = 9;
					reply.obj = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
				}
				m_pHandler.post(new Runnable() {
					@Override
					public void run() {
						m_nMessageCount--;
						if (reply.what == 2 && m_pActivity != null)
							AxisPush.sharedAxisPush().SetRegistrationID("SUCCESS", registrationId((String) reply.obj));
						onAnyTime(reply);
					}
				});
			}
		}, "AnyTime").start();
	}

	private static String registrationId(String reply) {
		try {
			return new JSONObject(reply).optString("registrationID", "");
		} catch (Exception e) {
			return "";
		}
	}

	/** Requests sent whose replies have not come back yet. */
	public int getMessageCount() {
		return m_nMessageCount;
	}

	public String getUniqueUserID() {
		return m_strUniqueUserID;
	}

	/** The activity that replies go to; it also receives pushes through AxisPush. */
	public void setActivity(Activity activity) {
		m_pActivity = activity;
		if (activity != null)
			m_pContext = activity;
		AxisPush.sharedAxisPush().setClient(this, activity);
	}

	public void free() {
		setActivity(null);
		m_pBroadcastReceiver = null;
	}

	public void onPushBadgeAdd() {
	}

	public void onPushBadgeClear() {
	}

	/** The launcher badge, through the badge broadcast that launchers listen for. */
	public void setPushBadge(int count) {
		if (m_pContext == null)
			return;
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", getMainPackageName());
		intent.putExtra("badge_count_class_name", getMainClassName());
		m_pContext.sendBroadcast(intent);
	}

	/** Keeps the context that the notification and the badge are posted with. */
	public void showNotification(String message, Context context) {
		if (context != null)
			m_pContext = context;
	}

	public String getMainPackageName() {
		return m_strMainPackage;
	}

	public String getMainClassName() {
		return m_strMainClass;
	}
}
