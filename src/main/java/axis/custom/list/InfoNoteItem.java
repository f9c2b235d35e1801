/*
 * Draws one information-note row directly on a canvas rather than with child views. The
 * constructor parses a list of at least three strings (flag, title, time) into an InfoNoteInfo and
 * creates the shared paints. onDraw reads those fields to draw either a boxed note badge followed
 * by the title or the title across the full width, then the time on a line below. The three Paint
 * objects are static, so the first row that reaches initPaint creates them and every row shares
 * them.
 */
package axis.custom.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AbsListView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

import java.util.ArrayList;

/**
 * Class Name   : InfoNoteItem
 * Description  : 정보노트 리스트 항목 뷰
 */
public class InfoNoteItem extends View {

    /**
     * The margins inset the badge box inside the note area; PADDING is passed to drawText for the
     * title and time.
     */
    private final int PADDING = (int) AxisLayout.sharedLayout().convertToWidth(10);
    private final int HORIZONTAL_MARGIN = (int) AxisLayout.sharedLayout().convertToWidth(10);
    private final int VERTICAL_MARGIN = (int) AxisLayout.sharedLayout().convertToHeight(10);

    private final int ITEM_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(540);
    private final int ITEM_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(80);

    /**
     * The title line takes design height 50 and the time line the 30 below it, filling the 80-high
     * item.
     */
    private final int TITLE_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(50);
    private final int TITLE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(28);
    private final int TIME_HEIGHT = (int) AxisLayout.sharedLayout().convertToHeight(30);
    private final int TIME_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);
    private final int NOTE_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(100);
    private final int NOTE_FONTSIZE = AxisFont.getInstance().getFontSizePixelsFromPoints(22);

    private final int TIME_LEFT = (int) AxisLayout.sharedLayout().convertToWidth(270);
    private final int TIME_WIDTH = (int) AxisLayout.sharedLayout().convertToWidth(270);

    private final static int TEXTCOLOR_TITLE = (int) AxisColor.getColor(2);
    private final static int TEXTCOLOR_NOTE = 0xFFCC605D;
    private final static int TEXTCOLOR_TIME = (int) AxisColor.getColor(7);

    private static final String NOTE_TEXT = "정보노트";

    /**
     * Static and created lazily, so a change to one paint affects every row; onDraw must leave
     * PAINT_TEXT_NOTE in FILL style for the next row.
     */
    private static Paint PAINT_TEXT_TITLE = null;
    private static Paint PAINT_TEXT_NOTE = null;
    private static Paint PAINT_TEXT_TIME = null;

    private InfoNoteInfo m_info = null;

    public InfoNoteItem(Context context, ArrayList<String> list) {
        super(context);

        m_info = new InfoNoteInfo();

        // With a null list or fewer than three entries, the info keeps its defaults and neither
        // the layout params nor the paints are set.
        if (list != null && list.size() >= 3) {

            // Only the exact string "1" turns the note badge on.
            if (list.get(0).equals("1")) {
                m_info.m_bInfo = true;
            } else {
                m_info.m_bInfo = false;
            }

            m_info.m_strTitle = list.get(1);
            // Each space becomes six spaces to widen the gaps in the time text, e.g. "a b" becomes
            // "a      b".
            m_info.m_strTime = list.get(2).replace(" ", "      ");

            setLayoutParams(new AbsListView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));

            initPaint();
        }

    }

    private void initPaint() {

        //제목
        if (PAINT_TEXT_TITLE == null) {
            PAINT_TEXT_TITLE = new Paint();
            PAINT_TEXT_TITLE.setColor(TEXTCOLOR_TITLE);
            PAINT_TEXT_TITLE.setAntiAlias(true);
            PAINT_TEXT_TITLE.setTextSize(TITLE_FONTSIZE);
            PAINT_TEXT_TITLE.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
        }

        //정보노트
        if (PAINT_TEXT_NOTE == null) {
            PAINT_TEXT_NOTE = new Paint();
            PAINT_TEXT_NOTE.setColor(TEXTCOLOR_NOTE);
            PAINT_TEXT_NOTE.setAntiAlias(true);
            PAINT_TEXT_NOTE.setTextSize(NOTE_FONTSIZE);
            PAINT_TEXT_NOTE.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
        }

        //시간
        if (PAINT_TEXT_TIME == null) {
            PAINT_TEXT_TIME = new Paint();
            PAINT_TEXT_TIME.setColor(TEXTCOLOR_TIME);
            PAINT_TEXT_TIME.setAntiAlias(true);
            PAINT_TEXT_TIME.setTextSize(TIME_FONTSIZE);
            PAINT_TEXT_TIME.setTypeface(AxisFont.getInstance().getFont("", Typeface.BOLD, 0));
        }

    }

    @Override
    protected void onDraw(Canvas aCanvas) {
        super.onDraw(aCanvas);

        if (m_info.m_bInfo) {
            // The badge outline is drawn in STROKE, then the style is restored to FILL before the
            // badge text, because the paint is shared. The box spans design x 10 to 90 and y 10 to
            // 40 inside the 100 by 50 note area.
            PAINT_TEXT_NOTE.setStyle(Paint.Style.STROKE);
            aCanvas.drawRect(HORIZONTAL_MARGIN, VERTICAL_MARGIN, NOTE_WIDTH - HORIZONTAL_MARGIN, TITLE_HEIGHT - VERTICAL_MARGIN, PAINT_TEXT_NOTE);
            PAINT_TEXT_NOTE.setStyle(Paint.Style.FILL);
            ObjectUtils.drawText(aCanvas, PAINT_TEXT_NOTE, NOTE_TEXT, 0, 0, NOTE_WIDTH, TITLE_HEIGHT, 0, 0, false);
            // With the badge, the title starts at NOTE_WIDTH and its width shrinks by the same
            // amount, so it still ends at the item's right edge.
            ObjectUtils.drawText(aCanvas, PAINT_TEXT_TITLE, m_info.m_strTitle, NOTE_WIDTH, 0, ITEM_WIDTH - NOTE_WIDTH, TITLE_HEIGHT, PADDING, 1, false);
        } else {
            ObjectUtils.drawText(aCanvas, PAINT_TEXT_TITLE, m_info.m_strTitle, 0, 0, ITEM_WIDTH, TITLE_HEIGHT, PADDING, 1, false);
        }
        // The time is drawn under the title line in the right half, from design x 270 to 540.
        ObjectUtils.drawText(aCanvas, PAINT_TEXT_TIME, m_info.m_strTime, TIME_LEFT, TITLE_HEIGHT, TIME_WIDTH, TIME_HEIGHT, PADDING, 2, true);
    }

    /**
     * Holder for the parsed flag, title and time; the fields keep their defaults when the list is
     * too short.
     */
    public class InfoNoteInfo {

        public boolean m_bInfo = false;
        public String m_strTitle = null;
        public String m_strTime = null;

        public InfoNoteInfo() {
        }

    }
}
