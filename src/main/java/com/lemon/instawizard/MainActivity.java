package com.lemon.instawizard;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lemon.instawizard.ui.profile.profileFragment;
import com.lemon.instawizard.ui.settings.SettingsFragment;

/**
 * Main screen: two buttons switch the container between the settings and the profile screen;
 * settings shows first.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.main_settings).setOnClickListener(v -> show(new SettingsFragment()));
        findViewById(R.id.main_profile).setOnClickListener(v -> show(new profileFragment()));
        if (savedInstanceState == null) {
            show(new SettingsFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }
}
