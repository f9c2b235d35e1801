package axis.form.define;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.ArrayList;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.common.util.axImageManager;
import axis.form.util.ObjectUtils;

/**
 * An object on a form, built from its properties and a px rect. Its view sits at the rect in
 * the parent. Events go to the form host (setHostListener, set by the form that owns the
 * object): OnObjectEvent hands it a Message, what = 101 tap, 103/104 edit and change events,
 * 133 "find msg.obj (an object name) in the sub-view msg.arg1" (the host replaces msg.obj with
 * the object). A controller may listen to taps itself (setOnObjectEventListener).
 * The methods below do nothing unless an object needs them.
 */
public abstract class AxisForm {
	public interface OnObjectEventListener {
		/** An event of source; may replace msg.obj with an answer. */
		Message OnObject(Message msg, Object source);
		boolean getWait();
		boolean attachForm(int viewKey, String formName);
		int createView(Rect rect, ViewGroup parent);
		void closeView(int viewKey, ViewGroup parent);
		Object getObject(String name);
	}

	protected Context m_context;
	protected fmProperties.foLayoutProperties m_props;
	protected Rect m_rect;
	/** The object's view, made by the subclass (setObjectView). */
	protected View m_view = null;
	protected OnObjectEventListener m_listener = null;
	protected OnObjectEventListener m_host = null;

	public AxisForm(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		m_context = context;
		m_props = props != null ? props : new fmProperties.foLayoutProperties();
		m_rect = rect;
	}

	/** The form host: it gets every event of this object. */
	public void setHostListener(OnObjectEventListener host) {
		m_host = host;
	}

	public OnObjectEventListener getHostListener() {
		return m_host;
	}

	/** A controller's listener for taps on this object; it makes the object tappable. */
	public void setOnObjectEventListener(OnObjectEventListener listener) {
		m_listener = listener;
		setTappable();
	}

	/** Hands msg to the form host; its answer, or null without a host. */
	public Message OnObjectEvent(Message msg, Object source) {
		return m_host != null ? m_host.OnObject(msg, source) : null;
	}

	/** Makes view the object's view: placed at the rect, with the background of the properties. */
	protected void setObjectView(View view) {
		m_view = view;
		setRect(m_rect);
		m_view.setAlpha(m_props.m_alpha / 100f);
		setBackColor(m_props.m_paintColor);
	}

	/** A tap on the view calls onTap. */
	protected void setTappable() {
		if (m_view == null)
			return;
		m_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTap();
			}
		});
	}

	protected void onTap() {
		if (m_listener != null)
			m_listener.OnObject(Message.obtain(null, 101), this);
		ObjectUtils.eventCall(this, 101);
	}

	/** Font, colour, alignment, padding and text of the properties on a text view. */
	protected void initTextView(TextView view) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePointsFromPixels(m_props.m_fontSize));
		view.setTypeface(AxisFont.getInstance().getFont("", m_props.m_fontStyle & 1, 0));
		view.setIncludeFontPadding(false);
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
		if ((m_props.m_properties & 0x800) != 0)	// the text shrinks to fit the rect
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view, 1, Math.max(2, (int) view.getTextSize()), 1, TypedValue.COMPLEX_UNIT_PX);
		view.setTextColor((int) AxisColor.getColor(m_props.m_textColor));
		int align = m_props.m_dataAlignment == 1 ? Gravity.LEFT : m_props.m_dataAlignment == 2 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		view.setGravity(align | Gravity.CENTER_VERTICAL);
		if (m_props.m_Margin != null) {
			String[] m = m_props.m_Margin.split(",");
			AxisLayout layout = AxisLayout.sharedLayout();
			view.setPadding((int) layout.convertToWidth(Float.parseFloat(m[0].trim())), (int) layout.convertToHeight(Float.parseFloat(m[1].trim())),
					(int) layout.convertToWidth(Float.parseFloat(m[2].trim())), (int) layout.convertToHeight(Float.parseFloat(m[3].trim())));
		}
		if (m_props.m_data != null)
			view.setText(m_props.m_data);
	}

	public View getView() {
		return m_view;
	}

	public void clear() {
	}

	public void free() {
	}

	public void refresh() {
		if (m_view != null)
			m_view.invalidate();
	}

	public void reload() {
	}

	public void setFocus() {
	}

	public void setDomino() {
	}

	public void timeout(int second) {
	}

	public String getData() {
		return null;
	}

	public void setData(String data, boolean bRefresh) {
	}

	public void setData(byte[] data, int nDataLen, int nPacketType) {
	}

	public void setAllData(String data) {
	}

	public void pushData(String data) {
	}

	public void pushObject(String strObj, ArrayList<AxisPush> pArr, AxisPush pPush) {
	}

	public int getRowCount() {
		return 0;
	}

	public int getValidRowCount() {
		return 0;
	}

	public int getColCount() {
		return 0;
	}

	public void insert(int row, String data) {
	}

	public void remove(int row) {
	}

	public String getItemData(int row, int col) {
		return null;
	}

	public void setItemData(String data, int row, int col, boolean bRefresh) {
	}

	public void pushItemData(String data, int row, int col) {
	}

	public void setGridHeader(String header) {
	}

	public String getGridHeader() {
		return null;
	}

	public int getGridHeaderLength() {
		return 0;
	}

	/** Moves the view to rect (px, in the parent). */
	public void setRect(Rect rect) {
		m_rect = rect;
		if (m_view != null && rect != null) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.LEFT | Gravity.TOP);
			lp.setMargins(rect.left, rect.top, 0, 0);
			m_view.setLayoutParams(lp);
		}
	}

	public Rect getRect(boolean isFormRect) {
		return m_rect;
	}

	public void setLayout(Rect rect, boolean bFlag) {
		setRect(rect);
	}

	public boolean isVisible() {
		return m_view != null && m_view.getVisibility() == View.VISIBLE;
	}

	public void setVisible(boolean visible) {
		if (m_view != null)
			m_view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isEnable() {
		return m_view != null && m_view.isEnabled();
	}

	public void setEnable(boolean enable) {
		if (m_view != null)
			m_view.setEnabled(enable);
	}

	public long getBackColor() {
		return m_props.m_paintColor;
	}

	/** A palette index or ARGB; 0 = none. The background image, if any, stays on top of it. */
	public void setBackColor(long color) {
		m_props.m_paintColor = color;
		if (m_view == null)
			return;
		Drawable image = m_props.m_backImage == null ? null : axImageManager.getImage(m_context, AxisEnvironments.sdHomePath, m_props.m_backImage);
		if (image != null)
			m_view.setBackground(image);
		else
			m_view.setBackgroundColor(color == 0 ? 0 : (int) AxisColor.getColor(color));
	}

	public long getTextColor() {
		return m_props.m_textColor;
	}

	public void setTextColor(long color) {
		m_props.m_textColor = color;
		if (m_view instanceof TextView)
			((TextView) m_view).setTextColor((int) AxisColor.getColor(color));
	}
}
