package unnamed;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * The selectable 3D themes, listed after ThemeNone and before the transition themes. A 3D theme
 * leaves room for the chosen background, so backgrounds apply only to these. Like ThemeNone they
 * follow AppConfig.isProVersion.
 */
public enum Theme3D {

    CUBE_HORIZONTAL {
        @Override
        public ArrayList<Themes3D.ThemeFrame3D> getTheme() {
            ArrayList<Themes3D.ThemeFrame3D> list = new ArrayList<>();
            list.add(Themes3D.ThemeFrame3D.Cube3D_RL);
            return list;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.cube_horizontal;
        }
    },
    CUBE_VERTICAL {
        @Override
        public ArrayList<Themes3D.ThemeFrame3D> getTheme() {
            ArrayList<Themes3D.ThemeFrame3D> list = new ArrayList<>();
            list.add(Themes3D.ThemeFrame3D.Cube3D_BT);
            return list;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.cube_vertical;
        }
    };

    public boolean isPro() {
        return AppConfig.isProVersion;
    }

    public abstract int getThemeDrawable();

    /** A new list on every call; pair i of the slideshow uses entry i modulo its size. */
    public abstract ArrayList<Themes3D.ThemeFrame3D> getTheme();
}
