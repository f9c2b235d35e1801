package axis.form.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;

import java.nio.charset.Charset;

import axis.common.AxisEnvironments;
import axis.common.AxisLayout;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

/**
 * Helpers of the form objects and controllers.
 */
public class ObjectUtils {
	private static final Charset MS949 = Charset.forName("MS949");

	/**
	 * text in exactly width bytes (MS949), cut or padded with spaces: on the right when bLeft,
	 * else on the left.
	 */
	public static String convertStringToNString(String text, int width, boolean bLeft) {
		String value = text == null ? "" : text;
		while (value.getBytes(MS949).length > width)
			value = value.substring(0, value.length() - 1);
		StringBuilder pad = new StringBuilder();
		for (int n = value.getBytes(MS949).length; n < width; n++)
			pad.append(' ');
		return bLeft ? value + pad : pad + value;
	}

	/**
	 * Draws text in the box (x, y, w, h), centred vertically, with padding on both sides;
	 * align 0 centre, 1 left, 2 right. bEllipsis cuts text too wide for the box and ends it with "...".
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, int x, int y, int w, int h, int padding, int align, boolean bEllipsis) {
		if (text == null)
			return;
		int room = w - padding * 2;
		if (bEllipsis && paint.measureText(text) > room) {
			while (text.length() > 0 && paint.measureText(text + "...") > room)
				text = text.substring(0, text.length() - 1);
			text = text + "...";
		}
		float width = paint.measureText(text);
		float left = align == 1 ? x + padding : align == 2 ? x + w - padding - width : x + (w - width) / 2;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float base = y + (h - fm.descent - fm.ascent) / 2;
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
		canvas.drawText(text, left, base, paint);
		canvas.restore();
	}

	/** Tells the form host that form raised the event (103 = its value changed). */
	public static void eventCall(AxisForm form, int eventId) {
		form.OnObjectEvent(Message.obtain(null, eventId), form);
	}

	/** "1234567.5" -> "1,234,567.5"; a leading sign and the decimals stay. */
	public static String makeCommaFormat(String value) {
		String text = value.trim();
		int start = text.startsWith("+") || text.startsWith("-") ? 1 : 0;
		int dot = text.indexOf('.');
		int end = dot < 0 ? text.length() : dot;
		StringBuilder sb = new StringBuilder(text.substring(start, end));
		for (int i = sb.length() - 3; i > 0; i -= 3)
			sb.insert(i, ',');
		return text.substring(0, start) + sb + text.substring(end);
	}

	public static boolean isFloat(String value) {
		try {
			Float.parseFloat(value);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * For a view whose content (contentWidth px) scrolls sideways: the arrow images (w x h design
	 * units, pad from the edge) on each side where more content lies.
	 */
	public static void drawScrollArrows(Canvas canvas, View view, int contentWidth, String left, String right, int w, int h, int pad) {
		AxisLayout layout = AxisLayout.sharedLayout();
		int aw = (int) layout.convertToWidth(w), ah = (int) layout.convertToHeight(h), p = (int) layout.convertToWidth(pad);
		int x = view.getScrollX(), top = view.getScrollY() + (view.getHeight() - ah) / 2;
		if (x > 0)
			drawImage(canvas, view, left, x + p, top, aw, ah);
		if (x + view.getWidth() < contentWidth)
			drawImage(canvas, view, right, x + view.getWidth() - p - aw, top, aw, ah);
	}

	private static void drawImage(Canvas canvas, View view, String name, int x, int y, int w, int h) {
		Drawable image = name == null ? null : axImageManager.getImage(view.getContext(), AxisEnvironments.sdHomePath, name);
		if (image != null) {
			image.setBounds(x, y, x + w, y + h);
			image.draw(canvas);
		}
	}
}
