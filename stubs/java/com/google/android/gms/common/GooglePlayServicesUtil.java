// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesUtil): this device
// has Play services installed and up to date, so availability always answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Builds a dialog for any code, even SUCCESS, for which Play services' getErrorDialog
        // returns null.
        return new AlertDialog.Builder(activity)
                .setTitle("Services Google Play")
                .setMessage("Les services Google Play ont rencontré une erreur (" + errorCode + ").")
                .setPositiveButton("OK", null)
                .create();
    }
}
