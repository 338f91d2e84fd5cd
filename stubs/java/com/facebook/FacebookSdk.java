// Stand-in for the Facebook Android SDK (com.facebook.FacebookSdk). This device has no Facebook app, so
// initialising only records the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only keeps the context; the real SDK's setup also reads the app id from the manifest.
        sApplicationContext = context.getApplicationContext();
    }
}
