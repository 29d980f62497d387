package com.lemon.instawizard;

import android.app.Activity;

/**
 * Checkout screen; compAct is the activity that opened the subscription flow.
 */
public class CheckoutActivity extends Activity {
    public static Activity compAct;
}
