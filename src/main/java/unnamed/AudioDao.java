/*
 * Stores audio entries in AUDIO_TABLE through the content provider and keeps that table in step
 * with the files on disk. Each insert fills every column from a MusicItem2 plus two fresh
 * timestamps and returns the new row id taken from the provider's URI. Listing all audios also
 * prunes: any row whose DATA path no longer exists is deleted, the path is passed to the file
 * delete helper, and the row is left out of the result. deleteAudio removes the row and then the
 * file.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.core.database.providers.BusinessCardContentProvider;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class AudioDao {

    MusicItem2 audioInfo;
    private Context context;
    private ContentResolver contentResolver;

    public AudioDao(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        audioInfo = new MusicItem2();
    }

    /**
     * Returns the DDL only. Because ID is autoincrement, inserts leave it out and read it back
     * from the returned URI.
     */
    public static String createTable() {
        Log.i("AudioDAO_NEW", "carete table");
        return "CREATE TABLE AUDIO_TABLE("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "TITLE TEXT,"
                + "ARTIST TEXT,"
                + "DATA TEXT,"
                + "DURATION TEXT,"
                + "URL TEXT,"
                + "CREATE_TIME DATETIME,"
                + "UPDATE_TIME DATETIME)";
    }

    /**
     * Returns the provider's last path segment as the id. It returns "-1" when the insert throws
     * or yields a null URI, because the NullPointerException from getLastPathSegment is caught
     * here.
     */
    public String insertAudio(MusicItem2 jsonData) {
        String insertedId = "-1";
        try {
            Log.e("AudioDAO_NEW", "insert json_data @ -  addWallpaper");
            Uri insertedUri = contentResolver.insert(BusinessCardContentProvider.CONTENT_URI_AUDIO, toContentValues(jsonData));
            Log.e("AudioDAO_NEW", "insert json_data @ - " + insertedUri);
            Log.e("AudioDAO_NEW", "insert ID @ - " + insertedUri.getLastPathSegment());
            insertedId = insertedUri.getLastPathSegment();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return insertedId;
    }

    private ContentValues toContentValues(MusicItem2 jsonData) {
        Log.i("AudioDAO_NEW", "inserted Json Data : " + jsonData.toString());
        ContentValues json_value = new ContentValues();
        json_value.put("TITLE", jsonData.getTitle());
        // The album name is stored in the ARTIST column and is read back from it in getAllAudios.
        json_value.put("ARTIST", jsonData.getAlbum_name());
        json_value.put("DATA", jsonData.getData());
        json_value.put("DURATION", jsonData.getDuration());
        json_value.put("URL", jsonData.getUrl());
        // CREATE_TIME and UPDATE_TIME come from the same helper call, so a fresh row has both set
        // to the insert time.
        json_value.put("CREATE_TIME", DatabaseUtils.currentTimestamp());
        json_value.put("UPDATE_TIME", DatabaseUtils.currentTimestamp());
        return json_value;
    }

    public ArrayList<MusicItem2> getAllAudios() {
        Gson gson = new Gson();
        ArrayList<MusicItem2> audioList = new ArrayList<>();

        // Ascending UPDATE_TIME puts the oldest entries first.
        String sortOrder = "UPDATE_TIME ASC";
        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_AUDIO, null, null, null, sortOrder);

        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    MusicItem2 jsonData = new MusicItem2();
                    String file_path = cursor.getString(cursor.getColumnIndex("DATA"));
                    // Each row's DATA path is checked on disk. A missing file causes the row to be
                    // deleted while the cursor is still open, and that row is not added to the
                    // list.
                    File file = new File(file_path);
                    if (!file.exists()) {
                        // drop the row whose file is gone
                        jsonData.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        jsonData.setData(file_path);
                        // deleteAudio uses both the id and the path, so both are set on the item
                        // before the call.
                        deleteAudio(jsonData);
                    } else {
                        jsonData.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                        jsonData.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
                        jsonData.setData(cursor.getString(cursor.getColumnIndex("DATA")));
                        jsonData.setUrl(cursor.getString(cursor.getColumnIndex("URL")));
                        jsonData.setAlbum_name(cursor.getString(cursor.getColumnIndex("ARTIST")));
                        jsonData.setDuration(cursor.getString(cursor.getColumnIndex("DURATION")));

                        jsonData.setCreateTime(cursor.getString(cursor.getColumnIndex("CREATE_TIME")));
                        jsonData.setUpdateTime(cursor.getString(cursor.getColumnIndex("UPDATE_TIME")));
                        audioList.add(jsonData);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("AudioDAO_NEW", "sample cursor is null");
        }
        Log.i("AudioDAO_NEW", " Total Json Id :" + String.valueOf(audioList.size()));
        return audioList;
    }

    public void deleteAudio(MusicItem2 jsonData) {
        // The id is written directly into the where clause with no selection args. The deleted-row
        // count is only logged, and the file delete runs whether or not a row matched.
        Log.e("AudioDAO_NEW", "deleted JsonData Row @ " + contentResolver.delete(BusinessCardContentProvider.CONTENT_URI_AUDIO, "ID = " + jsonData.getId(), null));
        deleteAudioFile(jsonData);
    }

    public void deleteAudioFile(MusicItem2 jsonData) {
        MediaFileUtils2.deleteFile(jsonData.getData());
    }
}
