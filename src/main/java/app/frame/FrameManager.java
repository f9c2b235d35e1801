package app.frame;

import android.content.Context;

import app.screen.ScreenInterface;
import kr.co.cyvero.supplybox.main.MainInterface;

/**
 * The menu bar below the screens: shown, in the host's frame rect, for the screens whose menu
 * says so (menuInfo.json's useMenuBar), and closed for the others.
 */
public class FrameManager {
	/** The menu bar's form; its buttons are the menus of menuList.json's "menuBar" group. */
	public static final String MENU_BAR_FORM = "SB000900";

	private final ScreenInterface screenInterface;
	private int menuKey = -1;

	public FrameManager(Context context, MainInterface mainInterface, ScreenInterface screenInterface) {
		this.screenInterface = screenInterface;
	}

	/**
	 * Shows or closes the bar for the screen of menuIndex; true while the bar is shown, so that the
	 * host can tell it the current screen.
	 */
	public boolean updateMenuBar(int viewCode, int menuIndex) {
		ScreenInterface.ScreenListener host = screenInterface.getInterface();
		if (host.useMenuBar(menuIndex)) {
			if (menuKey < 0)
				menuKey = host.createPopup(MENU_BAR_FORM, host.getFrameRect(), 0);
		} else if (menuKey >= 0) {
			host.closeView(menuKey);
			menuKey = -1;
		}
		return menuKey >= 0;
	}

	public int getMenuKey() {
		return menuKey;
	}
}
