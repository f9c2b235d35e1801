/*
 * Runs AxisWizard with test forms read from the test resources and a socket Server on loopback.
 * Each test builds a wizard under a FrameLayout, points it at the form folder with navigateAxis(2,
 * 16, ...) and opens views with createView plus attachForm. Two streams are watched: wizard events
 * copied into events, and controller callbacks gathered in the static got list by Ctl. The tests
 * cover per-view scripts and shared data, transaction replies that reach only the asking view,
 * ticks, login, the asset download step and popup lifetime.
 */
package axis.core.define;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.core.view.axForm;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;
import axis.services.login.axLogin;

@RunWith(RobolectricTestRunner.class)
public class AxisWizardTest {
	/** The test forms' controller: keeps what it gets ({controller, nType, obj, arg2}) and shows each reply in lbText. */
	public static class Ctl implements piAxisFormListener {
		final AxisFormInterface m_if;

		/**
		 * Becomes the form's listener, subscribes to every name in LISTENERS and binds btSend's
		 * tap to event 101, so each form event reaches onRecv.
		 */
		public Ctl(Context context, AxisFormInterface fi) {
			m_if = fi;
			fi.m_Listener = this;
			for (String name : AxisFormInterface.LISTENERS)
				fi.setListener(name);
			fi.m_FormInterface.setFormEvent("btSend", 101);
		}

		/**
		 * Every callback is recorded. Type 1 carries a reply's bytes, which are decoded with the
		 * platform charset and shown in lbText so the tests can see which view got the reply.
		 */
		@Override
		public void onRecv(int nType, Message msg) {
			got.add(new Object[] { this, nType, msg.obj, msg.arg2 });
			if (nType == 1)
				((axLabel) m_if.m_FormInterface.getObject("lbText")).lu_settext(new String((byte[]) msg.obj));
		}
	}

	/** A data server on this machine: keeps the frames it gets ({tr, key, body}) and sends frames. */
	static class Server extends Thread {
		final ServerSocket m_ss;
		final LinkedBlockingQueue<Object[]> m_frames = new LinkedBlockingQueue<Object[]>();
		volatile Socket m_s;

		/**
		 * Uses a free loopback port with backlog 1, and the thread starts at once to serve a
		 * single connection.
		 */
		Server() throws Exception {
			m_ss = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
			start();
		}

		/**
		 * Each frame is a 4-byte big-endian length and then the body: 8 bytes of padded TR name, a
		 * 4-byte key and an MS949 payload. The loop ends silently when the socket closes or fails.
		 */
		public void run() {
			try {
				m_s = m_ss.accept();
				DataInputStream in = new DataInputStream(m_s.getInputStream());
				while (true) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					m_frames.add(new Object[] { new String(b, 0, 8).trim(), java.nio.ByteBuffer.wrap(b, 8, 4).getInt(), new String(b, 12, b.length - 12, "MS949") });
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Waits up to five seconds for a frame and fails the test if none comes.
		 */
		Object[] next() throws Exception {
			Object[] f = m_frames.poll(5, TimeUnit.SECONDS);
			assertNotNull("no frame", f);
			return f;
		}

		/**
		 * Mirrors the read format, so the length counts the 12 header bytes plus the payload. m_s
		 * is set only after accept, so this works only once the wizard has connected.
		 */
		void send(String tr, int key, String body) throws Exception {
			byte[] b = body.getBytes("MS949");
			DataOutputStream out = new DataOutputStream(m_s.getOutputStream());
			out.writeInt(12 + b.length);
			out.write(String.format("%-8s", tr).getBytes());
			out.writeInt(key);
			out.write(b);
			out.flush();
		}
	}

	/**
	 * Static so the static nested Ctl can reach it; cleared in setUp because it outlives each test
	 * instance.
	 */
	static final ArrayList<Object[]> got = new ArrayList<Object[]>();
	final ArrayList<Message> events = new ArrayList<Message>();
	final Context ctx = RuntimeEnvironment.getApplication();
	final FrameLayout root = new FrameLayout(ctx);
	final AxisWizard wizard = new AxisWizard();
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		got.clear();
		// Screen and design sizes are equal, so design units map one to one.
		AxisLayout.initializeLayout(540, 923, 540, 923);
		wizard.createWizard(root, new Rect(0, 0, 540, 923));
		wizard.setOnWizardEventListener(msg -> { Message m = new Message(); m.copyFrom(msg); events.add(m); });
		// The form folder is two levels above TST00001.json.
		wizard.navigateAxis(2, 16, new File(getClass().getResource("/form/TST00001.json").toURI()).getParentFile().getParent(), 0, 0);
	}

	/**
	 * Each call makes a new view that hosts its own TST00001 instance, and attachForm must
	 * succeed.
	 */
	private int open() {
		int viewId = wizard.createView(new Rect(0, 0, 540, 200));
		assertTrue(wizard.attachForm(viewId, "TST00001", 1));
		return viewId;
	}

	private axLabel label(int viewId) {
		return (axLabel) wizard.findObject(viewId, "lbText");
	}

	/**
	 * Polls up to 500 times, sleeping 10 ms and idling the main looper between checks, then
	 * asserts the condition once more so a timeout fails.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/**
	 * Returns the first wizard event with that what, or null.
	 */
	private Message event(int what) {
		for (Message m : events)
			if (m.what == what)
				return m;
		return null;
	}

	/**
	 * Returns the controller callbacks of one type, in arrival order.
	 */
	private ArrayList<Object[]> got(int nType) {
		ArrayList<Object[]> list = new ArrayList<Object[]>();
		for (Object[] g : got)
			if ((Integer) g[1] == nType)
				list.add(g);
		return list;
	}

	@Test
	public void formFindsObjectsRunsScriptsAndSharesData() {
		// Two instances of the same form show that a script run in one view leaves the other's
		// label alone.
		int a = open(), b = open();
		wizard.trigger(a, "setText", "hi");
		assertEquals("hi", label(a).lu_gettext());
		assertNotEquals("hi", label(b).lu_gettext());

		// Object event 133 looks a name up in the form of view arg1 and writes the result into
		// obj. Here view b's label is found from view a's.
		Message find = Message.obtain(null, 133, "lbText");
		find.arg1 = b;
		label(a).OnObjectEvent(find, label(a));
		assertSame("133 looks the object up in the form of view arg1", label(b), find.obj);

		// The run script's call reaches the controller as type 4 with an evArgs holding the call
		// name and its argument.
		wizard.trigger(a, "run", "01");
		Object[] run = ((AxisEvents.evArgs) got(4).get(0)[2]).m_obj;
		assertEquals(Arrays.asList("requestList", "01"), Arrays.asList(run));

		((axForm) label(a).getHostListener()).OnMessage(Message.obtain(null, 130, "K\tV"));
		// The message 130 just sent stored "K\tV" as key K with value V. Message 131 reads K back
		// through another view's form, so the store is shared across forms.
		Message get = Message.obtain(null, 131, "K");
		((axForm) label(b).getHostListener()).OnMessage(get);
		assertEquals("V", get.obj);
		// A form name with no file makes attachForm return false.
		assertFalse(wizard.attachForm(wizard.createView(new Rect()), "TST09999", 1));
	}

	@Test
	public void tapSendsTrWhoseReplyReachesOnlyTheAskerThenTicksAndLogin() throws Exception {
		Server srv = new Server();
		// Connecting is reported as event 1 with arg2 1 once the socket is up.
		wizard.navigateAxis(1, 1, "127.0.0.1", srv.m_ss.getLocalPort(), 0);
		until(() -> event(1) != null);
		assertEquals(1, event(1).arg2);
		int a = open(), b = open();

		((axButton) wizard.findObject(a, "btSend")).getView().performClick();
		// The tap reaches the controller as type 3 naming the button and sends a PITEST frame with
		// body "ask". Replying with the same key routes the answer to view a only, with arg2 7.
		assertEquals("btSend", ((AxisEvents.evArgs) got(3).get(0)[2]).m_obj[0]);
		Object[] f = srv.next();
		assertEquals(Arrays.asList("PITEST", "ask"), Arrays.asList(f[0], f[2]));
		srv.send("PITEST", (Integer) f[1], "answer");
		until(() -> "answer".equals(label(a).lu_gettext()));
		assertEquals(1, got(1).size());
		assertEquals(7, got(1).get(0)[3]);
		assertNotEquals("answer", label(b).lu_gettext());

		// A length of 1 sends only the first byte, "x". The PIHOST reply on key 5 comes back as
		// wizard event 16. The RTSPUSH tick, with its 12-byte code field, reaches the push
		// listeners of both open views as type 2.
		wizard.sendPacket("PIHOST", 5, "xy".getBytes(), 1, 0, 0);
		f = srv.next();
		assertEquals(Arrays.asList("PIHOST", 5, "x"), Arrays.asList(f));
		srv.send("RTSPUSH", 0, String.format("%-12s", "A005930") + "curr=+100");
		srv.send("PIHOST", 5, "y");
		until(() -> event(16) != null);
		assertEquals(5, event(16).arg2);
		assertEquals("y", new String((byte[]) event(16).obj));
		assertEquals("each push listener gets the tick", 2, got(2).size());
		assertEquals("A005930", ((AxisEvents.evArgs) got(2).get(0)[2]).m_obj[0]);

		// navigateAxis(1, 9) names the login TR, and (1, 2) sends 56 bytes of padded fields. A
		// reply starting with "1" raises event 4, and one starting with "0" raises event 5 with
		// the rest as its text.
		wizard.navigateAxis(1, 9, "SBLOGON", 0, 0);
		wizard.navigateAxis(1, 2, String.format("%-36s%-20s", "user1", "").getBytes(), 56, 0);
		assertEquals(Arrays.asList("SBLOGON", 0), Arrays.asList(srv.next()).subList(0, 2));
		srv.send("SBLOGON", 0, "1");
		srv.send("SBLOGON", 0, "0잘못된 사용자");
		until(() -> event(5) != null);
		assertNotNull(event(4));
		assertEquals("user1", axLogin.sharedService().m_user);
		assertEquals("잘못된 사용자", event(5).obj);

		// Closing the server side is reported as event 2.
		srv.m_s.close();
		until(() -> event(2) != null);
	}

	@Test
	public void assetStepSavesTheFilesThenReportsDone() throws Exception {
		Server srv = new Server();
		// Files are saved under the temporary folder. Connecting with step 6 sends a PIASSET
		// request whose body is the subfolder name padded to 8 bytes.
		wizard.navigateAxis(2, 16, tmp.getRoot().getPath(), 0, 0);
		wizard.navigateAxis(2, 18, "sub", 6, 0);
		wizard.navigateAxis(1, 6, "127.0.0.1", srv.m_ss.getLocalPort(), 0);
		until(() -> !srv.m_frames.isEmpty());
		assertEquals(Arrays.asList("PIASSET", 0, "sub     "), Arrays.asList(srv.next()));
		// The reply holds a 4-digit count, a 64-byte padded path, an 8-digit length and that many
		// bytes. The file is saved, reported in event 6, and event 3 ends the step.
		srv.send("PIASSET", 0, "0001" + String.format("%-64s", "form/A.json") + "00000002{}");
		until(() -> event(3) != null);
		assertEquals("form/A.json\t1\t1", event(6).obj);
		assertEquals("{}", new String(Files.readAllBytes(new File(tmp.getRoot(), "form/A.json").toPath())));
	}

	@Test
	public void popupOpensFromScriptAndClosesWithFree() {
		int a = open();
		// The popup script writes the new popup's view id into lbText, and the popup joins the
		// form's layer, so the layer holds 2 children.
		wizard.trigger(a, "popup", "");
		int popup = Integer.parseInt(label(a).lu_gettext());
		FrameLayout layer = (FrameLayout) root.getChildAt(0);
		assertEquals(2, layer.getChildCount());

		// Closing the popup frees its form, giving one type 5 callback. deleteWizard then frees
		// the remaining view and empties root.
		wizard.trigger(popup, "close", "");
		assertEquals(1, layer.getChildCount());
		assertEquals(1, got(5).size());
		wizard.deleteWizard();
		assertEquals("FREE when the view closes with the wizard", 2, got(5).size());
		assertEquals(0, root.getChildCount());
	}
}
