/*
 * Stand-in for the Google Mobile Ads banner view. Ad services are not rebuilt: this view never
 * fills an ad and shows nothing; it only lets the layouts and activities that hold it run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
