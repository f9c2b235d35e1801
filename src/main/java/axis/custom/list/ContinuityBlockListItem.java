/*
 * Builds one fixed-size list row that shows the fields of a ListItemCellInfo in axOutput and
 * axLabel children placed at fixed rectangles. The rectangles and row size are given in 540x75
 * design units and scaled through AxisLayout. The constructor creates the children, then fills
 * them through updateInfo. updateInfo can be called again to show new data in the same row; it
 * replaces m_cellInfo, which the getters read. The score text is built from the current and
 * previous scores, and a score of "****" hides the PlusMinusBlock and shows a placeholder label in
 * its place.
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

public class ContinuityBlockListItem extends FrameLayout {
    /**
     * The row is 540x75 design units after AxisLayout scaling; every rectangle below uses the same
     * design grid.
     */
    private final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540.f);
    private final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75.f);


    private ListItemCellInfo m_cellInfo = null;

    /**
     * Font sizes are passed as given and are not scaled by AxisLayout.
     */
    private final int CURR_FONTSIZE = 32;
    private final int TOP_FONTSIZE = 26;
    private final int BOTTOM_FONTSIZE = 21;

    private final int BLOCK_IMG_TOP = (int) AxisLayout.sharedLayout().convertToHeight(17.f);
    private final int BLOCK_IMG_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(370.f);
    private final int BLOCK_IMG_WIDTH =  (int) AxisLayout.sharedLayout().convertToWidth(35.f);
    private final int BLOCK_IMG_HEIGHT =   (int) AxisLayout.sharedLayout().convertToHeight(38.f);
    /**
     * The block spans 370-405 horizontally and 17-55 vertically, between the rate column (ending
     * at 350) and the score column (starting at 425).
     */
    private final Rect BLOCK_RECT = new Rect(BLOCK_IMG_LEFT, BLOCK_IMG_TOP,  BLOCK_IMG_WIDTH + BLOCK_IMG_LEFT, BLOCK_IMG_HEIGHT + BLOCK_IMG_TOP);


    private final int DAY_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0.f);
    private final int DAY_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(15.f);
    private final int DAY_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(55.f);
    private final int DAY_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75.f);
    /**
     * The day column spans 15-70 and the full 75-unit height.
     */
    private final Rect DAY_RECT = new Rect(DAY_LEFT, DAY_TOP, DAY_WIDTH + DAY_LEFT, DAY_HEIGHT + DAY_TOP);

    private final int NAME_TOP = (int) AxisLayout.sharedLayout().convertToHeight(8.f);
    private final int NAME_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(80.f);
    private final int NAME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(150.f);
    private final int NAME_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(32.f);
    /**
     * Name and value share columns 80-230; the name sits at 8-40 and the value at 40-70 below it.
     */
    private final Rect NAME_RECT = new Rect(NAME_LEFT, NAME_TOP, NAME_WIDTH + NAME_LEFT, NAME_HEIGHT + NAME_TOP);

    private final int VALUE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(40.f);
    private final int VALUE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(80.f);
    private final int VALUE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(150.f);
    private final int VALUE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(30.f);
    private final Rect VALUE_RECT = new Rect(VALUE_LEFT, VALUE_TOP, VALUE_WIDTH + VALUE_LEFT, VALUE_HEIGHT + VALUE_TOP);

    private final int CURR_TOP = (int) AxisLayout.sharedLayout().convertToHeight(8.f);
    private final int CURR_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(230.f);
    private final int CURR_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(120.f);
    private final int CURR_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(32.f);
    /**
     * Current and rate use the same stacking as name and value, in columns 230-350.
     */
    private final Rect CURR_RECT = new Rect(CURR_LEFT, CURR_TOP, CURR_WIDTH + CURR_LEFT, CURR_HEIGHT + CURR_TOP);

    private final int RATE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(40.f);
    private final int RATE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(230.f);
    private final int RATE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(120.f);
    private final int RATE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(30.f);
    private final Rect RATE_RECT = new Rect(RATE_LEFT, RATE_TOP, RATE_WIDTH + RATE_LEFT, RATE_HEIGHT + RATE_TOP);

    private final int SCORE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(0.f);
    private final int SCORE_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(425.f);
    private final int SCORE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(95.f);
    private final int SCORE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(75.f);
    /**
     * The score column spans 425-520 at full height.
     */
    private final Rect SCORE_RECT = new Rect(SCORE_LEFT, SCORE_TOP, SCORE_WIDTH + SCORE_LEFT, SCORE_HEIGHT + SCORE_TOP);


    private final int DIVIDER_LINE_TOP = (int) AxisLayout.sharedLayout().convertToHeight(74.f);
    private final int DIVIDER_LINE_LEFT = 0;
    private final int DIVIDER_LINE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540.f);
    private final int DIVIDER_LINE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(1.f);
    /**
     * Top 74 and height 1 place the divider on the last unit row (74-75) of the 75-tall item,
     * across the full width.
     */
    private final Rect DIVIDER_LINE_RECT = new Rect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_WIDTH + DIVIDER_LINE_LEFT, DIVIDER_LINE_HEIGHT + DIVIDER_LINE_TOP);


    /**
     * Margin string given to every axOutput.
     */
    private final String DEFAULT_MARGIN = "2,2,2,2";

    private Context m_context = null;

    private axOutput m_opDay = null;
    private axOutput m_opValue = null;
    private axOutput m_opName = null;
    private axOutput m_opCurr = null;
    private axOutput m_opRate = null;

    private axOutput m_opScore = null;

    private axLabel m_lbLine = null;

    private PlusMinusBlock m_block = null;
    private axLabel m_lblock = null;

    /**
     * Colors are looked up by palette id when the row is created. UP_COLOR and DOWN_COLOR are used
     * only by outputs built with bPlainColor false.
     */
    private int BLACK_COLOR = (int)AxisColor.getColor(121L);
    private int EQUAL_COLOR = (int)AxisColor.getColor(7L);
    private int UP_COLOR = (int)AxisColor.getColor(5L);
    private int DOWN_COLOR = (int)AxisColor.getColor(6L);

    /**
     * Paint color given to every label made by makeLabel.
     */
    private int m_nLineColor = 0x0037;

    public ContinuityBlockListItem(Context context, ListItemCellInfo cellInfo) {
        super(context);

        this.m_context = context;

        // Layout params are typed for an AbsListView parent and fixed to the scaled 540x75 size.
        setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
        m_cellInfo = cellInfo;
        // The children must exist before updateInfo, because updateInfo writes into every output;
        // cellInfo must therefore be non-null here.
        initializeItems();
        updateInfo(cellInfo, false);
    }

    private void initializeItems() {
        // Day, value and name are built with bPlainColor true, so they never switch colors on
        // rises and falls. Current, rate and score use false. Only the name output is built
        // without shrink-to-fit.
        m_opDay = makeOutput(DAY_RECT, TOP_FONTSIZE, 3, 0, 0, 1, "0일", DEFAULT_MARGIN, 0, BLACK_COLOR, true, true, false);
        m_opValue = makeOutput(VALUE_RECT, BOTTOM_FONTSIZE, 3, 0x41, 0x20, 1, "0억", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, true, false);

        m_opName = makeOutput(NAME_RECT, TOP_FONTSIZE, 3, 0, 0, 1, null, DEFAULT_MARGIN, 0, BLACK_COLOR, false, true, false);
        // Current and score are the two outputs created with blink enabled.
        m_opCurr = makeOutput(CURR_RECT, CURR_FONTSIZE, 3, 0x41, 0x20, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_opRate = makeOutput(RATE_RECT, BOTTOM_FONTSIZE, 3, 0x40, 0x40, 2, "0%", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false);

        m_block = new PlusMinusBlock(m_context, BLOCK_RECT);
        // m_lblock shares BLOCK_RECT with m_block and is added after it, so when it is shown it
        // draws over the block.
        m_lblock = makeLabel(BLOCK_RECT, "", TOP_FONTSIZE, BLACK_COLOR, 0, null, null, 2);

        m_opScore = makeOutput(SCORE_RECT, TOP_FONTSIZE, 3, 0x40, 0x20, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true);
        m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(5L), 2, null, null, 2);

        // FrameLayout draws children in the order they are added, so the divider, added last,
        // draws on top.
        addView(m_opDay.getView());
        addView(m_opName.getView());
        addView(m_opValue.getView());
        addView(m_opCurr.getView());
        addView(m_opRate.getView());

        addView(m_opScore.getView());
        addView(m_block);
        addView(m_lblock.getView());

        addView(m_lbLine.getView());

        // The placeholder label stays hidden until updateInfo sees a "****" score.
        m_lblock.setVisible(false);
        m_lblock.setBackColor(0L);
    }

    /**
     * Wraps the given values in layout properties with fixed font style 3 and alpha 100, and uses
     * m_nLineColor as the paint color. Used for both the block placeholder and the divider.
     */
    private axLabel makeLabel(Rect rect, String strText, int fontSize, int textColor, int alignment, String margin, String backimage, int nProperties){
        fmProperties.foLayoutProperties a_properties = new fmProperties.foLayoutProperties();

        // Flags 0x800 and 2 are always set here, matching makeOutput's base flag plus its shrink-to-fit
        // flag. nProperties can only add flags.
        a_properties.m_properties = 0x800 | 2 | nProperties;
        a_properties.m_rect = rect;
        a_properties.m_fontSize = fontSize;
        a_properties.m_fontStyle = 3;
        a_properties.m_dataAlignment = alignment;
        a_properties.m_textColor = textColor;
        a_properties.m_alpha = 100;
        a_properties.m_paintColor = m_nLineColor;
        a_properties.m_data = strText;
        a_properties.m_Margin = margin;
        a_properties.m_backImage = backimage;

        return new axLabel(m_context, a_properties, rect);
    }

    /**
     * Builds an axOutput from layout properties. Flag 2 is always set and 0x800 is added for
     * shrink-to-fit. bBlink sets blink style 1 and paint color 5.
     */
    private axOutput makeOutput(Rect rect, int fontSize, int fontStyle, long attribute, long subAttribute, int alignment, String editformat, String margin, long paintColor, long textColor, boolean bShrinkToFit, boolean bPlainColor, boolean bBlink){
        fmProperties.foLayoutProperties properties = new fmProperties.foLayoutProperties();

        properties.m_properties = 2L;
        properties.m_subAttribute = 65536L;
        if(bShrinkToFit)
            properties.m_properties |= 0x800L;
        if(bBlink) {
            properties.m_blinkStyle = 1;
            properties.m_bPaintColor = 5L;
        }
        properties.m_rect = rect;
        properties.m_fontSize = fontSize;
        properties.m_fontStyle = fontStyle;
        properties.m_attribute = attribute;
        properties.m_subAttribute = subAttribute;
        properties.m_editFormat = editformat;
        properties.m_dataAlignment = alignment;
        properties.m_textColor = textColor;
        // With bPlainColor, the up and down colors equal the text color, so rises and falls are not
        // colored differently. Otherwise UP_COLOR and DOWN_COLOR apply.
        properties.m_upColor = (bPlainColor) ?  textColor : UP_COLOR;
        properties.m_downColor = (bPlainColor) ?  textColor : DOWN_COLOR;
        properties.m_paintColor = paintColor;
        properties.m_Margin = margin;

        return new axOutput(m_context, properties, properties.m_rect);
    }

    /**
     * Releases each output and label created in initializeItems by calling its free method.
     */
    public void free()
    {
        m_opDay.free();
        m_opName.free();

        m_opCurr.free();
        m_opRate.free();
        m_opValue.free();
        m_opScore.free();
        m_lblock.free();
        m_lbLine.free();
    }

    /**
     * These getters read whichever info the last updateInfo stored.
     */
    public String getCode()
    {
        return m_cellInfo.m_strCode;
    }
    public ListItemCellInfo getInfo()
    {
        return m_cellInfo;
    }
    public String getRTSCode()
    {
        return m_cellInfo.m_strRTSCode;
    }

    /**
     * Fills every child from info and stores it. isTRWithReal selects pushData instead of setData
     * for the current value only; the other fields always use setData.
     */
    public void updateInfo(ListItemCellInfo info, boolean isTRWithReal)
    {
        m_cellInfo = info;
        m_opDay.setData(info.m_strContinuity, true);
        m_opName.setData(info.m_strCodeName, true);
        if(isTRWithReal)
            m_opCurr.pushData(info.m_strCurrent);
        else
            m_opCurr.setData(info.m_strCurrent, true);

        // m_strScore must be non-blank after trimming, or substring(0,1) throws.
        String AddorMinus = info.m_strScore.trim();
        String firstCharScore = AddorMinus.substring(0,1);

        // The "****" check uses the untrimmed score; in this branch the score output gets the
        // trimmed text as it is and no difference is computed.
        if(m_cellInfo.m_strScore.equals("****")) {
            m_opRate.setData(info.m_strRate, true);
            m_opValue.setData(info.m_strValue, true);
            m_opScore.setData(AddorMinus, true);
            m_block.setVisibility(INVISIBLE);
            m_lblock.setVisible(true);
            m_lblock.lu_settext("****");
        }
        else
        {
            // Both scores must parse as integers after "+" is removed, or parseInt throws. For
            // example, "+12" and "10" give a difference of 2.
            int nCurrScore = Integer.parseInt(m_cellInfo.m_strScore.replace("+", ""));
            int nPrevScore = Integer.parseInt(m_cellInfo.m_strPrevScore.replace("+", ""));
            int nScoreDiff = nCurrScore - nPrevScore;
            String strScoreDiff = nScoreDiff + "";

            // without an explicit sign, the leading digit encodes it: 1/2 plus, 4/5 minus
            if(!firstCharScore.contains("-") && !firstCharScore.contains("+")) {
                if(firstCharScore.equals("1") || firstCharScore.equals("2")) {
                    AddorMinus = "+" + AddorMinus.substring(1);
                } else if(firstCharScore.equals("4") || firstCharScore.equals("5")) {
                    AddorMinus = "-" + AddorMinus.substring(1);
                } else {
                    // A leading character other than a sign or 1, 2, 4 or 5 is dropped. For
                    // example, "37" becomes "7".
                    AddorMinus = AddorMinus.substring(1);
                }
            }

            // A one-character score such as "3" is empty after stripping, so it is shown as "0".
            if(AddorMinus.equals(""))
                AddorMinus = "0";

            AddorMinus += "점";

            // Positive differences get an explicit "+". Zero stays "0", and negatives already
            // carry "-".
            if(!strScoreDiff.contains("-") && !strScoreDiff.equals("0"))
                strScoreDiff = "+" + strScoreDiff;

            // For example, score "+12" with previous score "10" gives "+12점(+2)". Score "212" with
            // previous "210" also gives "+12점(+2)", because the leading 2 is shown as "+".
            AddorMinus = AddorMinus + "(" + strScoreDiff + ")";

            m_opRate.setData(info.m_strRate, true);
            m_opValue.setData(info.m_strValue, true);
            m_opScore.setData(AddorMinus, true);
            // The block receives the raw score without "+". This is the whole parsed number, so
            // "212" gives 212, not the displayed 12.
            m_block.setData(Integer.parseInt(m_cellInfo.m_strScore.replace("+", "")));
            m_block.setVisibility(VISIBLE);
            m_lblock.setVisible(false);
        }

    }
}
