/*
 * These tests drive the extension's functions through an FREContext the way the host would. setUp
 * builds a Robolectric activity and creates a context. It registers a listener that records each
 * status event as "code level" in events, in arrival order. call looks a function up by name and
 * invokes it with the given arguments. The dialog tests start DialogFunction, take the intent it
 * started and build DialogActivity from it. They then feed results to its onComplete and read the
 * callback's events.
 */
package com.midedor.ane.AirFacebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AirFacebookExtensionTest {
    /**
     * Assertions index into this list, so they depend on the order and number of events each call
     * dispatches.
     */
    private final List<String> events = new ArrayList<String>();
    private Activity activity;
    private FREContext context;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new AirFacebookExtension().createContext("");
        // setHost has to run before any function does; without it getActivity returns null and
        // dispatchStatusEventAsync drops every event, because the listener is null.
        context.setHost(activity, (code, level) -> events.add(code + " " + level));
    }

    private void call(String function, FREObject... args) {
        context.getFunctions().get(function).call(context, args);
    }

    @Test
    public void publishInstallHandsOnTheAppId() throws Exception {
        // A String id reaches Settings.publishInstallAsync, which logs "publishInstallAsync 123"
        // under the tag "Settings".
        call("PublishInstallFunction", FREObject.newObject("123"));
        assertEquals("publishInstallAsync 123", ShadowLog.getLogsForTag("Settings").get(0).msg);
        // An int argument makes getAsString throw FRETypeMismatchException; index 0 holds this
        // message only because the first call dispatched no event.
        call("PublishInstallFunction", FREObject.newObject(5));
        assertEquals("LOGGING cannot start publish install, applicationId is null", events.get(0));
    }

    /** Starts the dialog as the AIR side does, with callback cb1. */
    private DialogActivity open(String method) throws Exception {
        // The arguments are the dialog method, the callback id and then a key/value pair that ends
        // up in the intent's parameters bundle.
        call("DialogFunction", FREObject.newObject(method), FREObject.newObject("cb1"),
                FREObject.newObject("link"), FREObject.newObject("http://localhost/x"));
        // getNextStartedActivity removes the intent it returns, so each open sees only the
        // activity this call started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://localhost/x",
                intent.getBundleExtra(DialogActivity.extraPrefix + ".parameters").getString("link"));
        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // Clearing here leaves only the events caused by the dialog's results for the caller to
        // check.
        events.clear();
        return dialogActivity;
    }

    private static Bundle values(String key, String value) {
        Bundle values = new Bundle();
        values.putString(key, value);
        return values;
    }

    @Test
    public void dialogOpensWithItsLayoutAndShows() throws Exception {
        DialogActivity dialogActivity = open("feed");
        // WebDialog extends Dialog, so the dialog DialogActivity built and showed is the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getResources().getIdentifier("fb_main", "layout", activity.getPackageName()),
                shadowOf(dialogActivity).getContentView().getSourceLayoutResId());
    }

    @Test
    public void completedDialogAnswersTheCallback() throws Exception {
        DialogActivity feed = open("feed");
        // Three outcomes in order: a value becomes "params", an empty Bundle becomes "cancel", and
        // a null Bundle with an exception becomes "error" with its message.
        feed.onComplete(values("post_id", "42"), null);
        feed.onComplete(new Bundle(), null);
        feed.onComplete(null, new FacebookException("boom"));
        // Dropping LOGGING events leaves the three callback answers at indices 0, 1 and 2.
        events.removeIf(event -> event.startsWith("LOGGING"));
        assertEquals("cb1 { \"params\": \"42\" }", events.get(0));
        assertEquals("cb1 { \"cancel\": true }", events.get(1));
        assertEquals("cb1 { \"error\": \"boom\" }", events.get(2));
        // For apprequests the values come back form-encoded, so "7 8" under "request" is reported
        // as "request=7+8"; contains is used because the LOGGING events are still in the list.
        open("apprequests").onComplete(values("request", "7 8"), null);
        assertTrue(events.contains("cb1 { \"params\": \"request=7+8\" }"));
        assertTrue(feed.isFinishing());
    }
}
