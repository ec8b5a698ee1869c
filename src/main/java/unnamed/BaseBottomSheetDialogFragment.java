package unnamed;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.reflect.Field;

/**
 * Base of the bottom sheets. disableDialogDrag keeps a downward swipe from hiding, and so
 * dismissing, the sheet, as RatioFragment does inline.
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected void disableDialogDrag(BottomSheetDialog dialog, boolean disable) {
        try {
            Field behaviorField = dialog.getClass().getDeclaredField("behavior");
            behaviorField.setAccessible(true);
            BottomSheetBehavior behavior = (BottomSheetBehavior) behaviorField.get(dialog);
            if (behavior != null) {
                behavior.setHideable(!disable);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
