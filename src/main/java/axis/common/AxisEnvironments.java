package axis.common;

import java.util.HashMap;

/**
 * Settings shared by the form framework.
 */
public class AxisEnvironments {
	/** The resource folder: forms, images and settings. */
	public static String sdHomePath = "";
	/** Charset of the TR bodies. */
	public static String charSet = "MS949";
	/** Sign code ('1'..'5', '+', '-') to the symbol shown for it. */
	public static HashMap<String, String> signMap = new HashMap<String, String>();
	/** Whether forms stay cached in memory once read. */
	public static boolean mapInMemory = true;

	public static void setEnvironment(String homePath, String charset, HashMap<String, String> signs) {
		sdHomePath = homePath;
		charSet = charset;
		signMap = signs;
	}
}
