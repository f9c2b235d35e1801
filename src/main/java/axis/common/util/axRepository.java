/*
 * Stores string settings as Properties files inside the repository's folder. getInstance keeps one
 * repository per path string, so callers that use the same path share one object and its lock.
 * Each getValue and setValue reads the section file again, and setValue rewrites the whole file.
 */
package axis.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Saved settings in a folder: one file per section ("SAVE_KEY.ini"), keys "group.key".
 */
public class axRepository {
	private static Context s_context = null;
	private static final HashMap<String, axRepository> s_repositories = new HashMap<String, axRepository>();

	private final File m_dir;

	private axRepository(String path) {
		m_dir = new File(path);
	}

	/** The app's context, set once at start by each entry point. */
	public static void setInstance(Context context) {
		s_context = context.getApplicationContext();
	}

	public static synchronized axRepository getInstance(String path) {
		axRepository repository = s_repositories.get(path);
		if (repository == null) {
			repository = new axRepository(path);
			s_repositories.put(path, repository);
		}
		return repository;
	}

	/** The saved value, or null when none. */
	public synchronized String getValue(String section, String group, String key) {
		return load(section).getProperty(group + "." + key);
	}

	public synchronized void setValue(String section, String group, String key, String value) {
		// The section is loaded first so that the other keys already in the file survive the
		// rewrite.
		Properties values = load(section);
		values.setProperty(group + "." + key, value);
		// This creates the folder on the first save, when it does not exist yet.
		m_dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(m_dir, section + ".ini"))) {
			values.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Properties load(String section) {
		Properties values = new Properties();
		File file = new File(m_dir, section + ".ini");
		// An absent or unreadable file leaves the Properties empty, so getValue then returns null.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return values;
	}
}
