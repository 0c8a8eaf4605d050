/*
 * Creates the extension's context and keeps the latest one in a static field, so log can send
 * LOGGING status events from anywhere. Each createContext call replaces the earlier context.
 */
package com.midedor.ane.AirFacebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AirFacebookExtension implements FREExtension {
	public static FREContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String extId) {
		AirFacebookExtension.context = new AirFacebookExtensionContext();
		return AirFacebookExtension.context;
	}

	@Override
	public void dispose() {
	}

	/**
	 * Does nothing while no context exists.
	 */
	public static void log(String message) {
		if (AirFacebookExtension.context != null)
			AirFacebookExtension.context.dispatchStatusEventAsync("LOGGING", message);
	}
}
