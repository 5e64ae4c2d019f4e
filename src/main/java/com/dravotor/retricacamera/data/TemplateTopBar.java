package com.dravotor.retricacamera.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravotor.retricacamera.R;

/**
 * The editors' top bar: a back control and a save control. The back control carries the id
 * ly_back_container, which the template editors look up to show their exit dialog.
 */
public class TemplateTopBar extends RelativeLayout {

    public enum TopBarAction {
        /**
         * TOP_SHARE is what the save control sends.
         */
        TOP_SHARE, TOP_BACK
    }

    public interface OnTopBarListener {
        void onTopBarAction(TopBarAction action);
    }

    private OnTopBarListener listener;
    private View backView;
    private View saveView;

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this bar, so the findViewById calls below find its children.
        LayoutInflater.from(context).inflate(R.layout.view_template_top_bar, this, true);
        backView = findViewById(R.id.ly_back_container);
        saveView = findViewById(R.id.top_bar_save);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarAction(TopBarAction.TOP_BACK);
                }
            }
        });
        saveView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTopBarAction(TopBarAction.TOP_SHARE);
                }
            }
        });
    }

    public void setOnTemplateTopBarListener(OnTopBarListener listener) {
        this.listener = listener;
    }

    /**
     * Called after the caller has made the bar taller for a top ad: the two controls are widened
     * to the new height so they stay square.
     */
    public void adjustForAd() {
        // The height must already be an explicit pixel value. A MATCH_PARENT or WRAP_CONTENT
        // height would be copied as that same constant into each control's width.
        int height = getLayoutParams().height;
        for (View control : new View[]{backView, saveView}) {
            ViewGroup.LayoutParams lp = control.getLayoutParams();
            lp.width = height;
            // Setting the params again is what makes the control lay out at its new width.
            control.setLayoutParams(lp);
        }
    }
}
