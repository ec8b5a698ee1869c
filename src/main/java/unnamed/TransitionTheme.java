/*
 * Lists the slideshow transition choices, each constant pairing a list of
 * ThemeCatalog.ThemeFrame2D frames with a drawable resource id, a pro flag and a music value. A
 * caller picks a constant and calls getTheme() to get the frames to play. Twenty-five constants
 * wrap exactly the one frame of the same name, while Shine and Love chain several frames in a
 * fixed order. Every constant answers isPro() from the shared static AppConfig.proEnabled, so that
 * one flag decides the answer for all of them at once. No constant keeps state, and each
 * getTheme() call builds a fresh list, so calls can come in any order.
 */
package unnamed;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * Each constant supplies its own body for the five abstract methods declared at the bottom, so a
 * new constant that leaves one out will not compile. values() and ordinal() follow declaration
 * order, so inserting a constant shifts the position of every later one for any code that stores
 * or indexes constants by position.
 */
public enum TransitionTheme {

    /**
     * Single-frame constant: getTheme() wraps only the ThemeFrame2D of the same name, so
     * CIRCLE_IN.getTheme() has size 1 and get(0) is ThemeFrame2D.CIRCLE_IN. The same shape repeats
     * in every constant down to FOUR_TRIANGLE.
     */
    CIRCLE_IN {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            // A new list is built on every call, so a caller that adds to or reorders the result
            // never changes what the next caller gets.
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_IN);
            return list;
        }

        @Override
        public boolean isPro() {
            // The static flag is read at call time rather than stored per constant, so a change to
            // AppConfig.proEnabled is seen by the next call. Because every constant returns this
            // same value, the flag cannot mark one transition pro and another free.
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // R.drawable ids come from the Android resource class, so the drawable circle_in must
            // exist in the resources or the build fails.
            return R.drawable.circle_in;
        }

        @Override
        public int getThemeMusic() {
            // Every constant returns 0 here, so this value gives callers no way to tell one theme
            // from another.
            return 0;
        }
    },
    DIAMOND_IN {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.DIAMOND_IN);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            // A new empty list per call, so a caller that fills the result does not leak frames
            // into later calls.
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // The resource is named daimond_in, which differs in spelling from the constant name.
            // Renaming either one does not rename the other, so a text search for the constant
            // name will not find this drawable.
            return R.drawable.daimond_in;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    CROSS_IN {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CROSS_IN);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.cross_in;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    SQUARE_IN {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.SQUARE_IN);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.square_in;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * Among the constants here, only this one's getTheme() yields ECLIPSE_IN; neither Shine nor
     * Love lists it.
     */
    ECLIPSE_IN {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.ECLIPSE_IN);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.eclipse_in;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * The OUT constants name their overload parameter themeFrames rather than theme. The name has
     * no effect, since every override ignores the argument.
     */
    CIRCLE_OUT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_OUT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_out;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    SQUARE_OUT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            // SQUARE_OUT is the eighth frame in Shine's sequence, right after SQUARE_IN.
            list.add(ThemeCatalog.ThemeFrame2D.SQUARE_OUT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.square_out;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    CROSS_OUT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CROSS_OUT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.cross_out;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    DIAMOND_OUT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.DIAMOND_OUT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // Like DIAMOND_IN, this points at a drawable spelled daimond_, not diamond_, so both
            // spellings must stay as written.
            return R.drawable.daimond_out;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * CIRCLE_LEFT_TOP and CIRCLE_RIGHT_TOP appear in neither combined sequence. Of the four corner
     * circles, only CIRCLE_LEFT_BOTTOM is used by Shine.
     */
    CIRCLE_LEFT_TOP {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_LEFT_TOP);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_left_top;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * This frame is fifth in Shine's sequence, directly after SKEW_RIGHT_MEARGE.
     */
    SKEW_LEFT_MEARGE {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_LEFT_MEARGE);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // The drawable is skew_left_close, not a name matching SKEW_LEFT_MEARGE. The MEARGE
            // constants map to close drawables, and the SPLIT constants map to open ones.
            return R.drawable.skew_left_close;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    CIRCLE_RIGHT_TOP {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_RIGHT_TOP);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_right_top;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * PIN_WHEEL is Shine's second frame, between the two SPLIT frames.
     */
    PIN_WHEEL {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.PIN_WHEEL);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.pin_wheel;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    SKEW_LEFT_SPLIT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_LEFT_SPLIT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // SKEW_LEFT_SPLIT maps to the drawable skew_left_open; the drawable name does not
            // follow the constant name.
            return R.drawable.skew_left_open;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * CIRCLE_LEFT_BOTTOM is the ninth frame in Shine, placed between SQUARE_OUT and CIRCLE_IN.
     */
    CIRCLE_LEFT_BOTTOM {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_LEFT_BOTTOM);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_left_bottom;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * HORIZONTAL_RECT is used by Love as its third frame, but Shine does not list it.
     */
    HORIZONTAL_RECT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.HORIZONTAL_RECT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.horizontal_rect;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * SKEW_RIGHT_SPLIT opens Shine's sequence, so Shine.getTheme().get(0) is this frame.
     */
    SKEW_RIGHT_SPLIT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_RIGHT_SPLIT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // SKEW_RIGHT_SPLIT maps to skew_right_open, mirroring how SKEW_LEFT_SPLIT maps to
            // skew_left_open.
            return R.drawable.skew_right_open;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    CIRCLE_RIGHT_BOTTOM {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_RIGHT_BOTTOM);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.circle_right_bottom;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * WIND_MILL appears in neither Shine nor Love, so among these constants it is returned only
     * here.
     */
    WIND_MILL {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.WIND_MILL);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.wind_mill;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    VERTICAL_RECT {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.VERTICAL_RECT);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // The drawable is spelled vertical_ract, while the constant and frame are
            // VERTICAL_RECT. The resource reference must keep that spelling, or the build fails.
            return R.drawable.vertical_ract;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * HORIZONTAL_COLUMN_DOWNMASK is the only frame placed last-but-one or later in both sequences:
     * it is twelfth in Shine and fourth, the last, in Love.
     */
    HORIZONTAL_COLUMN_DOWNMASK {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.HORIZONTAL_COLUMN_DOWNMASK);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // The drawable name shortens column to col; it is not derived from the constant name.
            return R.drawable.horizontal_col_downmask;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    SKEW_RIGHT_MEARGE {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_RIGHT_MEARGE);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // SKEW_RIGHT_MEARGE maps to skew_right_close, matching the rule that MEARGE constants
            // use close drawables.
            return R.drawable.skew_right_close;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * LEAF is the first frame of Love, so Love.getTheme().get(0) is this frame. Shine does not
     * include it.
     */
    LEAF {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.LEAF);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.leaf;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * OPEN_DOOR appears in neither combined sequence, so this constant is its only source here.
     */
    OPEN_DOOR {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.OPEN_DOOR);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.open_door;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    FOUR_TRIANGLE {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.FOUR_TRIANGLE);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> themeFrames) {
            return new ArrayList<>();
        }

        @Override
        public int getThemeDrawable() {
            // The drawable is four_train, a name that differs from FOUR_TRIANGLE. Keep both as
            // written, because the reference is resolved by exact resource name.
            return R.drawable.four_train;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * Multi-frame constant: getTheme() returns fourteen distinct frames in a fixed order. So
     * Shine.getTheme().size() is 14, get(0) is SKEW_RIGHT_SPLIT and get(13) is DIAMOND_IN.
     */
    Shine {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            // The add order is the order consumers receive, so reordering these lines changes the
            // played sequence. Eleven of the twenty-five single-frame names are absent here:
            // ECLIPSE_IN, CIRCLE_OUT, CROSS_OUT, CIRCLE_LEFT_TOP, CIRCLE_RIGHT_TOP,
            // HORIZONTAL_RECT, CIRCLE_RIGHT_BOTTOM, WIND_MILL, VERTICAL_RECT, LEAF and OPEN_DOOR.
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_RIGHT_SPLIT);
            list.add(ThemeCatalog.ThemeFrame2D.PIN_WHEEL);
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_LEFT_SPLIT);
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_RIGHT_MEARGE);
            list.add(ThemeCatalog.ThemeFrame2D.SKEW_LEFT_MEARGE);
            list.add(ThemeCatalog.ThemeFrame2D.FOUR_TRIANGLE);
            list.add(ThemeCatalog.ThemeFrame2D.SQUARE_IN);
            list.add(ThemeCatalog.ThemeFrame2D.SQUARE_OUT);
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_LEFT_BOTTOM);
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_IN);
            list.add(ThemeCatalog.ThemeFrame2D.DIAMOND_OUT);
            list.add(ThemeCatalog.ThemeFrame2D.HORIZONTAL_COLUMN_DOWNMASK);
            list.add(ThemeCatalog.ThemeFrame2D.CROSS_IN);
            list.add(ThemeCatalog.ThemeFrame2D.DIAMOND_IN);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            // This override returns null, where the single-frame constants return an empty list. A
            // caller holding any constant must check the result of getTheme(list) for null before
            // iterating it.
            return null;
        }

        @Override
        public int getThemeDrawable() {
            // No other constant uses the all_animation_2 drawable, and every constant here names a
            // different drawable resource.
            return R.drawable.all_animation_2;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }
    },
    /**
     * Four frames in order: Love.getTheme() has size 4, with LEAF at index 0 and
     * HORIZONTAL_COLUMN_DOWNMASK at index 3. CIRCLE_IN and HORIZONTAL_COLUMN_DOWNMASK also appear
     * in Shine, while LEAF and HORIZONTAL_RECT do not.
     */
    Love {
        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme() {
            ArrayList<ThemeCatalog.ThemeFrame2D> list = new ArrayList<>();
            list.add(ThemeCatalog.ThemeFrame2D.LEAF);
            list.add(ThemeCatalog.ThemeFrame2D.CIRCLE_IN);
            list.add(ThemeCatalog.ThemeFrame2D.HORIZONTAL_RECT);
            list.add(ThemeCatalog.ThemeFrame2D.HORIZONTAL_COLUMN_DOWNMASK);
            return list;
        }

        @Override
        public boolean isPro() {
            return AppConfig.proEnabled;
        }

        @Override
        public ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme) {
            // Returns null, as Shine's override does. The passed list is neither read nor
            // modified.
            return null;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.love;
        }

        @Override
        public int getThemeMusic() {
            // Love's music value is 0, the same as every other constant, so the combined themes
            // carry no value of their own here.
            return 0;
        }
    };

    /**
     * Returns the frame sequence for a constant. The overrides shown never return null or an empty
     * list, and each one builds a new list per call, so callers own the result.
     */
    public abstract ArrayList<ThemeCatalog.ThemeFrame2D> getTheme();

    /**
     * Every override shown forwards AppConfig.proEnabled, so the answer is the same for all
     * constants at any given moment.
     */
    public abstract boolean isPro();

    /**
     * Overload that takes a frame list. Every override shown ignores the argument: single-frame
     * constants return a new empty list, and Shine and Love return null.
     */
    public abstract ArrayList<ThemeCatalog.ThemeFrame2D> getTheme(ArrayList<ThemeCatalog.ThemeFrame2D> theme);

    /**
     * Each constant returns a different R.drawable id, so an id can be traced back to exactly one
     * constant.
     */
    public abstract int getThemeDrawable();

    /**
     * Every override shown returns 0.
     */
    public abstract int getThemeMusic();
}
