/*
 * Carries a background's image path, colour string and status between JSON and Java, and can be
 * stored or passed as Serializable. setAllValues copies the three references into an existing
 * object, and clone returns a new object that holds the same references. Both copies are shallow,
 * which is enough here because String and Integer values cannot change.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A card's background: an image path or a colour.
 */
public class BackgroundJson implements Serializable, Cloneable {
    @SerializedName("background_image")
    @Expose
    private String backgroundImage;

    @SerializedName("background_color")
    @Expose
    private String backgroundColor;

    @SerializedName("status")
    @Expose
    private Integer status;

    /**
     * The no-argument constructor lets Gson and callers build an empty instance; every field
     * starts null.
     */
    public BackgroundJson() {
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /** Overwrites every field from copyJson, which must be non-null; the values array is shared. */
    public void setAllValues(BackgroundJson copyJson) {
        this.backgroundImage = copyJson.backgroundImage;
        this.backgroundColor = copyJson.backgroundColor;
        this.status = copyJson.status;
    }

    @Override
    public BackgroundJson clone() throws CloneNotSupportedException {
        // super.clone succeeds because the class implements Cloneable, so the declared exception
        // is not raised for this class.
        return (BackgroundJson) super.clone();
    }
}
