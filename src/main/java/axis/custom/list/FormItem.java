package axis.custom.list;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import axis.core.view.axForm;

/**
 * A row or header that shows a form of its own, w x h pixels, in a view of the form that made
 * it; it closes with that form or through closeView(getViewKey(), item).
 */
public class FormItem extends FrameLayout {
	private int m_nViewKey = -1;

	public FormItem(Context context, axForm form, String formCode, int w, int h) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(w, h));
		m_nViewKey = form.createView(new Rect(0, 0, w, h), this);
		form.attachForm(m_nViewKey, formCode);
	}

	public int getViewKey() {
		return m_nViewKey;
	}
}
