// Stand-in for the Facebook Android SDK (com.facebook.share.widget.AppInviteDialog). The invite dialog
// needs the Facebook app, which this device does not have: canShow() is false and show() shows nothing.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    private static final String TAG = "AppInviteDialog";

    public static boolean canShow() {
        return false;
    }

    public static void show(Activity activity, AppInviteContent appInviteContent) {
        if (!canShow()) {
            Log.w(TAG, "No Facebook app on this device; invite to " + appInviteContent.getApplinkUrl() + " not shown");
        }
    }
}
