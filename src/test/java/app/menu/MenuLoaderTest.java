/*
 * Robolectric tests of MenuLoader.getMenus. The method fills three maps the test passes in: menus
 * by id, forms by form name holding the same objects, and groups by name. A menuInfo.json under
 * the resource folder's tab directory replaces the bundled asset instead of adding to it.
 */
package app.menu;

import static org.junit.Assert.*;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.stock.code.MenuGroup;
import app.stock.code.MenuItem;
import kr.co.cyvero.supplybox.main.ResourcePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Robolectric supplies a working Context, so getFilesDir and the assets resolve.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuLoaderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit builds a new instance per test, so each test starts with empty maps.
	 */
	private final HashMap<String, MenuItem> menus = new HashMap<>();
	private final HashMap<String, MenuItem> forms = new HashMap<>();
	private final HashMap<String, MenuGroup> groups = new HashMap<>();

	@Test
	public void readsMenusAndGroupsFromTheAssets() {
		new MenuLoader(context).getMenus(menus, forms, groups);

		MenuItem home = menus.get("200");
		assertEquals("SB020000", home.formName);
		assertTrue(home.useMenuBar);
		// assertSame checks that both maps share one object, not copies.
		assertSame(home, forms.get("SB020000"));
		assertTrue(menus.get("300").histroy);

		MenuGroup bar = groups.get("menuBar");
		assertSame(home, bar.m_arrMenus.get(0));
		assertEquals("76", bar.m_strHeight);
		assertSame(menus.get("1600"), bar.m_arrSubLists.get(0).m_arrMenus.get(0));
	}

	@Test
	public void aFileInTheResourceFolderWinsOverTheAsset() throws Exception {
		File tab = new File(ResourcePaths.getResourcePath(context), "tab");
		tab.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(tab, "menuInfo.json"))) {
			out.write("{\"menus\":[[\"200\",\"홈\",\"홈\",\"SB029999\",\"\",0,0,0]]}".getBytes("UTF-8"));
		}
		new MenuLoader(context).getMenus(menus, forms, groups);

		assertEquals("SB029999", menus.get("200").formName);
		// One entry shows that the asset's other menus were not merged in.
		assertEquals(1, menus.size());
	}
}
