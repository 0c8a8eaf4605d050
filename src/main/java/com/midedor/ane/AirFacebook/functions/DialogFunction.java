/*
 * Packs the dialog method, the callback and the parameter pairs into an Intent, then starts
 * DialogActivity from the host's activity. The function always returns null, and any failure is
 * only logged as a LOGGING event.
 */
package com.midedor.ane.AirFacebook.functions;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.midedor.ane.AirFacebook.AirFacebookExtension;
import com.midedor.ane.AirFacebook.DialogActivity;

/**
 * Arguments: the method, the callback, then key and value pairs for the dialog's parameters.
 */
public class DialogFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			Bundle parameters = new Bundle();
			// Pairs start at index 2, and the i + 1 bound drops an unpaired trailing key. For
			// example, method, cb, k1, v1, k2 gives only k1=v1.
			for (int i = 2; i + 1 < args.length; i += 2)
				parameters.putString(args[i].getAsString(), args[i + 1].getAsString());

			Intent intent = new Intent(context.getActivity(), DialogActivity.class);
			intent.putExtra(DialogActivity.extraPrefix + ".method", args[0].getAsString());
			intent.putExtra(DialogActivity.extraPrefix + ".parameters", parameters);
			intent.putExtra(DialogActivity.extraPrefix + ".callback", args[1].getAsString());
			context.getActivity().startActivity(intent);
		} catch (Exception e) {
			AirFacebookExtension.log("cannot start dialog, " + e);
		}

		return null;
	}
}
