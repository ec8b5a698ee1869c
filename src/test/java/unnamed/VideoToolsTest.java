/*
 * Drives the app's video tools end to end under Robolectric, with real ffmpeg and ffprobe on the
 * machine. Each test makes small clips from ffmpeg's lavfi sources and hands them to a tool as the
 * picker result the Tools tab asked for. It then taps the tool's apply button and waits for the
 * share screen to be started, and checks the output file with ffprobe and the rows ConvertVideoDao
 * holds under the type number each tool records. Robolectric keeps one list of started screens for
 * the app, so drain() runs before an action whose started screen is read next. waitFor polls by
 * idling the main looper and sleeping, so background work and the callbacks it posts both advance.
 * FfprobeRetrieverShadow is installed so the app's retriever reads true lengths and sizes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ConvertedVideoActivity;
import com.ui.activity.FullScreenActivity;
import com.ui.activity.NEWBusinessCardMainActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.audiovideoeditor.activity.AudioPickerMainActivity;
import com.ui.audiovideoeditor.activity.FilterVideoActivity;
import com.ui.videotrimmer.TrimmerActivity;
import com.ui.view.SeekbarWithIntervals;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** The video tools from the Tools tab, the share screen and the converted-video list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FfprobeRetrieverShadow.class)
public class VideoToolsTest {
    /**
     * Before each test the rule rebuilds the database helper and clears FileProvider's roots;
     * after it, queued Volley requests are cancelled.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * One server serves every test in the class; it is started once and stopped after the last
     * test.
     */
    private static BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by toolsTab(), which pick() calls, so it always names the main screen built for the
     * latest pick.
     */
    private NEWBusinessCardMainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("backend.url");
    }

    @Before
    public void grantStorage() {
        // With both permissions granted before every test, a tool button goes straight to the
        // picker request that pick() reads after one idle.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- helpers ----

    private static final String TESTSRC = "testsrc=duration=2:size=160x120:rate=10";
    /** One second of red, then one of blue: a reversed copy starts blue, a grey one has no colour. */
    private static final String RED_BLUE = "color=c=red:s=160x120:r=10:d=1[r];color=c=blue:s=160x120:r=10:d=1[b];[r][b]concat=n=2[out0]";

    /** A small test video from a lavfi source, with a 2 s sine track unless silent. */
    private File video(String name, String source, boolean withAudio) throws Exception {
        // Every clip goes under filesDir/src/; -y overwrites, so a name reused within a test, such
        // as a.mp4 in the merge test, replaces the earlier file.
        File out = new File(app.getFilesDir(), "src/" + name);
        out.getParentFile().mkdirs();
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source));
        if (withAudio) {
            // A second lavfi input adds a 2 s sine track; -shortest ends the output with the
            // shorter input, so a longer video source is cut to 2 s when sound is added.
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=duration=2", "-shortest"));
        }
        // yuv420p is forced for every output except GIF, which is left to the encoder's own pixel
        // format.
        if (!name.endsWith(".gif")) {
            cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p"));
        }
        cmd.add(out.getPath());
        // inheritIO puts ffmpeg's errors in the test log, and a non-zero exit fails the test
        // before the file is used.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    private File video(String name, boolean withAudio) throws Exception {
        // The default source is 2 s of testsrc at 160x120 and 10 frames a second.
        return video(name, TESTSRC, withAudio);
    }

    /** What ffprobe says of a file, e.g. ("stream=height", "v:0") or ("format=duration", null). */
    static String probe(File f, String entry, String streams) throws Exception {
        // csv=p=0 prints bare values, one line per selected stream: ("stream=codec_type", "a")
        // gives "audio" for a clip with sound and "" when there is no audio stream, which the
        // tests use to assert absence.
        ArrayList<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entry, "-of", "csv=p=0"));
        if (streams != null) {
            cmd.addAll(Arrays.asList("-select_streams", streams));
        }
        cmd.add(f.getPath());
        Process p = new ProcessBuilder(cmd).start();
        // The output is read fully before waiting; trim drops the trailing newline.
        String s = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return s;
    }

    static double seconds(File f) throws Exception {
        // The duration comes back as text such as "2.000000", parsed to 2.0; an empty or N/A
        // answer throws NumberFormatException.
        return Double.parseDouble(probe(f, "format=duration", null));
    }

    /** The mean colour of a file's first frame, as {r, g, b}. */
    static int[] firstColour(File f) throws Exception {
        // scale=1:1 shrinks the first frame to a single averaged pixel, and rgb24 raw output sends
        // exactly three bytes to stdout.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-i", f.getPath(), "-frames:v", "1", "-vf", "scale=1:1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        p.waitFor();
        // The mask turns signed bytes into 0 to 255, e.g. byte -1 becomes 255; if no frame decodes
        // the array is empty and indexing throws.
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is one minute of wall-clock time, shared by every wait in the class.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            // The deadline is only checked after the condition has failed, so a condition already
            // true never trips it.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Idling runs main-thread callbacks that background work has posted, which the
            // condition often depends on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /** Forgets the screens started so far (Robolectric keeps one list for all activities). */
    private void drain() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    /** The Tools tab of the main screen, as the user reaches it. */
    private HomeVideoToolFragment toolsTab() {
        // setup() runs create, start and resume, so a new main screen is built on every call.
        main = Robolectric.buildActivity(NEWBusinessCardMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling lets the pager attach the fourth page's fragment, which the loop below looks for.
        shadowOf(Looper.getMainLooper()).idle();
        // Screens started while the main screen opened are dropped so later reads see only what
        // the tool starts.
        drain();
        // The first attached HomeVideoToolFragment is returned; with none, the test fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeVideoToolFragment) {
                return (HomeVideoToolFragment) f;
            }
        }
        throw new AssertionError("no Tools tab");
    }

    /** Taps a tool button on the Tools tab and hands the videos back as the video picker's result. */
    private void pick(int buttonId, File... videos) {
        // A fresh main screen is built here, so each pick replaces main.
        toolsTab().getView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // storage is granted, so Dexter answers at once
        // The request intent is kept because receiveResult matches the result to it.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        drain();
        Intent data = new Intent();
        // The first video always goes in the data URI; with more, a ClipData repeats the first and
        // adds the rest in order, e.g. three files give three clip items.
        data.setData(Uri.fromFile(videos[0]));
        if (videos.length > 1) {
            ClipData clip = ClipData.newRawUri("videos", Uri.fromFile(videos[0]));
            for (int i = 1; i < videos.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(videos[i])));
            }
            data.setClipData(clip);
        }
        // RESULT_OK with this data reaches the main screen's activity-result handling.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
        // Idling lets the result handling run; callers then read the tool screen it started, or
        // the refusal it showed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that was started last, with its intent. */
    private <T extends Activity> T next(Class<T> expected) {
        // getNextStartedActivity takes the oldest unread start, so any earlier ones must have been
        // drained.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // An intent with no component prints as its own text, which cannot match a class name, so
        // the assertion fails showing the intent.
        assertEquals(expected.getName(), String.valueOf(intent.getComponent() == null ? intent : intent.getComponent().getClassName()));
        // The screen is built from the same intent that was started, as the system would launch
        // it.
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** A tool's screen for the picked video, with its duration probe done. */
    private BaseFragmentActivity toolScreen(Intent intent) throws InterruptedException {
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        // The tool fragment sits in the host's layoutFHostFragment container.
        VideoToolsFragment tool = (VideoToolsFragment) host.getSupportFragmentManager().findFragmentById(R.id.layoutFHostFragment);
        // The fragment's private isSaveProcessStart flag, read by reflection, must turn false
        // before the tool is used.
        waitFor("duration probe", () -> !(Boolean) field(tool, "isSaveProcessStart"));
        return host;
    }

    /**
     * Only fields declared on the object's own class are found; an inherited field or a bad name
     * fails the test with AssertionError.
     */
    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the tool's apply button, picks an option in the list that may follow, and waits for the share screen. */
    private Intent apply(Activity host, int buttonId, String option) throws InterruptedException {
        // Draining first makes the share screen the only start that the wait below can see.
        drain();
        host.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the tool starts its export straight from the button, with no list to answer.
        if (option != null) {
            ListPickerDialog list = (ListPickerDialog) ((AppCompatActivity) host).getSupportFragmentManager().findFragmentByTag("ListPickerDialog");
            ListView items = ((androidx.appcompat.app.AlertDialog) list.getDialog()).getListView();
            int i = 0;
            // The loop has no end check, so the option must equal a list item exactly.
            while (!option.equals(items.getAdapter().getItem(i))) {
                i++;
            }
            // The item's position doubles as its id.
            items.performItemClick(null, i, i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // peek leaves the start in the list, so next(ShareImgActivity.class) can still take and
        // build it.
        waitFor("share screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).peekNextStartedActivity();
        assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    private static File output(Intent share) {
        // The share intent's img_path extra holds the output file's path.
        return new File(share.getStringExtra("img_path"));
    }

    /** Whether the screen shows the text, e.g. in a snackbar or a dialog. */
    static boolean shows(View view, String text) {
        // isShown also needs every ancestor visible, so hidden text does not count; the whole text
        // must match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return true;
        }
        // Children are searched depth first and the first match returns.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ArrayList<ConvertedVideo> rows(int type) {
        // A new DAO reads the database as it stands at this moment.
        return new ConvertVideoDao(app).getVideosByType(type);
    }

    // ---- jobs ----

    /** The GIF reaches the share screen, which records it, shows it, shares it and opens it full screen. */
    @Test
    public void videoToGifIsSharedRecordedAsType1AndOpensFullScreen() throws Exception {
        pick(R.id.BtnVideoToGIF, video("clip.mp4", true));
        BaseFragmentActivity host = toolScreen(shadowOf(app).getNextStartedActivity());
        // A null option: the GIF tool offers no list.
        File gif = output(apply(host, R.id.btnApplyTool, null));
        assertTrue(gif.getName().endsWith(".gif"));
        assertEquals("gif", probe(gif, "stream=codec_name", "v:0"));
        // The GIF is 320 wide although the source clip is 160 wide.
        assertEquals("320", probe(gif, "stream=width", "v:0"));
        // The tool screen finishes once it has started the share screen.
        assertTrue(host.isFinishing());

        ShareImgActivity share = next(ShareImgActivity.class);
        // The row is read after the share screen is built, which records the output under type 1.
        assertEquals(1, rows(1).size());
        assertEquals(gif.getPath(), rows(1).get(0).getVideoPath());
        TextView info = share.findViewById(R.id.valueFileInfo);
        // The file info line must be visible and include the GIF's size as MediaFileUtils2 formats
        // it.
        assertTrue(info.getText().toString(), info.isShown() && info.getText().toString().contains(MediaFileUtils2.formatFileSize(gif.length())));
        // The preview loads asynchronously; the loading text hides once it is in.
        waitFor("preview", () -> share.findViewById(R.id.txtLoading).getVisibility() == View.GONE);
        assertNotNull(((ImageView) share.findViewById(R.id.imageViewTest)).getDrawable());

        share.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.imageViewTest).performClick();
        // Tapping the preview opens full screen for the same path; for a GIF the video surface is
        // hidden and the GIF view shown.
        FullScreenActivity full = next(FullScreenActivity.class);
        assertEquals(gif.getPath(), full.getIntent().getStringExtra("img_path"));
        assertEquals(View.GONE, full.findViewById(R.id.firstSurface).getVisibility());
        assertTrue(full.findViewById(R.id.imageViewGif).isShown());
    }

    @Test
    public void compressScalesToTheChosenHeight() throws Exception {
        pick(R.id.BtnVideoCompress, video("clip.mp4", true));
        BaseFragmentActivity host = toolScreen(shadowOf(app).getNextStartedActivity());
        // Choosing 240p scales the 120-high source to 240 high.
        File out = output(apply(host, R.id.btnApplyTool, "240p"));
        assertEquals("240", probe(out, "stream=height", "v:0"));
        // The output runs at 15 frames a second, though the source has 10.
        assertEquals("15/1", probe(out, "stream=r_frame_rate", "v:0"));
        ShareImgActivity share = next(ShareImgActivity.class);
        assertEquals(3, share.getIntent().getIntExtra("video_type", 0));
        assertEquals(out.getPath(), rows(3).get(0).getVideoPath());

        // Trimmed from the share screen, the row follows the trimmed file.
        File trimmed = video("trimmed.mp4", true);
        share.findViewById(R.id.btnTrim).performClick();
        // Trim on the share screen starts a screen for a result; the reply carries the trimmed and
        // the original path.
        Intent trim = shadowOf(share).getNextStartedActivityForResult().intent;
        shadowOf(share).receiveResult(trim, Activity.RESULT_OK, new Intent()
                .putExtra("selected_trim_video", trimmed.getPath()).putExtra("selected_video", out.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        // Still one type 3 row, now pointing at the trimmed file rather than the compressed one.
        assertEquals(1, rows(3).size());
        assertEquals(trimmed.getPath(), rows(3).get(0).getVideoPath());
    }

    /** Every speed, with the sound kept in step; and a video without sound. */
    @Test
    public void speedChangesTheLengthWithAndWithoutSound() throws Exception {
        File withSound = video("clip.mp4", true);
        File silent = video("silent.mp4", false);
        pick(R.id.BtnSpeedVideo, withSound);
        Intent toolIntent = shadowOf(app).getNextStartedActivity();
        // The tool works on the file named in its bundle, so each run rewrites that file before
        // the tool screen opens.
        File work = new File(toolIntent.getBundleExtra("bundle").getString("img_path"));
        // Expected lengths for seekbar positions 0 to 3 of a 2 s clip: 2 s at 2x gives 1 s, at
        // 1.5x gives 4/3 s, at 1x 2 s, at 0.5x 4 s.
        double[] lengths = {1.0, 4.0 / 3, 2.0, 4.0};
        // Five runs: positions 0 to 3 on the clip with sound, then position 0 again (4 % 4) on the
        // silent clip.
        for (int pos = 0; pos < 5; pos++) {
            File in = pos < 4 ? withSound : silent;
            Files.copy(in.toPath(), work.toPath(), StandardCopyOption.REPLACE_EXISTING); // the tool deletes its input when done
            // A new tool screen is built from the same intent for each run.
            BaseFragmentActivity host = toolScreen(toolIntent);
            ((SeekbarWithIntervals) host.findViewById(R.id.seekbarWithIntervals)).setProgress(pos % 4);
            File out = output(apply(host, R.id.btnApplyTool, null));
            next(ShareImgActivity.class);
            // Lengths may differ from the expected value by up to 0.2 s.
            assertEquals("position " + pos, lengths[pos % 4], seconds(out), 0.2);
            // The silent input must give an output with no audio stream, probed as "".
            assertEquals(in == withSound ? "audio" : "", probe(out, "stream=codec_type", "a"));
            if (in == withSound) {
                // The audio stream must match the new length too, showing the sound was retimed
                // with the video; only runs with sound reach here, so lengths[pos] is in range.
                assertEquals(lengths[pos], Double.parseDouble(probe(out, "stream=duration", "a:0")), 0.2);
            }
        }
        // Each of the five runs recorded one type 6 row.
        assertEquals(5, rows(6).size());
    }

    @Test
    public void reverseRunsBackwardsWithAndWithoutSound() throws Exception {
        File withSound = video("clip.mp4", RED_BLUE, true);
        File silent = video("silent.mp4", RED_BLUE, false);
        // A check on the source itself: its first frame is red, so a blue first frame after
        // reversing shows the reversal.
        assertTrue(firstColour(withSound)[0] > 200);
        pick(R.id.BtnReverseVideo, withSound);
        Intent toolIntent = shadowOf(app).getNextStartedActivity();
        File work = new File(toolIntent.getBundleExtra("bundle").getString("img_path"));
        for (File in : new File[]{withSound, silent}) {
            Files.copy(in.toPath(), work.toPath(), StandardCopyOption.REPLACE_EXISTING);
            BaseFragmentActivity host = toolScreen(toolIntent);
            // The clip with sound takes the option that reverses the audio too; the silent one
            // reverses video only.
            File out = output(apply(host, R.id.btnApplyTool, in == withSound ? "Reverse Audio with Video" : "Reverse Video"));
            next(ShareImgActivity.class);
            int[] rgb = firstColour(out);
            // A reversed red-then-blue clip starts blue: blue above 200 and red below 50.
            assertTrue(Arrays.toString(rgb), rgb[2] > 200 && rgb[0] < 50);
            assertEquals(in == withSound ? "audio" : "", probe(out, "stream=codec_type", "a"));
            // Reversing keeps the 2 s length.
            assertEquals(2.0, seconds(out), 0.2);
        }
        // Both runs recorded a type 7 row.
        assertEquals(2, rows(7).size());
    }

    /** Cancel in the export dialog stops the run and deletes what it had written, for a tool and for a merge. */
    @Test
    public void cancellingAnExportDeletesThePartialOutput() throws Exception {
        // A 640x480 clip at position 3 (half speed, twice the length) makes the export slow enough
        // to cancel mid-run.
        pick(R.id.BtnSpeedVideo, video("long.mp4", "testsrc=duration=30:size=640x480:rate=25", true));
        BaseFragmentActivity host = toolScreen(shadowOf(app).getNextStartedActivity());
        ((SeekbarWithIntervals) host.findViewById(R.id.seekbarWithIntervals)).setProgress(3);
        drain();
        host.findViewById(R.id.btnApplyTool).performClick();
        File folder = new File(SlideShowUtility.getOutputFolder());
        // The wait ends once exactly one Speed_ file exists in the output folder, i.e. the export
        // has begun writing.
        waitFor("output started", () -> folder.list((d, n) -> n.startsWith("Speed_")).length == 1);
        // The negative button of the latest alert is the export dialog's cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // The pause gives the stopped run time to delete its file before posted callbacks run.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The partial Speed_ file is gone and no share screen was started.
        assertEquals(0, folder.list((d, n) -> n.startsWith("Speed_")).length);
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A merge of clips at 25 and 20 frames a second runs long.
        pick(R.id.BtnMergeVideo, video("a.mp4", "testsrc=duration=2:size=160x120:rate=25", true),
                video("b.mp4", "testsrc=duration=2:size=160x120:rate=20", true));
        // The picked clips open the merge screen, where btnmerge starts the join.
        next(BaseFragmentActivity.class).findViewById(R.id.btnmerge).performClick();
        File merged = new File(AppConstants.getPrimaryPath());
        // The merge file must pass 100000 bytes, so the join is truly writing when cancel lands.
        waitFor("merge under way", () -> {
            File[] out = merged.listFiles((d, n) -> n.startsWith("Merge_"));
            return out.length == 1 && out[0].length() > 100000;
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000);
        // No ffmpeg process started under this JVM may still be running after the cancel.
        assertTrue(ProcessHandle.current().descendants().noneMatch(p -> p.info().command().orElse("").endsWith("ffmpeg")));
        // Nothing named Merge_ is left in the primary path, and no share screen followed.
        assertEquals(0, merged.list((d, n) -> n.startsWith("Merge_")).length);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The sound becomes an MP3; a video without sound is refused with the code's message. */
    @Test
    public void videoToMp3KeepsTheSoundAndRefusesASilentVideo() throws Exception {
        pick(R.id.BtnVideoToMp3, video("clip.mp4", true));
        Intent toolIntent = shadowOf(app).getNextStartedActivity();
        File work = new File(toolIntent.getBundleExtra("bundle").getString("img_path"));
        // The tool turns the clip's sound into an output file and opens the share screen with no
        // option list.
        File out = output(apply(toolScreen(toolIntent), R.id.btnApplyTool, null));
        assertTrue(out.getName().endsWith(".mp3"));
        assertEquals("mp3", probe(out, "stream=codec_name", "a:0"));
        // The MP3 has no video stream and keeps the clip's 2 s of sound.
        assertEquals("", probe(out, "stream=codec_type", "v"));
        assertEquals(2.0, seconds(out), 0.2);
        // The share screen receives video_type 8, and one type 8 row is recorded.
        assertEquals(8, next(ShareImgActivity.class).getIntent().getIntExtra("video_type", 0));
        assertEquals(1, rows(8).size());

        // The silent clip replaces the tool's input file, and the tool screen is rebuilt on it.
        Files.copy(video("silent.mp4", false).toPath(), work.toPath(), StandardCopyOption.REPLACE_EXISTING);
        BaseFragmentActivity host = toolScreen(toolIntent);
        drain();
        host.findViewById(R.id.btnApplyTool).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal must be visible somewhere in the host's window, e.g. as a snackbar or dialog
        // text.
        assertTrue(shows(host.getWindow().getDecorView(), host.getString(R.string.err_process_video_to_mp3)));
        // A refused clip opens no share screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changeMusicReplacesTheSoundWithThePickedTrack() throws Exception {
        File music = new File(app.getFilesDir(), "music.mp3");
        // A 3 s 440 Hz track at 22050 samples a second; its rate marks it apart from the clip's
        // own sine track.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=3:sample_rate=22050",
                music.getPath()).inheritIO().start().waitFor());
        pick(R.id.BtnChangeMusicVideo, video("clip.mp4", true));
        BaseFragmentActivity host = toolScreen(shadowOf(app).getNextStartedActivity());
        // Tapping the empty music slot opens the audio picker for a result.
        host.findViewById(R.id.emptyView).performClick();
        waitFor("audio picker", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(AudioPickerMainActivity.class.getName(), picker.getComponent().getClassName());
        Intent track = new Intent().putExtra("TRIM_FILE_PATH", music.getPath()).putExtra("TRIM_FILE_DURATION", 3)
                .putExtra("TRIM_FILE_TITLE", "music");
        // The tool screen gets result code 44444 with the track's path, duration and title as
        // extras.
        shadowOf(host).receiveResult(picker, 44444, track);
        shadowOf(Looper.getMainLooper()).idle();
        // The picked title is shown before applying.
        assertEquals("music", ((TextView) host.findViewById(R.id.valueMusicTitle)).getText().toString());

        File out = output(apply(host, R.id.btnApplyTool, null));
        next(ShareImgActivity.class);
        // The output's audio runs at 22050, so the picked track replaced the clip's sound.
        assertEquals("22050", probe(out, "stream=sample_rate", "a:0"));
        // The output keeps the video's 2 s though the track is 3 s.
        assertEquals(2.0, seconds(out), 0.2);
        // One row is recorded under type 9.
        assertEquals(1, rows(9).size());
    }

    /** A track whose length comes neither with the result nor from the file shows as 00:00. */
    @Test
    public void changeMusicTakesATrackOfUnknownLength() throws Exception {
        File unreadable = new File(app.getFilesDir(), "x.mp3");
        // The file holds plain text, so neither the result extras nor the retriever supply a
        // length.
        Files.write(unreadable.toPath(), "not audio".getBytes());
        pick(R.id.BtnChangeMusicVideo, video("clip.mp4", true));
        BaseFragmentActivity host = toolScreen(shadowOf(app).getNextStartedActivity());
        host.findViewById(R.id.emptyView).performClick();
        waitFor("audio picker", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(picker, 44444, new Intent().putExtra("TRIM_FILE_PATH", unreadable.getPath())
                .putExtra("TRIM_FILE_TITLE", "x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("x", ((TextView) host.findViewById(R.id.valueMusicTitle)).getText().toString());
        // With no length known, the duration reads 00:00 and the screen still accepts the track.
        assertEquals("00:00", ((TextView) host.findViewById(R.id.valueMusicDuration)).getText().toString());
    }

    @Test
    public void mergeJoinsTwoVideosAndAsksPremiumForFour() throws Exception {
        pick(R.id.BtnMergeVideo, video("a.mp4", true), video("b.mp4", true));
        BaseFragmentActivity host = next(BaseFragmentActivity.class);
        File out = output(apply(host, R.id.btnmerge, null));
        // Two 2 s clips join to about 4 s, within 0.3 s.
        assertEquals(4.0, seconds(out), 0.3);
        // The joined video is 640 high though both clips are 120 high.
        assertEquals("640", probe(out, "stream=height", "v:0"));
        assertEquals(11, next(ShareImgActivity.class).getIntent().getIntExtra("video_type", 0));
        assertEquals(1, rows(11).size());

        // Four clips take the paid path: tapping merge shows a purchase dialog instead of
        // exporting.
        pick(R.id.BtnMergeVideo, video("a.mp4", true), video("b.mp4", true), video("c.mp4", true), video("d.mp4", true));
        host = next(BaseFragmentActivity.class);
        drain();
        host.findViewById(R.id.btnmerge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(purchase.isShowing());
        purchase.findViewById(R.id.btnPurchase).performClick();
        Intent purchaseScreen = shadowOf(app).getNextStartedActivity();
        // Purchase opens the sign-up screen with EXTRA_FRAGMENT_SIGNUP set to 4.
        assertEquals(4, purchaseScreen.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        // No export ran, so still only the first merge's type 11 row.
        assertEquals(1, rows(11).size());
    }

    /** A clip whose name has a space is joined like any other. */
    @Test
    public void mergeJoinsAClipWithASpaceInItsName() throws Exception {
        pick(R.id.BtnMergeVideo, video("my clip.mp4", true), video("b.mp4", true));
        File out = output(apply(next(BaseFragmentActivity.class), R.id.btnmerge, null));
        // The space in the clip's name does not stop the join; the output is a Merge_ file of
        // about 4 s.
        assertTrue(out.getName().startsWith("Merge_"));
        assertEquals(4.0, seconds(out), 0.3);
        next(ShareImgActivity.class);
    }

    @Test
    public void trimKeepsTheChosenRange() throws Exception {
        pick(R.id.BtnTrimVideo, video("clip.mp4", true));
        // The trim button starts the trimmer from the main screen for a result, which the test
        // builds itself.
        Intent trim = shadowOf(main).getNextStartedActivityForResult().intent;
        drain();
        TrimmerActivity trimmer = Robolectric.buildActivity(TrimmerActivity.class, trim).setup().get();
        // The save button is enabled once the trimmer has loaded the clip.
        waitFor("trimmer ready", () -> trimmer.findViewById(R.id.btnSave).isEnabled());
        ((SeekBar) trimmer.findViewById(R.id.seekDuration)).setProgress(500);
        ((SeekBar) trimmer.findViewById(R.id.seekTDuration)).setProgress(1500);
        // The start and end bars at 500 and 1500 are expected to give a 1.0 s clip.
        trimmer.findViewById(R.id.btnSave).performClick();
        // The trimmer finishes once its output is written.
        waitFor("trim", trimmer::isFinishing);
        // The trimmer's result goes back to the main screen, which then starts the share screen.
        shadowOf(main).receiveResult(trim, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        ShareImgActivity share = next(ShareImgActivity.class);
        File out = output(share.getIntent());
        assertEquals(1.0, seconds(out), 0.2);
        // The trimmed output is recorded under type 2.
        assertEquals(out.getPath(), rows(2).get(0).getVideoPath());
    }

    @Test
    public void filterAppliesTheChosenEffectAndRecordsType5() throws Exception {
        pick(R.id.BtnFilterVideo, video("clip.mp4", RED_BLUE, true));
        FilterVideoActivity filter = next(FilterVideoActivity.class);
        LinearLayout effects = filter.findViewById(R.id.ll_effect_container);
        effects.getChildAt(1).performClick(); // Gray
        Intent share = apply(filter, R.id.btnfilter, null);
        int[] rgb = firstColour(output(share));
        // Grey shows as three channels within 10 of each other in the first frame.
        assertTrue(Arrays.toString(rgb), Math.abs(rgb[0] - rgb[1]) < 10 && Math.abs(rgb[0] - rgb[2]) < 10);
        // The filter keeps the clip's audio track.
        assertEquals("audio", probe(output(share), "stream=codec_type", "a"));
        next(ShareImgActivity.class);
        // The filtered output is recorded under type 5.
        assertEquals(output(share).getPath(), rows(5).get(0).getVideoPath());
    }

    /** The converted-video list by tool type: play, share, info and delete. */
    @Test
    public void convertedVideosAreListedByTypeAndCanBePlayedSharedAndDeleted() throws Exception {
        File compressed = video("Compress_1.mp4", false);
        File gif = video("GIF_1.gif", false);
        ConvertVideoDao dao = new ConvertVideoDao(app);
        // Rows go straight into the database: the compressed clip as type 3, the GIF as type 1.
        dao.insertConvertedVideo(new ConvertedVideo().setVideoType(3).setVideoPath(compressed.getPath()).setVideoTitle("Compress_1"));
        dao.insertConvertedVideo(new ConvertedVideo().setVideoType(1).setVideoPath(gif.getPath()).setVideoTitle("GIF_1"));
        toolsTab().getView().findViewById(R.id.BtnVideoFolder).performClick();
        ConvertedVideoActivity list = next(ConvertedVideoActivity.class);
        ViewPager pager = list.findViewById(R.id.viewpager);
        pager.setCurrentItem(1); // Video Compress
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 lists the GIFs and page 1 the compressed videos; each page holds one row.
        RecyclerView gifs = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recylerConvertedVideo);
        RecyclerView videos = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recylerConvertedVideo);
        assertEquals(1, gifs.getAdapter().getItemCount());
        assertEquals(1, videos.getAdapter().getItemCount());
        // The single row on the Video Compress page, used for play and the menu.
        View row = videos.getLayoutManager().findViewByPosition(0);

        row.performClick();
        FullScreenActivity full = next(FullScreenActivity.class);
        assertEquals(compressed.getPath(), full.getIntent().getStringExtra("img_path"));
        // An mp4 plays on the visible surface, unlike the GIF shown earlier.
        assertTrue(full.findViewById(R.id.firstSurface).isShown());

        // Menu item 0 starts ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, menu(row, 0, list).getAction());
        menu(row, 1, list);
        // Item 1 opens an info dialog showing the file's full path.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Path: " + compressed.getPath()));
        menu(row, 2, list);
        // Item 2 asks through a ConfirmDialog; its positive button confirms the delete.
        ConfirmDialog confirm = (ConfirmDialog) list.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        ((androidx.appcompat.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting removes the row from the list and the database and the file from disk, leaving
        // the GIF and its file.
        assertEquals(0, videos.getAdapter().getItemCount());
        assertEquals(0, rows(3).size());
        assertTrue(!compressed.exists() && gif.exists());
        assertTrue(list.findViewById(R.id.emptyView) != null);
    }

    /** Picks one item of a row's menu (share, info, delete); returns what it started. */
    private Intent menu(View row, int item, Activity list) {
        // Draining first lets the return value be only what this menu item started, or null for
        // info and delete.
        drain();
        row.findViewById(R.id.imgMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's menu button shows a popup window whose list holds the items.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = findList(popup.getContentView());
        items.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Searches depth first and returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** A pick that is not an mp4 gets the code's alert; a tiny clip is not trimmed again. Neither opens a tool. */
    @Test
    public void aNonMp4OrAlreadyTrimmedPickIsRefused() throws Exception {
        // An mkv pick shows an alert with the code's message and opens no tool.
        pick(R.id.BtnVideoToGIF, video("clip.mkv", true));
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please select mp4 video.", shadowOf(alert).getMessage().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // A 16x16, 1 s silent clip stays under 10 KiB, as the next assertion checks.
        File stub = video("stub.mp4", "color=c=red:s=16x16:r=5:d=1", false);
        assertTrue(stub.length() < 10 * 1024);
        pick(R.id.BtnTrimVideo, stub);
        // The trim tool refuses this clip with the already-trimmed message and starts no screen.
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.err_edit_video_already_trimmed)));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
