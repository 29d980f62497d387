package com.lemon.instawizard;

import android.app.Activity;

/**
 * Profile details screen; userGuid is the uid of the user it shows.
 */
public class transparent_showprofile extends Activity {
    public static String userGuid;
}
