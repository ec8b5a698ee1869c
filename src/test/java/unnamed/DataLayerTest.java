/*
 * Tests the app's data-access objects against its content provider inside a Robolectric process,
 * with each test under the FreshProcess rule. Each test writes rows through one DAO and reads them
 * back through the same DAO. The tests check counts, the order the list methods return, and which
 * rows the listings filter out. The helpers age and newFile set up the state that the ordering and
 * file-existence checks rely on: age rewrites a row's timestamp through the resolver, and newFile
 * creates a real file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The DAOs through the app's content provider, as the manifest registers it. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * The Robolectric application builds every DAO here, gives age its content resolver and gives
     * newFile its files directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Moves a row's updated_time back, so that "newest first" does not hang on the clock. */
    private void age(android.net.Uri uri, String timeColumn, String idColumn, Object id, String time) {
        ContentValues values = new ContentValues();
        values.put(timeColumn, time);
        // The id is bound as a string argument, so an id of 7 matches the clause "id = ?" with
        // "7". The update goes through the resolver directly, bypassing the DAO, so only the time
        // column changes.
        context.getContentResolver().update(uri, values, idColumn + " = ?", new String[]{String.valueOf(id)});
    }

    private File newFile(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        // Three bytes are written so that the path exists on disk with a nonzero length. The
        // listing tests use such a path as a kept row and a never-written path as a dropped one.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void draftIsSavedListedNewestFirstUpdatedAndDeleted() {
        ReEditDao dao = new ReEditDao(context);
        Gson gson = new Gson();
        SlideShowJson first = new SlideShowJson();
        first.setSampleVideo("first.mp4");
        // insertJson returns the new row's id as a string, and it is parsed here for the later id
        // comparisons.
        int firstId = Integer.parseInt(dao.insertJson(gson.toJson(first)));
        int secondId = Integer.parseInt(dao.insertJson(gson.toJson(new SlideShowJson())));
        // Both drafts can get the same timestamp within one second, so the first is pushed back to
        // 2000 to make the expected order certain.
        age(BusinessCardContentProvider.CONTENT_URI_RE_EDIT, "updated_time", "id", firstId, "2000-01-01 00:00:00");

        ArrayList<SlideShowJson> drafts = dao.getAllJsonData();
        assertEquals(2, drafts.size());
        // The second draft is now newest, so it comes first, and the aged first draft is at index
        // 1.
        assertEquals(secondId, (int) drafts.get(0).getReEdit_Id());
        assertEquals("first.mp4", drafts.get(1).getSampleVideo());

        first.setSampleVideo("edited.mp4");
        // The assertions after this call expect the updated draft back at index 0, so the update
        // must move its time past the aged 2000 value.
        dao.updateJsonData(gson.toJson(first), firstId);
        drafts = dao.getAllJsonData();
        assertEquals(firstId, (int) drafts.get(0).getReEdit_Id());
        assertEquals("edited.mp4", drafts.get(0).getSampleVideo());

        // The deletion passes the object that was read back, which carries its ReEdit_Id.
        dao.deleteJsonData(drafts.get(0));
        drafts = dao.getAllJsonData();
        assertEquals(1, drafts.size());
        assertEquals(secondId, (int) drafts.get(0).getReEdit_Id());
    }

    @Test
    public void convertedFilesAreListedByTypeAndMissingFilesDropped() throws Exception {
        ConvertVideoDao videoDao = new ConvertVideoDao(context);
        File gif = newFile("out.gif");
        videoDao.insertConvertedVideo(new ConvertedVideo().setVideoType(1).setVideoPath(gif.getPath()).setVideoTitle("out"));
        videoDao.insertConvertedVideo(new ConvertedVideo().setVideoType(1).setVideoPath(new File(context.getFilesDir(), "gone.gif").getPath()));
        // There are three rows: type 1 with a real file, type 1 with a file that was never
        // written, and type 5 with a real file. Asking for type 1 must leave out the type 5 row by
        // its type and the gone.gif row by its missing file.
        videoDao.insertConvertedVideo(new ConvertedVideo().setVideoType(5).setVideoPath(gif.getPath()));
        ArrayList<ConvertedVideo> gifs = videoDao.getVideosByType(1);
        assertEquals(1, gifs.size());
        assertEquals("out", gifs.get(0).getVideoTitle());
        // A second query still gives one row, so the listing returns the same result when it is
        // repeated.
        assertEquals(1, videoDao.getVideosByType(1).size());

        ConvertAudioDao audioDao = new ConvertAudioDao(context);
        File mp3 = newFile("mix.mp3");
        audioDao.insertConvertedAudio(new AudioItem().setAudioType(1).setAudioPath(mp3.getPath()));
        audioDao.insertConvertedAudio(new AudioItem().setAudioType(1).setAudioPath(new File(context.getFilesDir(), "gone.mp3").getPath()));
        // This mirrors the video case: only the type 1 row whose mp3 exists is expected back.
        audioDao.insertConvertedAudio(new AudioItem().setAudioType(2).setAudioPath(mp3.getPath()));
        ArrayList<AudioItem> mixes = audioDao.getAudiosByType(1);
        assertEquals(1, mixes.size());
        assertEquals(mp3.getPath(), mixes.get(0).getAudioPath());
    }

    @Test
    public void downloadedMusicIsRecordedAndListed() throws Exception {
        AudioDao dao = new AudioDao(context);
        MusicItem2 music = new MusicItem2();
        music.setTitle("Song");
        music.setAlbum_name("Pop");
        music.setData(newFile("song.mp3").getPath());
        music.setDuration("00:05");
        music.setUrl("http://localhost/song.mp3");
        // insertAudio returns the new id as a string, and a positive value means a row was
        // written.
        assertTrue(Integer.parseInt(dao.insertAudio(music)) > 0);

        ArrayList<MusicItem2> list = dao.getAllAudios();
        assertEquals(1, list.size());
        assertEquals("Song", list.get(0).getTitle());
        assertEquals("Pop", list.get(0).getAlbum_name());
    }

    @Test
    public void unlockedTemplatesAndThemesAreReadBack() {
        PurchaseDao dao = new PurchaseDao(context);
        SampleJson sample = new SampleJson(0);
        sample.setJsonId(42);
        dao.insertPurchaseItem(sample);
        dao.insertTheme("Heart");
        // The sample id is stored as the number 42 and read back as the string "42".
        assertEquals("42", dao.getAllSampleIds().get(0));
        assertEquals("Heart", dao.getAllThemeNames().get(0));
    }

    /** Names of catalogs 5 and 6 in list order (the app's own start-up sync may add others). */
    private ArrayList<String> ourCatalogs(SyncDao dao) {
        ArrayList<String> names = new ArrayList<>();
        for (Category category : dao.getAllCategories()) {
            // Rows for other catalogs are skipped, so the sync the app runs at start-up cannot
            // change the expected lists.
            if (category.getCatalogId() == 5 || category.getCatalogId() == 6) {
                names.add(category.getName());
            }
        }
        return names;
    }

    @Test
    public void catalogSyncRowsAreAddedUpdatedAndDeleted() {
        SyncDao dao = new SyncDao(context);
        Category cards = new Category(5, "Cards", 0, null);
        cards.setUpdatedAt("2020-01-01 00:00:00");
        dao.addCategory(cards);
        Category posters = new Category(6, "Posters", 0, null);
        posters.setUpdatedAt("2021-01-01 00:00:00");
        dao.addCategory(posters);
        // Posters, updated in 2021, comes before Cards, updated in 2020, so the list is ordered by
        // updatedAt, newest first.
        assertEquals(Arrays.asList("Posters", "Cards"), ourCatalogs(dao));

        cards.setName("Business cards");
        cards.setUpdatedAt("2022-01-01 00:00:00");
        dao.updateCategory(cards);
        // Moving Cards to 2022 and renaming it puts it ahead of Posters.
        assertEquals(Arrays.asList("Business cards", "Posters"), ourCatalogs(dao));

        dao.deleteCatalog(6);
        assertEquals(Arrays.asList("Business cards"), ourCatalogs(dao));
        // After deleteCatalog, catalog 6 is gone from both the category list and the id list.
        assertFalse(dao.getAllCatalogIds().contains(6));
    }
}
