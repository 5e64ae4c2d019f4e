/*
 * Stand-in for the Google Mobile Ads listener. Ad services are not rebuilt: no ad is ever shown,
 * so no callback is ever made.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
