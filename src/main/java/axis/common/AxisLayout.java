package axis.common;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Maps design units (540 x 923 portrait, 865 x 540 landscape) to screen pixels.
 * Until initializeLayout runs, one unit is one pixel.
 */
public class AxisLayout {
	private static final AxisLayout s_layout = new AxisLayout();

	private int m_nWidth = 540;
	private int m_nHeight = 923;
	private int m_nBaseWidth = 540;
	private int m_nBaseHeight = 923;

	public static AxisLayout sharedLayout() {
		return s_layout;
	}

	/** The layout fills the context's display. */
	public static void initializeLayout(Context context, int baseWidth, int baseHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		initializeLayout(dm.widthPixels, dm.heightPixels, baseWidth, baseHeight);
	}

	/** width x height pixels show baseWidth x baseHeight design units. */
	public static void initializeLayout(int width, int height, int baseWidth, int baseHeight) {
		s_layout.m_nWidth = width;
		s_layout.m_nHeight = height;
		s_layout.m_nBaseWidth = baseWidth;
		s_layout.m_nBaseHeight = baseHeight;
	}

	/** Layout width in pixels. */
	public int getWidth() {
		return m_nWidth;
	}

	public float getWidthRatio() {
		return (float) m_nWidth / m_nBaseWidth;
	}

	public float getHeightRatio() {
		return (float) m_nHeight / m_nBaseHeight;
	}

	public float convertToWidth(float unit) {
		return unit * getWidthRatio();
	}

	public float convertToHeight(float unit) {
		return unit * getHeightRatio();
	}
}
