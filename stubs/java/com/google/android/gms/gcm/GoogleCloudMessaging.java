// Stand-in for Google Play services GCM (com.google.android.gms.gcm.GoogleCloudMessaging): the scope of
// the Instance ID tokens used for GCM.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
