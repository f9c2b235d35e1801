/*
 * Draws a row of named tabs on one custom view and tracks the chosen tab as a 1-based id. The
 * names are split once in the constructor. TabView then measures, draws and hit-tests them with
 * one common tab width, and a touch that is not a drag sets the id and calls onTap. The arrow
 * images are static fields read at each draw, so they are shared by every tab object.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

/**
 * Tabs with ids 1..n from the names in m_data, joined by '`'. The chosen tab is filled in
 * m_bPaintColor with its name in m_upColor; a tap on a tab chooses it and raises 101. Tabs wider
 * than the view scroll sideways, with the arrows of setArrowImage.
 */
public class axTab extends AxisForm {
	private static String s_strLeft = null, s_strRight = null;
	private static int s_nArrowWidth, s_nArrowHeight, s_nArrowPad;

	private String[] m_arrNames = new String[0];
	/**
	 * The name at index i has id i + 1; an id outside 1..n leaves no tab drawn as chosen.
	 */
	private int m_nId = 1;
	private TabView m_tabView;

	/** The arrow images (w x h design units, pad from the edge) of every tab. */
	public static void setArrowImage(String left, String right, int w, int h, int pad) {
		s_strLeft = left;
		s_strRight = right;
		s_nArrowWidth = w;
		s_nArrowHeight = h;
		s_nArrowPad = pad;
	}

	public axTab(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		if (m_props.m_data != null && m_props.m_data.length() > 0)
			m_arrNames = m_props.m_data.split("`");
		m_tabView = new TabView(context);
		setObjectView(m_tabView);
	}

	@Override
	public void free() {
		m_tabView = null;
	}

	public long lu_getid() {
		return m_nId;
	}

	public void lu_setid(int id) {
		// There is no range check here; invalidate repaints the view so the new choice shows.
		m_nId = id;
		m_tabView.invalidate();
	}

	private class TabView extends View {
		private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private float m_fDownX;
		private int m_nDownScroll;
		private boolean m_bDrag;

		TabView(Context context) {
			super(context);
			m_paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(m_props.m_fontSize));
			m_paint.setTypeface(AxisFont.getInstance().getFont("", m_props.m_fontStyle & 1, 0));
		}

		private int tabWidth() {
			// Each tab gets an equal share of the view, widened to fit the longest name plus half
			// the height. Example: a view 300 px wide and 40 px high with names measuring 60 and
			// 90 px gives max(100, 80, 110) = 110 px per tab, or 330 px in all.
			int width = m_arrNames.length == 0 ? 0 : getWidth() / m_arrNames.length;
			for (String name : m_arrNames)
				width = Math.max(width, (int) m_paint.measureText(name) + getHeight() / 2);
			return width;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = tabWidth();
			for (int i = 0; i < m_arrNames.length; i++) {
				boolean chosen = i + 1 == m_nId;
				// A zero m_bPaintColor leaves the chosen tab unfilled, and a zero m_upColor keeps
				// its name in the text colour.
				if (chosen && m_props.m_bPaintColor != 0) {
					m_paint.setColor((int) AxisColor.getColor(m_props.m_bPaintColor));
					canvas.drawRect(i * w, 0, (i + 1) * w, getHeight(), m_paint);
				}
				m_paint.setColor((int) AxisColor.getColor(chosen && m_props.m_upColor != 0 ? m_props.m_upColor : m_props.m_textColor));
				ObjectUtils.drawText(canvas, m_paint, m_arrNames[i], i * w, 0, w, getHeight(), 0, 0, true);
			}
			ObjectUtils.drawScrollArrows(canvas, this, w * m_arrNames.length, s_strLeft, s_strRight, s_nArrowWidth, s_nArrowHeight, s_nArrowPad);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// This is the furthest the tabs can scroll, never negative; in the 330 px by 300 px
			// example it is 30.
			int max = Math.max(0, tabWidth() * m_arrNames.length - getWidth());
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				m_fDownX = event.getX();
				m_nDownScroll = getScrollX();
				m_bDrag = false;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Once the finger moves more than a quarter of the height from the down point, the
				// gesture counts as a drag until it ends, so a small wobble still counts as a tap.
				m_bDrag |= Math.abs(event.getX() - m_fDownX) > getHeight() / 4;
				if (m_bDrag)
					scrollTo(Math.max(0, Math.min(max, m_nDownScroll - (int) (event.getX() - m_fDownX))), 0);
			} else if (event.getAction() == MotionEvent.ACTION_UP && !m_bDrag) {
				// The tap position in content is x plus the scroll: with 110 px tabs, scroll 30
				// and a tap at x 100, the id is 130 / 110 + 1 = 2. Math.max avoids dividing by
				// zero when there are no names.
				int id = (int) (event.getX() + getScrollX()) / Math.max(1, tabWidth()) + 1;
				// Taps to the right of the last tab are ignored.
				if (id <= m_arrNames.length) {
					lu_setid(id);
					onTap();
				}
			}
			// Every event is consumed so that the MOVE and UP of the gesture reach this view.
			return true;
		}
	}
}
