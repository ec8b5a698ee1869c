/*
 * Binds each BgImage to a grid cell. It picks a thumbnail URL, loads it through ImageLoader with a
 * spinner that shows until Glide reports success or failure, and sets the pro label from freeMode
 * and the image's isFree flag. A tap reads the item again at the holder's current position and
 * passes its id and full-size path to ItemClickListener. Recycling a cell clears its pending load.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * Grid of one catalog's images (backgrounds or stickers). Locked items carry the pro label unless
 * the whole catalog is free; a tap reports the image id and the image's path.
 */
public class BackgroundListAdapter extends RecyclerView.Adapter<BackgroundListAdapter.ImageViewHolder> {

    private final ArrayList<BgImage> items;
    private final ImageLoader imageLoader;
    /**
     * Starts false; a change reaches rows that are already drawn only after a notify.
     */
    private boolean freeMode;
    private ItemClickListener itemClickListener;
    private CatalogOptions listener;

    public BackgroundListAdapter(Activity activity, ImageLoader imageLoader, ArrayList<BgImage> items) {
        this.imageLoader = imageLoader;
        // The caller's list is kept, so its later additions show after a notify.
        this.items = items;
    }

    public void setFreeMode(boolean freeMode) {
        this.freeMode = freeMode;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setListener(CatalogOptions listener) {
        this.listener = listener;
    }

    /**
     * The full image when the server gives one, else the compressed one.
     */
    static String getImagePath(BgImage image) {
        // A null or empty originalImg falls through, so an original of "" returns compressedImg
        // instead, which may itself be null.
        if (image.getOriginalImg() != null && image.getOriginalImg().length() > 0) {
            return image.getOriginalImg();
        }
        return image.getCompressedImg();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final ProgressBar progressBar;
        private final ImageView proLabel;

        ImageViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.stickerThumb);
            progressBar = view.findViewById(R.id.progressBar);
            proLabel = view.findViewById(R.id.proFrameLabel);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_more_frame_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        final BgImage image = items.get(position);
        // Prefers the thumbnail and falls back to the compressed image; an empty string counts as
        // absent, just as null does.
        String thumb = image.getThumbnailImg() != null && image.getThumbnailImg().length() > 0
                ? image.getThumbnailImg() : image.getCompressedImg();
        // With neither URL there is nothing to load, so the spinner is hidden at once rather than
        // left spinning.
        if (thumb != null && thumb.length() > 0) {
            holder.progressBar.setVisibility(View.VISIBLE);
            imageLoader.loadImage(holder.thumbnail, thumb, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its default handling, so the
                    // listener only hides the spinner.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }, false);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }
        // For example, isFree 1 unlocks the image and hides the label, while 0 or null shows the
        // label unless freeMode is on.
        boolean unlocked = freeMode || (image.getIsFree() != null && image.getIsFree() == 1);
        holder.proLabel.setVisibility(unlocked ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    // The item is fetched again by current position rather than using the
                    // bind-time image, so a shifted list reports the image that is now in that
                    // cell.
                    BgImage item = items.get(pos);
                    itemClickListener.onItemClick(item.getImgId(), getImagePath(item));
                }
            }
        });
    }

    @Override
    public void onViewRecycled(ImageViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels the cell's load so that a late result does not appear in a cell reused for
        // another image.
        imageLoader.clear(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
