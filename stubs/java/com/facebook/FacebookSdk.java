/* Stand-in for the Facebook SDK's FacebookSdk (sign-in services are not rebuilt here). */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    /** The init provider that the manifest declares calls this at start-up, as the real SDK's does. */
    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
