/*
 * Drives piAxisAnyTime end to end against an in-process PushServer on loopback. Message 2,
 * carrying ip, port and user ID, registers the device; the reply arrives through onAnyTime on the
 * main looper, and the returned key is saved in shared preferences. A push carrying msgSkey then
 * makes AxisPush fetch that message's detail. Sending again after the server stops yields an error
 * reply.
 */
package axis.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import axis.anytime.push.AxisPush;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PushServer;
import standin.StandInData;

/** The AnyTime client against the stand-in server: registration, a pushed key's detail, a failure. */
@RunWith(RobolectricTestRunner.class)
public class AnyTimeClientTest {
	/**
	 * Filled on the main looper by onAnyTime, so it grows only while await idles the looper.
	 */
	private final ArrayList<Message> replies = new ArrayList<>();

	/**
	 * Polls up to 500 times, 10 ms apart, idling the main looper so posted replies are delivered.
	 * Returns the count-th reply and throws if fewer have arrived.
	 */
	private Message await(int count) throws Exception {
		for (int i = 0; i < 500 && replies.size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return replies.get(count - 1);
	}

	@Test
	public void registersThenFetchesAPushedKeyThenReportsAFailure() throws Exception {
		PushServer server = new PushServer(new StandInData());
		// Port 0 lets the server pick a free port, which start returns.
		int port = server.start(0);
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		piAxisAnyTime client = new piAxisAnyTime(activity, null, "", "pkg", "cls") {
			@Override
			public void onAnyTime(Message msg) {
				replies.add(msg);
			}
		};
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = new JSONObject().put("ip", InetAddress.getLoopbackAddress().getHostAddress()).put("port", port).put("uniqueUserID", "U1").toString();
		client.onAnyTimeSend(msg);
		// The request counts as pending from the send until its reply is delivered, so the count
		// is 1 right after sending and 0 afterwards.
		assertEquals(1, client.getMessageCount());
		assertEquals(2, await(1).what);
		assertEquals(0, client.getMessageCount());
		// The stored key is the one the server built from user ID U1.
		assertEquals("standin-U1", activity.getSharedPreferences("AXISANYTIME_PUSH_KEY", 0).getString("AXISANYTIME_PUSH_KEY", null));

		HashMap<String, String> extras = new HashMap<>();
		extras.put("msgSkey", "P00000003");
		// The client's activity is registered with the AxisPush singleton, which is where
		// onReceivePush delivers the detail.
		assertEquals(activity, AxisPush.sharedAxisPush().getActivity());
		AxisPush.sharedAxisPush().onReceivePush("", extras);
		Message detail = await(2);
		assertEquals(6, detail.what);
		// The detail's obj is JSON whose PushData field is itself a JSON string, hence the double
		// parse.
		assertEquals("310", new JSONObject(new JSONObject((String) detail.obj).getString("PushData")).getString("msgGubn"));

		server.stop();
		// With the server stopped, the same registration fails and arrives as what 9 with an error
		// field.
		client.onAnyTimeSend(msg);
		Message error = await(3);
		assertEquals(9, error.what);
		assertTrue(new JSONObject((String) error.obj).has("error"));
		// free detaches the activity from the singleton, which then reports null.
		client.free();
		assertEquals(null, AxisPush.sharedAxisPush().getActivity());
	}
}
