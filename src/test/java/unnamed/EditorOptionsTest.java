/*
 * Drives the image editor in Robolectric against a stub backend started once for the class. Each
 * test opens EditorActivity on a generated 90x160 card with one text, one logo and one image
 * layer. It then taps a layer or a button to open an option panel or a picker activity. A picker
 * is built from the intent the editor started, driven until it finishes, and its result intent is
 * handed back with receiveResult. The test then waits for the editor's views to show the change.
 * idleUntil runs the main looper until a condition holds or 30 seconds pass, and picture renders
 * test images with an external ffmpeg process.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.eraser.EraserActivity;
import com.ui.imageeditor.background.BackgroundActivityPortrait;
import com.ui.imageeditor.my_art.MyArtActivityPortrait;
import com.ui.imageeditor.sticker.StickerActivityPortrait;
import com.ui.videoeditor.activity.FrameActivityPortrait;
import com.ui.view.sticker.Sticker;
import com.ui.view.sticker.StickerView;
import com.ui.view.sticker.TextSticker;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** The card editor's option panels and pickers, driven from EditorActivity as the card list opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorOptionsTest {
    /**
     * The server is static, so every test in the class shares it between startServer and
     * stopServer.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // downloadFont reads the backend.url property, so it is cleared once the server is
        // stopped.
        System.clearProperty("backend.url");
    }

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void textPanelChangesFontColourShadowAndOpacity() throws Exception {
        // The font is downloaded before the editor opens, so that the text panel's font list holds
        // it as its only entry.
        String font = downloadFont();
        EditorActivity editor = openEditor();
        StickerView texts = editor.findViewById(R.id.textContainer);
        TextSticker text = (TextSticker) texts.getAllSticker().get(0);
        // Tapping the text selects it, and the editor then shows TextOptFragment under its class
        // name as the fragment tag.
        tap(texts, text);
        TextOptFragment panel = (TextOptFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(TextOptFragment.class.getName());
        // The panel opens on its font list: the downloaded font.
        RecyclerView families = panel.getView().findViewById(R.id.listFontFamily);
        // This reads the first font of the first family, which is the font just downloaded.
        RecyclerView fonts = families.getChildAt(0).findViewById(R.id.listFonts);
        fonts.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text's font name is compared with the value downloadFont returned.
        assertEquals(font, text.getTextJson().getFontName());

        option(panel, "Colour").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = panel.getView().findViewById(R.id.colorList);
        colours.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The swatch's own background colour is read, so the test does not depend on the palette's
        // order or values.
        int colour = ((ColorDrawable) ((ColorPickerAdapter.ColorViewHolder) colours.getChildViewHolder(colours.getChildAt(2)))
                .colorView.getBackground()).getColor();
        // The stored colour string goes through AppUtils.addHashPrefix before Color.parseColor, so
        // it can be compared as an int with the swatch colour.
        assertEquals(colour, Color.parseColor(AppUtils.addHashPrefix(text.getTextJson().getColor())));
        // The new colour is autosaved into the card's draft.
        idleUntil(() -> text.getTextJson().getColor().equals(new ReEditDao(editor).getAllJsonData().get(0)
                .getImageSequence().get(0).getTextJson().get(0).getColor()));

        option(panel, "Shadow").performClick();
        // The value 12 reaches the text's shadow distance, which is a float and is compared with a
        // 0.01 tolerance.
        slide(panel, 12);
        assertEquals(12f, text.getTextJson().getShadowDistance(), 0.01f);

        option(panel, "Opacity").performClick();
        slide(panel, 40);
        // Opacity is stored as an Integer, so the expected value is boxed for assertEquals.
        assertEquals(Integer.valueOf(40), text.getTextJson().getOpacity());
    }

    @Test
    public void stickerPickerPlacesFreeStickerAndOffersPurchaseForPro() throws Exception {
        EditorActivity editor = openEditor();
        StickerView logos = editor.findViewById(R.id.logoContainer);
        editor.findViewById(R.id.btnGraphics).performClick();
        // The captured launch keeps both the intent and the request code. The picker is built from
        // that intent, and the result is later matched back to it.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        StickerActivityPortrait picker = Robolectric.buildActivity(StickerActivityPortrait.class, started.intent).setup().get();
        // Pick Your Own, then the graphics catalogs that are not featured.
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // The tab list comes from the server, so the test waits until all three tabs exist.
        idleUntil(() -> tabs.getTabCount() == 3);
        assertEquals("Emoji", tabs.getTabAt(1).getText().toString());

        // Catalog 403 on page 2 is one the test expects to be paid, so tapping its first image
        // shows a purchase dialog instead of returning a sticker.
        clickFirstImage(picker, 2, 403);
        assertTrue("purchase offered", ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPurchase).performClick();
        Intent purchase = shadowOf(picker).getNextStartedActivity();
        // The extra defaults to 0, so a purchase intent without EXTRA_FRAGMENT_SIGNUP fails this
        // check.
        assertEquals(4, purchase.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        // The picker stays open after the purchase offer, so a free sticker can still be picked
        // below.
        assertFalse(picker.isFinishing());

        // Catalog 402 is on page 1, the Emoji tab, and its first image is free, so picking it
        // finishes the picker with an img_path.
        clickFirstImage(picker, 1, 402);
        idleUntil(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getStringExtra("img_path").endsWith("/sticker/sun.png"));
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The picked sticker is added to the logo layer after the card's own logo, which brings
        // the count from 1 to 2.
        idleUntil(() -> logos.getStickerCount() == 2);
        assertEquals(result.getStringExtra("img_path"), logos.getAllSticker().get(1).getImagePath());
    }

    @Test
    public void backgroundPickerSetsCatalogImageAndColour() throws Exception {
        EditorActivity editor = openEditor();
        ImageView background = editor.findViewById(R.id.bgImageView);
        editor.findViewById(R.id.btnBackgroundImage).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        BackgroundActivityPortrait picker = Robolectric.buildActivity(BackgroundActivityPortrait.class, started.intent).setup().get();
        // The tab index is looked up by its name, because the server's catalog data decides the
        // order of the tabs.
        clickFirstImage(picker, tab(picker, "Textures"), 203);
        idleUntil(picker::isFinishing);
        Intent result = shadowOf(picker).getResultIntent();
        assertTrue(result.getStringExtra("img_path").endsWith("/bg/yellow.png"));
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The test waits until the decoded background bitmap has the colour of the served image at
        // one pixel.
        idleUntil(() -> background.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(5, 5) == Color.parseColor("#fdd835"));

        // The colour: the first preset of Pick Your Own.
        editor.findViewById(R.id.btnBackgroundImage).performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(BackgroundActivityPortrait.class, started.intent).setup().get();
        // picker is reassigned above, so this effectively final copy is what the lambda can
        // capture.
        BackgroundActivityPortrait colourPicker = picker;
        idleUntil(() -> ((RecyclerView) colourPicker.findViewById(R.id.colorList)).getChildCount() > 0);
        RecyclerView colours = picker.findViewById(R.id.colorList);
        int colour = ((ColorDrawable) ((ColorPickerAdapter.ColorViewHolder) colours.getChildViewHolder(colours.getChildAt(0)))
                .colorView.getBackground()).getColor();
        colours.getChildAt(0).performClick();
        // Picking a colour finishes the picker at once, without work posted to the looper.
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The background then keeps a BitmapDrawable with no bitmap, and the colour is shown as
        // the view's background instead.
        assertEquals(null, ((BitmapDrawable) background.getDrawable()).getBitmap());
        assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
    }

    /** An offline card names its frame by the bundled asset. */
    @Test
    public void offlineCardShowsItsBundledFrame() throws Exception {
        // The frame JSON is spliced into the card as it is, and the card is marked offline, so the
        // frame comes from a bundled asset path.
        EditorActivity editor = openEditor("{\"frame_image\":\"frame/frame_red.png\"}");
        ImageView frame = editor.findViewById(R.id.frameImageView);
        // The test waits until the frame's top-left pixel has the colour expected for that asset.
        idleUntil(() -> frame.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(0, 0) == Color.parseColor("#e53935"));
    }

    @Test
    public void framePickerDownloadsAndSetsFrame() throws Exception {
        // The frame picker is launched on its own, because this test only checks the download and
        // the stored path.
        FrameActivityPortrait picker = Robolectric.buildActivity(FrameActivityPortrait.class,
                new Intent(RuntimeEnvironment.getApplication(), FrameActivityPortrait.class)).setup().get();
        clickFirstImage(picker, tab(picker, "Borders"), 302);
        idleUntil(picker::isFinishing);
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("img_path").endsWith("/frame/wood.png"));
        // The selected frame path is kept as a URI string, so it is parsed to reach a file. A
        // missing file would report a length of 0.
        File frame = new File(Uri.parse(SlideShowUtility.getInstance().getSelectedFramePath()).getPath());
        assertTrue(frame.getName().equals("wood.png") && frame.length() > 0);
    }

    @Test
    public void myArtPicksImageAsLogoSticker() throws Exception {
        EditorActivity editor = openEditor();
        StickerView logos = editor.findViewById(R.id.logoContainer);
        editor.findViewById(R.id.btnMyArt).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        MyArtActivityPortrait picker = Robolectric.buildActivity(MyArtActivityPortrait.class, started.intent).setup().get();
        picker.findViewById(R.id.btnPickImage).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        // The My Art picker asks the system for content, so the test answers with a file URI to a
        // rendered picture.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(picture("art", "green", "24x24")))));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        idleUntil(() -> logos.getStickerCount() == 2);
        Sticker art = logos.getAllSticker().get(1);
        assertEquals(result.getStringExtra("img_path"), art.getImagePath());
        // The new logo sticker keeps the 24-pixel width of the picked picture.
        assertEquals(24, art.getWidth());
        // The art can be erased like any other logo.
        tap(logos, art);
        // The logo panel's Eraser option must also work for art added this way.
        option((OptionPanelFragment) editor.getSupportFragmentManager().findFragmentByTag(LogoStickerOptFragment.class.getName()), "Eraser").performClick();
        started = shadowOf(editor).getNextStartedActivityForResult();
        // The eraser accepts the intent built for the art and does not finish straight away.
        assertFalse(Robolectric.buildActivity(EraserActivity.class, started.intent).setup().get().isFinishing());
    }

    /** Drawn with real graphics, so the PNG the eraser saves shows whether it kept the erased pixels transparent. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eraserErasesRestoresResetsAndReturnsPng() throws Exception {
        EditorActivity editor = openEditor();
        StickerView logos = editor.findViewById(R.id.logoContainer);
        tap(logos, logos.getAllSticker().get(0));
        LogoStickerOptFragment panel = (LogoStickerOptFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(LogoStickerOptFragment.class.getName());
        option(panel, "Eraser").performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a fragment can carry
        // extra bits above its own code.
        assertEquals(1422, started.requestCode & 0xffff);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, started.intent).setup().get();
        ViewGroup container = eraser.findViewById(R.id.eraserContainer);
        // The eraser's drawing view is the first child of its container.
        View canvas = container.getChildAt(0);
        eraser.findViewById(R.id.btn_eraser).performClick();
        // Each stroke is checked on the saved PNG: the first one is undone by the reset.
        idleUntil(() -> stroke(canvas, 20, 32, 20, 32));
        // Reset asks for confirmation, and the dialog's positive button carries it out. Both steps
        // need the looper to run.
        eraser.findViewById(R.id.btn_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This erases a horizontal line from pixel (12,20) to (28,20) of the 40x40 logo.
        stroke(canvas, 12, 20, 28, 20);
        eraser.findViewById(R.id.btn_restore).performClick();
        // A stroke that starts and ends at (12,20) restores that one pixel.
        stroke(canvas, 12, 20, 12, 20);
        eraser.findViewById(R.id.btnSave).performClick();
        assertTrue(eraser.isFinishing());
        Intent result = shadowOf(eraser).getResultIntent();
        Bitmap png = BitmapFactory.decodeFile(result.getStringExtra("img_path"));
        // Pixel (28,20) was erased and stays transparent. Pixel (12,20) was restored and is
        // opaque. Pixel (20,32) was erased before the reset and is opaque again.
        assertEquals(0, Color.alpha(png.getPixel(28, 20)));
        assertEquals(255, Color.alpha(png.getPixel(12, 20)));
        assertEquals(255, Color.alpha(png.getPixel(20, 32)));

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The editor swaps the logo's image for the saved PNG instead of adding a layer, so the
        // count stays at 1.
        idleUntil(() -> logos.getAllSticker().get(0).getImagePath().endsWith(new File(result.getStringExtra("img_path")).getName()));
        assertEquals(1, logos.getStickerCount());
    }

    @Test
    public void cropReturnsIntoLogoSticker() throws Exception {
        EditorActivity editor = openEditor();
        StickerView logos = editor.findViewById(R.id.logoContainer);
        tap(logos, logos.getAllSticker().get(0));
        LogoStickerOptFragment panel = (LogoStickerOptFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(LogoStickerOptFragment.class.getName());
        option(panel, "Crop").performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).setup().get();
        ViewGroup bar = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // UCrop.getOutput takes the cropped file's URI from the result intent.
        Uri output = UCrop.getOutput(shadowOf(crop).getResultIntent());
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // String.valueOf turns a null image path into "null", so the wait does not throw while the
        // path is still unset.
        idleUntil(() -> String.valueOf(logos.getAllSticker().get(0).getImagePath()).endsWith(output.getLastPathSegment()));
        assertEquals(1, logos.getStickerCount());
    }

    @Test
    public void shapeAndFilterPanelsApplyToSelectedImage() throws Exception {
        EditorActivity editor = openEditor();
        StickerView images = editor.findViewById(R.id.stickerContainer);
        tap(images, images.getAllSticker().get(0));
        // Tapping the image layer opens ShapeOptFragment, found by its class-name tag.
        ShapeOptFragment shapes = (ShapeOptFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(ShapeOptFragment.class.getName());
        option(shapes, "Shape").performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        StickerActivityPortrait picker = Robolectric.buildActivity(StickerActivityPortrait.class, started.intent).setup().get();
        // The Shape option reuses the sticker picker, and the test picks the first free Emoji from
        // catalog 402.
        clickFirstImage(picker, tab(picker, "Emoji"), 402);
        idleUntil(picker::isFinishing);
        String path = shadowOf(picker).getResultIntent().getStringExtra("img_path");
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The shape replaces the image layer's picture in place, so the layer count stays at 1.
        idleUntil(() -> path.equals(images.getAllSticker().get(0).getImagePath()));
        assertEquals(1, images.getStickerCount());

        // The Background button opens FilterOptFragment, whose colour list sets the background
        // colour directly.
        editor.findViewById(R.id.btnBackground).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FilterOptFragment filter = (FilterOptFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(FilterOptFragment.class.getName());
        RecyclerView colours = filter.getView().findViewById(R.id.colorList);
        int colour = ((ColorDrawable) ((ColorPickerAdapter.ColorViewHolder) colours.getChildViewHolder(colours.getChildAt(1)))
                .colorView.getBackground()).getColor();
        colours.getChildAt(1).performClick();
        ImageView background = editor.findViewById(R.id.bgImageView);
        // The second swatch's colour becomes the background view's colour without another
        // activity.
        assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
    }

    /** Strokes the eraser's canvas between two pixels of the 40x40 image fitted into it; true when it was taken. */
    static boolean stroke(View view, float x1, float y1, float x2, float y2) {
        // fit scales the 40x40 image to the view's shorter side, and dx and dy centre it on the
        // longer side. For a 400x600 view, fit is 10, dx is 0 and dy is 100, so pixel (20,32) maps
        // to (200,420).
        float fit = Math.min(view.getWidth(), view.getHeight()) / 40f;
        float dx = (view.getWidth() - 40 * fit) / 2f, dy = (view.getHeight() - 40 * fit) / 2f;
        long t = SystemClock.uptimeMillis();
        // Only the result of ACTION_DOWN is returned. idleUntil retries the stroke until the
        // canvas is laid out and accepts the touch.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dx + x1 * fit, dy + y1 * fit, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, dx + x2 * fit, dy + y2 * fit, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, dx + x2 * fit, dy + y2 * fit, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    static int tab(Activity picker, String name) {
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // The tabs arrive from server data, so the test first waits until a tab with this name
        // exists.
        idleUntil(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                    return true;
                }
            }
            return false;
        });
        // The loop has no end condition, because the wait above has already shown that a matching
        // tab exists.
        for (int i = 0; ; i++) {
            if (name.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                return i;
            }
        }
    }

    /** Selects the picker's page and taps the first image of catalog catalogId on it. */
    static void clickFirstImage(Activity picker, int page, int catalogId) {
        ViewPager pager = picker.findViewById(R.id.viewpager);
        // Changing the page and running the looper lets the pager create the fragment for that
        // page.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        // The array lets the lambda hand the fragment it found back to this method.
        Fragment[] found = new Fragment[1];
        idleUntil(() -> {
            found[0] = findPage(((FragmentActivity) picker).getSupportFragmentManager(), catalogId);
            // The test waits both for the catalog's fragment and for its list to show at least one
            // item.
            return found[0] != null && ((RecyclerView) found[0].getView().findViewById(R.id.listAllBg)).getChildCount() > 0;
        });
        ((RecyclerView) found[0].getView().findViewById(R.id.listAllBg)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment findPage(FragmentManager manager, int catalogId) {
        for (Fragment f : manager.getFragments()) {
            // A fragment matches only if its view exists and its catalog_id argument equals
            // catalogId. The default of -1 keeps fragments without that argument from matching.
            if (f.getView() != null && f.getArguments() != null && f.getArguments().getInt("catalog_id", -1) == catalogId) {
                return f;
            }
            // Child fragment managers are searched depth-first, so a catalog fragment inside a
            // pager page is found. The first match is returned.
            Fragment child = findPage(f.getChildFragmentManager(), catalogId);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    static View option(OptionPanelFragment panel, String label) {
        ViewGroup bar = panel.getView().findViewById(R.id.optionBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every child of the option bar is cast to TextView and matched on its exact label
            // text.
            if (((TextView) bar.getChildAt(i)).getText().toString().equals(label)) {
                return bar.getChildAt(i);
            }
        }
        // A missing label fails the test with the label it was looking for.
        throw new AssertionError("no option " + label);
    }

    /** Drags the panel's value bar to value and lets go. */
    static void slide(OptionPanelFragment panel, int value) {
        SeekBar bar = panel.getView().findViewById(R.id.seekValue);
        bar.setProgress(value);
        // setProgress alone does not act as a user drag, so the panel's listener methods are
        // called directly with fromUser set to true and then the release event. getProgress passes
        // the value after the bar has clamped it.
        panel.onProgressChanged(bar, bar.getProgress(), true);
        panel.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fetches the server's font the way the editor's template check does; returns its path. */
    static String downloadFont() {
        // The font item is built from JSON that points at the stub server's URL for the font file.
        FontItem item = new Gson().fromJson("{\"font_file\":\"DejaVuSansMono-Oblique.ttf\","
                + "\"font_url\":\"" + System.getProperty("backend.url") + "/fonts/DejaVuSansMono-Oblique.ttf\"}", FontItem.class);
        ArrayList<FontItem> fonts = new ArrayList<>();
        fonts.add(item);
        // The array records which callback ran, so the wait below can see the outcome.
        String[] done = new String[1];
        AssetSource.getInstance().downloadFonts(fonts, new FontCheckListener() {
            @Override
            public void onFontsVerified() {
                done[0] = "verified";
            }

            @Override
            public void onFontMissing(String url) {
                done[0] = "missing";
            }

            @Override
            public void onFontsFailed() {
                done[0] = "failed";
            }
        });
        idleUntil(() -> done[0] != null);
        assertEquals("verified", done[0]);
        // The returned value is the font URL of the first font in the first family of the stored
        // font response.
        return AssetSource.getInstance().getFontResponse().getData().getFontFamily().get(0).getFontList().get(0).getFontUrl();
    }

    // ---- helpers ----

    static void idleUntil(BooleanSupplier done) {
        // The wait has a deadline of 30 seconds and runs the looper every 50 ms, so work from
        // background threads can post back.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after a last looper run, so a condition that is met
        // right at the deadline still passes. An interrupt during the sleep fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not done in time", done.getAsBoolean());
    }

    static String picture(String name, String colour, String size) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        // ffmpeg's lavfi colour source renders one frame of the given colour and size, and -y
        // overwrites an earlier file with the same name.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=" + colour + ":s=" + size,
                "-frames:v", "1", file.getPath()).inheritIO().start();
        // An exit code other than 0 from ffmpeg fails the test.
        assertEquals(0, p.waitFor());
        return file.getPath();
    }

    static EditorActivity openEditor() throws Exception {
        // The empty JSON object gives the card a frame with no fields set.
        return openEditor("{}");
    }

    /** A 90x160 card with a text, a logo and an image layer, opened the way EditImageFragment.goToEditor opens it. */
    static EditorActivity openEditor(String frameJson) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The editor's pickers need storage and camera access, so the permissions are granted
        // before it starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        String card = "{\"sample_image\":\"file://" + picture("card", "white", "90x160") + "\",\"is_offline\":1,\"is_free\":1,"
                + "\"width\":90.0,\"height\":160.0,\"temp_unique_Id\":1,"
                + "\"frame_json\":" + frameJson + ",\"background_json\":{\"background_image\":\"file://" + picture("bg", "gray", "90x160") + "\"},"
                + "\"text_json\":[{\"xPos\":10.0,\"yPos\":10.0,\"text\":\"Hello\",\"size\":20.0,\"color\":\"#000000\","
                + "\"fontName\":\"\",\"angle\":0.0,\"opacity\":100,\"shadowDistance\":0.0,\"shadowColor\":\"#000000\"}],"
                + "\"sticker_json\":[{\"xPos\":10.0,\"yPos\":60.0,\"width\":40.0,\"height\":40.0,\"angle\":0.0,\"opacity\":100,"
                + "\"sticker_image\":\"file://" + picture("logo", "red", "40x40") + "\"}],"
                + "\"image_sticker_json\":[{\"xPos\":50.0,\"yPos\":110.0,\"width\":30.0,\"height\":30.0,\"angle\":0.0,"
                + "\"opacity\":100,\"image_sticker_image\":\"file://" + picture("photo", "blue", "30x30") + "\"}]}";
        SlideShowJson json = new Gson().fromJson("{\"width\":90.0,\"height\":160.0,\"image_sequence\":[" + card + "]}",
                SlideShowJson.class);
        // The draft is saved first, so the editor has a re_edit_id and autosave has a row to
        // update. The text test reads back the draft at index 0.
        json.setReEdit_Id(Integer.valueOf(new ReEditDao(app).insertJson(new Gson().toJson(json))));
        Bundle bundle = new Bundle();
        bundle.putInt("orientation", AppConfig.ORIENTATION_PORTRAIT);
        bundle.putInt("selected_json_id", 1);
        bundle.putInt("re_edit_id", json.getReEdit_Id());
        bundle.putSerializable("main_json", json);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                new Intent(app, EditorActivity.class).putExtra("bundle", bundle)).setup().get();
        // The editor is returned only after each of its three containers has loaded its single
        // layer.
        idleUntil(() -> ((StickerView) editor.findViewById(R.id.textContainer)).getStickerCount() == 1
                && ((StickerView) editor.findViewById(R.id.logoContainer)).getStickerCount() == 1
                && ((StickerView) editor.findViewById(R.id.stickerContainer)).getStickerCount() == 1);
        return editor;
    }

    /** A finger tap on the sticker's centre. */
    static void tap(StickerView view, Sticker sticker) {
        PointF c = sticker.getMappedCenterPoint();
        // k maps card coordinates, on a card 90 wide, to view pixels. For a view 360 wide, k is 4,
        // so a centre at (30,80) is tapped at (120,320).
        float k = view.getWidth() / 90f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x * k, c.y * k, 0));
        // A down and an up 10 ms apart at the same point count as a tap, and the looper then runs
        // the selection that follows.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, c.x * k, c.y * k, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
