/*
 * Binds album rows from a media cursor into a RecyclerView. onCreateViewHolder inflates each row
 * and makes the adapter its click listener. bindViewHolder turns the cursor row into an Album,
 * fills in the name and count, and loads a cover thumbnail through the ImageLoader while a
 * progress bar is shown. Clicks are mapped back to a layout position through the RecyclerView
 * captured in onAttachedToRecyclerView and passed to the OnAlbumClickListener, so clicks need the
 * adapter attached and a listener set.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Priority;

public class AlbumAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private ImageLoader imageLoader;

    private final LayoutInflater inflater;
    private OnAlbumClickListener listener;
    /**
     * Set only in onAttachedToRecyclerView; onClick reads it to find the clicked row's position.
     */
    private RecyclerView recyclerView;
    /**
     * Resolved once in the constructor and used as the cover of the bucket with id "-1" unless it
     * is empty.
     */
    private String defaultCoverPath = "";

    public AlbumAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        inflater = LayoutInflater.from(context);
        defaultCoverPath = BitmapUtil.getDefaultCoverPath(context);
        imageLoader = new GlideImageLoader(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createAlbumViewHolder(viewGroup, viewType);
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.obgallerylib_album_list_item, parent, false);
        // One listener instance, the adapter itself, serves every row; the row is identified later
        // from the clicked view.
        itemView.setOnClickListener(this);
        return new AlbumViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // This can be RecyclerView.NO_POSITION (-1) if the view is no longer a laid-out child,
            // and such a click is ignored.
            int position = recyclerView.getChildLayoutPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onAlbumClick(position);
        }
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, Cursor cursor) {
        final AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
        // Reads the row the given cursor currently points at.
        Album album = Album.fromCursor(cursor);

        albumViewHolder.nameView.setText(album.getBucketName());

        if (album.getBucketId() != null && !album.getBucketId().isEmpty() && !"-1".isEmpty()) {
            String coverPath = null;
            try {
                // Bucket "-1" takes the default cover path, falling back to the album's own data
                // when that path is empty; a null default path leaves coverPath null, so no image
                // load starts. Every other bucket uses its album data.
                if (album.getBucketId().equals("-1")) {
                    if (defaultCoverPath != null && defaultCoverPath.length() <= 0) {
                        coverPath = album.getData();
                    } else {
                        coverPath = defaultCoverPath;
                    }
                } else {
                    coverPath = album.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logError(e);
            }


            if (imageLoader != null && coverPath != null && !coverPath.isEmpty()) {

                // The bar stays visible until one of the two callbacks below hides it.
                albumViewHolder.progressBar.setVisibility(View.VISIBLE);

                imageLoader.load(albumViewHolder.thumbView, MediaFileUtils2.toFileUri(coverPath), new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        albumViewHolder.progressBar.setVisibility(View.GONE);

                        // Returning false in both callbacks lets Glide update the target itself,
                        // so the listener only handles the progress bar.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        albumViewHolder.progressBar.setVisibility(View.GONE);

                        return false;
                    }

                }, 50, 50, Priority.HIGH);

            }

            // bracket_num formats the image count; this runs only when the bucket id is non-empty.
            albumViewHolder.countView.setText(context.getResources().getString(R.string.bracket_num, album.getImageCount()));
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Holds the four views found once per inflated row, so binding does not search the hierarchy
     * again.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbView;
        TextView nameView;
        TextView countView;
        private ProgressBar progressBar;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.albumThumb);
            nameView = itemView.findViewById(R.id.album_name);
            countView = itemView.findViewById(R.id.photo_count);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    public interface OnAlbumClickListener {

        void onAlbumClick(int position);
    }
}
