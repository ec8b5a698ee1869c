/*
 * Binds a RecyclerView list of Category items for the home screen. Each item is a CardView showing
 * the category name, a background colour taken from categoryColors by the category's gradient
 * index, and a fixed elevation. Both lists are kept by reference, so the caller's changes appear
 * only after the adapter is notified. On a click, a stale position or a null catalog id does
 * nothing. Catalog id -1 starts BaseFragmentActivity with a slideshow JSON built from images, and
 * any other id goes to the registered ItemClickListener with the current adapter position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.HomeCategoryViewHolder> {
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Category> filteredCategories = new ArrayList<>();
    private ArrayList<Integer> categoryColors = new ArrayList<>();
    private ItemClickListener clickListener;
    private Context context;
    int positionOffset = 0;

    /**
     * Both lists are stored without copying. The categories.size() call in the log makes a null
     * list throw here.
     */
    public HomeCategoryAdapter(Context context, ArrayList<Category> categories, ArrayList<Integer> categoryColors) {
        this.categories = categories;
        this.categoryColors = categoryColors;
        this.context = context;
        Log.i("CategoryAdapter", "categoryList Size :" + categories.size());
    }

    /**
     * Receives clicks for categories whose catalog id is not -1; with no listener set, those
     * clicks are ignored.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public HomeCategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        return createCategoryViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(HomeCategoryViewHolder viewHolder, int i) {

        bindCategory(viewHolder, i);
    }

    public HomeCategoryViewHolder createCategoryViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout params and left for the RecyclerView to
        // attach.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_home_category_list, viewGroup, false);
        return new HomeCategoryViewHolder(view);
    }

    public void bindCategory(final HomeCategoryViewHolder holder, int i) {
        try {
            final Category category = categories.get(i);
            holder.titleView.setText(category.getName());
            // The Integer from categoryColors is unboxed into a colour int. An out-of-range
            // gradient id or a null element throws and lands in the catch below.
            holder.cardView.setCardBackgroundColor(categoryColors.get(category.getGradient_id()));
            // CardView takes elevation in pixels, so this is five pixels regardless of screen
            // density.
            holder.cardView.setCardElevation(5f);
            // The listener is replaced on every bind, so a recycled view reacts for the category
            // it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Checked first because the -1 comparison below unboxes the id.
                    if (category.getCatalogId() == null) {
                        return;
                    }
                    Log.i("CategoryAdapter", "[onClick] getAdapterPosition:" + holder.getAdapterPosition());
                    if (category.getCatalogId() == -1) {
                        Intent intent = new Intent(context, BaseFragmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("video_json", SlideShowJson.createVideoJsonFromImages());
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
                        context.startActivity(intent);

                    } else {
                        Log.i("CategoryAdapter", "Category Name : " + category.getName() + "Category Id : " + category.getCatalogId());
                        if (clickListener != null) {
                            // Uses the live adapter position, so after moves it reports the
                            // category now at that slot.
                            clickListener.onItemClick(holder.getAdapterPosition(), categories.get(holder.getAdapterPosition()));
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Only Exception is caught here, so an Error propagates out of binding.
            AppUtils.logError(e);
        }
    }

    @Override
    public int getItemCount() {
        // Always equals categories.size(), since a size is never negative. Zero shows an empty
        // list.
        return categories.size() > 0 ? categories.size() : 0;
    }

    public void refreshFilter() {
        filteredCategories.clear();
        filteredCategories.addAll(categories);
    }

    class HomeCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private CardView cardView;

        public HomeCategoryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.textCaregoryname);
            cardView = (CardView) itemView.findViewById(R.id.cardDisplay);
        }
    }
}
