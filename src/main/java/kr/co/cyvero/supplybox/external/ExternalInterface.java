package kr.co.cyvero.supplybox.external;

/**
 * Joins MainActivity (ExternalListener) and ExternalManager, which registers itself as the
 * listener that MainActivity's requests go to.
 */
public class ExternalInterface {
	/** MainActivity's push, voice, radio and analytics services. */
	public interface ExternalListener {
		boolean checkVoicePermission();
		void reqVoicePermission();
		void onAnyTimeSend(int what, String data, String additionalData);
		void onSettingAlramRecv();
		void showAlarmRecvView();
		void deleteNotification();
		boolean getRadioState();
		void onRadioPlay(boolean alertUse, String url);
		void sendAnalytics(String category, String action);
	}

	private ExternalListener callback = null;
	private ExternalManager listener = null;

	public ExternalInterface(ExternalListener interfaces) {
		callback = interfaces;
	}

	public ExternalListener getInterface() {
		return callback;
	}

	public ExternalManager getListener() {
		return listener;
	}

	public void setListener(ExternalManager manager) {
		listener = manager;
	}
}
