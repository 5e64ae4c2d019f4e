package com.dravotor.retricacamera.data;

import android.os.Bundle;

/**
 * Single mode: one photo for the free-layout editor, which gives it a blurred-photo background.
 */
public class FreeSinglePhotoSelectorActivity extends FreeMultiPhotoSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this limit, the free editor always receives a one-item list.
        setMaxSelection(1);
    }
}
