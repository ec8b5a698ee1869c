/*
 * Shows a bottom-sheet dialog in which the user picks one of ten zoom steps, and keeps the choice
 * in the shared SlideShowUtility instance. onCreateDialog maps the stored zoom value to a seek-bar
 * position from 0 to 9, shown to the user as 1 to 10, and routes every button to onClick. Plus and
 * minus move the bar, cancel restores the previous zoom value and type, and confirm turns the
 * position back into a factor from 1.055 to 1.1 in steps of 0.005. When the factor or type has
 * changed, confirm stores it as both the current and the previous choice.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Field;

public class VideoZoomFragment extends BottomSheetDialogFragment implements View.OnClickListener {
    private static String LOG_TAG = "VideoZoomFragment";
    private AppCompatSeekBar seekBar;
    private TextView valueText;
    private ImageView plusButton, minusButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "disableDialogDrag()");

        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_video_zoom_level, null);
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(false);

        seekBar = contentView.findViewById(R.id.seekDuration);
        valueText = contentView.findViewById(R.id.txtvalueSelected);
        plusButton = contentView.findViewById(R.id.btnPlusValue);
        minusButton = contentView.findViewById(R.id.btnMinusValue);

        // Ten positions, 0 to 9, one for each factor in onClick's table.
        seekBar.setMax(9);
        float prevZoomValue;
        int prevZoomType = SlideShowUtility.getInstance().getPrevZoomType();
        int currentZoomType = SlideShowUtility.getInstance().getZoomType();
        // A changed zoom type resets the value to 1.0, which matches none of the checks below, so
        // the bar opens at position 0 (label 1). For an unchanged type the current value is
        // written back as it is.
        if (prevZoomType != currentZoomType) {
            SlideShowUtility.getInstance().setZoomValue(1.0f);
        } else {
            SlideShowUtility.getInstance().setZoomValue(SlideShowUtility.getInstance().getZoomValue());
        }
        prevZoomValue = SlideShowUtility.getInstance().getZoomValue();

        int progress_update = 0;
        // These exact float comparisons match only values equal to these literals, such as those
        // onClick stores; any other value, for example 1.0, leaves position 0. Example: 1.07f
        // gives position 3 and label 4.
        if (prevZoomValue == 1.055f) {
            progress_update = 0;
        } else if (prevZoomValue == 1.06f) {
            progress_update = 1;
        } else if (prevZoomValue == 1.065f) {
            progress_update = 2;
        } else if (prevZoomValue == 1.07f) {
            progress_update = 3;
        } else if (prevZoomValue == 1.075f) {
            progress_update = 4;
        } else if (prevZoomValue == 1.08f) {
            progress_update = 5;
        } else if (prevZoomValue == 1.085f) {
            progress_update = 6;
        } else if (prevZoomValue == 1.09f) {
            progress_update = 7;
        } else if (prevZoomValue == 1.095f) {
            progress_update = 8;
        } else if (prevZoomValue == 1.1f) {
            progress_update = 9;
        }


        seekBar.setProgress(progress_update);
        valueText.setText(String.valueOf(progress_update + 1));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                Log.i(LOG_TAG, "onProgressChanged:getProgress " + progressValue);
                // The label is always one more than the position, so the user sees 1 to 10.
                valueText.setText(String.valueOf(progressValue + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        Button btnYes = contentView.findViewById(R.id.btnHeaderYes);
        TextView btnCancel = contentView.findViewById(R.id.btnHeaderNo);
        btnYes.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        // The sheet's behavior is read by reflection from the dialog field named behavior and made
        // non-hideable, so it cannot be swiped away. If the field is missing or inaccessible, the
        // error is printed and the dialog is returned without that change.
        try {
            Field behaviorField = dialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeaderNo:
                try {
                    // Cancel restores the value and type saved by the last confirmed change, which
                    // also undoes the reset to 1.0 made when the dialog opened after a type
                    // change.
                    SlideShowUtility.getInstance().setZoomValue(SlideShowUtility.getInstance().getPrevZoomValue());
                    SlideShowUtility.getInstance().setZoomType(SlideShowUtility.getInstance().getPrevZoomType());
                    dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnHeaderYes:

                int currentSeek = seekBar.getProgress();
                Log.i(LOG_TAG, "Current Progress: " + currentSeek);
                float zoomValue = 1.0f;
                // Position p maps to 1.055 + 0.005 × p, written as literals that match the ones
                // onCreateDialog compares against; for example, position 4 gives 1.075. The 1.0
                // default remains only for a position outside 0 to 9.
                switch (currentSeek) {
                    case 0:
                        zoomValue = 1.055f;
                        break;
                    case 1:
                        zoomValue = 1.06f;
                        break;
                    case 2:
                        zoomValue = 1.065f;
                        break;
                    case 3:
                        zoomValue = 1.07f;
                        break;
                    case 4:
                        zoomValue = 1.075f;
                        break;
                    case 5:
                        zoomValue = 1.08f;
                        break;
                    case 6:
                        zoomValue = 1.085f;
                        break;
                    case 7:
                        zoomValue = 1.09f;
                        break;
                    case 8:
                        zoomValue = 1.095f;
                        break;
                    case 9:
                        zoomValue = 1.1f;
                        break;
                }

                Log.i(LOG_TAG, "onClick:zoomValue " + zoomValue);

                // The previous type is compared with the current type, while prevZoomValue here
                // holds the current zoom value, not the saved previous one.
                int prevZoomType = SlideShowUtility.getInstance().getPrevZoomType();
                int currentZoomType = SlideShowUtility.getInstance().getZoomType();
                Log.i(LOG_TAG, "onClick:prevZoomType " + prevZoomType);
                float prevZoomValue = SlideShowUtility.getInstance().getZoomValue();
                Log.i(LOG_TAG, "onClick:previousZoomValue " + prevZoomValue);
                // When neither the type nor the value changed, nothing is stored. Otherwise zoom
                // is switched on, and the new value and type also become the previous ones that a
                // later cancel restores. The sheet is dismissed in both cases.
                if (prevZoomType == currentZoomType && prevZoomValue == zoomValue) {
                    Log.e(LOG_TAG, "ZoomValue " + zoomValue + " is same as " + prevZoomValue);
                } else {
                    SlideShowUtility.getInstance().setZoomValue(zoomValue);
                    SlideShowUtility.getInstance().setZoomType(currentZoomType);

                    SlideShowUtility.getInstance().setZoomOn(true);
                    SlideShowUtility.getInstance().setPrevZoomType(currentZoomType);
                    SlideShowUtility.getInstance().setPrevZoomValue(zoomValue);
                }
                dismiss();
                break;
            case R.id.btnMinusValue:
                // SeekBar clamps progress to 0..max, so minus at 0 or plus at 9 changes nothing; a
                // real change fires onProgressChanged, which updates the label.
                seekBar.setProgress(seekBar.getProgress() - 1);
                break;
            case R.id.btnPlusValue:
                seekBar.setProgress(seekBar.getProgress() + 1);
                break;
        }
    }
}
