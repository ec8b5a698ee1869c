package com.ui.imageeditor.my_art;

import androidx.fragment.app.Fragment;

import com.ui.imageeditor.PickerHostActivity;

import unnamed.PickYourOwnFragment;

/**
 * Hosts PickYourOwnFragment for the card editor; the chosen image comes back as the result "img_path".
 */
public class MyArtActivityPortrait extends PickerHostActivity {

    @Override
    protected Fragment createFragment() {
        return new PickYourOwnFragment();
    }
}
