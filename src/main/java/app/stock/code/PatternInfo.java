package app.stock.code;

/**
 * One supply pattern: 01-10 buying, 11-20 neither, 21-30 selling.
 */
public class PatternInfo {
	public String m_strName = "";
	public String m_StrDescription = "";
}
