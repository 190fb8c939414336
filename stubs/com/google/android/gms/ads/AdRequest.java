// Stand-in for the ad service's request (com.google.android.gms.ads), which no registry here
// serves and which is not rebuilt: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
