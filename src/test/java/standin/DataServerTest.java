/*
 * Calls DataServer.answer directly for PISBGRID with a session that has no stream and reads
 * fixed-width reply fields. A reply is a 4-byte count followed by rows.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static standin.StandInData.text;

import org.junit.Test;

public class DataServerTest {
	/**
	 * SCORE is 12+12+40, plus nine 9-byte fields, plus pattern 2, which gives 147. FREE is 147
	 * plus three 8-byte scores plus five 9-byte flows, which gives 216.
	 */
	private static final int ROW = 218, SCORE = 147, FREE = 216;

	private static byte[] grid(String body) throws Exception {
		return new DataServer(axis.custom.LoggedIn.paidData(), null).answer(new DataServer.Session(null), "PISBGRID", body.getBytes(StandInData.MS949));
	}

	@Test
	public void supplyFieldsAreMaskedOnlyForAUserWhoHasNotPaid() throws Exception {
		// Type 0 (popular), user of 12 characters, group 00. This user is not paid, so the top
		// three rows are masked.
		byte[] free = grid("0guest       00");
		assertEquals("****", text(free, 4 + SCORE, 8));
		assertEquals("1", text(free, 4 + FREE, 1));
		byte[] paid = grid("000000000-00000");
		assertEquals("+73", text(paid, 4 + SCORE, 8));
		assertEquals("0", text(paid, 4 + FREE, 1));
	}

	@Test
	public void recentTabListsTheCodesSentInTheirOrder() throws Exception {
		// Recent tab with count 03. The reply count of 2 shows that addStock drops the unknown
		// middle code.
		byte[] r = grid("1guest       0003000660      999999      005930      ");
		assertEquals("2", text(r, 0, 4));
		assertEquals("000660", text(r, 4 + 12, 12));
		assertEquals("005930", text(r, 4 + ROW + 12, 12));
	}
}
