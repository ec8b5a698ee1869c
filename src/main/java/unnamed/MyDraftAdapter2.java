/*
 * Lists saved slideshow drafts in one of two card layouts. Each row shows a thumbnail taken from
 * the draft's sample video file, a duration or GIF badge, and open, share and delete actions. The
 * viewType passed in is returned for every position, so all rows share one layout. Open clicks go
 * straight to the ItemClickListener. Delete goes through a confirm dialog that removes the
 * ReEditDao record, the video file, the draft folder and then the row, and reports the removed
 * position with onItemChecked. The drafts list is the caller's own, so removals here change it
 * too.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.io.File;
import java.util.ArrayList;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class MyDraftAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = "MyDraftAdapter";
    private ArrayList<SlideShowJson> drafts = new ArrayList<>();
    private Activity activity;
    private ImageLoader imageLoader;
    private ItemClickListener clickListener;
    /**
     * 1 inflates card_home_draft and 2 inflates card_draft; getItemViewType returns this value for
     * every row, and other values make onCreateViewHolder return null.
     */
    private int viewType = 1;

    public MyDraftAdapter2(Activity activity, ArrayList<SlideShowJson> drafts, int viewType) {
        this.activity = activity;
        this.imageLoader = new GlideImageLoader(activity);
        this.drafts = drafts;
        this.viewType = viewType;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Stops any pending thumbnail load for the reused holder so a late result can't land on
     * another draft's row.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof DraftViewHolder) {
            DraftViewHolder thisHolder = (DraftViewHolder) holder;
            imageLoader.clearImage(thisHolder.imageView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 1: {

                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_home_draft, parent, false);
                return new DraftViewHolder(itemView);
            }
            case 2: {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_draft, parent, false);
                return new DraftViewHolder(itemView);
            }


            default:
                return null;

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        final SlideShowJson draft = drafts.get(position);
        if (holder instanceof DraftViewHolder) {
            DraftViewHolder thisHolder = (DraftViewHolder) holder;

            // Every overlay is reset first because holders are reused; otherwise a previous row's
            // not-found or no-preview state would stay visible.
            thisHolder.videoNotFound.setVisibility(View.GONE);
            thisHolder.imageView.setVisibility(View.VISIBLE);
            thisHolder.imageNotPreview.setVisibility(View.GONE);
            thisHolder.valueDuration.setVisibility(View.GONE);

            // The badge needs the file to exist. A duration of 0 with a gif extension shows GIF,
            // and a positive duration shows getVideoDuration's text. Anything else, such as 0 on
            // an mp4, hides it.
            if (MediaFileUtils2.isFileExists2(draft.getSampleVideo())) {

                if (draft.getVideoDurationInMillis() == 0 && MediaFileUtils2.getExtension(draft.getSampleVideo()).equals("gif")) {
                    thisHolder.valueDuration.setVisibility(View.VISIBLE);
                    thisHolder.valueDuration.setText("GIF");
                } else if (draft.getVideoDurationInMillis() > 0) {
                    thisHolder.valueDuration.setVisibility(View.VISIBLE);
                    thisHolder.valueDuration.setText(draft.getVideoDuration());
                } else {
                    thisHolder.valueDuration.setVisibility(View.GONE);
                }

            } else {
                thisHolder.valueDuration.setVisibility(View.GONE);
            }
            // The video path itself is the thumbnail source; a null or empty path shows the
            // no-preview placeholder instead of loading.
            String imagePath = null;

            if (draft.getSampleVideo() != null && draft.getSampleVideo().length() > 0) {
                imagePath = draft.getSampleVideo();
            }


            if (imagePath != null) {

                thisHolder.progressBar.setVisibility(View.VISIBLE);
                try {
                    // A failed load swaps the thumbnail for the not-found overlay and hides the
                    // badge; returning false still lets Glide pass the error on to its target.
                    imageLoader.loadImage(thisHolder.imageView, MediaFileUtils2.toFileUri(imagePath), new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            Log.e(TAG, "onLoadFailed: " + e.getMessage());

                            thisHolder.progressBar.setVisibility(View.GONE);
                            thisHolder.imageView.setVisibility(View.GONE);
                            thisHolder.videoNotFound.setVisibility(View.VISIBLE);
                            thisHolder.valueDuration.setVisibility(View.GONE);

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            thisHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    });

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            } else {

                thisHolder.progressBar.setVisibility(View.GONE);
                thisHolder.imageNotPreview.setVisibility(View.VISIBLE);
                thisHolder.valueDuration.setVisibility(View.GONE);
            }

            // Positions are read at click time so they stay correct after earlier deletions shift
            // rows, while the draft object itself was captured at bind.
            thisHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.onItemClick(holder.getAdapterPosition(), draft);
                }
            });

            thisHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the holder has no adapter position at click time (-1), confirming still
                    // deletes the record and files, but the bounds check in confirmDelete leaves
                    // the list untouched.
                    confirmDelete(holder.getAdapterPosition(), draft);
                }
            });

            thisHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Null and empty paths both end up as an empty string, which shows an
                    // explanatory alert instead of sharing.
                    String videoPath = "";
                    if (draft.getSampleVideo() != null && draft.getSampleVideo().length() > 0)
                        videoPath = draft.getSampleVideo();

                    if (!videoPath.isEmpty()) {
                        AppUtils.shareMedia(activity, MediaFileUtils2.toFileUri(videoPath), "");

                    } else {
                        String title = "Share unavailable!";
                        String message = "Video preview was not generated so you can't share it.\nPlease save again to generate a new preview.";
                        showAlert(title, message);
                    }

                }
            });
        }
    }

    private void confirmDelete(final int position, final SlideShowJson draft) {
        ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Delete Video", "Are you sure?", "Yes", "No");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int button, Object data) {
                if (button == DialogInterface.BUTTON_POSITIVE) {

                    Log.i(TAG, "onDialogClick:videoPath " + draft.getSampleVideo());
                    Log.i(TAG, "onDialogClick:dirPath " + draft.getZipFolderPath());

                    // delete record
                    ReEditDao editDao = new ReEditDao(activity);
                    // The database record is removed first, then the video file and then the draft
                    // folder, each only when its path is non-empty.
                    editDao.deleteJsonData(draft);

                    // delete file
                    String videoPath = draft.getSampleVideo();
                    if (videoPath != null && !videoPath.isEmpty()) {
                        File videoFile = new File(videoPath);
                        MediaFileUtils2.deleteDirectoryRecursive(videoFile);
                    }
                    // delete dir
                    String zipPath = draft.getZipFolderPath();
                    if (zipPath != null && !zipPath.isEmpty()) {
                        File draftDir = new File(zipPath);
                        MediaFileUtils2.deleteDirectoryRecursive(draftDir);

                    }

                    // The list is changed only for a position still in range, and only then is the
                    // listener told.
                    if (position >= 0 && drafts.size() > position) {
                        drafts.remove(position);
                        notifyItemRemoved(position);

                        if (clickListener != null)
                            clickListener.onItemChecked(position, true);
                    }
                }
            }
        });

        ConfirmDialog.show(confirmDialog, activity);
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    /**
     * The same type is returned for every row, so one RecyclerView shows only one card layout.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public static class DraftViewHolder extends RecyclerView.ViewHolder {

        private ImageView shareButton;
        private ImageView deleteButton;
        private ProgressBar progressBar;
        private ImageView imageView;
        private RelativeLayout imageNotPreview;
        private RelativeLayout videoNotFound;
        private TextView valueDuration;
        private CardView cardView;

        public DraftViewHolder(View itemView) {
            super(itemView);

            shareButton = itemView.findViewById(R.id.btnShare);
            deleteButton = itemView.findViewById(R.id.btnDel);
            progressBar = itemView.findViewById(R.id.progressBar);
            imageView = itemView.findViewById(R.id.imageView);
            imageNotPreview = itemView.findViewById(R.id.imageView_not_preview);
            videoNotFound = itemView.findViewById(R.id.imagview_video_not_found);
            valueDuration = itemView.findViewById(R.id.valueDuration);
            cardView = itemView.findViewById(R.id.myDraftCardView);
            if (getItemViewType() == 1) {
                shareButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows a single-button dialog whose callback does nothing, only while the activity is alive;
     * any failure while building or showing it is printed.
     */
    private void showAlert(final String title, final String message) {
        try {
            ConfirmDialog confirmDialog = ConfirmDialog.newInstance(title, message, "Ok");
            confirmDialog.setCallback(new DialogCallback() {
                @Override
                public void onDialogClick(DialogInterface dialog, int button, Object data) {

                }
            });
            if (AppUtils.isContextAlive(activity))
                ConfirmDialog.show(confirmDialog, activity);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
