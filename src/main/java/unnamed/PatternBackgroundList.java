/*
 * Builds a fixed, ordered list of asset-based background items for one category code, or for every
 * group at once, and serves them by index through ItemProvider. The constructor fills the list
 * once through loadBackgrounds, which calls createItem with a name, thumbnail path and fill path
 * for each entry. Every item gets category TITLE and this list's context. A code that matches no
 * group leaves the list empty, so getCount returns 0.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PatternBackgroundList implements ItemProvider {

    /**
     * Insertion order here is the index order that getItem and getCount expose.
     */
    List<BackgroundItem> items = new ArrayList<BackgroundItem>();
    private Context context;

    public PatternBackgroundList(Context context, int backgroundCategory) {
        // The context must be set before loadBackgrounds runs, because createItem copies it into
        // each item.
        this.context = context;
        loadBackgrounds(backgroundCategory);
    }

    /**
     * Name, thumbnail and fill path are stored as given; both thumbnail and image use
     * ItemSource.ASSERT, and each item gets this list's context.
     */
    protected BackgroundItem createItem(String name, BackgroundItem.Category category, String imageThumbPath, String fillPath) {
        // Each call builds a separate item object, even for identical arguments.
        BackgroundItem item = new BackgroundItem();

        item.setContext(context);
        item.setName(name);
        item.setIconFileName(imageThumbPath);
        item.setIconType(CollageItem.ItemSource.ASSERT);
        item.setImageFileName(fillPath);
        item.setImageType(CollageItem.ItemSource.ASSERT);
        item.setCategory(category);
        return item;
    }

    @Override
    public int getCount() {
        // Group sizes in load order are 7, 5, 5, 7, 12, 7 and 6, so loading every group gives 49.
        return items.size();
    }

    @Override
    public CollageItem getItem(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items.get(position);
    }

    private void loadBackgrounds(int category) {
        // Clearing first means a repeated load replaces the list rather than appending to it.
        items.clear();
        // Each block tests its own code or 0xffffffff. That second value passes every test, so all
        // seven groups load in this order. The entries in this first group have thumbnails but an
        // empty fill path, and they occupy indexes 0 to 6.
        if(category == 0xff00 || category == 0xffffffff) {
            items.add(createItem("color", BackgroundItem.Category.TITLE, "back/all/color.png", ""));
            items.add(createItem("grid", BackgroundItem.Category.TITLE, "back/all/grid.png", ""));
            items.add(createItem("dot", BackgroundItem.Category.TITLE, "back/all/dot.png", ""));
            items.add(createItem("simple", BackgroundItem.Category.TITLE, "back/all/simple.png", ""));
            items.add(createItem("graph", BackgroundItem.Category.TITLE, "back/all/graph.png", ""));
            items.add(createItem("line", BackgroundItem.Category.TITLE, "back/all/line.png", ""));
            items.add(createItem("texture", BackgroundItem.Category.TITLE, "back/all/texture.png", ""));
        }

        // Grid entries pair an "_i.png" thumbnail with a ".jpg" fill that share a numeric stem;
        // for example, grid_03 uses back/grid/03_i.png and back/grid/03.jpg. When every group
        // loads, they occupy indexes 7 to 11; with only this code they occupy 0 to 4.
        if(category == 0xff01 || category == 0xffffffff) {
            items.add(createItem("grid_03", BackgroundItem.Category.TITLE, "back/grid/03_i.png", "back/grid/03.jpg"));
            items.add(createItem("grid_04", BackgroundItem.Category.TITLE, "back/grid/04_i.png", "back/grid/04.jpg"));
            items.add(createItem("grid_21", BackgroundItem.Category.TITLE, "back/grid/21_i.png", "back/grid/21.jpg"));
            items.add(createItem("grid_51", BackgroundItem.Category.TITLE, "back/grid/51_i.png", "back/grid/51.jpg"));
            items.add(createItem("grid_54", BackgroundItem.Category.TITLE, "back/grid/54_i.png", "back/grid/54.jpg"));
        }

        // Dot entries follow the same thumbnail and fill naming. With every group loaded they sit
        // at indexes 12 to 16.
        if(category == 0xff02 || category == 0xffffffff) {
            items.add(createItem("dot_14", BackgroundItem.Category.TITLE, "back/dot/14_i.png", "back/dot/14.jpg"));
            items.add(createItem("dot_15", BackgroundItem.Category.TITLE, "back/dot/15_i.png", "back/dot/15.jpg"));
            items.add(createItem("dot_40", BackgroundItem.Category.TITLE, "back/dot/40_i.png", "back/dot/40.jpg"));
            items.add(createItem("dot_53", BackgroundItem.Category.TITLE, "back/dot/53_i.png", "back/dot/53.jpg"));
            items.add(createItem("dot_57", BackgroundItem.Category.TITLE, "back/dot/57_i.png", "back/dot/57.jpg"));
        }

        // Simple entries, seven of them, sit at indexes 17 to 23 when every group is loaded.
        if(category == 0xff03 || category == 0xffffffff) {
            items.add(createItem("simple_04", BackgroundItem.Category.TITLE, "back/simple/04_i.png", "back/simple/04.jpg"));
            items.add(createItem("simple_07", BackgroundItem.Category.TITLE, "back/simple/07_i.png", "back/simple/07.jpg"));
            items.add(createItem("simple_08", BackgroundItem.Category.TITLE, "back/simple/08_i.png", "back/simple/08.jpg"));
            items.add(createItem("simple_11", BackgroundItem.Category.TITLE, "back/simple/11_i.png", "back/simple/11.jpg"));
            items.add(createItem("simple_12", BackgroundItem.Category.TITLE, "back/simple/12_i.png", "back/simple/12.jpg"));
            items.add(createItem("simple_13", BackgroundItem.Category.TITLE, "back/simple/13_i.png", "back/simple/13.jpg"));
            items.add(createItem("simple_14", BackgroundItem.Category.TITLE, "back/simple/14_i.png", "back/simple/14.jpg"));
        }

        // This is the largest group, with twelve entries. With only this code, graph_01 is index 0
        // and graph_75 is index 11; with every group loaded they move to 24 and 35.
        if(category == 0xff04 || category == 0xffffffff) {
            items.add(createItem("graph_01", BackgroundItem.Category.TITLE, "back/graph/01_i.png", "back/graph/01.jpg"));
            items.add(createItem("graph_12", BackgroundItem.Category.TITLE, "back/graph/12_i.png", "back/graph/12.jpg"));
            items.add(createItem("graph_19", BackgroundItem.Category.TITLE, "back/graph/19_i.png", "back/graph/19.jpg"));
            items.add(createItem("graph_54", BackgroundItem.Category.TITLE, "back/graph/54_i.png", "back/graph/54.jpg"));
            items.add(createItem("graph_55", BackgroundItem.Category.TITLE, "back/graph/55_i.png", "back/graph/55.jpg"));
            items.add(createItem("graph_56", BackgroundItem.Category.TITLE, "back/graph/56_i.png", "back/graph/56.jpg"));
            items.add(createItem("graph_57", BackgroundItem.Category.TITLE, "back/graph/57_i.png", "back/graph/57.jpg"));
            items.add(createItem("graph_59", BackgroundItem.Category.TITLE, "back/graph/59_i.png", "back/graph/59.jpg"));
            items.add(createItem("graph_60", BackgroundItem.Category.TITLE, "back/graph/60_i.png", "back/graph/60.jpg"));
            items.add(createItem("graph_62", BackgroundItem.Category.TITLE, "back/graph/62_i.png", "back/graph/62.jpg"));
            items.add(createItem("graph_66", BackgroundItem.Category.TITLE, "back/graph/66_i.png", "back/graph/66.jpg"));
            items.add(createItem("graph_75", BackgroundItem.Category.TITLE, "back/graph/75_i.png", "back/graph/75.jpg"));
        }

        // Line entries sit at indexes 36 to 42 when every group is loaded.
        if(category == 0xff05 || category == 0xffffffff) {
            items.add(createItem("line_06", BackgroundItem.Category.TITLE, "back/line/06_i.png", "back/line/06.jpg"));
            items.add(createItem("line_07", BackgroundItem.Category.TITLE, "back/line/07_i.png", "back/line/07.jpg"));
            items.add(createItem("line_10", BackgroundItem.Category.TITLE, "back/line/10_i.png", "back/line/10.jpg"));
            items.add(createItem("line_13", BackgroundItem.Category.TITLE, "back/line/13_i.png", "back/line/13.jpg"));
            items.add(createItem("line_15", BackgroundItem.Category.TITLE, "back/line/15_i.png", "back/line/15.jpg"));
            items.add(createItem("line_18", BackgroundItem.Category.TITLE, "back/line/18_i.png", "back/line/18.jpg"));
            items.add(createItem("line_20", BackgroundItem.Category.TITLE, "back/line/20_i.png", "back/line/20.jpg"));
        }

        // The texture group comes last; with every group loaded, texture_14 is the final index,
        // 48.
        if(category == 0xff06 || category == 0xffffffff) {
            items.add(createItem("texture_03", BackgroundItem.Category.TITLE, "back/texture/03_i.png", "back/texture/03.jpg"));
            items.add(createItem("texture_09", BackgroundItem.Category.TITLE, "back/texture/09_i.png", "back/texture/09.jpg"));
            items.add(createItem("texture_10", BackgroundItem.Category.TITLE, "back/texture/10_i.png", "back/texture/10.jpg"));
            items.add(createItem("texture_11", BackgroundItem.Category.TITLE, "back/texture/11_i.png", "back/texture/11.jpg"));
            items.add(createItem("texture_13", BackgroundItem.Category.TITLE, "back/texture/13_i.png", "back/texture/13.jpg"));
            items.add(createItem("texture_14", BackgroundItem.Category.TITLE, "back/texture/14_i.png", "back/texture/14.jpg"));
        }
    }
}
