/*
 * Draws one daily candle in a grid cell: a body between the initial and current prices, a vertical
 * line from high to low through the centre, and a horizontal line at the standard price. setData
 * parses a tab-separated row into the five prices. The inner view's setData then turns them into a
 * body rect and trend colours and posts a redraw. Every y position comes from getConvertPosition,
 * which scales the percent change from the standard price onto the cell height.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.fmProperties;
import axis.form.objects.grid.AxCustomGridItem;

/**
 * Daily캔들 그리드 아이템
 */
public class AxDailyCandleItem extends AxCustomGridItem {

	private Rect m_rectDraw;

	private final int INITPRICE_INDEX = 0;
	private final int HIGHPRICE_INDEX = 1;
	private final int LOWPRICE_INDEX = 2;
	private final int CURRPRICE_INDEX = 3;
	private final int STANDARDPRICE_INDEX = 4;
	
	private float m_fWidth = 0;
	private float m_fHeight = 0;

	/**
	 * While this is true, no body is built or drawn, but the two lines still are.
	 */
	private boolean m_bInvalidData = true;
	private int m_nPadding = 3;

	private float m_fHighPrice = 0;
	private float m_fLowPrice = 0;
	private float m_fCurrPrice = 0;
	private float m_fInitPrice = 0;
	private float m_fStandardPrice = 0;

	private boolean m_bVisible = true;

	private DailyCandleSubView m_pView = null;
	
	private class DailyCandleSubView extends View {
		
		private Paint m_paintBack = null;
		private Paint m_paintBong = null;
		private Paint m_paintLine = null;
		private Rect m_rectBack = null;
		private Rect m_rectBong = null;

		private int m_nRowIndex = -1;

		
		public DailyCandleSubView(Context context) {
			super(context);
		}
		
		private void drawOutLine(Canvas canvas) {
			canvas.drawLine(m_nPadding + 1, (int)getConvertPosition(m_fStandardPrice), (int)(m_fWidth - m_nPadding - 1), (int)getConvertPosition(m_fStandardPrice), m_paintBong);
			canvas.drawLine(getWidth() / 2, (int)getConvertPosition(m_fHighPrice), getWidth() / 2, (int)getConvertPosition(m_fLowPrice), m_paintLine);
		}
		
		public void free() {
			
			m_paintBack = null;
			m_paintBong = null;
			m_paintLine = null;
			m_rectBack = null;
			m_rectBong = null;
		}
		
		/**
		 * The percent change is stretched by 1 + (30 - |pct|) * 0.03, shifted by 30, and read as a
		 * share of 60 units measured up from the bottom. With a height of 60, the standard price
		 * gives y 30, and +10% gives magnification 1.6, position 46 and y 14.
		 */
		public double getConvertPosition(double dValue) {
			
			double dTgtPrice = (dValue - m_fStandardPrice) / m_fStandardPrice * 100;
			
			double dMag = 1;
			if (dTgtPrice != 0) {
				dMag += (30 - Math.abs(dTgtPrice)) * 0.03f;
			}
			
			double dTgtPos = dTgtPrice;
			dTgtPos *= dMag;
			dTgtPos += 30;
				
			return m_rectDraw.height() - m_rectDraw.height() * dTgtPos / 60;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			
			if(!m_bVisible) return; 
			if(m_rectBack != null) canvas.drawRect(m_rectBack, m_paintBack);
			// The body needs parsed data with high above low, so a row where the two are equal
			// shows only the lines.
			if(!m_bInvalidData && m_fHighPrice > m_fLowPrice) {
				if(m_rectBong != null) {
					canvas.drawRect(m_rectBong, m_paintBong);
				}
			}
			
			drawOutLine(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension((int) m_fWidth, (int) m_fHeight);
		}

		public void setData() {

			if (m_paintBack == null) m_paintBack = new Paint();
			m_paintBack.setColor(0x00000000);
			m_paintBack.setAntiAlias(true);
			
			if (m_paintBong == null) m_paintBong = new Paint();
			m_paintBong.setStrokeWidth(2);
			m_paintBong.setAntiAlias(true);
			
			if (m_paintLine == null) m_paintLine = new Paint();
			m_paintLine.setStrokeWidth(5);
			// The line colour is reset to black on each call and stays black only while the data
			// is invalid; valid data replaces it with the trend colour.
			m_paintLine.setColor(0xff000000);
			m_paintLine.setAntiAlias(true);
			
			m_rectBack = new Rect(0, 0, (int) m_fWidth, (int) m_fHeight);
			m_rectBong = null;

			if (!m_bInvalidData) {
				int nCurr = (int)getConvertPosition(m_fCurrPrice);
				int nInit = (int)getConvertPosition(m_fInitPrice);
				
				// A current price above, below or equal to the standard price picks AxisColor
				// entry 5, 6 or 2, for both the body and the line.
				if(m_fCurrPrice > m_fStandardPrice) { // 상승
					m_paintBong.setColor(AxisColor.getARGB(5));
					m_paintLine.setColor(AxisColor.getARGB(5));
				} else if(m_fCurrPrice < m_fStandardPrice) { // 하락
					m_paintBong.setColor(AxisColor.getARGB(6));
					m_paintLine.setColor(AxisColor.getARGB(6));
				} else { // 보합
					m_paintBong.setColor(AxisColor.getARGB(2));
					m_paintLine.setColor(AxisColor.getARGB(2));
				}

				// The higher price has the smaller y, so the pair is ordered to keep the rect's
				// top above its bottom.
				if (nCurr > nInit) {
					int nTemp = nInit;
					nInit = nCurr;
					nCurr = nTemp;
				}
				m_rectBong = new Rect(m_nPadding + 1, nCurr, (int) (m_fWidth - m_nPadding - 1), nInit);
				// Equal initial and current prices give a zero-height body; one extra pixel keeps
				// it visible.
				if(m_rectBong.height() == 0) m_rectBong.bottom++;
			}

			postInvalidate();
		}

		public void setRowIndex(int nRowIndex) {
			m_nRowIndex = nRowIndex;
		}
	}

	public AxDailyCandleItem(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		
		// The rect sets both the view's size and its top-left margin in the parent, and setRect
		// below ignores any later rect.
		m_rectDraw = rect;
		 
		m_fWidth = m_rectDraw.width();
		m_fHeight = m_rectDraw.height();
	
		m_pView = new DailyCandleSubView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) m_fWidth, (int) m_fHeight, Gravity.TOP | Gravity.LEFT);
		params.setMargins(m_rectDraw.left, m_rectDraw.top, 0, 0);
		m_pView.setLayoutParams(params);
		m_pView.setData();
	}

	@Override
	public void free() {
		if (m_pView != null) {
			m_pView.free();
			m_pView = null;
		}
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public Rect getRect(boolean isFormRect) {
		return null;
	}

	@Override
	public View getView() {
		return m_pView;
	}

	@Override
	public void setData(String strData, boolean bRefresh) {

		// Blank input only sets the flag and does not rebuild the view, so onDraw skips the body
		// while the lines keep the previous prices.
		if (strData.trim().length() < 1) {
			m_bInvalidData = true;
			return;
		}
		// Signs are blanked and then trimmed away, so each price is read as its absolute value:
		// -1200 becomes 1200. The row needs at least five tab-separated fields.
		strData = strData.replace('+', ' ');
		strData = strData.replace('-', ' ');
		String[] arrData = strData.split("\t");

		m_fInitPrice = Float.parseFloat(arrData[INITPRICE_INDEX].trim());
		m_fHighPrice = Float.parseFloat(arrData[HIGHPRICE_INDEX].trim());
		m_fLowPrice = Float.parseFloat(arrData[LOWPRICE_INDEX].trim());
		m_fCurrPrice = Float.parseFloat(arrData[CURRPRICE_INDEX].trim());
		m_fStandardPrice = Float.parseFloat(arrData[STANDARDPRICE_INDEX].trim());

		m_pView.setRowIndex(m_nRow);
		m_bInvalidData = false;

		m_pView.setData();
	}

	@Override
	public void setRect(Rect rect) {
		
	}
}
