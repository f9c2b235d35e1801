/*
 * Feeds PushMessageList JSON pages shaped as gridNext, continueKey and a gridData array of
 * messages. set appends each page's rows and updates the paging state from the latest page. A row
 * gets a date header only when its date differs from the row before it, and this holds across page
 * boundaries.
 */
package app.stock.code;

import static org.junit.Assert.*;

import org.junit.Test;

public class PushMessageListTest {
	/**
	 * Builds one page in which all rows share type 100 and time 0930 and differ only in title
	 * index and date.
	 */
	private static String page(String next, String key, String... dates) {
		StringBuilder sb = new StringBuilder("{\"gridNext\":\"" + next + "\",\"continueKey\":\"" + key + "\",\"gridData\":[");
		for (int i = 0; i < dates.length; i++)
			sb.append(i > 0 ? "," : "").append("{\"msgGubn\":\"100\",\"title\":\"t").append(i).append("\",\"date\":\"").append(dates[i])
					.append("\",\"time\":\"0930\",\"msgBody\":\"b\"}");
		return sb.append("]}").toString();
	}

	@Test
	public void headsEachNewDayOnceAcrossPages() {
		PushMessageList list = new PushMessageList();
		list.set(page("Y", "K1", "20261217", "20261217"));
		// isNext needs gridNext "Y" and a non-empty continueKey; nextNeedsAContinueKey sends "Y"
		// with an empty key and gets false.
		assertTrue(list.isNext());
		list.set(page("N", "", "20261217", "20261216"));
		assertFalse(list.isNext());

		assertEquals(4, list.size());
		// The header renders yyyyMMdd as yyyy/MM/dd followed by the Korean weekday name.
		assertEquals("2026/12/17 목요일", list.get(0).getDateHeader());
		assertEquals("", list.get(1).getDateHeader());
		assertEquals("the second page's first row continues the same day", "", list.get(2).getDateHeader());
		assertEquals("2026/12/16 수요일", list.get(3).getDateHeader());
	}

	@Test
	public void nextNeedsAContinueKey() {
		PushMessageList list = new PushMessageList();
		list.set(page("Y", "", "20261217"));
		assertFalse(list.isNext());
	}
}
