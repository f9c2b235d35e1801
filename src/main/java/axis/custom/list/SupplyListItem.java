/*
 * Builds one row of a horizontally scrollable list: a fixed left panel with rank and name sits
 * beside a scroll view whose wider frame holds the current price, the rate, a small daily candle
 * chart and further value columns. The constructor creates the scroll view, then the child label
 * and output views, then fills them through updateInfo, which later calls also use to refresh the
 * row. updateInfo joins the start, high, low, current and last-price strings into a tab-separated
 * line that the inner chart view parses and turns into pixel positions before redrawing. Touches
 * on the scroll view highlight the row, treat a short press as a tap, and report the scroll offset
 * to the parent SupplySearchView, while setScrollX lets an offset be applied back to this row.
 * free releases the child views and removes the scroll listener.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.custom.SupplySearchView;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import kr.co.cyvero.supplybox.main.MainActivity;

public class SupplyListItem extends LinearLayout {

    //========================================================================//
    // Constants
    //========================================================================//

    private final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    /**
     * The row is 540 design units wide: 165 for the fixed left panel built in initializeItems plus
     * SCROLL_WIDTH 375 for the visible part of the scroll view. FRAME_WIDTH 715 is the full
     * scrolled content, so the frame can scroll by 715 - 375 = 340 units, each converted to pixels
     * by AxisLayout.
     */
    private final int SCROLL_WIDTH = (int)  AxisLayout.sharedLayout().convertToWidth(375);
    private final int FRAME_WIDTH = (int)  AxisLayout.sharedLayout().convertToWidth(715);

    /**
     * Replaced on every updateInfo call; getCode, getInfo and getRTSCode read whatever was stored
     * last.
     */
    private ListItemCellInfo m_cellInfo = null;

    /**
     * Field positions in the tab-separated line that updateInfo builds from start, high, low,
     * current and last price; the last field is the base that getGraphResult measures percentages
     * against.
     */
    private final int INITPRICE_INDEX = 0;
    private final int HIGHPRICE_INDEX = 1;
    private final int LOWPRICE_INDEX = 2;
    private final int CURRPRICE_INDEX = 3;
    private final int STANDARDPRICE_INDEX = 4;

    /**
     * Font sizes handed to makeLabel and makeOutput: the larger one for the current price, the
     * middle one for the name and the value columns, the smallest for rank and rate.
     */
    private final int CURR_FONTSIZE = 32;
    private final int TOP_FONTSIZE = 26;
    private final int BOTTOM_FONTSIZE = 21;

    /**
     * All rects below are in design units converted by AxisLayout and are relative to their own
     * container: rank and name fit in the 165-wide fixed panel (name ends at 50 + 110 = 160),
     * while the rects from CURR onward are placed in the 715-wide scrolled frame.
     */
    private final int RANK_TOP = (int) AxisLayout.sharedLayout().convertToHeight(23);
    private final int RANK_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(15);
    private final int RANK_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(30);
    private final int RANK_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect RANK_RECT = new Rect(RANK_LEFT, RANK_TOP, RANK_LEFT + RANK_WIDTH, RANK_TOP + RANK_HEIGHT);

    private final int NAME_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int NAME_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(50);
    private final int NAME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(110);
    private final int NAME_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect NAME_RECT = new Rect(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH,
            NAME_TOP + NAME_HEIGHT);

    /**
     * CURR and RATE share one 120-wide column: the current price spans y 8 to 40 and the rate
     * directly below it spans y 40 to 70.
     */
    private final int CURR_TOP = (int) AxisLayout.sharedLayout().convertToHeight(8);
    private final int CURR_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(0);
    private final int CURR_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(120);
    private final int CURR_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(32);
    private final Rect CURR_RECT = new Rect(CURR_LEFT, CURR_TOP, CURR_LEFT + CURR_WIDTH,
            CURR_TOP + CURR_HEIGHT);

    private final int RATE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(40);
    private final int RATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(0);
    private final int RATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(120);
    private final int RATE_HEIGHT = (int)  AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect RATE_RECT = new Rect(RATE_LEFT, RATE_TOP, RATE_LEFT + RATE_WIDTH,
            RATE_TOP + RATE_HEIGHT);

    /**
     * The chart occupies x 130 to 150 and y 7 to 67 of the frame; DailyCandleSubView places itself
     * with setX and setY from this rect and always measures to its size.
     */
    private final int BONG_CHART_IMG_TOP = (int) AxisLayout.sharedLayout().convertToHeight(7);
    private final int BONG_CHART_IMG_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(130);
    private final int BONG_CHART_IMG_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(20);
    private final int BONG_CHART_IMG_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(60);
    private final Rect BONG_CHART_RECT = new Rect(BONG_CHART_IMG_LEFT, BONG_CHART_IMG_TOP,
            BONG_CHART_IMG_LEFT + BONG_CHART_IMG_WIDTH,
            BONG_CHART_IMG_TOP + BONG_CHART_IMG_HEIGHT);

    /**
     * The value columns are each 100 wide with a 10-unit gap: personal at 155, foreign at 265,
     * organ at 375, trust at 485 and pension at 595, ordered on screen by these left edges rather
     * than by declaration order.
     */
    private final int PERSONAL_TOP = (int)  AxisLayout.sharedLayout().convertToHeight(0);
    private final int PERSONAL_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(155);
    private final int PERSONAL_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
    private final int PERSONAL_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect PERSONAL_RECT = new Rect(PERSONAL_LEFT, PERSONAL_TOP,
            PERSONAL_LEFT + PERSONAL_WIDTH,
            PERSONAL_TOP + PERSONAL_HEIGHT);

    private final int FOREIGN_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int FOREIGN_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(265);
    private final int FOREIGN_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
    private final int FOREIGN_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect FOREIGN_RECT = new Rect(FOREIGN_LEFT, FOREIGN_TOP,
            FOREIGN_LEFT + FOREIGN_WIDTH,
            FOREIGN_TOP + FOREIGN_HEIGHT);


    private final int ORGAN_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int ORGAN_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(375);
    private final int ORGAN_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
    private final int ORGAN_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect ORGAN_RECT = new Rect(ORGAN_LEFT, ORGAN_TOP,
            ORGAN_LEFT + ORGAN_WIDTH,
            ORGAN_TOP + ORGAN_HEIGHT);

    private final int TRUST_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int TRUST_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(485);
    private final int TRUST_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
    private final int TRUST_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect TRUST_RECT = new Rect(TRUST_LEFT, TRUST_TOP,
            TRUST_LEFT + TRUST_WIDTH,
            TRUST_TOP + TRUST_HEIGHT);

    private final int PENSION_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int PENSION_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(595);
    private final int PENSION_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
    private final int PENSION_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect PENSION_RECT = new Rect(PENSION_LEFT, PENSION_TOP,
            PENSION_LEFT + PENSION_WIDTH,
            PENSION_TOP + PENSION_HEIGHT);

    /**
     * The 20-wide dummy output fills 695 to 715, so the frame content ends exactly at FRAME_WIDTH.
     */
    private final int DUMMY_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int DUMMY_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(695);
    private final int DUMMY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(20);
    private final int DUMMY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);
    private final Rect DUMMY_RECT = new Rect(DUMMY_LEFT, DUMMY_TOP,
            DUMMY_LEFT + DUMMY_WIDTH,
            DUMMY_TOP + DUMMY_HEIGHT);

    /**
     * Both dividers are one unit tall at y 74, the last row of the 75-tall item; this one spans
     * the 165-wide fixed panel and the next spans the whole 715-wide frame.
     */
    private final int DIVIDER_LINE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(74);
    private final int DIVIDER_LINE_LEFT = 0;
    private final int DIVIDER_LINE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(165);
    private final int DIVIDER_LINE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(1);
    private final Rect DIVIDER_LINE_RECT = new Rect(DIVIDER_LINE_LEFT,
            DIVIDER_LINE_TOP,
            DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH,
            DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT);

    private final int DIVIDER_LINE_TOP1 = (int) AxisLayout.sharedLayout().convertToHeight(74);
    private final int DIVIDER_LINE_LEFT1 = 0;
    private final int DIVIDER_LINE_WIDTH1 = (int) AxisLayout.sharedLayout().convertToWidth(715);
    private final int DIVIDER_LINE_HEIGHT1 = (int) AxisLayout.sharedLayout().convertToHeight(1);
    private final Rect DIVIDER_LINE_RECT1 = new Rect(DIVIDER_LINE_LEFT1,
            DIVIDER_LINE_TOP1,
            DIVIDER_LINE_LEFT1 + DIVIDER_LINE_WIDTH1,
            DIVIDER_LINE_TOP1 + DIVIDER_LINE_HEIGHT1);

    /**
     * Margin string passed to every output created in initializeItems; labels get their margin
     * argument instead.
     */
    private final String DEFAULT_MARGIN = "2,2,2,2";

    //========================================================================//
    // Members
    //========================================================================//

    private Context m_context = null;

    /**
     * The scroll view is SCROLL_WIDTH wide and holds m_frameLayout, which is FRAME_WIDTH wide, so
     * its content overflows and can be scrolled horizontally.
     */
    private ScrollViewNoFling m_scView = null;
    private FrameLayout m_frameLayout = null;
    private SupplySearchView m_ParentView = null;
    /**
     * Kept so free can remove exactly this listener from the scroll view's ViewTreeObserver.
     */
    private ViewTreeObserver.OnScrollChangedListener m_scrollListener = null;

    private axLabel m_lbRank = null;
    private axOutput m_opName = null;
    private axOutput m_opCurr = null;
    private axOutput m_opRate = null;
    private axOutput m_opForeign = null;
    private axOutput m_opOrgan = null;
    private axOutput m_opPersonal = null;
    private axOutput m_opTrust = null;
    private axOutput m_opPension = null;
    private axOutput m_opDummy = null;

    private SupplyListItem.DailyCandleSubView m_bongChart = null;

    private axLabel m_lbLine = null;
    private axLabel m_lbLine1 = null;


    /**
     * Palette colours read once per row; UP_COLOR and DOWN_COLOR are also used by the inner chart
     * view and by makeOutput for signed values.
     */
    private int     BLACK_COLOR = (int) AxisColor.getColor(121);
    private int     EQUAL_COLOR = (int) AxisColor.getColor(7);
    private int     UP_COLOR = (int) AxisColor.getColor(5);
    private int     DOWN_COLOR = (int) AxisColor.getColor(6);
    /**
     * Passed as the paint colour of every label made by makeLabel.
     */
    private int     m_nLineColor = 0x37;
    /**
     * Horizontal inset of the candle body and the centre line from the chart view's edges.
     */
    private int     m_nPadding = 3;
    /**
     * Shared with the inner chart view, which reads this outer field; it starts true so no body is
     * drawn until setChartData parses a line, and blank data sets it back to true.
     */
    private boolean m_bInvalidData = true;

    /**
     * m_touch is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL and gates forwarding in
     * the scroll listener; m_click starts true on each press and is cleared once the finger drifts
     * more than 20 pixels horizontally.
     */
    private Boolean m_touch = false;
    private Boolean m_click = false;
    private int m_nDownX = 0;
    private int m_nMoveX = 0;

    //========================================================================//
    // Classes
    //========================================================================//

    private class DailyCandleSubView extends View {

        //========================================================================//
        // Members
        //========================================================================//

        private Paint m_paintBack = null;
        /**
         * Paints are created lazily in setData and reused on later calls; free nulls them, and
         * onDraw and drawOutLine skip their drawing while they are null.
         */
        private Paint m_paintBong = null;
        private Paint m_paintLine = null;
        private Rect m_rectBack = null;
        private Rect m_rectBong = null;
        private Rect m_rectDraw;

        /**
         * Copied from the chart rect at construction; onMeasure reports exactly these sizes.
         */
        private float m_fWidth = 0;
        private float m_fHeight = 0;

        /**
         * Parsed by setChartData with any plus or minus signs removed, so every value here is a
         * magnitude.
         */
        private float m_fHighPrice = 0.f;
        private float m_fLowPrice = 0.f;
        private float m_fCurrPrice = 0.f;
        private float m_fInitPrice = 0.f;
        private float m_fStandardPrice = 0.f;

        /**
         * Pixel y positions of the high and low ends of the vertical line, computed in setData;
         * both stay 0 until valid data arrives, which gives a line of no length.
         */
        private float m_fChartLineTop = 0.f;
        private float m_fChartLineBottom = 0.f;

        private int m_nRowIndex = -1;

        //========================================================================//
        // Constructor
        //========================================================================//

        public DailyCandleSubView(Context context, Rect rectChart) {
            // Position comes from setX and setY rather than from layout margins; m_rectDraw keeps
            // the same rect so centre calculations use its height and width.
            super(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rectChart.width(), rectChart.height());
            this.setX(rectChart.left);
            this.setY(rectChart.top);
            this.setLayoutParams(layoutParams);
            this.setBackgroundColor(Color.TRANSPARENT);

            m_fWidth = rectChart.width();
            m_fHeight = rectChart.height();

            m_rectDraw = rectChart;
        }

        /**
         * Draws a vertical line at the horizontal centre from the high to the low position, then a
         * horizontal line at the vertical centre, where a price equal to the base would sit.
         */
        private void drawOutLine(Canvas canvas) {
            if (m_paintBack == null) {
                return;
            }

            m_paintBack.setColor(Color.TRANSPARENT);

            Paint paintBorder = new Paint();
            paintBorder.setColor(AxisColor.getARGB(2));
            paintBorder.setAntiAlias(true);

            // With m_nPadding 3 the line runs from 4 pixels after the left edge to 4 pixels before
            // the right edge, matching the body rect built in setData.
            float iLeft = m_nPadding + 1;
            float iRight = m_fWidth - m_nPadding - 1.0f;

            int nCenterY = m_rectDraw.height() / 2;

            // 세로라인 그리기
            int x_pos_center = m_rectDraw.width() / 2;
            canvas.drawLine(x_pos_center, m_fChartLineTop, x_pos_center, m_fChartLineBottom, m_paintLine);

            // 가로라인 그리기
            canvas.drawLine(iLeft, nCenterY, iRight, nCenterY, paintBorder);
        }

        /**
         * Converts a price to a percentage of change from m_fStandardPrice, rounded to two
         * decimals, then stretched. Example: price 10300 against base 10000 gives 300 / 10000 *
         * 10000 = 300, rounded and divided by 100 is 3.0, and 3.0 * (1 + 27 * 0.03) = 5.43.
         */
        private float getGraphResult(float price) {
            float fVal = ((price - m_fStandardPrice) / m_fStandardPrice * 100.0f * 100.0f);
            fVal = (float) (Math.round(fVal)/100.0);

            // The stretch f(x) = x * (1 + (30 - |x|) * 0.03) enlarges small changes and rises
            // steadily up to |x| = 30, where f is exactly 30, so changes within 30 percent stay
            // within the full-scale value that setData maps to the view edges.
            return fVal * (1.0f + (30.0f - Math.abs(fVal)) * 0.03f);
        }


        //========================================================================//
        // Overrides
        //========================================================================//

        public void free() {
            // After this onDraw draws nothing, since the back rect, body rect and paints are all
            // null, until setData runs again.
            m_paintBack = null;
            m_paintBong = null;
            m_paintLine = null;
            m_rectBack = null;
            m_rectBong = null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The back rect covers the whole view but its paint is transparent.
            if (m_rectBack != null) {
                canvas.drawRect(m_rectBack, m_paintBack);
            }

            // The body is drawn only for parsed data whose high is above its low; a bar with high
            // equal to low shows only the two lines.
            if (!m_bInvalidData && m_fHighPrice > m_fLowPrice) {
                if (m_rectBong != null) {
                    canvas.drawRect(m_rectBong, m_paintBong);
                }
            }

            drawOutLine(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs and always takes the chart rect's size.
            this.setMeasuredDimension((int) m_fWidth, (int) m_fHeight);
        }

        //========================================================================//
        // Functions
        //========================================================================//

        public void setChartData(String data) {
            // Blank input only marks the data invalid and returns, leaving earlier geometry
            // untouched; a null string would throw here.
            if (data.trim().length() < 1) {
                m_bInvalidData = true;
                return;
            }

            // Signs are turned into spaces and later trimmed away, so "-9800" parses as 9800.
            data = data.replace('+', ' ');
            data = data.replace('-', ' ');

            // At least five tab-separated fields are needed or an ArrayIndexOutOfBoundsException
            // is thrown; a non-numeric field throws NumberFormatException with earlier fields
            // already overwritten and the validity flag unchanged.
            String[] chartDataItem = data.split("\t");

            m_fInitPrice = Float.parseFloat(chartDataItem[INITPRICE_INDEX].trim());
            m_fHighPrice = Float.parseFloat(chartDataItem[HIGHPRICE_INDEX].trim());
            m_fLowPrice = Float.parseFloat(chartDataItem[LOWPRICE_INDEX].trim());
            m_fCurrPrice = Float.parseFloat(chartDataItem[CURRPRICE_INDEX].trim());
            m_fStandardPrice = Float.parseFloat(chartDataItem[STANDARDPRICE_INDEX].trim());

            // Must be cleared before setData, which builds the body only for valid data.
            m_bInvalidData = false;

            setData();
        }

        /**
         * Builds the paints and pixel geometry from the parsed prices. Example with a
         * 60-pixel-tall view, start 10000, high 10500, low 9800, current 10300 and base 10000: the
         * stretched values are 5.43, 0, 8.75 and -3.68, the centre is 30 and the scale is 1 pixel
         * per unit, so the line runs from y 21.25 to 33.68 and the up-coloured body from y 24 to
         * 30.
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


            // Recreated on every call from the stored view size.
            m_rectBack = new Rect(0, 0, (int) m_fWidth, (int) m_fHeight);

            // Reset first so that invalid data leaves no body rect behind.
            m_rectBong = null;
            if (!m_bInvalidData) {
                int nTop = 0;
                int nBottom = 0;

                // The colour follows current against start only: higher uses UP_COLOR, lower uses
                // DOWN_COLOR and equal uses palette colour 2, for both body and line.
                if (m_fCurrPrice > m_fInitPrice) {
                    m_paintBong.setColor(UP_COLOR);
                    m_paintLine.setColor(UP_COLOR);
                } else if (m_fCurrPrice < m_fInitPrice) {
                    m_paintBong.setColor(DOWN_COLOR);
                    m_paintLine.setColor(DOWN_COLOR);
                } else {
                    m_paintBong.setColor((int) AxisColor.getColor(2));
                    m_paintLine.setColor((int)AxisColor.getColor(2));
                }

                // All four prices go through the same stretch so body and line share one scale.
                float fVal_current = getGraphResult(m_fCurrPrice);
                float fVal_init = getGraphResult(m_fInitPrice);
                float fVal_top = getGraphResult(m_fHighPrice);
                float fVal_bottom = getGraphResult(m_fLowPrice);

                // vertical centre of the chart; 30 is the full-scale value on each side
                float fViewCenter = m_rectDraw.height() / 2;

                // Both branches compute centre - centre / 30 * value; positive values go up from
                // the centre, negative ones down, and values beyond 30 would land outside the
                // view.
                int nY_current = 0;
                if(fVal_current >= 0)
                    nY_current = (int)(fViewCenter - fViewCenter/(30) * fVal_current);
                else
                    nY_current = (int)(fViewCenter/(30) * Math.abs(fVal_current) + fViewCenter);

                int nY_init = 0;
                if(fVal_init >= 0)
                    nY_init = (int)(fViewCenter - fViewCenter/(30) * fVal_init);
                else
                    nY_init = (int)(fViewCenter/(30) * Math.abs(fVal_init) + fViewCenter);

                if(fVal_bottom >= 0)
                    m_fChartLineBottom = fViewCenter - fViewCenter/(30) * fVal_bottom;
                else
                    m_fChartLineBottom = fViewCenter/(30) * Math.abs(fVal_bottom) + fViewCenter;

                if(fVal_top >= 0)
                    m_fChartLineTop = fViewCenter - fViewCenter/(30) * fVal_top;
                else
                    m_fChartLineTop = fViewCenter + fViewCenter/(30) * Math.abs(fVal_top);

                // Orders the two y values so the rect's top is never below its bottom, whichever
                // of start and current is higher.
                if (nY_current > nY_init) {
                    nTop = nY_init;
                    nBottom = nY_current;
                } else {
                    nTop = nY_current;
                    nBottom = nY_init;
                }

                // The body spans the width minus the padding inset on each side and runs
                // vertically between the start and current positions.
                m_rectBong = new Rect(m_nPadding + 1, nTop, (int) (m_fWidth - m_nPadding - 1), nBottom);
            }

            // postInvalidate schedules a redraw and may be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
    }



    //========================================================================//
    // Constructor
    //========================================================================//

    public SupplyListItem(Context context, ListItemCellInfo cellInfo, SupplySearchView parentView) {
        // The order matters: createScrollView makes m_scView and m_frameLayout, initializeItems
        // adds children to them, and updateInfo writes into those children.
        super(context);

        m_context = context;

        // AbsListView layout params are the type a ListView or GridView expects from its item
        // views.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);

        setLayoutParams(layoutParams);
        setOrientation(LinearLayout.HORIZONTAL);

        m_cellInfo = cellInfo;
        m_ParentView = parentView;

        createScrollView();
        initializeItems();
        updateInfo(cellInfo, false);
    }

    private void createScrollView()
    {
        // Scroll bar and overscroll glow are turned off; ScrollViewNoFling is used as the
        // horizontal scroller holding the frame.
        m_scView = new ScrollViewNoFling(m_context);
        LinearLayout.LayoutParams scviewparams = new LayoutParams(SCROLL_WIDTH,  ITEM_HEIGHT);
        m_scView.setLayoutParams(scviewparams);
        m_scView.setHorizontalScrollBarEnabled(false);
        m_scView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The listener always returns false so the scroll view still gets every event and scrolls
        // normally; this code only tracks the gesture alongside it.
        m_scView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Highlights the whole row while the finger is down.
                        setBackgroundColor((int)AxisColor.getColor(0x45));
                        requestLayout();

                        m_click = true;
                        m_nDownX = (int)event.getX();
                        m_touch = true;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        m_nMoveX = (int)event.getX();

                        // Example: down at x 100 and a move to x 125 gives a distance of 25, which
                        // is over 20, so the gesture becomes a scroll, the tap is dropped and the
                        // highlight is removed.
                        if (Math.abs(m_nDownX - m_nMoveX) > 20)
                        {
                            m_click = false;
                            setBackgroundColor((int)AxisColor.getColor(0));
                        }

                        m_touch = true;

                        break;

                    case MotionEvent.ACTION_UP:
                        setBackgroundColor((int)AxisColor.getColor(0));

                        // A tap on a row whose code is not "****" passes the code to the main
                        // activity's configure object and asks the main listener to change views;
                        // a masked code shows a short toast instead.
                        if (m_click) {
                            if (!m_cellInfo.m_strCode.equals("****")) {
                                MainActivity.getConfigure().OnRecv(145, 0, m_cellInfo.m_strCode);
                                MainActivity.getMainInterface().getListener().changeView(300);
                            } else {
                                Toast.makeText(m_context,"유료회원만 이용 가능합니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        m_touch = false;


                        // m_touch is already false, so the scroll listener would no longer
                        // forward; the final offset is pushed to the parent explicitly here.
                        int nScrollOffset = m_scView.getScrollX();
                        m_ParentView.setScroll(nScrollOffset);
                        break;

                    // Cancel clears the highlight and pushes the offset like ACTION_UP but never
                    // counts as a tap; it then continues into the default case, which only breaks.
                    case MotionEvent.ACTION_CANCEL:
                        setBackgroundColor((int)AxisColor.getColor(0));
                        m_touch = false;


                        int nScroll = m_scView.getScrollX();
                        m_ParentView.setScroll(nScroll);
                    default:
                        break;
                }

                return false;
            }
        });

        // Fires for every scroll change of the scroll view, including ones set through setScrollX.
        m_scView.getViewTreeObserver().addOnScrollChangedListener(m_scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int nOffset = m_scView.getScrollX();

                // Offsets reach the parent only while a finger is down, so scrolling applied
                // through setScrollX is not sent back to the parent.
                if (m_touch)
                    m_ParentView.setScroll(nOffset);
            }
        });

        m_frameLayout = new FrameLayout(m_context);
        LinearLayout.LayoutParams frameparams = new LayoutParams(FRAME_WIDTH,  ITEM_HEIGHT);
        m_frameLayout.setLayoutParams(frameparams);

        // Returns false so touches on the frame are not consumed and keep reaching the scroll
        // view.
        m_frameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        m_scView.setFocusable(false);
        m_scView.setFocusableInTouchMode(false);
    }

    private void initializeItems() {
        // The rank label uses an image as its background behind the rank text.
        m_lbRank = makeLabel(RANK_RECT, "", BOTTOM_FONTSIZE, (int) AxisColor.getColor(139), 0, null, "img_rank.png", 2);
        // The name output is the only one created with plainColor true, and it does not shrink
        // text to fit or blink.
        m_opName = makeOutput(NAME_RECT, TOP_FONTSIZE, 3, 0, 0, 1, null, DEFAULT_MARGIN, 0, BLACK_COLOR, false, true, false);

        // The current price shrinks text to fit and has the blink style that makeOutput sets up;
        // the same flags apply to the value columns below.
        m_opCurr = makeOutput(CURR_RECT, CURR_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        // The rate output formats its data with the "0%" mask and has no blink style.
        m_opRate = makeOutput(RATE_RECT, BOTTOM_FONTSIZE, 3, 64, 64, 2, "0%", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);

        m_opForeign = makeOutput(FOREIGN_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opOrgan = makeOutput(ORGAN_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opPersonal = makeOutput(PERSONAL_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opTrust = makeOutput(TRUST_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opPension = makeOutput(PENSION_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opDummy = makeOutput(DUMMY_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);

        m_bongChart = new DailyCandleSubView(m_context, BONG_CHART_RECT);

        m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int) AxisColor.getColor(5), 2, null, null, 2);
        m_lbLine1 = makeLabel(DIVIDER_LINE_RECT1, "", BOTTOM_FONTSIZE, (int) AxisColor.getColor(5), 2, null, null, 2);

        // Fixed panel of 165 units holding rank, name and the short divider; it does not scroll
        // with the frame.
        FrameLayout layout = new FrameLayout(m_context);
        FrameLayout.LayoutParams scLayout = new FrameLayout.LayoutParams((int) AxisLayout.sharedLayout().convertToWidth(165),  ITEM_HEIGHT);
        scLayout.gravity = Gravity.LEFT;
        layout.setLayoutParams(scLayout);

        layout.addView(m_lbRank.getView());
        layout.addView(m_opName.getView());
        layout.addView(m_lbLine.getView());

        // FrameLayout draws children in the order they are added, so the full-width divider added
        // last is drawn above the columns.
        m_frameLayout.addView(m_opCurr.getView());
        m_frameLayout.addView(m_opRate.getView());
        m_frameLayout.addView(m_bongChart);
        m_frameLayout.addView(m_opForeign.getView());
        m_frameLayout.addView(m_opOrgan.getView());
        m_frameLayout.addView(m_opPersonal.getView());
        m_frameLayout.addView(m_opTrust.getView());
        m_frameLayout.addView(m_opPension.getView());
        m_frameLayout.addView(m_opDummy.getView());
        m_frameLayout.addView(m_lbLine1.getView());

        m_scView.addView(m_frameLayout);

        // The horizontal row shows children in the order added: fixed panel on the left, scroll
        // view on its right.
        addView(layout);

        addView(m_scView);
    }

    //========================================================================//
    // Functions
    //========================================================================//

    public void free() {


        // Releases each child label and output, the chart's paints and the scroll listener, using
        // the reference kept when it was added.
        m_lbRank.free();

        m_opName.free();
        m_opCurr.free();
        m_opRate.free();

        m_opForeign.free();
        m_opOrgan.free();
        m_opPersonal.free();
        m_opTrust.free();
        m_opPension.free();

        m_lbLine.free();
        m_lbLine1.free();

        m_bongChart.free();

        m_opDummy.free();
        m_scView.getViewTreeObserver().removeOnScrollChangedListener(m_scrollListener);
    }

    /**
     * Builds a label from layout properties; the property bits combine nVAlign with 0x800 and 2,
     * so the nVAlign of 2 used throughout gives 2 | 0x800 | 2 = 0x802.
     */
    private axLabel makeLabel(Rect rect, String text, int fontsize, int textcolor, int align, String margin, String strDefaultImage, int nVAlign){
        fmProperties.foLayoutProperties properties = new fmProperties.foLayoutProperties();
        properties.m_properties = nVAlign | 0x800 | 2;
        properties.m_rect  = rect;
        properties.m_fontSize = fontsize;
        properties.m_fontStyle = 3;
        properties.m_dataAlignment = align;
        properties.m_textColor = textcolor;
        properties.m_alpha = 100;
        properties.m_paintColor = m_nLineColor;
        properties.m_data = text;
        properties.m_Margin = margin;
        properties.m_backImage = strDefaultImage;

        return new axLabel(m_context, properties, rect);
    }

    /**
     * Builds an output from layout properties; attribute, subattribute, mask, alignment and
     * colours are copied straight into the properties object that axOutput receives.
     */
    private axOutput makeOutput(Rect rect, int fontsize, int fontstyle, long attribute, long subattribute, int align, String data_mask, String margin, long paintcolor, long textcolor, boolean shrinkToFit, boolean plainColor, boolean blinkstyle) {
        fmProperties.foLayoutProperties properties = new fmProperties.foLayoutProperties();
        properties.m_properties = 2L;
        properties.m_subAttribute = 65536L;
        // shrinkToFit adds the 0x800 bit, the same bit makeLabel always sets.
        if (shrinkToFit)
            properties.m_properties = 2L | 0x800L;

        // blinkstyle sets the blink style and a separate paint colour value together.
        if (blinkstyle) {
            properties.m_blinkStyle = 0x01;
            properties.m_bPaintColor = 5L;
        }

        properties.m_rect  = rect;
        properties.m_fontSize = fontsize;
        properties.m_fontStyle = fontstyle;
        properties.m_attribute = attribute;
        properties.m_subAttribute = subattribute;
        properties.m_editFormat = data_mask;
        properties.m_dataAlignment = align;
        properties.m_textColor = textcolor;
        // With plainColor true, the up and down colours equal the text colour, so the value does not
        // change colour with its sign. Only the name output passes true.
        properties.m_upColor = plainColor ? textcolor : UP_COLOR;
        properties.m_downColor = plainColor ? textcolor : DOWN_COLOR;
        properties.m_paintColor = paintcolor;
        properties.m_Margin = margin;

        return new axOutput(m_context, properties, properties.m_rect);
    }

    //========================================================================//
    // Getter / Setter
    //========================================================================//


    public String getCode() {
        // Reads the code from the cell info stored most recently by updateInfo.
        return m_cellInfo.m_strCode;
    }

    public ListItemCellInfo getInfo() {
        return m_cellInfo;
    }

    public String getRTSCode() {
        return m_cellInfo.m_strRTSCode;
    }


    /**
     * Scrolls the inner scroll view instead of the row itself, so the fixed panel never moves.
     */
    @Override
    public void setScrollX(int x) {
        m_scView.setScrollX(x);
    }

    /**
     * Writes every field of the cell info into its view and replaces the stored cell info before
     * anything else, so the getters see the new values.
     */
    public void updateInfo(ListItemCellInfo cellInfo, boolean isPush) {
        m_cellInfo = cellInfo;

        m_lbRank.lu_settext(cellInfo.m_strRank);
        m_opName.setData(cellInfo.m_strCodeName, true);

        // Only the current price goes through pushData when isPush is true; all other outputs
        // always get setData.
        if (isPush == true)
            m_opCurr.pushData(cellInfo.m_strCurrent);
        else
            m_opCurr.setData(cellInfo.m_strCurrent, true);

        m_opRate.setData(cellInfo.m_strRate, true);

        m_opForeign.setData(cellInfo.m_strForeign, true);
        m_opOrgan.setData(cellInfo.m_strOrgan, true);
        m_opPersonal.setData(cellInfo.m_strPersonal, true);
        m_opTrust.setData(cellInfo.m_strTrust, true);
        m_opPension.setData(cellInfo.m_strPension, true);

        // A masked start value stops here, so the chart keeps whatever it showed before and its
        // validity flag is unchanged.
        if (cellInfo.m_strStart.equals("****"))
            return;

        // Field order must match the index constants: start, high, low, current, last price.
        // Example: start 10000, high 10500, low 9800, current 10300 and last 10000 give
        // "10000\t10500\t9800\t10300\t10000".
        String strCandleData =
                cellInfo.m_strStart + '\t' +
                        cellInfo.m_strHigh + '\t' +
                        cellInfo.m_strLow + '\t' +
                        cellInfo.m_strCurrent + '\t' +
                        cellInfo.m_strLastPrice;

        m_bongChart.setChartData(strCandleData);
    }
}
