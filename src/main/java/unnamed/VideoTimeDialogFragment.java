/*
 * Maps slider steps to durations. The frame bar has 100 steps over 0 to
 * SlideShowUtility.maxFrameDuration, and the transition bar has 30 steps over 0 to
 * maxTransitionDuration. Each change re-renders a label through highlightValue, and the plus and
 * minus buttons move a bar one step, feeding the same change handlers. Confirming converts both
 * bars back to durations and sends a single onDurationChanged if either value changed. Outside
 * touches and downward drags cannot close the sheet.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import androidx.core.content.ContextCompat;

/**
 * Bottom sheet that edits two durations with seek bars. Frame time is stored as the
 * SlideShowUtility delay time and transition time as its transition time. Both are written back only
 * on confirm.
 */
public class VideoTimeDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static String LOG_TAG = "BSDTimeFragment";
    private BackgroundListener listener;

    private ImageView plusButton, minusButton;
    private ImageView tPlusButton, tMinusButton;
    private AppCompatSeekBar durationSeekBar, transitionSeekBar;
    private TextView selectedValueView, selectedTValueView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host is the only source of the listener here; a host that is not a
        // BackgroundListener throws ClassCastException.
        listener = (BackgroundListener) context;
    }

    public static VideoTimeDialogFragment newInstance(String text) {
        return new VideoTimeDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.i(LOG_TAG, "disableDialogDrag()");
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_video_time, null);
        dialog.setContentView(contentView);
        // Together with setHideable(false) below, touches outside the sheet do not close it.
        dialog.setCanceledOnTouchOutside(false);
        try {
            // Reads the dialog's private behavior field by reflection to turn off hiding, so
            // swiping down cannot close the sheet. If the field is missing or inaccessible, the
            // exception is printed and the sheet keeps its default behavior.
            Field behaviorField = dialog
                    .getClass()
                    .getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            final BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        //Frame Time Duration
        plusButton = contentView.findViewById(R.id.btnPlusValue);
        minusButton = contentView.findViewById(R.id.btnMinusValue);

        tPlusButton = contentView.findViewById(R.id.btnTPlusValue);
        tMinusButton = contentView.findViewById(R.id.btnTMinusValue);

        Button closeBtn = contentView.findViewById(R.id.btnHeaderYes);
        TextView titleView = contentView.findViewById(R.id.btnHeaderNo);
        durationSeekBar = contentView.findViewById(R.id.seekDuration);
        selectedValueView = contentView.findViewById(R.id.valueSelected);
        TextView maxValueView = contentView.findViewById(R.id.maxValue);
        TextView minValueView = contentView.findViewById(R.id.minValue);

        // The end labels show the duration limits, while the bar itself runs from 0 to 100.
        minValueView.setText(String.format(getString(R.string.value_time_duration), SlideShowUtility.minFrameDuration));
        maxValueView.setText(String.format(getString(R.string.value_time_duration), SlideShowUtility.maxFrameDuration));

        highlightValue(selectedValueView, R.string.frame_time_duration, SlideShowUtility.getInstance().getDelayTime());

        durationSeekBar.setMax(100);
        // Converts the stored delay to a step. With a maximum of 10 and a delay of 2.5, the step
        // is 2.5*100/10 = 25. The cast truncates, so a delay between steps lands on the step
        // below.
        durationSeekBar.setProgress((int) ((SlideShowUtility.getInstance().getDelayTime() * 100.00f) / SlideShowUtility.maxFrameDuration));
        durationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float progress = i;
                // Inverse of the initial mapping: with a maximum of 10, step 25 shows 25*10/100 =
                // 2.5.
                float progressValue = (progress * SlideShowUtility.maxFrameDuration) / 100;
                // At step 0 the bar is pushed to (int)minFrameDuration + 1. That call re-enters
                // this handler with the new nonzero step, so the label ends up showing that step's
                // scaled value. With a minimum of 1 and a maximum of 10, the bar goes to 2 and the
                // label shows 0.2.
                if (durationSeekBar.getProgress() == 0) {
                    progressValue = SlideShowUtility.minFrameDuration + progress;
                    durationSeekBar.setProgress((int) progressValue + 1);
                }
                highlightValue(selectedValueView, R.string.frame_time_duration, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Transition Time Duration

        transitionSeekBar = contentView.findViewById(R.id.seekTDuration);
        selectedTValueView = contentView.findViewById(R.id.valueTSelected);
        maxValueView = contentView.findViewById(R.id.maxTValue);
        minValueView = contentView.findViewById(R.id.minTValue);

        minValueView.setText(String.format(getString(R.string.value_time_duration), SlideShowUtility.minTransitionDuration));
        maxValueView.setText(String.format(getString(R.string.value_time_duration), SlideShowUtility.maxTransitionDuration));

        highlightValue(selectedTValueView, R.string.transition_time_duration, SlideShowUtility.getInstance().getTransitionTime());

        transitionSeekBar.setMax(30);
        // Same mapping on a 30-step bar: with a maximum of 3, a transition of 1.5 gives 1.5*30/3 =
        // 15.
        transitionSeekBar.setProgress((int) ((SlideShowUtility.getInstance().getTransitionTime() * 30.00f) / SlideShowUtility.maxTransitionDuration));
        transitionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                float progress = i;
                float progressValue = (progress * SlideShowUtility.maxTransitionDuration) / 30;
                // Same step-0 handling as the frame bar, using minTransitionDuration instead.
                if (transitionSeekBar.getProgress() == 0) {
                    progressValue = SlideShowUtility.minTransitionDuration + progress;
                    transitionSeekBar.setProgress((int) progressValue + 1);
                }
                highlightValue(selectedTValueView, R.string.transition_time_duration, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        closeBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        tPlusButton.setOnClickListener(this);
        tMinusButton.setOnClickListener(this);

        return dialog;
    }

    private void highlightValue(TextView selectedValueTxt, int id, float valueSelected) {
        // The string resource must accept a single float format argument.
        selectedValueTxt.setText(String.format(getString(id), valueSelected));
        String textToShow = selectedValueTxt.getText().toString();
        SpannableString ss = new SpannableString(textToShow);
        //Highlight starts right after the ':'
        int startIndex = textToShow.indexOf(":") + 1;
        //and runs to the end of the text
        int endIndex = textToShow.length();
        Log.i(LOG_TAG, "highLightUI: startIndex:" + startIndex + "\tendIndex: " + endIndex);


        // Colors the text after the first ':'. If the text has no ':', indexOf returns -1, the
        // start becomes 0 and the whole text is colored.
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectedValueTxt.setText(ss);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlusValue: {
                // SeekBar clamps progress to its range, so plus at the maximum or minus at 0
                // changes nothing. Stepping down to 0 triggers the step-0 handling in the change
                // listener.
                durationSeekBar.setProgress(durationSeekBar.getProgress() + 1);
                break;
            }
            case R.id.btnMinusValue: {
                durationSeekBar.setProgress(durationSeekBar.getProgress() - 1);
                break;
            }
            case R.id.btnTPlusValue: {
                transitionSeekBar.setProgress(transitionSeekBar.getProgress() + 1);
                break;
            }
            case R.id.btnTMinusValue: {
                transitionSeekBar.setProgress(transitionSeekBar.getProgress() - 1);
                break;
            }
            case R.id.btnHeaderNo: {
                try {
                    dismiss();
                    // Closes without writing either duration. The listener call is inside the try,
                    // so it is skipped if dismiss throws.
                    listener.onDialogClosed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
            }
            case R.id.btnHeaderYes: {

                float selectedValue = durationSeekBar.getProgress();
                Log.i(LOG_TAG, "Current Progress: " + selectedValue);
                // A step of 0 is replaced by minFrameDuration before scaling, giving
                // minFrameDuration*max/100. With a minimum of 1 and a maximum of 10, that is 0.1.
                if (selectedValue == 0f) {
                    selectedValue += SlideShowUtility.minFrameDuration;
                }
                Log.i(LOG_TAG, "Current Progress[After]: " + selectedValue);
                // Same scaling as the label: with a maximum of 10, step 25 gives 2.5.
                float convertedValue = (selectedValue * SlideShowUtility.maxFrameDuration) / 100.00f;
                float previousValue = SlideShowUtility.getInstance().getDelayTime();

                //Transition Confirm
                float progressT = transitionSeekBar.getProgress();
                Log.i(LOG_TAG, "Current progressT: " + progressT);
                if (progressT == 0f) {
                    progressT += SlideShowUtility.minTransitionDuration;
                }
                Log.i(LOG_TAG, "Current progressT[After]: " + progressT);
                // With a maximum of 3, step 15 gives 15*3/30 = 1.5.
                float convertedValueT = (progressT * SlideShowUtility.maxTransitionDuration) / 30.00f;
                float previousValueT = SlideShowUtility.getInstance().getTransitionTime();
                // Each duration is written only if it differs from the stored one.
                // onDurationChanged fires once whether one or both values changed; if neither
                // changed, only log lines are written.
                if (previousValue != convertedValue) {
                    SlideShowUtility.getInstance().setDelayTime(convertedValue);
                    if (previousValueT != convertedValueT) {
                        SlideShowUtility.getInstance().setTransitionTime(convertedValueT);
                        if (listener != null)
                            listener.onDurationChanged();
                    } else if (listener != null) {
                        listener.onDurationChanged();
                    }
                } else if (previousValueT != convertedValueT) {
                    SlideShowUtility.getInstance().setTransitionTime(convertedValueT);
                    if (listener != null)
                        listener.onDurationChanged();
                } else {
                    Log.e(LOG_TAG, "Time selected " + convertedValue + " is same as " + previousValue);
                    Log.e(LOG_TAG, "Time selected " + convertedValueT + " is same as " + previousValueT);
                }

                // Runs after every branch above, so confirming always closes the sheet and reports
                // the close.
                dismiss();
                listener.onDialogClosed();
                break;
            }
        }

    }
}
