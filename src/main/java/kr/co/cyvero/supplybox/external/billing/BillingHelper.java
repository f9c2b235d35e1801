/*
 * Callers first call startSetup. The service reference and setupDone are filled only when the
 * binding connects, and both are cleared on disconnect. Purchase, inventory query and consume
 * share one asyncInProgress flag: each call sets the flag first and throws if it is already set. A
 * purchase keeps the flag until the host activity passes its result to handleActivityResult. Query
 * and consume call the service on their own worker threads, then post back to the main looper,
 * where the flag is cleared before the listener runs.
 */
package kr.co.cyvero.supplybox.external.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (API 3) through the store's IInAppBillingService: setup binds the service, then
 * the inventory query, the purchase flow and consume run one at a time (flagEndAsync ends the
 * current one). A purchase counts only when the store's signature verifies with the app's key.
 */
public class BillingHelper {
	/**
	 * Passed as the API version on every service call.
	 */
	private static final int API_VERSION = 3;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ERROR = 6;
	/**
	 * Negative so it never collides with a store response code. It is used when the store reported
	 * success but the helper still failed, for example when a signature did not verify.
	 */
	private static final int HELPER_ERROR = -1;

	private final Context context;
	private final String base64Key;
	/**
	 * Runs the worker threads' results on the main thread, so flag clearing and listener callbacks
	 * happen there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debugLog = false;
	private boolean setupDone = false;
	private boolean asyncInProgress = false;
	private IInAppBillingService service;
	/**
	 * These two are kept from launchPurchaseFlow until handleActivityResult matches the request
	 * code.
	 */
	private int purchaseRequestCode;
	private PurchaseFinishedListener purchaseListener;

	public static class AsyncInProgressException extends Exception {
		public AsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface SetupFinishedListener {
		void onIabSetupFinished(BillingResult result);
	}

	public interface InventoryListener {
		void onQueryInventoryFinished(BillingResult result, Inventory inventory);
	}

	public interface PurchaseFinishedListener {
		void onIabPurchaseFinished(BillingResult result, Purchase purchase);
	}

	public interface ConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, BillingResult result);
	}

	public BillingHelper(Context context, String base64Key) {
		this.context = context;
		this.base64Key = base64Key;
	}

	public void enableDebugLogging(boolean enable) {
		debugLog = enable;
	}

	private void logDebug(String msg) {
		if (debugLog)
			Log.d("BillingHelper", msg);
	}

	/**
	 * The listener is called once: from onServiceConnected, or at once if the bind fails. A later
	 * disconnect clears the state without calling it.
	 */
	public void startSetup(final SetupFinishedListener listener) {
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				// setupDone is true only when the binder yields a service interface.
				setupDone = service != null;
				logDebug("billing service connected: " + setupDone);
				listener.onIabSetupFinished(setupDone ? new BillingResult(0, "Setup successful.")
						: new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				service = null;
				setupDone = false;
			}
		};
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package limits the bind to the store's own service.
		intent.setPackage("com.android.vending");
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
			listener.onIabSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	/**
	 * Public so callers can free the flag themselves; each finishing path in this class also calls
	 * it.
	 */
	public void flagEndAsync() {
		asyncInProgress = false;
	}

	/**
	 * A second operation is refused with an exception, not queued; the caller must wait for the
	 * current one's listener.
	 */
	private void flagStartAsync(String operation) throws AsyncInProgressException {
		if (asyncInProgress)
			throw new AsyncInProgressException("Can't start " + operation + ": another operation is in progress.");
		asyncInProgress = true;
	}

	/**
	 * Throws an unchecked exception, and does so before the flag is taken, so a call made before
	 * setup leaves no flag behind.
	 */
	private void checkSetup(String operation) {
		if (!setupDone)
			throw new IllegalStateException("Billing is not set up; can't " + operation + ".");
	}

	/**
	 * Every early exit clears the flag before calling the listener with a null purchase. On
	 * success the flag stays set until the store's answer comes back.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String payload) throws AsyncInProgressException {
		flagStartAsync("launchPurchaseFlow");
		try {
			if (service == null) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
				return;
			}
			// Only the inapp type is bought here; payload goes to the store as given.
			Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, "inapp", payload);
			int response = getResponseCode(buyIntentBundle);
			if (response != 0) {
				flagEndAsync();
				listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item " + sku + "."), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			purchaseRequestCode = requestCode;
			purchaseListener = listener;
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException | RemoteException e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new BillingResult(ERROR, "Failed to send the purchase intent."), null);
		}
	}

	/**
	 * Takes the store's answer to the purchase flow. Returns false for another request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false without touching any state, so the activity can pass every result through
		// here.
		if (requestCode != purchaseRequestCode || purchaseListener == null)
			return false;
		PurchaseFinishedListener listener = purchaseListener;
		// The listener is taken before the callback, so a second result with the same code returns
		// false.
		purchaseListener = null;
		flagEndAsync();
		// A missing Intent counts as ERROR (6).
		int response = data == null ? ERROR : getResponseCode(data.getExtras());
		String json = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Default result when nothing passes: response 0 becomes HELPER_ERROR (-1), while a store
		// code such as 7 is kept as 7.
		BillingResult result = new BillingResult(response == 0 ? HELPER_ERROR : response, "Purchase failed or its signature did not verify.");
		Purchase purchase = null;
		try {
			// Success needs all three: RESULT_OK, response 0 and a verified signature. If the JSON
			// does not parse, the default failure result stands.
			if (resultCode == Activity.RESULT_OK && response == 0 && verify(json, signature)) {
				purchase = new Purchase("inapp", json, signature);
				result = new BillingResult(0, "Success.");
			}
		} catch (JSONException e) {
			purchase = null;
		}
		logDebug("purchase result: " + result.getMessage());
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	/**
	 * checkSetup runs before flagStartAsync, so a refused call never leaves the flag set.
	 */
	public void queryInventoryAsync(final InventoryListener listener) throws AsyncInProgressException {
		checkSetup("query the inventory");
		flagStartAsync("queryInventory");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				BillingResult result = new BillingResult(0, "Inventory refresh successful.");
				try {
					// Owned purchases of both one-time and subscription types go into the same
					// inventory.
					for (String type : new String[] { "inapp", "subs" }) {
						String token = null;
						// The store returns owned purchases in pages; the loop asks again with
						// each continuation token until none comes back.
						do {
							Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), type, token);
							int response = getResponseCode(owned);
							if (response != 0) {
								result = new BillingResult(response, "Error refreshing the inventory.");
								// break leaves only the paging loop for this type. The next type
								// is still queried, and the error result stands even if that query
								// succeeds.
								break;
							}
							ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
							// A purchase whose signature does not verify is left out without any
							// error.
							for (int i = 0; data != null && signatures != null && i < data.size(); i++)
								if (verify(data.get(i), signatures.get(i)))
									inventory.addPurchase(new Purchase(type, data.get(i), signatures.get(i)));
							token = owned.getString("INAPP_CONTINUATION_TOKEN");
						} while (token != null);
					}
				} catch (RemoteException | JSONException | NullPointerException e) {
					result = new BillingResult(HELPER_ERROR, "Error refreshing the inventory.");
				}
				final BillingResult done = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is cleared before the listener runs, so the listener can start
						// the next operation at once.
						flagEndAsync();
						listener.onQueryInventoryFinished(done, inventory);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) throws AsyncInProgressException {
		checkSetup("consume");
		flagStartAsync("consume");
		new Thread(new Runnable() {
			@Override
			public void run() {
				BillingResult result;
				try {
					// purchase.token comes from the JSON's token or purchaseToken field.
					int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
					result = new BillingResult(response, (response == 0 ? "Consumed " : "Error consuming ") + purchase.sku + ".");
				} catch (RemoteException | NullPointerException e) {
					// Covers a failed remote call and a service cleared by a disconnect.
					result = new BillingResult(HELPER_ERROR, "Error consuming " + purchase.sku + ".");
				}
				final BillingResult done = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						flagEndAsync();
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		}).start();
	}

	/** RESPONSE_CODE as Integer or Long; absent means OK, as the store omits it then. */
	private static int getResponseCode(Bundle bundle) {
		// A null bundle gives ERROR; a missing key gives 0.
		Object code = bundle == null ? ERROR : bundle.get("RESPONSE_CODE");
		if (code == null)
			return 0;
		if (code instanceof Integer)
			return (Integer) code;
		if (code instanceof Long)
			return (int) (long) (Long) code;
		// A value of any other type counts as ERROR.
		return ERROR;
	}

	/** True when signature is the store's SHA1withRSA signature of json under the app's key. */
	private boolean verify(String json, String signature) {
		// Missing purchase data or signature fails verification.
		if (json == null || signature == null)
			return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// The key is decoded from base64 and parsed as an X.509 public key on every call.
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT))));
			sig.update(json.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, such as bad base64 or a malformed key, counts as not verified.
			return false;
		}
	}
}
