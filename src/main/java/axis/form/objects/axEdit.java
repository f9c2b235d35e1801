/*
 * Wraps an EditText as a form object and turns its editing callbacks into form events through
 * ObjectUtils.eventCall. The text itself is the object's data, read and written by getData and
 * setData and by their lu_ forms.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

/**
 * A text input. Each change of its text raises event 103; the keyboard's action key raises 104.
 */
public class axEdit extends AxisForm {
	private EditText m_etText;

	public axEdit(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_etText = new EditText(context);
		initTextView(m_etText);
		setObjectView(m_etText);
		m_etText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every change, including one made by setData or lu_setdata, so a
				// 103 handler that sets the text is called again.
				ObjectUtils.eventCall(axEdit.this, 103);
			}
		});
		m_etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				ObjectUtils.eventCall(axEdit.this, 104);
				// Returning false leaves the keyboard's default handling of the action key in
				// place after the event is raised.
				return false;
			}
		});
	}

	@Override
	public void free() {
		m_etText = null;
	}

	@Override
	public String getData() {
		return m_etText.getText().toString();
	}

	@Override
	public void setData(String data, boolean bRefresh) {
		// bRefresh is ignored, and this setText also raises event 103 through the watcher.
		m_etText.setText(data);
	}

	public String lu_getdata() {
		return getData();
	}

	public void lu_setdata(String data) {
		setData(data, true);
	}

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}
}
