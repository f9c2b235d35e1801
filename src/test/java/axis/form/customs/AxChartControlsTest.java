/*
 * Checks custom chart controls by drawing and reading them off screen: the percentage bar's marker
 * and colour name, the period line chart's first-to-last rate and line, freeing before data, and
 * daily candles in a later grid row and with a standard price line. It also checks that a code
 * flip accepts a blank property. Layout maps design units to pixels one to one, and props builds
 * properties with only m_data set.
 */
package axis.form.customs;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AxChartControlsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void onePixelAUnit() {
		// Design and screen sizes are equal, so rect values are pixels.
		AxisLayout.initializeLayout(540, 923, 540, 923);
		AxisColor.loadPalette(context, "/nonexistent", "PALETTE.INI", "White");
	}

	private static fmProperties.foLayoutProperties props(String data) {
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		prop.m_data = data;
		return prop;
	}

	/**
	 * Lays the view out at w x h and draws it onto a new bitmap, which starts fully transparent,
	 * so only drawn pixels carry colour.
	 */
	private static Bitmap draw(View view, int w, int h) {
		view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void theBarPlacesItsMarkerOnTheScaleAndNamesItsColour() {
		AxPercentageBarItem item = new AxPercentageBarItem(context, props("Type=SignIntensity"), new Rect(0, 0, 60, 20));
		item.setData("150", false);
		// frame x 1..59: 150 of 0..200 puts the 7-px marker's centre at 1 + 58 * 0.75 = 44.5
		Bitmap bar = draw(item.getView(), 60, 20);
		assertEquals(AxisColor.getARGB(0x30), bar.getPixel(44, 10));
		// Away from the marker, x 20 shows the light grey 0xFFEEEEEE.
		assertEquals(0xFFEEEEEE, bar.getPixel(20, 10));

		AxPercentageBarView sign = new AxPercentageBarView(context, props("Type=SignIntensity"), new Rect(0, 0, 60, 20));
		// For SignIntensity, 99.9 names BLUE and 100 names RED.
		sign.lu_setBarData("99.9");
		assertEquals("BLUE", sign.lu_getBarColor());
		sign.lu_setBarData("100");
		assertEquals("RED", sign.lu_getBarColor());
		AxPercentageBarView trade = new AxPercentageBarView(context, props("Type=TradeVariation"), new Rect(0, 0, 99, 20));
		// For TradeVariation, 250 names RED and 50 BLUE. With no Type, the colour name is empty.
		trade.lu_setBarData("250");
		assertEquals("RED", trade.lu_getBarColor());
		trade.lu_setBarData("50");
		assertEquals("BLUE", trade.lu_getBarColor());
		assertEquals("", new AxPercentageBarView(context, props(null), new Rect(0, 0, 60, 20)).lu_getBarColor());
	}

	@Test
	public void theLineChartGivesItsFirstToLastRate() {
		AxPeriodLineChartItem item = new AxPeriodLineChartItem(context, props("ShowRate=true"), new Rect(0, 0, 100, 40));
		// First 100 to last 110 gives +10.00%, and the middle 95 plays no part. The text is the
		// sign, an arrow, two blanks and the rate with two decimals.
		item.setData("100\t95\t110", false);
		assertEquals("+\u25B2  10.00%", item.getData());

		AxPeriodLineChartView chart = new AxPeriodLineChartView(context, props("ShowRate=true"), new Rect(0, 0, 100, 40));
		chart.lu_setChartLineData("200\t210\t150");
		// 200 falling to 150 gives -25.00%, with the down arrow.
		assertEquals("-\u25BC  25.00%", chart.getData());
		assertNull("without ShowRate no rate", new AxPeriodLineChartView(context, props(null), new Rect(0, 0, 100, 40)).getData());
	}

	@Test
	public void theLineChartEndsAtTheEndOfDataMarker() {
		AxPeriodLineChartView chart = new AxPeriodLineChartView(context, props("ShowRate=true"), new Rect(0, 0, 100, 40));
		// -1e20 marks the end of data, so the rate runs from 100 to 200, giving +100.00%.
		chart.lu_setChartLineData("100\t200\t-1e20");
		assertEquals("+\u25B2  100.00%", chart.getData());
		// 100 at the bottom (y 36) to 200 near the top (y 6), in the rising colour, through the middle rows
		Bitmap line = draw(chart.getView(), 100, 40);
		boolean crosses = false;
		// Scans column 34 over rows 15..27 for the rising colour 48, which the line must pass
		// through somewhere.
		for (int y = 15; y < 28; y++)
			crosses |= line.getPixel(34, y) == AxisColor.getARGB(48);
		assertTrue(crosses);
	}

	@Test
	public void aLineChartFreedBeforeItsDataComes() {
		// Freeing before any setData must not throw.
		new AxPeriodLineChartView(context, props(null), new Rect(0, 0, 100, 40)).free();
	}

	@Test
	public void aCandleInALaterGridRowDrawsInsideItsCell() {
		AxDailyCandleItem candle = new AxDailyCandleItem(context, props(null), new Rect(0, 40, 20, 80));
		// Tab-separated open, high, low, current and standard price. The rect starts at y 40, a
		// later grid row, yet the drawing must stay within the 40-px cell.
		candle.setData("100\t110\t95\t105\t100", true);
		// open 100 (y 20 of 40) to current 105 (y 14): a rising body
		Bitmap cell = draw(candle.getView(), 20, 40);
		// Pixel (10, 17) lies between y 14 and y 20, inside the body.
		assertEquals(AxisColor.getARGB(5), cell.getPixel(10, 17));
	}

	@Test
	public void aCandleDrawsItsStandardPriceLine() {
		AxDailyCandleItem candle = new AxDailyCandleItem(context, props(null), new Rect(0, 0, 20, 40));
		candle.setData("110\t120\t100\t115\t100", true);
		// the standard price 100 at mid-height, below the body (110 to 115) and left of the high-low line
		assertEquals(AxisColor.getARGB(5), draw(candle.getView(), 20, 40).getPixel(5, 20));
	}

	@Test
	public void aFlipTakesABlankProperty() {
		// lbWidth with nothing after '=' must still let the view be built.
		assertNotNull(new AxCodeFlip(context, props("lbWidth=:CodeType=8"), new Rect(0, 0, 90, 30)).getView());
	}
}
