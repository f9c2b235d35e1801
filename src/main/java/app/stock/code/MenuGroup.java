package app.stock.code;

import java.util.ArrayList;

/**
 * One group of menuList.json: its menus and nested groups.
 */
public class MenuGroup {
	public String m_strMenuDescription;
	public String m_strTitle;
	public String m_strHeight;
	public ArrayList<MenuItem> m_arrMenus;
	public ArrayList<MenuGroup> m_arrSubLists;
}
