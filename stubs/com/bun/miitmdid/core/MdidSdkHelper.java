// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core): the device-id (OAID)
// service. Its certificate (licence) check always refuses, and there is no id service, so
// InitSdk answers with an error code and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    /** Error code of InitSdk: no device-id service. */
    private static final int NO_SERVICE = -1;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMs) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return NO_SERVICE;
    }
}
