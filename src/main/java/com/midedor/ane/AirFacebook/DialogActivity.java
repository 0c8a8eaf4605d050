/*
 * Hosts a Facebook web dialog in its own Android activity and reports the outcome back to the AIR
 * runtime as a status event. onCreate reads the dialog method, its parameters and a callback name
 * from intent extras, then builds the dialog with the shared session and shows it fullscreen. When
 * the dialog ends, onComplete turns the result into a small JSON string, dispatches it with the
 * callback name as the event code, and finishes the activity.
 */
package com.midedor.ane.AirFacebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class DialogActivity extends Activity implements WebDialog.OnCompleteListener {

	private WebDialog dialog = null;
	/**
	 * Intent extra keys are this prefix followed by ".method", ".parameters" or ".callback", as
	 * read in onCreate.
	 */
	public static String extraPrefix = "com.midedor.ane.AirFacebook.DialogActivity";
	
	private String method;
	private String callback;
	
	/**
	 * Joins entries as key=value pairs separated by "&", encoding only the values as UTF-8, in the
	 * key set's iteration order; an empty bundle yields "".
	 */
	protected String bundleSetToURLEncoded(Bundle params) {
		StringBuilder output = new StringBuilder();
		
		String keyArray[] = params.keySet().toArray(new String[0]);
		for (int i = 0; i < keyArray.length; i++) {
			if (i > 0)
				output.append("&");
			try {
				output.append(keyArray[i]).append("=").append(URLEncoder.encode(params.get(keyArray[i]).toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				// not supposed to happen
			}
		}
			
		return output.toString();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AirFacebookExtension.log("INFO - DialogActivity.onActivityResult");
		finish();
	}
	
	@Override
	public void onComplete(Bundle values, FacebookException error) {
		FREContext context = AirFacebookExtension.context;
		AirFacebookExtension.log("INFO - DialogActivity.onComplete");
		
		// Without a context or callback name nothing is dispatched, but the activity still
		// finishes below.
		if (context != null && callback != null) {
			if (error != null) {
				AirFacebookExtension.log("INFO - DialogActivity.onComplete, error " + error.getMessage());
				// JSONObject.quote escapes the message so it stays a valid JSON string.
				context.dispatchStatusEventAsync(callback, "{ \"error\": " + JSONObject.quote(error.getMessage()) + " }");
				finish();
				return;
			}
			
			String postMessage = null;
			
			// A feed result becomes {"params": "<post_id>"}; an apprequests result that has a
			// "request" key sends the whole bundle URL-encoded; any other method, or a missing id,
			// falls through to the cancel message.
			if (method.equalsIgnoreCase("feed")) {
				String post_id = values.getString("post_id");
				if (post_id != null)
					postMessage = "{ \"params\": \"" + post_id + "\" }";
			}
			else if (method.equalsIgnoreCase("apprequests")) {
				String request_id = values.getString("request");
				if (request_id != null)
					postMessage = "{ \"params\": \"" + bundleSetToURLEncoded(values) + "\" }";
			}
				
			if (postMessage == null)
				postMessage = "{ \"cancel\": true }";
					
			AirFacebookExtension.log("INFO - DialogActivity.onComplete, postMessage " + postMessage);
			context.dispatchStatusEventAsync(callback, postMessage);
		}
		
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AirFacebookExtension.log("INFO - DialogActivity.onCreate");
		super.onCreate(savedInstanceState);
		FREContext context = AirFacebookExtension.context;
		this.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// AirFacebookExtension.context must already be set, because it is used here without a null
		// check.
		setContentView(context.getResourceId("layout.fb_main"));
		
		method = getIntent().getStringExtra(extraPrefix + ".method");
		Bundle parameters = getIntent().getBundleExtra(extraPrefix + ".parameters");
		callback = getIntent().getStringExtra(extraPrefix + ".callback");
		
		dialog = new WebDialog.Builder(
				this,
				AirFacebookExtensionContext.session,
				method,
				parameters).setOnCompleteListener(this).build();
		
		Window window = dialog.getWindow();
		window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}
}
