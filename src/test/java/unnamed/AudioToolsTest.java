/*
 * Runs the app's audio tools end to end under Robolectric and checks the files, database rows and
 * screens they produce. Each test makes real MP3 tones with ffmpeg, registers their durations and
 * bitrate with the shadow media player and retriever, and puts device music rows into an in-memory
 * MediaStore provider. It then opens a screen from the intent the previous screen started, taps
 * views, and follows each started intent to the next screen. Outputs are measured with ffprobe and
 * ffmpeg and read back through the converted-audio DAO. A stub backend server is shared by the
 * whole class, while setUp gives each test fresh permissions, a Music folder and emptied audio
 * tables. Background work is awaited by idling the main looper and polling with a 30 s cap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.core.database.providers.BusinessCardContentProvider;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.audiovideoeditor.activity.AudioPickerMainActivity;
import com.ui.audiovideoeditor.activity.ConvertedAudioActivity;
import com.ui.audiovideoeditor.activity.FullScreenMusicActivity;
import com.ui.audiovideoeditor.view.WindowedSeekBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** The Tools tab's audio jobs, each from the screen the app opens with the intent it builds. */
@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Shared by every test of the class: started once before the first test and stopped after the
     * last.
     */
    private static BackendServer server;
    /**
     * Set in setUp before each test.
     */
    private Application app;
    /**
     * External storage's Music folder; every tone is written here.
     */
    private File dir;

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
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage and microphone permissions are granted before each test; the permission test
        // revokes RECORD_AUDIO itself afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        dir = new File(Environment.getExternalStorageDirectory(), "Music");
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // running setUp again is harmless.
        dir.mkdirs();
        // The app's database outlives a test; each job starts from empty lists.
        app.getContentResolver().delete(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO, null, null);
        app.getContentResolver().delete(BusinessCardContentProvider.CONTENT_URI_AUDIO, null, null);
        // Makes StatFs on external storage report 100000 blocks, 50000 free and 50000 available,
        // so any free-space query sees room to write.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    // ---------------------------------------------------------------- helpers

    /** A stereo 128 kbps MP3 sine tone, known to the media player and retriever as a device reports it. */
    private String tone(String name, int seconds, int hz) throws Exception {
        // The name is used as given, spaces included, so "My Song" becomes "My Song.mp3"; the
        // convert test relies on that space.
        File out = new File(dir, name + ".mp3");
        // lavfi's sine source writes a pure tone of the given frequency and length, in stereo (-ac
        // 2) at 128 kbps; -y overwrites a file left by an earlier test.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=" + hz + ":duration=" + seconds,
                "-ac", "2", "-b:a", "128k", out.getPath());
        // The player's duration comes from ffprobe's reading of the written file rather than from
        // the seconds argument, so it matches what probeMs later reports for outputs; the second
        // MediaInfo argument is a zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(out.getPath()), new ShadowMediaPlayer.MediaInfo((int) probeMs(out.getPath()), 0));
        // Bitrate is registered as the string "128000", since metadata values are strings.
        ShadowMediaMetadataRetriever.addMetadata(out.getPath(), MediaMetadataRetriever.METADATA_KEY_BITRATE, "128000");
        return out.getPath();
    }

    /**
     * Runs an external command and returns its trimmed output; a nonzero exit fails the test with
     * that output as the message.
     */
    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so ffmpeg's error text becomes the failure message and a
        // single stream is read.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a chatty process cannot block on a full pipe while
        // the test waits for it.
        String output = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(output, 0, p.waitFor());
        return output;
    }

    /**
     * Length of a media file in whole milliseconds, from ffprobe's container duration.
     */
    private static long probeMs(String path) throws Exception {
        // csv=p=0 prints the bare seconds value; for example "1.0445" gives 1044.5, which
        // Math.round turns into 1045.
        return Math.round(1000 * Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path)));
    }

    /**
     * Polls a condition for up to 30 s of wall-clock time. Between checks it runs the main
     * looper's queued tasks and sleeps 30 ms, so that background threads such as ffmpeg runs or
     * network calls get real time while the tasks they post still run.
     */
    private static void idleUntil(BooleanSupplier done) {
        long end = System.nanoTime() + 30_000_000_000L;
        boolean ok;
        // The condition is checked before any idling, so one that is already true returns at once.
        // When time runs out, ok holds the last check's result.
        while (!(ok = done.getAsBoolean()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "timed out" if the condition never became true.
        assertTrue("timed out", ok);
    }

    /**
     * Runs every task due on the main looper now, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen any activity started, waiting for background work to start it. */
    private static Intent awaitStarted(Activity from) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first queued start is
        // returned, which need not be the newest one.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Builds and fully starts an activity with the given intent, then runs whatever its startup
     * posted.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A tool screen as the Tools tab opens it. */
    private static BaseFragmentActivity tool(int key) {
        // The EXTRA_FRAGMENT_SIGNUP key chooses the tool: the tests open 7 for merge and 8 for the
        // recorder, and other screens start 11, 12, 15, 17 and 18.
        return open(BaseFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class).putExtra("EXTRA_FRAGMENT_SIGNUP", key));
    }

    /**
     * The tests pass audio_opt 1 for mixing and downloads, 3 for converting and 4 for picking into
     * the split screen; the merge screen itself starts the picker with 2.
     */
    private static AudioPickerMainActivity picker(int audioOpt) {
        return open(AudioPickerMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioPickerMainActivity.class).putExtra("audio_opt", audioOpt));
    }

    /** Device music: rows put into MediaStore with the four columns the picker reads. */
    private static void deviceMusic(Object[]... rows) {
        // Registers MediaStoreRows under MediaStore's authority, so the app's MediaStore queries
        // read these rows.
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        // Each row is {title, artist, duration in ms as a Long, file path}; an int literal instead
        // of 1000L makes the Long cast throw ClassCastException.
        for (Object[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, (String) row[0]);
            values.put(MediaStore.Audio.Media.ARTIST, (String) row[1]);
            values.put(MediaStore.Audio.Media.DURATION, (Long) row[2]);
            values.put(MediaStore.Audio.Media.DATA, (String) row[3]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Finds a list view, choosing the right pager page first when the screen has one.
     */
    private static RecyclerView list(Activity activity, int id, int page) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        if (pager != null) {
            // Changing the page and idling lets the pager create and attach that page's fragment.
            pager.setCurrentItem(page);
            idle();
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // The current page's fragment is taken to be the first attached fragment with a
                // view that is menu-visible.
                if (f.getView() != null && f.isMenuVisible()) {
                    RecyclerView rv = f.getView().findViewById(id);
                    layout(rv);
                    return rv;
                }
            }
        }
        // Used for screens without a pager, and also when no fragment matched.
        RecyclerView rv = activity.findViewById(id);
        layout(rv);
        return rv;
    }

    /**
     * Gives a view a fixed 1080x1920 size so a RecyclerView binds the rows on screen and
     * findViewHolderForAdapterPosition can return them.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Taps a list row; the position must be among the bound rows, otherwise the holder is null and
     * this throws NullPointerException.
     */
    private static void clickRow(RecyclerView rv, int position) {
        // Laid out again because the adapter may have changed since the last layout.
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A user's next tap comes after the lists' 500 ms tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Taps a view inside a dialog, then runs what the tap posted.
     */
    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * Types text into the toolbar's search view as a user would.
     */
    private static void search(Activity activity, String text) {
        // Rebuilding the options menu and idling makes sure the toolbar menu holds action_search
        // before it is looked up.
        activity.invalidateOptionsMenu();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, false);
        idle();
    }

    /**
     * Peak level of a file in dB, from ffmpeg's volumedetect filter.
     */
    private static double peakDb(String path) throws Exception {
        String report = run("ffmpeg", "-hide_banner", "-i", path, "-af", "volumedetect", "-f", "null", "-");
        // (?s) lets .* cross the report's lines; for example a line "max_volume: -6.0 dB" yields
        // -6.0. If the line is missing, the whole report stays and parseDouble throws.
        return Double.parseDouble(report.replaceAll("(?s).*max_volume: (-?[0-9.]+) dB.*", "$1"));
    }

    /** Drags a range thumb with the finger, from one percent of the track to another. */
    private static void drag(WindowedSeekBar bar, boolean leftThumb, int fromPercent, int toPercent) {
        // The track runs between the two thumb bitmaps, so their widths are taken off both ends.
        int left = BitmapFactory.decodeResource(bar.getResources(), R.drawable.iconleft).getWidth();
        // Example: viewWidth 1000 with 50-pixel thumbs gives a 900-pixel track starting at x 50.
        int track = bar.viewWidth - left - BitmapFactory.decodeResource(bar.getResources(), R.drawable.iconright).getWidth();
        // The left thumb's grip lies just before its x, the right one's just after.
        float from = left + track * fromPercent / 100f + (leftThumb ? -1 : 1);
        // With those numbers, the left thumb at 50% is touched at 50 + 450 − 1 = 499, and the
        // right thumb at 50% at 501.
        float to = left + track * toPercent / 100f + (leftThumb ? -1 : 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN lands at the start point, then MOVE and UP at the end point; y is fixed at 1
            // and the times are 0.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? from : to, 1, 0));
        }
        idle();
    }

    /**
     * Reads a time label such as "01:05" or "1:02:03" as milliseconds.
     */
    private static long seconds(Activity activity, int labelId) {
        String[] parts = ((TextView) activity.findViewById(labelId)).getText().toString().split(":");
        long total = 0;
        for (String part : parts) {
            // Each colon-separated part shifts the total by 60, so "01:05" gives 65 s and then
            // 65000 ms. Labels carry whole seconds only.
            total = total * 60 + Long.parseLong(part.trim());
        }
        return total * 1000;
    }

    /**
     * Rows of the converted-audio table of one type. The tests read type 1 for mixes, 2 for
     * merges, 3 for conversions, 4 for splits and 6 for recordings.
     */
    private List<AudioItem> rows(int type) {
        return new ConvertAudioDao(app).getAudiosByType(type);
    }

    /** The share screen the tool opens records the result. */
    private void share(Intent intent) {
        // An intent with no explicit component makes getComponent() null, so this throws
        // NullPointerException instead of failing the assertion.
        assertEquals(ShareImgActivity.class.getName(), intent.getComponent().getClassName());
        open(ShareImgActivity.class, intent);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void pickAudio_listsDeviceAndDownloadedMusic_searches_andRoutesThePick() throws Exception {
        String alpha = tone("alpha", 1, 440);
        String beta = tone("beta", 1, 550);
        // The third row names a file that is never written, so the list should leave it out.
        deviceMusic(new Object[]{"Alpha", "Band", 1000L, alpha}, new Object[]{"Beta", "Band", 1000L, beta},
                new Object[]{"Gone", "Band", 1000L, new File(dir, "gone.mp3").getPath()});
        // A downloaded track stored through AudioDao, which the picker shows on its second page.
        MusicItem2 download = new MusicItem2();
        download.setTitle("Rain");
        download.setAlbum_name("calm");
        download.setData(tone("rain", 1, 660));
        download.setDuration("00:01");
        new AudioDao(app).insertAudio(download);

        // audio_opt 4 sends the picked song to the split screen (key 11).
        AudioPickerMainActivity picker = picker(4);
        RecyclerView music = list(picker, R.id.RecyclerMyMusic, 0);
        assertEquals("a row whose file is gone is dropped", 2, music.getAdapter().getItemCount());
        // "bet" matches only "Beta", leaving one row.
        search(picker, "bet");
        assertEquals(1, music.getAdapter().getItemCount());
        clickRow(music, 0);
        Intent split = awaitStarted(picker);
        assertEquals(11, split.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        assertEquals(beta, split.getBundleExtra("bundle").getString("SONG_URL"));

        // The downloads page uses the same list id inside its own fragment, so list() must find it
        // by page.
        RecyclerView downloads = list(picker, R.id.RecyclerMyMusic, 1);
        assertEquals(1, downloads.getAdapter().getItemCount());
        search(picker, "zzz");
        assertEquals(0, downloads.getAdapter().getItemCount());
        // Clearing the search brings the row back; the layout binds its holder again.
        search(picker, "");
        layout(downloads);
        ((DownloadedMusicAdapter.DownloadedMusicViewHolder) downloads.findViewHolderForAdapterPosition(0)).foregroundCard.performClick();
        assertEquals(download.getData(), awaitStarted(picker).getBundleExtra("bundle").getString("SONG_URL"));
    }

    @Test
    public void pickAudio_aFileFromAnotherAppReturningAfterARotation_goesOnWithoutOpeningThePickerAgain() throws Exception {
        String song = tone("other", 1, 440);
        ActivityController<AudioPickerMainActivity> screen = Robolectric.buildActivity(AudioPickerMainActivity.class,
                new Intent(app, AudioPickerMainActivity.class).putExtra("audio_opt", 4)).setup();
        AudioPickerMainActivity picker = screen.get();
        // Selecting page 0 and idling makes sure the picker fragment's view exists before the loop
        // below.
        list(picker, R.id.RecyclerMyMusic, 0);
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioPickerFragment) {
                f.getView().findViewById(R.id.PickMusicOtherApp).performClick();
            }
        }
        // The other-app button starts a GET_CONTENT chooser for a result; its request code is
        // needed to answer it later.
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        // Takes the same start off the plain started-activity queue, so the loop below counts only
        // starts that follow the answer.
        shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The screen turns while the other app is open, so its answer reaches a recreated picker.
        picker = screen.recreate().get();
        idle();
        // The answer is delivered to the new instance with the old request code, as the system
        // does after a configuration change.
        shadowOf(picker).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(song))));
        idle();
        List<Intent> started = new ArrayList<>();
        // Drains every start the answer caused.
        for (Intent next; (next = shadowOf(picker).getNextStartedActivity()) != null; ) {
            started.add(next);
        }
        assertEquals("only the split screen opens, no second picker: " + started, 1, started.size());
        assertEquals(11, started.get(0).getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        String picked = started.get(0).getBundleExtra("bundle").getString("SONG_URL");
        // Files.mismatch returns -1 when both files have identical bytes, so the path passed on
        // may be a copy as long as it holds the same audio.
        assertEquals(-1, Files.mismatch(new File(song).toPath(), new File(picked).toPath()));
    }

    @Test
    public void mixAudio_mixesTwoRangesAtTheirVolumes_andRefusesARangeUnderASecond() throws Exception {
        String first = tone("first", 4, 440);
        String second = tone("second", 3, 660);
        deviceMusic(new Object[]{"First", "A", 4000L, first}, new Object[]{"Second", "B", 3000L, second});
        // audio_opt 1 lets the picker select several rows before the mix button is tapped.
        AudioPickerMainActivity picker = picker(1);
        RecyclerView music = list(picker, R.id.RecyclerMyMusic, 0);
        clickRow(music, 0);
        clickRow(music, 1);
        picker.findViewById(R.id.start_mixing).performClick();
        Intent mixIntent = awaitStarted(picker);
        // Key 17 selects the mix tool.
        assertEquals(17, mixIntent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseFragmentActivity mix = open(BaseFragmentActivity.class, mixIntent);

        WindowedSeekBar range1 = mix.findViewById(R.id.windowedseekbar);
        WindowedSeekBar range2 = mix.findViewById(R.id.windowedseekbar2);
        ((SeekBar) mix.findViewById(R.id.mix_seekbar_song1)).setProgress(50);
        ((SeekBar) mix.findViewById(R.id.mix_seekbar_song2)).setProgress(0);
        // Range 2 is narrowed to 50%–55% of its track, five percent, which the save step must
        // refuse.
        drag(range2, true, 0, 50);
        drag(range2, false, 100, 55);
        // Kept to prove that no new dialog appears: assertSame compares it with the latest dialog
        // after the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        mix.findViewById(R.id.mix_ok).performClick();
        idle();
        assertSame("no save dialog for a range under a second", before, ShadowDialog.getLatestDialog());

        // Range 1 now starts at 30%, and range 2 goes back to its whole track.
        drag(range1, true, 0, 30);
        drag(range2, true, 50, 0);
        drag(range2, false, 55, 100);
        mix.findViewById(R.id.mix_ok).performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        // The user renames the mix in the save dialog; the file takes that name.
        ((TextView) save.findViewById(R.id.merge_filename)).setText("myMix");
        clickIn(save, R.id.merge_ok);
        // Waits for the share screen to be started, then opens it.
        share(awaitStarted(mix));

        // Saved into the app's secondary folder under the typed name plus ".mp3".
        String out = new File(AppConstants.getSecondaryPath(), "myMix.mp3").getPath();
        assertEquals(out, rows(1).get(0).getAudioPath());
        // amix "shortest" of the two ranges, cut to whole seconds as the command does.
        long range1Ms = seconds(mix, R.id.videorage_rightthumb_time) - seconds(mix, R.id.videorage_leftthumb_time);
        long range2Ms = seconds(mix, R.id.videorage_rightthumb_time2) - seconds(mix, R.id.videorage_leftthumb_time2);
        // Allows 150 ms either way for encoder padding and rounding.
        assertEquals(Math.min(range1Ms, range2Ms), probeMs(out), 150);
        // Track 1 at half volume and track 2 silent, then halved by amix: 12 dB under track 1's peak.
        assertEquals(peakDb(first) - 12.0, peakDb(out), 1.0);
    }

    @Test
    public void mergeAudio_joinsPickedTracksInTheChosenOrder() throws Exception {
        String one = tone("one", 1, 440);
        String two = tone("two", 2, 660);
        deviceMusic(new Object[]{"One", "A", 1000L, one}, new Object[]{"Two", "B", 2000L, two});
        // Rows are picked in the order 1 then 0, so "Two" is added before "One".
        BaseFragmentActivity merge = mergeScreenWith(1, 0);
        // Both picks appear in the merge list.
        assertEquals(2, ((RecyclerView) merge.findViewById(R.id.merge_list_view)).getAdapter().getItemCount());
        merge.findViewById(R.id.btnMerge).performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        // The output path is read from the save dialog before it is confirmed.
        String out = ((TextView) save.findViewById(R.id.merge_filepath)).getText().toString();
        clickIn(save, R.id.merge_ok);
        share(awaitStarted(merge));

        assertEquals(out, rows(2).get(0).getAudioPath());
        // 2 s + 1 s joined gives 3000 ms.
        assertEquals(3000, probeMs(out), 150);
        // The list file is read from StorageHelper's storage path, in ffmpeg's concat format with
        // one "file '<path>'" line per track.
        File list = new File(new StorageHelper(app).getStoragePath(), "AudioMerge/audio.txt");
        // The file order follows the pick order: two first, then one.
        assertEquals(Arrays.asList("file '" + two + "'", "file '" + one + "'"), Files.readAllLines(list.toPath()));
    }

    /** The merge screen with the device music rows picked one by one through its add button. */
    private static BaseFragmentActivity mergeScreenWith(int... rows) {
        // Key 7 opens the merge tool.
        BaseFragmentActivity merge = tool(7);
        for (int row : rows) {
            merge.findViewById(R.id.btnAddMusic).performClick();
            // The add button starts the picker for a result with audio_opt 2.
            Intent pick = shadowOf(merge).getNextStartedActivityForResult().intent;
            // Removes the same start from the plain queue, so awaitStarted on this screen later
            // sees only new starts.
            shadowOf(merge).getNextStartedActivity();
            assertEquals(2, pick.getIntExtra("audio_opt", 0));
            AudioPickerMainActivity picker = open(AudioPickerMainActivity.class, pick);
            clickRow(list(picker, R.id.RecyclerMyMusic, 0), row);
            // The picker shows a dialog after the row tap; its dialog_merge button hands the pick
            // back.
            clickIn(ShadowDialog.getLatestDialog(), R.id.dialog_merge);
            assertTrue(picker.isFinishing());
            // Delivers the picker's result code and data to the merge screen, as if the picker had
            // returned.
            shadowOf(merge).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
        }
        return merge;
    }

    @Test
    public void mergeAudio_aQuickSecondTapOnARemovedRowRemovesNothingMore() throws Exception {
        deviceMusic(new Object[]{"One", "A", 1000L, tone("one", 1, 440)}, new Object[]{"Two", "B", 2000L, tone("two", 2, 660)});
        // Two tracks picked, so the list starts with two rows.
        RecyclerView picked = mergeScreenWith(0, 1).findViewById(R.id.merge_list_view);
        layout(picked);
        View remove = picked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnRemove);
        // The second tap lands before the list has laid the removal out.
        remove.performClick();
        // Both taps hit the same row view before any idling, so the adapter sees the row's stale
        // position twice.
        remove.performClick();
        idle();
        // One removal leaves one row; the second tap must not remove the other track.
        assertEquals(1, picked.getAdapter().getItemCount());
    }

    @Test
    public void convertAudio_writesEachOfferedFormat() throws Exception {
        String song = tone("My Song", 1, 440);
        deviceMusic(new Object[]{"My Song", "A", 1000L, song});
        AudioPickerMainActivity picker = picker(3);
        // audio_opt 3 sends the picked song to the convert tool (key 12).
        clickRow(list(picker, R.id.RecyclerMyMusic, 0), 0);
        Intent convert = awaitStarted(picker);
        assertEquals(12, convert.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));

        // The three arrays run in parallel: each format row, its file extension and the codec
        // ffprobe should report. The alarm row also writes m4a with AAC.
        int[] rowsIds = {R.id.re_m4a, R.id.re_mp3, R.id.re_aac, R.id.re_ogg, R.id.re_wav, R.id.re_flac, R.id.alarm};
        String[] formats = {"m4a", "mp3", "aac", "ogg", "wav", "flac", "m4a"};
        String[] codecs = {"aac", "mp3", "aac", "vorbis", "pcm_s16le", "flac", "aac"};
        List<String> written = new ArrayList<>();
        for (int i = 0; i < rowsIds.length; i++) {
            // Each format gets a fresh convert screen from the same intent, so no choice carries
            // over.
            BaseFragmentActivity screen = open(BaseFragmentActivity.class, convert);
            screen.findViewById(rowsIds[i]).performClick();
            screen.findViewById(R.id.btnConvert).performClick();
            Intent shared = awaitStarted(screen);
            String out = shared.getStringExtra("img_path");
            // The space in "My Song" becomes an underscore in the output name, and the file goes
            // to AudioConvertTools on external storage.
            assertEquals(new File(Environment.getExternalStorageDirectory(), "AudioConvertTools/My_Song." + formats[i]).getPath(), out);
            assertEquals(1000, probeMs(out), 150);
            // A file with more than one stream would print several lines and fail this equality.
            assertEquals(codecs[i], run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", out));
            share(shared);
            written.add(out);
        }
        List<String> recorded = new ArrayList<>();
        for (AudioItem item : rows(3)) {
            recorded.add(item.getAudioPath());
        }
        // m4a and alarm write the same path, so written holds it twice; containsAll only needs
        // each path to appear once among the recorded rows.
        assertTrue(recorded.containsAll(written));
    }

    @Test
    public void convertAudio_songsWhoseTitlesShareABeginning_eachKeepTheirOwnFile() throws Exception {
        // The two titles share the prefix "Morning ", and the songs differ in length so their
        // outputs can be told apart.
        deviceMusic(new Object[]{"Morning Rain", "A", 1000L, tone("Morning Rain", 1, 440)},
                new Object[]{"Morning Sun", "A", 2000L, tone("Morning Sun", 2, 660)});
        AudioPickerMainActivity picker = picker(3);
        RecyclerView music = list(picker, R.id.RecyclerMyMusic, 0);
        List<String> written = new ArrayList<>();
        for (int row = 0; row < 2; row++) {
            clickRow(music, row);
            // Each row opens its own convert screen from the intent the picker started.
            BaseFragmentActivity screen = open(BaseFragmentActivity.class, awaitStarted(picker));
            screen.findViewById(R.id.re_mp3).performClick();
            screen.findViewById(R.id.btnConvert).performClick();
            written.add(awaitStarted(screen).getStringExtra("img_path"));
        }
        assertNotEquals("each song its own file", written.get(0), written.get(1));
        // Each file still holds the song converted into it: the 1 s Morning Rain and the 2 s Morning Sun.
        assertEquals(1000, probeMs(written.get(0)), 150);
        assertEquals(2000, probeMs(written.get(1)), 150);
    }

    @Test
    public void splitAudio_cutsAtThePointIntoTwoFiles() throws Exception {
        BaseFragmentActivity split = splitScreenOnAThreeSecondTone();
        SeekBar point = split.findViewById(R.id.SplitPointProgressSeekbar);

        // Progress is in milliseconds: 50 lies within the first 100 ms and is refused.
        point.setProgress(50);
        split.findViewById(R.id.btnSplit).performClick();
        idle();
        // A refused split starts no screen.
        assertNull("a point within 100 ms of the start is refused", shadowOf(split).getNextStartedActivity());

        // 1000 ms on the 3 s tone should give a 1 s first part and a 2 s second part.
        point.setProgress(1000);
        split.findViewById(R.id.btnSplit).performClick();
        Intent shared = awaitStarted(split);
        share(shared);
        // The share intent carries part 1 as img_path and part 2 as vid_path.
        String part1 = shared.getStringExtra("img_path");
        String part2 = shared.getStringExtra("vid_path");
        assertEquals(1000, probeMs(part1), 150);
        assertEquals(2000, probeMs(part2), 150);
        List<String> recorded = new ArrayList<>();
        for (AudioItem item : rows(4)) {
            recorded.add(item.getAudioPath());
        }
        assertTrue(recorded.containsAll(Arrays.asList(part1, part2)));
    }

    /** The split screen on a 3 s tone picked from the device's music. */
    private BaseFragmentActivity splitScreenOnAThreeSecondTone() throws Exception {
        // Written as a 3 s tone and listed in MediaStore as 3000 ms, so the player and the list
        // agree on its length.
        deviceMusic(new Object[]{"long", "A", 3000L, tone("long", 3, 440)});
        // audio_opt 4 sends the pick to the split tool.
        AudioPickerMainActivity picker = picker(4);
        clickRow(list(picker, R.id.RecyclerMyMusic, 0), 0);
        return open(BaseFragmentActivity.class, awaitStarted(picker));
    }

    @Test
    public void splitAudio_cancelInTheSecondPart_keepsTheFirst_andSplittingAgainWritesBoth() throws Exception {
        BaseFragmentActivity split = splitScreenOnAThreeSecondTone();
        // The split screen holds a single fragment, the split fragment.
        SplitFragment fragment = (SplitFragment) split.getSupportFragmentManager().getFragments().get(0);
        ((SeekBar) split.findViewById(R.id.SplitPointProgressSeekbar)).setProgress(1000);

        split.findViewById(R.id.btnSplit).performClick();
        // Cancel is tapped as soon as part 1 is written and part 2's run has started (no pause, so that run
        // is still going).
        for (long end = System.nanoTime() + 30_000_000_000L; fragment.outPathMixAudioMp3path.isEmpty() && System.nanoTime() < end; ) {
            idle();
        }
        File part1 = new File(fragment.outPathMixAudioMp3);
        File part2 = new File(fragment.outPathMixAudioMp3path);
        assertTrue(part1.exists());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue("the finished first part is kept", part1.exists());
        assertFalse("the part being written is deleted", part2.exists());

        // The split point set above is still 1000, so the retry expects 1 s and 2 s again.
        split.findViewById(R.id.btnSplit).performClick();
        Intent shared = awaitStarted(split);
        share(shared);
        assertEquals(1000, probeMs(shared.getStringExtra("img_path")), 150);
        assertEquals(2000, probeMs(shared.getStringExtra("vid_path")), 150);
    }

    @Test
    public void recordAudio_recordsFromTheMicrophone_savesTypeSix_andListsIt() throws Exception {
        // Key 8 opens the recorder tool.
        BaseFragmentActivity recorder = tool(8);
        // The first tap on btnpause1 starts recording; the second, below, stops it and shows the
        // save dialog.
        recorder.findViewById(R.id.btnpause1).performClick();
        idle();
        ShadowMediaRecorder mic = shadowOf(mediaRecorder(recorder));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, mic.getAudioSource());
        // AMR-WB is the encoder the recorder sets, which is why the saved path ends in ".amr".
        assertEquals(MediaRecorder.AudioEncoder.AMR_WB, mic.getAudioEncoder());
        // Advances the looper clock by 3 s, so timers the recorder posted run as if 3 s had
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.btnpause1).performClick();
        idle();
        Dialog save = ShadowDialog.getLatestDialog();
        String path = ((TextView) save.findViewById(R.id.merge_filepath)).getText().toString();
        // The dialog shows exactly the path handed to MediaRecorder.
        assertEquals(mic.getOutputPath(), path);
        assertTrue(path, path.startsWith(AppConstants.getSecondaryPath() + "/Record/Recording_") && path.endsWith(".amr"));
        // Robolectric's MediaRecorder writes nothing; an MPEG-4 audio file takes the place of the device's recording
        // (this ffmpeg has no AMR-WB encoder).
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=3", "-ar", "16000", "-c:a", "aac", "-f", "mp4", path);
        clickIn(save, R.id.merge_ok);

        // Saving stores the recording as type 6.
        AudioItem saved = rows(6).get(0);
        assertEquals(path, saved.getAudioPath());
        // The title is the file name without its extension, and the duration is expected to be the
        // formatted 3000 ms of the file written above.
        assertEquals(MediaFileUtils2.getFileNameWithoutExtension(path), saved.getAudioTitle());
        assertEquals(TimeFormatUtils.formatDuration(3000), saved.getAudioDuration());
        Intent listIntent = awaitStarted(recorder);
        // The flag makes the list screen open on the recordings tab.
        assertTrue(listIntent.getBooleanExtra("selected_from_recording_screen", false));
        ConvertedAudioActivity converted = open(ConvertedAudioActivity.class, listIntent);
        // Index 5 is the sixth tab, the one for type 6.
        assertEquals(5, ((ViewPager) converted.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, list(converted, R.id.recylerConvertedAudio, 5).getAdapter().getItemCount());
    }

    @Test
    public void recordAudio_withoutTheMicrophonePermission_asksFirst_andRecordsOnceGranted() throws Exception {
        // Only RECORD_AUDIO is denied; the storage permissions granted in setUp stay.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        BaseFragmentActivity recorder = tool(8);
        recorder.findViewById(R.id.btnpause1).performClick();
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        assertNotNull("the permissions are asked for", asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // No MediaRecorder exists until the user answers.
        assertNull("nothing records before the answer", mediaRecorder(recorder));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The callback gets one PERMISSION_GRANTED per requested permission, the same length as
        // the request, as the system would send.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The answer is delivered straight to the activity with the request's own code.
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        idle();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder(recorder)).getState());
    }

    @Test
    public void recordAudio_turningTheScreenWhileRecording_releasesTheMicrophone() throws Exception {
        BaseFragmentActivity recorder = tool(8);
        recorder.findViewById(R.id.btnpause1).performClick();
        idle();
        MediaRecorder running = mediaRecorder(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(running).getState());
        // recreate() destroys this instance, and the recorder it held must be released then.
        recorder.recreate();
        idle();
        assertEquals("the microphone is released", ShadowMediaRecorder.STATE_RELEASED, shadowOf(running).getState());
    }

    /** The recorder screen's MediaRecorder, null while nothing records. */
    private static MediaRecorder mediaRecorder(FragmentActivity recorder) throws Exception {
        // Reads the private mRecorder field of the screen's first fragment, which must be an
        // AudioRecorderFragment; a renamed field throws NoSuchFieldException, and another fragment
        // type makes the field read throw IllegalArgumentException.
        java.lang.reflect.Field field = AudioRecorderFragment.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(recorder.getSupportFragmentManager().getFragments().get(0));
    }

    @Test
    public void downloadMusic_listsCatalogsAndTracks_previews_andDownloadsIntoMyDownloads() throws Exception {
        // audio_opt 1; the second page is the downloads list, empty at first.
        AudioPickerMainActivity picker = picker(1);
        // Waits until the app has a non-empty session token from the stub server before catalogs
        // are asked for.
        idleUntil(() -> !SessionManager.getInstance().getSessionToken().isEmpty());
        list(picker, R.id.RecyclerMyMusic, 1);
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyDownloadAudioFragment) {
                // The empty downloads view leads to the online catalogs (key 18).
                f.getView().findViewById(R.id.layoutEmptyView).performClick();
            }
        }
        Intent more = awaitStarted(picker);
        assertEquals(18, more.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseFragmentActivity catalogs = open(BaseFragmentActivity.class, more);
        RecyclerView grid = catalogs.findViewById(R.id.recyclerListCategory);
        // Catalogs arrive from the server in the background, so the test polls until the grid
        // fills.
        idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        clickRow(grid, 0);
        Intent tracksIntent = awaitStarted(catalogs);
        // A catalog tap opens its track list (key 15).
        assertEquals(15, tracksIntent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseFragmentActivity tracks = open(BaseFragmentActivity.class, tracksIntent);
        RecyclerView rows = tracks.findViewById(R.id.recyclerCategoryMusicList);
        idleUntil(() -> rows.getAdapter().getItemCount() > 0);
        layout(rows);
        clickRow(rows, 0);
        AudioPreviewDialog preview = preview(tracks);
        // A track not yet downloaded previews from its remote URL.
        assertTrue(preview.getArguments().getString("FILE_URI").startsWith("http"));
        preview.dismiss();
        // A second of looper time passes before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDownloadMusic).performClick();
        // Polls until the download has been stored as one row.
        idleUntil(() -> new AudioDao(app).getAllAudios().size() == 1);
        MusicItem2 saved = new AudioDao(app).getAllAudios().get(0);
        // The file lies under the secondary path and is not empty.
        assertTrue(saved.getData(), saved.getData().startsWith(AppConstants.getSecondaryPath() + "/") && new File(saved.getData()).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Another second passes first, so the second tap on the same row comes after the earlier
        // one.
        clickRow(rows, 0);
        assertEquals("a downloaded row previews its local file", saved.getData(), preview(tracks).getArguments().getString("FILE_URI"));

        // A new picker reads the stored download into its second page.
        picker = picker(1);
        assertEquals(1, list(picker, R.id.RecyclerMyMusic, 1).getAdapter().getItemCount());
    }

    /**
     * Finds the preview dialog fragment the last tap showed, failing if there is none.
     */
    private static AudioPreviewDialog preview(FragmentActivity activity) {
        // Idling first commits the pending transaction that shows the dialog.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioPreviewDialog) {
                return (AudioPreviewDialog) f;
            }
        }
        throw new AssertionError("no preview shown");
    }

    @Test
    public void convertedAudio_listsSixTabsByType_playsFullScreen_andDeletes() throws Exception {
        ConvertAudioDao dao = new ConvertAudioDao(app);
        List<String> paths = new ArrayList<>();
        // One row per type 1 to 6, each with its own tone (400 to 900 Hz) and title "out<type>".
        for (int type = 1; type <= 6; type++) {
            String path = tone("out" + type, 1, 300 + 100 * type);
            paths.add(path);
            dao.insertConvertedAudio(new AudioItem().setAudioType(type).setAudioPath(path).setAudioTitle("out" + type).setAudioDuration("00:01"));
        }
        ConvertedAudioActivity converted = open(ConvertedAudioActivity.class,
                new Intent(app, ConvertedAudioActivity.class).putExtra("catalog_id", "-1").putExtra("is_from_output_folder", 2));
        assertEquals(6, ((ViewPager) converted.findViewById(R.id.viewpager)).getAdapter().getCount());
        for (int tab = 0; tab < 6; tab++) {
            RecyclerView rv = list(converted, R.id.recylerConvertedAudio, tab);
            assertEquals(1, rv.getAdapter().getItemCount());
            // Tab index i lists type i + 1, so each tab shows exactly its own title.
            assertEquals("out" + (tab + 1), ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtVideoTitle)).getText().toString());
        }

        RecyclerView mixTab = list(converted, R.id.recylerConvertedAudio, 0);
        clickRow(mixTab, 0);
        Intent play = awaitStarted(converted);
        assertEquals(FullScreenMusicActivity.class.getName(), play.getComponent().getClassName());
        // The full-screen player receives the file path as img_path.
        assertEquals(paths.get(0), play.getStringExtra("img_path"));
        FullScreenMusicActivity player = open(FullScreenMusicActivity.class, play);
        // A player attached to the PlayerView shows that playback was set up.
        assertNotNull(((com.google.android.exoplayer2.ui.PlayerView) player.findViewById(R.id.player_view)).getPlayer());

        // The row's menu button opens a popup menu in its own window.
        mixTab.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgMenu).performClick();
        idle();
        clickMenuItem(converted, R.id.actionDeleteVideo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The row leaves the list, the table and the disk.
        assertEquals(0, mixTab.getAdapter().getItemCount());
        assertTrue(rows(1).isEmpty());
        assertFalse(new File(paths.get(0)).exists());
    }

    /** Taps an item of the popup menu the row's menu button opened. */
    private static void clickMenuItem(Activity activity, int itemId) {
        // Popup menus add their own root views to the WindowManager, so every root is searched;
        // the first ListView in each root is checked.
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews()) {
            ListView menu = findList(root);
            if (menu != null) {
                for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                    // Adapter items are cast to MenuItem, which holds for a popup menu's list;
                    // another ListView's items throw ClassCastException.
                    if (((android.view.MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                        // performItemClick with a null view is enough to fire the item's click
                        // listener.
                        menu.performItemClick(null, i, i);
                        idle();
                        return;
                    }
                }
            }
        }
        // No shown list held the item.
        throw new AssertionError("menu not shown");
    }

    /**
     * Depth-first search that returns the first ListView at or under v, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A MediaStore audio table in memory: rows in, the asked columns out (only rows the picker's selection keeps are put in). */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Inserted rows in insertion order; queries return them in that order.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return uri; }
        /**
         * Selection, arguments and sort order are ignored, so every inserted row is returned; a
         * requested column a row lacks comes back as null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A null projection is not supported: projection.length would throw
            // NullPointerException.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }
        /**
         * Type, delete and update are no-ops; delete and update report zero rows changed.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
