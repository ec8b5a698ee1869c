/*
 * Keeps a local history of synced catalogs, mapping Category objects to sync_history rows and
 * back. Inserts stamp created_at with the device clock but copy updated_time from the category, so
 * list order follows the category's own timestamp. Reads rebuild each Category and derive a
 * gradient index from the local row id.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

/**
 * Stores synced catalogs in sync_history through BusinessCardContentProvider.CATALOG_CONTENT_URI. Update and delete
 * match on sync_catalog_id, not on the row id.
 */
public class SyncDao {

    private Context context;
    private ContentResolver contentResolver;

    public SyncDao(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    //code for inserting Category
    public void addCategory(Category category) {
        // Any failure, including one inside buildCategoryValues, is only printed; the caller gets
        // no signal, and the returned Uri is only logged.
        Uri uri = null;
        try {

            Log.e("SyncDAO", "insert category @ -  addCategory");
            uri = contentResolver.insert(BusinessCardContentProvider.CATALOG_CONTENT_URI, buildCategoryValues(category));

            Log.e("SyncDAO", "insert category @ - " + uri);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    //Category instances
    private ContentValues buildCategoryValues(Category category) {

        Log.i("SyncDAO","Category : "+category.toString());

        ContentValues categoryContentValue = new ContentValues();
        categoryContentValue.put("sync_catalog_id", category.getCatalogId());
        categoryContentValue.put("sync_catalog_name", category.getName());
        categoryContentValue.put("is_offline",category.getIs_offline());
        categoryContentValue.put("offline_json",category.getOffline_json());
        categoryContentValue.put("created_at",DatabaseUtils.currentTimestamp());
        // updated_time comes from the category rather than the clock, so both sort orders in this
        // class follow that value.
        categoryContentValue.put("updated_time", category.getUpdatedAt());

        return categoryContentValue;

    }

    // return arraylist of All Category
    public ArrayList<Category> getAllCategories() {

        ArrayList<Category> categories = new ArrayList<>();
        Uri categoryUri = BusinessCardContentProvider.CATALOG_CONTENT_URI;
        Cursor cursor = contentResolver.query
                (categoryUri, null, null, null, "updated_time DESC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setName(cursor.getString(cursor.getColumnIndex("sync_catalog_name")));
                    category.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    category.setCatalogId(cursor.getInt(cursor.getColumnIndex("sync_catalog_id")));
                    category.setIs_offline(cursor.getInt(cursor.getColumnIndex("is_offline")));
                    category.setOffline_json(cursor.getString(cursor.getColumnIndex("offline_json")));
                    // The gradient index comes from the local row id, not the catalog id; for
                    // example, id 30 becomes 16 and then 2.
                    category.setGradient_id(reduceModulo13(cursor.getInt(cursor.getColumnIndex("id"))));
                    categories.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("SyncDAO","sample cursor is null");
        }
        Log.i("SyncDAO"," Total Category :"+String.valueOf(categories.size()));

        return categories;

    }


    /**
     * Only the name and updated_time are rewritten; is_offline and offline_json keep their
     * inserted values. Every row with the same sync_catalog_id is updated.
     */
    public void updateCategory(Category category) {

        Uri categoryUri = BusinessCardContentProvider.CATALOG_CONTENT_URI;
        int updatedRow = contentResolver.update(categoryUri, buildUpdateValues(category),
                "sync_catalog_id =?", new String[]{String.valueOf(category.getCatalogId())});

        Log.e("SyncDAO","Update Category @ row - " + updatedRow);
        contentResolver.notifyChange(BusinessCardContentProvider.CATALOG_CONTENT_URI, null);

    }

    /* Update values builder*/
    private ContentValues buildUpdateValues(Category category) {

        Log.i("SyncDAO","Category : "+category.toString());

        ContentValues categoryUpdatedValue = new ContentValues();
        categoryUpdatedValue.put("sync_catalog_name", category.getName());
        categoryUpdatedValue.put("updated_time", category.getUpdatedAt());

        return categoryUpdatedValue;

    }


    //get all catalog ids
    public ArrayList<Integer> getAllCatalogIds() {

        ArrayList<Integer> catalog_list = new ArrayList<>();
        Uri catalogIdUri = BusinessCardContentProvider.CATALOG_CONTENT_URI;
        // Oldest updated_time first here, the reverse of the getAllCategories order.
        Cursor cursor = contentResolver.query(catalogIdUri,
                null, null, null, "updated_time ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    catalog_list.add(cursor.getInt(cursor.getColumnIndex("sync_catalog_id")));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("SyncDAO","sample cursor is null");
        }
        Log.i("SyncDAO"," Total Catalog Id :"+String.valueOf(catalog_list.size()));
        return catalog_list;
    }

    public void deleteCatalog(int id) {
        Uri catalogUri = BusinessCardContentProvider.CATALOG_CONTENT_URI;
        // The id is joined into the where clause as text. Every row with that sync_catalog_id is
        // removed, and no change notification is sent, unlike updateCategory.
        int deleteRow = contentResolver.delete(catalogUri,
                "sync_catalog_id = " + id, null);
        Log.e("SyncDAO","deleted Catalog Row @ " + deleteRow);
    }

    public static String createTableSql() {
        return "CREATE TABLE sync_history(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "sync_catalog_id INTEGER," +
                "sync_catalog_name VARCHAR," +
                "is_offline INTEGER," +
                "offline_json TEXT," +
                "last_sync_time DATETIME DEFAULT 0," +
                "created_at DATETIME," +
                "updated_time DATETIME)";
    }

    /**
     * Each pass subtracts 14 (13, then one more) while the value is above 13, so any input above
     * 13 ends in 0..13; 27 stops at 13, and 28 goes to 14 and then 0. Values of 13 or below,
     * including zero and negatives, are returned unchanged.
     */
    private int reduceModulo13(int subCategoryId) {
        while (subCategoryId > 13) {
            subCategoryId -= (13);
            subCategoryId--;
        }
        return subCategoryId;
    }
}
