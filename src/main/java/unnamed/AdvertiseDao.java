/*
 * Reads and updates rows of tbl_advertise_master through the app's content provider, using the
 * integer flags is_banner_cache and is_logo_cache as the cache state of each ad's banner and logo
 * images. The static createTable builds the table's DDL. The two read methods split rows by those
 * flags into a still-to-cache list and a fully-cached list, each ordered by adv_id. The two mark
 * methods each write one flag for one ad on a background thread and then notify observers of the
 * advertise URI, so a query made before that task runs still sees the old state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.core.database.providers.BusinessCardContentProvider;

import java.util.ArrayList;

public class AdvertiseDao {

    /**
     * Taken from the context once in the constructor; every query and update in this class goes
     * through it to the provider at CONTENT_URI_ADVERTISE.
     */
    private ContentResolver contentResolver;

    private Context context;

    public AdvertiseDao(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Only builds and returns the CREATE TABLE statement and runs nothing. The column names here
     * must match the literal names used in the queries and ContentValues below.
     */
    public static String createTable() {
        Log.i("AdvertiseDAO", "Create Advertise Dao");
        return "CREATE TABLE tbl_advertise_master("
                + "adv_id INTEGER PRIMARY KEY,"
                + "adv_name TEXT,"
                + "adv_description TEXT,"
                + "play_url TEXT,"
                + "banner_image TEXT,"
                + "logo_image TEXT,"
                + "is_banner_cache INTEGER,"
                + "is_logo_cache INTEGER,"
                + "created_time DATETIME,"
                + "updated_time DATETIME)";
    }

    public ArrayList<AdItem> getNonCachedAdvertises() {
        ArrayList<AdItem> adList = new ArrayList<>();
        // An ad counts as non-cached when either flag is 0, so a row with banner 1 and logo 0 is
        // returned here. Rows whose flags are NULL match neither this query nor
        // getCachedAdvertises, because NULL = 0 is not true in SQL.
        String selection = "is_banner_cache = ?" +
                " OR " + "is_logo_cache = ?";
        String[] selectionArgs = {String.valueOf(0), String.valueOf(0)};

        String sortOrder = "adv_id ASC";

        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_ADVERTISE,
                null,
                selection,
                selectionArgs,
                sortOrder
        );

        // A null cursor gives an empty list rather than an exception, and the cursor is closed
        // after all rows are copied.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Timestamps are not read into the item; only the id, the four text columns
                    // and both flags are copied.
                    AdItem info = new AdItem();
                    info.setAdsId(cursor.getInt(cursor.getColumnIndex("adv_id")));
                    info.setName(cursor.getString(cursor.getColumnIndex("adv_name")));
                    info.setAppDescription(cursor.getString(cursor.getColumnIndex("adv_description")));
                    info.setUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                    info.setFgCompressedImg(cursor.getString(cursor.getColumnIndex("banner_image")));
                    info.setAppLogoThumbnailImg(cursor.getString(cursor.getColumnIndex("logo_image")));
                    info.setIsBannerCache(cursor.getInt(cursor.getColumnIndex("is_banner_cache")));
                    info.setIsLogoCache(cursor.getInt(cursor.getColumnIndex("is_logo_cache")));
                    adList.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("AdvertiseDAO", "advertise cursor is null");
        }
        Log.i("AdvertiseDAO", "Total nonCache Advertise :" + String.valueOf(adList.size()));
        return adList;
    }

    public ArrayList<AdItem> getCachedAdvertises() {
        ArrayList<AdItem> adList = new ArrayList<>();
        // Both flags must equal 1. For 0/1 values this is the complement of
        // getNonCachedAdvertises: a row with banner 1 and logo 0 is excluded here and returned
        // there.
        String selection = "is_banner_cache = ?" +
                " AND " + "is_logo_cache = ?";
        String[] selectionArgs = {String.valueOf(1), String.valueOf(1)};

        String sortOrder = "adv_id ASC";

        Cursor cursor = contentResolver.query(BusinessCardContentProvider.CONTENT_URI_ADVERTISE,
                null,
                selection,
                selectionArgs,
                sortOrder
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    AdItem info = new AdItem();
                    info.setAdsId(cursor.getInt(cursor.getColumnIndex("adv_id")));
                    info.setName(cursor.getString(cursor.getColumnIndex("adv_name")));
                    info.setAppDescription(cursor.getString(cursor.getColumnIndex("adv_description")));
                    info.setUrl(cursor.getString(cursor.getColumnIndex("play_url")));
                    info.setFgCompressedImg(cursor.getString(cursor.getColumnIndex("banner_image")));
                    info.setAppLogoThumbnailImg(cursor.getString(cursor.getColumnIndex("logo_image")));
                    info.setIsBannerCache(cursor.getInt(cursor.getColumnIndex("is_banner_cache")));
                    info.setIsLogoCache(cursor.getInt(cursor.getColumnIndex("is_logo_cache")));
                    adList.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Log.e("AdvertiseDAO", "advertise cursor is null");
        }
        Log.i("AdvertiseDAO", " Total nonCache Advertise :" + String.valueOf(adList.size()));
        return adList;
    }

    public void markBannerCached(final AdItem adItem) {
        // AsyncTask.execute queues the work on a background executor and returns at once, so the
        // update is not visible to a query made right after this call.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only is_banner_cache is written, with the value the item already holds, so
                    // the caller must set that flag on adItem before calling for the row to
                    // change. The row is chosen by getAdsId, and the affected-row count is only
                    // logged.
                    Log.e("AdvertiseDAO", "Update IsBannerCache Tag @ row - " + contentResolver.update(BusinessCardContentProvider.CONTENT_URI_ADVERTISE,
                            bannerCacheValues(adItem),
                            "adv_id =?",
                            new String[]{String.valueOf(adItem.getAdsId())}));
                    contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_ADVERTISE, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds a single column so the update leaves every other column of the row unchanged.
     */
    private ContentValues bannerCacheValues(AdItem info) {
        ContentValues values = new ContentValues();
        values.put("is_banner_cache", info.getIsBannerCache());
        return values;
    }

    public void markLogoCached(final AdItem adItem) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same steps as markBannerCached, applied to is_logo_cache. It writes adItem's
                    // current logo flag to the row with the matching adv_id, then notifies
                    // observers of the advertise URI.
                    Log.e("AdvertiseDAO", "Update IsLogoCache Tag @ row - " + contentResolver.update(BusinessCardContentProvider.CONTENT_URI_ADVERTISE,
                            logoCacheValues(adItem),
                            "adv_id =?",
                            new String[]{String.valueOf(adItem.getAdsId())}));
                    contentResolver.notifyChange(BusinessCardContentProvider.CONTENT_URI_ADVERTISE, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single-column values, so only is_logo_cache changes.
     */
    private ContentValues logoCacheValues(AdItem info) {
        ContentValues values = new ContentValues();
        values.put("is_logo_cache", info.getIsLogoCache());
        return values;
    }

}
