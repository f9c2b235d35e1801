/*
 * Draws a horizontal percentage gauge in a cell on one of two scales, chosen by a Type entry in
 * prop.m_data: SignIntensity runs from 0 to 200 with a mark in the middle, and TradeVariation runs
 * from 0 to 300 with marks at the thirds. The constructor parses the type first, derives an
 * outline rectangle and an inner drawing rectangle from the cell size, and passes both to the
 * inner CustomPercentageBarView, which getView returns. lu_setBarData turns a string into a
 * number, the inner view converts it into an x offset and repaints, and dispatchDraw draws the
 * outline, the marks and a narrow coloured block at that offset.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class AxPercentageBarView extends AxisForm
{
	/***
	 * Drawing 관련 중요 필드 정의
	 */
	private final float BONG_WIDTH = AxisLayout.sharedLayout().convertToWidth(7.0f);
	
	/**
	 * Outer outline that drawBarFrame fills and strokes; it starts slightly left of and above the
	 * drawing rectangle.
	 */
	private RectF m_pCellRect = null;
	
	
	/***
	 * 퍼센테이지 타입 정보를 얻기 위한 속성값 정의
	 */
	private static final String PROPERTY_NAME_TYPE  = "Type";
	
	
	/***
	 * 신호강도/거래량변화 Custom View 
	 */
	private CustomPercentageBarView m_pPercentageView;
	


	/**
	 * Stays null unless prop.m_data names one of the two types; a null type draws only the outline
	 * and uses the TradeVariation geometry below.
	 */
	private PercentageType m_pType;
	private enum PercentageType
	{
		SignIntensity,
		TradeVariation
	}
	
	
	
	public AxPercentageBarView(Context context, fmProperties.foLayoutProperties prop, Rect rt)
	{
		super(context, prop, rt);

		setProperties(prop);
		
		
		RectF frame = null;
		// setProperties must run before this test, since it is the only place m_pType is assigned.
		if(m_pType == PercentageType.SignIntensity)
		{
			frame = new RectF((int)AxisLayout.sharedLayout().convertToWidth(1.0f), 
			  		 		  (int)AxisLayout.sharedLayout().convertToWidth(1.0f), 
			  		 		  (rt.width() - (int)AxisLayout.sharedLayout().convertToWidth(1.0f)),
			  		 		  (rt.height() - (int)AxisLayout.sharedLayout().convertToWidth(1.0f)));
			
			// Rounds the inner width down to an even number and adds one converted unit; if
			// convertToWidth(1.0f) gives 2 and rt is 61 wide, frame spans 2 to 59 (width 57) and
			// barWidth is 28 * 2 + 2 = 58.
			float barWidth = (int)(frame.width() / 2) * 2 + (int)AxisLayout.sharedLayout().convertToWidth(1.0f); 
			
			// 셀의 중앙에 위치하도록 셀 박스의 좌측 끝 좌표에서 [1 / 2]의 테두리 두께만큼 margin 
			m_pCellRect = new RectF((frame.left - (int)AxisLayout.sharedLayout().convertToWidth(0.5f)), 
									(frame.top - (int)AxisLayout.sharedLayout().convertToWidth(0.25f)), 
									(frame.left + barWidth),
									(frame.bottom + (int)AxisLayout.sharedLayout().convertToWidth(0.25f)));
		}
		else
		{
			// Every case other than SignIntensity, a null type included, takes this geometry,
			// which leaves two converted units on the right instead of one.
			frame = new RectF((int)AxisLayout.sharedLayout().convertToWidth(1.0f), 
			  		 		  (int)AxisLayout.sharedLayout().convertToWidth(1.0f), 
			  		 		  (rt.width() - (int)AxisLayout.sharedLayout().convertToWidth(2.0f)),
			  		 		  (rt.height() - (int)AxisLayout.sharedLayout().convertToWidth(1.0f)));
			// Rounds the width down to a multiple of three and adds 1.75 converted units; with a
			// 57-wide frame and 1.75 converting to 3, barWidth is 19 * 3 + 3 = 60.
			float barWidth = (int)(frame.width() / 3) * 3 + (int)AxisLayout.sharedLayout().convertToWidth(1.75f); 
			
			// 셀의 중앙에 위치하도록 셀 박스의 좌측 끝 좌표에서 [1 / 2]의 테두리 두께만큼 margin 
			m_pCellRect = new RectF((frame.left - (int)AxisLayout.sharedLayout().convertToWidth(0.5f)), 
									(frame.top - (int)AxisLayout.sharedLayout().convertToWidth(0.25f)), 
									(frame.left + barWidth),
									(frame.bottom + (int)AxisLayout.sharedLayout().convertToWidth(0.25f)));
		}
		
		// m_pCellRect becomes the outline, and frame becomes the area where the marks and the
		// value block are drawn; the inner view keeps its own copies of both.
		m_pPercentageView = new CustomPercentageBarView(context, m_pCellRect, frame, m_pType);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rt.width(), rt.height(),  Gravity.LEFT | Gravity.TOP);
		// The drawing rectangles are measured from the view's own corner, while these layout
		// margins place the view at rt's offset in its parent.
		layoutParams.setMargins(rt.left, rt.top, 0, 0);
		
		m_pPercentageView.setLayoutParams(layoutParams);
	}
	
	private void setProperties(fmProperties.foLayoutProperties prop)
	{
		// A missing or empty m_data leaves m_pType null.
		if(prop.m_data == null || prop.m_data.length() < 1) return;
		
		// m_data holds key=value pairs separated by colons, such as "Type=SignIntensity:Other=1";
		// keys other than Type are ignored, and a later Type entry overrides an earlier one.
		String[] arr = prop.m_data.split(":");
		
		for(int i = 0; i < arr.length; i++)
		{
			String[] pStr = arr[i].split("=");
			
			if(pStr[0].equals(PROPERTY_NAME_TYPE))
			{
				if(pStr[1].equals("SignIntensity"))
				{
					m_pType = PercentageType.SignIntensity;
				}
				else if(pStr[1].equals("TradeVariation"))
				{
					m_pType = PercentageType.TradeVariation;
				}
				else
				{
					// Any other Type value clears the type, even if an earlier entry had set one.
					m_pType = null;
				}
			}
		}
	}

	
	/***
	 * ***********************************************************************************************************************
	 * Custom View 구현
	 * ***********************************************************************************************************************
	 */
	private class CustomPercentageBarView extends FrameLayout
	{
		/**
		 * Scale ends: SignIntensity maps 0 to 200 across the drawing rectangle, and TradeVariation
		 * maps 0 to 300.
		 */
		private static final double DEFINE_MIN = 0;
		private static final double DEFINE_SIGN_MAX = 200;
		private static final double DEFINE_TRADE_MAX = 300;

		private RectF m_pBarFrameRect;
		private RectF m_pBarContainerRect;
		
		/**
		 * This is the value until the first setData, so a freshly built gauge paints nothing at
		 * all.
		 */
		private double m_pPercentageVal = -1E20; // -1E20이면 무조건 표시X 
		/**
		 * Offset of the value from the drawing rectangle's left edge; calculate recomputes it on
		 * every setData.
		 */
		private float m_pXPos;
		
		private PercentageType m_Type;
		
		public CustomPercentageBarView(Context context, RectF cell, RectF rect, PercentageType type)
		{
			super(context);
			
			m_Type = type;
			
			m_pBarFrameRect = new RectF(cell);
			m_pBarContainerRect = new RectF(rect);
		}
		
		private void calculate()
		{
			// SignIntensity uses the magnitude, so -150 and 150 land on the same spot; in a
			// 100-wide rectangle, 150 gives 150 * 100 / 200 = 75.
			if(m_Type == PercentageType.SignIntensity)
			{
				double range = Math.abs(m_pPercentageVal) - DEFINE_MIN; 
				m_pXPos = (float)(range * m_pBarContainerRect.width() / DEFINE_SIGN_MAX);
			}
			else if(m_Type == PercentageType.TradeVariation)
			{
				double range = m_pPercentageVal - DEFINE_MIN; 
				// TradeVariation keeps the sign and scales over the width minus one block plus two
				// converted units; with a 90-wide rectangle, a 7-unit block and a 1-unit
				// conversion, 150 gives 150 * (90 - 7 + 2) / 300 = 42.5. A null type leaves
				// m_pXPos unchanged.
				m_pXPos = (float)(range * (m_pBarContainerRect.width() - BONG_WIDTH + (int)AxisLayout.sharedLayout().convertToWidth(1.0f) * 2) / DEFINE_TRADE_MAX);
			}
		}
		
		private void drawBarFrame(Canvas canvas)
		{
			// The outline is first filled light grey, then stroked one converted unit wide in a
			// darker grey.
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(0xFFEEEEEE);
			backgroundPaint.setAntiAlias(true);
			backgroundPaint.setStyle(Paint.Style.FILL);
	        canvas.drawRect(m_pBarFrameRect, backgroundPaint);
	        
			Paint paint = new Paint();
			paint.setColor(0xFFC9C8C8);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth((int)AxisLayout.sharedLayout().convertToWidth(1.0f));
			paint.setAntiAlias(true);

			// Without a type, only the outline is drawn, stroked with AxisColor entry 0x41 instead
			// of grey, and no marks follow.
			if(m_Type == null)
			{
				paint.setColor(AxisColor.getARGB(0x41));
				canvas.drawRect(m_pBarFrameRect, paint);
				return;
			}
			
			Path verticalLine = new Path();
			
			// The middle of the drawing rectangle stands for 100 on the 0 to 200 scale.
			if(m_Type == PercentageType.SignIntensity)
			{
				canvas.drawRect(m_pBarFrameRect, paint);
				
				/***
				 * 신호강도 셀의 중앙 Vertical line 표시
				 */
				verticalLine.moveTo((m_pBarContainerRect.left + m_pBarContainerRect.width() / 2), m_pBarContainerRect.top);
				verticalLine.lineTo((m_pBarContainerRect.left + m_pBarContainerRect.width() / 2), m_pBarContainerRect.bottom);
				
				canvas.drawPath(verticalLine, paint);
			}
			else if(m_Type == PercentageType.TradeVariation)
			{
		        // The marks at one and two thirds of the width stand for 100 and 200 on the 0 to
		        // 300 scale.
		        canvas.drawRect(m_pBarFrameRect, paint);
				
		        // 첫번째 vertical line		        
		        verticalLine.moveTo((m_pBarContainerRect.left + m_pBarContainerRect.width() / 3), m_pBarContainerRect.top);
				verticalLine.lineTo((m_pBarContainerRect.left + m_pBarContainerRect.width() / 3), m_pBarContainerRect.bottom);
				
				canvas.drawPath(verticalLine, paint);
				
		        // 두번째 vertical line
		        Path verticalLine2 = new Path();
		        
				// The second mark is shifted right by a converted half unit.
				verticalLine2.moveTo(((m_pBarContainerRect.left + m_pBarContainerRect.width() / 3 * 2) + (int)AxisLayout.sharedLayout().convertToWidth(0.5f)), m_pBarContainerRect.top);
				verticalLine2.lineTo(((m_pBarContainerRect.left + m_pBarContainerRect.width() / 3 * 2) + (int)AxisLayout.sharedLayout().convertToWidth(0.5f)), m_pBarContainerRect.bottom);
				
				canvas.drawPath(verticalLine2, paint);
			}
		}
		
		private void drawPercentageBar(Canvas canvas)
		{
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			if(m_Type == PercentageType.SignIntensity)
			{
				// Magnitudes up to 40 are pinned to the left edge instead of being placed at
				// m_pXPos; 30 would compute an offset of 15 in a 100-wide rectangle but is drawn
				// at 0.
				if(Math.abs(m_pPercentageVal) <= 40)
				{
					RectF r = new RectF(m_pBarContainerRect.left, m_pBarContainerRect.top, m_pBarContainerRect.left + BONG_WIDTH, m_pBarContainerRect.bottom);
					paint.setColor(AxisColor.getARGB(0x31));
					canvas.drawRect(r, paint);
				}
				else if((Math.abs(m_pPercentageVal) > DEFINE_MIN) && (Math.abs(m_pPercentageVal) < DEFINE_SIGN_MAX))
				{
					// Between 40 and 200 the block is centred on m_pXPos, so 150 in a 100-wide
					// rectangle with a 7-unit block spans 71.5 to 78.5 from the left edge.
					RectF r = new RectF(m_pBarContainerRect.left + (m_pXPos - BONG_WIDTH / 2), m_pBarContainerRect.top, m_pBarContainerRect.left + (m_pXPos + (BONG_WIDTH / 2)), m_pBarContainerRect.bottom);
					
					// The colour depends on the magnitude: entry 0x30 above 100, 0x02 at exactly
					// 100, and 0x31 below.
					if(Math.abs(m_pPercentageVal) > 100)
					{
						paint.setColor(AxisColor.getARGB(0x30));
					}
					else if(Math.abs(m_pPercentageVal) == 100)
					{
						paint.setColor(AxisColor.getARGB(0x02));
					}
					else
					{
						paint.setColor(AxisColor.getARGB(0x31));
					}
					
					canvas.drawRect(r, paint);
				}
				else
				{
					// Magnitudes of 200 or more are clamped to the right edge in entry 0x30.
					RectF r = new RectF(m_pBarContainerRect.left + m_pBarContainerRect.width() - BONG_WIDTH, m_pBarContainerRect.top, (m_pBarContainerRect.left + m_pBarContainerRect.width()), m_pBarContainerRect.bottom);
					paint.setColor(AxisColor.getARGB(0x30));
					canvas.drawRect(r, paint);
				}
			}
			else if(m_Type == PercentageType.TradeVariation)
			{
				RectF r = null;
				 
				// Below 300 the block starts at m_pXPos instead of being centred on it; 300 or
				// more is clamped to the right edge.
				if(m_pPercentageVal < DEFINE_TRADE_MAX)
				{
					r = new RectF(m_pBarContainerRect.left + m_pXPos, m_pBarContainerRect.top, m_pBarContainerRect.left + (m_pXPos + BONG_WIDTH), m_pBarContainerRect.bottom);
				}
				else
				{
					r = new RectF(m_pBarContainerRect.left + m_pBarContainerRect.width() - BONG_WIDTH, m_pBarContainerRect.top, (m_pBarContainerRect.left + m_pBarContainerRect.width()), m_pBarContainerRect.bottom);
				}
				// 100 or more uses entry 0x30 and anything lower 0x31, the same split that
				// getBarColor reports as RED and BLUE.
				if(m_pPercentageVal >= 100)
				{
					paint.setColor(AxisColor.getARGB(0x30));
				}
				else
				{
					paint.setColor(AxisColor.getARGB(0x31));
				}
				
				canvas.drawRect(r, paint);
			}
		}

		/**
		 * Children are drawn first, so the gauge paints over them.
		 */
		@Override
		protected void dispatchDraw(Canvas canvas)
		{
			super.dispatchDraw(canvas);

			if(m_pPercentageVal != -1E20)
			{
				drawBarFrame(canvas);
				// -1, which lu_setBarData stores for a blank string, draws the outline and marks
				// but no block; a real reading of -1 is hidden the same way.
				if(m_pPercentageVal != -1)
				{
					drawPercentageBar(canvas);
				}
			}
		}
		
		/**
		 * Uses the signed value, unlike drawPercentageBar; the condition reduces to BLUE below 100
		 * and RED at 100 or more, so 150 gives RED and -150 gives BLUE. A null type returns an
		 * empty string.
		 */
		public String getBarColor()
		{
			if(m_Type == PercentageType.SignIntensity)
			{
				if((m_pPercentageVal < 40) || ((m_pPercentageVal >= 40 && m_pPercentageVal <= DEFINE_SIGN_MAX) && m_pPercentageVal < 100))
				{
					return "BLUE";
				}
				else
				{
					return "RED";
				}
			}
			else if(m_Type == PercentageType.TradeVariation)
			{
				if(m_pPercentageVal >= 100)
				{
					return "RED";
				}
				else
				{
					return "BLUE";
				}
			}
			else
			{
				return "";
			}
		}
		
		public void setData(double percentage)
		{
			m_pPercentageVal = percentage;
			
			calculate();
			// postInvalidate queues the redraw for the UI thread, so setData may be called from
			// another thread.
			postInvalidate();
		}
		
	}
	
	

	

	
	
	/***
	 * ***********************************************************************************************************************
	 * LU Methods
	 * ***********************************************************************************************************************
	 */
	public void lu_setBarData(String strData)
	{
		// A null string leaves the previous value on screen.
		if(strData == null) return;
		
		// A blank string stores the -1 marker, so the outline shows without a block; anything else
		// must parse as a double, or parseDouble throws NumberFormatException.
		if(strData.trim().equals(""))
		{
			m_pPercentageView.setData(-1.0);
		}
		else
		{
			m_pPercentageView.setData(Double.parseDouble(strData.trim()));
		}
	}
	
	/**
	 * Returns the colour class of the last value set, or an empty string when there is no type.
	 */
	public String lu_getBarColor()
	{
		return m_pPercentageView.getBarColor();
	}

	@Override
	public View getView()
	{
		return m_pPercentageView;
	}
	
	
	
	/**
	 * *********************************************************************************************
	 * 
	 * 사용되지 않는 추상 메소드
	 * 
	 * *********************************************************************************************
	 */
	@Override
	public void free()
	{
		
	}

	@Override
	public String getData()
	{
		// From here down, the AxisForm callbacks do nothing or return null, 0 or false; values
		// reach this form only through lu_setBarData.
		return null;
	}

	@Override
	public void clear()
	{

	}

	@Override
	public void setData(String msg, boolean isRealData)
	{
		
	}

	@Override
	public void refresh()
	{
		
	}

	@Override
	public void reload()
	{
		
	}

	@Override
	public void setAllData(String data)
	{
		
	}

	@Override
	public void setData(byte[] pData, int nDataLen, int nPacketType)
	{
		
	}

	@Override
	public int getRowCount()
	{
		return 0;
	}
	
	@Override
	public int getValidRowCount()
	{
		return 0;
	}

	@Override
	public void setFocus()
	{
		
	}

	@Override
	public void remove(int Row)
	{
		
	}

	@Override
	public void insert(int row, String data)
	{
		
	}

	@Override
	public void pushData(String data)
	{
		
	}

	@Override
	public String getItemData(int Row, int Col)
	{
		return null;
	}

	@Override
	public void setItemData(String data, int row, int col, boolean isRealData)
	{
		
	}

	@Override
	public void pushItemData(String data, int row, int col)
	{
		
	}

	@Override
	public void setGridHeader(String strColData)
	{
		
	}

	@Override
	public String getGridHeader()
	{
		return null;
	}

	@Override
	public int getGridHeaderLength()
	{
		return 0;
	}

	@Override
	public int getColCount()
	{
		return 0;
	}

	@Override
	public void setRect(Rect rect)
	{
		
	}

	@Override
	public Rect getRect(boolean isFormRect)
	{
		return null;
	}

	@Override
	public boolean isVisible()
	{
		return false;
	}

	@Override
	public void setVisible(boolean visible)
	{
		
	}

	@Override
	public boolean isEnable()
	{
		return false;
	}
	
	@Override
	public void setEnable(boolean enable)
	{
		
	}

	@Override
	public long getBackColor()
	{
		return 0;
	}

	@Override
	public long getTextColor()
	{
		return 0;
	}

	@Override
	public void setBackColor(long dwVal)
	{
		
	}

	@Override
	public void setTextColor(long dwVal)
	{
		
	}

	@Override
	public void setLayout(Rect rt, boolean bFlag)
	{
		
	}

	@Override
	public void timeout(int second)
	{
		
	}

	@Override
	public void pushObject(String strObj, ArrayList<AxisPush> pArr, AxisPush pPush)
	{
		
	}

	@Override
	public void setDomino()
	{
		
	}
}
