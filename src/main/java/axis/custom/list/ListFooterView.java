package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import axis.common.AxisLayout;
import axis.custom.define.AxisFormInterface;

/**
 * The last row of a stock list: kind "2" (the home interest tab) edits the interest group, "4"
 * adds the listed stocks (LIST_ADD_INTEREST_CODE) to it. A tap runs the form's script
 * footerClick(kind).
 */
public class ListFooterView extends View {
	private final AxisFormInterface m_interface;
	private final String m_strKind;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ListFooterView(Context context, AxisFormInterface formInterface, String kind) {
		super(context);
		m_interface = formInterface;
		m_strKind = kind;
		m_paint.setColor(Color.DKGRAY);
		m_paint.setTextAlign(Paint.Align.CENTER);
		m_paint.setTextSize(AxisLayout.sharedLayout().convertToHeight(26));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_interface.m_FormInterface != null)
					m_interface.m_FormInterface.runScript("footerClick", m_strKind);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) AxisLayout.sharedLayout().convertToHeight(90));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(m_strKind.equals("2") ? "관심그룹 편집" : "관심종목 추가", getWidth() / 2, getHeight() / 2 + m_paint.getTextSize() / 3, m_paint);
	}
}
