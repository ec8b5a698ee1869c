/*
 * Manages convert_video_table through the content provider, with one row per converted video file,
 * grouped by the integer key_video_type. A ConvertedVideo is turned into column values for both
 * insert and update, and both paths set created_time and updated_time to the current timestamp.
 * getVideosByType lists one type, newest first, and on the way deletes any row whose file no
 * longer exists on disk. deleteVideo removes the row and then the file at its stored path.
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

public class ConvertVideoDao {

    private Context context;
    private ContentResolver contentResolver;

    public ConvertVideoDao(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns the DDL string without running it. Because id is autoincrement, inserts read the new
     * id back from the returned URI.
     */
    public static String createTable() {
        Log.i("ConverVideoDAO", "[createConvertedVideoTable] ");
        return "CREATE TABLE convert_video_table("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "key_video_type INTEGER,"
                + "key_video_path TEXT,"
                + "video_title TEXT,"
                + "video_duration TEXT,"
                + "video_size TEXT,"
                + "created_time DATETIME,"
                + "updated_time DATETIME)";
    }

    /**
     * Returns the last path segment of the inserted row's URI. If the insert throws, or returns
     * null so that getLastPathSegment throws, the error is caught and "-1" is returned.
     */
    public String insertConvertedVideo(ConvertedVideo jsonData) {
        String insertedId = "-1";
        try {
            Log.e("ConverVideoDAO", "insert json_data @ -  addWallpaper");
            Uri insertedUri = contentResolver.insert(BusinessCardContentProvider.CONTENT_URI_CONVERT_VIDEO, toContentValues(jsonData));
            Log.e("ConverVideoDAO", "insert json_data @ - " + insertedUri);
            Log.e("ConverVideoDAO", "insert ID @ - " + insertedUri.getLastPathSegment());
            insertedId = insertedUri.getLastPathSegment();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return insertedId;
    }

    private ContentValues toContentValues(ConvertedVideo jsonData) {
        Log.i("ConverVideoDAO", "inserted Json Data : " + jsonData);
        ContentValues json_value = new ContentValues();
        json_value.put("key_video_type", jsonData.getVideoType());
        json_value.put("key_video_path", jsonData.getVideoPath());
        json_value.put("video_title", jsonData.getVideoTitle());
        json_value.put("video_duration", jsonData.getVideoDuration());
        json_value.put("video_size", jsonData.getVideoSize());
        // Both timestamps are taken from the same helper, so a new row starts with equal created
        // and updated times.
        json_value.put("created_time", DatabaseUtils.currentTimestamp());
        json_value.put("updated_time", DatabaseUtils.currentTimestamp());
        return json_value;
    }

    public ArrayList<ConvertedVideo> getVideosByType(int videoType) {
        ArrayList<ConvertedVideo> videoList = new ArrayList<>();

        // Matches a single type value. With updated_time DESC, the newest inserted or updated row
        // is first in the list.
        String selection = "key_video_type"
                + " = ?";
        String[] selectionArgs = {String.valueOf(videoType)};
        String sortOrder = "updated_time DESC";

        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_CONVERT_VIDEO,
                null,
                selection,
                selectionArgs,
                sortOrder);

        // The loop runs only for a non-null cursor with at least one row, positioned on that first
        // row. A null or empty result goes to the else branch, which still closes any non-null
        // cursor before returning an empty list.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            if (cursor.moveToFirst()) {
                do {
                    ConvertedVideo jsonData = new ConvertedVideo();
                    String file_path = cursor.getString(cursor.getColumnIndex("key_video_path"));
                    // Each row's key_video_path is checked on disk. Missing files cause the row to
                    // be deleted during iteration and excluded from the result.
                    File file = new File(file_path);

                    if (!file.exists()) {
                        // drop the row whose file is gone
                        jsonData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        // deleteVideo needs the id for the row and the path for the file, so both
                        // are set first.
                        jsonData.setVideoPath(file_path);
                        deleteVideo(jsonData);
                    } else {
                        jsonData.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        jsonData.setVideoType(cursor.getInt(cursor.getColumnIndex("key_video_type")));
                        jsonData.setVideoPath(cursor.getString(cursor.getColumnIndex("key_video_path")));
                        jsonData.setVideoDuration(cursor.getString(cursor.getColumnIndex("video_duration")));
                        jsonData.setVideoSize(cursor.getString(cursor.getColumnIndex("video_size")));
                        // Timestamps are copied as the raw strings stored in the row.
                        jsonData.setVideoCreate(cursor.getString(cursor.getColumnIndex("created_time")));
                        jsonData.setVideoUpdate(cursor.getString(cursor.getColumnIndex("updated_time")));
                        jsonData.setVideoTitle(cursor.getString(cursor.getColumnIndex("video_title")));
                        Log.i("ConverVideoDAO", "[getAllJsonData]  SlideShowJson Display:" + jsonData.toString());
                        videoList.add(jsonData);

                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Log.e("ConverVideoDAO", "sample cursor is null");
        }
        Log.i("ConverVideoDAO", " Total Json Id :" + String.valueOf(videoList.size()));
        Log.i("ConverVideoDAO", "[getAllVideo] " + videoList.toString());
        return videoList;
    }

    /**
     * The target row comes from the videoId argument, not from videoItem's own id. The number of
     * updated rows is only logged.
     */
    public void updateVideo(ConvertedVideo videoItem, int videoId) {
        Log.i("ConverVideoDAO", "Updated Json Data : " + videoItem);
        Log.e("ConverVideoDAO", "Update Json Data @ row - "
                + contentResolver.update(BusinessCardContentProvider.CONTENT_URI_CONVERT_VIDEO,
                updateValues(videoItem),
                "id =?",
                new String[]{String.valueOf(videoId)}));
        // The notification is sent on CONTENT_URI_CHANGE_NOTIFY rather than on the table's URI
        // used for the update.
        contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_CHANGE_NOTIFY, null);
    }

    /**
     * All columns except id are rewritten, and created_time is reset to the current timestamp
     * along with updated_time.
     */
    private ContentValues updateValues(ConvertedVideo jsonData) {
        ContentValues values = new ContentValues();
        values.put("key_video_type", jsonData.getVideoType());
        values.put("key_video_path", jsonData.getVideoPath());
        values.put("video_title", jsonData.getVideoTitle());
        values.put("video_duration", jsonData.getVideoDuration());
        values.put("video_size", jsonData.getVideoSize());
        values.put("created_time", DatabaseUtils.currentTimestamp());
        values.put("updated_time", DatabaseUtils.currentTimestamp());
        return values;
    }

    public void deleteVideo(ConvertedVideo jsonData) {
        // The id is concatenated into the where clause. The deleted-row count is only logged, and
        // the file is deleted whether or not a row matched.
        Log.e("ConverVideoDAO", "deleted JsonData Row @ "
                + contentResolver.delete(BusinessCardContentProvider.CONTENT_URI_CONVERT_VIDEO,
                "id = " + jsonData.getId(),
                null));
        deleteVideoFile(jsonData);
    }

    /**
     * Deletes only the file at getVideoPath and leaves the row in place.
     */
    public void deleteVideoFile(ConvertedVideo jsonData) {
        MediaFileUtils2.deleteFile(jsonData.getVideoPath());
    }
}
