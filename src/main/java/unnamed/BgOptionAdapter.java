/*
 * Feeds a RecyclerView of background choices, each shown as a name and a thumbnail, and turns taps
 * into listener calls. The first four adapter positions are fixed actions: 0 passes the blur value
 * and 1 to 3 call the first, second and third actions. Any later position decodes its drawable
 * into a Bitmap for onBitmapSelected. Binding and the tap handler share one selectedPosition: a
 * tap repaints the old holder, records the new position and calls notifyDataSetChanged so visible
 * rows are rebound with the right highlight. onAttachedToRecyclerView must have run before any
 * tap, since the handler finds the old holder through the stored RecyclerView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BgOptionAdapter extends RecyclerView.Adapter {
    private BgOptionListener listener;
    private RecyclerView recyclerView;
    private View selectedView;
    ArrayList < BackgroundOption > items = new ArrayList < BackgroundOption > ();
    /**
     * Adapter position of the highlighted row, with -1 meaning none; selectPosition writes an item
     * id here instead of a position.
     */
    private int selectedPosition = -1;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Colour values, not resource ids, because they are applied with setBackgroundColor to
     * unselected and selected rows.
     */
    private int unselectedColor;
    private int selectedColor;

    /**
     * Callbacks for a tapped option; which method fires depends only on the tapped adapter
     * position, as chosen in the click handler in bindViewHolder.
     */
    public interface BgOptionListener {
        void onItemSelected(int position, boolean flag);

        void onBitmapSelected(int position, Bitmap selectedBitmap);

        void onFirstAction();

        void onSecondAction();

        void onThirdAction();
    }

    static public class BgOptionViewHolder extends RecyclerView.ViewHolder {
        BgOptionListener listener;
        private TextView nameView;
        private ImageView thumbnailView;

        public void setListener(final BgOptionListener listener) {
            this.listener = listener;
        }

        public BgOptionViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.bgOptName);
            thumbnailView = (ImageView) view.findViewById(R.id.bgThumbnail);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((BgOptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public BgOptionAdapter(final Context context, final ImageLoader imageLoader, final
    ArrayList < BackgroundOption > bgArray, final int unselectedColor, final int
                           selectedColor) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
        // Clearing and then copying gives the adapter its own list, so later adds or removes on
        // bgArray are not seen here.
        items.clear();
        items.addAll(bgArray);
        Log.i("BgOptAdapter", "bgList size: " + bgArray.size());

    }
    public void setListener(BgOptionListener listener) {
        this.listener = listener;

    }

    /**
     * Scans for an item whose id equals selectedId and, if one exists, stores that id itself as
     * selectedPosition; if none matches, the previous selection stays. No notify call is made, so
     * the caller must refresh the list before the highlight changes.
     */
    public void selectPosition(int selectedId) {
        selectedView = null;
        for (BackgroundOption item:items) {
            if (item.getId() == selectedId) {
                selectedPosition = selectedId;
                break;
            }
        }
        Log.i("BgOptAdapter", "selectedPosition: " + selectedPosition);


    }
    /**
     * Inflating with a null parent means layout params on the card's XML root are not applied,
     * hence the lint suppression; the holder gets whatever listener is set at this moment.
     */
    public BgOptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg_opt_main, null);
        BgOptionViewHolder viewHolder = new BgOptionViewHolder(convertView);
        viewHolder.setListener(listener);
        return viewHolder;
    }

    public void bindViewHolder(final BgOptionViewHolder viewHolder, final int position) {
        final BackgroundOption bgItem = items.get(position);

        viewHolder.nameView.setText(bgItem.getName());
        try {
            // The plain white option is set directly as both image and background; every other
            // option's drawable goes through imageLoader.
            if (bgItem.getDrawableRes() ==  R.drawable.bg_white){
                viewHolder.thumbnailView.setImageResource(R.drawable.bg_white);
                viewHolder.thumbnailView.setBackgroundResource(R.drawable.bg_white);
            }else {
                imageLoader.loadImage(viewHolder.thumbnailView, bgItem.getDrawableRes());
            }
        } catch(Throwable e) {
            viewHolder.thumbnailView.setImageResource(R.drawable.bg_white);
            e.printStackTrace();
        }
        viewHolder.thumbnailView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // When nothing is selected yet (-1) or the old row is off screen, no holder
                      // is found and only the tapped row is repainted here.
                      final    RecyclerView.ViewHolder oldViewHolder =
                                recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                        if (oldViewHolder != null) {

                            View oldView = oldViewHolder.itemView;
                            if (oldView != null) {

                                oldView.setBackgroundColor(unselectedColor);
                            }
                        }
                        viewHolder.thumbnailView.setBackgroundColor(selectedColor);
                        if (listener != null) {
                            int drawableRes;
                            Bitmap backgroundBitmap;
                            // The position is read at tap time rather than captured at bind time,
                            // so it reflects any moves since binding.
                            switch (viewHolder.getAdapterPosition()) {
                                case 0:
                                    // The flag is true when the blur option was already the
                                    // selected one, meaning this is a repeat tap on it.
                                    listener.onItemSelected(SlideShowUtility.blurValue,
                                            selectedPosition == viewHolder.getAdapterPosition());
                                    viewHolder.thumbnailView.setImageResource(R.drawable.coll_bg_blur_click);
                                    viewHolder.thumbnailView.setBackgroundColor(Color.TRANSPARENT);
                                    break;
                                case 1:
                                    listener.onFirstAction();
                                    break;
                                case 2:
                                    listener.onSecondAction();
                                    break;
                                case 3:
                                    listener.onThirdAction();
                                    break;
                                default:
                                    // Decodes the full resource on each tap and hands the Bitmap
                                    // to the listener together with the item id, not the position.
                                    drawableRes = bgItem.getDrawableRes();
                                    backgroundBitmap = BitmapFactory.decodeResource(
                                            context.getResources(), drawableRes);
                                    listener.onBitmapSelected(bgItem.getId(), backgroundBitmap);
                                    break;
                            }
                        }
                        // Stored only after the listener calls, so the case 0 flag above compares
                        // against the previous selection; notifyDataSetChanged then rebinds every
                        // row with the new highlight.
                        selectedPosition = viewHolder.getAdapterPosition();
                        selectedView = v;
                        notifyDataSetChanged();

                    }
                });

        // Row 0 shows its selected state with a different image rather than a colour; other
        // selected rows get the selected colour on the thumbnail, and all other rows the
        // unselected colour.
        if (selectedPosition == position) {
            if (selectedPosition == 0){
                viewHolder.thumbnailView.setImageResource(R.drawable.coll_bg_blur_click);
            }else {
                viewHolder.thumbnailView.setBackgroundColor(selectedColor);
            }
        } else {
            viewHolder.thumbnailView.setBackgroundColor(unselectedColor);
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
