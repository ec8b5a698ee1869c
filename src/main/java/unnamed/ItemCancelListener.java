/*
 * Callback asking for the item at a list position to be cancelled.
 */
package unnamed;

public interface ItemCancelListener {
    public void cancelItem(int position);
}
