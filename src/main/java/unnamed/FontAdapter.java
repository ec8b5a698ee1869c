/*
 * Lists fonts in a RecyclerView, rendering each name in its own typeface and highlighting the
 * entry recorded as selected. Selection is shared state in TextStyleConfig.selectedTabPosition and
 * selectedFontPosition, and a row is highlighted only when this adapter's tab holder sits at the
 * selected tab position. A click loads the typeface, reports it to the CatalogOptions listener,
 * writes the new selection into TextStyleConfig and FontPicker.currentSelection, then rebinds
 * every row so the colors are recomputed. Typefaces are loaded lazily on bind or click and cached
 * on the FontItem.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public class FontAdapter extends RecyclerView.Adapter {


    private ArrayList<FontItem> fonts;
    private Activity activity;

    private CatalogOptions listener;


    /**
     * Taken once from the configuration in the constructor; edge margins are applied only in
     * portrait.
     */
    private boolean isPortrait = true;

    public void setListener(CatalogOptions listener) {
        this.listener = listener;
    }

    private RecyclerView recyclerView;
    private AssetManager assets;

    /**
     * Its adapter position identifies the tab this list belongs to when it is compared with the
     * stored selected tab.
     */
    FontPicker.FontTabAdapter.FontTab tabViewHolder;

    public FontAdapter(Activity activity, ArrayList<FontItem> fonts, RecyclerView recyclerView, FontPicker.FontTabAdapter.FontTab tabViewHolder) {
        this.activity = activity;
        this.fonts = fonts;
        this.recyclerView = recyclerView;
        this.tabViewHolder = tabViewHolder;
        assets = activity.getAssets();

        Configuration config = activity.getResources().getConfiguration();
        isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFontViewHolder((FontViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontViewHolder(parent, viewType);
    }

    public FontViewHolder createFontViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_font_item, parent, false);
        return new FontViewHolder(view);
    }


    public void bindFontViewHolder(FontViewHolder holder, int position) {

        FontItem font = fonts.get(position);


        // Rows in any other tab always get the normal color, so only the selected tab shows a
        // highlighted font.
        if (tabViewHolder.getAdapterPosition() == TextStyleConfig.selectedTabPosition) {

            if (TextStyleConfig.selectedFontPosition == position) {
                holder.fontNameView.setTextColor(ContextCompat.getColor(activity, R.color.editorSelectedFontColor));
            } else {
                holder.fontNameView.setTextColor(ContextCompat.getColor(activity, R.color.editorTabTextColor));
            }

        } else {
            holder.fontNameView.setTextColor(ContextCompat.getColor(activity, R.color.editorTabTextColor));
        }

        try {
            if (font.getTypeface() != null) {
                holder.fontNameView.setTypeface(font.getTypeface());
            } else {
                // The loaded typeface is stored on the FontItem, so later binds and clicks reuse
                // it; because loadTypeface returns Typeface.DEFAULT on failure, a font that fails
                // to load caches DEFAULT.
                Typeface typeFace = loadTypeface(activity, font.getFontUrl());
                if (typeFace != null) {
                    holder.fontNameView.setTypeface(typeFace);
                    font.setTypeface(typeFace);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (isPortrait) {
            holder.fontNameView.setText(font.getFontName());
            if (Build.VERSION.SDK_INT >= 17) {
                // The first row gets a 20dp top margin and the last row a 20dp bottom margin.
                // Middle rows are reset to 0 because their holders may be recycled from edge
                // positions.
                int marginPx = dpToPx(activity, 20);
                Log.i("FontAdapter", "onBindViewHolder: dpToPx : " + marginPx);

                // A single item is both first and last, so it is checked before the other cases
                if (position == 0 && position == fonts.size() - 1 && holder.fontNameView.getVisibility() == View.VISIBLE) {
                    setMargins(holder.fontNameView, 0, marginPx, 0, marginPx);
                } else if (position == 0 && holder.fontNameView.getVisibility() == View.VISIBLE) {
                    setMargins(holder.fontNameView, 0, marginPx, 0, 0);
                } else if (position == fonts.size() - 1 && holder.fontNameView.getVisibility() == View.VISIBLE) {
                    setMargins(holder.fontNameView, 0, 0, 0, marginPx);
                } else {
                    setMargins(holder.fontNameView, 0, 0, 0, 0);
                }

            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Typeface typeface = null;
                    if (font.getTypeface() != null) {
                        typeface = font.getTypeface();
                    } else {
                        typeface = loadTypeface(activity, font.getFontUrl());
                    }

                    if (typeface != null) {
                        if (listener != null) {

                            // A holder removed from the adapter since it was bound reports
                            // NO_POSITION, and such a click is dropped.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                            Log.i("FontAdapter", "onClick: PATH : " + font.getFontFile() + "  NAME : " + font.getFontFile());
                            listener.onFontSelected(holder.getAdapterPosition(), fonts.get(holder.getAdapterPosition()).getFontUrl(), typeface);


                            //Update text color for selected view & un selection for last selected binded view , if in view.
                            holder.fontNameView.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));

                            //noinspection ConstantConditions
                            TextStyleConfig.selectedTabPosition = tabViewHolder.getAdapterPosition();
                            TextStyleConfig.selectedFontPosition = holder.getAdapterPosition();

                            FontPicker.currentSelection = fonts.get(holder.getAdapterPosition()).getFontUrl();


                            // notifyDataSetChanged rebinds all rows, so the highlight computed
                            // from the new TextStyleConfig values replaces the color set above in
                            // every visible row.
                            if (recyclerView != null && recyclerView.getAdapter() != null) {
                                recyclerView.getAdapter().notifyDataSetChanged();
                            }

                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

    }

    /**
     * Convert dp unit to equivalent device specific value(px).
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp unit. Which we need to convert into px
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dpToPx(final Context context, final float dp) {
        // Example: 20dp is 40px at density 2.0, 30px at density 1.5 and 15px at density 0.75.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params do not support margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }


    @Override
    public int getItemCount() {
        return fonts.size();
    }


    public class FontViewHolder extends RecyclerView.ViewHolder {

        private TextView fontNameView;

        public FontViewHolder(View itemView) {
            super(itemView);
            fontNameView = itemView.findViewById(R.id.txtFontName);

        }


    }


    private Typeface loadTypeface(Context context, String path) {
        try {
            boolean startsWith = path.startsWith("fonts/");
            if (startsWith) {
                Log.i("FontAdapter", "getTypeFace: 1");
                return Typeface.createFromAsset(AssetSource.getInstance().getAssetManager(context), path);
            } else {
                Log.i("FontAdapter", "getTypeFace: 3");
                return Typeface.createFromFile(path.replace("file://", ""));
            }
        } catch (Throwable e) {
            // Any failure, including a null path, yields Typeface.DEFAULT rather than null, so
            // callers always receive a typeface.
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

}
