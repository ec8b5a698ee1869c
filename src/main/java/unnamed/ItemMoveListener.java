/*
 * Callback contract for reporting that an item moved between two positions or was swiped away.
 */
package unnamed;

public interface ItemMoveListener {
    void onItemMoved(int oldPosition, int newPosition);
    void onItemSwiped(int oldPosition);
}
