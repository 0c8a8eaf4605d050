/*
 * Exposes to ActionScript a call that reads an application id from the first argument and asks the
 * Facebook SDK to publish an install asynchronously for the host activity. Any conversion failure
 * is printed and leaves the id null, which is then only logged; the function always returns null.
 */
package com.midedor.ane.AirFacebook.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.facebook.Settings;
import com.midedor.ane.AirFacebook.AirFacebookExtension;

public class PublishInstallFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		String applicationId = null;
		try 
		{
			applicationId = args[0].getAsString();
		} 
		catch (IllegalStateException e   ) { e.printStackTrace();	}
		catch (FRETypeMismatchException e) { e.printStackTrace();	} 
		catch (FREInvalidObjectException e) { e.printStackTrace();	}
		catch (FREWrongThreadException e ) { e.printStackTrace();	}
		
		if (applicationId != null ) { 
			Settings.publishInstallAsync(context.getActivity(), applicationId);
		}
		else {
			AirFacebookExtension.log("cannot start publish install, applicationId is null");
		}

		return null;
	}

}
