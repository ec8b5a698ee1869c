/*
 * Shows background patterns as tiles whose background is each option's drawable, and reports a
 * tapped tile's position and option to the PatternClickListener. Selection is a single adapter
 * position. A tap paints the previous tile unselected and the tapped tile selected directly,
 * without notifying the adapter, while bindViewHolder reapplies the same colours whenever rows are
 * rebound. The listener is handed to holders at inflation and invoked on every tap, so setListener
 * belongs before the list is shown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BgPatternAdapter extends RecyclerView.Adapter {
        private PatternClickListener listener;
        private RecyclerView recyclerView;
        private View selectedView;
        ArrayList<BackgroundOption> items = new ArrayList<>();
        /**
         * Adapter position of the highlighted tile; -1 means none.
         */
        private int selectedPosition = -1;
    /**
     * Static and set to the application context, so the field holds no Activity; each new adapter
     * overwrites it.
     */
    private static Context  context;
        private ImageLoader imageLoader;
        private int unselectedColor;
        private int selectedColor;

    public interface PatternClickListener {
        void onPatternSelected(int position, BackgroundOption patternItem);
    }

    static public class PatternViewHolder extends RecyclerView.ViewHolder {
        PatternClickListener listener;
        private View patternView;

        public void setListener(PatternClickListener listener) {
            this.listener = listener;
        }

        public PatternViewHolder(View view) {
            super(view);
            patternView = view.findViewById(R.id.pattern);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PatternViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BgPatternAdapter(final Context context,
                            final ImageLoader imageLoader,
                            final ArrayList<BackgroundOption> bgArray,
                            final int unselectedColor, final int selectedColor) {
        BgPatternAdapter.context = context.getApplicationContext();
        this.imageLoader = imageLoader;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        items.clear();
        items.addAll(bgArray);
        Log.i("BgPatternAdapter", "bgList size: " + bgArray.size());

    }

    public void setListener(PatternClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes the value as a position without any lookup and does not notify, so only rows bound
     * afterwards show the change.
     */
    public void selectPosition(int selectedId) {
        selectedView = null;
        selectedPosition = selectedId;
        Log.i("BgPatternAdapter", "selectedPosition: " + selectedPosition);
    }

    /**
     * Inflating with a null parent means layout params on the card's XML root are not applied.
     */
    public PatternViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View gradientView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_gradient, null);
        PatternViewHolder gradientViewHolder = new PatternViewHolder(gradientView);
        gradientViewHolder.setListener(listener);
        return gradientViewHolder;
    }

    public void bindViewHolder(final PatternViewHolder viewHolder, final int position) {
            final BackgroundOption patternItem = items.get(position);
        // Resource ids are positive, so a value of zero or less skips setting the background and
        // the tile keeps whatever background it had before.
        if (patternItem.getDrawableRes() > 0) {
            try {
                viewHolder.patternView.setBackgroundResource(patternItem.getDrawableRes());
            } catch(Throwable e) {
                viewHolder.patternView.setBackgroundResource(R.drawable.app_img_loader);
                e.printStackTrace();
            }
        }
        viewHolder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Repaints the previous tile directly; if it is off screen or nothing was
                      // selected, no holder is found, and its colour is restored from
                      // selectedPosition when it is next bound.
                      final   RecyclerView.ViewHolder oldViewHolder =
                                recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                        if (oldViewHolder != null) {

                            View oldView = oldViewHolder.itemView;
                            if (oldView != null) {

                                oldView.setBackgroundColor(unselectedColor);
                            }
                        }
                        v.setBackgroundColor(selectedColor);
                        // Read at tap time so the stored selection matches the row's current place
                        // in the list.
                        selectedPosition = viewHolder.getAdapterPosition();
                            selectedView = v;
                            listener.onPatternSelected(viewHolder.getAdapterPosition(),
                                    patternItem);
                    }
                });

        // The colour comes from selectedPosition alone on every bind, so recycled views do not
        // carry over an old highlight.
        if (selectedPosition == position) {
                viewHolder.itemView.setBackgroundColor(selectedColor);
        } else {
            viewHolder.itemView.setBackgroundColor(unselectedColor);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
