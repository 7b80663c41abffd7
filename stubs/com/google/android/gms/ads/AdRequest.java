/*
 * Stand-in for the AdMob SDK's AdRequest, which no registry here serves: it only remembers
 * whether it asks for test ads.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    final boolean mTestAd;

    private AdRequest(final boolean testAd) {
        mTestAd = testAd;
    }

    public static class Builder {
        private boolean mTestAd;

        public Builder addTestDevice(final String deviceId) {
            mTestAd = true;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestAd);
        }
    }
}
