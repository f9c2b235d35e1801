package app.stock.code;

import android.content.Context;
import android.text.TextUtils;

import app.setting.PrefStore;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keys of items the user has already seen as new, kept across runs (group NEWKEY).
 */
public class NewKeyList {
	private Context context;
	private ArrayList<String> m_arrKeys = new ArrayList<String>();

	public NewKeyList(Context context) {
		this.context = context;
		String keys = PrefStore.getValue(context, "NEWKEY", "NEWKEY_LIST");
		if (keys != null && keys.length() > 0)
			m_arrKeys.addAll(Arrays.asList(keys.split(",")));
	}

	public void saveNewKey() {
		PrefStore.setValue(context, "NEWKEY", "NEWKEY_LIST", TextUtils.join(",", m_arrKeys));
	}
}
