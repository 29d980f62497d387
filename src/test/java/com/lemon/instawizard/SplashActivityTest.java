/*
 * Checks the splash screen's update flow against the installed version, 1.0.0. Each test seeds a
 * news version through AppLauncher.seed, builds SplashActivity and moves the clock forward. When
 * the seeded version is not newer, the splash deletes any leftover downloaded file and opens
 * MainActivity after 3000 ms. When it is newer, the splash enqueues a download into Downloads, and
 * the test drives the completion broadcast to see which activity starts. downloads gives the file
 * path that the tests write to and compare against.
 */
package com.lemon.instawizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static File downloads() {
        // This path lies under the public Downloads folder, which AppLauncher.seed places below
        // external storage, and the splash's download request targets the same file.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-release.apk");
    }

    @Test
    public void noNewerVersionClearsOldDownloadAndOpensMainAfterThreeSeconds() throws Exception {
        AppLauncher.seed("1.0.0");
        File apk = downloads();
        apk.getParentFile().mkdirs();
        // A file left over from an earlier download, which is already gone before the delay ends.
        assertTrue(apk.createNewFile());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2900 ms is just under the delay: the file is deleted but nothing has started yet; the
        // next 100 ms reaches 3000 and MainActivity starts.
        AppLauncher.idle(2900);
        assertFalse(apk.exists());
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppLauncher.idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void versionsAreComparedPartByPartAndAnEmptyOneIsNoUpdate() {
        // 0.9.10 has a lower first part than 1.0.0 (0 against 1), so it is no update, and a blank
        // version must also lead straight on to MainActivity.
        for (String version : new String[]{"0.9.10", ""}) {
            // Each pass reseeds, so listeners from the previous pass's splash hear none of this
            // pass's data.
            AppLauncher.seed(version);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppLauncher.idle(3000);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void newerVersionIsDownloadedAndOnlyASignedUpdateIsInstalled() throws Exception {
        // 1.0.1 is newer than 1.0.0 in its last part, so no activity starts and a download is
        // enqueued instead.
        AppLauncher.seed("1.0.1");
        File apk = downloads();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppLauncher.idle(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        long id = AppLauncher.enqueued(splash);
        DownloadManager.Request request = shadowOf((DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        // The request fetches the seeded news link into the same Downloads file the tests use.
        assertEquals("http://127.0.0.1:1/app-release.apk", shadowOf(request).getUri().toString());
        assertEquals(apk, new File(shadowOf(request).getDestination().getPath()));

        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("not an apk".getBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        splash.sendBroadcast(done);
        AppLauncher.idle(0);
        // These bytes are not a package and no archive info is registered for the path yet, so
        // completion starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The same file, once it reads as this app signed with the installed key, goes to the installer.
        Signature key = new Signature("0a0b0c");
        PackageInfo update = new PackageInfo();
        update.packageName = splash.getPackageName();
        update.signatures = new Signature[]{key};
        // The same key is set on the archive's info and on the installed package's info, so their
        // signatures match.
        shadowOf(splash.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), update);
        // getInternalMutablePackageInfo changes the installed package's record in place.
        shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName()).signatures = new Signature[]{key};
        splash.sendBroadcast(done);
        AppLauncher.idle(0);
        // Installs from this app are not allowed yet: their settings open, and coming back with
        // them allowed downloads the update again and installs it, once.
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        // Coming back from settings with installs allowed starts a new download instead of reusing
        // the finished one.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        AppLauncher.idle(0);
        long again = AppLauncher.enqueued(splash);
        // The new request gets a different id from the first one.
        assertTrue(again != id);
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // The archive info was registered for the path, not the contents, so the new bytes
            // still read as the signed update.
            out.write("signed update".getBytes());
        }
        shadowOf(shadowOf((DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(again)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, again));
        AppLauncher.idle(0);
        Intent install = shadowOf(splash).getNextStartedActivity();
        // The installer receives the package MIME type and a content URI under the app's provider
        // authority, not a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lemon.instawizard.provider/downloads/app-release.apk", install.getData().toString());
        // Nothing else was started, so the update is installed only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
