package axis.common;

import android.graphics.Rect;

/**
 * Properties of the objects on a form.
 */
public class fmProperties {
	public static class foLayoutProperties {
		/** Position in the parent, px. */
		public Rect m_rect = null;
		/** Style flags. */
		public long m_properties = 0;
		/** 0x40: signed value coloured by its sign; with 0x01 the sign itself is not shown. */
		public long m_attribute = 0;
		/** 0x10 / 0x20: whole number with thousands commas; 0x40: rate. */
		public long m_subAttribute = 0;
		/** "0" then a unit, e.g. "0억", "0%", "0일": the unit follows the value. */
		public String m_editFormat = null;
		/** 0 centre, 1 left, 2 right. */
		public int m_dataAlignment = 0;
		/** Design points. */
		public int m_fontSize = 0;
		/** Bit 0x01 bold. */
		public int m_fontStyle = 0;
		/** Colours: palette indices or ARGB. */
		public long m_textColor = 0;
		public long m_upColor = 0;
		public long m_downColor = 0;
		/** Fill behind the object; 0 = none. */
		public long m_paintColor = 0;
		/** 1: flash m_bPaintColor when pushed data changes the value. */
		public int m_blinkStyle = 0;
		public long m_bPaintColor = 0;
		/** Opacity in percent. */
		public int m_alpha = 100;
		/** "left,top,right,bottom" padding in design units. */
		public String m_Margin = null;
		/** Initial text; for custom objects "Key=Value:Key=Value". */
		public String m_data = null;
		/** Background image file. */
		public String m_backImage = null;
	}
}
