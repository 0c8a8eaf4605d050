/*
 * Receives product results per nonce; when more is true, further results follow.
 */
package net.renvifen.hamiapps.sdk.store;

import net.renvifen.hamiapps.sdk.license.RequestCallback;

public interface ProductRequestCallback extends RequestCallback {
	public void onResult(String nonce, Product[] products, String[] invalidIdentifiers, boolean more);
}
