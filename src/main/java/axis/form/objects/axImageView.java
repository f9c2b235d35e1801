/*
 * Shows a picture scaled to fill the whole view. The picture is either loaded by name through
 * axImageManager from the SD home path or given directly as a Drawable.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import axis.common.AxisEnvironments;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.define.AxisForm;

/**
 * An image (m_backImage) stretched over the rect.
 */
public class axImageView extends AxisForm {
	private ImageView m_ivImage;

	public axImageView(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		// The name is read and then cleared from the properties before the view is set up, so the
		// picture goes to the ImageView rather than staying in the properties as an image.
		String image = m_props.m_backImage;
		m_props.m_backImage = null;
		m_ivImage = new ImageView(context);
		m_ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
		setObjectView(m_ivImage);
		// With no name, the view stays empty until lu_setimage or lu_setImgObj is called.
		if (image != null)
			lu_setimage(image);
	}

	@Override
	public void free() {
		m_ivImage = null;
	}

	public void lu_setImgObj(Drawable image) {
		m_ivImage.setImageDrawable(image);
	}

	public void lu_setimage(String image) {
		lu_setImgObj(axImageManager.getImage(m_context, AxisEnvironments.sdHomePath, image));
	}

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}
}
