package com.ui.imageeditor.sticker;

import androidx.fragment.app.Fragment;

import com.ui.imageeditor.PickerHostActivity;

import unnamed.StickerOptFragment;

/**
 * Hosts StickerOptFragment for the card editor; the chosen image comes back as the result "img_path".
 */
public class StickerActivityPortrait extends PickerHostActivity {

    @Override
    protected Fragment createFragment() {
        return new StickerOptFragment();
    }
}
