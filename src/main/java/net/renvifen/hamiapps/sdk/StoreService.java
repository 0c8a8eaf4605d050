/*
 * Runs store requests for product lists, restores and transaction states against the store app's
 * service. Each request becomes a StoreTask whose Intent carries the action, the nonce, the
 * calling package, the SDK version and a binder listener. runTask arms a timeout on a private
 * handler thread and hands the task to a cached thread pool, which checks the store app and starts
 * its service. Listener responses, timeouts and check failures are all posted to the handler
 * thread, where respond delivers them and cancels the timeout once the outcome is final. destroy
 * stops both threads.
 */
package net.renvifen.hamiapps.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.renvifen.hamiapps.sdk.exception.AMNeedUpdateException;
import net.renvifen.hamiapps.sdk.exception.AMNotFoundException;
import net.renvifen.hamiapps.sdk.license.RequestCallback;
import net.renvifen.hamiapps.sdk.store.IProductRequestListener;
import net.renvifen.hamiapps.sdk.store.IRestoreRequestListener;
import net.renvifen.hamiapps.sdk.store.ITransactionStateRequestListener;
import net.renvifen.hamiapps.sdk.store.Product;
import net.renvifen.hamiapps.sdk.store.ProductRequest;
import net.renvifen.hamiapps.sdk.store.ProductRequestCallback;
import net.renvifen.hamiapps.sdk.store.RestoreRequest;
import net.renvifen.hamiapps.sdk.store.RestoreRequestCallback;
import net.renvifen.hamiapps.sdk.store.Transaction;
import net.renvifen.hamiapps.sdk.store.TransactionStateRequest;
import net.renvifen.hamiapps.sdk.store.TransactionStateRequestCallback;
import net.renvifen.hamiapps.sdk.utility.MiscUtility;
import net.renvifen.hamiapps.sdk.utility.SDKLog;

/**
 * Sends store requests to the store app's service, which answers through the request's listener;
 * callbacks run on a background thread.
 */
public class StoreService {
	// debug variables
	private static final String TAG = "StoreService";

	/**
	 * Used to start AM's service and to read the package name that goes into every task Intent.
	 */
	private final Context mContext;

	/**
	 * Lowest accepted store app version. A task that fails this check reports error 3, while
	 * getPurchaseIntent throws to its caller instead.
	 */
	private final static int MIN_AM_VERSION = 10;

	private ExecutorService mExecutorService;
	/**
	 * Handler on the thread named "background thread". Every respond call runs here, which keeps
	 * mFinished confined to one thread.
	 */
	private Handler mHandler;
	/**
	 * Milliseconds from runTask until the timeout delivers error 1, unless the task has already
	 * finished.
	 */
	private final static int TIMEOUT = 10 * 1000;

	/**
	 * Constructs a new request service.
	 * 
	 * @param context
	 *            Application Context
	 */
	public StoreService(Context context) {
		mContext = context;

		mExecutorService = Executors.newCachedThreadPool();

		final HandlerThread handlerThread = new HandlerThread(
				"background thread");

		handlerThread.start();

		mHandler = new Handler(handlerThread.getLooper());
	}

	private synchronized void runTask(StoreTask task) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "runTask()");

		// Both steps run under the instance lock that destroy also takes.
		mHandler.postDelayed(task.mTimeoutRunnable, TIMEOUT);

		mExecutorService.submit(task);
	}

	/**
	 * Generate Intent for starting AM activity for a purchase.
	 * 
	 * @exception AMNotFoundException
	 *                AM not installed
	 * @exception AMNeedUpdateException
	 *                AM version is too old
	 */
	public static Intent getPurchaseIntent(Context context, String productId, int quantity)
			throws AMNotFoundException, AMNeedUpdateException {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "getPurchaseIntent()");

		// Throws before any Intent is built when the store app is missing or older than
		// MIN_AM_VERSION.
		MiscUtility.checkValidAM(context, MIN_AM_VERSION);

		Intent intent = new Intent();
		// Names the store app's purchase activity directly instead of relying on intent
		// resolution.
		intent.setClassName(Constants.AM_PACKAGE_NAME,
				Constants.AM_PURCHASE_ACTIVITY);
		intent.setAction(Constants.ACTION_PURCHASE);
		intent.putExtra(Constants.KEY_STRING_PRODUCT_ID, productId);
		intent.putExtra(Constants.KEY_INT_QUANTITY, quantity);
		intent.putExtra(Constants.KEY_STRING_PACKAGE_NAME,
				context.getPackageName());
		intent.putExtra(Constants.KEY_INT_SDK_VERSION, Constants.VERSION);

		return intent;
	}

	/**
	 * @return the Transaction in the result extras of AM's purchase activity, or null.
	 */
	public static Transaction getTransactionInfo(Context context, Bundle extras) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "getTransactionInfo()");

		// Null extras, as with a result that carries no data, give null.
		if (extras == null)
			return null;

		// The Bundle needs this class loader to unparcel Transaction; without it the lookup can
		// fail to find the class.
		extras.setClassLoader(Transaction.class.getClassLoader());
		return (Transaction) extras.getParcelable(Constants.KEY_PARCELABLE_TRANSACTION);
	}

	/**
	 * Returns at once; the outcome arrives later through requestCallback on the handler thread.
	 */
	public void sendProductRequest(ProductRequest request, ProductRequestCallback requestCallback) {
		runTask(productTask(request, requestCallback));
	}

	public void sendRestoreRequest(RestoreRequest request, RestoreRequestCallback requestCallback) {
		runTask(restoreTask(request, requestCallback));
	}

	public void sendTransactionStateRequest(TransactionStateRequest request,
			TransactionStateRequestCallback requestCallback) {
		runTask(transactionStateTask(request, requestCallback));
	}

	StoreTask productTask(ProductRequest request, final ProductRequestCallback requestCallback) {
		final StoreTask task = new StoreTask(Constants.ACTION_PRODUCT_REQUEST, request.mNonce, requestCallback);
		task.mIntent.putExtra(Constants.KEY_STRING_ARRAY_PRODUCT_IDS, request.mProductIdentifiers);
		// Forwards each store response to the handler thread. Because more is passed through, a
		// partial product list keeps the task open.
		task.setListener(new IProductRequestListener.Stub() {
			@Override
			public void onResponse(int errorCode, final Product[] products,
					final String[] invalidIdentifiers, final boolean more) {
				task.postResponse(errorCode, more, new Runnable() {
					@Override
					public void run() {
						requestCallback.onResult(task.mNonce, products, invalidIdentifiers, more);
					}
				});
			}
		});
		return task;
	}

	StoreTask restoreTask(RestoreRequest request, final RestoreRequestCallback requestCallback) {
		final StoreTask task = new StoreTask(Constants.ACTION_RESTORE_REQUEST, request.mNonce, requestCallback);
		task.setListener(new IRestoreRequestListener.Stub() {
			@Override
			public void onResponse(int errorCode, final Transaction[] transactions, final boolean more) {
				task.postResponse(errorCode, more, new Runnable() {
					@Override
					public void run() {
						requestCallback.onResult(task.mNonce, transactions, more);
					}
				});
			}
		});
		return task;
	}

	StoreTask transactionStateTask(TransactionStateRequest request,
			final TransactionStateRequestCallback requestCallback) {
		final StoreTask task = new StoreTask(Constants.ACTION_TRANSACTION_STATE_REQUEST, request.mNonce,
				requestCallback);
		task.mIntent.putExtra(Constants.KEY_STRING_TRANSACTION_ID, request.mTransactionIdentifier);
		task.mIntent.putExtra(Constants.KEY_STRING_RECEIPT, request.mReceipt);
		task.setListener(new ITransactionStateRequestListener.Stub() {
			@Override
			public void onResponse(int errorCode, final int state) {
				// State answers are never partial: more is false, so the first response finishes
				// the task.
				task.postResponse(errorCode, false, new Runnable() {
					@Override
					public void run() {
						requestCallback.onResult(task.mNonce, state);
					}
				});
			}
		});
		return task;
	}

	/**
	 * The part after checkValidAM: hands the request to AM's store service.
	 */
	void send(StoreTask task) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "send()");

		// The store app replies through the listener binder carried in this Intent's extras.
		mContext.startService(task.mIntent);
	}

	/**
	 * Shuts down the executor service and quits the handler thread's looper.
	 * <p>
	 * Note: running tasks are interrupted, so their callbacks may not be
	 * called.
	 */
	public synchronized void destroy() {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "destroy()");

		mExecutorService.shutdownNow();
		// Once the looper quits, pending timeouts and posted responses no longer run.
		mHandler.getLooper().quit();
	}

	/**
	 * Holds one request's state: its nonce, its callback, the Intent for AM's service and whether
	 * its outcome is final. A task is created on the caller's thread, run on the pool and answered
	 * on the handler thread.
	 */
	class StoreTask implements Runnable {
		public final String mNonce;
		public final RequestCallback mRequestCallback;
		public final Intent mIntent;

		// read and written on the handler thread only
		private boolean mFinished = false;

		/**
		 * Delivers error 1 after TIMEOUT ms; respond ignores it when the task has already
		 * finished.
		 */
		private final Runnable mTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				if (Constants.LOG_DEBUG) SDKLog.d(TAG, "timeout()");
				respond(1, false, null);
			}
		};

		/**
		 * Every task Intent carries the nonce, the calling package and the SDK version.
		 * Request-specific extras and the listener are added afterwards.
		 */
		StoreTask(String action, String nonce, RequestCallback requestCallback) {
			mNonce = nonce;
			mRequestCallback = requestCallback;

			mIntent = new Intent(action);
			mIntent.setClassName(Constants.AM_PACKAGE_NAME,
					Constants.AM_STORE_SERVICE);
			mIntent.putExtra(Constants.KEY_STRING_NONCE, nonce);
			mIntent.putExtra(Constants.KEY_STRING_PACKAGE_NAME,
					mContext.getPackageName());
			mIntent.putExtra(Constants.KEY_INT_SDK_VERSION, Constants.VERSION);
		}

		void setListener(IBinder listener) {
			Bundle extras = new Bundle();
			// The binder travels in a Bundle through putBinder and is merged into the Intent's
			// extras.
			extras.putBinder(Constants.KEY_BINDER_LISTENER, listener);
			mIntent.putExtras(extras);
		}

		/**
		 * Error code 0 gives the result, any other onError; the task ends with an error or with the
		 * response after which no more follow.
		 */
		private void respond(int errorCode, boolean more, Runnable result) {
			// Drops anything that arrives after the final outcome, such as a late timeout or a
			// response after an error.
			if (mFinished)
				return;

			if (errorCode == 0) {
				// A null result only comes with a non-zero code (timeout or failed check), so this
				// branch always has a Runnable.
				result.run();
			} else {
				mRequestCallback.onError(mNonce, errorCode);
			}

			// For example, a product response with more=true leaves the task open and the original
			// timeout armed. The next response with more=false, or any error, finishes the task.
			mFinished = (errorCode != 0) || !more;
			if (mFinished)
				mHandler.removeCallbacks(mTimeoutRunnable);
		}

		/**
		 * Moves a response from the binder or pool thread onto the handler thread, so respond and
		 * mFinished are never touched concurrently.
		 */
		void postResponse(final int errorCode, final boolean more, final Runnable result) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					respond(errorCode, more, result);
				}
			});
		}

		/**
		 * Runs on the pool: checks the store app, then starts its service. A failed check is
		 * reported as error 2 when the app is not installed and 3 when it is too old.
		 */
		@Override
		public void run() {
			try {
				// check if there's valid AM
				MiscUtility.checkValidAM(mContext, MIN_AM_VERSION);

				send(this);
			} catch (AMNotFoundException error) {
				if (Constants.LOG_ERROR) SDKLog.e(TAG, error.toString());
				postResponse(2, false, null);
			} catch (AMNeedUpdateException error) {
				if (Constants.LOG_ERROR) SDKLog.e(TAG, error.toString());
				postResponse(3, false, null);
			}
		}
	}
}
