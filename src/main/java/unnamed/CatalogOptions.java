package unnamed;

import android.graphics.Typeface;

/**
 * The editor's option panels report through this: choices for stickers, text, background and
 * frame, and the position controls for the selected sticker. EditorFragment implements it.
 */
public interface CatalogOptions {

    void onOptionClosed(int id);

    void onFrameChosen();

    void onStickerMenuClicked();

    void onStickerPathSelected(String path);

    void onStickerColorChanged(int color);

    void onStickerOpacityChanged(float alpha);

    void onStickerCustomColorPickerClick();

    void onStickerProgressStopped();

    void onEraserClick();

    void onCropClick();

    void onBackgroundColorChanged(int color);

    void onBackgroundCustomColorPickerClick();

    void onFontSelected(int fontId, String fontName, Typeface typeface);

    void onTextEdit();

    void onTextUnderline(boolean underline);

    void onTextUppercase();

    void onTextLowercase();

    void onTextCapitalize();

    void onTextColorChanged(int color);

    void onTextStrokeWidthChanged(float width);

    void onTextCustomColorPickerClick();

    void onShadowChanged(float radius, int color);

    void onTextAlphaChanged(int alpha);

    void onTextLetterSpacingChanged(float spacing);

    void onTextScaleChanged(float scale);

    void onTextRefresh();

    void onControlMoveLeft();

    void onControlMoveRight();

    void onControlMoveUp();

    void onControlMoveDown();

    void onControlFlip();

    void onControlMirror();

    void onZoomChanged(boolean zoomIn);

    void onControlRotateClockwise();

    void onControlRotateAntiClockwise();

    void onControlRotateChanged(float angle);

    /** A control was let go: the change it made is recorded. */
    void onControlClear();
}
