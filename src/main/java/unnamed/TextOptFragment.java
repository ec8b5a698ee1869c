/*
 * Builds the text option panel on top of OptionPanelFragment. readValues seeds the panel's slider
 * values from the TextJson in the bundle. addOptions registers thirteen options, and
 * onOptionSelected opens a font picker, colour list, seek bar or position control, or fires a
 * one-shot text action. Seek-bar moves store the new value here and forward it to the inherited
 * listener at once. Releasing a bar sends onTextRefresh for every bar except opacity. The action,
 * seek and colour callbacks do nothing while the listener is null.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;

import com.digitalmarketing.slideshowmakes.R;

/**
 * Text panel (editor option 3): font, colour, stroke, shadow, opacity, letter spacing, size and
 * position of the selected text, plus edit, underline and letter case. It opens with the text's
 * TextJson under "text_sticker".
 */
public class TextOptFragment extends OptionPanelFragment {

    /**
     * Option ids passed to addOption; the same ids come back as option in onOptionSelected and as
     * mode in the seek callbacks, so they must stay distinct.
     */
    private static final int FONT = 1, COLOR = 2, STROKE = 3, SHADOW = 4, OPACITY = 5, SPACING = 6,
            SIZE = 7, POSITION = 8, EDIT = 9, UNDERLINE = 10, UPPERCASE = 11, LOWERCASE = 12, CAPITALIZE = 13;

    /**
     * Slider values live only in this panel; readValues never sets stroke or size, so those two
     * start at 0 and 100 for every new panel.
     */
    private int stroke = 0;
    private int shadow = 0;
    private int shadowColor = Color.BLACK;
    private int opacity = 100;
    private int spacing = 0;
    /**
     * A percentage of normal scale: the 50 to 200 bar gives scales from 0.5 to 2.0.
     */
    private int size = 100;
    private boolean underline = false;

    @Override
    protected int getPanelId() {
        return 3;
    }

    @Override
    protected String getTitle() {
        return "Text";
    }

    @Override
    protected int getDefaultOption() {
        return FONT;
    }

    @Override
    protected void readValues(Bundle bundle) {
        // A null bundle, or one without a "text_sticker" entry, leaves every field at its default.
        TextJson json = bundle == null ? null : (TextJson) bundle.getSerializable("text_sticker");
        if (json == null) {
            return;
        }
        // intValue truncates, so a stored shadow distance of 7.9 opens the bar at 7.
        shadow = json.getShadowDistance() == null ? 0 : json.getShadowDistance().intValue();
        opacity = json.getOpacity() == null ? 100 : json.getOpacity();
        // Letter spacing is stored as a fraction and shown in hundredths: 0.25 becomes 25, and
        // onSeekValueChanged divides by 100f to turn 25 back into 0.25.
        spacing = json.getLatter_spacing() == null ? 0 : Math.round(json.getLatter_spacing() * 100);
        // A null underline counts as not underlined.
        underline = json.getUnderline() != null && json.getUnderline();
        try {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, and
            // the catch below falls back to black.
            shadowColor = json.getShadowColor() == null ? Color.BLACK : Color.parseColor(AppUtils.addHashPrefix(json.getShadowColor()));
        } catch (IllegalArgumentException e) {
            shadowColor = Color.BLACK;
        }
    }

    @Override
    protected void addOptions() {
        addOption(FONT, getString(R.string.font));
        addOption(COLOR, "Colour");
        addOption(STROKE, "Stroke");
        addOption(SHADOW, "Shadow");
        addOption(OPACITY, "Opacity");
        addOption(SPACING, "Spacing");
        addOption(SIZE, "Size");
        addOption(POSITION, "Position");
        addOption(EDIT, "Edit");
        addOption(UNDERLINE, "Underline");
        addOption(UPPERCASE, "ABC");
        addOption(LOWERCASE, "abc");
        addOption(CAPITALIZE, "Abc");
    }

    @Override
    protected void onOptionSelected(int option) {
        switch (option) {
            case FONT:
                // A new picker is made each time the option is chosen and gets the panel's current
                // listener, which may be null.
                FontPicker picker = new FontPicker();
                picker.setListener(listener);
                showChild(option, picker);
                break;
            case COLOR:
                showColors(option);
                break;
            case STROKE:
                // Each bar opens at the value this panel last stored, so reopening an option shows
                // where the user left it.
                showSeekBar(option, "Stroke", 0, 20, stroke);
                break;
            case SHADOW:
                showSeekBar(option, "Shadow", 0, 25, shadow);
                break;
            case OPACITY:
                showSeekBar(option, "Opacity", 0, 100, opacity);
                break;
            case SPACING:
                showSeekBar(option, "Spacing", 0, 100, spacing);
                break;
            case SIZE:
                showSeekBar(option, "Size", 50, 200, size);
                break;
            case POSITION:
                showPosition(option);
                break;
            default:
                // Edit, underline and the three letter-case options only talk to the listener;
                // without one they do nothing and the underline flag is not toggled.
                if (listener == null) {
                    return;
                }
                if (option == EDIT) {
                    listener.onTextEdit();
                } else if (option == UNDERLINE) {
                    // Toggles from the value read out of TextJson and sends the new state, so two
                    // presses return the text to where it started.
                    underline = !underline;
                    listener.onTextUnderline(underline);
                } else if (option == UPPERCASE) {
                    listener.onTextUppercase();
                } else if (option == LOWERCASE) {
                    listener.onTextLowercase();
                } else if (option == CAPITALIZE) {
                    listener.onTextCapitalize();
                }
                break;
        }
    }

    @Override
    protected void onSeekValueChanged(int mode, int value) {
        if (listener == null) {
            return;
        }
        // mode is the id of the option whose bar is open; bars exist only for the five ids handled
        // here.
        switch (mode) {
            case STROKE:
                stroke = value;
                listener.onTextStrokeWidthChanged(value);
                break;
            case SHADOW:
                shadow = value;
                // Sends the shadow colour read in readValues; nothing in this class changes
                // shadowColor afterwards.
                listener.onShadowChanged(value, shadowColor);
                break;
            case OPACITY:
                opacity = value;
                listener.onTextAlphaChanged(value);
                break;
            case SPACING:
                spacing = value;
                // A bar value of 25 becomes a letter spacing of 0.25f.
                listener.onTextLetterSpacingChanged(value / 100f);
                break;
            case SIZE:
                size = value;
                // A bar value of 150 becomes a scale of 1.5f.
                listener.onTextScaleChanged(value / 100f);
                break;
        }
    }

    /**
     * Opacity is recorded as it changes; the other values are recorded once the bar is let go.
     */
    @Override
    protected void onSeekValueStopped(int mode, int value) {
        // Skipped when there is no listener; value is not used, because the last change was
        // already sent by onSeekValueChanged.
        if (listener != null && mode != OPACITY) {
            listener.onTextRefresh();
        }
    }

    @Override
    protected void onColorPicked(int color) {
        // The colour list only reports the picked colour to the listener.
        if (listener != null) {
            listener.onTextColorChanged(color);
        }
    }

    @Override
    protected void onCustomColorClicked() {
        // The custom colour dialog is opened by the listener, not by this panel.
        if (listener != null) {
            listener.onTextCustomColorPickerClick();
        }
    }
}
