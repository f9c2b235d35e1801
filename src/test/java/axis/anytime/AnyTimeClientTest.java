package axis.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import axis.anytime.push.AxisPush;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The AnyTime framing against a small server: registration, a pushed key's detail, a failure. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeClientTest {
	private final ArrayList<Message> replies = new ArrayList<>();

	private Message await(int count) throws Exception {
		for (int i = 0; i < 500 && replies.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return replies.get(count - 1);
	}

	@Test
	public void registrationThenPushedDetailThenError() throws Exception {
		ServerSocket server = new ServerSocket(0, 5, java.net.InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			for (int n = 0; n < 2; n++) {
				try (Socket s = server.accept()) {
					DataInputStream in = new DataInputStream(s.getInputStream());
					byte[] body = new byte[in.readInt() - 4];
					int what = in.readInt();
					in.readFully(body);
					byte[] reply = new JSONObject().put("echo", new String(body, StandardCharsets.UTF_8)).toString().getBytes(StandardCharsets.UTF_8);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					out.writeInt(4 + reply.length);
					out.writeInt(what);
					out.write(reply);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		thread.start();
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		piAxisAnyTime client = new piAxisAnyTime(activity, null, "", "pkg", "cls") {
			@Override
			public void onAnyTime(Message msg) {
				replies.add(msg);
			}
		};
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = new JSONObject().put("ip", server.getInetAddress().getHostAddress()).put("port", server.getLocalPort()).put("uniqueUserID", "U1").toString();
		client.onAnyTimeSend(msg);
		assertEquals(1, client.getMessageCount());
		assertEquals(2, await(1).what);
		assertEquals(0, client.getMessageCount());

		HashMap<String, String> extras = new HashMap<>();
		extras.put("msgSkey", "K7");
		assertEquals(activity, AxisPush.sharedAxisPush().getActivity());
		AxisPush.sharedAxisPush().onReceivePush("", extras);
		Message detail = await(2);
		assertEquals(6, detail.what);
		JSONObject sent = new JSONObject(new JSONObject((String) detail.obj).getString("echo"));
		assertEquals("S", sent.getString("registrationInGubn"));
		assertEquals("U1", sent.getString("uniqueUserID"));
		assertEquals("K7", sent.getString("searchKey"));

		thread.join();
		server.close();
		client.onAnyTimeSend(msg);
		Message error = await(3);
		assertEquals(9, error.what);
		assertTrue(new JSONObject((String) error.obj).has("error"));
		client.free();
		assertEquals(null, AxisPush.sharedAxisPush().getActivity());
	}
}
