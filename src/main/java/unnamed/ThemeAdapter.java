/*
 * Feeds a RecyclerView with one card per theme, built by wrapping every constant of ThemeNone,
 * Theme3D and TransitionTheme in a ThemeType. The constructor marks the effect index stored in
 * SlideShowUtility as selected. bindThemeViewHolder then draws the thumbnail, the selection
 * overlay and a pro label that depends on SessionManager's purchase state and the purchasedThemes
 * list. Item clicks go to the registered ItemClickListener with the holder's current position and
 * its ThemeType. refreshItem moves the selection and replaces the purchase list, then rebinds
 * every row.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.Arrays;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ThemeAdapter extends RecyclerView.Adapter {

    private ItemClickListener listener;
    private ImageLoader imageLoader;
    private Activity activity;
    private ArrayList<ThemeType> themeItems = new ArrayList<>();
    /**
     * Names of themes already bought. The constructor and refreshItem replace this list, and it
     * may be null, which binding treats as nothing bought.
     */
    private ArrayList<String> purchasedThemes = new ArrayList<>();

    public ThemeAdapter(Activity activity, ImageLoader imageLoader, ArrayList<String> purchasedThemes) {
        this.imageLoader = imageLoader;
        this.activity = activity;
        this.purchasedThemes = purchasedThemes;
        // The order here is fixed: all ThemeNone values, then Theme3D, then TransitionTheme.
        // effectIndex and click positions index into this joined list. With 5, 4 and 3 constants,
        // index 6 is the second Theme3D value.
        ArrayList<ThemeNone> dummyTheme = new ArrayList<>(Arrays.asList(ThemeNone.values()));
        for (ThemeNone Theme : dummyTheme)
            this.themeItems.add(new ThemeType(Theme));
        ArrayList<Theme3D> dummy3dTheme = new ArrayList<>(Arrays.asList(Theme3D.values()));
        for (Theme3D Theme : dummy3dTheme)
            this.themeItems.add(new ThemeType(Theme));
        ArrayList<TransitionTheme> dummynoneTheme = new ArrayList<>(Arrays.asList(TransitionTheme.values()));
        for (TransitionTheme Theme : dummynoneTheme)
            this.themeItems.add(new ThemeType(Theme));

        Log.i("ThemeAdapter", "ThemeType Size :" + themeItems.size());
        int effectIndex = SlideShowUtility.getInstance().getEffectIndex();
        Log.e("ThemeAdapter", "ThemeAdapter: Theme selected @ " + effectIndex);

        // An index at or past the end falls back to the first item. For example, with 12 items a
        // stored index of 12 selects item 0.
        if (themeItems.size() > effectIndex) {
            Log.i("ThemeAdapter", "ThemeAdapter:if ");
            this.themeItems.get(effectIndex).setSelected(true);
        } else {
            Log.i("ThemeAdapter", "ThemeAdapter:else ");
            this.themeItems.get(0).setSelected(true);
        }
    }

    /**
     * Until a listener is set, item clicks are ignored.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_video_theme, null);
        return new ThemeViewHolder(v);
    }

    /**
     * The item's type decides which enum supplies the drawable and the pro flag. Every branch sets
     * the pro label's visibility because holders are reused across positions. The whole bind sits
     * inside a catch-all, so a failure is printed and the holder may be left partly bound.
     */
    public void bindThemeViewHolder(final ThemeViewHolder holder, int position) {
        try {
            Log.i("ThemeAdapter", "onBindViewHolder: position-> " + String.valueOf(themeItems.get(position)));
            ThemeType themeType = themeItems.get(position);
            Log.i("ThemeAdapter", "onBindViewHolder:themeType:  " + themeType.toString());

            // An unknown type leaves this at 0, and 0 is then passed to the image loader as the
            // resource id.
            int themeName = 0;
            boolean bIsPro = false;
            boolean isPurchased = false;

            // Types 0, 1 and 2 read getThemes, getThemes3D and getThemenone respectively. Type -1
            // is the no-theme card.
            switch (themeType.getType()) {
                case 0:
                    Log.i("ThemeAdapter", "onBindViewHolder: CONST_TYPE_2D");
                    themeName = themeType.getThemes().getThemeDrawable();

                    String mThemeName = themeType.findThemeNameFromType();
                    bIsPro = themeType.getThemes().isPro();
                    // A null list counts as no theme purchased.
                    isPurchased = purchasedThemes != null && purchasedThemes.contains(mThemeName);

                    Log.i("ThemeAdapter",
                            mThemeName +
                                    "isPro: " + bIsPro + "\t@: " + position +
                                    "\nisPurchasedAdFree: " + SessionManager.getInstance().isPurchased() +
                                    "\nisPurchased Theme list: " + purchasedThemes +
                                    "\nisPurchased: " + isPurchased);

                    // The label shows only for a pro theme when neither the app-wide purchase nor
                    // a purchase of this theme's name is recorded. For example, a pro theme whose
                    // name is in purchasedThemes shows no label.
                    if (bIsPro && !SessionManager.getInstance().isPurchased() && !isPurchased) {
                        holder.proLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.proLabel.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    Log.i("ThemeAdapter", "onBindViewHolder: CONST_TYPE_3D");
                    themeName = themeType.getThemes3D().getThemeDrawable();

                    String mThemeName3D = themeType.findThemeNameFromType();
                    bIsPro = themeType.getThemes3D().isPro();
                    isPurchased = purchasedThemes != null && purchasedThemes.contains(mThemeName3D);

                    Log.i("ThemeAdapter",
                            mThemeName3D +
                                    "isPro: " + bIsPro + "\t@: " + position +
                                    "\nisPurchasedAdFree: " + SessionManager.getInstance().isPurchased() +
                                    "\nisPurchased Theme list: " + purchasedThemes +
                                    "\nisPurchased: " + isPurchased);

                    if (bIsPro && !SessionManager.getInstance().isPurchased() && !isPurchased) {
                        holder.proLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.proLabel.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    Log.i("ThemeAdapter", "onBindViewHolder: CONST_TYPE_NONE");
                    themeName = themeType.getThemenone().getThemeDrawable();

                    String mThemeNameNONE = themeType.findThemeNameFromType();
                    bIsPro = themeType.getThemenone().isPro();
                    isPurchased = purchasedThemes != null && purchasedThemes.contains(mThemeNameNONE);

                    Log.i("ThemeAdapter",
                            mThemeNameNONE +
                                    "isPro: " + bIsPro + "\t@: " + position +
                                    "\nisPurchasedAdFree: " + SessionManager.getInstance().isPurchased() +
                                    "\nisPurchased Theme list: " + purchasedThemes +
                                    "\nisPurchased: " + isPurchased);

                    if (bIsPro && !SessionManager.getInstance().isPurchased() && !isPurchased) {
                        holder.proLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.proLabel.setVisibility(View.GONE);
                    }
                    break;
                case -1:
                    Log.i("ThemeAdapter", "onBindViewHolder: NONE");
                    holder.proLabel.setVisibility(View.GONE);
                    themeName = R.drawable.ic_video_no_theme;
                    break;
                default:
                    holder.proLabel.setVisibility(View.GONE);
                    break;
            }
            holder.selectedLayout.setVisibility(themeType.isSelected() ? View.VISIBLE : View.GONE);
            // Both callbacks only hide the spinner and return false, which lets Glide go on to
            // deliver the image or the error to the target itself.
            imageLoader.load(holder.thumbImage, themeName, new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException loadException, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            // The position is read from the holder at click time rather than captured here, so it
            // follows later shifts in the list. themeType is the item bound in this call.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        Log.i("ThemeAdapter", "Current: " + holder.getAdapterPosition() + "\tthemeType : " + String.valueOf(themeType));
                        listener.onItemClick(holder.getAdapterPosition(), themeType);
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects negative positions, then clears every selection flag before selecting the new item,
     * so the toggle below always ends up selected. A position at or past the end leaves every item
     * unselected, keeps the old purchase list and skips the notify. In that case the screen shows
     * the old selection until the next rebind.
     */
    public void refreshItem(int position, ArrayList<String> purchasedThemes) {
        if (position < 0) return;
        try {
            for (ThemeType themeItem : themeItems) {
                themeItem.setSelected(false);
            }

            if (themeItems.size() > position) {
                Log.i("ThemeAdapter", "refreshItem: position: " + position);
                ThemeType selectedTheme = themeItems.get(position);
                selectedTheme.setSelected(!selectedTheme.isSelected());
                this.purchasedThemes = purchasedThemes;
                // Rebinds all rows rather than only the two that changed selection, since the new
                // purchase list can change any pro label.
                notifyDataSetChanged();
            }
        } catch (Throwable e) {
            // Failures are reported to Crashlytics only when its instance exists; otherwise they
            // are dropped.
            if(Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, "Marketing Video maker", "ThemeAdapter ArrayIndexOutOfBound occurred !! ");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindThemeViewHolder((ThemeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createThemeViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return themeItems.size();
    }

    /**
     * Holds the four views that a theme card updates, looked up once per inflated card.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout selectedLayout;
        private ImageView thumbImage;
        private ProgressBar progressBar;
        private TextView proLabel;

        public ThemeViewHolder(View v) {
            super(v);

            selectedLayout = (RelativeLayout) v.findViewById(R.id.viewSelected);
            thumbImage = (ImageView) v.findViewById(R.id.imgThumb);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            proLabel = (TextView) v.findViewById(R.id.proLabel);
        }
    }
}
