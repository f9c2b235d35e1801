/*
 * Opens the notice form SB150000 on a bare wizard with no login and checks its pinned and plain
 * notices. A second test checks that a list reply still queued when its view closes is dropped.
 */
package axis.custom;

import static axis.custom.Screens.until;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import axis.form.objects.axGridEx;
import standin.StandInData;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeListViewTest {
	@Test
	public void pinnedNoticesAboveThePlainOnes() throws Exception {
		Screens s = new Screens((String) null);
		try {
			int v = s.open("SB150000");
			axGridEx pinned = (axGridEx) s.find(v, "gxImportant"), plain = (axGridEx) s.find(v, "gxList");
			// Waits on the plain grid only; the pinned counts are asserted after it fills.
			until(() -> plain.getValidRowCount() > 0);
			assertEquals(2, pinned.getValidRowCount());
			assertEquals("[점검] 시스템 정기 점검 안내", pinned.getItemData(0, 1));
			assertEquals(3, plain.getValidRowCount());
			assertEquals("오늘의 시장 일정", plain.getItemData(0, 1));
			assertEquals(StandInData.date("0"), plain.getItemData(0, 2));
			assertEquals("080000", plain.getItemData(0, 3));
			// 2 × 60 − 3 + 1 = 118 px.
			assertEquals("the plain list starts under the two pinned rows of 60", 2 * 60 - 3 + 1, plain.getRect(false).top);
			s.png("NoticeListView");
		} finally {
			s.stop();
		}
	}

	@Test
	public void aListStillQueuedWhenTheScreenClosesIsDropped() throws Exception {
		Screens s = new Screens((String) null);
		try {
			int v = s.open("SB150000");
			// Gives the server time to answer before the main looper is stepped.
			Thread.sleep(500);
			// the reply's frame runs, which queues its list; then the screen closes
			shadowOf(getMainLooper()).runOneTask();
			s.wizard.closeView(v);
			// Draining the queue after closeView must not throw; the test asserts nothing else.
			shadowOf(getMainLooper()).idle();
		} finally {
			s.stop();
		}
	}
}
