/*
 * Holds one layer of stickers whose matrices are in card units, and draws them with the canvas
 * scaled by view width / card width. A touch starts on a corner icon of the selected sticker, on
 * the topmost sticker under the finger, or on nothing. Every move rebuilds the sticker's matrix
 * from the matrix saved when the gesture began. A second finger switches to pinch-zoom and turn,
 * and lifting the finger reports a click, double tap, drag or zoom to the listener. The editor's
 * buttons change the selected sticker through the same matrix steps, and the JSON getters read
 * each box back in card units.
 */
package com.ui.view.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ImageStickerJson;
import unnamed.StickerJson;

/**
 * One layer of stickers on the card. It keeps its stickers in drawing order, draws them scaled
 * from card units to its own size, and lets the user select, drag, pinch-zoom and turn them with
 * one or two fingers, or with the corner icons of the selected sticker. The editor places
 * stickers by card position, moves them with its controls, and reads each one back as JSON.
 */
public class StickerView extends FrameLayout {

    /** Reports what the user did to a sticker of this layer. */
    public interface Listener {
        void onAdded(Sticker sticker);

        void onReplaced(Sticker sticker);

        void onClicked(Sticker sticker);

        void onDeleted(Sticker sticker);

        void onDragFinished(Sticker sticker);

        void onZoomFinished(Sticker sticker);

        void onFlipped(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    /**
     * Gesture modes: idle, one finger dragging a sticker, two-finger pinch and turn, or a touch
     * that started on a corner icon.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_WITH_TWO_FINGER = 2;
    private static final int ICON = 3;
    /**
     * Degrees per rotate-button press.
     */
    private static final float ANGLE_STEP = 15f;
    /**
     * Each zoom press scales by 5%; zooming out divides by the same factor, so one press in and
     * one press out restore the size.
     */
    private static final float ZOOM_STEP = 1.05f;
    /**
     * Longest gap in milliseconds between two taps on the same sticker that still counts as a
     * double tap.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;
    // Positions for addTextStickerWithMode, which may be combined.
    private static final int POSITION_TOP = 2;
    /**
     * These are bit flags. A value with none of them set, such as 1, leaves the text centred, and
     * 2 | 4 = 6 puts it top-left.
     */
    private static final int POSITION_LEFT = 4;
    private static final int POSITION_RIGHT = 8;
    private static final int POSITION_BOTTOM = 16;

    /**
     * The drawing order: index 0 is drawn first, so the last sticker is on top. Hit tests walk the
     * list backwards.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In view pixels, used both to draw the icons and to hit-test them.
     */
    private final float iconRadius;
    private final int touchSlop;

    private Listener listener;
    /**
     * The selected sticker, or null. The frame, the icons and every control act on it.
     */
    private Sticker handlingSticker;
    private StickerIcon currentIcon;
    private int stickerType;
    private boolean locked = false;
    private boolean iconsEnabled = true;
    /**
     * Stays 0 until a card size is set. While it is 0, viewScale is 1 and each arrow step is 2
     * units.
     */
    private float cardWidth;
    private float cardHeight;

    // Touch state. Points are in card units unless named otherwise.
    private int mode = NONE;
    /**
     * Unlike the other touch points, these are view pixels, taken at ACTION_DOWN.
     */
    private float downX;
    private float downY;
    /**
     * Becomes true once a drag passes the touch slop or an icon is moved; while false, lifting the
     * finger counts as a tap.
     */
    private boolean moved;
    /**
     * The sticker's matrix when the gesture began. Each move starts again from it, so rounding
     * does not add up over many events.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The pivot for pinch and icon gestures, in card units.
     */
    private PointF midPoint = new PointF();
    /**
     * For a pinch this is the gap between the two fingers in view pixels. For an icon it is the
     * finger's distance from the centre in card units. Each is only divided by a later value in
     * the same units.
     */
    private float oldDistance;
    private float oldRotation;
    /**
     * lastClicked and lastClickTime remember the previous tap, for double-tap detection.
     */
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A radius of 12 dp; e.g. density 3 gives 36 px.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(Color.parseColor("#0091EA"));
    }

    // ---------------------------------------------------------------------------------------
    // Set-up

    /** 1 text, 2 image, 3 logo; every sticker added here takes this type. */
    public void setStickerType(int type) {
        // The type is stamped on each sticker when it is added or swapped in. Changing it later
        // leaves the stickers already present untouched.
        this.stickerType = type;
    }

    public void setStickerListener(Listener listener) {
        this.listener = listener;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        // Copies the given icons, so later changes to the caller's list do not reach the layer.
        this.icons.addAll(icons);
        invalidate();
    }

    public void setIconsEnabled(boolean enabled) {
        this.iconsEnabled = enabled;
        invalidate();
    }

    /** A locked layer ignores touches and draws no selection frame or icons. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /**
     * true puts the layer back to idle: its selection is dropped, so its frame and icons go away
     * and the next tap starts a new selection. false keeps the sticker being edited selected.
     */
    public void setInteractive(boolean interactive) {
        // Passing false does nothing at all.
        if (interactive && handlingSticker != null) {
            handlingSticker = null;
            invalidate();
        }
    }

    /** The size of the card in the units that sticker positions are given in. */
    public void setCardSize(float width, float height) {
        // The stickers' matrices are not rescaled; only viewScale changes, so every sticker keeps
        // its place relative to the card.
        this.cardWidth = width;
        this.cardHeight = height;
        invalidate();
    }

    public void refresh() {
        // postInvalidate can also be called from a thread other than the UI thread.
        postInvalidate();
    }

    /** Releases the stickers, icons and listener when the editor goes away. */
    public void release() {
        stickers.clear();
        icons.clear();
        handlingSticker = null;
        currentIcon = null;
        listener = null;
        invalidate();
    }

    // ---------------------------------------------------------------------------------------
    // Stickers

    public int getStickerCount() {
        return stickers.size();
    }

    public List<Sticker> getAllSticker() {
        // This is the live list, not a copy. Reordering it changes the drawing order, but nothing
        // is redrawn until invalidate is called.
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    public void setCurrentSticker(int id) {
        // An id that is not found clears the selection.
        handlingSticker = getStickerById(id);
        invalidate();
    }

    /**
     * If several stickers share an id, the first one in drawing order is returned.
     */
    public Sticker getStickerById(int id) {
        for (Sticker sticker : stickers) {
            if (sticker.getId() == id) {
                return sticker;
            }
        }
        return null;
    }

    /**
     * Places a sticker with its box's top-left at (x, y) on a card of cardW x cardH, turned by
     * angle degrees about its centre. A card of another size than this layer's is converted;
     * density and fromAssets do not change the placement.
     */
    public void addStickerAtPosition(Sticker sticker, int id, float x, float y, float cardW, float cardH,
                                     float density, double angle, boolean fromAssets) {
        // The first placement adopts the caller's card size when none is set yet.
        if (cardWidth <= 0 && cardW > 0) {
            setCardSize(cardW, cardH);
        }
        // f converts the caller's units to this layer's card units, and the height ratio is never
        // consulted. E.g. cardWidth 1000, cardW 500 and a 100 × 50 sticker at (10, 20) give f = 2,
        // a 200 × 100 box at (20, 40), turned about (120, 90).
        float f = cardW > 0 ? cardWidth / cardW : 1f;
        Matrix matrix = new Matrix();
        matrix.setScale(f, f);
        matrix.postTranslate(x * f, y * f);
        matrix.postRotate((float) angle, (x + sticker.width / 2f) * f, (y + sticker.height / 2f) * f);
        sticker.setMatrix(matrix);
        // A sticker placed this way is not selected.
        add(sticker, id, false);
    }

    /** Adds a sticker in the middle of the card, shrunk to at most half the card, and selects it. */
    public void addSticker(Sticker sticker, int id) {
        // With no card size set, the view's own size is used, and it is kept at 1 or more so the
        // fitting below never divides by 0.
        float cw = cardWidth > 0 ? cardWidth : Math.max(getWidth(), 1);
        float ch = cardHeight > 0 ? cardHeight : Math.max(getHeight(), 1);
        // The sticker shrinks so its longer side is at most half the card's shorter side, and it
        // is never enlarged. E.g. a 1000 × 800 card and a 1200 × 600 sticker give s = 400 / 1200 ≈
        // 0.33; a 200 × 100 sticker keeps s = 1 and is placed at (400, 350).
        float s = Math.min(1f, Math.min(cw, ch) / 2f / Math.max(1f, Math.max(sticker.width, sticker.height)));
        Matrix matrix = new Matrix();
        matrix.setScale(s, s);
        matrix.postTranslate((cw - sticker.width * s) / 2f, (ch - sticker.height * s) / 2f);
        sticker.setMatrix(matrix);
        add(sticker, id, true);
    }

    /** Adds a text sticker where its own matrix puts it, and selects it. */
    public void addTextSticker(TextSticker sticker, int id) {
        add(sticker, id, true);
    }

    /** Adds a text sticker at a position (1 centre, 2 top, 4 left, 8 right, 16 bottom), and selects it. */
    public void addTextStickerWithMode(TextSticker sticker, int id, int position) {
        // Falls back to the view's size when no card size is set.
        float cw = cardWidth > 0 ? cardWidth : getWidth();
        float ch = cardHeight > 0 ? cardHeight : getHeight();
        // Starts centred. Bottom is applied after top and right after left, so when both flags of
        // a pair are set, bottom and right win.
        float x = (cw - sticker.width) / 2f;
        float y = (ch - sticker.height) / 2f;
        if ((position & POSITION_TOP) != 0) y = 0;
        if ((position & POSITION_BOTTOM) != 0) y = ch - sticker.height;
        if ((position & POSITION_LEFT) != 0) x = 0;
        if ((position & POSITION_RIGHT) != 0) x = cw - sticker.width;
        Matrix matrix = new Matrix();
        // setTranslate drops any earlier scale or rotation, so the text is shown at its own box
        // size.
        matrix.setTranslate(x, y);
        sticker.setMatrix(matrix);
        add(sticker, id, true);
    }

    /**
     * Gives the sticker its id and the layer's type, puts it on top, selects it if asked, and
     * reports onAdded. The id is not checked against existing ones.
     */
    private void add(Sticker sticker, int id, boolean select) {
        sticker.setId(id);
        sticker.type = stickerType;
        stickers.add(sticker);
        if (select) {
            handlingSticker = sticker;
        }
        invalidate();
        if (listener != null) {
            listener.onAdded(sticker);
        }
    }

    /** Puts a text sticker, placed by its own matrix, in the place of the one with this id, or on top. */
    public void updateTextSticker(TextSticker sticker, int id) {
        // This path keeps the old sticker's place in the drawing order and keeps the selection,
        // and it reports nothing to the listener.
        sticker.setId(id);
        sticker.type = stickerType;
        Sticker old = getStickerById(id);
        if (old != null) {
            stickers.set(stickers.indexOf(old), sticker);
            if (handlingSticker == old) {
                handlingSticker = sticker;
            }
        } else {
            stickers.add(sticker);
        }
        invalidate();
    }

    /** Puts a new text in the place of the selected sticker, keeping its matrix, id and flags. */
    public void replaceTextSticker(TextSticker sticker) {
        if (handlingSticker == null) {
            return;
        }
        // setMatrix copies the values, so the new text takes the old position, scale and turn but
        // keeps its own box size. A longer text therefore comes out wider.
        sticker.setMatrix(handlingSticker.getMatrix());
        swapIn(sticker);
    }

    /** Puts a new picture in the place of the selected sticker, fitted into its box. */
    public void replace(Sticker sticker) {
        if (handlingSticker == null) {
            return;
        }
        // Passing the selected sticker itself, such as after its drawable was changed in place,
        // only redraws and reports it.
        if (sticker != handlingSticker) {
            Sticker old = handlingSticker;
            // The new picture is fitted into the old box at its own proportions and centred there.
            // E.g. old 200 × 100 and new 400 × 400 give s = min(0.5, 0.25) = 0.25, a 100 × 100
            // box, offset by (50, 0).
            float s = Math.min(old.width / Math.max(1f, sticker.width), old.height / Math.max(1f, sticker.height));
            Matrix matrix = new Matrix(old.getMatrix());
            // The pre-steps act before the old matrix: points are scaled first, then offset inside
            // the old box, then mapped as the old sticker was.
            matrix.preTranslate((old.width - sticker.width * s) / 2f, (old.height - sticker.height * s) / 2f);
            matrix.preScale(s, s);
            sticker.setMatrix(matrix);
            swapIn(sticker);
        } else {
            invalidate();
            if (listener != null) {
                listener.onReplaced(sticker);
            }
        }
    }

    /**
     * Carries over the id, visibility and lock. The new sticker's own opacity, colour and image
     * path are kept.
     */
    private void swapIn(Sticker sticker) {
        Sticker old = handlingSticker;
        sticker.setId(old.getId());
        sticker.type = stickerType;
        sticker.setVisible(old.isVisible());
        sticker.setLocked(old.isLocked());
        // The new sticker takes the old one's place in the drawing order.
        stickers.set(stickers.indexOf(old), sticker);
        handlingSticker = sticker;
        invalidate();
        if (listener != null) {
            listener.onReplaced(sticker);
        }
    }

    /**
     * Unlike removeCurrentSticker, this reports nothing to the listener.
     */
    public void removeSticker(int id) {
        Sticker sticker = getStickerById(id);
        if (sticker != null) {
            stickers.remove(sticker);
            if (handlingSticker == sticker) {
                handlingSticker = null;
            }
            invalidate();
        }
    }

    /** Deletes the selected sticker, as the remove icon does, and reports it. */
    public void removeCurrentSticker() {
        Sticker sticker = handlingSticker;
        if (sticker != null) {
            stickers.remove(sticker);
            handlingSticker = null;
            invalidate();
            if (listener != null) {
                listener.onDeleted(sticker);
            }
        }
    }

    /** Swaps the stickers at two drawing positions (0 is drawn first). */
    public void swapLayers(int from, int to) {
        // Out-of-range positions are ignored. Only the two stickers trade places; the others do
        // not shift.
        if (from >= 0 && to >= 0 && from < stickers.size() && to < stickers.size()) {
            Collections.swap(stickers, from, to);
            invalidate();
        }
    }

    /** Shows the sticker's visibility flag; a hidden sticker is no longer selected. */
    public void setStickerVisibility(Sticker sticker) {
        // The caller changes the sticker's flag first and then calls this to apply it.
        if (!sticker.isVisible() && handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
    }

    public void setStickerColor(Sticker sticker, int color) {
        sticker.setColorChangeEnabled(true);
        sticker.setColor(color);
        invalidate();
    }

    // ---------------------------------------------------------------------------------------
    // Controls for the selected sticker

    private boolean canTransform() {
        // A locked sticker can still be selected and tapped, but not moved, scaled or turned.
        return handlingSticker != null && !handlingSticker.isLocked();
    }

    private void transform(Matrix change) {
        Matrix matrix = new Matrix(handlingSticker.getMatrix());
        // postConcat applies the change after the sticker's matrix, so the change is in card
        // coordinates.
        matrix.postConcat(change);
        handlingSticker.setMatrix(matrix);
        invalidate();
    }

    private void move(float dx, float dy) {
        if (canTransform()) {
            Matrix change = new Matrix();
            change.setTranslate(dx, dy);
            transform(change);
        }
    }

    private float step() {
        // Each arrow step is 1% of the card width; e.g. a card 1080 wide moves 10.8 units per
        // press.
        return cardWidth > 0 ? cardWidth / 100f : 2f;
    }

    public void moveLeft() {
        move(-step(), 0);
    }

    public void moveRight() {
        move(step(), 0);
    }

    public void moveUp() {
        move(0, -step());
    }

    public void moveDown() {
        move(0, step());
    }

    private void scaleAboutCentre(float sx, float sy) {
        // Using the mapped centre as pivot keeps the sticker's middle in place.
        PointF centre = handlingSticker.getMappedCenterPoint();
        Matrix change = new Matrix();
        change.setScale(sx, sy, centre.x, centre.y);
        transform(change);
    }

    private void rotateAboutCentre(float degrees) {
        PointF centre = handlingSticker.getMappedCenterPoint();
        Matrix change = new Matrix();
        change.setRotate(degrees, centre.x, centre.y);
        transform(change);
    }

    /** Turns the selected sticker upside down. */
    public void flip() {
        if (canTransform()) {
            scaleAboutCentre(1f, -1f);
            if (listener != null) {
                listener.onFlipped(handlingSticker);
            }
        }
    }

    /** Mirrors the selected sticker left to right. */
    public void mirror() {
        if (canTransform()) {
            // The mirror changes the reported angle: an unturned sticker then has MSCALE_X −1 and
            // reads 180°, and that angle is what rotate() and the JSON see.
            scaleAboutCentre(-1f, 1f);
            if (listener != null) {
                listener.onFlipped(handlingSticker);
            }
        }
    }

    /**
     * Zoom buttons report nothing to the listener.
     */
    public void zoom(boolean zoomIn) {
        if (canTransform()) {
            float f = zoomIn ? ZOOM_STEP : 1f / ZOOM_STEP;
            scaleAboutCentre(f, f);
        }
    }

    /** Turns the selected sticker to this angle, in degrees. */
    public void rotate(float angle) {
        if (canTransform()) {
            // Turns by the difference from the current angle; e.g. 30° now with a target of 45°
            // turns 15°.
            rotateAboutCentre(angle - handlingSticker.getCurrentAngle());
        }
    }

    public void rotateClockwise() {
        if (canTransform()) {
            rotateAboutCentre(ANGLE_STEP);
        }
    }

    public void rotateAntiClockwise() {
        if (canTransform()) {
            rotateAboutCentre(-ANGLE_STEP);
        }
    }

    /** Ends any gesture in progress, as when a control is let go. */
    public void clearTouch() {
        // The selection is kept; only the gesture state is reset.
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    // ---------------------------------------------------------------------------------------
    // JSON

    /** The image sticker's state, with its box in card units (top-left, size, angle). */
    public ImageStickerJson getImageStickerJson(Sticker sticker) {
        ImageStickerJson json = new ImageStickerJson(sticker.getId());
        // Assumes uniform scale: the length of the matrix's first column. E.g. a 100 × 50 box at
        // scale 2, turned 90° about centre (300, 300), gives w 200, h 100 and top-left (200, 250).
        // That is the unturned box about the centre, not a turned corner.
        float scale = sticker.getCurrentScale();
        PointF centre = sticker.getMappedCenterPoint();
        float w = sticker.width * scale;
        float h = sticker.height * scale;
        json.setXPos(centre.x - w / 2f);
        json.setYPos(centre.y - h / 2f);
        json.setWidth(w);
        json.setHeight(h);
        json.setAngle((double) sticker.getCurrentAngle());
        json.setOpacity(sticker.getOpacity());
        json.setImageStickerImage(sticker.getImagePath());
        json.setStickerColorChange(sticker.canChangeColor());
        // Alpha is dropped, and the colour is an empty string while colour change is off.
        json.setColor(sticker.canChangeColor() ? toHex(sticker.getColor()) : "");
        json.setStickerVisible(sticker.isVisible());
        json.setStickerLock(sticker.isLocked());
        json.setReEdited(true);
        // The raw nine matrix values are saved as well as the box.
        json.setValues(valuesOf(sticker));
        json.setDrawable(sticker.getDrawable());
        return json;
    }

    /** The logo sticker's state, as getImageStickerJson. */
    public StickerJson getStickerJson(Sticker sticker) {
        StickerJson json = new StickerJson(sticker.getId());
        float scale = sticker.getCurrentScale();
        PointF centre = sticker.getMappedCenterPoint();
        float w = sticker.width * scale;
        float h = sticker.height * scale;
        json.setXPos(centre.x - w / 2f);
        json.setYPos(centre.y - h / 2f);
        json.setWidth(w);
        json.setHeight(h);
        json.setAngle((double) sticker.getCurrentAngle());
        json.setOpacity(sticker.getOpacity());
        // Same as getImageStickerJson, except that the image path goes to the logo field.
        json.setStickerImage(sticker.getImagePath());
        json.setStickerColorChange(sticker.canChangeColor());
        json.setColor(sticker.canChangeColor() ? toHex(sticker.getColor()) : "");
        json.setStickerVisible(sticker.isVisible());
        json.setStickerLock(sticker.isLocked());
        json.setReEdited(true);
        json.setValues(valuesOf(sticker));
        json.setDrawable(sticker.getDrawable());
        return json;
    }

    private static float[] valuesOf(Sticker sticker) {
        // A fresh array for each call, so each JSON object holds its own values.
        float[] values = new float[9];
        sticker.getMatrix().getValues(values);
        return values;
    }

    private static String toHex(int color) {
        // Keeps only the low 24 bits, as six upper-case hex digits; e.g. 0x80FF0000 gives
        // "#FF0000".
        return String.format(Locale.US, "#%06X", 0xFFFFFF & color);
    }

    // ---------------------------------------------------------------------------------------
    // Drawing

    /** View pixels per card unit. */
    private float viewScale() {
        // E.g. a view 540 px wide over a card 1080 units wide gives 0.5. Without both sizes it is
        // 1.
        return cardWidth > 0 && getWidth() > 0 ? getWidth() / cardWidth : 1f;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Child views are drawn first, so the stickers cover them.
        super.dispatchDraw(canvas);
        float k = viewScale();
        canvas.save();
        // Stickers draw in card units under this scale. The frame is drawn after restore, in view
        // pixels, so its stroke width is not scaled.
        canvas.scale(k, k);
        for (Sticker sticker : stickers) {
            if (sticker.isVisible()) {
                sticker.draw(canvas);
            }
        }
        canvas.restore();
        if (!locked && handlingSticker != null && handlingSticker.isVisible()) {
            // The corners come in the order left-top, right-top, left-bottom, right-bottom, so the
            // lines go 0→1→3→2→0 around the outline.
            float[] c = handlingSticker.getMappedCorners();
            for (int i = 0; i < c.length; i++) {
                c[i] *= k;
            }
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[6], c[7], c[4], c[5], borderPaint);
            canvas.drawLine(c[4], c[5], c[0], c[1], borderPaint);
            if (showsIcons()) {
                // Icon positions are refreshed on every draw of the frame.
                placeIcons(c);
                for (StickerIcon icon : icons) {
                    icon.draw(canvas, iconRadius);
                }
            }
        }
    }

    private boolean showsIcons() {
        // Icons show only for a visible, unlocked selection on an unlocked layer, with icons
        // enabled.
        return iconsEnabled && !locked && handlingSticker != null && handlingSticker.isVisible() && !handlingSticker.isLocked();
    }

    private void placeIcons(float[] viewCorners) {
        for (StickerIcon icon : icons) {
            // Gravity is clamped, so out-of-range values go to the nearest corner; e.g. 5 becomes
            // right-bottom.
            int corner = Math.max(0, Math.min(3, icon.getGravity()));
            icon.setPosition(viewCorners[corner * 2], viewCorners[corner * 2 + 1]);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // A locked layer falls back to FrameLayout's own handling and never selects.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!onTouchDown(event)) {
                    // Returning false on a down over empty space means this view gets no more
                    // events of that touch, so it can reach views below. The selection is not
                    // cleared.
                    return false;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch needs a selected, unlocked sticker; the second finger may land anywhere.
                if (canTransform() && event.getPointerCount() >= 2) {
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    float k = viewScale();
                    // The midpoint is converted to card units and stays fixed for the whole pinch,
                    // while the finger gap stays in view pixels.
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2f / k, (event.getY(0) + event.getY(1)) / 2f / k);
                    downMatrix.set(handlingSticker.getMatrix());
                    mode = ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the pinch. The remaining finger does not resume a drag,
                // because the mode is now NONE.
                if (mode == ZOOM_WITH_TWO_FINGER && handlingSticker != null && listener != null) {
                    listener.onZoomFinished(handlingSticker);
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                clearTouch();
                break;
        }
        // Claims the rest of the gesture.
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        float k = viewScale();
        downX = event.getX();
        downY = event.getY();
        moved = false;
        // Icons are tested before stickers, so an icon wins over a sticker beneath it. A hit also
        // means a sticker is selected, which the next lines rely on.
        currentIcon = findIconTouched(downX, downY);
        if (currentIcon != null) {
            mode = ICON;
            downMatrix.set(handlingSticker.getMatrix());
            midPoint = handlingSticker.getMappedCenterPoint();
            // The start distance and angle from the centre, in card units, are what the scale and
            // rotate icon actions measure against.
            oldDistance = (float) Math.hypot(downX / k - midPoint.x, downY / k - midPoint.y);
            oldRotation = angleTo(midPoint, downX / k, downY / k);
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionDown(this, event);
            }
            return true;
        }
        Sticker touched = findStickerAt(downX / k, downY / k);
        if (touched == null) {
            mode = NONE;
            return false;
        }
        // Any touched sticker is selected, even a locked one; canTransform then blocks the drag.
        handlingSticker = touched;
        downMatrix.set(touched.getMatrix());
        mode = DRAG;
        invalidate();
        return true;
    }

    private void handleMove(MotionEvent event) {
        float k = viewScale();
        switch (mode) {
            case DRAG:
                // The slop is in view pixels. Below it nothing moves, so a small wobble still
                // counts as a tap. Past it the offset is measured from the down point, so the
                // sticker does not jump.
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                    return;
                }
                moved = true;
                if (canTransform()) {
                    Matrix matrix = new Matrix(downMatrix);
                    // The finger offset is turned into card units; e.g. k = 0.5 and 30 px give 60
                    // units.
                    matrix.postTranslate((event.getX() - downX) / k, (event.getY() - downY) / k);
                    handlingSticker.setMatrix(matrix);
                }
                break;
            case ZOOM_WITH_TWO_FINGER:
                if (canTransform() && event.getPointerCount() >= 2 && oldDistance > 0) {
                    // Scale is the ratio of the finger gaps, e.g. 200 → 300 px gives 1.5. The turn
                    // is the change in the fingers' angle; both pivot on the fixed midpoint.
                    float s = distance(event) / oldDistance;
                    Matrix matrix = new Matrix(downMatrix);
                    matrix.postScale(s, s, midPoint.x, midPoint.y);
                    matrix.postRotate(rotation(event) - oldRotation, midPoint.x, midPoint.y);
                    handlingSticker.setMatrix(matrix);
                }
                break;
            case ICON:
                // Any move on an icon marks the touch as moved.
                moved = true;
                if (currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                }
                break;
            default:
                // In idle mode a move is ignored and nothing is redrawn.
                return;
        }
        invalidate();
    }

    private void onTouchUp(MotionEvent event) {
        if (mode == ICON && currentIcon != null) {
            if (currentIcon.getIconEvent() != null) {
                currentIcon.getIconEvent().onActionUp(this, event);
            }
        } else if (mode == DRAG && handlingSticker != null && listener != null) {
            if (!moved) {
                long now = SystemClock.uptimeMillis();
                // Every tap reports onClicked; the second tap on the same sticker within 300 ms
                // also reports onDoubleTapped, e.g. taps at 1000 and 1250 ms.
                listener.onClicked(handlingSticker);
                if (lastClicked == handlingSticker && now - lastClickTime < DOUBLE_TAP_TIMEOUT) {
                    listener.onDoubleTapped(handlingSticker);
                }
                lastClicked = handlingSticker;
                lastClickTime = now;
            } else {
                listener.onDragFinished(handlingSticker);
            }
        }
        // Each lift ends the gesture and drops the active icon.
        mode = NONE;
        currentIcon = null;
        invalidate();
    }

    /** Scale icon: the selected sticker grows or shrinks with the finger's distance from its centre. */
    void scaleCurrentSticker(MotionEvent event) {
        if (canTransform() && oldDistance > 0) {
            float k = viewScale();
            // s is the finger's distance from the centre now over that at touch down; e.g. 50 → 75
            // units gives 1.5.
            float s = (float) Math.hypot(event.getX() / k - midPoint.x, event.getY() / k - midPoint.y) / oldDistance;
            Matrix matrix = new Matrix(downMatrix);
            matrix.postScale(s, s, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(matrix);
        }
    }

    /** Rotate icon: the selected sticker turns with the finger about its centre. */
    void rotateCurrentSticker(MotionEvent event) {
        if (canTransform()) {
            float k = viewScale();
            Matrix matrix = new Matrix(downMatrix);
            // Turns by the change of the finger's angle about the centre since touch down; e.g.
            // 45° → 135° turns 90°.
            matrix.postRotate(angleTo(midPoint, event.getX() / k, event.getY() / k) - oldRotation, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(matrix);
        }
    }

    void notifyZoomFinished() {
        if (handlingSticker != null && listener != null) {
            listener.onZoomFinished(handlingSticker);
        }
    }

    /**
     * Positions are recomputed from the current matrix rather than taken from the last draw. When
     * icons overlap, the first one in the list wins.
     */
    private StickerIcon findIconTouched(float x, float y) {
        if (!showsIcons()) {
            return null;
        }
        float k = viewScale();
        float[] c = handlingSticker.getMappedCorners();
        for (int i = 0; i < c.length; i++) {
            c[i] *= k;
        }
        placeIcons(c);
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y, iconRadius)) {
                return icon;
            }
        }
        return null;
    }

    /** The topmost visible sticker under a card point. */
    private Sticker findStickerAt(float x, float y) {
        // Walks from the top of the drawing order, so the sticker drawn last wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (sticker.isVisible() && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        // The gap between the first two fingers, in view pixels.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        // The jump of atan2 at ±180° does no harm: a turn by d − 360° looks the same as a turn by
        // d.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    private static float angleTo(PointF centre, float x, float y) {
        // The screen's y axis points down, so positive angles run clockwise.
        return (float) Math.toDegrees(Math.atan2(y - centre.y, x - centre.x));
    }
}
