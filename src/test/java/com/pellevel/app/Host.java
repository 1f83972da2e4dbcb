package com.pellevel.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start command and the tests: the server stand-in on this machine with
 * the app pointed at it, the activities the app asks for started, the main looper run.
 */
public final class Host {
    public static StandInServer server;
    public static Activity current;
    public static boolean grantPermissions = true;
    /**
     * Controllers in start order; the screen on top is last.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The intents the app sent outside itself (installer, browser, other apps), oldest first. */
    public static final List<Intent> outside = new ArrayList<>();
    /** Each activity started for a result, with its caller and request code. */
    private static final java.util.Map<Activity, Object[]> forResult = new java.util.HashMap<>();

    /** Starts the server stand-in once and points the app (pellevel.api), the SDK (lannezo.host), its H5 pages (lannezo.h5) and Qiniu uploads (qiniu.up.host) at it. */
    public static StandInServer startServer() {
        if (server == null) {
            server = StandInServer.start();
        }
        // Set at every call: a test class of another Robolectric configuration has its own Host and server.
        System.setProperty("pellevel.api", server.url());
        System.setProperty("lannezo.host", server.url().replaceAll("/$", ""));
        System.setProperty("lannezo.search", server.url());
        System.setProperty("lannezo.h5", server.url() + "files/h5/");
        System.setProperty("pellevel.terms", server.url() + "files/h5/");
        System.setProperty("qiniu.up.host", server.url().replaceAll("^http://|/$", ""));
        return server;
    }

    /** Logs in at the server the way LoginActivity does (get_code, user_login) and stores the token and the login flag as it does. */
    public static String login(String mobile) throws Exception {
        // get_code must come first so the server holds a code for this mobile.
        post("get_code", "mobile=" + mobile);
        String reply = post("user_login", "mobile=" + mobile + "&verification_code=" + server.smsCode(mobile));
        // Throws if the reply has no data.token, so a failed login stops the caller here.
        String token = new com.google.gson.JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
        SspPrefUtils.setString("token", token);
        SspPrefUtils.setBoolean("isLogin", true);
        SspPrefUtils.setString("mobile", mobile);
        return token;
    }

    public static String post(String endpoint, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The header is an empty token before any login.
        c.setRequestProperty("XX-Token", SspPrefUtils.getString("token", ""));
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // read returns -1 at end of stream. The loop also stops on 0.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /** Starts the manifest's launcher activity through its lifecycle. */
    public static Activity launch() throws Exception {
        closeAll();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // An activity whose Application differs from the current one belongs to an earlier test,
        // so the whole stack is dropped.
        if (!stack.isEmpty() && stack.get(0).get().getApplication() != RuntimeEnvironment.getApplication()) closeAll(); // an earlier test's
        // as on a device: the clock at the present time (Robolectric's starts in 1970), external storage mounted
        if (SystemClock.uptimeMillis() < 86400000L) SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only a screen still alive is paused and stopped. A finishing one is left for reap to
        // destroy.
        if (!stack.isEmpty() && !current.isFinishing()) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        current = controller.get();
        return current;
    }

    /** Closes what an earlier run left on screen, so its screens no longer answer the app's events. */
    private static void closeAll() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen of an earlier test's app that can't go through its lifecycle any more
            }
        }
        stack.clear();
        forResult.clear();
    }

    /** Destroys the activities the app finished; the one below the top comes back when the top goes. */
    private static void reap() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isFinishing()) continue;
            stack.remove(i);
            // After the removal, i equal to the new size means the removed controller was the top.
            boolean top = i == stack.size();
            c.pause().stop().destroy();
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                Object[] caller = forResult.remove(c.get());
                // A result is delivered only when the screen below is the one that asked for it.
                if (caller != null && caller[0] == below.get()) {
                    shadowOf(below.get()).callOnActivityResult((Integer) caller[1], shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                }
                // Restart then resume, as when a stopped activity comes back on a device.
                below.restart().resume();
                current = below.get();
            }
        }
    }

    /**
     * Runs the main looper for the given time of the app's clock, in small steps, giving background
     * threads (network) real time to answer; starts each activity the app asks for on the way.
     */
    public static Activity run(long millis) throws Exception {
        return run(millis, false);
    }

    /**
     * As run, with the app's clock no faster than real time: for waits on a thread of the test's
     * own (the player, a recorder, the camera), which runs in real time at whatever speed it gets.
     */
    public static Activity runInRealTime(long millis) throws Exception {
        return run(millis, true);
    }

    private static Activity run(long millis, boolean inRealTime) throws Exception {
        long appStart = SystemClock.uptimeMillis(), realStart = System.currentTimeMillis();
        // Steps are 50 ms of app time, or 10 ms in real time, so run(2000) takes 40 steps. In real
        // time, an app clock 30 ms ahead of the real one means a 30 ms sleep.
        for (long t = 0; t < millis; t += inRealTime ? 10 : 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(inRealTime ? 10 : 50));
            // drawn frames move the app's clock too; in real time the step lasts until the real clock is as far
            Thread.sleep(inRealTime ? Math.max(10, SystemClock.uptimeMillis() - appStart - (System.currentTimeMillis() - realStart)) : 10);
            // reap runs before frame so a finished screen is not drawn and current is the screen
            // really on top.
            reap();
            frame();
            // At most one started intent is handled per step.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                    answerPermissions(next);
                } else if (next.getComponent() == null) {
                    // Intents without a component are logged and kept in outside, never started.
                    System.out.println("-> outside the app: " + next);
                    outside.add(next);
                } else {
                    Activity caller = current;
                    start(next);
                    // The caller's request is matched with filterEquals. A negative request code
                    // means no result is wanted.
                    for (org.robolectric.shadows.ShadowActivity.IntentForResult r; caller != null && (r = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                        if (!r.intent.filterEquals(next)) continue;
                        if (r.requestCode >= 0) forResult.put(current, new Object[]{caller, r.requestCode});
                        break;
                    }
                }
            }
        }
        return current;
    }

    private static Bitmap display;

    /** The display draws the screen each step, as a device does each frame (scrolling and sliding views move on as they are drawn). */
    private static void frame() {
        if (current == null || current.isFinishing()) return;
        View decor = current.getWindow().getDecorView();
        // The window is not laid out yet, so there is nothing to draw.
        if (decor.getWidth() == 0) return;
        // The bitmap is reused while the window size stays the same.
        if (display == null || display.getWidth() != decor.getWidth() || display.getHeight() != decor.getHeight()) {
            display = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(display));
    }

    /** The system's permission dialog, answered as a user who grants (or, when grantPermissions is off, denies). */
    private static void answerPermissions(Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The results array follows the order of names.
        int[] results = new int[names.length];
        // The app's own permission state is granted too, so later permission checks agree with the
        // answer.
        if (grantPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        java.util.Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        System.out.println("-> system permission dialog: " + (grantPermissions ? "granted " : "denied ") + java.util.Arrays.toString(names));
        // The answer goes to current, which must be the activity that asked.
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    /** Runs a user's action that should end the app (System.exit, as after killProcess): true if it did. */
    public static boolean endsApp(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The exit becomes an exception that unwinds the action instead of stopping the
                // JVM.
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            // The earlier manager is restored even if the action throws something else.
            System.setSecurityManager(before);
        }
    }

    /** Logged in before (terms accepted, token stored): the launcher opens the main screen. */
    public static Activity main(String mobile) throws Exception {
        SspPrefUtils.setBoolean("flag", true);
        SspPrefUtils.setBoolean("read_protocol", true);
        login(mobile);
        launch();
        // MainActivity is given up to 5 s of app time to appear, then 1.5 s more to load its data.
        runUntil(MainActivity.class, 5000);
        return run(1500);
    }

    /** Runs the app until the condition holds: network answers take real time (at most 10 s of it). */
    public static boolean await(BooleanSupplier condition) throws Exception {
        // Waits up to 10 s of real time, running 100 ms of app time between checks.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); run(100)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }

    /** The shown view with this id, newest window first (popups and dialogs over their screen). */
    public static View find(int id) {
        List<View> windows = windows();
        // Windows are listed newest last, so the loop walks backward to prefer popups.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            // A hidden match in a newer window does not hide a shown one in an older window.
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    /** The shown text view with this text, newest window first. */
    public static TextView text(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            TextView t = text(windows.get(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static TextView text(View v, String text) {
        // A hidden view hides its whole subtree, so the search stops there.
        if (!v.isShown()) return null;
        // contentEquals compares the characters whatever spans the text carries.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the control that shows this text (newest window first) and lets the app answer. */
    public static Activity tap(String text) throws Exception {
        View v = text(text);
        if (v == null) throw new AssertionError("nothing to tap with text " + text + "\n" + screen());
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // A text without a click listener is tapped through its nearest ancestor that has one.
        v.performClick();
        return run(2000);
    }

    public static void type(int id, String text) {
        ((EditText) find(id)).setText(text);
    }

    /** Runs until the app started the activity of the given class (or the time is up). */
    public static Activity runUntil(Class<? extends Activity> cls, long millis) throws Exception {
        for (long t = 0; t < millis && !cls.isInstance(current); t += 100) run(100);
        return current;
    }

    /** The windows on screen (activities, dialogs, popups), newest last. */
    public static List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View v = WindowManagerGlobal.getInstance().getRootView(name);
            if (v != null && v.isShown()) roots.add(v);
        }
        return roots;
    }

    /** What is on screen: each window with its visible texts and controls. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        for (View root : windows()) {
            sb.append(current != null && root == current.getWindow().getDecorView() ? "[screen]\n" : "[popup]\n");
            dump(root, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // The hint stands in for an empty field's text.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            String kind = v instanceof EditText ? "field" : v.isClickable() ? "button" : "text";
            if (text != null && text.length() > 0) sb.append("  ").append(kind).append(": ").append(text).append('\n');
            else if (v instanceof EditText) sb.append("  field: (").append(name(v)).append(")\n");
        } else if (v.hasOnClickListeners() && v.getId() != View.NO_ID) {
            sb.append("  control: ").append(name(v)).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), sb);
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            // Views without a resource id make getResourceEntryName throw, so the class name is
            // used instead.
            return v.getClass().getSimpleName();
        }
    }

    /** A PNG of the windows on screen, each drawn where it stands. */
    public static void png(File file) throws Exception {
        List<View> roots = windows();
        if (roots.isEmpty()) return;
        View first = roots.get(0);
        // The canvas takes the size of the oldest window, the activity. The minimum of 1 is there
        // because createBitmap rejects 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // Each window is drawn at its own screen position, so dialogs land over their screen.
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
