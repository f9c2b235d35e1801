package app.stock.code;

import android.content.Context;
import android.text.TextUtils;

import app.setting.PrefStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The codes the user looked at recently, newest first, one list per code kind (a CodeInfo.Type*
 * value; 8 = stocks and ETFs), kept in PrefStore group HISTORY under the kind.
 */
public class HistoryList {
	private static final int MAX_COUNT = 20;
	private Context context;
	private CodeManager codes;

	public HistoryList(Context context, CodeManager codes) {
		this.context = context;
		this.codes = codes;
	}

	private ArrayList<String> load(int kind) {
		String value = PrefStore.getValue(context, "HISTORY", String.valueOf(kind));
		ArrayList<String> list = new ArrayList<String>();
		if (value != null && value.length() > 0)
			list.addAll(Arrays.asList(value.split(",")));
		return list;
	}

	private void save(int kind, ArrayList<String> list) {
		PrefStore.setValue(context, "HISTORY", String.valueOf(kind), TextUtils.join(",", list));
	}

	/** Adds a code to the index list or, for any other code, the stock list. */
	public void addHistory(String code) {
		addHistory(codes.getCodeType(code) == CodeInfo.TypeINDEX ? CodeInfo.TypeINDEX : CodeInfo.TypeTotalStock, code, 0);
	}

	/**
	 * Puts the code first. A code that came from a request (source not 0) is only added when it is
	 * not there yet, so moving through the list does not reorder it.
	 */
	public void addHistory(int kind, String code, int source) {
		if (code == null || code.trim().length() < 1)
			return;
		code = code.trim();
		ArrayList<String> list = load(kind);
		if (list.contains(code)) {
			if (source != 0)
				return;
			list.remove(code);
		}
		list.add(0, code);
		while (list.size() > MAX_COUNT)
			list.remove(list.size() - 1);
		save(kind, list);
	}

	public void clearHistory(int kind) {
		save(kind, new ArrayList<String>());
	}

	public void delHistory(int kind, String code) {
		ArrayList<String> list = load(kind);
		if (list.remove(code == null ? "" : code.trim()))
			save(kind, list);
	}

	/** The codes joined by ',', newest first, or oldest first when reversed. */
	public String getHistory(int kind, boolean reversed) {
		ArrayList<String> list = load(kind);
		if (reversed)
			Collections.reverse(list);
		return TextUtils.join(",", list);
	}

	/** A new list of the codes' CodeInfo, newest first; a code not in the tables has only its code. */
	public ArrayList<CodeInfo> getCodeList(int kind) {
		ArrayList<CodeInfo> result = new ArrayList<CodeInfo>();
		for (String code : load(kind)) {
			CodeInfo info = codes.getCodeInfo(kind, code);
			if (info == null) {
				info = new CodeInfo();
				info.strCode = code;
				info.strCodeName = codes.getCodeName(code);
			}
			result.add(info);
		}
		return result;
	}

	/** The CodeInfo.Type* of the newest code, or "" when the list is empty. */
	public String getHistoryLastCodeType(int kind) {
		ArrayList<String> list = load(kind);
		return list.isEmpty() ? "" : String.valueOf(codes.getCodeType(list.get(0)));
	}
}
