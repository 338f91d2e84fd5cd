/*
 * Restarts token registration whenever Google Play services reports a refreshed Instance ID token,
 * by starting the intent service that fetches the new token and uploads it.
 */
package com.elnobex.phetam;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class PhetamInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "InstanceIDListenerService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server.
        Intent intent = new Intent(this, PhetamRegistrationIntentService.class);
        startService(intent);
    }
}
