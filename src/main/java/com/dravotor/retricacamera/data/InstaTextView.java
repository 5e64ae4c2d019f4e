package com.dravotor.retricacamera.data;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.TextStickerView;

/**
 * Text layer of an editor: holds the text sticker view that the editor wires to its sticker
 * canvas, and the typefaces the editor offers for labels.
 */
public class InstaTextView extends FrameLayout {

    /**
     * Static, so a list set once is shared by every text layer and outlives each view.
     */
    private static List<Typeface> tfList;
    private final TextStickerView showTextView;

    public InstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTextView = new TextStickerView(context);
        // Fills the layer, so text stickers can sit anywhere over the editor.
        addView(showTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public TextStickerView getShowTextView() {
        return showTextView;
    }

    /**
     * Back closes an open text editor first: returns true if it did, false if none was open.
     */
    public boolean handleBackKey() {
        // The caller should consume the back key when this returns true.
        return showTextView.closeEditor();
    }
}
