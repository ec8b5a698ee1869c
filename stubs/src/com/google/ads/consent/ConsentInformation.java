// Stand-in for the Google ads consent library (com.google.ads.consent): ConsentInformation. Plain
// stand-in: consent is reported as not needed (outside the EEA, personalized ads allowed), so the
// consent form is never asked for.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.PERSONALIZED;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }

    public void addTestDevice(String deviceId) {
    }

    public void setDebugGeography(DebugGeography geography) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }
}
