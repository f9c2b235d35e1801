/*
 * Checks CodeManager's lookups over its bundled code tables. A per-kind lookup returns null when
 * the code belongs to another kind, while getCodeType and getMarketCodeType classify any code.
 * getFullCode trims its argument and returns "" for unknown codes. getSortCodeData gives
 * per-market lists sorted by name.
 */
package app.stock.code;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CodeTablesTest {
	private final CodeManager codes = new CodeManager(RuntimeEnvironment.getApplication());

	@Test
	public void looksCodesUpByKind() {
		assertEquals("삼성전자", codes.getCodeInfo(CodeInfo.TypeStock, "005930").strCodeName);
		// 069500 is filed under ETF, so the stock-only lookup misses it while getCodeType still
		// finds it.
		assertNull("an ETF is not in the stock table", codes.getCodeInfo(CodeInfo.TypeStock, "069500"));
		assertEquals(CodeInfo.TypeETF, codes.getCodeType("069500"));
		assertEquals(CodeInfo.TypeINDEX, codes.getCodeType("001"));
		assertEquals(CodeInfo.MarketTypeKosdaq, codes.getMarketCodeType("247540"));
		// Surrounding spaces are trimmed before the lookup.
		assertEquals("KR7005930003", codes.getFullCode(" 005930 "));
		assertEquals("", codes.getFullCode("999999"));
	}

	@Test
	public void marketListsHoldTheirOwnStocksSortedByName() {
		ArrayList<CodeInfo> kosdaq = codes.getSortCodeData(CodeInfo.TypeKOSDAQ);
		assertFalse(kosdaq.isEmpty());
		// Every row must carry the KOSDAQ market flag, and the names must never decrease under
		// String.compareTo, which orders by UTF-16 code units.
		for (int i = 0; i < kosdaq.size(); i++) {
			assertEquals("" + CodeInfo.MarketTypeKosdaq, kosdaq.get(i).strMarketGubn);
			if (i > 0)
				assertTrue(kosdaq.get(i - 1).strCodeName.compareTo(kosdaq.get(i).strCodeName) <= 0);
		}
		// The total-stock list also takes in ETF rows.
		assertNotNull("total stock holds ETFs too", findCode(codes.getSortCodeData(CodeInfo.TypeTotalStock), "069500"));
	}

	/**
	 * Linear scan by exact code; returns null when the code is absent.
	 */
	private static CodeInfo findCode(ArrayList<CodeInfo> list, String code) {
		for (CodeInfo info : list)
			if (info.strCode.equals(code))
				return info;
		return null;
	}
}
