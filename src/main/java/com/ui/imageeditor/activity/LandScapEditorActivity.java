package com.ui.imageeditor.activity;

/**
 * Host of the card editor for landscape cards; the manifest fixes the orientation (see
 * EditorHostActivity).
 */
public class LandScapEditorActivity extends EditorHostActivity {
}
