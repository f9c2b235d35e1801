package axis.custom;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.setting.PrefStore;
import axis.core.define.AxisWizard;
import axis.core.view.axForm;
import axis.form.objects.axLabel;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;
import standin.DataServer;
import standin.PushServer;
import standin.StandInData;

/** The stock screen (view 300) as the app opens it after login, against the stand-ins on free ports. */
@RunWith(RobolectricTestRunner.class)
public class StockScreenTest {
	private DataServer server;
	private PushServer push;
	private AxisWizard wizard;

	@Before
	public void login() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StandInData data = new StandInData();
		server = new DataServer(data, null);
		int[] ports = server.start(0, 0, 60000);
		push = new PushServer(data);
		int pushPort = push.start(0);
		File res = new File(ResourcePaths.getResourcePath(app));
		res.mkdirs();
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		Files.write(new File(res, "infoRSC").toPath(), String.format("[DEV]\nSERVER_IP=%1$s\nSERVER_PORT=%2$d\nASSET_IP=%1$s\nASSET_PORT=%3$d\nGLB_IP=%1$s\n"
				+ "GLB_PORT=%2$d\nCLOUD_IP=%1$s\nCLOUD_PORT=%2$d\nPUSH_IP=%1$s\nPUSH_PORT=%4$d\n", host, ports[0], ports[1], pushPort).getBytes("UTF-8"));
		// a phone that registered the paid account of the stand-in's data and ran this version before (it keeps this infoRSC)
		Files.write(new File(res, "deviceKey.txt").toPath(), "00000000-0000-4000-8000-000000000001".getBytes("UTF-8"));
		app.getSharedPreferences("axStorage", 0).edit().putString("RM_DIR_VER", "030111").putString("RM_DIR_FLAG", "0").commit();
		MainActivity activity = AppRunner.start(app);
		Field f = MainActivity.class.getDeclaredField("wizard");
		f.setAccessible(true);
		wizard = (AxisWizard) f.get(activity);
		for (int i = 0; i < 100 && PrefStore.getValue(app, "LOGIN", "LOGIN_ID") == null; i++)
			AppRunner.waitFor(0.1);
	}

	@After
	public void stop() {
		server.stop();
		push.stop();
	}

	private Object find(String name) {
		for (int id = 100; id >= 0; id--)
			if (wizard.findObject(id, name) != null)
				return wizard.findObject(id, name);
		return null;
	}

	private static void texts(View v, ArrayList<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static void tap(View v, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	@Test
	public void showsTheCodeItsSupplyPatternAndFlipsThroughTheHistory() throws Exception {
		MainActivity.getConfigure().OnRecv(145, 0, "000660");
		MainActivity.getConfigure().OnRecv(145, 0, "005930");
		MainActivity.getMainInterface().getListener().changeView(300);
		AppRunner.waitFor(2);

		assertEquals("삼성전자", ((axLabel) find("lbName")).lu_gettext());
		assertEquals("< SK하이닉스", ((axLabel) find("lbLeft")).lu_gettext());
		ArrayList<String> shown = new ArrayList<String>();
		texts(((axLabel) find("lbName")).getView().getRootView(), shown);
		assertTrue(shown.toString(), shown.contains("기관 매수") && shown.contains("73점") && shown.contains("+3"));
		assertEquals("03", MainActivity.getMainInterface().getListener().getPushData("CURRENT_SUPPLY"));

		View flip = ((axis.form.define.AxisForm) find("flip")).getView();
		tap(flip, flip.getWidth() - 5);
		AppRunner.waitFor(2);
		assertEquals("SK하이닉스", ((axLabel) find("lbName")).lu_gettext());
		assertEquals("07", MainActivity.getMainInterface().getListener().getPushData("CURRENT_SUPPLY"));
		assertEquals("flipping keeps the history's order", "005930,000660", MainActivity.getConfigure().getHistoryList().getHistory(8, false));

		// a tap on the pattern (the scroll view CurrentTopView puts under its objects) opens SB030005
		View pattern = ((ViewGroup) ((axForm) ((axLabel) find("lbImpossible")).getHostListener()).getView()).getChildAt(0);
		tap(pattern, 10);
		AppRunner.waitFor(1);
		assertEquals("기관 매수 전환", ((axLabel) find("lbTitle")).lu_gettext());
	}
}
