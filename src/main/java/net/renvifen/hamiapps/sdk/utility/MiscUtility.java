/*
 * Collects static helpers that the SDK calls for its checks and device description. They
 * hex-decode strings, verify DSA signatures, and read an activity's manifest launch mode. They
 * confirm that the package named by Constants.AM_PACKAGE_NAME is installed, carries the expected
 * signature, and is recent enough. They also gather telephony identifiers, cell location, network
 * type, screen size, model and SDK level. No instance state is kept: the only fields are build
 * values captured once when the class loads, and every method is static and independent of the
 * others. Most telephony helpers return null rather than throwing when a permission, the
 * TelephonyManager, or the needed phone type is absent.
 */
package net.renvifen.hamiapps.sdk.utility;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.view.WindowManager;

import java.security.PublicKey;
import java.security.Signature;

import net.renvifen.hamiapps.sdk.exception.AMNeedUpdateException;
import net.renvifen.hamiapps.sdk.exception.AMNotFoundException;

public class MiscUtility {

    //----------------------------------------------------------------------
    // Static Fields
    //----------------------------------------------------------------------

    private static final String TAG = MiscUtility.class.getSimpleName();

    /**
     * Read once at class load from Build and returned unchanged by getSDKVersion and
     * getDeviceModel.
     */
    private static final String sSDKVersion = Build.VERSION.SDK;
    private static final String sDeviceModel = Build.MODEL;

    //----------------------------------------------------------------------
    // Public Methods
    //----------------------------------------------------------------------

    public static byte[] hexStringToByteArray(String input) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "hexStringToByteArray()");
        }

        // Each output byte takes two hex digits, so an odd-length input drops its last character;
        // for example "0aff" gives two bytes, 0x0A and (byte) 0xFF, which is -1. A null input
        // throws NullPointerException, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[input.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(input.substring(i * 2, i * 2 + 2), 16);
        }

        return bytes;
    } // hexStringToByteArray()

    /**
     * Synchronized on the MiscUtility class, so concurrent calls to this method run one at a time.
     */
    public static synchronized boolean verifyDSASignature(PublicKey publicKey, byte[] signature, byte[] data) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "verifyDSASignature()");
        }

        boolean ret = false;
        try {
            // Any null argument yields false without touching the Signature API.
            if (signature == null || data == null || publicKey == null) {
                ret = false;
            } else {
                Signature sig = Signature.getInstance("DSA");

                sig.initVerify(publicKey);
                sig.update(data);
                ret = sig.verify(signature);
            }
        } catch (Exception e) {
            if (net.renvifen.hamiapps.sdk.license.Constants.LOG_ERROR) {
                SDKLog.e(TAG, e.toString());
            }
            ret = false;
        }

        return ret;
    } // verifyDSASignature()

    public static int getLaunchMode(Activity activity) throws PackageManager.NameNotFoundException {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getLaunchMode()");
        }

        // Reads the launch mode declared in the manifest for the activity's own component;
        // NameNotFoundException propagates to the caller.
        ActivityInfo ai = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);

        return ai.launchMode;
    } // getLaunchMode()

    public static int getLaunchMode(Context context, Class activityClass) throws PackageManager.NameNotFoundException {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getLaunchMode()");
        }

        // Builds the component from the given class and the context's package, so the class must
        // be an activity declared in that package's manifest.
        ComponentName cn = new ComponentName(context, activityClass);
        ActivityInfo ai = context.getPackageManager().getActivityInfo(cn, 0);

        return ai.launchMode;
    } // getLaunchMode()

    public static void checkValidAM(Context context, int requiredVersionCode) throws AMNotFoundException,
            AMNeedUpdateException {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "checkValidAM()");
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            // GET_SIGNATURES is needed for pi.signatures to be filled in; a package that is not
            // installed becomes AMNotFoundException.
            pi = pm.getPackageInfo(net.renvifen.hamiapps.sdk.Constants.AM_PACKAGE_NAME, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            if (net.renvifen.hamiapps.sdk.license.Constants.LOG_ERROR) {
                SDKLog.e(TAG, e.toString());
            }
            throw new AMNotFoundException();
        }

        boolean signatureCheck = false;
        // Compares each signing certificate's character form with the expected constant; one match
        // among several signatures is enough.
        for (int i = 0; i < pi.signatures.length; i++) {
            if (pi.signatures[i].toCharsString().compareTo(net.renvifen.hamiapps.sdk.Constants.SIGNATURE) == 0) {
                signatureCheck = true;
                break;
            }
        }
        // A package without the expected signature is reported the same way as a missing one.
        if (signatureCheck == false) {
            throw new AMNotFoundException();
        }
        // A negative requiredVersionCode skips the version check. For example, installed 5 with
        // required 7 throws AMNeedUpdateException, while required -1 passes.
        if (requiredVersionCode >= 0 && pi.versionCode < requiredVersionCode) {
            throw new AMNeedUpdateException();
        }
    } // checkValidAM()

    public static String getIMEI(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getIMEI()");
        }

        String imei = null;

        // Checks this process's own pid and uid so that a missing permission returns null rather
        // than letting the telephony call throw SecurityException.
        int permissionResult = context.checkPermission(android.Manifest.permission.READ_PHONE_STATE, Process.myPid(),
                Process.myUid());
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            imei = null;
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null) {
                imei = null;
            } else {
                // getDeviceId can itself return null, so callers must handle null even when
                // permission is held.
                imei = tm.getDeviceId();
            }
        }

        return imei;
    } // getIMEI()

    public static String getIMSI(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getIMSI()");
        }

        String imsi = null;

        int permissionResult = context.checkPermission(android.Manifest.permission.READ_PHONE_STATE, Process.myPid(),
                Process.myUid());
        // Without READ_PHONE_STATE the subscriber ID is not requested and null is returned.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            imsi = null;
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm == null) {
                imsi = null;
            } else {
                imsi = tm.getSubscriberId();
            }
        }

        return imsi;
    } // getIMSI()

    public static String getMCC(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getMCC()");
        }

        String mcc = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Only GSM phones yield a country code; other phone types and a missing TelephonyManager
        // give null.
        if (tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM) {
            mcc = null;
        } else {
            String networkOperator = tm.getNetworkOperator();
            if (networkOperator == null || networkOperator.length() < 3) {
                mcc = null;
            } else {
                // The first three characters are the country code; for example "46692" gives
                // "466".
                mcc = networkOperator.substring(0, 3);
            }
        }

        return mcc;
    } // getMCC()

    public static String getMNC(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getMNC()");
        }

        String mnc = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            mnc = null;
        } else {
            String networkOperator = tm.getNetworkOperator();
            // Needs at least four characters. Everything after the first three is returned, so
            // "46692" gives "92". Unlike getMCC, the phone type is not checked here.
            if (networkOperator == null || networkOperator.length() < 4) {
                mnc = null;
            } else {
                mnc = networkOperator.substring(3);
            }
        }

        return mnc;
    } // getMNC()

    public static String getCID(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getCID()");
        }

        String cid = null;

        int permissionResult = context.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(), Process.myUid());
        // Coarse location is tried first and fine location second; either one permits the same
        // cell lookup.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            permissionResult = context.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(), Process.myUid());
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                cid = null;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        CellLocation cl = tm.getCellLocation();
                        if (cl != null) {
                            if (cl instanceof GsmCellLocation) {
                                GsmCellLocation gcl = (GsmCellLocation) cl;
                                // Only a GsmCellLocation yields a value, written as a decimal
                                // string; any other location type leaves cid null.
                                cid = Integer.toString(gcl.getCid());
                            }
                        }
                    }
                }
            }
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                cid = null;
            } else {
                if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM) {
                    cid = null;
                } else {
                    CellLocation cl = tm.getCellLocation();
                    if (cl != null) {
                        if (cl instanceof GsmCellLocation) {
                            GsmCellLocation gcl = (GsmCellLocation) cl;
                            cid = Integer.toString(gcl.getCid());
                        }
                    }
                }
            }
        }

        return cid;
    }

    public static String getLAC(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getLAC()");
        }

        String lac = null;

        int permissionResult = context.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                Process.myPid(), Process.myUid());
        // Mirrors getCID's permission order; only the value read from GsmCellLocation differs.
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            permissionResult = context.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    Process.myPid(), Process.myUid());
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                lac = null;
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                        CellLocation cl = tm.getCellLocation();
                        if (cl != null) {
                            if (cl instanceof GsmCellLocation) {
                                GsmCellLocation gcl = (GsmCellLocation) cl;
                                lac = Integer.toString(gcl.getLac());
                            }
                        }
                    }
                }
            }
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                    CellLocation cl = tm.getCellLocation();
                    if (cl != null) {
                        if (cl instanceof GsmCellLocation) {
                            GsmCellLocation gcl = (GsmCellLocation) cl;
                            lac = Integer.toString(gcl.getLac());
                        }
                    }
                }
            }
        }

        return lac;
    } // getLAC()

    public static String getMobileNetworkType(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getMobileNetworkType()");
        }

        String networkType = null;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            networkType = null;
        } else {
            // Maps the listed 2G and 3G constants to fixed names. A TelephonyManager that is
            // present never yields null here: types not listed, including newer ones, become
            // "OTHERS".
            int type = tm.getNetworkType();
            if (type == TelephonyManager.NETWORK_TYPE_GPRS) {
                networkType = "GPRS";
            } else if (type == TelephonyManager.NETWORK_TYPE_EDGE) {
                networkType = "EDGE";
            } else if (type == TelephonyManager.NETWORK_TYPE_UMTS) {
                networkType = "UMTS";
            } else if (type == TelephonyManager.NETWORK_TYPE_1xRTT) {
                networkType = "1xRTT";
            } else if (type == TelephonyManager.NETWORK_TYPE_CDMA) {
                networkType = "CDMA";
            } else if (type == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                networkType = "EVDO_0";
            } else if (type == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                networkType = "EVDO_A";
            } else if (type == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                networkType = "UNKNOWN";
            } else {
                networkType = "OTHERS";
            }
        }

        return networkType;
    } // getMobileNetworkType()

    public static int getDisplayWidth(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getDisplayWidth()");
        }

        int displayWidth = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        // Returns the shorter side so the result does not depend on orientation; a 480x800 or
        // 800x480 display both give 480.
        displayWidth = width > height ? height : width;

        return displayWidth;
    } // getDisplayWidth()

    public static int getDisplayHeight(Context context) {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getDisplayHeight()");
        }

        int displayHeight = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        // Returns the longer side, so both 480x800 and 800x480 give 800.
        displayHeight = height < width ? width : height;

        return displayHeight;
    } // getDisplayHeight()

    public static String getDeviceModel() {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getDeviceModel()");
        }

        return sDeviceModel;
    } // getDeviceModel()

    public static String getSDKVersion() {
        if (net.renvifen.hamiapps.sdk.license.Constants.LOG_DEBUG) {
            SDKLog.d(TAG, "getSDKVersion()");
        }

        return sSDKVersion;
    } // getSDKVersion()

} // class MiscUtility
