/*
 * Builds one fixed-size row of a stock list from absolutely positioned child views: a name,
 * current price, change rate, supply text, a score block and a divider line. The constructor
 * creates the children through makeOutput and makeLabel, then fills them from a ListItemCellInfo
 * via updateInfo, which callers invoke again for each later update. updateInfo turns the cell's
 * pattern code into a two-digit key and looks it up in the pattern map held by MainActivity's
 * listener. It then shows a signed pattern name with the score block, or, for the "****" pattern,
 * hides the block and shows a masked label in its place. free releases the child objects when the
 * row is discarded.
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

import app.stock.code.PatternInfo;

import java.util.HashMap;

import kr.co.cyvero.supplybox.main.MainActivity;

public class HomeListItem extends FrameLayout {

    /**
     * Row size in screen pixels, scaled from a 540 by 75 design grid; every rectangle below uses
     * the same grid, so the whole layout scales together.
     */
    public final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    public final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75);

    /**
     * Last info applied by updateInfo; the code getters read from it, so they reflect the most
     * recent update.
     */
    private ListItemCellInfo m_cellInfo = null;

    /**
     * Font sizes passed unscaled to the output and label objects; TOP_FONTSIZE serves the name,
     * supply and block label, BOTTOM_FONTSIZE the rate and divider.
     */
    private final int CURR_FONTSIZE = 32;
    private final int TOP_FONTSIZE  = 26;
    private final int BOTTOM_FONTSIZE  = 21;

    //블럭
    private final int BLOCK_IMG_TOP = (int) AxisLayout.sharedLayout().convertToHeight(17);
    private final int BLOCK_IMG_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(475);
    private final int BLOCK_IMG_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(35);
    private final int BLOCK_IMG_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(38);
    /**
     * Each rectangle is left, top, left plus width, top plus height in scaled pixels; here design
     * x 475 to 510 and y 17 to 55. The score block and the masked label share this rectangle, and
     * updateInfo never leaves both shown.
     */
    private final Rect BLOCK_RECT = new Rect(BLOCK_IMG_LEFT, BLOCK_IMG_TOP, BLOCK_IMG_LEFT + BLOCK_IMG_WIDTH, BLOCK_IMG_TOP + BLOCK_IMG_HEIGHT);

    //종목명
    private final int NAME_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int NAME_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(20);
    private final int NAME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(155);
    private final int NAME_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(70);
    private final Rect NAME_RECT = new Rect(NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT);

    //현재가
    private final int CURR_TOP = (int) AxisLayout.sharedLayout().convertToHeight(8);
    private final int CURR_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(160);
    private final int CURR_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(130);
    private final int CURR_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(32);
    private final Rect CURR_RECT = new Rect(CURR_LEFT, CURR_TOP, CURR_LEFT + CURR_WIDTH, CURR_TOP + CURR_HEIGHT);

    //등락률
    private final int RATE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(40);
    private final int RATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(160);
    private final int RATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(130);
    private final int RATE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(30);
    private final Rect RATE_RECT = new Rect(RATE_LEFT, RATE_TOP, RATE_LEFT + RATE_WIDTH, RATE_TOP + RATE_HEIGHT);

    //수급
    private final int SUPPLY_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0);
    private final int SUPPLY_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(300);
    private final int SUPPLY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(160);
    private final int SUPPLY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(70);
    /**
     * Supply spans design x 300 to 460 over the full 70-high text area, to the right of the price
     * and rate column at 160 to 290.
     */
    private final Rect SUPPLY_RECT = new Rect(SUPPLY_LEFT, SUPPLY_TOP, SUPPLY_LEFT + SUPPLY_WIDTH, SUPPLY_TOP + SUPPLY_HEIGHT);

    //구분 라인
    private final int DIVIDER_LINE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(74);
    private final int DIVIDER_LINE_LEFT = 0;
    private final int DIVIDER_LINE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int DIVIDER_LINE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(1);
    /**
     * A 1-high strip at design y 74, the last row of the 75-high item, across the full width.
     */
    private final Rect DIVIDER_LINE_RECT = new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT);

    /**
     * Margin string passed to every output; the labels get null instead.
     */
    private final String DEFAULT_MARGIN       = "2,2,2,2";

    private Context        m_context = null;
    private axOutput       m_opName = null;
    private axOutput       m_opCurr = null;
    private axOutput       m_opRate = null;
    private axOutput       m_opSupply = null;
    private PlusMinusBlock m_block = null;
    private axLabel m_lblock = null;
    private axLabel m_lbLine = null;

    private int BLACK_COLOR = (int)AxisColor.getColor(121);
    private int EQUAL_COLOR = (int)AxisColor.getColor(7);
    private int UP_COLOR = (int)AxisColor.getColor(5);
    private int UP_COLOR2 = (int)AxisColor.getColor(133);
    private int DOWN_COLOR = (int)AxisColor.getColor(6);

    /**
     * Passed as the paint color to every label built by makeLabel.
     */
    private int    m_nLineColor = 55; //이미지Line색상

    public HomeListItem(Context context, final ListItemCellInfo a_ItemInfo) {
        super(context);

        m_context = context;
        // AbsListView layout params let the row be placed directly in a list view at the fixed
        // item size.
        setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

        m_cellInfo = a_ItemInfo;

        // initializeItems must run first, since updateInfo writes into the outputs it creates; the
        // first fill passes false, so the price goes through setData rather than pushData.
        initializeItems();
        updateInfo(a_ItemInfo, false);
    }

    private void initializeItems() {

        // 종목명 Output Name
        m_opName = makeOutput(NAME_RECT
                , TOP_FONTSIZE
                , 3
                , 0L
                , 0L
                , 1
                , null
                , DEFAULT_MARGIN
                , 0
                , BLACK_COLOR
                , false
                , true
                , false);

        // 현재가 Output Curr
        m_opCurr = makeOutput(CURR_RECT
                , CURR_FONTSIZE
                , 3
                , 65L
                , 32L
                , 2
                , null
                , DEFAULT_MARGIN
                , 0
                , EQUAL_COLOR
                , true
                , false
                , true);

        // 수급 Output Supply
        m_opSupply = makeOutput(SUPPLY_RECT
                , TOP_FONTSIZE
                , 3
                , 65L
                , 32L
                , 0
                , null
                , DEFAULT_MARGIN
                , 0
                , EQUAL_COLOR
                , true
                , false
                , true);

        // 등락률 Output Rate
        m_opRate = makeOutput(RATE_RECT
                , BOTTOM_FONTSIZE
                , 3
                , 64L
                , 64L
                , 2
                , "0%"
                , DEFAULT_MARGIN
                , 0
                , EQUAL_COLOR
                , true
                , false
                , false);

        // The score block is a custom view added directly; the masked label on the same rectangle
        // starts hidden with back color 0, so only the block shows until a "****" pattern arrives.
        m_block = new PlusMinusBlock(m_context, BLOCK_RECT);
        m_lblock = makeLabel(BLOCK_RECT, "", TOP_FONTSIZE, BLACK_COLOR, 0, null, null, 2);
        m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5), 2, null, null, 2);

        // In a FrameLayout later children draw over earlier ones, so the masked label sits above
        // the block and the divider is drawn last.
        addView(m_opName.getView());
        addView(m_opCurr.getView());
        addView(m_opRate.getView());
        addView(m_opSupply.getView());
        addView(m_block);
        addView(m_lblock.getView());
        addView(m_lbLine.getView());

        m_lblock.setVisible(false);
        m_lblock.setBackColor(0);
    }

    private axLabel makeLabel(final Rect a_rect, String a_strText, int a_nFontsize, int a_nFontColor, int a_nTextPosition, String a_strMargin, String a_strBackImg, int a_nVerticalPosition) {

        fmProperties.foLayoutProperties layoutData = new fmProperties.foLayoutProperties();

        // 세로 위치 플래그에 0x800, 0x2 속성을 더함
        layoutData.m_properties = a_nVerticalPosition | 0x800 | 2;

        layoutData.m_rect = a_rect;
        layoutData.m_fontSize = a_nFontsize;
        // Every label uses font style 3 and alpha 100; only rectangle, text, size, color,
        // alignment, margin, background image and vertical flag vary per call.
        layoutData.m_fontStyle = 3;
        layoutData.m_dataAlignment = a_nTextPosition;
        layoutData.m_textColor = a_nFontColor;
        layoutData.m_alpha = 100;
        layoutData.m_paintColor = m_nLineColor;
        layoutData.m_data = a_strText;
        layoutData.m_Margin = a_strMargin;
        layoutData.m_backImage = a_strBackImg;

        return new axLabel(m_context, layoutData, a_rect);
    }

    /**
     * a_bShrinkToFit sets the 0x800 bit that makeLabel always sets. a_bBlink enables blinking, which
     * the current price and supply outputs use.
     */
    private axOutput makeOutput(final Rect a_rect, int a_nFontSize, int a_nFontStyle, long a_lAttribute, long a_lSubAttribute, int a_nDataAlign, String a_strEditFormat, String a_strMargins, long a_lPaintColor, long a_lTextColor, boolean a_bShrinkToFit, boolean a_bPlainColor, boolean a_bBlink) {

        fmProperties.foLayoutProperties layoutData  = new fmProperties.foLayoutProperties();

        // Base flag 2; shrink-to-fit replaces it with 2 | 0x800, the same bits makeLabel always
        // sets.
        layoutData.m_properties = 2L;
        layoutData.m_subAttribute = 65536L;

        if (a_bShrinkToFit)    layoutData.m_properties = 2L | 0x800L;
        if (a_bBlink) {
            // Blink settings are set only when requested; otherwise the layout object's defaults
            // stay.
            layoutData.m_blinkStyle = 1;
            layoutData.m_bPaintColor = 5L;
        }

        layoutData.m_rect = a_rect;
        layoutData.m_fontSize = a_nFontSize;
        layoutData.m_fontStyle = a_nFontStyle;
        layoutData.m_attribute = a_lAttribute;
        layoutData.m_subAttribute = a_lSubAttribute;
        layoutData.m_editFormat = a_strEditFormat;
        layoutData.m_dataAlignment = a_nDataAlign;
        layoutData.m_textColor = a_lTextColor;
        // When a_bPlainColor is true, up and down values keep the plain text color. Otherwise
        // they take UP_COLOR and DOWN_COLOR.
        layoutData.m_upColor = a_bPlainColor? a_lTextColor  : UP_COLOR;
        layoutData.m_downColor = (!a_bPlainColor)? DOWN_COLOR : a_lTextColor;
        layoutData.m_paintColor = a_lPaintColor;
        layoutData.m_Margin = a_strMargins;

        return new axOutput(m_context, layoutData, layoutData.m_rect);
    }

    /**
     * Releases the four outputs and two labels; the score block is a plain view and is not freed
     * here.
     */
    public void free()
    {
        m_opName.free();
        m_opCurr.free();
        m_opRate.free();
        m_opSupply.free();
        m_lblock.free();
        m_lbLine.free();
    }

    public String getCode() {
        return m_cellInfo.m_strCode;
    }

    public ListItemCellInfo getInfo() {
        return m_cellInfo;
    }

    public String getRTSCode() {
        return m_cellInfo.m_strRTSCode;
    }

    /**
     * Pushed routes the current price through pushData instead of setData; the other outputs
     * always use setData.
     */
    public void updateInfo(final ListItemCellInfo a_ItemInfo, boolean Pushed) {
        m_cellInfo = a_ItemInfo;

        m_opName.setData(a_ItemInfo.m_strCodeName, true);
        if (Pushed) {
            m_opCurr.pushData(a_ItemInfo.m_strCurrent);
        } else {
            m_opCurr.setData(a_ItemInfo.m_strCurrent, true);
        }

        // m_strPattern and m_strScore must not be null; an empty pattern is treated as "00".
        String tmpPattern = a_ItemInfo.m_strPattern;
        int nPat = 0;

        if (tmpPattern.equals("")) {
            tmpPattern = "00";
        }

        // "****" is the one non-numeric pattern accepted: it is shown as-is in supply, and the
        // masked label replaces the score block. Any other pattern must parse as an integer or
        // parseInt throws.
        if (tmpPattern.equals("****")) {
            m_opSupply.setData(tmpPattern, true);
            m_opRate.setData(a_ItemInfo.m_strRate, true);
            m_block.setVisibility(INVISIBLE);
            m_lblock.setVisible(true);
            m_lblock.lu_settext("****");
        } else {
            nPat = Integer.parseInt(tmpPattern);
            // Normalises to a two-digit map key, so "3" and "03" both look up "03"; a value of 100
            // or more keeps all its digits.
            tmpPattern = String.format("%02d", nPat);

            HashMap<String, PatternInfo> tmpMap = MainActivity.getMainInterface().getListener().getPatternInfo();

            if (tmpMap.containsKey(tmpPattern)) {
                PatternInfo pattern = tmpMap.get(tmpPattern);
                String strPatternName = pattern.m_strName;

                // Keys 1 to 10 get a plus prefix and 21 to 30 a minus prefix, e.g. key "03" with
                // name N shows "+N"; a mapped key outside both ranges leaves the supply text from
                // the previous update.
                if (Integer.parseInt(tmpPattern) >= 1 && Integer.parseInt(tmpPattern) <= 10) {
                    m_opSupply.setData("+" + strPatternName, true);
                } else if (Integer.parseInt(tmpPattern) >= 21 && Integer.parseInt(tmpPattern) <= 30) {
                    m_opSupply.setData("-" + strPatternName, true);
                }
            } else {

                // Shown when the key is missing from the map, including "00" from an empty
                // pattern.
                m_opSupply.setData("추정불가", true);
            }

            m_opRate.setData(a_ItemInfo.m_strRate, true);

            // The score must be integer text; a leading plus is removed before parsing, e.g. "+7"
            // gives 7 for the block.
            String score = a_ItemInfo.m_strScore.replace("+", "");
            m_block.setData(Integer.parseInt(score));
            m_block.setVisibility(VISIBLE);
            m_lblock.setVisible(false);
        }
    }

}
