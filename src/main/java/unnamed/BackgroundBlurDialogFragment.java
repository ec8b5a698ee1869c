/*
 * Bottom sheet with one seek bar that edits the blur strength kept in SlideShowUtility.blurValue,
 * bounded by SlideShowUtility.maxBlur. Releasing the thumb sends a live value through
 * onBlurChanged. The confirm button dismisses the sheet and sends the final value through
 * onBlurApplied, while the other header view only dismisses. Both calls turn a progress of 0 into
 * 1, so the listener never receives 0.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BackgroundBlurDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private SeekBar blurSeekBar;
    /**
     * Receives the blur callbacks; both calls check it for null, so the sheet still opens and
     * closes without a listener.
     */
    private BackgroundListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement BackgroundListener throws ClassCastException here. Attach
        // happens after show, so this replaces any listener given earlier through setListener.
        listener = (BackgroundListener) context;
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_background_blur, null);
        dialog.setContentView(contentView);
        this.disableDialogDrag(dialog, true);
        blurSeekBar = contentView.findViewById(R.id.seekBarBlur);
        Button closeBtn = contentView.findViewById(R.id.btnHeaderYes);
        TextView titleView = contentView.findViewById(R.id.btnHeaderNo);

        // Starts from the shared value, so reopening the sheet shows the last blur chosen.
        blurSeekBar.setProgress(SlideShowUtility.blurValue);
        blurSeekBar.setMax(SlideShowUtility.maxBlur);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("BgBlurFragment", "onStopTrackingTouch: " + seekBar.getProgress());
                if (listener != null) {
                    listener.onBlurChanged(seekBar.getProgress() == 0 ? 1 : seekBar.getProgress());
                }
            }
        });
        closeBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHeaderNo:
                try {
                    dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
            case R.id.btnHeaderYes:
                try {
                    dismiss();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                // Runs after the dismiss attempt; any error from dismiss is caught first, so the
                // apply call still happens.
                if (listener != null) {
                    listener.onBlurApplied(blurSeekBar.getProgress() == 0 ? 1 : blurSeekBar.getProgress());
                }
                break;
        }
    }
}
