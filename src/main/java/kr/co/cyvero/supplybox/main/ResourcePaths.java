package kr.co.cyvero.supplybox.main;

import android.content.Context;

/**
 * Where the app keeps its own files on the phone.
 */
public class ResourcePaths {
	/** The app's resource folder: forms, tables and settings that replace the bundled assets. */
	public static String getResourcePath(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/res";
	}
}
