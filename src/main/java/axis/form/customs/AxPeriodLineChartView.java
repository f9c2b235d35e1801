/*
 * Draws one series of numbers as a line chart inside a form element and reports the series'
 * percent change as text. The constructor reads whether the rate is shown, sizes the drawing area
 * and builds the inner chart view. setChartData parses tab-separated numbers and hands them to the
 * inner view's setData, which picks the line colour, computes a padded value range, maps each
 * value to pixel positions and requests a redraw; onDraw then strokes the path and, when the rate
 * is hidden, a frame. The value -1e20 marks where the data ends: it is left out of the minimum,
 * stops the line and bounds the last value. getData formats the rate that calculate stored in the
 * shared field m_dRate.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class AxPeriodLineChartView extends AxisForm {
	
	/**
	 * Height kept free below the chart for the rate text when the rate is shown.
	 */
	private final float RATE_TEXT_HEIGHT = AxisLayout.sharedLayout().convertToHeight(0f);
	private CustomPeriodLineChartView m_pChart;
	private boolean m_bShowRate;
	/**
	 * The outer rectangle as passed in, used later to draw the frame.
	 */
	private Rect    m_pViewRect;
	/**
	 * Written by calculate on each setData and read by getData.
	 */
	private double  m_dRate;
	
	/**
	 * 클래스 생성자 목록
	 * 
	 * @param ctx 	Activity
	 * @param prop	AxisProperties object
	 * @param rect	화면 위치
	 */
	public AxPeriodLineChartView(Context ctx, fmProperties.foLayoutProperties prop, Rect rect) {
		super(ctx, prop, rect);
	    
		m_pViewRect = rect;
		String szData = prop.m_data;
		if (szData == null) { m_bShowRate = false; }
		else {
			// For example "x=true" splits into two parts and turns the rate on, while a bare
			// "true" has one part and leaves it off.
			String[] szTemp = szData.split("=");
			if (szTemp.length > 1) {
				if (szTemp[1].equals("true")) { m_bShowRate = true; }
				else { m_bShowRate = false; }
			}
			else { m_bShowRate = false; }
		}
		
		Rect rectClient;
		// The client area is inset by two converted units on every side, and when the rate is
		// shown the bottom is raised further by RATE_TEXT_HEIGHT.
		if (m_bShowRate) {
			rectClient = new Rect((int)AxisLayout.sharedLayout().convertToWidth(2f), 
								(int)AxisLayout.sharedLayout().convertToHeight(2f),
								rect.width()-(int)AxisLayout.sharedLayout().convertToWidth(2f),
								rect.height()-(int)AxisLayout.sharedLayout().convertToHeight(2f)-(int)RATE_TEXT_HEIGHT);
		}
		else {
			rectClient = new Rect((int)AxisLayout.sharedLayout().convertToWidth(2f), 
								(int)AxisLayout.sharedLayout().convertToHeight(2f),
								rect.width()-(int)AxisLayout.sharedLayout().convertToWidth(2f),
								rect.height()-(int)AxisLayout.sharedLayout().convertToHeight(2f));
		}
		
		m_pChart = new CustomPeriodLineChartView(ctx, rectClient);
		// The view itself takes the full outer size and is placed at the rectangle's left and top,
		// so rectClient is measured from the view's own origin.
		FrameLayout.LayoutParams FLLayoutParams = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP|Gravity.LEFT);
		FLLayoutParams.setMargins(rect.left, rect.top, 0, 0);
		m_pChart.setLayoutParams(FLLayoutParams);
		m_pChart.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private class CustomPeriodLineChartView extends FrameLayout {
		private Rect  					m_pRect;
		/**
		 * Raw values in input order, possibly ending in -1e20 markers.
		 */
		private ArrayList<Double> 	 	m_pData;
		private ArrayList<Double> 	 	m_pYPosition;
		private ArrayList<Float> 		m_pXPosition;
		private Paint					m_pChartLinePaint;
		/**
		 * Value range after padding, used by getConvertPosition to map values to pixel heights.
		 */
		private double					m_pMax, m_pMin;
		
		public CustomPeriodLineChartView(Context ctx, Rect rect) {
			super(ctx);
			m_pRect = rect;
		}
		
		private void drawChart(Canvas pGC) {
			if (m_pYPosition != null && m_pYPosition.size() >= 1 && m_pXPosition != null && m_pXPosition.size() >= 1) {
				float startX = m_pXPosition.get(0).floatValue();
				
				Path pPath = new Path();
				pPath.moveTo(startX, m_pYPosition.get(0).floatValue());
				for (int i = 1; i < m_pYPosition.size(); i++) {
					// These two checks return before drawPath, so nothing is drawn in these cases.
					if (m_pXPosition.size() <= i) { return; }
					float endX = m_pXPosition.get(i).floatValue();
					
					if (m_pYPosition.get(i-1) == null) { return; }
					// A -1e20 value ends the line, but the part built so far is still drawn.
					if (m_pYPosition.get(i).doubleValue() == -1e20) { break; }
					// With the control point on the segment's start point, each quadratic segment
					// runs straight between the two points.
					pPath.quadTo(startX, m_pYPosition.get(i-1).floatValue(), endX, m_pYPosition.get(i).floatValue());
					
					startX = endX;
				}
				pGC.drawPath(pPath, m_pChartLinePaint);
			}
		}
		
		private void drawChartFrame(Canvas pGC) {
			// The frame is only drawn when no rate text is shown.
			if (m_bShowRate == false) {
				Paint pPaint = new Paint();
				pPaint.setColor(AxisColor.getARGB(31));
				pPaint.setStyle(Paint.Style.STROKE);
				pPaint.setStrokeWidth(AxisLayout.sharedLayout().convertToWidth(1.0f));
				pGC.drawRect(m_pViewRect, pPaint);
			}
		}
		
		/**
		 * Before setData there are no lists to clear (a form closed before its data came).
		 */
		public void free() {
			m_pRect = null;
			if (m_pData == null) { return; }
			m_pData.clear();
			m_pData = null;
			m_pXPosition.clear();
			m_pXPosition = null;
			m_pYPosition.clear();
			m_pYPosition = null;
		}
		
        private void calculate() {
        	double dBasePrice = 0.0f;
        	double value = 0.0f;
        	float dWidth = 0.0f;
        	float xOffset = 0.0f;
        	float x = 0.0f;
        	
        	if (m_pData == null || m_pData.size() < 1) { return; }

        	// Lists are reused between calls and cleared rather than replaced.
        	if (m_pYPosition != null) { m_pYPosition.clear(); } 
        	else { m_pYPosition = new ArrayList<Double>(); }
        	
        	dBasePrice = lastValue();
        	// Percent change from the first value to the last one drawn. 100 followed later by 110 gives 10.
        	m_dRate = ((dBasePrice - m_pData.get(0).doubleValue())/m_pData.get(0).doubleValue())*100f; 	
        	for (int i = 0; i < m_pData.size(); i++) {
        		value = getConvertPosition(m_pData.get(i).doubleValue());
        		m_pYPosition.add(new Double(value));
        	}
        	
        	if (m_pXPosition != null) { m_pXPosition.clear(); }
        	else { m_pXPosition = new ArrayList<Float>(); }
        	
        	// Each value gets an equal slot and sits at the slot's centre: a width of 100 with 4
        	// values gives slots of 25 and x at 12.5, 37.5, 62.5 and 87.5 from the left.
        	dWidth = ((float)m_pRect.width()/m_pYPosition.size());
        	xOffset = dWidth/2.0f;
        	
        	x = m_pRect.left+xOffset;
        	m_pXPosition.add(x);
        	for (int i = 1; i < m_pYPosition.size(); i++) {
        		x = m_pRect.left + i * dWidth + xOffset;
        		if (m_pYPosition.get(i-1) == null) { break; }
        		m_pXPosition.add(x);
        	}
        }
			
        public double getConvertPosition(double price) {
        	// The end marker passes through unchanged, so drawChart can still recognise it.
        	if (price == -1e20) { return price; }
        	// All values equal leaves no range to scale by: the line is drawn at the bottom when
        	// they are all 0, otherwise at half height (integer division).
        	if (m_pMax == m_pMin) { return (m_pMax == 0.0f) ? m_pRect.height() : m_pRect.height()/2; }
        	
        	// Higher values get smaller y, so the padded maximum is at the top and the minimum at
        	// the bottom. With min 100, max 220 and height 120, a value of 200 gives 120 -
        	// 100*120/120 = 20.
        	return m_pRect.height()-(((price-m_pMin)*m_pRect.height())/(m_pMax-m_pMin));
        }
        
        private void calculateMaxMin() {
        	m_pMax = -1*1e20;
        	m_pMin = 1e20;
        	
        	int i;
        	// The marker never becomes the maximum because it does not exceed the -1e20 start
        	// value, and it is excluded from the minimum explicitly.
        	for (i=0; i < m_pData.size(); i++) {
        		if (m_pData.get(i).doubleValue() > m_pMax) { m_pMax = m_pData.get(i).doubleValue(); }
        		if (m_pData.get(i).doubleValue() < m_pMin && m_pData.get(i).doubleValue() != -1e20) { m_pMin = m_pData.get(i).doubleValue(); }
        	}
        	
        	// Headroom of 20% of the range is added on top; values 100 to 200 give a maximum of
        	// 220. Only a negative minimum is pushed down, by 20% of the already widened range.
        	m_pMax = m_pMax+(m_pMax-m_pMin)*0.2;
        	if (m_pMin < 0.0f) { m_pMin = m_pMin-(m_pMax-m_pMin)*0.2; }
        }
        
        // The last value before the end-of-data marker -1e20, where the line stops.
        private double lastValue() {
        	// indexOf boxes -1e20 and compares by value. For 100, 105, 110, -1e20 the end is 3 and
        	// 110 is returned; without a marker, or with one at index 0, the last element is
        	// returned.
        	int end = m_pData.indexOf(-1e20);
        	return m_pData.get((end > 0 ? end : m_pData.size())-1).doubleValue();
        }
        
		private void setPaint() {
			m_pChartLinePaint = new Paint();
			m_pChartLinePaint.setStyle(Paint.Style.STROKE);
			// Width is 70% of three converted height units.
			m_pChartLinePaint.setStrokeWidth(AxisLayout.sharedLayout().convertToHeight(3.0f)*0.7f);
			m_pChartLinePaint.setAntiAlias(true);

			// Colour 49 when the series ends lower than it started, 48 when it ends level or
			// higher.
			if (m_pData.get(0).doubleValue() > lastValue()) { m_pChartLinePaint.setColor(AxisColor.getARGB(49));	}
			else { m_pChartLinePaint.setColor(AxisColor.getARGB(48)); }
		}
        
        public void setData(ArrayList<Double> data) {
        	// Order matters: setPaint reads the first element, so data must not be empty, and
        	// calculate needs the range set by calculateMaxMin.
        	if (m_pData != null) { m_pData.clear(); m_pData = null; }
        	m_pData = data;
        	setPaint();
        	calculateMaxMin();
        	calculate();
        	// postInvalidate schedules onDraw from any thread, which then draws from the lists
        	// computed here.
        	this.postInvalidate();
        }
		
	    @Override
	    protected void onDraw(Canvas pGC) {
	    	super.onDraw(pGC);
	    	
	    	drawChart(pGC);
	    	drawChartFrame(pGC);
	    	
	    }
		
	
	}
	
	
	/*****************************************************************************
	 * 
	 * 
	 * Implement
	 * 
	 * 
	 *****************************************************************************/
	
	@Override
	public void clear() {;}	
	/**
	 * Apart from free, getData and getView, each AxisForm method here does nothing or returns 0,
	 * null or false.
	 */
	@Override
	public void free() { m_pChart.free(); m_pChart = null; }
	@Override
	public long getBackColor() { return 0; }
	@Override
	public int getColCount() { return 0; }
	@Override
	public String getData() {
		if (m_bShowRate == true) {
			String szRate = null;
			// A rate of -3.456 gives a minus sign, a down triangle and 3.46%, while zero and above
			// get a plus sign and an up triangle.
			if (m_dRate < 0.0f) { szRate = String.format("-\u25BC  %.2f%%", Math.abs(m_dRate)); }						
			else { szRate = String.format("+\u25B2  %.2f%%", m_dRate); }
			return szRate;
		}
		// Null also comes back when the rate is hidden.
		return null;
	}
	@Override
	public String getGridHeader() { return null; }
	@Override
	public int getGridHeaderLength() { return 0; }
	@Override
	public String getItemData(int row, int col) { return null; }
	@Override
	public Rect getRect(boolean parent_relative) { return null; }
	@Override
	public int getRowCount() { return 0; }
	@Override
	public long getTextColor() { return 0; }
	@Override
	public int getValidRowCount() { return 0; }
	@Override
	public void insert(int index, String data) {;}
	@Override
	public boolean isEnable() { return false; }
	@Override
	public boolean isVisible() { return false; }
	@Override
	public void pushData(String data) {;}
	@Override
	public void pushItemData(String value, int row, int col) {;}
	@Override
	public void pushObject(String data, ArrayList<AxisPush> list, AxisPush termPush) {;}
	@Override
	public void refresh() {;}
	@Override
	public void reload() {;}
	@Override
	public void remove(int index) {;}
	@Override
	public void setAllData(String data) {;}
	@Override
	public void setBackColor(long argb) {;}
	@Override
	public void setData(String data, boolean bRefresh) {;}
	@Override
	public void setData(byte[] data, int nDataLen, int nPacketType) {;}
	@Override
	public void setDomino() {;}
	@Override
	public void setEnable(boolean enable) {;}
	@Override
	public void setFocus() {;}
	@Override
	public void setGridHeader(String header) {;}
	@Override
	public void setItemData(String value, int row, int col, boolean bRefresh) {;}
	@Override
	public void setLayout(Rect rect, boolean parent_relative) {;}
	@Override
	public void setRect(Rect rect) {;}
	@Override
	public void setTextColor(long argb) {;}
	@Override
	public void setVisible(boolean visible) {;}
	@Override
	public void timeout(int index) {;}	
	@Override
	public View getView() { return m_pChart; }
	
    public void lu_setChartLineData(String data) {
    	setChartData(data);
    }
	
    public void setChartData(String data) {
		ArrayList<Double> dTemp = new ArrayList<Double>();
		String[] szData = data.split("\t");
		// Every tab-separated field must parse as a double, or parseDouble throws; an empty string
		// yields one empty field and so throws too.
		for (int i = 0; i < szData.length; i++) { dTemp.add(new Double(Double.parseDouble(szData[i]))); }
    	m_pChart.setData(dTemp);
	}
}
