/*
 * Picks the picture to show and share from one of two sources: a "uri" string extra, or else the
 * MediaStore row whose DATA column equals AppState.savedFilePath. The preview prefers the shared
 * collage bitmap while it exists and is not recycled. Otherwise it decodes imageUri, and the share
 * button passes that uri to an ACTION_SEND chooser.
 */
package com.dravotor.retricacamera.data;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dravotor.retricacamera.R;

import unnamed.AppState;
import unnamed.BitmapLoader;

/**
 * Shows the collage an editor has just saved and offers the system share sheet for it. The
 * free editor passes the picture's uri as the "uri" extra; the template editors leave only
 * AppState.collageBitmap and AppState.savedFilePath.
 */
public class ShareActivity extends Activity {
    /**
     * Content uri given to the share intent. It is null when neither source yields one, and then
     * the share button does nothing.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        String uriExtra = getIntent().getStringExtra("uri");
        // The extra wins when present; the MediaStore lookup runs only without it.
        imageUri = uriExtra != null ? Uri.parse(uriExtra) : findSavedUri(AppState.savedFilePath);

        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        if (AppState.collageBitmap != null && !AppState.collageBitmap.isRecycled()) {
            imageView.setImageBitmap(AppState.collageBitmap);
        } else if (imageUri != null) {
            // This decode runs only when the shared collage bitmap is gone. With neither that
            // bitmap nor a uri, the image view stays empty.
            imageView.setImageBitmap(BitmapLoader.loadBitmap(this, imageUri, 1280));
        }

        findViewById(R.id.share_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void shareImage() {
        if (imageUri == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Grants read permission so the receiving app can open the content uri.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_title)));
    }

    /**
     * Looks up the MediaStore row of the saved file, or null when there is none.
     */
    private Uri findSavedUri(String path) {
        if (path == null) {
            return null;
        }
        // Asks for the _ID of images whose DATA column equals path exactly, so a differently
        // spelled path to the same file finds no row.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?",
                new String[]{path}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // With several matching rows the first is used. An _ID of 42 gives the external images
            // uri with /42 appended.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        } finally {
            // The finally block closes the cursor whether or not a row was found.
            cursor.close();
        }
    }
}
