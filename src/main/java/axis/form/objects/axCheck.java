/*
 * Wraps a CheckBox as a tappable form object; scripts read and set its checked state through
 * lu_getchecked and lu_setchecked.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.widget.CheckBox;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

/**
 * A check box with its text; a tap toggles it and raises event 101.
 */
public class axCheck extends AxisForm {
	private CheckBox m_cbCheck;

	public axCheck(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_cbCheck = new CheckBox(context);
		initTextView(m_cbCheck);
		setObjectView(m_cbCheck);
		setTappable();
	}

	@Override
	public void free() {
		m_cbCheck = null;
	}

	public boolean lu_getchecked() {
		return m_cbCheck.isChecked();
	}

	public void lu_setchecked(boolean checked) {
		// This writes straight to the view, so it takes effect without any tap.
		m_cbCheck.setChecked(checked);
	}
}
