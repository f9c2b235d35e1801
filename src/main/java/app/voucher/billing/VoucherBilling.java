/*
 * Wraps in-app purchases for an Activity, using both a raw AIDL binding to the Play Store billing
 * service and a BillingHelper built with a key. The constructor starts both asynchronously:
 * bindService fills billingService later, and helper setup triggers an inventory query. BuyVoucher
 * asks the raw service for a buy intent only to check the response code, then starts the real
 * purchase screen through the helper. The purchase callback closes the popup, asks MainActivity's
 * listener to refresh purchase data and consumes the item; failures become toasts.
 * ConsumePurchaseItem and getPurchases call the bound service directly, and DestroyVoucherBilling
 * unbinds it.
 */
package app.voucher.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import kr.co.cyvero.supplybox.external.billing.BillingHelper;
import kr.co.cyvero.supplybox.external.billing.BillingResult;
import kr.co.cyvero.supplybox.external.billing.Inventory;
import kr.co.cyvero.supplybox.external.billing.Purchase;
import kr.co.cyvero.supplybox.main.MainActivity;

public class VoucherBilling {
	/**
	 * Handed to the BillingHelper constructor in initBilling.
	 */
	private static final String publicKey =
	"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgGPU3CloxpgGOnHS6vubr6tEmpX3TUzRIS4+afPk7GYsJVhdJhVE52NKy5s/deU8/TeHePj3wyj+pA75Q+aWyHYqz6koAc63Y3Ysyw+do2ZrA2NTgBmlQaw54HdzeL3qzlXkYDvRr/o9st2bdXKx6j3MpJAsnpv6kMH6SxsvgX89osIB9JMfeugrfXTzAD/zznZ6iy3tTMUOV5R2euVrduCWwCl78Ky8T1UCk+3svl9OKOy3AG+S9S6IgQxOcaduyJE7X+qyUx7bTCRzlOF12X5Hhs33JiIP7Qpt830GnUofzCmT9NuwnofEbymo9D6HWpRoHd2Wm1tUF5mkvuxlnQIDAQAB";
	
	/**
	 * Passed to launchPurchaseFlow as the activity request code for the purchase screen.
	 */
	private static final int purchaseRequestCode = 1001;
	Context context = null;
	private String productId = "";
	private String voucherName = "";
	/**
	 * Null until onServiceConnected runs some time after bindService, and again after a
	 * disconnect; BuyVoucher and ConsumePurchaseItem call it without a null check, while
	 * getPurchases checks first.
	 */
	IInAppBillingService billingService;
	ServiceConnection serviceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			billingService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the binder in a typed proxy so the AIDL methods can be called on
			// it.
			billingService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	/**
	 * API level sent with every raw service call.
	 */
	private static final int apiVersion = 3;
	private BillingHelper billingHelper = null;
    private BillingHelper.InventoryListener inventoryListener = null;
    private BillingHelper.PurchaseFinishedListener purchaseListener = null;
    private BillingHelper.ConsumeFinishedListener consumeListener = null;
    
    Bundle buyBundle = null;
    /**
     * Only consumeListener changes this, adding one per successful consumption.
     */
    int successCount = 0;
    
    /**
     * Sent with both getBuyIntent and launchPurchaseFlow; setDeveloperPayload replaces it for
     * later purchases.
     */
    private String developerPayload = "developerPayload";
    
	/**
	 * The context must be an Activity, because both BuyVoucher overloads cast it for
	 * launchPurchaseFlow.
	 */
	public VoucherBilling(Context context) {
		this.context = context;
		initBilling();
	}
	// 구글결제창을 열어주기 위한 함수
	public void BuyVoucher(String sku) {
		// The bundle from getBuyIntent only gates the purchase; its pending intent is not
		// launched, the helper opens its own flow. For example, RESPONSE_CODE 7 gives no intent,
		// so the toast shows the already-owned message from getErrorMessage(7).
		productId = sku;
		try {
			buyBundle = billingService.getBuyIntent(apiVersion, context.getPackageName(), productId, "inapp", developerPayload);
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			// Bundle.getInt returns 0 when the stored value is a Long, which would read as
			// success, so the raw object is checked and Integer or Long values are read
			// explicitly.
			int responseCode = buyBundle.getInt("RESPONSE_CODE");
	        Object responseCodeObj = (Object)buyBundle.get("RESPONSE_CODE");
	        if (responseCodeObj != null) {
	            if (responseCodeObj instanceof Integer) {
	            	responseCode = ((Integer)responseCodeObj).intValue();
	            } else if (responseCodeObj instanceof Long) {
	            	responseCode = (int)((Long)responseCodeObj).longValue();
	            }
	        }
			// Only code 0 counts as success; any other code makes pendingIntent null and leads to
			// the error toast.
			PendingIntent pendingIntent = responseCode == 0?buyBundle.getParcelable("BUY_INTENT"):null;
			if(pendingIntent != null) {
				// Called just before launchPurchaseFlow, which can throw AsyncInProgressException.
				billingHelper.flagEndAsync();
				try {
					billingHelper.launchPurchaseFlow((Activity) context, productId, purchaseRequestCode, purchaseListener, developerPayload);
				} catch (BillingHelper.AsyncInProgressException e) {
					// Only this overload shows a toast on this exception; the two-argument
					// overload only prints the stack trace.
					MainActivity.getMainInterface().getListener().makeToast("결제 실패하였습니다.고객센터로 문의해주세요.(1234-5678)");
					e.printStackTrace();
				}
			} else {
				String errorMsg = getErrorMessage(responseCode);
				String msg = "아래와 같은 사유로 결제 실패하였습니다.\n고객센터로 문의해주세요.(1234-5678)\n"+errorMsg;
				MainActivity.getMainInterface().getListener().makeToast(msg);
			}
		}
	}
	/**
	 * Same flow as BuyVoucher(sku), except the content id is trimmed to form the SKU, voucherId is
	 * kept in voucherName, and flagEndAsync also runs before getBuyIntent.
	 */
	public void BuyVoucher(String voucherId, String voucherContentId) {
		productId = voucherContentId.trim();
		voucherName = voucherId;
		try {
			billingHelper.flagEndAsync();
			buyBundle = billingService.getBuyIntent(apiVersion, context.getPackageName(), productId, "inapp", developerPayload);
		} catch (RemoteException e) {
			e.printStackTrace();
		} finally {
			int responseCode = buyBundle.getInt("RESPONSE_CODE");
	        Object responseCodeObj = (Object)buyBundle.get("RESPONSE_CODE");
	        if (responseCodeObj != null) {
	            if (responseCodeObj instanceof Integer) {
	            	responseCode = ((Integer)responseCodeObj).intValue();
	            } else if (responseCodeObj instanceof Long) {
	            	responseCode = (int)((Long)responseCodeObj).longValue();
	            }
	        }
			PendingIntent pendingIntent = responseCode == 0?buyBundle.getParcelable("BUY_INTENT"):null;
			if(pendingIntent != null) {
				billingHelper.flagEndAsync();
				try {
					billingHelper.launchPurchaseFlow((Activity) context, productId, purchaseRequestCode, purchaseListener, developerPayload);
				} catch (BillingHelper.AsyncInProgressException e) {
					e.printStackTrace();
				}
			} else {
				String errorMsg = getErrorMessage(responseCode);
				String msg = "아래와 같은 사유로 결제 실패하였습니다.\n고객센터로 문의해주세요.(1234-5678)\n"+errorMsg;
				MainActivity.getMainInterface().getListener().makeToast(msg);
			}
		}
	}
	// 구글연동을 위한 초기 설정
	private void initBilling() {
		// 서비스 생성
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the service intent explicit; Android 5.0 and later refuse to
		// bind an implicit service intent.
		serviceIntent.setPackage("com.android.vending");
		// BIND_AUTO_CREATE starts the service if needed; the call returns before
		// onServiceConnected, so billingService is still null right after the constructor.
		context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		// 구글결제세팅
		billingHelper = new BillingHelper(context, publicKey);
		billingHelper.enableDebugLogging(true);
		// Queries inventory once setup ends, whatever the result, unless billingHelper has been
		// cleared.
		BillingHelper.SetupFinishedListener setupListener = new BillingHelper.SetupFinishedListener() {
			public void onIabSetupFinished(BillingResult result) {
				result.isSuccess();
				if(billingHelper == null) return;
				queryInventory();
			}
		};
		billingHelper.startSetup(setupListener);
		// 상품 조회
		inventoryListener = new BillingHelper.InventoryListener() {
			// The inventory result is received but nothing is stored or acted on.
			public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
				if(billingHelper == null) return;
				if (result.isFailure()) {
					// 상품 조회 실패
				}
			}
		};
		// 결제 완료시 실행되는 콜백
		purchaseListener = new BillingHelper.PurchaseFinishedListener() {
			public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
				// On success the purchase is consumed, which the billing service requires before
				// the same in-app item can be bought again; the result arrives in consumeListener.
				if (result.isSuccess() && purchase != null) { // 구글 검증성공시 실행
					MainActivity.getMainInterface().getListener().closeBillingPopup();
					MainActivity.getMainInterface().getListener().requestPurchaseDataList();
					try {
						// 소모 콜백은 consumeListener에서 처리.
						billingHelper.consumeAsync(purchase, consumeListener);
					} catch (BillingHelper.AsyncInProgressException e) {
						Log.d("VoucherBilling", "IabAsyncInProgressException");
						e.printStackTrace();
					}
				} else {// 결제 실패시 결제 인증 실패함은 소모로 넘어가지 않도록 한다.
					// Failed or unverified purchases are not consumed; the helper's result message
					// is appended to the toast text.
					String errorMsg = "아래와 같은 사유로 결제 실패하였습니다.\n고객센터로 문의해주세요.(1234-5678)\n"+result.getMessage();
					MainActivity.getMainInterface().getListener().makeToast(errorMsg);
				}
			}
		};
		// 소모처리에 대한 결과 콜백
		consumeListener = new BillingHelper.ConsumeFinishedListener() {
			@Override
			public void onConsumeFinished(Purchase purchase, BillingResult result) {
				if(billingHelper == null) return;
				if (result.isSuccess()) {       
					successCount++;
				}
			}
		};
	}
	// 구글상품 조회를 위한 함수
	private void queryInventory() {
		// Both exceptions are caught and only printed, so a failed query leaves setup otherwise
		// unaffected.
		try {
			// 구글결제 스토어와 상품조회 인증
			billingHelper.queryInventoryAsync(inventoryListener);
		} catch (BillingHelper.AsyncInProgressException e) {
			e.printStackTrace();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		}
	}

	public void DestroyVoucherBilling() {
		// Unbinds only while connected; if the connection never completed, nothing is unbound.
		if(billingService != null) {
			context.unbindService(serviceConnection);
		}
	}
	public int ConsumePurchaseItem(String purchaseToken) {
		// Stays 1 if the remote call throws, which matches the code getErrorMessage treats as a
		// user cancel; 0 means the purchase token was consumed.
		int responseCode = 1;
		try {
			responseCode = billingService.consumePurchase(apiVersion, context.getPackageName(), purchaseToken);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return responseCode;
	}
	public BillingHelper getIabHelper() {
		return billingHelper;
	}
	public ArrayList<String> getPurchases() {
		ArrayList<String> retVal = new ArrayList<String>();
		Bundle ownedItems;
		Bundle ownedSubs;
		try {
			// Returns null, not an empty list, when the service is not yet connected, when both
			// queries return null, or on a RemoteException.
			if(billingService == null) return null;
			// A null continuation token asks for the first page of owned items only.
			ownedItems = billingService.getPurchases(apiVersion, context.getPackageName(), "inapp", null);
			ownedSubs = billingService.getPurchases(apiVersion, context.getPackageName(), "subs", null);
			if(ownedItems == null && ownedSubs == null) return null;
			// A bundle with a non-zero code adds nothing; for example, 2 in-app items with code 0
			// and subscriptions with code 6 give a list of 2 strings, in-app items first.
			if(ownedItems != null && ownedItems.getInt("RESPONSE_CODE") == 0) {
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		        for(int j = 0; j< purchaseDataList.size(); j++) {
		            retVal.add(purchaseDataList.get(j));
		        }
			}
			if(ownedSubs != null) {
				if(ownedSubs.getInt("RESPONSE_CODE") == 0) {
					ArrayList<String> purchaseDataList = ownedSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			        for(int j = 0; j< purchaseDataList.size(); j++) {
			            retVal.add(purchaseDataList.get(j));
			        }
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
		return retVal;
	}
	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}
	/**
	 * Maps response codes 1 to 8 to Korean messages; 0, negative or larger codes give an empty
	 * string, so the toast then ends with an empty final line.
	 */
	private String getErrorMessage(int errorCode) {
		String errorMsg = "";
		if(errorCode == 1)	// 구글 오류메시지: 사용자가 뒤로 버튼을 누르거나 대화상자를 취소함
			errorMsg = "구글 오류메시지: 사용자가 뒤로 버튼을 누르거나 대화상자를 취소함";
		else if(errorCode == 2)	// 구글 오류메시지: 네트워크 연결이 다운됨
			errorMsg = "구글 오류메시지: 네트워크 연결이 다운됨";
		else if(errorCode == 3)	// 구글 오류메시지: 요청한 유형에 대해 지원되는 Billing API 버전이 아님
			errorMsg = "구글 오류메시지: 요청한 유형에 대해 지원되는 Billing API 버전이 아님";
		else if(errorCode == 4)	// 구글 오류메시지: 요청한 제품을 구매할 수 없음
			errorMsg = "구글 오류메시지: 요청한 제품을 구매할 수 없음";
		else if(errorCode == 5)	// 구글 오류메시지: API에 잘못된 인수가 제공됨
			errorMsg = "구글 오류메시지: API에 잘못된 인수가 제공됨";
		else if(errorCode == 6)	// 구글 오류메시지: API 작업 중의 심각한 오류
			errorMsg = "구글 오류메시지: API 작업 중의 심각한 오류";
		else if(errorCode == 7)	// 구글 오류메시지: 아이템을 이미 소유하고 있으므로 구매에 실패함
			errorMsg = "구글 오류메시지: 아이템을 이미 소유하고 있으므로 구매에 실패함";
		else if(errorCode == 8)	// 구글 오류메시지: 아이템을 이미 소유하고 있지 않으므로 소비에 실패함
			errorMsg = "구글 오류메시지: 아이템을 이미 소유하고 있지 않으므로 소비에 실패함";
		return errorMsg;
	}
}
