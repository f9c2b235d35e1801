/*
 * Draws the text cells straight onto its canvas and hosts custom cells as child views. It keeps
 * two index-aligned lists: each row's cell strings, and that row's custom-cell objects with one
 * slot per column. setGridHeader parses widths, aligns and types and then clears all rows, so rows
 * must be added after it. insert and remove keep both lists and the child views in step, and then
 * re-place every custom view. onDraw draws only the rows inside the current scroll, and a drag
 * moves that scroll only when m_bScroll is set.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.util.ObjectUtils;

/**
 * Rows of text cells under a header "rowHeight|width,align[,type]|..." (design units; width 0
 * hides a column, align 0 centre 1 left 2 right, type the class of a custom cell in
 * axis.form.customs). A tap on a row chooses it and clicks the view. Columns wider than the
 * view show the arrows of setArrowImage.
 */
public class AxGrid extends FrameLayout {
	private static final int LINE_COLOR = 55;

	private static String s_strLeft = null, s_strRight = null;
	private static int s_nArrowWidth, s_nArrowHeight, s_nArrowPad;

	private final fmProperties.foLayoutProperties m_props;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String m_strHeader = "";
	/**
	 * Never below 1, because onDraw and onTouchEvent divide by it.
	 */
	private int m_nRowHeight = 1;
	private int[] m_arrWidths = new int[0];
	private int[] m_arrAligns = new int[0];
	private String[] m_arrTypes = new String[0];
	/**
	 * Row r's strings here and its custom cells in m_arrItems always sit at the same index.
	 */
	private final ArrayList<String[]> m_arrRows = new ArrayList<String[]>();
	private final ArrayList<AxCustomGridItem[]> m_arrItems = new ArrayList<AxCustomGridItem[]>();
	/**
	 * Stays -1 until a tap chooses a row; clear resets it, while insert and remove leave it
	 * unchanged.
	 */
	private int m_nSelRow = -1;
	/** Whether a drag scrolls the rows. */
	protected boolean m_bScroll = false;
	private float m_fDownX, m_fDownY;
	private int m_nDownScrollX, m_nDownScrollY;
	private boolean m_bDrag;

	/** The arrow images (w x h design units, pad from the edge) of every grid. */
	public static void setArrowImage(String left, String right, int w, int h, int pad) {
		s_strLeft = left;
		s_strRight = right;
		s_nArrowWidth = w;
		s_nArrowHeight = h;
		s_nArrowPad = pad;
	}

	public AxGrid(Context context, fmProperties.foLayoutProperties props) {
		super(context);
		// FrameLayout skips onDraw by default, so without this flag the text cells and lines would
		// not be drawn.
		setWillNotDraw(false);
		m_props = props;
		m_paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(props.m_fontSize));
		m_paint.setTypeface(AxisFont.getInstance().getFont("", props.m_fontStyle & 1, 0));
		setGridHeader(props.m_data);
	}

	public void setGridHeader(String header) {
		m_strHeader = header == null ? "" : header;
		String[] parts = m_strHeader.split("\\|");
		// Part 0 is the row height, so "20|100,1|50,2,Price" gives two columns. An empty header
		// gives no columns and a height of 1 design unit. A non-numeric height, width or align
		// throws NumberFormatException.
		int cols = parts.length - 1;
		AxisLayout layout = AxisLayout.sharedLayout();
		m_nRowHeight = Math.max(1, (int) layout.convertToHeight(parts[0].length() > 0 ? Integer.parseInt(parts[0].trim()) : 1));
		m_arrWidths = new int[cols];
		m_arrAligns = new int[cols];
		m_arrTypes = new String[cols];
		for (int c = 0; c < cols; c++) {
			String[] spec = parts[c + 1].split(",");
			m_arrWidths[c] = (int) layout.convertToWidth(Integer.parseInt(spec[0].trim()));
			// A column with no align is left-aligned (1), and one with no type is drawn as text.
			m_arrAligns[c] = spec.length > 1 ? Integer.parseInt(spec[1].trim()) : 1;
			m_arrTypes[c] = spec.length > 2 ? spec[2].trim() : null;
		}
		// Existing rows are dropped because their cell counts and custom cells belong to the old
		// columns.
		clear();
	}

	public String getGridHeader() {
		return m_strHeader;
	}

	public int getColCount() {
		return m_arrWidths.length;
	}

	public int getRowCount() {
		return m_arrRows.size();
	}

	public int getSelRow() {
		return m_nSelRow;
	}

	public String getItemData(int row, int col) {
		if (row < 0 || row >= m_arrRows.size() || col >= m_arrRows.get(row).length)
			return null;
		return m_arrRows.get(row)[col];
	}

	public void setItemData(String data, int row, int col) {
		// Writing past the last row appends empty rows first, so row 5 on a 3-row grid adds rows
		// 3, 4 and 5.
		while (m_arrRows.size() <= row)
			insert(m_arrRows.size(), "");
		String[] cells = m_arrRows.get(row);
		// A column beyond the row's cells grows only that row's array; any slots in between are
		// null, and drawText skips null text.
		if (col >= cells.length)
			m_arrRows.set(row, cells = Arrays.copyOf(cells, col + 1));
		cells[col] = data;
		// Columns beyond the header have no custom slot, so only the string is stored for them.
		AxCustomGridItem item = col < m_arrTypes.length ? m_arrItems.get(row)[col] : null;
		if (item != null)
			item.setData(data, true);
	}

	/** A row of '\t'-joined cells before row. */
	public void insert(int row, String data) {
		// The -1 limit keeps trailing empty cells, so "a\t\t" gives three values. The copy pads
		// the row with nulls up to the column count, so onDraw can index every column.
		String[] values = data.split("\t", -1);
		m_arrRows.add(row, Arrays.copyOf(values, Math.max(values.length, m_arrWidths.length)));
		AxCustomGridItem[] items = new AxCustomGridItem[m_arrTypes.length];
		m_arrItems.add(row, items);
		for (int c = 0; c < items.length; c++) {
			if (m_arrTypes[c] == null)
				continue;
			// The type must name a class in axis.form.customs with a (Context, foLayoutProperties,
			// Rect) constructor; any reflection failure is rethrown as IllegalArgumentException
			// naming the type.
			try {
				items[c] = (AxCustomGridItem) Class.forName("axis.form.customs." + m_arrTypes[c])
						.getConstructor(Context.class, fmProperties.foLayoutProperties.class, Rect.class)
						.newInstance(getContext(), m_props, cellRect(row, c));
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("grid cell type " + m_arrTypes[c], e);
			}
			// A custom cell with no view still holds its data but shows nothing.
			if (items[c].getView() != null)
				addView(items[c].getView());
			// Empty values are not passed to the custom cell, so it keeps its initial state.
			if (values.length > c && values[c].length() > 0)
				items[c].setData(values[c], true);
		}
		// An insert shifts the rows below it, so every custom view is moved and renumbered, not
		// just the new row's.
		placeItems();
	}

	public void remove(int row) {
		// The custom cells are detached and freed before the strings are removed, which keeps both
		// lists aligned; an index outside the rows throws from ArrayList.
		for (AxCustomGridItem item : m_arrItems.remove(row)) {
			if (item != null) {
				removeView(item.getView());
				item.free();
			}
		}
		m_arrRows.remove(row);
		placeItems();
	}

	public void clear() {
		// All child views are detached at once, and then each custom cell is freed.
		removeAllViews();
		for (AxCustomGridItem[] items : m_arrItems)
			for (AxCustomGridItem item : items)
				if (item != null)
					item.free();
		m_arrItems.clear();
		m_arrRows.clear();
		m_nSelRow = -1;
		// The scroll returns to the top-left so an emptied or re-headed grid does not open
		// part-way down.
		scrollTo(0, 0);
	}

	private Rect cellRect(int row, int col) {
		int left = 0;
		for (int c = 0; c < col; c++)
			left += m_arrWidths[c];
		// Positions are in content pixels, and left is the sum of the earlier widths. Example:
		// widths 100 and 50 with a 30 px row height put cell (2, 1) at 100,60 to 150,90.
		return new Rect(left, row * m_nRowHeight, left + m_arrWidths[col], (row + 1) * m_nRowHeight);
	}

	/** Puts each custom cell's view at its cell and tells it its row. */
	private void placeItems() {
		for (int r = 0; r < m_arrItems.size(); r++) {
			for (int c = 0; c < m_arrItems.get(r).length; c++) {
				AxCustomGridItem item = m_arrItems.get(r)[c];
				if (item == null)
					continue;
				item.m_nRow = r;
				View view = item.getView();
				// Only views whose layout params carry margins are moved; the margins place each
				// view at its cell's top-left inside the frame.
				if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
					Rect cell = cellRect(r, c);
					((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(cell.left, cell.top, 0, 0);
					view.requestLayout();
				}
			}
		}
		invalidate();
	}

	private int contentWidth() {
		int width = 0;
		for (int w : m_arrWidths)
			width += w;
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only rows inside the scrolled window are drawn. With a scroll of 45, a height of 100 and
		// 30 px rows, first is 1 and last is 145 / 30 + 1 = 5 (exclusive), so rows 1 to 4 are
		// drawn.
		int first = Math.max(0, getScrollY() / m_nRowHeight);
		int last = Math.min(m_arrRows.size(), (getScrollY() + getHeight()) / m_nRowHeight + 1);
		for (int r = first; r < last; r++) {
			int top = r * m_nRowHeight, left = 0;
			m_paint.setColor((int) AxisColor.getColor(m_props.m_textColor));
			for (int c = 0; c < m_arrWidths.length; c++) {
				// Custom columns are left to their own views, and a zero width draws nothing;
				// every width still advances left.
				if (m_arrWidths[c] > 0 && m_arrTypes[c] == null)
					ObjectUtils.drawText(canvas, m_paint, m_arrRows.get(r)[c], left, top, m_arrWidths[c], m_nRowHeight, (int) AxisLayout.sharedLayout().convertToWidth(5), m_arrAligns[c], true);
				left += m_arrWidths[c];
			}
			m_paint.setColor((int) AxisColor.getColor(LINE_COLOR));
			// Each row line sits on the row's last pixel and spans the wider of the columns and
			// the view.
			canvas.drawLine(0, top + m_nRowHeight - 1, Math.max(left, getWidth()), top + m_nRowHeight - 1, m_paint);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The arrows are drawn after the children so that custom cell views cannot cover them.
		super.dispatchDraw(canvas);
		ObjectUtils.drawScrollArrows(canvas, this, contentWidth(), s_strLeft, s_strRight, s_nArrowWidth, s_nArrowHeight, s_nArrowPad);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			m_fDownX = event.getX();
			m_fDownY = event.getY();
			m_nDownScrollX = getScrollX();
			m_nDownScrollY = getScrollY();
			m_bDrag = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - m_fDownX, dy = event.getY() - m_fDownY;
			// A move beyond a quarter of the row height on either axis marks the gesture as a
			// drag, and a drag cancels the tap on release.
			m_bDrag |= Math.abs(dx) > m_nRowHeight / 4 || Math.abs(dy) > m_nRowHeight / 4;
			if (m_bDrag && m_bScroll) {
				// On each axis the scroll is clamped between 0 and the amount of content past the
				// view.
				int maxX = Math.max(0, contentWidth() - getWidth()), maxY = Math.max(0, m_arrRows.size() * m_nRowHeight - getHeight());
				scrollTo(Math.max(0, Math.min(maxX, m_nDownScrollX - (int) dx)), Math.max(0, Math.min(maxY, m_nDownScrollY - (int) dy)));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP && !m_bDrag) {
			// The row comes from the touch y plus the scroll: with 30 px rows, a scroll of 45 and
			// a tap at y 20, the row is 65 / 30 = 2.
			int row = (int) (event.getY() + getScrollY()) / m_nRowHeight;
			// Taps below the last row choose nothing.
			if (row < m_arrRows.size()) {
				m_nSelRow = row;
				// The selection is stored before performClick, so a click listener can read it
				// through getSelRow.
				performClick();
			}
		}
		// Every event is consumed so that the rest of the gesture reaches this view.
		return true;
	}
}
