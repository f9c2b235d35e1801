package axis.common;

import android.content.Context;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * The palette: index to ARGB, read from PALETTE.INI (section = theme, lines "index=#RRGGBB").
 * A copy in the resource folder wins over the asset.
 */
public class AxisColor {
	private static final HashMap<Integer, Integer> s_palette = new HashMap<Integer, Integer>();

	public static void loadPalette(Context context, String resPath, String fileName, String theme) {
		s_palette.clear();
		File file = new File(resPath, fileName);
		try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(fileName)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
			String section = null;
			for (String line; (line = reader.readLine()) != null; ) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("["))
					section = line.substring(1, line.length() - 1).trim();
				else if (eq > 0 && theme.equals(section))
					s_palette.put(Integer.parseInt(line.substring(0, eq).trim()), Color.parseColor(line.substring(eq + 1).trim()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The colour of a palette index; a value that is no index in the palette is an ARGB colour already. */
	public static long getColor(long value) {
		Integer color = (value >= 0 && value < 0x100) ? s_palette.get((int) value) : null;
		return color != null ? color : value;
	}

	public static int getARGB(int value) {
		return (int) getColor(value);
	}
}
