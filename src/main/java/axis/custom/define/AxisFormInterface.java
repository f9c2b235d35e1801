package axis.custom.define;

import android.os.Message;

import axis.core.view.axForm;

/**
 * What the form engine hands a controller: the form (m_FormInterface) and the slot for the
 * controller (m_Listener). A controller subscribes to the message types it wants by name; FREE
 * (5) always comes.
 */
public class AxisFormInterface {
	public static final String[] LISTENERS = { "STREAM_LISTENER", "PUSH_LISTENER", "FMEVENT_LISTENER", "RUNMETHOD_LISTENER" };

	public piAxisFormListener m_Listener = null;
	public axForm m_FormInterface = null;
	private final boolean[] m_bListen = new boolean[6];

	public AxisFormInterface(axForm form) {
		m_FormInterface = form;
		m_bListen[5] = true;
	}

	public void setListener(String name) {
		for (int i = 0; i < LISTENERS.length; i++) {
			if (LISTENERS[i].equals(name))
				m_bListen[i + 1] = true;
		}
	}

	/** Hands msg to the controller when it listens for nType; false when it does not. */
	public boolean send(int nType, Message msg) {
		if (m_Listener == null || !m_bListen[nType])
			return false;
		m_Listener.onRecv(nType, msg);
		return true;
	}
}
