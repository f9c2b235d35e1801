/*
 * Builds one interest-list row: the constructor creates six axOutput fields and a divider axLabel
 * through makeOutput and rect, adds their views in that order, then fills them through updateInfo.
 * Later calls to updateInfo refill the same views from a new ListItemCellInfo, with the current
 * price optionally taking the push path.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

/**
 * Interest list row of the Basic (시세) style, 540 by 75 design units: name over amount on the
 * left, current price over volume in the middle, diff over rate on the right.
 */
public class InterestSiseItem extends FrameLayout {
	/**
	 * Row size in pixels, scaled from 540 x 75 design units when each item is built, so it follows
	 * the AxisLayout in force at that time.
	 */
	private final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);

	private final int CURR_FONTSIZE = 32;
	private final int TOP_FONTSIZE = 26;
	private final int BOTTOM_FONTSIZE = 21;
	private final String DEFAULT_MARGIN = "2,2,2,2";

	/**
	 * Colour values looked up by index in AxisColor; only signed outputs use UP_COLOR and
	 * DOWN_COLOR, the rest keep their own text colour for every sign.
	 */
	private int BLACK_COLOR = (int)AxisColor.getColor(121L);
	private int EQUAL_COLOR = (int)AxisColor.getColor(7L);
	private int UP_COLOR = (int)AxisColor.getColor(5L);
	private int DOWN_COLOR = (int)AxisColor.getColor(6L);

	private Context m_context = null;
	private ListItemCellInfo m_cellInfo = null;

	private axOutput m_opName = null;
	private axOutput m_opValue = null;
	private axOutput m_opCurr = null;
	private axOutput m_opVol = null;
	private axOutput m_opDiff = null;
	private axOutput m_opRate = null;
	private axLabel m_lbLine = null;

	public InterestSiseItem(Context context, ListItemCellInfo info) {
		super(context);
		m_context = context;
		setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

		// Rects are in design units (left, top, width, height). The three columns start at 20, 185
		// and 330, and each has a top line at 8 and a bottom line at 40.
		m_opName = makeOutput(rect(20, 8, 160, 32), TOP_FONTSIZE, 0L, 0L, 1, null, BLACK_COLOR, false, false);
		m_opValue = makeOutput(rect(20, 40, 160, 30), BOTTOM_FONTSIZE, 65L, 32L, 1, "0억", EQUAL_COLOR, false, false);
		m_opCurr = makeOutput(rect(185, 8, 135, 32), CURR_FONTSIZE, 65L, 32L, 2, null, EQUAL_COLOR, true, true);
		m_opVol = makeOutput(rect(185, 40, 135, 30), BOTTOM_FONTSIZE, 65L, 16L, 2, null, EQUAL_COLOR, false, false);
		m_opDiff = makeOutput(rect(330, 8, 190, 32), TOP_FONTSIZE, 65L, 32L, 2, null, EQUAL_COLOR, true, false);
		m_opRate = makeOutput(rect(330, 40, 190, 30), BOTTOM_FONTSIZE, 64L, 64L, 2, "0%", EQUAL_COLOR, true, false);

		// 구분 라인: a label whose paint colour (55) fills the last design row.
		fmProperties.foLayoutProperties line = new fmProperties.foLayoutProperties();
		line.m_properties = 0x800 | 2;
		line.m_rect = rect(0, 74, 540, 1);
		line.m_fontSize = BOTTOM_FONTSIZE;
		line.m_fontStyle = 3;
		line.m_alpha = 100;
		line.m_paintColor = 55;
		line.m_data = "";
		m_lbLine = new axLabel(m_context, line, line.m_rect);

		addView(m_opName.getView());
		addView(m_opValue.getView());
		addView(m_opCurr.getView());
		addView(m_opVol.getView());
		addView(m_opDiff.getView());
		addView(m_opRate.getView());
		addView(m_lbLine.getView());

		// The first fill never uses the push path, so the current price shows without blinking
		// when the row is built.
		updateInfo(info, false);
	}

	/**
	 * Scales the origin and the size separately, so right = scaled left + scaled width. For
	 * rect(20, 8, 160, 32), left is convertToWidth(20) and right is that value plus
	 * convertToWidth(160), each truncated to int.
	 */
	private Rect rect(int left, int top, int width, int height) {
		AxisLayout layout = AxisLayout.sharedLayout();
		int l = (int)layout.convertToWidth(left);
		int t = (int)layout.convertToHeight(top);
		return new Rect(l, t, l + (int)layout.convertToWidth(width), t + (int)layout.convertToHeight(height));
	}

	/** A signed output shows rises and falls in the up and down colours; others keep textColor. */
	private axOutput makeOutput(Rect rect, int fontSize, long attribute, long subAttribute, int dataAlignment, String editFormat, long textColor, boolean signed, boolean blink) {
		fmProperties.foLayoutProperties prop = new fmProperties.foLayoutProperties();
		prop.m_properties = 2L | 0x800L;
		// Only m_opCurr passes blink true, so it is the only output with a blink style.
		if (blink) {
			prop.m_blinkStyle = 1;
			prop.m_bPaintColor = 5L;
		}
		prop.m_rect = rect;
		prop.m_fontSize = fontSize;
		prop.m_fontStyle = 3;
		prop.m_attribute = attribute;
		prop.m_subAttribute = subAttribute;
		prop.m_editFormat = editFormat;
		prop.m_dataAlignment = dataAlignment;
		prop.m_textColor = textColor;
		prop.m_upColor = signed ? UP_COLOR : textColor;
		prop.m_downColor = signed ? DOWN_COLOR : textColor;
		prop.m_Margin = DEFAULT_MARGIN;
		return new axOutput(m_context, prop, rect);
	}

	public ListItemCellInfo getInfo() {
		return m_cellInfo;
	}

	/** With bUseRealTime only the current price takes the push path (it blinks). */
	public void updateInfo(ListItemCellInfo info, boolean bUseRealTime) {
		// Keeps the latest info so getInfo returns what the row currently shows.
		m_cellInfo = info;

		m_opName.setData(info.m_strCodeName, true);
		// Only the current price changes path. Every other field always goes through setData,
		// whatever bUseRealTime is.
		if (bUseRealTime) {
			m_opCurr.pushData(info.m_strCurrent);
		} else {
			m_opCurr.setData(info.m_strCurrent, true);
		}
		m_opValue.setData(info.m_strValue, true);
		m_opVol.setData(info.m_strVolume, true);
		m_opDiff.setData(info.m_strDiff, true);
		m_opRate.setData(info.m_strRate, true);
	}
}
