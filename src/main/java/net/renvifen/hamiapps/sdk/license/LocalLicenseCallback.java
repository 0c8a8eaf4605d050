/*
 * Reports a licence check's outcome per nonce; failures come through onError instead.
 */
package net.renvifen.hamiapps.sdk.license;

public interface LocalLicenseCallback extends RequestCallback {
	public void onResult(String nonce, boolean licensed);
}
