package axis.form.customs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import axis.common.AxisFont;
import axis.common.fmProperties;
import axis.core.view.axForm;
import axis.custom.chart.data.ChartTRData;
import axis.form.define.AxisForm;

/**
 * The chart of a form (object "AIChart", driven by ChartView). lu_requestTR, lu_requestFutrueTR
 * and lu_requestAbroadTR ask the chart TR of a code (1301 stock, 21301 futures, 96301 overseas;
 * the body built by ChartTRData) for the period of setChartPeriodTime and
 * clickSetRealTimePeriod, and beside it the day, week or month candles that the setSend*Candles
 * flags ask for. Dragging back past the first candle asks the next page. It draws candles (a close
 * line for minutes and ticks), the indicators the buttons add, the supply block row or the foreign
 * and organ panels, volume, and with the cross on, a cross line over the candle touched.
 *
 * Reply: head 51 (code 12, close 9, diff 9, rate 9, volume 12), '@' on the last page, page 4,
 * next key 80, count 6, then count candles, oldest first: date 8, time 6, open, high, low, close
 * (9 each), volume, foreign, organ (12 each). A next page holds older candles.
 */
public class AxAIChartView extends AxisForm {
	private static final Charset MS949 = Charset.forName("MS949");
	private static final int KEY_MAIN = 1, KEY_DAY = 2, KEY_WEEK = 3, KEY_MONTH = 4;
	private static final int HEAD = 142, ROW = 86, COUNT = 200, SHOWN = 60, AHEAD = 5;
	private static final int UP = 0xFFE8222A, DOWN = 0xFF1A5FD6;
	private static final int[] LINES = { 0xFFF5A623, 0xFF2E9E3E, 0xFF9013FE, 0xFF00A5B5, 0xFF8B5A2B };

	private static class Candle {
		String date, time;
		long open, high, low, close, volume, foreign, organ;
	}

	private final ArrayList<Candle> m_candles = new ArrayList<Candle>();
	private final HashMap<Integer, ArrayList<Candle>> m_extra = new HashMap<Integer, ArrayList<Candle>>();
	private final LinkedHashSet<String> m_indicators = new LinkedHashSet<String>();
	private String m_strCode = "", m_strNext = "", m_strPage = "";
	private int m_nGbn = 1301, m_nPeriod = 0, m_nRealTime = 361, m_nBox = 0, m_nFirst = -1, m_nDownFirst = 0, m_nPending = 0;
	private float[] m_fIndex = { 20, 1, 40 };
	private float m_fStep = 1, m_fDownX = 0, m_fCrossX = -1, m_fCrossY = -1;
	private boolean m_bDay, m_bWeek, m_bMonth, m_bLast = true, m_bWaiting, m_bSignalTick, m_bCross, m_bDark;
	private boolean m_bMain = true, m_bBlock = true, m_bBlockRow = true, m_bVolume = true, m_bForeg, m_bOrgan;

	public AxAIChartView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		setObjectView(new View(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				drawChart(canvas, getWidth(), getHeight());
			}

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				return touch(e);
			}
		});
	}

	// ---- requests and replies ----

	public void lu_requestTR(String code) {
		request(1301, code);
	}

	public void lu_requestFutrueTR(String code) {
		request(21301, code);
	}

	public void lu_requestAbroadTR(String code) {
		request(96301, code);
	}

	private void request(int gbn, String code) {
		m_nGbn = gbn;
		m_strCode = code == null ? "" : code.trim();
		m_candles.clear();
		m_extra.clear();
		m_nFirst = -1;
		m_bWaiting = false;
		send(KEY_MAIN, trGbn(m_nPeriod), m_nRealTime, "", "");
		if (m_bDay)
			send(KEY_DAY, 1000, 361, "", "");
		if (m_bWeek)
			send(KEY_WEEK, 1001, 362, "", "");
		if (m_bMonth)
			send(KEY_MONTH, 1002, 363, "", "");
		refresh();
	}

	private void send(int key, int trGbn, int realTime, String next, String page) {
		if (key == KEY_MAIN)
			m_nPending++;
		ChartTRData tr = new ChartTRData(m_nGbn, m_strCode, trGbn, realTime, next, page);
		tr.setDataSendCount(COUNT);
		((axForm) m_host).requestTR(this, key, String.valueOf(m_nGbn), tr.getOOPTRData().getBytes(StandardCharsets.ISO_8859_1));
	}

	/** ChartTRData's period kind: day, week, month 1000..1002, minutes 1003, ticks 1004. */
	private static int trGbn(int period) {
		return period >= 201 ? 1004 : period >= 101 ? 1003 : 1000 + Math.max(0, period);
	}

	/** A chart TR reply: the main series (a next page goes before what is there) or an extra one. */
	@Override
	public void setData(byte[] data, int nDataLen, int nKey) {
		// replies come in the order asked: of the main series, only the last asked one is shown
		if (nKey == KEY_MAIN && --m_nPending > 0 || nDataLen < HEAD)
			return;
		ArrayList<Candle> list = new ArrayList<Candle>();
		for (int i = 0, at = HEAD, n = (int) num(data, 136, 6); i < n && at + ROW <= nDataLen; i++, at += ROW) {
			Candle c = new Candle();
			c.date = new String(data, at, 8, MS949).trim();
			c.time = new String(data, at + 8, 6, MS949).trim();
			c.open = num(data, at + 14, 9);
			c.high = num(data, at + 23, 9);
			c.low = num(data, at + 32, 9);
			c.close = num(data, at + 41, 9);
			c.volume = num(data, at + 50, 12);
			c.foreign = num(data, at + 62, 12);
			c.organ = num(data, at + 74, 12);
			list.add(c);
		}
		if (nKey == KEY_MAIN) {
			String head = new String(data, 0, HEAD, MS949);
			ChartTRData tr = new ChartTRData();
			m_bLast = tr.checkNextTREnd(head);
			m_strNext = tr.getNextTrData(head);
			m_strPage = tr.getPageData(head);
			m_candles.addAll(0, list);
			if (m_nFirst >= 0)
				m_nFirst += list.size();
			m_bWaiting = false;
		} else {
			m_extra.put(nKey, list);
		}
		refresh();
	}

	private static long num(byte[] data, int at, int len) {
		try {
			return Long.parseLong(new String(data, at, len, MS949).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- what ChartView sets ----

	public void setAddIndicator(String id) {
		m_indicators.add(id);
		refresh();
	}

	public void setRemoveMainIndicator(String id) {
		m_indicators.remove(id);
		refresh();
	}

	/** True when the signal ("40") is on the chart. */
	public boolean checkSiganl() {
		return m_indicators.contains("40");
	}

	/** The signal marks crossings of the 5-candle average on ticks, else of the first index's. */
	public void setChangeSignalIndicatorTickSetting(boolean tick) {
		m_bSignalTick = tick;
		refresh();
	}

	/** The box of the averages over the last mode+1 spans of the first index ("48"). */
	public void setClickBtnMAAutoBoxEvent(boolean on, int mode) {
		m_nBox = on ? mode + 1 : 0;
		refresh();
	}

	/** Switched on for a code already asked (saved options load after the first request), the series is asked now. */
	public void setSendDayCandles(boolean send) {
		if (send && !m_bDay && m_strCode.length() > 0)
			send(KEY_DAY, 1000, 361, "", "");
		m_bDay = send;
	}

	public void setSendWeekCandles(boolean send) {
		if (send && !m_bWeek && m_strCode.length() > 0)
			send(KEY_WEEK, 1001, 362, "", "");
		m_bWeek = send;
	}

	public void setSendMonthCandles(boolean send) {
		if (send && !m_bMonth && m_strCode.length() > 0)
			send(KEY_MONTH, 1002, 363, "", "");
		m_bMonth = send;
	}

	/** The period the next request asks: 361..363 day, week, month; 366.. ticks; below, minutes. */
	public void clickSetRealTimePeriod(int period, boolean bRequest) {
		m_nRealTime = period;
	}

	/** The candle counts of the averages: [0] short, [2] long. */
	public void clickSetIndicatorIndex(float[] index) {
		m_fIndex = index;
		refresh();
	}

	/** ChartView's period code: 0..2 day, week, month; 101..190 minutes; 201..290 ticks. */
	public void setChartPeriodTime(int period) {
		m_nPeriod = period;
	}

	/** Back to the candles alone: no foreign or organ panel. */
	public void refreshChart() {
		m_bMain = true;
		m_bForeg = m_bOrgan = false;
		refresh();
	}

	/** Drops the candles and every panel. */
	public void resetChart() {
		m_candles.clear();
		m_extra.clear();
		m_bMain = m_bBlock = m_bVolume = m_bForeg = m_bOrgan = false;
		refresh();
	}

	/** Drops the extra candle series and their flags. */
	public void resetChartCandles() {
		m_bDay = m_bWeek = m_bMonth = false;
		m_extra.clear();
		refresh();
	}

	public void clickBtnCrossEvent(boolean on) {
		m_bCross = on;
		m_fCrossX = -1;
		refresh();
	}

	/** Block mode: the supply block row under the candles. */
	public void setBlockChart(boolean on) {
		m_bBlock = on;
		refresh();
	}

	public void setBlockChangeIndicator(boolean on) {
		m_bBlockRow = on;
		refresh();
	}

	/** True: the dark background. */
	public void setChangeChartColor(boolean changed) {
		m_bDark = changed;
		refresh();
	}

	public void setChangeIndicator(boolean volume, boolean option) {
		m_bVolume = volume;
		refresh();
	}

	public void setForegChangeIndicator(boolean on) {
		m_bForeg = on;
		refresh();
	}

	public void setOraganChangeIndicator(boolean on) {
		m_bOrgan = on;
		refresh();
	}

	public void setMainBongChangeIndicator(boolean on) {
		m_bMain = on;
		refresh();
	}

	// ---- drawing ----

	/** Averages of each indicator: windows in candles. */
	private int[] windows(String id) {
		int shortMA = (int) m_fIndex[0], longMA = (int) m_fIndex[2];
		switch (id) {
		case "41": case "48": return new int[] { shortMA };
		case "42": return new int[] { shortMA, longMA };
		case "43": return new int[] { 5 };
		case "44": return new int[] { 5, 20 };
		case "45": return new int[] { 5, 20, 60 };
		case "46": case "56": return new int[] { 10 };
		case "47": return new int[] { 30 };
		case "52": case "57": return new int[] { 12 };
		case "53": return new int[] { 60 };
		case "54": return new int[] { 20 };
		case "55": return new int[] { 120 };
		}
		return new int[0];
	}

	/** The extra series an indicator draws as the close of the period before: 50 week and month, 58 month, 51 day. */
	private int[] extras(String id) {
		return id.equals("50") ? new int[] { KEY_WEEK, KEY_MONTH } : id.equals("58") ? new int[] { KEY_MONTH } : id.equals("51") ? new int[] { KEY_DAY } : new int[0];
	}

	private double ma(int k, int window) {
		if (window <= 0 || k < window - 1)
			return Double.NaN;
		double sum = 0;
		for (int i = k - window + 1; i <= k; i++)
			sum += m_candles.get(i).close;
		return sum / window;
	}

	private int first() {
		return m_nFirst < 0 ? Math.max(0, m_candles.size() - SHOWN) : m_nFirst;
	}

	private void drawChart(Canvas cv, int w, int h) {
		cv.drawColor(m_bDark ? 0xFF1E1E1E : 0xFFFFFFFF);
		int fg = m_bDark ? 0xFFDDDDDD : 0xFF333333, grid = m_bDark ? 0xFF444444 : 0xFFE4E4E4;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		float text = AxisFont.getInstance().getFontSizePointsFromPixels(15);
		p.setTextSize(text);
		float right = w - p.measureText("0000000"), top = text * 1.5f, bottom = h - text * 1.5f;
		int n = m_candles.size(), first = first(), last = Math.min(n, first + SHOWN);
		m_fStep = right / (SHOWN + (m_indicators.contains("51") ? AHEAD : 0));

		// panels from the top: candles, block row, volume, foreign, organ
		float rowH = m_bBlock && m_bBlockRow ? text : 0;
		float weights = (m_bMain ? 5 : 0) + (m_bVolume ? 1.5f : 0) + (m_bForeg ? 1.2f : 0) + (m_bOrgan ? 1.2f : 0);
		float unit = weights == 0 ? 0 : (bottom - top - rowH) / weights, y = top;
		float mainTop = y, mainBottom = y += m_bMain ? 5 * unit : 0;
		float rowTop = y, rowBottom = y += rowH;
		float volTop = y, volBottom = y += m_bVolume ? 1.5f * unit : 0;
		float forTop = y, forBottom = y += m_bForeg ? 1.2f * unit : 0;
		float orgTop = y, orgBottom = y += m_bOrgan ? 1.2f * unit : 0;

		p.setColor(fg);
		String period = m_nPeriod >= 201 ? (m_nPeriod - 200) + "틱" : m_nPeriod >= 101 ? (m_nPeriod - 100) + "분" : new String[] { "일", "주", "월" }[Math.max(0, m_nPeriod) % 3];
		float lx = text / 2;
		cv.drawText(period, lx, text * 1.1f, p);
		lx += p.measureText(period + "  ");
		if (n == 0)
			return;

		long hi = Long.MIN_VALUE, lo = Long.MAX_VALUE, vmax = 1, fmax = 1, omax = 1;
		for (int i = first; i < last; i++) {
			Candle c = m_candles.get(i);
			hi = Math.max(hi, c.high);
			lo = Math.min(lo, c.low);
			vmax = Math.max(vmax, c.volume);
			fmax = Math.max(fmax, Math.abs(c.foreign));
			omax = Math.max(omax, Math.abs(c.organ));
		}
		double pad = Math.max(1, (hi - lo) * 0.05), phi = hi + pad, plo = lo - pad;
		float ph = mainBottom - mainTop;

		p.setStrokeWidth(1);
		for (float gy : new float[] { mainTop, mainBottom, rowBottom, volBottom, forBottom, orgBottom }) {
			p.setColor(grid);
			cv.drawLine(0, gy, right, gy, p);
		}

		if (m_bMain) {
			cv.save();
			cv.clipRect(0, mainTop, right, mainBottom);
			float px = 0, py = 0;
			for (int i = first; i < last; i++) {
				Candle c = m_candles.get(i);
				float x = (i - first + 0.5f) * m_fStep;
				float yc = mainTop + (float) ((phi - c.close) / (phi - plo)) * ph;
				if (m_nPeriod >= 101) {
					p.setColor(fg);
					if (i > first)
						cv.drawLine(px, py, x, yc, p);
					px = x;
					py = yc;
					continue;
				}
				float yo = mainTop + (float) ((phi - c.open) / (phi - plo)) * ph;
				p.setColor(c.close >= c.open ? UP : DOWN);
				cv.drawLine(x, mainTop + (float) ((phi - c.high) / (phi - plo)) * ph, x, mainTop + (float) ((phi - c.low) / (phi - plo)) * ph, p);
				cv.drawRect(x - m_fStep * 0.35f, Math.min(yo, yc), x + m_fStep * 0.35f, Math.max(Math.max(yo, yc), Math.min(yo, yc) + 1), p);
			}

			int color = 0;
			ArrayList<Object[]> legend = new ArrayList<Object[]>();
			p.setStrokeWidth(2);
			for (String id : m_indicators) {
				for (int win : windows(id)) {
					p.setColor(LINES[color++ % LINES.length]);
					legend.add(new Object[] { "MA" + win, p.getColor() });
					float px2 = -1, py2 = 0;
					for (int i = first; i < last; i++) {
						double v = ma(i, win);
						if (Double.isNaN(v))
							continue;
						float x = (i - first + 0.5f) * m_fStep, yv = mainTop + (float) ((phi - v) / (phi - plo)) * ph;
						if (px2 >= 0)
							cv.drawLine(px2, py2, x, yv, p);
						px2 = x;
						py2 = yv;
					}
				}
				if (id.equals("48") && m_nBox > 0) {
					double bhi = Double.MIN_VALUE, blo = Double.MAX_VALUE;
					int from = Math.max(first, last - (int) m_fIndex[0] * m_nBox);
					for (int i = from; i < last; i++) {
						double v = ma(i, (int) m_fIndex[0]);
						if (!Double.isNaN(v)) {
							bhi = Math.max(bhi, v);
							blo = Math.min(blo, v);
						}
					}
					if (bhi >= blo) {
						p.setStyle(Paint.Style.STROKE);
						cv.drawRect((from - first) * m_fStep, mainTop + (float) ((phi - bhi) / (phi - plo)) * ph, (last - first) * m_fStep,
								mainTop + (float) ((phi - blo) / (phi - plo)) * ph, p);
						p.setStyle(Paint.Style.FILL);
					}
				}
				if (id.equals("40")) {
					int win = m_bSignalTick ? 5 : (int) m_fIndex[0];
					for (int i = Math.max(first, 1); i < last; i++) {
						double a = ma(i - 1, win), b = ma(i, win);
						Candle c0 = m_candles.get(i - 1), c = m_candles.get(i);
						if (Double.isNaN(a) || (c0.close <= a) == (c.close <= b))
							continue;
						boolean up = c.close > b;
						float x = (i - first + 0.5f) * m_fStep;
						float yv = mainTop + (float) ((phi - (up ? c.low : c.high)) / (phi - plo)) * ph + (up ? text / 2 : -text / 2);
						p.setColor(up ? UP : DOWN);
						cv.drawText(up ? "▲" : "▼", x - text / 2, yv + (up ? text / 2 : 0), p);
					}
					p.setColor(fg);
					legend.add(new Object[] { "신호", p.getColor() });
				}
				if (id.equals("51")) {
					// least squares over the last short window, drawn AHEAD candles past the last
					int from = Math.max(0, last - (int) m_fIndex[0]);
					double sx = 0, sy = 0, sxy = 0, sxx = 0, k = last - from;
					for (int i = from; i < last; i++) {
						sx += i;
						sy += m_candles.get(i).close;
						sxy += (double) i * m_candles.get(i).close;
						sxx += (double) i * i;
					}
					double slope = k * sxx - sx * sx == 0 ? 0 : (k * sxy - sx * sy) / (k * sxx - sx * sx), base = (sy - slope * sx) / k;
					p.setColor(LINES[color++ % LINES.length]);
					cv.drawLine((from - first + 0.5f) * m_fStep, mainTop + (float) ((phi - (base + slope * from)) / (phi - plo)) * ph,
							(last - 1 + AHEAD - first + 0.5f) * m_fStep, mainTop + (float) ((phi - (base + slope * (last - 1 + AHEAD))) / (phi - plo)) * ph, p);
					legend.add(new Object[] { "추세", p.getColor() });
				}
				for (int key : extras(id)) {
					ArrayList<Candle> other = m_extra.get(key);
					if (other == null)
						continue;
					p.setColor(LINES[color++ % LINES.length]);
					String name = key == KEY_DAY ? "전일" : key == KEY_WEEK ? "전주" : "전월";
					legend.add(new Object[] { name, p.getColor() });
					for (int i = first; i < last; i++) {
						int j = -1;
						while (j + 1 < other.size() && other.get(j + 1).date.compareTo(m_candles.get(i).date) <= 0)
							j++;
						if (j < 1)
							continue;
						float yv = mainTop + (float) ((phi - other.get(j - 1).close) / (phi - plo)) * ph;
						cv.drawLine((i - first) * m_fStep, yv, (i - first + 1) * m_fStep, yv, p);
					}
				}
			}
			p.setStrokeWidth(1);
			cv.restore();
			for (Object[] l : legend) {
				p.setColor((Integer) l[1]);
				cv.drawText((String) l[0], lx, text * 1.1f, p);
				lx += p.measureText(l[0] + "  ");
			}
			p.setColor(fg);
			cv.drawText(String.valueOf(hi), right + 2, mainTop + text, p);
			cv.drawText(String.valueOf(lo), right + 2, mainBottom - 2, p);
		}

		for (int i = first; i < last; i++) {
			Candle c = m_candles.get(i);
			float x = (i - first) * m_fStep + m_fStep * 0.15f, x2 = (i - first + 1) * m_fStep - m_fStep * 0.15f;
			if (rowH > 0) {
				long flow = c.foreign + c.organ;
				p.setColor(flow > 0 ? UP : flow < 0 ? DOWN : grid);
				cv.drawRect(x, rowTop + 2, x2, rowBottom - 2, p);
			}
			if (m_bVolume) {
				p.setColor(c.close >= c.open ? UP : DOWN);
				cv.drawRect(x, volBottom - (volBottom - volTop - text) * c.volume / vmax, x2, volBottom, p);
			}
			if (m_bForeg)
				bar(cv, p, x, x2, forTop + text, forBottom, c.foreign, fmax);
			if (m_bOrgan)
				bar(cv, p, x, x2, orgTop + text, orgBottom, c.organ, omax);
		}
		p.setColor(fg);
		if (m_bVolume)
			cv.drawText("거래량 " + vmax, 2, volTop + text, p);
		if (m_bForeg)
			cv.drawText("외국인", 2, forTop + text, p);
		if (m_bOrgan)
			cv.drawText("기관", 2, orgTop + text, p);

		// dates of the first, middle and last candle shown
		for (int i : new int[] { first, (first + last - 1) / 2, last - 1 }) {
			Candle c = m_candles.get(i);
			String label = m_nPeriod >= 101 ? c.time.substring(0, Math.min(4, c.time.length())) : c.date.substring(Math.min(4, c.date.length()));
			cv.drawText(label, Math.min((i - first) * m_fStep, right - p.measureText(label)), h - text * 0.4f, p);
		}

		if (m_bCross && m_fCrossX >= 0) {
			int i = Math.min(last - 1, first + (int) (m_fCrossX / m_fStep));
			Candle c = m_candles.get(i);
			float x = (i - first + 0.5f) * m_fStep;
			p.setColor(fg);
			cv.drawLine(x, top, x, bottom, p);
			cv.drawLine(0, m_fCrossY, right, m_fCrossY, p);
			String info = c.date + " " + c.time + "  시 " + c.open + " 고 " + c.high + " 저 " + c.low + " 종 " + c.close;
			p.setColor(m_bDark ? 0xFF333333 : 0xFFEEF3FB);
			cv.drawRect(0, top, p.measureText(info) + text, top + text * 1.4f, p);
			p.setColor(fg);
			cv.drawText(info, text / 2, top + text * 1.1f, p);
		}
	}

	/** A flow bar up (red) or down (blue) from the middle of its panel. */
	private static void bar(Canvas cv, Paint p, float x, float x2, float top, float bottom, long v, long max) {
		float mid = (top + bottom) / 2, len = (bottom - top) / 2 * v / max;
		p.setColor(v >= 0 ? UP : DOWN);
		cv.drawRect(x, Math.min(mid, mid - len), x2, Math.max(mid, mid - len), p);
	}

	/** With the cross on, a touch moves the cross line; else a drag moves through the candles. */
	private boolean touch(MotionEvent e) {
		if (m_bCross) {
			m_fCrossX = e.getX();
			m_fCrossY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_DOWN) {
			m_fDownX = e.getX();
			m_nDownFirst = first();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			m_nFirst = Math.max(0, Math.min(m_candles.size() - SHOWN, m_nDownFirst - (int) ((e.getX() - m_fDownX) / m_fStep)));
			if (m_nFirst <= 0 && !m_bLast && !m_bWaiting) {
				m_bWaiting = true;
				send(KEY_MAIN, trGbn(m_nPeriod), m_nRealTime, m_strNext, m_strPage);
			}
		}
		refresh();
		return true;
	}
}
