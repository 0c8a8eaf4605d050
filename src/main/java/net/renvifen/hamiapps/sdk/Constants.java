package net.renvifen.hamiapps.sdk;

import java.security.PublicKey;

public class Constants {
	/**
	 * Debug calls are wrapped in if on these constants, so with false they never run.
	 */
	public static final boolean LOG_DEBUG = false;
	public static final boolean LOG_ERROR = true;

	/**
	 * Sent as sdk_version with every request to the store app.
	 */
	public static final int VERSION = 1;

	// the store app (AM) and its parts
	public static final String AM_PACKAGE_NAME = "net.renvifen.hamiapps.am";
	/**
	 * Full class names inside AM's package, as setClassName needs both package and class.
	 */
	public static final String AM_LICENSE_ACTIVITY = AM_PACKAGE_NAME + ".license.AMLicenseActivity";
	public static final String AM_PURCHASE_ACTIVITY = AM_PACKAGE_NAME + ".store.AMPurchaseActivity";
	public static final String AM_STORE_SERVICE = AM_PACKAGE_NAME + ".store.AMStoreService";
	public static final String AM_LICENSE_AUTHORITY = AM_PACKAGE_NAME + ".license";

	/**
	 * Download page of the store app; the system property hami.am.download.url sets it.
	 */
	public static final String AM_DOWNLOAD_URL = System.getProperty("hami.am.download.url",
			"http://localhost/hamiapps/am/download");

	/**
	 * The store's licence-signing key and the store app's certificate are the store's own
	 * values, which this project doesn't hold: no licence or store app passes the checks
	 * until they are set.
	 */
	public static final PublicKey PUBLIC_KEY = null;
	public static final String SIGNATURE = "AM certificate";

	// actions
	public static final String ACTION_CHECK_LICENSE = AM_PACKAGE_NAME + ".action.CHECK_LICENSE";
	/**
	 * Intent actions, each prefixed by AM's package name.
	 */
	public static final String ACTION_PURCHASE = AM_PACKAGE_NAME + ".action.PURCHASE";
	public static final String ACTION_PRODUCT_REQUEST = AM_PACKAGE_NAME + ".action.PRODUCT_REQUEST";
	public static final String ACTION_RESTORE_REQUEST = AM_PACKAGE_NAME + ".action.RESTORE_REQUEST";
	public static final String ACTION_TRANSACTION_STATE_REQUEST = AM_PACKAGE_NAME + ".action.TRANSACTION_STATE_REQUEST";

	// extras and licence columns
	public static final String KEY_STRING_PACKAGE_NAME = "package_name";
	/**
	 * These names serve both as intent extra keys and as licence column names. The middle word
	 * gives the type of value put under the key.
	 */
	public static final String KEY_INT_SDK_VERSION = "sdk_version";
	public static final String KEY_INT_LICENSE_TYPE = "license_type";
	public static final String KEY_STRING_LICENSE_DATA = "license_data";
	public static final String KEY_STRING_LICENSE_SIGNATURE = "license_signature";
	public static final String KEY_STRING_IMEI = "imei";
	public static final String KEY_STRING_NONCE = "nonce";
	public static final String KEY_STRING_PRODUCT_ID = "product_id";
	public static final String KEY_STRING_ARRAY_PRODUCT_IDS = "product_ids";
	public static final String KEY_INT_QUANTITY = "quantity";
	public static final String KEY_STRING_TRANSACTION_ID = "transaction_id";
	public static final String KEY_STRING_RECEIPT = "receipt";
	public static final String KEY_PARCELABLE_TRANSACTION = "transaction";
	public static final String KEY_BINDER_LISTENER = "listener";
}
