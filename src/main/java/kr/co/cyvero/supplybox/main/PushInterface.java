/*
 * Keeps the PushListener given at construction and returns it unchanged, so the popups can close
 * themselves or open the main screen.
 */
package kr.co.cyvero.supplybox.main;

/**
 * Hands the push popups PushActivity's services (PushActivity.getPushInterface()).
 */
public class PushInterface {
	public interface PushListener {
		void exitActivity();
		void startMainActivityWithIntent(String code, String view, String viewTab, String linkUrl);
	}

	private PushListener listener;

	public PushInterface(PushListener listener) {
		this.listener = listener;
	}

	public PushListener getListener() {
		return listener;
	}
}
