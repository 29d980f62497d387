package com.lemon.instawizard;

import android.app.Activity;

/**
 * Logs screen, opened from the profile's logs card.
 */
public class logs extends Activity {
}
