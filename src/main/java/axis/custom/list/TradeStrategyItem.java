/*
 * Builds one list row that shows a network image, a title and a date. The constructor takes a
 * string list of image URL, title and date and stores them in a private holder. It then sizes the
 * row, prepares the text paints, and adds a full-size drawing view followed by the image view, so
 * the image is layered above the drawn text. The inner view paints the title and date from the
 * shared holder each time it draws. If the list is null or has fewer than three entries, the row
 * gets no layout params, no paints and no children.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class TradeStrategyItem extends FrameLayout
{
	/**
	 * Per-item paints, created by initPaint and read by the inner view's onDraw; they stay null
	 * when the constructor skips setup.
	 */
	private Paint PAINT_TEXT_TITLE = null;
	private Paint PAINT_TEXT_TIME = null;

	private final int PADDING = (int)AxisLayout.sharedLayout().convertToWidth(0);
	private final int ITEM_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(540);
	private final int ITEM_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(80);
	private final int TEXTCOLOR = Color.GRAY;
	private final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(28);
	private final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
	/**
	 * Horizontal bands in layout units: image from 10 to 110, title from 120 to 390, date from 390
	 * to 530, inside the 540-wide row.
	 */
	private final int VOD_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(10);
	private final int VOD_TOP = (int)AxisLayout.sharedLayout().convertToHeight(10);
	private final int VOD_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(100);
	private final int VOD_HEIGHT = (int)AxisLayout.sharedLayout().convertToHeight(60);
	private final int TITLE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(120);
	private final int TITLE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(270);
	private final int DATE_LEFT = (int)AxisLayout.sharedLayout().convertToWidth(390);
	private final int DATE_WIDTH = (int)AxisLayout.sharedLayout().convertToWidth(140);

	
	private TradeStrategyInfo m_info = null;
	
	public TradeStrategyItem(Context context, ArrayList<String> list)
	{
		super(context);
		
		m_info = new TradeStrategyInfo();
		if(list != null && list.size() >= 3)
		{
			m_info.m_strImageUrl = list.get(0);

			// The URL is trimmed and everything after the first ".gif" is cut, so "a.gif?v=2"
			// becomes "a.gif".
			if(m_info.m_strImageUrl != null)
			{
				m_info.m_strImageUrl = m_info.m_strImageUrl.trim();
				if(m_info.m_strImageUrl.contains(".gif"))
				{
					int index = m_info.m_strImageUrl.indexOf(".gif");
					m_info.m_strImageUrl = m_info.m_strImageUrl.substring(0, index + 4);
				}
			}

			m_info.m_strTitle = list.get(1);
			m_info.m_strDate = list.get(2);
	
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
			setLayoutParams(p);
	
			initPaint();
	
			// Added before the image view; FrameLayout draws later children on top of earlier
			// ones.
			TradeStrategyView view = new TradeStrategyView(context);
			addView(view);
	
			addNetworkImageView();
		}
	}
	
	private void addNetworkImageView()
	{
		NetworkImageView imageView = new NetworkImageView(getContext()) ;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(VOD_WIDTH, VOD_HEIGHT, Gravity.LEFT | Gravity.TOP);
		lp.topMargin = VOD_TOP;
		lp.leftMargin = VOD_LEFT;
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setVisibility(View.VISIBLE);

		// The image is fetched through the shared Volley image loader, using the cleaned URL.
		imageView.setImageUrl(m_info.m_strImageUrl, VolleySingleton.getImageLoader());

		addView(imageView);
	}

	private void initPaint()
	{
		// The null checks keep repeated calls from replacing paints that already exist.
		if(PAINT_TEXT_TITLE == null)
		{
			PAINT_TEXT_TITLE = new Paint();
			PAINT_TEXT_TITLE.setColor(TEXTCOLOR);
			PAINT_TEXT_TITLE.setAntiAlias(true);
			PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
			PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}

		if(PAINT_TEXT_TIME == null)
		{
			PAINT_TEXT_TIME = new Paint();
			PAINT_TEXT_TIME.setColor(TEXTCOLOR);
			PAINT_TEXT_TIME.setAntiAlias(true);
			PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
			PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
		}
	}
	
	public class TradeStrategyView extends View
	{
		public TradeStrategyView(Context context)
		{
			super(context);

			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			setLayoutParams(p);
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// The title and date both span the full row height from y 0, each inside its own
			// horizontal band; the title uses the 28-point paint and the date the 22-point one.
			super.onDraw(canvas);

			//title
			ObjectUtils.drawText(canvas, PAINT_TEXT_TITLE, m_info.m_strTitle, TITLE_LEFT, 0, TITLE_WIDTH, ITEM_HEIGHT,
					PADDING, 1, false);
			//time
			ObjectUtils.drawText(canvas, PAINT_TEXT_TIME, m_info.m_strDate, DATE_LEFT, 0, DATE_WIDTH, ITEM_HEIGHT,
					PADDING, 2, true);
		}
	}

	/**
	 * Holds the three strings taken from the constructor's list; the fields remain null when setup
	 * is skipped.
	 */
	private class TradeStrategyInfo
	{
		public String m_strImageUrl = null;
		public String m_strTitle = null;
		public String m_strDate = null;
	}
}
