/*
 * Robolectric tests drive the template flow from end to end: the EditActivity preview downloads
 * and plays a sample video, Edit opens the card list in BaseFragmentActivity, a card opens in
 * EditorActivity, and each edit is autosaved into ReEditDao draft rows. One local BackendServer
 * serves every test of the class, and storage and camera permissions are granted before each test.
 * The helpers build on each other: openPreview feeds editTemplate, which feeds the card-list tests
 * and openEditor. Because downloads and the editor's tasks finish off the main thread, most waits
 * go through idleUntil, which runs the main looper and polls for at most 30 seconds.
 */
package com.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.gson.Gson;
import com.ui.imageeditor.activity.EditorActivity;
import com.ui.view.sticker.Sticker;
import com.ui.view.sticker.StickerView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import unnamed.EditImageAdapter;
import unnamed.EditImageFragment;
import unnamed.FreshProcess;
import unnamed.ImagePicker;
import unnamed.LayerListAdapter;
import unnamed.TaskRunner;
import unnamed.LogoStickerOptFragment;
import com.ui.obgallarylib.ImagePickerActivity;
import unnamed.MediaFileUtils2;
import unnamed.ReEditDao;
import unnamed.TemplateJson;
import unnamed.SlideShowJson;
import unnamed.SlideShowUtility;
import unnamed.StickerListenerHolder;
import unnamed.TextJson;

/** Template preview, editing a template, the card list and the card editor. */
@RunWith(RobolectricTestRunner.class)
public class CardEditorTest {

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any test, so the URLs that openPreview builds from server.getUrl() point
        // at a running server.
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Clears the backend.url property so a later test class in the same JVM does not keep the
        // address of this stopped server.
        System.clearProperty("backend.url");
    }

    @Before
    public void grantStorage() {
        // Granted through Robolectric's shadow application, so permission checks for these three
        // permissions succeed and no grant has to be answered during a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Polls done and, while it is false, runs every task queued on the main looper and then sleeps
     * 50 ms, so threads that post results back get time to do so. A condition that is already true
     * returns at once without idling. After 30 seconds the last result stands and the assert fails
     * with what as its message, so a condition that turns true after three polls costs about 150
     * ms.
     */
    static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        boolean ok;
        // The assignment inside the condition keeps the last check's result, so the assert reports
        // exactly what the final poll saw and done is not called one extra time.
        while (!(ok = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Turned into an AssertionError so callers need not declare InterruptedException.
                throw new AssertionError(e);
            }
        }
        assertTrue(what, ok);
    }

    /** The preview as FeaturedTemplateFragment.openEditor starts it for an online template. */
    static EditActivity openPreview(String video) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        // 0 marks the template as online, so its video, sample image and zip are downloaded from
        // the URLs below rather than read from a saved design.
        it.putExtra("is_offline", 0);
        it.putExtra("json_id", 1);
        it.putExtra("json_obj", "");
        it.putExtra("sample_img", server.getUrl() + "/sample/tpl1.png");
        // The sample is 90 by 160 units; tap and the drag test scale sticker coordinates by view
        // width / 90 to match this width.
        it.putExtra("sample_width", 90f);
        it.putExtra("sample_height", 160f);
        // The video path comes from the caller, so a test can pass a zip the server cannot serve
        // and reach the error path.
        it.putExtra("sample_video_file", server.getUrl() + video);
        it.putExtra("sample_zip_file", server.getUrl() + "/zip/tpl1_res.zip");
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(EditActivity.class, it).setup().get();
    }

    @Test
    public void previewShowsSampleThenPlaysDownloadedVideoAndOffersRetryOnError() {
        EditActivity preview = openPreview("/video/tpl1.zip");
        VideoView video = preview.findViewById(R.id.VideoView);
        // The preview sets the path only after the zip has been downloaded and unpacked.
        idleUntil("sample video not played", () -> shadowOf(video).getVideoPath() != null);
        // The downloaded zip's tpl1.mp4 must sit in the sample video folder and be non-empty.
        File mp4 = new File(SlideShowUtility.getSampleVideoDir(preview), "tpl1.mp4");
        assertTrue(mp4.length() > 0);
        // Both sides are compared as files, so it does not matter in which form the preview handed
        // the path to the VideoView.
        assertEquals(mp4, MediaFileUtils2.createValidFile(shadowOf(video).getVideoPath()));
        assertEquals(View.VISIBLE, video.getVisibility());
        // Robolectric's VideoView never prepares media, so the test calls the preview's prepared
        // listener itself; playback must begin from that callback.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());

        // A second preview whose video download is expected to fail.
        EditActivity failed = openPreview("/video/missing.zip");
        View retry = failed.findViewById(R.id.btnReTry);
        // On a failed download the retry button appears, and the sample image stays visible and
        // gets its picture.
        idleUntil("no retry button", () -> retry.getVisibility() == View.VISIBLE);
        ImageView sample = failed.findViewById(R.id.imageViewTest1);
        assertEquals(View.VISIBLE, sample.getVisibility());
        idleUntil("sample image not shown", () -> sample.getDrawable() != null);
    }

    /** Taps Edit on the preview and returns the card list's intent (BaseFragmentActivity key 13). */
    static Intent editTemplate() {
        EditActivity preview = openPreview("/video/tpl1.zip");
        // Edit is pressed only once the video path is set, so the download has finished first.
        idleUntil("sample video not played", () -> shadowOf((VideoView) preview.findViewById(R.id.VideoView)).getVideoPath() != null);
        preview.findViewById(R.id.btnEdit).performClick();
        // A one-element array, because the lambda below cannot assign a local variable; it holds
        // the started intent when the poll succeeds.
        Intent[] next = new Intent[1];
        idleUntil("card list not opened", () -> (next[0] = shadowOf(preview).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The card list's fragment, which gets each card's menu actions (view, edit, delete, copy). */
    static EditImageFragment cardList(BaseFragmentActivity cards) {
        // Takes the first EditImageFragment among the activity's fragments; the test fails if
        // there is none.
        for (Fragment fragment : cards.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditImageFragment) {
                return (EditImageFragment) fragment;
            }
        }
        throw new AssertionError("no card list");
    }

    @Test
    public void editDownloadsTemplateFetchesItsFontAndShowsItsCards() {
        Intent[] next = {editTemplate()};
        // Key 13 of EXTRA_FRAGMENT_SIGNUP selects the card list.
        assertEquals(13, next[0].getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        // The downloaded template travels as a Serializable under video_json inside the bundle
        // extra.
        SlideShowJson template = (SlideShowJson) next[0].getBundleExtra("bundle").getSerializable("video_json");
        assertEquals(2, template.getImageSequence().size());
        // Each card's sample picture, the first card's frame image and its text's font must be on
        // disk after the download.
        for (int i = 0; i < 2; i++) {
            assertTrue(MediaFileUtils2.createValidFile(template.getImageSequence().get(i).getSampleImg()).isFile());
        }
        assertTrue(MediaFileUtils2.createValidFile(template.getImageSequence().get(0).getFrameJson().getFrameImage()).isFile());
        TextJson text = template.getImageSequence().get(0).getTextJson().get(0);
        assertTrue(new File(text.getFontName()).isFile());

        Activity cards = Robolectric.buildActivity(BaseFragmentActivity.class, next[0]).setup().get();
        // Lets the fragment's posted work run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = cards.findViewById(R.id.listAllImage);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One row per card in the template: two.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void cardListAddsFromGalleryReordersDeletesAndOpensACardInTheEditor() throws Exception {
        BaseFragmentActivity cards = Robolectric.buildActivity(BaseFragmentActivity.class, editTemplate()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = cards.findViewById(R.id.listAllImage);
        // The fragment works on the template's own card list.
        List<TemplateJson> shown = ((SlideShowJson) cards.getIntent().getBundleExtra("bundle").getSerializable("video_json")).getImageSequence();
        // Kept to find this card again after the reorder and the delete.
        TemplateJson first = shown.get(0);
        // The gallery (the ImagePicker module) hands back the kept images and a new one.
        shadowOf(cards).clickMenuItem(R.id.menu_add_new);
        // The gallery is started with the current cards' pictures in EXTRA_SELECTED_IMAGES.
        Intent pick = shadowOf(cards).getNextStartedActivity();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File picked = new File(cards.getFilesDir(), "picked.png");
        // Copies a red PNG from the server's data into the app's files folder, so the new pick is
        // a real file.
        Files.copy(new File("stubs/server/data/files/bg/red.png").toPath(), picked.toPath());
        ArrayList<String> selection = new ArrayList<>(pick.getStringArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES));
        selection.add(picked.getPath());
        // The result lists the two existing pictures plus the new one, so the list grows to three
        // cards.
        shadowOf(cards).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", selection));
        shadowOf(Looper.getMainLooper()).idle();
        EditImageAdapter adapter = (EditImageAdapter) list.getAdapter();
        assertEquals(3, adapter.getItemCount());

        // The order goes from [first, second, new] to [second, new, first].
        adapter.onItemMoved(0, 2); // what the drag helper reports when card 1 is dropped last
        cardList(cards).onItemClick((View) null, 0); // the card menu's Delete
        // Confirms the delete, which removes the second card and leaves [new, first].
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, adapter.getItemCount());

        // The moved card is now second, and the new picture's card is first.
        assertEquals(first, shown.get(1));
        cardList(cards).onItemClick(1, (Object) shown.get(1)); // the card menu's Edit
        Intent edit = shadowOf(cards).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), edit.getComponent().getClassName());
        Bundle bundle = edit.getBundleExtra("bundle");
        SlideShowJson main = (SlideShowJson) bundle.getSerializable("main_json");
        assertEquals(2, main.getImageSequence().size());
        assertEquals("file://" + picked.getPath(), main.getImageSequence().get(0).getSampleImg());
        assertEquals(first.getSampleImg(), main.getImageSequence().get(1).getSampleImg());
        // selected_json_id tells the editor which card to open: the one whose temp unique id it
        // carries.
        assertEquals((int) main.getImageSequence().get(1).getTemp_unique_Id(), bundle.getInt("selected_json_id"));
        boolean drafted = false;
        for (SlideShowJson draft : new ReEditDao(cards).getAllJsonData()) {
            // The draft row is matched by the re_edit_id the editor got, and it must hold the two
            // remaining cards; any matching row satisfies the |= test.
            drafted |= draft.getReEdit_Id() == bundle.getInt("re_edit_id") && draft.getImageSequence().size() == 2;
        }
        assertTrue("draft not saved", drafted);
    }

    /** Cards whose pictures are gone leave the list; the card after them, whose picture is there, stays. */
    @Test
    public void cardListDropsCardsWithMissingPicturesAndKeepsTheNextOne() throws Exception {
        BaseFragmentActivity cards = Robolectric.buildActivity(BaseFragmentActivity.class, editTemplate()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = cards.findViewById(R.id.listAllImage);
        List<TemplateJson> shown = ((SlideShowJson) cards.getIntent().getBundleExtra("bundle").getSerializable("video_json")).getImageSequence();
        shadowOf(cards).clickMenuItem(R.id.menu_add_new);
        Intent pick = shadowOf(cards).getNextStartedActivity();
        File picked = new File(cards.getFilesDir(), "picked.png");
        Files.copy(new File("stubs/server/data/files/bg/red.png").toPath(), picked.toPath());
        ArrayList<String> selection = new ArrayList<>(pick.getStringArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES));
        selection.add(picked.getPath());
        // While the gallery is open, the two template cards' pictures are deleted.
        for (TemplateJson card : new ArrayList<>(shown)) {
            // Each template card's picture must exist here, since the delete has to succeed.
            assertTrue(MediaFileUtils2.createValidFile(card.getSampleImg()).delete());
        }
        shadowOf(cards).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", selection));
        // Idles for a simulated second, so delayed work on the main looper also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the card for the picked file survives, and it is now first in the template's own
        // list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("file://" + picked.getPath(), shown.get(0).getSampleImg());
    }

    /** Opens the first card of the downloaded template in the editor, as the card menu's Edit does. */
    static EditorActivity openEditor() {
        BaseFragmentActivity cards = Robolectric.buildActivity(BaseFragmentActivity.class, editTemplate()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SlideShowJson template = (SlideShowJson) cards.getIntent().getBundleExtra("bundle").getSerializable("video_json");
        // Edit on the first card; the editor gets the intent that the card list started.
        cardList(cards).onItemClick(0, (Object) template.getImageSequence().get(0));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        StickerView images = editor.findViewById(R.id.stickerContainer);
        StickerView logos = editor.findViewById(R.id.logoContainer);
        StickerView texts = editor.findViewById(R.id.textContainer);
        ImageView frame = editor.findViewById(R.id.frameImageView);
        ImageView background = editor.findViewById(R.id.bgImageView);
        // A card counts as loaded when its frame and background are drawn and the image, logo and
        // text containers hold one sticker each.
        idleUntil("card not loaded", () -> frame.getDrawable() != null && background.getDrawable() != null
                && images.getStickerCount() == 1 && logos.getStickerCount() == 1 && texts.getStickerCount() == 1);
        return editor;
    }

    /** Types into the editor's text dialog (StickerListenerHolder) and taps OK. */
    static void typeText(EditorActivity editor, String text) {
        // Runs pending main-looper work first, so the text dialog fragment is attached and has a
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag StickerListenerHolder's class name; the test fails with a
        // NullPointerException if no such fragment exists.
        View root = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag(StickerListenerHolder.class.getName())).getView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        // Every EditText in the dialog gets the text, and every button labelled OK in any case is
        // clicked.
        for (View view : views) {
            if (view instanceof EditText) {
                ((EditText) view).setText(text);
            }
        }
        for (View view : views) {
            if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase("OK")) {
                view.performClick();
            }
        }
        // Lets the work posted by OK run, so the new text sticker is added before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void collect(View view, List<View> into) {
        // Depth first, each parent before its children, so into ends up with the whole tree
        // starting at view.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void editorLoadsTheCardAndAddsTextWithUndoAndRedoThenSavesIt() {
        EditorActivity editor = openEditor();
        StickerView texts = editor.findViewById(R.id.textContainer);
        // Add text opens the text dialog, and typing plus OK adds a second text sticker beside the
        // card's own.
        editor.findViewById(R.id.btnAddText).performClick();
        typeText(editor, "Hello");
        assertEquals(2, texts.getStickerCount());
        editor.findViewById(R.id.btnUndo).performClick();
        // Undo and redo finish through the editor's worker, so each result is polled for rather
        // than read at once.
        idleUntil("text not undone", () -> texts.getStickerCount() == 1);
        editor.findViewById(R.id.btnRedo).performClick();
        idleUntil("text not redone", () -> texts.getStickerCount() == 2);

        editor.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save shows a list of sizes; the first is chosen.
        ListView sizes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(sizes).performItemClick(0);
        // The editor sets its result only after the card has been saved.
        idleUntil("card not saved", () -> shadowOf(editor).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The saved card comes back under selected_json_obj with both texts, the new one second,
        // and a picture on disk.
        TemplateJson saved = (TemplateJson) shadowOf(editor).getResultIntent().getSerializableExtra("selected_json_obj");
        assertEquals(2, saved.getTextJson().size());
        assertEquals("Hello", saved.getTextJson().get(1).getText());
        assertTrue(MediaFileUtils2.createValidFile(saved.getSampleImg()).isFile());
    }

    /** The card as the editor last autosaved it into its draft row (ReEditDao). */
    static TemplateJson draft(EditorActivity editor) {
        // The row is matched on re_edit_id and the card on selected_json_id; rows with another id
        // give an empty list to loop over.
        Bundle bundle = editor.getIntent().getBundleExtra("bundle");
        for (SlideShowJson json : new ReEditDao(editor).getAllJsonData()) {
            for (TemplateJson card : json.getReEdit_Id() == bundle.getInt("re_edit_id") ? json.getImageSequence() : new ArrayList<TemplateJson>()) {
                if (card.getTemp_unique_Id() == bundle.getInt("selected_json_id")) {
                    return card;
                }
            }
        }
        // Throws rather than returning null, so a poll through idleUntil ends at once if no
        // matching card is stored yet.
        throw new AssertionError("no draft");
    }

    /** A finger tap on the sticker's centre (the card is 90 units wide). */
    static void tap(StickerView view, Sticker sticker) {
        // The centre is in card units; k turns it into view pixels, so a centre at x = 45 in a
        // 450-pixel view gives k = 5 and a touch at x = 225.
        PointF c = sticker.getMappedCenterPoint();
        float k = view.getWidth() / 90f;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 10 ms apart, so the view sees a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x * k, c.y * k, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, c.x * k, c.y * k, 0));
        // Lets the selection's posted work run, such as showing the sticker's option panel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View withText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // Matches the first TextView, buttons included, whose text is exactly the given
            // string.
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void editorAddsGalleryPhotoAndMovesLocksCopiesHidesAndReordersLayersAutosavingEachChange() throws Exception {
        EditorActivity editor = openEditor();
        StickerView logos = editor.findViewById(R.id.logoContainer);
        // Add image → "Choose Image": the gallery picker's result comes back through the host's onActivityResult.
        editor.findViewById(R.id.btnAddImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the add-image list, Choose Image, starts a gallery pick for a result.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(editor.getFilesDir(), "gallery.png");
        Files.copy(new File("stubs/server/data/files/bg/red.png").toPath(), photo.toPath());
        // The picture comes back as a file Uri, and the photo lands in the logo container as a
        // second sticker.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil("photo not added", () -> logos.getStickerCount() == 2);
        idleUntil("photo not autosaved", () -> draft(editor).getStickerJson().size() == 2);

        // The logo's position panel (LogoStickerOptFragment, with ZoomFragment) moves, flips, rotates and zooms it.
        Sticker logo = logos.getAllSticker().get(0);
        // Tapping the logo selects it and opens its option panel, found below by its tag.
        tap(logos, logo);
        View panel = editor.getSupportFragmentManager().findFragmentByTag(LogoStickerOptFragment.class.getName()).getView();
        withText(panel, "Position").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PointF before = logo.getMappedCenterPoint();
        panel.findViewById(R.id.btnMoveLeft).performClick();
        // One Move Left click shifts the centre 0.9 card units left.
        assertEquals(before.x - 0.9f, logo.getMappedCenterPoint().x, 0.01f);
        float[] m = new float[9];
        logo.getMatrix().getValues(m);
        panel.findViewById(R.id.btnFlip).performClick();
        float[] flipped = new float[9];
        logo.getMatrix().getValues(flipped);
        // Flip negates the matrix's Y scale entry and leaves the rest to be checked by later
        // steps.
        assertEquals(-m[Matrix.MSCALE_Y], flipped[Matrix.MSCALE_Y], 0.001f);
        panel.findViewById(R.id.btnRotateRight).performClick();
        // One Rotate Right click leaves the logo at 15 degrees.
        assertEquals(15f, logo.getCurrentAngle(), 0.01f);
        float scale = logo.getCurrentScale();
        View zoomIn = panel.findViewById(R.id.btnZoomIn);
        long t = SystemClock.uptimeMillis();
        // Zoom In is pressed through touch events, down then up 10 ms later, at a point inside the
        // button; the scale must grow.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(logo.getCurrentScale() > scale);
        float[] now = new float[9];
        logo.getMatrix().getValues(now);
        // The draft's first sticker must end up with exactly the matrix values shown now.
        idleUntil("moves not autosaved", () -> Arrays.equals(now, draft(editor).getStickerJson().get(0).getValues()));

        // Lock fixes every layer: the controls no longer move it.
        editor.findViewById(R.id.btnLock).performClick();
        assertTrue(logo.isLocked());
        panel.findViewById(R.id.btnMoveLeft).performClick();
        float[] locked = new float[9];
        logo.getMatrix().getValues(locked);
        // With the lock on, Move Left must leave every matrix value unchanged, so the tolerance is
        // zero.
        assertArrayEquals(now, locked, 0f);
        editor.findViewById(R.id.btnLock).performClick();
        assertFalse(logo.isLocked());

        editor.findViewById(R.id.btnCopy).performClick();
        idleUntil("copy not added", () -> logos.getStickerCount() == 3);
        // The copy is added last, on top, with the same image path as the logo.
        Sticker copy = logos.getAllSticker().get(2);
        assertEquals(logo.getImagePath(), copy.getImagePath());
        idleUntil("copy not autosaved", () -> draft(editor).getStickerJson().size() == 3);

        // The layers panel lists the logo layer top first: [copy, photo, logo].
        editor.findViewById(R.id.btnLayer).performClick();
        RecyclerView layers = editor.findViewById(R.id.layerListView);
        idleUntil("no layers", () -> layers.getChildCount() == 3);
        // Rows are listed top first, so the last row, index 2, is the logo; its third child locks
        // and its fourth hides.
        ViewGroup bottom = (ViewGroup) layers.getChildAt(2);
        bottom.getChildAt(2).performClick(); // lock
        assertTrue(logo.isLocked());
        assertFalse(copy.isLocked()); // each sticker has its own id, so the copy stays free
        bottom.getChildAt(3).performClick(); // hide
        assertFalse(logo.isVisible());
        // A drag of the top row one down: what the touch helper reports, then the finger lifts.
        t = SystemClock.uptimeMillis();
        ((ViewGroup) layers.getChildAt(0)).getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((LayerListAdapter) layers.getAdapter()).onItemMoved(0, 1);
        // The finger lifts over the list itself, which ends the drag.
        layers.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Top first the rows go from [copy, photo, logo] to [photo, copy, logo]; the container
        // lists bottom first, so it holds [logo, copy, photo] with the copy at index 1.
        assertEquals(copy, logos.getAllSticker().get(1));
        idleUntil("layer order not autosaved", () -> draft(editor).getStickerJson().get(1).getId() == copy.getId());
        // The panel's close button slides it away.
        editor.findViewById(R.id.btnCloseLayer).performClick();
        // A simulated second lets the closing animation finish before the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, editor.findViewById(R.id.layLayers).getVisibility());
    }

    /** Cards dropped in a new order keep their ids (2, 1); editing one stores the slideshow in the order shown. */
    @Test
    public void editingACardAfterReorderingTheCardsKeepsTheirOrderInTheDraft() {
        BaseFragmentActivity cards = Robolectric.buildActivity(BaseFragmentActivity.class, editTemplate()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TemplateJson> shown = ((SlideShowJson) cards.getIntent().getBundleExtra("bundle").getSerializable("video_json")).getImageSequence();
        // The second card's picture, which should be first in the stored slideshow after the move.
        String second = shown.get(1).getSampleImg();
        ((EditImageAdapter) ((RecyclerView) cards.findViewById(R.id.listAllImage)).getAdapter()).onItemMoved(0, 1);
        cardList(cards).onItemClick(1, (Object) shown.get(1)); // the card menu's Edit on the first card, now last
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(cards).getNextStartedActivity()).setup().get();
        StickerView texts = editor.findViewById(R.id.textContainer);
        idleUntil("card not loaded", () -> texts.getStickerCount() == 1);
        editor.findViewById(R.id.btnAddText).performClick();
        typeText(editor, "Hi");
        // The edited card is stored once its second text is saved.
        idleUntil("text not autosaved", () -> draft(editor).getTextJson().size() == 2);

        SlideShowJson stored = null;
        for (SlideShowJson json : new ReEditDao(editor).getAllJsonData()) {
            // Keeps the last row whose re_edit_id matches the editor's.
            stored = json.getReEdit_Id() == editor.getIntent().getBundleExtra("bundle").getInt("re_edit_id") ? json : stored;
        }
        assertEquals(second, stored.getImageSequence().get(0).getSampleImg());
        // The stored slideshow keeps the shown order: the moved card first without texts, the
        // edited card second with Hi as its second text.
        assertEquals(0, stored.getImageSequence().get(0).getTextJson().size());
        assertEquals("Hi", stored.getImageSequence().get(1).getTextJson().get(1).getText());
    }

    /** Two drags in the layers panel, then Undo twice: the logo layers are back in their first order. */
    @Test
    public void undoingTwoLayerDragsPutsTheLayersBackInTheirFirstOrder() {
        EditorActivity editor = openEditor();
        StickerView logos = editor.findViewById(R.id.logoContainer);
        tap(logos, logos.getAllSticker().get(0));
        editor.findViewById(R.id.btnCopy).performClick();
        idleUntil("copy not added", () -> logos.getStickerCount() == 2);
        editor.findViewById(R.id.btnCopy).performClick();
        idleUntil("copy not added", () -> logos.getStickerCount() == 3);
        // Waits until both copies' undo snapshots are recorded, so the order read next is the
        // first state that undo returns to.
        awaitEditorTasks();
        List<Integer> start = new ArrayList<>();
        for (Sticker sticker : logos.getAllSticker()) {
            start.add(sticker.getId());
        }

        editor.findViewById(R.id.btnLayer).performClick();
        RecyclerView layers = editor.findViewById(R.id.layerListView);
        idleUntil("no layers", () -> layers.getChildCount() == 3);
        // The top row one down, then the middle row one down: each a drag of its own.
        for (int row = 0; row < 2; row++) {
            long t = SystemClock.uptimeMillis();
            ((ViewGroup) layers.findViewHolderForAdapterPosition(row).itemView).getChildAt(0)
                    .dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ((LayerListAdapter) layers.getAdapter()).onItemMoved(row, row + 1);
            layers.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
            // Each drag's snapshot is recorded before the next drag begins.
            awaitEditorTasks();
        }
        // With stickers [a, b, c] bottom first, the rows are [c, b, a]; the drags give [b, c, a]
        // and then [b, a, c], so the container holds [c, a, b] and c, the third id, is at the
        // bottom.
        assertEquals(start.get(2).intValue(), logos.getAllSticker().get(0).getId());

        editor.findViewById(R.id.btnUndo).performClick();
        awaitEditorTasks();
        editor.findViewById(R.id.btnUndo).performClick();
        awaitEditorTasks();
        List<Integer> now = new ArrayList<>();
        for (Sticker sticker : logos.getAllSticker()) {
            now.add(sticker.getId());
        }
        // Each Undo waits for its reload, and two undos restore the order [a, b, c].
        assertEquals(start, now);
    }

    /** Waits until the editor's worker thread has done what it was given: each edit's undo snapshot, each undo's reload. */
    private static void awaitEditorTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // A no-op task run through TaskRunner; since the editor's work goes to the same worker
        // thread, its callback firing means the work queued before it is done.
        new TaskRunner.TaskBuilder<Boolean>().setTask(() -> true).setCallback(result -> done.set(true)).build().execute();
        idleUntil("edits not recorded", done::get);
    }

    /** No in the exit dialog keeps editing: a logo can still be dragged. */
    @Test
    public void answeringNoToTheExitDialogLeavesTheLayersMovable() {
        EditorActivity editor = openEditor();
        editor.findViewById(R.id.btnAddText).performClick();
        typeText(editor, "Bye");
        editor.onBackPressed(); // closes the text panel the new text opened
        editor.onBackPressed();
        // The confirmation counts as shown once a dialog is showing and the ConfirmDialog fragment
        // exists.
        idleUntil("no confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && editor.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // No keeps the editor open.
        assertFalse(editor.isFinishing());

        StickerView logos = editor.findViewById(R.id.logoContainer);
        Sticker logo = logos.getAllSticker().get(0);
        PointF c = logo.getMappedCenterPoint();
        float k = logos.getWidth() / 90f;
        long t = SystemClock.uptimeMillis();
        logos.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x * k, c.y * k, 0));
        // Moves the finger 10 card units right, scaled to pixels as in tap, so the logo's centre
        // must follow within half a unit.
        logos.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (c.x + 10) * k, c.y * k, 0));
        logos.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, (c.x + 10) * k, c.y * k, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.x + 10, logo.getMappedCenterPoint().x, 0.5f);
    }

    @Test
    public void backWithUnsavedChangesConfirmsAndTheCardListShowsTheSavedCard() {
        BaseFragmentActivity cards = Robolectric.buildActivity(BaseFragmentActivity.class, editTemplate()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TemplateJson> shown = ((SlideShowJson) cards.getIntent().getBundleExtra("bundle").getSerializable("video_json")).getImageSequence();
        cardList(cards).onItemClick(0, (Object) shown.get(0));
        // Taken as a for-result start, so the editor's result can be handed back to the card list
        // below.
        ShadowActivity.IntentForResult edit = shadowOf(cards).getNextStartedActivityForResult();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit.intent).setup().get();
        StickerView texts = editor.findViewById(R.id.textContainer);
        idleUntil("card not loaded", () -> texts.getStickerCount() == 1);
        editor.findViewById(R.id.btnAddText).performClick();
        typeText(editor, "Bye");

        editor.onBackPressed(); // closes the text panel the new text opened
        editor.onBackPressed();
        idleUntil("no confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && editor.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog's message must be the stop_editing_dialog string.
        assertEquals(editor.getString(R.string.stop_editing_dialog), message.getText().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        // Yes saves the card and closes the editor with RESULT_OK, and the saved card holds the
        // typed text.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        TemplateJson saved = (TemplateJson) shadowOf(editor).getResultIntent().getSerializableExtra("selected_json_obj");
        assertEquals("Bye", saved.getTextJson().get(1).getText());

        // Hands the editor's result back to the card list, as the system would after the editor
        // finishes.
        shadowOf(cards).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The card list updates the edited card in place: same count, new picture, two texts.
        assertEquals(saved.getSampleImg(), shown.get(0).getSampleImg());
        assertEquals(2, shown.get(0).getTextJson().size());
        assertEquals(2, ((RecyclerView) cards.findViewById(R.id.listAllImage)).getAdapter().getItemCount());
        // The card list's own result carries the whole slideshow with the saved card first.
        SlideShowJson result = (SlideShowJson) shadowOf(cards).getResultIntent().getSerializableExtra("selected_json_obj");
        assertEquals(saved.getSampleImg(), result.getImageSequence().get(0).getSampleImg());
    }

    static void clickDialogButton(int which) {
        // Idles first so the latest dialog is showing, and afterwards so the work posted by the
        // click runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the androidx and the framework AlertDialog; any other kind of dialog fails
        // the cast.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedTemplateVideoIsSharedFromTheShareMenu() throws Exception {
        File mp4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.mp4");
        // Builds a real one-second, 90 by 160 red video at 10 frames per second with the ffmpeg on
        // the PATH; the test fails unless it exits with 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:s=90x160:d=1:r=10", "-pix_fmt", "yuv420p", mp4.getPath()).inheritIO().start().waitFor());
        // A minimal saved design: re-edit id 3 and one card, with the generated video set as its
        // sample video.
        SlideShowJson saved = new Gson().fromJson("{\"reedit_Id\":3,\"image_sequence\":[{\"sample_image\":\"x.png\"}]}", SlideShowJson.class);
        saved.setSampleVideo(mp4.getPath());
        // As HomeMyDesignFragment.openEditActivity starts it for a saved design.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        // 1 marks a saved design, so the preview takes its data from the video_json extra.
        it.putExtra("is_offline", 1);
        it.putExtra("video_json", new Gson().toJson(saved, SlideShowJson.class));
        it.putExtra("re_edit_id", 3);
        it.putExtra("sample_width", 90f);
        it.putExtra("sample_height", 160f);
        EditActivity preview = Robolectric.buildActivity(EditActivity.class, it).setup().get();
        // A saved design's preview shows the share button.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.btnFabShare).getVisibility());
        preview.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(preview).getNextStartedActivity();
        assertNotNull("nothing shared", share);
        // The share may come wrapped in a chooser or as the send intent itself; either is
        // accepted.
        Intent send = Intent.ACTION_CHOOSER.equals(share.getAction()) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must point at the generated video file.
        assertTrue(stream.toString().endsWith("saved.mp4"));
    }
}
