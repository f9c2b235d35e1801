/*
 * Swaps in an AxGridEx through the makeGrid hook, which the parent constructor calls, so the
 * object gets a grid that scrolls under a drag.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties;
import axis.form.objects.grid.AxGrid;
import axis.form.objects.grid.AxGridEx;

/**
 * A grid whose rows scroll (AxGridEx).
 */
public class axGridEx extends axGrid {
	public axGridEx(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}

	@Override
	protected AxGrid makeGrid(Context context) {
		return new AxGridEx(context, m_props);
	}
}
