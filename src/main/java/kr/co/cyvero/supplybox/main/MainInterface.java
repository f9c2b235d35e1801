package kr.co.cyvero.supplybox.main;

import android.os.Message;

import app.stock.code.CodeInfo;
import app.stock.code.PatternInfo;

import axis.core.define.piAxisWizard;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hands the rest of the app the host screen's services (MainActivity.getMainInterface()).
 */
public class MainInterface {
	public interface MainListener {
		void changeView(int viewCode);
		void setOrientation(Message msg);
		void makeToast(String message);
		void closeBillingPopup();
		boolean requestPurchaseDataList(piAxisWizard wizard);
		void requestPurchaseDataList();
		void dispatchPurchaseDataList(byte[] fileData);
		void requestInAppPurchaseList();
		void setIntSaveData(String filename, String data);
		boolean isMainFinishing();
		HashMap<String, PatternInfo> getPatternInfo();
		CodeInfo getCodeInfo(int codeKind, String code);
		ArrayList<CodeInfo> getCodeList(int type);
		ArrayList<CodeInfo> getHistroyList(int codeKind);
		String getDeviceUUID();
		void setPushData(String key, String push);
		String getPushData(String key);
		void setRecvVersion(String version);
		void showLandViedoView(String videoUrl, String imageUrl, boolean videoOption, boolean alertUse);
		void onPackageRun(String pkg, String message, boolean alertUse);
	}

	private MainListener listener;

	public MainInterface(MainListener listener) {
		this.listener = listener;
	}

	public MainListener getListener() {
		return listener;
	}
}
