/*
 * Shows the transparent_deleteall layout through its generated binding. The binding is not kept,
 * so the activity holds no view references.
 */
package com.lemon.instawizard;

import android.app.Activity;
import android.os.Bundle;

import com.lemon.instawizard.databinding.TransparentDeleteallBinding;

/**
 * Delete-all-data screen, opened from the profile screen.
 */
public class transparent_deleteall extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TransparentDeleteallBinding.inflate(getLayoutInflater()).getRoot());
    }
}
