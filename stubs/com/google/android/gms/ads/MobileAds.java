// Stand-in for the ad service's start-up call (com.google.android.gms.ads), not rebuilt: there
// is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
