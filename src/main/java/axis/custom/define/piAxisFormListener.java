package axis.custom.define;

import android.os.Message;

/**
 * A form's controller. nType: 1 STREAM (TR reply: obj = body, arg2 = the request's key), 2 PUSH
 * (real-time tick), 3 FMEVENT (object event), 4 RUNMETHOD (script call), 5 FREE (form closing).
 */
public interface piAxisFormListener {
	void onRecv(int nType, Message msg);
}
