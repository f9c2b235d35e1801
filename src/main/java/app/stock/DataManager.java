package app.stock;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.menu.MenuLoader;
import app.stock.code.CodeInfo;
import app.stock.code.CodeManager;
import app.stock.code.HistoryList;
import app.stock.code.MenuGroup;
import app.stock.code.MenuItem;
import app.stock.code.NewKeyList;

import axis.common.util.axFile;

import kr.co.cyvero.supplybox.main.ResourcePaths;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The app's configuration and data: server addresses (infoRSC), menus, user and device
 * information, code tables and code history. Callers ask through OnRecv by a what code.
 */
public class DataManager {
	private Context context;
	private boolean isDev;
	private HashMap<String, String> info = new HashMap<String, String>();
	private HashMap<String, MenuItem> hmMenu = new HashMap<String, MenuItem>();
	private HashMap<String, MenuGroup> hmMenuGroup = new HashMap<String, MenuGroup>();
	private HashMap<Integer, String> userInfo = new HashMap<Integer, String>();
	private CodeManager codeList = null;
	private HistoryList historyList = null;
	private NewKeyList newKeyList;

	public DataManager(Context context, boolean isDev) {
		this.context = context;
		this.isDev = isDev;
		newKeyList = new NewKeyList(context);
		LoadData();
	}

	/**
	 * The [DEV] or [REAL] section of infoRSC (key=value lines): the copy in the resource folder,
	 * else the asset (when a Context is given).
	 */
	public static HashMap<String, String> loadInfo(Context context, String resPath, boolean isDev) {
		HashMap<String, String> result = new HashMap<String, String>();
		try {
			byte[] data = resPath == null ? null : axFile.readFile(context, resPath, null, "infoRSC");
			if (data == null && context != null) {
				InputStream is = context.getAssets().open("infoRSC");
				data = new byte[is.available()];
				is.read(data);
				is.close();
			}
			if (data == null)
				return result;
			String section = "";
			for (String line : new String(data, "UTF-8").split("\n")) {
				line = line.trim();
				if (line.startsWith("["))
					section = line;
				else if (section.equals(isDev ? "[DEV]" : "[REAL]") && line.indexOf('=') > 0)
					result.put(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int toPort(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The user's key from the key file, or "". */
	public static String getDeviceUUID(Context context) {
		String uuid = ResourcePaths.readUUIDFile(context);
		return uuid == null ? "" : uuid;
	}

	/** Reads the settings and menus again: the asset step may have replaced their files. */
	public void LoadData() {
		info = loadInfo(context, ResourcePaths.getResourceFullPath(context), isDev);
		hmMenu.clear();
		hmMenuGroup.clear();
		new MenuLoader(context).getMenus(hmMenu, new HashMap<String, MenuItem>(), hmMenuGroup);
	}

	public CodeManager getCodeList() {
		if (codeList == null)
			codeList = new CodeManager(context);
		return codeList;
	}

	public HistoryList getHistoryList() {
		if (historyList == null)
			historyList = new HistoryList(context, getCodeList());
		return historyList;
	}

	public NewKeyList getNewKeyList() {
		return newKeyList;
	}

	/** The name of the stock whose name, without spaces, is the spoken text; "" when none is. */
	public String findVoiceName(String text) {
		for (CodeInfo info : getCodeList().getSortCodeData(CodeInfo.TypeTotalStock)) {
			if (info.strCodeName.replaceAll(" ", "").equalsIgnoreCase(text))
				return info.strCodeName;
		}
		return "";
	}

	private String getInfo(String key) {
		return info.containsKey(key) ? info.get(key) : "";
	}

	private boolean inMenuGroup(MenuItem item) {
		for (MenuGroup group : hmMenuGroup.values()) {
			if (group != null && group.m_arrMenus != null && group.m_arrMenus.contains(item))
				return true;
		}
		return false;
	}

	/**
	 * 1/2/3/17/19 main, asset, GLB, cloud, push address; 4/5/6/18/20 their ports (Integer);
	 * 7/9 form name and landscape form name of view (menu) index; 8 menu group named data;
	 * 16 user data; 82/83/84 user key, temporary name, update URL (index 129 sets data, 130 gets);
	 * 97 menu name, 98 menu is on a menu list, 99 menu shows the menu bar (Boolean);
	 * 113/118 phone number, 114 MAC, 115 device id, 116 e-mail, 117 user key; 145 current code.
	 */
	public Object OnRecv(int what, int index, Object data) {
		MenuItem menu = hmMenu.get(String.valueOf(index));
		switch (what) {
		case 1: return getInfo("SERVER_IP");
		case 2: return getInfo("ASSET_IP");
		case 3: return getInfo("GLB_IP");
		case 17: return getInfo("CLOUD_IP");
		case 19: return getInfo("PUSH_IP");
		case 4: return toPort(getInfo("SERVER_PORT"));
		case 5: return toPort(getInfo("ASSET_PORT"));
		case 6: return toPort(getInfo("GLB_PORT"));
		case 18: return toPort(getInfo("CLOUD_PORT"));
		case 20: return toPort(getInfo("PUSH_PORT"));
		case 7: return menu == null ? "" : menu.formName;
		case 9: return menu == null ? "" : menu.landFormName;
		case 8: return hmMenuGroup.get((String) data);
		case 16: return OnRecv(82, 130, null);
		case 82:
		case 83:
		case 84:
			if (index == 129)
				userInfo.put(what, (String) data);
			else if (what == 82 && !userInfo.containsKey(what))
				return getDeviceUUID(context);
			return userInfo.containsKey(what) ? userInfo.get(what) : "";
		case 97: return menu == null ? "" : menu.name;
		case 98: return menu != null && inMenuGroup(menu);
		case 99: return menu != null && menu.useMenuBar;
		case 113:
		case 118: return getPhoneNumber();
		case 114: return getMacAddress();
		case 115: return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		case 116: return getEmail();
		case 117: return getDeviceUUID(context);
		case 145:
			getHistoryList().addHistory((String) data);
			return data;
		}
		return null;
	}

	/** The line number, with the country code 82 written as 0; "" when the phone gives none. */
	private String getPhoneNumber() {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			if (number == null)
				return "";
			if (number.startsWith("+82"))
				number = "0" + number.substring(3);
			return number;
		} catch (SecurityException e) {
			return "";
		}
	}

	private String getMacAddress() {
		try {
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** The first Google account's name, or "". */
	private String getEmail() {
		try {
			Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
			return accounts.length > 0 ? accounts[0].name : "";
		} catch (SecurityException e) {
			return "";
		}
	}
}
