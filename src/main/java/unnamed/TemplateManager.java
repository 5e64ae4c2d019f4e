/*
 * The constructor builds the template list for a photo count from the TEMPLATES strings. It splits
 * each string into cells and each cell into x, y, w, h, then divides these by GRID to get a RectF
 * in fractions. For one photo of known size, a cell with the photo's proportions is put first.
 * getCount and getTemplate read the finished list, and getTemplate returns null for an index
 * outside it.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The templates offered for a number of photos (1 to 9). Each template is written as its cells,
 * "x,y,w,h" on a 12 x 12 grid, separated by spaces.
 */
public class TemplateManager {

    /**
     * Grid units become fractions by dividing by this: 6 becomes 0.5 and 4 becomes 0.333.
     */
    private static final float GRID = 12f;

    /**
     * Row count - 1 holds the templates for count photos. For example, "0,2,12,8" is a full-width
     * cell from y 2/12 to 10/12.
     */
    private static final String[][] TEMPLATES = {
            {"0,0,12,12", "0,2,12,8", "2,0,8,12"},
            {"0,0,6,12 6,0,6,12", "0,0,12,6 0,6,12,6", "0,0,8,12 8,0,4,12", "0,0,12,8 0,8,12,4"},
            {"0,0,12,6 0,6,6,6 6,6,6,6", "0,0,6,12 6,0,6,6 6,6,6,6", "0,0,4,12 4,0,4,12 8,0,4,12",
                    "0,0,12,4 0,4,12,4 0,8,12,4", "0,0,6,6 6,0,6,6 0,6,12,6"},
            {"0,0,6,6 6,0,6,6 0,6,6,6 6,6,6,6", "0,0,12,8 0,8,4,4 4,8,4,4 8,8,4,4",
                    "0,0,8,12 8,0,4,4 8,4,4,4 8,8,4,4", "0,0,3,12 3,0,3,12 6,0,3,12 9,0,3,12"},
            {"0,0,6,6 6,0,6,6 0,6,4,6 4,6,4,6 8,6,4,6", "0,0,12,6 0,6,3,6 3,6,3,6 6,6,3,6 9,6,3,6",
                    "0,0,6,12 6,0,6,3 6,3,6,3 6,6,6,3 6,9,6,3"},
            {"0,0,6,4 6,0,6,4 0,4,6,4 6,4,6,4 0,8,6,4 6,8,6,4", "0,0,4,6 4,0,4,6 8,0,4,6 0,6,4,6 4,6,4,6 8,6,4,6",
                    "0,0,8,8 8,0,4,4 8,4,4,4 0,8,4,4 4,8,4,4 8,8,4,4"},
            {"0,0,4,4 4,0,4,4 8,0,4,4 0,4,12,4 0,8,4,4 4,8,4,4 8,8,4,4",
                    "0,0,6,4 6,0,6,4 0,4,12,4 0,8,3,4 3,8,3,4 6,8,3,4 9,8,3,4",
                    "0,0,6,6 6,0,6,6 0,6,3,6 3,6,3,6 6,6,6,2 6,8,6,2 6,10,6,2"},
            {"0,0,3,6 3,0,3,6 6,0,3,6 9,0,3,6 0,6,3,6 3,6,3,6 6,6,3,6 9,6,3,6",
                    "0,0,4,4 4,0,4,4 8,0,4,4 0,4,6,4 6,4,6,4 0,8,4,4 4,8,4,4 8,8,4,4",
                    "0,0,8,8 8,0,4,2 8,2,4,2 8,4,4,2 8,6,4,2 0,8,4,4 4,8,4,4 8,8,4,4"},
            {"0,0,4,4 4,0,4,4 8,0,4,4 0,4,4,4 4,4,4,4 8,4,4,4 0,8,4,4 4,8,4,4 8,8,4,4",
                    "0,0,4,4 4,0,4,4 8,0,4,4 0,4,3,4 3,4,3,4 6,4,3,4 9,4,3,4 0,8,6,4 6,8,6,4",
                    "0,0,6,6 6,0,6,3 6,3,6,3 0,6,3,3 3,6,3,3 0,9,3,3 3,9,3,3 6,6,6,3 6,9,6,3"}
    };

    private final List<TemplateItem> templates = new ArrayList<TemplateItem>();

    public TemplateManager(Context context, int count) {
        this(context, count, 0, 0);
    }

    /**
     * With the size of a single photo, the first template is one cell in that photo's proportions.
     */
    public TemplateManager(Context context, int count, int imageWidth, int imageHeight) {
        // Worked example for a 400 x 300 photo: w = min(1, 1.333) = 1 and h = min(1, 0.75) = 0.75,
        // so the cell is (0, 0.125, 1, 0.875), full width and centred vertically. The shorter
        // constructor passes 0 sizes, so it skips this.
        if (count == 1 && imageWidth > 0 && imageHeight > 0) {
            float w = Math.min(1f, (float) imageWidth / imageHeight);
            float h = Math.min(1f, (float) imageHeight / imageWidth);
            add(context, "1_photo", new RectF[]{new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2)});
        }
        // A count outside 1 to 9 leaves the list empty, so getCount is 0 and getTemplate returns
        // null.
        if (count < 1 || count > TEMPLATES.length)
            return;
        // Names are count_i, so with the photo cell in front, "1_0" sits at list index 1 rather
        // than 0.
        for (int i = 0; i < TEMPLATES[count - 1].length; i++) {
            String[] parts = TEMPLATES[count - 1][i].split(" ");
            RectF[] cells = new RectF[parts.length];
            for (int c = 0; c < parts.length; c++) {
                String[] v = parts[c].split(",");
                float x = Integer.parseInt(v[0]) / GRID;
                float y = Integer.parseInt(v[1]) / GRID;
                // Worked example: "8,0,4,12" gives x 0.667 and y 0, right 0.667 + 0.333 = 1 and
                // bottom 1, the right third of the collage.
                cells[c] = new RectF(x, y, x + Integer.parseInt(v[2]) / GRID, y + Integer.parseInt(v[3]) / GRID);
            }
            add(context, count + "_" + i, cells);
        }
    }

    private void add(Context context, String name, RectF[] cells) {
        TemplateItem item = new TemplateItem(name, cells);
        item.setContext(context);
        templates.add(item);
    }

    public int getCount() {
        return templates.size();
    }

    public TemplateItem getTemplate(int index) {
        // An index outside the list returns null rather than throwing.
        if (index < 0 || index >= templates.size())
            return null;
        return templates.get(index);
    }
}
