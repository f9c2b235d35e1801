package app.menu;

import android.content.Context;

import axis.common.util.axFile;

import kr.co.cyvero.supplybox.main.ResourcePaths;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page that offers a broker app that is not installed, by package name, from tab/urlInfo.json
 * ({"package": "url", ...}) in the resource folder or the assets. Without an entry the caller
 * opens the store page.
 */
public class UrlInfoProvider {
	private static final String FILE_NAME = "urlInfo.json";
	private Context context;

	public UrlInfoProvider(Context context) {
		this.context = context;
	}

	/** The page for the package, or null when there is none. */
	public String getURLInfo(String pkg) {
		try {
			byte[] data = axFile.readFile(context, ResourcePaths.getResourcePath(context), "tab", FILE_NAME);
			if (data == null) {
				InputStream is = context.getAssets().open("tab/" + FILE_NAME);
				data = new byte[is.available()];
				is.read(data);
				is.close();
			}
			String url = new JSONObject(new String(data, "UTF-8")).optString(pkg, "");
			return url.length() > 0 ? url : null;
		} catch (IOException | JSONException e) {
			return null;
		}
	}
}
