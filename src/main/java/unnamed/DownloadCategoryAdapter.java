/*
 * Shows a list owned by the caller, which the adapter does not copy, so the caller changes it and
 * then notifies the adapter. Thumbnails load through a GlideImageLoader built on the activity, and
 * each tap goes to an optional CategoryClickListener.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * The music catalogs of "Download more music": each tile shows the catalog's thumbnail and name,
 * and a tap reports its position, catalog id and name.
 */
public class DownloadCategoryAdapter extends RecyclerView.Adapter<DownloadCategoryAdapter.CategoryViewHolder> {
    private final ArrayList<MyMusicDownloadCatalog> catalogs;
    private final ImageLoader imageLoader;
    private CategoryClickListener categoryClickListener;

    public DownloadCategoryAdapter(Activity activity, ArrayList<MyMusicDownloadCatalog> catalogs) {
        this.catalogs = catalogs;
        this.imageLoader = new GlideImageLoader(activity);
    }

    public void setCategoryClickListener(CategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, int position) {
        final MyMusicDownloadCatalog catalog = catalogs.get(position);
        holder.nameView.setText(catalog.getName());
        // A null or empty thumbnail clears the image, so a recycled tile does not keep the picture
        // of the catalog it showed before.
        if (catalog.getThumbnailImg() != null && catalog.getThumbnailImg().length() > 0) {
            imageLoader.load(holder.thumbView, catalog.getThumbnailImg(), null);
        } else {
            imageLoader.clear(holder.thumbView);
        }
        // The listener is set on each bind, so each tile reports the catalog it is bound to at
        // that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryClickListener != null) {
                    // The position is read at tap time and can be RecyclerView.NO_POSITION if the
                    // item was just removed. The id and name come from the bound catalog object.
                    categoryClickListener.onItemClick(holder.getAdapterPosition(), catalog.getCatalogId(), catalog.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbView;
        private final TextView nameView;

        CategoryViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imgThumb);
            nameView = itemView.findViewById(R.id.categoryName);
        }
    }
}
