package com.lemon.instawizard;

import android.app.Activity;

/**
 * Subscription screen, opened from the profile's first card.
 */
public class stripe_webview_subscription extends Activity {
}
