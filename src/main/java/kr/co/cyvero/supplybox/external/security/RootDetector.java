package kr.co.cyvero.supplybox.external.security;

import java.io.File;

/**
 * Tells a rooted phone by the su binary or superuser app that rooting leaves behind.
 */
public class RootDetector {
	private static final String[] ROOT_FILES = {
		"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
		"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"
	};

	public static boolean checkRooting() {
		for (String path : ROOT_FILES) {
			if (new File(path).exists())
				return true;
		}
		return false;
	}
}
