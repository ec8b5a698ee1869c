/*
 * Defines one option panel on OptionPanelFragment: panel id 5 with a single colour option, whose
 * selection shows the colour choices and whose picks go to the editor's listener.
 */
package unnamed;

/**
 * Background colour panel (editor option 5): a preset or a custom colour fills the card's
 * background.
 */
public class FilterOptFragment extends OptionPanelFragment {

    private static final int COLOR = 1;

    @Override
    protected int getPanelId() {
        return 5;
    }

    @Override
    protected String getTitle() {
        return "Background";
    }

    @Override
    protected int getDefaultOption() {
        return COLOR;
    }

    @Override
    protected void addOptions() {
        addOption(COLOR, "Colour");
    }

    @Override
    protected void onOptionSelected(int option) {
        showColors(option);
    }

    @Override
    protected void onColorPicked(int color) {
        // With no listener attached the pick is dropped; the same guard covers the custom-colour
        // tap below.
        if (listener != null) {
            listener.onBackgroundColorChanged(color);
        }
    }

    @Override
    protected void onCustomColorClicked() {
        if (listener != null) {
            listener.onBackgroundCustomColorPickerClick();
        }
    }
}
