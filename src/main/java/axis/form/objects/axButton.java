/*
 * Wraps a TextView as a tappable form object whose shown text is also its data, so getData,
 * setData and lu_settext all read or write the same view.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

/**
 * A tappable text on its image (m_backImage).
 */
public class axButton extends AxisForm {
	private TextView m_tvText;

	public axButton(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_tvText = new TextView(context);
		initTextView(m_tvText);
		setObjectView(m_tvText);
		setTappable();
	}

	@Override
	public void free() {
		m_tvText = null;
	}

	@Override
	public String getData() {
		return m_tvText.getText().toString();
	}

	@Override
	public void setData(String data, boolean bRefresh) {
		// bRefresh is ignored, because setting the text already redraws the view.
		m_tvText.setText(data);
	}

	public void lu_settext(String text) {
		m_tvText.setText(text);
	}

	/** Shows the button on another image. */
	public void lu_setimage(String image) {
		// The name is stored before setBackColor runs, and the paint colour passed is unchanged,
		// so only the stored image differs on repaint.
		m_props.m_backImage = image;
		setBackColor(m_props.m_paintColor);
	}

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}
}
