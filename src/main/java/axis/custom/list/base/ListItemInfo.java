package axis.custom.list.base;

import android.view.View;

/**
 * One entry of an AxListAdapter: the row's view, its kind, its cell values (price rows) and the
 * strings its click handler reads.
 */
public class ListItemInfo {
	public enum ItemType { Sise, Block, Footer, Form, InterestNews }

	public ItemType type = null;
	public boolean bActionBar = false;
	public ListItemCellInfo m_listItemCellInfo = null;

	private View m_view = null;
	private String[] m_data = null;

	public void setView(View view) {
		m_view = view;
	}

	public View getView() {
		return m_view;
	}

	public void setData(String[] data) {
		m_data = data;
	}

	public String[] getData() {
		return m_data;
	}
}
