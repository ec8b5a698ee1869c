package unnamed;

/**
 * The eraser screen's tools, chosen in EraserMenuFragment.
 */
public interface MenuToolListener {
    void onEraserSelected();

    void onAutoSelected();

    void onLassoSelected();

    void onRestoreSelected();

    void onZoomSelected();

    void onResetSelected();
}
