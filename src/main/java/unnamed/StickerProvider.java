/*
 * Builds a fixed in-memory list of sticker descriptors for one chosen sticker group when the
 * object is created, and exposes that list through the ItemProvider count-and-index pair. The
 * constructor compares the requested StickerSet against each constant and runs the matching loader
 * methods. Each loader appends a hard-coded run of entries in asset order, so list positions are
 * fixed by the order of the add calls. Every entry comes from createSticker, which fills a new
 * Sticker with the shared Context, a name, one asset path used for both image and icon, and a
 * half-size decode option. No method in this class changes the list after the constructor returns,
 * so getCount and getItem always read the same sequence for the life of the instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers for exactly one group. The group is fixed by the constructor argument, and no
 * other method runs a loader, so showing a different group means creating a new instance rather
 * than reconfiguring this one.
 */
public class StickerProvider implements ItemProvider {

    /**
     * Filled only by the loader methods during construction. Its order is the index order that
     * getItem exposes. It has package visibility, so other code in the same package can read or
     * modify it directly, bypassing the provider methods.
     */
    List<Sticker> stickers = new ArrayList<>();
    /**
     * Kept only so the loaders can pass it to createSticker; every sticker built by one instance
     * receives this same Context object.
     */
    private Context context;

    /**
     * Selects which loaders the constructor runs. As coded, All gives main emoji plus feeling (54
     * + 27 = 81 entries), Comics gives fancy (27), Emoji_one gives main emoji (54), Emoji_Heart
     * gives feeling (27), Emoji_X gives emj (18), CUTE gives lovely (18) and Emoji_TAG gives tags
     * (32). Emoji_three matches no branch in the constructor, so an instance built with it has
     * zero entries.
     */
    public enum StickerSet {
        All, Emoji_one, Emoji_Heart, Emoji_X, CUTE, Emoji_three, Emoji_TAG, Comics
    }

    /**
     * The checks are independent ifs rather than an else-if chain, but each compares against a
     * different constant with ==, so at most one branch runs per call. A null stickerSet matches
     * none of them, throws nothing here, and yields an empty provider whose getCount is 0. Adding
     * a new constant requires adding a branch here, or the new set will also load nothing.
     */
    public StickerProvider(Context context, StickerSet stickerSet) {
        this.context = context;

        // Order matters for indexing. The 54 main emoji occupy indexes 0 to 53, and the 27 feeling
        // stickers follow at 54 to 80. So getItem(54) returns feel_01 and getItem(80) returns
        // feel_27. Swapping these two calls would shift every index that callers may rely on.
        if (stickerSet == StickerSet.All) {
            loadMainEmojiStickers();
            loadFeelingStickers();

        }

        // Comics is served by the fancy loader, which reads the sticker/fancy folder; no loader in
        // this class carries the Comics name.
        if (stickerSet == StickerSet.Comics) {

            loadFancyStickers();
        }
        // Emoji_one loads the same 54 main emoji that All places first, so indexes 0 to 53 point
        // at the same files in both sets.
        if (stickerSet == StickerSet.Emoji_one) {

            loadMainEmojiStickers();
        }
        // Emoji_Heart loads only the feeling stickers. Here feel_01 sits at index 0, not at 54 as
        // it does under All.
        if (stickerSet == StickerSet.Emoji_Heart) {
            loadFeelingStickers();
        }
        // Emoji_X is the only set that reaches the emj loader; All does not include these 18
        // entries.
        if (stickerSet == StickerSet.Emoji_X) {

            loadEmojiStickers();
        }
        // CUTE is the only route to the lovely loader.
        if (stickerSet == StickerSet.CUTE) {
            loadLovelyStickers();
        }
        // Emoji_TAG is the only route to the tag loader and yields the 32 tag entries.
        if (stickerSet == StickerSet.Emoji_TAG) {
            loadTagStickers();
        }
    }


    /**
     * Reports the list size fixed at construction, for example 81 for All, 32 for Emoji_TAG, and 0
     * for Emoji_three or null. Callers should treat it as the exclusive upper bound for getItem.
     */
    @Override
    public int getCount() {
        return stickers.size();
    }

    /**
     * Returns the entry at position i in insertion order, typed as CollageItem. No range check
     * happens here: ArrayList.get throws IndexOutOfBoundsException for i below 0 or at or above
     * getCount(). For an empty provider, even getItem(0) throws.
     */
    @Override
    public CollageItem getItem(int i) {
        return stickers.get(i);
    }

    /**
     * Appends 27 entries. The names run from feel_01 to feel_27 with two-digit zero padding, while
     * the file names feel1.png to feel27.png have none. Image and icon point at the same file.
     */
    private void loadFeelingStickers() {
        stickers.add(createSticker(context, "feel_01", "sticker/feeling/feel1.png", "sticker/feeling/feel1.png"));
        stickers.add(createSticker(context, "feel_02", "sticker/feeling/feel2.png", "sticker/feeling/feel2.png"));
        stickers.add(createSticker(context, "feel_03", "sticker/feeling/feel3.png", "sticker/feeling/feel3.png"));
        stickers.add(createSticker(context, "feel_04", "sticker/feeling/feel4.png", "sticker/feeling/feel4.png"));
        stickers.add(createSticker(context, "feel_05", "sticker/feeling/feel5.png", "sticker/feeling/feel5.png"));
        stickers.add(createSticker(context, "feel_06", "sticker/feeling/feel6.png", "sticker/feeling/feel6.png"));
        stickers.add(createSticker(context, "feel_07", "sticker/feeling/feel7.png", "sticker/feeling/feel7.png"));
        stickers.add(createSticker(context, "feel_08", "sticker/feeling/feel8.png", "sticker/feeling/feel8.png"));
        stickers.add(createSticker(context, "feel_09", "sticker/feeling/feel9.png", "sticker/feeling/feel9.png"));
        stickers.add(createSticker(context, "feel_10", "sticker/feeling/feel10.png", "sticker/feeling/feel10.png"));
        stickers.add(createSticker(context, "feel_11", "sticker/feeling/feel11.png", "sticker/feeling/feel11.png"));
        stickers.add(createSticker(context, "feel_12", "sticker/feeling/feel12.png", "sticker/feeling/feel12.png"));
        stickers.add(createSticker(context, "feel_13", "sticker/feeling/feel13.png", "sticker/feeling/feel13.png"));
        stickers.add(createSticker(context, "feel_14", "sticker/feeling/feel14.png", "sticker/feeling/feel14.png"));
        stickers.add(createSticker(context, "feel_15", "sticker/feeling/feel15.png", "sticker/feeling/feel15.png"));
        stickers.add(createSticker(context, "feel_16", "sticker/feeling/feel16.png", "sticker/feeling/feel16.png"));
        stickers.add(createSticker(context, "feel_17", "sticker/feeling/feel17.png", "sticker/feeling/feel17.png"));
        stickers.add(createSticker(context, "feel_18", "sticker/feeling/feel18.png", "sticker/feeling/feel18.png"));
        stickers.add(createSticker(context, "feel_19", "sticker/feeling/feel19.png", "sticker/feeling/feel19.png"));
        stickers.add(createSticker(context, "feel_20", "sticker/feeling/feel20.png", "sticker/feeling/feel20.png"));
        stickers.add(createSticker(context, "feel_21", "sticker/feeling/feel21.png", "sticker/feeling/feel21.png"));
        stickers.add(createSticker(context, "feel_22", "sticker/feeling/feel22.png", "sticker/feeling/feel22.png"));
        stickers.add(createSticker(context, "feel_23", "sticker/feeling/feel23.png", "sticker/feeling/feel23.png"));
        stickers.add(createSticker(context, "feel_24", "sticker/feeling/feel24.png", "sticker/feeling/feel24.png"));
        stickers.add(createSticker(context, "feel_25", "sticker/feeling/feel25.png", "sticker/feeling/feel25.png"));
        stickers.add(createSticker(context, "feel_26", "sticker/feeling/feel26.png", "sticker/feeling/feel26.png"));
        stickers.add(createSticker(context, "feel_27", "sticker/feeling/feel27.png", "sticker/feeling/feel27.png"));


    }


    /**
     * Appends 18 entries named emoji1 to emoji18, with no underscore in the name, from
     * sticker/emj/emj1.png to emj18.png.
     */
    private void loadEmojiStickers() {

        stickers.add(createSticker(context, "emoji1", "sticker/emj/emj1.png", "sticker/emj/emj1.png"));
        stickers.add(createSticker(context, "emoji2", "sticker/emj/emj2.png", "sticker/emj/emj2.png"));
        stickers.add(createSticker(context, "emoji3", "sticker/emj/emj3.png", "sticker/emj/emj3.png"));
        stickers.add(createSticker(context, "emoji4", "sticker/emj/emj4.png", "sticker/emj/emj4.png"));
        stickers.add(createSticker(context, "emoji5", "sticker/emj/emj5.png", "sticker/emj/emj5.png"));
        stickers.add(createSticker(context, "emoji6", "sticker/emj/emj6.png", "sticker/emj/emj6.png"));
        stickers.add(createSticker(context, "emoji7", "sticker/emj/emj7.png", "sticker/emj/emj7.png"));
        stickers.add(createSticker(context, "emoji8", "sticker/emj/emj8.png", "sticker/emj/emj8.png"));
        stickers.add(createSticker(context, "emoji9", "sticker/emj/emj9.png", "sticker/emj/emj9.png"));
        stickers.add(createSticker(context, "emoji10", "sticker/emj/emj10.png", "sticker/emj/emj10.png"));
        stickers.add(createSticker(context, "emoji11", "sticker/emj/emj11.png", "sticker/emj/emj11.png"));
        stickers.add(createSticker(context, "emoji12", "sticker/emj/emj12.png", "sticker/emj/emj12.png"));
        stickers.add(createSticker(context, "emoji13", "sticker/emj/emj13.png", "sticker/emj/emj13.png"));
        stickers.add(createSticker(context, "emoji14", "sticker/emj/emj14.png", "sticker/emj/emj14.png"));
        stickers.add(createSticker(context, "emoji15", "sticker/emj/emj15.png", "sticker/emj/emj15.png"));
        stickers.add(createSticker(context, "emoji16", "sticker/emj/emj16.png", "sticker/emj/emj16.png"));
        stickers.add(createSticker(context, "emoji17", "sticker/emj/emj17.png", "sticker/emj/emj17.png"));
        stickers.add(createSticker(context, "emoji18", "sticker/emj/emj18.png", "sticker/emj/emj18.png"));

    }

    /**
     * Appends 18 entries, lovely_1 to lovely_18, from sticker/lovely/lovely1.png onward, each with
     * identical image and icon paths.
     */
    private void loadLovelyStickers() {

        stickers.add(createSticker(context, "lovely_1", "sticker/lovely/lovely1.png", "sticker/lovely/lovely1.png"));
        stickers.add(createSticker(context, "lovely_2", "sticker/lovely/lovely2.png", "sticker/lovely/lovely2.png"));
        stickers.add(createSticker(context, "lovely_3", "sticker/lovely/lovely3.png", "sticker/lovely/lovely3.png"));
        stickers.add(createSticker(context, "lovely_4", "sticker/lovely/lovely4.png", "sticker/lovely/lovely4.png"));
        stickers.add(createSticker(context, "lovely_5", "sticker/lovely/lovely5.png", "sticker/lovely/lovely5.png"));
        stickers.add(createSticker(context, "lovely_6", "sticker/lovely/lovely6.png", "sticker/lovely/lovely6.png"));
        stickers.add(createSticker(context, "lovely_7", "sticker/lovely/lovely7.png", "sticker/lovely/lovely7.png"));
        stickers.add(createSticker(context, "lovely_8", "sticker/lovely/lovely8.png", "sticker/lovely/lovely8.png"));
        stickers.add(createSticker(context, "lovely_9", "sticker/lovely/lovely9.png", "sticker/lovely/lovely9.png"));
        stickers.add(createSticker(context, "lovely_10", "sticker/lovely/lovely10.png", "sticker/lovely/lovely10.png"));
        stickers.add(createSticker(context, "lovely_11", "sticker/lovely/lovely11.png", "sticker/lovely/lovely11.png"));
        stickers.add(createSticker(context, "lovely_12", "sticker/lovely/lovely12.png", "sticker/lovely/lovely12.png"));
        stickers.add(createSticker(context, "lovely_13", "sticker/lovely/lovely13.png", "sticker/lovely/lovely13.png"));
        stickers.add(createSticker(context, "lovely_14", "sticker/lovely/lovely14.png", "sticker/lovely/lovely14.png"));
        stickers.add(createSticker(context, "lovely_15", "sticker/lovely/lovely15.png", "sticker/lovely/lovely15.png"));
        stickers.add(createSticker(context, "lovely_16", "sticker/lovely/lovely16.png", "sticker/lovely/lovely16.png"));
        stickers.add(createSticker(context, "lovely_17", "sticker/lovely/lovely17.png", "sticker/lovely/lovely17.png"));
        stickers.add(createSticker(context, "lovely_18", "sticker/lovely/lovely18.png", "sticker/lovely/lovely18.png"));

    }



    /**
     * Appends 27 entries, fancy_1 to fancy_27, from sticker/fancy/fancy1.png to fancy27.png;
     * reached only through the Comics set.
     */
    private void loadFancyStickers() {

        stickers.add(createSticker(context, "fancy_1", "sticker/fancy/fancy1.png", "sticker/fancy/fancy1.png"));
        stickers.add(createSticker(context, "fancy_2", "sticker/fancy/fancy2.png", "sticker/fancy/fancy2.png"));
        stickers.add(createSticker(context, "fancy_3", "sticker/fancy/fancy3.png", "sticker/fancy/fancy3.png"));
        stickers.add(createSticker(context, "fancy_4", "sticker/fancy/fancy4.png", "sticker/fancy/fancy4.png"));
        stickers.add(createSticker(context, "fancy_5", "sticker/fancy/fancy5.png", "sticker/fancy/fancy5.png"));
        stickers.add(createSticker(context, "fancy_6", "sticker/fancy/fancy6.png", "sticker/fancy/fancy6.png"));
        stickers.add(createSticker(context, "fancy_7", "sticker/fancy/fancy7.png", "sticker/fancy/fancy7.png"));
        stickers.add(createSticker(context, "fancy_8", "sticker/fancy/fancy8.png", "sticker/fancy/fancy8.png"));
        stickers.add(createSticker(context, "fancy_9", "sticker/fancy/fancy9.png", "sticker/fancy/fancy9.png"));
        stickers.add(createSticker(context, "fancy_10", "sticker/fancy/fancy10.png", "sticker/fancy/fancy10.png"));
        stickers.add(createSticker(context, "fancy_11", "sticker/fancy/fancy11.png", "sticker/fancy/fancy11.png"));
        stickers.add(createSticker(context, "fancy_12", "sticker/fancy/fancy12.png", "sticker/fancy/fancy12.png"));
        stickers.add(createSticker(context, "fancy_13", "sticker/fancy/fancy13.png", "sticker/fancy/fancy13.png"));
        stickers.add(createSticker(context, "fancy_14", "sticker/fancy/fancy14.png", "sticker/fancy/fancy14.png"));
        stickers.add(createSticker(context, "fancy_15", "sticker/fancy/fancy15.png", "sticker/fancy/fancy15.png"));
        stickers.add(createSticker(context, "fancy_16", "sticker/fancy/fancy16.png", "sticker/fancy/fancy16.png"));
        stickers.add(createSticker(context, "fancy_17", "sticker/fancy/fancy17.png", "sticker/fancy/fancy17.png"));
        stickers.add(createSticker(context, "fancy_18", "sticker/fancy/fancy18.png", "sticker/fancy/fancy18.png"));
        stickers.add(createSticker(context, "fancy_19", "sticker/fancy/fancy19.png", "sticker/fancy/fancy19.png"));
        stickers.add(createSticker(context, "fancy_20", "sticker/fancy/fancy20.png", "sticker/fancy/fancy20.png"));
        stickers.add(createSticker(context, "fancy_21", "sticker/fancy/fancy21.png", "sticker/fancy/fancy21.png"));
        stickers.add(createSticker(context, "fancy_22", "sticker/fancy/fancy22.png", "sticker/fancy/fancy22.png"));
        stickers.add(createSticker(context, "fancy_23", "sticker/fancy/fancy23.png", "sticker/fancy/fancy23.png"));
        stickers.add(createSticker(context, "fancy_24", "sticker/fancy/fancy24.png", "sticker/fancy/fancy24.png"));
        stickers.add(createSticker(context, "fancy_25", "sticker/fancy/fancy25.png", "sticker/fancy/fancy25.png"));
        stickers.add(createSticker(context, "fancy_26", "sticker/fancy/fancy26.png", "sticker/fancy/fancy26.png"));
        stickers.add(createSticker(context, "fancy_27", "sticker/fancy/fancy27.png", "sticker/fancy/fancy27.png"));

    }

    /**
     * Builds one descriptor by calling setters on a new Sticker, passing the paths and decode
     * options along without reading any file in this method. Every loader passes identical
     * assetPath and iconPath values, so image and icon refer to the same file. The context
     * parameter shadows the field, but the loaders always pass the field itself. The method is
     * protected and every loader goes through it, so a subclass override changes how all entries
     * are built.
     */
    protected Sticker createSticker(Context context, String name, String assetPath, String iconPath) {
        Sticker stickerNew = new Sticker();
        stickerNew.setContext(context);
        stickerNew.setName(name);
        stickerNew.setImageFileName(assetPath);


        // A fresh Options object is created on each call, so the stickers never share one
        // instance, and changing one sticker's options does not affect the others.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 2 tells a BitmapFactory decode that uses these options to keep every
        // second pixel in each direction. For example, a 512x512 PNG decodes to 256x256, a quarter
        // of the pixels and memory. A value of 4 would give 128x128.
        options.inSampleSize = 2;
        stickerNew.setOptions(options);

        // Image and icon both carry the same ItemSource tag, ASSERT. The two file-name setters
        // receive the same relative path, such as sticker/feeling/feel1.png, so both are tagged
        // alike.
        stickerNew.setImageType(CollageItem.ItemSource.ASSERT);
        stickerNew.setIconFileName(iconPath);
        stickerNew.setIconType(CollageItem.ItemSource.ASSERT);

        return stickerNew;
    }

    /**
     * Appends 54 entries, emoji_three_1 to emoji_three_54, from sticker/mainemoji/mainemj1.png to
     * mainemj54.png. It is the largest group here and is shared by the All and Emoji_one sets,
     * where it always comes first.
     */
    private void loadMainEmojiStickers() {

        stickers.add(createSticker(context, "emoji_three_1", "sticker/mainemoji/mainemj1.png", "sticker/mainemoji/mainemj1.png"));
        stickers.add(createSticker(context, "emoji_three_2", "sticker/mainemoji/mainemj2.png", "sticker/mainemoji/mainemj2.png"));
        stickers.add(createSticker(context, "emoji_three_3", "sticker/mainemoji/mainemj3.png", "sticker/mainemoji/mainemj3.png"));
        stickers.add(createSticker(context, "emoji_three_4", "sticker/mainemoji/mainemj4.png", "sticker/mainemoji/mainemj4.png"));
        stickers.add(createSticker(context, "emoji_three_5", "sticker/mainemoji/mainemj5.png", "sticker/mainemoji/mainemj5.png"));
        stickers.add(createSticker(context, "emoji_three_6", "sticker/mainemoji/mainemj6.png", "sticker/mainemoji/mainemj6.png"));
        stickers.add(createSticker(context, "emoji_three_7", "sticker/mainemoji/mainemj7.png", "sticker/mainemoji/mainemj7.png"));
        stickers.add(createSticker(context, "emoji_three_8", "sticker/mainemoji/mainemj8.png", "sticker/mainemoji/mainemj8.png"));
        stickers.add(createSticker(context, "emoji_three_9", "sticker/mainemoji/mainemj9.png", "sticker/mainemoji/mainemj9.png"));
        stickers.add(createSticker(context, "emoji_three_10", "sticker/mainemoji/mainemj10.png", "sticker/mainemoji/mainemj10.png"));
        stickers.add(createSticker(context, "emoji_three_11", "sticker/mainemoji/mainemj11.png", "sticker/mainemoji/mainemj11.png"));
        stickers.add(createSticker(context, "emoji_three_12", "sticker/mainemoji/mainemj12.png", "sticker/mainemoji/mainemj12.png"));
        stickers.add(createSticker(context, "emoji_three_13", "sticker/mainemoji/mainemj13.png", "sticker/mainemoji/mainemj13.png"));
        stickers.add(createSticker(context, "emoji_three_14", "sticker/mainemoji/mainemj14.png", "sticker/mainemoji/mainemj14.png"));
        stickers.add(createSticker(context, "emoji_three_15", "sticker/mainemoji/mainemj15.png", "sticker/mainemoji/mainemj15.png"));
        stickers.add(createSticker(context, "emoji_three_16", "sticker/mainemoji/mainemj16.png", "sticker/mainemoji/mainemj16.png"));
        stickers.add(createSticker(context, "emoji_three_17", "sticker/mainemoji/mainemj17.png", "sticker/mainemoji/mainemj17.png"));
        stickers.add(createSticker(context, "emoji_three_18", "sticker/mainemoji/mainemj18.png", "sticker/mainemoji/mainemj18.png"));
        stickers.add(createSticker(context, "emoji_three_19", "sticker/mainemoji/mainemj19.png", "sticker/mainemoji/mainemj19.png"));
        stickers.add(createSticker(context, "emoji_three_20", "sticker/mainemoji/mainemj20.png", "sticker/mainemoji/mainemj20.png"));
        stickers.add(createSticker(context, "emoji_three_21", "sticker/mainemoji/mainemj21.png", "sticker/mainemoji/mainemj21.png"));
        stickers.add(createSticker(context, "emoji_three_22", "sticker/mainemoji/mainemj22.png", "sticker/mainemoji/mainemj22.png"));
        stickers.add(createSticker(context, "emoji_three_23", "sticker/mainemoji/mainemj23.png", "sticker/mainemoji/mainemj23.png"));
        stickers.add(createSticker(context, "emoji_three_24", "sticker/mainemoji/mainemj24.png", "sticker/mainemoji/mainemj24.png"));
        stickers.add(createSticker(context, "emoji_three_25", "sticker/mainemoji/mainemj25.png", "sticker/mainemoji/mainemj25.png"));
        stickers.add(createSticker(context, "emoji_three_26", "sticker/mainemoji/mainemj26.png", "sticker/mainemoji/mainemj26.png"));
        stickers.add(createSticker(context, "emoji_three_27", "sticker/mainemoji/mainemj27.png", "sticker/mainemoji/mainemj27.png"));
        stickers.add(createSticker(context, "emoji_three_28", "sticker/mainemoji/mainemj28.png", "sticker/mainemoji/mainemj28.png"));
        stickers.add(createSticker(context, "emoji_three_29", "sticker/mainemoji/mainemj29.png", "sticker/mainemoji/mainemj29.png"));
        stickers.add(createSticker(context, "emoji_three_30", "sticker/mainemoji/mainemj30.png", "sticker/mainemoji/mainemj30.png"));
        stickers.add(createSticker(context, "emoji_three_31", "sticker/mainemoji/mainemj31.png", "sticker/mainemoji/mainemj31.png"));
        stickers.add(createSticker(context, "emoji_three_32", "sticker/mainemoji/mainemj32.png", "sticker/mainemoji/mainemj32.png"));
        stickers.add(createSticker(context, "emoji_three_33", "sticker/mainemoji/mainemj33.png", "sticker/mainemoji/mainemj33.png"));
        stickers.add(createSticker(context, "emoji_three_34", "sticker/mainemoji/mainemj34.png", "sticker/mainemoji/mainemj34.png"));
        stickers.add(createSticker(context, "emoji_three_35", "sticker/mainemoji/mainemj35.png", "sticker/mainemoji/mainemj35.png"));
        stickers.add(createSticker(context, "emoji_three_36", "sticker/mainemoji/mainemj36.png", "sticker/mainemoji/mainemj36.png"));
        stickers.add(createSticker(context, "emoji_three_37", "sticker/mainemoji/mainemj37.png", "sticker/mainemoji/mainemj37.png"));
        stickers.add(createSticker(context, "emoji_three_38", "sticker/mainemoji/mainemj38.png", "sticker/mainemoji/mainemj38.png"));
        stickers.add(createSticker(context, "emoji_three_39", "sticker/mainemoji/mainemj39.png", "sticker/mainemoji/mainemj39.png"));
        stickers.add(createSticker(context, "emoji_three_40", "sticker/mainemoji/mainemj40.png", "sticker/mainemoji/mainemj40.png"));
        stickers.add(createSticker(context, "emoji_three_41", "sticker/mainemoji/mainemj41.png", "sticker/mainemoji/mainemj41.png"));
        stickers.add(createSticker(context, "emoji_three_42", "sticker/mainemoji/mainemj42.png", "sticker/mainemoji/mainemj42.png"));
        stickers.add(createSticker(context, "emoji_three_43", "sticker/mainemoji/mainemj43.png", "sticker/mainemoji/mainemj43.png"));
        stickers.add(createSticker(context, "emoji_three_44", "sticker/mainemoji/mainemj44.png", "sticker/mainemoji/mainemj44.png"));
        stickers.add(createSticker(context, "emoji_three_45", "sticker/mainemoji/mainemj45.png", "sticker/mainemoji/mainemj45.png"));
        stickers.add(createSticker(context, "emoji_three_46", "sticker/mainemoji/mainemj46.png", "sticker/mainemoji/mainemj46.png"));
        stickers.add(createSticker(context, "emoji_three_47", "sticker/mainemoji/mainemj47.png", "sticker/mainemoji/mainemj47.png"));
        stickers.add(createSticker(context, "emoji_three_48", "sticker/mainemoji/mainemj48.png", "sticker/mainemoji/mainemj48.png"));
        stickers.add(createSticker(context, "emoji_three_49", "sticker/mainemoji/mainemj49.png", "sticker/mainemoji/mainemj49.png"));
        stickers.add(createSticker(context, "emoji_three_50", "sticker/mainemoji/mainemj50.png", "sticker/mainemoji/mainemj50.png"));
        stickers.add(createSticker(context, "emoji_three_51", "sticker/mainemoji/mainemj51.png", "sticker/mainemoji/mainemj51.png"));
        stickers.add(createSticker(context, "emoji_three_52", "sticker/mainemoji/mainemj52.png", "sticker/mainemoji/mainemj52.png"));
        stickers.add(createSticker(context, "emoji_three_53", "sticker/mainemoji/mainemj53.png", "sticker/mainemoji/mainemj53.png"));
        stickers.add(createSticker(context, "emoji_three_54", "sticker/mainemoji/mainemj54.png", "sticker/mainemoji/mainemj54.png"));

    }

    /**
     * Appends 32 entries, tag_1 to tag_32, in one flat sequence at indexes 0 to 31. The first 27
     * follow the sticker/tags/tagN.png pattern, and the last five switch to a folder-per-entry
     * layout.
     */
    private void loadTagStickers() {


        stickers.add(createSticker(context, "tag_1", "sticker/tags/tag1.png", "sticker/tags/tag1.png"));
        stickers.add(createSticker(context, "tag_2", "sticker/tags/tag2.png", "sticker/tags/tag2.png"));
        stickers.add(createSticker(context, "tag_3", "sticker/tags/tag3.png", "sticker/tags/tag3.png"));
        stickers.add(createSticker(context, "tag_4", "sticker/tags/tag4.png", "sticker/tags/tag4.png"));
        stickers.add(createSticker(context, "tag_5", "sticker/tags/tag5.png", "sticker/tags/tag5.png"));
        stickers.add(createSticker(context, "tag_6", "sticker/tags/tag6.png", "sticker/tags/tag6.png"));
        stickers.add(createSticker(context, "tag_7", "sticker/tags/tag7.png", "sticker/tags/tag7.png"));
        stickers.add(createSticker(context, "tag_8", "sticker/tags/tag8.png", "sticker/tags/tag8.png"));
        stickers.add(createSticker(context, "tag_9", "sticker/tags/tag9.png", "sticker/tags/tag9.png"));
        stickers.add(createSticker(context, "tag_10", "sticker/tags/tag10.png", "sticker/tags/tag10.png"));
        stickers.add(createSticker(context, "tag_11", "sticker/tags/tag11.png", "sticker/tags/tag11.png"));
        stickers.add(createSticker(context, "tag_12", "sticker/tags/tag12.png", "sticker/tags/tag12.png"));
        stickers.add(createSticker(context, "tag_13", "sticker/tags/tag13.png", "sticker/tags/tag13.png"));
        stickers.add(createSticker(context, "tag_14", "sticker/tags/tag14.png", "sticker/tags/tag14.png"));
        stickers.add(createSticker(context, "tag_15", "sticker/tags/tag15.png", "sticker/tags/tag15.png"));
        stickers.add(createSticker(context, "tag_16", "sticker/tags/tag16.png", "sticker/tags/tag16.png"));
        stickers.add(createSticker(context, "tag_17", "sticker/tags/tag17.png", "sticker/tags/tag17.png"));
        stickers.add(createSticker(context, "tag_18", "sticker/tags/tag18.png", "sticker/tags/tag18.png"));
        stickers.add(createSticker(context, "tag_19", "sticker/tags/tag19.png", "sticker/tags/tag19.png"));
        stickers.add(createSticker(context, "tag_20", "sticker/tags/tag20.png", "sticker/tags/tag20.png"));
        stickers.add(createSticker(context, "tag_21", "sticker/tags/tag21.png", "sticker/tags/tag21.png"));
        stickers.add(createSticker(context, "tag_22", "sticker/tags/tag22.png", "sticker/tags/tag22.png"));
        stickers.add(createSticker(context, "tag_23", "sticker/tags/tag23.png", "sticker/tags/tag23.png"));
        stickers.add(createSticker(context, "tag_24", "sticker/tags/tag24.png", "sticker/tags/tag24.png"));
        stickers.add(createSticker(context, "tag_25", "sticker/tags/tag25.png", "sticker/tags/tag25.png"));
        stickers.add(createSticker(context, "tag_26", "sticker/tags/tag26.png", "sticker/tags/tag26.png"));
        stickers.add(createSticker(context, "tag_27", "sticker/tags/tag27.png", "sticker/tags/tag27.png"));
        // From tag_28 onward each entry sits in its own numbered subfolder, and the file is always
        // named tag1.png. For example, tag_30 uses sticker/tags/30/tag1.png. The folder number,
        // not the file name, matches the entry number, so copying the tagN.png pattern here would
        // point at the wrong files.
        stickers.add(createSticker(context, "tag_28", "sticker/tags/28/tag1.png", "sticker/tags/28/tag1.png"));
        stickers.add(createSticker(context, "tag_29", "sticker/tags/29/tag1.png", "sticker/tags/29/tag1.png"));
        stickers.add(createSticker(context, "tag_30", "sticker/tags/30/tag1.png", "sticker/tags/30/tag1.png"));
        stickers.add(createSticker(context, "tag_31", "sticker/tags/31/tag1.png", "sticker/tags/31/tag1.png"));
        stickers.add(createSticker(context, "tag_32", "sticker/tags/32/tag1.png", "sticker/tags/32/tag1.png"));
    }

}
