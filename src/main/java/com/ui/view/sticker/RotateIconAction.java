/*
 * Turns the selected sticker while the finger drags this icon. It works from the pivot and start
 * angle that StickerView stored at touch down, and reports the change once the finger lifts.
 */
package com.ui.view.sticker;

import android.view.MotionEvent;

/** Dragging this icon turns the selected sticker about its centre. */
public class RotateIconAction implements StickerIcon.IconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.rotateCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
