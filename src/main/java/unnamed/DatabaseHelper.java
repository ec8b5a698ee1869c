/*
 * Holds the app's single SQLite helper: init must be called once with a context before
 * getInstance, which throws NullPointerException otherwise. The database file is named after the
 * package with a .db suffix and opened at schema version 3. A fresh install creates all nine
 * tables from DAO-supplied SQL, while an upgrade either adds the audio tables or drops and
 * rebuilds everything.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "aai";
    private File databaseFile;
    private Context context;

    private static DatabaseHelper instance;

    /**
     * Only the first call creates the helper; later calls keep the first context and just log.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
            Log.i("DatabaseHelper", "Database init successful");
        } else {
            Log.e("DatabaseHelper", "Database init already.");
        }
    }

    public static DatabaseHelper getInstance() {
        if (instance == null) {
            Log.e("DatabaseHelper", "database is not initialized. call function init(Context) first.");
            throw new NullPointerException();
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        // Opening at version 3 makes the framework call onCreate for a new file, or onUpgrade when
        // the stored version is lower.
        super(context, context.getApplicationInfo().packageName + ".db", null, 3);
        this.context = context;
        databaseFile = context.getDatabasePath(context.getApplicationInfo().packageName + ".db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SampleDao.createTableSql());
        db.execSQL(PurchaseDao.createPurchaseItemTable());
        db.execSQL(PurchaseDao.createPurchaseThemeTable());
        db.execSQL(SyncDao.createTableSql());
        db.execSQL(ReEditDao.createTableSql());
        db.execSQL(AdvertiseDao.createTable());
        db.execSQL(ConvertVideoDao.createTable());
        db.execSQL(ConvertAudioDao.createTable());
        db.execSQL(AudioDao.createTable());

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("DatabaseHelper", "onUpgrade() from " + oldVersion + " to " + newVersion);

        // Logic to figure out what incremental update(s) should be performed based on the oldVersion
        switch (oldVersion) {
            // Version 2 lacks only the two audio tables, so they are added in place and the
            // version is then treated as 3. A SQLiteException, such as a table that already
            // exists, is printed and the upgrade still counts as done.
            case 2:
                try {
                    db.execSQL(ConvertAudioDao.createTable());
                    db.execSQL(AudioDao.createTable());
                } catch (SQLiteException e) {
                    e.printStackTrace();
                }
                oldVersion = 3;
                break;
        }

        Log.d("DatabaseHelper", "after upgrade logic, version is " + oldVersion);


        // Any other old version, for example 1, matches no case and stays below 3, so all nine
        // tables are dropped and onCreate rebuilds them empty, losing stored data.
        if (oldVersion != 3) {
            Log.w("DatabaseHelper", "Destroying old data during upgrade");
            db.execSQL("DROP TABLE IF EXISTS Tbl_sample_master");
            db.execSQL("DROP TABLE IF EXISTS tbl_purchase_items");
            db.execSQL("DROP TABLE IF EXISTS tbl_purchase_theme");
            db.execSQL("DROP TABLE IF EXISTS sync_history");
            db.execSQL("DROP TABLE IF EXISTS tbl_re_edit");
            db.execSQL("DROP TABLE IF EXISTS tbl_advertise_master");
            db.execSQL("DROP TABLE IF EXISTS convert_video_table");
            db.execSQL("DROP TABLE IF EXISTS convert_audio_table");
            db.execSQL("DROP TABLE IF EXISTS AUDIO_TABLE");
            onCreate(db);
        }
    }

}
