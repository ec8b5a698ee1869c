// Part of the Google Mobile Ads stand-in: every ad request ends, on the main thread, in "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    /** Posts the failed-to-load callback on the main looper, as the SDK answers asynchronously. */
    static void post(final AdListener listener, final Runnable beforeCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (beforeCallback != null) {
                    beforeCallback.run();
                }
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
