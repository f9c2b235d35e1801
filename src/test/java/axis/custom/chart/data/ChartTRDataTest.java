/*
 * Checks the request bodies ChartTRData builds for day, minute and continued chart queries,
 * cutting the grid header out of each body to test its fixed positions. The last test passes a
 * reply through checkNextTREnd, getNextTrData and getPageData to build the follow-up request.
 */
package axis.custom.chart.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class ChartTRDataTest {
	/**
	 * Body separators as the asserts show them: IN follows the TR number and the grid symbol, END
	 * closes each field and the whole body, and NL follows each requested field number.
	 */
	private static final char IN = 127, END = 0x13, NL = 0x0A;

	/** The grid header that follows the symbol: dkey..xpos (25 bytes), ikey, page (4) and save (80). */
	private static String header(String body, String symbol) {
		// The header starts after '?', the symbol and IN, hence the symbol length plus 2, and
		// spans 110 characters: 25 + 1 + 4 + 80.
		int at = body.indexOf("?" + symbol + IN) + symbol.length() + 2;
		return body.substring(at, at + 110);
	}

	@Test
	public void dailyRequestAsksForTheDayCandles() {
		String body = new ChartTRData(1301, "005930", 1000).getOOPTRData();

		assertTrue(body.startsWith("1301" + IN + "005930" + END + "1021" + END + "1022" + END));
		String grid = header(body, "5500");
		// Two 1s and eight zeros fill positions 0..9, the count 000500 sits at 10..15, zeros at
		// 16..19, '!!' at 20..21 and 1 at 22.
		assertEquals("" + (char) 1 + (char) 1 + "00000000" + "000500" + "0000" + "!!" + (char) 1, grid.substring(0, 23));
		assertEquals("a first request carries no next key", ' ', grid.charAt(24));
		assertTrue(body.endsWith("302" + NL + "029" + NL + "030" + NL + "031" + NL + "023" + NL + "027" + NL + "363" + NL + "367" + NL + END));
	}

	@Test
	public void minuteRequestUsesTheMinuteSymbolAndPeriod() {
		ChartTRData tr = new ChartTRData(1301, "005930", 1003, 5, "", "");
		tr.setDataSendCount(120);
		String grid = header(tr.getOOPTRData(), "4500");

		// setDataSendCount fills the count field, the period 5 goes into 16..19, and position 22
		// holds 4 where the day request holds 1.
		assertEquals("000120", grid.substring(10, 16));
		assertEquals("0005", grid.substring(16, 20));
		assertEquals(4, grid.charAt(22));
		assertTrue(tr.getOOPTRData().endsWith("023" + NL + "032" + NL + END));
	}

	@Test
	public void continuationSendsBackThePageAndKeyOfTheReply() {
		StringBuilder reply = new StringBuilder();
		// Builds a reply of 51 filler characters, a blank at position 51, the page P001 and an
		// 80-character key.
		for (int i = 0; i < 51; i++)
			reply.append('x');
		reply.append(' ').append("P001").append(String.format("%-80s", "NEXTKEY-1"));
		ChartTRData first = new ChartTRData(21301, "101V3000", 1001);
		assertFalse(first.checkNextTREnd(reply.toString()));

		ChartTRData next = new ChartTRData(21301, "101V3000", 1001, first.getNextTrData(reply.toString()), first.getPageData(reply.toString()));
		String grid = header(next.getOOPTRData(), "25500");
		// The continued request carries B at 23 and 2 at 24, followed by the page and key taken
		// from the reply.
		assertEquals('B', grid.charAt(23));
		assertEquals('2', grid.charAt(24));
		assertEquals("P001", grid.substring(25, 29));
		assertEquals(String.format("%-80s", "NEXTKEY-1"), grid.substring(29, 109));

		// Position 51 decides: a blank means another page follows, and '@' ends the series.
		reply.setCharAt(51, '@');
		assertTrue(first.checkNextTREnd(reply.toString()));
	}
}
