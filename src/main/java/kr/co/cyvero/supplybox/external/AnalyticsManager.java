package kr.co.cyvero.supplybox.external;

import android.content.Context;

import app.util.AppLog;

/**
 * Stands in for an analytics service, which this build has none of: each event goes to AppLog.
 */
public class AnalyticsManager {
	public AnalyticsManager(Context context) {
	}

	public void sendEvent(String category, String action) {
		AppLog.d("analytics", category + "/" + action);
	}
}
