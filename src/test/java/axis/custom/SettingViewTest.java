/*
 * Walks the alarm settings screen, view 1600, in a logged-in app. A prompt leads there when alarms
 * are off, and then each item is tapped. Each tap is checked through its stored preference, window
 * flag, push-server state or the settings intent it starts.
 */
package axis.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.setting.PrefStore;
import axis.form.objects.axButton;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.ResourcePaths;

@RunWith(RobolectricTestRunner.class)
public class SettingViewTest {
	@Test
	public void alarmSettings() throws Exception {
		LoggedIn phone = new LoggedIn();
		try {
			// alarm off: the prompt leads to the alarm settings (view 1600)
			PrefStore.setValue(phone.app, "ALRAM", "ALRAM_RECV", "N");
			phone.activity.showAlarmRecvView();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppRunner.waitFor(1);
			// The first item shows OFF, matching the stored N.
			assertEquals("OFF", phone.<axButton>find("btItem1").getData());

			phone.tap("btItem1");
			assertEquals("Y", PrefStore.getValue(phone.app, "ALRAM", "ALRAM_RECV"));
			assertEquals("ON", phone.<axButton>find("btItem1").getData());
			// The wait separates the two taps; the second tap's effect reaches the push server
			// asynchronously, so receive is polled for up to 5 s.
			AppRunner.waitFor(1);
			phone.tap("btItem1");
			for (int i = 0; i < 50 && phone.pushServer.receive.equals("Y"); i++)
				AppRunner.waitFor(0.1);
			assertEquals("the push server is told", "N", phone.pushServer.receive);

			phone.tap("btItem2");
			assertEquals("Y", PrefStore.getValue(phone.app, "SETTING", "SETTING_ALWAYS_ON"));
			// Always-on is both stored as Y and applied to the window as FLAG_KEEP_SCREEN_ON.
			assertTrue((phone.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

			phone.tap("btItem3");
			// The battery item starts the system's request to ignore battery optimizations.
			assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(phone.activity).getNextStartedActivity().getAction());

			// the sound and vibration: the app's notification channel, made when missing, in the phone's settings
			phone.tap("lbItemTitle32");
			// getNextStartedActivity consumes each intent, so every check reads the one that the
			// latest tap started.
			Intent channel = shadowOf(phone.activity).getNextStartedActivity();
			assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
			assertEquals(ResourcePaths.NOTI_CHANNEL_ID, channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));
			assertNotNull(((NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(ResourcePaths.NOTI_CHANNEL_ID));
		} finally {
			phone.stop();
		}
	}
}
