/*
 * The texts are kept in the fragment arguments, so a dialog that FragmentManager recreates
 * rebuilds the same AlertDialog in onCreateDialog. Both buttons report to onClick, which passes
 * the button id to the callback with null data. The callback is a plain field and not an argument,
 * so a recreated dialog has none until setCallback is called again, and its clicks then reach no
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A yes/no dialog. An empty title, or an empty negative label, leaves that part out.
 */
public class ConfirmDialog extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";

    private DialogCallback callback;

    public static ConfirmDialog newInstance(String title, String message, String positive) {
        // Passes "" as the negative label, so only the positive button is shown.
        return newInstance(title, message, positive, "");
    }

    public static ConfirmDialog newInstance(String title, String message, String positive, String negative) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the dialog over the activity, which must be a FragmentActivity.
     */
    public static void show(ConfirmDialog dialog, Activity activity) {
        // The cast throws ClassCastException if the activity is not a FragmentActivity. The simple
        // class name is the fragment tag.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), ConfirmDialog.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws if the dialog was built without newInstance, because then there are no arguments.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setMessage(args.getString(ARG_MESSAGE))
                .setPositiveButton(args.getString(ARG_POSITIVE), this);
        String title = args.getString(ARG_TITLE);
        if (title != null && !title.isEmpty()) {
            builder.setTitle(title);
        }
        String negative = args.getString(ARG_NEGATIVE);
        if (negative != null && !negative.isEmpty()) {
            builder.setNegativeButton(negative, this);
        }
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no callback set, a click only closes the dialog, as AlertDialog buttons do.
        if (callback != null) {
            callback.onDialogClick(dialog, which, null);
        }
    }
}
