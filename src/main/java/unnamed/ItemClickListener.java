/*
 * Callback for list items that report a check change or a click, identified by position plus an
 * optional string, object or clicked view.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemChecked( int position ,Boolean isChecked);
    void onItemClick(int position);
    void onItemClick(int position,String horizontal);
    void onItemClick(int position,Object obj);
    void onItemClick(View view, int position);
}
