package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.fmProperties;

/**
 * A grid cell drawn by a view of its own: a column whose type names a class of
 * axis.form.customs gets one per row, built with the grid's properties and the cell's rect.
 */
public abstract class AxCustomGridItem {
	/** The row this item shows, set by the grid. */
	protected int m_nRow = -1;

	public AxCustomGridItem(Context context, fmProperties.foLayoutProperties props, Rect rect) {
	}

	public abstract void free();

	public abstract String getData();

	public abstract Rect getRect(boolean isFormRect);

	public abstract View getView();

	public abstract void setData(String data, boolean isRealData);

	public abstract void setRect(Rect rect);
}
