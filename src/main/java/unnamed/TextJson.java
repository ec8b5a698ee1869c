/*
 * Holds one text layer of a card as Gson-mapped fields with plain getters and setters, and is
 * Serializable so a whole layer can be put in a Bundle, as TextOptFragment reads it back. Fields
 * with initialisers give a new layer its starting style: not underlined, text style 0, angle 0,
 * opacity 100, visible, unlocked and a nine-element values array of zeros. The other fields stay
 * null until set. setAllValues overwrites this object in place from another layer, while clone
 * returns a separate object with its own copy of the values array.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A text layer of a card: its text, font, place, colours and spacing.
 */
public class TextJson implements Serializable, Cloneable {
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("xPos")
    @Expose
    private Float xPos;

    @SerializedName("yPos")
    @Expose
    private Float yPos;

    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("fontName")
    @Expose
    private String fontName;

    @SerializedName("size")
    @Expose
    private Float size;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("shadowColor")
    @Expose
    private String shadowColor;

    @SerializedName("shadowDistance")
    @Expose
    private Float shadowDistance;

    /**
     * The JSON key is latter_spacing exactly as spelt, so changing the string would stop existing
     * JSON with that key from filling this field.
     */
    @SerializedName("latter_spacing")
    @Expose
    private Float latter_spacing;

    @SerializedName("line_spacing")
    @Expose
    private Float line_spacing;

    @SerializedName("textAlign")
    @Expose
    private Integer textAlign;

    @SerializedName("underline")
    @Expose
    private Boolean underline = false;

    @SerializedName("textStyle")
    @Expose
    private Integer textStyle = 0;

    @SerializedName("angle")
    @Expose
    private Double angle = 0.0;

    /**
     * Starts at 100; TextOptFragment shows it on a 0 to 100 bar and also treats null as 100.
     */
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
     * Starts as nine zeros; setValues can replace it with an array of another length or with null,
     * and clone needs it non-null because it copies the array.
     */
    @SerializedName("values")
    @Expose
    private float[] values = new float[9];

    /**
     * Gson can build objects through this constructor, so when a key is missing from the JSON the
     * fields with initialisers keep their defaults instead of becoming null.
     */
    public TextJson() {
    }

    /**
     * Sets only the id; position, text, font, size and colours stay null.
     */
    public TextJson(Integer id) {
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Float getShadowDistance() {
        return shadowDistance;
    }

    public void setShadowDistance(Float shadowDistance) {
        this.shadowDistance = shadowDistance;
    }

    public Float getLatter_spacing() {
        return latter_spacing;
    }

    public void setLatter_spacing(Float latter_spacing) {
        this.latter_spacing = latter_spacing;
    }

    public Float getLine_spacing() {
        return line_spacing;
    }

    public void setLine_spacing(Float line_spacing) {
        this.line_spacing = line_spacing;
    }

    public Integer getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Integer textAlign) {
        this.textAlign = textAlign;
    }

    public Boolean getUnderline() {
        return underline;
    }

    public void setUnderline(Boolean underline) {
        this.underline = underline;
    }

    public Integer getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(Integer textStyle) {
        this.textStyle = textStyle;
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
     * Returns the live array, so writes through it change this layer and any layer that took the
     * same array through setAllValues.
     */
    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    /** Overwrites every field from copyJson, which must be non-null; the values array is shared. */
    public void setAllValues(TextJson copyJson) {
        this.id = copyJson.id;
        this.xPos = copyJson.xPos;
        this.yPos = copyJson.yPos;
        this.text = copyJson.text;
        this.fontName = copyJson.fontName;
        this.size = copyJson.size;
        this.color = copyJson.color;
        this.shadowColor = copyJson.shadowColor;
        this.shadowDistance = copyJson.shadowDistance;
        this.latter_spacing = copyJson.latter_spacing;
        this.line_spacing = copyJson.line_spacing;
        this.textAlign = copyJson.textAlign;
        this.underline = copyJson.underline;
        this.textStyle = copyJson.textStyle;
        this.angle = copyJson.angle;
        this.opacity = copyJson.opacity;
        this.isReEdited = copyJson.isReEdited;
        this.status = copyJson.status;
        this.isStickerVisible = copyJson.isStickerVisible;
        this.isStickerLock = copyJson.isStickerLock;
        // After this line both layers write into one array, so changing one layer's values changes
        // the other's; use clone when the two must stay independent.
        this.values = copyJson.values;
    }

    @Override
    public TextJson clone() throws CloneNotSupportedException {
        // super.clone copies every field by reference; the Strings and boxed numbers cannot
        // change, so sharing them is harmless and only the array needs its own copy.
        TextJson clonedJson = (TextJson) super.clone();
        // Copies the floats into a new array, so transforming the clone leaves this layer
        // untouched; a null values array throws NullPointerException here.
        clonedJson.values = this.values.clone();
        return clonedJson;
    }
}
