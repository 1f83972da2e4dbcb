// Stand-in for the JPush Android SDK (not served): JCommonService, the service the app subclasses for the
// SDK's long connection. There is no push connection on this machine, so it binds to nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
