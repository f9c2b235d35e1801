package axis.custom;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import app.setting.PrefStore;
import axis.core.define.AxisWizard;
import axis.form.define.AxisForm;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;
import standin.DataServer;
import standin.PushServer;
import standin.StandInData;

/** MainActivity logged in (by default as PAID, which only the tests make paid) to the stand-ins, which listen on free ports of this machine (named in the resource folder's infoRSC). */
public class LoggedIn {
	public final Application app = RuntimeEnvironment.getApplication();
	/** The account that paidData() makes paid; standin-data.txt has no paid account. */
	public static final String PAID = "00000000-0000-4000-8000-000000000001";
	public final StandInData data = paidData();
	public final DataServer dataServer = new DataServer(data, null);
	public final PushServer pushServer = new PushServer(data);
	public final MainActivity activity;
	public final AxisWizard wizard;

	public LoggedIn() throws Exception {
		this(PAID, 1000);
	}

	/** The stand-in's data with PAID a paid account. */
	public static StandInData paidData() throws IOException {
		StandInData data = new StandInData();
		data.accounts.add(0, new String[] { "A", PAID, "1", "1", "유료회원", "-" });
		return data;
	}

	/** Logged in with that key, the stand-in ticking every tickMillis. */
	public LoggedIn(String key, int tickMillis) throws Exception {
		int[] ports = dataServer.start(0, 0, tickMillis);
		int push = pushServer.start(0);
		File res = new File(ResourcePaths.getResourcePath(app));
		res.mkdirs();
		Files.write(new File(res, "infoRSC").toPath(), ("[DEV]\nSERVER_IP=127.0.0.1\nSERVER_PORT=" + ports[0] + "\nASSET_IP=127.0.0.1\nASSET_PORT="
				+ ports[1] + "\nPUSH_IP=127.0.0.1\nPUSH_PORT=" + push + "\n").getBytes());
		ResourcePaths.saveUUIDFile(app, key);
		// the resource folder is this version's: MainActivity keeps its infoRSC
		app.getSharedPreferences("axStorage", 0).edit().putString("RM_DIR_VER", "030111").putString("RM_DIR_FLAG", "0").commit();
		activity = AppRunner.start(app);
		Field field = MainActivity.class.getDeclaredField("wizard");
		field.setAccessible(true);
		wizard = (AxisWizard) field.get(activity);
		for (int i = 0; i < 300 && PrefStore.getValue(app, "LOGIN", "LOGIN_ID") == null; i++)
			AppRunner.waitFor(0.1);
		// the connect notice (popup SB150001) and the server's message after it (SB170004) closed as a user closes them
		for (int i = 0, closed = 0; i < 100 && closed < 2; i++, AppRunner.waitFor(0.1))
			try {
				tap("btnClose");
				closed++;
			} catch (IllegalArgumentException e) {
			}
	}

	/** Ends the app (its sockets close with it) and the stand-ins. */
	public void stop() {
		AppRunner.controller.destroy();
		dataServer.stop();
		pushServer.stop();
	}

	/** Shows the screen of that view code and lets its first replies arrive. */
	public void show(int viewCode) throws Exception {
		MainActivity.getMainInterface().getListener().changeView(viewCode);
		AppRunner.waitFor(1);
	}

	/** The view code on screen (null in landscape). */
	public Object screen() {
		return MainActivity.getScreenInterface().getListener().OnRecv(7, 0);
	}

	/** The object of that name in the open views, the newest first. */
	@SuppressWarnings("unchecked")
	public <T extends AxisForm> T find(String name) throws Exception {
		return (T) AppRunner.find(activity, name);
	}

	public void tap(String name) throws Exception {
		find(name).getView().performClick();
		AppRunner.waitFor(0.5);
	}

	/** A finger's touch on the object at (x, y) px of its view (a tab, a grid row). */
	public void touch(String name, float x, float y) throws Exception {
		AppRunner.touch(find(name).getView(), x, y);
		AppRunner.waitFor(0.5);
	}
}
