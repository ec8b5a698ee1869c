package unnamed;

import android.content.DialogInterface;

/**
 * Answer of ConfirmDialog and ListPickerDialog. For a button, which is
 * DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and data is null; for a list, which is the
 * picked position and data the picked item.
 */
public interface DialogCallback {

    void onDialogClick(DialogInterface dialog, int which, Object data);
}
