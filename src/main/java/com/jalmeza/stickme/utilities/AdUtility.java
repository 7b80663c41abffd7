/*
 * Requests AdMob interstitials and loads banners, both only while BuildOption.AD_ENABLE is on.
 */
package com.jalmeza.stickme.utilities;

import android.view.View;

import com.jalmeza.stickme.BuildOption;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdUtility {

    public static class Admob {
        /**
         * Starts loading the next interstitial into interstitialAd; isTestAd asks for test ads.
         */
        public static void requestNewInterstitialAd(final InterstitialAd interstitialAd, final boolean isTestAd) {
            if (BuildOption.AD_ENABLE) {
                interstitialAd.loadAd(buildAdRequest(isTestAd));
            }
        }

        /**
         * Loads a banner into the AdView found under adViewId in rootView.
         */
        public static void loadBanner(final View rootView, final int adViewId, final boolean isTestAd) {
            if (BuildOption.AD_ENABLE) {
                AdView adView = (AdView) rootView.findViewById(adViewId);
                adView.loadAd(buildAdRequest(isTestAd));
            }
        }

        private static AdRequest buildAdRequest(final boolean isTestAd) {
            AdRequest.Builder builder = new AdRequest.Builder();
            if (isTestAd) {
                builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            }
            return builder.build();
        }
    }
}
