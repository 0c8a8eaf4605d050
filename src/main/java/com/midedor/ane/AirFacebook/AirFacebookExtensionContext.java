/*
 * Exposes the two Facebook functions to the host by name, with a new map and new function objects
 * on every getFunctions call. The static session field is shared by all instances.
 */
package com.midedor.ane.AirFacebook;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.facebook.Session;
import com.midedor.ane.AirFacebook.functions.DialogFunction;
import com.midedor.ane.AirFacebook.functions.PublishInstallFunction;

import java.util.HashMap;
import java.util.Map;

public class AirFacebookExtensionContext extends FREContext {
	public static Session session;

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
		functions.put("PublishInstallFunction", new PublishInstallFunction());
		functions.put("DialogFunction", new DialogFunction());
		return functions;
	}

	@Override
	public void dispose() {
	}
}
