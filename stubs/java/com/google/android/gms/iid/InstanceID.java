// Stand-in for Google Play services Instance ID (com.google.android.gms.iid.InstanceID): on this device
// the instance id is the device id (Settings.Secure.ANDROID_ID; when the device has none, an id made once
// per installation and kept in the app's preferences, as Play services keep theirs). A token for a
// sender and scope is made from the instance id, the sender id and the scope, so it is the same on
// every call.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class InstanceID {

    private final Context mContext;

    private InstanceID(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    private String getId() {
        String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        SharedPreferences pref = mContext.getSharedPreferences("com.google.android.gms.appid", 0);
        id = pref.getString("instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            pref.edit().putString("instance_id", id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String id = getId();
        // The token is made on the device with no network call, so it never fails for lack of a
        // connection, while Play services fetch tokens from the server and can throw IOException.
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((id + "|" + authorizedEntity + "|" + scope).getBytes("UTF-8"));
            StringBuilder token = new StringBuilder(id).append(':');
            for (byte b : digest) {
                token.append(String.format("%02x", b & 0xff));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
