/*
 * Serializable Gson model of a card frame that holds an image path, a colour string and a status,
 * with an in-place copy method and a clone.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card's frame: an image path or a colour.
 */
public class FrameJson implements Serializable, Cloneable {
    @SerializedName("frame_image")
    @Expose
    private String frameImage;

    @SerializedName("frame_color")
    @Expose
    private String frameColor;

    @SerializedName("status")
    @Expose
    private Integer status;

    public FrameJson() {
    }

    public String getFrameImage() {
        return frameImage;
    }

    public void setFrameImage(String frameImage) {
        this.frameImage = frameImage;
    }

    public String getFrameColor() {
        return frameColor;
    }

    public void setFrameColor(String frameColor) {
        this.frameColor = frameColor;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** Overwrites every field from copyJson, which must be non-null; the values array is shared. */
    public void setAllValues(FrameJson copyJson) {
        // Updates this instance in place, so every holder of this reference sees the copied
        // values.
        this.frameImage = copyJson.frameImage;
        this.frameColor = copyJson.frameColor;
        this.status = copyJson.status;
    }

    @Override
    public FrameJson clone() throws CloneNotSupportedException {
        // super.clone makes a shallow copy, which is enough here because String and Integer are
        // immutable, so the copy shares nothing that can change.
        return (FrameJson) super.clone();
    }
}
