/*
 * Drives the slideshow video editor end to end under Robolectric and checks what it leaves behind:
 * the draft read back through ReEditDao, the static state of SlideShowUtility, and the files
 * written to disk. Each test opens the editor from an intent, built either through the Create tab
 * and picture list or by editorIntent, which stores a draft first. It then waits on the main
 * looper until frames exist and clicks tabs, list items and dialog buttons as a user would. Input
 * pictures and tones are made with the ffmpeg command-line tool, and exported videos are checked
 * with ffprobe and single-pixel or single-row ffmpeg extraction. One BackendServer is shared by
 * every test in the class, and a FreshProcess rule applies to each test.
 */
package com.ui.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.NEWBusinessCardMainActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.audiovideoeditor.activity.AudioPickerMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import unnamed.CustomRatioFragment;
import unnamed.FreshProcess;
import unnamed.MediaFileUtils2;
import unnamed.ReEditDao;
import unnamed.SessionManager;
import unnamed.SlideShowJson;
import unnamed.SlideShowUtility;
import unnamed.TemplateJson;

/** The slideshow video editor, opened the way the Create tab and EditImageFragment open it. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorTest {
    /**
     * Started once before the first test and stopped once after the last, so every test in the
     * class talks to the same server.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        // Stopping comes before clearing the property, so later classes in the same JVM read no
        // "backend.url" value.
        server.stop();
        System.clearProperty("backend.url");
    }

    /**
     * The rule's answers(name) count is what musicLoginAnsweredAfterLeavingTheEditorIsDropped
     * waits on.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** A ratio on the Create tab opens the picture list; two pictures open the editor, which draws the frames at that ratio. */
    @Test
    public void createTabRatioAndTwoPicturesOpenTheEditor() throws Exception {
        // Granted before the home screen is built, so any permission check made while the
        // activities are created already passes.
        grantStorage();
        NEWBusinessCardMainActivity home = Robolectric.buildActivity(NEWBusinessCardMainActivity.class).setup().get();
        // Lets posted fragment transactions run, so the fragment manager lists the Create tab's
        // fragment before the loop searches it.
        idle();
        CustomRatioFragment create = null;
        // If several fragments match, the last one wins; if none matches, create stays null and
        // the next assertion fails.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomRatioFragment) create = (CustomRatioFragment) f;
        }
        assertNotNull(create);
        create.getView().findViewById(R.id.btn_fb_portrait_9_16).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(13, list.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));

        // Built from the started intent, so the picture list receives the same extras the Create
        // tab put on it.
        BaseFragmentActivity pictures = Robolectric.buildActivity(BaseFragmentActivity.class, list).setup().get();
        idle();
        pictures.findViewById(R.id.btnSelectPhoto).performClick();
        idle();
        // getNextStartedActivityForResult consumes the request, and receiveResult needs that same
        // intent to find the request code it answers.
        Intent picker = shadowOf(pictures).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("one", "red"));
        picked.add(picture("two", "blue"));
        shadowOf(pictures).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_RESULT_SELECTION", picked));
        idle();
        // The save menu item is expected to start the editor for a result with the two picked
        // paths and the chosen 9:16 ratio.
        shadowOf(pictures).clickMenuItem(R.id.menu_save);
        idle();
        Intent editor = shadowOf(pictures).getNextStartedActivityForResult().intent;
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        SlideShowJson json = (SlideShowJson) editor.getSerializableExtra("video_json");
        assertEquals(2, json.getImageSequence().size());
        assertEquals(9f, json.getVideoAspectX(), 0f);
        assertEquals(16f, json.getVideoAspectY(), 0f);
        assertEquals(json.getReEdit_Id().intValue(), editor.getIntExtra("re_edit_id", -1));
        // The frames start drawing as soon as they are asked for, as when their thread wins the
        // race with the rest of the editor's start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // open blocks until waitForFrames holds, so the frame list can be read straight away.
        open(editor);
        // csv=p=0 prints the width and height bare, and 720 by 1280 reduces to the chosen 9:16.
        assertEquals("720,1280", probe(SlideShowUtility.getInstance().getVideoImages().get(0), "stream=width,height"));
    }

    /** The editor copies the pictures, draws the frames, previews them and saves a draft. */
    @Test
    public void editorDrawsFramesPreviewsAndSavesDraft() throws Exception {
        VideoEditorActivity editor = openEditor().get();
        // Each of the two source pictures gets one copy in the copy directory before frames are
        // drawn.
        assertEquals(2, new File(SlideShowUtility.getImageCopyDirectory(editor)).list().length);
        ArrayList<String> frames = SlideShowUtility.getInstance().getVideoImages();
        assertEquals(20, frames.size());
        // The frame path is the assertion message, so a zero-length frame names itself when it
        // fails.
        for (String frame : frames) assertTrue(frame, new File(frame).length() > 0);
        assertNotNull(((ImageView) editor.findViewById(R.id.iPreviewCustom)).getDrawable());
        // The 5000 ms stored in the draft is the same length the end-time label shows as "00:05".
        assertEquals("00:05", text(editor, R.id.tvEndTime));
        // Read back from the database, not from the editor's in-memory JSON, so only stored values
        // pass.
        SlideShowJson draft = draft(editor);
        assertEquals(5000L, draft.getVideoDurationInMillis().longValue());
        assertEquals(2, draft.getEffectType().intValue());
    }

    /** A free theme redraws the frames; a pro theme, unpaid, offers the purchase screen. */
    @Test
    public void freeThemeRedrawsFramesAndProThemeStaysLocked() throws Exception {
        VideoEditorActivity editor = openEditor().get();
        RecyclerView themes = editor.findViewById(R.id.listAllTheme);
        // Frame 5 is sampled before the theme change. The sleep keeps a redraw from landing in the
        // same second, where file times with one-second resolution would compare equal.
        long before = new File(SlideShowUtility.getInstance().getVideoImages().get(5)).lastModified();
        Thread.sleep(1100);
        // Position 1 is a free theme, so applying it is expected to redraw the frames and store
        // its name and type.
        clickItem(themes, 1);
        waitForFrames(editor);
        assertEquals("CUBE_HORIZONTAL", draft(editor).getEffectName());
        assertEquals(1, draft(editor).getEffectType().intValue());
        assertTrue(new File(SlideShowUtility.getInstance().getVideoImages().get(5)).lastModified() > before);

        // Position 3 is a pro theme. The purchase dialog appears instead of a redraw, and the
        // stored effect stays the free one chosen above.
        clickItem(themes, 3);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.btnPurchase).performClick();
        idle();
        Intent purchase = shadowOf(editor).getNextStartedActivity();
        assertEquals(BaseFragmentActivity.class.getName(), purchase.getComponent().getClassName());
        // The purchase screen is the shared fragment host, told by this extra which fragment to
        // show.
        assertEquals(4, purchase.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        assertEquals("CUBE_HORIZONTAL", draft(editor).getEffectName());
    }

    /** A track from the audio picker is fitted to the video and added; remove takes it away. */
    @Test
    public void pickedMusicIsFittedToTheVideoAndRemoved() throws Exception {
        VideoEditorActivity editor = openEditor().get();
        // Tab 1 is the music tab, and its empty view starts the audio picker.
        selectTab(editor, 1);
        editor.findViewById(R.id.emptyView).performClick();
        // The picker may be started only after posted or background work, so the test peeks until
        // it appears without consuming it.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AudioPickerMainActivity.class.getName(), picker.getComponent().getClassName());
        String track = tone("tone", 2);
        // The picker's answer carries the trimmed file and its 2 s length as extras.
        shadowOf(editor).receiveResult(picker, 44444, new Intent().putExtra("TRIM_FILE_PATH", track).putExtra("TRIM_FILE_DURATION", 2));
        idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.btnMute).getVisibility());
        // The draft stores the track as a file URI, not as the bare path handed back by the
        // picker.
        assertEquals(MediaFileUtils2.toFileUri(track), draft(editor).getMusicFilePath());
        // 5 s of video take the 2 s track three times; -shortest cuts the rest at export.
        assertEquals(3, Files.readAllLines(SlideShowUtility.getAudioFile(editor).toPath()).size());

        // Removal asks for confirmation first, and only the positive button clears the music.
        editor.findViewById(R.id.btnRemove).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Removal leaves an empty string in the stored path, not null.
        assertEquals("", draft(editor).getMusicFilePath());
        assertEquals(View.GONE, editor.findViewById(R.id.btnMute).getVisibility());
    }

    /** The guest login that the music list starts, answered after the editor is left, is dropped. */
    @Test
    public void musicLoginAnsweredAfterLeavingTheEditorIsDropped() throws Exception {
        // The controller is kept so the test can take the editor through pause, stop and destroy.
        ActivityController<VideoEditorActivity> controller = openEditor();
        VideoEditorActivity editor = controller.get();
        selectTab(editor, 1);
        // The app's start-up sync logs in as a guest; this user has no token, as when that login failed.
        idleUntil(() -> !SessionManager.getInstance().getSessionToken().isEmpty());
        SessionManager.getInstance().setSessionToken("");
        // Counting answers before the click lets the later wait pass only on the login this click
        // starts.
        long before = freshProcess.answers("doLoginForGuest");
        editor.findViewById(R.id.emptyView).performClick();
        // Volley hands the answer to the main looper, which runs it only after the editor is gone.
        editor.finish();
        // The editor is fully destroyed before the main looper is idled again, so the login answer
        // arrives with no live screen.
        controller.pause().stop().destroy();
        // Waits until the server has answered the new guest login at least once.
        idleUntil(() -> freshProcess.answers("doLoginForGuest") > before);
        // No picker was started for a result once the answer arrived, which shows the late answer
        // was ignored.
        assertEquals(null, shadowOf(editor).getNextStartedActivityForResult());
    }

    /** A reopened draft whose music length was never stored reads it from the file, in seconds. */
    @Test
    public void reopenedDraftReadsMusicLengthInSeconds() throws Exception {
        // The track is given as a file URI, the form the draft stores.
        String track = MediaFileUtils2.toFileUri(tone("tone", 2));
        // The retriever reports 2000 ms for this exact data source, and the draft is given no
        // stored length.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(track)),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        Intent intent = editorIntent();
        ((SlideShowJson) intent.getSerializableExtra("video_json")).setMusicFilePath(track);
        VideoEditorActivity editor = open(intent).get();
        // Three entries, as in the picker case, because 2000 ms is read as 2 s and 5 s of video
        // needs ceil(5 / 2) = 3 copies. Reading it as 2000 s would give one.
        assertEquals(3, Files.readAllLines(SlideShowUtility.getAudioFile(editor).toPath()).size());
    }

    /** A reopened draft whose music file has no readable length, and none stored, still opens. */
    @Test
    public void reopenedDraftWithUnreadableMusicOpens() throws Exception {
        // Plain text with an audio extension, so only the registered retriever failure decides how
        // the editor reads it.
        File notAudio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.mp3");
        Files.write(notAudio.toPath(), "not audio".getBytes());
        String track = MediaFileUtils2.toFileUri(notAudio.getPath());
        // as a device's retriever does for a file it cannot read
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.parse(track)),
                new IllegalArgumentException("setDataSource failed"));
        Intent intent = editorIntent();
        ((SlideShowJson) intent.getSerializableExtra("video_json")).setMusicFilePath(track);
        VideoEditorActivity editor = open(intent).get();
        // The editor neither finishes nor stops drawing when the music length cannot be read.
        assertFalse(editor.isFinishing());
        assertEquals(20, SlideShowUtility.getInstance().getVideoImages().size());
    }

    /** A new delay and transition change the video's length. */
    @Test
    public void newDelayAndTransitionChangeTheLength() throws Exception {
        VideoEditorActivity editor = openEditor().get();
        // Tab 2 opens the duration sheet as a dialog, which is why the latest dialog is taken.
        selectTab(editor, 2);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((SeekBar) sheet.findViewById(R.id.seekDuration)).setProgress(30);
        ((SeekBar) sheet.findViewById(R.id.seekTDuration)).setProgress(20);
        // With the image delay at 30 and the transition at 20, confirming sets the video to 8000
        // ms, shown as "00:08".
        sheet.findViewById(R.id.btnHeaderYes).performClick();
        idle();
        assertEquals("00:08", text(editor, R.id.tvEndTime));
        assertEquals(8000L, draft(editor).getVideoDurationInMillis().longValue());
    }

    /** A bundled frame shows over the video; "more" downloads one and selects it. */
    @Test
    public void bundledAndDownloadedFramesAreShown() throws Exception {
        // The controller is kept so the editor can be paused and resumed after the frame catalog
        // closes.
        ActivityController<VideoEditorActivity> controller = openEditor();
        VideoEditorActivity editor = controller.get();
        selectTab(editor, 3);
        RecyclerView frames = editor.findViewById(R.id.listAllFrame);
        // Four items are expected before any download: the "more" entry at 0 and the bundled
        // frames.
        assertEquals(4, frames.getAdapter().getItemCount());
        clickItem(frames, 2);
        String bundled = draft(editor).getFrameFilePath();
        // Either bundled file is accepted, so the check holds whichever of the two sits at
        // position 2.
        assertTrue(bundled, bundled.endsWith("/frames/frame_blue.png") || bundled.endsWith("/frames/frame_red.png"));
        // The overlay image loads after the click, so the test polls until iFrame has a drawable.
        idleUntil(() -> ((ImageView) editor.findViewById(R.id.iFrame)).getDrawable() != null);

        // The "more" button sits inside item 0 and starts the portrait frame catalog.
        clickItem(frames, 0, R.id.moreFrame);
        Intent more = shadowOf(editor).getNextStartedActivity();
        assertEquals(FrameActivityPortrait.class.getName(), more.getComponent().getClassName());
        FrameActivityPortrait catalog = Robolectric.buildActivity(FrameActivityPortrait.class, more).setup().get();
        // findList is null until a resumed child fragment has its list and adapter, and it is
        // called again on each poll.
        idleUntil(() -> findList(catalog) != null && findList(catalog).getAdapter().getItemCount() > 0);
        // Choosing the first catalog entry downloads that frame and is expected to finish the
        // catalog.
        clickItem(findList(catalog), 0);
        idleUntil(catalog::isFinishing);
        // Pausing and resuming runs the editor's resume path, which is where it picks up the
        // downloaded frame.
        controller.pause().resume();
        idle();
        assertTrue(draft(editor).getFrameFilePath().endsWith("/frames/wood.png"));
        // One item more than the initial four, for the downloaded frame.
        assertEquals(5, frames.getAdapter().getItemCount());
    }

    /** With a 3D theme, blur, colour, gradient and pattern change the background. */
    @Test
    public void backgroundSheetsChangeTheBackground() throws Exception {
        VideoEditorActivity editor = openEditor().get();
        // The free 3D theme from position 1 is applied first, since the background options are
        // checked under a 3D theme.
        clickItem(editor.findViewById(R.id.listAllTheme), 1);
        waitForFrames(editor);
        ImageView preview = editor.findViewById(R.id.iPreview);

        // Tab 4 opens the background sheet whose listAllBg rows open the blur, colour, gradient
        // and pattern sheets.
        selectTab(editor, 4);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.listAllBg);
        clickItem(options, 0, R.id.bgThumbnail);
        Dialog blur = ShadowDialog.getLatestDialog();
        SeekBar radius = blur.findViewById(R.id.seekBarBlur);
        radius.setProgress(10);
        // setProgress from code does not fire onStopTrackingTouch, so the listener is called
        // directly as a finished drag would.
        shadowOf(radius).getOnSeekBarChangeListener().onStopTrackingTouch(radius);
        blur.findViewById(R.id.btnHeaderYes).performClick();
        waitForFrames(editor);
        // The blurred background is redrawn into the frames, which are then PNG files.
        assertEquals(10, SlideShowUtility.blurValue);
        assertTrue(preview.getBackground() instanceof BitmapDrawable);
        assertTrue(SlideShowUtility.getInstance().getVideoImages().get(0).endsWith(".png"));

        clickItem(options, 2, R.id.bgThumbnail);
        Dialog colours = ShadowDialog.getLatestDialog();
        // The colour sheet has its own listAllBg list, and item 3 is chosen there.
        clickItem(colours.findViewById(R.id.listAllBg), 3);
        colours.findViewById(R.id.btnHeaderYes).performClick();
        idle();
        assertEquals(2, SlideShowUtility.backgroundType);
        // Type 2 is the colour background, and the preview's ColorDrawable holds the same colour
        // stored in SlideShowUtility.
        assertEquals(((ColorDrawable) preview.getBackground()).getColor(), SlideShowUtility.backgroundColor);

        clickItem(options, 3, R.id.bgThumbnail);
        Dialog gradients = ShadowDialog.getLatestDialog();
        clickItem(gradients.findViewById(R.id.listAllBg), 1);
        gradients.findViewById(R.id.btnHeaderYes).performClick();
        idle();
        // Type 3 is the gradient background, with the index of the chosen gradient stored.
        assertEquals(3, SlideShowUtility.backgroundType);
        assertEquals(1, SlideShowUtility.gradientIndex);
        assertTrue(preview.getBackground() instanceof GradientDrawable);

        clickItem(options, 4, R.id.bgThumbnail);
        Dialog patterns = ShadowDialog.getLatestDialog();
        clickItem(patterns.findViewById(R.id.listAllBg), 2);
        patterns.findViewById(R.id.btnHeaderYes).performClick();
        idle();
        assertEquals(2, SlideShowUtility.patternIndex);
        // Choosing a pattern resets the gradient index to -1 and shows the pattern as a bitmap.
        assertEquals(-1, SlideShowUtility.gradientIndex);
        assertTrue(preview.getBackground() instanceof BitmapDrawable);
    }

    /** A quality is chosen, FFmpeg writes the MP4, the share screen opens and the draft is updated. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveWritesTheVideoAndOpensTheShareScreen() throws Exception {
        // Native graphics mode makes drawn bitmaps hold real pixels, so the exported video's
        // colours can be read back.
        VideoEditorActivity editor = openEditor().get();
        // save answers the watermark and quality dialogs and returns once the MP4 exists and the
        // share screen is started.
        String video = save(editor);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(video, share.getStringExtra("img_path"));
        // At 0.5 s the first picture shows: red on the left and blue on its right half, so x 0.75
        // is blue and x 0.25 is red.
        assertEquals("blue", colourAt(video, 0.5, 0.75, 0.5));
        assertEquals("red", colourAt(video, 0.5, 0.25, 0.5));
        // The 5 s length from the draft, within 0.3 s for encoder and container rounding.
        assertEquals(5.0, Double.parseDouble(probe(video, "format=duration")), 0.3);
        // The draft's sample video is updated after the share screen starts, so the test polls for
        // it.
        idleUntil(() -> video.equals(draft(editor).getSampleVideo()));
    }

    /** A free zoom type and a level, chosen in the zoom sheets, zoom the exported video. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zoomTypeAndLevelReachTheExportedVideo() throws Exception {
        VideoEditorActivity editor = openEditor().get();
        // The zoom thumbnails and the zoomed preview repeat their animations while shown, as on a
        // device. Robolectric's simulated view animations would replay them in one idle() without
        // end; real ones only advance when drawn.
        ShadowView.setUseRealViewAnimations(true);
        try {
            // Tab 5 opens the zoom sheet with its list of zoom animations.
            selectTab(editor, 5);
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView zooms = sheet.findViewById(R.id.listAllZoomAnim);
            clickItem(zooms, 1, R.id.imgThumb);
            // A second tap on the same item is made, after which the latest dialog is taken as the
            // level dialog.
            clickItem(zooms, 1, R.id.imgThumb);
            Dialog level = ShadowDialog.getLatestDialog();
            ((SeekBar) level.findViewById(R.id.seekDuration)).setProgress(9);
            level.findViewById(R.id.btnHeaderYes).performClick();
            idle();
            // Confirms the zoom sheet itself once the level dialog has been confirmed.
            sheet.findViewById(R.id.btnHeaderYes).performClick();
            // past the tabs' 500 ms tap guard, which also guards Save
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String video = save(editor);
            // Zoom in to 1.1 about the top-left corner over each 3 s image: the red/blue edge, mid-frame
            // at the start, moves right with the zoom.
            assertEquals(0.5, edgeAt(video, 0.0), 0.01);
            // At 1.9 s the zoom is 1 + 0.1 × 1.9 / 3 ≈ 1.063, and scaling about the left edge
            // moves the edge from 0.5 to about 0.532.
            assertEquals(0.5 * (1 + 0.1 * 1.9 / 3), edgeAt(video, 1.9), 0.01);
        } finally {
            // The setting is static, so it is turned back off even when an assertion fails.
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /** Cancel in the zoom sheet, after "None" was tapped, gives back the draft's own zoom value. */
    @Test
    public void zoomSheetCancelRestoresTheDraftsZoomValue() throws Exception {
        Intent intent = editorIntent();
        SlideShowJson json = (SlideShowJson) intent.getSerializableExtra("video_json");
        // The draft starts with zoom 1.08 turned on and type 1, the values Cancel must bring back.
        json.setZoomValue(1.08f);
        json.setZoomChecked(true);
        json.setCurrZoomType(1);
        // as in zoomTypeAndLevelReachTheExportedVideo: the zoomed preview and the thumbnails repeat
        ShadowView.setUseRealViewAnimations(true);
        try {
            VideoEditorActivity editor = open(intent).get();
            selectTab(editor, 5);
            Dialog sheet = ShadowDialog.getLatestDialog();
            RecyclerView zooms = sheet.findViewById(R.id.listAllZoomAnim);
            // Item 0 is "None": tapping it twice sets the live zoom to 1 before Cancel.
            clickItem(zooms, 0, R.id.imgThumb);
            clickItem(zooms, 0, R.id.imgThumb);
            assertEquals(1f, SlideShowUtility.getInstance().getZoomValue(), 0f);
            sheet.findViewById(R.id.btnHeaderNo).performClick();
            idle();
            // Cancel restores both the level and the on state from the draft, not from the last
            // tap.
            assertEquals(1.08f, SlideShowUtility.getInstance().getZoomValue(), 0f);
            assertTrue(SlideShowUtility.getInstance().isZoomOn());
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    // ---- helpers ----

    /** Save, "no" to removing the watermark, SD quality; waits for FFmpeg. */
    static String save(VideoEditorActivity editor) {
        // The watermark question comes first, and the negative button keeps the watermark.
        editor.findViewById(R.id.btnSave).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        ListView qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 2 of the quality list is the SD choice.
        shadowOf(qualities).performItemClick(2);
        // Peeking leaves the share intent in place for the caller to read, while the wait covers
        // the whole FFmpeg export.
        idleUntil(() -> SlideShowUtility.getVideoOutputPath() != null && shadowOf(editor).peekNextStartedActivity() != null);
        File video = new File(SlideShowUtility.getVideoOutputPath());
        assertTrue(video.length() > 0);
        return video.getPath();
    }

    static SlideShowJson draft(VideoEditorActivity editor) {
        // Each call reads every stored draft and returns the one with the editor's current re-edit
        // id, so it always sees saved state.
        for (SlideShowJson json : new ReEditDao(editor).getAllJsonData()) {
            if (json.getReEdit_Id().equals(editor.slideShowJson.getReEdit_Id())) return json;
        }
        throw new AssertionError("no draft");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void selectTab(VideoEditorActivity editor, int position) {
        ((TabLayout) editor.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling lets the tab's listener run and any sheet dialog show before the caller looks for
        // it.
        idle();
    }

    static void clickItem(View list, int position) {
        clickItem(list, position, 0);
    }

    /** Clicks the view with the given id in the list's item, or the item itself for id 0. */
    static void clickItem(View list, int position, int viewId) {
        RecyclerView recycler = (RecyclerView) list;
        // Idling first applies posted adapter changes. The RecyclerView is then measured and laid
        // out at 2000 × 300 px, because holders are bound only during layout.
        idle();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 2000, 300);
        // Null when the position is not laid out, for example past what fits in 2000 px, and the
        // click then throws.
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        idle();
    }

    /**
     * Searches one level of child fragments for a resumed one whose listAllBg has an adapter, and
     * returns null until one exists.
     */
    static RecyclerView findList(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.getView() != null && child.isResumed()) {
                    RecyclerView list = child.getView().findViewById(R.id.listAllBg);
                    if (list != null && list.getAdapter() != null) return list;
                }
            }
        }
        return null;
    }

    static void idle() {
        // Runs every task due now on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) {
        // Gives up after 60 s of wall-clock time and checks once more after a final idle, so a
        // slow export fails with "not done in time".
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                // The sleep gives background threads, such as FFmpeg or network calls, real time
                // to post their results.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("not done in time", done.getAsBoolean());
    }

    static void waitForFrames(VideoEditorActivity editor) {
        // Frames count as ready when the play button shows and the frame list is non-empty.
        idleUntil(() -> editor.findViewById(R.id.ivPlayPause).getVisibility() == View.VISIBLE
                && SlideShowUtility.getInstance().getVideoImages().size() > 0);
    }

    static String picture(String name, String colour) throws Exception {
        // Written into the app's files directory as a 64 × 48 PNG, with the opposite colour in a
        // 32 px box on the right half.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".png");
        // left half in the colour, right half in its opposite
        ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":s=64x48", "-vf", "drawbox=x=32:y=0:w=32:h=48:c=" + ("red".equals(colour) ? "blue" : "red") + ":t=fill",
                "-frames:v", "1", file.getPath());
        return file.getPath();
    }

    static String tone(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".m4a");
        // A sine tone of the given length, encoded as AAC in an .m4a file.
        ffmpeg("-f", "lavfi", "-i", "sine=duration=" + seconds, "-c:a", "aac", file.getPath());
        return file.getPath();
    }

    static void ffmpeg(String... args) throws Exception {
        // -v error keeps ffmpeg quiet, and -y overwrites files left by an earlier call. A non-zero
        // exit fails the test.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
    }

    static String probe(String video, String entry) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0", video).start();
        // Standard output is read in full before waitFor, so a full pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** "red", "blue" or the RGB of the video's pixel at the given time and relative position. */
    static String colourAt(String video, double seconds, double x, double y) throws Exception {
        // Seeks, takes one frame, converts it to rgb24 and crops a single pixel at trunc(iw·x),
        // trunc(ih·y). With iw 720 and x 0.75 that is column 540.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", video, "-frames:v", "1",
                "-vf", "format=rgb24,crop=1:1:trunc(iw*" + x + "):trunc(ih*" + y + ")", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgb;
        try (InputStream in = p.getInputStream()) {
            rgb = in.readAllBytes();
        }
        p.waitFor();
        // The raw output is three bytes, masked to 0–255. A strong red or blue channel with the
        // other two low names the colour.
        int r = rgb[0] & 0xff, g = rgb[1] & 0xff, b = rgb[2] & 0xff;
        if (r > 180 && g < 80 && b < 80) return "red";
        if (b > 180 && r < 80 && g < 80) return "blue";
        return r + "," + g + "," + b;
    }

    /** The relative x where the first non-red pixel starts on the video's middle row at the given time. */
    static double edgeAt(String video, double seconds) throws Exception {
        // Crops the full-width middle row to rgb24 bytes, three per pixel.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(seconds), "-i", video, "-frames:v", "1",
                "-vf", "format=rgb24,crop=iw:1:0:trunc(ih/2)", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] rgb;
        try (InputStream in = p.getInputStream()) {
            rgb = in.readAllBytes();
        }
        p.waitFor();
        int width = rgb.length / 3, x = 0;
        while (x < width && (rgb[3 * x] & 0xff) > (rgb[3 * x + 2] & 0xff)) x++;
        return (double) x / width;
    }

    static void grantStorage() {
        // Grants both storage permissions on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The intent EditImageFragment.gotoVideoEditor builds for two pictures and a 1:1 ratio. */
    static Intent editorIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<TemplateJson> images = new ArrayList<>();
        images.add(TemplateJson.createJsonFromBgImage(MediaFileUtils2.toFileUri(picture("one", "red"))));
        images.add(TemplateJson.createJsonFromBgImage(MediaFileUtils2.toFileUri(picture("two", "blue"))));
        // The ratio is 1:1, and both pictures are stored as file URIs in the image sequence.
        SlideShowJson json = SlideShowJson.createVideoJsonFromImages(1f, 1f);
        json.setImageSequence(images);
        // The draft is inserted first, and the returned id is then set on the JSON so draft() can
        // find the stored row.
        json.setReEdit_Id(Integer.valueOf(new ReEditDao(app).insertJson(new Gson().toJson(json))));
        return new Intent(app, VideoEditorActivity.class).putExtra("video_json", json)
                .putExtra("re_edit_id", json.getReEdit_Id()).putExtra("sample_width", 0f).putExtra("sample_height", 0f);
    }

    static ActivityController<VideoEditorActivity> openEditor() throws Exception {
        return open(editorIntent());
    }

    static ActivityController<VideoEditorActivity> open(Intent intent) {
        // setup takes the editor through create, start, resume and visible. Storage is granted
        // before that, and frames are awaited after it.
        grantStorage();
        ActivityController<VideoEditorActivity> controller = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup();
        waitForFrames(controller.get());
        return controller;
    }
}
