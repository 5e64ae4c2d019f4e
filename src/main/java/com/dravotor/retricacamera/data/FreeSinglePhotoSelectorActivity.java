package com.dravotor.retricacamera.data;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Single mode: one photo for the free-layout editor, which gives it a blurred-photo background.
 */
public class FreeSinglePhotoSelectorActivity extends MultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMaxSelection(1);
    }

    @Override
    public void onChosen(List<Uri> uris) {
        ArrayList<String> list = new ArrayList<String>();
        for (Uri uri : uris) {
            list.add(uri.toString());
        }
        Intent intent = new Intent(this, FreeCollageActivity.class);
        intent.putStringArrayListExtra("uris", list);
        startActivity(intent);
    }
}
