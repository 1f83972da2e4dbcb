package com.pellevel.app.read;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannezo.robot.sdk.ReadBookApi;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.core.CoreHolder;
import com.pellevel.app.Host;
import com.pellevel.app.home.MainActivity;
import com.pellevel.app.utils.SspPrefUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The reading device and the steps the reading tests share. */
final class Reader {
    /**
     * The same id goes into the app's prefs, into the SDK's settings and into the imei of the
     * bookshelf query, so onShelf finds what this device read.
     */
    static final String DEVICE = "dev-13";
    /** Written from the camera's thread, read from the test's. */
    static final List<DataSource> played = new CopyOnWriteArrayList<>();

    /** A phone with its storage mounted, on WIFI, whose media player plays every source (noted in played). */
    static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the field is set directly to make getTypeName return
        // "WIFI".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        played.clear();
        // Every source counts as playable, and each play is recorded in played, where timesPlayed
        // counts it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Each source lasts 300 ms and takes 0 ms to prepare.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
    }

    /** Logged in, terms accepted, first reading guide seen: the main screen (where the SDK is set up). */
    static MainActivity main(String mobile) throws Exception {
        // Marks the first reading guide as already seen.
        SspPrefUtils.setBoolean("isfirst", false);
        return (MainActivity) Host.main(mobile);
    }

    /** What the reading-time licence (get_temporary_deviceid) and the SDK's register leave when they pass. */
    static void behindGates() {
        SspPrefUtils.setInt("left_time", 10);
        SspPrefUtils.setString("deviceid", DEVICE);
        CoreHolder.getSettings().setDeviceId(DEVICE);
        ReadBookApi.authorized = true;
    }

    /** Points the camera at a sample image of the server stand-in, e.g. "1002/cover.png". */
    static void camera(String image) {
        // The camera reads its frame from this system property. The path is resolved against the
        // working directory.
        System.setProperty("lannezo.camera.image", new File("stubs/server/files/books/" + image).getAbsolutePath());
    }

    static File book(String name) {
        return new File(CartoonBookManager.bookRootDir, name);
    }

    static int timesPlayed(File file) {
        int n = 0;
        // A play counts only when its data source equals the one built from this exact file path.
        for (DataSource d : played) if (d.equals(DataSource.toDataSource(file.getPath()))) n++;
        return n;
    }

    static boolean until(Callable<Boolean> done, long millis) throws Exception {
        // the camera's frames come in real time
        for (long t = 0; t < millis && !done.call(); t += 100) Host.runInRealTime(100);
        return done.call();
    }



    /** A book on this device's bookshelf at the server (asked as the SDK does: bookshelf?action=mybook), or null. */
    static JsonObject onShelf(int id) throws Exception {
        // setDoOutput turns this into a POST with a JSON body, as the SDK sends.
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server.url() + "lannezo/bookshelf?action=mybook").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"channeldata\":{\"imei\":\"" + DEVICE + "\"},\"actiondata\":{\"status\":1}}").getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter "\\A" makes the whole response a single token.
            JsonObject shelf = JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("result");
            for (JsonElement b : shelf.getAsJsonArray("booklist")) {
                if (b.getAsJsonObject().get("bookid").getAsInt() == id) return b.getAsJsonObject();
            }
            // null means this device's shelf has no book with that id.
            return null;
        }
    }
}
