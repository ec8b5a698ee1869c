/*
 * Callback asking for more items, given a limit and whether the list is being refreshed.
 */
package unnamed;

public interface LoadMoreListener {
    void onLoadMore(int limit, Boolean isRefresh);
}
