package unnamed;

import java.io.Serializable;

/**
 * One clip of a video merge: its name, the path of its work copy, its duration in milliseconds and
 * whether it is selected. Serializable, as the clip list travels in a Bundle.
 */
public class MergeClip implements Serializable {
    private String name;
    private String path;
    private long duration;
    private boolean selected;

    public MergeClip(String name, String path, long duration, boolean selected) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return name + " (" + path + ")";
    }
}
