package com.ui.imageeditor.background;

/**
 * The landscape form of BackgroundActivityPortrait (the manifest fixes its orientation).
 */
public class BackgroundActivityLandscape extends BackgroundActivityPortrait {
}
