/*
 * Drives an image-card editor screen. Menu choices reach changeCurrentOptTo, which either opens an
 * option fragment in place or starts a sticker, background or art picker activity for a result.
 * Undo and redo copy a text or logo sticker's properties into the static EditorSettings and then
 * refresh the option fragment that is already open. Saving begins in showSaveOptionsDialog, which
 * offers a 1× or 2× export, or only a confirm dialog for cards 2048 or larger. saveCards then
 * hides the editing views, draws the card view into a bitmap sized to the template and hands it to
 * ImageSaveTask off the main thread. currentMenu is the shared state: it records which option is
 * open so a repeat tap refreshes it rather than recreating it, and onOptionClosed and
 * hideEditorContainer2 reset it to -1.
 */
package unnamed;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.imageeditor.background.BackgroundActivityLandscape;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.imageeditor.my_art.MyArtActivityLandscape;
import com.ui.imageeditor.my_art.MyArtActivityPortrait;
import com.ui.imageeditor.sticker.StickerActivityLandscape;
import com.ui.imageeditor.sticker.StickerActivityPortrait;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;

/**
 * Registers itself for its own clicks, sticker selection, catalog option callbacks and card-view
 * events, so all of these callbacks meet in one instance and share its fields.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogOptions, MyCardViewNew.CardViewListener {
    private static final String TAG = "NEWEditorFragment";
    /**
     * Set to GONE at the start of saveCards; the capture runs only when this view and frameView
     * are both non-null.
     */
    private ImageView imageView;

   /**
    * Set to GONE before a capture in saveCards, and back to VISIBLE once the bitmap is drawn or
    * the capture throws.
    */
   private  ImageView frameView;

    private  ImageView backgroundView2;
    private ImageView backgroundView;
    private ImageView overlayView;


    /**
     * The three sticker layers. saveCards needs all three to be non-null, and switches each one to
     * LAYER_TYPE_NONE with its controls hidden before drawing the card.
     */
    private StickerView textStickerView;
    private StickerView imageStickerView;
    private StickerView logoStickerView;

    /**
     * The view that is drawn into the export bitmap. Its drawing cache is built and checked before
     * the draw, then destroyed once the save task has started.
     */
    private MyCardViewNew cardView;
    /**
     * Shown and hidden with orientation-specific slide animations by showEditorContainer2 and
     * hideEditorContainer2.
     */
    private FrameLayout canvasContainer;

    private LinearLayout layerPanel;

    /**
     * Static, so every instance of this fragment shares one value.
     */
    public  static float scale;

    /**
     * The template whose width and height set the export bitmap size and decide whether the HD
     * option is offered.
     */
    private TemplateJson cardJson;

    /**
     * addImageMode, frameSource and editorState all start at 1. onFrameChosen and
     * showDefaultEditor set addImageMode and editorState to 2, and set frameSource to 0 when a
     * frame image exists or to 1 otherwise, before requesting permissions.
     */
    private int addImageMode = 1;
    private int frameSource = 1;

    private int editorState = 1;

    /**
     * Compared with AppConfig.PORTRAIT to pick the portrait or landscape picker activity, and
     * passed to that activity as the "orientation" extra.
     */
    int defaultSize = AppConfig.PORTRAIT;

    /**
     * onStickerSelected sets this to true on every call, even when the url is null or empty.
     */
    private  boolean addStickerEnabled= false;


    /**
     * Id of the option currently open, or -1 when none is open. Cases 2, 3, 5 and 6 create a new
     * fragment only when this differs from their own id.
     */
    private int currentMenu = -1;
    private  Activity activity8;

    private LinearLayoutCompat backgroundButton;

    int actionCount = 0;

    /**
     * Sent to the sticker and art pickers under the "logo_sticker_type" key.
     */
    public int zoomLevel = 1;

    boolean canSave = true ;

    /**
     * Holds the bitmap most recently rendered by saveCards, which is the one passed to
     * ImageSaveTask.
     */
    Bitmap backgroundBitmap= null;

    Bitmap previewBitmap= null;

    Bitmap bitmapMask= null;

    Bitmap bitmapOverlay= null;


    /**
     * Passes a non-empty url to replaceStickerOrBgImage2 with true as the second argument. A null
     * or empty url is only logged, but addStickerEnabled is still set.
     */
    public void onStickerSelected(String url) {
        Log.i(TAG, "OnSticker : "+ url);
        addStickerEnabled = true;
        if (url != null && url.length() > 0) {
            Log.i(TAG, "path: " + url);


            Log.i(TAG, "OnShapeCropSticker: CURRENT_MENU_ : " + currentMenu);


                replaceStickerOrBgImage2(url, true);



        }
    }

    /**
     * Saves the bitmap and builds an edited template on a worker thread. Back on the main thread
     * it auto-saves the sample image, marks the editor as changed and calls confirmExit. Progress
     * is shown before the background work starts.
     */
    class SaveImageTask extends AsyncTask<android.graphics.Bitmap, String, TemplateJson> {
        private SaveImageTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected TemplateJson doInBackground(Bitmap... param) {


            // Only param[0] is used; its saved path is what createEditedTemplate receives.
            String imgPath = saveBitmap(param[0]);


            return createEditedTemplate(imgPath);
        }

        protected void onPostExecute(TemplateJson json) {
            super.onPostExecute(json);
            Log.i(TAG, "Image saved at:" + json.getSampleImg());
            // Runs on the main thread. Dialogs are hidden first, so the progress shown in
            // onPreExecute is gone before confirmExit runs with the new template.
            hideAllDialogs();
            autoSave(json.getSampleImg());
            currentImage = json;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * Refers to the most recent ImageSaveTask that saveCards started.
     */
    ImageSaveTask currentSaveTask;

    /**
     * Does the same saving work as SaveImageTask but has no progress step of its own, because
     * saveCards shows the progress message before executing it. On completion it marks the editor
     * saved and finishes with the new template.
     */
    class ImageSaveTask extends AsyncTask<android.graphics.Bitmap, String, TemplateJson> {
        private ImageSaveTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected TemplateJson doInBackground(Bitmap... param) {
            Log.i(TAG, "doInBackground:1 ");

            String imgPath = saveBitmap(param[0]);
            return createEditedTemplate(imgPath);


        }

        protected void onPostExecute(TemplateJson json) {
            super.onPostExecute(json);
            hideAllDialogs();
            Log.i(TAG, "Image saved at:" + json.getSampleImg());
            // currentImage is updated first and then passed straight to finishWithResult.
            hasSaved = true;
            currentImage = json;
            finishWithResult(currentImage);
        }
    }

    // Lets the user pick between the original and a double-size export; large cards skip the choice.
    private void showSaveOptionsDialog() {
        // With no template nothing happens, because both option sizes are computed from cardJson.
        if (cardJson != null) {
            // Cards 2048 or more wide or high get only the yes/no confirm. For example, a
            // 2048×1024 card goes to showSaveConfirmDialog and never reaches saveCards(2).
            if (cardJson.getWidth() >= 2048.0F || cardJson.getHeight() >= 2048.0F) {
                showSaveConfirmDialog();
                return;
            }
            try {
                ArrayList<String> options = new ArrayList<>();
                // For a 1080×1920 template the two entries read "Original (1080 × 1920)" and "HD
                // (2160 × 3840)". The int casts drop any fractional part of the multiplied size.
                options.add("Original (" + (int) (cardJson.getWidth() * 1.0F) + " \u00d7 "
                        + (int) (cardJson.getHeight() * 1.0F) + ")");
                options.add("HD (" + (int) (cardJson.getWidth() * 2.0F) + " \u00d7 "
                        + (int) (cardJson.getHeight() * 2.0F) + ")");
                OptionListDialog optionDialog = OptionListDialog.newInstance(options, "Select option");
                optionDialog.setDialogListener(new DialogActionListener() {
                    @Override
                    public void onDialogAction(DialogInterface dialogInterface, int which, Object extra) {
                        // Index 0 is the Original entry and index 1 the HD entry, matching the
                        // order the options were added. Any other index does nothing.
                        switch (which) {
                            case 0:
                                saveCards(1);
                                break;
                            case 1:
                                saveCards(2);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The dialog is shown only while the host activity is alive and the fragment is
                // attached, so a call after leaving the screen has no effect.
                if (AppUtils.isContextAlive(activity8) && isAdded()) {
                    OptionListDialog.showDialog(optionDialog, activity8);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Asks a yes/no question and calls saveImage only for the positive button; any other button
     * does nothing here. Exceptions are printed and swallowed.
     */
    private void showSaveConfirmDialog() {
        try {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_confirm),
                    getString(R.string.save_dialog),
                    getString(R.string.yes),
                    getString(R.string.no));
            confirmDialog.setDialogListener(new DialogActionListener() {
                @Override
                public void onDialogAction(DialogInterface dialogInterface, int which, Object extra) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        saveImage();
                    }
                }
            });
            if (AppUtils.isContextAlive(activity8) && isAdded()) {
                ConfirmDialog.showDialog(confirmDialog, activity8);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    // Renders the card view into a bitmap of the template's size times the given factor and saves it.
    private void saveCards(final int sizeFactor) {
        // The capture proceeds only when both image views and all three sticker views exist;
        // otherwise the method just logs.
        if (imageView != null && frameView != null) {
            if (imageStickerView != null && textStickerView != null && logoStickerView != null) {
                imageView.setVisibility(View.GONE);
                frameView.setVisibility(View.GONE);
                // The views are hidden first and the drawing is deferred with a Handler post on
                // the calling thread's looper. As a result, the capture runs in a later message
                // rather than inside this call.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // With layer type none and controls hidden, the stickers draw straight
                            // into the capture canvas without their editing handles.
                            imageStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                            textStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                            logoStickerView.setLayerType(View.LAYER_TYPE_NONE, null);
                            // Hiding the editor container also resets currentMenu to -1 and clears
                            // FontPicker.currentSelection.
                            hideEditorContainer2();
                            textStickerView.setHideControls(true);
                            logoStickerView.setHideControls(true);
                            imageStickerView.setHideControls(true);
                            cardView.setDrawingCacheEnabled(true);
                            cardView.buildDrawingCache(true);
                            // The bitmap is created and drawn only when the drawing cache was
                            // built and is not recycled.
                            if (cardView.getDrawingCache() != null && !cardView.getDrawingCache().isRecycled()) {
                                View cardLayout = cardView;
                                Canvas canvas = new Canvas();
                                // The cast applies to the template width before the multiply. A
                                // 1080.5-wide template at factor 2 therefore gives a
                                // 2160-pixel-wide bitmap.
                                backgroundBitmap = Bitmap.createBitmap((int) cardJson.getWidth() * sizeFactor,
                                        (int) cardJson.getHeight() * sizeFactor, Bitmap.Config.ARGB_8888);
                                canvas.setBitmap(backgroundBitmap);
                                // The scale maps view pixels to template pixels times the factor.
                                // A 540 px wide view for a 1080-wide template gives a ratio of 2,
                                // and with factor 2 the canvas scale is 4, which fills the 2160 px
                                // bitmap. Height is scaled independently the same way.
                                float widthRatio = cardJson.getWidth() / cardLayout.getWidth();
                                float factor = sizeFactor;
                                canvas.scale(widthRatio * factor, cardJson.getHeight() / cardLayout.getHeight() * factor);
                                cardLayout.draw(canvas);
                                Log.i(TAG, "Image Json Height : " + cardJson.getHeight() + " ***  Width : "
                                        + cardJson.getWidth());
                                Log.i(TAG, "Image Window Height : " + cardLayout.getHeight() + " ***  Width : "
                                        + cardLayout.getWidth());
                                Log.i(TAG, "Image Bitmap Height : " + backgroundBitmap.getHeight() + " ***  Width : "
                                        + backgroundBitmap.getWidth());
                                // Factor 1 shows the general wait message; the HD export shows a
                                // save-specific one.
                                if (sizeFactor == 1) {
                                    Log.e(TAG, getString(R.string.please_wait));
                                    showProgressWithMessage(getString(R.string.please_wait));
                                } else {
                                    Log.e(TAG, getString(R.string.save_image_msg));
                                    showProgressWithMessage(getString(R.string.save_image_msg));
                                }
                                // The bitmap goes to the worker thread while the cache is torn
                                // down and the views are restored on the main thread.
                                // backgroundBitmap must therefore stay unrecycled until the task
                                // has read it.
                                currentSaveTask = new ImageSaveTask();
                                currentSaveTask.execute(new Bitmap[]{backgroundBitmap});
                                cardView.destroyDrawingCache();
                                resetAfterCapture();
                                if (frameView != null) {
                                    frameView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Throwable throwable) {
                            // On any failure, frameView and the capture state are restored so the
                            // editor remains usable.
                            if (frameView != null) {
                                frameView.setVisibility(View.VISIBLE);
                            }
                            resetAfterCapture();
                            throwable.printStackTrace();
                        }
                    }
                });
            }
            return;
        }
        Log.i(TAG, "saveCards: ImageView.setVisibility(int) : After mInterstitialAd calose. : Issue Resolve. ");
    }

    @Override
    public void onOptionClosed(int id) {
        // Clearing currentMenu makes the next tap on the same option build a fresh fragment
        // instead of looking up a closed one.
        currentMenu = -1;
    }

    public void changeCurrentOptTo(int value, Bundle bundle) {
        // Ids 2, 3, 5 and 6 open fragments that receive the bundle. Ids 4, 7, 8 and 9 start picker
        // activities and never read the bundle, so onStickerMenuClicked can pass null.
        switch (value) {


            case 2: {

                // A repeat tap on an already open shape option does nothing.
                if (currentMenu != 2) {
                    currentMenu = 2;
                    ShapeOptFragment ssFragment = new ShapeOptFragment();
                    ssFragment.setOptionListener(this);
                    ssFragment.setArguments(bundle);

                    showFragment(ssFragment);
                }


                break;
            }



            case 3: {

                if (currentMenu != 3) {
                    currentMenu = 3;
                    TextOptFragment catalogOptFragment2 = new TextOptFragment();
                    catalogOptFragment2.setOptionListener(this);
                    catalogOptFragment2.setArguments(bundle);

                    showFragment(catalogOptFragment2);
                } else {
                    if (AppUtils.isContextAlive(getActivity())&& isAdded()) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        if (fragmentManager != null) {
                            TextOptFragment catalogOptFragment2 = (TextOptFragment) fragmentManager.findFragmentByTag(TextOptFragment.class.getName());
                            if (catalogOptFragment2 != null) {
                                catalogOptFragment2.replaceSubOptions(bundle);
                            } else {
                                Log.e(TAG, "TextOptFragment is null");
                            }
                        }
                    }
                }


                break;
            }



            case 4: {
                // currentMenu is set without a guard, so every tap launches a new picker.
                currentMenu = 4;



                if (AppUtils.isContextAlive(activity8) && isAdded()) {
                    boolean isPortrait = defaultSize == AppConfig.PORTRAIT;
                    Intent intent;
                    Bundle bundle2;
                    // The portrait and landscape pickers get the same extras; only the activity
                    // class differs. The result comes back under request code 1712, which the art
                    // pickers in case 9 also use.
                    if (isPortrait) {
                        intent = new Intent(activity8, StickerActivityPortrait.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", defaultSize);
                        bundle2.putInt("logo_sticker_type",zoomLevel);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    } else {
                        intent = new Intent(activity8, StickerActivityLandscape.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", defaultSize);
                        bundle2.putInt("logo_sticker_type",zoomLevel);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    }

                }


                break;
            }





            case 5: {


                if (currentMenu != 5) {
                    currentMenu = 5;
                    FilterOptFragment catalogOptFragment2 = new FilterOptFragment();
                    catalogOptFragment2.setOptionListener(this);
                    catalogOptFragment2.setArguments(bundle);

                    showFragment(catalogOptFragment2);
                }


                break;
            }




            case 6: {

                if (currentMenu != 6) {
                    currentMenu = 6;
                    LogoStickerOptFragment ssFragment = new LogoStickerOptFragment();
                    ssFragment.setOptionListener(this);
                    ssFragment.setArguments(bundle);

                    showFragment(ssFragment);

                } else {


                    if (AppUtils.isContextAlive(getActivity())&& isAdded()) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        if (fragmentManager != null) {
                            LogoStickerOptFragment ssFragment = (LogoStickerOptFragment) fragmentManager.findFragmentByTag(LogoStickerOptFragment.class.getName());
                            if (ssFragment != null) {
                                ssFragment.replaceSubOptions(bundle);
                            } else {
                                Log.e(TAG, "stickerSubOptFragmentNew is null");
                            }
                        }
                    }

                }


                break;
            }

            case 7: {
                currentMenu = 7;

                if (AppUtils.isContextAlive(activity8) && isAdded()) {
                    boolean isPortrait = defaultSize == AppConfig.PORTRAIT;
                    Intent intent;
                    Bundle bundle2;
                    // Background pickers return under request code 3112 and, unlike the sticker
                    // pickers, receive no "logo_sticker_type" extra.
                    if (isPortrait) {
                        intent = new Intent(activity8, BackgroundActivityPortrait.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", defaultSize);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 3112);
                    } else {
                        intent = new Intent(activity8, BackgroundActivityLandscape.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", defaultSize);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 3112);
                    }

                }
                break;
            }
            case 8: {
                currentMenu = 8;

                // Only portrait opens this picker, with results under request code 1522. In
                // landscape the tap only records currentMenu as 8.
                if (defaultSize == AppConfig.PORTRAIT) {
                    Log.i(TAG, "[changeCurrentOptTo] Click on Overlay");
                    Intent intent = new Intent(activity, BackgroundActivityPortrait.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("orientation", defaultSize);
                    intent.putExtra("bundle", bundle2);
                    startActivityForResult(intent, 1522);
                }


                break;
            }
            case 9: {
                currentMenu = 9;

                if (AppUtils.isContextAlive(activity8) && isAdded()) {
                    boolean isPortrait = defaultSize == AppConfig.PORTRAIT;
                    Intent intent;
                    Bundle bundle2;
                    if (isPortrait) {
                        intent = new Intent(activity8, MyArtActivityPortrait.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", defaultSize);
                        bundle2.putInt("logo_sticker_type",zoomLevel);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    } else {
                        intent = new Intent(activity8, MyArtActivityLandscape.class);
                        bundle2 = new Bundle();
                        bundle2.putInt("orientation", defaultSize);
                        bundle2.putInt("logo_sticker_type",zoomLevel);
                        intent.putExtra("bundle", bundle2);
                        startActivityForResult(intent, 1712);
                    }

                }


                break;
            }
            default:
                break;

        }
    }



    /**
     * Copies the restored sticker's properties into the static EditorSettings, then sends the json
     * to the matching open option fragment. It calls replaceSubOptions when replaceFragment is
     * true and updateSubOptions otherwise.
     */
    private void updateUiOnUndoRedo(TextJson textJson, ImageStickerJson imageStickerJson, StickerJson stickerJson, boolean replaceFragment) {
        Log.i(TAG, "updateUiOnUndoRedo: ");

        if (AppUtils.isContextAlive(getActivity())&& isAdded() && textJson != null) {
            // Defaults for null text fields are: shadow 0, empty font, white, opacity 100, spacing
            // 0, angle 360, no underline and style 0. angleStep is always reset to 15.
            EditorSettings.shadowDistance = textJson == null || textJson.getShadowDistance() == null ? 0.0f : textJson.getShadowDistance();
            EditorSettings.fontName = textJson == null || textJson.getFontName() == null ? "" : textJson.getFontName();
            // A non-null color must be a string that Color.parseColor accepts, such as "#RRGGBB",
            // or this call throws.
            EditorSettings.color = Color.parseColor(textJson == null || textJson.getColor() == null ? "#FFFFFF" : textJson.getColor());
            // Opacity goes through intValue, so 75.9 is stored as 75.
            EditorSettings.opacity = textJson == null || textJson.getOpacity() == null ? 100.0f : textJson.getOpacity().intValue();
            EditorSettings.letterSpacing = textJson == null || textJson.getLatter_spacing() == null ? 0.0F : textJson.getLatter_spacing();
            EditorSettings.lineSpacing = textJson == null || textJson.getLine_spacing() == null ? 0.0F : textJson.getLine_spacing();
            EditorSettings.angle = textJson == null || textJson.getAngle() == null ? 360.0f : textJson.getAngle();
            EditorSettings.angleStep = 15.0F;
            EditorSettings.underline = textJson != null && textJson.getUnderline() != null && textJson.getUnderline();
            EditorSettings.textStyle =  textJson == null || textJson.getTextStyle() == null ? 0 : textJson.getTextStyle();

            Log.i(TAG, "updateUiOnUndoRedo: TEXT STICKER : " + textJson.toString());
            if (replaceFragment) {
                Bundle bundle = new Bundle();

                // The json is added only while activity8 is alive; otherwise the fragment receives
                // an empty bundle.
                if (AppUtils.isContextAlive(activity8)) {
                    bundle.putSerializable("text_sticker", textJson);
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    TextOptFragment catalogOptFragment2 = (TextOptFragment) fragmentManager.findFragmentByTag(TextOptFragment.class.getName());
                    if (catalogOptFragment2 != null) {
                        catalogOptFragment2.replaceSubOptions(bundle);
                    } else {
                        Log.e(TAG, "TextOptFragment is null");
                    }
                }
            } else {
                Bundle bundle = new Bundle();

                if (AppUtils.isContextAlive(activity8)) {
                    bundle.putSerializable("text_sticker", textJson);
                }
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    TextOptFragment catalogOptFragment2 = (TextOptFragment) fragmentManager.findFragmentByTag(TextOptFragment.class.getName());
                    if (catalogOptFragment2 != null) {
                        catalogOptFragment2.updateSubOptions(bundle);
                    } else {
                        Log.e(TAG, "TextOptFragment is null");
                    }
                }

            }
        }

        // Runs independently of the text block, so when both jsons are given, the sticker values
        // overwrite color, opacity and angle.
        if (AppUtils.isContextAlive(getActivity())&& isAdded() && stickerJson != null) {
            // Unlike the text branch, an empty color string here also falls back to white.
            EditorSettings.color = Color.parseColor(stickerJson == null || stickerJson.getColor() == null || stickerJson.getColor().isEmpty() ? "#FFFFFF" : stickerJson.getColor());
            EditorSettings.opacity = stickerJson == null || stickerJson.getOpacity() == null ? 100.0f : stickerJson.getOpacity().intValue();
            EditorSettings.angle = stickerJson == null || stickerJson.getAngle() == null ? 360.0f : stickerJson.getAngle();
            EditorSettings.angleStep = 15.0F;
            // An empty or missing sticker image is stored as an empty string rather than null.
            EditorSettings.stickerImage =  stickerJson == null || stickerJson.getStickerImage() == null || stickerJson.getStickerImage().isEmpty() ? "" : stickerJson.getStickerImage();

            Log.i(TAG, "updateUiOnUndoRedo: LOGO STICKER : " + stickerJson.toString());
            if (replaceFragment) {
                Bundle bundle = new Bundle();

                if (AppUtils.isContextAlive(activity8)) {
                    bundle.putSerializable("logo_sticker", stickerJson);
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    LogoStickerOptFragment ssFragment = (LogoStickerOptFragment) fragmentManager.findFragmentByTag(LogoStickerOptFragment.class.getName());
                    if (ssFragment != null) {
                        ssFragment.replaceSubOptions(bundle);
                    } else {
                        Log.e(TAG, "stickerSubOptFragmentNew is null");
                    }
                }
            } else {
                Bundle bundle = new Bundle();

                if (AppUtils.isContextAlive(activity8)) {

                    bundle.putSerializable("logo_sticker", stickerJson);
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (fragmentManager != null) {
                    LogoStickerOptFragment ssFragment = (LogoStickerOptFragment) fragmentManager.findFragmentByTag(LogoStickerOptFragment.class.getName());
                    if (ssFragment != null) {
                        ssFragment.updateSubOptions(bundle);
                    } else {
                        Log.e(TAG, "stickerSubOptFragmentNew is null");
                    }
                }
            }
        }


    }


    /**
     * Returns early when the container is already visible, so the enter animation is not replayed.
     * Portrait slides up from the bottom and landscape slides in from the right.
     */
    private void showEditorContainer2() {
        try {
            Log.i(TAG, "#showEditorContainer() 1");
            if (canvasContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            Animation anim;
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                Log.e(TAG, "ORIENTATION_PORTRAIT");
                anim = AnimationUtils.loadAnimation(activity8, R.anim.bottom_to_top_enter_anim);
            } else {
                Log.e(TAG, "ORIENTATION_LANDSCAPE");
                anim = AnimationUtils.loadAnimation(activity8, R.anim.right_to_left_enter_anim);
            }
            Log.i(TAG, "#showEditorContainer() 2");
            canvasContainer.setVisibility(View.VISIBLE);
            canvasContainer.startAnimation(anim);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void hideEditorContainer2() {
        // The selection and currentMenu are cleared even when the container is already hidden.
        FontPicker.currentSelection = "";
        currentMenu = -1;
        try {
            Log.i(TAG, "#hideEditorContainer()");
            if (canvasContainer.getVisibility() == View.VISIBLE) {
                Animation anim;
                // Portrait exits toward the bottom and landscape toward the right, mirroring the
                // enter animations in showEditorContainer2.
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    Log.e(TAG, "ORIENTATION_PORTRAIT");
                    anim = AnimationUtils.loadAnimation(activity8, R.anim.top_to_bottom_exit_anim);
                } else {
                    Log.e(TAG, "ORIENTATION_LANDSCAPE");
                    anim = AnimationUtils.loadAnimation(activity8, R.anim.left_to_right_exit_anim);
                }
                canvasContainer.startAnimation(anim);
                canvasContainer.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onFrameChosen() {
        // A frame counts only when the template, its frame json and a non-empty frame image all
        // exist. frameSource 0 marks that case, while showDefaultEditor sets it to 1.
        if (cardJson != null && cardJson.getFrameJson() != null && cardJson.getFrameJson().getFrameImage() != null && !cardJson.getFrameJson().getFrameImage().isEmpty()) {
            editorState = 2;
            addImageMode = 2;
            frameSource = 0;

            requestPermissions();
        } else {
            showDefaultEditor();
        }
    }

    @Override
    public void onStickerMenuClicked() {
        // Opens the sticker picker through case 4, which never reads the bundle.
        changeCurrentOptTo(4, (Bundle) null);
    }

    /**
     * Sets the same state as a chosen frame, except that frameSource is 1. The fields are set
     * before permissions are requested.
     */
    public void showDefaultEditor() {
        editorState = 2;
        addImageMode = 2;
        frameSource = 1;
        requestPermissions();
    }

}
