/*
 * Drives a template editor screen in which three stacked sticker views hold the user's layers over
 * background and frame image views, and one click handler routes toolbar buttons to option panels,
 * undo, redo, locking and saving. onViewCreated must run first: it settles the session type, reads
 * screen metrics, wires every listener and applies cardJson. Each sticker view reports its events
 * to applyEditAction with its own numeric code, and a tap on a sticker selects it and opens the
 * matching option panel. Saving goes through one of two AsyncTasks that write the bitmap off the
 * main thread and return a TemplateJson.
 */
package unnamed;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;

public class EditorFragment extends DefaultFragment implements View.OnClickListener,
        StickerListenerHolder.FragmentCallback,
        CatalogOptions,
        MyCardViewNew.CardViewListener {


    private LinearLayout optionsLayout;
    private StickerView textStickerView, imageStickerView, logoStickerView;
    private FrameLayout canvasContainer;
    private LinearLayout toolbar;
    private ImageView btnAdjust;
    private ImageView undoButton, redoButton, btnBack;
    private ImageView lockButton;
    private ImageView layerButton;
    private ImageView backgroundView, backgroundView2;
    private ImageView btnSticker;

    private TextView saveButton;
    /**
     * Option-panel and background controls; all of them get this fragment as their click listener
     * in onViewCreated.
     */
    private LinearLayoutCompat addTextButton, addImageButton, backgroundButton, backgroundOptionsLayout, backgroundImageButton;
    private LinearLayoutCompat btnAddImage, btnAddText, btnCamera, btnLayer, btnClose, layWaterMark;
    /**
     * Set to 1 together with editorState 2 when the add-image button is pressed, just before
     * requestPermissions.
     */
    private int addImageMode = 1;
    /**
     * Records where the last frame or art request came from: 0 after an image sticker tap, 1 after
     * a logo sticker tap, 2 from the graphics, shapes, text art, my art and sticker buttons.
     */
    private int frameSource = 1;
    /**
     * Read only by the lock button, which passes its negation to applyLock, so it serves as the
     * current lock flag.
     */
    private boolean isDirty = false;
    /**
     * Tells which action triggered requestPermissions: 2 for adding an image, 1 for saving.
     */
    private int editorState = 1;
    /**
     * Set when the hold button goes down with a sample image available; it is only read by a log
     * line on release.
     */
    private boolean isBtnLongPressed = false;
    int currentMode = AppConstants.DEFAULT_MODE;
    private ImageView frameView, btnHold, btnAddPhoto, btnConfirm;
    private Activity activity;
    private ImageLoader imageLoader;
    private int screenWidth, screenHeight;
    /**
     * Gates the onAdded callbacks: while false, newly added text, image and logo stickers are not
     * reported to applyEditAction. It starts false and is not set in this file.
     */
    private boolean addStickerEnabled = false;
    /**
     * The sticker most recently tapped in any of the three sticker views.
     */
    private Sticker selectedSticker = null;
    /**
     * Tags stored into lastSelectedType so the tapped sticker's view can be told apart: 1 text, 2
     * image, 3 logo.
     */
    private int textStickerType = 1;
    private int imageStickerType = 2;
    private int logoStickerType = 3;
    /**
     * -1 until a sticker has been tapped; afterwards holds one of the three type tags above.
     */
    private int lastSelectedType = -1;
    /**
     * Reset to false when the lock tooltip is dismissed.
     */
    private boolean hasShownLockToast = false;
    Bitmap backgroundBitmap = null, frameBitmap = null, previewBitmap = null, bitmapOverlay = null;
    /**
     * Set to 1, 2 or 3 by the graphics, shapes and text art buttons before option panel 4 opens;
     * the my art button leaves it unchanged.
     */
    public int zoomLevel = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A session type of 0 counts as unset and is resolved once: 1 when the session manager
        // reports isSet, otherwise 2. Any non-zero type is left alone.
        if (SessionManager.getInstance().getType() == 0) {
            if (SessionManager.getInstance().isSet()) {
                SessionManager.getInstance().setType(1);
            } else {
                SessionManager.getInstance().setType(2);
            }
        }
        // Metrics are read only while the activity is alive. Otherwise screenWidth, screenHeight
        // and canvasWidth keep their old values (0 on first use), and the static scale keeps
        // whatever an earlier instance stored.
        if (AppUtils.isContextAlive(activity)) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            scale = metrics.density;
            canvasWidth = metrics.widthPixels;
        }
        // The countdown and the interstitial setup are skipped on the first run.
        if (!SessionManager.getInstance().isFirstRun()) {
            createCountdownTimer();
            setupInterstitialAd();
        }
        updateMenuVisibility();
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        layerButton.setOnClickListener(this);
        toolbar.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSticker.setOnClickListener(this);
        btnAddPhoto.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        addTextButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        addImageButton.setOnClickListener(this);
        backgroundImageButton.setOnClickListener(this);
        btnAddImage.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        btnLayer.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        layWaterMark.setOnClickListener(this);
        btnAddText.setOnClickListener(this);

        // A tap on the blank canvas closes the secondary editor container and turns interaction
        // back on for every sticker view that holds at least one sticker, since a sticker tap
        // switches its own view off. It also closes the layer panel if it is open.
        final GestureDetector.SimpleOnGestureListener gestureListener =
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Log.e("NEWEditorFragment", "onSingleTapConfirmed()");
                        hideEditorContainer2();
                        if (imageStickerView.getStickerCount() > 0) {
                            imageStickerView.setInteractive(true);
                        }
                        if (textStickerView.getStickerCount() > 0) {
                            textStickerView.setInteractive(true);
                        }
                        if (logoStickerView.getStickerCount() > 0) {
                            logoStickerView.setInteractive(true);
                        }
                        if (isDialogShowing) {
                            animateLayerPanel(!isDialogShowing);
                        }
                        return false;
                    }
                };

        // Every touch event on the click view, not just a confirmed single tap, runs the handler
        // above. Returning false leaves the event unconsumed, so views underneath still receive
        // it.
        View clickView = view.findViewById(R.id.clickView);
        clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("NEWEditorFragment", "onTouch()");
                gestureListener.onSingleTapConfirmed(event);
                return false;
            }
        });

        // Shows the hint view while the hold button is pressed
        btnHold.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p1, MotionEvent p2) {
                // ACTION_DOWN shows the hint only when cardJson has a non-empty sample image;
                // ACTION_UP always hides it. Returning true claims the gesture, which Android
                // requires for the later ACTION_UP to arrive here.
                switch (p2.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            if (cardJson != null && cardJson.getSampleImg() != null && cardJson.getSampleImg().length() > 0) {
                                isBtnLongPressed = true;
                                setHintVisible(true);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("NEWEditorFragment", "setOnTouchListener() -> isBtnLongClick:" + isBtnLongPressed);
                        setHintVisible(false);
                        break;
                }
                return true;
            }
        });

        // Applies the loaded template before the sticker listeners below are attached.
        applyCardJson(cardJson);

        // Text sticker events use codes 8 for added (only while addStickerEnabled), 9 for replaced
        // and 10 for deleted. Drag, zoom and flip all share code 11.
        textStickerView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onAdded(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerAdded");
                if (addStickerEnabled) {
                    applyEditAction(8, sticker);
                }
            }

            @Override
            public void onReplaced(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerReplace");
                applyEditAction(9, sticker);
            }

            @Override
            public void onClicked(Sticker sticker) {
                // Tapping a text sticker selects it and disables its own view while enabling the
                // other two. It then opens option panel 3 with the sticker's TextJson under
                // "text_sticker". The cast assumes this view only ever holds TextSticker
                // instances.
                selectedSticker = sticker;
                lastSelectedType = textStickerType;
                Log.d("NEWEditorFragment", "onTextStickerClicked");
                Log.i("NEWEditorFragment", "Sticker ID : " + sticker.getId());
                imageStickerView.setInteractive(true);
                logoStickerView.setInteractive(true);
                textStickerView.setInteractive(false);
                TextJson data = ((TextSticker) sticker).getTextJson();
                Bundle bundle = new Bundle();
                bundle.putSerializable("text_sticker", data);
                changeCurrentOptTo(3, bundle);
                Log.d("NEWEditorFragment", "onStickerClicked");
            }

            @Override
            public void onDeleted(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerDeleted");
                applyEditAction(10, sticker);
            }

            @Override
            public void onDragFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerDragFinished");
                applyEditAction(11, sticker);
            }

            @Override
            public void onZoomFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerZoomFinished");
                applyEditAction(11, sticker);
            }

            @Override
            public void onFlipped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onTextStickerFlipped");
                applyEditAction(11, sticker);
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onDoubleTapped: double tap will be with two click");
                // A double tap reopens the text dialog prefilled with the sticker's current text,
                // with true marking it as an edit of an existing sticker. The button's new-text
                // path passes false.
                if (sticker instanceof TextSticker) {
                    showTextDialog(sticker.getText(), true);
                }
            }
        });

        // Image sticker events use codes 0 for added (only while addStickerEnabled), 1 for
        // replaced and 2 for deleted, with drag, zoom and flip sharing 3. A double tap does
        // nothing beyond logging.
        imageStickerView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onAdded(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerAdded");
                if (addStickerEnabled) {
                    applyEditAction(0, sticker);
                } else {
                    Log.i("NEWEditorFragment", " addNewByMenual " + addStickerEnabled);
                }
            }

            @Override
            public void onReplaced(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerReplace");
                applyEditAction(1, sticker);
            }

            @Override
            public void onClicked(Sticker sticker) {
                // Selecting an image sticker sets frameSource to 0 and opens option panel 2 with
                // no arguments.
                selectedSticker = sticker;
                lastSelectedType = imageStickerType;
                frameSource = 0;
                textStickerView.setInteractive(true);
                logoStickerView.setInteractive(true);
                imageStickerView.setInteractive(false);
                changeCurrentOptTo(2, null);
                Log.d("NEWEditorFragment", "onImageStickerClicked");
            }

            @Override
            public void onDeleted(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerDeleted");
                applyEditAction(2, sticker);
            }

            @Override
            public void onDragFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerDragFinished");
                applyEditAction(3, sticker);
            }

            @Override
            public void onZoomFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerZoomFinished");
                applyEditAction(3, sticker);
            }

            @Override
            public void onFlipped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onImageStickerFlipped");
                applyEditAction(3, sticker);
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onDoubleTapped: double tap will be with two click");
            }
        });

        // Logo sticker events use codes 4 for added, 5 for replaced, 6 for deleted and 7 for drag,
        // zoom and flip. Unlike the other two views, every callback also calls refreshStickerList
        // afterwards, even when addStickerEnabled suppresses the add event.
        logoStickerView.setStickerListener(new StickerView.Listener() {
            @Override
            public void onAdded(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerAdded");
                if (addStickerEnabled) {
                    applyEditAction(4, sticker);
                }
                refreshStickerList();
            }

            @Override
            public void onReplaced(Sticker sticker) {
                applyEditAction(5, sticker);
                refreshStickerList();
            }

            @Override
            public void onClicked(Sticker sticker) {
                selectedSticker = sticker;
                lastSelectedType = logoStickerType;
                frameSource = 1;
                textStickerView.setInteractive(true);
                imageStickerView.setInteractive(true);
                logoStickerView.setInteractive(false);
                Log.i("NEWEditorFragment", "onLogoStickerClicked: " + sticker.isLogo());
                // Only stickers flagged as logos open option panel 6. The bundle stays empty if
                // the activity is gone, because getStickerData needs it. Any other sticker in this
                // view just closes the secondary editor container.
                if (sticker.isLogo()) {
                    Bundle bundle = new Bundle();
                    if (AppUtils.isContextAlive(activity)) {
                        bundle.putSerializable("logo_sticker", logoStickerView.getStickerData(sticker, activity));
                    }
                    changeCurrentOptTo(6, bundle);
                    refreshStickerList();
                } else {
                    hideEditorContainer2();
                }
            }

            @Override
            public void onDeleted(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerDeleted");
                applyEditAction(6, sticker);
                refreshStickerList();
            }

            @Override
            public void onDragFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerDragFinished");
                applyEditAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onZoomFinished(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerZoomFinished");
                applyEditAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onFlipped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onStickerFlipped");
                applyEditAction(7, sticker);
                refreshStickerList();
            }

            @Override
            public void onDoubleTapped(Sticker sticker) {
                Log.d("NEWEditorFragment", "onDoubleTapped: double tap will be with two click");
                refreshStickerList();
            }
        });

        try {
            // Boolean.parseBoolean gives true only for "true", ignoring case, so any other
            // resource text hides the background colour options. If reading the resource throws,
            // the layout keeps its default visibility.
            boolean isAddBgColor = Boolean.parseBoolean(getString(R.string.is_allow_add_bg_color));
            Log.e("NEWEditorFragment", "isAllowAddBg: " + isAddBgColor);
            if (isAddBgColor) {
                backgroundOptionsLayout.setVisibility(View.VISIBLE);
            } else {
                backgroundOptionsLayout.setVisibility(View.GONE);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        // customDesign starts at -1, so the tooltip normally shows at once. When it is 1, the
        // tooltip waits 500 ms.
        if (customDesign == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTooltip("Click on lock icon to fix position");
                }
            }, 500);
        } else {
            showTooltip("Click on lock icon to fix position");
        }
        initEditorContent();
    }

    /**
     * Anchors a cancelable tooltip with the given text to the lock button; a tap on the tooltip
     * does not dismiss it. Nothing is shown while the activity is not alive, and any failure while
     * building or showing it is caught and logged.
     */
    private void showTooltip(String msg) {
        try {
            if (AppUtils.isContextAlive(activity)) {
                TooltipBuilder.Builder builder = new TooltipBuilder.Builder(lockButton, R.style.Tooltip)
                        .setCancelable(true)
                        .setDismissOnClick(false)
                        .setCornerRadius(20f)
                        .setGravity(80)
                        .setOnDismissListener(new TooltipListener() {
                            @Override
                            public void onDismiss() {
                                hasShownLockToast = false;
                            }
                        })
                        .setText(msg);
                if (builder != null) {
                    builder.show();
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Each resume cancels the countdown and re-enables saving, in step with onPause. It switches
     * the three sticker views to software layers and, 250 ms later, passes currentImage to
     * finishWithResult. currentImage starts as an empty TemplateJson, so that call never gets null
     * from this field's initial value.
     */
    @Override
    public void onResume() {
        super.onResume();
        cancelCountdown();
        canSave = true;
        textStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        logoStickerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        updateMenuVisibility();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult(currentImage);
            }
        }, 250);
    }

    @Override
    public void onPause() {
        // Pausing the countdown and clearing canSave here is undone by onResume.
        super.onPause();
        pauseCountdown();
        canSave = false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Panel numbers passed to changeCurrentOptTo match
        // those used by the sticker taps: 2 image, 3 text, 4 art or stickers, 5 background colour,
        // 6 logo, 7 background image, 9 my art.
        switch (v.getId()) {
            case R.id.btnCamera:
                changeCurrentOptTo(2, null);
                break;
            case R.id.btnGraphics:
                frameSource = 2;
                zoomLevel = 1;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnShapes:
                frameSource = 2;
                zoomLevel = 2;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnTextArt:
                frameSource = 2;
                zoomLevel = 3;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnMyArt:
                frameSource = 2;
                changeCurrentOptTo(9, null);
                break;
            case R.id.btnAddImage:
                // The add-image and save buttons both go through requestPermissions. editorState
                // is set first so the two requests can be told apart afterwards.
                editorState = 2;
                addImageMode = 1;
                requestPermissions();
                break;
            case R.id.btnAddText:
                showTextDialog("", false);
                break;
            case R.id.btnSticker:
                frameSource = 2;
                changeCurrentOptTo(4, null);
                break;
            case R.id.btnUndo:
                undo();
                break;
            case R.id.btnRedo:
                redo();
                break;
            case R.id.btnBackground:
                changeCurrentOptTo(5, null);
                break;
            case R.id.btnBackgroundImage:
                changeCurrentOptTo(7, null);
                break;
            case R.id.btnLock:
                // Toggles the lock by passing the opposite of isDirty; the second argument is
                // always true from this button.
                applyLock(!isDirty, true);
                break;
            case R.id.btnLayer:
                animateLayerPanel(!isDialogShowing);
                break;
            case R.id.btnSave:
                SessionManager.getInstance().setSaved(true);
                editorState = 1;
                requestPermissions();
                break;
            case R.id.btnClose:
                handleBackPress();
                break;
            case R.id.btnText:
                changeCurrentOptTo(3, null);
                break;
            case R.id.btnCloseLayer:
                if (isDialogShowing) {
                    animateLayerPanel(!isDialogShowing);
                }
                break;
            case R.id.btnCopy:
                copySticker();
                break;
            case R.id.layWaterMark:
                // Opens BaseFragmentActivity with "come_from" set to "water_mark" inside a
                // "bundle" extra, and EXTRA_FRAGMENT_SIGNUP set to 4.
                Intent i = new Intent(activity, BaseFragmentActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("come_from", "water_mark");
                i.putExtra("bundle", bundles);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", 4);
                startActivity(i);
                break;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden hint view also gives up its layout space.
     */
    private void setHintVisible(boolean isTrue) {
        backgroundView2.setVisibility(isTrue ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the first passed bitmap to storage on a worker thread and builds a TemplateJson
     * around the returned path. At least one bitmap must be passed. On the main thread it closes
     * dialogs, sets hasSaved, stores the result as currentImage and finishes with it, without a
     * progress indicator.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private ImageSaveTask() {}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            String nPath = saveBitmap(bitmaps[0]);
            return createEditedTemplate(nPath);
        }

        @Override
        protected void onPostExecute(TemplateJson tpm) {
            super.onPostExecute(tpm);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + tpm.getSampleImg());
            hasSaved = true;
            currentImage = tpm;
            finishWithResult(currentImage);
        }
    }

    /**
     * Static, so it is shared by every instance and holds the display density from the last
     * onViewCreated that could read metrics.
     */
    public static float scale;
    private int canvasWidth = 0;
    private int customDesign = -1;
    int actionCount = 0;
    /**
     * Whether the layer panel is open; btnLayer passes its negation to animateLayerPanel, and
     * canvas taps and btnCloseLayer use it to close the panel.
     */
    private boolean isDialogShowing = false;

    /**
     * True while the fragment is resumed and false after onPause.
     */
    boolean canSave = true;

    private TemplateJson currentImage = new TemplateJson();

    /**
     * Same save steps as ImageSaveTask, but it shows progress before starting. On completion it
     * closes dialogs and passes the saved path to autoSave. It then stores the result, sets
     * hasChanges and calls confirmExit instead of finishing directly.
     */
    class SaveImageTask extends AsyncTask<Bitmap, Void, TemplateJson> {
        private SaveImageTask() {}

        @Override
        protected TemplateJson doInBackground(Bitmap... bitmaps) {
            return processImage(bitmaps);
        }

        @Override
        protected void onPostExecute(TemplateJson result) {
            onImageSaved(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected TemplateJson processImage(Bitmap... bitmaps) {
            String nPath = saveBitmap(bitmaps[0]);
            return createEditedTemplate(nPath);
        }

        /**
         * Runs on the main thread because onPostExecute calls it; the result must not be null,
         * since its sample image path is read at once.
         */
        protected void onImageSaved(TemplateJson result) {
            super.onPostExecute(result);
            Log.i("NEWEditorFragment", "Image saved at:" + result.getSampleImg());
            hideAllDialogs();
            autoSave(result.getSampleImg());
            currentImage = result;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * The template shown in the editor, applied by applyCardJson in onViewCreated and checked by
     * the hold button for a sample image.
     */
    private TemplateJson cardJson;
}
