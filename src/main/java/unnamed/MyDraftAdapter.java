/*
 * Lists saved ConvertedVideo entries, one row each with duration, title, date, size and a
 * thumbnail, and lets the user open, inspect, share or delete an entry. The overridden
 * RecyclerView callbacks only delegate: onCreateViewHolder to createHolder, onBindViewHolder to
 * bindHolder, and onViewRecycled to releaseHolder. Rows are counted and bound from the caller's
 * videos list, while visibleVideos is a second list filled only by refreshVisibleList. A delete
 * goes through a confirm dialog and then removes the entry from storage, from both lists and from
 * the view, in that order, before telling itemClickListener.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.request.RequestListener;

public class MyDraftAdapter extends RecyclerView.Adapter {
    private final String logTag = "MyDraftAdapter";
    /**
     * Replaced by the caller's list in the constructor; getItemCount and bindHolder read this
     * list, and a confirmed delete removes from it.
     */
    private ArrayList<ConvertedVideo> videos = new ArrayList<>();
    private ItemClickListener itemClickListener;
    private Activity activity;
    private ImageLoader imageLoader;
    private int layoutMode = 0;
    /**
     * Filled only by refreshVisibleList. confirmDelete removes from it at the same index as from
     * videos, so refreshVisibleList must have run since the last change to videos, or that removal
     * can hit a missing index and throw IndexOutOfBoundsException.
     */
    private List<ConvertedVideo> visibleVideos = new ArrayList<>();

    class DraftViewHolder extends RecyclerView.ViewHolder {
        private ImageView menuButton;
        private TextView durationText;
        private ProgressBar progressBar;
        private ImageView thumbnail;
        private TextView dateTimeText, titleText, sizeText;

        DraftViewHolder(View v) {
            super(v);
            menuButton = v.findViewById(R.id.imgMenu);
            dateTimeText = v.findViewById(R.id.txtVideoDateAndTime);
            titleText = v.findViewById(R.id.txtVideoTitle);
            sizeText = v.findViewById(R.id.txtVideoSize);
            durationText = v.findViewById(R.id.valueDuration);
            progressBar = v.findViewById(R.id.progressBar);
            thumbnail = v.findViewById(R.id.imageView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is a DraftViewHolder, since createHolder builds only that type and ignores
        // viewType, so this cast and the one in onViewRecycled hold.
        final DraftViewHolder h = (DraftViewHolder) holder;
        bindHolder(h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseHolder((DraftViewHolder) holder);
    }

    public MyDraftAdapter(Activity activity, ArrayList<ConvertedVideo> videos, int layoutMode) {
        super();
        this.activity = activity;
        // The loader is created here rather than supplied by the caller; it both loads thumbnails
        // and clears them on recycle.
        imageLoader = new GlideImageLoader(activity);
        this.videos = videos;
        this.layoutMode = layoutMode;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void releaseHolder(DraftViewHolder h) {
        // Calls the base recycle hook itself, because onViewRecycled delegates here without
        // calling super.
        super.onViewRecycled(h);
        if (this.imageLoader != null) {
            this.imageLoader.clearImage(h.thumbnail);
        }
    }

    public DraftViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converted_video_tool, parent, false);
        return new DraftViewHolder(view);
    }

    public void refreshVisibleList() {
        // Clearing first keeps entries from appearing twice after repeated calls.
        visibleVideos.clear();
        visibleVideos.addAll(videos);
    }

    public void bindHolder(final DraftViewHolder h, int position) {
        final ConvertedVideo convertedVideo = videos.get(position);

        // A null duration is shown as "GIF"; any other value is shown as given.
        if (convertedVideo.getVideoDuration() == null) {
            h.durationText.setText("GIF");
        } else {
            h.durationText.setText(convertedVideo.getVideoDuration());
        }

        h.titleText.setText(convertedVideo.getVideoTitle());
        h.dateTimeText.setText(convertedVideo.getVideoUpdate());
        h.sizeText.setText(convertedVideo.getVideoSize());

        // Type 8 entries get a fixed music thumbnail instead of a loaded preview
        if (convertedVideo.getVideoType() == 8) {
            h.progressBar.setVisibility(View.GONE);
            h.thumbnail.setImageResource(R.drawable.bg_music_tool_image);
        } else {
            // A null or empty path leaves path null, which hides the spinner and starts no load; a
            // non-empty path is turned into a file URI before loading.
            String path = null;
            if (convertedVideo.getVideoPath() != null && convertedVideo.getVideoPath().length() > 0) {
                path = convertedVideo.getVideoPath();
            }

            if (path != null) {
                h.progressBar.setVisibility(View.VISIBLE);
                // The spinner shown before the request is hidden in both callbacks; returning
                // false lets Glide still set the result or error image on the thumbnail.
                imageLoader.loadImage(h.thumbnail, MediaFileUtils2.toFileUri(path), new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        android.util.Log.e(logTag, "onLoadFailed: " + e.getMessage());
                        h.progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        h.progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
            } else {
                h.progressBar.setVisibility(View.GONE);
            }
        }

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Sends the position at click time, which may be RecyclerView.NO_POSITION,
                    // together with the path captured at bind.
                    itemClickListener.onItemClick(h.getAdapterPosition(), convertedVideo.getVideoPath());
                }
            }
        });

        h.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(logTag, "[onClick] Click on Imgmenu");
                PopupMenu menu = new PopupMenu(activity, h.menuButton, Gravity.RIGHT);
                menu.inflate(R.menu.menu_converted_video_tool);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Delete is checked first; file info and share act on the entry captured
                        // at bind, and any other item does nothing. Returning true marks every
                        // item as handled.
                        int itemId = item.getItemId();
                        if (itemId != R.id.actionDeleteVideo) {
                            switch (itemId) {
                                case R.id.actionFileinfoVideo:
                                    showFileInfo(convertedVideo);
                                    break;
                                case R.id.actionShareVideo:
                                    shareVideo(convertedVideo);
                                    break;
                            }
                        } else {
                            // The position is read when Delete is chosen; a row no longer in the
                            // adapter gets NO_POSITION and opens no dialog.
                            int pos = h.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                confirmDelete(convertedVideo, pos);
                            }
                        }
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    private void shareVideo(ConvertedVideo videoObject) {
        Log.i(logTag, "[sharevideo] ");
        AppUtils.shareMedia(activity, videoObject.getVideoPath(), "");
    }

    private void showFileInfo(ConvertedVideo videoObject) {
        Log.i(logTag, "[fileinfoVideo] ");
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("File info");
        // Shows only the stored path, with a neutral OK button that dismisses the dialog.
        dialog.setMessage("Path: ".concat(videoObject.getVideoPath()));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void confirmDelete(final ConvertedVideo videoObject, final int position) {
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Delete Video", "Are you sure?",
                "Yes", "No");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object params) {
                // Only BUTTON_POSITIVE deletes. Any other button leaves storage and both
                // lists untouched.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Order matters: storage first, then both lists at the same index, then
                    // notifyItemRemoved so the RecyclerView drops the row that getItemCount no
                    // longer counts. Example: deleting position 2 of 5 leaves 4 entries, and
                    // former positions 3 and 4 become 2 and 3.
                    ConvertVideoDao convertVideoDao = new ConvertVideoDao(MyDraftAdapter.this.activity);
                    convertVideoDao.deleteVideo(videoObject);
                    visibleVideos.remove(position);
                    videos.remove(position);
                    notifyItemRemoved(position);
                    if (itemClickListener != null) {
                        // The listener is told the removed position, with true, only after the
                        // lists and the view are updated.
                        itemClickListener.onItemChecked(position, true);
                    }
                }
            }
        });
        ConfirmDialog.show(confirmDialog, this.activity);
    }

    @Override
    public int getItemCount() {
        // Counts videos, not visibleVideos, so the row count does not depend on
        // refreshVisibleList.
        return videos.size();
    }
}
