/*
 * Switches Robolectric's active network and broadcasts the connectivity change, so that the app's
 * network receiver tells the screen in front. Losing the network over the share screen must bring
 * up LoginActivity marked with isNet 9, and getting it back must close that screen again.
 * NoNetActivity, which nothing here navigates to, is started directly to check its message.
 */
package com.pellevel.app.mine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pellevel.app.Host;
import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.NoNetActivity;
import com.pellevel.app.activity.ShareActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Misc: the network-change receiver telling the screens, NoNetActivity. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * A null NetworkInfo means no active network. Setting the shadow alone changes nothing until
     * CONNECTIVITY_ACTION is broadcast, which is what the app's receiver reacts to.
     */
    private static void network(NetworkInfo info) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void networkLossOpensLoginAndItsReturnClosesIt() throws Exception {
        Ui.mine("13800001812");
        Host.tap("邀请分享");
        network(null);
        assertTrue(Host.runUntil(LoginActivity.class, 2000) instanceof LoginActivity);
        // The login screen opened by the network loss carries isNet 9; the default of 0 would show
        // that the extra is missing.
        assertEquals(9, Host.current.getIntent().getIntExtra("isNet", 0));
        // A connected mobile network is broadcast; within 500 the login screen must close and
        // leave ShareActivity in front.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                true, NetworkInfo.State.CONNECTED));
        Host.run(500);
        assertTrue(Host.current instanceof ShareActivity);
    }

    @Test
    public void noNetScreenOpensFromItsManifestEntry() throws Exception {
        Host.start(new Intent(RuntimeEnvironment.getApplication(), NoNetActivity.class));
        // Starting the activity is enough for its no-network message to be found.
        assertNotNull(Host.text("网络不可用，请检查网络设置"));
    }
}
