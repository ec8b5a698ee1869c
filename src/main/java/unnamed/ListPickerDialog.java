package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * A titled list; a tap answers with the item's position and text, and closes the dialog.
 */
public class ListPickerDialog extends DialogFragment {

    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";

    private DialogCallback callback;

    public static ListPickerDialog newInstance(ArrayList<String> items, String title) {
        ListPickerDialog dialog = new ListPickerDialog();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public static void show(ListPickerDialog dialog, Activity activity) {
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), ListPickerDialog.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ArrayList<String> items = requireArguments().getStringArrayList(ARG_ITEMS);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getString(ARG_TITLE))
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onDialogClick(dialog, which, items.get(which));
                        }
                    }
                })
                .create();
    }
}
