package unnamed;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * A zoom of the slideshow. The type is the position in the default list and the value stored as
 * the zoom type: 0 none, 1 zoom in, 2 zoom out, 3 in then out, 4 out and in by turns. Zoom in is
 * free; the other zooms are pro.
 */
public class ZoomOption {

    private final int type;
    private final String zoomTypeName;
    private final int zoomTypeRes;
    private final boolean isPro;
    private boolean selected;

    public ZoomOption(int type, String zoomTypeName, int zoomTypeRes, boolean isPro) {
        this.type = type;
        this.zoomTypeName = zoomTypeName;
        this.zoomTypeRes = zoomTypeRes;
        this.isPro = isPro;
    }

    /** A new list on every call, so one list's selection does not show in another. */
    public static ArrayList<ZoomOption> getDefaultZoomOptList() {
        ArrayList<ZoomOption> list = new ArrayList<>();
        list.add(new ZoomOption(0, "None", R.drawable.ic_video_no_theme, false));
        list.add(new ZoomOption(1, "Zoom In", R.drawable.ic_zoom_model_one, false));
        list.add(new ZoomOption(2, "Zoom Out", R.drawable.ic_zoom_model_one, true));
        list.add(new ZoomOption(3, "In Out", R.drawable.ic_zoom_model_one, true));
        list.add(new ZoomOption(4, "Out In", R.drawable.ic_zoom_model_one, true));
        return list;
    }

    public int getType() {
        return type;
    }

    public String getZoomTypeName() {
        return zoomTypeName;
    }

    public int getZoomTypeRes() {
        return zoomTypeRes;
    }

    public boolean isPro() {
        return isPro;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
