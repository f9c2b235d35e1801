package app.screen;

import android.graphics.Rect;

/**
 * Joins the host screen (ScreenListener, MainActivity) and the ScreenManager that changes the
 * screens on it (Listener).
 */
public class ScreenInterface {
	/** What the host screen offers the managers. */
	public interface ScreenListener {
		int createView(Rect rect);
		void closeView(int viewId);
		boolean attachForm(int viewId, int viewCode, String formName, int menuIndex);
		int createPopup(String formName, Rect popupRect, int alphaValue);
		String getFormName(int viewId, int formKind);
		Rect getRectInfo(int rectWhat);
		Rect getFrameRect();
		Object getMenuList(String menuKey);
		boolean useMenuBar(int menuIndex);
	}

	/** The ScreenManager's side. */
	public interface Listener {
		Object OnRecv(int what, int arg);
	}

	private final ScreenListener screenListener;
	private Listener listener;

	public ScreenInterface(ScreenListener screenListener) {
		this.screenListener = screenListener;
	}

	public ScreenListener getInterface() {
		return screenListener;
	}

	public Listener getListener() {
		return listener;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
