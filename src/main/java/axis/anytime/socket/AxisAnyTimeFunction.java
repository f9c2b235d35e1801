package axis.anytime.socket;

import org.json.JSONObject;

/**
 * Helpers for the AnyTime push server's JSON messages.
 */
public class AxisAnyTimeFunction {
	/**
	 * The value under key as text, or null when the key is absent or JSON null.
	 */
	public static String getJsonString(JSONObject json, String key) {
		if (json == null || !json.has(key) || json.isNull(key))
			return null;
		return json.optString(key, null);
	}
}
