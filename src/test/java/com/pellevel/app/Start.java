package com.pellevel.app;

import android.app.Activity;

import com.pellevel.app.utils.SspPrefUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app the way its host would, under Robolectric: MyApp, then the launcher activity and
 * each activity the app asks for, with the server stand-in on this machine; shows what is on
 * screen (texts, controls, a PNG in target/start/) until the app waits for the user.
 * Argument: first (nothing stored), consent (the terms accepted before), token (also logged in).
 */
public class Start {
    public static void main(String[] args) {
        // JUnitCore passes no arguments to the test, so the state goes through a system property;
        // with no argument it is "first".
        System.setProperty("start.state", args.length > 0 ? args[0] : "first");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        // Exits with 1 on any failure, so a calling script can tell the run failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @BeforeClass
        public static void server() {
            Host.startServer();
        }

        @Test
        public void start() throws Exception {
            String state = System.getProperty("start.state", "first");
            // Any state but "first" counts as terms already accepted, so the popup is skipped.
            if (!state.equals("first")) {
                SspPrefUtils.setBoolean("flag", true);
                SspPrefUtils.setBoolean("read_protocol", true);
            }
            // Only "token" also stores a login before launch.
            if (state.equals("token")) Host.login("13800000001");
            Activity shown = null;
            int windows = 0;
            Host.launch();
            // Stops after three runs of 1 s in a row with no change; each change resets quiet to
            // 0, and n numbers the PNGs in the order they appeared.
            for (int n = 1, quiet = 0; quiet < 3; Host.run(1000)) {
                // A dialog on the same activity changes the window count, so it is also captured.
                if (Host.current != shown || Host.windows().size() != windows) {
                    shown = Host.current;
                    windows = Host.windows().size();
                    quiet = 0;
                    File png = new File("target/start/" + n++ + "-" + shown.getClass().getSimpleName() + ".png");
                    Host.png(png);
                    System.out.println("== " + shown.getClass().getName() + " (" + png + ")\n" + Host.screen());
                } else {
                    quiet++;
                }
            }
            System.out.println("== waiting for the user on " + shown.getClass().getSimpleName());
        }
    }
}
