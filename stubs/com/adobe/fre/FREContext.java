// Stand-in for the AIR runtime's Java extension API, which no registry serves:
// the host gives the context its activity and takes its status events.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {
    /** The host's side of dispatchStatusEventAsync. */
    public interface StatusEventListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusEventListener listener;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** Called by the host before any function of this context runs. */
    public void setHost(Activity activity, StatusEventListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    public void dispatchStatusEventAsync(String code, String level) {
        // Calls the listener at once; AIR delivers status events asynchronously.
        if (listener != null) listener.onStatusEvent(code, level);
    }

    /** Resolves "type.name", such as "layout.fb_main", in the activity's package. */
    public int getResourceId(String name) {
        int dot = name.indexOf('.');
        return activity.getResources().getIdentifier(name.substring(dot + 1), name.substring(0, dot),
                activity.getPackageName());
    }
}
