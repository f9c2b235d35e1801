/*
 * Builds one fixed-size row for a list of scored entries, laying out name, value, current, volume,
 * score and rate outputs plus a plus/minus block image in design-unit rectangles that AxisLayout
 * scales to the screen. The constructor creates the child views once, and updateInfo refills them
 * from a ListItemCellInfo each time the row shows a new record or gets a real-time tick. A "****"
 * score swaps the block image for a text label and skips score arithmetic. Otherwise the score is
 * given an explicit sign and the change from the previous score is shown after it.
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

public class BlockListItem extends FrameLayout {
	/**
	 * The row is 540 by 75 design units, scaled per axis; the int cast drops any fractional pixel,
	 * and the constructor hands both values to AbsListView.LayoutParams.
	 */
	public final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	public final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private ListItemCellInfo m_cellInfo = null;	
	
	private final int CURR_FONTSIZE = 32;
	private final int TOP_FONTSIZE = 26;
	private final int BOTTOM_FONTSIZE = 21;
	
	/**
	 * The block image and the "****" label share this rectangle, the column between the
	 * current/volume column (170 to 295) and the score column (365 to 460).
	 */
	private final int  BLOCK_IMG_TOP = (int)AxisLayout.sharedLayout().convertToHeight(17);
	private final int  BLOCK_IMG_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(315);
	private final int  BLOCK_IMG_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(35);
	private final int  BLOCK_IMG_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(38);
	private final Rect BLOCK_RECT = new Rect(BLOCK_IMG_LEFT,BLOCK_IMG_TOP,BLOCK_IMG_LEFT+BLOCK_IMG_WIDTH,BLOCK_IMG_TOP+BLOCK_IMG_HEIGHT);
	
	/**
	 * Name and value stack in the left column (x 20 to 165); the top row spans y 8 to 40 and the
	 * bottom row y 40 to 70.
	 */
	private final int NAME_TOP = (int)AxisLayout.sharedLayout().convertToHeight(8);
	private final int NAME_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int NAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(145);
	private final int NAME_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(32);
	private final Rect NAME_RECT = new Rect(NAME_LEFT,NAME_TOP,NAME_LEFT+NAME_WIDTH,NAME_TOP+NAME_HEIGHT);
	
	private final int VALUE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(40);
	private final int VALUE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int VALUE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(145);
	private final int VALUE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30);
	private final Rect VALUE_RECT = new Rect(VALUE_LEFT,VALUE_TOP,VALUE_LEFT+VALUE_WIDTH,VALUE_TOP+VALUE_HEIGHT);
	
	private final int CURR_TOP = (int)AxisLayout.sharedLayout().convertToHeight(8);
	private final int CURR_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(170);
	private final int CURR_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(125);
	private final int CURR_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(32);
	private final Rect CURR_RECT = new Rect(CURR_LEFT,CURR_TOP,CURR_LEFT+CURR_WIDTH,CURR_TOP+CURR_HEIGHT);
	
	private final int VOL_TOP = (int)AxisLayout.sharedLayout().convertToHeight(40);
	private final int VOL_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(170);
	private final int VOL_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(125);
	private final int VOL_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30);
	private final Rect VOL_RECT = new Rect(VOL_LEFT,VOL_TOP,VOL_LEFT+VOL_WIDTH,VOL_TOP+VOL_HEIGHT);
	
	/**
	 * Score and rate fill the full 75-unit height at the right, ending at x 525 of the 540-unit
	 * row.
	 */
	private final int SCORE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int SCORE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(365);
	private final int SCORE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(95);
	private final int SCORE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect SCORE_RECT = new Rect(SCORE_LEFT,SCORE_TOP,SCORE_LEFT+SCORE_WIDTH,SCORE_TOP+SCORE_HEIGHT);
	
	private final int RATE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int RATE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(465);
	private final int RATE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(60);
	private final int RATE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect RATE_RECT = new Rect(RATE_LEFT,RATE_TOP,RATE_LEFT+RATE_WIDTH,RATE_TOP+RATE_HEIGHT);
	
	/**
	 * A one-unit-high label at y 74, the row's last design unit, draws the divider between rows.
	 */
	private final int DIVIDER_LINE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(74);
	private final int DIVIDER_LINE_LEFT = 0;
	private final int DIVIDER_LINE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int DIVIDER_LINE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(1);
	private final Rect DIVIDER_LINE_RECT = new Rect(DIVIDER_LINE_LEFT,DIVIDER_LINE_TOP,DIVIDER_LINE_LEFT+DIVIDER_LINE_WIDTH,DIVIDER_LINE_TOP+DIVIDER_LINE_HEIGHT);
	
	/**
	 * Passed as the margin to every output; the labels get a null margin instead.
	 */
	private final String DEFAULT_MARGIN = "2,2,2,2";
	
	private Context m_context = null;
	
	private axOutput m_opName = null;
	private axOutput m_opValue = null;
	private axOutput m_opCurr = null;
	private axOutput m_opRate = null;
	private axOutput m_opScore = null;
	private axOutput m_opVol = null;
	private PlusMinusBlock m_block = null;
	private axLabel m_lblock = null;
	private axLabel m_lbLine = null;
	private boolean m_bInvalidData= true;
	
	private int BLACK_COLOR = (int)AxisColor.getColor(121L);
	private int EQUAL_COLOR = (int)AxisColor.getColor(7L);
	private int UP_COLOR = (int)AxisColor.getColor(5L);
	private int DOWN_COLOR = (int)AxisColor.getColor(6L);
	
	private int m_nPadding = 3;
	private int m_nLineColor = 0x37;
	
	/**
	 * initializeItems must run before updateInfo, because updateInfo writes into the outputs it
	 * creates; the first fill uses setData rather than pushData.
	 */
	public BlockListItem(Context context, ListItemCellInfo info) {
		super(context);
		m_context = context;
		
		// The parameters are AbsListView's type, so the row is sized as a child of a list view.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
		setLayoutParams(lp);
		
		m_cellInfo = info;
		
		initializeItems();
		updateInfo(info,false);
	}
	
	/**
	 * Child order sets drawing order: m_lblock is added after m_block over the same rectangle, so
	 * it covers the block when visible.
	 */
	private void initializeItems(){
			
		//인덱스 리스트 셀.
		m_opName = makeOutput(NAME_RECT,TOP_FONTSIZE,3, 0L, 0L,1,null,DEFAULT_MARGIN,0L,  BLACK_COLOR,false,true,false);
		m_opValue	= makeOutput(VALUE_RECT,BOTTOM_FONTSIZE,3,65L, 32L, 1,  "0억", DEFAULT_MARGIN,0L,  EQUAL_COLOR,true,true,false);
		m_opCurr 	= makeOutput(CURR_RECT,CURR_FONTSIZE,3, 65L, 32L, 2,  null, DEFAULT_MARGIN,0L,  EQUAL_COLOR,true,false,true);
		m_opScore	= makeOutput(SCORE_RECT,TOP_FONTSIZE,3,64L, 32L, 2, null, DEFAULT_MARGIN,0L,  EQUAL_COLOR,true,false,true);
		m_opVol	= makeOutput(VOL_RECT,BOTTOM_FONTSIZE,3,65L, 16L, 2,  null, DEFAULT_MARGIN,0L,  EQUAL_COLOR,true,false,true);
		m_opRate	= makeOutput(RATE_RECT,TOP_FONTSIZE,3,64L, 32L, 2,  "0%", DEFAULT_MARGIN,0L,EQUAL_COLOR,true,false,false);
		m_block = new PlusMinusBlock(m_context, BLOCK_RECT);	
		// The block label starts empty and hidden; updateInfo shows it only for a "****" score.
		m_lblock = makeLabel(BLOCK_RECT, "", TOP_FONTSIZE,BLACK_COLOR,0, null, null, 2);
		
		// The divider line's colour comes from m_nLineColor, which makeLabel sets as the paint
		// colour.
		m_lbLine = makeLabel(DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE,(int)AxisColor.getColor(5L), 2, null, null, 2);


		addView(m_opName.getView());
		addView(m_opValue.getView());
		addView(m_opCurr.getView());
		addView(m_opRate.getView());
		addView(m_opScore.getView());
		addView(m_opVol.getView());		
		addView(m_block); 
		addView(m_lblock.getView());
		addView(m_lbLine.getView());
		m_lblock.setVisible(false);		
		m_lblock.setBackColor(0L);
	}
	
	/**
	 * Every label gets bits 0x800 and 2 ORed into the caller's addProperty, font style 3, alpha
	 * 100 and m_nLineColor as paint colour.
	 */
	private axLabel makeLabel(final Rect rect, String data, int fontSize,  int TextColor, int DataAlignment, String Margin, String backImg, int addProperty)
	{
		fmProperties.foLayoutProperties properties = new fmProperties.foLayoutProperties();

		properties.m_properties = addProperty | 0x800 | 2;
		properties.m_rect = rect;
		properties.m_fontSize = fontSize;
		properties.m_fontStyle = 3;
		properties.m_dataAlignment = DataAlignment;
		properties.m_textColor = TextColor;			
		properties.m_alpha = 100;
		properties.m_paintColor = m_nLineColor;		
		properties.m_data = data;
		properties.m_Margin = Margin;
		properties.m_backImage = backImg;
		return new axLabel(m_context, properties, rect);
	}
	
	/**
	 * Only current, score and volume pass blink as true; name and value pass plainColor as true,
	 * so their text never switches to the up or down colour.
	 */
	private axOutput makeOutput(final Rect rect, int fontSize, int fontStyle, long attribute, long subAttribute, int dataAlignment, String editFormat, String Margin, long paintColor, long TextColor, boolean shrinkToFit,  boolean plainColor,  boolean blink)
	{
		fmProperties.foLayoutProperties properties = new fmProperties.foLayoutProperties();
		properties.m_properties = 2L;
		properties.m_subAttribute = 65536L;		
		// The shrinkToFit flag only ORs 0x800 into the properties; it does not set the colours.
		if ( shrinkToFit ) properties.m_properties |= 0x800L;		
		// Blinking sets blink style 1 and blink paint colour 5 together.
		if ( blink )
		{
			properties.m_blinkStyle = 1;
			properties.m_bPaintColor = 5L;
		}

		properties.m_rect = rect;
		properties.m_fontSize = fontSize;
		properties.m_fontStyle = fontStyle;
		properties.m_attribute = attribute;
		properties.m_subAttribute = subAttribute;				
		properties.m_editFormat = editFormat;			
		properties.m_dataAlignment = dataAlignment;
		properties.m_textColor = TextColor;
		// plainColor가 true이면 상승/하락 색 대신 기본 글자색을 쓴다.
		properties.m_upColor = ((plainColor) ? TextColor : UP_COLOR);
		properties.m_downColor = ((plainColor) ? TextColor : DOWN_COLOR);
		properties.m_paintColor = paintColor;
		properties.m_Margin = Margin;
				
		return new axOutput(m_context, properties, properties.m_rect);
	}	
	
	/**
	 * Releases the six outputs and two labels created in initializeItems; the row should not be
	 * updated afterwards.
	 */
	public void free(){
		m_opName.free();
		m_opValue.free();
		m_opCurr.free();
		m_opRate.free();
		m_opScore.free();
		m_opVol.free();
		m_lblock.free();
		m_lbLine.free();   
	}
	
	/**
	 * Reads from whatever info the last updateInfo stored, so it follows row reuse.
	 */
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
	 * Stores the new info first, so getCode, getInfo and getRTSCode match what is displayed; when
	 * bUseRealTime is true the current value goes through pushData instead of setData.
	 */
	public void updateInfo(ListItemCellInfo info, boolean bUseRealTime) {
		m_cellInfo = info;
				
		m_opName.setData(info.m_strCodeName, true);	
		if(bUseRealTime) {
			m_opCurr.pushData(info.m_strCurrent);
		} else {
			m_opCurr.setData(info.m_strCurrent,true);
		}
		// The score must not be blank past this point, since its first character is taken below.
		String tmpScore=info.m_strScore.trim();
		
		// The untrimmed score is compared, so "****" must match exactly; returning here keeps
		// Integer.parseInt away from the asterisks, which it would reject.
		if(info.m_strScore.equals("****"))
		{
			m_opRate.setData("****", true);
			m_opVol.setData(info.m_strVolume,true);
			m_opValue.setData(info.m_strValue, true);
			m_opScore.setData(tmpScore, true);
			
			// The block is hidden and the label shows "****" in its place; the normal path
			// reverses both.
			m_block.setVisibility(INVISIBLE);
			m_lblock.setVisible(true);
			m_lblock.lu_settext("****");
			return;
		}
		
		// 점수의 첫 글자(부호 또는 부호 코드)
		String firstCharScore = tmpScore.substring(0, 1);
		
		//전일 점수에서 빼기 한다.
		String strScoreDiff = "" + (Integer.parseInt(info.m_strScore.replace("+", "")) - Integer.parseInt(info.m_strPrevScore.replace("+", "")));
		
		
		//첫 글자가 +, -가 아니면 부호 코드로 보고 부호로 바꾼다.
		if(!firstCharScore.contains("-") && !firstCharScore.contains("+"))
		{
			//1,2는 +, 4,5는 -, 그 외는 부호 없음
			if(firstCharScore.equals("1") || firstCharScore.equals("2"))
			{
				// A leading 1 or 2 is a sign code meaning plus, for example "2500" becomes "+500".
				tmpScore = "+"+tmpScore.substring(1);
			}
			else if(firstCharScore.equals("4") || firstCharScore.equals("5"))
			{
				// A leading 4 or 5 means minus, for example "4300" becomes "-300"; any other code
				// digit is dropped without a sign.
				tmpScore = "-"+tmpScore.substring(1);
			}
			else
				tmpScore =tmpScore.substring(1);        
			
		}
		
		// A one-character score such as "3" leaves an empty string after its code is removed,
		// which is shown as "0".
		tmpScore = tmpScore.equals("") ? "0" : tmpScore;
		
		// Example: score "-500" with previous "-300" gives a difference of -500 - (-300) = -200,
		// which already has its sign, so the text becomes "-500점(-200)".
		tmpScore = tmpScore+"점(";
		
		//차이 앞에 부호를 붙여 준다.
		if(strScoreDiff.contains("-") || strScoreDiff.equals("0"))
			tmpScore += strScoreDiff;
		else
			tmpScore += "+"+strScoreDiff;
		
		// A difference of zero is shown as "(0)" with no sign.
		tmpScore += ")";
			
		m_opValue.setData(info.m_strValue, true);
		//24000점(+100)형태로 넣어준다.
		m_opScore.setData(tmpScore, true);
		m_opVol.setData(info.m_strVolume,true);
		
		// + block
		m_block.setData(Integer.parseInt(info.m_strScore.replace("+", "")));
		// Rows are refilled repeatedly, so the block is made visible and the label hidden again in
		// case an earlier update showed "****".
		m_block.setVisibility(VISIBLE);
		m_lblock.setVisible(false);
		
		//등락율   ex) +1.00%
		m_opRate.setData(info.m_strScorePer , true);
		
		
	}
}
