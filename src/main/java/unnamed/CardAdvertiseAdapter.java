/*
 * Supplies ViewPager pages that each show one advertisement: a card layout with an image fetched
 * through ImageLoader and a call-to-action button coloured and labelled from the AdItem.
 * instantiateItem inflates and adds a page, and destroyItem removes it again. The page view itself
 * is the key, so isViewFromObject is a plain identity check. Tapping the card or its button opens
 * the ad's URL with AppUtils and reports the click to AdTracker under the ad's id. If building a
 * page fails, the failure is logged and that position gets a null key.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import androidx.viewpager.widget.PagerAdapter;

public class CardAdvertiseAdapter extends PagerAdapter {
    /**
     * The adapter's own list of adverts. The constructor's addAll copies the caller's elements
     * into it, so later adds or removes on the caller's list do not change getCount.
     */
    private ArrayList<AdItem> adverts = new ArrayList<>();
    private ImageLoader imageLoader;
    private Activity activity;
    public CardAdvertiseAdapter(Activity activity, ArrayList<AdItem> advLists , ImageLoader imageLoader) {
        // A null advLists throws NullPointerException here, before the loader or activity is
        // stored.
        this.adverts.addAll(advLists);
        this.imageLoader = imageLoader;
        this.activity = activity;
        Log.i("CardAdvertiseAdapter", "advLists Size :" + advLists.size());
    }

    // number of pages
    @Override
    public int getCount() {
        return adverts.size();
    }

    // whether the page view belongs to the given key object
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own view, because instantiateItem(ViewGroup, int) returns the inflated view
        // as the key.
        return view == o;
    }

    // creates the page for the given position
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        try {
            // A null entry at this position gets no page, and null is returned as its key.
            if (adverts.get(position) != null) {

                // attachToRoot is false because the pager contract needs instantiateItem to add
                // the view itself, which happens two steps down.
                View itemView = LayoutInflater.from(activity).inflate(R.layout.card_pager_adv, container, false);
                // Image loading starts before the view is attached, and the progress bar stays
                // visible until Glide reports success or failure.
                loadAdImage(adverts.get(position), itemView);
                container.addView(itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adverts != null) {

                        } else {
                            return;
                        }
                        // With an empty list there is nothing to open.
                        if (adverts != null && adverts.size() == 0) {
                            return;
                        }
                        if (adverts.get(position) != null) {
                            // The card click only opens URLs of at least two characters, so a
                            // null, empty or one-character URL makes the tap do nothing. The
                            // button below has no such check.
                            if (adverts.get(position).getUrl() != null && adverts.get(position).getUrl().length() > 1) {
                                AppUtils.openUrl(activity, adverts.get(position).getUrl());
                                // The ad id is unboxed with intValue, so a null id throws here
                                // after the URL has already been opened.
                                AdTracker.getInstance().trackAdEvent(adverts.get(position).getAdsId().intValue(), 1, false);
                            }
                        }
                    }
                });

                final Button btn = (Button) itemView.findViewById(R.id.btnInstall);
                // Color.parseColor throws IllegalArgumentException for an unrecognised colour
                // string, which ends in the catch below.
                btn.setBackgroundColor(Color.parseColor(adverts.get(position).getCtaBgColor()));
                btn.setText(adverts.get(position).getCtaText());
                btn.setTextColor(Color.parseColor(adverts.get(position).getCtaTextColor()));
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position captured when the page was created, so it reads
                        // whichever item sits at that index at click time.
                        AppUtils.openUrl(activity, adverts.get(position).getUrl());
                        AdTracker.getInstance().trackAdEvent(adverts.get(position).getAdsId().intValue(), 1, false);
                    }
                });
                return itemView;
            } else {
                return null;
            }

        } catch (Throwable e) {
            // Throwable is caught, so even an Error raised while inflating or binding ends as a
            // null key for this page.
            e.printStackTrace();
            AppUtils.logError(e);
        }
        return null;
    }

    // removes the page view from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem(ViewGroup, int).
        container.removeView((View) object);
    }

    /**
     * Shows the progress bar, then asks ImageLoader for the foreground compressed image at
     * IMMEDIATE priority. A null or empty image string is passed on as null.
     */
    private void loadAdImage(AdItem adItem, View view) {

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        String fgCompressedImg = null;
        if (adItem.getFgCompressedImg() != null && adItem.getFgCompressedImg().length() > 0) {
            fgCompressedImg = adItem.getFgCompressedImg();
            Log.i("CardAdvertiseAdapter", adItem.getFgCompressedImg());
        }
        progressBar.setVisibility(View.VISIBLE);
        imageLoader.loadImage(imageView, fgCompressedImg, new RequestListener<Drawable>() {
            // image load failed
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                // Returning false leaves Glide's own handling in place, so the target still
                // receives the error or the loaded drawable; the listener only hides the progress
                // bar.
                return false;
            }

            // image loaded
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }, Priority.IMMEDIATE);
    }

}
