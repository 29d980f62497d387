/*
 * Application class that only defers to MultiDexApplication's startup.
 */
package com.lemon.instawizard;

import androidx.multidex.MultiDexApplication;

public class WizardApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
