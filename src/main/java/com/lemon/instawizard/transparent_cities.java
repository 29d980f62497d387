package com.lemon.instawizard;

import android.app.Activity;

/**
 * Cities screen, opened from the settings screen.
 */
public class transparent_cities extends Activity {
}
