/*
 * Hosts the two top-level screens in one container and seeds the shared account statics from the
 * realtime database. Each button click builds a fresh fragment and replaces whatever the container
 * holds. loadUser runs on every onCreate, including after a rotation. The first fragment is added
 * only on a fresh start, because otherwise the fragment manager restores the previous one.
 */
package com.lemon.instawizard;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.lemon.instawizard.ui.home.HomeFragment;
import com.lemon.instawizard.ui.profile.profileFragment;
import com.lemon.instawizard.ui.settings.SettingsFragment;

/**
 * Main screen: two buttons switch the container between the settings and the profile screen;
 * settings shows first. On start it reads the signed-in user's node once, so the screens find the
 * status and credits already filled; the profile's own listener keeps them live.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new SettingsFragment());
            }
        });
        findViewById(R.id.main_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new profileFragment());
            }
        });
        // The read is asynchronous, so the first fragment may draw before status and credits
        // arrive.
        loadUser();
        if (savedInstanceState == null) {
            show(new SettingsFragment());
        }
    }

    /**
     * Reads the user's node once. A failed read returns early and leaves the statics as they were.
     */
    private void loadUser() {
        // When no one is signed in, getUid returns null and the path ends in "null".
        FirebaseDatabase.getInstance().getReference().child("BATCH/BATCH_KING_USERS/" + FirebaseAuth.getInstance().getUid())
                .get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Children other than status and credits are ignored. Each value is parsed through
                // its string form, so 12 becomes 12, while a non-numeric value throws
                // NumberFormatException inside the callback.
                for (DataSnapshot gg : task.getResult().getChildren()) {
                    if (gg.getKey().equals("status")) {
                        profileFragment.status = HomeFragment.status = Integer.parseInt(gg.getValue().toString());
                    }
                    if (gg.getKey().equals("credits")) {
                        HomeFragment.myCredits = Integer.parseInt(gg.getValue().toString());
                    }
                }
            }
        });
    }

    private void show(Fragment fragment) {
        // There is no addToBackStack, so Back leaves the activity rather than returning to the
        // previous screen; commit applies the change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
