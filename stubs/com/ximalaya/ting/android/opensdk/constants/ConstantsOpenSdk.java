// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served): ConstantsOpenSdk, the SDK's debug switch.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug = false;
}
