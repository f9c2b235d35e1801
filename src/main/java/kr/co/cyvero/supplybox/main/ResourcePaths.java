package kr.co.cyvero.supplybox.main;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import axis.common.util.axFile;

/**
 * Where the app keeps its own files on the phone.
 */
public class ResourcePaths {
	/** The notification channel, and (as a number) the id of the push notification. */
	public static final String NOTI_CHANNEL_ID = "1111";

	private static final String UUID_FILE = "deviceKey.txt";
	private static String lastResourcePath = null;

	/** The app's resource folder: forms, tables and settings that replace the bundled assets. */
	public static String getResourcePath(Context context) {
		lastResourcePath = context.getFilesDir().getAbsolutePath() + "/res";
		return lastResourcePath;
	}

	/** The resource folder as last resolved, for code that has no Context (PushConfig). */
	public static String getLastResourcePath() {
		return lastResourcePath;
	}

	/** The resource folder as a full path: the same folder. */
	public static String getResourceFullPath(Context context) {
		return getResourcePath(context);
	}

	/** STORAGE_OUT_PATH + getFolderName is the resource folder, so charts are kept under it. */
	public static String getStorageOutPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	public static String getFolderName(Context context) {
		return "res";
	}

	/** The shared storage root where older versions and the sister app kept their files. */
	public static String getStrRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getExternalFilePath() {
		return getStrRootPath();
	}

	public static String getExternalRootFilePath() {
		return getStrRootPath() + File.separator;
	}

	public static String getStockTalkPackageName() {
		return "kr.co.cyvero.StockTalk";
	}

	public static String getStrStockTalkResourcePath() {
		return getExternalRootFilePath() + getStockTalkPackageName() + File.separator;
	}

	/** The user's key (36 characters) from deviceKey.txt in the resource folder, or null. */
	public static String readUUIDFile(Context context) {
		try {
			byte[] data = axFile.readFile(context, getResourceFullPath(context), null, UUID_FILE);
			return data == null ? null : new String(data, "UTF-8").trim();
		} catch (IOException e) {
			return null;
		}
	}

	public static void saveUUIDFile(Context context, String uuid) {
		File dir = new File(getResourceFullPath(context));
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, UUID_FILE))) {
			out.write(uuid.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
