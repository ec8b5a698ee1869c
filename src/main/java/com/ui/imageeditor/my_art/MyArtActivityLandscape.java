package com.ui.imageeditor.my_art;

/**
 * The landscape form of MyArtActivityPortrait (the manifest fixes its orientation).
 */
public class MyArtActivityLandscape extends MyArtActivityPortrait {
}
