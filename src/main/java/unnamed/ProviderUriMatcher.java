/*
 * Resolves provider Uris to ProviderTable entries. The constructor reads the authority resource
 * and registers each table's base path under its code, and a lookup goes from Uri to code to
 * table.
 */
package unnamed;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.util.SparseArray;

import com.digitalmarketing.slideshowmakes.R;

public class ProviderUriMatcher {

    /**
     * NO_MATCH is -1 and no table uses that code, so an unknown Uri maps to -1 and getTableForCode
     * throws for it.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SparseArray<ProviderTable> tableByCode = new SparseArray<>();
    final String authority;

    public ProviderUriMatcher(Context context) {
        this.authority = context.getString(R.string.app_content_provider);
        registerUris();
    }

    private void registerUris(){

        for (ProviderTable table : ProviderTable.values()) {
            uriMatcher.addURI(authority, table.uriBasePath, table.uriCode);
            tableByCode.put(table.uriCode, table);
        }

    }


    /*Match with the uri and return table*/
    public ProviderTable getTableForUri(Uri uri) {

        final int match = uriMatcher.match(uri);
        try {
            return getTableForCode(match);
        }catch (UnsupportedOperationException e){
            // Rethrown with the Uri in the message, because the code alone would show -1 for every
            // unknown path.
            throw new UnsupportedOperationException("Unknown uri " + uri);
        }

    }

    /*Returns table against code*/
    public ProviderTable getTableForCode(int code){

        final ProviderTable table = tableByCode.get(code);
        if(table != null){
            return table;
        }
        throw new UnsupportedOperationException("Unknown uri with code "+code);

    }

}
