/*
 * Drives the multi-photo selector activities against a MediaStore seeded with two albums, tapping
 * through the album list, the album grid, the chosen-photo bar and the OK and back buttons as a
 * user would. Each test seeds photos, opens one selector subclass, opens an album by its row title
 * and taps grid cells. It then reads the counter text, the chosen-bar children and the intent OK
 * starts. The helpers all read the shared controller and selector fields, so open must run before
 * list, grid, tap, chosen or pressOk. Rows, grid cells and thumbnails are polled for with
 * waitUntil rather than assumed present once setup returns.
 */
package com.dravotor.retricacamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.MediaStorePhotos.waitUntil;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravotor.retricacamera.data.CollagePhotoSelector;
import com.dravotor.retricacamera.data.CollagePhotoSelectorFrame;
import com.dravotor.retricacamera.data.FreeCollageActivity;
import com.dravotor.retricacamera.data.FreeMultiPhotoSelectorActivity;
import com.dravotor.retricacamera.data.FreeSinglePhotoSelectorActivity;
import com.dravotor.retricacamera.data.MultiPhotoSelectorActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.CollageEditorActivity;
import unnamed.CollageTemplateActivity;
import unnamed.MediaItem;
import unnamed.MediaStorePhotos;

/** The photo selectors with photos in MediaStore, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

    /**
     * Lifecycle of the running selector; null until a test opens one, and tearDown and open both
     * take it through pause, stop and destroy so no earlier activity stays resumed.
     */
    private ActivityController<? extends MultiPhotoSelectorActivity> controller;
    /**
     * The activity behind controller; every view-lookup helper searches from it.
     */
    private MultiPhotoSelectorActivity selector;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    // The platform names an album after its folder: MediaStore's first path segment here.
    private static void addPhoto(String folder, long bucketId, int n) throws Exception {
        // Encodes a blank 64x48 RGB image as JPEG in memory and inserts it under a name built from
        // bucket and index, e.g. bucket 101 and n 2 give IMG_101_2.jpg, so names stay unique
        // across both albums.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        MediaStorePhotos.insertJpeg("IMG_" + bucketId + "_" + n + ".jpg", folder, bucketId, jpeg.toByteArray());
    }

    /**
     * Three photos in bucket 101 under DCIM/Camera/ and two in bucket 202 under
     * Pictures/Screenshots/; the tests expect album rows DCIM (3) and Pictures (2).
     */
    private static void addTwoAlbums() throws Exception {
        for (int i = 0; i < 3; i++) {
            addPhoto("DCIM/Camera/", 101, i);
        }
        for (int i = 0; i < 2; i++) {
            addPhoto("Pictures/Screenshots/", 202, i);
        }
    }

    private void open(Class<? extends MultiPhotoSelectorActivity> type) throws Exception {
        // A test may reopen with another selector class, so the previous activity is shut down
        // first and only one selector backs the fields.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(type).setup();
        selector = controller.get();
        // The album list may have no rows when setup returns; wait until at least one is laid out
        // before any helper reads it.
        waitUntil(() -> list().getChildCount() > 0);
    }

    private ListView list() {
        return selector.findViewById(R.id.listView1);
    }

    private String text(int id) {
        return ((TextView) selector.findViewById(id)).getText().toString();
    }

    /**
     * Clicks each visible row whose title equals name, then waits until the container's grid is
     * shown with exactly the given number of cells, and checks the header title switched to the
     * album name.
     */
    private GridView openAlbum(String name, int photos) throws Exception {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        waitUntil(() -> grid() != null && grid().isShown() && grid().getChildCount() == photos);
        assertEquals(name, text(R.id.tx_title));
        return grid();
    }

    private GridView grid() {
        ViewGroup container = selector.findViewById(R.id.container);
        // An empty container means no album has been opened, reported as null so openAlbum's wait
        // keeps polling instead of failing on a cast.
        return container.getChildCount() == 0 ? null : (GridView) container.getChildAt(0);
    }

    private MediaItem tap(GridView grid, int position) {
        // Passes the position as the item id too, and returns that position's MediaItem so a test
        // can later compare its Uri with the editor's uris extra.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return (MediaItem) grid.getItemAtPosition(position);
    }

    private ViewGroup chosen() {
        // The chosen thumbnails are the children of the bar's first child; their count is the
        // selection size, and clicking one removes that pick.
        return (ViewGroup) ((ViewGroup) selector.findViewById(R.id.photoChooseBarView1)).getChildAt(0);
    }

    private Intent pressOk() {
        selector.findViewById(R.id.btOK).performClick();
        // Returns the next started intent, or null when OK started nothing, which the
        // empty-selection test relies on.
        return shadowOf(selector).getNextStartedActivity();
    }

    @Test
    public void albumListShowsNamesCountsAndThumbnails() throws Exception {
        addTwoAlbums();
        open(CollagePhotoSelector.class);
        ListView list = list();
        // Titles are mapped to their info text so the comparison does not depend on row order.
        Map<String, String> rows = new HashMap<String, String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.info)).getText().toString());
        }
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("DCIM", "(3)");
        expected.put("Pictures", "(2)");
        assertEquals(expected, rows);
        // The collage selector allows up to nine photos, shown as chosen/maximum.
        assertEquals("0/9", text(R.id.tx_middle));
        // Thumbnails may be set after the rows exist, so poll until both rows' ImageViews hold a
        // drawable.
        waitUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.img)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);
    }

    @Test
    public void collageChoosesRemovesOneAndStartsTheGridEditor() throws Exception {
        addTwoAlbums();
        open(CollagePhotoSelector.class);
        GridView grid = openAlbum("DCIM", 3);
        tap(grid, 0);
        MediaItem second = tap(grid, 1);
        MediaItem third = tap(grid, 2);
        assertEquals("3/9", text(R.id.tx_middle));
        assertEquals(3, chosen().getChildCount());
        waitUntil(() -> ((ImageView) chosen().getChildAt(2)).getDrawable() != null);

        // Removing the first chosen thumbnail drops the first pick, leaving the second and third
        // Uris, in tap order, as the editor's extra.
        chosen().getChildAt(0).performClick();
        assertEquals("2/9", text(R.id.tx_middle));
        assertEquals(2, chosen().getChildCount());

        Intent editor = pressOk();
        assertEquals(CollageEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(second.getUri().toString(), third.getUri().toString()),
                editor.getStringArrayListExtra("uris"));
    }

    @Test
    public void singleHoldsOnePhotoAndStartsTheFreeEditor() throws Exception {
        addTwoAlbums();
        open(FreeSinglePhotoSelectorActivity.class);
        // The single selector's maximum is one.
        assertEquals("0/1", text(R.id.tx_middle));
        GridView grid = openAlbum("Pictures", 2);
        MediaItem kept = tap(grid, 0);
        // A second tap while one photo is held keeps the count at 1/1 and leaves the first pick as
        // the one sent on.
        tap(grid, 1);
        assertEquals("1/1", text(R.id.tx_middle));
        assertEquals(1, chosen().getChildCount());

        Intent editor = pressOk();
        assertEquals(FreeCollageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(kept.getUri().toString()), editor.getStringArrayListExtra("uris"));
    }

    @Test
    public void frameAndScrapbookStartTheirEditors() throws Exception {
        addTwoAlbums();
        open(CollagePhotoSelectorFrame.class);
        // One photo chosen in the frame selector goes to the template editor.
        MediaItem item = tap(openAlbum("DCIM", 3), 1);
        Intent editor = pressOk();
        assertEquals(CollageTemplateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(item.getUri().toString()), editor.getStringArrayListExtra("uris"));

        // Reopens with the scrapbook selector; both picks, in tap order, go to the free editor.
        open(FreeMultiPhotoSelectorActivity.class);
        GridView grid = openAlbum("Pictures", 2);
        MediaItem a = tap(grid, 0);
        MediaItem b = tap(grid, 1);
        editor = pressOk();
        assertEquals(FreeCollageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Arrays.asList(a.getUri().toString(), b.getUri().toString()),
                editor.getStringArrayListExtra("uris"));
    }

    @Test
    public void okWithNothingChosenStartsNothing() throws Exception {
        addTwoAlbums();
        open(CollagePhotoSelector.class);
        // OK with no choice starts nothing, and still starts nothing after a pick is made and
        // removed again back to 0/9.
        assertNull(pressOk());
        tap(openAlbum("DCIM", 3), 0);
        chosen().getChildAt(0).performClick();
        assertEquals("0/9", text(R.id.tx_middle));
        assertNull(pressOk());
    }

    @Test
    public void backHidesTheAlbumThenAnotherOpensThenBackLeaves() throws Exception {
        addTwoAlbums();
        open(CollagePhotoSelector.class);
        openAlbum("DCIM", 3);
        // The on-screen back with an album open hides the grid and restores the album-list title
        // without finishing the activity.
        selector.findViewById(R.id.btBack).performClick();
        waitUntil(() -> !grid().isShown());
        assertEquals(selector.getString(R.string.lib_album), text(R.id.tx_title));
        assertTrue(list().isShown());

        // After returning to the list, a pick in the other album counts as 1/9.
        tap(openAlbum("Pictures", 2), 1);
        assertEquals("1/9", text(R.id.tx_middle));
        selector.findViewById(R.id.btBack).performClick();
        waitUntil(() -> !grid().isShown());
        // With only the list showing, back finishes the activity.
        selector.findViewById(R.id.btBack).performClick();
        assertTrue(selector.isFinishing());
    }

    @Test
    public void hardwareBackReturnsFromTheAlbumThenLeaves() throws Exception {
        addTwoAlbums();
        open(CollagePhotoSelector.class);
        openAlbum("DCIM", 3);
        selector.onBackPressed();
        assertFalse(selector.isFinishing());
        assertTrue(list().isShown());
        // The list is drawn over the album it returns from.
        ViewGroup area = (ViewGroup) list().getParent();
        // A higher child index is drawn later, so the list sits over the container.
        assertTrue(area.indexOfChild(list()) > area.indexOfChild(selector.findViewById(R.id.container)));
        selector.onBackPressed();
        assertTrue(selector.isFinishing());
    }

    @Test
    public void noPhotosShowsAMessage() throws Exception {
        // No photos are seeded and open is bypassed, because open waits for list rows that never
        // appear; the selector shows a toast and sets no adapter on the list.
        controller = Robolectric.buildActivity(CollagePhotoSelector.class).setup();
        selector = controller.get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No picture!", ShadowToast.getTextOfLatestToast());
        assertNull(list().getAdapter());
    }
}
