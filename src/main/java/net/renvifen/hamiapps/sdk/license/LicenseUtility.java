package net.renvifen.hamiapps.sdk.license;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;

import net.renvifen.hamiapps.sdk.utility.MiscUtility;

public class LicenseUtility {
	/**
	 * IMEI read by the last getLicenseInfo; guarded by LicenseUtility.class.
	 */
	public static String sIMEI;

	public static String getDataNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or one that is not connected all give
		// "NONE".
		if ((info == null) || !info.isConnected()) {
			return "NONE";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		return MiscUtility.getMobileNetworkType(context);
	}

	/**
	 * Reads the licences that the store app holds for the package, keeping those whose signature
	 * verifies with the store's key. Empty where the store's provider doesn't answer.
	 */
	public static ArrayList<LicenseInfo> getLicenseInfo(Context context, String packageName, int licenseType) {
		synchronized (LicenseUtility.class) {
			// Set before the query, so it is updated even when no licence is found.
			sIMEI = MiscUtility.getIMEI(context);
		}

		ArrayList<LicenseInfo> infos = new ArrayList<LicenseInfo>();
		// The selection arguments fill the two ? marks in order: the package, then the type as a
		// decimal string.
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://" + net.renvifen.hamiapps.sdk.Constants.AM_LICENSE_AUTHORITY),
				new String[] { net.renvifen.hamiapps.sdk.Constants.KEY_STRING_LICENSE_DATA,
						net.renvifen.hamiapps.sdk.Constants.KEY_STRING_LICENSE_SIGNATURE },
				net.renvifen.hamiapps.sdk.Constants.KEY_STRING_PACKAGE_NAME + " = ? AND "
						+ net.renvifen.hamiapps.sdk.Constants.KEY_INT_LICENSE_TYPE + " = ?",
				new String[] { packageName, Integer.toString(licenseType) }, null);
		if (cursor == null) {
			return infos;
		}
		try {
			while (cursor.moveToNext()) {
				String data = cursor.getString(0);
				String signature = cursor.getString(1);
				// Rows with a missing column, or a signature that does not verify, are skipped
				// without notice. The signature column is hex and is checked over data's bytes in
				// the platform default charset.
				if ((data != null) && (signature != null)
						&& MiscUtility.verifyDSASignature(net.renvifen.hamiapps.sdk.Constants.PUBLIC_KEY,
								MiscUtility.hexStringToByteArray(signature), data.getBytes())) {
					LicenseInfo info = new LicenseInfo();
					info.parse(data);
					infos.add(info);
				}
			}
		} finally {
			// Closed even when parse throws, for example on a type that is not a number.
			cursor.close();
		}
		return infos;
	}

	/**
	 * True when any of the licences is valid for the package and IMEI, with licence type 0 as
	 * LicenseService asks for.
	 */
	public static boolean verifyLicense(String packageName, String imei, ArrayList<LicenseInfo> infos) {
		// An empty list gives false.
		for (LicenseInfo info : infos) {
			if (info.isValid(packageName, imei, 0)) {
				return true;
			}
		}
		return false;
	}
}
