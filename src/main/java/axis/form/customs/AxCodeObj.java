/*
 * A single shared form passes code-name, code-type, full-code, market-type and history requests to
 * a DataManager through the piAxisCode interface. The three-argument getInstance creates the
 * instance on its first call and returns that same one afterwards, while the no-argument
 * getInstance only returns it. The DataManager is read from MainActivity when the instance is
 * built and can be replaced through setConfigure. While it is null, each lookup returns "" or 0
 * and each history change is skipped. The other AxisForm overrides do nothing or return null, 0 or
 * false.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.define.piAxisCode;

import app.stock.DataManager;

import java.util.ArrayList;

import kr.co.cyvero.supplybox.main.MainActivity;

public class AxCodeObj extends AxisForm implements piAxisCode {
	
	/**
	 * Read once, when the instance is built, rather than on each call; afterwards only
	 * setConfigure changes it.
	 */
	private DataManager m_pConfigure = MainActivity.getConfigure();
	private static AxCodeObj singleton = null;
	
	public AxCodeObj(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		super(context, props, rect);
	}
	
	/**
	 * The arguments matter only on the first call; later calls ignore theirs and return the first
	 * instance.
	 */
	public static AxCodeObj getInstance(Context context, fmProperties.foLayoutProperties props, Rect rect) {
		if(singleton == null) {
			singleton = new AxCodeObj(context, props, rect);
		}
		return singleton;
	}
	
	/**
	 * History changes pass straight to the DataManager's history list, and nothing is kept in this
	 * object.
	 */
	@Override
	public void addHistory(String strCode) {
		if(m_pConfigure != null) {
			m_pConfigure.getHistoryList().addHistory(strCode);
		}
	}
	
	@Override
	public void addHistoryWithType(int type, String code, int source) {
		if(m_pConfigure != null) {
			m_pConfigure.getHistoryList().addHistory(type, code, source);
		}
	}

	@Override
	public void clear() {
		
	}
	
	@Override
	public void clearHistory(int source) {
		if(m_pConfigure != null) {
			m_pConfigure.getHistoryList().clearHistory(source);
		}
	}
	
	@Override
	public void delHistory(int history, String code) {
		if(m_pConfigure != null) {
			m_pConfigure.getHistoryList().delHistory(history, code);
		}
	}

	@Override
	public void free() {
		
	}

	@Override
	public long getBackColor() {
		return 0;
	}

	@Override
	public int getColCount() {
		return 0;
	}

	@Override
	public String getCodeName(String strCode) {
		if(m_pConfigure != null) {
			return m_pConfigure.getCodeList().getCodeName(strCode);
		}
		return "";
	}
	
	@Override
	public int getCodeType(String strCode) {
		if(m_pConfigure != null) {
			return m_pConfigure.getCodeList().getCodeType(strCode);
		}
		return 0;
	}

	@Override
	public String getData() {
		return null;
	}

	@Override
	public String getFullCode(String strCode) {
		if(m_pConfigure != null) {
			return m_pConfigure.getCodeList().getFullCode(strCode);
		}
		return "";
	}
	
	@Override
	public String getGridHeader() {
		return null;
	}

	@Override
	public int getGridHeaderLength() {
		return 0;
	}

	@Override
	public String getHistory(int history, boolean reversed) {
		if(m_pConfigure != null) {
			return m_pConfigure.getHistoryList().getHistory(history, reversed);
		}
		return "";
	}
	
	@Override
	public String getItemData(int row, int col) {
		return null;
	}
	
	public int getCodeMarketType(String code) {
		if(m_pConfigure != null) {
			return m_pConfigure.getCodeList().getMarketCodeType(code);
		}
		return 0;
	}

	@Override
	public Rect getRect(boolean isFormRect) {
		return null;
	}

	@Override
	public int getRowCount() {
		return 0;
	}

	@Override
	public long getTextColor() {
		return 0;
	}

	@Override
	public int getValidRowCount() {
		return 0;
	}

	/**
	 * No view is created, so a host has nothing to display for this form.
	 */
	@Override
	public View getView() {
		return null;
	}
	
	@Override
	public void insert(int row, String strData) {
		
	}
	
	@Override
	public boolean isEnable() {
		return false;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void pushData(String data) {
		
	}

	@Override
	public void pushItemData(String data, int row, int col) {
		
	}

	@Override
	public void pushObject(String data, ArrayList<AxisPush> userObject, AxisPush options) {
		
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public void setAllData(String data) {
		
	}

	@Override
	public void setBackColor(long color) {
		
	}

	@Override
	public void setData(byte[] data, int nDataLen, int nPacketType) {
		
	}

	@Override
	public void setData(String text, boolean bRefresh) {
		
	}

	@Override
	public void setEnable(boolean enable) {
		
	}

	@Override
	public void setFocus() {
		
	}

	@Override
	public void setGridHeader(String strGridHeader) {
		
	}
	
	@Override
	public void setItemData(String data, int row, int col, boolean refresh) {
		
	}

	@Override
	public void setLayout(Rect rect, boolean update) {
		
	}
	
	@Override
	public void setRect(Rect rect) {
		
	}

	@Override
	public void setTextColor(long color) {
		
	}

	@Override
	public void setVisible(boolean visible) {
		
	}

	@Override
	public void timeout(int timerID) {
		
	}
	
	/**
	 * Affects every forwarding method at once; passing null switches them all to the empty
	 * fallbacks.
	 */
	public void setConfigure(DataManager configure) {
		m_pConfigure = configure;
	}
	
	/**
	 * Null until the three-argument getInstance has run; building an object with the public
	 * constructor does not set it.
	 */
	public static AxCodeObj getInstance() {
		return singleton;
	}

	@Override
	public void setDomino() {
		
	}

	@Override
	public void reload() {
		
	}

	@Override
	public void remove(int id) {
		
	}
}
