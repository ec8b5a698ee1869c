/*
 * Manages convert_audio_table through the content provider, with one row per converted audio file,
 * grouped by the integer key_audio_type. An AudioItem is turned into column values for both insert
 * and update, and both paths stamp created_time and updated_time anew. getAudiosByType lists one
 * type, newest first, and deletes any row whose file has gone from disk. deleteAudio pairs the row
 * delete with MediaFileUtils2.deleteFile on the stored path.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.core.database.providers.BusinessCardContentProvider;

import java.io.File;
import java.util.ArrayList;

public class ConvertAudioDao {

    private Context context;
    private ContentResolver contentResolver;

    public ConvertAudioDao(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Builds the DDL string only. Because id is autoincrement, inserts read it back from the
     * returned URI.
     */
    public static String createTable() {
        Log.i("ConvertAudioDAO", "[createConvertedAudioTable] ");
        return "CREATE TABLE convert_audio_table("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "key_audio_type INTEGER,"
                + "key_audio_path TEXT,"
                + "audio_title TEXT,"
                + "audio_duration TEXT,"
                + "audio_size TEXT,"
                + "created_time DATETIME,"
                + "updated_time DATETIME)";
    }

    /**
     * Returns the new id as the URI's last path segment. It returns "-1" if the insert throws or
     * the provider returns null, because the NullPointerException from getLastPathSegment is
     * caught.
     */
    public String insertConvertedAudio(AudioItem jsonData) {
        String insertedId = "-1";
        try {
            Log.e("ConvertAudioDAO", "insert json_data @ -  addWallpaper");
            Uri insertedUri = contentResolver.insert(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO, toContentValues(jsonData));
            Log.e("ConvertAudioDAO", "insert json_data @ - " + insertedUri);
            Log.e("ConvertAudioDAO", "insert ID @ - " + insertedUri.getLastPathSegment());
            insertedId = insertedUri.getLastPathSegment();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return insertedId;
    }

    private ContentValues toContentValues(AudioItem jsonData) {
        Log.i("ConvertAudioDAO", "inserted Json Data : " + jsonData);
        ContentValues json_value = new ContentValues();
        json_value.put("key_audio_type", jsonData.getAudioType());
        json_value.put("key_audio_path", jsonData.getAudioPath());
        json_value.put("audio_title", jsonData.getAudioTitle());
        json_value.put("audio_duration", jsonData.getAudioDuration());
        json_value.put("audio_size", jsonData.getAudioSize());
        // Both timestamps come from the same helper, so a new row starts with equal created and
        // updated times.
        json_value.put("created_time", DatabaseUtils.currentTimestamp());
        json_value.put("updated_time", DatabaseUtils.currentTimestamp());
        return json_value;
    }

    public ArrayList<AudioItem> getAudiosByType(int audioType) {
        ArrayList<AudioItem> audioList = new ArrayList<>();

        // Filters on one type value. With updated_time DESC, the most recently inserted or updated
        // row comes first.
        String selection = "key_audio_type"
                + " = ?";
        String[] selectionArgs = {String.valueOf(audioType)};
        String sortOrder = "updated_time DESC";

        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO, null, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            // An empty result skips the loop, and a non-null cursor is closed whether or not it
            // had rows.
            if (cursor.moveToFirst()) {
                do {
                    AudioItem jsonData = new AudioItem();
                    String file_path = cursor.getString(cursor.getColumnIndex("key_audio_path"));
                    // Rows whose key_audio_path no longer exists on disk are deleted during the
                    // iteration and left out of the returned list.
                    File file = new File(file_path);

                    if (!file.exists()) {
                        // drop the row whose file is gone
                        jsonData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        // deleteAudio reads both the id and the path, so both are set before the
                        // call.
                        jsonData.setAudioPath(file_path);
                        deleteAudio(jsonData);
                    } else {
                        jsonData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        jsonData.setAudioType(cursor.getInt(cursor.getColumnIndex("key_audio_type")));
                        jsonData.setAudioPath(cursor.getString(cursor.getColumnIndex("key_audio_path")));
                        jsonData.setAudioDuration(cursor.getString(cursor.getColumnIndex("audio_duration")));
                        jsonData.setAudioSize(cursor.getString(cursor.getColumnIndex("audio_size")));
                        jsonData.setAudioCreate(cursor.getString(cursor.getColumnIndex("created_time")));
                        jsonData.setAudioUpdate(cursor.getString(cursor.getColumnIndex("updated_time")));
                        jsonData.setAudioTitle(cursor.getString(cursor.getColumnIndex("audio_title")));

                        Log.i("ConvertAudioDAO", "[getAllJsonData]  SlideShowJson Display:" + jsonData.toString());
                        audioList.add(jsonData);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("ConvertAudioDAO", "sample cursor is null");
        }
        Log.i("ConvertAudioDAO", " Total Json Id :" + String.valueOf(audioList.size()));
        Log.i("ConvertAudioDAO", "[getAllVideo] " + audioList.toString());
        return audioList;
    }

    /**
     * The row is chosen by the audioId argument, not by audioItem's own id. The update count is
     * only logged.
     */
    public void updateAudio(AudioItem audioItem, int audioId) {
        Log.i("ConvertAudioDAO", "Updated Json Data : " + audioItem);
        Log.e("ConvertAudioDAO", "Update Json Data @ row - "
                + contentResolver.update(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO,
                updateValues(audioItem),
                "id =?",
                new String[]{String.valueOf(audioId)}));
        // The notification goes to CONTENT_URI_CHANGE_NOTIFY rather than to the table's own URI
        // used for the update.
        contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_CHANGE_NOTIFY, null);
    }

    /**
     * Every column except id is overwritten, including created_time, which is reset to the current
     * timestamp on each update.
     */
    private ContentValues updateValues(AudioItem jsonData) {
        ContentValues values = new ContentValues();
        values.put("key_audio_type", jsonData.getAudioType());
        values.put("key_audio_path", jsonData.getAudioPath());
        values.put("audio_title", jsonData.getAudioTitle());
        values.put("audio_duration", jsonData.getAudioDuration());
        values.put("audio_size", jsonData.getAudioSize());
        values.put("created_time", DatabaseUtils.currentTimestamp());
        values.put("updated_time", DatabaseUtils.currentTimestamp());
        return values;
    }

    public void deleteAudio(AudioItem jsonData) {
        // The id is concatenated into the where clause. The deleted-row count is only logged, and
        // the file delete that follows runs regardless of that count.
        Log.e("ConvertAudioDAO", "deleted JsonData Row @ "
                + contentResolver.delete(BusinessCardContentProvider.CONTENT_URI_CONVERT_AUDIO,
                "id = " + jsonData.getId(),
                null));
        deleteAudioFile(jsonData);
    }

    public void deleteAudioFile(AudioItem jsonData) {
        MediaFileUtils2.deleteFile(jsonData.getAudioPath());
    }
}
