/*
 * Hands the photos chosen in the multi-photo selector to the frame-template editor as a "uris"
 * string list, keeping their order.
 */
package com.dravotor.retricacamera.data;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollageTemplateActivity;

/**
 * Frame mode: up to 9 photos for the frame-template editor.
 */
public class CollagePhotoSelectorFrame extends MultiPhotoSelectorActivity {

    @Override
    public void onChosen(List<Uri> uris) {
        // An empty choice still opens the editor, with an empty list.
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        Intent intent = new Intent(this, CollageTemplateActivity.class);
        intent.putStringArrayListExtra("uris", list);
        startActivity(intent);
    }
}
