/*
 * Stand-in for the AdMob SDK's banner AdView, which no registry here serves: a grey strip that
 * says "Test ad" or "Ad" once an ad request is loaded into it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(final AdRequest adRequest) {
        setText(adRequest.mTestAd ? "Test ad" : "Ad");
    }
}
