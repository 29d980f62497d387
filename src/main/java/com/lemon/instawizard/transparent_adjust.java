/*
 * Shows the transparent_adjust layout through its generated binding. The binding is not kept, so
 * the activity holds no view references.
 */
package com.lemon.instawizard;

import android.app.Activity;
import android.os.Bundle;

import com.lemon.instawizard.databinding.TransparentAdjustBinding;

/**
 * Adjust screen, opened from the settings screen.
 */
public class transparent_adjust extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TransparentAdjustBinding.inflate(getLayoutInflater()).getRoot());
    }
}
