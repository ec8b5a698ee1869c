/*
 * Provides row-existence checks against any provider Uri and a shared timestamp formatter used
 * when rows are written. Each check runs a query with a single column = ? selection, counts the
 * rows and closes the cursor before returning.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatabaseUtils {


    private ContentResolver contentResolver;

    /**
     * SimpleDateFormat is not thread-safe, so this one shared instance is only used inside a
     * synchronized block. The pattern gives a four-digit year, month and day, then 24-hour time to
     * the second, in the device's default locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public DatabaseUtils(Context context) {
        contentResolver = context.getContentResolver();
    }


    //Applied query to find out a row id exist or not
    public Boolean isRowExistWithInt(Uri uri, String[] project, String columnName, int Id ) {
        Log.i(DatabaseUtils.class.getSimpleName(),"[isRowExist] Sample Json id:"+Id);
        Cursor cursor = contentResolver.query(
                uri, project,
                columnName + " = ?",
                new String[]{String.valueOf(Id)},
                null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                Log.i(DatabaseUtils.class.getSimpleName(),"row with " + Id + " Exist");
                cursor.close();
                return true;
            } else {
                Log.i(DatabaseUtils.class.getSimpleName(),"row with " + Id + " Not Exist");
                cursor.close();
            }
        } else {
            Log.e(DatabaseUtils.class.getSimpleName(),"cursor is null");
        }
        return false;
    }

    /**
     * Same check with a String id. String.valueOf turns a null id into the text null, and that
     * text is what gets matched.
     */
    public Boolean isRowExistWithString(Uri uri, String[] project, String columnName, String Id ) {
        Cursor cursor = contentResolver.query(
                uri, project,
                columnName + " = ?",
                new String[]{String.valueOf(Id)},
                null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                Log.i(DatabaseUtils.class.getSimpleName(),"row with " + Id + " Exist");
                cursor.close();
                return true;
            } else {
                Log.i(DatabaseUtils.class.getSimpleName(),"row with " + Id + " Not Exist");
                cursor.close();
            }
        } else {
            Log.e(DatabaseUtils.class.getSimpleName(),"cursor is null");
        }
        return false;
    }

    /**
     * Long variant of the same check; a null Long likewise becomes the text null instead of
     * throwing.
     */
    public Boolean isRowExistWithLong(Uri uri, String[] project, String columnName, Long Id ) {
        Cursor cursor = contentResolver.query(
                uri, project,
                columnName + " = ?",
                new String[]{String.valueOf(Id)},
                null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                Log.i(DatabaseUtils.class.getSimpleName(),"row with " + Id + " Exist");
                cursor.close();
                return true;
            } else {
                Log.i(DatabaseUtils.class.getSimpleName(),"row with " + Id + " Not Exist");
                cursor.close();
            }
        } else {
            Log.e(DatabaseUtils.class.getSimpleName(),"cursor is null");
        }
        return false;
    }






    //current system time
    public static String currentTimestamp() {
        Date date = new Date();
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

}
