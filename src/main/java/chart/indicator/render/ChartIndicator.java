package chart.indicator.render;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;

import chart.indicator.data.ChartData;
import chart.indicator.data.IndicatorData;
import chart.indicator.data.IndicatorProperty;
import chart.indicator.data.TitleItem;
import chart.indicator.data.UnitData;
import chart.model.ChartFont;
import chart.model.ChartLine;
import chart.model.ChartRect;
import chart.model.PathState;
import chart.config.AttributeMap;
import chart.config.ChartFactory;
import chart.config.ChartSettings;
import chart.util.ColorManager;
import chart.util.GridUtils;
import chart.util.NumberUtils;
import chart.util.TextRenderer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 지표 컨트롤의 기본 클래스입니다.<br>
 * Region 에 핵심 데이터를 전달 받은 후 지표 연산을 수행하여 Region 에 그려진다.
 */
public abstract class ChartIndicator extends ChartIndicatorBase 
{
	/**
	 * removeIndicator reports through onIndicatorRemove.
	 */
	public interface IndicatorEditListener {
		/** 지표 설정값이 변경되었을때 호출되는 함수 */
		public void onIndicatorEdit();

		/** 지표 삭제 이벤트 */
		public void onIndicatorRemove(ChartIndicator indicator);
		
		/** Start, End Index와 건수를 전달한다 */
		public void onSetBaseSIndexwithEIndexwithCount(int startIndex, int endIndex,int count);
	}
	
	// ============================ variable relative to tick stuff ===========================//
	/** tick 을 왼쪽에서 그린다 */
	public static final int DRAW_TICK_LEFT 			= 1;	
	/** tick 을 오른쪽에서 그린다 */
	public static final int DRAW_TICK_RIGHT 		= 0;
	/** tick을 안그린다. */
	public static final int DRAW_TICK_NONE 			= -1; 	

	// ============================ variable relative to drawing ===========================//
	protected PathState 						path;   				   // 그래픽 상태를 보관할 변수, 외부에 공개.
	protected boolean 							visible; 				   // 디스플레이 여부

	// ============================ variable relative to calculate and data ============================//
	protected IndicatorData 					indicatorData;  	 		// 그래프에 뿌릴 데이터 묶음   
	/**
	 * Also forces the y-axis step to 0.05 in drawTick.
	 */
	protected boolean 							useTwoDecimals = false;		// 소수 둘째 자리까지 표시할 것인지 여부
	protected boolean 							autoScale = false;					// Option기능
	protected double 							gridSpacingFactor = 1.5; 			// Option기능..
	protected boolean							abbreviateLargeValues = true; 		// 거래량값에 대해서, 실제 숫자가 커질 경우, "M"과 "K"로 간략화할 것인지 여부
	
	protected ArrayList<String> 				colors; 				// Color Settings
	protected ArrayList<String>	 				dataTitles; 			// InfoArea Titles
	protected ArrayList<Number> 				indicatorIndex = (ArrayList<Number>) attributes.getAttribute("indicator_index"); 	 	// Indicator Configure Index
	protected ArrayList<String>					dataLabels; 			// Indicator DataLabel 관련 (파라미터값 + 추가 데이터 명칭) 
	protected ArrayList<String> 				dataNames; 				// Indicator DataNames 관련 (파라미터값 + 추가 데이터 명칭)

	// ============================ variable relative to etc ============================//
	protected HashMap<String, Object> 			infoBoardHash = ChartSettings.getInstance().getInfoBoardHash(); 
	protected IndicatorEditListener 			editListener;  			// 지표 설정값이 변경되었을 때 이벤트를 받을 리스너
	
	
	/**
	 * 생성자 함수
	 * @param arrattributes		Attribute Map 형태의 Hash 설정값
	 * @param paint				Default Paint 객체
	 * @param di				차트 데이터 Index
	 * @param indicator_array	"indicator_array" 목록에서 적용할 설정의 Index
	 */
	public ChartIndicator(AttributeMap arrattributes, Paint paint,int di,int indicator_array) 
	{
		// The base constructor sets attributes, and the field initializers of this class run after
		// it. indicatorIndex and infoBoardHash are therefore read from the shared map first.
		super(arrattributes, paint);
		
		// 지표 속성값을 설정하여, 색상을 산출한다
		setIndicatorColor();
		
		// Path 객체 생성
		this.path = new PathState();
		
		// 차트 데이터의 인덱스 설정
		this.chartData.setDataIndex(di);
		
		// 생성할 지표 데이터의 클래스 생성
		this.indicatorData 	= new IndicatorData();	
		
		// 개별 지표 설정이 있으면 적용한다
		if ( null != this.attributes.getAttribute("indicator_array") && 
			 indicator_array >= 0 ) 
		{
			ArrayList<HashMap<String, Object>> __indicator_array;
			__indicator_array = (ArrayList<HashMap<String, Object>>)this.attributes.getAttribute("indicator_array");
			
			// 새로 생성할 Attribute를 따로 정의한다
			this.attributes = new AttributeMap(this.attributes);
			
			// 개별적이고 새로운 설정 파라미터 주입
			this.attributes.putAttributewithData("indicator_custom_color", null);			
			// The custom color is cleared first, so only an entry that carries its own custom
			// color keeps one. "indicator_array" is cleared after the merge so the copy holds no
			// list.
			this.attributes.putAttributes((HashMap<String, Object>) __indicator_array.get(indicator_array));				
			this.attributes.putAttributewithData("indicator_array", null);
			
			// Re-read the parameters and colors from the merged map, replacing the values taken
			// from the shared one.
			this.indicatorIndex = (ArrayList<Number>)this.attributes.getAttribute("indicator_index");
			// 지표 속성값을 설정하여, 색상을 산출한다
			setIndicatorColor();
			
		}
	}

	/**
	 * 설정된 파라미터와 추가 데이터 명칭 설정에 따른 "dataLabel"를 생성요청
	 */
	protected abstract void addDataFormat();

	/**
	 * 지표 ID
	 * @return 지표 ID
	 */
	public abstract int getIndicatorID();
	
	/**
	 * 지표 연산
	 */
	public abstract void calculate();

	/**
	 * 지표 재설정
	 */
	protected abstract void refreshIndicator();

	/**
	 * 그래프 그리기 
	 * 
	 * @param canvas 그려질 Canvas
	 */
	public void drawChart(Canvas canvas)
	{
	}

	/**
	 * 기준가 좌표가 출력되는 부분
	 * 
	 * @param canvas 그려질 Canvas
	 * @param side   그릴 방향 (DRAW_TICK_LEFT 또는 그 외)
	 */
	public void drawCurrentPriceTickBar(Canvas canvas,int side) 
	{
		String val = "";
		String percentageChange = "";
		int color = NumberUtils.colorFromString("0xff9ec965");

		// The current price tick is shown only when the node two levels up has
		// chart_region_current_price set to true. A missing value also hides it.
		if (attributes.getParentNode().getParentNode().getAttribute("chart_region_current_price") == null)
			return;

		if (!(Boolean) attributes.getParentNode().getParentNode().getAttribute("chart_region_current_price"))
			return;

		double dd;

		if (this.endIndex <= 0)
			return;
		
		if (chartData.getChartDataFormat().getUnitData() == null)
			return;

		// Together with the endIndex check above, this keeps endIndex - 1 a valid unit data index
		// in every branch below. That includes columns 8 and 9 read for IDs 9020 and 9030.
		if (chartData.getChartDataFormat().getUnitData().length < this.endIndex)
			return;

		// 지표 ID 100 미만: 종가와 등락률 표시
		if (getIndicatorID() < 100) 
		{
			UnitData[] tempUnitData = chartData.getChartDataFormat().getUnitData();
			// The change is against the previous bar's column 3. For the first bar it is against
			// its own column 0. Column 3 at 105 against 100 shows "5.00%" in the up color.
			final double td = tempUnitData[this.endIndex - 1].m_arrData[3];
			double tfd;
			if (this.endIndex == 1 )
				tfd = tempUnitData[0].m_arrData[0];
			else
				tfd = chartData.getChartDataFormat().getUnitData()[this.endIndex - 2].m_arrData[3];

			dd = (td - tfd) / tfd * 100;
			val = String.format(getFormat(), td);
			percentageChange = String.format("%.02f%%", dd);

			if (dd > 0) {
				color = NumberUtils.colorFromString("0xfff26f78");
			} else if (dd < 0) {
				color = NumberUtils.colorFromString("0xff1584cf");
			} else {
				color = NumberUtils.colorFromString("0xff9ec965");
			}
			// From here dd holds the value placed on the y axis, the column 3 price, not the
			// percentage.
			dd = td;
		} 
		// 지표 ID 900 ~ 999: 두 번째 값이 있으면 표시 값으로 사용
		else if (getIndicatorID() >= 900 && getIndicatorID() < 1000) 
		{
			if (this.indicatorData.getMultiRawData() == null)
				return;
			if (this.indicatorData.getMultiRawData().length < this.endIndex)
				return;

			double td = 0;
			double[] tData = this.indicatorData.getMultiRawData()[this.endIndex - 1];
			// The tick is placed at the first column. The text shows the second column when there
			// is one, always with no decimals.
			dd = tData[0];
			td = tData[0];
			if (tData.length > 1) {
				td = tData[1];
			}

			val = String.format("%,.0f", td);
			color = getLabelColor();
		} 
		// 지표 ID 4000 이상
		else if (getIndicatorID() >= 4000) 
		{
			if (this.indicatorData.getMultiRawData() == null)
				return;
			if (this.indicatorData.getMultiRawData().length < this.endIndex)
				return;

			// Color
			if (getIndicatorID() == 6300) 
			{
				// 첫 번째 지표 색상
				String c = (String) ColorManager.sharedChartColorManager().getColorArray(
						(ArrayList)this.attributes.getAttribute("indicator_color"),
						(ArrayList)this.attributes.getAttribute("indicator_custom_color")).get(0);
				color = NumberUtils.colorFromString(c);
			}
			
			if (getIndicatorID() == 9020 || getIndicatorID() == 9030) 
			{
				double dTemp = 0;
				if (getIndicatorID() == 9020) {
					dTemp = this.chartData.getChartDataFormat().getUnitData()[this.endIndex-1].m_arrData[8];
				} else if (getIndicatorID() == 9030) {
					dTemp = this.chartData.getChartDataFormat().getUnitData()[this.endIndex-1].m_arrData[9];
				}                
				if (dTemp > 0) {
					color = ColorManager.sharedChartColorManager().getIntColor("UPPER", "");
				} else if (dTemp < 0) {
					color = ColorManager.sharedChartColorManager().getIntColor("LOWER", "");
				} else {
					color = ColorManager.sharedChartColorManager().getIntColor("STEADY", "");
				}
			}
			
			dd = this.indicatorData.getMultiRawData()[this.endIndex - 1][0];

			val = String.format(getFormat(), dd);
		} 
		// 그 외 지표 영역
		else 
		{
			return;
		}

		double y = getConvertPosition(dd);
		
		// The paint is shared with other drawing, so its state is restored at the end.
		int prevColor = paint.getColor();
		Style prevStyle = paint.getStyle();
		float prevSize = paint.getTextSize();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		ChartFont cf = ChartFactory.getInstance().convertHashtoChartFont(
						(HashMap<String, Object>) attributes.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));
		paint.setTextSize((float) cf.fontSize);
		int ascent = (int) Math.ceil(paint.ascent());
		int descent = (int) Math.ceil(paint.descent());
		double descAsc = descent - ascent;
		// Room for two text lines when the change percentage is shown under the value.
		if (percentageChange.length() != 0) {
			descAsc = descAsc * 2;
		}

		if ( side == DRAW_TICK_LEFT ) 
		{
			// Left Chart Price Tick
			Path tPath = new Path();
			tPath.moveTo((float)rect.left, (float)y);
			// Arrow shape: its point is at the rect edge and its body is descAsc high. With
			// descAsc 20 the notch is 4 px wide and the body spans y - 10 to y + 10.
			tPath.lineTo((float)(rect.left - descAsc / 5), (float)(y - descAsc / 2));
			tPath.lineTo((float)bounds.left, (float)(y - descAsc / 2));
			tPath.lineTo((float)bounds.left, (float)(y + descAsc / 2));
			tPath.lineTo((float)(rect.left - descAsc / 5), (float)(y + descAsc / 2));
			tPath.close();
	
			canvas.drawPath(tPath, paint);
	
			paint.setColor(ColorManager.sharedChartColorManager().getIntColor("indicator_right_tick_text_color", ""));
	
			// Left 
			TextRenderer.drawText(canvas,
					val,
					(float) ( ( rect.left + descAsc / 5 ) + ( ascent * val.length() ) ),
					(float) ( y - descAsc / 2 - ascent ),
					paint,
					Align.LEFT);
	
			TextRenderer.drawText(canvas,
					percentageChange,
					(float) ( ( rect.left + descAsc / 5 ) + ( ascent * val.length() ) ),
					(float) ( y + descAsc / 2 - descent ),
					paint,
					Align.LEFT);
		} else 
		{
			// Right Chart Price Tick
			Path tPath = new Path();
			 tPath.moveTo((float)rect.right, (float)y);
			 tPath.lineTo((float)(rect.right + descAsc / 5), (float)(y - descAsc / 2));
			 tPath.lineTo((float)(bounds.right + ( descAsc / 5 ) ), (float)(y - descAsc / 2));
			 tPath.lineTo((float)(bounds.right + ( descAsc / 5 ) ), (float)(y + descAsc / 2));
			 tPath.lineTo((float)(rect.right + descAsc / 5), (float)(y + descAsc / 2));
			 tPath.close();
	
			 canvas.drawPath(tPath, paint);
	
			 paint.setColor(ColorManager.sharedChartColorManager().getIntColor("indicator_right_tick_text_color", ""));
	
			 TextRenderer.drawText(canvas,
					 val,
					 (float) (rect.right + descAsc / 5),
					 (float) (y - descAsc / 2 - ascent),
					 paint,
					 Align.LEFT);
	
			 TextRenderer.drawText(canvas,
					 percentageChange,
					 (float) (rect.right + descAsc / 5),
					 (float) (y + descAsc / 2 - descent),
					 paint,
					 Align.LEFT);
		}

		
		paint.setTextSize(prevSize);
		paint.setColor(prevColor);
		paint.setStyle(prevStyle);
	}

	/**
	 * Picture 에 Drawing 하는 부분
	 * 
	 * @param canvas 그려질 Canvas
	 */
	public void drawGraph(Canvas canvas) 
	{
		// Path 초기화
		path.reset();

		// 디스플레이 여부
		this.visible = (Boolean) attributes.getAttribute("indicator_visible");

		// 차트 그리기
		drawChart(canvas);
	}

	/**
	 * "Y" 축의 Grid 를 그린다 
	 * 
	 * @param canvas 그려질 Canvas 
	 */
	public void drawTick(Canvas canvas,int side,boolean gridline) 
	{
		// 값이 없으면 그리지 않는다
		if (maxValue == -1E20 || minValue == -1E20)
			return;

		final ChartRect localRect = this.rect;

		// 최대치, 최소치가 같으면 중간만 그려준다.
		if ( this.maxValue == this.minValue ) 
		{
			if (maxValue == -1E20)
			{
				return;
			}

			double dval = this.minValue;

			
			Align tAlign 		= paint.getTextAlign();
			int tColor			= paint.getColor();
			Style tStyle		= paint.getStyle();
			float tSize			= paint.getTextSize();
			float tStrokeWidth 	= paint.getStrokeWidth();
			
			// Align decision
			if (side == DRAW_TICK_LEFT) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.LEFT);
			}

			String val = formatValue(dval);
			// With a flat range the single label and grid line go at the vertical middle of the
			// rect.
			double y = localRect.bottom - ( localRect.height / 2 );
			
			// Grid 설정
			ChartLine ctl = ChartFactory.getInstance().convertHashtoChartLine(
						(HashMap<String, Object>) attributes.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_grid_line"));
			ctl.setPaint(paint);
			
			if (gridline == true) 
			{
				canvas.drawLine((float)localRect.left, (float)y, (float)localRect.right, (float)y, paint);
			}

			ctl.restore(paint);

			// Text 설정 
			ChartFont cf = ChartFactory.getInstance().convertHashtoChartFont(
							(HashMap<String, Object>) attributes.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));
			cf.setPaint(paint);
			if (side == DRAW_TICK_LEFT) { 
				// Left 
				canvas.drawText(val, (float) localRect.left - 3, (float) y + 5, paint);
			} else { 	
				// Right 
				canvas.drawText(val, (float) localRect.right + 3, (float) y + 5, paint);
			}
			
			paint.setTextAlign(tAlign);
			paint.setColor(tColor);
			paint.setStyle(tStyle);
			paint.setTextSize(tSize);
			paint.setStrokeWidth(tStrokeWidth);
			
			return;
		}

		// Parameter 저장
		Align tAlign 		= paint.getTextAlign();
		int tColor			= paint.getColor();
		Style tStyle		= paint.getStyle();
		float tSize			= paint.getTextSize();
		float tStrokeWidth 	= paint.getStrokeWidth();

		// tick을 생성할 기준이 될 tick간격을 구한다.
		double ratio = maxValue - minValue;
		double pricetick;
		
		// Step picked from the value range; it is never below mintick below. With maxValue 12000
		// and minValue 10000 the range is 2000, so pricetick is 500. minValue 10000 gives mintick
		// 50, the step is 500 and loopCount is 4.
		if (ratio < 5) 
		{
			pricetick = 1;
		} else if (ratio < 50) 
		{
			pricetick = 5;
		} else if (ratio < 200) 
		{
			pricetick = 10;
		} else if (ratio < 500) 
		{
			pricetick = 50;
		} else if (ratio < 2000) 
		{
			pricetick = 100;
		} else if (ratio < 5000) 
		{
			pricetick = 500;
		} else if (ratio < 20000) 
		{
			pricetick = 1000;
		} else if (ratio < 50000) 
		{
			pricetick = 5000;
		} else if (ratio < 200000) 
		{
			pricetick = 10000;
		} else if (ratio < 500000) 
		{
			pricetick = 50000;
		} else if (ratio < 2000000) 
		{
			pricetick = 100000;
		} else if (ratio < 5000000) 
		{
			pricetick = 500000;
		} else if (ratio < 20000000) 
		{
			pricetick = 1000000;
		} else if (ratio < 50000000) 
		{
			pricetick = 5000000;
		} else if (ratio < 200000000) 
		{
			pricetick = 10000000;
		} else if (ratio < 500000000) 
		{
			pricetick = 50000000;
		} else if (ratio < 2000000000) 
		{
			pricetick = 100000000;
		} else 
		{
			pricetick = 500000000;
		}

		double mintick;
		
		if ( minValue < 1000 ) 
		{
			mintick = 1;
		} else if ( minValue < 5000 ) 
		{
			mintick = 5;
		} else if ( minValue < 10000 ) 
		{
			mintick = 10;
		} else if ( minValue < 50000 ) 
		{
			mintick = 50;
		} else if ( minValue < 100000 ) 
		{
			mintick = 100;
		} else if ( minValue < 500000 ) 
		{
			mintick = 500;
		} else 
		{
			mintick = 1000;
		}
		
		// mintick과 pricetick중 최대값 선정
		double chartPriceTick = Math.max(mintick, pricetick);

		if ( useTwoDecimals ) 
		{
			// Two-decimal values always use a 0.05 step, replacing both tables.
			chartPriceTick = 0.05;
		}

		int loopCount = (int) Math.ceil(Math.abs( maxValue - minValue ) / chartPriceTick );

		if (Math.abs( maxValue - minValue ) <= chartPriceTick) {
			loopCount = 1;
		}

		ChartFont cf = ChartFactory.getInstance().convertHashtoChartFont(
				(HashMap<String, Object>) attributes.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_font"));

		if ( null != cf ) 
		{
			cf.setPaint(paint);
		}

		int ascent = (int) Math.ceil(paint.ascent());
		int descent = (int) Math.ceil(paint.descent());

		int descAsc = descent - ascent;

		// 사용가능한 영역의 tick 수
		double dw = localRect.bottom - localRect.top;
		// Number of labels that fit in the height at gridSpacingFactor times the text height. For
		// example, 300 px with 20 px text and factor 1.5 gives 10.
		int dwd = (int) Math.round(dw / (gridSpacingFactor * descAsc));
		
		if (loopCount > dwd) 
		{
			double temp;
			
			if (autoScale) 
			{
				double lch = chartPriceTick;
				chartPriceTick = chartPriceTick / 5;
				int x = (int) Math.log10( chartPriceTick );
				
				// Dividing by 5 stays in the same decade when lch has a leading 5 (500 to 100,
				// both 2 under int log10). Then the 2/10/20 series is used. Otherwise (100 to 20)
				// the 5/10/50 series is used. Either way the new step is lch times the chosen
				// multiplier, not the divided value.
				if ( x == (int) Math.log10( lch ) ) 
				{
					// 2배 단위 간격
					x = -1;
					
					int[] tickarray = new int[] 
							{ 2, 10, 20, 100, 200,
							  1000, 2000, 10000, 20000,
							  100000, 200000, 1000000, 2000000,
							  10000000, 20000000, 100000000, 200000000 };

					for ( int i = 0; i < tickarray.length; i++ )
					{
						// Both divisions here are integer divisions. The first multiplier m with
						// (loopCount - m * dwd) / m at most 1 is taken, so the step grows only as
						// much as the label count needs.
						int remainder = loopCount - ( tickarray[i] * dwd );
						double idx = Math.round( remainder / tickarray[i] );

						if ( idx <= 1 ) 
						{
							x = i;
							chartPriceTick = lch * tickarray[i];
							break;
						}
					}

					if ( x == -1 ) 
					{
						chartPriceTick = lch * 1000000000;
					}
				} else 
				{
					// 5배 단위 간격
					x = -1;
					
					int[] tickarray = new int[] 
						{ 5, 10, 50, 100, 500,
							  1000, 5000, 10000, 50000,
							  100000, 500000, 1000000, 5000000,
							  10000000, 50000000, 100000000, 500000000 };

					for ( int i = 0; i < tickarray.length; i++ )
					{
						int remainder = loopCount - ( tickarray[i] * dwd );
						double idx = Math.round( remainder / tickarray[i] );

						if ( idx <= 1 ) 
						{
							x = i;
							chartPriceTick = lch * tickarray[i];
							break;
						}
					}

					if ( x == -1 ) 
					{
						// The literal is a double because 5,000,000,000 exceeds the int range.
						// This is the fallback when no multiplier in the table is large enough.
						chartPriceTick = lch * 5000000000.0;
					}
				}
			} 
			else 
			{
				if (dwd == 0) {
					// 0으로 나누기 방지
					temp = 1;
				} else {
					temp = loopCount / dwd;
				}
				
				// Cut temp to its leading digit times its power of ten and scale the step by that.
				// With loopCount 45 and dwd 10, temp is 4 (integer division) and the step grows
				// 4x. With loopCount 250, temp is 25, a is 1, c is 2 and e is 20.
				double a = (int) Math.log10( temp );
				double b = Math.pow( 10, a );
				double c = (int) ( temp / b );
				double d = Math.pow( 10, a );
				double e = (int) ( c * d );
				chartPriceTick = chartPriceTick * e;
			}
		}

		// Start from the multiple of the step nearest minValue. With minValue 10230 and step 500,
		// (10230 + 250) / 500 truncates to 20, so x is 10000.
		double sti = (int) ( ( minValue + ( chartPriceTick / 2 ) ) / chartPriceTick );
		double x = (int) Math.floor( sti * chartPriceTick );

		// Grid 설정
		ChartLine ctl = ChartFactory.getInstance().convertHashtoChartLine(
							(HashMap<String, Object>) attributes.getParentNode().getParentNode().getParentNode().getAttribute("view_manager_price_tick_grid_line"));

		// Align decision
		if (side == DRAW_TICK_LEFT) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}

		int i = 0;
		boolean fixedFirstString = true;
		double maxTick = maxValue + chartPriceTick;
		// Move x to the first multiple above minValue. From 10000 with step 500 this gives 10500.
		// A start already below maxValue and above minValue skips this loop. Once x reaches
		// maxValue + step the loop stops, and the next loop draws nothing.
		while (x <= minValue || x >= maxValue) 
		{
			if (x <= minValue && fixedFirstString == true) {
				fixedFirstString = false;
			} else if (x >= maxTick) {
				break;
			}
			x += chartPriceTick;
		}

		while (x < maxValue) 
		{
			String val = formatValue(x);
			boolean ok = false;

			double zz = getConvertPosition(x);

			// 영역 밖의 값은 표시하지 않는다.
			if (Math.ceil(paint.descent()) + zz > localRect.bottom
					|| Math.ceil(paint.ascent()) + zz < localRect.top
					) {
				ok = true;
			}

			if (ok == false) {
				i++;

				if ( null != cf ) 
				{
					cf.setPaint(paint);

					// With DRAW_TICK_NONE no label is drawn here, but the grid line below still
					// is.
					if (side == DRAW_TICK_LEFT) { 
						// Left 
						canvas.drawText(val, (float) localRect.left - 3, (float) zz + 5, paint);
					} 
					else if (side == DRAW_TICK_RIGHT) 
					{
						// Right 
						canvas.drawText(val, (float) localRect.right + 3, (float) zz + 5, paint);
					}
					
				}

				// Grid 설정
				ctl.setPaint(paint);
				if (gridline == true) 
				{
					canvas.drawLine((float)localRect.left, (float)(int)zz, (float)localRect.right, (float)(int)zz, paint);
				}
				ctl.restore(paint);
			}

			x += chartPriceTick;
		}

		// 표시된 tick이 없으면 두 개의 tick을 그린다
		if (i == 0) 
		{
			String val = formatValue( minValue + ( maxValue - minValue ) * 2/3);
			double zz = getConvertPosition((minValue + (maxValue - minValue) * 2/3));
			cf.setPaint(paint);

			if (side == DRAW_TICK_LEFT) 
			{ 
				// Left 
				canvas.drawText(val, (float) localRect.left - 3, (float) zz + 5, paint);
			} else
			{
				// Right 
				canvas.drawText(val, (float) localRect.right + 3, (float) zz + 5, paint);
			}

			// Grid 설정
			ctl.setPaint(paint);
			if (gridline == true) 
			{
				canvas.drawLine((float)localRect.left, (float)(int)zz, (float)localRect.right, (float)(int)zz, paint);
			}
			ctl.restore(paint);		

			String val2 = formatValue( minValue + ( maxValue - minValue ) / 3);
			double zz2 = getConvertPosition((minValue + (maxValue - minValue) / 3));
			cf.setPaint(paint);

			if (side == DRAW_TICK_LEFT) 
			{ 
				// Left 
				canvas.drawText(val2, (float) localRect.left - 3, (float) zz2 + 5, paint);
			} else
			{
				// Right 
				canvas.drawText(val2, (float) localRect.right + 3, (float) zz2 + 5, paint);
			}

			// Grid 설정
			ctl.setPaint(paint);
			if (gridline == true) 
			{
				canvas.drawLine((float)localRect.left, (float)(int)zz2, (float)localRect.right, (float)(int)zz2, paint);
			}
			ctl.restore(paint);		
		}
		
		// 기존 정보 복원
		paint.setTextAlign(tAlign);
		paint.setColor(tColor);
		paint.setStyle(tStyle);		
		paint.setTextSize(tSize);
		paint.setStrokeWidth(tStrokeWidth);
	
	}

	/**
	 * ArrData를 리턴
	 * 
	 * @return ArrData
	 */
	public double[][] getArrData() 
	{
		return this.indicatorData.getMultiRawData();
	}

	/**
	 * 파라미터의 Index 에 맞는 Data를 리턴
	 * 
	 * @param index	파라미터의 Index
	 * @return 파라미터의 Index 에 맞는 Data
	 */
	public double[] getData(int index) 
	{
		if (this.indicatorData.getMultiRawData() == null) {
			return null;
		}

		// 범위보다 클 경우 null처리
		if (index >= this.indicatorData.getMultiRawData().length || index < this.startIndex) {
			return null;
		}

		return this.indicatorData.getMultiRawData()[index];
	}

	/**
	 * 포멧 리턴
	 * 
	 * @return 포멧
	 */
	public String getFormat() 
	{
		String format = "%,.0f";
		
		if (this.useTwoDecimals) 
		{
			format = "%,.2f";
		}

		return format;
	}

	/**
	 * IndicatorData를 리턴
	 * 
	 * @return IndicatorData
	 */
	public IndicatorData getIndicatorData() 
	{
		return this.indicatorData;
	}

	/**
	 * 지표에서 현재 설정되어 있는 설정 파라미터 값을 전달한다
	 * 
	 * @return 지표에서 현재 설정되어 있는 설정 파라미터 값
	 */
	public ArrayList<Number> getIndicatorIndex() 
	{
		return this.indicatorIndex;
	}

	/**
	 * 그래프 라인 스타일 정보를 생성
	 * 
	 * @return IndicatorProperty
	 */
	public IndicatorProperty getIndicatorPropertyData() 
	{
		final IndicatorProperty data = new IndicatorProperty();
		data.color 			= (ArrayList<String>)attributes.getAttribute("indicator_custom_color");
		data.label 			= (String) attributes.getAttribute("indicator_label");
		
		if ( null == attributes.getAttribute("indicator_option") )
		{
			data.option = 0;
		}
		else
		{
			data.option 		= ((Number) attributes.getAttribute("indicator_option")).intValue();
		}
		
		data.width 			= ( (Number) attributes.getAttribute("indicator_line_width") ).floatValue();
		data.visible 		= (Boolean) attributes.getAttribute("indicator_visible");
		data.dashOption 	= (ArrayList<Number>) attributes.getAttribute("indicator_line_dash_option");
		data.colorDefault 	= (ArrayList<String>) attributes.getAttribute("indicator_color");
		data.fillOption 	= (ArrayList<Number>) attributes.getAttribute("indicator_color_fill_option");

		return data;
	}

	/**
	 * InfoBoard 상에 보여줄 타이틀을 리턴한다.
	 * 
	 * @return InfoBoard 상에 보여줄 타이틀
	 */
	public String[] getInformationBoardTitle() 
	{
		return getTitle();
	}

	/**
	 * 지표 레이블을 리턴한다. 설정된 레이블이 없으면 첫 번째 타이틀을 사용한다.
	 * 
	 * @return 지표 레이블
	 */
	public String getLabel() 
	{
		String label;
		label = (String) attributes.getAttribute("indicator_label");

		// The text "null" counts as no label.
		if ( null == label || label.equals("null") || label.length() == 0)
		{
			if (getTitle().length == 0)
			{
				return null;
			}

			return getTitle()[0];
		} 
		else 
		{
			return label;
		}
	}

	/**
	 * AttributeMap으로부터 레이블 색상 값을 파싱.
	 * @return	레이블 색상 값
	 */
	public int getLabelColor() 
	{
		// 사용자 정의 약속된 컬러 사용
		String labelColor = (String) attributes.getAttribute("indicator_label_color");		
		
		if ( null == labelColor || labelColor.length() == 0 ) 
		{
			// 첫 번째 지표 색상
			String c = (String) ColorManager.sharedChartColorManager().getColorArray(
					(ArrayList)this.attributes.getAttribute("indicator_color"),
					(ArrayList)this.attributes.getAttribute("indicator_custom_color")).get(0);
	
			return NumberUtils.colorFromString(c);
		}
		
		return ColorManager.sharedChartColorManager().getIntColor((String) attributes.getAttribute("indicator_label_color"), "");

	}

	/**
	 * Graphic State를 리턴<br>
	 * 
	 * @return PathState
	 */
	public PathState getPath() 
	{
		return path;
	}

	/**
	 * 유효한 시작 포지션 설정값 획득
	 * @param data 지표 IndicatorData
	 * @return 유효한 시작 포지션 설정값
	 */
	public int getStartPosition(IndicatorData data) 
	{
		final double[][] temp = data.getMultiRawData();
		final int endIndex = Math.min(this.endIndex, temp.length);

		int sp;
		// Returns the first row from startIndex whose first column is set. If none is set, it
		// returns the end of the scan, or startIndex when that is already past the end.
		for (sp = this.startIndex; sp < endIndex; sp++) 
		{
			if (temp[sp][0] != -1E20) 
			{
				return sp;
			}
		}
		
		return sp;
	}

	/**
	 * Region 에 표시되어 있는 지표 타이틀 설정 획득<br>
	 * 
	 * @return Region 에 표시되어 있는 지표 타이틀 설정 값
	 */
	public String[] getTitle() 
	{
		final ArrayList<TitleItem> temp = this.indicatorData.getTitle();

		final int count = temp.size();
		final String[] retVal = new String[count];
		
		for (int i = 0; i < count; i++) 
		{
			if (temp.get(i).label != null) 
			{
				retVal[i] = temp.get(i).label;
			} 
			else 
			{
				retVal[i] = "";
			}
		}
		return retVal;
	}

	/**
	 * 디스플레이 여부 리턴<br>
	 * 
	 * @return 디스플레이 여부
	 */
	public boolean isVisible() 
	{
		return visible;
	}

	/**
	 * 차트 데이터를 전달 받을 때 사용한다<br>
	 * 표시 중이면 지표 연산 함수 "calculate()"를 호출한다.
	 * 
	 * @param chartdata 전달 받을 차트 데이터
	 */
	public void receiveChartData(ChartData chartdata) 
	{
		if (chartdata == null)
			return;

		@SuppressWarnings("unused")
		final int temp = this.chartData.getDataIndex();
		// The base data flag belongs to this indicator, so it carries over to the new data.
		final boolean isBaseData = this.chartData.isBaseData();
		final ChartData.OnChartDataEventListener ch = chartdata.getOnAxChartDataEventListener();
		this.chartData = null;
		this.chartData = chartdata;
		this.chartData.setOnAxChartDataEventListener(ch);
		this.chartData.setBaseData(isBaseData);

		// 소숫점 처리
		if ( autoScale ) 
		{
			// With autoScale on, the two-decimal format follows the data's m_isJisuType.
			this.useTwoDecimals = this.chartData.getChartDataProperty().m_isJisuType;
		}

		// 디스플레이 여부
		if ( this.attributes.getAttribute("indicator_visible") != null ) 
		{
			this.visible = (Boolean) attributes.getAttribute("indicator_visible");
		}

		// Hidden indicators are not recalculated when data arrives.
		if (visible) 
		{
			calculate();
		}
	}

	/**
	 * 지표 제거 시킬때 호출
	 */
	public void removeIndicator() 
	{
		// 차트 데이터를 삭제시킨다
		this.chartData.removeChartData();
		// Needs a listener set through setOnIndicatorEditListener.
		this.editListener.onIndicatorRemove(this);
	}

	/**
	 * DashOption설정을 해제한다.
	 */
	protected void restoreDashOption() 
	{
		paint.setPathEffect(null);
	}

	/**
	 * Index들 설정
	 * @param eIndex 마지막 Index 값
	 */
	@Override
	public void setBaseEIndex(int eIndex) 
	{
		this.endIndex = eIndex;
		if ( this.indicatorData.getMultiRawData() == null ) 
		{
			// With no data, endIndex is 0, so drawCurrentPriceTickBar returns early.
			this.endIndex = 0;
		}

	}

	/**
	 * DashOption설정
	 */
	protected void setDashOption() 
	{
		if ( this.attributes.getAttribute("indicator_line_dash_option") == null )
		{
			paint.setPathEffect(null);
		} 
		else 
		{
			ArrayList<Number> a = (ArrayList<Number>)this.attributes.getAttribute("indicator_line_dash_option");

			// Empty Array
			if (a.size() == 0) 
			{
				paint.setPathEffect(null);
			} 
			else 
			{
				float[] f = new float[a.size()];

				for (int i = 0; i < a.size(); i++) 
				{
					f[i] = ((Number) a.get(i)).floatValue();
				}

				paint.setPathEffect(new DashPathEffect(f, 0));
			}

		}

	}

	/**
	 * 지표에서 설정되어야 하는 색상 정보
	 */
	public void setIndicatorColor() 
	{
		this.colors = ColorManager.sharedChartColorManager().getColorArray((ArrayList)this.attributes.getAttribute("indicator_color"), 
				(ArrayList)this.attributes.getAttribute("indicator_custom_color"));
	}

	/**
	 * 지표 파라미터를 설정한다<br>
	 *  
	 * @param indexArr 설정할 지표 파라미터
	 */
	public void setIndicatorIndex(ArrayList<Number> indexArr) 
	{
		// Copied so later changes to the caller's list do not reach this indicator.
		this.indicatorIndex = new ArrayList<Number>(indexArr);
		attributes.putAttributewithData("indicator_index", this.indicatorIndex);
		this.refreshIndicator();
		calculate();
	}

	/**
	 * 지표 속성 정보를 설정<br>
	 * 
	 * @param property 지표 속성 정보
	 */
	public void setIndicatorPropertyData(IndicatorProperty property) 
	{
		// The old option and visibility are read before they are overwritten, so the change check
		// at the end can compare them.
		int option 			= 0;
		boolean visibility 	= true;

		if ( (Number)attributes.getAttribute("indicator_option") != null ) 
		{
			option = ((Number) attributes.getAttribute("indicator_option")).intValue();
		}

		if ( (Boolean)attributes.getAttribute("indicator_visible") != null )
		{
			visibility = ((Boolean) attributes.getAttribute("indicator_visible")).booleanValue();
		}
		
		attributes.putAttributewithData("indicator_label", property.label);
		attributes.putAttributewithData("indicator_visible", property.visible);
		attributes.putAttributewithData("indicator_line_width", property.width);
		attributes.putAttributewithData("indicator_option", property.option);
		attributes.putAttributewithData("indicator_line_dash_option", property.dashOption);
		
		// Colors come from the given property, not from the stored attributes.
		this.colors = ColorManager.sharedChartColorManager().getColorArray(property.colorDefault, property.color);
		
		attributes.putAttributewithData("indicator_custom_color", property.color);
		attributes.putAttributewithData("indicator_color_fill_option", property.fillOption);

		this.refreshIndicator();

		// 옵션 또는 표시 여부가 바뀌면 재계산
		if (option != property.option || visibility != property.visible) 
		{
			calculate();
		}
	}

	/**
	 * 지표 edit 리스너 설정
	 * @param iel 지표 edit 리스너 설정
	 */
	public void setOnIndicatorEditListener(IndicatorEditListener iel) 
	{
		this.editListener = iel;
	}

	/**
	 * 주어진 속성값으로 DashOption 설정
	 * @param attr 속성값
	 */
	protected void applyDashOption(AttributeMap attr) 
	{
		if ( attr.getAttribute("indicator_line_dash_option") == null ) 
		{
			paint.setPathEffect(null);
		} 
		else 
		{
			ArrayList<Number> aa = (ArrayList<Number>)attr.getAttribute("indicator_line_dash_option");

			// Empty Array
			if (aa.size() == 0) 
			{
				paint.setPathEffect(null);
			} 
			else 
			{
				float[] ff = new float[aa.size()];

				for (int i = 0; i < aa.size(); i++) 
				{
					ff[i] = ((Number) aa.get(i)).floatValue();
				}

				paint.setPathEffect(new DashPathEffect(ff, 0));
			}
		}
	}
	
	/**
	 * 콤마가 들어간 포맷 포매팅을 실시하는데, 'abbreviateLargeValues' 설정값에 따라, 실제 거래량값 등과 같이 값이 너무 커서 짤릴 경우 "M" 과 "K"로 간략화한다<br>
	 * 각 size 기준은 "100000.0 ~ 1000000000 미만"은 K을 붙여 간략화하며, "1000000000 이상은" "M"만을 붙여 간략화한다
	 * 
	 * @param val 포매팅할 값
	 * @return String 값
	 */
	protected String formatValue(double val) 
	{
		if ( !abbreviateLargeValues ) 
		{
			return String.format(getFormat(), val);
		} 

		// 250000 becomes "250K", 12,345,678 becomes "12,346K" and 1,500,000,000 becomes "1,500M".
		// Below 100000 the plain format is used.
		if ( ( ( Math.abs( val ) >= 100000.0 ) && Math.abs( val ) < 1000000000 ) )
		{
			return String.format("%,.0fK", val / 1000.0);
		}
		
		if ( Math.abs( val ) >= 1000000000 ) 
		{
			return String.format("%,.0fM", val / 1000000.0);
		}
		
		return String.format(getFormat(), val);
	}
	
	/**
	 * 화면  X값과 Y값 최대, 최소값 초기화
	 */
	public void calculateMaxMin() {
		this.drawStart = Math.max(0, startIndex);	

		if (this.indicatorData.getMultiRawData() == null) 
		{
			drawEnd = 0;
		} 
		else 
		{
			drawEnd = Math.min(endIndex, this.indicatorData.getDataCount());
		}

		// Y의 최대,최소 초기화
		maxValue = -1E20;
		// Start min and max at opposite extremes so the first real value replaces both.
		minValue = 1E20;
	}

	/**
	 * 화면의 X축의 중간값 초기화
	 */
	@Override
	public void calculateMidPosXRect() 
	{
		final double[][] temp = this.indicatorData.getMultiRawData();
		
		if ( temp == null ) 
		{
			return;
		}

		final int arrLen = temp.length;
		
		if ( arrLen == 0 )
		{
			return;
		}
		
		// rectcache 데이터 건수 계산 (offset은 0 이하로 제한)
		int offset = this.offset > 0 ? 0 : this.offset;
		int count = Math.max(arrLen, temp.length) - offset;
		
		// rectcache 초기화
		if ( rectCache != null && rectCache.length > 0 ) 
		{
			rectCache = null;
		}
		
		rectCache = new ChartRect[count];
		for ( int i = 0; i < count; i++)
		{
			rectCache[i] = new ChartRect();
		} 

		// 데이터 값(index 4)의 비율에 따른 간격
		if ( fixedSpacing )
		{
			int eindex = Math.min(this.endIndex, arrLen);

			// 데이터가 없는 부분은.. 빈걸로..
			int sindex = this.startIndex;
			
			while ( sindex < eindex )
			{
				if ( temp[sindex][0] != -1E20 ) 
				{
					break;
				}
				
				// Leading entries with no value keep empty rects.
				rectCache[sindex] = new ChartRect();
				sindex++;
			}

			// 중간...
			double sum = 0;
			for ( int i = sindex; i < this.endIndex; i++ ) 
			{
				if ( temp.length > i && temp[i][4] != -1E20 ) 
				{
					sum += temp[i][4];
				}
			}
			
			double avg = sum / (this.endIndex - sindex);
			for ( int i = this.endIndex; i < eindex-offset; i++)
			{
				sum += avg;
			}

			// 이전...
			double prev = 0;
			// Slots before the first value get the average width, laid out leftward from 0.
			for ( int i = sindex - 1; i >= 0; i-- ) 
			{
				double wd = (avg / sum * rect.width);
				prev -= wd;
				rectCache[i] = new ChartRect(prev, 0, wd, 0);
			}

			// 현재~끝...
			double cur = 0;
			for ( int i = sindex; i < this.endIndex; i++ ) 
			{
				if ( temp.length > i ) 
				{
					double wd = (temp[i][4] / sum * rect.width);
					cur += wd;
					double left = cur - wd;

					double leftPadding = 0;
					
					// Leave a gap between slots: 2 px when the width is at least 10, 1 px when it
					// is above 1, none otherwise.
					if ( wd >= 10 ) 
					{
						leftPadding = 2;
						wd -= leftPadding;
					} 
					else if ( wd > 1 )
					{
						leftPadding = 1;
						wd -= leftPadding;
					}
					
					double volume = temp[i][4];								
					rectCache[i] = new ChartRect(left, 0, wd, 0);						
				}									
			}

			// 마지막...
			for ( int i = this.endIndex; i < count; i++)
			{
				double wd = (avg / sum * rect.width);
				rectCache[i] = new ChartRect(cur, 0, wd, 0);
				cur += wd;
			}
		} 
		else 
		{		
			// 고정된 간격 적용
			int w = GridUtils.getGridWidth(rect, gridCount);
			int ii = 0;
			 
			while ( ii < count )
			{
				// Evenly spaced slots counted back from the right edge. With endIndex 50, offset 0
				// and gridCount 50, slot 49 starts one grid width left of rect.right.
				double x = rect.right - rect.width * (this.endIndex - offset - ii) / gridCount;
				rectCache[ii] = new ChartRect(x, 0, w, 0);
				ii++;
			}
		}

	}
}
