/*
 * Runs the editor screen, which keeps text, image and logo stickers in three sticker views over a
 * card, with a reversed layer list of the logo view's stickers. The layer list supports
 * drag-to-reorder, per-item lock and visibility toggles, and a slide-in panel. Text comes from a
 * fullscreen dialog whose callbacks create, replace or restyle the current text sticker, always
 * rebuilt through createTextSticker from a TextJson. Two background tasks write the rendered
 * bitmap and build a template from it. One then confirms exit after autosaving, and the other
 * finishes with the result. Positions and text sizes are scaled by the shared static scale.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Editor screen that holds the text, image and logo sticker views, their layer list
 * and the text editing callbacks.
 */
public class EditorFragment extends DefaultFragment implements View.OnClickListener,
        StickerListenerHolder.FragmentCallback, CatalogOptions, MyCardViewNew.CardViewListener {

    /**
     * Shared factor between card units and screen pixels; text sizes are multiplied by it when
     * created and divided by it again before measuring, and copy offsets are multiplied by it.
     */
    public static float scale;
    int defaultSize = AppConfig.defaultSize;
    boolean canSave = true;

    private Activity activity;
    /**
     * Holds the global lock state set by applyLock and pushed to all three sticker views.
     */
    private boolean isDirty = false;
    private ImageView backgroundView;
    private ImageView frameView;
    private StickerView textStickerView;
    private ImageView btnAddPhoto, btnHold;

    Bitmap backgroundBitmap = null;
    Bitmap frameBitmap = null;
    private boolean addStickerEnabled = false;
    private Sticker selectedSticker = null;
    /**
     * Counter that is bumped before each sticker is added and passed to the add call, so each new
     * sticker gets a larger value than the one before.
     */
    int actionCount = 0;
    private StickerView imageStickerView;
    Bitmap previewBitmap = null;
    private TemplateJson cardJson;
    private StickerView logoStickerView;
    private ImageView btnSticker;
    public int zoomLevel = 1;
    private LinearLayout layerPanel;
    private RecyclerView layerList;
    private LayerListAdapter editorHelper;
    private ItemTouchHelper colorHelper;
    /**
     * Reversed copy of the logo view's stickers that backs the layer list; index 0 is the topmost
     * layer.
     */
    private List<Sticker> stickerList = new ArrayList<>();
    private boolean isDialogShowing = false;
    private ImageView lockButton, layerButton, redoButton;
    /**
     * Sum of the last drag: its first from position, its last to position, and the list of single
     * moves.
     */
    private LayerJson editState = new LayerJson();
    /**
     * Single moves recorded during one drag; cleared when a drag starts and read when it ends.
     */
    private ArrayList<LayerJson> historyStates = new ArrayList<>();
    private TextView saveButton;
    private ImageView btnBack;
    private LinearLayout toolbar;

    /**
     * Returns true when the matrix is null, does not hold exactly 9 values, or holds only zeros;
     * the local flag is set once any nonzero value is seen and is then negated for the result.
     */
    private boolean isMatrixEmpty(float[] matrix) {
        boolean output;
        if (matrix != null) {
            if (matrix.length == 9) {
                boolean isEmpty = false;
                for (float i : matrix) {
                    if (i != 0) {
                        isEmpty = true;
                    }
                }
                Log.e("NEWEditorFragment", "isMatrixEmpty 1 : " + (!isEmpty));
                output = !isEmpty;
            } else {
                Log.e("NEWEditorFragment", "isMatrixEmpty 2 : " + true);
                output = true;
            }
        } else {
            Log.e("NEWEditorFragment", "isMatrixEmpty 3 : " + true);
            output = true;
        }
        return output;
    }

    /**
     * Shakes the text and logo sticker views for 700 ms with 2 repeats; any animation failure is
     * only printed.
     */
    private void playShakeAnimations() {
        try {
            YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(textStickerView);
            YoYo.with(Techniques.Shake).duration(700).repeat(2).playOn(logoStickerView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Locks or unlocks the text, image and logo views together and swaps the lock icon; with
     * updateItems the per-sticker lock flags in the logo view change too, and the layer list is
     * refreshed.
     */
    private void applyLock(boolean state, boolean updateItems) {
        isDirty = state;
        textStickerView.setLocked(isDirty);
        imageStickerView.setLocked(isDirty);
        logoStickerView.setLocked(isDirty);
        lockButton.setImageResource(isDirty ? R.drawable.ic_editor_lock : R.drawable.ic_editor_unlock);

        if (updateItems) {
            setAllLocked(state);
        }
    }

    /**
     * Builds the layer list from the logo view's stickers, reversed so the top layer shows first.
     * It then wires drag, lock and visibility callbacks and attaches an ItemTouchHelper for
     * dragging.
     */
    private void setupLayerList() {
        stickerList.clear();
        stickerList.addAll(logoStickerView.getAllSticker());
        Collections.reverse(stickerList);
        Log.i("NEWEditorFragment", "Total Sticker Size : " + stickerList.size());
        layerList.setLayoutManager(new LinearLayoutManager(activity));
        editorHelper = new LayerListAdapter(stickerList);
        editorHelper.setDragListener(new LayerListAdapter.DragListener() {
            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // History is cleared here so that onDragFinish only sums the moves of this one
                // drag.
                colorHelper.startDrag(viewHolder);
                historyStates.clear();
                Log.e("NEWEditorFragment", "onStartDrag");
            }

            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // the layer list shows the stickers in reverse order
                fromPosition = stickerList.size() - 1 - fromPosition;
                toPosition = stickerList.size() - 1 - toPosition;
                Log.e("NEWEditorFragment", "onItemMoved  From : " + fromPosition + " To : " + toPosition);
                // Each step of a drag swaps two neighbouring layers right away; the step is also
                // recorded so the whole drag can be summed.
                historyStates.add(new LayerJson(fromPosition, toPosition));
                logoStickerView.swapLayers(fromPosition, toPosition);
            }

            @Override
            public void onDragFinish() {
                Log.e("NEWEditorFragment", "onDragFinish");
                // A drag with no moves leaves editState as it was. Otherwise a drag of 3→2→1
                // stores from 3 and to 1, plus both steps.
                if (historyStates.size() > 0) {
                    final int fromPosition = historyStates.get(0).getFromPosition();
                    final int toPosition = historyStates.get(historyStates.size() - 1).getToPosition();

                    editState.setFromPosition(fromPosition);
                    editState.setToPosition(toPosition);
                    editState.setLayerPositionList(historyStates);
                    Log.i("NEWEditorFragment", "From Pos : " + fromPosition + "To Pos : " + toPosition);
                }
            }
        });
        editorHelper.setClickListener(new LayerListAdapter.ClickListener() {
            @Override
            public void onLockClick(int position, Sticker sticker) {
                Log.i("NEWEditorFragment", "onLockClick: Position : " + position + " Sticker Detail " + sticker.toString());
                // The adapter passes its own list entry; the change is copied by id onto the
                // matching stickers in the logo view.
                syncStickerLock(sticker);
            }

            @Override
            public void onVisibleClick(int position, Sticker sticker) {
                Log.i("NEWEditorFragment", "onVisibleClick: Position : " + position + " Sticker Detail " + sticker.toString());
                syncStickerVisibility(sticker);
            }
        });
        layerList.setAdapter(editorHelper);
        // The touch helper is made after the adapter is set, and onStartDrag needs it to exist
        // before any drag.
        ItemTouchCallback taskTouchCallback = new ItemTouchCallback(editorHelper);
        colorHelper = new ItemTouchHelper(taskTouchCallback);
        colorHelper.attachToRecyclerView(layerList);
        updateLayerButton();
    }

    /**
     * Copies the lock flag by id onto every logo sticker with that id; there is no break, so
     * duplicate ids all change.
     */
    private void syncStickerLock(Sticker sticker) {
        if (logoStickerView != null) {
            for (Sticker lock : logoStickerView.getAllSticker()) {
                if (lock.getId() == sticker.getId()) {
                    lock.setLocked(sticker.isLocked());
                }
            }
        }
    }

    /**
     * Copies visibility onto the first logo sticker with the same id and lets the view apply it.
     * If the changed sticker is the selected one, the edit container is hidden as well.
     */
    private void syncStickerVisibility(Sticker sticker) {
        if (logoStickerView != null) {
            for (Sticker vis : logoStickerView.getAllSticker()) {
                if (vis.getId() == sticker.getId()) {
                    vis.setVisible(sticker.isVisible());
                    logoStickerView.setStickerVisibility(vis);
                    break;
                }
            }
            if (selectedSticker != null) {
                if (selectedSticker.getId() == sticker.getId()) {
                    hideEditorContainer2();
                }
            }
        }
    }

    /**
     * Sets the lock flag on every logo sticker and then reloads the layer list so its lock icons
     * match.
     */
    private void setAllLocked(boolean lock) {
        if (logoStickerView != null) {
            for (Sticker sticker : logoStickerView.getAllSticker()) {
                sticker.setLocked(lock);
            }
        }
        refreshStickerList();
    }

    /**
     * Reloads the list first so the panel opens with current layers. isDialogShowing changes at
     * once, before the 700 ms slide ends.
     */
    private void animateLayerPanel(boolean value) {
        try {
            refreshStickerList();
            isDialogShowing = value;
            if (value) {
                Log.i("NEWEditorFragment", "isLayer : " + isDialogShowing);
                YoYo.with(Techniques.SlideInLeft).duration(700).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (layerPanel != null) {
                            // The panel is made visible as the slide-in starts, so it can be seen
                            // while it moves.
                            layerPanel.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(layerPanel);
            } else {
                Log.i("NEWEditorFragment", "isLayer : " + isDialogShowing);
                YoYo.with(Techniques.SlideOutLeft).duration(700).repeat(0).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (layerPanel != null) {
                            // The panel is only made GONE once the slide-out ends; hiding it
                            // earlier would cut the animation off.
                            layerPanel.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(layerPanel);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Duplicates the selected visible sticker, moved 10 card units right and down. For example,
     * with scale 2 the copy is offset by 20 pixels. Text copies go to the text view, type 2
     * drawables go to the image view and all other drawables go to the logo view.
     */
    private void copySticker() {
        float position = 10;
        position = position * scale;
        if (selectedSticker != null && selectedSticker.isVisible()) {
            addStickerEnabled = true;
            if (selectedSticker instanceof TextSticker) {
                actionCount++;

                TextJson textJson = ((TextSticker) selectedSticker).getTextJson();

                TextSticker textSticker = createTextSticker(textJson);
                Matrix mMatrix = new Matrix();
                // The copy starts from the source's saved matrix values, so it keeps the same
                // rotation and scale and only shifts by the offset.
                mMatrix.setValues(textJson.getValues());
                mMatrix.postTranslate(position, position);
                textSticker.setMatrix(mMatrix);
                textStickerView.addTextSticker(textSticker, actionCount);
            } else if (selectedSticker instanceof DrawableSticker) {
                // A type 2 drawable is rebuilt from its image JSON, keeping its opacity, size and
                // angle.
                if (selectedSticker.getType() == 2) {
                    ImageStickerJson imageStickerJson = imageStickerView.getImageStickerJson(selectedSticker, activity);
                    try {
                        // No copy is made when the drawable cannot be rebuilt; errors from the
                        // JSON or the add call are only printed.
                        if (imageStickerJson.getDrawable() != null) {
                            Sticker sticker = new DrawableSticker(imageStickerJson.getDrawable(), imageStickerJson.getWidth(), imageStickerJson.getHeight());
                            actionCount++;
                            sticker.setStickerImage(imageStickerJson.getImageStickerImage());
                            sticker.setOpacity(imageStickerJson.getOpacity());
                            imageStickerView.addSticker(sticker, actionCount, imageStickerJson.getXPos() + position, imageStickerJson.getYPos() + position, cardJson.getWidth(), cardJson.getHeight(), scale, imageStickerJson.getAngle(), false);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    // Logo stickers also carry over color-change, visibility and lock flags, and a
                    // stored color is applied after the add.
                    StickerJson stickerJson = logoStickerView.getStickerJson(selectedSticker, activity);
                    try {
                        if (stickerJson.getDrawable() != null) {
                            Sticker sticker = new DrawableSticker(stickerJson.getDrawable(), stickerJson.getWidth(), stickerJson.getHeight());
                            actionCount++;
                            sticker.setStickerImage(stickerJson.getStickerImage());
                            sticker.setOpacity(stickerJson.getOpacity());
                            sticker.setColorChangeable(stickerJson.getStickerColorChange());
                            sticker.setVisible(stickerJson.getStickerVisible());
                            sticker.setLocked(stickerJson.getStickerLock());
                            logoStickerView.addSticker(sticker, actionCount, stickerJson.getXPos() + position, stickerJson.getYPos() + position, cardJson.getWidth(), cardJson.getHeight(), scale, stickerJson.getAngle(), false);
                            // An empty or missing color string leaves the copy at its drawable's
                            // own colors; a color string that does not parse throws into the catch
                            // below.
                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                logoStickerView.setStickerColor(sticker, Color.parseColor(stickerJson.getColor()));
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        } else Log.e("NEWEditorFragment", "copyCurrantSticker getting NULL. OR Sticker is not visible.");
    }

    /**
     * Reloads the reversed logo sticker list, tells the adapter to redraw, and then enables or
     * disables the layer button to match the list.
     */
    private void refreshStickerList() {
        if (stickerList != null) {
            stickerList.clear();
            stickerList.addAll(logoStickerView.getAllSticker());
            Collections.reverse(stickerList);
            Log.i("NEWEditorFragment", "stickerList Size : " + stickerList.size());
        }
        if (editorHelper != null) {
            editorHelper.notifyDataSetChanged();
        }
        updateLayerButton();
    }

    /**
     * The layer button is enabled with the normal icon only while the list has at least one
     * sticker; otherwise it gets the disabled icon.
     */
    private void updateLayerButton() {
        if (layerButton != null) {
            if (stickerList != null && stickerList.size() > 0) {
                layerButton.setEnabled(true);
                layerButton.setImageResource(R.drawable.ic_editor_layer);
            } else {
                layerButton.setEnabled(false);
                layerButton.setImageResource(R.drawable.ic_editor_layer_disable);
            }
        }
    }

    private void updateMenuVisibility() {
        // Premium users or users with ads removed get the toolbar hidden; everyone else gets it
        // and the back button shown.
        boolean isPremium = SessionManager.getInstance().isPremium() || AppConfig.adsRemoved;
        if (isPremium) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            if (toolbar != null && btnBack != null) {
                btnBack.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dismissHiddenProgress() {
        Log.i("NEWEditorFragment", "EditText Dialog OnClose()");
    }

    /**
     * Opens the fullscreen text dialog only while the activity is alive and this fragment is
     * added. The dialog calls back into this fragment, and isReplaceText tells onTextOk whether to
     * replace the current sticker or add a new one.
     */
    private void showTextDialog(final String textData, boolean isReplaceText) {
        if (AppUtils.isContextAlive(getActivity()) && isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (fm != null) {
                StickerListenerHolder fragment = StickerListenerHolder.newInstance(textData, isReplaceText);
                fragment.setStyle(0, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                fragment.setCallback(this);
                fragment.show(fm, StickerListenerHolder.class.getName());
            }
        }
    }

    /**
     * The replace path rebuilds the current text sticker with the new text but keeps its other
     * JSON properties. The add path builds a default sticker. Both then switch the option panel
     * with code 3, and any error is only printed.
     */
    @Override
    public void onTextOk(boolean replace, String text) {
        Log.i("NEWEditorFragment", "OnTextOk()");
        addStickerEnabled = true;
        try {
            if (replace) {
                if (textStickerView != null) {
                    Sticker sticker = textStickerView.getCurrentSticker();

                    if (sticker instanceof TextSticker) {
                        TextJson json = ((TextSticker) sticker).toTextJson(text);
                        TextSticker textSticker = createTextSticker(json);
                        textStickerView.replaceTextSticker(textSticker);
                        Log.e("NEWEditorFragment", "replace Sticker -> Total stickers are: " + textStickerView.getChildCount());
                    }
                }
            } else {
                // The new sticker takes its defaults from createTextData and is added with mode 1.
                TextJson json = createTextData(text);
                TextSticker textSticker = createTextSticker(json);
                float xPos = json.getXPos();
                float yPos = json.getYPos();
                double angle = json.getAngle();
                ++actionCount;
                textStickerView.addTextStickerWithMode(textSticker, actionCount, 1);
                Log.e("NEWEditorFragment", "Add new TextSticker -> Total stickers are: " + textStickerView.getChildCount());
            }
            changeCurrentOptTo(3, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Default text: at (20, 20), size 20 scaled, centred with alignment 2, light font, no
     * rotation. The color is "#000000", because the mask with 0 always gives 0.
     */
    private TextJson createTextData(String textData) {
        TextJson json = new TextJson();
        json.setXPos(20.0F);
        json.setYPos(20.0F);
        json.setText(textData);
        json.setSize(20 * scale);
        json.setColor(String.format("#%06X", (0xFFFFFF & 0)));
        json.setTextAlign(2);
        json.setFontName("fonts/Chivo-Light.ttf");
        json.setAngle(0.0);

        return json;
    }

    /**
     * Builds a TextSticker from JSON. It sets the case-styled text, color, shadow, opacity,
     * spacing, alignment, underline and font, then measures it and gives it a transparent drawable
     * of the same size, so the sticker view can move and hit-test it like other drawable stickers.
     */
    private TextSticker createTextSticker(TextJson json) {
        TextSticker textSticker = new TextSticker(activity);
        // Style 1 is upper case, 2 is lower case and 3 is capitalized; any other value keeps the
        // text as stored. A null text becomes an empty string in every case.
        switch (json.getTextStyle()) {
            case 1:
                textSticker.setText(json.getText() != null ? json.getText().toUpperCase() : "");
                break;

            case 2:
                textSticker.setText(json.getText() != null ? json.getText().toLowerCase() : "");
                break;

            case 3:
                textSticker.setText(json.getText() != null ? TextSticker.capitalize(json.getText()) : "");
                break;

            default:
                textSticker.setText(json.getText() != null ? json.getText() : "");
                break;
        }

        // One try covers color, shadow, opacity and spacing, so a color that does not parse skips
        // every setter after it in this block, and those keep the sticker's defaults.
        try {
            textSticker.setTextColor(json.getColor() != null ?
                    Color.parseColor(AppUtils.addHashPrefix(json.getColor())) :
                    Color.BLACK);
            textSticker.setShadow(json.getShadowDistance() != null ? json.getShadowDistance() : 0f,
                    json.getShadowColor() != null ?
                            Color.parseColor(AppUtils.addHashPrefix(json.getShadowColor())) :
                            Color.BLACK);
            textSticker.setTextOpacity(json.getOpacity() != null ? json.getOpacity() : 100);

            // Letter spacing is only applied on API 21 and up.
            if (Build.VERSION.SDK_INT >= 21) {
                textSticker.setLetterSpacing(json.getLatter_spacing() != null ? json.getLatter_spacing() : 0f);
            }

            textSticker.setLineSpacing((json.getLine_spacing() != null ? json.getLine_spacing() : 0f), 1f);
        } catch (Throwable tr) {
            Log.e("NEWEditorFragment", "Error while parsing color " + json.getColor());
            tr.printStackTrace();
        }

        // Missing alignment falls back to the ordinal of ALIGN_CENTER; missing underline means
        // none.
        textSticker.setTextAlign(json.getTextAlign() != null ? json.getTextAlign() : Layout.Alignment.ALIGN_CENTER.ordinal());
        textSticker.setUnderline(json.getUnderline() != null ? json.getUnderline() : false);
        textSticker.setTextStyle(json.getTextStyle());

        // A missing or empty font name keeps the default typeface; a font that fails to load is
        // only logged.
        if (json.getFontName() != null && json.getFontName().length() > 0) {
            try {
                textSticker.setFont(json.getFontName(), AppUtils.loadTypeface(activity, json.getFontName()));
            } catch (Throwable tr) {
                Log.e("NEWEditorFragment", "Error while parsing font " + json.getFontName());
                tr.printStackTrace();
            }
        }

        // The stored size is in scaled units, so it is divided by scale before conversion. For
        // example, a new sticker made at 20 * scale is measured at 20.
        float size = ScreenUtils.calculateTextSize(activity, (json.getSize() / scale));
        Log.i("NEWEditorFragment", "Size: " + json.getSize() + "\t calcSize: " + size);
        textSticker.getTextPaint().setTextSize(size);
        textSticker.setFontSize(json.getSize());
        // Text is measured before the drawable is set so the drawable can take the text's width
        // and height. It is measured again afterwards so the sticker and its drawable agree.
        textSticker.resizeText();
        Log.i("NEWEditorFragment", "Before resizeText TextSticker width : " + textSticker.getWidth() + "\theight: " + textSticker.getHeight() + " TEXT : " + json.getText());
        // transparent drawable sized to the text bounds
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setIntrinsicWidth(textSticker.getWidth());
        shapeDrawable.setIntrinsicHeight(textSticker.getHeight());
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        textSticker.setDrawable(shapeDrawable);
        textSticker.resizeText();
        Log.i("NEWEditorFragment", "After resizeText TextSticker width : " + textSticker.getWidth() + "\theight: " + textSticker.getHeight() + " TEXT : " + json.getText());
        return textSticker;
    }

    /**
     * With a text sticker selected, the dialog opens in replace mode with its text. With nothing
     * selected it opens empty to add one. A selected non-text sticker opens nothing.
     */
    @Override
    public void onTextEdit() {
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null) {
                if (sticker instanceof TextSticker) {
                    showTextDialog(sticker.getText(), true);
                }
            } else {
                showTextDialog("", false);
            }
        }
    }

    /**
     * Stores the underline choice in TextStyleConfig as well, then changes the current text
     * sticker in place instead of rebuilding it. It redraws the view and applies edit action 11.
     */
    @Override
    public void onTextUnderline(boolean replace) {
        Log.i("NEWEditorFragment", "OnTextUnderline: " + replace);
        addStickerEnabled = true;
        TextStyleConfig.underline = replace;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) sticker;
                textSticker.setUnderline(replace);
                textSticker.resizeText();
                textStickerView.postInvalidate();
                applyEditAction(11, sticker);
            }
        }
    }

    /**
     * Rebuilds the current text sticker with text style 1 (upper case); the stored text stays the
     * same and only its display changes.
     */
    @Override
    public void onTextUppercase() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextJson json = ((TextSticker) sticker).toTextJson(sticker.getText());
                json.setTextStyle(1);
                TextSticker textSticker = createTextSticker(json);
                textStickerView.replaceTextSticker(textSticker);
            }
        }
    }

    /**
     * Same as the upper case path but with style 2 (lower case).
     */
    @Override
    public void onTextLowercase() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextJson json = ((TextSticker) sticker).toTextJson(sticker.getText());
                json.setTextStyle(2);
                TextSticker textSticker = createTextSticker(json);
                textStickerView.replaceTextSticker(textSticker);
            }
        }
    }

    /**
     * Same as the upper case path but with style 3 (capitalized).
     */
    @Override
    public void onTextCapitalize() {
        addStickerEnabled = true;
        if (textStickerView != null) {
            Sticker sticker = textStickerView.getCurrentSticker();
            if (sticker != null && sticker instanceof TextSticker) {
                TextJson json = ((TextSticker) sticker).toTextJson(sticker.getText());
                json.setTextStyle(3);
                TextSticker textSticker = createTextSticker(json);
                textStickerView.replaceTextSticker(textSticker);
            }
        }
    }

    /**
     * Saves the rendered bitmap with a progress indicator. The first bitmap is written and made
     * into a template off the main thread, then autosave and exit confirmation follow on it.
     */
    class SaveImageTask extends AsyncTask<Bitmap, String, TemplateJson> {
        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... data) {
            // Only the first bitmap is used; calling execute with no bitmap throws.
            return processImage(data);
        }

        @Override
        protected void onPostExecute(TemplateJson TemplateJson1) {
            onImageSaved(TemplateJson1);
        }

        protected TemplateJson processImage(Bitmap... data) {
            String dirPath = saveBitmap(data[0]);
            return createEditedTemplate(dirPath);
        }

        protected void onImageSaved(TemplateJson TemplateJson1) {
            super.onPostExecute(TemplateJson1);
            Log.i("NEWEditorFragment", "Image saved at:" + TemplateJson1.getSampleImg());
            hideAllDialogs();
            // The sample image path from the new template is autosaved before the template is
            // stored and marked as changed.
            autoSave(TemplateJson1.getSampleImg());
            currentImage = TemplateJson1;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * Same save as SaveImageTask but without showing progress; on completion it marks the image
     * saved and finishes with the template.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, String, TemplateJson> {
        private ImageSaveTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected TemplateJson doInBackground(Bitmap... data) {
            return convertBitmap(data);
        }

        @Override
        protected void onPostExecute(TemplateJson TemplateJson1) {
            onImageSaved(TemplateJson1);
        }

        protected TemplateJson convertBitmap(Bitmap... data) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            String dirPath = saveBitmap(data[0]);
            return createEditedTemplate(dirPath);
        }

        protected void onImageSaved(TemplateJson TemplateJson1) {
            super.onPostExecute(TemplateJson1);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + TemplateJson1.getSampleImg());
            // The saved flag and current template are set before finishWithResult, so they already
            // hold the new values when it runs.
            hasSaved = true;
            currentImage = TemplateJson1;
            finishWithResult(TemplateJson1);
        }
    }
}
