/*
 * Adapts an AxPercentageBarView to a grid cell: the constructor builds the bar from the same
 * properties and rectangle, getView returns the bar's view, and setData passes each cell string on
 * to it.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.fmProperties;
import axis.form.objects.grid.AxCustomGridItem;

public class AxPercentageBarItem extends AxCustomGridItem
{
	private AxPercentageBarView m_pPercentageView = null;
	
	public AxPercentageBarItem(Context context, fmProperties.foLayoutProperties prop, Rect rt) 
	{
		super(context, prop, rt);
		
		m_pPercentageView = new AxPercentageBarView(context, prop, rt);
	}

	@Override
	public View getView()
	{
		return m_pPercentageView.getView();
	}

	@Override
	public void setData(String strData, boolean isRealData)
	{
		// isRealData is ignored; a null string is dropped, and a blank one shows the empty
		// outline.
		m_pPercentageView.lu_setBarData(strData);
	}

	@Override
	public void free()
	{
		
	}

	@Override
	public String getData()
	{
		return null;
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
