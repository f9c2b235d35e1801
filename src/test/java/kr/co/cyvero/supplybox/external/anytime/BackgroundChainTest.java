/*
 * Tests the background push chain through Robolectric's shadows. AnyTimeWorkScheduler runs a
 * unique "anytime" work when the ALRAM_RECV preference is "Y" and arms an AxisWorkAlarm.
 * AxisWorkAlarm and AxisServiceAlarm arm AlarmRecever at delays that depend on the hour in the
 * default time zone. ReceiverEX turns a pushed key and its detail into a notification. The tests
 * move the default time zone to set the local hour and restore it in finally; alarms are found by
 * the class in their saved intent.
 */
package kr.co.cyvero.supplybox.external.anytime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.setting.PrefStore;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The background push chain: the work, the poll alarm, the night alarm, the notification. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChainTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

	@Before
	public void initWorkManager() {
		// WorkManager runs enqueued work synchronously on the calling thread, so RunWorkManager's
		// work has finished when the call returns. It is set up again before each test.
		WorkManagerTestInitHelper.initializeTestWorkManager(ctx, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
	}

	/**
	 * The extras read by the work and the alarms; uniqueUserID is checked later in the poll
	 * alarm's intent.
	 */
	private static Intent workIntent() {
		return new Intent().putExtra("ip", "localhost").putExtra("port", "1").putExtra("userID", "u").putExtra("uniqueUserID", "U1");
	}

	/** A push broadcast with that key, then the push server's detail of it (what 6). */
	private void push(String key, String pushData) throws Exception {
		// Both calls go to the same ReceiverEX instance.
		ReceiverEX receiver = new ReceiverEX();
		receiver.onReceive(ctx, new Intent(ReceiverEX.PUSH_RECEIVE_ACTION).putExtra("msgSkey", key));
		Message detail = Message.obtain();
		detail.what = 6;
		detail.obj = new JSONObject().put("searchKey", key).put("PushData", pushData).toString();
		receiver.onAnyTime(detail);
	}

	/** The first notification shown, once the picture's thread has posted it (5 s at most). */
	private Notification firstShown() throws InterruptedException {
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Stops at the first notification; if none came in time, get(0) throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(manager).getAllNotifications().get(0);
	}

	/**
	 * Matches on the component class of the PendingIntent's saved intent and returns the first
	 * alarm found, or null when none matches.
	 */
	private ScheduledAlarm alarmFor(Class<?> target) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
			if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				return alarm;
		return null;
	}

	@Test
	public void workRunsOnlyWhenAlarmsAreOnAndArmsThePollFiveMinutesAhead() throws Exception {
		// With "N", nothing is enqueued under "anytime" and no AxisWorkAlarm is scheduled.
		PrefStore.setValue(ctx, "ALRAM", "ALRAM_RECV", "N");
		new AnyTimeWorkScheduler(ctx, workIntent()).RunWorkManager();
		assertTrue(WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("anytime").get().isEmpty());
		assertEquals(null, alarmFor(AxisWorkAlarm.class));

		PrefStore.setValue(ctx, "ALRAM", "ALRAM_RECV", "Y");
		new AnyTimeWorkScheduler(ctx, workIntent()).RunWorkManager();
		assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("anytime").get().get(0).getState());
		ScheduledAlarm poll = alarmFor(AxisWorkAlarm.class);
		assertEquals("U1", shadowOf(poll.operation).getSavedIntent().getStringExtra("uniqueUserID"));
		// Allows a minute of slack against now: more than 4 and at most 5 minutes ahead.
		long ahead = poll.triggerAtTime - System.currentTimeMillis();
		assertTrue(ahead > 4 * 60000 && ahead <= 5 * 60000);
	}

	@Test
	public void outsidePushHoursTheAlarmArmsAlarmReceverInsteadOfPolling() {
		PrefStore.setValue(ctx, "ALRAM", "ALRAM_RECV", "Y");
		TimeZone saved = TimeZone.getDefault();
		// Picks a GMT offset that makes the local hour 02. For example, UTC hour 15 gives (26 -
		// 15) % 24 = 11, so GMT+11 reads 02; UTC hour 12 gives 14, which becomes GMT-10 and also
		// reads 02.
		int offset = (26 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24;
		// "%+d" always writes the sign, as in "GMT+11" or "GMT-10".
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		try {
			new AxisWorkAlarm().onReceive(ctx, workIntent());
		} finally {
			TimeZone.setDefault(saved);
		}
		long ahead = alarmFor(AlarmRecever.class).triggerAtTime - System.currentTimeMillis();
		assertTrue(ahead > 29 * 60000 && ahead <= 30 * 60000);
		assertTrue("the work is armed again", alarmFor(AxisWorkAlarm.class) != null);
	}

	@Test
	public void inTheHourBeforePushHoursBothAlarmsCheckAgainInTenMinutes() {
		TimeZone saved = TimeZone.getDefault();
		// The same shift to local hour 07: UTC hour 3 gives (31 - 3) % 24 = 4, and GMT+4 reads 07.
		int offset = (31 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 12 ? offset - 24 : offset)));
		try {
			// Both receivers get the same intent in turn, and after each one AlarmRecever must be
			// armed 9 to 10 minutes ahead.
			for (BroadcastReceiver alarm : new BroadcastReceiver[] {new AxisWorkAlarm(), new AxisServiceAlarm()}) {
				alarm.onReceive(ctx, workIntent());
				long ahead = alarmFor(AlarmRecever.class).triggerAtTime - System.currentTimeMillis();
				assertTrue(alarm.getClass().getSimpleName(), ahead > 9 * 60000 && ahead <= 10 * 60000);
			}
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void rowsOfThePollWithNoTaskOfTheAppRunningAreHandled() throws Exception {
		AxisServiceAlarm alarm = new AxisServiceAlarm();
		alarm.onReceive(ctx, workIntent());
		Message rows = Message.obtain();
		// A what-5 Message whose obj is a JSON string of gridData rows, here one row with
		// searchKey K1.
		rows.what = 5;
		rows.obj = new JSONObject().put("gridData", new JSONArray().put(new JSONObject().put("searchKey", "K1"))).toString();
		alarm.onAnyTime(rows);
		// the main screen, when alive, is opened on the list; else the alarm is cancelled
		Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A started activity must carry PUSH_SEARCH_KEY "LOOP"; with no started activity, no
		// AlarmRecever alarm may remain.
		assertTrue(main != null ? "LOOP".equals(main.getStringExtra("PUSH_SEARCH_KEY")) : alarmFor(AlarmRecever.class) == null);
	}

	@Test
	public void pushedKeyBecomesOneNotificationThatOpensMainActivityOnTheStock() throws Exception {
		// msgGubn 310 with hnam, title and code. The notification text reads "[hnam] title", and
		// its tap opens MainActivity on view 0300, tab 4, with the key and the code.
		push("K9", new JSONObject().put("msgGubn", "310").put("hnam", "삼성전자").put("title", "실적 발표").put("code", "005930").toString());

		List<Notification> shown = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("[삼성전자] 실적 발표", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals("kr.co.cyvero.supplybox.main.MainActivity", tap.getComponent().getClassName());
		assertEquals("K9", tap.getStringExtra("PUSH_SEARCH_KEY"));
		assertEquals("005930", tap.getStringExtra("PUSH_CODE"));
		assertEquals("0300", tap.getStringExtra("PUSH_VIEW"));
		assertEquals("4", tap.getStringExtra("PUSH_VIEW_TAB"));
		// ALRAM_COUNT in the ALRAM preferences reads "1" after this single notification.
		assertEquals("1", PrefStore.getValue(ctx, "ALRAM", "ALRAM_COUNT"));
	}

	@Test
	public void aPushWithoutKeyIsIgnoredAndAKeyInsideTheLastShownOneIsStillShown() throws Exception {
		// A broadcast with msgType but no msgSkey comes first and is expected to add nothing.
		new ReceiverEX().onReceive(ctx, new Intent(ReceiverEX.PUSH_RECEIVE_ACTION).putExtra("msgType", "300"));
		// K1 is contained in K10, the key pushed just before it; the assertion reads K1's body
		// from the first listed notification.
		for (String key : new String[] {"K10", "K1"})
			push(key, new JSONObject().put("msgGubn", "300").put("msgBody", key).toString());
		List<Notification> shown = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("K1", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void aPushWithAPictureSentWithoutLengthIsShownWithItAndWithoutItWhenItCannotBeHad() throws Exception {
		// A small PNG served by a local HttpServer on a free port.
		byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/p.png", exchange -> {
			exchange.sendResponseHeaders(200, 0); // chunked: no content length
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		try {
			String push = new JSONObject().put("msgGubn", "300").put("msgBody", "리포트").put("imageURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/p.png").toString();
			push("K8", push);
			Notification shown = firstShown();
			assertEquals("리포트", shown.extras.getString(Notification.EXTRA_TEXT));
			assertTrue(shown.extras.containsKey(Notification.EXTRA_PICTURE));
			// a picture that can't be had: the notice shows without it
			((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			// No context is mapped for none.png, so the JDK server answers 404 and the picture
			// cannot be fetched.
			push("K7", push.replace("p.png", "none.png"));
			shown = firstShown();
			assertEquals("리포트", shown.extras.getString(Notification.EXTRA_TEXT));
			assertFalse(shown.extras.containsKey(Notification.EXTRA_PICTURE));
		} finally {
			// stop(0) closes the server at once, without waiting for open exchanges.
			server.stop(0);
		}
	}
}
