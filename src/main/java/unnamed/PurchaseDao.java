/*
 * Records purchases in two tables, tbl_purchase_items and tbl_purchase_theme, and reads them back
 * as plain lists of ids or names. Inserts, the update and the sample and theme reads go through
 * the content provider, and the writes notify observers afterwards. getPurchasedCatalogIds instead
 * runs raw SQL on the database from DatabaseHelper, filtered by the fixed item type in itemType.
 * Inserts set create_time and update_time to the current timestamp, and updateSampleData refreshes
 * both on the rows with a matching sample_id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public class PurchaseDao {

    /**
     * Item type matched by getPurchasedCatalogIds. It is fixed at 2 and appended to that method's
     * SQL as text.
     */
    private static final Integer itemType = 2;
    private ContentResolver contentResolver;
    private Context context;
    private DatabaseUtils timeHelper;

    public PurchaseDao(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.timeHelper = new DatabaseUtils(context);
    }

    /**
     * Static and side-effect free apart from logging. It returns the DDL for the items table
     * without running it.
     */
    public static String createPurchaseItemTable() {
        Log.i("PurchaseDAO", "[createPurchaseItemTbl] ");
        return "CREATE TABLE tbl_purchase_items(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "item_type INTEGER," +
                "catalog_id INTEGER," +
                "sample_id TEXT," +
                "create_time DATETIME," +
                "update_time DATETIME" +
                ")";
    }

    public static String createPurchaseThemeTable() {
        Log.i("PurchaseDAO", "[createPurchaseThemeTbl] ");
        return "CREATE TABLE tbl_purchase_theme(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "theme_name TEXT," +
                "create_time DATETIME," +
                "update_time DATETIME" +
                ")";
    }

    // Save json Data
    public void insertPurchaseItem(SampleJson sampleData) {
        // Row values come from toItemValues. Observers of the inserted row's URI are notified only
        // when the provider returns a non-null URI, and any exception is printed and dropped.
        try {
            Log.e("PurchaseDAO", "insert sample @ -  uniqueId:" + sampleData.getIsFree() + "\n"
                    + "Json id:" + sampleData.getJsonId());
            Uri insertedUri = contentResolver.insert(BusinessCardContentProvider.CONTENT_URI_PURCHASE_ITEMS, toItemValues(sampleData));
            Log.e("PurchaseDAO", "insert sample @ - " + insertedUri);
            if (insertedUri != null) {
                contentResolver.notifyChange(insertedUri, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns sample_id strings ordered from oldest update to newest. Repeated ids are kept, since
     * each row is read with no DISTINCT.
     */
    public ArrayList<String> getAllSampleIds() {
        Log.i("PurchaseDAO", "[getAllSampleJsonID] ");
        ArrayList<String> jsonIdList = new ArrayList<>();
        String[] projection = new String[]{"sample_id"};
        String sortOrder = "update_time ASC";
        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_PURCHASE_ITEMS, projection, null, null, sortOrder);
        // The try covers the row loop, so a failure there is printed and the ids collected so far
        // are returned.
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        jsonIdList.add(cursor.getString(cursor.getColumnIndex("sample_id")));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                Log.e("PurchaseDAO", "sample cursor is null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        Log.i("PurchaseDAO", " Total Json Id : " + String.valueOf(jsonIdList.size()));
        return jsonIdList;
    }

    /**
     * The int is turned into text to match the TEXT sample_id column. Every matching row gets both
     * timestamps reset to the current timestamp, and the number of changed rows is only logged.
     */
    public void updateSampleData(int sampleId) {
        Log.e("PurchaseDAO", "Update Sample Data @ row - " + contentResolver.update(BusinessCardContentProvider.CONTENT_URI_PURCHASE_ITEMS,
                buildUpdateValues(),
                "sample_id =?",
                new String[]{String.valueOf(sampleId)}));
        contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_PURCHASE_ITEMS, null);
    }

    private ContentValues buildUpdateValues() {
        ContentValues values = new ContentValues();
        values.put("create_time", DatabaseUtils.currentTimestamp());
        values.put("update_time", DatabaseUtils.currentTimestamp());
        return values;
    }

    /**
     * Adds one theme row per call. Neither this method nor the table's DDL rejects a repeated
     * theme name, so getAllThemeNames can return the same name more than once.
     */
    public void insertTheme(String themeName) {
        try {
            Log.e("PurchaseDAO", "insert sample @ -  themeName:" + themeName);
            ContentValues json_value = new ContentValues();
            json_value.put("theme_name", themeName);
            json_value.put("create_time", DatabaseUtils.currentTimestamp());
            json_value.put("update_time", DatabaseUtils.currentTimestamp());

            Uri insertedUri = contentResolver.insert(BusinessCardContentProvider.CONTENT_URI_PURCHASE_THEME, json_value);
            Log.e("PurchaseDAO", "insert sample @ - " + insertedUri);
            // Any exception from the insert or from this notification is caught and printed below.
            contentResolver.notifyChange(insertedUri, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only theme_name, ordered by ascending update_time. A null cursor gives an empty list.
     */
    public ArrayList<String> getAllThemeNames() {
        ArrayList<String> themeNameList = new ArrayList<>();
        String[] projection = new String[]{"theme_name"};
        String sortOrder = "update_time ASC";
        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_PURCHASE_THEME, projection, null, null, sortOrder);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    themeNameList.add(cursor.getString(cursor.getColumnIndex("theme_name")));
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("PurchaseDAO", "sample cursor is null");
        }
        Log.i("PurchaseDAO", " Total Json Id : " + String.valueOf(themeNameList.size()));
        return themeNameList;
    }

    public ArrayList<Integer> getPurchasedCatalogIds() {
        Cursor cursor;
        ArrayList<Integer> catalogIdList = new ArrayList<>();
        // Uses DatabaseHelper's shared instance directly instead of the provider. If it yields a
        // null database, an empty list is returned.
        SQLiteDatabase database = DatabaseHelper.getInstance().getWritableDatabase();

        if (database != null) {
            // With itemType 2, this runs SELECT catalog_id FROM tbl_purchase_items WHERE
            // item_type=2, with no sort order.
            String sql = "SELECT catalog_id FROM tbl_purchase_items WHERE "
                    + "item_type=" + String.valueOf(itemType);
            cursor = database.rawQuery(sql, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        catalogIdList.add(cursor.getInt(cursor.getColumnIndex("catalog_id")));
                    }
                    while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                Log.e("PurchaseDAO", "event cursor is null");
            }
            Log.i("PurchaseDAO", " Total Catalog Id : " + String.valueOf(catalogIdList.size()));
        }
        return catalogIdList;
    }

    /**
     * Only sample_id and the two timestamps are written, so item_type and catalog_id are not set
     * by this method.
     */
    private ContentValues toItemValues(SampleJson sampleData) {
        Log.i("PurchaseDAO", "[createToValues] Json Id:" + sampleData.getJsonId());
        ContentValues json_value = new ContentValues();
        json_value.put("sample_id", sampleData.getJsonId());
        json_value.put("create_time", DatabaseUtils.currentTimestamp());
        json_value.put("update_time", DatabaseUtils.currentTimestamp());
        return json_value;
    }

}
