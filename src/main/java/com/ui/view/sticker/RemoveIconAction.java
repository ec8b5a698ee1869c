/*
 * Deletes the selected sticker from its StickerView when the finger lifts off this icon; the press
 * and the moves of that touch do nothing.
 */
package com.ui.view.sticker;

import android.view.MotionEvent;

/** Tapping this icon deletes the selected sticker. */
public class RemoveIconAction implements StickerIcon.IconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.removeCurrentSticker();
    }
}
