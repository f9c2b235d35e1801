/*
 * Builds one list row split in two: a fixed column on the left shows a name and a value, and a
 * horizontally scrollable strip on the right holds five data columns plus a narrow spacer. The
 * constructor lays out both parts, then updateInfo copies the strings of a ListItemCellInfo into
 * the output cells, and it can be called again to refresh the row. A touch on the strip highlights
 * the row. A release without horizontal drift forwards the cell code to MainActivity and switches
 * views, while drag offsets are reported to the InterestView passed in. setScrollX moves only the
 * strip, and free releases the cells and the scroll listener.
 */
package axis.custom.list;

import android.content.Context;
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
import axis.custom.InterestView;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import kr.co.cyvero.supplybox.main.MainActivity;

/**
 * Horizontal LinearLayout whose first child is the 165-wide name column and whose second is the
 * 375-wide scroll window, which together make the 540 design-unit ITEM_WIDTH.
 */
public class TrendListItem extends LinearLayout {
    /**
     * Sizes are design units converted to pixels by AxisLayout, with widths and heights scaled
     * separately, so each Rect uses convertToWidth for x and convertToHeight for y.
     */
    private final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
    private final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
    private final int SCROLL_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(375);
    /**
     * The strip is 615 wide but shown through a 375 window, so the data columns can scroll by up
     * to 240 design units (615 - 375).
     */
    private final int FRAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(615);
    private ListItemCellInfo m_cellInfo = null;
    private final int TOP_FONTSIZE = 26;
    private final int BOTTOM_FONTSIZE = 21;

    private final int NAME_TOP = (int)AxisLayout.sharedLayout().convertToHeight(8);
    private final int NAME_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int NAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(140);
    private final int NAME_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(32);
    /**
     * Each Rect is built from the ints declared above it. Java initializes fields in declaration
     * order, so those ints must stay before their Rect or the Rect would be built from zeros.
     */
    private final Rect NAME_RECT =  new Rect(NAME_LEFT, NAME_TOP, NAME_LEFT+NAME_WIDTH, NAME_TOP+NAME_HEIGHT);

    private final int VALUE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(40);
    private final int VALUE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int VALUE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(170);
    private final int VALUE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect VALUE_RECT =  new Rect(VALUE_LEFT, VALUE_TOP, VALUE_LEFT+VALUE_WIDTH, VALUE_TOP+VALUE_HEIGHT);

    /**
     * The five data columns are each 115 wide and start 120 apart (0, 120, 240, 360, 480), which
     * leaves a 5-unit gap between neighbours.
     */
    private final int PERSONAL_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
    private final int PERSONAL_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(0);
    private final int PERSONAL_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(115);
    private final int PERSONAL_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect PERSONAL_RECT =  new Rect(PERSONAL_LEFT, PERSONAL_TOP, PERSONAL_LEFT+PERSONAL_WIDTH, PERSONAL_TOP+PERSONAL_HEIGHT);

    private final int FOREIGN_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
    private final int FOREIGN_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(120);
    private final int FOREIGN_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(115);
    private final int FOREIGN_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect FOREIGN_RECT =  new Rect(FOREIGN_LEFT, FOREIGN_TOP, FOREIGN_LEFT+FOREIGN_WIDTH, FOREIGN_TOP+FOREIGN_HEIGHT);

    private final int ORGAN_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
    private final int ORGAN_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(240);
    private final int ORGAN_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(115);
    private final int ORGAN_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect ORGAN_RECT =  new Rect(ORGAN_LEFT, ORGAN_TOP, ORGAN_LEFT+ORGAN_WIDTH, ORGAN_TOP+ORGAN_HEIGHT);

    private final int TRUST_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
    private final int TRUST_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(360);
    private final int TRUST_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(115);
    private final int TRUST_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect TRUST_RECT =  new Rect(TRUST_LEFT, TRUST_TOP, TRUST_LEFT+TRUST_WIDTH, TRUST_TOP+TRUST_HEIGHT);

    private final int PENSION_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
    private final int PENSION_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(480);
    private final int PENSION_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(115);
    private final int PENSION_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect PENSION_RECT =  new Rect(PENSION_LEFT, PENSION_TOP, PENSION_LEFT+PENSION_WIDTH, PENSION_TOP+PENSION_HEIGHT);

    /**
     * The spacer runs from 595 to 615 and fills the frame's right edge after the last column ends
     * at 595.
     */
    private final int DUMMY_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
    private final int DUMMY_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(595);
    private final int DUMMY_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(20);
    private final int DUMMY_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect DUMMY_RECT =  new Rect(DUMMY_LEFT, DUMMY_TOP, DUMMY_LEFT+DUMMY_WIDTH, DUMMY_TOP+DUMMY_HEIGHT);

    /**
     * At y 74 with height 1, this line is the bottom row of the 75-high item, under the 165-wide
     * name column only.
     */
    private final int DIVIDER_LINE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(74);
    private final int DIVIDER_LINE_LEFT = 0;
    private final int DIVIDER_LINE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(165);
    private final int DIVIDER_LINE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(1);
    private final Rect DIVIDER_LINE_RECT =  new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT+DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP+DIVIDER_LINE_HEIGHT);

    /**
     * The matching line for the scrolling strip spans its full 615 width, so it moves with the
     * columns.
     */
    private final int DIVIDER_LINE_TOP1 = (int)AxisLayout.sharedLayout().convertToHeight(74);
    private final int DIVIDER_LINE_LEFT1 = 0;
    private final int DIVIDER_LINE_WIDTH1 = (int)AxisLayout.sharedLayout().convertToWidth(615);
    private final int DIVIDER_LINE_HEIGHT1 = (int)AxisLayout.sharedLayout().convertToHeight(1);
    private final Rect DIVIDER_LINE_RECT1 =  new Rect(DIVIDER_LINE_LEFT1, DIVIDER_LINE_TOP1, DIVIDER_LINE_LEFT1+DIVIDER_LINE_WIDTH1, DIVIDER_LINE_TOP1+DIVIDER_LINE_HEIGHT1);

    private final String DEFAULT_MARGIN = "2,2,2,2";
    private Context m_context = null;

    private ScrollViewNoFling m_scView = null;
    private FrameLayout m_frameLayout = null;
    private InterestView m_ParentView = null;
    /**
     * Kept in a field so free can unregister it from the view tree observer.
     */
    private ViewTreeObserver.OnScrollChangedListener m_scrollListener = null;

    private axOutput m_opName = null;
    private axOutput m_opValue = null;

    private axOutput m_opForeign = null;
    private axOutput m_opOrgan = null;
    private axOutput m_opPersonal = null;
    private axOutput m_opTrust = null;
    private axOutput m_opPension = null;
    private axOutput m_opDummy = null;
    private axLabel m_lbLine = null;
    private axLabel m_lbLine1 = null;

    /**
     * UP_COLOR and DOWN_COLOR feed makeOutput for cells whose plainColor is off.
     */
    private int BLACK_COLOR = (int)AxisColor.getColor(121);
    private int EQUAL_COLOR = (int)AxisColor.getColor(7);
    private int UP_COLOR = (int)AxisColor.getColor(5);
    private int DOWN_COLOR = (int)AxisColor.getColor(6);
    private int m_nLineColor = 55;

    private int m_nCount = 0;
    /**
     * Touch state is shared by the touch and scroll listeners. m_touch marks a finger on the
     * strip, and m_click stays true only while the finger has not drifted more than 20 pixels from
     * m_nDownX.
     */
    private Boolean m_touch = false;
    private Boolean m_click = false;
    private int m_nDownX = 0;
    private int m_nMoveX = 0;

    /**
     * 저장된 CellInfo 정보를 기반으로 항목 객체를 만들어준다.
     * @param context context객체
     * @param cellInfo 셀 데이터 정보
     */
    public TrendListItem(Context context, ListItemCellInfo cellInfo, InterestView parentView) {
        super(context);
        m_context = context;
        this.setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        this.setOrientation(LinearLayout.HORIZONTAL);
        m_cellInfo = cellInfo;
        m_ParentView = parentView;
        // Order matters: createScrollView must build m_scView and m_frameLayout before
        // initializeItems adds views to them, and updateInfo needs the outputs that
        // initializeItems creates.
        createScrollView();
        initializeItems();
        updateInfo(cellInfo, false);
    }

    /**
     * Builds the scroll window and the frame it will hold, and wires up touch and scroll handling;
     * the frame is attached to the scroll view later, in initializeItems.
     */
    private void createScrollView() {
        m_scView = new ScrollViewNoFling(m_context);
        m_scView.setLayoutParams(new LinearLayout.LayoutParams(SCROLL_WIDTH, ITEM_HEIGHT));
        m_scView.setBackgroundColor(0);
        m_scView.setHorizontalScrollBarEnabled(false);
        m_scView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The listener only observes and returns false, so ScrollViewNoFling still gets every
        // event and does its own scrolling.
        m_scView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press highlights the whole row and starts a possible click at the press x.
                    case MotionEvent.ACTION_DOWN: {
                        setBackgroundColor((int) AxisColor.getColor(0x45));
                        requestLayout();
                        m_click = true;
                        m_nDownX = (int) event.getX();
                        m_touch = true;
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        m_nMoveX = (int) event.getX();

                        // Example: a press at x 100 that moves to x 125 drifts 25 pixels, which
                        // exceeds 20, so the click is dropped, the highlight is cleared and the
                        // gesture continues as a scroll. A drift of 20 or less keeps it a click.
                        if(Math.abs(m_nDownX - m_nMoveX) > 20){
                            m_click = false;
                            setBackgroundColor((int) AxisColor.getColor(0x0));
                        }
                        m_touch = true;
                    }
                    break;
                    // A release always clears the highlight; only a gesture still marked as a
                    // click leads to navigation.
                    case MotionEvent.ACTION_UP: {
                        setBackgroundColor((int) AxisColor.getColor(0x0));
                        if (m_click) {
                            // A code equal to "****" skips navigation and shows a short toast
                            // instead.
                            if (!m_cellInfo.m_strCode.equals("****")) {
                                String strCode = m_cellInfo.m_strCode;
                                // Codes shorter than three characters are zero-padded, so "7"
                                // becomes "007". Such a code must be all digits, because
                                // Integer.parseInt throws NumberFormatException otherwise.
                                if (strCode.length() < 3) {
                                    strCode = String.format("%03d", Integer.parseInt(strCode));
                                }
                                MainActivity.getConfigure().OnRecv(145, 0, strCode);

                                // A type 1 cell first hands its pattern string to the parent under
                                // the "CURR_INFO" key and then changes to view 300; every other
                                // type goes to view 901.
                                if (m_cellInfo.m_nType == 1) {
                                    m_ParentView.pushData("CURR_INFO", m_cellInfo.m_strPattern);
                                    MainActivity.getMainInterface().getListener().changeView(300);
                                } else {
                                    MainActivity.getMainInterface().getListener().changeView(901);
                                }

                            } else {
                                Toast.makeText(m_context, "유료회원만 이용 가능합니다.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // After any release, click or drag, the final strip offset is reported to
                        // the parent so it holds the latest position.
                        m_touch = false;
                        int scrollX = m_scView.getScrollX();
                        m_ParentView.setScroll(scrollX);
                    }
                    break;
                    // A cancel, such as when a parent view takes over the gesture, clears the
                    // highlight and touch state and never navigates, but still reports the current
                    // offset.
                    case MotionEvent.ACTION_CANCEL: {

                        setBackgroundColor((int) AxisColor.getColor(0x0));
                        m_touch = false;
                        int scrollX = m_scView.getScrollX();
                        m_ParentView.setScroll(scrollX);
                    }
                    break;
                }
                return false;
            }
        });

        // The view tree observer fires for scroll changes anywhere in its tree, so the callback
        // re-reads this row's own offset each time.
        m_scView.getViewTreeObserver().addOnScrollChangedListener(m_scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollX = m_scView.getScrollX();

                // Only offsets produced while a finger is on this row are forwarded. Scrolls made
                // through setScrollX with no finger down leave m_touch false and are not echoed
                // back to the parent.
                if(m_touch) {
                    m_ParentView.setScroll(scrollX);
                }
            }
        });

        m_frameLayout = new FrameLayout(m_context);
        m_frameLayout.setLayoutParams(new LinearLayout.LayoutParams(FRAME_WIDTH, ITEM_HEIGHT));
        m_frameLayout.setBackgroundColor(0);
        // Returns false so touches on the frame fall through to the enclosing scroll view.
        m_frameLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        m_scView.setFocusable(false);
        m_scView.setFocusableInTouchMode(false);
    }

    /**
     * item layout 내용물 셋팅
     */
    private void initializeItems() {
        // The name cell has plainColor on, so it is drawn in BLACK_COLOR whatever the sign of its
        // value; it neither shrinks nor blinks.
        m_opName = makeOutput(NAME_RECT, TOP_FONTSIZE, 3, 0, 0, 1, null, DEFAULT_MARGIN, 0, BLACK_COLOR, false, true, false);
        // The value cell formats its data with the edit format given here, shrinks to fit, and
        // keeps EQUAL_COLOR for any sign because plainColor is on.
        m_opValue = makeOutput(VALUE_RECT, BOTTOM_FONTSIZE, 3, 65, 32, 1, "0억", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, true, false);

        // Data columns have plainColor off, so up/down values use UP_COLOR and DOWN_COLOR, and
        // blinking is on for them.
        m_opForeign = makeOutput(FOREIGN_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opOrgan = makeOutput(ORGAN_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opPersonal = makeOutput(PERSONAL_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opTrust = makeOutput(TRUST_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opPension = makeOutput(PENSION_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opDummy = makeOutput(DUMMY_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);

        m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5), 2, null, null, 2);
        m_lbLine1 = makeLabel(DIVIDER_LINE_RECT1, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5), 2, null, null, 2);

        // The name column sits outside the scroll view, so it stays fixed while the data columns
        // scroll.
        FrameLayout nameLay = new FrameLayout(m_context);
        nameLay.setLayoutParams(new FrameLayout.LayoutParams((int) AxisLayout.sharedLayout().convertToWidth(165), ITEM_HEIGHT, Gravity.LEFT));
        nameLay.addView(m_opName.getView());
        nameLay.addView(m_opValue.getView());
        nameLay.addView(m_lbLine.getView());

        m_frameLayout.addView(m_opForeign.getView());
        m_frameLayout.addView(m_opOrgan.getView());
        m_frameLayout.addView(m_opPersonal.getView());
        m_frameLayout.addView(m_opTrust.getView());
        m_frameLayout.addView(m_opPension.getView());
        m_frameLayout.addView(m_opDummy.getView());
        m_frameLayout.addView(m_lbLine1.getView());
        // Nesting order is cells into the frame, the frame into the scroll view, then the name
        // column and scroll view into this row; adding nameLay first puts it on the left.
        m_scView.addView(m_frameLayout);
        addView(nameLay);
        addView(m_scView);
    }

    /**
     * Builds a label from a fresh property set. The given prop is ORed with 0x800 and 2, so both
     * calls here, which pass 2, yield 0x802. Font style, alpha and paint color are fixed rather
     * than taken from the parameters.
     */
    private axLabel makeLabel(Rect rc, String data, int size, int textColor, int align, String margin, String backImage, int prop) {
        fmProperties.foLayoutProperties prt = new fmProperties.foLayoutProperties();
        prt.m_properties = prop | 0x800 | 2;
        prt.m_rect = rc;      // 위치 & 크기
        prt.m_fontSize = size;
        prt.m_fontStyle = 3;
        prt.m_dataAlignment = align;
        prt.m_textColor = textColor;
        prt.m_alpha = 100;
        prt.m_paintColor = m_nLineColor;
        prt.m_data = data;
        prt.m_Margin = margin;
        prt.m_backImage = backImage;

        return new axLabel(m_context, prt, rc);
    }

    /**
     * Builds an output cell from a fresh property set. shrinkToFit picks the property bits, blink
     * adds blink styling, and plainColor decides the colors used for rising and falling values.
     */
    private axOutput makeOutput(Rect rc, int size, int style, long attribute, long subAttribute, int align, String editFormat, String margin, long paintColor, long textColor, boolean shrinkToFit, boolean plainColor, boolean blink){
        fmProperties.foLayoutProperties prt = new fmProperties.foLayoutProperties();


        prt.m_properties = 2L;
        prt.m_subAttribute = 65536L;

        // When shrinkToFit is set, 0x800 is added to the base property bits.
        if(shrinkToFit){
            prt.m_properties = 2L | 0x800L;
        }

        // Blinking cells get blink style 1 and an m_bPaintColor of 5; other cells keep the
        // defaults of foLayoutProperties for both.
        if(blink){
            prt.m_blinkStyle = 1;
            prt.m_bPaintColor = 5L;
        }

        prt.m_rect = rc;
        prt.m_fontSize = size;
        prt.m_fontStyle = style;
        prt.m_attribute = attribute;
        prt.m_subAttribute = subAttribute;
        prt.m_editFormat = editFormat;
        prt.m_dataAlignment = align;

        prt.m_textColor = textColor;
        // With plainColor on, the up and down colors equal textColor, so the cell keeps one color
        // whatever the sign of its value.
        prt.m_upColor = plainColor ? textColor : UP_COLOR;
        prt.m_downColor = !plainColor ? DOWN_COLOR : textColor;
        prt.m_paintColor = paintColor;
        prt.m_Margin = margin;

        return new axOutput(m_context, prt, prt.m_rect);
    }

    /**
     * 객체를 파괴한다.
     */
    public void free() {
        // Frees every output cell and both labels, then unregisters the scroll listener. Until
        // that happens the observer keeps the anonymous listener, and through it this row,
        // reachable.
        m_opName.free();
        m_opValue.free();

        m_opForeign.free();
        m_opOrgan.free();
        m_opPersonal.free();
        m_opTrust.free();
        m_opPension.free();
        m_lbLine.free();
        m_lbLine1.free();
        m_opDummy.free();
        m_scView.getViewTreeObserver().removeOnScrollChangedListener(m_scrollListener);
    }
    /**
     * 현재 객체에 저장된 코드를 반환한다.
     * @return 셀데이터에 저장된 코드
     */
    public String getCode() {
        return m_cellInfo.m_strCode;
    }
    /**
     * 현재 객체에 저장된 셀데이터 정보를 반환한다.
     * @return 저장된 셀데이터 정보.
     */
    public ListItemCellInfo getInfo() {
        return m_cellInfo;
    }
    /**
     * 셀데이터에 저장된 RTS 코드를 반환한다.
     * @return 셀데이터에 저장된 RTS 코드
     */
    public String getRTSCode() {
        return m_cellInfo.m_strRTSCode;
    }

    /**
     * Overrides View.setScrollX so that the offset moves only the inner scroll view, always at y
     * 0, and leaves this row and its name column in place.
     */
    @Override
    public void setScrollX(int scrollX){
        m_scView.scrollTo(scrollX, 0);
    }

    /**
     * 기존의 CellInfo 정보를 기반으로 항목의 UI 요소를 수정 한다.
     * @param cellInfo 변경된 셀 데이터 정보
     */
    public void updateInfo(ListItemCellInfo cellInfo, boolean bUseRealTime) {

        // m_cellInfo is replaced first, so later clicks and getters use the new code, type and
        // pattern.
        m_cellInfo = cellInfo;
        m_opName.setData(cellInfo.m_strCodeName, true);
        m_opValue.setData(cellInfo.m_strValue, true);
        m_opForeign.setData(cellInfo.m_strForeign, true);
        m_opOrgan.setData(cellInfo.m_strOrgan, true);
        m_opPersonal.setData(cellInfo.m_strPersonal, true);
        m_opTrust.setData(cellInfo.m_strTrust, true);
        m_opPension.setData(cellInfo.m_strPension, true);
    }
}
