// Stand-in for the FancyToast library (not served by Maven Central): a plain Toast; the style
// type and icon flag are accepted and not drawn.
package com.shashank.sony.fancytoastlib;

import android.content.Context;
import android.widget.Toast;

public class FancyToast {
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int WARNING = 3;

    public static Toast makeText(Context context, String message, int duration, int type, boolean androidIcon) {
        return Toast.makeText(context, message, duration);
    }
}
