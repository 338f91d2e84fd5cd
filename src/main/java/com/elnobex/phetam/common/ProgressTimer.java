/*
 * All callbacks come from one Runnable, step, posted on a main-looper Handler. elapsed, nextEvent
 * and runStart track run time so that pause() and start() can split a run. With interval 1000 and
 * duration 2500, onTick fires at 0, 1000 and 2000 ms and onFinish at 2500.
 */
package com.elnobex.phetam.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down that can be paused. Once started it calls onTick() at once and then every interval ms
 * while the duration has not run out, and onFinish() when it has. pause() keeps the time already run,
 * so a later start() carries on from there; cancel() stops it and starts it over. The callbacks run on
 * the main thread.
 */
public abstract class ProgressTimer {

    private static final long DEFAULT_INTERVAL = 1000;
    private static final long DEFAULT_DURATION = 1000;

    private final long interval;
    private final long duration;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Run time used before the current run, in ms. */
    private long elapsed = 0;
    /** Run time at which the next tick (or the finish) is due, in ms. */
    private long nextEvent = 0;
    /** Uptime at which the current run, or its last event, began. */
    private long runStart;
    private boolean running = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // elapsed takes the scheduled time, not the measured one. runStart restarts here so
            // that pause() measures only from this event.
            elapsed = nextEvent;
            runStart = SystemClock.uptimeMillis();
            if (elapsed >= duration) {
                running = false;
                onFinish();
                return;
            }
            nextEvent = Math.min(elapsed + interval, duration);
            // The next step is posted before onTick runs, so a pause() or cancel() called from
            // onTick removes it.
            handler.postDelayed(this, nextEvent - elapsed);
            onTick();
        }
    };

    public ProgressTimer() {
        this(DEFAULT_INTERVAL, DEFAULT_DURATION);
    }

    public ProgressTimer(long interval, long duration) {
        this.interval = interval;
        this.duration = duration;
    }

    /** Starts the count-down, or resumes it after pause(). */
    public void start() {
        if (running) {
            return;
        }
        running = true;
        runStart = SystemClock.uptimeMillis();
        // Resuming posts the rest of the current wait: paused at 1300 ms with the next tick due at
        // 2000, step runs 700 ms later. The max covers a pause measured past the due time. After
        // onFinish, elapsed equals duration, so start() finishes again at once until cancel()
        // resets the timer.
        handler.postDelayed(step, Math.max(0, nextEvent - elapsed));
    }

    /** Stops the count-down, keeping the time already run. */
    public void pause() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(step);
        elapsed += SystemClock.uptimeMillis() - runStart;
        running = false;
    }

    /** Stops the count-down; a later start() begins it again. */
    public void cancel() {
        handler.removeCallbacks(step);
        running = false;
        elapsed = 0;
        nextEvent = 0;
    }

    protected abstract void onTick();

    protected abstract void onFinish();
}
