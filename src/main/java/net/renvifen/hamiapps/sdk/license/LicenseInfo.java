package net.renvifen.hamiapps.sdk.license;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * A licence as the store signs it: text in java.util.Properties form, one key=value a line, with
 * the keys package, imei and type, for example "package=a.b\nimei=123\ntype=0".
 */
public class LicenseInfo {
	private String mPackageName;
	private String mIMEI;
	/**
	 * Stays -1 before parse, and also when the type key is absent.
	 */
	private int mLicenseType = -1;

	public void parse(String data) {
		Properties properties = new Properties();
		try {
			// A null data throws NullPointerException here, so callers pass only non-null text.
			properties.load(new StringReader(data));
		} catch (IOException e) {
			// not supposed to happen on a string
		}
		mPackageName = properties.getProperty("package");
		mIMEI = properties.getProperty("imei");
		// A type that is not a number throws NumberFormatException out of parse.
		mLicenseType = Integer.parseInt(properties.getProperty("type", "-1"));
	}

	/**
	 * Valid only when the package, the IMEI and the licence type all match.
	 */
	public boolean isValid(String packageName, String imei, int licenseType) {
		return (mPackageName != null) && mPackageName.equals(packageName)
				&& (mIMEI != null) && mIMEI.equals(imei)
				&& (mLicenseType == licenseType);
	}
}
