/*
 * Holds one image layer of a card as Gson reads and writes it. Each stored field has a JSON key
 * and @Expose. Gson builds the object through the no-arg constructor, so the colour-change flag,
 * angle (0.0), opacity (100), re-edit flag, visibility (true), lock and values keep their starting
 * values when a reply lacks those keys. The loaded Drawable lives only in memory. setAllValues
 * copies one layer's stored state onto an existing object, while clone makes a new copy that has
 * its own values array.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An image layer of a card: its picture, place, size, rotation and look.
 */
public class ImageStickerJson implements Serializable, Cloneable {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("image_sticker_image")
    @Expose
    private String imageStickerImage;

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

    @SerializedName("angle")
    @Expose
    private Double angle = 0.0;

    @SerializedName("opacity")
    @Expose
    private Integer opacity = 100;

    @SerializedName("isReEdited")
    @Expose
    private Boolean isReEdited = false;

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("isStickerVisible")
    @Expose
    private Boolean isStickerVisible = true;

    @SerializedName("isStickerLock")
    @Expose
    private Boolean isStickerLock = false;

    /**
     * The nine floats start at zero. setValues stores the given array itself, so a caller that
     * keeps that array and changes it later also changes this layer.
     */
    @SerializedName("values")
    @Expose
    private float[] values = new float[9];

    /** The loaded picture while editing; never stored. */
    private transient Drawable drawable;

    public ImageStickerJson() {
    }

    /**
     * Only id is set here. Position, size, picture, colour and status stay null, and the other
     * fields keep their starting values.
     */
    public ImageStickerJson(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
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

    public String getImageStickerImage() {
        return imageStickerImage;
    }

    public void setImageStickerImage(String imageStickerImage) {
        this.imageStickerImage = imageStickerImage;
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

    public void setStickerColorChange(Boolean isStickerColorChange) {
        this.isStickerColorChange = isStickerColorChange;
    }

    public Double getAngle() {
        return angle;
    }

    public void setAngle(Double angle) {
        this.angle = angle;
    }

    public Integer getOpacity() {
        return opacity;
    }

    public void setOpacity(Integer opacity) {
        this.opacity = opacity;
    }

    public Boolean getReEdited() {
        return isReEdited;
    }

    public void setReEdited(Boolean isReEdited) {
        this.isReEdited = isReEdited;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Boolean getStickerVisible() {
        return isStickerVisible;
    }

    public void setStickerVisible(Boolean isStickerVisible) {
        this.isStickerVisible = isStickerVisible;
    }

    public Boolean getStickerLock() {
        return isStickerLock;
    }

    public void setStickerLock(Boolean isStickerLock) {
        this.isStickerLock = isStickerLock;
    }

    /**
     * Returns the live array, so writing into it changes this layer directly.
     */
    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Overwrites every field from copyJson, which must be non-null; the values array is shared. */
    public void setAllValues(ImageStickerJson copyJson) {
        // drawable is not copied, so this object keeps its own loaded picture. Because values ends
        // up shared, a later change to either object's array shows in both, unlike after clone.
        this.id = copyJson.id;
        this.xPos = copyJson.xPos;
        this.yPos = copyJson.yPos;
        this.imageStickerImage = copyJson.imageStickerImage;
        this.height = copyJson.height;
        this.width = copyJson.width;
        this.color = copyJson.color;
        this.isStickerColorChange = copyJson.isStickerColorChange;
        this.angle = copyJson.angle;
        this.opacity = copyJson.opacity;
        this.isReEdited = copyJson.isReEdited;
        this.status = copyJson.status;
        this.isStickerVisible = copyJson.isStickerVisible;
        this.isStickerLock = copyJson.isStickerLock;
        this.values = copyJson.values;
    }

    @Override
    public ImageStickerJson clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference, including drawable. The boxed numbers and
        // Strings cannot be changed in place, so the array is the only field that needs its own
        // copy.
        ImageStickerJson clonedJson = (ImageStickerJson) super.clone();
        // Without this copy, editing the clone's values would also edit the original. If values
        // was set to null through setValues, this line throws NullPointerException.
        clonedJson.values = this.values.clone();
        return clonedJson;
    }
}
