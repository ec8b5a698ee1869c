/*
 * Scales the selected sticker while the finger drags this icon. It works from the centre and start
 * distance that StickerView stored at touch down, and reports the change once the finger lifts.
 */
package com.ui.view.sticker;

import android.view.MotionEvent;

/** Dragging this icon scales the selected sticker about its centre. */
public class ScaleIconAction implements StickerIcon.IconEvent {

    @Override
    public void onActionDown(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
        stickerView.scaleCurrentSticker(event);
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.notifyZoomFinished();
    }
}
