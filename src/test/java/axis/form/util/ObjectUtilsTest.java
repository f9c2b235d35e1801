/*
 * Checks ObjectUtils' padding of strings to a fixed width (left or right, by the flag), its cut of
 * Korean text to a byte width, and its comma grouping of signed decimal strings.
 */
package axis.form.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ObjectUtilsTest {
	@Test
	public void fieldsArePaddedOrCutToTheirByteWidth() {
		assertEquals("3   ", ObjectUtils.convertStringToNString("3", 4, true));
		assertEquals("  12", ObjectUtils.convertStringToNString("12", 4, false));
		assertEquals("삼성", ObjectUtils.convertStringToNString("삼성전자", 5, true).trim());
		assertEquals("-1,234,567.50", ObjectUtils.makeCommaFormat("-1234567.50"));
		assertEquals("500", ObjectUtils.makeCommaFormat("500"));
	}
}
