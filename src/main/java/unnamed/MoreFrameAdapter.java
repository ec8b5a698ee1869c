/*
 * Lists frame thumbnails, marks which frames are already saved on the device and which need a pro
 * account, and forwards taps to an ItemClickListener. Thumbnails are loaded through imageLoader
 * from each item's compressed image string, with a progress bar shown until Glide reports success
 * or failure. The request is cleared when a holder is recycled. Whether a frame is saved is
 * checked in a fixed frames folder under the StorageHelper root, using the file name taken from
 * that same string.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MoreFrameAdapter
        extends RecyclerView.Adapter {
    /**
     * Replaced by the caller's list in the constructor, so the adapter and the caller share one
     * list.
     */
    ArrayList<BgImage> items = new ArrayList<>();
    private CatalogOptions listener;
    private Context context;
    private ImageLoader imageLoader;
    private StorageHelper storage;
    /**
     * When true, every pro label is hidden regardless of each item's free flag.
     */
    private boolean proUser;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerFrameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseViewHolder((StickerFrameViewHolder) holder);
    }

    public MoreFrameAdapter(final Context context, final ImageLoader imageLoader, final ArrayList<BgImage> bgArray) {
        this.context = context;
        this.imageLoader = imageLoader;
        items.clear();
        // The list is kept by reference, not copied, so changes the caller makes to bgArray appear
        // here after a notify call.
        items = bgArray;
        storage = new StorageHelper(context);

        Log.i("MoreFrameAdapter_NEW", "bgList size: " + bgArray.size());

    }

    /**
     * Returns this for chaining; it does not notify, so rows already bound keep their labels until
     * they are rebound.
     */
    public MoreFrameAdapter setProUser(boolean proUser) {
        this.proUser = proUser;
        return this;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static public class StickerFrameViewHolder
            extends RecyclerView.ViewHolder {
        CatalogOptions listener;
        private ImageView thumbnail;
        private ProgressBar progressBar;
        private ImageView proLabel, downloadIcon;

        public void setListener(CatalogOptions listener) {
            this.listener = listener;
        }

        public StickerFrameViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.stickerThumb);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            proLabel = (ImageView) itemView.findViewById(R.id.proFrameLabel);
            downloadIcon = (ImageView) itemView.findViewById(R.id.stickerDownload);
        }
    }

    /**
     * Inflating with a null parent means layout params on the card's XML root are not applied.
     */
    public StickerFrameViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_more_frame_sticker, null);
        StickerFrameViewHolder viewHolder = new StickerFrameViewHolder(convertView);
        viewHolder.setListener(listener);
        return viewHolder;
    }
    public void bindViewHolder(final StickerFrameViewHolder holder, final int position) {
        final BgImage image = items.get(position);
        // Local folder searched for saved frames; an item counts as saved when a file with the
        // same name exists there.
        String frame_path = storage.getRootPath() + "/MarketingVideoMaker/frames";
        String image_name = items.get(holder.getAdapterPosition()).getCompressedImg();
        String frame_name = MediaFileUtils2.getFileName(image_name);

        Log.i("MoreFrameAdapter_NEW", "Image save_frame_path : " + frame_path);
        Log.i("MoreFrameAdapter_NEW", "Image orgin_image_path : " + items.get(holder.getAdapterPosition()).getCompressedImg());
        Log.i("MoreFrameAdapter_NEW", "Image name : " + frame_name);

        // INVISIBLE keeps the icon's space in the layout, so cards keep the same size whether or
        // not the icon shows.
        boolean found = storage.exists(frame_path + "/" + frame_name);
        if (!found)
            holder.downloadIcon.setVisibility(View.VISIBLE);
        else
            holder.downloadIcon.setVisibility(View.INVISIBLE);

            String imageThumb =  null;
            // A null or empty thumbnail string skips loading and hides the progress bar instead.
            if (image.getCompressedImg() != null && image.getCompressedImg().length() > 0) {
                imageThumb = image.getCompressedImg();
            }
            if(imageThumb!=null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                imageLoader.loadImage(holder.thumbnail, imageThumb, new RequestListener<Drawable>() {
                    // Both callbacks return false, so Glide still places the image or error
                    // drawable itself; they only hide the progress bar.
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }, false);
            }else {
                holder.progressBar.setVisibility(View.GONE);
            }
        // A free item (getIsFree() == 1), or any item when the user is pro, hides the label; a
        // paid item for a non-pro user shows it.
        if (proUser ||  image.getIsFree() == 1 )
            holder.proLabel.setVisibility(View.GONE);
        else
            holder.proLabel.setVisibility(View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MoreFrameAdapter_NEW", "onBindViewHolder:position " + position);
                // The position is read at tap time and NO_POSITION, as during a removal, is
                // ignored. The id comes from the item now at that position, while the second
                // argument is the item captured at bind time.
                int adapterPosition = holder.getAdapterPosition();
                if(itemClickListener!=null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(items.get(adapterPosition).getImgId(), image);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Runs the base implementation, then clears the Glide request on the thumbnail so a late load
     * does not land in a reused view.
     */
    public void releaseViewHolder(StickerFrameViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        imageLoader.clear(viewHolder.thumbnail);
    }


}
