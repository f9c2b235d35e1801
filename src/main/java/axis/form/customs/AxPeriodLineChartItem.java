/*
 * Hosts an AxPeriodLineChartView in a grid cell. The constructor builds the chart inside an inset
 * rectangle and places its view at the cell's offset, getView and getData pass through to the
 * chart, and setData forwards each non-empty cell string to setChartData.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.grid.AxCustomGridItem;

public class AxPeriodLineChartItem extends AxCustomGridItem
{
	private AxPeriodLineChartView m_pChart;
	
	public AxPeriodLineChartItem(Context context, fmProperties.foLayoutProperties prop, Rect rt)
	{
		super(context, prop, rt);
		
		// The chart's rectangle is inset by two converted units on every side, measured from the
		// cell's corner; with 2 converting to 2 and a 100 by 40 cell, it is Rect(2, 2, 98, 38).
		m_pChart = new AxPeriodLineChartView(context, prop, new Rect((int)AxisLayout.sharedLayout().convertToWidth(2.0f), (int)AxisLayout.sharedLayout().convertToHeight(2.0f), (rt.width() - (int)AxisLayout.sharedLayout().convertToWidth(2.0f)), (rt.height() - (int)AxisLayout.sharedLayout().convertToHeight(2.0f))));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rt.width(), rt.height(),  Gravity.LEFT | Gravity.TOP);
		// The view keeps the full cell size and is offset by rt.left and rt.top in its parent.
		layoutParams.setMargins(rt.left, rt.top, 0, 0);
		
		m_pChart.getView().setLayoutParams(layoutParams);
	}
	
	@Override
	public String getData()
	{
		return m_pChart.getData();
	}
	
	@Override
	public View getView()
	{
		return m_pChart.getView();
	}
	
	@Override
	public void setData(String strData, boolean isRealData)
	{
		// An empty string keeps the current chart; strData must not be null, since length() is
		// called on it.
		if(strData.length() < 1) return;
		
		
        m_pChart.setChartData(strData);
	}
	
	
	
	
	/**
	 ************************************************************************************************ 
	 * 
	 * 사용하지 않는 추상 메소드
	 * 
	 ************************************************************************************************ 
	 */
	@Override
	public void free()
	{
		
	}

	@Override
	public Rect getRect(boolean isFormRect)
	{
		return null;
	}

	@Override
	public void setRect(Rect rect)
	{
		
	}
}
