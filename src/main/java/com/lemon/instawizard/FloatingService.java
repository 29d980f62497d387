/*
 * Puts an inflated bubble over other apps as a non-focusable overlay window while the service
 * runs, and removes that same root view in onDestroy. onCreate also hands out the credits views
 * through statics, so other screens can write to them without binding. The statics are set before
 * the window is added and are not cleared in onDestroy.
 */
package com.lemon.instawizard;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lemon.instawizard.databinding.FloatingviewBinding;

/**
 * Shows the floatingview bubble over other apps; its credits views are published as statics so the
 * profile screen can update them while the service runs.
 */
public class FloatingService extends Service {
    public static TextView credittextview;
    public static CardView creditsCardView;

    private FloatingviewBinding binding;

    @Override
    public void onCreate() {
        super.onCreate();
        binding = FloatingviewBinding.inflate(LayoutInflater.from(this));
        credittextview = binding.creditsTextView;
        creditsCardView = binding.creditsCardView;
        // FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath.
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, or addView throws.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(binding.getRoot(), params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(binding.getRoot());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind; the service is only started.
        return null;
    }
}
