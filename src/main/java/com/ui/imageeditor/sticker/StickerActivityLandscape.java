package com.ui.imageeditor.sticker;

/**
 * The landscape form of StickerActivityPortrait (the manifest fixes its orientation).
 */
public class StickerActivityLandscape extends StickerActivityPortrait {
}
