package app.stock.code;

/**
 * One row of menuInfo.json: a screen the menus can open.
 */
public class MenuItem {
	public String index;
	public String name;
	public String shortName;
	public String formName;
	public String landFormName;
	public Integer authority;
	public boolean histroy;
	public boolean useMenuBar;
}
