/*
 * Hands the photos chosen in the multi-photo selector to the grid-template collage editor, as a
 * "uris" extra in the order chosen.
 */
package com.dravotor.retricacamera.data;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageEditorActivity;

/**
 * Collage mode: up to 9 photos for the grid-template editor.
 */
public class CollagePhotoSelector extends MultiPhotoSelectorActivity {

    @Override
    public void onChosen(List<Uri> uris) {
        // Uris become strings so the list fits a string array-list extra.
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        Intent intent = new Intent(this, CollageEditorActivity.class);
        intent.putStringArrayListExtra("uris", list);
        startActivity(intent);
    }
}
