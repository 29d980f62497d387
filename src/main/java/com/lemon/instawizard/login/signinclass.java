package com.lemon.instawizard.login;

import android.app.Activity;

/**
 * Sign-in screen, opened after signing out.
 */
public class signinclass extends Activity {
}
