package axis.custom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.core.define.AxisWizard;
import axis.custom.list.base.AxListAdapter;
import axis.form.define.AxisForm;
import axis.form.objects.axCheck;
import axis.form.objects.axTab;
import axis.form.util.ObjectUtils;
import axis.custom.list.base.ListItemInfo;
import standin.DataServer;

/** A list screen's form on the wizard, fed by the stand-in data server on a free port. */
class Screens {
	final Context ctx = RuntimeEnvironment.getApplication();
	final FrameLayout root = new FrameLayout(ctx);
	final AxisWizard wizard;
	DataServer server;
	boolean up, loggedIn;

	/** user: the account logged in as (null: none, a free user). */
	Screens(String user) throws Exception {
		wizard = new AxisWizard();
		AxisLayout.initializeLayout(540, 923, 540, 923);
		AxisColor.loadPalette(ctx, "/nonexistent", "PALETTE.INI", "White");
		wizard.createWizard(root, new Rect(0, 0, 540, 923));
		wizard.navigateAxis(2, 16, ctx.getFilesDir().getPath(), 0, 0);
		wizard.navigateAxis(2, 11, null, 0, 1);
		wizard.setOnWizardEventListener(msg -> { up |= msg.what == 1 && msg.arg2 > 0; loggedIn |= msg.what == 4; });
		server = new DataServer(LoggedIn.paidData(), null);
		wizard.navigateAxis(1, 1, "127.0.0.1", server.start(0, 0, 3600000)[0], 0);
		until(() -> up);
		if (user != null) {
			wizard.navigateAxis(1, 9, "SBLOGON", 0, 0);
			wizard.navigateAxis(1, 2, String.format("%-36s", user).getBytes("MS949"), 36, 0);
			until(() -> loggedIn);
		}
	}

	/** The wizard of a running MainActivity. */
	Screens(AxisWizard wizard) {
		this.wizard = wizard;
	}

	int open(String form) {
		int viewId = wizard.createView(new Rect(0, 0, 540, 923));
		assertTrue(wizard.attachForm(viewId, form, 1));
		return viewId;
	}

	AxisForm find(int viewId, String name) {
		return (AxisForm) wizard.findObject(viewId, name);
	}

	/** The object of that name in any open view (a header form's too), the newest first. */
	AxisForm findAny(String name) {
		for (int id = 100; id > 0; id--)
			if (find(id, name) != null)
				return find(id, name);
		return null;
	}

	/** A tap on obj: a tab or check is set first (id, or checked when id is 1). */
	void tap(AxisForm obj, int id) {
		if (obj instanceof axTab)
			((axTab) obj).lu_setid(id);
		if (obj instanceof axCheck)
			((axCheck) obj).lu_setchecked(id == 1);
		ObjectUtils.eventCall(obj, 101);
	}

	/** The codes of the rows, the footer left out. */
	static String codes(List<ListItemInfo> rows) {
		StringBuilder sb = new StringBuilder();
		for (ListItemInfo row : rows)
			if (row.type != ListItemInfo.ItemType.Footer)
				sb.append(sb.length() > 0 ? " " : "").append(row.m_listItemCellInfo.m_strCode);
		return sb.toString();
	}

	/** The rows of the list on the form that holds the object obj in view viewId. */
	List<ListItemInfo> rows(int viewId, String obj) {
		return rows(find(viewId, obj));
	}

	/** The rows of the list on the form that holds obj. */
	static List<ListItemInfo> rows(AxisForm obj) {
		ViewGroup form = (ViewGroup) obj.getView().getParent();
		for (int i = 0; i < form.getChildCount(); i++)
			if (form.getChildAt(i) instanceof ListView)
				return ((AxListAdapter) ((ListView) form.getChildAt(i)).getAdapter()).getList();
		return null;
	}

	static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	void png(String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(923, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 540, 923);
		png(root, name);
	}

	/** Draws view, on white, to target/NAME.png. */
	static void png(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		view.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	void stop() {
		wizard.deleteWizard();
		server.stop();
	}
}
