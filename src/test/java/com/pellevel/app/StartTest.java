/*
 * Three Robolectric tests start the app through Host, each with a different preference stored
 * first, and check which activity ends up current. With nothing stored, SplashActivity stays and
 * one of its windows holds an R.id.tv_ok view. With "flag" set to true, the run reaches
 * LoginActivity. With "flag" set and a Host.login call, it reaches MainActivity. The server is
 * started once for the class, before any test.
 */
package com.pellevel.app;

import android.view.View;

import com.pellevel.app.activity.LoginActivity;
import com.pellevel.app.activity.SplashActivity;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The launcher routes by what is stored: terms popup, login, or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void firstRunShowsTheTermsPopup() throws Exception {
        Host.launch();
        Host.run(500);
        assertTrue(Host.current instanceof SplashActivity);
        View ok = null;
        // Several windows can be open. The first one that contains tv_ok is kept, because
        // findViewById returns null in windows that lack it.
        for (View w : Host.windows()) if (ok == null) ok = w.findViewById(R.id.tv_ok);
        assertNotNull(ok);
    }

    @Test
    public void consentWithoutTokenGoesToLogin() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.launch();
        // runUntil gets up to 5000 ms. The assertion checks the activity it returns, so a timeout
        // shows up as a failed instanceof.
        assertTrue(Host.runUntil(LoginActivity.class, 5000) instanceof LoginActivity);
    }

    @Test
    public void tokenGoesToMain() throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        Host.login("13800000002");
        Host.launch();
        assertTrue(Host.runUntil(MainActivity.class, 5000) instanceof MainActivity);
    }
}
