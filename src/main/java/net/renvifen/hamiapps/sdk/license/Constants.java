/*
 * Mirrors the SDK-wide logging switches so licence code can read them from its own package.
 */
package net.renvifen.hamiapps.sdk.license;

public class Constants {
	public static final boolean LOG_DEBUG = net.renvifen.hamiapps.sdk.Constants.LOG_DEBUG;
	public static final boolean LOG_ERROR = net.renvifen.hamiapps.sdk.Constants.LOG_ERROR;
}
