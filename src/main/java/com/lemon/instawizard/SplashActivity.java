/*
 * Shows a fullscreen splash screen that checks install and storage permissions, then reads the
 * newest news entry from a Firebase Realtime Database node and compares its version with the
 * installed versionName. When the remote version is newer, DownloadManager fetches the APK into
 * Downloads. The onDownloadComplete receiver matches the finished download by id and passes the
 * file to installapknew, which checks the package name and signature and then opens the installer
 * or the unknown-sources screen. Otherwise old app-release files are removed and MainActivity
 * opens after three seconds. Permission and settings callbacks re-enter loadNews, and
 * updateDownloadId also records whether the receiver is registered.
 */
package com.lemon.instawizard;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.util.Arrays;

public class SplashActivity extends Activity {
    /**
     * Request code 1 for storage requests. Both storage requests report back to the same branch of
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;
    Handler handler;
    ProgressBar prg;
    TextView updates;
    /**
     * Database root, set in onCreate before loadNews can run and used by it to reach the news
     * node.
     */
    private DatabaseReference mReference;
    /**
     * Holds the same value, 1, as REQUEST_CODE_STORAGE_PERMISSION, so results of the write-only
     * request in checkAllPermissions arrive in the same branch.
     */
    private int REQUEST_STORAGE_PERMISSION = 1;
    /**
     * A value of -1 means nothing has been enqueued and the completion receiver is not registered.
     * downloadNewWorks and onDestroy both rely on this.
     */
    private long updateDownloadId = -1;


    private void requestStoragePermission() {
        // When write access is missing, the system dialog is shown and control continues in
        // onRequestPermissionsResult, not here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_STORAGE_PERMISSION);
        } else {
            // Storage permission is already granted
            if (!checkAllPermissionsReturn()) {
                // Storage is granted but checkAllPermissionsReturn still fails, which below
                // Android 11 means installs from this source are not allowed. This call opens that
                // settings screen.
                checkAllPermissions();
            } else {
                loadNews();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, so the splash layout is laid out
        // fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mReference = FirebaseDatabase.getInstance().getReference();
        setContentView(R.layout.splashscreen);

        prg = findViewById(R.id.progressBar4);
        updates = findViewById(R.id.updates);

        // Only when checkAllPermissionsReturn fails does the permission flow run. Otherwise the
        // version check starts at once.
        if (!checkAllPermissionsReturn()) {
            System.out.println("NEVIX SPLASH permissions " + checkAllPermissionsReturn());

            updates.setText("Permissions required..");
            requestStoragePermission();
        } else {
            loadNews();
        }
    }


    /**
     * DownloadManager broadcasts completion for downloads of any app, so each broadcast is
     * filtered by the id saved in updateDownloadId.
     */
    BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // A missing extra gives 0. That never equals a stored id or the -1 sentinel, so
                // such broadcasts are ignored.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (downloadId != updateDownloadId) {
                    return;
                }
                System.out.println("NEVIX411 trying open file " + downloadId);

                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Cursor c = downloadManager.query(query);

                // An empty cursor (the download was removed) or a status other than successful
                // leaves the file untouched. The cursor is closed in every case.
                if (c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

                        String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        File mFile = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mFile = new File(Uri.parse(uriString).getPath());
                            //here is my apk location and name to install
                            System.out.println("NEVIX411 trying open file " + mFile.getAbsolutePath());
                            installapknew(mFile);
                        } else {
                            mFile = new File(Uri.parse(uriString).getPath());
                            //here is my apk location and name to install
                            System.out.println("NEVIX411 trying open file " + mFile.getAbsolutePath());
                            installapknew(mFile);
                        }
                    }
                }
                c.close();
            }


        }
    };
    private int REQUEST_CODE_UNKNOWN_APP_SOURCES = 1;

    /**
     * Accepts the archive only if the package manager can parse it, its package name equals this
     * app's, and its signature array equals the installed app's. For example, an APK built under
     * another package name, or signed with another key, returns false. Any exception from the
     * lookups also gives false.
     */
    private boolean isUpdateForThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the system installer for a verified update. When installs from this source are not
     * allowed, the unknown-sources settings open (request code 2); coming back from them runs
     * loadNews again, which downloads and installs the update.
     */
    private void installapknew(File file) {
        System.out.println("NEVIXPATH " + file.getAbsolutePath() + " -> " + file.exists());
        try {
            if (file.exists()) {
                if (!isUpdateForThisApp(file)) {
                    Log.i("NEVIXPATH", " file " + file.getPath() + " is not a signed update of this app");
                    return;
                }
                // The settings intent is built up front but used only when installs from this app
                // are not yet allowed.
                Intent i = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse(String.format("package:%s", getApplicationContext().getPackageName())));
                if (getApplicationContext().getPackageManager().canRequestPackageInstalls()) {
                    System.out.println("NEVIX411 requests available trying to install 1");

                    // The authority must match a FileProvider configured for this app that covers
                    // the Downloads path. If it does not, getUriForFile throws and the catch below
                    // logs the message.
                    Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.lemon.instawizard.provider", file);
                    Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // FLAG_ACTIVITY_NEW_TASK with CLEAR_TASK starts the installer in a fresh task.
                    // The read grant lets the installer open the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                } else {
                    startActivityForResult(i, 2);
                }


            } else {
                Log.i("NEVIXPATH", " file " + file.getPath() + " does not exist");
            }
        } catch (Exception e) {
            Log.i("NEVIX1244", e.getMessage() + "");
        }


    }

    public void loadNews() {
        // ordering by "when" and limitToLast(1) returns only the entry with the largest "when"
        // value, still wrapped in a parent snapshot.
        DatabaseReference mpostreference = mReference.child("BATCH/BATCH_KING_NEWS");
        mpostreference.orderByChild("when").limitToLast(1).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                // A failed read hides the progress bar and stops here. MainActivity is not opened.
                if (!task.isSuccessful()) {
                    prg.setVisibility(View.GONE);
                    updates.setText("Updated failed..\nPlease restart application..");
                } else {

                    String valuer = "";
                    String subject = "";
                    String when = "";
                    String version = "";
                    String link = "";
                    // The outer loop visits the single newest entry and the inner loop its fields.
                    // A field that is absent keeps its empty default.
                    for (DataSnapshot gg : task.getResult().getChildren()) {
                        for (DataSnapshot gg2 : gg.getChildren()) {

                            if (gg2.getKey().equals("message")) {
                                valuer = gg2.getValue().toString();
                            }
                            if (gg2.getKey().equals("subject")) {
                                subject = gg2.getValue().toString();
                            }
                            if (gg2.getKey().equals("when")) {
                                when = gg2.getValue().toString();
                            }
                            if (gg2.getKey().equals("version")) {
                                version = gg2.getValue().toString();
                            }
                            if (gg2.getKey().equals("link")) {
                                link = gg2.getValue().toString();

                            }

                        }

                    }
                    //get app version
                    String versionmyOrig = "0.0.0";
                    try {
                        PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                        versionmyOrig = pInfo.versionName;
                    } catch (Exception e) {
                    }
                    System.out.println("" + "VERSIONORIG " + versionmyOrig.replace(".", "").toString() + " / " + version.replace(".", "").toString());
                    // For example, remote "1.2.10" against installed "1.2.9" is newer because 10 >
                    // 9 as numbers. An empty remote version is not newer, so the app starts
                    // normally.
                    if (isNewerVersion(version, versionmyOrig)) {
                        updates.setText("Downloading " + version + " update...\nIt can take a few moments...");
                        //download new
                        downloadNewWorks(link);
                    } else {
                        try {
                            File dir = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS) + "/");
                            // Without an update, leftover downloads whose names contain
                            // "app-release" are deleted, including the fixed name downloadNewWorks
                            // uses.
                            if (dir.isDirectory()) {
                                String[] children = dir.list();
                                System.out.println("NEVIXt " + children.length);
                                for (int i = 0; i < children.length; i++) {
                                    System.out.println("NEVIXt " + children[i]);
                                    //clean files
                                    if (children[i].contains("app-release")) {
                                        new File(dir, children[i]).delete();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("NEVIXt " + e.getMessage());
                        }

                        updates.setText("Starting the app...");

                        // After 3000 ms MainActivity opens and finish() removes the splash from
                        // the back stack.
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Actions to do after 3 seconds
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 3000);
                    }


                }
            }
        });
    }


    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0; an empty or
     * non-numeric remote version is not newer.
     */
    private static boolean isNewerVersion(String remote, String installed) {
        try {
            // split takes a regex, so the dot is escaped. An empty string splits into one empty
            // part, which makes parseInt throw.
            String[] r = remote.split("\\."), l = installed.split("\\.");
            // Example: "1.3" vs "1.2.5": part 0 gives 1 = 1, part 1 gives 3 > 2, so the result is
            // true. With "1.2" vs "1.2.0" the missing part counts as 0, every part is equal, and
            // the method falls through to false.
            for (int i = 0; i < Math.max(r.length, l.length); i++) {
                int a = i < r.length ? Integer.parseInt(r[i]) : 0;
                int b = i < l.length ? Integer.parseInt(l[i]) : 0;
                if (a != b) {
                    return a > b;
                }
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    /**
     * Registers the completion receiver first (once: a later download reuses it, and onDestroy
     * unregisters it) and then enqueues a download to Downloads/app-release.apk, with no
     * notification shown.
     */
    public void downloadNewWorks(String linkfile) {

        if (updateDownloadId == -1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 a receiver flag is required. It is exported because the
                // completion broadcast comes from the system download service, not from this app.
                registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED);
            } else {
                registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        }

        String fileName = "app-release.apk";
        String destination = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/";


        destination += fileName;
        DownloadManager downloadmanager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(linkfile);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("Batch King");
        request.setDescription("Downloading..");
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_HIDDEN);
        Uri uridest = Uri.parse("file://" + destination);
        //CHECK IF EXIST

        System.out.println("NEVIXTRIES DELETE " + destination);

        // A previous copy is removed first so the fixed target path is free when the new download
        // starts.
        File file = new File(destination);
        if (file.exists()) {
            System.out.println("NEVIX411 filexists");

            file.delete();

            System.out.println("NEVIX411 " + file.getAbsolutePath());

        } else {
            System.out.println("NEVIX411 file doesn't exist");
        }


        request.setDestinationUri(uridest);

        // The returned id is what onDownloadComplete compares against. Storing it also marks the
        // receiver as registered for onDestroy.
        updateDownloadId = downloadmanager.enqueue(request);


    }

    public void checkAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Request code 2 brings the user back through onActivityResult, which calls loadNews
            // again.
            if (!getPackageManager().canRequestPackageInstalls()) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        .setData(Uri.parse(String.format("package:%s", getPackageName()))), 2);
            }

        }
        // Both storage permissions are requested together under REQUEST_CODE_STORAGE_PERMISSION.
        // onRequestPermissionsResult looks only at grantResults[0], which is the write permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_CODE_STORAGE_PERMISSION
            );
            Log.i("NEVIX", "requesting permissions!");

        }

        // After the combined request above, write permission is still reported as not granted, so
        // a second request is issued with the same code value.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * Returning from the unknown-sources screen (code 2) in any way other than RESULT_CANCELED
     * continues to loadNews.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from any request shows the failure text and stops the flow.
        if (resultCode == RESULT_CANCELED) {
            prg.setVisibility(View.GONE);
            updates.setText("Updated failed..\nPlease try again..");
        } else if (requestCode == 2) {
            loadNews();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestUnknowPermissions() {
        if (!getPackageManager().canRequestPackageInstalls()) {

            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
            // The intent is started from the application context, which is not an activity, so
            // NEW_TASK is required. No result comes back, so loadNews is not called again from
            // here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean checkAllPermissionsReturn() {
        boolean allPermisionsGranted = true;
        // Below Android 8 installs need no per-app approval, so only storage decides the result
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                allPermisionsGranted = false;

                System.out.println("NEVIX SPLASH1 " + getPackageManager().canRequestPackageInstalls());
            }

        }

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            allPermisionsGranted = false;

        }


        // On Android 11 and above the result is set to true, whatever the two checks above found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // permission granted already
            allPermisionsGranted = true;
        }

        return allPermisionsGranted;
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException. The
        // sentinel prevents that when no download was started.
        if (updateDownloadId != -1) {
            unregisterReceiver(onDownloadComplete);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // REQUEST_CODE_STORAGE_PERMISSION is used by both the storage-only request and the combined
        // read/write request.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted.
                Log.i("NEVIX", "PERMISSIONS GRANTED");

                // With storage granted, this either continues to the version check or opens the
                // unknown-sources screen.
                if (checkAllPermissionsReturn()) {
                    loadNews();
                } else {
                    requestUnknowPermissions();
                }
            } else {
                updates.setText("Storage Permissions required\nfor our app to work!");
                Log.i("NEVIX", "PERMISSIONS DENIED");


                // Asked again only while the system still shows the request; after "don't ask
                // again" a request would be denied at once, over and over.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestStoragePermission();
                }
            }


        }


        // The same grant is checked again, and loadNews runs here only when
        // checkAllPermissionsReturn reports false. When it reports true, the branch above has
        // already called it.
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {

            if (!checkAllPermissionsReturn()) {
                loadNews();
            }

        }

    }

}
