/*
 * Fills a RecyclerView from a list of SampleJson entries, drawing each entry as one of three rows:
 * a template card, a loading spinner for a null entry, or a tap-to-retry row for an entry whose
 * jsonId is -11. The constructor adds a scroll listener to the given RecyclerView. That listener
 * reports the scroll position against a threshold to pageAppendListener, and asks loadMoreListener
 * for the next page near the end of the list. Paging is a handshake with the caller: isLoading
 * blocks further requests until finishLoading is called, and currentPage and hasMore are only
 * stored here and handed back through the listeners. onBindViewHolder sizes each card, starts its
 * image load, sets its media icons and pro label, and routes taps to itemClickListener.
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

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.digitalmarketing.slideshowmakes.R;
import com.ui.view.MyCardView;
import com.ui.view.MaxHeightLinearLayout;

import java.util.ArrayList;
import com.bumptech.glide.request.RequestListener;

public class CategoryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's own list object, so later changes the caller
     * makes to that list change what getItemCount and binding read.
     */
    private ArrayList<SampleJson> items = new ArrayList<>();
    /**
     * Ids of paid templates that show no pro label; if the list is null, the label is hidden for
     * every card.
     */
    ArrayList<String> unlockedJsonIds = new ArrayList<>();
    private LoadMoreListener loadMoreListener;
    private ItemClickListener itemClickListener;
    private Activity activity;
    private ValueCallback pageAppendListener;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;
    /**
     * screenWidth is read once in the constructor and passed to every card's height adjustment;
     * the three TYPE_ values are the only view types getItemViewType returns.
     */
    private final int screenWidth, TYPE_ITEM = 0, TYPE_LOADING = 1, TYPE_REFRESH = 2;
    private int totalItemCount, lastVisibleItem;
    /**
     * isLoading starts true, so the scroll listener sends no load-more request until the caller
     * first calls finishLoading; hasMore is only passed through to onLoadMore and is not checked
     * here.
     */
    private Boolean isLoading = true, hasMore = false;
    /**
     * The page number starts at 1 and changes only through setCurrentPage; it is passed to
     * onLoadMore and to onIndexChanged.
     */
    private Integer currentPage = 1;
    private boolean showVideoBadge = false;

    public CategoryImageAdapter(Activity activity, RecyclerView recyclerView, ImageLoader loader, ArrayList<SampleJson> jsonList, ArrayList<String> unlockedJsonIds) {
        this.activity = activity;
        this.imageLoader = loader;
        this.recyclerView = recyclerView;
        this.items = jsonList;
        this.unlockedJsonIds = unlockedJsonIds;
        screenWidth = ScreenUtils.getScreenWidth(activity);

        Log.i("CategoryImageAdapterNew", "[CategoryImageAdapterNew] " + screenWidth);

        Log.i("CategoryImageAdapterNew", "jsonList: " + jsonList.size());

        // The scroll listener is added only when a RecyclerView is given and already has a layout
        // manager, which must be a LinearLayoutManager or a subclass for the cast to succeed;
        // without it, neither paging nor visibility reports ever happen.
        if (recyclerView != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if (layoutManager != null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Example for the threshold check below: with first visible position 7 and
                        // 4 children on screen, 7 + 4 = 11 reaches 10 and
                        // onVisibilityChanged(true) is sent; at position 3 with 4 children, the
                        // sum is 7 and false is sent.
                        int visibleItemCount = layoutManager.getChildCount();

                        // The visible child count plus layoutManager.findFirstVisibleItemPosition() is compared against 10.
                        // The result is reported on every scroll event, not only when it changes.
                        if (visibleItemCount + layoutManager.findFirstVisibleItemPosition() >= 10) {
                            if (pageAppendListener != null) {
                                pageAppendListener.onVisibilityChanged(true);
                            }
                        } else {
                            if (pageAppendListener != null) {
                                pageAppendListener.onVisibilityChanged(false);
                            }
                        }

                        // Example of the load-more check: with 20 items and last visible position
                        // 17, 20 <= 17 + 3 holds and a request goes out; at position 16 it does
                        // not. isLoading is set even when no listener is attached, so later
                        // scrolls send no duplicate request until finishLoading.
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        // Request the next page when close to the end of the list
                        if (!isLoading && totalItemCount <= (lastVisibleItem + 3)) {
                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore(getCurrentPage(), getHasMore());
                            }
                            isLoading = true;
                        }
                    }
                });
            }
        } else {
            Log.i("CategoryImageAdapterNew", "recyclerView getting Null ");
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only the stored reference changes; the scroll listener stays on the RecyclerView given
        // to the constructor.
        this.recyclerView = recyclerView;
        Log.i("CategoryImageAdapterNew", "onAttachedToRecyclerView");
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPageAppendListener(ValueCallback listener) {
        this.pageAppendListener = listener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public Boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Re-arms the load-more request; without a call here no onLoadMore is sent, because isLoading
     * starts true and is set true again after each request.
     */
    public void finishLoading() {
        this.isLoading = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cat_img_feature_new, parent, false);
            return new FeatureViewHolder(v);
        } else if (viewType == TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_loading_item, parent, false);
            return new LoadingViewHolder(v);
        } else if (viewType == TYPE_REFRESH) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_refresh_item, parent, false);
            return new RefreshViewHolder(v);
        }
        // Not reached for this adapter's own rows, since getItemViewType returns only the three
        // types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FeatureViewHolder) {
            final FeatureViewHolder featureHolder = (FeatureViewHolder) holder;
            // Only non-null entries get here, because null entries are typed as loading rows, and
            // their LoadingViewHolder needs no binding.
            final SampleJson sampleJson = items.get(position);

            Log.i("CategoryImageAdapterNew", "[onBindViewHolder] jsonListObj:" + sampleJson.toString());

            // Width and height are truncated to int and then divided as floats: a 1080 x 1920
            // entry gives a ratio of 0.5625.
            featureHolder.setAspectRatio(sampleJson.getWidth().intValue(), sampleJson.getHeight().intValue());

            // A null or empty image string skips both the image load and the icon update.
            if (sampleJson.getSampleImage() != null && sampleJson.getSampleImage().length() > 0) {
                String sampleImage = sampleJson.getSampleImage();
                featureHolder.loadImage(sampleImage);
                featureHolder.updateMediaIcon(sampleImage);
            }

            // The pro label shows only when all of these hold: isFree is 0 (a null isFree counts
            // as free), the session has no purchase, and the unlocked list exists and lacks this
            // jsonId.
            if (sampleJson.getIsFree() != null && sampleJson.getIsFree() == 0 && !SessionManager.getInstance().isPurchased() && unlockedJsonIds != null && !unlockedJsonIds.contains(sampleJson.getJsonId())) {
                Log.i("CategoryImageAdapterNew", "[onBindViewHolder] True Pro Templates");
                featureHolder.proLabel.setVisibility(View.VISIBLE);
            } else {
                Log.i("CategoryImageAdapterNew", "[onBindViewHolder] false Free templates");
                featureHolder.proLabel.setVisibility(View.GONE);
            }

            featureHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("CategoryImageAdapterNew", "onClick: ");
                    if (itemClickListener != null) {
                        // The position is read at click time, so it follows moves made since
                        // binding and can be RecyclerView.NO_POSITION for a row being removed; the
                        // entry passed is the one captured at bind.
                        itemClickListener.onItemClick(featureHolder.getAdapterPosition(), sampleJson);
                    }
                }
            });

        } else if (holder instanceof RefreshViewHolder) {
            final RefreshViewHolder finalHolder = (RefreshViewHolder) holder;
            // Tapping the refresh row asks the page listener to reload the current page; isLoading
            // is not changed here.
            finalHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pageAppendListener != null) {
                        pageAppendListener.onIndexChanged(getCurrentPage());
                    } else {
                        Log.i("CategoryImageAdapterNew", "pageAppendListener getting null.");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // A null item shows the loading row; jsonId -11 marks the refresh row
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) == null) ? TYPE_LOADING : (items.get(position) != null && items.get(position).getJsonId() != null && items.get(position).getJsonId() == -11 ? TYPE_REFRESH : TYPE_ITEM);
    }

    class FeatureViewHolder extends RecyclerView.ViewHolder {
        private MyCardView cardView;
        private ImageView frontCard;
        private ProgressBar progressBar;
        private TextView proLabel;
        private MaxHeightLinearLayout clickView;
        private ImageView playGifIcon;
        private ImageView playVideoIcon;

        public FeatureViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            frontCard = view.findViewById(R.id.frontCard);
            proLabel = view.findViewById(R.id.proLabel);
            playVideoIcon = view.findViewById(R.id.icPlayVideo);
            playGifIcon = view.findViewById(R.id.icPlayGIF);
            clickView = view.findViewById(R.id.clickView);
            cardView = view.findViewById(R.id.layoutFHostFront);
        }

        void setAspectRatio(float w, float h) {
            Log.i("CategoryImageAdapterNew", "setAspectRatio: " + w + " : " + h + " : " + w + " : screen width : " + screenWidth);
            // Height and ratio are set again on every bind, because a reused holder may last have
            // shown an entry of another shape.
            clickView.adjustHeight(screenWidth, activity);
            cardView.setAspectRatio(w / h, w, h);
        }

        void loadImage(String url) {
            if (url != null) {
                try {

                    // The spinner is shown before the request and hidden by either Glide callback,
                    // or by any Throwable thrown while the request is being started.
                    progressBar.setVisibility(View.VISIBLE);

                    imageLoader.loadImage(frontCard, url, new RequestListener<Drawable>() {
                        // Returning false from both callbacks leaves Glide's own handling in
                        // place, so the loaded drawable or error image still reaches the view;
                        // Priority.IMMEDIATE puts this request ahead of lower-priority ones.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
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

        void updateMediaIcon(String url) {
            // With the badge off, every card shows the video icon and hides the GIF icon. With it
            // on, only a "gif" extension shows the GIF icon; "mp4" and any other extension show
            // the video icon.
            if (showVideoBadge) {
                String extension = MediaFileUtils2.getExtension(url);
                switch (extension) {
                    case "mp4":
                        playGifIcon.setVisibility(View.GONE);
                        playVideoIcon.setVisibility(View.VISIBLE);
                        break;
                    case "gif":
                        playGifIcon.setVisibility(View.VISIBLE);
                        playVideoIcon.setVisibility(View.GONE);
                        break;
                    default:
                        playGifIcon.setVisibility(View.GONE);
                        playVideoIcon.setVisibility(View.VISIBLE);
                        break;

                }
            } else {
                playGifIcon.setVisibility(View.GONE);
                playVideoIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar loadingIndicator;

        LoadingViewHolder(View v) {
            super(v);
            loadingIndicator = v.findViewById(R.id.loadMore);
        }
    }

    class RefreshViewHolder extends RecyclerView.ViewHolder {
        ImageView loadMoreButton;

        RefreshViewHolder(View v) {
            super(v);
            loadMoreButton = v.findViewById(R.id.btnLoadMore);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FeatureViewHolder) {
            final FeatureViewHolder featureHolder = (FeatureViewHolder) holder;
            // Each recycled card hands its image view to imageLoader.clearImage before the holder
            // is bound to another entry.
            imageLoader.clearImage(featureHolder.frontCard);
        }
    }
}
