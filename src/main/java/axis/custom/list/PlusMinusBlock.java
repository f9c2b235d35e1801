/*
 * Draws a score as a two-column, four-row grid of framed cells, filling some cells from the bottom
 * of one column. setData stores the score and asks for a redraw. onDraw reads the stored score,
 * size, insets and stroke width every time it runs, so values set by setProperties apply from the
 * next draw. A score of -1 shows a centred "****" instead of the grid.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisLayout;

public class PlusMinusBlock extends View
{
	private final int COL_NUM = 2;
	private final int ROW_NUM = 4;
	/**
	 * Gap left on each side of every cell, converted through the shared layout; the constructor
	 * copies these into fields that setProperties may replace.
	 */
	private final float BLOCK_INTERVAL_WIDTH = AxisLayout.sharedLayout().convertToWidth(1.0f);
	private final float BLOCK_INTERVAL_HEIGHT = AxisLayout.sharedLayout().convertToHeight(1.2f);
	private final float BLOCK_TICK = 1.0f;

	private Context m_pContext = null;
	
	private float m_fWidth = 0.0f;
	private float m_fHeight = 0.0f;
	/**
	 * Starts at 0, so the view draws empty frames until setData is called.
	 */
	private float m_fBlockScore = 0.0f;
	private float m_fWidthInterval = 0.0f;
	private float m_fHeightInterval = 0.0f;
	private float m_fTick = 0.0f;

	public PlusMinusBlock(Context context, Rect rect) 
	{
		super(context);

		m_pContext = context;

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
		setLayoutParams(lp);
		setX(rect.left);
		setY(rect.top);

		m_fWidth = rect.width();
		m_fHeight = rect.height();
		m_fWidthInterval = BLOCK_INTERVAL_WIDTH;
		m_fHeightInterval = BLOCK_INTERVAL_HEIGHT;
		m_fTick = BLOCK_TICK;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// -1 is checked before the negative branch, so it shows the placeholder rather than one
		// filled cell in the left column.
		if(m_fBlockScore == -1)
		{
			Paint paint = new Paint();
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(30);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);

			// Descent plus ascent is negative, so subtracting half of it moves the baseline down
			// and centres the text vertically.
			float offsety = (paint.descent() + paint.ascent()) / 2;
			canvas.drawText("****", canvas.getWidth()/2,(int)(canvas.getHeight()/2 - offsety), paint); 
		}
		else
		{
			float w = m_fWidth / COL_NUM;
			float h = m_fHeight / ROW_NUM;
			// Each filled cell stands for about 25 points, and the sign branch below adds one more
			// cell: 60 gives 2, then 3; 100 gives 3, then 4; -30 gives -1, then -2, which fills 2
			// cells.
			int count = (int)(m_fBlockScore / 25.01);
	
			//draw frame
			Paint framePaint = new Paint();
			framePaint.setColor(Color.rgb(0x66, 0x66, 0x66));
			framePaint.setStrokeWidth(m_fTick);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setAntiAlias(true); 

			float offsetx = 0;
			float offsety = 0;
			//draw filled score blocks
			Paint fillPaint = new Paint();
			fillPaint.setStrokeWidth(m_fTick);
			fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			fillPaint.setAntiAlias(true);
			// Positive scores fill the right column (offsetx = w) in colour 5. Negative scores
			// keep offsetx at 0 and fill the left column in colour 6. A score of zero leaves count
			// at 0, so no cell is filled.
			if(m_fBlockScore > 0)
			{
				fillPaint.setColor((int)AxisColor.getColor(5L));
				count++;
				offsetx = w;
			}
			else if(m_fBlockScore < 0)
			{
				fillPaint.setColor((int)AxisColor.getColor(6L));
				count--;
			}

			for(int col = 0;col < COL_NUM;col++)
			{
				float offsetxCol = w * col;
				for(int row = 0;row < ROW_NUM;row++)
				{
					offsety = row * h;
					canvas.drawRect(offsetxCol + m_fWidthInterval, offsety + m_fHeightInterval, offsetxCol + w - m_fWidthInterval, offsety + h - m_fHeightInterval, framePaint);
				}
			}
			
			// Fills upward from the bottom row, abs(count) rows in all.
			for(int row = ROW_NUM - 1;row >= ROW_NUM - Math.abs(count);row--)
			{
				offsety = row * h;
				canvas.drawRect(offsetx + m_fWidthInterval, offsety + m_fHeightInterval, offsetx + w - m_fWidthInterval, offsety + h - m_fHeightInterval, fillPaint);
			}
		}
	}

	public void setData(int blockScore)
	{
		// The score is stored only when it differs, but a redraw is requested either way.
		if((int)m_fBlockScore != blockScore)
		{
			m_fBlockScore = blockScore;
		}
		postInvalidate();
	}
	
	public void setProperties(float widthInterval, float heightInterval, float tick)
	{
		m_fWidthInterval = AxisLayout.sharedLayout().convertToWidth(widthInterval);
		m_fHeightInterval = AxisLayout.sharedLayout().convertToHeight(heightInterval);
		m_fTick = tick;
	}
}
