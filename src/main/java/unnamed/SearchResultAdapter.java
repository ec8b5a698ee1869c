/*
 * Shows search results as template preview cards in a RecyclerView, mixing in loading rows for
 * null entries, refresh rows for json id -11 and error rows for json id -20. Each card is sized
 * from the template's width and height and loads its sample image through imageLoader, with a
 * spinner shown until the load ends. A pro label appears on paid templates when nothing has been
 * purchased. A scroll listener set in the constructor reports scroll depth and asks
 * loadMoreListener for the next page, gated by isLoading, which the caller re-arms with
 * finishLoading.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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
import com.ui.view.MaxHeightLinearLayout;
import com.ui.view.MyCardView;

import java.util.ArrayList;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list reference, so changes made there appear here once the caller
     * notifies the adapter.
     */
    private ArrayList<TemplateJson> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private int totalItemCount, lastVisibleItem;
    private RecyclerView recyclerView;
    /**
     * screenWidth is final and set once in the constructor. The type codes are matched in
     * getItemViewType and onCreateViewHolder.
     */
    private final int TYPE_ITEM = 0, TYPE_LOADING = 1, TYPE_REFRESH = 2, TYPE_ERROR = 4, screenWidth;
    private Activity activity;
    private LoadMoreListener loadMoreListener;
    private ValueCallback pageAppendListener;
    /**
     * isLoading starts true, so no page request fires until finishLoading is first called.
     */
    private Boolean isLoading = true, hasMore = false;
    /**
     * Never advanced here; the caller moves it forward with setPage.
     */
    private Integer page = 1;
    private ImageLoader imageLoader;
    private boolean loaded = false;

    public SearchResultAdapter(Activity activity, RecyclerView recyclerView, ImageLoader imageLoader, ArrayList<TemplateJson> jsonList) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.recyclerView = recyclerView;
        this.items = jsonList;
        // Read once, so a later change in screen width only takes effect in a new adapter.
        screenWidth = ScreenUtils.getScreenWidth(activity);

        Log.i("SearchResultAdapter", "jsonList: " + items.size());
        if (recyclerView != null) {
            // Requires a LinearLayoutManager. Without a manager at this point, no scroll listener
            // is attached and paging never starts.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int visibleItemCount = layoutManager.getChildCount();
                        // The threshold here is 10. For example, 4 children with the first at
                        // index 6 reports true, and index 5 reports false.
                        if ((visibleItemCount + layoutManager.findFirstVisibleItemPosition()) >= 10) {
                            if (pageAppendListener != null)
                                pageAppendListener.onVisibilityChanged(true);
                        } else {
                            if (pageAppendListener != null)
                                pageAppendListener.onVisibilityChanged(false);
                        }

                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Asks for the next page once the item count is within 3 of the first
                        // visible value. For example, 20 items with findLastVisibleItemPosition() at 17 gives 20 <= 20,
                        // which triggers. isLoading is then set even with no listener, so nothing
                        // repeats until finishLoading.
                        if (!isLoading && totalItemCount <= (lastVisibleItem + 3)) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore(getPage(), getHasMore());
                            }
                            isLoading = true;
                        }
                    }
                });
            }
        } else Log.i("SearchResultAdapter", "recyclerView getting Null ");
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        // Only the field changes; the scroll listener stays on the constructor's RecyclerView.
        this.recyclerView = recyclerView;
        Log.i("SearchResultAdapter", "onAttachedToRecyclerView");
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
     * Clears the gate so the next scroll near the end can request another page.
     */
    public void finishLoading() {
        this.isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_aspect_ratio_cat_img, parent, false);
            return new SearchItemViewHolder(view);
        } else if (viewType == TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == TYPE_REFRESH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refresh_item, parent, false);
            return new RefreshViewHolder(view);
        } else if (viewType == TYPE_ERROR) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_show_invalidtag_error, parent, false);
            return new ErrorViewHolder(view);
        }
        // Reached only for codes getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SearchItemViewHolder) {
            final SearchItemViewHolder searchItemViewHolder = (SearchItemViewHolder) holder;
            final TemplateJson json = items.get(position);
            // Ratio is width over height in floats, so a zero height yields an infinite or NaN
            // ratio rather than an exception.
            searchItemViewHolder.setAspectRatio(json.getWidth(), json.getHeight());
            // With no sample path, nothing is loaded and the progress bar keeps whatever
            // visibility the holder last had.
            if (json.getSampleImg() != null && json.getSampleImg().length() > 0) {
                searchItemViewHolder.loadImage(json.getSampleImg());
            }
            // Only an isFree value of 0 marks a paid template; a null counts as free, and a
            // purchase hides the label for every card.
            if (json.getIsFree() != null && json.getIsFree() == 0 && !SessionManager.getInstance().isPurchased())
                searchItemViewHolder.proLabel.setVisibility(View.VISIBLE);
            else searchItemViewHolder.proLabel.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's current position together with the item captured at bind
                    // time.
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(searchItemViewHolder.getAdapterPosition(), json);
                }
            });

        } else if (holder instanceof RefreshViewHolder) {
            final RefreshViewHolder refreshViewHolder = (RefreshViewHolder) holder;
            refreshViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.i("SearchResultAdapter", "onClick: - " + getPage());
                    // The refresh row asks for the current page again through onIndexChanged.
                    if (pageAppendListener != null)
                        pageAppendListener.onIndexChanged(getPage().intValue());
                    else
                        Log.i("SearchResultAdapter", "pageAppendListener getting null.");
                }
            });
        } else if (holder instanceof ErrorViewHolder) {
            final ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
            // Error rows reuse the sample image field as their message text.
            TemplateJson json = items.get(position);
            errorViewHolder.errorText.setText(json.getSampleImg());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null is tested first so the later calls never run on a missing entry. The -20 check
        // comes before -11, and a null json id falls through to a normal card.
        return items.get(position) == null ? TYPE_LOADING :
                items.get(position) != null && items.get(position).getJsonId() != null && items.get(position).getJsonId() == -20 ? TYPE_ERROR :
                        items.get(position) != null && items.get(position).getJsonId() != null && items.get(position).getJsonId() == -11 ? TYPE_REFRESH : TYPE_ITEM
                ;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof SearchItemViewHolder) {
            final SearchItemViewHolder searchFrontViewHolder = (SearchItemViewHolder) holder;
            // Releases the recycled card's image through imageLoader before the holder is bound to
            // another position.
            imageLoader.clear(searchFrontViewHolder.frontImage);
        }
    }

    class SearchItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView frontImage;
        private ProgressBar progressBar;
        private TextView proLabel;
        private MaxHeightLinearLayout clickView;
        private MyCardView cardView;

        public SearchItemViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            frontImage = view.findViewById(R.id.frontCard);
            proLabel = view.findViewById(R.id.proLabel);
            clickView = view.findViewById(R.id.clickView);
            cardView = view.findViewById(R.id.layoutFHostFront);
        }

        void setAspectRatio(float width, float height) {
            // adjustHeight receives the screen width and activity before the card takes the
            // template's ratio and size.
            Log.i("SearchResultAdapter", "setAspectRatio: " + width + " : " + height + " : " + width + " : screen width : " + screenWidth);

            clickView.adjustHeight(screenWidth, activity);
            this.cardView.setAspectRatio((width / height), width, height);
        }

        void loadImage(String imgPath) {
            if (imgPath != null) {
                try {
                    // The spinner is shown before the request and hidden by whichever Glide
                    // callback runs, or by the catch if loadImage throws. The request uses
                    // IMMEDIATE priority.
                    progressBar.setVisibility(View.VISIBLE);
                    imageLoader.loadImage(frontImage, imgPath, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException loadException, Object o, Target<Drawable> target, boolean b) {
                            progressBar.setVisibility(View.GONE);
                            // Returning false in both callbacks lets Glide go on to update the
                            // target as it normally would.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }, Priority.IMMEDIATE);
                } catch (Throwable e) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    class RefreshViewHolder extends RecyclerView.ViewHolder {
        ImageView loadMoreButton;

        RefreshViewHolder(View view) {
            super(view);
            loadMoreButton = view.findViewById(R.id.btnLoadMore);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loadMore);
        }
    }

    /**
     * Holds the text view that shows an error entry's message.
     */
    class ErrorViewHolder extends RecyclerView.ViewHolder {
        private TextView errorText;

        public ErrorViewHolder(View view) {
            super(view);
            errorText = view.findViewById(R.id.textErrorView);
        }
    }

}
