package com.ui.videoeditor.activity;

import androidx.fragment.app.Fragment;

import com.ui.imageeditor.PickerHostActivity;

import unnamed.MoreFrameOptFragment;

/**
 * Hosts MoreFrameOptFragment, the frame catalogs; a downloaded frame comes back as the result
 * "img_path" and is kept as the selected frame.
 */
public class FrameActivityPortrait extends PickerHostActivity {

    @Override
    protected Fragment createFragment() {
        return new MoreFrameOptFragment();
    }
}
