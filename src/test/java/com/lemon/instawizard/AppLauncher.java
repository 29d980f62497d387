/*
 * Runs the app on the JVM under Robolectric and prints what each screen shows, and its static
 * helpers are shared with the other tests here. The single test seeds the database and a signed-in
 * user through seed, builds SplashActivity, then moves the main looper's clock forward with idle
 * so that posted delays fire. If the splash starts no activity, it takes the newest
 * DownloadManager request found by enqueued, writes a file at that request's destination, marks it
 * successful and broadcasts completion to see whether an installer opens. Otherwise it follows the
 * started intent into MainActivity and clicks through settings and profile. The helpers share
 * global state only: the database instance, the signed-in user and the main looper.
 */
package com.lemon.instawizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app under Robolectric: seeds a news entry (version from -Dnews.version, default the
 * app's own 1.0.0) and a user node in the database stand-in, signs a user in, starts SplashActivity,
 * lets the clock run and prints what each screen shows. Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        // Runs this class's tests through JUnit and turns the outcome into the exit code, 0 when
        // all pass and 1 otherwise, so a script can check the result.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Puts the public folders under external storage as on a device, empties the database
     * stand-in, signs the test user in and seeds the news entry and user node.
     */
    static String seed(String newsVersion) {
        // Makes the public folders, Downloads among them, resolve under
        // getExternalStorageDirectory, so the path SplashActivityTest builds for the downloaded
        // file is the same as the destination of the splash's download request.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        try {
            // a new stand-in, so the listeners that earlier screens left attached hear nothing more
            Field instance = FirebaseDatabase.class.getDeclaredField("instance");
            // setAccessible lets the static field be written even though it is not public.
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or unwritable field fails the run at once, instead of seeding into the old
            // instance.
            throw new AssertionError(e);
        }
        // Signs in a fixed user so that getUid below returns an id; the user paths seeded here and
        // asserted in MainScreensTest are keyed by it.
        FirebaseAuth.getInstance().setCurrentUser(new FirebaseUser("u1", "driver@example.com"));
        String uid = FirebaseAuth.getInstance().getUid();
        // Each key is a slash path to one leaf, and all of them are written in a single
        // updateChildren call.
        Map<String, Object> data = new HashMap<>();
        // n1 has the lower when value (100 against 200) and an older version, while n2 carries the
        // version passed in.
        data.put("BATCH/BATCH_KING_NEWS/n1/version", "0.9.0");
        data.put("BATCH/BATCH_KING_NEWS/n1/when", 100);
        data.put("BATCH/BATCH_KING_NEWS/n2/version", newsVersion);
        data.put("BATCH/BATCH_KING_NEWS/n2/when", 200);
        data.put("BATCH/BATCH_KING_NEWS/n2/subject", "Release " + newsVersion);
        // The link is never fetched: the tests write the destination file and set the request
        // status themselves.
        data.put("BATCH/BATCH_KING_NEWS/n2/link", "http://127.0.0.1:1/app-release.apk");
        // MainScreensTest reads status 1 and credits 12 back on the profile as Subscriber, ∞ and
        // HomeFragment.myCredits of 12.
        data.put("BATCH/BATCH_KING_USERS/" + uid + "/status", 1);
        data.put("BATCH/BATCH_KING_USERS/" + uid + "/credits", 12);
        FirebaseDatabase.getInstance().getReference().updateChildren(data);
        return uid;
    }

    /** The id of the newest download enqueued so far, or -1. */
    static long enqueued(Context context) {
        // An empty Query sets no id or status filter, so every enqueued request comes back.
        Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        // -1 is returned when the cursor is empty, and no real download id equals it.
        long id = -1;
        while (c.moveToNext()) {
            // Taking the largest id instead of the last row makes the result independent of row
            // order; SplashActivityTest relies on a second enqueue giving a different id.
            id = Math.max(id, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return id;
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs each task due by then; idle(0) runs
        // only what is already due, such as posted messages and listener callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible TextViews (buttons and checkboxes too), one per line. */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // isShown is false when this view or any ancestor is hidden, so returning here skips a
        // whole hidden subtree.
        if (!v.isShown()) {
            return;
        }
        // Buttons and checkboxes are TextView subclasses, so their labels are caught here too;
        // empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            // Children are visited in index order, so lines come out depth-first in layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")\n" + screen(activity));
    }

    @Test
    public void start() throws Exception {
        // With no news.version property the seeded version is 1.0.0; a newer one such as 1.0.1
        // takes the download branch below.
        seed(System.getProperty("news.version", "1.0.0"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        print("splash after reading the news", splash.get());
        // 3000 ms is the splash delay that SplashActivityTest observes: nothing has started at
        // 2900 ms, and MainActivity starts at 3000.
        idle(3000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // When no activity has started, the splash saw a newer version and enqueued a download
        // instead of moving on.
        if (next == null) {
            long id = enqueued(splash.get());
            DownloadManager.Request request = shadowOf((DownloadManager) splash.get().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
            File apk = new File(shadowOf(request).getDestination().getPath());
            System.out.println("== download enqueued: " + shadowOf(request).getUri() + " -> " + apk);
            try (FileOutputStream f = new FileOutputStream(apk)) {
                // These bytes are not a package; SplashActivityTest shows that with no archive
                // info registered for the path, no activity starts.
                f.write("not an apk".getBytes());
            }
            // The status is set before the broadcast, so a query for this id already reports
            // success when the broadcast is handled.
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Without this, SplashActivityTest shows the unknown-app-sources settings screen
            // opening instead of the installer.
            shadowOf(splash.get().getPackageManager()).setCanRequestPackageInstalls(true);
            splash.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            idle(0);
            Intent installer = shadowOf(splash.get()).getNextStartedActivity();
            System.out.println("== download complete: installer " + (installer == null ? "not started" : "started: " + installer));
            print("splash", splash.get());
            return;
        }
        System.out.println("== splash opened " + next.getComponent().getClassName() + ", finishing=" + splash.get().isFinishing());
        // MainActivity is built from the intent the splash started, so any extras on it reach the
        // new activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(0);
        print("settings", main.get());
        main.get().findViewById(R.id.checkBox_new_2).performClick();
        idle(0);
        print("settings after ticking filter 2", main.get());
        // The profile tab is clicked twice, to print the screen both as first opened and as opened
        // again.
        main.get().findViewById(R.id.main_profile).performClick();
        idle(0);
        print("profile", main.get());
        main.get().findViewById(R.id.main_profile).performClick();
        idle(0);
        print("profile reopened", main.get());
    }
}
