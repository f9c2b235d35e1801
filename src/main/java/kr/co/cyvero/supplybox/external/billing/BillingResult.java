package kr.co.cyvero.supplybox.external.billing;

/**
 * The outcome of a billing operation: the store's response code (0 is success, negative codes
 * are the helper's own failures) and a message.
 */
public class BillingResult {
	private final int response;
	private final String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String getMessage() {
		return message + " (response: " + response + ")";
	}
}
