package app.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings, one SharedPreferences file per group. A value never set reads as null.
 */
public class PrefStore {
	/** group, key, default: the settings that loadSettingKey fills and initSettingKey resets. */
	private static final String[][] SETTING_KEYS = {
		{ "ALRAM", "ALRAM_RECV", "Y" },			// 알림 수신
		{ "ALRAM", "ALRAM_SET", "3" },			// 1 진동, 2 소리, 3 진동과 소리
		{ "ALRAM", "ALRAM_MUSIC", "1" },		// 알림음 (1부터)
		{ "ALRAM", "ALRAM_COUNT", "0" },		// 배지 수
		{ "SETTING", "SETTING_ALWAYS_ON", "N" },	// 화면 켜짐 유지
	};

	public static String getValue(Context context, String group, String key) {
		return context.getSharedPreferences(group, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setValue(Context context, String group, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(group, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/** Sets every setting back to its default (withdrawal). */
	public void initSettingKey(Context context) {
		for (String[] setting : SETTING_KEYS)
			setValue(context, setting[0], setting[1], setting[2]);
	}

	/** Gives each setting not yet stored its default (after login). */
	public void loadSettingKey(Context context) {
		for (String[] setting : SETTING_KEYS) {
			if (getValue(context, setting[0], setting[1]) == null)
				setValue(context, setting[0], setting[1], setting[2]);
		}
	}
}
