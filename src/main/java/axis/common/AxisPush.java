package axis.common;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * One real-time tick: the RTS code and its fields (curr, diff, rate, vol, amount, open, high, low).
 * Body (MS949): the RTS code in 12 bytes, then name=value fields joined by '\t'.
 */
public class AxisPush {
	public String m_strRTSCode = "";
	public HashMap<String, String> m_hmData = new HashMap<String, String>();

	/** The field's value, or null when the tick lacks it. */
	public String getData(String name) {
		return m_hmData.get(name);
	}

	public static AxisPush parse(byte[] body) {
		AxisPush push = new AxisPush();
		try {
			push.m_strRTSCode = new String(body, 0, Math.min(12, body.length), "MS949").trim();
			if (body.length > 12) {
				for (String field : new String(body, 12, body.length - 12, "MS949").split("\t")) {
					int eq = field.indexOf('=');
					if (eq > 0)
						push.m_hmData.put(field.substring(0, eq), field.substring(eq + 1));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return push;
	}
}
