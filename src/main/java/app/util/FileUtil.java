package app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Moves the files that older versions left in shared storage into the app's own folder.
 */
public class FileUtil {
	public static boolean canReadExternal() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}

	/** Moves each file of the folder src (and its sub-folders) into dst; nothing when src is absent. */
	public static void moveFiles(String src, String dst) {
		File[] files = new File(src).listFiles();
		if (files == null)
			return;
		new File(dst).mkdirs();
		for (File file : files) {
			File target = new File(dst, file.getName());
			if (file.isDirectory())
				moveFiles(file.getPath(), target.getPath());
			else if (!file.renameTo(target)) {
				copyFile(file.getPath(), target.getPath());
				file.delete();
			}
		}
		new File(src).delete();
	}

	/** Copies the file src to dst; nothing when src is absent. */
	public static void copyFile(String src, String dst) {
		File file = new File(src);
		if (!file.isFile())
			return;
		new File(dst).getParentFile().mkdirs();
		try (FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(dst)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
