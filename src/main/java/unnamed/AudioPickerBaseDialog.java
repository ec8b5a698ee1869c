package unnamed;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the audio picker's bottom sheets. context is the host, set on attach and cleared on
 * detach.
 */
public class AudioPickerBaseDialog extends BottomSheetDialogFragment {
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }
}
