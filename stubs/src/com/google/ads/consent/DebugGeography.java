// Stand-in for the Google ads consent library (com.google.ads.consent): DebugGeography. Plain stand-in.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
