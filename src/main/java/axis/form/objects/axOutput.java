package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

/**
 * A value shown in the format of the properties: a signed value (m_attribute 0x40) takes the up
 * or down colour of its leading '+' or '-' (and with 0x01 loses the sign), numbers get thousands
 * commas (m_subAttribute 0x10, 0x20) and the unit of m_editFormat ("0억" -> "1,234억").
 * pushData flashes a frame in m_bPaintColor when it changes the value (m_blinkStyle 1).
 */
public class axOutput extends AxisForm {
	private static final int BLINK_MILLIS = 300;

	private TextView m_tvText;
	private String m_strData = "";

	public axOutput(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_tvText = new TextView(context);
		initTextView(m_tvText);
		setObjectView(m_tvText);
		if (m_props.m_data != null)
			setData(m_props.m_data, true);
	}

	@Override
	public void free() {
		m_tvText = null;
	}

	@Override
	public String getData() {
		return m_strData;
	}

	@Override
	public void setData(String data, boolean bRefresh) {
		m_strData = data == null ? "" : data;
		String text = m_strData.trim();
		int sign = 0;
		if ((m_props.m_attribute & 0x40) != 0 && text.length() > 0) {
			sign = text.charAt(0) == '+' ? 1 : text.charAt(0) == '-' ? -1 : 0;
			if (sign != 0 && (m_props.m_attribute & 0x01) != 0)
				text = text.substring(1);
		}
		String number = text.startsWith("+") || text.startsWith("-") ? text.substring(1) : text;
		if (number.length() > 0 && ObjectUtils.isFloat(number)) {
			if ((m_props.m_subAttribute & 0x30) != 0)
				text = ObjectUtils.makeCommaFormat(text);
			if (m_props.m_editFormat != null && m_props.m_editFormat.startsWith("0"))
				text += m_props.m_editFormat.substring(1);
		}
		long color = sign > 0 ? m_props.m_upColor : sign < 0 ? m_props.m_downColor : m_props.m_textColor;
		m_tvText.setTextColor((int) AxisColor.getColor(color));
		m_tvText.setText(text);
	}

	@Override
	public void pushData(String data) {
		boolean changed = !m_strData.equals(data);
		setData(data, true);
		if (!changed || m_props.m_blinkStyle != 1)
			return;
		GradientDrawable frame = new GradientDrawable();
		frame.setStroke(Math.max(1, (int) AxisLayout.sharedLayout().convertToWidth(2)), (int) AxisColor.getColor(m_props.m_bPaintColor));
		m_tvText.setBackground(frame);
		m_tvText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_tvText != null)
					setBackColor(m_props.m_paintColor);
			}
		}, BLINK_MILLIS);
	}

	public void lu_setdata(String data) {
		setData(data, true);
	}

	public String lu_getdata() {
		return m_strData;
	}
}
