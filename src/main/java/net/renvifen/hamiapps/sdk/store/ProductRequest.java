/*
 * Nonce plus the product identifiers for one product query; the array is stored as given.
 */
package net.renvifen.hamiapps.sdk.store;

public class ProductRequest {
	public final String mNonce;
	public final String[] mProductIdentifiers;

	public ProductRequest(String nonce, String[] productIdentifiers) {
		mNonce = nonce;
		mProductIdentifiers = productIdentifiers;
	}
}
