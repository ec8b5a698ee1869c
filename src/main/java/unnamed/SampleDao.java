/*
 * Supplies the SQL that creates Tbl_sample_master. The constructor keeps a context and a resolver,
 * but the only operation is the static createTableSql.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

public class SampleDao {

    /*App or activity context*/
    private Context context;

    /*ContentResolver for Content Provider or ContentUri*/
    private ContentResolver contentResolver;


    /*Constructor*/
    public SampleDao(Context context) {
        this.context = context;
        contentResolver = context.getContentResolver();
    }

    /*Table Sql*/
    public static String createTableSql() {

        Log.i("SampleDAO","Create Sample Dao");
        // json_id is an INTEGER PRIMARY KEY, so it is the SQLite rowid: a value given on insert is
        // kept, and a missing one is assigned by SQLite. The is_ flags are stored as INTEGER
        // columns.
        return "CREATE TABLE Tbl_sample_master(" +
                "catalog_id INTEGER," +
                "catalog_name TEXT," +
                "sample_image TEXT," +
                "json_data TEXT," +
                "json_id INTEGER PRIMARY KEY," +
                "is_cache INTEGER," +
                "is_featured INTEGER," +
                "is_free INTEGER," +
                "is_offline INTEGER," +
                "created_time DATETIME," +
                "updated_time DATETIME)";
    }
}
