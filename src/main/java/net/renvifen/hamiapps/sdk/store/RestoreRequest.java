/*
 * A restore query, identified only by the caller's nonce.
 */
package net.renvifen.hamiapps.sdk.store;

public class RestoreRequest {
	public final String mNonce;

	public RestoreRequest(String nonce) {
		mNonce = nonce;
	}
}
