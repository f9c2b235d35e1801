/*
 * Builds one fixed-size list row for a news entry from a list of strings and draws it. The
 * constructor parses the strings into an InterestNewsInfo, sets the row size, prepares the paints,
 * adds a thumbnail image view for VOD rows, and then adds a NewsItemView that paints the text,
 * boxes and divider. Most paints are static, so every row shares them once the first row has built
 * them. refreshThumbnail reloads the thumbnail from the stored URL.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class InterestNewsItem extends FrameLayout {
	
	/**
	 * Static paints are created once by the first row's initPaint and reused by all later rows, so
	 * their colors and sizes are set only on that first call.
	 */
	private static Paint PAINT_TEXT_TITLE = null;
	private static Paint PAINT_CODE_BOX = null;
	private static Paint PAINT_TEXT_TIME = null;
	/**
	 * Not static, so each row builds its own code-text paint in initPaint, colored with
	 * m_nCodeColor.
	 */
	private Paint PAINT_TEXT_CODE = null;
	private static Paint PAINT_DIVIDER_LINE = null;
	
	private final static int TEXTCOLOR_REDCODE = 0xffcc605d;
	private final static int TEXTCOLOR_TITLE = (int)AxisColor.getColor(2);
	private final static int CODE_BOX_COLOR = (int)AxisColor.getColor(47);
	private final static int TEXTCOLOR_BLUECODE = (int)AxisColor.getColor(49);
	private final static int TEXTCOLOR_TIME = (int)AxisColor.getColor(7);
	private final static int DEFAULT_LINE_COLOR = (int)AxisColor.getColor(47);
	
	/**
	 * Assigned in the constructor before initPaint runs, because the code-text paint copies this
	 * color only when it is created.
	 */
	private int m_nCodeColor = 0;
	
	/**
	 * Design-unit sizes are turned into device pixels through the shared AxisLayout width and
	 * height scaling when each row is built.
	 */
	private final int PADDING = (int)AxisLayout.sharedLayout().convertToWidth(10.0f);	
	private final int CODE_PADDING = (int)AxisLayout.sharedLayout().convertToWidth(3.0f);
	
	private final int HORIZONTAL_MARGIN = (int)AxisLayout.sharedLayout().convertToWidth(20.0f);
	private final int VERTICAL_MARGIN = (int)AxisLayout.sharedLayout().convertToHeight(8.0f);
	
	private final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540.0f);
	private final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(80.0f);
	
	private final int TITLE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(40.0f);
	
	private final int TITLE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(10.0f);
	private final int TITLE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(520.0f);
	private final int TITLE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(35.0f);
	
	/**
	 * Scaled with ConvertPixelToLayoutPixel, while the time and code sizes use AxisFont's
	 * point-to-pixel conversion.
	 */
	private final int TITLE_FONTSIZE = (int)ConvertPixelToLayoutPixel(21);
	private final int TIME_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(30.0f);
	private final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);

	private final int CODE_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(40.0f);
	private final int CODE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(100.0f);
	private final int CODE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	
	private final int TIME_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(280.0f);
	private final int TIME_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(250.0f);
	
	private final int VOD_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(20.0f);
	private final int VOD_TOP = (int)AxisLayout.sharedLayout().convertToHeight(10.0f);
	private final int VOD_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(100.0f);
	private final int VOD_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(60.0f);
	
	private final int VOD_TITLE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(120.0f);
	private final int VOD_TITLE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(270.0f);
	
	private final int DATE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(380.0f);
	private final int DATE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(150.0f);
	
	/**
	 * drawRect takes this as the top edge and DIVIDER_LINE_WIDTH and DIVIDER_LINE_HEIGHT as the
	 * right and bottom edges, so the divider is a strip from 79 to 80 design units along the
	 * bottom of the row.
	 */
	private final int DIVIDER_LINE_TOP = (int)AxisLayout.sharedLayout().convertToHeight(79.0f);
	private final int DIVIDER_LINE_LEFT = 0;
	private final int DIVIDER_LINE_WIDTH = ITEM_WIDTH;
	private final int DIVIDER_LINE_HEIGHT = ITEM_HEIGHT;
	
	private InterestNewsInfo m_info = null;
	private NetworkImageView m_imageView = null;
	
	/**
	 * The expected order is index 0 for the type, 1 for semicolon-separated codes, 2 for the
	 * title, 3 for the time and 4 for the image URL. A null list or one with fewer than five
	 * entries returns early, which leaves no layout params, paints or child views, so the row
	 * shows no content.
	 */
	public InterestNewsItem(Context context, ArrayList<String> param) {
		super(context);
		
		m_info = new InterestNewsInfo();
		
		if (param != null && param.size() >= 5) {
			// Java's split drops trailing empty strings, so "A;B;" gives {"A","B"}, while an empty
			// field gives {""}, which onDraw treats as having no codes.
			m_info.m_arrCodeName = param.get(1).trim().split(";");
			
			if (param.get(2) != null && param.get(2).length() > 0) {
				m_info.m_strTitle = param.get(2).trim();
			}
			else {
				m_info.m_strTitle = "";
			}
			
			m_info.m_strTime = param.get(3).trim();
			
			if (param.get(4) != null && param.get(4).length() > 0) {
				m_info.m_strImageUrl = param.get(4).trim();
			}
			else {
				m_info.m_strImageUrl = "";
			}
			
			// Only the exact string "2" marks the row as VOD and switches both the layout and the
			// thumbnail on.
			m_info.m_bVOD = param.get(0).equals("2");
		}
		else {
			return;
		}
		m_nCodeColor = TEXTCOLOR_BLUECODE;
		
		// AbsListView.LayoutParams is used because the row is sized as an item of a list view.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
		setLayoutParams(params);
		
		initPaint();
		
		// Non-VOD rows keep m_imageView null, and refreshThumbnail checks for that.
		if (m_info.m_bVOD) {
			addNetworkImageView();
		}
		
		NewsItemView view = new NewsItemView(context);
		addView(view);
	}
	
	/**
	 * The value is scaled by the layout width over 540 and then by 1.2. With a 1080-pixel layout
	 * width, an input of 21 gives 21 × 2 × 1.2 = 50.4, which the field cast truncates to 50.
	 */
	public static float ConvertPixelToLayoutPixel(int originalPixel) {
		return originalPixel * ( AxisLayout.sharedLayout().getWidth() / 540.0f ) * 1.2f;
	}
	
	private void addNetworkImageView() {
		m_imageView = new NetworkImageView(getContext());

		// Top-left gravity plus margins put the thumbnail at (VOD_LEFT, VOD_TOP), which is left of
		// the VOD title column that starts at VOD_TITLE_LEFT.
		LayoutParams params = new LayoutParams(VOD_WIDTH, VOD_HEIGHT, Gravity.TOP | Gravity.LEFT);
		params.topMargin = VOD_TOP;
		params.leftMargin = VOD_LEFT;
		m_imageView.setLayoutParams(params);
		// FIT_XY stretches the image to fill the box exactly, without keeping its aspect ratio.
		m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		m_imageView.setVisibility(View.VISIBLE);
		// NetworkImageView requests the URL through Volley's shared ImageLoader and shows the
		// image when it arrives.
		m_imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());
		addView(m_imageView);
	}
	
	private void initPaint() {		
		
		if (PAINT_TEXT_TITLE == null) {
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}
		
		if (PAINT_TEXT_CODE == null) {
			PAINT_TEXT_CODE = new Paint();
			PAINT_TEXT_CODE.setColor(m_nCodeColor);
			PAINT_TEXT_CODE.setAntiAlias(true);
			PAINT_TEXT_CODE.setTextSize(CODE_FONTSIZE);
			PAINT_TEXT_CODE.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}
		
		if (PAINT_CODE_BOX == null) {
			PAINT_CODE_BOX = new Paint();
			PAINT_CODE_BOX.setColor(CODE_BOX_COLOR);
			PAINT_CODE_BOX.setAntiAlias(true);
			PAINT_CODE_BOX.setTextSize(CODE_FONTSIZE);
			// Stroke style makes the code box an outline, so the code text inside it stays
			// visible.
			PAINT_CODE_BOX.setStyle(Paint.Style.STROKE);
			PAINT_CODE_BOX.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}
		
		if (PAINT_TEXT_TIME == null) {
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}
		
		if (PAINT_DIVIDER_LINE == null) {
			PAINT_DIVIDER_LINE = new Paint();
			PAINT_DIVIDER_LINE.setColor(DEFAULT_LINE_COLOR);
			PAINT_DIVIDER_LINE.setAntiAlias(true);
			PAINT_DIVIDER_LINE.setStrokeWidth(1.0f);
			PAINT_DIVIDER_LINE.setStyle(Paint.Style.FILL);
		}
	}
	
	/**
	 * Fills the whole row and reads the outer m_info and paints on every draw.
	 */
	public class NewsItemView extends View {
	
		public NewsItemView(Context context) {
			super(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			setLayoutParams(params);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			if (m_info.m_bVOD) {
				ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle, 
						VOD_TITLE_LEFT, 0, VOD_TITLE_WIDTH, ITEM_HEIGHT-2, PADDING, 1, false);
				ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime, DATE_LEFT, 0, 
						DATE_WIDTH, ITEM_HEIGHT-2, PADDING, 2, true);				
			}
			else {
				// Starting one box width to the left means the first step lands at
				// HORIZONTAL_MARGIN, so the boxes sit at M, 2M+W and 3M+2W, where M is the margin
				// and W the box width.
				int nPosOfCode = -CODE_WIDTH;
				
				// at most three code boxes
				for (int nIndex = 0; nIndex < m_info.m_arrCodeName.length; ++nIndex) {
					// At most three codes are drawn, and the loop also stops at the first blank
					// code, so codes after a blank one are skipped.
					if (nIndex >= 3) {
						break;
					}
					
					if (m_info.m_arrCodeName[nIndex].trim().length() <= 0) {
						break;
					}
					
					nPosOfCode += HORIZONTAL_MARGIN + CODE_WIDTH;
					
					// draw rect
					canvas.drawRect(nPosOfCode, VERTICAL_MARGIN, 
							(nPosOfCode+CODE_WIDTH), CODE_HEIGHT+CODE_PADDING-VERTICAL_MARGIN, PAINT_CODE_BOX);
					
					PAINT_TEXT_CODE.setStyle(Paint.Style.FILL);
					// draw text in the rect
					ObjectUtils.drawText(canvas, PAINT_TEXT_CODE, m_info.m_arrCodeName[nIndex].trim(), 
							nPosOfCode, CODE_PADDING, CODE_WIDTH, CODE_HEIGHT, 0, 0, true);
				}
				
				// In the non-VOD layout the time shares the top band with the code boxes from
				// TIME_LEFT onward, and the title takes the lower band starting at TITLE_TOP.
				ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strTime, TIME_LEFT, 
						CODE_PADDING, TIME_WIDTH, TIME_HEIGHT, PADDING, 2, true);
				
				// draw title
				ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle, TITLE_LEFT, TITLE_TOP, 
						TITLE_WIDTH, TITLE_HEIGHT-2, PADDING, 1, true);
			}
			
			// The divider is drawn for both layouts.
			canvas.drawRect(DIVIDER_LINE_LEFT, DIVIDER_LINE_TOP, DIVIDER_LINE_WIDTH, 
					DIVIDER_LINE_HEIGHT, PAINT_DIVIDER_LINE);			
		}
	}
		
	/**
	 * These defaults are overwritten when the constructor receives a valid list, and they stay in
	 * place only on the early-return path.
	 */
	private class InterestNewsInfo {
		public boolean m_bVOD = false;
		public String m_strImageUrl = null;
		public String m_strTitle = "타이틀";
		public String m_strTime = "2014-01-20 07:07";
		public String[] m_arrCodeName = {"삼성전자", "SK하이닉스"};
	}
	
	/**
	 * Asks the shared loader again for the stored URL, and does nothing for rows that have no
	 * thumbnail view.
	 */
	public void refreshThumbnail() {
		if (m_imageView == null) {
			return;
		}
		
		m_imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());
	}
}
