/*
 * These tests exercise LicenseService in a Robolectric application where the store app it checks
 * for is absent. They build the remote license-check intent and reject license bundles that carry
 * no verified signature. They also follow the local check to its store-app error, in both the
 * throwing form and the callback form.
 */
package net.renvifen.hamiapps.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.renvifen.hamiapps.sdk.exception.AMNotFoundException;
import net.renvifen.hamiapps.sdk.license.LocalLicenseCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void remoteLicenseCheckIntentNamesTheStoreApp() {
        // The intent names the store app's license activity and carries this app's package, the
        // SDK version and license type 0; the -1 defaults make a missing extra fail.
        Intent intent = LicenseService.getRemoteLicenseCheckIntent(context);
        assertEquals(Constants.AM_PACKAGE_NAME, intent.getComponent().getPackageName());
        assertEquals(Constants.AM_LICENSE_ACTIVITY, intent.getComponent().getClassName());
        assertEquals(Constants.ACTION_CHECK_LICENSE, intent.getAction());
        assertEquals("air.air.tw.com.fenvira.app04", intent.getStringExtra(Constants.KEY_STRING_PACKAGE_NAME));
        assertEquals(Constants.VERSION, intent.getIntExtra(Constants.KEY_INT_SDK_VERSION, -1));
        assertEquals(0, intent.getIntExtra(Constants.KEY_INT_LICENSE_TYPE, -1));
    }

    @Test
    public void licenseBundleWithoutAVerifiedSignatureIsRefused() {
        // A null bundle is refused as well.
        assertFalse(LicenseService.hasValidLicense(context, null));
        Bundle bundle = new Bundle();
        // The data matches this app's package, the IMEI and type 0, yet the bundle is refused
        // because it carries no signature.
        bundle.putString(Constants.KEY_STRING_LICENSE_DATA, "package=air.air.tw.com.fenvira.app04\nimei=1\ntype=0");
        bundle.putString(Constants.KEY_STRING_IMEI, "1");
        assertFalse(LicenseService.hasValidLicense(context, bundle));
        // A signature value that does not verify against the data still leaves the bundle refused.
        bundle.putString(Constants.KEY_STRING_LICENSE_SIGNATURE, "302c0214");
        assertFalse(LicenseService.hasValidLicense(context, bundle));
    }

    @Test
    public void localLicenseEndsAtTheStoreAppCheck() throws Exception {
        LicenseService service = new LicenseService(context);
        try {
            // The synchronous form throws AMNotFoundException when the store app cannot be found;
            // fail catches any return instead.
            service.hasLocalLicense();
            fail();
        } catch (AMNotFoundException expected) {
        }

        // A blocking queue lets the test wait for a callback that may arrive on another thread.
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        service.hasLocalLicense("n1", new LocalLicenseCallback() {
            @Override
            public void onResult(String nonce, boolean licensed) {
                results.add(nonce + " " + licensed);
            }

            @Override
            public void onError(String nonce, int errorCode) {
                results.add(nonce + " error " + errorCode);
            }
        });
        // poll returns null after 5 seconds if neither callback ran, which fails the assertion;
        // the nonce comes back unchanged with error code 2.
        assertEquals("n1 error 2", results.poll(5, TimeUnit.SECONDS));
        // destroy releases the service once the callback has arrived.
        service.destroy();
    }
}
