package app.util;

import android.util.Log;

/**
 * The app's debug log: lines go to logcat only after initLog(true).
 */
public class AppLog {
	private static boolean m_bLog = false;

	public static void initLog(boolean bLog) {
		m_bLog = bLog;
	}

	public static void d(String tag, String msg) {
		if (m_bLog)
			Log.d(tag, msg == null ? "null" : msg);
	}
}
