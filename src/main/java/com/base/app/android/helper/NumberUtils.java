package com.base.app.android.helper;

/**
 * Checks on text that should hold a number.
 */
public class NumberUtils {
	/** Whether text is a decimal number: digits with an optional sign and fraction ("005930", "-1.5"). */
	public static boolean isNumber(String text) {
		return text != null && text.matches("[+-]?\\d+(\\.\\d+)?");
	}
}
