package axis.core.define;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

/**
 * The form engine as its host activity sees it: views and popups holding forms, the data-server
 * connections and the messages it raises (OnWizard: what 1 connect, 2 drop, 3 asset step done,
 * 4 logged in, 5 error, 6 progress, 16 reply to the host, 22..24 connection errors, 33 change
 * screen, 34 back, 64 progress dialog).
 */
public interface piAxisWizard {
	interface OnWizardEventListener {
		void OnWizard(Message msg);
	}

	void createWizard(ViewGroup root, Rect rect);
	void createLandscapeWizard(ViewGroup root, Rect rect);
	void deleteWizard();
	void deleteLandscapeWizard();
	/** 0 portrait, 1 landscape: the layer new views go into and the one shown. */
	void setWizardLayout(int layout);
	void setOnWizardEventListener(OnWizardEventListener listener);

	int createView(Rect rect);
	boolean attachForm(int viewId, String form, int type);
	void closeView(int viewId);
	int createPopup(int modal, int alpha, int type, String form, Rect rect);
	void closePopup(int viewId);
	/** Calls the script function fn with arg in the form that viewId holds. */
	void trigger(int viewId, String fn, String arg);

	/**
	 * kind 1 (connections): what 1 connect main (data ip, n1 port), 4 close main, 6 connect asset,
	 * 7 close asset, 9 login TR name (data), 2 send the login (data byte[], n1 length).
	 * kind 2 (settings): what 9 set shared data ("key\tvalue"), 10 get it (data key), 11 RTS on
	 * (n2 1) or off, 16 resource path, 17 code object, 18 app name for the asset step.
	 */
	Object navigateAxis(int kind, int what, Object data, int n1, int n2);
	/** Sends a TR on the main connection; its reply comes back as OnWizard what 16, arg2 = key. */
	void sendPacket(String tr, int key, byte[] data, int len, int n1, int n2);
}
