/*
 * A fixed-size list row that shows a stock name, a value, a supply-pattern label, a plus-minus
 * score block and a one-candle chart. The constructor sizes the row, builds the child views in
 * initializeItems and then fills them through updateInfo, which can be called again to rebind the
 * row to new cell info. A numeric pattern code is looked up in a map from the main interface's
 * listener and given a sign prefix by its range. The inner candle view parses five tab-separated
 * prices and scales each one as a percent move from a standard price. The candle view shares the
 * row's colors, padding, field indices and the m_bInvalidData flag.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import app.stock.code.PatternInfo;

import java.util.HashMap;

import kr.co.cyvero.supplybox.main.MainActivity;

public class PatternListItem extends FrameLayout {

	/**
	 * Row size in converted layout units, passed to the AbsListView layout params so every row has
	 * the same width and height.
	 */
	final public int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540f);
	final public int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);

	/**
	 * Positions of the five tab-separated fields read by setChartData; they match the order in
	 * which updateInfo joins start, high, low, current and last price.
	 */
	private final int INITPRICE_INDEX = 0;
	private final int HIGHPRICE_INDEX = 1;
	private final int LOWPRICE_INDEX = 2;
	private final int CURRPRICE_INDEX = 3;
	private final int STANDARDPRICE_INDEX = 4;

	private ListItemCellInfo m_cellInfo = null;


	// 폰트사이즈 세팅 반드시 확인 필요함
	private final int TOP_FONTSIZE = 26;
	private final int BOTTOM_FONTSIZE = 21;


	// 블록 이미지
	private final int BLOCK_IMG_TOP = (int)AxisLayout.sharedLayout().convertToHeight(17);
	private final int BLOCK_IMG_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(385);
	private final int BLOCK_IMG_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(35);
	private final int BLOCK_IMG_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(38);
	/**
	 * The rects are built as left/top plus width/height. The block rect is shared by
	 * PlusMinusBlock and the placeholder label, so the "****" text sits exactly where the score
	 * block would be.
	 */
	private final Rect BLOCK_RECT = new Rect(BLOCK_IMG_LEFT, BLOCK_IMG_TOP, BLOCK_IMG_LEFT + BLOCK_IMG_WIDTH, BLOCK_IMG_TOP + BLOCK_IMG_HEIGHT);

	// 봉차트
	private final int BONG_CHART_IMG_TOP = (int)AxisLayout.sharedLayout().convertToHeight(7);
	private final int BONG_CHART_IMG_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(480);
	private final int BONG_CHART_IMG_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int BONG_CHART_IMG_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(60);
	/**
	 * The candle view uses this rect's left and top as its margins and its width and height as its
	 * own measured size.
	 */
	private final Rect BONG_CHART_RECT = new Rect(BONG_CHART_IMG_LEFT, BONG_CHART_IMG_TOP,
											BONG_CHART_IMG_LEFT + BONG_CHART_IMG_WIDTH, BONG_CHART_IMG_TOP + BONG_CHART_IMG_HEIGHT);

	// 종목명
	private final int NAME_TOP = (int)AxisLayout.sharedLayout().convertToHeight(8);
	private final int NAME_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int NAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(165);
	private final int NAME_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(32);
	private final Rect NAME_RECT = new Rect(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT);

	// 현재가
	private final int VALUE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(40);
	private final int VALUE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int VALUE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(165);
	private final int VALUE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30);
	private final Rect VALUE_RECT = new Rect(VALUE_LEFT, VALUE_TOP, VALUE_LEFT + VALUE_WIDTH, VALUE_TOP + VALUE_HEIGHT);

	// 수급
	private final int SUPPLY_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int SUPPLY_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(190);
	private final int SUPPLY_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(160);
	private final int SUPPLY_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
	private final Rect SUPPLY_RECT = new Rect(SUPPLY_LEFT, SUPPLY_TOP, SUPPLY_LEFT + SUPPLY_WIDTH, SUPPLY_TOP + SUPPLY_HEIGHT);

	// 구분선
	private final int DIVIDER_LINE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(74);
	private final int DIVIDER_LINE_LEFT = 0;
	private final int DIVIDER_LINE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int DIVIDER_LINE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(1);
	/**
	 * Full-width, one-unit-high divider at the bottom edge of the row.
	 */
	private final Rect DIVIDER_LINE_RECT = new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP,
			DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT);

	// default margin.
	private final String DEFAULT_MARGIN = "2,2,2,2";

	private Context     m_context = null;

	private axOutput    m_opName = null;
	private axOutput    m_opValue = null;
	private axOutput    m_opSupply = null;

	private PlusMinusBlock m_block = null;
	private axLabel     m_lblock = null;

	private DailyCandleSubView m_bongChart = null;

	private axLabel     m_lbLine = null;

	/**
	 * Shared with DailyCandleSubView: setChartData writes it, and setData and onDraw read it. It
	 * starts true, so no candle body is drawn before data arrives.
	 */
	private boolean     m_bInvalidData = true;

	// line color.
	private int         m_nLineColor = 0x37;

	/**
	 * Resolved once per row. UP_COLOR and DOWN_COLOR color the outputs built with plainColor false
	 * and the rising or falling candle.
	 */
	private int     BLACK_COLOR = (int) AxisColor.getColor(121L);
	private int     EQUAL_COLOR = (int) AxisColor.getColor(7L);
	private int     UP_COLOR = (int) AxisColor.getColor(5L);
	private int     DOWN_COLOR = (int) AxisColor.getColor(6L);
	/**
	 * Pixel inset on each side of the candle body and the middle line.
	 */
	private int     m_nPadding = 3;

	/**
	 * set up
	 * @param context
	 * @param cellInfo
	 */
	public PatternListItem(Context context, ListItemCellInfo cellInfo) {
		super(context);

		m_context = context;

		// AbsListView params are used because the row is placed directly in a list.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
		setLayoutParams(params);

		m_cellInfo = cellInfo;
		// initializeItems must run before updateInfo, because updateInfo writes into the outputs
		// and views it creates.
		initializeItems();
		updateInfo(cellInfo, false);
	}

	/**
	 * create sub-components
	 */
	private void initializeItems() {

		// 코드명
		m_opName = makeOutput(NAME_RECT, TOP_FONTSIZE,
				3, 0L, 0L, 1, null, DEFAULT_MARGIN,
				0L, BLACK_COLOR, false, true, false);

		// 현재가
		m_opValue = makeOutput(VALUE_RECT, BOTTOM_FONTSIZE,
				3, 65L, 32L, 1, "0억", DEFAULT_MARGIN,
				0L, EQUAL_COLOR, true, true, false);

		// 패턴분석(수급)
		m_opSupply = makeOutput(SUPPLY_RECT, TOP_FONTSIZE,
				3, 65L, 32L, 0, null, DEFAULT_MARGIN,
				0L, EQUAL_COLOR, true, false, true);

		// plusminus
		m_block = new PlusMinusBlock(m_context, BLOCK_RECT);

		// Placeholder over the block area that shows "****" when the row has no pattern.
		m_lblock = makeLabel(BLOCK_RECT, "", TOP_FONTSIZE, BLACK_COLOR, 0,
				null, null, 2);

		// 봉그래프
		m_bongChart = new DailyCandleSubView(m_context, BONG_CHART_RECT);

		// divider line.
		m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE,
				(int) AxisColor.getColor(5L),
				2, null, null, 2);

		// FrameLayout paints children in the order they are added. The placeholder therefore draws
		// over the block, and the divider draws last.
		addView(m_opName.getView());

		addView(m_opValue.getView());

		addView(m_opSupply.getView());

		addView(m_block);

		addView(m_lblock.getView());


		addView(m_bongChart);

		addView(m_lbLine.getView());

		// Starts hidden; only the no-pattern branch of updateInfo shows it.
		m_lblock.setVisible(false);
		m_lblock.setBackColor(0L);
	}

	/**
	 * create label
	 * @param rect
	 * @param text
	 * @param property
	 * @return
	 */
	private axLabel makeLabel(Rect rect, String text, int nTextSize, int textColor, int align, String margin, String backImage, int property) {
		// The caller's property is OR'd with 0x800 and 2, so these bits are set whatever the
		// caller passes. The font style is fixed at 3 and the alpha at 100.
		fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
		layoutProperties.m_properties = property | 0x800 | 2;
		layoutProperties.m_rect = rect;
		layoutProperties.m_fontSize = nTextSize;
		layoutProperties.m_fontStyle = 3;
		layoutProperties.m_dataAlignment = align;
		layoutProperties.m_textColor = textColor;
		layoutProperties.m_alpha = 100;
		layoutProperties.m_paintColor = m_nLineColor;
		layoutProperties.m_data = text;
		layoutProperties.m_Margin = margin;
		layoutProperties.m_backImage = backImage;

		return new axLabel(m_context, layoutProperties, rect);
	}

	/**
	 * create output
	 * @param rect
	 * @param nTextSize
	 * @param nFontStyle
	 * @param dwAttr
	 * @param dwSubAttr
	 * @param align
	 * @param fmt
	 * @param margin
	 * @param textColor
	 * @param shrinkToFit
	 * @param plainColor
	 * @param blink
	 * @return
	 */
	private axOutput makeOutput(Rect rect, int nTextSize, int nFontStyle, long dwAttr, long dwSubAttr, int align, String fmt, String margin,
	                            long paintColor, long textColor, boolean shrinkToFit, boolean plainColor, boolean blink) {
		fmProperties.foLayoutProperties layoutProperties = new fmProperties.foLayoutProperties();
		layoutProperties.m_properties = 2L;
		layoutProperties.m_subAttribute = 65536L;

		// shrinkToFit only ORs 0x800 into the base properties value of 2.
		if (shrinkToFit == true)
			layoutProperties.m_properties |= 0x800L;

		// Only the supply output passes blink true. It gets blink style 1 and a paint color of 5L.
		if (blink == true) {
			layoutProperties.m_blinkStyle = 1;
			layoutProperties.m_bPaintColor = 5L;
		}

		// Example: the name output passes shrinkToFit false, so its properties stay 2L. Its
		// plainColor is true, so its up and down colors both become BLACK_COLOR.
		layoutProperties.m_rect = rect;
		layoutProperties.m_fontSize = nTextSize;
		layoutProperties.m_fontStyle = nFontStyle;
		layoutProperties.m_attribute = dwAttr;
		layoutProperties.m_subAttribute = dwSubAttr;
		layoutProperties.m_editFormat = fmt;
		layoutProperties.m_dataAlignment = align;
		layoutProperties.m_textColor = textColor;

		// When plainColor is true, both up and down colors equal the text color. Otherwise the
		// fixed UP_COLOR and DOWN_COLOR are used.
		layoutProperties.m_upColor = plainColor == true ? textColor : UP_COLOR;
		layoutProperties.m_downColor = plainColor == false ? DOWN_COLOR : textColor;
		layoutProperties.m_paintColor = paintColor;
		layoutProperties.m_Margin = margin;

		// The output is created on the same rect as its properties.
		return new axOutput(m_context, layoutProperties, layoutProperties.m_rect);
	}

	/**
	 * release memory.
	 */
	public void free() {
		// Releases each output and label. The candle's free nulls its paints and rects, so it
		// draws nothing until setChartData parses new data.
		m_opName.free();
		m_opValue.free();
		m_opSupply.free();
		m_lblock.free();
		m_lbLine.free();
		m_bongChart.free();
	}

	/**
	 * get code
	 * @return
	 */
	public String getCode() {
		// Reads the cell info stored last by updateInfo, so it follows the latest binding.
		return m_cellInfo.m_strCode;
	}

	/***
	 * get info
	 * @return
	 */
	public ListItemCellInfo getInfo() {return m_cellInfo;}

	/**
	 * get realtime-code
	 * @return
	 */
	public String getRTSCode() {
		return m_cellInfo.m_strRTSCode;
	}

	/**
	 * update data
	 * @param cellInfo
	 * @param bUseRealTime
	 */
	public void updateInfo(ListItemCellInfo cellInfo, boolean bUseRealTime) {
		// The stored info is replaced first, and every read below uses the new object.
		m_cellInfo = cellInfo;

		//종목명
		m_opName.setData(m_cellInfo.m_strCodeName, true);
		//현재가
		m_opValue.setData(m_cellInfo.m_strValue, true);

		// "****" or an empty string means the row has no pattern. Any other text is treated as a
		// numeric code.
		String strPattern = m_cellInfo.m_strPattern;
		//패턴분석(수급)
		if (!strPattern.equals("****") && !strPattern.equals(""))
		{
			// The code is reformatted to two digits to match the map keys. For example "7" becomes
			// "07", falls in 1 to 10, and shows "+" plus the pattern name. Non-numeric text makes
			// parseInt throw NumberFormatException.
			String category = String.format("%02d", Integer.parseInt(strPattern));

			// The pattern map is fetched again on every update.
			HashMap<String, PatternInfo> patternInfo = MainActivity.getMainInterface().getListener().getPatternInfo();

			if (patternInfo.containsKey(category))
			{
				PatternInfo info = patternInfo.get(category);
				String strPatternName = info.m_strName;

				// Codes 1 to 10 get a "+" prefix and 21 to 30 a "-" prefix. Any other code found
				// in the map shows no supply text.
				if(Integer.parseInt(category) >= 1 && Integer.parseInt(category) <= 10)
					m_opSupply.setData("+"+strPatternName, true);
				else if(Integer.parseInt(category) >= 21 && Integer.parseInt(category) <= 30)
					m_opSupply.setData("-"+strPatternName,true);
				else
					m_opSupply.setData("", true);

			}
			else
				m_opSupply.setData("추정불가", true);

			// Only "+" is removed before parsing, so "+3" gives 3 and "-2" gives -2. The real
			// block is shown and the placeholder is hidden.
			m_block.setData(Integer.parseInt(cellInfo.m_strScore.replace("+", "")));
			m_block.setVisibility(VISIBLE);
			m_lblock.setVisible(false);

			// Fields are joined in the index order the candle expects; the last price fills the
			// standard-price slot that serves as the percent base.
			String strChartData = m_cellInfo.m_strStart + "\t"
					+ m_cellInfo.m_strHigh + "\t"
					+ m_cellInfo.m_strLow + "\t"
					+ m_cellInfo.m_strCurrent + "\t"
					+ m_cellInfo.m_strLastPrice;

			m_bongChart.setChartData(strChartData);


		}
		else
		{
			// With no pattern, the raw pattern text is shown in the supply output, the block is
			// hidden, and the placeholder shows "****".
			m_opSupply.setData(strPattern, true);

			m_block.setVisibility(INVISIBLE);
			m_lblock.setVisible(true);
			m_lblock.lu_settext("****");

			// The chart is fed only when a start price is present. Otherwise it is cleared.
			if(cellInfo.m_strStart.equals("****") == false)
			{
				// Same five-field layout as the pattern branch.
				String strChartData = m_cellInfo.m_strStart + "\t"
						+ m_cellInfo.m_strHigh + "\t"
						+ m_cellInfo.m_strLow + "\t"
						+ m_cellInfo.m_strCurrent + "\t"
						+ m_cellInfo.m_strLastPrice;

				m_bongChart.setChartData(strChartData);
			}
			else
				m_bongChart.setChartData("");
		}
	}

	/**
	 * DailyCandleSubView
	 */
	private class DailyCandleSubView extends View {

		/**
		 * These paints and rects are null until setData runs. free nulls them again, and onDraw
		 * and drawOutLine check for that before drawing.
		 */
		private Paint   m_paintBack = null;
		private Paint   m_paintBong = null;
		private Paint   m_paintLine = null;

		private Rect    m_rectBack = null;
		private Rect    m_rectBong = null;
		private Rect    m_rectDraw = null;

		/**
		 * View size taken from the rect. It is used for measuring, for the background rect and for
		 * the body width.
		 */
		private float   m_fWidth = 0.f;
		private float   m_fHeight = 0.f;
		private float   m_fHighPrice = 0.f;
		private float   m_fLowPrice = 0.f;
		private float   m_fCurrPrice = 0.f;
		private float   m_fInitPrice = 0.f;
		private float   m_fStandardPrice = 0.f;

		/**
		 * Wick ends as y pixels, computed in setData from the high and low prices.
		 */
		private float   m_fChartLineTop = 0.f;
		private float   m_fChartLineBottom = 0.f;

		private int     m_nRowIndex = -1;

		/**
		 * constructor
		 * @param context
		 * @param rect
		 */
		public DailyCandleSubView(Context context, Rect rect) {
			super(context);

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
			// The margins place the view at the rect's left and top inside the parent FrameLayout.
			params.setMargins(rect.left, rect.top, 0, 0);
			setLayoutParams(params);

			setBackgroundColor(Color.TRANSPARENT);

			m_fWidth = rect.width();
			m_fHeight = rect.height();

			// The rect is kept so its height can give the zero line in setData and the middle line
			// here.
			m_rectDraw = rect;
		}

		/**
		 * draw line.
		 * @param canvas
		 */
		private void drawOutLine(Canvas canvas) {
			// The paints are made in setData; until then, and after free(), nothing is drawn.
			if (m_paintBack == null)
				return;

			m_paintBack.setColor(Color.TRANSPARENT);

			// A new paint is created on every draw, colored with AxisColor ARGB 2.
			Paint middleLinePaint = new Paint();
			middleLinePaint.setColor(AxisColor.getARGB(2));
			middleLinePaint.setAntiAlias(true);

			// The middle line at half the height marks a zero percent move, a price equal to the
			// standard. The wick is drawn at the horizontal center from high to low in the
			// candle's color.
			int nMiddleY = m_rectDraw.height() / 2;
			float fMiddleX = m_rectDraw.width() / 2;

			// Draw center-line.
			canvas.drawLine(fMiddleX, m_fChartLineTop, fMiddleX, m_fChartLineBottom, m_paintLine);

			// Draw middle line.
			canvas.drawLine(m_nPadding + 1, nMiddleY, m_fWidth - m_nPadding - 1, nMiddleY, middleLinePaint);

		}

		/**
		 * get result
		 * @param fPrice
		 * @return
		 */
		private float getGraphResult(float fPrice){
			// The percent move from the standard is rounded to two decimals, then multiplied by 1
			// + 0.03 × (30 − |r|). For example, standard 1000 and price 1050 give 5.0, and 5 ×
			// 1.75 = 8.75. A 30 percent move keeps a factor of 1, so small moves are drawn larger.
			float fResult = (float) (Math.round((fPrice - m_fStandardPrice )/ m_fStandardPrice * 100.f * 100.f) / 100.0);
			return fResult * ( 1 + 0.03f * (30.f - Math.abs(fResult)));
		}

		/**
		 * free memory.
		 */
		public void free() {
			// Only the paints and body and background rects are cleared; the parsed prices and
			// m_rectDraw stay.
			this.m_paintBack = null;
			this.m_paintBong = null;
			this.m_paintLine = null;

			this.m_rectBack = null;
			this.m_rectBong = null;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Background rect, transparent.
			if (m_rectBack != null)
				canvas.drawRect(m_rectBack, m_paintBack);

			// The body is drawn only for valid data with a real high-low range. The wick and
			// middle line in drawOutLine are drawn whenever the paints exist.
			if ((!m_bInvalidData) && (m_fHighPrice > m_fLowPrice) && (m_rectBong) != null)
				canvas.drawRect(m_rectBong, m_paintBong);

			drawOutLine(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The measured size is always the rect's size, whatever specs the parent passes.
			setMeasuredDimension((int) m_fWidth, (int) m_fHeight);
		}

		/**
		 * set chart-data
		 * @param strData
		 */
		public void setChartData(String strData) {
			// Blank input marks the data invalid and drops the earlier candle, so nothing is drawn
			// until valid data comes.
			if (strData.trim().length() < 1) {
				// Before returning, the row's shared flag is set so that onDraw and setData skip
				// the body.
				m_bInvalidData = true;
				free();
				postInvalidate();
				return;
			}

			// "+" and "-" become spaces, which trim removes, so a signed value like "-1200" parses
			// as 1200. Fewer than five fields throws ArrayIndexOutOfBoundsException.
			String [] arrString = strData.replace('+', ' ').replace('-', ' ').split("\t");
			m_fInitPrice = Float.parseFloat(arrString[INITPRICE_INDEX].trim());
			m_fHighPrice = Float.parseFloat(arrString[HIGHPRICE_INDEX].trim());
			m_fLowPrice = Float.parseFloat(arrString[LOWPRICE_INDEX].trim());
			m_fCurrPrice = Float.parseFloat(arrString[CURRPRICE_INDEX].trim());
			m_fStandardPrice= Float.parseFloat(arrString[STANDARDPRICE_INDEX].trim());
			// The flag is cleared before setData so the body is computed.
			m_bInvalidData = false;
			setData();
		}

		/**
		 * set data
		 */
		public void setData() {
			// back color
			if (m_paintBack == null)
				m_paintBack = new Paint();

			m_paintBack.setColor(Color.TRANSPARENT);
			m_paintBack.setAntiAlias(true);

			// candle color
			if (m_paintBong == null)
				m_paintBong = new Paint();

			m_paintBong.setStrokeWidth(2f);
			m_paintBong.setAntiAlias(true);

			// line color
			if (m_paintLine == null)
				m_paintLine = new Paint();

			m_paintLine.setStrokeWidth(5f);
			m_paintLine.setColor(Color.BLACK);
			m_paintLine.setAntiAlias(true);

			// The body is reset to null so a stale body is not kept when the data is invalid.
			m_rectBack = new Rect(0, 0, (int) m_fWidth, (int) m_fHeight);
			m_rectBong = null;

			if (!m_bInvalidData) {
				// The body and wick are UP_COLOR when current is above start, DOWN_COLOR when
				// below, and AxisColor 2 when equal.
				if (m_fCurrPrice > m_fInitPrice) {
					m_paintBong.setColor(UP_COLOR);
					m_paintLine.setColor(UP_COLOR);
				} else if (m_fCurrPrice < m_fInitPrice) {
					m_paintBong.setColor(DOWN_COLOR);
					m_paintLine.setColor(DOWN_COLOR);
				} else {
					m_paintBong.setColor((int) AxisColor.getColor(2L));
					m_paintLine.setColor((int) AxisColor.getColor(2L));
				}

				float closingResult = getGraphResult(m_fCurrPrice);
				float openingResult = getGraphResult(m_fInitPrice);
				float highResult = getGraphResult(m_fHighPrice);
				float lowResult = getGraphResult(m_fLowPrice);

				int nTop = 0;
				int nBottom = 0;
				float fZeroLine = m_rectDraw.height() / 2;

				if (closingResult >= 0) {
					nTop = (int)(fZeroLine -  (fZeroLine / 30) * closingResult);
				} else {
					nTop = (int)(fZeroLine + (fZeroLine / 30) * Math.abs(closingResult));
				}

				if (openingResult >= 0) {
					nBottom = (int)(fZeroLine -  (fZeroLine / 30) * openingResult);
				} else {
					nBottom = (int)(fZeroLine + (fZeroLine / 30) * Math.abs(openingResult));
				}
				if (lowResult >= 0) {
					m_fChartLineBottom= fZeroLine -  (fZeroLine / 30) * lowResult;
				} else {
					m_fChartLineBottom = fZeroLine + (fZeroLine / 30) * Math.abs(lowResult);
				}

				if (highResult >= 0) {
					m_fChartLineTop= fZeroLine -  (fZeroLine / 30) * highResult;
				} else {
					m_fChartLineTop = fZeroLine + (fZeroLine /30) * Math.abs(highResult);
				}
				// Closing can be below opening; the swap keeps top at or above bottom for the
				// Rect.
				if (nTop > nBottom) {
					int temp = nTop;
					nTop = nBottom;
					nBottom = temp;
				}

				// The body spans the width minus padding+1 on each side. For example, width 20 and
				// padding 3 give x from 4 to 16.
				m_rectBong = new Rect(m_nPadding + 1, nTop, (int) (m_fWidth - m_nPadding - 1), nBottom);
			}

			// postInvalidate queues a redraw and can be called off the UI thread.
			postInvalidate();
		}
	}
}
