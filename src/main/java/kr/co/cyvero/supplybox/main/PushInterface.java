package kr.co.cyvero.supplybox.main;

/**
 * Holds PushActivity for the push popups: close it, or open MainActivity on a pushed screen.
 */
public class PushInterface {
	public interface PushListener {
		void exitActivity();
		void startMainActivityWithIntent(String code, String view, String viewTab, String linkUrl);
	}

	private PushListener listener = null;

	public PushInterface(PushListener interfaces) {
		listener = interfaces;
	}

	public PushListener getListener() {
		return listener;
	}
}
