/*
 * Defines one theme constant, NONE, which offers a single transition style (Roll2D_RL) and reports
 * 0 for theme music; its pro flag mirrors AppConfig.isProVersion.
 */
package unnamed;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

public enum ThemeNone {

    NONE {
        @Override
        public boolean isPro() {
            if (AppConfig.isProVersion)
                return true;
            else
                return false;
        }

        @Override
        public int getThemeMusic() {
            return 0;
        }

        @Override
        public ArrayList<Themes3D.ThemeFrame3D> getTheme() {
            // A new one-element list is built on every call, so a caller can change it without
            // affecting later calls, and any index taken modulo its size is 0.
            ArrayList<Themes3D.ThemeFrame3D> list = new ArrayList<>();
            list.add(Themes3D.ThemeFrame3D.Roll2D_RL);
            return list;
        }

        @Override
        public ArrayList<Themes3D.ThemeFrame3D> getTheme(ArrayList<Themes3D.ThemeFrame3D> list) {
            return null;
        }

        @Override
        public int getThemeDrawable() {
            return R.drawable.ic_video_no_theme;
        }
    };

    public abstract boolean isPro();

    public abstract int getThemeDrawable();

    public abstract int getThemeMusic();

    public abstract ArrayList<Themes3D.ThemeFrame3D> getTheme();

    public abstract ArrayList<Themes3D.ThemeFrame3D> getTheme(
            ArrayList<Themes3D.ThemeFrame3D> list);
}
