package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.custom.list.PlusMinusBlock;
import axis.form.define.AxisForm;

/**
 * The score gauge of a form (PlusMinusBlock): lu_setScore("-1") shows "****".
 */
public class axBlockView extends AxisForm {
	private PlusMinusBlock m_block;

	public axBlockView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		// The block places itself at rect.
		m_block = new PlusMinusBlock(context, rect);
		m_view = m_block;
	}

	@Override
	public void free() {
		m_block = null;
	}

	/** A score such as "+75" or "-30"; blank counts as 0. */
	public void lu_setScore(String score) {
		String value = score == null ? "" : score.trim().replace("+", "");
		m_block.setData(value.length() == 0 ? 0 : Integer.parseInt(value));
	}
}
