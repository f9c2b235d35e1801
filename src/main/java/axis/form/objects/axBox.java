package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.fmProperties;
import axis.form.define.AxisForm;

/**
 * A plain area in the paint colour (or image) of its properties: frames and lines.
 */
public class axBox extends AxisForm {
	public axBox(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		setObjectView(new View(context));
	}
}
