/*
 * Supplies the fixed choices for a background picker: a top-level menu of named thumbnails, a set
 * of preset gradients, and the tile drawables of each pattern category. A BackgroundOption holds
 * either a drawable (with or without an id and name) or a gradient orientation with its colors;
 * each constructor fills only its own group of fields and leaves the rest at their defaults. The
 * top-level entries with ids 4 to 14 are, in order, the same 11 categories as the rows of
 * patternDrawableIds. So subtracting firstPatternOptionId from such an id gives the row that
 * getPatternsForCategory reads.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One instance is either a drawable choice or a gradient choice, never filled as both by the shown
 * constructors, so a reader should check which group of fields is set.
 */
public class BackgroundOption {
    /**
     * Gradient instances keep id 0, name null and drawableRes 0, so id 0 alone does not single out
     * the "Blur Bg" menu entry.
     */
    private int id;
    private String name;
    private int drawableRes;

    /**
     * Leaves every field at its default: 0 for the ints and null for name, colors and orientation.
     */
    public BackgroundOption() {
    }

    /**
     * Used for pattern tiles, where only the drawable matters; id stays 0 and name stays null.
     */
    public BackgroundOption(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    /**
     * Used for the top-level menu entries, which carry an id, a display label and a thumbnail
     * drawable.
     */
    public BackgroundOption(int id, String name, int drawableRes) {
        this.id = id;
        this.name = name;
        this.drawableRes = drawableRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    /**
     * Null on drawable instances; the shown presets hold two or three colors, listed from the
     * start of the gradient to its end.
     */
    private int[] gradientColors;
    private GradientDrawable.Orientation orientation;


    /**
     * Keeps the caller's array itself rather than a copy, so a later change to that array shows
     * through getGradientColors.
     */
    public BackgroundOption(GradientDrawable.Orientation orientation, int[] gradientColors) {
        this.gradientColors = gradientColors;
        this.orientation = orientation;
    }

    /**
     * Hands out the stored array itself, so a caller that writes into it changes this option's
     * colors.
     */
    public int[] getGradientColors() {
        return gradientColors;
    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Prints only the gradient fields, so a drawable option prints as
        // "Gradient{gradientArray=null, orientation=null}", because Arrays.toString returns "null"
        // for a null array.
        return "Gradient{" +
                "gradientArray=" + Arrays.toString(gradientColors) +
                ", orientation=" + orientation +
                '}';
    }

    /**
     * Builds a new list on each call, and each entry's id equals its index, so
     * getBackgroundOptions().get(id) finds the entry for an id from 0 to 14.
     */
    public static ArrayList<BackgroundOption> getBackgroundOptions() {
        ArrayList<BackgroundOption> options = new ArrayList<>();
        options.add(new BackgroundOption(0, "Blur Bg", R.drawable.coll_bg_blur));
        options.add(new BackgroundOption(1, "White", R.drawable.bg_white));
        options.add(new BackgroundOption(2, "Color", R.drawable.coll_bg_color));
        options.add(new BackgroundOption(3, "Gradient", R.drawable.coll_bg_gradient));
        // From here on, each entry is a pattern category, and its order matches the rows of
        // patternDrawableIds: Abstract is row 0 and Texture, id 14, is row 10.
        options.add(new BackgroundOption(4, "Abstract", R.drawable.pattern_thumb_abstract));
        options.add(new BackgroundOption(5, "Artistic", R.drawable.pattern_thumb_artistic));
        options.add(new BackgroundOption(6, "Dot", R.drawable.pattern_thumb_dot));
        options.add(new BackgroundOption(7, "Emoji", R.drawable.pattern_thumb_emoji));
        options.add(new BackgroundOption(8, "Flower", R.drawable.pattern_thumb_flower));
        options.add(new BackgroundOption(9, "Food", R.drawable.pattern_thumb_food));
        options.add(new BackgroundOption(10, "Love", R.drawable.pattern_thumb_love));
        options.add(new BackgroundOption(11, "Matrix", R.drawable.pattern_thumb_matrix));
        options.add(new BackgroundOption(12, "Mix", R.drawable.pattern_thumb_mix));
        options.add(new BackgroundOption(13, "Pattern", R.drawable.pattern_thumb));
        options.add(new BackgroundOption(14, "Texture", R.drawable.pattern_thumb_texture));
        return options;
    }

    /**
     * The id of the first pattern category entry. Subtracting it from a pattern entry's id gives
     * its row in patternDrawableIds; for example, "Love" has id 10, and 10 - 4 = 6 is the row of
     * love drawables.
     */
    public static int firstPatternOptionId = 4;

    /**
     * Builds 23 new gradient options on each call and parses every color string again each time.
     * Only orientation and colors are set, so id, name and drawableRes stay at their defaults.
     */
    public static ArrayList<BackgroundOption> getGradientOptions() {
        ArrayList<BackgroundOption> options = new ArrayList<>();
        // BL_TR runs the color list from the bottom-left corner to the top-right corner;
        // TOP_BOTTOM, LEFT_RIGHT and TL_BR below follow the same rule along their own axes.
        options.add(new BackgroundOption(GradientDrawable.Orientation.BL_TR, new int[]{Color.parseColor("#EAF599"), Color.parseColor("#7BF6F5")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#63C1FE"), Color.parseColor("#FBC1F2")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#6FE9D3"), Color.parseColor("#9082E6")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#FED3FE"), Color.parseColor("#FBCBBF")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#9DF1EC"), Color.parseColor("#4ACBC3")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#FFB983"), Color.parseColor("#FE6DE5")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#C9FEBE"), Color.parseColor("#FEADBA")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FA7491"), Color.parseColor("#FF9A88")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#FD7096"), Color.parseColor("#FEE331")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#00A9C1"), Color.parseColor("#E6F97E")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#19D2E5"), Color.parseColor("#4326CA")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#FCAC39"), Color.parseColor("#FF4A86")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#FECF08"), Color.parseColor("#FE18BD")}));
        // The first three-color preset; GradientDrawable spreads the listed colors evenly along
        // the orientation.
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#31D9FF"), Color.parseColor("#F08887"), Color.parseColor("#FF5E4F")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#42C14A"), Color.parseColor("#00AB81"), Color.parseColor("#003B8E")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#004ABF"), Color.parseColor("#CB33A5"), Color.parseColor("#F76061")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.BL_TR, new int[]{Color.parseColor("#9BEFE1"), Color.parseColor("#4925F4")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.BL_TR, new int[]{Color.parseColor("#FF7BF5"), Color.parseColor("#5A86FF")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#FAC8FC"), Color.parseColor("#D100E0")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#36D08E"), Color.parseColor("#C8E077"), Color.parseColor("#FF54CE")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#8977EB"), Color.parseColor("#35F4FB"), Color.parseColor("#F5FE7E")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TL_BR, new int[]{Color.parseColor("#634EF4"), Color.parseColor("#EBC7FA"), Color.parseColor("#5FE9C9")}));
        options.add(new BackgroundOption(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#6DCDD0"), Color.parseColor("#BDD7B9"), Color.parseColor("#FFA86D")}));
        return options;
    }

    /**
     * Row i holds the tiles of pattern category i, and the rows differ in length: 13, 13, 12, 13,
     * 14, 13, 12, 9, 12, 12 and 12 tiles. Tiles appear in array order, not in the order of the
     * numbers in their names; the flower row, for example, starts with 13 and 14.
     */
    public static final int patternDrawableIds[][] = {
            {
                    R.drawable.pattern_abstract_01,
                    R.drawable.pattern_abstract_02,
                    R.drawable.pattern_abstract_03,
                    R.drawable.pattern_abstract_04,
                    R.drawable.pattern_abstract_05,
                    R.drawable.pattern_abstract_06,
                    R.drawable.pattern_abstract_07,
                    R.drawable.pattern_abstract_08,
                    R.drawable.pattern_abstract_09,
                    R.drawable.pattern_abstract_10,
                    R.drawable.pattern_abstract_11,
                    R.drawable.pattern_abstract_12,
                    R.drawable.pattern_abstract_13
            },
            {
                    R.drawable.pattern_artistic_01,
                    R.drawable.pattern_artistic_02,
                    R.drawable.pattern_artistic_03,
                    R.drawable.pattern_artistic_13,
                    R.drawable.pattern_artistic_14,
                    R.drawable.pattern_artistic_04,
                    R.drawable.pattern_artistic_05,
                    R.drawable.pattern_artistic_06,
                    R.drawable.pattern_artistic_07,
                    R.drawable.pattern_artistic_08,
                    R.drawable.pattern_artistic_09,
                    R.drawable.pattern_artistic_10,
                    R.drawable.pattern_artistic_11},
            {
                    R.drawable.pattern_dot_1,
                    R.drawable.pattern_dot_2,
                    R.drawable.pattern_dot_3,
                    R.drawable.pattern_dot_4,
                    R.drawable.pattern_dot_5,
                    R.drawable.pattern_dot_6,
                    R.drawable.pattern_dot_7,
                    R.drawable.pattern_dot_8,
                    R.drawable.pattern_dot_9,
                    R.drawable.pattern_dot_10,
                    R.drawable.pattern_dot_11,
                    R.drawable.pattern_dot_12},
            {
                    R.drawable.pattern_emoji_01,
                    R.drawable.pattern_emoji_02,
                    R.drawable.pattern_emoji_03,
                    R.drawable.pattern_emoji_04,
                    R.drawable.pattern_emoji_05,
                    R.drawable.pattern_emoji_06,
                    R.drawable.pattern_emoji_07,
                    R.drawable.pattern_emoji_08,
                    R.drawable.pattern_emoji_09,
                    R.drawable.pattern_emoji_10,
                    R.drawable.pattern_emoji_11,
                    R.drawable.pattern_emoji_12,
                    R.drawable.pattern_emoji_13},
            {
                    R.drawable.pattern_flower_13,
                    R.drawable.pattern_flower_14,
                    R.drawable.pattern_flower_01,
                    R.drawable.pattern_flower_02,
                    R.drawable.pattern_flower_03,
                    R.drawable.pattern_flower_04,
                    R.drawable.pattern_flower_05,
                    R.drawable.pattern_flower_06,
                    R.drawable.pattern_flower_07,
                    R.drawable.pattern_flower_08,
                    R.drawable.pattern_flower_09,
                    R.drawable.pattern_flower_10,
                    R.drawable.pattern_flower_11,
                    R.drawable.pattern_flower_12},
            {
                    R.drawable.pattern_food_01,
                    R.drawable.pattern_food_02,
                    R.drawable.pattern_food_12,
                    R.drawable.pattern_food_03,
                    R.drawable.pattern_food_04,
                    R.drawable.pattern_food_05,
                    R.drawable.pattern_food_06,
                    R.drawable.pattern_food_07,
                    R.drawable.pattern_food_08,
                    R.drawable.pattern_food_09,
                    R.drawable.pattern_food_10,
                    R.drawable.pattern_food_11,
                    R.drawable.pattern_food_13},
            {
                    R.drawable.pattern_love_01,
                    R.drawable.pattern_love_02,
                    R.drawable.pattern_love_03,
                    R.drawable.pattern_love_04,
                    R.drawable.pattern_love_05,
                    R.drawable.pattern_love_12,
                    R.drawable.pattern_love_13,
                    R.drawable.pattern_love_14,
                    R.drawable.pattern_love_06,
                    R.drawable.pattern_love_07,
                    R.drawable.pattern_love_10,
                    R.drawable.pattern_love_11},
            {
                    R.drawable.pattern_matrix_01,
                    R.drawable.pattern_matrix_02,
                    R.drawable.pattern_matrix_03,
                    R.drawable.pattern_matrix_05,
                    R.drawable.pattern_matrix_06,
                    R.drawable.pattern_matrix_07,
                    R.drawable.pattern_matrix_08,
                    R.drawable.pattern_matrix_09,
                    R.drawable.pattern_matrix_10},
            {
                    R.drawable.pattern_mix_01,
                    R.drawable.pattern_mix_02,
                    R.drawable.pattern_mix_03,
                    R.drawable.pattern_mix_04,
                    R.drawable.pattern_mix_06,
                    R.drawable.pattern_mix_07,
                    R.drawable.pattern_mix_08,
                    R.drawable.pattern_mix_09,
                    R.drawable.pattern_mix_10,
                    R.drawable.pattern_mix_11,
                    R.drawable.pattern_mix_12,
                    R.drawable.pattern_mix_13},
            {
                    R.drawable.pattern_01,
                    R.drawable.pattern_02,
                    R.drawable.pattern_03,
                    R.drawable.pattern_04,
                    R.drawable.pattern_05,
                    R.drawable.pattern_06,
                    R.drawable.pattern_07,
                    R.drawable.pattern_08,
                    R.drawable.pattern_09,
                    R.drawable.pattern_10,
                    R.drawable.pattern_11,
                    R.drawable.pattern_12},
            {
                    R.drawable.pattern_texture_01,
                    R.drawable.pattern_texture_02,
                    R.drawable.pattern_texture_03,
                    R.drawable.pattern_texture_04,
                    R.drawable.pattern_texture_05,
                    R.drawable.pattern_texture_06,
                    R.drawable.pattern_texture_07,
                    R.drawable.pattern_texture_08,
                    R.drawable.pattern_texture_09,
                    R.drawable.pattern_texture_10,
                    R.drawable.pattern_texture_11,
                    R.drawable.pattern_texture_12
            }
    };

    /**
     * Valid categories are 0 to 10. A negative cat gives an empty list, and cat 11 or more throws
     * ArrayIndexOutOfBoundsException. For example, cat 7 gives 9 options, one for each matrix
     * tile, in row order.
     */
    public static ArrayList<BackgroundOption> getPatternsForCategory(int cat) {
        ArrayList<BackgroundOption> options = new ArrayList<>();
        if (cat >= 0) {
            for (int d :
                    patternDrawableIds[cat]) {
                // Each tile option carries only its drawable; id stays 0 and name stays null.
                options.add(new BackgroundOption(d));
            }
        }
        return options;

    }
}
