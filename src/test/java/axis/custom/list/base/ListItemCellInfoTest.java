/*
 * Checks that pushData copies a parsed tick onto ListItemCellInfo. Each tab-separated name=value
 * after the code replaces its field, trailing blanks are trimmed, and fields the tick lacks keep
 * their values.
 */
package axis.custom.list.base;

import static org.junit.Assert.*;

import org.junit.Test;

import axis.common.AxisPush;

public class ListItemCellInfoTest {
	@Test
	public void aTickReplacesTheFieldsItCarriesAndKeepsTheRest() throws Exception {
		ListItemCellInfo info = new ListItemCellInfo();
		info.m_strHigh = "+71000";
		info.m_strScore = "+60";
		// As the asserts pair them: curr to current, diff, rate, vol to volume, amount to value,
		// open to start, low to low.
		info.pushData(AxisPush.parse(("A005930     curr=-69500   \tdiff=-500\trate=-0.71\tvol=1200\t"
				+ "amount=84\topen=+70100\tlow=-69000").getBytes("MS949")));

		assertEquals("padded values come in trimmed", "-69500", info.m_strCurrent);
		String[] got = { info.m_strDiff, info.m_strRate, info.m_strVolume, info.m_strValue, info.m_strStart, info.m_strLow };
		assertArrayEquals(new String[] { "-500", "-0.71", "1200", "84", "+70100", "-69000" }, got);
		assertEquals("a field the tick lacks stays", "+71000", info.m_strHigh);
		assertEquals("+60", info.m_strScore);
	}
}
