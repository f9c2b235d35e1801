package kr.co.cyvero.supplybox;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.vending.billing.InAppBillingStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import axis.core.define.AxisWizard;
import axis.form.define.AxisForm;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;
import standin.StandInServers;

/**
 * The start (README): runs MainActivity on Robolectric's phone with the stand-ins of stubs/ on
 * this machine, and plays a steps file (-Dsteps=FILE, default steps/start.txt), one step a line:
 * "wait SECONDS", "tap NAME [I N]" (a form object, or part I of N of it, left to right),
 * "touch X Y" (a finger at screen pixels), "type NAME TEXT", "back", "key menu" (the phone's menu
 * key), "turn land|port" (the phone turned). After each step it prints the texts on screen and saves
 * target/runner/NN.png. It does the host's part only: the user's grants, the phone's number, the
 * store and WorkManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppRunner {
	/** The last activity started, for tests to destroy (its sockets close with it). */
	public static ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Toast toast;

	@Test
	public void run() throws Exception {
		List<String> steps = Files.readAllLines(new File(System.getProperty("steps", "steps/start.txt")).toPath());
		StandInServers servers = StandInServers.start();
		try {
			activity = start(RuntimeEnvironment.getApplication());
			int n = 0;
			for (String step : steps) {
				if (step.trim().isEmpty() || step.startsWith("#"))
					continue;
				play(step.trim().split(" ", 3));
				show(++n, step);
			}
		} finally {
			servers.stop();
		}
	}

	/** Starts MainActivity as a user's phone would: the dev marker, grants, number, store. */
	public static MainActivity start(Application app) throws Exception {
		File res = new File(ResourcePaths.getResourcePath(app));
		res.mkdirs();
		new File(res, "dev").createNewFile();
		shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		// the phone's clock reads ten in the morning, within the hours (08-20) when the app asks for the day's notices
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(10 - Instant.now().atZone(ZoneOffset.UTC).getHour())));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(InAppBillingStandIn.BIND_ACTION).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingStandIn.class.getName()), new InAppBillingStandIn().onBind(null));
		WorkManagerTestInitHelper.initializeTestWorkManager(app,
				new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	/** Lets the app and its sockets run for the given time, the phone's clock going with it. */
	public static void waitFor(double seconds) throws InterruptedException {
		for (long at = System.currentTimeMillis(), end = at + (long) (seconds * 1000); at < end;) {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - at));
			at = now;
		}
	}

	private void play(String[] step) throws Exception {
		switch (step[0]) {
		case "wait":
			waitFor(Double.parseDouble(step[1]));
			return;
		case "back":
			activity.onBackPressed();
			break;
		case "tap":
			tap(find(activity, step[1]).getView(), step.length > 2 ? step[2].split(" ") : new String[] { "1", "1" });
			break;
		case "touch":
			touch(activity.getWindow().getDecorView(), Float.parseFloat(step[1]), Float.parseFloat(step[2]));
			break;
		case "turn":
			turn("+" + step[1]);
			break;
		case "key":
			activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			break;
		case "type":
			((EditText) find(activity, step[1]).getView()).setText(step.length > 2 ? step[2] : "");
			break;
		default:
			throw new IllegalArgumentException("unknown step " + step[0]);
		}
		waitFor(0.5);
	}

	/** Turns the phone: "+land" or "+port". */
	public static void turn(String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		controller.configurationChange();
	}

	/** A finger's tap on part I of N (left to right) of the view: "tap NAME [I N]". */
	private static void tap(View view, String[] part) {
		touch(view, view.getWidth() * (Float.parseFloat(part[0]) - 0.5f) / Float.parseFloat(part[1]), view.getHeight() / 2f);
	}

	/** A finger's touch at (x, y) px of the view. */
	public static void touch(View view, float x, float y) {
		long now = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The object of that name in the open views, the newest first. */
	public static AxisForm find(MainActivity activity, String name) throws Exception {
		Field field = MainActivity.class.getDeclaredField("wizard");
		field.setAccessible(true);
		AxisWizard wizard = (AxisWizard) field.get(activity);
		for (int id = 200; id >= 0; id--) {
			Object found = wizard.findObject(id, name);
			if (found instanceof AxisForm)
				return (AxisForm) found;
		}
		throw new IllegalArgumentException("no object " + name + " on screen");
	}

	private void show(int n, String step) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + n + ": " + step);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println(texts);
		// a toast shows on the phone's screen, not in the app's views
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast)
			System.out.println("[toast: " + ShadowToast.getTextOfLatestToast() + "]");
		toast = ShadowToast.getLatestToast();
		// another app that the phone opens (a PDF viewer, the dialer)
		for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null;)
			System.out.println("[started: " + next.getAction() + " " + next.getDataString() + "]");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/runner").mkdirs();
		try (FileOutputStream out = new FileOutputStream(String.format("target/runner/%02d.png", n))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("[").append(((TextView) view).getText()).append("] ");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
