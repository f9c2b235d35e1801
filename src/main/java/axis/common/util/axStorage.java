/*
 * initStorage fills an in-memory map from the SharedPreferences file "axStorage". getValue and
 * setValue work only on that map, and saveStorage writes every entry back to the file.
 */
package axis.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's small key-value store: values live in memory and reach the phone's storage when
 * saved (setValue with bSave, or saveStorage).
 */
public class axStorage {
	private static SharedPreferences s_prefs = null;
	private static final HashMap<String, Object> s_values = new HashMap<String, Object>();

	public static void initStorage(Context context) {
		s_prefs = context.getSharedPreferences("axStorage", Context.MODE_PRIVATE);
		s_values.clear();
		s_values.putAll(s_prefs.getAll());
	}

	public static Object getValue(String key, Object defValue) {
		Object value = s_values.get(key);
		return value != null ? value : defValue;
	}

	public static void setValue(String key, Object value, boolean bSave) {
		s_values.put(key, value);
		if (bSave)
			saveStorage();
	}

	public static void saveStorage() {
		// Before initStorage runs, nothing is written, and values stay in memory only.
		if (s_prefs == null)
			return;
		SharedPreferences.Editor editor = s_prefs.edit();
		for (Map.Entry<String, Object> entry : s_values.entrySet())
			editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
		editor.apply();
	}
}
