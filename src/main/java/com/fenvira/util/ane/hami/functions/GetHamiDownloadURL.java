/*
 * Exposes a native call that returns the SDK's download URL as a string object.
 */
package com.fenvira.util.ane.hami.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.fenvira.util.ane.hami.HamiExtension;

import net.renvifen.hamiapps.sdk.SDKService;

	public class GetHamiDownloadURL implements FREFunction {
	  	@Override
	  	public FREObject call(FREContext context, FREObject[] args) {
	        FREObject result = null;
	        try {
	            String url = SDKService.getAMDownloadURL(context.getActivity());
	            result = FREObject.newObject(url);
	        } catch (FREWrongThreadException e) {
	            HamiExtension.trace("GetHamiDownloadURL.FREWrongThreadException");
	        }
	        
	        return result;
	   	}
	}
