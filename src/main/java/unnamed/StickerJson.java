/*
 * Describes one sticker on a slide: image path, position, size, rotation angle, color and opacity,
 * lock and visibility flags, a status, and a nine-entry float array of values, all written to JSON
 * by Gson under the keys in @SerializedName. A Drawable can be attached in memory, but because it
 * is transient it is left out of both JSON and Java serialization. setAllValues copies another
 * sticker into this one field by field, and clone() makes a copy that has its own values array.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class StickerJson implements Serializable, Cloneable {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("sticker_image")
    @Expose
    private String stickerImage;

    /**
     * Defaults to 0.0, and setAllValues also turns a NaN angle into 0.
     */
    @SerializedName("angle")
    @Expose
    private Double angle = 0.0;

    @SerializedName("height")
    @Expose
    private Float height;

    @SerializedName("width")
    @Expose
    private Float width;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("isStickerColorChange")
    @Expose
    private Boolean isStickerColorChange = false;

    @SerializedName("opacity")
    @Expose
    private Integer opacity = 100;

    @SerializedName("isReEdited")
    @Expose
    private Boolean isReEdited = false;

    @SerializedName("status")
    @Expose
    private Integer status;

    /** The picture of a copied sticker; not saved and not passed in bundles. */
    private transient Drawable drawable;

    @SerializedName("isStickerVisible")
    @Expose
    private Boolean isStickerVisible = true;

    @SerializedName("isStickerLock")
    @Expose
    private Boolean isStickerLock = false;

    /**
     * Starts as nine zeros. setValues stores the given array by reference, so whoever passed it
     * can still change this sticker's values.
     */
    @SerializedName("values")
    @Expose
    private float values[] = new float[9];

    public StickerJson() {
    }

    /**
     * Sets only the id. Every other field keeps its initializer, so position, size, color and
     * status stay null.
     */
    public StickerJson(Integer id) {
        this.id = id;
    }

    public Float getXPos() {
        return xPos;
    }

    public void setXPos(Float xPos) {
        this.xPos = xPos;
    }

    public Float getYPos() {
        return yPos;
    }

    public void setYPos(Float yPos) {
        this.yPos = yPos;
    }

    public String getStickerImage() {
        return stickerImage;
    }

    public void setStickerImage(String STickerImage) {
        this.stickerImage = STickerImage;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(Double angle) {
        this.angle = angle;
    }

    public Float getHeight() {
        return height;
    }

    public void setHeight(Float height) {
        this.height = height;
    }

    public Float getWidth() {
        return width;
    }

    public void setWidth(Float width) {
        this.width = width;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Boolean getStickerColorChange() {
        return isStickerColorChange;
    }

    public void setStickerColorChange(Boolean stickerColorChange) {
        isStickerColorChange = stickerColorChange;
    }

    public Integer getOpacity() {
        return opacity;
    }

    public void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Boolean getReEdited() {
        return isReEdited;
    }

    public void setReEdited(Boolean reEdited) {
        isReEdited = reEdited;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Boolean getStickerVisible() {
        return isStickerVisible;
    }

    public void setStickerVisible(Boolean stickerVisible) {
        isStickerVisible = stickerVisible;
    }

    public Boolean getStickerLock() {
        return isStickerLock;
    }

    public void setStickerLock(Boolean stickerLock) {
        isStickerLock = stickerLock;
    }

    /**
     * Overwrites every field of this sticker with copyJson's. The drawable and the values array
     * are shared rather than copied, so later edits to one sticker's values array show in the
     * other; clone() gives an independent array.
     */
    public void setAllValues(StickerJson copyJson) {
        this.setId(copyJson.getId());
        this.setXPos(copyJson.getXPos());
        this.setYPos(copyJson.getYPos());
        this.setStickerImage(copyJson.getStickerImage());

        // Unboxing requires copyJson's angle to be non-null. A NaN angle becomes 0, so the copy
        // never carries NaN.
        double tempAngle = copyJson.getAngle();

        if (Double.isNaN(tempAngle))
            tempAngle = 0;

        this.setAngle(tempAngle);
        this.setHeight(copyJson.getHeight());
        this.setWidth(copyJson.getWidth());
        this.setColor(copyJson.getColor());
        this.setStickerColorChange(copyJson.getStickerColorChange());
        this.setOpacity(copyJson.getOpacity());
        this.setReEdited(copyJson.getReEdited());
        this.setStatus(copyJson.getStatus());
        this.setDrawable(copyJson.getDrawable());
        this.setStickerVisible(copyJson.getStickerVisible());
        this.setStickerLock(copyJson.isStickerLock);
        this.setValues(copyJson.getValues());

    }

    @Override
    public String toString() {
        // Prints the drawable through its own toString and values through Arrays.toString; for
        // example, a fresh sticker shows nine entries of 0.0.
        return "StickerJson{" +
                "id=" + id +
                ", xPos=" + xPos +
                ", yPos=" + yPos +
                ", stickerImage='" + stickerImage + '\'' +
                ", angle=" + angle +
                ", height=" + height +
                ", width=" + width +
                ", color='" + color + '\'' +
                ", isStickerColorChange=" + isStickerColorChange +
                ", opacity=" + opacity +
                ", isReEdited=" + isReEdited +
                ", status=" + status +
                ", drawable=" + drawable +
                ", isStickerVisible=" + isStickerVisible +
                ", isStickerLock=" + isStickerLock +
                ", values=" + Arrays.toString(values) +
                '}';
    }

    @Override
    public StickerJson clone() throws CloneNotSupportedException {
        StickerJson mClonedJson;
        mClonedJson = (StickerJson) super.clone();
        mClonedJson.id = this.id;
        mClonedJson.xPos = this.xPos;
        mClonedJson.yPos = this.yPos;
        mClonedJson.stickerImage = this.stickerImage;
        mClonedJson.angle = this.angle;
        mClonedJson.height = this.height;
        mClonedJson.width = this.width;
        mClonedJson.color = this.color;
        mClonedJson.isStickerColorChange = this.isStickerColorChange;
        mClonedJson.opacity = this.opacity;
        mClonedJson.isReEdited = this.isReEdited;
        mClonedJson.status = this.status;
        mClonedJson.drawable = this.drawable;
        mClonedJson.isStickerVisible = this.isStickerVisible;
        mClonedJson.isStickerLock = this.isStickerLock;
        mClonedJson.values = this.values.clone();
        return mClonedJson;
    }

}
