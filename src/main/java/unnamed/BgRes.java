package unnamed;

/**
 * A background image item: the editors copy the chosen one into a new BgRes for their view.
 */
public class BgRes extends BackgroundItem {
}
