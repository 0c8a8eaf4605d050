/*
 * These tests check three things under Robolectric. LicenseInfo parses newline-separated key=value
 * text and matches a license only when package, IMEI and type all agree. verifyLicense accepts a
 * list when any entry matches. getDataNetwork names the active connection from the shadowed
 * connectivity and telephony managers.
 */
package net.renvifen.hamiapps.sdk.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LicenseUtilityTest {
    /**
     * Each helper call parses a fresh LicenseInfo, so tests share no state.
     */
    private static LicenseInfo license(String data) {
        LicenseInfo info = new LicenseInfo();
        info.parse(data);
        return info;
    }

    @Test
    public void licenseIsValidOnlyWhenEveryFieldMatches() {
        LicenseInfo info = license("package=a.b\nimei=123\ntype=0");
        // Only the exact triple matches; each assertion that follows changes one field, including
        // a null IMEI.
        assertTrue(info.isValid("a.b", "123", 0));
        assertFalse(info.isValid("a.c", "123", 0));
        assertFalse(info.isValid("a.b", "124", 0));
        assertFalse(info.isValid("a.b", null, 0));
        assertFalse(info.isValid("a.b", "123", 1));
        // A license without an imei line does not match a null IMEI either.
        assertFalse(license("package=a.b\ntype=0").isValid("a.b", null, 0));
    }

    @Test
    public void anyValidLicenseVerifies() {
        LicenseInfo other = license("package=a.b\nimei=999\ntype=0");
        // An empty list never verifies.
        assertFalse(LicenseUtility.verifyLicense("a.b", "123", new ArrayList<LicenseInfo>()));
        assertFalse(LicenseUtility.verifyLicense("a.b", "123", new ArrayList<LicenseInfo>(Arrays.asList(other))));
        // The matching license is second, so verification checks past the first entry.
        assertTrue(LicenseUtility.verifyLicense("a.b", "123", new ArrayList<LicenseInfo>(
                Arrays.asList(other, license("package=a.b\nimei=123\ntype=0")))));
    }

    @Test
    public void dataNetworkNamesTheConnection() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is "NONE".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", LicenseUtility.getDataNetwork(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", LicenseUtility.getDataNetwork(context));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // For a mobile connection the name comes from the telephony network type, here UMTS giving
        // "UMTS"; it is read when getDataNetwork is called.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        assertEquals("UMTS", LicenseUtility.getDataNetwork(context));
    }
}
