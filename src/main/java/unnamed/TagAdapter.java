/*
 * Lists tag strings in a RecyclerView, one card per tag, and reports each tap to itemClickListener
 * with the tag's current position and text. The overridden adapter methods delegate to
 * inflateViewHolder and bindViewHolder, which do the actual work. After a tap, the tapped view is
 * recorded and every row is rebound with notifyDataSetChanged.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TagAdapter extends BaseEmptyAdapter {
    /**
     * The caller's list itself, read by position on every bind and every tap.
     */
    private ArrayList<String> tags = new ArrayList<>();
    private ArrayList<String> selectedTags = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private View selectedView;
    private RecyclerView recyclerView;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder came from inflateViewHolder.
        final TagViewHolder item = (TagViewHolder) holder;
        bindViewHolder(item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public TagAdapter(Context context, ArrayList<String> tags) {
        this.tags = tags;
        this.context = context;
        Log.i("TagAdapter", "categoryList Size :" + tags.size());
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TagAdapter.TagViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tag, parent, false);
        return new TagAdapter.TagViewHolder(view);
    }

    public void bindViewHolder(TagAdapter.TagViewHolder holder, int position) {
        try {
            final String tag = tags.get(position);
            // A null tag leaves the TextView unchanged, so a recycled row keeps the text from its
            // previous binding.
            if (tag != null) holder.tagName.setText(tag);
            Log.i("TagAdapter", "onBindViewHolder: category.getTagName() " + tag + "selectedPosition : ");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps on a row that is being removed or not yet laid out, where the
                    // position would be NO_POSITION.
                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        Log.i("TagAdapter", "Category Name : " + tag + "Category Id : " + tag);

                        // In both branches the listener receives the tag re-read from tags at the
                        // row's current position, not the bound value, and the tapped view is
                        // stored.
                        if (selectedView != null) {
                            if (itemClickListener != null)
                                itemClickListener.onItemClick(holder.getAdapterPosition(), tags.get(holder.getAdapterPosition()));

                            selectedView = view;
                        } else {
                            if (itemClickListener != null)
                                itemClickListener.onItemClick(holder.getAdapterPosition(), tags.get(holder.getAdapterPosition()));
                            selectedView = view;
                        }
                        // Rebinds every row after each tap, which also replaces each row's click
                        // listener.
                        notifyDataSetChanged();
                    }
                }
            });
        } catch (Throwable t) {
            // Any failure while binding, such as a position outside tags, is printed, and the row
            // keeps its earlier content.
            t.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }


    @Override
    public int getItemCount() {
        return tags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView tagName;

        public TagViewHolder(View view) {
            super(view);
            tagName = (TextView) view.findViewById(R.id.textTagName);
        }
    }

}
