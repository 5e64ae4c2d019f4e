/*
 * Home screen that sends the user to one of four photo screens: collage, scrapbook, single photo
 * or frame. onCreate runs AppInitializer, starts loading an interstitial ad, loads a banner only
 * when a network is connected and records the screen size. Each button first sets the shared
 * AppState mode flags. If the current interstitial has loaded, the button shows it and opens the
 * next screen only after the ad is closed, loading a fresh interstitial at that point; otherwise
 * it opens the screen at once. The lifecycle methods pass pause, resume and destroy on to the
 * banner when one exists.
 */
package com.dravotor.retricacamera.data;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dravotor.retricacamera.R;
import com.dravotor.retricacamera.StartActivity;

import unnamed.BaseActivity;
import unnamed.AppInitializer;
import unnamed.AppState;

public class MainActivity extends BaseActivity {
    int screenHeight;
    int screenWidth;
    /**
     * Replaced by each loadInterstitial method, so the click handlers check isLoaded on whichever
     * instance was created last.
     */
    InterstitialAd interstitialAd;
    private Context context;
    private AdView adView;
    private DisplayMetrics displayMetrics;

    @Override
    public void onBackPressed() {
        // super is not called; NEW_TASK with CLEAR_TASK removes this activity and the rest of the
        // task under a new start screen, and EXCLUDE_FROM_RECENTS keeps that new task out of the
        // recent-apps list.
        startActivity(new Intent(this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        context = this;
        AppInitializer.init(context);
        // Loading starts here so the ad has time to arrive before the first tap; a tap before
        // loading finishes navigates with no ad.
        loadInterstitialFullScreen1();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linerdata);
        // Without a connection the banner container is hidden and adView stays null, which is why
        // onPause, onResume and onDestroy null-check it.
        if (isNetworkAvailable()) {
            adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        // Screen size in physical pixels, e.g. a 1080x1920 portrait screen gives screenWidth 1080
        // and screenHeight 1920.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        final LinearLayout scrapbookButton = (LinearLayout) findViewById(R.id.scapbook);
        final LinearLayout singleButton = (LinearLayout) findViewById(R.id.single);
        final LinearLayout frameButton = (LinearLayout) findViewById(R.id.frame);

        LinearLayout collageButton = (LinearLayout) findViewById(R.id.collage);
        collageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collage and scrapbook both clear both flags and differ only in the activity they
                // open.
                AppState.frameMode = false;
                AppState.singleMode = false;
                if (interstitialAd.isLoaded()) {
                    // The listener is attached just before show so navigation waits for the user
                    // to dismiss the ad instead of happening behind it.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Loads a replacement ad from the same unit used in onCreate, so the
                            // next button tap can show an ad again.
                            loadInterstitialFullScreen1();
                            startActivity(new Intent(MainActivity.this, CollagePhotoSelector.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, CollagePhotoSelector.class));
                }


            }
        });
        scrapbookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.singleMode = false;
                AppState.frameMode = false;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // After this ad is closed, the field holds an ad from the second unit,
                            // and that is what the next tap on any button will check.
                            loadInterstitialFullScreen2();
                            startActivity(new Intent(MainActivity.this, FreeMultiPhotoSelectorActivity.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, FreeMultiPhotoSelectorActivity.class));
                }
            }
        });

        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single mode sets singleMode and clears frameMode; frame mode does the opposite.
                AppState.singleMode = true;
                AppState.frameMode = false;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialFullScreen3();
                            startActivity(new Intent(MainActivity.this, FreeSinglePhotoSelectorActivity.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, FreeSinglePhotoSelectorActivity.class));
                }


            }
        });

        frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.frameMode = true;
                AppState.singleMode = false;
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // Reloads from the unit with no numeric suffix.
                            loadInterstitialFullScreen();
                            startActivity(new Intent(MainActivity.this, CollagePhotoSelectorFrame.class));
                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, CollagePhotoSelectorFrame.class));
                }

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Returns false when there is no active network at all, such as in airplane mode, and true
     * while a connection is up or still being set up.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and resumed in onResume only after
        // super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Each loader builds a new InterstitialAd bound to this activity, sets its unit id from a
     * string resource and starts an asynchronous load; the previous instance is simply dropped.
     * The four loaders differ only in which string resource they read.
     */
    private void loadInterstitialFullScreen1() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen1));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadInterstitialFullScreen2() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen2));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void loadInterstitialFullScreen3() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen3));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    private void loadInterstitialFullScreen() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
