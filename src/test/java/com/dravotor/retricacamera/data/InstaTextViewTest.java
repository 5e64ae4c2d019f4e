/*
 * Checks that the back key closes an open text label on the collage once, then reports back as
 * unhandled; the text view and the template view share one sticker canvas.
 */
package com.dravotor.retricacamera.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstaTextViewTest {

    @Test
    public void backClosesTheOpenTextLabelOnlyOnce() {
        Context context = RuntimeEnvironment.getApplication();
        InstaTextView instaTextView = new InstaTextView(context, null);
        TemplateView templateView = new TemplateView(context, null);
        // wired as CollageEditorActivity.onCreate does
        instaTextView.getShowTextView().setStickerCanvasView(templateView.getStickerCanvasView());
        // The text view draws into the template's sticker canvas, and the template knows the text
        // view; the test relies on both links.
        templateView.setTextStickerView(instaTextView.getShowTextView());

        // Nothing is open yet, so back is not consumed.
        assertFalse(instaTextView.handleBackKey());

        // the text dialog's Done hands the rendered label to the collage, open for moving
        templateView.addTextBitmap(Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888));
        assertTrue(instaTextView.handleBackKey());
        assertFalse(templateView.getStickerCanvasView().hasSelected());
        assertEquals(1, templateView.getStickerCanvasView().getStickerCount());

        // The label is already closed, so a second back falls through to the caller.
        assertFalse(instaTextView.handleBackKey());
    }
}
