/*
 * Exercises MainActivity's settings and profile screens against freshly seeded data. Before each
 * test, open seeds the database and a signed-in user through AppLauncher.seed and resets the
 * static status fields of HomeFragment and profileFragment, because those fields outlive a test;
 * then it builds the activity. The helpers db, text, opens and profile read a database path, read
 * a TextView, click a view and report what it started, or switch to the profile tab. Each click is
 * followed by idling the looper so that listeners run. The tests check stored preferences and
 * database writes, labels, colours and drawables, the screen each card opens, sign-out and the
 * written log rows.
 */
package com.lemon.instawizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.lemon.instawizard.login.signinclass;
import com.lemon.instawizard.ui.home.HomeFragment;
import com.lemon.instawizard.ui.profile.profileFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
    /**
     * Id of the user seeded in open, used to build that user's database paths.
     */
    private String uid;
    private MainActivity main;

    @Before
    public void open() {
        // Seeding comes first so the activity reads the new database and signed-in user while it
        // is being set up.
        uid = AppLauncher.seed("1.0.0");
        HomeFragment.status = 0;
        profileFragment.status = 0;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets database listeners attached during setup deliver their first values before any test
        // asserts on them.
        AppLauncher.idle(0);
    }

    private Object db(String path) {
        // Reads one value at a path, taking getResult straight from the returned task without
        // waiting on it.
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult().getValue();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the class name of the activity it started. */
    private String opens(int id) {
        main.findViewById(id).performClick();
        AppLauncher.idle(0);
        Intent next = shadowOf(main).getNextStartedActivity();
        // An implicit intent has no component, so its action is returned instead; imageView51
        // opens a player that way.
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private void profile() {
        main.findViewById(R.id.main_profile).performClick();
        AppLauncher.idle(0);
    }

    @Test
    public void settingsCheckboxTogglesFilterEverywhere() {
        // The app's preferences file is named after its package.
        SharedPreferences prefs = main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
        // Opening settings records the current screen under the user's location node.
        assertEquals("settings_fragment", db("BATCH/BATCH_KING_USERS/" + uid + "/location"));
        CheckBox box = main.findViewById(R.id.checkBox_new_3);
        // A tick stores the filter as boolean true and as int 1, writes group_enabled true under
        // the user's settings, and changes label, colour and icon; the second click below reverses
        // each of these.
        box.performClick();
        AppLauncher.idle(0);
        assertTrue(prefs.getBoolean("filter_3", false));
        assertEquals(1, prefs.getInt("filter_int3", 0));
        assertEquals(true, db("BATCH/BATCH_KING_USER_SETTINGS/" + uid + "/GROUP_SETTING_3/group_enabled"));
        assertEquals("Untick to disable the filter", box.getText().toString());
        assertTrue(text(R.id.textView_new_3).startsWith("Filter 3 is enabled"));
        assertEquals(Color.parseColor("#73DA31"), ((TextView) main.findViewById(R.id.textView_new_3)).getCurrentTextColor());
        assertEquals(R.drawable.settings_new, shadowOf(((ImageView) main.findViewById(R.id.filterimg_3)).getDrawable()).getCreatedFromResId());

        box.performClick();
        AppLauncher.idle(0);
        assertFalse(prefs.getBoolean("filter_3", true));
        assertEquals(0, prefs.getInt("filter_int3", 1));
        assertEquals(false, db("BATCH/BATCH_KING_USER_SETTINGS/" + uid + "/GROUP_SETTING_3/group_enabled"));
        assertEquals(Color.parseColor("#F89375"), box.getCurrentTextColor());
        assertEquals(R.drawable.settings_new_off, shadowOf(((ImageView) main.findViewById(R.id.filterimg_3)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsCardsAndIconsOpenTheirScreens() {
        // The card's filter number, 4 for filterCard_4, is left in a static field of the screen it
        // opens.
        assertEquals(transparent_settingsShow.class.getName(), opens(R.id.filterCard_4));
        assertEquals(4, transparent_settingsShow.whichProfileSelected);
        // infoid is set to 7 first, so the next assertion shows that the click itself sets it to
        // 0.
        transparent_showinfo.infoid = 7;
        assertEquals(transparent_showinfo.class.getName(), opens(R.id.imageView54));
        assertEquals(0, transparent_showinfo.infoid);
        assertEquals(transparent_cities.class.getName(), opens(R.id.imageView3));
        assertEquals(transparent_adjust.class.getName(), opens(R.id.imageView50));
        assertEquals("com.google.android.youtube.api.StandalonePlayerActivity.START", opens(R.id.imageView51));
    }

    @Test
    public void profileShowsAccountAndLiveCredits() {
        // The profile reads the seeded user, with status 1 and credits 12.
        profile();
        assertEquals("driver", text(R.id.profileTextViewName));
        assertEquals("Version 1.0.0", text(R.id.textView67));
        assertEquals("Subscriber", text(R.id.textViewAccount));
        assertEquals("ON", text(R.id.renewal));
        // Status 1 shows the credits as ∞; after status 0 is written below, the same view shows
        // the count, 12.
        assertEquals("∞", text(R.id.textView59));
        assertEquals(1, HomeFragment.status);
        assertEquals(12, HomeFragment.myCredits);
        assertEquals("profile_fragment", db("BATCH/BATCH_KING_USERS/" + uid + "/location"));

        // Only status changes here, and the credits view updates while the profile stays open.
        FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap("BATCH/BATCH_KING_USERS/" + uid + "/status", 0));
        AppLauncher.idle(0);
        assertEquals("12", text(R.id.textView59));

        FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap("BATCH/BATCH_KING_USERS/" + uid + "/status", 2));
        AppLauncher.idle(0);
        // Status 2 is read after reopening the profile, which then shows Moderator with renewal
        // still ON.
        profile();
        assertEquals("Moderator", text(R.id.textViewAccount));
        assertEquals("ON", text(R.id.renewal));

        // Once the profile is left, its listener no longer follows the node.
        main.findViewById(R.id.main_settings).performClick();
        AppLauncher.idle(0);
        FirebaseDatabase.getInstance().getReference().updateChildren(Collections.singletonMap("BATCH/BATCH_KING_USERS/" + uid + "/status", 3));
        AppLauncher.idle(0);
        // HomeFragment.status keeps 2, the last value seen, instead of the 3 just written.
        assertEquals(2, HomeFragment.status);
    }

    @Test
    public void screensOpenWithNobodySignedIn() {
        FirebaseAuth.getInstance().setCurrentUser(null);
        // The activity is rebuilt after the user is cleared, so every screen starts with nobody
        // signed in.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.idle(0);
        profile();
        assertEquals("Version 1.0.0", text(R.id.textView67));
    }

    @Test
    public void profileCardsOpenTheirScreens() {
        profile();
        assertEquals(transparent_showprofile.class.getName(), opens(R.id.imageViewproflie));
        // The profile image opens a screen that is told which user to show through its static
        // userGuid.
        assertEquals(uid, transparent_showprofile.userGuid);
        assertEquals(transparent_deleteall.class.getName(), opens(R.id.removeAllData));
        assertEquals(stripe_webview_subscription.class.getName(), opens(R.id.cardPressedProfile_1));
        // The subscription card also stores the current activity in CheckoutActivity.compAct.
        assertEquals(main, CheckoutActivity.compAct);
        assertEquals(logs.class.getName(), opens(R.id.cardPressedProfile_2));
        main.findViewById(R.id.cardPressedProfile_4).performClick();
        // The fourth card opens no screen here and only shows a toast.
        assertEquals("This service not available anymore!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutAsksThenOpensSignIn() {
        profile();
        main.findViewById(R.id.SignOutImageID).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The click only asks; the user stays signed in until the positive button is pressed.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppLauncher.idle(0);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Confirming signs the user out, finishes MainActivity and starts the sign-in screen.
        assertTrue(main.isFinishing());
        assertEquals(signinclass.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addLogsWritesARow() {
        profile();
        ((profileFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container)).addLogs(true);
        // Logs are kept in a local SQLite database, USER_DATA, in the LOGS table.
        SQLiteDatabase logs = main.openOrCreateDatabase("USER_DATA", Context.MODE_PRIVATE, null);
        try (Cursor c = logs.rawQuery("SELECT LOCATION, GOT_IT FROM LOGS", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Seattle Costco", c.getString(0));
            // Passing true to addLogs stores GOT_IT as 1.
            assertEquals(1, c.getInt(1));
            // No second row exists, so one call adds exactly one row.
            assertFalse(c.moveToNext());
        }
    }
}
