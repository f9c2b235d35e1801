/*
 * Builds the menu tables from two JSON files, menuInfo.json and menuList.json. Each is read first
 * through axFile from the resource path and otherwise from the bundled assets under the same
 * directory. getMenus turns the info file's rows into MenuItem objects keyed by index and by form
 * name. It then turns each top-level entry of the list file into a MenuGroup tree whose menus are
 * looked up in that index map. The static converters produce the nested HashMap and ArrayList
 * trees it reads, and the caller's three maps are filled in place.
 */
package app.menu;

import android.content.Context;

import axis.common.util.axFile;

import app.stock.code.MenuGroup;
import app.stock.code.MenuItem;

import kr.co.cyvero.supplybox.main.ResourcePaths;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuLoader {
	//메뉴그룹 구분자(tap)
	public static String menuGubnStr = "	";
	//메뉴라인구분자(;)
	public static String menuLineGubnStr = ";";
	//타이틀
	public static int MENU_NAME = 1;
	//메뉴약칭(shortName)
	public static int MENU_SHORTNAME = 2;
	//메뉴실행클래스명
	public static int MENU_FORMNAME = 3;
	//가로모드폼이름
	public static int MENU_LANDFORMNAME = 4;
	//권한정보
	public static int MENU_AUTHORITY = 5;
	//최근메뉴에추가
	public static int MENU_HISTROY = 6;
	//메뉴바사용
	public static int MENU_USE_MENU_BAR = 7;
	//메뉴INDEX번호 (메뉴의unique key)
	public static int MENU_INDEX = 0;

	/**
	 * Both file names are looked up under assetDir, in the resource path first and in the app
	 * assets second.
	 */
	private String menuInfoFileName = "menuInfo.json";
	private String menuListFileName = "menuList.json";
	private String encoding = "UTF-8";
	private String assetDir = "tab";
	private Context context = null;
	
	/**
	 * 생성자
	 * @param context
	 */
	public MenuLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * 해당 메뉴를 담은 메뉴 그룹 리턴
	 * @param iMenuGroup 탭별 메뉴를 가진 그룹
	 * @param hmMenu 전체 메뉴
	 * @return 해당 메뉴를 담은 메뉴 그룹
	 */
	private MenuGroup parseMenuGroup(HashMap<String, Object> iMenuGroup, HashMap<String, MenuItem> hmMenu) {
		// An empty map gives null, and the caller keeps that null as the group. Menu ids under
		// "menus" are resolved through hmMenu, so an id that getMenus did not load leaves a null
		// element in m_arrMenus; nested "groups" recurse the same way.
		MenuGroup menuGroup = null;
		
		if (iMenuGroup.size() < 1)
			return null;
		else 
			menuGroup = new MenuGroup();
		
		menuGroup.m_strMenuDescription = (String) iMenuGroup.get("description");
		menuGroup.m_strTitle = (String) iMenuGroup.get("title");
		menuGroup.m_strHeight = (String) iMenuGroup.get("height");
		
		ArrayList<?> menus = (ArrayList<?>) iMenuGroup.get("menus");
		if (menus != null && menus.size() > 0) {
			ArrayList<MenuItem> arrMenus = new ArrayList<MenuItem>();
			
			menuGroup.m_arrMenus = new ArrayList<MenuItem>();
			for (Object obj : menus)
				arrMenus.add(hmMenu.get((String)obj));
			
			menuGroup.m_arrMenus = arrMenus;
		}
		
		ArrayList<?> groups = (ArrayList<?>) iMenuGroup.get("groups");
		if (groups != null && groups.size() > 0) {
			ArrayList<MenuGroup> arrGroups = new ArrayList<MenuGroup>();
			
			menuGroup.m_arrSubLists = new ArrayList<MenuGroup>();
			for (int i = 0; i < groups.size(); i ++)
				arrGroups.add(parseMenuGroup((HashMap<String, Object>) groups.get(i), hmMenu));
			
			menuGroup.m_arrSubLists = arrGroups;
		}
		
		return menuGroup;
	}
	
	/**
	 * json array를 object로 변환
	 * @param j JSONArray
	 * @return ArrayList
	 */
	public static ArrayList<Object> convertJSONtoArray(JSONArray j) {
	    Object temp;
	    ArrayList<Object> resultArray = new ArrayList<Object>();
	    
	    // Elements convert in order: JSONObject and JSONArray values recurse, and anything else,
	    // numbers and JSONObject.NULL included, is kept as org.json returned it, which the Integer
	    // casts in getMenus rely on. An element that throws is printed and skipped, so the result
	    // can be shorter than the input.
	    for (int i = 0; i < j.length(); i ++) {
	        try {        	
	        	temp = j.get(i);
	            if (temp instanceof JSONObject)
	            	resultArray.add(MenuLoader.convertJSONtoHash((JSONObject) temp));
	            else if (temp instanceof JSONArray)
	            	resultArray.add(MenuLoader.convertJSONtoArray((JSONArray) temp));
	            else
	            	resultArray.add(temp);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    return resultArray;
	}

	/**
	 * JSONObject를 HashMap으로 변환
	 * @param j JSONObject
	 * @return HashMap<String, Object>
	 */
	public static HashMap<String, Object> convertJSONtoHash(JSONObject j) {
	    String key = "";
	    Iterator<?> keys = null;
	    HashMap<String, Object> resultHash = new HashMap<String, Object>();
	    
	    // Keys land in a HashMap, so the result keeps no key order; values convert as in
	    // convertJSONtoArray.
	    keys = j.keys();
	    
	    while (keys.hasNext()) {
	        key = (String)keys.next();
	        
	        try {
	            if (j.get(key) instanceof JSONObject)
	            	resultHash.put(key, MenuLoader.convertJSONtoHash((JSONObject) j.get(key)));
	            else if (j.get(key) instanceof JSONArray)
	            	resultHash.put(key, MenuLoader.convertJSONtoArray((JSONArray) j.get(key)));
	            else
	            	resultHash.put(key, j.get(key));
	            
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	    
	    return resultHash;
	}
	
	/**
	 * 컨버트한 내용을 각 상위 그룹으로 합침
	 * @param hmMenu 전체메뉴
	 * @param hmFormName formName 전체 메뉴
	 * @param hmMenuGroup 그룹메뉴
	 */
	public void getMenus(HashMap<String, MenuItem> hmMenu, HashMap<String, MenuItem> hmFormName, HashMap<String, MenuGroup> hmMenuGroup) {
		String strTmp = "";
		
		// Parse, charset and read failures are only printed, and entries already put into the
		// three maps stay there.
		try {
			// The resource-path copy wins; the asset under assetDir is read only when readFile
			// gives null.
			byte[] menuInfoData = axFile.readFile(context, ResourcePaths.getResourcePath(context), assetDir, menuInfoFileName);
			if (menuInfoData == null) {
				InputStream is = context.getAssets().open(assetDir + "/" + menuInfoFileName);
				
				if (is == null)
					return;

				menuInfoData = new byte[is.available()];
				is.read(menuInfoData);
				is.close();
			}
			strTmp = new String(menuInfoData, encoding);

			//메뉴정보를 담은 코드 변환
			HashMap<String, Object> result = convertJSONtoHash(new JSONObject(strTmp));
			ArrayList<?> menuInfoArray = (ArrayList<?>) result.get("menus");
			
			//메뉴 행 읽어 오기
			for (int i = 0; i < menuInfoArray.size(); i ++) {
				// Each row needs at least eight elements, with authority, history and menu-bar
				// values as JSON integers; a flag is true only when it equals 1.
				MenuItem menuItem = new MenuItem();
				ArrayList<?> mi = (ArrayList<?>) menuInfoArray.get(i);
				
				menuItem.index = (String) mi.get(MENU_INDEX);
				menuItem.name = (String) mi.get(MENU_NAME);
				menuItem.shortName = (String) mi.get(MENU_SHORTNAME);
				menuItem.formName = (String) mi.get(MENU_FORMNAME);
				menuItem.landFormName = (String) mi.get(MENU_LANDFORMNAME);
				menuItem.authority = (Integer) mi.get(MENU_AUTHORITY);
				
				//최근메뉴에추가
				if (((Integer) mi.get(MENU_HISTROY)).intValue() == 1)
					menuItem.histroy = true;
				else 
					menuItem.histroy = false;
				
				//메뉴바사용
				if (((Integer) mi.get(MENU_USE_MENU_BAR)).intValue() == 1)
					menuItem.useMenuBar = true;
				else 
					menuItem.useMenuBar = false;
				
				// Only form names longer than one character are indexed, so an empty or
				// one-character form name keeps the item out of hmFormName; a repeated index or
				// form name replaces the earlier item.
				if (menuItem.formName.length() > 1)
					hmFormName.put(menuItem.formName, menuItem);
				
				hmMenu.put(menuItem.index, menuItem);
			}
			
			// The list file is read after hmMenu is complete because parseMenuGroup resolves menu
			// ids through it.
			byte[] menuListData = axFile.readFile(context, ResourcePaths.getResourcePath(context), assetDir, menuListFileName);
			if (menuListData == null) {
				InputStream is = context.getAssets().open(assetDir + "/" + menuListFileName);
				
				if (is == null)
					return;

				menuListData = new byte[is.available()];
				is.read(menuListData);
				is.close();
			}
			strTmp = new String(menuListData, encoding);
			
			//그룹메뉴 변환
			HashMap<String, Object> mList = convertJSONtoHash(new JSONObject(strTmp));
			// Each top-level key is a group name whose value must be a JSON object, e.g. {"g":
			// {"title": "...", "menus": ["0", "1"], "groups": [...]}}, with menu ids given as
			// strings.
			for (Map.Entry<String, Object> pairs : mList.entrySet()) {
				HashMap<String, Object> ml =  (HashMap<String, Object>) pairs.getValue();
				//(그룹명,상위메뉴그룹정보)
				hmMenuGroup.put(pairs.getKey(), parseMenuGroup(ml, hmMenu));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
