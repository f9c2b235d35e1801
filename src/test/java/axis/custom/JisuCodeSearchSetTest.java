/*
 * Opens view 900 in a logged-in app and checks the index codes listed under each of its three
 * tabs. It then taps one entry and checks the index screen it leads to, saving PNGs of both
 * screens.
 */
package axis.custom;

import static org.junit.Assert.*;

import android.view.View;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.stock.code.CodeInfo;
import axis.common.AxisLayout;
import axis.form.define.AxisForm;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JisuCodeSearchSetTest {
	/** The cells of column col, sorted, ' '-joined. */
	static String column(axGridEx grid, int col) {
		// TreeSet sorts the cells and drops duplicates, so the result does not depend on row
		// order.
		TreeSet<String> cells = new TreeSet<String>();
		for (int r = 0; r < grid.getValidRowCount(); r++)
			cells.add(grid.getItemData(r, col));
		return String.join(" ", cells);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass is not found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void indexCodesByTab() throws Exception {
		LoggedIn phone = new LoggedIn();
		try {
			phone.show(900);
			axGridEx grid = phone.find("gxSearchedList");
			assertEquals("domestic", "001 101 301", column(grid, 0));
			View tab = phone.find("tabGubn").getView();
			// Touches the centre of the second of three equal tabs; the 2.5 / 3 below touches the
			// third.
			phone.touch("tabGubn", tab.getWidth() * 1.5f / 3, tab.getHeight() / 2f);
			assertEquals("foreign", "DJI@DJI NAS@IXIC", column(grid, 0));
			phone.touch("tabGubn", tab.getWidth() * 2.5f / 3, tab.getHeight() / 2f);
			assertEquals("exchange", "FX@KRW", column(grid, 0));
			assertEquals("원/달러", grid.getItemData(0, 1));
			Screens.png(phone.activity.getWindow().getDecorView(), "JisuCodeSearchSet");

			// Touches 30 layout units down, in the grid's top row, which after the exchange tab
			// holds FX@KRW.
			phone.touch("gxSearchedList", 10, AxisLayout.sharedLayout().convertToHeight(30));
			assertEquals("the tapped index is the current code", "FX@KRW", MainActivity.getConfigure().getHistoryList().getHistory(CodeInfo.TypeINDEX, false));

			// the index screen (901): its name, price and chart, no block row
			AppRunner.waitFor(1);
			assertEquals("원/달러", ((axLabel) phone.find("lbName")).lu_gettext());
			assertEquals("-1381", ((axOutput) phone.find("opCurr")).getData());
			AxisForm chart = phone.find("AIChart");
			// Reads the chart's private fields: 200 candles loaded and no block row.
			assertEquals(200, ((List<?>) field(chart, "m_candles")).size());
			assertFalse((Boolean) field(chart, "m_bBlockRow"));
			Screens.png(phone.activity.getWindow().getDecorView(), "IndexScreen");
		} finally {
			phone.stop();
		}
	}
}
