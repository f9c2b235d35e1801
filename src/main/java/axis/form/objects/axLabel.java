/*
 * Wraps a TextView whose text is the object's data. getData and setData pass through to lu_gettext
 * and lu_settext, so scripts and the form host work on one value.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

/**
 * A fixed text (m_data) on a form or a list row.
 */
public class axLabel extends AxisForm {
	private TextView m_tvText;

	public axLabel(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_tvText = new TextView(context);
		initTextView(m_tvText);
		setObjectView(m_tvText);
	}

	@Override
	public void free() {
		m_tvText = null;
	}

	@Override
	public String getData() {
		return lu_gettext();
	}

	@Override
	public void setData(String data, boolean bRefresh) {
		// bRefresh is ignored, because setting the text redraws the view on its own.
		lu_settext(data);
	}

	public void lu_settext(String text) {
		m_tvText.setText(text);
	}

	public String lu_gettext() {
		return m_tvText.getText().toString();
	}

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}
}
