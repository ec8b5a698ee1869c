/*
 * Reports a tapped category's list position, id and name.
 */
package unnamed;

public interface CategoryClickListener {
    void onItemClick(int position, int categoryId, String categoryName);
}
