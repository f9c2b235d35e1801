package axis.form.objects.grid;

import android.content.Context;

import axis.common.fmProperties;

/**
 * A grid whose rows and columns scroll under a drag.
 */
public class AxGridEx extends AxGrid {
	public AxGridEx(Context context, fmProperties.foLayoutProperties props) {
		super(context, props);
		m_bScroll = true;
	}
}
