/*
 * Builds an axGridEx from layout properties, fills cells, removes a row, taps one, draws it and
 * clears it. The grid grows rows to reach any cell written. A cell beyond the visible columns,
 * written with the final argument true, still holds its value. The drawing is saved under target
 * for viewing.
 */
package axis.form.objects;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class axGridTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void rowsGrowWithTheirCellsAndATapChoosesARow() throws Exception {
		AxisLayout.initializeLayout(540, 923, 540, 923);
		AxisColor.loadPalette(context, "/nonexistent", "PALETTE.INI", "White");
		fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
		p.m_rect = new Rect(0, 0, 400, 180);
		p.m_fontSize = 22;
		p.m_textColor = AxisColor.getColor(121);
		p.m_data = "60|0|300,1|100,2";
		axGridEx grid = new axGridEx(context, p, p.m_rect);
		// The m_data string yields three columns.
		assertEquals(3, grid.getColCount());

		grid.setItemData("005930", 0, 0, false);
		grid.setItemData("삼성전자", 0, 1, false);
		grid.setItemData("SK하이닉스", 2, 1, false);
		grid.setItemData("hidden", 2, 12, true);
		// Writing row 2 also creates an empty row 1, giving three valid rows, and row 3 reads as
		// null.
		assertEquals(3, grid.getValidRowCount());
		assertEquals("삼성전자", grid.getItemData(0, 1));
		assertEquals("hidden", grid.getItemData(2, 12));
		assertNull(grid.getItemData(3, 1));
		grid.remove(1);
		// Removing row 1 shifts the old row 2 up into index 1.
		assertEquals("SK하이닉스", grid.getItemData(1, 1));

		View view = grid.getView();
		view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 400, 180);
		long t = SystemClock.uptimeMillis();
		// A down and up at y 90 of the 180-px grid selects row 1.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 90, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 90, 0));
		assertEquals(1, grid.lu_getselrow());

		Bitmap bitmap = Bitmap.createBitmap(400, 180, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/axGrid.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// clear drops every row, leaving a valid count of zero.
		grid.clear();
		assertEquals(0, grid.getValidRowCount());
	}
}
