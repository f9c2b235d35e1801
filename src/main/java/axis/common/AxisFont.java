package axis.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font sizes of the forms are points on the design canvas; on screen they scale with the layout
 * width, plus the base size the user chose.
 */
public class AxisFont {
	private static AxisFont s_font = null;

	private int m_nBaseSize = 0;

	public static AxisFont getInstance(Context context, String resPath) {
		s_font = new AxisFont();
		return s_font;
	}

	public static AxisFont getInstance() {
		if (s_font == null)
			s_font = new AxisFont();
		return s_font;
	}

	public void setFontBaseSize(int size) {
		m_nBaseSize = size;
	}

	/** Screen pixels for a design point size. */
	public int getFontSizePixelsFromPoints(int points) {
		return Math.round(getFontSizePointsFromPixels(points));
	}

	/** Screen pixels for a design point size, unrounded (TextView.setTextSize in px). */
	public float getFontSizePointsFromPixels(int points) {
		return (points + m_nBaseSize) * AxisLayout.sharedLayout().getWidthRatio();
	}

	/** The typeface of a face name ("" = the default face) in a Typeface style. */
	public Typeface getFont(String face, int style, int option) {
		return Typeface.create(face == null || face.length() == 0 ? null : face, style);
	}
}
