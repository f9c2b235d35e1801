/*
 * Renders list rows off screen with Robolectric's native graphics: a BlockListItem with a tick
 * applied, a masked BlockListItem that then receives a score, and a PatternListItem with and
 * without prices. The layout is 1080x1846 pixels against a 540x923 design, so one design unit is
 * two pixels. The palette is loaded from a /nonexistent directory, and every colour check goes
 * through AxisColor.getARGB.
 */
package axis.custom.list;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.custom.list.base.ListItemCellInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockListItemTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Two pixels per design unit, which the pixel positions in the block check rely on.
		AxisLayout.initializeLayout(1080, 1846, 540, 923);
		AxisColor.loadPalette(context, "/nonexistent", "PALETTE.INI", "White");
	}

	@Test
	public void aRowDrawsItsDataAndATickMovesItsPrice() throws Exception {
		AxisLayout.initializeLayout(1080, 1846, 540, 923);
		AxisColor.loadPalette(context, "/nonexistent", "PALETTE.INI", "White");
		ListItemCellInfo info = new ListItemCellInfo();
		info.m_strCodeName = "삼성전자";
		info.m_strValue = "1234";
		info.m_strCurrent = "+70000";
		info.m_strVolume = "12345678";
		info.m_strScore = "+60";
		info.m_strPrevScore = "+40";
		info.m_strScorePer = "+1.50";
		BlockListItem row = new BlockListItem(context, info);
		// The tick's curr replaces +70000 before updateInfo refreshes the row.
		info.pushData(AxisPush.parse("A005930     curr=-69500".getBytes("MS949")));
		row.updateInfo(info, true);

		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		row.layout(0, 0, 1080, 150);
		Bitmap bitmap = Bitmap.createBitmap(1080, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		row.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/BlockListItem.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// Maps each direct TextView child's text to its colour. Nested views are not read.
		HashMap<String, Integer> shown = new HashMap<String, Integer>();
		for (int i = 0; i < row.getChildCount(); i++)
			if (row.getChildAt(i) instanceof TextView)
				shown.put(((TextView) row.getChildAt(i)).getText().toString(), ((TextView) row.getChildAt(i)).getCurrentTextColor());
		// The value 1234 shows as 1,234억, the volume gets grouping commas, and score +60 against a
		// previous +40 shows as +60점(+20).
		assertTrue(shown.toString(), shown.keySet().containsAll(Arrays.asList("삼성전자", "1,234억", "12,345,678", "+60점(+20)", "+1.50%")));
		assertEquals("the tick's fall, unsigned, in the down colour", Integer.valueOf(AxisColor.getARGB(6)), shown.get("69,500"));

		// the block (design x 315..350, y 17..55, 2 x 4 cells): 60 points fill three right cells from the bottom
		assertEquals(AxisColor.getARGB(5), bitmap.getPixel(682, 100));
		assertEquals(AxisColor.getARGB(5), bitmap.getPixel(682, 62));
		assertNotEquals(AxisColor.getARGB(5), bitmap.getPixel(682, 43));
		assertNotEquals(AxisColor.getARGB(5), bitmap.getPixel(647, 100));
	}

	@Test
	public void aMaskedRowShowsItsBlockAgainWhenAScoreComesAndItsDividerSpansTheRow() {
		ListItemCellInfo masked = new ListItemCellInfo();
		masked.m_strScore = "****";
		BlockListItem row = new BlockListItem(context, masked);
		ListItemCellInfo info = new ListItemCellInfo();
		info.m_strScore = "+60";
		info.m_strPrevScore = "+40";
		// A row built masked must show its block again and hide the **** text once updateInfo
		// brings a real score.
		row.updateInfo(info, false);
		for (int i = 0; i < row.getChildCount(); i++) {
			View child = row.getChildAt(i);
			if (child instanceof PlusMinusBlock || ((child instanceof TextView) && ((TextView) child).getText().toString().equals("****")))
				assertEquals(child.toString(), child instanceof PlusMinusBlock ? View.VISIBLE : View.INVISIBLE, child.getVisibility());
		}
		// The last child is the divider, as wide as the whole row.
		assertEquals("the divider", row.ITEM_WIDTH, row.getChildAt(row.getChildCount() - 1).getLayoutParams().width);
	}

	@Test
	public void aPatternRowWithoutPricesDrawsNoCandle() {
		ListItemCellInfo info = new ListItemCellInfo();
		// **** as the open price stands for a row without prices.
		info.m_strStart = "****";
		PatternListItem row = new PatternListItem(context, info);
		draw(row);
		ListItemCellInfo priced = new ListItemCellInfo();
		priced.m_strStart = priced.m_strLastPrice = "10000";
		priced.m_strHigh = "11000";
		priced.m_strLow = "9500";
		priced.m_strCurrent = "+10800";
		row.updateInfo(priced, false);
		// Open 10000 rising to current 10800 should put the rising colour 5 at (970, 60).
		assertEquals("the rising candle", AxisColor.getARGB(5), draw(row).getPixel(970, 60));
		// Going back to the priceless info must clear the candle.
		row.updateInfo(info, false);
		assertNotEquals("no candle", AxisColor.getARGB(5), draw(row).getPixel(970, 60));
	}

	/**
	 * Lays the row out at 1080x150 on white, draws it and returns the bitmap for pixel checks.
	 */
	private static Bitmap draw(View row) {
		row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
		row.layout(0, 0, 1080, 150);
		Bitmap bitmap = Bitmap.createBitmap(1080, 150, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		row.draw(new Canvas(bitmap));
		return bitmap;
	}
}
