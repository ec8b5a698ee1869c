/*
 * Runs a card editor screen with three sticker layers (text, image and logo), a background and a
 * frame image. It turns callbacks from style panels and on-screen position controls into changes
 * on the current sticker of the matching StickerView. Most style callbacks write the chosen value
 * into the static TextStyleConfig, set addStickerEnabled, change the sticker and redraw it.
 * Changes that should be recorded go through applyEditAction with a code per layer: 11 for text, 3
 * for image, 7 for logo and 12 for background. All position controls share one routing rule built
 * on selectedSticker and lastSelectedType, and all are refused while isDirty is true. Saving runs
 * in one of two AsyncTasks that write a bitmap off the main thread and then finish or confirm exit
 * on the main thread.
 */
package unnamed;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.BusinessCardApplication;
import com.ui.eraser.EraserActivity;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.imageeditor.activity.LandScapEditorActivity;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;

public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogOptions, MyCardViewNew.CardViewListener {
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static float scale = 0;
    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView backgroundView;
    private ImageView frameView;

    /**
     * Each layer has its own view. Text styling acts on textStickerView; drawable colour, opacity,
     * eraser and crop act on logoStickerView; imageStickerView is reached only through control
     * routing and frameSource 0.
     */
    private StickerView imageStickerView;
    private StickerView textStickerView;
    private StickerView logoStickerView;

    /**
     * Set by onCropClick just before startCrop is called.
     */
    private String cropImagePath;
    /**
     * There are two save flows: currentSaveTask ends through finishWithResult, while exportTask
     * shows progress and ends through confirmExit.
     */
    ImageSaveTask currentSaveTask;
    SaveImageTask exportTask;
    private Activity activity;
    private TemplateJson cardJson;
    private ImageView btnAddPhoto;
    private ImageView btnHold;
    private ImageView actionButton;
    private LinearLayoutCompat addImageButton;

    /**
     * Chooses how onStickerPathSelected applies a new path: 0 replaces on imageStickerView, 1 (the
     * default) replaces on logoStickerView, and 2 updates on logoStickerView. Any other value
     * applies nothing.
     */
    private int frameSource = 1;
    /**
     * While true, every position control (move, flip, mirror, zoom, rotate, clear) is refused and
     * the user is asked to unlock instead.
     */
    private boolean isDirty = false;

    int defaultSize = AppConfig.defaultSize;

    private String frameImagePath = "";
    private String backgroundImagePath = "";

    private boolean addStickerEnabled = false;
    private Sticker selectedSticker = null;
    /**
     * These type codes are compared against lastSelectedType. The starting value -1 matches
     * neither, so until a type is recorded every position control falls through to
     * logoStickerView.
     */
    private int textStickerType = 1;
    private int imageStickerType = 2;
    private int lastSelectedType = -1;
    int actionCount = 0;
    /**
     * Holds the colour or image chosen for the background. onBackgroundColorChanged clears its
     * image and writes a hex colour into it.
     */
    private BackgroundJson backgroundJson = new BackgroundJson();

    private int currentMenu = -1;

    public int editMode = 1;

    boolean canSave = true;
    /**
     * Limits the unlock tooltip to once per locked streak: it is set after the tooltip shows and
     * cleared by the next control that is allowed to run.
     */
    private boolean hasShownLockToast = false;

    Bitmap backgroundBitmap = null;

    Bitmap previewBitmap = null;
    Bitmap bitmapSample = null;

    Bitmap bitmapSticker = null;
    Bitmap bitmapResult = null;
    Bitmap sourceBitmap = null;
    Bitmap overlayBitmap = null;
    Bitmap croppedBitmap = null;
    Bitmap scaledBitmap = null;
    Bitmap outputBitmap = null;

    // ===========================================================
    // Interface Methods
    // ===========================================================

    @Override
    public void onStickerPathSelected(String path) {
        // A null or empty path is ignored apart from the logging and the addStickerEnabled flag.
        Log.i("NEWEditorFragment", "OnSticker : " + path);
        addStickerEnabled = true;

        if (path != null && path.length() > 0) {
            Log.i("NEWEditorFragment", "path: " + path);
            Log.i("NEWEditorFragment", "OnShapeCropSticker: CURRENT_MENU_ : " + currentMenu);
            currentMenu = 6;
            if (currentMenu == 2
                    || currentMenu == 4
                    || currentMenu == 6
                    || currentMenu == 9) {
                // frameSource picks the target layer and the method. With the default 1, for
                // example, the path replaces the current drawable on logoStickerView.
                switch (frameSource) {
                    case 0:
                        replaceStickerDrawable(path, imageStickerView, true);
                        break;

                    case 1:
                        replaceStickerDrawable(path, logoStickerView, true);
                        break;

                    case 2:
                        addStickerEnabled = true;
                        updateStickerDrawable(path, logoStickerView, true);
                        break;
                }
            }
        }
    }

    /**
     * Recolours the current logo-layer sticker only when it is a DrawableSticker that reports
     * canChangeColor; other stickers are left unchanged. The colour is set on both the sticker and
     * the view, then recorded with code 7.
     */
    @Override
    public void onStickerColorChanged(int color) {
        addStickerEnabled = true;
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof DrawableSticker) {
                if (sticker.canChangeColor()) {
                    sticker.setColorChanged(true);
                    sticker.setColor(color);
                    logoStickerView.setStickerColor(sticker, color);
                    logoStickerView.postInvalidate();
                    applyEditAction(7, sticker);
                }
            }
        }
    }

    /**
     * Applies opacity live without recording it, casting to int by truncation, so 200.9 becomes
     * 200. The record with code 7 is made afterwards by onStickerProgressStopped.
     */
    @Override
    public void onStickerOpacityChanged(float alpha) {
        TextStyleConfig.opacity = alpha;
        addStickerEnabled = true;
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof DrawableSticker) {
                sticker.setOpacity((int) alpha);
                logoStickerView.postInvalidate();
            }
        }
    }

    @Override
    public void onStickerCustomColorPickerClick() {
        Log.i("NEWEditorFragment", "OnStickerCustomColorPicker ");
        showColorPicker(2);
    }

    /**
     * Records the current drawable with code 7 once a progress change stops. This covers the
     * opacity changes that onStickerOpacityChanged applies without a record.
     */
    @Override
    public void onStickerProgressStopped() {
        Log.e("NEWEditorFragment", "OnStickerStopProgress");
        addStickerEnabled = true;
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof DrawableSticker) {
                applyEditAction(7, sticker);
            }
        }
    }

    /**
     * Opens EraserActivity for the current logo-layer drawable with request code 1422 and passes
     * the resolved path under "img_path". A sticker without a path, or one that is not a drawable,
     * only logs. Any failure, including one from resolveImagePath, is caught and printed.
     */
    @Override
    public void onEraserClick() {
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker instanceof DrawableSticker) {
                try {
                    if (sticker.getImagePath() != null && sticker.getImagePath().length() > 0) {
                        Log.i("NEWEditorFragment", "OnEraserClick : path " + sticker.getImagePath());
                        Intent intent = new Intent(activity, EraserActivity.class);
                        Bundle bundle = new Bundle();
                        String imgPath = resolveImagePath(sticker.getImagePath());
                        bundle.putString("img_path", imgPath);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1422);
                    } else {
                        Log.i("NEWEditorFragment", "OnEraserClick : path is null ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("NEWEditorFragment", "OnEraserClick : Currant Sticker Not Found.");
            }
        }
    }

    /**
     * Makes the same checks as onEraserClick, but stores the resolved path in cropImagePath and
     * then calls startCrop, so the field is assigned before the crop flow begins.
     */
    @Override
    public void onCropClick() {
        if (logoStickerView != null) {
            Sticker sticker = logoStickerView.getCurrentSticker();
            if (sticker instanceof DrawableSticker) {
                try {
                    if (sticker.getImagePath() != null && sticker.getImagePath().length() > 0) {
                        Log.i("NEWEditorFragment", "OnCropClick : path " + sticker.getImagePath());
                        cropImagePath = resolveImagePath(sticker.getImagePath());
                        startCrop();
                    } else {
                        Log.i("NEWEditorFragment", "OnCropClick : path is null ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("NEWEditorFragment", "OnCropClick : Currant Sticker Not Found.");
            }
        }
    }

    private String resolveImagePath(String path) {
        if (path.startsWith("file://") || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }

        if (this.cardJson.getIsOffline().intValue() == 1) {
            Log.e("NEWEditorFragment", "Img from Assets");
            String output = MediaFileUtils2.copyAssetFile(activity, path, BusinessCardApplication.appName);
            return MediaFileUtils2.toFileUri(output);
        } else {
            return "https://assets.example/resource/" + path;
        }
    }

    /**
     * Switching to a plain colour drops the background image from both backgroundJson and
     * backgroundImagePath. It also clears the view's bitmap so the colour shows through, then
     * records code 12 with no sticker.
     */
    @Override
    public void onBackgroundColorChanged(int color) {
        Log.i("NEWEditorFragment", "OnBackgroundColorChange : " + color);
        addStickerEnabled = true;
        backgroundJson.setBackgroundImage("");
        backgroundImagePath = "";
        // The mask removes alpha, so opaque 0xFF336699 becomes "#336699". Transparent gets an
        // explicit eight-digit value because masking 0 would give "#000000", which parses as
        // opaque black.
        if (color == Color.TRANSPARENT)
            backgroundJson.setBackgroundColor("#00000000");
        else backgroundJson.setBackgroundColor(String.format("#%06X", (0xFFFFFF & color)));

        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(color);
        applyEditAction(12, (Sticker) null);
    }

    @Override
    public void onBackgroundCustomColorPickerClick() {
        Log.i("NEWEditorFragment", "OnBackgroundCustomColorPicker ");
        showColorPicker(0);
    }

    /**
     * Stores the URL and loads it into backgroundView. Unlike the colour path, it changes neither
     * backgroundJson nor the edit record.
     */
    public void onBackgroundImageChanged(String url) {
        Log.i("NEWEditorFragment", "OnBackgroundImageChange : " + url);
        addStickerEnabled = true;
        this.backgroundImagePath = url;
        loadFrontCardImg(backgroundView, url);
    }

    /**
     * Follows the same flow for the frame overlay, storing frameImagePath and loading the image
     * into frameView.
     */
    public void onFrameImageChanged(String imagePath) {
        Log.i("NEWEditorFragment", "OnFrameImageChange : " + imagePath);
        addStickerEnabled = true;
        this.frameImagePath = imagePath;
        loadFrontCardImg(frameView, imagePath);
    }

    /**
     * Restyles only a TextSticker current sticker; a missing sticker is logged and any other type
     * is ignored. refresh runs after each setter and before the redraw, here and in the other text
     * callbacks. The whole step is guarded, so a font failure is printed instead of thrown.
     */
    @Override
    public void onFontChanged(int fontId, String fontName, Typeface typeface) {
        TextStyleConfig.fontName = fontName;
        addStickerEnabled = true;
        try {
            if (textStickerView != null) {
                Sticker sticker = textStickerView.getCurrentSticker();
                if (sticker != null) {
                    if (sticker instanceof TextSticker) {
                        ((TextSticker) sticker).setFont(fontId, fontName, typeface);
                        ((TextSticker) sticker).refresh();
                        textStickerView.postInvalidate();
                        applyEditAction(11, sticker);
                    }
                } else {
                    Log.i("NEWEditorFragment", "OnFontChange() -> sticker is null");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates TextStyleConfig.textColor even when no text sticker is selected. The sticker changes
     * only when the current one is a TextSticker, and that change is recorded with code 11.
     */
    @Override
    public void onTextColorChanged(int color) {
        TextStyleConfig.textColor = color;
        addStickerEnabled = true;

        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setTextColor(color);
                ((TextSticker) sticker).refresh();
                textStickerView.postInvalidate();
                applyEditAction(11, sticker);
            }
        }
    }

    /**
     * Truncates the width to int, so 2.7 becomes 2, and applies it live with no record.
     * onTextRefresh records text changes afterwards.
     */
    @Override
    public void onTextStrokeWidthChanged(float width) {
        TextStyleConfig.opacity = width;
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setStrokeWidth((int) width);
                ((TextSticker) sticker).refresh();
                textStickerView.postInvalidate();
            }
        }
    }

    @Override
    public void onTextCustomColorPickerClick() {
        Log.i("NEWEditorFragment", "OnBackgroundCustomColorPicker ");
        showColorPicker(1);
    }

    /**
     * Stores the shadow radius in TextStyleConfig and applies it to the current text sticker live,
     * with no edit record.
     */
    @Override
    public void onShadowChanged(float radius, int color) {
        TextStyleConfig.shadowRadius = radius;
        addStickerEnabled = true;
        Log.e("NEWEditorFragment", "OnShadow() -> " + radius);
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setShadow(radius, Color.BLACK);
                ((TextSticker) sticker).refresh();
                textStickerView.postInvalidate();
            }
        }
    }

    /**
     * Unlike the stroke, shadow and scale callbacks, an alpha change is recorded right away with
     * code 11.
     */
    @Override
    public void onTextAlphaChanged(int alpha) {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                ((TextSticker) sticker).setTextAlpha(alpha);
                ((TextSticker) sticker).refresh();
                textStickerView.postInvalidate();
                applyEditAction(11, sticker);
            }
        }
    }

    /**
     * Stores the spacing in TextStyleConfig on every call, but the sticker changes only on API 21
     * and above. The redraw uses invalidate rather than postInvalidate, so this must run on the
     * main thread.
     */
    @Override
    public void onTextLetterSpacingChanged(float spacing) {
        TextStyleConfig.letterSpacing = spacing;
        addStickerEnabled = true;

        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                if (Build.VERSION.SDK_INT >= 21) {
                    ((TextSticker) sticker).setLetterSpacing(spacing);
                    ((TextSticker) sticker).refresh();
                    textStickerView.invalidate();
                }
            }
        }
    }

    /**
     * Applies the scale live to the current text sticker; it is recorded only when onTextRefresh
     * follows.
     */
    @Override
    public void onTextScaleChanged(float scale) {
        TextStyleConfig.textScale = scale;
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker textSticker = textStickerView.getCurrentSticker();
            if (textSticker != null && textSticker instanceof TextSticker) {
                ((TextSticker) textSticker).setTextScale(scale, 1f);
                ((TextSticker) textSticker).refresh();
                textStickerView.postInvalidate();
            }
        }
    }


    /**
     * Records the current text sticker with code 11, committing the changes that the callbacks
     * above apply without a record.
     */
    @Override
    public void onTextRefresh() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker textSticker = textStickerView.getCurrentSticker();
            if (textSticker != null && textSticker instanceof TextSticker) {
                applyEditAction(11, textSticker);
            }
        }
    }

    /**
     * All position controls share this routing. The text view is used only when selectedSticker is
     * a TextSticker and lastSelectedType equals textStickerType (1). The image view is used only
     * for a DrawableSticker with imageStickerType (2). Otherwise the logo view is used, so a
     * selected TextSticker with lastSelectedType 2 moves the logo layer.
     */
    @Override
    public void onControlMoveLeft() {
        Log.i("NEWEditorFragment", "OnControlLeft");
        if (!isDirty) {
            hasShownLockToast = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastSelectedType == textStickerType) {
                textStickerView.moveLeft();
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && lastSelectedType == imageStickerType) {
                imageStickerView.moveLeft();
            } else {
                logoStickerView.moveLeft();
            }
        } else {
            // Shows the tooltip at most once, until an allowed control clears hasShownLockToast.
            if (!hasShownLockToast) {
                showTooltip("Unlock your position");
                hasShownLockToast = true;
            }
        }
    }

    @Override
    public void onControlMoveRight() {
        Log.i("NEWEditorFragment", "OnControlRight");
        if (!isDirty) {
            hasShownLockToast = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastSelectedType == textStickerType) {
                textStickerView.moveRight();
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && lastSelectedType == imageStickerType) {
                imageStickerView.moveRight();
            } else {
                logoStickerView.moveRight();
            }
        } else {
            if (!hasShownLockToast) {
                showTooltip("Unlock your position");
                hasShownLockToast = true;
            }
        }
    }

    /**
     * Uses the same routing as onControlMoveLeft, written as inverted guards with early returns.
     * Any exception is reported through AppUtils.logError instead of being thrown.
     */
    @Override
    public void onControlMoveUp() {
        Log.i("NEWEditorFragment", "OnControlTop");
        try {
            if (!this.isDirty) {
                this.hasShownLockToast = false;
                if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                    if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                        this.logoStickerView.moveUp();
                        return;
                    }
                    this.imageStickerView.moveUp();
                    return;
                }
                this.textStickerView.moveUp();
                return;
            }
            if (!this.hasShownLockToast) {
                showTooltip("Unlock your position");
                this.hasShownLockToast = true;
            }
        } catch (Throwable e) {
            AppUtils.logError(new Throwable("NEWEditorFragment: OnControlTop " + e));
        }
    }

    @Override
    public void onControlMoveDown() {
        Log.i("NEWEditorFragment", "OnControlBottom");
        if (!isDirty) {
            hasShownLockToast = false;
            if (selectedSticker != null && selectedSticker instanceof TextSticker && lastSelectedType == textStickerType) {
                textStickerView.moveDown();
            } else if (selectedSticker != null && selectedSticker instanceof DrawableSticker && lastSelectedType == imageStickerType) {
                imageStickerView.moveDown();
            } else {
                logoStickerView.moveDown();
            }
        } else {
            if (!hasShownLockToast) {
                showTooltip("Unlock your position");
                hasShownLockToast = true;
            }
        }
    }

    /**
     * Flips the routed layer, using the same selection and lock rules as the move controls.
     */
    @Override
    public void onControlFlip() {
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.flip();
                    return;
                }
                this.imageStickerView.flip();
                return;
            }
            this.textStickerView.flip();
            return;
        }
        if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Mirrors the routed layer, using the same selection and lock rules as the move controls.
     */
    @Override
    public void onControlMirror() {
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.mirror();
                    return;
                }
                this.imageStickerView.mirror();
                return;
            }
            this.textStickerView.mirror();
            return;
        }
        if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Passes the boolean unchanged to the zoom method of the routed layer's view.
     */
    @Override
    public void onControlZoomChanged(boolean z) {
        Log.i("NEWEditorFragment", "OnControlZoomChange : " + z);
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.zoom(z);
                    return;
                }
                this.imageStickerView.zoom(z);
                return;
            }
            this.textStickerView.zoom(z);
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Rotates the routed layer clockwise, following the shared routing and lock rules.
     */
    @Override
    public void onControlRotateClockwise() {
        Log.i("NEWEditorFragment", "OnControlClockWiseRotate ");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.rotateClockwise();
                    return;
                }
                this.imageStickerView.rotateClockwise();
                return;
            }
            this.textStickerView.rotateClockwise();
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Rotates the routed layer anticlockwise, following the shared routing and lock rules.
     */
    @Override
    public void onControlRotateAntiClockwise() {
        Log.i("NEWEditorFragment", "OnControlAntiClockWiseRotate ");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.rotateAntiClockwise();
                    return;
                }
                this.imageStickerView.rotateAntiClockwise();
                return;
            }
            this.textStickerView.rotateAntiClockwise();
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Passes the angle unchanged to the rotate method of the routed view.
     */
    @Override
    public void onControlRotateChanged(float f) {
        Log.i("NEWEditorFragment", "OnControlRotateChange ");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    this.logoStickerView.rotate(f);
                    return;
                }
                this.imageStickerView.rotate(f);
                return;
            }
            this.textStickerView.rotate(f);
        } else if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    /**
     * Uses the shared routing but skips a null view. After clearTouch it records that layer's
     * current sticker with the layer's own code: 11 for text, 3 for image, 7 for logo.
     */
    @Override
    public void onControlClear() {
        Log.i("NEWEditorFragment", "OnControlClearTouch");
        if (!this.isDirty) {
            this.hasShownLockToast = false;
            if (this.selectedSticker == null || !(this.selectedSticker instanceof TextSticker) || this.lastSelectedType != this.textStickerType) {
                if (this.selectedSticker == null || !(this.selectedSticker instanceof DrawableSticker) || this.lastSelectedType != this.imageStickerType) {
                    if (this.logoStickerView != null) {
                        this.logoStickerView.clearTouch();
                        applyEditAction(7, this.logoStickerView.getCurrentSticker());
                        return;
                    }
                    return;
                } else if (this.imageStickerView != null) {
                    this.imageStickerView.clearTouch();
                    applyEditAction(3, this.imageStickerView.getCurrentSticker());
                    return;
                } else {
                    return;
                }
            } else if (this.textStickerView != null) {
                this.textStickerView.clearTouch();
                applyEditAction(11, this.textStickerView.getCurrentSticker());
                return;
            } else {
                return;
            }
        }
        if (!this.hasShownLockToast) {
            showTooltip("Unlock your position");
            this.hasShownLockToast = true;
        }
    }

    // pickerType: 0 = background, 1 = text, 2 = sticker
    private void showColorPicker(final int pickerType) {
        // Returns early when the host activity is gone or the fragment is detached, so no dialog
        // is built for a dead context.
        try {
            if (!AppUtils.isContextAlive(this.activity) || !isAdded()) {
                Log.e("NEWEditorFragment", "activity getting null.");
                return;
            }
            pv dialog = pv.a(this.activity, pv.b_3);
            dialog.a(new pv.b() {
                @Override
                public void a(int i, String str) {
                    Log.e("NEWEditorFragment", "Color Picked : " + i);
                    // Routes the picked colour by pickerType to the matching colour callback, so a
                    // custom colour is applied and recorded the same way as a preset. An unknown
                    // type drops the colour.
                    switch (pickerType) {
                        case 0:
                            EditorFragment.this.onBackgroundColorChanged(i);
                            return;
                        case 1:
                            EditorFragment.this.onTextColorChanged(i);
                            return;
                        case 2:
                            EditorFragment.this.onStickerColorChanged(i);
                            return;
                        default:
                            return;
                    }
                }
            });
            dialog.a();
            dialog.e();
            dialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Proceeds only while the activity is alive and the fragment is attached. showEditorContainer2
     * runs only when a fragment manager was obtained, and any failure is printed.
     */
    private void showFragment(jt fragment) {
        try {
            Log.i("NEWEditorFragment", "fragment -> " + fragment.getClass().getName());
            if (AppUtils.isContextAlive(getActivity()) && isAdded()) {
                removeTopFragment();
                jy fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    kf fragTransaction = fragmentManager.a();
                    fragTransaction.a(R.anim.bottom_to_top_enter_anim, R.anim.bottom_to_top_exit_anim);
                    fragTransaction.a(fragment.getClass().getName());
                    fragTransaction.b(R.id.layoutTextFragment, fragment, fragment.getClass().getName());
                    fragTransaction.d();

                    showEditorContainer2();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void removeTopFragment() {
        jy fragmentManager;
        try {
            fragmentManager = getFragmentManager();
            if (fragmentManager != null && fragmentManager.c() > 0) {
                Log.i("NEWEditorFragment", "Remove Fragment : " + fragmentManager.b());
            } else {
                Log.i("NEWEditorFragment", "Back Stack Entry Count : " + getChildFragmentManager().c());
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only while the activity is alive and the fragment is added. On the positive button,
     * the host is cast first to EditorActivity and then to LandScapEditorActivity, each in its own
     * try. Whichever type hosts the fragment gets a() called, and the ClassCastException from the
     * other cast is printed.
     */
    @Override
    public void showErrorDialog() {
        try {
            Log.i("NEWEditorFragment", "onRestartActivity: ");
            ConfirmDialog dialog = ConfirmDialog.newInstance("Oops!", "Something went wrong.\nPlease try again !", "OK", "");
            dialog.setDialogCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialogInterface, int i, Object o) {
                    if (i == DialogInterface.BUTTON_POSITIVE) {
                        ju activity = getActivity();
                        if (activity != null) {
                            try {
                                ((EditorActivity) activity).a();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            try {
                                ((LandScapEditorActivity) activity).a();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });

            if (AppUtils.isContextAlive(activity) && isAdded()) {
                ConfirmDialog.showDialog(dialog, activity);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves with no progress display. doInBackground writes bitmaps[0] through saveBitmap and
     * builds a TemplateJson from that result. onPostExecute, on the main thread, hides dialogs,
     * sets hasSaved and currentImage, then passes the template to finishWithResult. Needs at least
     * one bitmap, or bitmaps[0] throws on the worker thread.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        /**
         * Although private, it can still be called from EditorFragment because the class is
         * nested.
         */
        private ImageSaveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            return processImage(bitmaps);
        }

        protected TemplateJson processImage(Bitmap... bitmaps) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            String sampleImage = saveBitmap(bitmaps[0]);
            return createEditedTemplate(sampleImage);
        }

        @Override
        protected void onPostExecute(TemplateJson image) {
            onImageSaved(image);
        }

        protected void onImageSaved(TemplateJson image) {
            super.onPostExecute(image);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + image.getSampleImg());
            hasSaved = true;
            currentImage = image;

            finishWithResult(image);
        }
    }

    /**
     * Does the same background work as ImageSaveTask, but shows progress in onPreExecute. On
     * completion it passes the sample image path to autoSave, sets hasChanges and calls
     * confirmExit with the new template.
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            return processImage(bitmaps);
        }

        protected TemplateJson processImage(Bitmap... bitmaps) {
            // Runs on the worker thread, so only the bitmap write and template building happen
            // here; every UI step waits for onPostExecute.
            String sampleImage = saveBitmap(bitmaps[0]);
            return createEditedTemplate(sampleImage);
        }

        @Override
        protected void onPostExecute(TemplateJson image) {
            onImageSaved(image);
        }

        protected void onImageSaved(TemplateJson image) {
            super.onPostExecute(image);
            Log.i("NEWEditorFragment", "Image saved at:" + image.getSampleImg());
            hideAllDialogs();


            // autoSave gets only the sample image path. currentImage is assigned before
            // confirmExit, so it already holds the new template when that call runs.
            autoSave(image.getSampleImg());

            currentImage = image;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }
}
