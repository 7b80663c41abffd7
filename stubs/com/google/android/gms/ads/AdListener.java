/*
 * Stand-in for the AdMob SDK's AdListener, which no registry here serves: the callback that
 * InterstitialAd calls when a shown ad is closed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
