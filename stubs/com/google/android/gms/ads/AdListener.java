// Stand-in for the ad service's listener (com.google.android.gms.ads). Since the stand-in
// InterstitialAd never loads an ad, onAdLoaded is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
