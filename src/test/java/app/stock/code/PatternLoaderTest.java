/*
 * Loads the pattern table from application resources. It must be keyed "01" through "30", and each
 * entry needs a non-empty name and description.
 */
package app.stock.code;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PatternLoaderTest {
	@Test
	public void theTableHoldsPatterns01To30WithNameAndDescription() {
		HashMap<String, PatternInfo> patterns = new PatternLoader(RuntimeEnvironment.getApplication()).getPatternInfo();
		assertEquals(30, patterns.size());
		for (int i = 1; i <= 30; i++) {
			// %02d pads 1 to "01". A missing key leaves pattern null, and the test then fails with
			// a NullPointerException.
			PatternInfo pattern = patterns.get(String.format("%02d", i));
			assertTrue(pattern.m_strName.length() > 0 && pattern.m_StrDescription.length() > 0);
		}
	}
}
