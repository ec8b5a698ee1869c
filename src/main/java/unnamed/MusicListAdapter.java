/*
 * Shows a paged list of music tracks in a RecyclerView, where null entries become loading rows and
 * entries with image id -11 become a tap-to-refresh row. A scroll listener added in the
 * constructor reports two things: scroll depth, through pageAppendListener, and nearness to the
 * end, through loadMoreListener with the current page and hasMore. Page requests are gated by
 * isLoading, which starts true, so the caller must call finishLoading before the first request can
 * fire and again after each page arrives. Taps on a row and on its download button are passed to
 * musicClickListener.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's own list, since the constructor assigns the reference. Adding or removing
     * entries there changes what is shown, and the caller must send the notify calls.
     */
    private ArrayList<MusicItem> items = new ArrayList<>();
    private ActionCallback musicClickListener;
    /**
     * Values read from the layout manager in onScrolled and used only within that same call.
     */
    private int totalItemCount, lastVisibleItem;
    private RecyclerView recyclerView;
    /**
     * View type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private final int TYPE_ITEM = 0, TYPE_LOADING = 1, TYPE_REFRESH = 2;
    private Activity activity;
    private LoadMoreListener loadMoreListener;
    private ValueCallback pageAppendListener;
    /**
     * While isLoading is true, no load-more request goes out. hasMore is only stored here and
     * handed to the listener.
     */
    private Boolean isLoading = true, hasMore = false;
    /**
     * Page number handed to both listeners. The adapter never advances it, so the caller must
     * update it through setPage.
     */
    private Integer page = 1;
    /**
     * Used by buildFileName to form local file names, so it must be non-null by the time a
     * downloaded row is tapped.
     */
    private String categoryName;

    public MusicListAdapter(Activity activity, RecyclerView recyclerView, ArrayList<MusicItem> musicList, String categoryName) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.items = musicList;
        this.categoryName = categoryName;

        Log.i("CatyMusicListAdapter", "jsonList: " + items.size());
        if (recyclerView != null) {
            // The cast requires a LinearLayoutManager, and any other manager throws here. If no
            // manager is set yet, no scroll listener is added and paging never triggers.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = layoutManager.getChildCount();
                        // Visible child count plus the first visible index gives a rough scroll
                        // depth. For example, 8 children with the first at index 12 gives 20 and
                        // reports true, while index 11 gives 19 and reports false. This runs on
                        // every scroll event, not only when the state changes.
                        if ((visibleItemCount + layoutManager.findFirstVisibleItemPosition()) >= 20) {
                            if (pageAppendListener != null)
                                pageAppendListener.onVisibilityChanged(true);
                        } else {
                            if (pageAppendListener != null)
                                pageAppendListener.onVisibilityChanged(false);
                        }

                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Prefetches earlier, when 10 or fewer items remain. For example, 30 items
                        // with findLastVisibleItemPosition() at 20 gives 30 <= 30, which triggers.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + 10)) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore(getPage(), getHasMore());
                            }
                            // Set even when no listener exists, so nothing more is requested until
                            // finishLoading is called.
                            isLoading = true;
                        }
                    }
                });
            }
        } else Log.i("CatyMusicListAdapter", "recyclerView getting Null ");
    }

    /**
     * Only replaces the field; the scroll listener stays on the RecyclerView given to the
     * constructor.
     */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        Log.i("CatyMusicListAdapter", "onAttachedToRecyclerView");
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setMusicClickListener(ActionCallback musicClickListener) {
        this.musicClickListener = musicClickListener;
    }

    public void setPageAppendListener(ValueCallback pageAppendListener) {
        this.pageAppendListener = pageAppendListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Re-arms the load-more check. Call it after appending a page, or the scroll listener stays
     * silent.
     */
    public void finishLoading() {
        this.isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_category_music_list, parent, false);
            return new MusicViewHolder(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == TYPE_REFRESH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refresh_item, parent, false);
            return new RefreshViewHolder(view);
        }
        // Reached only for a type outside the three codes, which getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MusicViewHolder) {
            final MusicViewHolder musicViewHolder = (MusicViewHolder) holder;
            final MusicItem music = items.get(position);
            // A missing or empty title or tag becomes empty text, which clears any value left over
            // from a recycled row.
            musicViewHolder.title.setText(music.getTitle() != null && music.getTitle().length() > 0 ? music.getTitle() : "");
            musicViewHolder.album.setText(music.getTag() != null && music.getTag().length() > 0 ? music.getTag() : "");
            Log.i("CatyMusicListAdapter", "isDownloaded()" + music.isDownloaded());
            // Downloaded tracks show the add icon and others the download icon. The row click
            // below branches on the same flag.
            if (music.isDownloaded()) {
                musicViewHolder.downloadButton.setImageResource(R.drawable.ic_add_music);
                Log.i("CatyMusicListAdapter", "CHANGE DOWNLOAD IMAGE");
            } else {
                musicViewHolder.downloadButton.setImageResource(R.drawable.obaudiopicker_ic_downlod);
                Log.i("CatyMusicListAdapter", "DOWNLOAD IMAGE");
            }
            Log.i("CatyMusicListAdapter", "DATA AUDIO FILE: " + music.getAudioFile());

            // The listener captures this bind's item and is replaced on every rebind, so a
            // recycled holder acts on its current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A downloaded track that has both an audio file and a title is sent as a
                    // local path under AppConstants.getSecondaryPath(). Any other track sends its
                    // remote audio file value, but only when the network is up; otherwise a
                    // Snackbar is shown. With no musicClickListener, the tap does nothing.
                    if (music.isDownloaded() && music.getAudioFile() != null && music.getTitle() != null) {
                        if (musicClickListener != null) {
                            final String fileName = buildFileName(music.getAudioFile(), music.getTitle(), categoryName);
                            final String filePath = AppConstants.getSecondaryPath().concat(File.separator).concat(fileName);
                            Log.i("CatyMusicListAdapter", "setOnClickListener() PATH: " + filePath);
                            // getAdapterPosition gives the row's current position, which can
                            // differ from the bound position after inserts or removals.
                            musicClickListener.onDownloadEvent(musicViewHolder.getAdapterPosition(), filePath,
                                    music.getTitle(), music.isDownloaded(), music.getDuration());
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable()) {
                            if (musicClickListener != null) {
                                Log.i("CatyMusicListAdapter", "setOnClickListener()");
                                musicClickListener.onDownloadEvent(musicViewHolder.getAdapterPosition(), music.getAudioFile(),
                                        music.getTitle(), music.isDownloaded(), music.getDuration());
                            }
                        } else {
                            Snackbar.make(musicViewHolder.downloadButton, R.string.obaudiopicker_err_no_internet, Snackbar.LENGTH_LONG).show();
                        }
                    }
                }
            });

            musicViewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (musicClickListener != null) {
                        // Passes the whole item rather than a path, leaving the choice of action
                        // to the listener.
                        musicClickListener.onActionObject(musicViewHolder.getAdapterPosition(), music);
                    }
                }
            });
        } else if (holder instanceof RefreshViewHolder) {
            final RefreshViewHolder refreshViewHolder = (RefreshViewHolder) holder;
            refreshViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The refresh row asks the listener to reload the current page, not the next
                    // one.
                    if (pageAppendListener != null)
                        pageAppendListener.onIndexChanged(getPage().intValue());
                    else Log.i("CatyMusicListAdapter", "pageAppendListener getting null.");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null is checked first, so no call is made on a missing entry. An entry with image id -11
        // is a refresh row, and any other entry, including one with a null image id, is a track.
        return items.get(position) == null ? TYPE_LOADING : items.get(position) != null && items.get(position).getImgId() != null && items.get(position).getImgId() == -11 ? TYPE_REFRESH : TYPE_ITEM;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding needs no further findViewById
     * calls.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView album;
        private ImageView downloadButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.downloadTitle);
            album = itemView.findViewById(R.id.downloadAlbum);
            downloadButton = itemView.findViewById(R.id.btnDownloadMusic);
        }
    }

    class RefreshViewHolder extends RecyclerView.ViewHolder {
        ImageView loadMoreButton;

        RefreshViewHolder(View view) {
            super(view);
            loadMoreButton = view.findViewById(R.id.btnLoadMore);
        }
    }

    /**
     * Loading rows need no binding; onBindViewHolder skips them.
     */
    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadMore);
        }
    }

    /**
     * Replaces spaces in the title and category, then joins them with the url's file name using
     * underscores. For example, title "Rain Song", category "Lo Fi" and a file name of "track.mp3"
     * from MediaFileUtils2.getFileName give "Rain_Song_Lo_Fi_track.mp3". Only spaces are replaced.
     */
    private String buildFileName(String url, String title, String categoryName) {
        String appendName = MediaFileUtils2.getFileName(url);
        title = title.replace(" ", "_");
        categoryName = categoryName.replace(" ", "_");
        final StringBuilder sb = new StringBuilder();
        sb.append(title).append("_").append(categoryName).append("_").append(appendName);
        Log.i("CatyMusicListAdapter", "FILE NAME: --> " + sb.toString());
        return sb.toString();
    }
}
