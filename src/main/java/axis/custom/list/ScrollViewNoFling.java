package axis.custom.list;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of the scrolled investor columns. It stops where the finger leaves it (no
 * fling), so the rows and the header that follow its offset stay in step.
 */
public class ScrollViewNoFling extends HorizontalScrollView {
	public ScrollViewNoFling(Context context) {
		super(context);
	}

	@Override
	public void fling(int velocityX) {
	}
}
