/*
 * Shows a row of colour swatches read from the colors.json asset and reports the tapped colour and
 * its position to the ColorSelectListener given at construction. The adapter itself is the one
 * click handler set on every item view, and it works out the tapped position from the view at
 * click time. Selection is kept as one index. A tap repaints the previous swatch's frame and the
 * new one directly, findColorPosition lets callers preselect a colour, and bindViewHolder
 * reapplies the frame colours on every rebind.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ColorPickerAdapter extends RecyclerView.Adapter
        implements  View.OnClickListener {
    private RecyclerView recyclerView;
    private View selectedView;
    /**
     * Colour ints in asset order; an index here equals the adapter position of its swatch.
     */
    private  ArrayList <Integer> colors = new ArrayList<>();
    private  int selectedPosition = -1;
    private  ColorSelectListener listener;
    private int unselectedColor;
    private int selectedColor;

    public interface ColorSelectListener  {
        void onColorSelected(int position, int color);
    }

    static public class ColorViewHolder extends RecyclerView.ViewHolder {
        private static final String TAG = "bdv$b";
        public View colorView;
        ColorSelectListener listener;
        private int color;

        public void setListener(ColorSelectListener listener) {
            this.listener = listener;
        }

        /**
         * Paints the inner swatch view, which is separate from the item view whose background
         * marks the selection.
         */
        public void setColor(int color) {
            this.color =  color;
            this.colorView.setBackgroundColor(this.color);
        }

        public ColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(R.id.color_picker_view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ColorViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public ColorPickerAdapter(final Context context, final ColorSelectListener listener,
                              final int unselectedColor, final int selectedColor) {
        this.listener  = listener;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        try {
            // Expects an object with a colors array whose elements each carry an rgb string that
            // Color.parseColor accepts, such as #FF0000.
            JSONObject colorData = new JSONObject(AssetUtils.readAssetFile(context, "colors.json"));
            JSONArray colorsArray = colorData.getJSONArray("colors");
            if (colorsArray != null) {
                for (int i=0; i<colorsArray.length(); i++) {
                JSONObject element = colorsArray.getJSONObject(i);
                Integer color = Color.parseColor(element.getString("rgb"));
                colors.add(color);

               }
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

    }
    /**
     * Returns the index of the first equal colour and makes it the selection; a colour not in the
     * list gives -1, which clears the selection. No notify is made, so the caller must refresh the
     * list to show it.
     */
    public int findColorPosition(int color){
        selectedView = null;
        int index=colors.indexOf(color);
        selectedPosition = index;
        return index;
    }

    public ColorViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_color_picker, null);
        ColorViewHolder viewHolder = new ColorViewHolder(itemView);
        viewHolder.setListener(listener);
        // Assign onClick listener
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(ColorViewHolder viewHolder, final int position) {
        viewHolder.setColor(colors.get(position));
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
        return colors.size();
    }

    @Override
    public void onClick(View v) {
        // Layout position can differ from adapter position while changes are pending; NO_POSITION
        // means the view is no longer laid out, and the tap is ignored.
        int pos = recyclerView.getChildLayoutPosition(v);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
     // With nothing selected (-1) or the old swatch off screen, no holder is found and only the
     // tapped view is painted.
     RecyclerView.ViewHolder oldViewHolder =
                recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (oldViewHolder != null) {
             View oldView = oldViewHolder.itemView;
            if (oldView != null) {
                oldView.setBackgroundColor(unselectedColor);
            }
        }
        // Both branches report the colour, store the new position and highlight the tapped view.
        if (selectedView != null) {
            listener.onColorSelected(pos, colors.get(pos));

            selectedPosition = pos;
            v.setBackgroundColor(selectedColor);
            selectedView = v;
        } else {
            listener.onColorSelected(pos, colors.get(pos));
            selectedPosition = pos;
            v.setBackgroundColor(selectedColor);
            selectedView = v;

        }
    }

}
