package unnamed;

import android.os.Bundle;

/**
 * Logo panel (editor option 6): colour and opacity of the selected logo, the eraser and crop
 * screens, another sticker in its place, and position. It opens with the logo's StickerJson under
 * "logo_sticker".
 */
public class LogoStickerOptFragment extends OptionPanelFragment {

    private static final int COLOR = 1, OPACITY = 2, ERASER = 3, CROP = 4, REPLACE = 5, POSITION = 6;

    private int opacity = 100;

    @Override
    protected int getPanelId() {
        return 6;
    }

    @Override
    protected String getTitle() {
        return "Logo";
    }

    @Override
    protected int getDefaultOption() {
        return COLOR;
    }

    @Override
    protected void readValues(Bundle bundle) {
        StickerJson json = bundle == null ? null : (StickerJson) bundle.getSerializable("logo_sticker");
        if (json != null) {
            opacity = json.getOpacity() == null ? 100 : json.getOpacity();
        }
    }

    @Override
    protected void addOptions() {
        addOption(COLOR, "Colour");
        addOption(OPACITY, "Opacity");
        addOption(ERASER, "Eraser");
        addOption(CROP, "Crop");
        addOption(REPLACE, "Replace");
        addOption(POSITION, "Position");
    }

    @Override
    protected void onOptionSelected(int option) {
        switch (option) {
            case COLOR:
                showColors(option);
                break;
            case OPACITY:
                showSeekBar(option, "Opacity", 0, 100, opacity);
                break;
            case POSITION:
                showPosition(option);
                break;
            case ERASER:
                if (listener != null) {
                    listener.onEraserClick();
                }
                break;
            case CROP:
                if (listener != null) {
                    listener.onCropClick();
                }
                break;
            case REPLACE:
                if (listener != null) {
                    listener.onStickerMenuClicked();
                }
                break;
        }
    }

    @Override
    protected void onSeekValueChanged(int mode, int value) {
        opacity = value;
        if (listener != null) {
            listener.onStickerOpacityChanged(value);
        }
    }

    @Override
    protected void onSeekValueStopped(int mode, int value) {
        if (listener != null) {
            listener.onStickerProgressStopped();
        }
    }

    @Override
    protected void onColorPicked(int color) {
        if (listener != null) {
            listener.onStickerColorChanged(color);
        }
    }

    @Override
    protected void onCustomColorClicked() {
        if (listener != null) {
            listener.onStickerCustomColorPickerClick();
        }
    }
}
