/*
 * Shows a fixed list of AdItem rows in one of three card layouts chosen at construction, mixing
 * built-in tool tiles with remote ads. Ids -1, -2 and -3 are tool tiles with a local icon and
 * label, and a click on one opens BaseFragmentActivity with video option 1, 2 or 3. Any other id
 * is an ad: its name, description and call-to-action colors come from the item, and its logo and
 * banner load through the injected ImageLoader. A click on an ad opens its URL and reports an
 * event to AdTracker. The list is copied once in the constructor and not changed afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class MarketingAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * 1, 2 and 3 select the horizontal slider, marketing and share-screen cards; any other value
     * makes onCreateViewHolder return null.
     */
    private int layoutType = 1;
    private ArrayList<AdItem> ads = new ArrayList<>();
    private ImageLoader imageLoader;
    private Activity activity;


    public MarketingAdsAdapter(Activity activity, ArrayList<AdItem> usersList, ImageLoader imageLoader, int layoutType) {
        // Copies the elements, so later changes to the caller's list never show here; a null list
        // throws NullPointerException.
        this.ads.addAll(usersList);
        this.imageLoader = imageLoader;
        this.activity = activity;

        this.layoutType = layoutType;
        Log.i("MarketingAdsAdapter", "advLists Size :" + usersList.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // The view type parameter is ignored because getItemViewType isn't overridden, so this
        // field decides the layout. Inflating with a null parent drops the card root's layout_
        // attributes, and the layout manager supplies default params instead.
        switch (layoutType) {

            case 1: {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_horizontal_ad_slider, null);
                return new AdViewHolder(itemView);
            }
            case 2: {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_marketing, null);
                return new AdViewHolder(itemView);
            }
            case 3: {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_share_screen_ad, null);
                return new AdViewHolder(itemView);
            }

            default:
                return null;


        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Any other failure is printed, and the rest of the binding for
        // that row, including its click listener, is skipped.
        try {
            final AdItem adItem = ads.get(position);
            if (holder instanceof AdViewHolder) {
                final AdViewHolder vh = (AdViewHolder) holder;

                // Negative ids are tool tiles, which hide the spinner and ad label at once because
                // nothing is loaded. Only -1 adds 10 pixels of padding, and only -3 uses the gray
                // circular background.
                switch (adItem.getAdsId()) {

                    case -1: {
                        vh.appName.setText("GIF");
                        vh.appImage.setImageResource(R.drawable.ic_home_gif);
                        vh.appImage.setBackgroundColor(Color.TRANSPARENT);
                        vh.appImage.setPadding(10, 10, 10, 10);
                        vh.progress.setVisibility(View.GONE);
                        vh.adLabel.setVisibility(View.GONE);
                    }
                    break;
                    case -2: {
                        vh.appName.setText("Trim");
                        vh.appImage.setImageResource(R.drawable.ic_home_trim);
                        vh.appImage.setBackgroundColor(Color.TRANSPARENT);
                        vh.progress.setVisibility(View.GONE);
                        vh.adLabel.setVisibility(View.GONE);
                    }
                    break;
                    case -3: {
                        vh.appName.setText("Compress");
                        vh.appImage.setImageResource(R.drawable.ic_home_compress);
                        vh.appImage.setBackgroundResource(R.drawable.bg_circular_gray);
                        vh.progress.setVisibility(View.GONE);
                        vh.adLabel.setVisibility(View.GONE);
                    }
                    break;

                    // Ad rows show the spinner and ad label and start two loads, one for the logo
                    // and one for the banner, each with its own spinner.
                    default: {
                        vh.appImage.setBackgroundColor(Color.TRANSPARENT);
                        vh.appName.setText(adItem.getName());
                        vh.appSubDetail.setText(adItem.getAppDescription());
                        vh.progress.setVisibility(View.VISIBLE);
                        vh.adLabel.setVisibility(View.VISIBLE);

                        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB".
                        // Anything else throws; that color is skipped and the bind continues.
                        try {
                            vh.installButton.setBackgroundColor(Color.parseColor(adItem.getCtaBgColor()));
                        } catch (Throwable colorError) {
                            colorError.printStackTrace();
                        }
                        vh.installButton.setText(adItem.getCtaText());
                        try {
                            vh.installButton.setTextColor(Color.parseColor(adItem.getCtaTextColor()));
                        } catch (Throwable colorError) {
                            colorError.printStackTrace();
                        }

                        // The listener hides the logo spinner whether the load succeeds or fails.
                        // It returns false so the SimpleTarget still receives the bitmap, which it
                        // sets on appImage, printing any error.
                        imageLoader.loadImage(vh.appImage, adItem.getAppLogoThumbnailImg(), new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                vh.progress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                vh.progress.setVisibility(View.GONE);
                                return false;
                            }
                        }, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                try {
                                    vh.appImage.setImageBitmap(resource);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                            }
                        });

                        // The banner spinner is shown before its load and hidden by that load's
                        // listener in the same way as the logo's.
                        vh.bannerProgress.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(vh.bannerImage, adItem.getFgCompressedImg(), new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                vh.bannerProgress.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                vh.bannerProgress.setVisibility(View.GONE);
                                return false;
                            }
                        }, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                                try {
                                    vh.bannerImage.setImageBitmap(resource);
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }

                            }
                        });
                    }
                    break;

                }

                // Set on every bind, capturing this row's item; the switch mirrors the one above,
                // so tool tiles open a screen and ads open a link.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (adItem.getAdsId()) {
                            case -1: {
                                openVideoOption(1);
                            }
                            break;
                            case -2: {
                                openVideoOption(2);
                            }
                            break;
                            case -3: {
                                openVideoOption(3);
                            }
                            break;

                            default: {
                                // A null or empty URL makes the click do nothing, and no event is
                                // tracked.
                                if (adItem.getUrl() != null && adItem.getUrl().length() > 0) {
                                    AppUtils.openUrl(activity, adItem.getUrl());
                                    // Because ads is not changed after construction,
                                    // ads.get(position) is the same item as adItem here.
                                    AdTracker.getInstance().trackAdEvent(ads.get(position).getAdsId(), 1, false);
                                }
                            }
                            break;
                        }

                    }
                });

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    /**
     * Looks up every view any of the three layouts might hold; an id absent from the inflated
     * layout leaves that field null.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {

        private TextView appName, appSubDetail, adLabel, installButton;
        private ImageView appImage;
        private ProgressBar progress;

        private ProgressBar bannerProgress;
        private ImageView bannerImage;

        AdViewHolder(View itemView) {
            super(itemView);
            adLabel = itemView.findViewById(R.id.adLabel);
            installButton = itemView.findViewById(R.id.btnInstall);
            bannerProgress = itemView.findViewById(R.id.progressBarBanner);
            bannerImage = itemView.findViewById(R.id.imgBanner);
            progress = itemView.findViewById(R.id.progressBar);
            appImage = itemView.findViewById(R.id.curveAppImageView);
            appName = itemView.findViewById(R.id.txtAppName);
            appSubDetail = itemView.findViewById(R.id.txtAppSubDetail);

        }

    }

    /**
     * Does nothing if the activity is no longer alive. Otherwise the option goes inside a nested
     * Bundle under video_opt, next to the fixed fragment extra 16.
     */
    private void openVideoOption(int videoOption) {
        if (AppUtils.isContextAlive(activity)) {
            Intent intent = new Intent(activity, BaseFragmentActivity.class);
            Bundle b = new Bundle();
            b.putInt("video_opt", videoOption);
            intent.putExtra("bundle", b);
            intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 16);
            activity.startActivity(intent);
        }
    }

}
