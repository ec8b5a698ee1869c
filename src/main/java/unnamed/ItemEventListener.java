/*
 * Callback for a selected item, identified either by an index or by a name, together with path
 * strings.
 */
package unnamed;

import android.view.View;

public interface ItemEventListener {
    void onItemSelectedById(View v, long index, String name, String path);
    void onItemSelectedByName(View v, String name, String path1, String path2);
}
