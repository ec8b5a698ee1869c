package com.ui.imageeditor.activity;

/**
 * Host of the card editor for portrait cards (see EditorHostActivity).
 */
public class EditorActivity extends EditorHostActivity {
}
