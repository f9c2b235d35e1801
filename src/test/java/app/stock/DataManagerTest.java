/*
 * Exercises DataManager through its numeric OnRecv query channel. A constructor flag selects the
 * development server entries, and an infoRSC file in the resource folder overrides the built-in
 * ones. View codes map to form names and boolean flags. The history list it hands out keeps the
 * newest code first and persists across manager instances.
 */
package app.stock;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.stock.code.HistoryList;
import app.stock.code.PushConfig;
import kr.co.cyvero.supplybox.main.ResourcePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void theDevMarkerPicksTheDevServersOnThisMachine() throws Exception {
		DataManager dev = new DataManager(context, true);
		// With the flag set, request 1 gives a host name that must resolve to loopback, and
		// requests 4, 5 and 20 give the three ports.
		assertTrue(InetAddress.getByName((String) dev.OnRecv(1, 0, "")).isLoopbackAddress());
		assertEquals(17101, dev.OnRecv(4, 0, ""));
		assertEquals(17102, dev.OnRecv(5, 0, ""));
		assertEquals(17103, dev.OnRecv(20, 0, ""));
		// Without the flag, the host entry comes back as "".
		assertEquals("the production entries are left to fill", "", new DataManager(context, false).OnRecv(1, 0, ""));

		File res = new File(ResourcePaths.getResourcePath(context));
		res.mkdirs();
		// A [DEV] section written to infoRSC makes a new DataManager report port 17999 instead of
		// the built-in 17103. PushConfig reads the same file.
		try (FileOutputStream out = new FileOutputStream(new File(res, "infoRSC"))) {
			out.write("[DEV]\nPUSH_IP=localhost\nPUSH_PORT=17999\n".getBytes("UTF-8"));
		}
		assertEquals("the resource folder's copy wins", 17999, new DataManager(context, true).OnRecv(20, 0, ""));
		PushConfig push = new PushConfig(true);
		assertEquals("localhost", push.m_strPushIp);
		assertEquals(17999, push.m_nPushPort);
	}

	@Test
	public void formsAndMenuBarComeFromTheMenusByViewCode() {
		DataManager dm = new DataManager(context, true);
		// Request 7 maps view 200 to its form name and request 9 maps view 300 to another. Other
		// pairings, including an unknown view code, give "". Requests 98 and 99 answer a boolean
		// per view code.
		assertEquals("SB020000", dm.OnRecv(7, 200, ""));
		assertEquals("SB030300", dm.OnRecv(9, 300, ""));
		assertEquals("", dm.OnRecv(9, 200, ""));
		assertEquals("", dm.OnRecv(7, 12345, ""));
		assertEquals(true, dm.OnRecv(98, 200, null));
		assertEquals(false, dm.OnRecv(98, 300, null));
		assertEquals(false, dm.OnRecv(99, 0, null));
		assertEquals(true, dm.OnRecv(99, 300, null));
	}

	@Test
	public void historyKeepsTheNewestFirstAndOutlivesTheManager() {
		HistoryList history = new DataManager(context, true).getHistoryList();
		// Adding 005930 a second time moves it to the front instead of duplicating it, which gives
		// 005930,000660.
		history.addHistory(8, "005930", 0);
		history.addHistory(8, "000660", 0);
		history.addHistory(8, "005930", 0);
		assertEquals("005930,000660", history.getHistory(8, false));
		history.addHistory(8, "000660", 1);
		assertEquals("a code from a request keeps its place", "000660,005930", history.getHistory(8, true));

		DataManager dm = new DataManager(context, true);
		// Request 145 records code 001 into the history, and it then heads the list for kind 7.
		// The fresh manager still sees the earlier kind-8 entries, so history lives outside the
		// instance.
		dm.OnRecv(145, 0, "001");
		assertEquals("KOSPI", dm.getHistoryList().getCodeList(7).get(0).strCodeName);
		history = dm.getHistoryList();
		assertEquals("SK하이닉스", history.getCodeList(8).get(1).strCodeName);
		// getHistoryLastCodeType reports "1" after the last add and "" once clearHistory has
		// emptied the kind.
		assertEquals("1", history.getHistoryLastCodeType(8));
		history.delHistory(8, "005930");
		assertEquals("000660", history.getHistory(8, false));
		history.clearHistory(8);
		assertEquals("", history.getHistoryLastCodeType(8));
	}
}
