package net.renvifen.hamiapps.sdk;

import android.content.Context;
import android.net.Uri;

public class SDKService {
	/**
	 * The store app's download page, with the calling app's package as a query parameter.
	 */
	public static String getAMDownloadURL(Context context) {
		// appendQueryParameter encodes the value, giving for example the URL followed by
		// ?package_name=a.b.
		return Uri.parse(Constants.AM_DOWNLOAD_URL).buildUpon()
				.appendQueryParameter(Constants.KEY_STRING_PACKAGE_NAME, context.getPackageName())
				.build().toString();
	}
}
