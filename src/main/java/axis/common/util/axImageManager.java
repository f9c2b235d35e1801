package axis.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Images by file name: dir/images/NAME in the resource folder, else the asset images/NAME.
 */
public class axImageManager {
	private static final HashMap<String, Drawable> s_cache = new HashMap<String, Drawable>();

	/** A cached image; each call gets its own Drawable. Null when there is no such image. */
	public static Drawable getImage(Context context, String dir, String name) {
		Drawable image = s_cache.get(dir + "/" + name);
		if (image == null) {
			image = getImageVolatile(context, dir, name);
			if (image == null)
				return null;
			s_cache.put(dir + "/" + name, image);
		}
		return image.getConstantState().newDrawable(context.getResources());
	}

	/** The image read afresh, not cached. Null when there is no such image. */
	public static Drawable getImageVolatile(Context context, String dir, String name) {
		File file = new File(dir, "images/" + name);
		Bitmap bitmap = file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap == null) {
			try (InputStream in = context.getAssets().open("images/" + name)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				return null;
			}
		}
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}
}
