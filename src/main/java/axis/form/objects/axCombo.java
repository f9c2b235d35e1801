package axis.form.objects;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

/**
 * A choice among items. Items are joined by '`'; an item is a 2-character code and its name
 * ("01Name`02Other"). It shows the chosen name; a tap lists the names, and a choice raises 103.
 */
public class axCombo extends AxisForm {
	private TextView m_tvText;
	private final ArrayList<String> m_arrItems = new ArrayList<String>();
	private int m_nIndex = -1;

	public axCombo(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
		m_tvText = new TextView(context);
		initTextView(m_tvText);
		setObjectView(m_tvText);
		setTappable();
		lu_setdata(m_props.m_data);
	}

	@Override
	protected void onTap() {
		PopupMenu menu = new PopupMenu(m_context, m_tvText);
		for (int i = 0; i < m_arrItems.size(); i++)
			menu.getMenu().add(0, i, i, m_arrItems.get(i).substring(Math.min(2, m_arrItems.get(i).length())));
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				lu_setindex(item.getItemId());
				ObjectUtils.eventCall(axCombo.this, 103);
				return true;
			}
		});
		menu.show();
	}

	@Override
	public void free() {
		m_tvText = null;
	}

	@Override
	public String getData() {
		return lu_getdata();
	}

	/** The items, '`'-joined; the first is chosen. */
	public void lu_setdata(String data) {
		m_arrItems.clear();
		if (data != null && data.length() > 0) {
			for (String item : data.split("`"))
				m_arrItems.add(item);
		}
		lu_setindex(0);
	}

	public void lu_setindex(int index) {
		m_nIndex = index < m_arrItems.size() ? index : -1;
		String item = m_nIndex < 0 ? "" : m_arrItems.get(m_nIndex);
		m_tvText.setText(item.substring(Math.min(2, item.length())));
	}

	public int lu_getindex() {
		return m_nIndex;
	}

	/** The chosen item's code, "" when none. */
	public String lu_getdata() {
		String item = m_nIndex < 0 ? "" : m_arrItems.get(m_nIndex);
		return item.substring(0, Math.min(2, item.length()));
	}

	public void lu_setimage(String image) {
		m_props.m_backImage = image;
		setBackColor(m_props.m_paintColor);
	}

	public void lu_setvisible(boolean visible) {
		setVisible(visible);
	}
}
