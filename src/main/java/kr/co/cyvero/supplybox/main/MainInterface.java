/*
 * Holds the one MainListener that the host screen implements, set in the constructor. Other code
 * reaches the host only through getListener; this class keeps no other state and adds no logic, so
 * every behaviour belongs to the implementation.
 */
package kr.co.cyvero.supplybox.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import app.stock.code.CodeInfo;
import app.stock.code.NewKeyList;
import app.stock.code.PatternInfo;
import app.voucher.billing.BillingManager;
import app.voucher.billing.VoucherBilling;

import axis.core.define.piAxisWizard;
import axis.custom.define.AxisFormInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands the rest of the app the host screen's services (MainActivity.getMainInterface()).
 */
public class MainInterface {
	/**
	 * The host must implement every method below; nothing here has a default.
	 */
	public interface MainListener {
		void changeView(int viewCode);
		/**
		 * These return the voucher billing types from app.voucher.billing, not the BillingHelper.
		 */
		BillingManager getBillingManager();
		VoucherBilling getVoucherBilling();
		void setOrientation(Message msg);
		void makeToast(String message);
		void closeBillingPopup();
		/**
		 * Two overloads: the one taking a wizard returns a boolean, the bare one returns nothing.
		 */
		boolean requestPurchaseDataList(piAxisWizard wizard);
		void requestPurchaseDataList();
		void dispatchPurchaseDataList(byte[] fileData);
		void requestInAppPurchaseList();
		void setIntSaveData(String filename, String data);
		boolean isMainFinishing();
		HashMap<String, PatternInfo> getPatternInfo();
		/**
		 * Looks up one code within a code kind; getCodeList and getHistroyList return whole lists,
		 * keyed by type and by kind.
		 */
		CodeInfo getCodeInfo(int codeKind, String code);
		ArrayList<CodeInfo> getCodeList(int type);
		ArrayList<CodeInfo> getHistroyList(int codeKind);
		String getDeviceUUID();
		void setPushData(String key, String push);
		String getPushData(String key);
		void setRecvVersion(String version);
		void showLandViedoView(String videoUrl, String imageUrl, boolean videoOption, boolean alertUse);
		void onPackageRun(String pkg, String message, boolean alertUse);
		// 화면과 폼이 부르는 그 밖의 기능
		void checkPermission();
		void exitActivity();
		void ActivityStart(Intent intent);
		ViewGroup getView();
		/**
		 * Returns Object, so each caller casts according to the dataWhat it asked for; getMenuInfo
		 * works the same way.
		 */
		Object getData(int dataWhat);
		String getVersion();
		boolean onPackageCheck(String pkg);
		void onCreateKeyComplete();
		void onDropOut();
		void onWithDraw(String message);
		String getUserTempName();
		String getRecvVersion();
		void refreshView();
		int getMainView();
		Rect getShortCutRect();
		void moveMainView(int offset);
		void setOrientationUse(boolean use);
		void onTrigger(String strEvent, String data);
		Object getMenuInfo(int menuInfoWhat, int menuIndex);
		boolean isMenuBar(int menuIndex);
		void updateMenuBar(int viewCode, int menuIndex);
		/**
		 * Pairs with setIntSaveData above: both take a file name and a data string.
		 */
		String getIntLoadData(String filename, String data);
		void onSettingAlwaysOn();
		boolean isBatteryOptimization();
		void setIgnorePowerOptimization();
		void showDial(String uri);
		String getPhoneNumber();
		String showHintNumber();
		void loadUrl(String url);
		void showPdfFile(String path);
		String getAudioList();
		void onAudioPlay(int index);
		void clearHisotry(int codeKind);
		String getHistoryLastCodeType(int codeKind);
		void editHisotry(int kind, String code, int cometFromRequest);
		NewKeyList getNewKeyList();
		void setBillingInterface(AxisFormInterface formInterface);
		/**
		 * Two overloads; the second also passes the tab's name.
		 */
		void buyingVoucher(String tabIndex);
		void buyingVoucher(String tabIndex, String tabName);
	}

	/**
	 * There is no setter, so the same listener serves for the object's whole life; null is
	 * returned as given.
	 */
	private MainListener listener;

	public MainInterface(MainListener listener) {
		this.listener = listener;
	}

	public MainListener getListener() {
		return listener;
	}
}
