package com.core.database.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import unnamed.DatabaseHelper;
import unnamed.ProviderTable;
import unnamed.ProviderUriMatcher;

/**
 * The app's tables behind content://&lt;app_content_provider&gt;/&lt;table&gt;. The authority below must
 * equal R.string.app_content_provider, which the manifest declares for this provider.
 */
public class BusinessCardContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.digitalmarketing.slideshowmakes.contentprovider";

    public static final Uri CONTENT_URI_PURCHASE_ITEMS = tableUri(ProviderTable.PURCHASE_ITEM);
    public static final Uri CONTENT_URI_PURCHASE_THEME = tableUri(ProviderTable.PURCHASE_THEME);
    public static final Uri CATALOG_CONTENT_URI = tableUri(ProviderTable.SYNC);
    public static final Uri CONTENT_URI_RE_EDIT = tableUri(ProviderTable.RE_EDIT);
    public static final Uri CONTENT_URI_ADVERTISE = tableUri(ProviderTable.ADVERTISE);
    public static final Uri CONTENT_URI_CONVERT_VIDEO = tableUri(ProviderTable.CONVERT);
    public static final Uri CONTENT_URI_CONVERT_AUDIO = tableUri(ProviderTable.CONVERT_AUDIO);
    public static final Uri CONTENT_URI_AUDIO = tableUri(ProviderTable.AUDIO_DOWNLOAD);
    /**
     * Built by hand rather than from a ProviderTable, so it names no table of its own.
     */
    public static final Uri CONTENT_URI_CHANGE_NOTIFY = Uri.parse("content://" + AUTHORITY + "/change_notify");

    /**
     * Set in onCreate; every URI-taking method dereferences it, so none of them works before
     * onCreate.
     */
    private ProviderUriMatcher uriMatcher;

    private static Uri tableUri(ProviderTable table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table.uriBasePath);
    }

    @Override
    public boolean onCreate() {
        // A provider starts before Application.onCreate, so it opens the database itself.
        DatabaseHelper.init(getContext());
        uriMatcher = new ProviderUriMatcher(getContext());
        return true;
    }

    private String tableOf(Uri uri) {
        // The base path is used as the SQLite table name, so the URI path segment and the table
        // name are the same string.
        return uriMatcher.getTableForUri(uri).uriBasePath;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are passed as null, so callers can filter and sort but not group.
        Cursor cursor = DatabaseHelper.getInstance().getReadableDatabase()
                .query(tableOf(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the insert, update and delete below, which notify the same URI, make this cursor's
        // observers requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uriMatcher.getTableForUri(uri).contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException instead of returning -1, so the notify and the id URI
        // below only happen for a real row.
        long rowId = DatabaseHelper.getInstance().getWritableDatabase().insertOrThrow(tableOf(uri), null, values);
        // A null observer means every registered observer is told, including the caller.
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With a null selection SQLite deletes every row of the table; the count is the number of
        // rows removed.
        int count = DatabaseHelper.getInstance().getWritableDatabase().delete(tableOf(uri), selection, selectionArgs);
        // Observers are notified even when nothing was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = DatabaseHelper.getInstance().getWritableDatabase().update(tableOf(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
