/*
 * Manages a single static sensor registration for the whole app. isSupported stores the context,
 * startListening registers one SensorEventListener and records the callback, and stopListening
 * unregisters it. All state is static, so a later startListening replaces the listener for every
 * caller. The event listener keeps the previous reading and its times. It reports every reading,
 * and reports a shake when the change is large enough and the last shake was long enough ago.
 */
package com.elnobex.phetam.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Feeds one AccelerometerListener with the accelerometer's readings and tells it when the device is
 * shaken: a change of acceleration above THRESHOLD, at most once per INTERVAL.
 */
public class AccelerometerManager {

    /** Change of acceleration between two readings (m/s², length of the change) that counts as a shake. */
    private static final float THRESHOLD = 15.0f;
    /** Minimum time between two shakes, in ms. */
    private static final long INTERVAL = 1000;

    private static Context aContext = null;
    private static Sensor sensor;
    private static SensorManager sensorManager;
    private static AccelerometerListener listener;
    private static boolean running = false;

    public static boolean isListening() {
        return running;
    }

    public static void stopListening() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /** True when the device has an accelerometer. Also keeps the context used by startListening. */
    public static boolean isSupported(Context context) {
        aContext = context;
        sensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && !sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).isEmpty();
    }

    /** Registers the listener; call isSupported(Context) first. */
    public static void startListening(AccelerometerListener accelerometerListener) {
        // aContext stays null until isSupported has run.
        sensorManager = (SensorManager) aContext.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With no default accelerometer, nothing is registered and running keeps its old value.
        if (sensor != null) {
            // running takes the result of registerListener, so it stays false if registration
            // failed.
            running = sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);
            listener = accelerometerListener;
        }
    }

    private static final SensorEventListener sensorEventListener = new SensorEventListener() {

        // These fields belong to the single static listener object, so they persist across stop
        // and start.
        private long now = 0;
        private long timeDiff = 0;
        private long lastUpdate = 0;
        private long lastShake = 0;

        private float x = 0;
        private float y = 0;
        private float z = 0;
        private float lastX = 0;
        private float lastY = 0;
        private float lastZ = 0;
        private float force = 0;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The event time is in nanoseconds.
            now = event.timestamp / 1000000;

            x = event.values[0];
            y = event.values[1];
            z = event.values[2];

            // The first reading only sets the starting point.
            if (lastUpdate == 0) {
                lastUpdate = now;
                lastShake = now;
                lastX = x;
                lastY = y;
                lastZ = z;
            } else {
                timeDiff = now - lastUpdate;
                // A reading in the same millisecond as the last one is not checked for a shake and
                // does not move the baseline, but it is still reported below.
                if (timeDiff > 0) {
                    // Length of the change vector: a jump from (0, 0, 9.8) to (12, 0, 0) gives
                    // sqrt(144 + 96.04) ≈ 15.5, which is above THRESHOLD.
                    force = (float) Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY)
                            + (z - lastZ) * (z - lastZ));
                    // lastShake starts at the time of the first reading, so no shake can fire
                    // during the first second.
                    if (force > THRESHOLD && now - lastShake >= INTERVAL) {
                        listener.onShake(force);
                        lastShake = now;
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    lastUpdate = now;
                }
            }
            // Runs for every event, including the first one and those with a timeDiff of 0.
            listener.onAccelerationChanged(x, y, z);
        }
    };
}
