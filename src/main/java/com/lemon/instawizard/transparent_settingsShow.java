package com.lemon.instawizard;

import android.app.Activity;

/**
 * Filter group screen; whichProfileSelected (1..5) is the group it was opened for.
 */
public class transparent_settingsShow extends Activity {
    public static int whichProfileSelected;
}
