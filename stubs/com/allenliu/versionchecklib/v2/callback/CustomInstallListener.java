// Stand-in for CheckVersionLib (com.allenliu.versionchecklib, not served): installs the downloaded APK instead of
// the stand-in's own ACTION_VIEW install.
package com.allenliu.versionchecklib.v2.callback;

import android.content.Context;
import android.net.Uri;

public interface CustomInstallListener {
    void install(Context context, Uri filepath);
}
