/*
 * Receives one state per nonce and takes no more flag, since a state answer is never partial.
 */
package net.renvifen.hamiapps.sdk.store;

import net.renvifen.hamiapps.sdk.license.RequestCallback;

/**
 * States: 1 valid, 2 invalid, 3 refunded.
 */
public interface TransactionStateRequestCallback extends RequestCallback {
	public void onResult(String nonce, int state);
}
