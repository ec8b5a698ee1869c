package unnamed;

/**
 * Image panel (editor option 2), for the selected image layer: another shape from the sticker
 * picker or a photo from the gallery or camera in its place, and position.
 */
public class ShapeOptFragment extends OptionPanelFragment {

    private static final int POSITION = 1, SHAPE = 2, PHOTO = 3;

    @Override
    protected int getPanelId() {
        return 2;
    }

    @Override
    protected String getTitle() {
        return "Image";
    }

    @Override
    protected int getDefaultOption() {
        return POSITION;
    }

    @Override
    protected void addOptions() {
        addOption(POSITION, "Position");
        addOption(SHAPE, "Shape");
        addOption(PHOTO, "Photo");
    }

    @Override
    protected void onOptionSelected(int option) {
        if (option == POSITION) {
            showPosition(option);
        } else if (listener != null) {
            if (option == SHAPE) {
                listener.onStickerMenuClicked();
            } else if (option == PHOTO) {
                listener.onFrameChosen();
            }
        }
    }
}
