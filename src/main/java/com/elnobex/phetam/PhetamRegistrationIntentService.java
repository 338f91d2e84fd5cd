/*
 * Obtains a Google Cloud Messaging registration token, stores it in preferences, and posts it to
 * the app's registration endpoint together with the device's unique ID and a local timestamp.
 * onHandleIntent fetches the token on the IntentService worker thread, then
 * sendRegistrationToServer builds the timestamp and starts a separate thread for the HTTP post.
 * The intent therefore finishes before the upload does. Any failure is only logged or printed.
 */
package com.elnobex.phetam;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.elnobex.phetam.common.Jsonfunctions;
import com.elnobex.phetam.common.PreferenceManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.Calendar;
import java.util.HashMap;

public class PhetamRegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";
    private static final String[] TOPICS = {"global"};
	
    public PhetamRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken blocks on the network, which is allowed here because onHandleIntent runs
            // off the main thread; if it throws, nothing is stored or sent.
            String regId = InstanceID.getInstance(this).getToken("YOUR_GCM_SENDER_ID",GoogleCloudMessaging.INSTANCE_ID_SCOPE,null);
            
            PreferenceManager.setTokenID(PhetamRegistrationIntentService.this, regId);
            
            sendRegistrationToServer(regId,PhetamRegistrationIntentService.this);

        } 
        catch (Exception e) {
            Log.e(TAG, "Failed to complete token registration", e);
        }
    }

    /**
     * To send the generated reg id from GCM server to the
     * our app server.
     *
     * @param regIdNew
     */
    private void sendRegistrationToServer(final String regIdNew,final Context mContext) {
    	final Context tempContext=mContext;
    	final String regId=regIdNew;
    	
        PreferenceManager.setTokenID(tempContext, regId);
        
        final String device_unique_id=PreferenceManager.getDeviceUniqueID(tempContext);
        Log.d("device_unique_id",device_unique_id);
        
        final Calendar calendar = Calendar.getInstance();
		final int new_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, which is why one is added to it below.
		final int new_month = calendar.get(Calendar.MONTH);
		final int new_day = calendar.get(Calendar.DAY_OF_MONTH);
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		
		
		// Each component is padded to two digits, giving a yyyy-MM-dd HH:mm:ss string in the
		// device's default time zone; for example, month index 2 becomes "03" and hour 9 becomes
		// "09".
		String tempDay =  String.valueOf(new_day);
		if (tempDay.length() == 1) {
			tempDay = "0" + tempDay;
		}

		String tempMonth =  String.valueOf(new_month + 1);
		if (tempMonth.length() == 1) {
			tempMonth = "0" + tempMonth;
		}

		String temphour = String.valueOf(hour);
		if (temphour.length() == 1) {
			temphour = "0" + temphour;
		}

		String tempmin = String.valueOf(minute);
		if (tempmin.length() == 1) {
			tempmin = "0" + tempmin;
		}

		String tempsec = String.valueOf(sec);
		if (tempsec.length() == 1) {
			tempsec = "0" + tempsec;
		}
		final String device_time = new_year + "-" + tempMonth + "-" + tempDay + " " + temphour
				+ ":" + tempmin + ":" + tempsec;	
		
		
		 // The post runs on its own thread, so this method returns at once, and any exception from
		 // the request is only printed.
		 Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                	String URL = "http://203.0.113.10:7080/API/android-push/register-android-push.php?";
                	HashMap<String, String> map = new HashMap<String, String>();
                	                   
                	String devName = Build.SERIAL;
                    // Falls back to the current time in milliseconds when the serial is null or
                    // empty.
                    if (devName == null || devName.length() == 0) {
                        devName = "" + System.currentTimeMillis();
                    }
                    
                    Log.i("TAG", "android.os.Build.SERIAL: " + devName);
                    Log.i("TAG", "URL: " + URL);
                    Log.i("TAG", "device_unique_id : "+device_unique_id);
                    
                    // The request carries the token as id_device, the stored unique ID as
                    // deviceuid, and the timestamp built above as device_time.
                    map.put("id_device",regId);
                    map.put("deviceuid", device_unique_id);                    
                    map.put("device_time", device_time);
                    String result = (new Jsonfunctions(tempContext)).postToURL(URL, map);
                    Log.d("result",result);                
                } 
                catch (Exception e) {
            		e.printStackTrace();
            	}
                
            }
        });
        t.start();
    
    }
}
