// Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here:
// publishInstallAsync only logs the app id that it was given.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings {
    public static void publishInstallAsync(Context context, String applicationId) {
        Log.i("Settings", "publishInstallAsync " + applicationId);
    }
}
