/*
 * Receives restored transactions per nonce; when more is true, further batches follow.
 */
package net.renvifen.hamiapps.sdk.store;

import net.renvifen.hamiapps.sdk.license.RequestCallback;

public interface RestoreRequestCallback extends RequestCallback {
	public void onResult(String nonce, Transaction[] transactions, boolean more);
}
