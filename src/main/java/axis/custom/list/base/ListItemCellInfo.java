package axis.custom.list.base;

import axis.common.AxisPush;

/**
 * One list row's values, as the views parse them from a reply (trimmed text). Every text field
 * starts as "", since the rows trim, compare and cut them without a null check.
 */
public class ListItemCellInfo {
	public String m_strRTSCode = "";
	public String m_strCode = "";
	public String m_strCodeName = "";
	public String m_strRank = "";

	public String m_strCurrent = "";
	public String m_strDiff = "";
	public String m_strRate = "";
	public String m_strVolume = "";
	public String m_strValue = "";		// 거래대금(억)
	public String m_strStart = "";
	public String m_strHigh = "";
	public String m_strLow = "";
	public String m_strLastPrice = "";	// 전일종가

	public String m_strScore = "";
	public String m_strPrevScore = "";
	public String m_strScorePer = "";
	public String m_strScoreDiff = "";
	public String m_strPattern = "";
	public String m_strContinuity = "";

	public String m_strForeign = "";
	public String m_strOrgan = "";
	public String m_strPersonal = "";
	public String m_strTrust = "";
	public String m_strPension = "";

	public int m_nIndex = 0;
	public int m_nType = 0;		// 1 = 대박신호

	/** Applies a real-time tick: each price field the tick carries replaces the row's value. */
	public void pushData(AxisPush push) {
		m_strCurrent = field(push, "curr", m_strCurrent);
		m_strDiff = field(push, "diff", m_strDiff);
		m_strRate = field(push, "rate", m_strRate);
		m_strVolume = field(push, "vol", m_strVolume);
		m_strValue = field(push, "amount", m_strValue);
		m_strStart = field(push, "open", m_strStart);
		m_strHigh = field(push, "high", m_strHigh);
		m_strLow = field(push, "low", m_strLow);
	}

	private static String field(AxisPush push, String name, String old) {
		String value = push.getData(name);
		return (value == null) ? old : value.trim();
	}
}
