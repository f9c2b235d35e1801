/*
 * Exercises the stock search screen (view 800): history, tabs by kind, search by initial
 * consonants and by voice, the interest-group tab, and choosing a row. A second test feeds the
 * grid a reply that names a code the code tables lack. Each test creates its own LoggedIn session
 * and stops it in finally. Grid contents are read as column 0 through
 * JisuCodeSearchSetTest.column, with multiple codes separated by spaces.
 */
package axis.custom;

import static axis.custom.JisuCodeSearchSetTest.column;
import static axis.custom.JisuCodeSearchSetTest.field;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.core.view.axForm;
import axis.form.objects.axCombo;
import axis.form.objects.axGridEx;
import axis.form.util.ObjectUtils;
import kr.co.cyvero.supplybox.AppRunner;
import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockSearchViewTest {
	@Test
	public void searchByTabTextVoiceAndGroupThenChangeCode() throws Exception {
		LoggedIn phone = new LoggedIn();
		try {
			// A code added before the screen opens shows up as the history list.
			MainActivity.getConfigure().getHistoryList().addHistory("000660");
			phone.show(800);
			axGridEx grid = phone.find("gxSearchedList");
			assertEquals("history", "000660", column(grid, 0));
			phone.tap("btClear");
			assertEquals("cleared", "", MainActivity.getConfigure().getHistoryList().getHistory(8, false) + column(grid, 0));
			View tab = phone.find("tabGubn").getView();
			// tabGubn holds four equal tabs. An x of 1.5/4 of its width hits the second tab, 2.5/4
			// the third, 3.5/4 the fourth and 0.5/4 the first.
			phone.touch("tabGubn", tab.getWidth() * 1.5f / 4, 10);
			assertEquals(10, grid.getValidRowCount());
			// On this tab the grid starts at design height 202, below the search edit, converted
			// to pixels by the shared layout.
			assertEquals("the grid under the search edit", (int) AxisLayout.sharedLayout().convertToHeight(202), grid.getRect(false).top);
			EditText edit = (EditText) phone.find("etSearchedText").getView();
			edit.setText("ㅇㅋ");
			assertEquals("by initials", "086520 247540", column(grid, 0));

			// Changing tabs clears the search text, so the ETF tab lists all its codes.
			phone.touch("tabGubn", tab.getWidth() * 2.5f / 4, 10);
			assertEquals("ETF, the text cleared", "069500 229200", column(grid, 0));
			phone.tap("btVoice");
			Intent voice = shadowOf(phone.activity).getNextStartedActivityForResult().intent;
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
			// Hands a recognition result back as the activity's result. The space in the spoken
			// phrase is gone by the time the text reaches the edit.
			shadowOf(phone.activity).receiveResult(voice, Activity.RESULT_OK,
					new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("코스닥 150"))));
			AppRunner.waitFor(0.5);
			assertEquals("코스닥150", edit.getText().toString());
			assertEquals("229200", column(grid, 0));
			Screens.png(phone.activity.getWindow().getDecorView(), "StockSearchView");
			phone.touch("tabGubn", tab.getWidth() * 0.5f / 4, 10);
			// Back on the history tab, the history was cleared earlier, so it reads again as no
			// rows.
			assertEquals("the history read again", 0, grid.getValidRowCount());

			// interest: the groups, then the chosen group's codes (PISBGRID's 218-byte rows)
			phone.touch("tabGubn", tab.getWidth() * 3.5f / 4, 10);
			// On the interest tab the edit hides and the group combo starts at 00. Choosing index
			// 1 and firing event 103 requests that group's codes.
			axCombo group = phone.find("cbGroup");
			assertEquals(View.INVISIBLE, edit.getVisibility());
			assertEquals("00", group.lu_getdata());
			group.lu_setindex(1);
			ObjectUtils.eventCall(group, 103);
			AppRunner.waitFor(1);
			assertEquals("051910 086520 247540", column(grid, 0));

			// Touching the first row, 30 design units down, makes its code the newest history
			// entry, leads to view 300, and saves the chosen group.
			phone.touch("gxSearchedList", 10, AxisLayout.sharedLayout().convertToHeight(30));
			AppRunner.waitFor(1);
			assertEquals("051910", MainActivity.getConfigure().getHistoryList().getCodeList(8).get(0).strCode);
			assertEquals(300, MainActivity.getScreenInterface().getListener().OnRecv(7, 0));
			assertEquals("the group is kept", "01", axRepository.getInstance(ResourcePaths.getResourcePath(phone.app)).getValue("SAVE_KEY", "HOME", "HOME_INTEREST_GROUPCODE"));
		} finally {
			phone.stop();
		}
	}

	@Test
	public void anInterestCodeTheCodeTablesLackIsLeftOut() throws Exception {
		LoggedIn phone = new LoggedIn();
		try {
			phone.show(800);
			// Scans the wizard's private form array for each form holding the grid. Each one gets
			// a frame whose key puts the form id in the high 16 bits and 49 in the low.
			SparseArray<axForm> forms = (SparseArray<axForm>) field(phone.wizard, "m_forms");
			for (int i = 0; i < forms.size(); i++)
				if (forms.valueAt(i).getObject("gxSearchedList") != null)	// PISBGRID's reply: "1A", then 005930
					phone.wizard.onFrame(null, "PISBGRID", forms.keyAt(i) << 16 | 49,
							String.format("   2%24s%194s%-24s%194s", "1A", "", "A005930     005930", "").getBytes("MS949"));
			AppRunner.waitFor(0.5);
			assertEquals("005930", column(phone.find("gxSearchedList"), 0));
		} finally {
			phone.stop();
		}
	}
}
