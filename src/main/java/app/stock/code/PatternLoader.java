package app.stock.code;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Reads the supply-pattern table from the asset code/pattern.txt, one pattern a line, tab
 * separated: code (two digits), name, description.
 */
public class PatternLoader {
	private static final String PATTERN_FILE = "code/pattern.txt";
	private final Context context;

	public PatternLoader(Context context) {
		this.context = context;
	}

	/** The patterns by their two-digit code. */
	public HashMap<String, PatternInfo> getPatternInfo() {
		HashMap<String, PatternInfo> patterns = new HashMap<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(PATTERN_FILE), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.split("\t", -1);
				if (f.length < 3 || line.startsWith("#"))
					continue;
				PatternInfo info = new PatternInfo();
				info.m_strName = f[1];
				info.m_StrDescription = f[2];
				patterns.put(f[0], info);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return patterns;
	}
}
