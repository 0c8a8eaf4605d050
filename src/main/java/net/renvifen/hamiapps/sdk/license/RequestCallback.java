package net.renvifen.hamiapps.sdk.license;

/**
 * Error codes: 1 timeout, 2 store app not found, 3 store app needs an update, 4 no IMEI; the
 * store app may send others.
 */
public interface RequestCallback {
	/**
	 * The nonce is the request's own value, passed back so the caller can match answers to
	 * requests.
	 */
	public void onError(String nonce, int errorCode);
}
