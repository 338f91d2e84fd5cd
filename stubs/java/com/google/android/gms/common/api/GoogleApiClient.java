// Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): on this device
// Play services are present and the user has granted the requested scopes, so connect() always
// succeeds and onConnected is called back on the main thread, as the real client does.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();

    public abstract boolean isConnecting();

    public static final class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        // Play services are present and every API and scope is granted on this device, so the API
        // and scope only need accepting.
        public Builder addApi(Api<? extends Object> api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        // A connection never fails on this device, so the listener is never called.
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * Builds even when no API was added, where the real builder throws
         * IllegalArgumentException.
         */
        public GoogleApiClient build() {
            return new DeviceClient(mCallbacks);
        }
    }

    private static final class DeviceClient extends GoogleApiClient {

        private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private final List<ConnectionCallbacks> mCallbacks;
        private volatile int mState = DISCONNECTED;

        DeviceClient(List<ConnectionCallbacks> callbacks) {
            mCallbacks = new ArrayList<ConnectionCallbacks>(callbacks);
        }

        @Override
        public void connect() {
            if (mState != DISCONNECTED) {
                return;
            }
            mState = CONNECTING;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState != CONNECTING) {
                        return;
                    }
                    mState = CONNECTED;
                    for (ConnectionCallbacks callbacks : mCallbacks) {
                        callbacks.onConnected(null);
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            mState = DISCONNECTED;
        }

        @Override
        public boolean isConnected() {
            return mState == CONNECTED;
        }

        @Override
        public boolean isConnecting() {
            return mState == CONNECTING;
        }
    }
}
