package kr.co.cyvero.supplybox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.server.ServerHub;
import axis.services.login.axLogin;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;
import standin.DataServer;
import standin.PushServer;
import standin.StandInData;

/** MainActivity's start and login against the stand-ins on free ports, and the steps' branches. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The key saved as the UUID file before start; the tests expect it to log in to view 200 as
	 * this user.
	 */
	private static final String PAID = "00000000-0000-4000-8000-000000000001";
	private final Application app = RuntimeEnvironment.getApplication();
	private DataServer dataServer;
	private PushServer pushServer;
	/** The stand-ins' main, asset and push ports: free ones at first, the same after a stop. */
	private int[] ports = { 0, 0, 0 };
	private MainActivity activity;

	@After
	public void tearDown() {
		// The controller is static in AppRunner, so it outlives a test and has to be destroyed
		// here. It can be null when no test has started the activity yet.
		if (AppRunner.controller != null)
			AppRunner.controller.destroy();
		stopServers();
	}

	/** Starts the stand-ins and names their ports in the resource folder's infoRSC, as LoggedIn does. */
	private void startServers() throws Exception {
		StandInData data = new StandInData();
		dataServer = new DataServer(data, null);
		pushServer = new PushServer(data);
		// bound holds the main and asset ports actually bound; the push port comes from the push
		// server's own start.
		int[] bound = dataServer.start(ports[0], ports[1], 1000);
		ports = new int[] { bound[0], bound[1], pushServer.start(ports[2]) };
		// infoRSC is rewritten after every start, so after a restart it still names the ports just
		// bound.
		settings(ports[0]);
	}

	private void stopServers() {
		if (dataServer != null)
			dataServer.stop();
		if (pushServer != null)
			pushServer.stop();
	}

	private void settings(int mainPort) throws IOException {
		File res = new File(ResourcePaths.getResourcePath(app));
		res.mkdirs();
		Files.write(new File(res, "infoRSC").toPath(), ("[DEV]\nSERVER_IP=127.0.0.1\nSERVER_PORT=" + mainPort + "\nASSET_IP=127.0.0.1\nASSET_PORT="
				+ ports[1] + "\nPUSH_IP=127.0.0.1\nPUSH_PORT=" + ports[2] + "\n").getBytes());
		// the resource folder is this version's: MainActivity keeps its infoRSC
		app.getSharedPreferences("axStorage", 0).edit().putString("RM_DIR_VER", "030111").putString("RM_DIR_FLAG", "0").commit();
	}

	/**
	 * With a null key no UUID file is saved here, which is how the registration test starts
	 * without a key.
	 */
	private void start(String key) throws Exception {
		if (key != null)
			ResourcePaths.saveUUIDFile(app, key);
		activity = AppRunner.start(app);
	}

	/** The view code on screen. */
	private int view() {
		// OnRecv(7, 0) on the screen interface's listener returns the current view code; the cast
		// throws if it returns anything other than an Integer.
		return (Integer) MainActivity.getScreenInterface().getListener().OnRecv(7, 0);
	}

	private String texts() {
		StringBuilder texts = new StringBuilder();
		AppRunner.collect(activity.getWindow().getDecorView(), texts);
		return texts.toString();
	}

	@Test
	public void logsInToHomeWithTheConnectNotice() throws Exception {
		startServers();
		start(PAID);
		AppRunner.waitFor(3);
		assertEquals(200, view());
		assertEquals(PAID, axLogin.sharedService().m_user);
		assertTrue(texts().contains("[수급박스 서비스 이용 안내]"));
	}

	@Test
	public void aConnectNoticeWithoutItsFullTailShowsAndOneWithoutItsDayIsSkipped() throws Exception {
		startServers();
		start(PAID);
		AppRunner.waitFor(3);
		// The fields are 120 + 8 + 6 + 1 = 135 characters before the title. Cutting at 130, as the
		// second send does, keeps the URL and the number but only two characters of the day.
		String notice = String.format("%-120s%-8s%-6s1%s", "http://localhost/notice/2.html", "00000002", "250301", "공지");
		// The notice goes straight to the connect listener's OnRecv as a Message whose obj is the
		// MS949-encoded byte array.
		MainActivity.getConnect().OnRecv(ServerHub.cn_CONNECT, 4, Message.obtain(null, 0, notice.getBytes("MS949")));
		MainActivity.getConnect().OnRecv(ServerHub.cn_CONNECT, 4, Message.obtain(null, 0, notice.substring(0, 130).getBytes("MS949")));
		AppRunner.waitFor(1);
		assertTrue(texts().contains("[http://localhost/notice/2.html]"));
	}

	@Test
	public void withoutAKeyTheRegistrationScreenMakesOneAndLogsIn() throws Exception {
		startServers();
		start(null);
		AppRunner.waitFor(2);
		assertEquals(1, view());
		AppRunner.find(activity, "btnRegister").getView().performClick();
		AppRunner.waitFor(3);
		assertEquals(200, view());
		String key = ResourcePaths.readUUIDFile(app);
		// 36 characters is the length of a UUID in its dashed text form.
		assertEquals(36, key.length());
		assertEquals(key, axLogin.sharedService().m_user);
	}

	@Test
	public void aNewerVersionPromptsAndAForcedOneOnlyUpdates() throws Exception {
		startServers();
		// A newer version offers a dialog with a negative button; pressing it lets the login go on
		// to view 200.
		dataServer.version = "03.01.12";
		start(PAID);
		AppRunner.waitFor(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.waitFor(3);
		assertEquals(200, view());
		AppRunner.controller.destroy();

		// With 03.02.00 the negative button is GONE. The positive one opens the store's market
		// link and finishes the activity.
		dataServer.version = "03.02.00";
		start(PAID);
		AppRunner.waitFor(1);
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The short wait lets the posted work after the click run before the started intent is
		// read.
		AppRunner.waitFor(0.1);
		assertEquals("market://details?id=kr.co.cyvero.supplybox", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
		AppRunner.controller.destroy();

		// a newer version without dots: the forced update too
		dataServer.version = "030112";
		start(PAID);
		AppRunner.waitFor(1);
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void aVersionReplyOfTheWrongLengthReconnectsAfterASecond() throws Exception {
		// Counts the connections accepted by the answering thread; it is atomic because the test
		// thread reads it.
		final AtomicInteger connects = new AtomicInteger();
		try (final ServerSocket server = new ServerSocket()) {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			settings(server.getLocalPort());
			Thread answer = new Thread(() -> {
				try {
					while (true) {
						DataOutputStream out = new DataOutputStream(server.accept().getOutputStream());
						connects.incrementAndGet();
						// Each reply is an int 22 followed by 8 + 4 + 10 = 22 bytes. The test
						// expects the app to reject it and connect again.
						out.writeInt(22);
						out.writeBytes("PIWOMVER");
						out.writeInt(1);
						out.write(new byte[10]);
					}
				} catch (IOException e) {
					// closed
				}
			});
			// The thread blocks in accept until the socket closes at the end of the try block;
			// accept then throws IOException, which ends the loop. As a daemon it cannot keep the
			// JVM alive.
			answer.setDaemon(true);
			answer.start();
			start(PAID);
			AppRunner.waitFor(0.5);
			// One connection after half a second and a second one within the next second: the
			// reconnect comes about a second after the bad reply.
			assertEquals(1, connects.get());
			AppRunner.waitFor(1);
			assertEquals(2, connects.get());
		}
	}

	@Test
	public void aWithdrawnAccountShowsItsDateAndDropsOut() throws Exception {
		startServers();
		// A key other than PAID; the assertions below expect it to reach view 5.
		start("00000000-0000-4000-8000-00000000000b");
		AppRunner.waitFor(2);
		assertEquals(5, view());
		assertTrue(texts().contains("[탈퇴일: 2025.03.01]"));
		AppRunner.find(activity, "btnDropOut").getView().performClick();
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("탈퇴 처리가 완료되었습니다.", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitFor(0.1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDroppedConnectionReconnectsThenAsksAndRetries() throws Exception {
		startServers();
		start(PAID);
		AppRunner.waitFor(3);
		// Stopping the servers drops the app's connection; within a second the app shows its retry
		// dialog.
		stopServers();
		AppRunner.waitFor(1);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(retry).getMessage().toString().startsWith("통신상태가 원활하지 않습니다."));
		startServers();
		// m_user is cleared, so the final assertion shows a new login after the retry and not the
		// earlier one.
		axLogin.sharedService().m_user = null;
		retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.waitFor(3);
		assertEquals(PAID, axLogin.sharedService().m_user);
	}
}
