/*
 * Binds a RecyclerView list of Category items, each drawn as a card with its name over a
 * GradientDrawable chosen by the category's gradient index. The caller's category and gradient
 * lists are kept by reference, so the caller must notify the adapter after changing them.
 * onCreateViewHolder and onBindViewHolder delegate to createCategoryViewHolder and bindCategory. A
 * click on a category with catalog id -1 starts BaseFragmentActivity with a slideshow JSON built
 * from images. Any other id is passed to the ItemClickListener set through setOnItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private ArrayList<Category> categories = new ArrayList<>();
    private ArrayList<Category> filteredCategories = new ArrayList<>();
    /**
     * Indexed by each category's gradient id. An id outside this list throws
     * IndexOutOfBoundsException, which bindCategory catches after the name has already been set.
     */
    private ArrayList<GradientDrawable> gradients = new ArrayList<>();
    private ItemClickListener clickListener;
    private Context context;

    public CategoryAdapter(Context context, ArrayList<Category> categories, ArrayList<GradientDrawable> gradients) {
        this.categories = categories;
        this.gradients = gradients;
        this.context = context;
        // Calling size() here makes a null categories list throw at construction.
        Log.i("CategoryAdapter", "categoryList Size :" + categories.size());
    }

    /**
     * Only categories whose catalog id is not -1 reach this listener, and while it is null those
     * clicks are ignored.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        return createCategoryViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {

        bindCategory(viewHolder, i);
    }

    public CategoryViewHolder createCategoryViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_category, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public void bindCategory(final CategoryViewHolder holder, int i) {
        try {
            final Category category = categories.get(i);
            holder.categoryName.setText(category.getName());
            holder.layCategory.setBackground(gradients.get(category.getGradient_id()));
            // A new listener is set on every bind and replaces the one from the view's previous
            // item, so a recycled view never fires for an old category.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the item was removed or a layout is pending, so the click
                    // is dropped.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // This check must come before the -1 comparison, which unboxes the id and
                        // would throw on null.
                        if (category.getCatalogId() == null) {
                            return;
                        }
                        Log.i("CategoryAdapter", "[onClick] getAdapterPosition:" + holder.getAdapterPosition());
                        if (category.getCatalogId() == -1) {
                            Log.i("CategoryAdapter", "[onClick] -1 Categoy ID");
                            Log.i("CategoryAdapter", "[onClick] layoutCreateOwnDesign");
                            Intent intent = new Intent(context, BaseFragmentActivity.class);
                            Bundle bundle = new Bundle();
                            // The slideshow JSON is built at click time, not at bind time.
                            bundle.putSerializable("video_json", SlideShowJson.createVideoJsonFromImages());
                            intent.putExtra("bundle", bundle);
                            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
                            context.startActivity(intent);

                        } else {
                            Log.i("CategoryAdapter", "Category Name : " + category.getName() + "Category Id : " + category.getCatalogId());
                            if (clickListener != null) {
                                // Reads the item at the current adapter position rather than the
                                // bind-time index i, so after items move the listener gets the
                                // category now shown.
                                clickListener.onItemClick(holder.getAdapterPosition(), categories.get(holder.getAdapterPosition()));
                            }
                        }
                    }

                }
            });

        } catch (Throwable e) {
            // Failures are only printed, and the holder keeps whatever was set before the failing
            // step.
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void refreshFilter() {
        filteredCategories.clear();
        filteredCategories.addAll(categories);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryName;
        private RelativeLayout layCategory;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            layCategory = (RelativeLayout) itemView.findViewById(R.id.layCategory);

        }

    }


}
