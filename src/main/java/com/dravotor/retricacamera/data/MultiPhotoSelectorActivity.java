/*
 * Full-screen picker for choosing several photos at once. Photo buckets are loaded in the
 * background by one of two loaders, chosen by API level, and shown in a list through
 * BucketAdapter. Tapping a bucket opens, or reuses, an AlbumFragment in the container and hides
 * the list. Items picked there are added to the choose bar, and the "selected of max" text is
 * refreshed. Back first returns from an open album to the bucket list, then leaves the screen.
 * SelectorSession is started in onCreate and onStart and stopped in onStop and onDestroy, and
 * onDestroy also frees the loader, adapter bitmaps, fragment and bar.
 */
package com.dravotor.retricacamera.data;

import android.animation.Animator;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravotor.retricacamera.R;

import java.util.List;

import android.app.FragmentTransaction;
import unnamed.LegacyPhotoLoader;
import unnamed.PhotoLoader;
import unnamed.SelectorSession;
import unnamed.BucketAdapter;
import unnamed.AppState;
import unnamed.CollageBaseActivity;
import unnamed.BucketLoader;
import unnamed.LoaderOptions;
import unnamed.MediaItem;
import unnamed.OnItemChangeListener;
import unnamed.AlbumFragment;

public class MultiPhotoSelectorActivity extends CollageBaseActivity implements PhotoChooseBarView.OnChooseClickListener, AlbumFragment.Callback {
    TextView titleView;
    FrameLayout container;
    RelativeLayout backButton;
    ListView listView;
    ImageView okButton;
    PhotoChooseBarView chooseBar;
    AlbumFragment albumFragment;
    /**
     * onCreate only writes this into the count text; the choose bar gets a limit only through
     * setMaxSelection.
     */
    int maxSelection = 9;
    int minSelection = 1;
    BucketAdapter bucketAdapter;
    TextView countText;
    /**
     * Format string filled with two ints, the chosen count and the maximum, e.g. 3 and 9 after
     * three picks.
     */
    String selectedFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ps_multi_selector);

        // Because onStart follows onCreate, start is called twice on a fresh launch.
        SelectorSession.start();
        listView = (ListView) findViewById(R.id.listView1);
        okButton = (ImageView) this.findViewById(R.id.btOK);
        selectedFormat = getResources().getString(R.string.photo_selected);
        countText = (TextView) findViewById(R.id.tx_middle);
        container = (FrameLayout) findViewById(R.id.container);
        // The reveal plays only on first creation; after recreation with saved state the container
        // stays visible as laid out.
        if (savedInstanceState == null) {
            container.setVisibility(View.INVISIBLE);
            // Reveal the container once it has been laid out and its size is known
            ViewTreeObserver viewTree = container.getViewTreeObserver();
            // Adding a listener to an observer that is no longer alive throws
            // IllegalStateException.
            if (viewTree.isAlive()) {
                viewTree.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        showContainerWithReveal();
                        // The listener removes itself so the reveal plays once, not on every later
                        // layout pass; removeGlobalOnLayoutListener is the older name for the same
                        // call before API 16.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            container.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                    }
                });
            }
        }
        // Starts at 0 of maxSelection, e.g. 0 and 9 with the defaults.
        countText.setText(String.format(selectedFormat, 0, maxSelection));
        okButton.setOnClickListener(new ConfirmClickListener());

        // Versions up to 10 use the legacy loader; newer ones use the shared PhotoLoader
        // singleton, which is released once loading finishes or the screen is destroyed.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // The legacy loader is owned by this activity and is not released in onDestroy; the
            // newer path uses the PhotoLoader singleton, which is initialised with options before
            // getInstance is called.
            LegacyPhotoLoader loader = new LegacyPhotoLoader(getActivityContext(), new LoaderOptions());
            loader.setListener(new PhotoLoadListener());
            loader.load();
        } else {
            PhotoLoader.init(this, new LoaderOptions());
            PhotoLoader loader = PhotoLoader.getInstance();
            loader.setListener(new PhotoLoadListenerWithCleanup());
            loader.load();
        }

        titleView = (TextView) findViewById(R.id.tx_title);
        backButton = (RelativeLayout) findViewById(R.id.btBack);
        backButton.setOnClickListener(new BackClickListener());

        chooseBar = (PhotoChooseBarView) findViewById(R.id.photoChooseBarView1);
        chooseBar.setOnChooseClickListener(this);

        listView.setOnItemClickListener(new AlbumItemClickListener());

    }

    private void showContainerWithReveal() {
        // Reveal is centred in the container with a radius equal to its longer side. For 1080x1920
        // the centre is (540, 960) and the radius 1920, more than the roughly 1101 pixels to any
        // corner, so the circle ends up covering the whole view.
        int cx = container.getWidth() / 2;
        int cy = container.getHeight() / 2;
        float finalRadius = Math.max(container.getWidth(), container.getHeight());
        // createCircularReveal exists only from API 21; catching NoClassDefFoundError lets older
        // devices show the container without animation.
        try {
            Animator resultAnim = ViewAnimationUtils.createCircularReveal(container,
                    cx, cy, 0, finalRadius);
            resultAnim.setDuration(1000);
            resultAnim.start();
        } catch (NoClassDefFoundError e) {
        }
        // Runs in both the animated and the fallback case, so the container always ends visible.
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter on every call and binds it to the given loader; a null loader shows a
     * toast and leaves the list as it was.
     */
    private void showPhotoList(BucketLoader loader) {
        Log.v("Finishhhh............", "........");
        if (loader != null) {
            Log.v("lb", String.valueOf(loader.getBuckets().size()));
            bucketAdapter = new BucketAdapter(this);
            if (listView != null) {
                bucketAdapter.setListView(listView);
            }
            bucketAdapter.setLoader(loader);
            listView.setAdapter(bucketAdapter);
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super: stop the session, release the loader singleton, recycle
        // adapter bitmaps, release the fragment and dispose the bar, then null each reference.
        SelectorSession.stop();
        PhotoLoader.release();
        if (bucketAdapter != null) {
            bucketAdapter.recycleBitmaps();
        }
        bucketAdapter = null;
        if (albumFragment != null) {
            albumFragment.release();
        }
        albumFragment = null;
        if (chooseBar != null) {
            chooseBar.dispose();
        }
        chooseBar = null;
        super.onDestroy();
    }

    public Context getActivityContext() {
        return this;
    }

    class PhotoLoadListenerWithCleanup implements OnItemChangeListener {
        @Override
        public void onItemChanged(BucketLoader loader) {
            // Shows the shared AppState.bucketLoader rather than the loader passed in, then
            // releases the singleton as soon as the list is built.
            showPhotoList(AppState.bucketLoader);
            PhotoLoader.release();
            dismissLoading();
        }
    }

    class PhotoLoadListener implements OnItemChangeListener {
        @Override
        public void onItemChanged(BucketLoader loader) {
            showPhotoList(AppState.bucketLoader);
            dismissLoading();
        }
    }

    @Override
    protected void onStart() {
        SelectorSession.start();
        super.onStart();

    }

    @Override
    protected void onStop() {
        SelectorSession.stop();
        super.onStop();
    }

    /**
     * Resets the text to 0 of n even if items are already in the bar, e.g. 0 and 6 after
     * setMaxSelection(6).
     */
    public void setMaxSelection(int n) {
        countText.setText(String.format(selectedFormat, 0, n));
        chooseBar.setMax(n);
        this.maxSelection = n;
    }

    public void setMinSelection(int n) {
        this.minSelection = n;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Three cases: with no album opened yet, normal back; with the list showing and the
            // fragment hidden, finish; with the fragment showing, hide it and return to the list.
            // If the fragment is hidden while the list is gone, nothing happens.
            if (albumFragment == null)
                onBackPressed();
            else if (listView.getVisibility() == View.VISIBLE && albumFragment.isHidden())
                finish();
            else if (!albumFragment.isHidden()) {
                titleView.setText(getResources().getString(R.string.lib_album));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // The hidden fragment is kept and later reused by AlbumItemClickListener, which
                // again calls release and setContext before showing it.
                albumFragment.release();
                albumFragment.setContext(MultiPhotoSelectorActivity.this);
                ft.hide(albumFragment);
                ft.commit();
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            chooseBar.confirm();
        }
    }

    class AlbumItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The adapter item for a bucket is its list of entries, passed on to the fragment.
            List items = (List) bucketAdapter.getItem(position);
            // The first tap creates the fragment and adds it to the container with false; later
            // taps reuse the same fragment with true and show it again.
            if (albumFragment == null) {
                albumFragment = new AlbumFragment();
                albumFragment.setContext(MultiPhotoSelectorActivity.this);
                albumFragment.setListener(MultiPhotoSelectorActivity.this);
                albumFragment.setItems(items, false);
                getFragmentManager().beginTransaction().add(R.id.container, albumFragment).commit();
            } else {
                albumFragment.release();
                albumFragment.setContext(MultiPhotoSelectorActivity.this);
                albumFragment.setItems(items, true);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.show(albumFragment);
                ft.commit();
            }

            titleView.setText(bucketAdapter.getBucketName(position));
            // Hiding the list leaves the album fragment as the visible content, and
            // BackClickListener and onBackPressed test this visibility to decide what back means.
            listView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onChosen(List<Uri> uris) {

    }

    @Override
    public void onItemSelected(MediaItem item, View view) {
        // Each pick goes to the bar first so the count is read after it is added, e.g. 2 of 9
        // after the second pick.
        chooseBar.addItem(item);
        countText.setText(String.format(selectedFormat,
                chooseBar.getItemCount(), maxSelection));

    }

    @Override
    public void onChosen(List<Uri> uris, List<MediaItem> items) {

    }

    @Override
    public void updateCountText() {
        // Recomputes the count from the bar, so the text follows the bar's contents rather than a
        // counter kept here.
        countText.setText(String.format(selectedFormat,
                chooseBar.getItemCount(), maxSelection));


    }

    /**
     * color is a color resource id, resolved with getColor for each view.
     */
    protected void applyListBackgroundColor(int color) {
        findViewById(R.id.listView1)
                .setBackgroundColor(getResources().getColor(color));
        findViewById(R.id.middlelayout).setBackgroundColor(
                getResources().getColor(color));
        findViewById(R.id.photoChooseBarView1).setBackgroundColor(
                getResources().getColor(color));
        findViewById(R.id.layout_bottom).setBackgroundColor(
                getResources().getColor(color));
    }


    protected void applyTopBarColor(int color) {
        findViewById(R.id.topbar).setBackgroundColor(
                getResources().getColor(color));
        findViewById(R.id.middlelayout).setBackgroundColor(
                getResources().getColor(color));
    }

    /**
     * While an album is open, back only makes the list visible again and keeps the activity; the
     * fragment is not hidden or released here, unlike in BackClickListener. With the list already
     * showing, the default back runs.
     */
    @Override
    public void onBackPressed() {
        if (listView.getVisibility() == View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
            super.onBackPressed();
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }


}
