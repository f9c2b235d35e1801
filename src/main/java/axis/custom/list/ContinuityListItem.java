/*
 * Builds one row of a horizontally scrollable list. The day count and name sit in a fixed left
 * block, and the current value, rate and five further values sit in a frame inside a horizontal
 * scroll view. The constructor sets up the column rectangles, creates the scroll view and its
 * listeners, places the outputs, and then fills them through updateInfo, which can be called again
 * later to load new data into the same row. Scrolling done by a finger on this row is passed to
 * the ContinuityView parent through setScroll, and setScrollX lets the row's scroll position be
 * set from outside. A tap with no horizontal drag hands the row's code to MainActivity. free must
 * be called when the row is discarded.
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
import axis.custom.ContinuityView;
import axis.custom.list.base.ListItemCellInfo;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;

public class ContinuityListItem extends LinearLayout {
	/**
	 * Design sizes are converted to pixels once per row through AxisLayout. The item width of 540
	 * is the left block's 200 plus the scroll view's 340. The frame's 690 is the right edge of the
	 * dummy column, so the scrollable distance is 690 - 340 = 350 design units.
	 */
	private final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final int SCROLL_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(340);
	private final int FRAME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(690);
	
	private ListItemCellInfo m_cellInfo = null;
	
	/**
	 * These type values are also row indices into m_aryRectIndex, so any nType passed in must be
	 * between 0 and 4; other values throw ArrayIndexOutOfBoundsException in initializeItems.
	 */
	private final int TYPE_FOREIGN		 = 0;
	private final int TYPE_ORGAN		 = 1;
	private final int TYPE_PERSONAL		 = 2;
	private final int TYPE_TRUST		 = 3;
	private final int TYPE_PENSION		 = 4;
	
	private final int CURR_FONTSIZE 	 = 32;
	private final int TOP_FONTSIZE 		 = 26;
	private final int BOTTOM_FONTSIZE 	 = 21;
	
	/**
	 * Day and name rectangles are placed in the fixed left block; every rectangle from CURR onward
	 * is placed inside the 690-wide scrolling frame.
	 */
	private final int DAY_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int DAY_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(15);
	private final int DAY_WIDTH		= (int)AxisLayout.sharedLayout().convertToWidth(55);
	private final int DAY_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect DAY_RECT = new Rect( DAY_LEFT, DAY_TOP, DAY_LEFT + DAY_WIDTH, DAY_TOP + DAY_HEIGHT );
	
	private final int NAME_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int NAME_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(80);
	private final int NAME_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(120);
	private final int NAME_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect NAME_RECT = new Rect( NAME_LEFT, NAME_TOP, NAME_LEFT + NAME_WIDTH, NAME_TOP + NAME_HEIGHT );

	/**
	 * The current value and the rate share the first frame column, 0 to 120 wide, stacked at
	 * heights 8..40 and 40..70.
	 */
	private final int CURR_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(8);
	private final int CURR_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(0);
	private final int CURR_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(120);
	private final int CURR_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(32);
	private final Rect CURR_RECT = new Rect( CURR_LEFT, CURR_TOP, CURR_LEFT + CURR_WIDTH, CURR_TOP + CURR_HEIGHT );

	private final int RATE_TOP		= (int)AxisLayout.sharedLayout().convertToHeight(40);
	private final int RATE_LEFT		= (int)AxisLayout.sharedLayout().convertToWidth(0);
	private final int RATE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(120);
	private final int RATE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(30);
	private final Rect RATE_RECT = new Rect( RATE_LEFT, RATE_TOP, RATE_LEFT + RATE_WIDTH, RATE_TOP + RATE_HEIGHT );
	
	/**
	 * The five value columns are 100 wide at left 130, 240, 350, 460 and 570, with 10-unit gaps.
	 * setRectInfo stores them in this order as slots 0 to 4, and the outputs take slots through
	 * m_aryRectIndex, not by their own names.
	 */
	private final int FOREIGN_TOP	 = (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int FOREIGN_LEFT	 = (int)AxisLayout.sharedLayout().convertToWidth(130);
	private final int FOREIGN_WIDTH	 = (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int FOREIGN_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect FOREIGN_RECT = new Rect( FOREIGN_LEFT, FOREIGN_TOP, FOREIGN_LEFT + FOREIGN_WIDTH, FOREIGN_TOP + FOREIGN_HEIGHT );

	private final int ORGAN_TOP	 	= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int ORGAN_LEFT	= (int)AxisLayout.sharedLayout().convertToWidth(240);
	private final int ORGAN_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int ORGAN_HEIGHT 	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect ORGAN_RECT = new Rect( ORGAN_LEFT, ORGAN_TOP, ORGAN_LEFT + ORGAN_WIDTH, ORGAN_TOP + ORGAN_HEIGHT );
	
	private final int PERSONAL_TOP	  = (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int PERSONAL_LEFT	  = (int)AxisLayout.sharedLayout().convertToWidth(350);
	private final int PERSONAL_WIDTH  = (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int PERSONAL_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect PERSONAL_RECT = new Rect( PERSONAL_LEFT, PERSONAL_TOP, PERSONAL_LEFT + PERSONAL_WIDTH, PERSONAL_TOP + PERSONAL_HEIGHT );
	
	private final int TRUST_TOP	  	= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int TRUST_LEFT	= (int)AxisLayout.sharedLayout().convertToWidth(460);
	private final int TRUST_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int TRUST_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect TRUST_RECT = new Rect( TRUST_LEFT, TRUST_TOP, TRUST_LEFT + TRUST_WIDTH, TRUST_TOP + TRUST_HEIGHT );
	
	private final int PENSION_TOP	 = (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int PENSION_LEFT	 = (int)AxisLayout.sharedLayout().convertToWidth(570);
	private final int PENSION_WIDTH	 = (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int PENSION_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect PENSION_RECT = new Rect( PENSION_LEFT, PENSION_TOP, PENSION_LEFT + PENSION_WIDTH, PENSION_TOP + PENSION_HEIGHT );
	
	/**
	 * The dummy column fills 670 to 690, the frame's trailing edge, past the last value column.
	 */
	private final int DUMMY_TOP	 	= (int)AxisLayout.sharedLayout().convertToHeight(0);
	private final int DUMMY_LEFT	 = (int)AxisLayout.sharedLayout().convertToWidth(670);
	private final int DUMMY_WIDTH	 = (int)AxisLayout.sharedLayout().convertToWidth(20);
	private final int DUMMY_HEIGHT	 = (int)AxisLayout.sharedLayout().convertToHeight(75);
	private final Rect DUMMY_RECT = new Rect( DUMMY_LEFT, DUMMY_TOP, DUMMY_LEFT + DUMMY_WIDTH, DUMMY_TOP + DUMMY_HEIGHT );
	
	/**
	 * Both dividers start at height 74 and are 1 high, so they take the row's last line. The
	 * 200-wide one lives in the left block, and the 690-wide one scrolls in the frame, so together
	 * they span the whole row.
	 */
	private final int DIVIDER_LINE_TOP 		= (int)AxisLayout.sharedLayout().convertToHeight(74);
	private final int DIVIDER_LINE_LEFT		= 0;
	private final int DIVIDER_LINE_WIDTH	= (int)AxisLayout.sharedLayout().convertToWidth(200);
	private final int DIVIDER_LINE_HEIGHT	= (int)AxisLayout.sharedLayout().convertToHeight(1);
	private final Rect DIVIDER_LINE_RECT = new Rect( DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_LEFT + DIVIDER_LINE_WIDTH, DIVIDER_LINE_TOP + DIVIDER_LINE_HEIGHT );
	
	private final int DIVIDER_LINE_TOP1 	= (int)AxisLayout.sharedLayout().convertToHeight(74);
	private final int DIVIDER_LINE_LEFT1	= 0;
	private final int DIVIDER_LINE_WIDTH1	= (int)AxisLayout.sharedLayout().convertToWidth(690);
	private final int DIVIDER_LINE_HEIGHT1	= (int)AxisLayout.sharedLayout().convertToHeight(1);
	private final Rect DIVIDER_LINE_RECT1 = new Rect( DIVIDER_LINE_LEFT1, DIVIDER_LINE_TOP1, DIVIDER_LINE_LEFT1 + DIVIDER_LINE_WIDTH1, DIVIDER_LINE_TOP1 + DIVIDER_LINE_HEIGHT1 );
	
	private final String DEFAULT_MARGIN = "2,2,2,2";
	
	private Context m_context = null;
	private ScrollViewNoFling m_scView = null;
	private FrameLayout m_frameLayout = null;
	
	private ContinuityView m_ParentView = null;
	private ViewTreeObserver.OnScrollChangedListener m_scrollListener = null;

	private axOutput m_opDay		= null;
	private axOutput m_opName		= null;
	private axOutput m_opCurr		= null;
	private axOutput m_opRate		= null;
	private axOutput m_opForeign	= null;
	private axOutput m_opOrgan		= null;
	private axOutput m_opPersonal	= null;
	private axOutput m_opTrust		= null;
	private axOutput m_opPension	= null;
	private axOutput m_opDummy	 	= null;
	private axLabel  m_lbLine		= null;
	private axLabel  m_lbLine1	    = null;
	
	/**
	 * Colors are looked up by index in AxisColor; m_nLineColor becomes the paint color of both
	 * divider labels in makeLabel.
	 */
	private int BLACK_COLOR			= (int)AxisColor.getColor(121);
	private int EQUAL_COLOR			= (int)AxisColor.getColor(7);
	private int UP_COLOR			= (int)AxisColor.getColor(5);
	private int DOWN_COLOR			= (int)AxisColor.getColor(6);
	private int m_nLineColor = 55;
	
	private int m_nType = TYPE_FOREIGN;
	/**
	 * m_touch is true from ACTION_DOWN until ACTION_UP or ACTION_CANCEL and gates the scroll
	 * listener. m_click stays true only while the finger has not moved more than 20 px from
	 * m_nDownX.
	 */
	private Boolean m_touch = false;
	private Boolean m_click = false;
	private int m_nDownX = 0;
	private int m_nMoveX = 0;
	private int m_nTouchIndex = -1;

	private ArrayList<Rect> m_aryRectInfo = null;
	/**
	 * Row nType gives, for foreign, organ, personal, trust and pension in that order, the slot
	 * each one takes. For example, TYPE_TRUST uses {1, 2, 3, 0, 4}: trust moves to slot 0 (left
	 * 130), foreign, organ and personal shift one slot right, and pension stays at 570. The
	 * selected type always comes first.
	 */
	private int[][] m_aryRectIndex = { {0, 1, 2, 3, 4},
		                               {1, 0, 2, 3, 4},
		                               {1, 2, 0, 3, 4},
		                               {1, 2, 3, 0, 4},
		                               {1, 2, 3, 4, 0} };
	/**
	 * The order matters: setRectInfo must fill m_aryRectInfo and createScrollView must create
	 * m_scView and m_frameLayout before initializeItems uses them. updateInfo needs the outputs
	 * that initializeItems creates.
	 */
	public ContinuityListItem(Context context, ListItemCellInfo cellInfo, ContinuityView parent, int nType) {
		super(context);

		m_context = context;
		setLayoutParams( new AbsListView.LayoutParams( ITEM_WIDTH, ITEM_HEIGHT) );
		m_cellInfo = cellInfo;
		m_ParentView = parent;
		m_nType = nType;

		setRectInfo();
		
		createScrollView();
		
		initializeItems();
		updateInfo(cellInfo, false);
	}
	
	/**
	 * Puts an SCROLL_WIDTH by ITEM_HEIGHT scroll view around a FRAME_WIDTH frame, so the frame's
	 * extra width is what scrolls horizontally.
	 */
	private void createScrollView() {
		m_scView = new ScrollViewNoFling(m_context);
		m_scView.setLayoutParams( new LayoutParams(SCROLL_WIDTH, ITEM_HEIGHT) );
		m_scView.setHorizontalScrollBarEnabled( false );
		m_scView.setOverScrollMode( View.OVER_SCROLL_NEVER );
		m_scView.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener only watches events and always returns false, so the scroll view
				// still receives every event and scrolls normally.
				switch ( event.getAction() ) {
				case MotionEvent.ACTION_DOWN:
					setBackgroundColor((int)AxisColor.getColor(0x45));
					
					requestLayout();
					m_nTouchIndex = m_cellInfo.m_nIndex;
					m_click = true;
					// The down position is the reference point for the 20 px drag test in
					// ACTION_MOVE.
					m_nDownX = (int)event.getX();
					m_touch = true;
					break;
				case MotionEvent.ACTION_CANCEL:
					setBackgroundColor((int)AxisColor.getColor(0x00));
					
					m_touch = false;
					int nScrollX = m_scView.getScrollX();
					m_ParentView.setScroll(nScrollX);
					break;
				case MotionEvent.ACTION_UP:
					setBackgroundColor((int)AxisColor.getColor(0x00));
					
					// Only a touch that never dragged past 20 px counts as a tap. A code of "****"
					// shows a short toast instead of being passed to MainActivity.
					if(m_click) {
						if(!m_cellInfo.m_strCode.equals("****")) {
							MainActivity.getConfigure().OnRecv(145, 0, m_cellInfo.m_strCode);
							MainActivity.getMainInterface().getListener().changeView(300);
						} else {
							Toast.makeText(m_context, "유료회원만 이용 가능합니다.", Toast.LENGTH_SHORT).show();
						}
					}					
					// After the finger lifts, m_touch is false and the scroll listener stops
					// forwarding, so the final scroll position is sent to the parent here
					// explicitly.
					m_touch = false;
					m_ParentView.setScroll(m_scView.getScrollX());
					break;
				case MotionEvent.ACTION_MOVE:
					m_nMoveX = (int)event.getX();
					// Example: down at x 100 and move to x 125 gives a difference of 25, which is
					// over 20, so the tap is cancelled and the highlight is cleared.
					if(Math.abs(m_nDownX - m_nMoveX) > 20) {
						m_click = false;
						setBackgroundColor((int)AxisColor.getColor(0x00));
					}
					m_touch = true;
					break;
				}
				
				return false;
			}
		});
		// A ViewTreeObserver listener fires for scroll changes anywhere in the view tree,
		// including scrollX set on this row from outside. Gating on m_touch means only the row
		// being touched reports its own scrollX, so rows set from outside do not send values back
		// to the parent.
		m_scView.getViewTreeObserver().addOnScrollChangedListener( m_scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				int nScrollX = m_scView.getScrollX();
				if(m_touch) {
					m_ParentView.setScroll(nScrollX);
				}
			}
		});
		
		m_frameLayout = new FrameLayout(m_context);
		m_frameLayout.setLayoutParams( new LayoutParams( FRAME_WIDTH, ITEM_HEIGHT ) );
		// This listener returns false, so the frame never consumes touches and they still reach
		// the scroll view's handling.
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
	 * Creates every output and label with the rectangles chosen for m_nType. It then adds the day,
	 * name and short divider to a fixed left block, and the rest to the scrolling frame.
	 */
	private void initializeItems() {
		m_opDay     = makeOutput( DAY_RECT, TOP_FONTSIZE, 3, 0, 0, 1, "0일", DEFAULT_MARGIN, 0, BLACK_COLOR, true, true, false );
		m_opName    = makeOutput( NAME_RECT, TOP_FONTSIZE, 3, 0, 0, 1, null, DEFAULT_MARGIN, 0, BLACK_COLOR, false, true, false );
		m_opCurr    = makeOutput( CURR_RECT, CURR_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		m_opRate    = makeOutput( RATE_RECT, BOTTOM_FONTSIZE, 3, 64, 64, 2, "0%", DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, false );
		// Each value output takes its rectangle from the slot that m_aryRectIndex gives for this
		// row's type, so changing nType reorders the columns without changing which data each
		// output shows.
		m_opForeign = makeOutput( m_aryRectInfo.get(m_aryRectIndex[m_nType][0]), TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		m_opOrgan	= makeOutput( m_aryRectInfo.get(m_aryRectIndex[m_nType][1]), TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		m_opPersonal= makeOutput( m_aryRectInfo.get(m_aryRectIndex[m_nType][2]), TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		m_opTrust	= makeOutput( m_aryRectInfo.get(m_aryRectIndex[m_nType][3]), TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		m_opPension	= makeOutput( m_aryRectInfo.get(m_aryRectIndex[m_nType][4]), TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		m_opDummy   = makeOutput( DUMMY_RECT, TOP_FONTSIZE, 3, 65, 32, 2, null, DEFAULT_MARGIN, 0, EQUAL_COLOR, true, false, true );
		
		// Both labels have empty text; with the 0x5 color and the 1-unit height rectangles they
		// draw only as the bottom divider.
		m_lbLine	= makeLabel( DIVIDER_LINE_RECT, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(0x5), 2, null, null, 2 ); 
		m_lbLine1	= makeLabel( DIVIDER_LINE_RECT1, "", BOTTOM_FONTSIZE, (int)AxisColor.getColor(0x5), 2, null, null, 2 ); 
		
		FrameLayout  leftLayout = new FrameLayout(m_context);
		// This left block stays outside the scroll view, so day and name remain visible while the
		// values scroll. Gravity.LEFT pins it to the left.
		leftLayout.setLayoutParams( new FrameLayout.LayoutParams( (int)AxisLayout.sharedLayout().convertToWidth(200), ITEM_HEIGHT, Gravity.LEFT ) );
		
		leftLayout.addView(m_opDay.getView());
		leftLayout.addView(m_opName.getView());
		leftLayout.addView(m_lbLine.getView());
		
		m_frameLayout.addView(m_opCurr.getView());
		m_frameLayout.addView(m_opRate.getView());
		m_frameLayout.addView(m_opForeign.getView());
		m_frameLayout.addView(m_opOrgan.getView());
		m_frameLayout.addView(m_opPersonal.getView());
		m_frameLayout.addView(m_opTrust.getView());
		m_frameLayout.addView(m_opPension.getView());
		m_frameLayout.addView(m_opDummy.getView());
		m_frameLayout.addView(m_lbLine1.getView());
		// The frame is the scroll view's single child, and the scroll view scrolls it
		// horizontally.
		m_scView.addView(m_frameLayout);
		
		// LinearLayout is horizontal by default, so the 200-wide left block comes first and the
		// 340-wide scroll view follows, filling the 540-wide item.
		addView(leftLayout);
		addView(m_scView);
	}
	
	/**
	 * Builds a label from a rectangle, text, font size and color. The font style is fixed at 3,
	 * alpha at 100, and the paint color is m_nLineColor.
	 */
	private axLabel makeLabel (Rect objRect, String initData, int fontSize, int fontColor, int dataAlignment, String margin, String backImage, int properties){
		fmProperties.foLayoutProperties properties2 = new fmProperties.foLayoutProperties();
		// The flags 0x800 and 2 are always ORed in. With properties 2, as both callers pass, the
		// result is 2 | 0x800 | 2 = 0x802.
		properties2.m_properties = properties | 0x800 | 2;
		properties2.m_rect = objRect;
		properties2.m_fontSize = fontSize;
		properties2.m_fontStyle = 3;
		properties2.m_dataAlignment = dataAlignment;
		properties2.m_textColor = fontColor;
		properties2.m_alpha = 100;
		properties2.m_paintColor = m_nLineColor;
		
		properties2.m_data = initData;
		properties2.m_Margin = margin;
		properties2.m_backImage = backImage;
		
		return new axLabel(m_context, properties2, objRect);
	}

	/**
	 * Collects every display setting into one layout-properties object and builds an axOutput from
	 * it. The rectangle is passed twice: once inside the properties and once as its own argument.
	 */
	private axOutput makeOutput( Rect objRect, int fontSize, int fontStyle, long attribute, long subattribute, int dataAlignment, String editFormat, String margin, long paintColor, long textColor, boolean shrinkToFit, boolean plainColor, boolean blink ) {
		fmProperties.foLayoutProperties objProperties = new fmProperties.foLayoutProperties();
		objProperties.m_properties = 2L;
		objProperties.m_subAttribute = 65536L;
		
		// shrinkToFit ORs 0x800 into the base flags of 2.
		if ( shrinkToFit ) {
			objProperties.m_properties = objProperties.m_properties | 0x800L; 
		}
		
		// Blinking outputs get blink style 1 and bPaintColor 0x5. Current value, the five columns
		// and the dummy use it; day, name and rate do not.
		if ( blink ) {
			objProperties.m_blinkStyle = 1;
			objProperties.m_bPaintColor = 0x5;
		}
		
		objProperties.m_rect = objRect;
		objProperties.m_fontSize = fontSize;
		objProperties.m_fontStyle = fontStyle;
		objProperties.m_attribute = attribute;
		objProperties.m_subAttribute = subattribute;
		objProperties.m_editFormat = editFormat;
		objProperties.m_dataAlignment = dataAlignment; 
		objProperties.m_textColor = textColor;
		// When plainColor is true, the up and down colors equal the text color, so the value
		// never changes color with its sign.
		objProperties.m_upColor = plainColor ? textColor : UP_COLOR;
		objProperties.m_downColor = plainColor ? textColor : DOWN_COLOR;
		objProperties.m_paintColor = paintColor;
		objProperties.m_Margin = margin;
		
		return new axOutput( m_context, objProperties , objProperties.m_rect );
	}
	
	/**
	 * Fills slots 0 to 4 in column order from left 130 to 570. m_aryRectIndex indexes into this
	 * list, so it must be filled before initializeItems runs.
	 */
	private void setRectInfo() {
		m_aryRectInfo = new ArrayList<Rect>();

		m_aryRectInfo.add(0, FOREIGN_RECT);
		m_aryRectInfo.add(1, ORGAN_RECT);
		m_aryRectInfo.add(2, PERSONAL_RECT);
		m_aryRectInfo.add(3, TRUST_RECT);
		m_aryRectInfo.add(4, PENSION_RECT);
	}

	/**
	 * Releases all ten outputs and both labels created in initializeItems, and takes the scroll
	 * listener off the view tree.
	 */
	public void free(){
		m_opDay.free();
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
		m_opDummy.free();
		// Removal works only with the same instance stored in m_scrollListener when it was added,
		// so that field must not be reassigned.
		m_scView.getViewTreeObserver().removeOnScrollChangedListener(m_scrollListener);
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
	 * Overrides View.setScrollX so that setting this row's scroll moves only the inner scroll
	 * view, while the left block stays in place.
	 */
	@Override
	public void setScrollX(int nX) {
		m_scView.setScrollX(nX);
	}
	
	/**
	 * Replaces the row's data and rewrites every output, so a row can be reused for another cell.
	 * Only the current value can go through pushData, when push is true; every other field is
	 * always written with setData.
	 */
	public void updateInfo( ListItemCellInfo cellInfo, boolean push ) {
		m_cellInfo = cellInfo;
		
		m_opDay.setData(m_cellInfo.m_strContinuity, true);
		m_opName.setData(m_cellInfo.m_strCodeName, true);
		
		if ( push )	{
			m_opCurr.pushData(m_cellInfo.m_strCurrent);
		}
		else {
			m_opCurr.setData(m_cellInfo.m_strCurrent, true);
		}
		
		m_opRate.setData(m_cellInfo.m_strRate, true);
		m_opForeign.setData(m_cellInfo.m_strForeign, true);
		m_opOrgan.setData(m_cellInfo.m_strOrgan, true);
		m_opPersonal.setData(m_cellInfo.m_strPersonal, true);
		m_opTrust.setData(m_cellInfo.m_strTrust, true);
		m_opPension.setData(m_cellInfo.m_strPension, true);
	}

}
