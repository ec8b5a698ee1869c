package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.digitalmarketing.slideshowmakes.R;

public class ContentProviderUtils {


    /*Wrap the names directory content type style*/
    public static String cursorDirType(String contentType){

        if (contentType != null) {
            // Example: "tbl_re_edit" becomes "vnd.android.cursor.dir/tbl_re_edit". Null input
            // gives null.
            return ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + contentType;
        }
        return null;

    }

    /*Wrap the names item content type style*/
    public static String cursorItemType(String contentType){

        if (contentType != null) {
            return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + contentType;
        }
        return null;

    }

    /*Build the uri from context where App is hosted*/
    public static Uri buildContentUri(Context context, String basePath){

        return Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + context.getString(R.string.app_content_provider)).buildUpon().appendPath(basePath).build();

    }


}
