/*
 * Shows gradient swatches from its own copy of the options, so later changes to the caller's list
 * do not reach it. Selection is a single index, where -1 means none. A click moves the selection,
 * redraws the old and new rows so that only one is highlighted, and then reports the new index and
 * its option to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

/**
 * Adapter for the gradient list. Each row draws its option's gradient; the selected row's
 * background takes the selected colour.
 */
public class BgGradientAdapter extends RecyclerView.Adapter<BgGradientAdapter.GradientViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, BackgroundOption option);
    }

    private final ArrayList<BackgroundOption> items = new ArrayList<>();
    private final int unselectedColor;
    private final int selectedColor;
    /**
     * -1 means no row is selected. setSelectedPosition does not notify, so it should be called
     * before the list is shown, or followed by a notify.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public BgGradientAdapter(Context context, ArrayList<BackgroundOption> options, int unselectedColor, int selectedColor) {
        items.addAll(options);
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    static class GradientViewHolder extends RecyclerView.ViewHolder {
        private final View gradientView;

        GradientViewHolder(View view) {
            super(view);
            gradientView = view.findViewById(R.id.pattern);
        }
    }

    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GradientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_gradient, parent, false));
    }

    @Override
    public void onBindViewHolder(final GradientViewHolder holder, int position) {
        final BackgroundOption option = items.get(position);
        // Each bind builds a new GradientDrawable from the option's orientation and colour array.
        holder.gradientView.setBackground(new GradientDrawable(option.getOrientation(), option.getGradientColors()));
        holder.itemView.setBackgroundColor(position == selectedPosition ? selectedColor : unselectedColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                // With no earlier selection, only the clicked row is redrawn; for example, a first
                // click on row 3 redraws row 3, and a later click on row 5 redraws rows 3 and 5.
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(selectedPosition);
                // The listener hears about the click after both rows have been queued for redraw.
                if (listener != null) {
                    listener.onItemClick(selectedPosition, option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
