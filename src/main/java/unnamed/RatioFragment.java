/*
 * Shows a bottom sheet of aspect-ratio choices for the slideshow and reports the outcome to the
 * host activity, which onAttach requires to be a BackgroundListener. onCreateDialog inflates the
 * sheet, stops it from being hidden, wires every button to onClick and loads the ratio stored in
 * SlideShowUtility into ratioX and ratioY. The ratio buttons change only these two fields and the
 * highlight, and nothing is written back before Yes. Yes stores the pending ratio and calls
 * onRatioApplied when both components differ from the stored ones, then closes the sheet. No
 * closes it without storing anything, and both close paths call onDialogClosed after dismiss.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.lang.reflect.Field;
import androidx.core.content.ContextCompat;

public class RatioFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static String TAG = "BSDRatioFragment";

    private ImageView ratio169Button;
    private ImageView ratio43Button;
    private ImageView ratio34Button;
    private ImageView ratio916Button;
    private ImageView ratio11Button;
    private ImageView noneButton;

    /**
     * Pending selection, set by each ratio button and compared with the stored ratio when Yes is
     * pressed. It holds 0 until a stored ratio is loaded or a button is pressed.
     */
    private float ratioX;
    private float ratioY;

    /**
     * Host activity, cast in onAttach. It receives onRatioApplied and onDialogClosed.
     */
    private BackgroundListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context does not implement
        // BackgroundListener, so the fragment has to be attached to such an activity.
        listener = (BackgroundListener) context;
    }

    public static RatioFragment newInstance(String data) {
        return new RatioFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i(TAG, "disableDialogDrag()");
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") final View contentView = View.inflate(getContext(), R.layout.fragment_video_ratio, null);
        dialog.setContentView(contentView);

        // Reaches the dialog's private behavior field by reflection so that setHideable(false)
        // keeps the sheet from being dragged away. If the field is missing or inaccessible, the
        // stack trace is printed and the dialog is still returned with its default behavior.
        try {
            Field behaviorField = dialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
            behavior.setHideable(false);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        Button headerYesButton = (Button) contentView.findViewById(R.id.btnHeaderYes);
        TextView headerNoView = (TextView) contentView.findViewById(R.id.btnHeaderNo);
        ratio11Button = (ImageView) contentView.findViewById(R.id.btn11);
        ratio34Button = (ImageView) contentView.findViewById(R.id.btn34);
        ratio43Button = (ImageView) contentView.findViewById(R.id.btn43);
        ratio169Button = (ImageView) contentView.findViewById(R.id.btn169);
        ratio916Button = (ImageView) contentView.findViewById(R.id.btn916);
        noneButton = (ImageView) contentView.findViewById(R.id.btnNone);

        headerYesButton.setOnClickListener(this);
        headerNoView.setOnClickListener(this);
        ratio11Button.setOnClickListener(this);
        ratio34Button.setOnClickListener(this);
        ratio43Button.setOnClickListener(this);
        ratio169Button.setOnClickListener(this);
        ratio916Button.setOnClickListener(this);
        noneButton.setOnClickListener(this);

        // With no stored ratio, ratioX and ratioY stay 0, nothing is highlighted and Yes does
        // nothing.
        if (SlideShowUtility.getInstance().getRatio() != null) {
            ratioX = SlideShowUtility.getInstance().getRatio().x;
            Log.i(TAG, "[onCreateDialog]mulX: " + ratioX);

            ratioY = SlideShowUtility.getInstance().getRatio().y;
            Log.i(TAG, "[onCreateDialog]mulY: " + ratioY);

            highlightSelectedRatio();
        }

        return dialog;
    }

    /**
     * Clears the tint from all six buttons, then tints the one whose exact float pair matches
     * ratioX and ratioY. For example, 16 and 9 tints the 16:9 button. noneButton has no branch
     * here, so an unmatched pair only logs.
     */
    private void highlightSelectedRatio() {
        noneButton.setColorFilter(Color.TRANSPARENT);
        ratio916Button.setColorFilter(Color.TRANSPARENT);
        ratio169Button.setColorFilter(Color.TRANSPARENT);
        ratio43Button.setColorFilter(Color.TRANSPARENT);
        ratio34Button.setColorFilter(Color.TRANSPARENT);
        ratio11Button.setColorFilter(Color.TRANSPARENT);

        if (ratioX == 9.0f && ratioY == 16.0f) {
            ratio916Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (ratioX == 16.0f && ratioY == 9.0f) {
            ratio169Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (ratioX == 4.0f && ratioY == 3.0f) {
            ratio43Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (ratioX == 3.0f && ratioY == 4.0f) {
            ratio34Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else if (ratioX == 1.0f && ratioY == 1.0f) {
            ratio11Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        } else {
            Log.i(TAG, "[resetBtn] ");
        }
    }

    @Override
    public void onClick(View view) {
        // Ratio buttons only set the pending pair and re-tint. Only the two header buttons touch
        // SlideShowUtility or the listener.
        switch (view.getId()) {
            case R.id.btnHeaderNo:
                // Any throwable from dismiss or from the listener call is printed and swallowed.
                try {
                    dismiss();
                    listener.onDialogClosed();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnHeaderYes:
                if (listener != null) {
                    if (SlideShowUtility.getInstance().getRatio() != null) {
                        float previousX = SlideShowUtility.getInstance().getRatio().x;
                        float previousY = SlideShowUtility.getInstance().getRatio().y;

                        // Both components must differ. For example, going from stored 16/9 to
                        // chosen 9/16 stores and applies the new ratio, while a choice that
                        // matches either stored component is only logged. The sheet closes in both
                        // cases.
                        if (previousX != ratioX && previousY != ratioY) {
                            SlideShowUtility.getInstance().setRatio(ratioX, ratioY);
                            listener.onRatioApplied();
                        } else {
                            Log.e(TAG, "Ratio selected " + ratioX + "/" + ratioY
                                            + " is same as "
                                            + previousX + "/" + previousY
                            );
                        }
                        dismiss();
                        listener.onDialogClosed();
                    }
                }
                break;
            case R.id.btnNone:
                // highlightSelectedRatio has no branch for noneButton, so after its reset the None
                // button is tinted explicitly below.
                ratioX = SlideShowUtility.RATIO_NONE_X;
                ratioY = SlideShowUtility.RATIO_NONE_Y;
                highlightSelectedRatio();
                noneButton.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case R.id.btn11:
                ratioX = 1.0f;
                ratioY = 1.0f;
                highlightSelectedRatio();
                ratio11Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case R.id.btn169:
                ratioX = 16.0f;
                ratioY = 9.0f;
                highlightSelectedRatio();
                ratio169Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case R.id.btn34:
                ratioX = 3.0f;
                ratioY = 4.0f;
                highlightSelectedRatio();
                ratio34Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case R.id.btn43:
                ratioX = 4.0f;
                ratioY = 3.0f;
                highlightSelectedRatio();
                ratio43Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            case R.id.btn916:
                ratioX = 9.0f;
                ratioY = 16.0f;
                highlightSelectedRatio();
                ratio916Button.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                break;
            default:
                break;
        }
    }
}
