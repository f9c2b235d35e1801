/*
 * Builds one fixed-size list row for a quote. The row shows the name, accumulated value, current
 * price, change, rate and volume in three two-line columns, plus a one-day candle drawn by an
 * inner view, a divider and a button that opens a popup. The constructor creates every widget
 * through initializeItems and then fills them with updateInfo, which writes into those widgets and
 * so must come second. updateInfo copies the cell's strings into the outputs, turns a leading
 * change code into a sign, and packs five prices into a tab-separated string. DailyCandleSubView
 * parses that string and scales it around the standard price. The inner view shares the outer
 * m_bInvalidData flag and color fields with this class, and free releases the widgets and the
 * candle's paints.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.custom.PerformanceBoxView;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import kr.co.cyvero.supplybox.main.MainActivity;
import kr.co.cyvero.supplybox.main.ResourcePaths;

public class PerformanceListItem extends FrameLayout
{
    /**
     * Row size in design units (540 by 75), converted through the shared AxisLayout; the
     * constructor pins the row to it with AbsListView.LayoutParams, so every rect below is laid
     * out inside these bounds.
     */
    public final int                ITEM_WIDTH              = (int)AxisLayout.sharedLayout().convertToWidth(540);
    public final int                ITEM_HEIGHT             = (int)AxisLayout.sharedLayout().convertToHeight(75);

    private ListItemCellInfo m_cellInfo = null;

    /**
     * Field positions in the tab-separated chart string that updateInfo builds: start, high, low,
     * current and last price, the last serving as the standard price the candle is scaled against.
     */
    private final int INITPRICE_INDEX                = 0;
    private final int HIGHPRICE_INDEX                = 1;
    private final int LOWPRICE_INDEX                 = 2;
    private final int CURRPRICE_INDEX                = 3;
    private final int STANDARDPRICE_INDEX            = 4;

    private final int CURR_FONTSIZE                 = 32;                                                               // 현재가 폰트
    private final int TOP_FONTSIZE                  = 26;                                                               // [상단] 폰트
    private final int BOTTOM_FONTSIZE               = 21;                                                               // [하단] 폰트

    // 일별 캔들차트
    private final int BONG_CHART_IMG_TOP            = (int)AxisLayout.sharedLayout().convertToHeight(7);
    /**
     * Candle strip, 20 wide by 60 high at x 395, sitting between the change/rate column that ends
     * at 375 and the button that starts at 441.
     */
    private final int BONG_CHART_IMG_LEFT           = (int)AxisLayout.sharedLayout().convertToWidth(395);
    private final int BONG_CHART_IMG_WIDTH          = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int BONG_CHART_IMG_HEIGHT         = (int)AxisLayout.sharedLayout().convertToHeight(60);
    private final Rect BONG_CHART_RECT              = new Rect(BONG_CHART_IMG_LEFT, BONG_CHART_IMG_TOP, BONG_CHART_IMG_LEFT + BONG_CHART_IMG_WIDTH, BONG_CHART_IMG_TOP + BONG_CHART_IMG_HEIGHT);

    // [상단] 종목명
    private final int NAME_TOP                      = (int)AxisLayout.sharedLayout().convertToHeight(8);
    /**
     * Columns: name/value at x 20, current/volume at x 160 and change/rate at x 295, each with a
     * top row at y 8 (32 high) and a bottom row at y 40 (30 high).
     */
    private final int NAME_LEFT                     = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int NAME_WIDTH                    = (int)AxisLayout.sharedLayout().convertToWidth(135);
    private final int NAME_HEIGHT                   = (int)AxisLayout.sharedLayout().convertToHeight(32);
    private final Rect NAME_RECT                    = new Rect(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT);

    // [하단] 누적거래금액
    private final int VALUE_TOP                     = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int VALUE_LEFT                    = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int VALUE_WIDTH                   = (int)AxisLayout.sharedLayout().convertToWidth(135);
    private final int VALUE_HEIGHT                  = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect VALUE_RECT                   = new Rect(VALUE_LEFT, VALUE_TOP, VALUE_LEFT + VALUE_WIDTH, VALUE_TOP + VALUE_HEIGHT);

    // [상단] 현재가
    private final int CURR_TOP                      = (int)AxisLayout.sharedLayout().convertToHeight(8);
    private final int CURR_LEFT                     = (int)AxisLayout.sharedLayout().convertToWidth(160);
    private final int CURR_WIDTH                    = (int)AxisLayout.sharedLayout().convertToWidth(120);
    private final int CURR_HEIGHT                   = (int)AxisLayout.sharedLayout().convertToHeight(32);
    private final Rect CURR_RECT                    = new Rect(CURR_LEFT, CURR_TOP, CURR_LEFT + CURR_WIDTH, CURR_TOP + CURR_HEIGHT);

    // [하단] 전일거래량
    private final int VOL_TOP                       = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int VOL_LEFT                      = (int)AxisLayout.sharedLayout().convertToWidth(160);
    private final int VOL_WIDTH                     = (int)AxisLayout.sharedLayout().convertToWidth(120);
    private final int VOL_HEIGHT                    = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect VOL_RECT                     = new Rect(VOL_LEFT, VOL_TOP, VOL_LEFT + VOL_WIDTH, VOL_TOP + VOL_HEIGHT);

    // [상단] 전일대비
    private final int DIFF_TOP                      = (int)AxisLayout.sharedLayout().convertToHeight(8);
    private final int DIFF_LEFT                     = (int)AxisLayout.sharedLayout().convertToWidth(295);
    private final int DIFF_WIDTH                    = (int)AxisLayout.sharedLayout().convertToWidth(80);
    private final int DIFF_HEIGHT                   = (int)AxisLayout.sharedLayout().convertToHeight(32);
    private final Rect DIFF_RECT                    = new Rect(DIFF_LEFT, DIFF_TOP, DIFF_LEFT + DIFF_WIDTH, DIFF_TOP + DIFF_HEIGHT);

    // [하단] (등락)률
    private final int RATE_TOP                      = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int RATE_LEFT                     = (int)AxisLayout.sharedLayout().convertToWidth(295);
    private final int RATE_WIDTH                    = (int)AxisLayout.sharedLayout().convertToWidth(80);
    private final int RATE_HEIGHT                   = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect RATE_RECT                    = new Rect(RATE_LEFT, RATE_TOP, RATE_LEFT + RATE_WIDTH, RATE_TOP + RATE_HEIGHT);

    // [VIEW 버튼]
    private final int VIEW_TOP                      = (int)AxisLayout.sharedLayout().convertToHeight(15);
    /**
     * The button spans x 441 to 525 and y 15 to 60, leaving 15 design units above and below it in
     * the 75-high row.
     */
    private final int VIEW_LEFT                     = (int)AxisLayout.sharedLayout().convertToWidth(441);
    private final int VIEW_WIDTH                    = (int)AxisLayout.sharedLayout().convertToWidth(84);
    private final int VIEW_HEIGHT                   = (int)AxisLayout.sharedLayout().convertToHeight(45);
    private final Rect VIEW_RECT                    = new Rect(VIEW_LEFT, VIEW_TOP, VIEW_LEFT + VIEW_WIDTH, VIEW_TOP + VIEW_HEIGHT);

    // Divider Line
    private final int DIVIDER_LINE_TOP              = (int)AxisLayout.sharedLayout().convertToHeight(74);
    /**
     * The divider fills the last design row (y 74, 1 high) across the full 540 width.
     */
    private final int DIVIDER_LINE_LEFT             = 0;
    private final int DIVIDER_LINE_WIDTH            = (int)AxisLayout.sharedLayout().convertToWidth(540);
    private final int DIVIDER_LINE_HEIGHT           = (int)AxisLayout.sharedLayout().convertToHeight(1);
    private final Rect DIVIDER_LINE_RECT            = new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT);

    private final String           DEFAULT_MARGIN = "2,2,2,2";                                                              // 모든 라벨의 마진값

    private Context m_context = null;

    // B-Zone
    private axOutput m_opName = null;
    private axOutput m_opValue = null;
    private axOutput m_opCurr = null;
    private axOutput m_opRate = null;
    private axOutput m_opDiff = null;
    private axOutput m_opVol = null;
    private DailyCandleSubView m_bongChart = null;
    TextView tvView = null;
    private axLabel m_lbLine = null;
    // 용도 : 하단의 단말로부터 받은 데이터가 초기화 데이터인지 판별하는 flag

    private boolean m_bInvalidData = true;

    /**
     * Colors are looked up in AxisColor by index; UP_COLOR and DOWN_COLOR are shared by the
     * outputs that use direction colors and by the candle.
     */
    private int BLACK_COLOR = (int)AxisColor.getColor(121);
    private int EQUAL_COLOR = (int)AxisColor.getColor(7);
    private int UP_COLOR = (int)AxisColor.getColor(5);
    private int DOWN_COLOR = (int)AxisColor.getColor(6);

    /**
     * Horizontal inset for the candle body and its center line: both run from m_nPadding + 1 to
     * width - m_nPadding - 1, which is 4 to 16 on a strip 20 pixels wide.
     */
    private int m_nPadding = 3;
    /**
     * AxisColor index that makeLabel passes as the paint color of every label it builds.
     */
    private int m_nLineColor = 55;

    private PerformanceBoxView m_parentView = null;
    /**
     * Widgets must exist before updateInfo runs, since updateInfo writes into each of them; this
     * first fill passes false, so the current price goes through setData rather than pushData.
     */
    public PerformanceListItem(Context context, ListItemCellInfo cellInfo, PerformanceBoxView parent)
    {
        super(context);

        m_context = context;

        setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

        m_cellInfo = cellInfo;
        m_parentView = parent;
        // 아이템 초기화
        initializeItems();

        // default data setting
        updateInfo(cellInfo, false);
        // default data setting end
    }


    /**
     * Opens a popup over a 540 by 923 design area at the origin through the main activity's screen
     * interface; the title is passed through unchanged.
     */
    private void createPopUp(String title)
    {
        int nWidth = (int)AxisLayout.sharedLayout().convertToWidth(540.0f);
        int nHeight = (int)AxisLayout.sharedLayout().convertToHeight(923.0f);

        Rect rectisPopUp = new Rect(0, 0, nWidth, nHeight);
        MainActivity.getScreenInterface().getInterface().createPopup(title, rectisPopUp, -2);

    }

    private void initializeItems()
    {
        // Arguments run: rect, font size, font style, attribute, sub-attribute, alignment, edit
        // format, margin, paint color, text color, shrink-to-fit, plain color, blink. Name and
        // value keep one color; current, change, volume and rate take up and down colors; only
        // current, change and volume blink; every output but the name shrinks to fit.
        m_opName = makeOutput(NAME_RECT, TOP_FONTSIZE, 3, 0, 0, 1, null, DEFAULT_MARGIN, 0, BLACK_COLOR, false, true, false);
        m_opValue = makeOutput(VALUE_RECT, BOTTOM_FONTSIZE, 3, 65, 32, 1, "0억", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, true, false);
        m_opCurr = makeOutput(CURR_RECT, CURR_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opDiff = makeOutput(DIFF_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opVol = makeOutput(VOL_RECT, BOTTOM_FONTSIZE, 3, 65, 16, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opRate = makeOutput(RATE_RECT, BOTTOM_FONTSIZE, 3, 64, 64, 2, "0%", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);
        // The candle view places itself through margins taken from BONG_CHART_RECT, so it needs no
        // wrapper.
        m_bongChart = new DailyCandleSubView(m_context, BONG_CHART_RECT);
        // Divider label with empty text; its line color reaches it as the paint color set in
        // makeLabel.
        m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5), 2, null, null, 2);

        // The button is positioned with setX and setY on top of the FrameLayout's default top-left
        // placement, instead of with margins.
        tvView = new TextView(m_context);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(VIEW_RECT.width(), VIEW_RECT.height());
        tvView.setLayoutParams(params1);
        tvView.setX(VIEW_LEFT);
        tvView.setY(VIEW_TOP);

        Drawable imgMark = axImageManager.getImage(m_context, ResourcePaths.getResourcePath(m_context), "btn_view2.png");
        tvView.setBackgroundDrawable(imgMark);
        // Reads m_cellInfo when clicked, not when built, so after updateInfo replaces the cell the
        // newer code and name are pushed to the parent before the popup opens.
        tvView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                m_parentView.pushData("PERFORMANCE_CODE", m_cellInfo.m_strCode );
                m_parentView.pushData("PERFORMANCE_NAME", m_cellInfo.m_strCodeName );
                createPopUp("SB061000");

            }
        });

        // Children stack in the order they are added, so the button is drawn last, above the
        // divider and the candle.
        addView(m_opName.getView());
        addView(m_opValue.getView());
        addView(m_opCurr.getView());
        addView(m_opRate.getView());
        addView(m_opDiff.getView());
        addView(m_opVol.getView());
        addView(m_bongChart);
        addView(m_lbLine.getView());
        addView(tvView);
    }

    private axLabel makeLabel(Rect rect, String strData, int nFontSize, int nTextColor, int nAlignment, String strMargin, String strBackImage, int nProperty)
    {
        fmProperties.foLayoutProperties props = new fmProperties.foLayoutProperties();

        // The 0x800 bit, which makeOutput sets only for shrink-to-fit, is always set here and ORed
        // with the caller's bits; the divider passes 2, which the base value already holds.
        props.m_properties = (2  |  0x800 | nProperty);
        props.m_rect = rect;
        props.m_fontSize = nFontSize;
        props.m_fontStyle = 3;
        props.m_dataAlignment = nAlignment;
        props.m_textColor = nTextColor;
        props.m_alpha = 100;
        props.m_paintColor = m_nLineColor;      // Divider Line Color
        props.m_data = strData;
        props.m_Margin = strMargin;
        props.m_backImage = strBackImage;

        return new axLabel(m_context, props, rect);
    }

    private axOutput makeOutput(Rect rect, int fontSize, int fontStyle, long nAttribute, long nSubAttribute, int nAlignment, String editFormat, String margin, long nPaintColor, long nTextColor, boolean shrinkToFit, boolean bPlainColor, boolean blink)
    {
        fmProperties.foLayoutProperties property = new fmProperties.foLayoutProperties();
        // Base property bits; 0x800 is ORed in below when shrinkToFit is set.
        property.m_properties = 2L;
        property.m_subAttribute = 65536L;
        if(shrinkToFit)
            property.m_properties |= 0x800L;
        if(blink)
        {
            // Blinking also sets m_bPaintColor; without blink both fields keep their defaults.
            property.m_blinkStyle = 1;
            property.m_bPaintColor = 5;
        }
        property.m_rect = rect;
        property.m_fontSize = fontSize;
        property.m_fontStyle = fontStyle;
        property.m_attribute = nAttribute;
        property.m_subAttribute = nSubAttribute;
        property.m_editFormat = editFormat;
        property.m_dataAlignment = nAlignment;
        property.m_textColor = nTextColor;
        // With bPlainColor set, the up and down colors equal the text color, so the value keeps
        // one color whatever its direction; otherwise the shared up and down colors apply.
        property.m_upColor = bPlainColor ? nTextColor : UP_COLOR;
        property.m_downColor = bPlainColor ? nTextColor : DOWN_COLOR;
        property.m_paintColor = nPaintColor;
        property.m_Margin = margin;


        return new axOutput(m_context, property, property.m_rect);
    }


    /**
     * Releases each output and the divider label, and clears the candle's paints and rects so its
     * onDraw draws nothing; a later setChartData rebuilds the paints.
     */
    public void free()
    {
        m_opName.free();
        m_opValue.free();
        m_opCurr.free();
        m_opRate.free();
        m_opDiff.free();
        m_opVol.free();
        m_lbLine.free();
        m_bongChart.free();
    }

    public String getCode()
    {
        return m_cellInfo.m_strCode;
    }

    public ListItemCellInfo getInfo(){
        return m_cellInfo;
    }

    public String getRTSCode()
    {
        return m_cellInfo.m_strRTSCode;
    }

    /**
     * Replaces the cell and rewrites every widget from it. bPushData only changes how the current
     * price is delivered (pushData instead of setData); all other fields always go through
     * setData.
     */
    public void updateInfo(ListItemCellInfo cellInfo, boolean bPushData)
    {
        m_cellInfo = cellInfo;

        m_opName.setData(cellInfo.m_strCodeName, true);

        if(bPushData)
            m_opCurr.pushData(cellInfo.m_strCurrent);
        else
            m_opCurr.setData(cellInfo.m_strCurrent, true);

        // m_strDiff must hold at least one non-blank character, because its first character is
        // read as a sign and substring(0, 1) throws on an empty string.
        String diffData = cellInfo.m_strDiff.trim();
        String strDiffSign = diffData.substring(0, 1);

        // Without an explicit sign the first character is a code: 1 or 2 become '+', 4 or 5 become
        // '-', and any other code is dropped with no sign. For example "2150" gives "+150", "5150"
        // gives "-150" and "3000" gives "000". An explicit + or - stays in place.
        if (strDiffSign.contains("-") == false && strDiffSign.contains("+") == false)
        {
                // sign 없는 경우
            boolean diffUpArrow = strDiffSign.equals("1") || strDiffSign.equals("2");
            boolean diffDownArrow = strDiffSign.equals("4") || strDiffSign.equals("5");
            diffData = diffUpArrow ? ("+" + diffData.substring(1)) : ( diffDownArrow ? ("-" + diffData.substring(1)) : diffData.substring(1));

        }

        m_opValue.setData(cellInfo.m_strValue, true);
        m_opDiff.setData(diffData, true);
        m_opRate.setData(cellInfo.m_strRate, true);
        m_opVol.setData(cellInfo.m_strVolume, true);

        // The field order must match the *_INDEX constants. If all five fields are empty the
        // string is just four tabs, which trims to nothing and marks the chart invalid.
        String chartData = cellInfo.m_strStart + "\t" + cellInfo.m_strHigh + "\t" + cellInfo.m_strLow + "\t" + cellInfo.m_strCurrent + "\t" + cellInfo.m_strLastPrice;

        m_bongChart.setChartData(chartData);

    }


    /**
     * Draws the day's candle: a body between the start and current prices, a wick from high to low
     * in the middle column, and a horizontal line at the standard-price level, which is always the
     * vertical center.
     */
    private class DailyCandleSubView extends View {

        private Paint m_paintBack = null;
        private Paint m_paintBong = null;
        private Paint m_paintLine = null;
        private Rect m_rectBack = null;
        private Rect m_rectBong = null;
        private float m_fWidth = 0.0f;
        private float m_fHeight = 0.0f;
        private float m_fHighPrice = 0.0f;
        private float m_fLowPrice = 0.0f;
        private float m_fCurrPrice = 0.0f;
        private float m_fInitPrice = 0.0f;
        private float m_fStandardPrice = 0.0f;
        private float m_fChartLineTop = 0.0f;
        private float m_fChartLineBottom = 0.0f;

        private int m_nRowIndex = -1;

        /**
         * The rect the view was created with; only its width and height are read, for the center
         * line and the wick column.
         */
        private Rect m_rectDraw;

        public DailyCandleSubView(Context context, Rect rect) {
            super(context);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());

            // Placement inside the row comes only from the left and top margins, so the view's own
            // drawing coordinates start at 0.
            params.setMargins(rect.left, rect.top, 0, 0);

            setLayoutParams(params);
            setBackgroundColor(Color.TRANSPARENT);
            m_fWidth = rect.width();
            m_fHeight = rect.height();
            m_rectDraw = rect;
        }

        public void free()
        {
            m_paintBack = null;
            m_paintBong = null;
            m_paintLine = null;
            m_rectBack = null;
            m_rectBong = null;
        }

        /**
         * Draw order is transparent background, then body, then wick and center line, so the wick
         * lies on top of the body.
         */
        @Override
        protected void onDraw(Canvas canvas) {



            if (m_rectBack != null) {
                canvas.drawRect(m_rectBack, m_paintBack);
            }

            // The body is skipped while the shared m_bInvalidData flag is set, and also when the
            // high is not above the low, so a flat day shows no body even when m_rectBong exists.
            if(m_bInvalidData || m_fHighPrice <= m_fLowPrice)
                ;
            else{
                if(m_rectBong != null)
                    canvas.drawRect(m_rectBong, m_paintBong);
            }

            drawOutLine(canvas);
        }

        /**
         * Runs on every onDraw; the wick uses the high and low positions last computed by setData,
         * and the center line uses a new paint of AxisColor ARGB index 2.
         */
        private void drawOutLine(Canvas canvas){
            // The paints are made in setData; until then, and after free(), nothing is drawn.
            if (m_paintBack == null) {
                return;
            }

            m_paintBack.setColor(Color.TRANSPARENT);
            Paint paint = new Paint();
            paint.setColor(AxisColor.getARGB(2));
            paint.setAntiAlias(true);

            // Integer halves of the strip: center is the y of the standard price, and iMidBarX is
            // the wick column.
            int center = m_rectDraw.height() / 2;

            int iMidBarX = m_rectDraw.width() / 2;



            canvas.drawLine(iMidBarX, m_fChartLineTop, iMidBarX, m_fChartLineBottom, m_paintLine);
            // The center line spans the same horizontal inset as the body.
            canvas.drawLine(m_nPadding + 1, center, m_fWidth - m_nPadding - 1, center, paint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            // Always reports the size taken from its rect, whatever the measure specs ask for.
            setMeasuredDimension((int) m_fWidth, (int) m_fHeight);
        }

        /**
         * Blank input only sets the shared flag and returns, leaving the earlier geometry in
         * place. onDraw then hides the body, but drawOutLine still draws the last wick if the
         * paints exist.
         */
        public void setChartData(String data) {

            if (data.trim().length() < 1) {
                m_bInvalidData = true;
                return;
            }

            String tmpStr = data;
            // Each '+' and '-' becomes a space that trim later removes, so signed prices parse as
            // magnitudes: "-1500" reads as 1500. There must be at least five fields, and each must
            // be a number or parseFloat throws.
            tmpStr = tmpStr.replace('+', ' ');
            tmpStr = tmpStr.replace('-', ' ');

            String strArray[] = tmpStr.split("\t");
            m_fInitPrice = Float.parseFloat(strArray[INITPRICE_INDEX].trim());
            m_fHighPrice = Float.parseFloat(strArray[HIGHPRICE_INDEX].trim());
            m_fLowPrice = Float.parseFloat(strArray[LOWPRICE_INDEX].trim());
            m_fCurrPrice = Float.parseFloat(strArray[CURRPRICE_INDEX].trim());
            m_fStandardPrice = Float.parseFloat(strArray[STANDARDPRICE_INDEX].trim());

            m_bInvalidData = false;

            // setData runs only after all five prices have parsed, with the flag already cleared.
            setData();
        }

        /**
         * Creates the paints on first use or after free. For valid data it colors the body and
         * wick and maps each price to a y position. postInvalidate then schedules a redraw and may
         * be called from any thread.
         */
        public void setData() {

            if (m_paintBack == null) {
                m_paintBack = new Paint();
            }
            m_paintBack.setColor(Color.TRANSPARENT);
            m_paintBack.setAntiAlias(true);

            if (m_paintBong == null) {
                m_paintBong = new Paint();
            }
            m_paintBong.setStrokeWidth(2);
            m_paintBong.setAntiAlias(true);

            if (m_paintLine == null) {
                m_paintLine = new Paint();
            }
            m_paintLine.setStrokeWidth(5);
            m_paintLine.setColor(Color.BLACK);
            m_paintLine.setAntiAlias(true);


            // m_rectBong is cleared first, so invalid data never leaves an earlier body behind.
            m_rectBack = new Rect(0, 0, (int) (m_fWidth), (int) (m_fHeight));
            m_rectBong = null;

            if(!m_bInvalidData){
                // Up color when current is above start, down color when below, AxisColor index 2
                // when they are equal; body and wick always share the color.
                if(m_fCurrPrice > m_fInitPrice){
                    m_paintBong.setColor(UP_COLOR);
                    m_paintLine.setColor(UP_COLOR);
                } else if(m_fCurrPrice < m_fInitPrice){
                    m_paintBong.setColor(DOWN_COLOR);
                    m_paintLine.setColor(DOWN_COLOR);
                } else {
                    m_paintBong.setColor((int) AxisColor.getColor(2));
                    m_paintLine.setColor((int) AxisColor.getColor(2));
                }

                float resultCurrPrice = getGraphResult(m_fCurrPrice);
                float resultInitPrice = getGraphResult(m_fInitPrice);
                float resultHighPrice = getGraphResult(m_fHighPrice);
                float resultLowPrice = getGraphResult(m_fLowPrice);

                // The height is halved with integer division before it widens to float, so a strip
                // 61 high gives a center of 30.
                float center = m_rectDraw.height()/2;

                int iCurrPoint = 0;
                int iInitPoint = 0;
                int iTopPoint = 0;
                int iBottomPoint = 0;
                // Both branches compute center - center / 30 * result, so 30 result units span
                // half the strip. With a 60-high strip (center 30), a result of 16 maps to y 14,
                // -16 to 46, 30 to the top edge 0 and -30 to the bottom edge 60.
                if(resultCurrPrice >= 0){
                    iCurrPoint = (int)(center - center/30 * resultCurrPrice);
                } else {
                    iCurrPoint = (int)(center + center/30 * Math.abs(resultCurrPrice));
                }

                if(resultInitPrice >= 0){
                    iInitPoint = (int)(center - center/30 * resultInitPrice);
                } else {
                    iInitPoint = (int)(center + center/30 * Math.abs(resultInitPrice));
                }

                if(resultLowPrice >= 0){
                    m_fChartLineBottom = (center - center/30 * resultLowPrice);
                } else {
                    m_fChartLineBottom = (center + center/30 * Math.abs(resultLowPrice));
                }

                if(resultHighPrice >= 0){
                    m_fChartLineTop = (center - center/30 * resultHighPrice);
                } else {
                    m_fChartLineTop = (center + center/30 * Math.abs(resultHighPrice));
                }

                // Screen y grows downward, so the smaller y of start and current is the body top.
                iTopPoint = iCurrPoint > iInitPoint ? iInitPoint : iCurrPoint;
                iBottomPoint = iCurrPoint > iInitPoint ? iCurrPoint : iInitPoint;

                // When start equals current, the body has zero height.
                m_rectBong = new Rect(m_nPadding + 1, iTopPoint, (int)(m_fWidth - m_nPadding - 1), iBottomPoint);
            }

            postInvalidate();
        }

        /**
         * Turns a price into a scaled change against m_fStandardPrice. It takes the change in
         * percent, rounded to two decimals, and multiplies it by a ratio that falls from 1.9 at 0%
         * to 1.0 at ±30%, which stretches small moves. For example 10% gives 10 × 1.6 = 16, -5%
         * gives -5 × 1.75 = -8.75, and 30% gives exactly 30.
         */
        private float getGraphResult(float curr){

            // 기준가 대비 등락률 (소수점 둘째 자리까지)
            float currPercent = (float)(Math.round(((curr - m_fStandardPrice)/m_fStandardPrice * 100) * 100) / 100.0);
            // The ratio drops by 0.03 for each percentage point away from the standard price: at
            // 20% it is 10 × 0.03 + 1 = 1.3, giving 26.
            float compRatio = (30 - Math.abs(currPercent))*0.03f + 1;

            return currPercent * compRatio;
        }

    }
}
