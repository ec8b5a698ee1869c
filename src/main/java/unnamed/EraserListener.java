/*
 * Callbacks through which the eraser sub menu reports size, offset and background changes.
 */
package unnamed;

public interface EraserListener {
    void onSizeChanged(int size);
    void onOffsetChanged(int offset);
    void onBackgroundChanged(int resource);
}
