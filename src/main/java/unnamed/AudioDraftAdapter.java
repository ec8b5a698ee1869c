/*
 * Shows the saved audio rows in a RecyclerView, filling each row from items on bind and wiring a
 * tap and an overflow menu to it. A confirmed delete passes the item to ConvertAudioDao, removes
 * the same index from visibleItems and from items, and then notifies the list and the listener in
 * that order. Because both lists are removed at one index, visibleItems has to hold the same order
 * as items, which refreshVisibleItems restores after a refill.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved audio files of one converted-audio tab. items is the caller's list, held by reference.
 * A tap reports the file by onDownloadEvent(position, path, title, false, duration); the row menu
 * shares, shows the path, or deletes the row and its file after a confirmation, then reports
 * onActionResult(position, true).
 */
public class AudioDraftAdapter extends RecyclerView.Adapter<AudioDraftAdapter.AudioViewHolder> {
    private final String logTag = "AudioDraftAdapter";
    private final Activity activity;
    /**
     * The list getItemCount and onBindViewHolder read from; it is the caller's object, so the
     * caller's own changes show after a notify.
     */
    private final ArrayList<AudioItem> items;
    /**
     * A copy owned by the adapter, filled only by refreshVisibleItems.
     */
    private final List<AudioItem> visibleItems = new ArrayList<>();
    private ActionCallback selectListener;

    public AudioDraftAdapter(Activity activity, ArrayList<AudioItem> items, int audioType) {
        this.activity = activity;
        this.items = items;
    }

    public void setSelectListener(ActionCallback selectListener) {
        this.selectListener = selectListener;
    }

    /** Copies items into the list a delete removes from; call after every refill. */
    public void refreshVisibleItems() {
        visibleItems.clear();
        visibleItems.addAll(items);
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_converted_video_tool, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AudioViewHolder h, int position) {
        // The row is filled from the bind-time position, while the click handlers below look up
        // the position again when they fire.
        final AudioItem audioItem = items.get(position);
        // Rows are reused, so the spinner is hidden and the fixed music artwork is set on every
        // bind, not only when the row is created.
        h.progressBar.setVisibility(View.GONE);
        h.thumbnail.setImageResource(R.drawable.bg_music_tool_image);
        h.durationText.setText(audioItem.getAudioDuration());
        h.titleText.setText(audioItem.getAudioTitle());
        h.dateTimeText.setText(audioItem.getAudioUpdate());
        h.sizeText.setText(audioItem.getAudioSize());

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // getAdapterPosition is read at tap time, so after an earlier delete the row
                    // reports its current index, not the one it was bound at.
                    selectListener.onDownloadEvent(h.getAdapterPosition(), audioItem.getAudioPath(),
                            audioItem.getAudioTitle(), false, audioItem.getAudioDuration());
                }
            }
        });

        h.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.RIGHT aligns the popup with the right edge of the menu button.
                PopupMenu menu = new PopupMenu(activity, h.menuButton, Gravity.RIGHT);
                menu.inflate(R.menu.menu_converted_video_tool);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int itemId = item.getItemId();
                        if (itemId == R.id.actionDeleteVideo) {
                            // A row that is being removed reports NO_POSITION, and then no
                            // confirmation is shown.
                            int pos = h.getAdapterPosition();
                            if (pos != RecyclerView.NO_POSITION) {
                                confirmDelete(audioItem, pos);
                            }
                        } else if (itemId == R.id.actionFileinfoVideo) {
                            showFileInfo(audioItem);
                        } else if (itemId == R.id.actionShareVideo) {
                            AppUtils.shareMedia(activity, audioItem.getAudioPath(), "");
                        }
                        // Returning true marks every menu click as handled, including ids that no
                        // branch matches.
                        return true;
                    }
                });
                menu.show();
            }
        });
    }

    private void showFileInfo(AudioItem audioItem) {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("File info");
        dialog.setMessage("Path: ".concat(audioItem.getAudioPath()));
        // The single neutral button only closes the dialog; the dialog changes nothing.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * position is the index read when Delete was chosen, and it is used for both list removals and
     * for the notify.
     */
    private void confirmDelete(final AudioItem audioItem, final int position) {
        final ConfirmDialog confirmDialog = ConfirmDialog.newInstance("Delete Audio", "Are you sure?", "Yes", "No");
        confirmDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object params) {
                // Only the positive button acts; "No" or a dismiss leaves the database and both
                // lists unchanged.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Log.i(logTag, "[confirmDelete] " + audioItem.getAudioPath());
                    // The database entry goes first; the lists are changed only after this call
                    // returns.
                    new ConvertAudioDao(activity).deleteAudio(audioItem);
                    // For example, at position 2 the third entry leaves both lists, later rows
                    // shift up by one, and notifyItemRemoved(2) animates that row out.
                    visibleItems.remove(position);
                    items.remove(position);
                    notifyItemRemoved(position);
                    if (selectListener != null) {
                        // true tells the listener that the delete at this index went through.
                        selectListener.onActionResult(position, true);
                    }
                }
            }
        });
        ConfirmDialog.show(confirmDialog, activity);
    }

    @Override
    public int getItemCount() {
        // The count comes from items, not from visibleItems.
        return items.size();
    }

    /**
     * Looks up each row's child views once, so a bind only sets their contents.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {
        private final ImageView menuButton;
        private final TextView durationText;
        private final ProgressBar progressBar;
        private final ImageView thumbnail;
        private final TextView dateTimeText, titleText, sizeText;

        AudioViewHolder(View v) {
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
}
