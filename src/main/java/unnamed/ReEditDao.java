/*
 * Saves editable slideshow projects as JSON text and loads them back as SlideShowJson objects,
 * most recently updated first. insertJson returns the new row id, which is later passed to the
 * update methods. Deleting a project also deletes its sample video file.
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

import java.util.ArrayList;

/**
 * Reads and writes tbl_re_edit rows through the provider Uri BusinessCardContentProvider.CONTENT_URI_RE_EDIT. Each
 * row holds one SlideShowJson stored as JSON text.
 */
public class ReEditDao {

    /*App or activity context*/
    private Context context;

    /*ContentResolver for Content Provider or ContentUri*/
    private ContentResolver contentResolver;

    /*Constructor*/
    public ReEditDao(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /*Table Sql*/
    public static String createTableSql() {

        Log.i("ReEditDAO","[createReEditTable] ");
        // id is AUTOINCREMENT, so the ids of deleted projects are not reused. The timestamps are
        // stored as the text from DatabaseUtils.currentTimestamp.
        return "CREATE TABLE tbl_re_edit(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "json_data VARCHAR," +
                "created_time DATETIME," +
                "updated_time DATETIME)";
    }

    //inserting Json File
    public String insertJson(String json_data) {
        // The text -1 is returned when the insert throws, including when the provider returns a
        // null Uri and the log line dereferences it.
        String Json_Id = "-1";

        try {

            Log.e("ReEditDAO","insert json_data @ -  addWallpaper");

            Uri newJsonUri =
                    contentResolver.insert(BusinessCardContentProvider.CONTENT_URI_RE_EDIT, buildContentValues(json_data));

            Log.e("ReEditDAO","insert json_data @ - " + newJsonUri);
            Log.e("ReEditDAO","insert ID @ - " + newJsonUri.getLastPathSegment());

            // The last path segment of the returned Uri is taken as the new row id, so a Uri
            // ending in /12 yields "12".
            Json_Id = newJsonUri.getLastPathSegment();

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Json_Id;
    }

    /*Values for JSON object*/
    private ContentValues buildContentValues(String json_data) {

        Log.i("ReEditDAO","inserted Json Data : "+json_data);

        ContentValues jsonContentValues = new ContentValues();
        jsonContentValues.put("json_data", json_data);
        // created_time and updated_time come from separate calls, so they can differ by a second.
        jsonContentValues.put("created_time", DatabaseUtils.currentTimestamp());
        jsonContentValues.put("updated_time", DatabaseUtils.currentTimestamp());
        return jsonContentValues;
    }

    //Get All JSON Data
    public ArrayList<SlideShowJson> getAllJsonData() {

        Log.i("ReEditDAO","[getAllJsonData] ");

        ArrayList<SlideShowJson> ListJsonData = new ArrayList<>();
        Uri jsonUri = BusinessCardContentProvider.CONTENT_URI_RE_EDIT;
        Cursor cursor = contentResolver.query
                (jsonUri, null, null, null, "updated_time DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SlideShowJson jsonData = new Gson().fromJson
                            (cursor.getString(cursor.getColumnIndex("json_data")), SlideShowJson.class);
                    // The row id is set from the id column so later delete and update calls can
                    // target this row.
                    jsonData.setReEdit_Id(cursor.getInt(cursor.getColumnIndex("id")));
                    ListJsonData.add(jsonData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("ReEditDAO","sample cursor is null");
        }
        return ListJsonData;
    }


    public void deleteJsonData(SlideShowJson slideShowJson) {

        Uri jsonUri = BusinessCardContentProvider.CONTENT_URI_RE_EDIT;
        // The id is joined into the where clause as text. The sample video file is deleted whether
        // or not a row matched.
        int deleteRow = contentResolver.delete(jsonUri,
                "id = " +
                        slideShowJson.getReEdit_Id(), null);
        Log.e("ReEditDAO","deleted JsonData Row @ " + deleteRow);

        // delete SampleVideo
        deleteSampleVideo(slideShowJson);
    }


    public void deleteSampleVideo(SlideShowJson json){
        MediaFileUtils2.deleteFile(json.getSampleVideo());
    }



    // update Json Data
    public void updateJsonData(String json_Data, int reEdit_Id) {

        Log.i("ReEditDAO","Updated Json Data : "+json_Data);
        Uri jsonDataUri = BusinessCardContentProvider.CONTENT_URI_RE_EDIT;
        // Refreshes updated_time, so this project moves to the top of the getAllJsonData order.
        int updatedRow = contentResolver.update(jsonDataUri, buildUpdateValues(json_Data),
                "id =?", new String[]{String.valueOf(reEdit_Id)});

        Log.e("ReEditDAO","Update Json Data @ row - " + updatedRow);
        // notifyChange on the table Uri lets observers of that Uri reload after the update.
        contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_RE_EDIT, null);

    }


    /* Update values builder*/
    private ContentValues buildUpdateValues(String json_data) {
        ContentValues jsonUpdatedValues = new ContentValues();
        jsonUpdatedValues.put("json_data", json_data);
        jsonUpdatedValues.put("updated_time", DatabaseUtils.currentTimestamp());
        return jsonUpdatedValues;
    }


    //update json_data without touching updated_time
    public void updateJsonDataChecked(String json_Data, int reEdit_Id) {

        Log.i("ReEditDAO","Updated Json Data : "+json_Data);
        Uri jsonDataUri = BusinessCardContentProvider.CONTENT_URI_RE_EDIT;


        // Because updated_time is left alone, the project keeps its place in getAllJsonData. If
        // the resolver or Uri is null, both the update and the notification are skipped.
        if (contentResolver != null && jsonDataUri != null) {
            int updatedRow = contentResolver.update(jsonDataUri, buildJsonValues(json_Data),
                    "id =?", new String[]{String.valueOf(reEdit_Id)});

            Log.e("ReEditDAO","Update Json Data @ row - " + updatedRow);
            contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_RE_EDIT, null);


        }

    }


    private ContentValues buildJsonValues(String json_data) {

        ContentValues jsonUpdatedValues = new ContentValues();
        jsonUpdatedValues.put("json_data", json_data);
        return jsonUpdatedValues;
    }


}
