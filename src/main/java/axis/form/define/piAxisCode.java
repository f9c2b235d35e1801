package axis.form.define;

/**
 * Code look-ups and the code history, for the forms and their scripts.
 */
public interface piAxisCode {
	void addHistory(String code);

	void addHistoryWithType(int type, String code, int source);

	void clearHistory(int source);

	void delHistory(int history, String code);

	String getCodeName(String code);

	int getCodeType(String code);

	String getFullCode(String code);

	String getHistory(int history, boolean reversed);
}
