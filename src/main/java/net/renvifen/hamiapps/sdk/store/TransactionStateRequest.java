/*
 * Asks about one transaction by its identifier and receipt; StoreService puts both into the
 * service Intent.
 */
package net.renvifen.hamiapps.sdk.store;

public class TransactionStateRequest {
	public final String mNonce;
	public final String mTransactionIdentifier;
	public final String mReceipt;

	public TransactionStateRequest(String nonce, String transactionIdentifier, String receipt) {
		mNonce = nonce;
		mTransactionIdentifier = transactionIdentifier;
		mReceipt = receipt;
	}
}
