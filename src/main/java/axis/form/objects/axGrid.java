package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.grid.AxGrid;

/**
 * A grid of text cells (and custom cells) whose header is m_data (see AxGrid). A tap on a row
 * chooses it (lu_getselrow) and raises 101.
 */
public class axGrid extends AxisForm {
	protected AxGrid m_grid;

	public axGrid(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_grid = makeGrid(context);
		setObjectView(m_grid);
		setTappable();
	}

	protected AxGrid makeGrid(Context context) {
		return new AxGrid(context, m_props);
	}

	@Override
	public void free() {
		m_grid.clear();
	}

	@Override
	public void clear() {
		m_grid.clear();
		m_grid.invalidate();
	}

	/** Rows '\n'-joined, cells '\t'-joined, in place of all rows. */
	@Override
	public void setAllData(String data) {
		m_grid.clear();
		for (String row : data.split("\n"))
			if (row.length() > 0)
				m_grid.insert(m_grid.getRowCount(), row);
	}

	@Override
	public int getRowCount() {
		return m_grid.getRowCount();
	}

	@Override
	public int getValidRowCount() {
		return m_grid.getRowCount();
	}

	@Override
	public int getColCount() {
		return m_grid.getColCount();
	}

	@Override
	public void insert(int row, String data) {
		m_grid.insert(row, data);
	}

	@Override
	public void remove(int row) {
		m_grid.remove(row);
	}

	/** The cell's text, null past the rows. */
	@Override
	public String getItemData(int row, int col) {
		return m_grid.getItemData(row, col);
	}

	/** Sets a cell, adding rows up to row. */
	@Override
	public void setItemData(String data, int row, int col, boolean bRefresh) {
		m_grid.setItemData(data, row, col);
		if (bRefresh)
			refresh();
	}

	@Override
	public void pushItemData(String data, int row, int col) {
		setItemData(data, row, col, true);
	}

	@Override
	public void setGridHeader(String header) {
		m_grid.setGridHeader(header);
	}

	@Override
	public String getGridHeader() {
		return m_grid.getGridHeader();
	}

	@Override
	public int getGridHeaderLength() {
		return m_grid.getColCount();
	}

	/** The chosen row, -1 when none. */
	public int lu_getselrow() {
		return m_grid.getSelRow();
	}
}
