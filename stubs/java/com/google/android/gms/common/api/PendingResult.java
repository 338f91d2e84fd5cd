// Stand-in for Google Play services (com.google.android.gms.common.api.PendingResult): the result of a
// Play services call. The stand-in's calls complete before they return, so await gives the result at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public R await(long time, TimeUnit unit) {
        // The timeout is ignored and this also returns on the main thread, where the real await
        // throws.
        return mResult;
    }
}
