/*
 * Feeds a RecyclerView with zoom options. Each card shows a name, a thumbnail that loops a scale
 * animation chosen by the option's type, a selection overlay and a pro label. The constructor
 * copies the caller's ZoomOption objects and selects the one named by SlideShowUtility's zoom type
 * when zoom is on. A tap on the thumbnail reports onItemClick for the selected option and
 * onItemChecked for any other. refreshItem clears every flag, selects one position and rebinds all
 * rows. The four animateModel methods share one pattern: two ScaleAnimations that restart each
 * other, swapping the thumbnail's drawable at each hand-over.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ZoomAnimAdapter extends RecyclerView.Adapter {
    private ItemClickListener listener;
    private ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Holds the same ZoomOption objects as the caller's list, since addAll copies references.
     * Selection flags set through either list are seen in both.
     */
    ArrayList<ZoomOption> zoomAnimItems = new ArrayList<>();

    public ZoomAnimAdapter(Context context, ImageLoader imageLoader, ArrayList<ZoomOption> zoomOption) {
        this.context = context;
        this.imageLoader = imageLoader;

        zoomAnimItems.clear();
        zoomAnimItems.addAll(zoomOption);

        int zoomType = SlideShowUtility.getInstance().getZoomType();
        boolean zoomOn = SlideShowUtility.getInstance().isZoomOn();

        // The stored zoom type is used as an index. It selects an item only when it is
        // in range and zoom is on; otherwise the first item is selected, so the list must not
        // be empty.
        if (zoomOption.size() > zoomType && zoomOn) {
            // The flag is set through the caller's list and shows in zoomAnimItems because both
            // hold the same objects. For example, with 4 options, zoom type 2 and zoom on select
            // the third option, while zoom off selects the first whatever the type.
            zoomOption.get(zoomType).setSelected(true);
        } else {
            zoomOption.get(0).setSelected(true);
        }
        Log.i("ZoomAnimOptAdapter", "zoomAnimList size: " + zoomOption.size());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ZoomViewHolder createZoomViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_zoom_opt_main, null);
        return new ZoomViewHolder(v);
    }

    /**
     * Hides the overlay, pro label and spinner first because holders are reused, then sets them
     * from this option. The spinner stays hidden because this load call takes no completion
     * callback.
     */
    public void bindZoomViewHolder(final ZoomViewHolder holder, int position) {
        final ZoomOption zoomOption = zoomAnimItems.get(position);

        holder.selectedLayout.setVisibility(View.GONE);
        holder.proLabel.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.zoomAnimName.setText(zoomOption.getZoomTypeName());
        imageLoader.load(holder.thumbImage, zoomOption.getZoomTypeRes());

        // Marks the thumbnail as holding transient state for the animation started below.
        holder.thumbImage.setHasTransientState(true);
        holder.selectedLayout.setVisibility(zoomOption.isSelected() ? View.VISIBLE : View.GONE);

        // Type 0 starts no animation below and hides the tick image.
        if(zoomOption.getType() == 0){
            holder.selectedImage.setVisibility(View.GONE);
        }

        boolean bIsPro = zoomOption.isPro();
        Log.i("ZoomAnimOptAdapter","\nisPurchasedAdFree: " + SessionManager.getInstance().isPurchased());

        // Only the app-wide purchase unlocks a pro option here; unlike the theme list, there is no
        // per-option purchase list.
        if(bIsPro && !SessionManager.getInstance().isPurchased()){
            holder.proLabel.setVisibility(View.VISIBLE);
        }else {
            holder.proLabel.setVisibility(View.GONE);
        }

        // Types 1 to 4 start a looping animation on the thumbnail. For any other type, no new
        // animation is started.
        switch (zoomOption.getType()) {
            case 1:
                animateModelOne(holder.thumbImage);
                break;
            case 2:
                animateModelTwo(holder.thumbImage);
                break;
            case 3:
                animateModelThree(holder.thumbImage);
                break;
            case 4:
                animateModelFour(holder.thumbImage);
                break;
        }
        // The tap is caught on the thumbnail, not the whole card. The position is read when
        // tapped, so it matches the current list.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoomOption.isSelected()){
                    if(listener != null){
                        listener.onItemClick(holder.getAdapterPosition());
                    }
                }else {
                    if(listener != null){
                        listener.onItemChecked(holder.getAdapterPosition(), true);
                    }
                }
            }
        });
    }

    /**
     * Clears every flag, then selects the item at position, so the toggle always yields selected.
     * A position at or past the end leaves nothing selected and skips the notify. A negative
     * position makes get throw, and the catch reports it after the flags have already been
     * cleared.
     */
    public void refreshItem(int position) {
        try {
            for (ZoomOption zoomOpt : zoomAnimItems) {
                zoomOpt.setSelected(false);
            }
            if (zoomAnimItems.size() > position) {
                Log.i("ZoomAnimOptAdapter", "refreshItem: position: " + position);
                ZoomOption zoomOption = zoomAnimItems.get(position);
                zoomOption.setSelected(!zoomOption.isSelected());
                // Rebinds every row so that the previous selection's overlay disappears too.
                notifyDataSetChanged();
            }
        } catch (Throwable e) {
            // Failures are reported only when a Crashlytics instance exists.
            if(Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(Log.ERROR, "Marketing Video maker", "ZoomAnimOptAdapter ArrayIndexOutOfBound occurred !! ");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindZoomViewHolder((ZoomViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createZoomViewHolder(parent, viewType);
    }

    /**
     * Both halves grow the thumbnail from 1.0 to 1.2 times, pivoting on its top-left corner.
     * Without fill-after, the view returns to full size between halves, so each 2000 ms half
     * restarts from 1.0. One full cycle through both drawables takes 4000 ms.
     */
    private void animateModelOne(final ImageView img){
        ScaleAnimation scaleAnim = new ScaleAnimation(
                1f, 1.2f, // Start and end values for the X axis scaling
                1f, 1.2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);

        scaleAnim.setDuration(2000);

        final ScaleAnimation scaleAnimTo = new ScaleAnimation(
                1f, 1.2f, // Start and end values for the X axis scaling
                1f, 1.2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimTo.setDuration(2000);

        // The listener is attached after starting, which still works because the animation runs on
        // later frames and has not ended yet.
        img.startAnimation(scaleAnim);

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps to the second drawable and hands over to the other animation. The two
                // animations restart each other, so the loop has no stop condition here.
                img.setImageResource(R.drawable.ic_zoom_model_two);
                img.startAnimation(scaleAnimTo);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimTo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Restores the first drawable and starts the next cycle.
                img.setImageResource(R.drawable.ic_zoom_model_one);
                img.startAnimation(scaleAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Same loop, but each half shrinks from 1.2 to 1.0, so the thumbnail jumps back to 1.2 at the
     * start of every half.
     */
    private void animateModelTwo(final ImageView img){

        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.2f, 1.0f, // Start and end values for the X axis scaling
                1.2f, 1.0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);

        scaleAnim.setDuration(2000);

        final ScaleAnimation scaleAnimTo = new ScaleAnimation(
                1.2f, 1.0f, // Start and end values for the X axis scaling
                1.2f, 1.0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimTo.setDuration(2000);

        img.startAnimation(scaleAnim);

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(R.drawable.ic_zoom_model_two);
                img.startAnimation(scaleAnimTo);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimTo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(R.drawable.ic_zoom_model_one);
                img.startAnimation(scaleAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Grows from 1.0 to 1.2 in the first half and shrinks back in the second, so the scale changes
     * without jumps across the whole cycle. The drawable is swapped at the peak and at rest.
     */
    private void animateModelThree(final ImageView img){

        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.0f, 1.2f, // Start and end values for the X axis scaling
                1.0f, 1.2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);

        scaleAnim.setDuration(2000);

        final ScaleAnimation scaleAnimTo = new ScaleAnimation(
                1.2f, 1.0f, // Start and end values for the X axis scaling
                1.2f, 1.0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimTo.setDuration(2000);

        img.startAnimation(scaleAnim);

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(R.drawable.ic_zoom_model_two);
                img.startAnimation(scaleAnimTo);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimTo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(R.drawable.ic_zoom_model_one);
                img.startAnimation(scaleAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Mirror of model three: it shrinks from 1.2 to 1.0, then grows back. The swap to the second
     * drawable happens at full size, and the swap back to the first happens at 1.2.
     */
    private void animateModelFour(final ImageView img){

        ScaleAnimation scaleAnim = new ScaleAnimation(
                1.2f, 1.0f, // Start and end values for the X axis scaling
                1.2f, 1.0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);

        scaleAnim.setDuration(2000);

        final ScaleAnimation scaleAnimTo = new ScaleAnimation(
                1.0f, 1.2f, // Start and end values for the X axis scaling
                1.0f, 1.2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f);
        scaleAnimTo.setDuration(2000);

        img.startAnimation(scaleAnim);

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(R.drawable.ic_zoom_model_two);
                img.startAnimation(scaleAnimTo);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimTo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                img.setImageResource(R.drawable.ic_zoom_model_one);
                img.startAnimation(scaleAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return zoomAnimItems.size();
    }

    /**
     * Caches the six card views that bindZoomViewHolder updates.
     */
    public static class ZoomViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout selectedLayout;
        private ImageView thumbImage;
        private ProgressBar progressBar;
        private TextView proLabel;
        private TextView zoomAnimName;
        private ImageView selectedImage;

        public ZoomViewHolder(View v) {
            super(v);

            selectedLayout = (RelativeLayout) v.findViewById(R.id.viewSelected);
            thumbImage = (ImageView) v.findViewById(R.id.imgThumb);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            proLabel = (TextView) v.findViewById(R.id.proLabel);
            zoomAnimName = (TextView) v.findViewById(R.id.zoomAnimName);
            selectedImage = (ImageView) v.findViewById(R.id.img_selected);
        }

    }
}
