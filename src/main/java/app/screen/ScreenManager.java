package app.screen;

import android.content.Context;

import java.util.ArrayList;

/**
 * Shows one screen at a time on the host: a view whose form DataManager names for the view code,
 * in the portrait or the landscape rect. It keeps the screens shown since home for back.
 * OnRecv: 1 show view code arg; 3 portrait; 4 landscape; 5 back (returns "0" when there is no
 * screen to go back to); 7 null in landscape, else the current view code; 8 the current view id
 * as text; 9 the current view id.
 */
public class ScreenManager implements ScreenInterface.Listener {
	/** The home screen: showing it forgets the screens before it. */
	public static final int MAIN_VIEW = 200;

	private final ScreenInterface screenInterface;
	private final ArrayList<Integer> history = new ArrayList<Integer>();
	private int currentViewId = -1;
	private int currentViewCode = -1;
	private boolean landscape = false;

	public ScreenManager(Context context, ScreenInterface screenInterface) {
		this.screenInterface = screenInterface;
		screenInterface.setListener(this);
	}

	@Override
	public Object OnRecv(int what, int arg) {
		switch (what) {
		case 1:
			if (currentViewCode >= MAIN_VIEW && currentViewCode != arg)
				history.add(currentViewCode);
			if (arg == MAIN_VIEW)
				history.clear();
			show(arg);
			return null;
		case 3:
		case 4:
			landscape = what == 4;
			if (currentViewCode >= 0)
				show(currentViewCode);
			return null;
		case 5:
			if (history.isEmpty())
				return "0";
			show(history.remove(history.size() - 1));
			return String.valueOf(currentViewCode);
		case 7:
			return landscape ? null : Integer.valueOf(currentViewCode);
		case 8:
			return String.valueOf(currentViewId);
		case 9:
			return Integer.valueOf(currentViewId);
		}
		return null;
	}

	private void show(int viewCode) {
		ScreenInterface.ScreenListener host = screenInterface.getInterface();
		int formKind = landscape ? 4 : 3;
		String formName = host.getFormName(viewCode, formKind);
		if (formName == null || formName.length() == 0)
			return;
		if (currentViewId >= 0)
			host.closeView(currentViewId);
		currentViewId = host.createView(host.getRectInfo(formKind));
		currentViewCode = viewCode;
		host.attachForm(currentViewId, viewCode, formName, viewCode);
	}
}
