/*
 * Stand-in for the Google Mobile Ads request. Ad services are not rebuilt: a request carries
 * nothing and is never sent.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
