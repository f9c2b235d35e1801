/*
 * Covers four shared helpers. AxisLayout scales design units to the screen by the ratio of screen
 * size to design size, and AxisFont derives pixel sizes from that scaling. AxisColor loads an INI
 * palette, where a file in the resource folder overrides the bundled one. AxisPush parses one
 * real-time tick into its code and name=value fields.
 */
package axis.common;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.cyvero.supplybox.main.ResourcePaths;

@RunWith(RobolectricTestRunner.class)
public class AxisCommonTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void designUnitsScaleToTheScreenAndFontsWithThem() {
		// A 1080x1846 screen over a 540x923 design gives ratio 2 on both axes, so 270 becomes 540
		// and 75 becomes 150.
		AxisLayout.initializeLayout(1080, 1846, 540, 923);
		AxisLayout layout = AxisLayout.sharedLayout();
		assertEquals(540f, layout.convertToWidth(270), 0.001f);
		assertEquals(150f, layout.convertToHeight(75), 0.001f);
		assertEquals(1080, layout.getWidth());
		AxisFont.getInstance(context, "").setFontBaseSize(0);
		// With base size 0, 26 points map to 52 pixels, the same factor of 2.
		assertEquals(52, AxisFont.getInstance().getFontSizePixelsFromPoints(26));

		// layout is the same singleton, so re-initialising changes its ratios: 1080 / 540 gives a
		// height ratio of 2.
		AxisLayout.initializeLayout(1730, 1080, 865, 540);
		assertEquals(2f, layout.getHeightRatio(), 0.001f);
	}

	@Test
	public void thePaletteMapsIndicesAndLeavesColoursAsTheyAre() throws Exception {
		String res = ResourcePaths.getResourcePath(context);
		AxisColor.loadPalette(context, res, "PALETTE.INI", "White");
		// Indices resolve to opaque ARGB values from the named "White" section.
		assertEquals(0xFFE8222A, AxisColor.getARGB(5));
		assertEquals(0xFF1A5FD6, (int) AxisColor.getColor(6L));
		// Passing index 121's resolved colour back in returns it unchanged.
		int black = (int) AxisColor.getColor(121);
		assertEquals(black, (int) AxisColor.getColor(black));

		new File(res).mkdirs();
		// The resource-folder file replaces the bundled palette on the next load, and only the
		// named section is read, so index 5 becomes 0xFF00FF00.
		try (FileOutputStream out = new FileOutputStream(new File(res, "PALETTE.INI"))) {
			out.write("[White]\n5=#00FF00\n[Black]\n5=#000001\n".getBytes("US-ASCII"));
		}
		AxisColor.loadPalette(context, res, "PALETTE.INI", "White");
		assertEquals(0xFF00FF00, AxisColor.getARGB(5));
		// Removed so that later loads use the bundled palette again.
		new File(res, "PALETTE.INI").delete();
	}

	@Test
	public void aTickCarriesItsCodeAndFields() throws Exception {
		// The first 12 bytes hold the space-padded code, and the rest is name=value pairs split by
		// tabs. A name that is absent gives null.
		AxisPush push = AxisPush.parse("A005930     curr=+70000\tdiff=-500".getBytes("MS949"));
		assertEquals("A005930", push.m_strRTSCode);
		assertEquals("+70000", push.getData("curr"));
		assertEquals("-500", push.getData("diff"));
		assertNull(push.getData("vol"));
	}
}
