// Stand-in for the Google ads consent library (com.google.ads.consent): ConsentStatus. Plain stand-in.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
