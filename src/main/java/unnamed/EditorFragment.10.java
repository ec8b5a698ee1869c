/*
 * Applies one edit, described by a template record, to an editor canvas made of a frame view, a
 * background view and three sticker layers (image, logo and text), then saves a snapshot of that
 * record. applyCardContent reads the frame and background first, then the card size, then the
 * single "changed" record for each sticker kind, and acts on its status code. Sticker images come
 * from one of four places: a file path, an absolute web address, a relative name joined to a fixed
 * remote base, or the app's assets. After the edit, the method clones the card into masterJson,
 * refreshes the sticker list, marks the editor changed and autosaves. Two AsyncTask subclasses
 * save a rendered bitmap on a worker thread and build an edited template from the file. One of
 * them then finishes the screen with the result; the other autosaves and asks to confirm exit.
 */
package unnamed;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.view.MyCardViewNew;
import com.ui.view.sticker.StickerView;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EditorFragment extends DefaultFragment implements View.OnClickListener, StickerListenerHolder.StickerListener, CatalogOptions, MyCardViewNew.CardViewListener {

    /**
     * Read from AppConfig.DEFAULT_SIZE once, when the fragment instance is constructed, so it
     * holds the value that constant had at that moment.
     */
    int defaultSize = AppConfig.DEFAULT_SIZE;
    // cards
    private MyCardViewNew cardView;
    // UI
    private LinearLayout container;
    /**
     * Target for the background image or colour. Its bitmap is cleared whenever a background
     * record has no image, so an older picture cannot cover the new colour.
     */
    private ImageView backgroundView;
    /**
     * Target for the frame image or colour. It is cleared with setImageResource(0) when the card
     * has no frame record at all, and its bitmap is set to null when the record has no image.
     */
    private ImageView frameView;
    /**
     * Static, so one value is shared by every instance of this fragment. Whatever it holds when a
     * change is applied (0.0 until something assigns it) goes unchanged into every insertSticker,
     * addSticker and addTextSticker call in applyCardContent.
     */
    public static float scale;
    /**
     * Layer for image stickers. Stickers here are found by the id from ImageStickerJson, which is
     * the key that removeSticker, getSticker and setCurrentSticker use.
     */
    private StickerView imageStickerView;
    /**
     * Layer for text stickers, keyed by the TextJson id. Edits either re-add a sticker at a stored
     * position or apply a stored 3x3 matrix to it.
     */
    private StickerView textStickerView;
    /**
     * Layer for logo stickers built from StickerJson records. These records also carry colour
     * tinting and visibility, and this is the only layer whose order applyCardContent changes
     * through moveLayer.
     */
    private StickerView logoStickerView;
    /**
     * Last frame source handed to loadFrontCardImg. For a relative name on an online card it holds
     * the full prefixed address, not the bare name. It is not reset when the frame falls back to a
     * plain colour.
     */
    private String frameImagePath = "";
    /**
     * Last background source handed to loadFrontCardImg, stored the same way as frameImagePath.
     * Unlike the frame path, it is reset to an empty string when the background is shown as a
     * colour only.
     */
    private String backgroundImagePath = "";
    /**
     * Used for getAssets() when an offline card names a sticker by a relative path. It must be
     * non-null at that point; otherwise the NullPointerException ends applyCardContent through its
     * outer catch.
     */
    private Activity activity;
    /**
     * Receives every remote sticker request. Each call passes null as the first argument, the full
     * address, a pair of anonymous callbacks and qh.IMMEDIATE.
     */
    private ImageLoader imageLoader;
    /**
     * Set to true at the end of applyCardContent, even when that method caught an exception, and
     * again when SaveImageTask finishes.
     */
    private boolean hasChanges = false;
    int actionCount = 0;
    public int zoomLevel = 1;
    boolean canSave = true;
    Bitmap bitmapBackground = null;
    Bitmap frameBitmap = null;
    Bitmap bitmapPreview = null;
    /**
     * Scratch slots for decoded and cropped file images, one per branch: bitmapBorder for image
     * updates, bitmapFrame for re-edited images, bitmapLight for image undo, bitmapColor for logo
     * updates, bitmapSample for re-edited logos and bitmapOverlay for logo undo. Each slot is
     * overwritten the next time its branch runs.
     */
    Bitmap bitmapOverlay = null,bitmapSample = null,
            bitmapBorder = null,bitmapFrame = null,bitmapLight = null,bitmapColor = null;

    /**
     * Replaced with cloneMasterJson(card) after each applyCardContent call that reaches the end of
     * the method, so it tracks the last card applied. It is not replaced when the card is null or
     * has a zero width or height.
     */
    private TemplateJson masterJson;

    /**
     * Applies one editing step. Frame and background are always refreshed from the card. After
     * that, only the changed record of each sticker kind is acted on, by status: remove it,
     * rebuild it from the sorted list, restore it for undo or redo, or select it. For a status-2
     * change the full record is looked up in the matching list by id. Remote images are added
     * later, from the loader's callback, so they can appear after this method has already
     * autosaved.
     */
    private void applyCardContent(TemplateJson card) {
        // A null card returns before anything else runs, so the views, masterJson, hasChanges and
        // the autosave are all left untouched.
        if (card == null) {
            Log.e("NEWEditorFragment", "selectedObj is null");
            return;
        }

        // Covers every step up to the layer reordering. Any Throwable, such as a bad colour
        // string, a missing id or a missing asset, skips the rest of the steps and shows
        // err_process_img. The clone, refresh and autosave after the catch still run.
        try {
            // 1. Frame
            if (card.getFrameJson() != null) {
                // A non-empty image name takes the image path. A null or empty name falls through
                // to the colour path below.
                if (card.getFrameJson().getFrameImage() != null && card.getFrameJson().getFrameImage().length() > 0) {
                    // Absolute sources (http, https or file) are stored and loaded exactly as
                    // written, whatever the card's offline flag says.
                    if (card.getFrameJson().getFrameImage().startsWith("http://") || card.getFrameJson().getFrameImage().startsWith("https://") ||
                            card.getFrameJson().getFrameImage().startsWith("file://")) {
                        frameImagePath = card.getFrameJson().getFrameImage();
                        loadFrontCardImg(frameView, card.getFrameJson().getFrameImage());
                    } else {
                        // For a relative name, getIsOffline() decides the source: 0 joins the name
                        // to the fixed remote base, and any other value passes the bare name to
                        // loadFrontCardImg. For example, "f.png" becomes the base plus "f.png"
                        // when the flag is 0, and stays "f.png" when it is 1.
                        if(card.getIsOffline() == 0) {
                            frameImagePath = "https://cdn.example/resource/" + card.getFrameJson().getFrameImage();
                            loadFrontCardImg(frameView, "https://cdn.example/resource/" + card.getFrameJson().getFrameImage());
                        } else {
                            frameImagePath = card.getFrameJson().getFrameImage();
                            loadFrontCardImg(frameView, card.getFrameJson().getFrameImage());
                        }
                    }

                } else {
                    // Clears the old bitmap first so that an earlier frame image does not sit on
                    // top of the colour set next.
                    frameView.setImageBitmap(null);
                    if (card.getFrameJson() != null && card.getFrameJson().getFrameColor() != null &&
                            !card.getFrameJson().getFrameColor().isEmpty()) {
                        // Color.parseColor throws IllegalArgumentException for a string it can't
                        // parse. The outer catch then skips the background, the card size and all
                        // sticker work for this card.
                        frameView.setBackgroundColor(Color.parseColor(card.getFrameJson().getFrameColor()));
                    }
                }
            } else {
                // No frame record at all: only the image is cleared. Any background colour set on
                // frameView by an earlier card stays.
                frameView.setImageResource(0);
            }

            // 2. Background

            if (card.getBackgroundJson() != null) {
                // When getBackgroundJson() is null, this whole block is skipped and the background
                // keeps whatever an earlier card set.
                if (card.getBackgroundJson().getBackgroundImage() != null && card.getBackgroundJson().getBackgroundImage().length() > 0) {
                    // Uses the same three-way source choice as the frame: absolute sources as
                    // written, relative names prefixed only when getIsOffline() is 0.
                    if (card.getBackgroundJson().getBackgroundImage().startsWith("http://") || card.getBackgroundJson().getBackgroundImage().startsWith("https://") ||
                            card.getBackgroundJson().getBackgroundImage().startsWith("file://")) {
                        backgroundImagePath = card.getBackgroundJson().getBackgroundImage();
                        loadFrontCardImg(backgroundView, card.getBackgroundJson().getBackgroundImage());
                    } else {
                        if(card.getIsOffline() == 0) {
                            backgroundImagePath = "https://cdn.example/resource/" + card.getBackgroundJson().getBackgroundImage();
                            loadFrontCardImg(backgroundView, "https://cdn.example/resource/" + card.getBackgroundJson().getBackgroundImage());
                        } else {
                            backgroundImagePath = card.getBackgroundJson().getBackgroundImage();
                            loadFrontCardImg(backgroundView, card.getBackgroundJson().getBackgroundImage());
                        }
                    }

                } else {
                    // Clears both the bitmap and the stored path, so backgroundImagePath matches
                    // what is shown: no image.
                    backgroundView.setImageBitmap(null);
                    backgroundImagePath = "";
                    if (card.getBackgroundJson().getBackgroundColor() != null && !card.getBackgroundJson().getBackgroundColor().isEmpty()) {
                        // Unlike the frame, a background record with no colour is reset to
                        // transparent, so an earlier colour does not persist.
                        backgroundView.setBackgroundColor(Color.parseColor(card.getBackgroundJson().getBackgroundColor()));
                    } else {
                        backgroundView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }

            // 3. Card dimensions
            float cardWidth = (float) card.getWidth();
            float cardHeight = (float) card.getHeight();
            // A zero width or height would make the ratio below divide by zero. For example, width
            // 1080 with height 0 logs, shows the snackbar and returns. Because this return is
            // inside the try, masterJson, refreshStickerList and autoSave are all skipped, which
            // the exception path does not do.
            if (cardWidth == 0 || cardHeight == 0) {
                Log.e("NEWEditorFragment", "Invalid card_width or card_height");
                showSnackbar(getString(R.string.err_process_img));
                return;
            }
            // All three sticker layers get the same card size, and this happens before any sticker
            // below is inserted or added.
            imageStickerView.setCardSize(cardWidth, cardHeight);
            logoStickerView.setCardSize(cardWidth, cardHeight);
            textStickerView.setCardSize(cardWidth, cardHeight);
            // Passes the ratio together with the raw size. For example, a 1080 x 1920 card gives
            // 1080 / 1920 = 0.5625.
            cardView.setCardRatio(cardWidth / cardHeight, cardWidth, cardHeight);
            // Hands this fragment to the card view through setRestartActivity.
            cardView.setRestartActivity(this);

            // Copies that are never reassigned. They, like cardWidth and cardHeight, are captured
            // by the anonymous load callbacks below, which Java allows only for effectively final
            // locals.
            float cardAspectWidth = cardWidth;
            float cardAspectHeight = cardHeight;

            // 4. Image Stickers
            // status: 1 removed, 2 updated, 3 undo/redo, 4 selected
            if (card.getImageStickerJson() != null && card.getChangedImageStickerJson() != null) {
                // The list is read only by statuses 2 and 4; statuses 1 and 3 work from the
                // changed record alone.
                ArrayList<ImageStickerJson> stickers = card.getImageStickerJson();
                ImageStickerJson changedSticker = card.getChangedImageStickerJson();

                // A status outside 1 to 4 matches no case, so the image layer is left unchanged
                // for that call.
                switch (changedSticker.getStatus()) {
                    case 1:
                        // Removal uses only the id. The list is not consulted, so this works even
                        // if the record is already gone from it.
                        imageStickerView.removeSticker(changedSticker.getId());
                        Log.e("NEWEditorFragment", "ImageSticker Removed!!");
                        break;

                    case 2:
                        Log.e("NEWEditorFragment", "Image Sticker Update");
                        // Collections.binarySearch needs the list sorted ascending by id under the
                        // same compareTo. The key object carries only the id. If the id is absent,
                        // the search returns a negative index, get throws an
                        // IndexOutOfBoundsException and the outer catch takes over. The record
                        // from the list, not the changed record, supplies the data.
                        ImageStickerJson imageStickerJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new ImageStickerJson(card.getChangedImageStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        // The comparator is raw, so each argument is cast to
                                        // ImageStickerJson. Any other element type in the list
                                        // would throw ClassCastException during the search.
                                        return compareById((ImageStickerJson) o, (ImageStickerJson) o2);
                                    }

                                    public int compareById(ImageStickerJson o1, ImageStickerJson o2) {
                                        // Records are ordered only by id. If two records share an
                                        // id, binarySearch may return either one of them.
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // A record that is not re-edited is always rebuilt from scratch. A
                        // re-edited one is rebuilt only if the layer already holds a sticker with
                        // that id.
                        if (!imageStickerJson.getReEdited()) {
                            // Removes the sticker before checking the image name, so a record with
                            // an empty name still deletes the old sticker and adds nothing.
                            imageStickerView.removeSticker(imageStickerJson.getId());
                            if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                // Size, position and angle are read into locals so that the
                                // asynchronous callbacks below can capture them.
                                float stickerWidth = imageStickerJson.getWidth();
                                float stickerHeight = imageStickerJson.getHeight();
                                float offsetX = imageStickerJson.getXPos();
                                float offsetY = imageStickerJson.getYPos();
                                double angle = imageStickerJson.getAngle();
                                // A local file: the prefix is stripped to get a filesystem path
                                // for BitmapFactory.decodeFile, which returns null if it can't
                                // decode the file.
                                if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                    Log.e("NEWEditorFragment", "MOVE 1 ");
                                    bitmapBorder = BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", ""));
                                    // The bitmap is cropped to the record's size here, which is
                                    // why this DrawableSticker is built without a size, unlike the
                                    // remote and asset ones.
                                    bitmapBorder = BitmapUtils.centerCropBitmap(bitmapBorder, (float) stickerWidth, (float) stickerHeight);
                                    if (bitmapBorder != null) {
                                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapBorder);
                                        Sticker sticker = new DrawableSticker(bd);
                                        imageStickerView.removeSticker(imageStickerJson.getId());
                                        sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                        // Inserted with false as the last argument. Across this
                                        // method, true is passed only for stickers opened from
                                        // assets.
                                        imageStickerView.insertSticker(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                    }
                                } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                    Log.e("NEWEditorFragment", "MOVE 2 ");
                                    imageLoader.load(null, imageStickerJson.getImageStickerImage(), new yi<Drawable>() {
                                        @Override
                                        public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                            return false;
                                        }

                                        @Override
                                        public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                            // This body runs from the loader's callback, outside
                                            // the method's outer try, so it needs its own catch to
                                            // keep a sticker error from escaping.
                                            try {
                                                imageStickerView.removeSticker(imageStickerJson.getId());
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                sticker.setOpacity(imageStickerJson.getOpacity());
                                                imageStickerView.insertSticker(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }, new ys<Drawable>() {
                                        @Override
                                        public void a(Drawable resource, yz<? super Drawable> transition) {
                                        }
                                    }, qh.IMMEDIATE);
                                } else {
                                    // A relative name on an online card (flag 0) is joined to the
                                    // remote base and loaded the same way as an absolute address.
                                    if(card.getIsOffline() == 0) {
                                        Log.e("NEWEditorFragment", "MOVE 3 ");
                                        Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + imageStickerJson.getImageStickerImage());
                                        imageLoader.load(null, "https://cdn.example/resource/" + imageStickerJson.getImageStickerImage(), new yi<Drawable>() {
                                            @Override
                                            public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.***");
                                                return false;
                                            }

                                            @Override
                                            public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                                try {
                                                    imageStickerView.removeSticker(imageStickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                    sticker.setOpacity(imageStickerJson.getOpacity());
                                                    imageStickerView.insertSticker(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new ys<Drawable>() {
                                            @Override
                                            public void a(Drawable resource, yz<? super Drawable> transition) {
                                            }
                                        }, qh.IMMEDIATE);
                                    } else {
                                        Log.e("NEWEditorFragment", "MOVE 4 ");
                                        // Offline relative names are read from the app's assets.
                                        // open throws IOException for a missing asset, which ends
                                        // this call through the outer catch.
                                        // Drawable.createFromStream returns null if the stream
                                        // can't be decoded.
                                        InputStream ims = activity.getAssets().open(imageStickerJson.getImageStickerImage());
                                        Drawable sticker = Drawable.createFromStream(ims, null);
                                        Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                        assetSticker.setImagePath(imageStickerJson.getImageStickerImage());
                                        assetSticker.setOpacity(imageStickerJson.getOpacity());
                                        imageStickerView.removeSticker(imageStickerJson.getId());

                                        // The asset sticker is inserted right away with true as
                                        // the last argument, unlike the file and remote branches.
                                        imageStickerView.insertSticker(assetSticker,
                                                imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale,
                                                angle, true);
                                    }
                                }
                            } else {
                                // Reached when the list record has no image name. The sticker was
                                // already removed above, so the id ends up empty.
                                Log.e("NEWEditorFragment", "Sticker image not found");
                            }


                        } else {
                            // The re-edited path acts only when the layer already holds a sticker
                            // with this id. Otherwise the change is ignored without a log line.
                            Sticker s = imageStickerView.getSticker(imageStickerJson.getId());
                            if (s != null) {
                                if (imageStickerJson.getImageStickerImage() != null && imageStickerJson.getImageStickerImage().length() > 0) {
                                    float stickerWidth = imageStickerJson.getWidth();
                                    float stickerHeight = imageStickerJson.getHeight();
                                    float offsetX = imageStickerJson.getXPos();
                                    float offsetY = imageStickerJson.getYPos();
                                    double angle = imageStickerJson.getAngle();
                                    Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                                    // Uses the same three-way source choice as the non-re-edited
                                    // path, but places stickers with addSticker instead of
                                    // insertSticker.
                                    if (imageStickerJson.getImageStickerImage().startsWith("file://")) {
                                        Log.e("NEWEditorFragment", "MOVE 5 ");
                                        // Reuses the bitmapFrame field as a scratch slot; its
                                        // previous contents are overwritten.
                                        bitmapFrame = BitmapFactory.decodeFile(imageStickerJson.getImageStickerImage().replace("file://", ""));
                                        bitmapFrame = BitmapUtils.centerCropBitmap(bitmapFrame, (float) stickerWidth, (float) stickerHeight);
                                        if (bitmapFrame != null) {
                                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapFrame);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            Sticker sticker = new DrawableSticker(bd);
                                            sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                            sticker.setOpacity(imageStickerJson.getOpacity());
                                            // addSticker receives the same position, card size,
                                            // scale and angle arguments that insertSticker gets in
                                            // the branch above.
                                            imageStickerView.addSticker(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        }
                                    } else if (imageStickerJson.getImageStickerImage().startsWith("http://") || imageStickerJson.getImageStickerImage().startsWith("https://")) {
                                        Log.e("NEWEditorFragment", "MOVE 6 ");
                                        imageLoader.load(null, imageStickerJson.getImageStickerImage(), new yi<Drawable>() {
                                            @Override
                                            public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                                return false;
                                            }

                                            @Override
                                            public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                                try {
                                                    // The late remove by id makes the callback replace
                                                    // the sticker found at the time of the request.
                                                    imageStickerView.removeSticker(imageStickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                    sticker.setOpacity(imageStickerJson.getOpacity());
                                                    imageStickerView.addSticker(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new ys<Drawable>() {
                                            @Override
                                            public void a(Drawable resource, yz<? super Drawable> transition) {

                                            }
                                        }, qh.IMMEDIATE);
                                    } else {
                                        // Offline flag 0 selects the remote base for a relative
                                        // name; any other value reads the asset directly.
                                        if(card.getIsOffline() == 0) {
                                            Log.e("NEWEditorFragment", "MOVE 7 ");
                                            Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + imageStickerJson.getImageStickerImage());
                                            imageLoader.load(null, "https://cdn.example/resource/" + imageStickerJson.getImageStickerImage(), new yi<Drawable>() {
                                                @Override
                                                public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                                    try {
                                                        imageStickerView.removeSticker(imageStickerJson.getId());
                                                        Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                        sticker.setImagePath(imageStickerJson.getImageStickerImage());
                                                        sticker.setOpacity(imageStickerJson.getOpacity());
                                                        imageStickerView.addSticker(sticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new ys<Drawable>() {
                                                @Override
                                                public void a(Drawable resource, yz<? super Drawable> transition) {

                                                }
                                            }, qh.IMMEDIATE);
                                        } else {
                                            Log.e("NEWEditorFragment", "MOVE 8 ");
                                            // Asset path for the re-edited case. It is
                                            // synchronous, so the sticker is in place before
                                            // applyCardContent continues to the logo layer.
                                            InputStream ims = activity.getAssets().open(imageStickerJson.getImageStickerImage());
                                            Drawable sticker = Drawable.createFromStream(ims, null);
                                            Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                            imageStickerView.removeSticker(imageStickerJson.getId());
                                            assetSticker.setImagePath(imageStickerJson.getImageStickerImage());
                                            assetSticker.setOpacity(imageStickerJson.getOpacity());
                                            // true is passed as the last argument, matching the
                                            // other asset branches.
                                            imageStickerView.addSticker(assetSticker, imageStickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                        }
                                    }
                                } else {
                                    Log.e("NEWEditorFragment", "Sticker image not found");
                                }
                            }
                        }
                        break;

                    // Undo and redo build the sticker from the changed record itself, with no list
                    // lookup. This works when the list doesn't hold the id. No removeSticker call
                    // precedes the add here.
                    case 3:
                        Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                        if (changedSticker != null && changedSticker.getImageStickerImage() != null && changedSticker.getImageStickerImage().length() > 0) {
                            // Geometry comes from the changed record, which holds the state being
                            // restored.
                            float stickerWidth = changedSticker.getWidth();
                            float stickerHeight = changedSticker.getHeight();
                            float offsetX = changedSticker.getXPos();
                            float offsetY = changedSticker.getYPos();
                            double angle = changedSticker.getAngle();
                            Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                            if (changedSticker.getImageStickerImage().startsWith("file://")) {
                                // bitmapLight is the scratch slot for this branch and is
                                // overwritten on each undo of a file image.
                                bitmapLight = BitmapFactory.decodeFile(changedSticker.getImageStickerImage().replace("file://", ""));
                                bitmapLight = BitmapUtils.centerCropBitmap(bitmapLight, (float) stickerWidth, (float) stickerHeight);
                                if (bitmapLight != null) {
                                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapLight);
                                    Sticker sticker = new DrawableSticker(bd);
                                    sticker.setImagePath(changedSticker.getImageStickerImage());
                                    sticker.setOpacity(changedSticker.getOpacity());
                                    // cardWidth and cardHeight are passed here instead of the
                                    // aspect copies; they hold the same values.
                                    imageStickerView.addSticker(sticker, changedSticker.getId(), offsetX, offsetY, cardWidth, cardHeight, scale, angle, false);
                                }
                            } else if (changedSticker.getImageStickerImage().startsWith("http://") || changedSticker.getImageStickerImage().startsWith("https://")) {
                                // The remote undo sticker is added only when the loader calls
                                // back, so the restored image may appear after this method
                                // returns.
                                imageLoader.load(null, changedSticker.getImageStickerImage(), new yi<Drawable>() {
                                    @Override
                                    public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                        return false;
                                    }

                                    @Override
                                    public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                        try {
                                            Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                            sticker.setImagePath(changedSticker.getImageStickerImage());
                                            sticker.setOpacity(changedSticker.getOpacity());
                                            imageStickerView.addSticker(sticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                }, new ys<Drawable>() {
                                    @Override
                                    public void a(Drawable resource, yz<? super Drawable> transition) {
                                    }
                                }, qh.IMMEDIATE);
                            } else {
                                // A relative name with offline flag 0 is fetched from the remote
                                // base; any other flag value opens it from assets.
                                if(card.getIsOffline() == 0) {
                                    Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + changedSticker.getImageStickerImage());
                                    imageLoader.load(null, "https://cdn.example/resource/" + changedSticker.getImageStickerImage(), new yi<Drawable>() {
                                        @Override
                                        public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                            return false;
                                        }

                                        @Override
                                        public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                            try {
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(changedSticker.getImageStickerImage());
                                                sticker.setOpacity(changedSticker.getOpacity());
                                                imageStickerView.addSticker(sticker, changedSticker.getId(), offsetX, offsetY, cardWidth, cardHeight, scale, angle, false);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }, new ys<Drawable>() {
                                        @Override
                                        public void a(Drawable resource, yz<? super Drawable> transition) {

                                        }
                                    }, qh.IMMEDIATE);
                                } else {
                                    // open throws IOException for a missing asset, which reaches
                                    // the outer catch and skips the logo, text and layer steps.
                                    InputStream ims = activity.getAssets().open(changedSticker.getImageStickerImage());
                                    Drawable sticker = Drawable.createFromStream(ims, null);
                                    Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                    assetSticker.setImagePath(changedSticker.getImageStickerImage());
                                    assetSticker.setOpacity(changedSticker.getOpacity());
                                    imageStickerView.addSticker(assetSticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                }
                            }


                        } else {
                            Log.e("NEWEditorFragment", "Sticker image not found");
                        }
                        break;

                    // Selection needs the record from the sorted list, under the same binarySearch
                    // precondition and the same missing-id failure as status 2.
                    case 4:
                        ImageStickerJson selectedJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new ImageStickerJson(card.getChangedImageStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((ImageStickerJson) o, (ImageStickerJson) o2);
                                    }

                                    public int compareById(ImageStickerJson o1, ImageStickerJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // Marks the sticker with the found id as current, then passes that
                        // record's image name to reloadDrawableSticker together with the image
                        // layer.
                        imageStickerView.setCurrentSticker(selectedJson.getId());
                        reloadDrawableSticker(selectedJson.getImageStickerImage(), imageStickerView);
                        break;
                }
            }

            // 5. Logo Stickers
            if (card.getChangedStickerJson() != null && card.getChangedStickerJson() != null) {
                // Logo changes are read from getChangedStickerJson() and getStickerJson(), under
                // the same status codes as image stickers.
                ArrayList<StickerJson> stickers = card.getStickerJson();
                StickerJson changedSticker = card.getChangedStickerJson();

                // As with image stickers, a status outside 1 to 4 leaves the logo layer unchanged.
                switch (changedSticker.getStatus()) {
                    case 1:
                        // Removal uses only the id, so the list does not need to contain it.
                        logoStickerView.removeSticker(changedSticker.getId());
                        Log.e("NEWEditorFragment", "Logo Sticker Removed!!");
                        break;

                    case 2:
                        Log.e("NEWEditorFragment", "Logo Sticker Update");
                        // The lookup needs the logo list sorted ascending by id. A missing id
                        // throws IndexOutOfBoundsException into the outer catch, which also skips
                        // the updateUndoRedoList call at the end of this case.
                        StickerJson stickerJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new StickerJson(card.getChangedStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((StickerJson) o, (StickerJson) o2);
                                    }

                                    public int compareById(StickerJson o1, StickerJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // Same split as image stickers: not re-edited means always rebuild,
                        // re-edited means rebuild only if the logo layer already holds the id.
                        if (!stickerJson.getReEdited()) {
                            logoStickerView.removeSticker(stickerJson.getId());
                            if (stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                float stickerWidth = stickerJson.getWidth();
                                float stickerHeight = stickerJson.getHeight();
                                float offsetX = stickerJson.getXPos();
                                float offsetY = stickerJson.getYPos();
                                double angle = stickerJson.getAngle();
                                if (stickerJson.getStickerImage().startsWith("file://")) {
                                    Log.e("NEWEditorFragment", "MOVE 1 ");
                                    // Decodes the file behind the file prefix into bitmapColor,
                                    // which is then cropped to the record's size.
                                    bitmapColor = BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", ""));
                                    bitmapColor = BitmapUtils.centerCropBitmap(bitmapColor, (float) stickerWidth, (float) stickerHeight);
                                    if (bitmapColor != null) {
                                        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapColor);
                                        Sticker sticker = new DrawableSticker(bd);
                                        logoStickerView.removeSticker(stickerJson.getId());
                                        sticker.setImagePath(stickerJson.getStickerImage());
                                        sticker.setOpacity(stickerJson.getOpacity());
                                        // Colour switching and visibility are copied onto every
                                        // logo sticker before it is placed, whatever its source.
                                        sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                        sticker.setStickerVisible(stickerJson.getStickerVisible());
                                        if (stickerJson.getStickerColorChange()) {
                                            // A tint is applied only when colour change is on and
                                            // the colour string is non-empty. The string passes
                                            // through AppUtils.addHashPrefix before
                                            // Color.parseColor, which throws
                                            // IllegalArgumentException for an unparsable string.
                                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                Log.e("NEWEditorFragment", "UNDO Sticker Color Change 1 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                            }
                                        }
                                        Log.i("NEWEditorFragment", "displayUNDO:- 1");
                                        // Inserted with false as the last argument, as with image
                                        // stickers from a file.
                                        logoStickerView.insertSticker(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                    }
                                } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                    Log.e("NEWEditorFragment", "MOVE 2 ");
                                    // The remote logo is built inside the success override, and
                                    // its own try/catch also catches a bad colour string there.
                                    imageLoader.load(null, stickerJson.getStickerImage(), new yi<Drawable>() {
                                        @Override
                                        public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                            return false;
                                        }

                                        @Override
                                        public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                            try {
                                                // Removes the id again right before inserting, so a
                                                // late callback replaces the existing sticker.
                                                logoStickerView.removeSticker(stickerJson.getId());
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(stickerJson.getStickerImage());
                                                sticker.setOpacity(stickerJson.getOpacity());
                                                sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                sticker.setStickerVisible(stickerJson.getStickerVisible());
                                                if (stickerJson.getStickerColorChange()) {
                                                    if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                        Log.e("NEWEditorFragment", "UNDO Sticker Color Change 2 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                        sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                    }
                                                }
                                                logoStickerView.insertSticker(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }, new ys<Drawable>() {
                                        @Override
                                        public void a(Drawable resource, yz<? super Drawable> transition) {
                                        }
                                    }, qh.IMMEDIATE);
                                } else {
                                    // Offline flag 0 joins a relative name to the remote base; any
                                    // other value reads the name from assets.
                                    if(card.getIsOffline() == 0) {
                                        Log.e("NEWEditorFragment", "MOVE 3 ");
                                        Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + stickerJson.getStickerImage());
                                        imageLoader.load(null, "https://cdn.example/resource/" + stickerJson.getStickerImage(), new yi<Drawable>() {
                                            @Override
                                            public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.***");
                                                return false;
                                            }

                                            @Override
                                            public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                                try {
                                                    logoStickerView.removeSticker(stickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(stickerJson.getStickerImage());
                                                    sticker.setOpacity(stickerJson.getOpacity());
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Json : " + stickerJson.toString());
                                                    sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                    sticker.setStickerVisible(stickerJson.getStickerVisible());
                                                    if (stickerJson.getStickerColorChange()) {
                                                        if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 3 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                        }
                                                    }
                                                    logoStickerView.insertSticker(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new ys<Drawable>() {
                                            @Override
                                            public void a(Drawable resource, yz<? super Drawable> transition) {

                                            }
                                        }, qh.IMMEDIATE);
                                    } else {
                                        Log.e("NEWEditorFragment", "MOVE 4 ");
                                        // The asset branch is synchronous. A bad colour string
                                        // here throws into the outer catch instead of a callback
                                        // catch.
                                        InputStream ims = activity.getAssets().open(stickerJson.getStickerImage());
                                        Drawable sticker = Drawable.createFromStream(ims, null);
                                        Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                        assetSticker.setImagePath(stickerJson.getStickerImage());
                                        assetSticker.setOpacity(stickerJson.getOpacity());
                                        assetSticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                        assetSticker.setStickerVisible(stickerJson.getStickerVisible());
                                        if (stickerJson.getStickerColorChange()) {
                                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                Log.e("NEWEditorFragment", "UNDO Sticker Color Change 4 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                assetSticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                            }
                                        }
                                        // Removes the old sticker only after the new one is fully
                                        // built, then inserts the new one with true as the last
                                        // argument.
                                        logoStickerView.removeSticker(stickerJson.getId());
                                        logoStickerView.insertSticker(assetSticker,
                                                stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale,
                                                angle, true);
                                    }
                                }
                            } else {
                                Log.e("NEWEditorFragment", "Sticker image not found");
                            }
                        } else {
                            // A re-edited logo is rebuilt only if the logo layer currently holds
                            // its id.
                            Sticker s = logoStickerView.getSticker(stickerJson.getId());
                            if (s != null) {
                                if (stickerJson.getStickerImage() != null && stickerJson.getStickerImage().length() > 0) {
                                    float stickerWidth = stickerJson.getWidth();
                                    float stickerHeight = stickerJson.getHeight();
                                    float offsetX = stickerJson.getXPos();
                                    float offsetY = stickerJson.getYPos();
                                    double angle = stickerJson.getAngle();
                                    Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                                    if (stickerJson.getStickerImage().startsWith("file://")) {
                                        Log.e("NEWEditorFragment", "MOVE 5 ");
                                        // bitmapSample is the scratch slot for re-edited logos
                                        // from files.
                                        bitmapSample = BitmapFactory.decodeFile(stickerJson.getStickerImage().replace("file://", ""));
                                        bitmapSample = BitmapUtils.centerCropBitmap(bitmapSample, (float) stickerWidth, (float) stickerHeight);
                                        if (bitmapSample != null) {
                                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapSample);
                                            logoStickerView.removeSticker(stickerJson.getId());
                                            Sticker sticker = new DrawableSticker(bd);
                                            sticker.setImagePath(stickerJson.getStickerImage());
                                            sticker.setOpacity(stickerJson.getOpacity());
                                            sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                            sticker.setStickerVisible(stickerJson.getStickerVisible());
                                            if (stickerJson.getStickerColorChange()) {
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Color Change 5 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                    sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                }
                                            }
                                            // Uses addSticker, matching the re-edited image path.
                                            logoStickerView.addSticker(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        }
                                    } else if (stickerJson.getStickerImage().startsWith("http://") || stickerJson.getStickerImage().startsWith("https://")) {
                                        Log.e("NEWEditorFragment", "MOVE 6 ");
                                        imageLoader.load(null, stickerJson.getStickerImage(), new yi<Drawable>() {
                                            @Override
                                            public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                                Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                                return false;
                                            }

                                            @Override
                                            public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                                try {
                                                    logoStickerView.removeSticker(stickerJson.getId());
                                                    Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                    sticker.setImagePath(stickerJson.getStickerImage());
                                                    sticker.setOpacity(stickerJson.getOpacity());
                                                    sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                    sticker.setStickerVisible(stickerJson.getStickerVisible());
                                                    if (stickerJson.getStickerColorChange()) {
                                                        if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 6 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                        }
                                                    }
                                                    logoStickerView.addSticker(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                } catch (Throwable e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        }, new ys<Drawable>() {
                                            @Override
                                            public void a(Drawable resource, yz<? super Drawable> transition) {

                                            }
                                        }, qh.IMMEDIATE);
                                    } else {
                                        // Same offline choice for a relative name: the remote base
                                        // when the flag is 0, assets otherwise.
                                        if(card.getIsOffline() == 0) {
                                            Log.e("NEWEditorFragment", "MOVE 7 ");
                                            Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + stickerJson.getStickerImage());
                                            imageLoader.load(null, "https://cdn.example/resource/" + stickerJson.getStickerImage(), new yi<Drawable>() {
                                                @Override
                                                public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                                    Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                                    return false;
                                                }

                                                @Override
                                                public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                                    try {
                                                        logoStickerView.removeSticker(stickerJson.getId());
                                                        Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                        sticker.setImagePath(stickerJson.getStickerImage());
                                                        sticker.setOpacity(stickerJson.getOpacity());
                                                        sticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                                        sticker.setStickerVisible(stickerJson.getStickerVisible());
                                                        if (stickerJson.getStickerColorChange()) {
                                                            if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                                Log.e("NEWEditorFragment", "UNDO Sticker Color Change 7 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                                sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                            }
                                                        }
                                                        logoStickerView.addSticker(sticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                                    } catch (Throwable e) {
                                                        e.printStackTrace();
                                                    }
                                                    return false;
                                                }
                                            }, new ys<Drawable>() {
                                                @Override
                                                public void a(Drawable resource, yz<? super Drawable> transition) {

                                                }
                                            }, qh.IMMEDIATE);
                                        } else {
                                            Log.e("NEWEditorFragment", "MOVE 8 ");
                                            // Opens the asset before removing the old sticker, so
                                            // a missing asset throws and leaves the existing
                                            // sticker in place.
                                            InputStream ims = activity.getAssets().open(stickerJson.getStickerImage());
                                            Drawable sticker = Drawable.createFromStream(ims, null);
                                            Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                            logoStickerView.removeSticker(stickerJson.getId());
                                            assetSticker.setImagePath(stickerJson.getStickerImage());
                                            assetSticker.setOpacity(stickerJson.getOpacity());
                                            assetSticker.setColorChangeEnabled(stickerJson.getStickerColorChange());
                                            assetSticker.setStickerVisible(stickerJson.getStickerVisible());
                                            if (stickerJson.getStickerColorChange()) {
                                                if (stickerJson.getColor() != null && !stickerJson.getColor().isEmpty()) {
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Color Change 8 : " + AppUtils.addHashPrefix(stickerJson.getColor()));
                                                    assetSticker.setColor(Color.parseColor(AppUtils.addHashPrefix(stickerJson.getColor())));
                                                }
                                            }
                                            logoStickerView.addSticker(assetSticker, stickerJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                        }
                                    }
                                } else {
                                    Log.e("NEWEditorFragment", "Sticker image not found");
                                }
                            }
                        }
                        // Runs after both the rebuild and the re-edited branch, with the list
                        // record, even when the image name was empty or the layer lacked the id.
                        // The record goes in the third argument, the slot used for logo stickers.
                        updateUndoRedoList(null, null, stickerJson, true);
                        break;

                    // Logo undo and redo build from the changed record alone, with no list lookup
                    // and no remove before the add.
                    case 3:
                        Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                        if (changedSticker != null && changedSticker.getStickerImage() != null && changedSticker.getStickerImage().length() > 0) {
                            float stickerWidth = changedSticker.getWidth();
                            float stickerHeight = changedSticker.getHeight();
                            float offsetX = changedSticker.getXPos();
                            float offsetY = changedSticker.getYPos();
                            double angle = changedSticker.getAngle();
                            Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                            if (changedSticker.getStickerImage().startsWith("file://")) {
                                // bitmapOverlay is the scratch slot for this branch.
                                bitmapOverlay = BitmapFactory.decodeFile(changedSticker.getStickerImage().replace("file://", ""));
                                bitmapOverlay = BitmapUtils.centerCropBitmap(bitmapOverlay, (float) stickerWidth, (float) stickerHeight);
                                if (bitmapOverlay != null) {
                                    BitmapDrawable bd = new BitmapDrawable(getResources(), bitmapOverlay);
                                    Sticker sticker = new DrawableSticker(bd);
                                    sticker.setImagePath(changedSticker.getStickerImage());
                                    sticker.setOpacity(changedSticker.getOpacity());
                                    sticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                    sticker.setStickerVisible(changedSticker.getStickerVisible());
                                    if (changedSticker.getStickerColorChange()) {
                                        if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 9 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                            sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                        }
                                    }
                                    logoStickerView.addSticker(sticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                }
                            } else if (changedSticker.getStickerImage().startsWith("http://") || changedSticker.getStickerImage().startsWith("https://")) {
                                // The restored remote logo arrives only when the loader calls
                                // back, after the undo list has already been updated below.
                                imageLoader.load(null, changedSticker.getStickerImage(), new yi<Drawable>() {
                                    @Override
                                    public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                        Log.i("NEWEditorFragment", "Image Sticker LoadFailed.**");
                                        return false;
                                    }

                                    @Override
                                    public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                        try {
                                            Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                            sticker.setImagePath(changedSticker.getStickerImage());
                                            sticker.setOpacity(changedSticker.getOpacity());
                                            sticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                            sticker.setStickerVisible(changedSticker.getStickerVisible());
                                            if (changedSticker.getStickerColorChange()) {
                                                if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                                    Log.e("NEWEditorFragment", "UNDO Sticker Color Change 10 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                                    sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                                }
                                            }
                                            logoStickerView.addSticker(sticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, false);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                }, new ys<Drawable>() {
                                    @Override
                                    public void a(Drawable resource, yz<? super Drawable> transition) {

                                    }
                                }, qh.IMMEDIATE);
                            } else {
                                // Offline flag 0 selects the remote base; any other value reads
                                // the name from assets.
                                if(card.getIsOffline() == 0) {
                                    Log.i("NEWEditorFragment", "Image Sticker : https://cdn.example/resource/" + changedSticker.getStickerImage());
                                    imageLoader.load(null, "https://cdn.example/resource/" + changedSticker.getStickerImage(), new yi<Drawable>() {
                                        @Override
                                        public boolean a(sp e, Object model, yu<Drawable> target, boolean isFirstResource) {
                                            Log.i("NEWEditorFragment", "Image Sticker LoadFailed.");
                                            return false;
                                        }

                                        @Override
                                        public boolean a(Drawable resource, Object model, yu<Drawable> target, qu dataSource, boolean isFirstResource) {
                                            try {
                                                Sticker sticker = new DrawableSticker(resource, stickerWidth, stickerHeight);
                                                sticker.setImagePath(changedSticker.getStickerImage());
                                                sticker.setOpacity(changedSticker.getOpacity());
                                                sticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                                sticker.setStickerVisible(changedSticker.getStickerVisible());
                                                if (changedSticker.getStickerColorChange()) {
                                                    if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                                        Log.e("NEWEditorFragment", "UNDO Sticker Color Change 11 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                                        sticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                                    }
                                                }
                                                // Passes cardWidth and cardHeight, which equal the
                                                // aspect copies used elsewhere.
                                                logoStickerView.addSticker(sticker, changedSticker.getId(), offsetX, offsetY, cardWidth, cardHeight, scale, angle, false);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }, new ys<Drawable>() {
                                        @Override
                                        public void a(Drawable resource, yz<? super Drawable> transition) {

                                        }
                                    }, qh.IMMEDIATE);
                                } else {
                                    // A missing asset throws IOException before updateUndoRedoList
                                    // runs, so the undo list is not updated for this step.
                                    InputStream ims = activity.getAssets().open(changedSticker.getStickerImage());
                                    Drawable sticker = Drawable.createFromStream(ims, null);
                                    Sticker assetSticker = new DrawableSticker(sticker, stickerWidth, stickerHeight);
                                    assetSticker.setImagePath(changedSticker.getStickerImage());
                                    assetSticker.setOpacity(changedSticker.getOpacity());
                                    assetSticker.setColorChangeEnabled(changedSticker.getStickerColorChange());
                                    assetSticker.setStickerVisible(changedSticker.getStickerVisible());
                                    if (changedSticker.getStickerColorChange()) {
                                        if (changedSticker.getColor() != null && !changedSticker.getColor().isEmpty()) {
                                            Log.e("NEWEditorFragment", "UNDO Sticker Color Change 12 : " + AppUtils.addHashPrefix(changedSticker.getColor()));
                                            assetSticker.setColor(Color.parseColor(AppUtils.addHashPrefix(changedSticker.getColor())));
                                        }
                                    }
                                    logoStickerView.addSticker(assetSticker, changedSticker.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle, true);
                                }
                            }

                            // Called only when the changed record has an image name, unlike status
                            // 2, which updates the undo list in every case.
                            updateUndoRedoList(null, null, changedSticker, true);
                        } else {
                            Log.e("NEWEditorFragment", "Sticker image not found");
                        }
                        break;

                    case 4:
                        // Selection looks up the full logo record in the sorted logo list, under
                        // the same missing-id failure as status 2.
                        StickerJson logoJson = stickers.get(Collections.binarySearch(
                                stickers,
                                new StickerJson(card.getChangedStickerJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((StickerJson) o, (StickerJson) o2);
                                    }

                                    public int compareById(StickerJson o1, StickerJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        imageStickerView.setCurrentSticker(logoJson.getId());
                        reloadDrawableSticker(logoJson.getStickerImage(), imageStickerView);
                        // Selection is also recorded in the undo list, in the sticker slot.
                        updateUndoRedoList(null, null, logoJson, true);
                        break;
                }
            }

            // 6. Text Stickers
            if (card.getTextJson() != null && card.getChangedTextJson() != null) {
                // Text changes are read from getChangedTextJson() and looked up in getTextJson()
                // when the status needs the full record.
                ArrayList<TextJson> textJsons = card.getTextJson();
                TextJson changedText = card.getChangedTextJson();

                switch (changedText.getStatus()) {
                    case 1:
                        // Removal by id only; the text list is not read.
                        textStickerView.removeSticker(changedText.getId());
                        Log.e("NEWEditorFragment", "TextSticker Removed!!");
                        break;

                    case 2:
                        // Needs the text list sorted ascending by id. A missing id throws into the
                        // outer catch before anything is removed.
                        TextJson textJson = textJsons.get(Collections.binarySearch(
                                textJsons,
                                new TextJson(card.getChangedTextJson().getId()), // key to search for,
                                new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o2) {
                                        return compareById((TextJson) o, (TextJson) o2);
                                    }

                                    public int compareById(TextJson o1, TextJson o2) {
                                        return o1.getId().compareTo(o2.getId());
                                    }
                                })
                        );
                        // The text sticker is removed before either branch, so both branches start
                        // without the old sticker in the layer.
                        textStickerView.removeSticker(textJson.getId());
                        if (!textJson.getReEdited()) {
                            Log.i("NEWEditorFragment", "" + textJson.toString());
                            // A text that is not re-edited is rebuilt and placed from its stored
                            // position and angle through addTextSticker.
                            TextSticker textSticker = createTextSticker(textJson);
                            float offsetX = textJson.getXPos();
                            float offsetY = textJson.getYPos();
                            double angle = textJson.getAngle();
                            Log.i("NEWEditorFragment", "(After) posX*posY : " + offsetX + "*" + offsetY);
                            textStickerView.addTextSticker(textSticker, textJson.getId(), offsetX, offsetY, cardAspectWidth, cardAspectHeight, scale, angle);
                        } else {
                            TextSticker sticker = createTextSticker(textJson);
                            Matrix matrix = new Matrix();
                            // Matrix.setValues reads nine floats in row-major 3x3 order. For
                            // example, 1,0,0,0,1,0,0,0,1 is the identity matrix. A shorter array
                            // throws into the outer catch.
                            matrix.setValues(textJson.getValues());
                            // The stored matrix, which holds the text's full transform, is applied
                            // to the new sticker before it reaches updateTextSticker.
                            sticker.applyMatrix(matrix);
                            textStickerView.updateTextSticker(sticker, textJson.getId());
                            // This copy of the matrix values is used only for the log line below.
                            float values[] = new float[9];
                            matrix.getValues(values);
                            Log.e("NEWEditorFragment", "TextSticker json" + matrix.toString() + " isIdentity : " + matrix.isIdentity() + "length : " + values.length);
                        }
                        // The list record is passed in the first argument, the slot used for text.
                        updateUndoRedoList(textJson, null, null, true);
                        break;

                    case 3:
                        Log.e("NEWEditorFragment", "Undo/Redo Text Sticker");
                        // Undo and redo build the text from the changed record and its stored
                        // matrix, with no list lookup.
                        TextSticker sticker = createTextSticker(changedText);
                        Matrix matrix = new Matrix();
                        matrix.setValues(changedText.getValues());
                        sticker.applyMatrix(matrix);
                        textStickerView.updateTextSticker(sticker, changedText.getId());
                        Log.e("NEWEditorFragment", "TextSticker json" + matrix.toString());
                        // The restored text record also goes to the undo list, in the text slot.
                        updateUndoRedoList(changedText, null, null, true);
                        break;
                }
            }

            // Reordering runs only when the changed layer record holds at least one move. A null
            // or empty move list skips it.
            if (card.getChangedLayerJson() != null && card.getChangedLayerJson().getLayerPositionList() != null && card.getChangedLayerJson().getLayerPositionList().size() != 0) {
                // ArrayList.clone is shallow: swapping positions in the copy leaves the card's own
                // list order alone, but both lists share the same StickerJson objects. A null
                // sticker list throws into the outer catch.
                ArrayList<StickerJson> stickerJsons = (ArrayList<StickerJson>) card.getStickerJson().clone();
                for (int i = 0; i < card.getChangedLayerJson().getLayerPositionList().size(); i++) {
                    // Moves are applied in list order, each one on the result of the previous one.
                    // For example, moving 0 to 2 and then 2 to 1 gives a different result from
                    // applying those moves in the other order.
                    stickerJsons = swapStickerLayers(stickerJsons, ((LayerPositionJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition(), ((LayerPositionJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition());
                    // The logo layer receives the to position first and the from position second,
                    // the reverse of the argument order given to swapStickerLayers.
                    logoStickerView.moveLayer(((LayerPositionJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getToPosition(), ((LayerPositionJson) card.getChangedLayerJson().getLayerPositionList().get(i)).getFromPosition());
                }
                // Refreshes the sticker list right after reordering. It is refreshed again after
                // the try.
                refreshStickerList();
            }

        } catch (Throwable throwable) {
            // Prints the stack trace and shows a generic snackbar. Execution then continues with
            // the clone and autosave below.
            throwable.printStackTrace();
            showSnackbar(getString(R.string.err_process_img));
        }
        // Reached after success and after a caught exception, but not after the null-card or
        // zero-size returns.
        masterJson = cloneMasterJson(card);
        refreshStickerList();
        // The editor is marked changed even when the edit failed partway through.
        hasChanges = true;
        // Passes an empty path here. SaveImageTask, by contrast, passes the saved sample image
        // path.
        autoSave("");

    }

    /**
     * Saves the rendered bitmap on a worker thread and then finishes the screen with the edited
     * template. It is an inner class, so each task holds a reference to this fragment.
     */
    class ImageSaveTask extends AsyncTask {
        /**
         * Private, so only this fragment can create the task.
         */
        private ImageSaveTask() {
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The raw AsyncTask hands over an Object[]. The cast works only when the array the
            // task was started with is itself a Bitmap[]. An Object[] wrapping a bitmap throws
            // ClassCastException.
            return convertBitmap((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread and hands the template produced in the background to
            // onImageSaved.
            onImageSaved((TemplateJson) result);
        }

        @Override
        protected void onPreExecute() {
            // Shows no progress, unlike SaveImageTask.
            super.onPreExecute();
        }

        /**
         * Uses only the first bitmap; an empty array throws on the worker thread. It saves the
         * file first because createEditedTemplate needs the path saveBitmap returns.
         */
        protected TemplateJson convertBitmap(Bitmap... bitmaps) {
            Log.i("NEWEditorFragment", "doInBackground:1 ");
            String cardPath = saveBitmap(bitmaps[0]);
            TemplateJson card = createEditedTemplate(cardPath);
            return card;
        }

        /**
         * Hides the dialogs, sets hasSaved and currentImage, then calls finishWithResult last, so
         * the saved state is set before the screen is left.
         */
        protected void onImageSaved(TemplateJson card) {
            super.onPostExecute(card);
            hideAllDialogs();
            Log.i("NEWEditorFragment", "Image saved at:" + card.getSampleImg());
            hasSaved = true;
            currentImage = card;
            finishWithResult(card);
        }
    }

    /**
     * Saves the rendered bitmap the same way as ImageSaveTask but keeps the editor open: it
     * autosaves with the new sample image and asks to confirm exit.
     */
    class SaveImageTask extends AsyncTask {

        private SaveImageTask() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Casts the params array under the same rule as ImageSaveTask: the task must be
            // started with a real Bitmap[].
            return processImage((Bitmap[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread with the template built by processImage.
            onImageSaved((TemplateJson) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress before the worker thread starts. onImageSaved hides it through
            // hideAllDialogs.
            showProgress();
        }

        protected TemplateJson processImage(Bitmap... bitmaps) {
            // Only the first bitmap is saved, and its file path feeds createEditedTemplate.
            String cardPath = saveBitmap(bitmaps[0]);
            TemplateJson card = createEditedTemplate(cardPath);
            return card;
        }

        /**
         * Order: hide dialogs, autosave with the sample image path, record the template and mark
         * the editor changed, then call confirmExit with currentImage, which holds that template.
         */
        protected void onImageSaved(TemplateJson card) {
            super.onPostExecute(card);
            Log.i("NEWEditorFragment", "Image saved at:" + card.getSampleImg());
            hideAllDialogs();
            autoSave(card.getSampleImg());
            currentImage = card;
            hasChanges = true;
            confirmExit(currentImage);
        }
    }

    /**
     * Holds an ImageSaveTask. An AsyncTask instance can be executed only once, so a second save
     * needs a new instance.
     */
    ImageSaveTask currentSaveTask;

}
