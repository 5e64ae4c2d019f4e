/*
 * setManager rebuilds the whole icon row from a TemplateManager, one ImageView per template, each
 * drawn from the template's cached icon. The selectedIcon field holds the one highlighted icon, so
 * each tap can reset the previous highlight before setting the new one. The listener gets the icon
 * bitmap together with its template. release empties the row and drops the selection and the
 * listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A scrolling row with the icon of each template; a tap marks the icon and reports its template.
 */
public class TemplatePanel extends HorizontalScrollView {

    public interface TemplateChangeListener {
        void onTemplateChanged(Bitmap bitmap, CollageItem item);
    }

    private static final int ICON_COLOR = Color.rgb(48, 48, 48);
    private static final int SELECTED_COLOR = Color.rgb(255, 140, 0);

    private final LinearLayout row;
    private TemplateChangeListener listener;
    private View selectedIcon;

    public TemplatePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        row = new LinearLayout(context);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setManager(TemplateManager manager) {
        // Icons from the previous manager are removed before the new ones are added.
        row.removeAllViews();
        // Each icon is a 60dp square with 3dp padding, so the template drawing fills 54dp, and the
        // 3dp margins leave 6dp between neighbouring icons.
        int size = DisplayUtil.dip2px(getContext(), 60);
        int gap = DisplayUtil.dip2px(getContext(), 3);
        for (int i = 0; i < manager.getCount(); i++) {
            final TemplateItem item = manager.getTemplate(i);
            ImageView icon = new ImageView(getContext());
            icon.setImageBitmap(item.getIconBitmap());
            icon.setPadding(gap, gap, gap, gap);
            icon.setBackgroundColor(ICON_COLOR);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap, gap, gap, gap);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one icon is highlighted at a time: the previous one goes back to
                    // ICON_COLOR before the tapped one gets SELECTED_COLOR.
                    if (selectedIcon != null)
                        selectedIcon.setBackgroundColor(ICON_COLOR);
                    selectedIcon = v;
                    v.setBackgroundColor(SELECTED_COLOR);
                    // The bitmap reported is the template's cached icon, the same one shown in the
                    // row.
                    if (listener != null)
                        listener.onTemplateChanged(item.getIconBitmap(), item);
                }
            });
            row.addView(icon, lp);
        }
    }

    public void setOnTemplateChangedListener(TemplateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * After this, no icons remain and no listener is set, so nothing more is reported until the
     * row is rebuilt.
     */
    public void release() {
        row.removeAllViews();
        selectedIcon = null;
        listener = null;
    }
}
