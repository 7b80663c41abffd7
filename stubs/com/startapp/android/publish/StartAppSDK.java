/*
 * Stand-in for the StartApp ad SDK, which no registry here serves: there is no ad network to
 * join, so init only logs.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
    public static void init(final Context context, final String developerId, final String appId,
                            final boolean returnAds) {
        Log.d("StartAppSDK", "init " + appId);
    }
}
