package net.renvifen.hamiapps.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.renvifen.hamiapps.sdk.exception.AMNeedUpdateException;
import net.renvifen.hamiapps.sdk.exception.AMNotFoundException;
import net.renvifen.hamiapps.sdk.exception.NoIMEIException;
import net.renvifen.hamiapps.sdk.license.LicenseInfo;
import net.renvifen.hamiapps.sdk.license.LicenseUtility;
import net.renvifen.hamiapps.sdk.license.LocalLicenseCallback;
import net.renvifen.hamiapps.sdk.license.RequestCallback;
import net.renvifen.hamiapps.sdk.utility.MiscUtility;
import net.renvifen.hamiapps.sdk.utility.SDKLog;

/**
 * Checks licenses; async requests run on a cached thread pool, while timeouts and results go
 * through one handler thread, so callbacks always run there.
 */
public class LicenseService {
	// debug variables
	private static final String TAG = "LicenseService";

	private final Context mContext;
	private final String mPackageName;

	private final static int MIN_AM_VERSION = 10;

	private ExecutorService mExecutorService;
	private Handler mHandler;
	/**
	 * In milliseconds. An async request that has not started running within 10 seconds reports
	 * error 1.
	 */
	private final static int TIMEOUT = 10 * 1000;

	/**
	 * A task stays here until it has called its callback. Timeout and result both check and remove
	 * on the handler thread, so at most one of them reaches the callback.
	 */
	private final Set<Runnable> mTasksInProgress = new HashSet<Runnable>();

	/**
	 * Constructs a new request service.
	 * 
	 * @param context
	 *            Application Context
	 */
	public LicenseService(Context context) {
		mContext = context;
		mPackageName = mContext.getPackageName();

		mExecutorService = Executors.newCachedThreadPool();

		final HandlerThread handlerThread = new HandlerThread(
				"background thread");

		handlerThread.start();

		mHandler = new Handler(handlerThread.getLooper());
	}

	private void startTimeout(TimeoutRunnable runnable) {
		mHandler.postDelayed(runnable, TIMEOUT);
	}

	private void clearTimeout(TimeoutRunnable runnable) {
		mHandler.removeCallbacks(runnable);
	}

	private void runTask(Runnable runnable) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "runTask()");
		
		// Added before submit, so the task is already tracked when its result or timeout arrives.
		mTasksInProgress.add(runnable);

		mExecutorService.submit(runnable);
	}

	private synchronized void finishTask(Runnable runnable) {
		mTasksInProgress.remove(runnable);
	}

	/**
	 * Generate Intent for starting AM activity for remote license check.
	 * 
	 * @param context
	 *            Application Context
	 * @return Intent for AM starting AMLicenseActivity.
	 */
	public static Intent getRemoteLicenseCheckIntent(Context context) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "getRemoteLicenseCheckIntent()");
		
		Intent intent = new Intent();
		intent.setClassName(Constants.AM_PACKAGE_NAME,
				Constants.AM_LICENSE_ACTIVITY);
		intent.setAction(Constants.ACTION_CHECK_LICENSE);
		intent.putExtra(Constants.KEY_STRING_PACKAGE_NAME,
				context.getPackageName());
		intent.putExtra(Constants.KEY_INT_SDK_VERSION, Constants.VERSION);
		// Type 0 matches the type used in isValid and getLicenseInfo in this class.
		intent.putExtra(Constants.KEY_INT_LICENSE_TYPE, 0);

		return intent;
	}

	/**
	 * Verifies if the license data is valid.
	 * 
	 * @param context
	 *            The package context for the calling package
	 * @param bundle
	 *            Bundle with the license data, signature and IMEI
	 * @return true if bundle is valid, false otherwise
	 */
	public static boolean hasValidLicense(Context context, Bundle bundle) {
		// False on a null context or bundle, missing data or signature, or a failed signature
		// check; only signed data is parsed and checked against the package name and IMEI.
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "hasValidLicense()");
		
		boolean result = false;

		if ((bundle != null) && (context != null)) {
			// parse bundle
			String data = bundle
					.getString(Constants.KEY_STRING_LICENSE_DATA);
			String signature = bundle
					.getString(Constants.KEY_STRING_LICENSE_SIGNATURE);
			String IMEI = bundle
					.getString(Constants.KEY_STRING_IMEI);

			// check signature
			if ((data != null) && (signature != null)
					&& MiscUtility.verifyDSASignature(Constants.PUBLIC_KEY,
							MiscUtility.hexStringToByteArray(signature), data.getBytes())) {
				// check pass
				LicenseInfo licenseInfo = new LicenseInfo();
				// parse
				licenseInfo.parse(data);
				// check if all the data is correct
				result = licenseInfo.isValid(context.getPackageName(), IMEI,
						0);
			}
		}

		return result;
	}

	/**
	 * Starts a license request and returns the result via a callback.
	 * <p>
	 * The caller has to supply a {@code nonce} which should be a number used
	 * once.
	 * <p>
	 * 
	 * @param nonce
	 *            Nonce for checking data
	 * @param passOnUnavailableNetwork
	 *            If network is down, skip the check
	 * @param requestCallback
	 *            Callback handler for result.
	 */
	public synchronized void hasLocalLicense(String nonce,
			boolean passOnUnavailableNetwork,
			LocalLicenseCallback requestCallback) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "hasLocalLicense()");
		
		// Both are required; the callback is the only way the result comes back.
		if ((nonce == null) || (requestCallback == null))
			throw new IllegalArgumentException();

		LocalLicenseTask task = new LocalLicenseTask(nonce,
				passOnUnavailableNetwork, requestCallback);

		TimeoutRunnable timeoutRunnable = new TimeoutRunnable(task);

		// The timeout must be stored on the task before runTask, because run() clears it first.
		startTimeout(timeoutRunnable);

		task.mTimeoutRunnable = timeoutRunnable;

		runTask(task);
	}

	/**
	 * Starts a license request and returns the result via a callback.
	 * <p>
	 * The caller has to supply a {@code nonce} which should be a number used
	 * once.
	 * <p>
	 * 
	 * @param nonce
	 *            Nonce for checking data
	 * @param requestCallback
	 *            Callback handler for result.
	 */
	public synchronized void hasLocalLicense(String nonce,
			LocalLicenseCallback requestCallback) {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "hasLocalLicense()");
		
		hasLocalLicense(nonce, false, requestCallback);
	}

	/**
	 * Verifies if the license data is valid.
	 * <p>
	 * Notice: this call is blocking.
	 * 
	 * @param passOnUnavailableNetwork
	 *            If network is down, skip the check
	 * @return true if licensed.
	 * @exception AMNotFoundException
	 *                AM not installed
	 * @exception AMNeedUpdateException
	 *                AM version is too old
	 * @exception NoIMEIException
	 *                IMEI not detected
	 */
	public boolean hasLocalLicense(boolean passOnUnavailableNetwork)
			throws AMNotFoundException, AMNeedUpdateException,
			NoIMEIException {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "hasLocalLicense()");
		
		boolean result = false;

		// check if there's valid AM
		MiscUtility.checkValidAM(mContext, MIN_AM_VERSION);

		// if we need to check the network
		if (passOnUnavailableNetwork) {
			// get network string
			String network = LicenseUtility.getDataNetwork(mContext);
			// A null, empty or "NONE" network counts as down and passes without reading any
			// licenses.
			if ((network == null) || (network.length() <= 0)
					|| network.equals("NONE")) {
				return true;
			}
		}

		// read all the licenses
		ArrayList<LicenseInfo> infos = LicenseUtility.getLicenseInfo(mContext,
				mPackageName, 0);
		// With no stored licenses the answer is false and no IMEI is needed.
		if (infos.size() > 0) {
			// get IMEI
			String IMEI;
			// sIMEI is shared static state, read under the LicenseUtility class lock.
			synchronized (LicenseUtility.class) {
				IMEI = LicenseUtility.sIMEI;
			}

			if ((IMEI == null) || (IMEI.length() <= 0)) {
				throw new NoIMEIException();
			} else {
				// verify all info
				result = LicenseUtility.verifyLicense(mPackageName, IMEI,
						infos);
			}
		}

		return result;
	}

	/**
	 * Verifies if the license data is valid.
	 * <p>
	 * Notice: this call is blocking.
	 * 
	 * @return true if licensed.
	 * @exception AMNotFoundException
	 *                AM not installed
	 * @exception AMNeedUpdateException
	 *                AM version is too old
	 * @exception NoIMEIException
	 *                IMEI not detected
	 */
	public boolean hasLocalLicense() throws AMNotFoundException,
			AMNeedUpdateException, NoIMEIException {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "hasLocalLicense()");
		
		return hasLocalLicense(false);
	}

	/**
	 * Shuts down the executor service and quits the handler thread's looper.
	 * <p>
	 * Note: running tasks are interrupted, so their callbacks may not be
	 * called or may not return a correct value.
	 */
	public synchronized void destroy() {
		if (Constants.LOG_DEBUG) SDKLog.d(TAG, "destroy()");
		
		// Quitting the looper drops pending timeouts and result posts, so waiting callbacks may
		// never be called.
		mExecutorService.shutdownNow();
		mHandler.getLooper().quit();
	}

	/**
	 * Runs on the handler thread. If the task is still tracked it reports error 1 and untracks it,
	 * so a later result post is dropped.
	 */
	private class TimeoutRunnable implements Runnable {
		private Runnable mTask;

		public TimeoutRunnable(Runnable task) {
			mTask = task;
		}

		@Override
		public void run() {
			if (Constants.LOG_DEBUG) SDKLog.d(TAG, "timeout()");
			
			if (mTasksInProgress.contains(mTask)) {
				if (mTask instanceof LocalLicenseTask) {
					LocalLicenseTask task = (LocalLicenseTask) mTask;
					RequestCallback callback = task.mRequestCallback;
					callback.onError(task.mNonce, 1);
				}

				finishTask(mTask);
				// Drops the task reference; a repeated run does nothing.
				mTask = null;
			}
		}
	}

	private class LocalLicenseTask implements Runnable {
		public String mNonce;
		public boolean mPassOnUnavailableNetwork;
		public RequestCallback mRequestCallback;

		public TimeoutRunnable mTimeoutRunnable;

		public LocalLicenseTask(String nonce,
				boolean passOnUnavailableNetwork,
				RequestCallback requestCallback) {
			mNonce = nonce;
			mPassOnUnavailableNetwork = passOnUnavailableNetwork;
			mRequestCallback = requestCallback;
		}

		/**
		 * Delivered on the handler thread and only while still tracked, so it is dropped after a
		 * timeout.
		 */
		private void postResult(final boolean isError, final int errorCode,
				final boolean result) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mTasksInProgress.contains(LocalLicenseTask.this)) {
						// The cast holds because only hasLocalLicense creates tasks, always with a
						// LocalLicenseCallback.
						LocalLicenseCallback callback = (LocalLicenseCallback) mRequestCallback;
						if (!isError) {
							callback.onResult(mNonce, result);
						} else {
							callback.onError(mNonce, errorCode);
						}

						finishTask(LocalLicenseTask.this);
					}
				}
			});
		}

		@Override
		public void run() {
			// Once the task starts, the 10-second limit no longer applies.
			clearTimeout(mTimeoutRunnable);

			try {
				// check if there's valid AM
				MiscUtility.checkValidAM(mContext, MIN_AM_VERSION);

				// if we need to check the network
				if (mPassOnUnavailableNetwork) {
					// get network string
					String network = LicenseUtility.getDataNetwork(mContext);
					if ((network == null) || (network.length() <= 0)
							|| network.equals("NONE")) {
						postResult(false, 0, true);
						return;
					}
				}

				// read all the licenses
				ArrayList<LicenseInfo> infos = LicenseUtility
						.getLicenseInfo(mContext, mPackageName,
								0);
				if (infos.size() > 0) {
					// get IMEI
					String IMEI;
					synchronized (LicenseUtility.class) {
						IMEI = LicenseUtility.sIMEI;
					}

					// Error 4 when licenses exist but no IMEI is known.
					if ((IMEI == null) || (IMEI.length() <= 0)) {
						// no IMEI, can't do anything
						postResult(true, 4, false);
					} else {
						// verify all info
						if (LicenseUtility.verifyLicense(mPackageName, IMEI,
								infos)) {
							postResult(false, 0, true);
						} else {
							postResult(false, 0, false);
						}
					}
				} else {
					postResult(false, 0, false);
				}
			} catch (AMNotFoundException error) {
				if (Constants.LOG_ERROR) SDKLog.e(TAG, error.toString());
				postResult(true, 2, false);
			} catch (AMNeedUpdateException error) {
				if (Constants.LOG_ERROR) SDKLog.e(TAG, error.toString());
				postResult(true, 3, false);
			}
		}
	}
}
