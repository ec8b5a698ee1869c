package com.ui.imageeditor.background;

import androidx.fragment.app.Fragment;

import com.ui.imageeditor.PickerHostActivity;

import unnamed.BackgroundOptFragment;

/**
 * Hosts BackgroundOptFragment for the card editor; the chosen image comes back as the result
 * "img_path", a chosen colour as "bg_color".
 */
public class BackgroundActivityPortrait extends PickerHostActivity {

    @Override
    protected Fragment createFragment() {
        return new BackgroundOptFragment();
    }
}
