package chart.storage;

/**
 * Where the chart keeps its saved files; MainActivity sets these at start.
 */
public class ChartStorage {
	public static String STORAGE_OUT_PATH = "";
	public static String STORAGE_OUT_FOLDER_NAME = "";
	public static String STORAGE_OUT_PATH_TOTAL = "";
}
