package axis.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Files under the app's resource folder.
 */
public class axFile {
	/**
	 * The bytes of resPath/dir/name, or null when that file is absent.
	 */
	public static byte[] readFile(Context context, String resPath, String dir, String name) throws IOException {
		File file = new File(new File(resPath, dir == null ? "" : dir), name);
		if (!file.isFile())
			return null;
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
		}
		return data;
	}
}
