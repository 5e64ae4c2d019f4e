/*
 * Stand-in for the Google Mobile Ads full-screen ad. Ad services are not rebuilt: an ad never
 * loads, isLoaded() stays false, so every action the app gates behind an ad runs at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
