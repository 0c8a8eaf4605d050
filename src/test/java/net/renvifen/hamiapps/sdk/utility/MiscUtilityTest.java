/*
 * These tests check MiscUtility's helpers under Robolectric shadows. They cover hex decoding, DSA
 * signature checks against a key the test generates, and splitting the network operator into MCC
 * and MNC by length. They also cover reporting display sides independently of orientation.
 */
package net.renvifen.hamiapps.sdk.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hexStringGivesTwoDigitsAByte() {
        // Each pair of hex digits becomes a byte: "0a" is 10 and "ff" is 255, which is -1 as a
        // signed byte.
        assertArrayEquals(new byte[] { 10, -1 }, MiscUtility.hexStringToByteArray("0aff"));
        // With an odd length the trailing digit is dropped, so "0af" gives only {10}.
        assertArrayEquals(new byte[] { 10 }, MiscUtility.hexStringToByteArray("0af"));
    }

    @Test
    public void dsaSignatureVerifiesOnlyUntampered() throws Exception {
        // a key pair of this test's own, never the store's
        KeyPair keys = KeyPairGenerator.getInstance("DSA").generateKeyPair();
        // The signature is made with the standard DSA Signature over the same bytes that are then
        // verified.
        Signature signer = Signature.getInstance("DSA");
        signer.initSign(keys.getPrivate());
        signer.update("licence".getBytes());
        byte[] signature = signer.sign();
        assertTrue(MiscUtility.verifyDSASignature(keys.getPublic(), signature, "licence".getBytes()));
        // A single changed byte fails verification, and a null key returns false instead of
        // throwing.
        assertFalse(MiscUtility.verifyDSASignature(keys.getPublic(), signature, "licencf".getBytes()));
        assertFalse(MiscUtility.verifyDSASignature(null, signature, "licence".getBytes()));
    }

    @Test
    public void mccAndMncByLength() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // "46692" splits into the first three digits as MCC "466" and the rest as MNC "92".
        shadowOf(tm).setNetworkOperator("46692");
        assertEquals("466", MiscUtility.getMCC(context));
        assertEquals("92", MiscUtility.getMNC(context));
        // With exactly three digits the MCC is found but the MNC is null.
        shadowOf(tm).setNetworkOperator("466");
        assertEquals("466", MiscUtility.getMCC(context));
        assertNull(MiscUtility.getMNC(context));
        // With fewer than three digits the MCC is null too.
        shadowOf(tm).setNetworkOperator("46");
        assertNull(MiscUtility.getMCC(context));
    }

    @Test
    public void displaySidesWhateverTheRotation() {
        // For 800 by 480, the reported width is the shorter side (480) and the height is the
        // longer side (800).
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(800);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(480);
        assertEquals(480, MiscUtility.getDisplayWidth(context));
        assertEquals(800, MiscUtility.getDisplayHeight(context));
        // Swapping the sides gives the same answers, so rotation does not change them.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(480);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(800);
        assertEquals(480, MiscUtility.getDisplayWidth(context));
        assertEquals(800, MiscUtility.getDisplayHeight(context));
    }
}
