package com.lemon.instawizard;

import android.app.Activity;
import android.os.Bundle;

import com.lemon.instawizard.databinding.TransparentInfoBinding;

/**
 * Info screen; infoid is the entry it was opened for.
 */
public class transparent_showinfo extends Activity {
    public static int infoid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TransparentInfoBinding.inflate(getLayoutInflater()).getRoot());
    }
}
