package kr.co.cyvero.supplybox.external;

/**
 * Joins MainActivity (ExternalListener) and ExternalManager, which registers itself as the
 * listener that MainActivity's requests go to.
 */
public class ExternalInterface {
	public interface ExternalListener {
		boolean checkVoicePermission();
		void reqVoicePermission();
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
