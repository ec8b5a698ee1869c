package com.ui.view.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * One item on a StickerView layer: a picture or a text, placed on the card by its matrix. The
 * matrix maps the sticker's own box (0, 0, width, height) to card units; the view scales card
 * units to its pixels when it draws. Besides the picture, a sticker carries the state the editor
 * saves with it: id, layer type, lock, visibility, opacity, tint colour and the image path.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];

    /** Size of the sticker's own box, in card units. */
    protected float width;
    protected float height;

    private int id;
    /** Layer type given by the StickerView that holds it: 1 text, 2 image, 3 logo. */
    int type;
    private boolean locked = false;
    private boolean visible = true;
    /** 0 to 100. */
    private int opacity = 100;
    private int color;
    private boolean colorChangeEnabled = false;
    private String imagePath;
    private boolean isPath = false;

    public abstract void draw(Canvas canvas);

    public abstract Drawable getDrawable();

    public abstract Sticker setDrawable(Drawable drawable);

    /** Sets the picture and the box it is drawn in. */
    public void setDrawable(Drawable drawable, float width, float height) {
        this.width = width;
        this.height = height;
        setDrawable(drawable);
    }

    public int getWidth() {
        return Math.round(width);
    }

    public int getHeight() {
        return Math.round(height);
    }

    /** The text of a text sticker; pictures have none. */
    public String getText() {
        return null;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix m) {
        matrix.set(m);
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    /** Stickers on the logo layer are logos: the editor opens the logo options for them. */
    public boolean isLogo() {
        return type == 3;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getOpacity() {
        return opacity;
    }

    /** Opacity in percent; a null value (from JSON) keeps the sticker opaque. */
    public void setOpacity(Integer opacity) {
        this.opacity = opacity == null ? 100 : Math.max(0, Math.min(100, opacity));
    }

    protected int getAlpha255() {
        return Math.round(opacity * 255 / 100f);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean canChangeColor() {
        return colorChangeEnabled;
    }

    public void setColorChangeEnabled(Boolean enabled) {
        this.colorChangeEnabled = enabled != null && enabled;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** True for graphics chosen from the sticker pickers, false for the user's own photos. */
    public boolean isPath() {
        return isPath;
    }

    public void setIsPath(boolean isPath) {
        this.isPath = isPath;
    }

    // ---------------------------------------------------------------------------------------
    // Geometry, in card units

    public float getMatrixValue(int index) {
        matrix.getValues(values);
        return values[index];
    }

    /** Current scale of the sticker (1 = its own size). */
    public float getCurrentScale() {
        float scaleX = getMatrixValue(Matrix.MSCALE_X);
        float skewY = getMatrixValue(Matrix.MSKEW_Y);
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /** Current rotation in degrees. */
    public float getCurrentAngle() {
        return (float) Math.toDegrees(Math.atan2(getMatrixValue(Matrix.MSKEW_Y), getMatrixValue(Matrix.MSCALE_X)));
    }

    public PointF getMappedCenterPoint() {
        float[] pts = {width / 2f, height / 2f};
        matrix.mapPoints(pts);
        return new PointF(pts[0], pts[1]);
    }

    /** The four corners (left-top, right-top, left-bottom, right-bottom) as x, y pairs. */
    public float[] getMappedCorners() {
        float[] pts = {0, 0, width, 0, 0, height, width, height};
        matrix.mapPoints(pts);
        return pts;
    }

    /** True when the card point lies inside the sticker's (rotated) box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return new RectF(0, 0, width, height).contains(pt[0], pt[1]);
    }
}
