/*
 * Turns each incoming push intent into a notification on the IntentService worker thread. The
 * "message" extra becomes the expandable text, a bundled raw sound plays, and tapping opens Splash
 * with the "reception" extra passed along. Any exception, such as an intent with no extras, is
 * caught and printed, and no notification is shown.
 */
package com.elnobex.phetam;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.sql.Timestamp;

public class GCMIntentService extends IntentService {

    /**
     * Incremented once per handled intent; it is paired with a timestamp tag when posting.
     */
    private int NOTIFCATION_ID = 0 ;
    private Bundle bundle;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if (intent != null) {
            try {

                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                mBuilder.setSmallIcon(R.drawable.icon);
                mBuilder.setContentTitle(getString(R.string.app_name));

                Log.d("RESPONCE", intent.getExtras().toString());


                bundle = intent.getExtras();
                String page_redirect = bundle.getString("reception");
                String message = bundle.getString("message");   // message
                // A null or empty message becomes "", so both text setters always get a non-null
                // string.
                if(message == null || message.length() == 0)
                    message = "";
                String sound = bundle.getString("sound");       // sound
                NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
                notiStyle.bigText(message);
                mBuilder.setContentText(message);
                mBuilder.setAutoCancel(true);
                mBuilder.setStyle(notiStyle);
                // The sound URI is built from the package name and the raw resource id.
                mBuilder.setSound(Uri.parse("android.resource://com.elnobex.phetam/" + R.raw.sifflet));

                Intent intent1 = new Intent(this, Splash.class);
                intent1.putExtra("reception", page_redirect);

                // A time-based request code keeps taps on separate notifications from sharing one
                // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras if a code repeats.
                PendingIntent notificationIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                NOTIFCATION_ID += 1;

                int time = (int)System.currentTimeMillis();
                Timestamp tsTemp = new Timestamp(time);
                String curr_time_stamp = tsTemp.toString();

                mBuilder.setContentIntent(notificationIntent);
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Posts under the tag and id pair, so each new notification gets its own entry.
                mNotificationManager.notify(curr_time_stamp, NOTIFCATION_ID, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
