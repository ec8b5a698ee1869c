package unnamed;

/**
 * One entry of the theme list: a transition theme (type 0, drawn with 2D masks), a 3D theme
 * (type 1) or ThemeNone (type 2). Two entries are equal when they hold the same theme, whatever
 * their selection.
 */
public class ThemeType {

    private final int type;
    private final TransitionTheme themes;
    private final Theme3D themes3D;
    private final ThemeNone themenone;
    private boolean selected;

    private ThemeType(int type, TransitionTheme themes, Theme3D themes3D, ThemeNone themenone) {
        this.type = type;
        this.themes = themes;
        this.themes3D = themes3D;
        this.themenone = themenone;
    }

    public ThemeType(TransitionTheme theme) {
        this(0, theme, null, null);
    }

    public ThemeType(Theme3D theme) {
        this(1, null, theme, null);
    }

    public ThemeType(ThemeNone theme) {
        this(2, null, null, theme);
    }

    public int getType() {
        return type;
    }

    public TransitionTheme getThemes() {
        return themes;
    }

    public Theme3D getThemes3D() {
        return themes3D;
    }

    public ThemeNone getThemenone() {
        return themenone;
    }

    /** The constant's name: the key of purchased themes and the project's effect name. */
    public String findThemeNameFromType() {
        return theme().name();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    private Enum<?> theme() {
        return type == 0 ? themes : type == 1 ? themes3D : themenone;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ThemeType && ((ThemeType) other).theme() == theme();
    }

    @Override
    public int hashCode() {
        return theme().hashCode();
    }

    @Override
    public String toString() {
        return "ThemeType{type=" + type + ", theme=" + theme() + "}";
    }
}
