/*
 * Shows a small text-entry dialog built in code: an edit box preloaded with the given text, and
 * Cancel and OK buttons. newInstance stores the text and a replace flag as arguments. OK hands the
 * flag and the typed text to the callback set by setCallback, and every close then reports
 * onTextDialogClosed.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

/**
 * The editor's text dialog: the user types a new text, or changes the selected text sticker's
 * text, and OK hands it to the callback.
 */
public class StickerListenerHolder extends DialogFragment {

    /** Receives the text the user confirmed, and the dialog's closing. */
    public interface StickerListener {
        void onTextOk(boolean replace, String text);

        void onTextDialogClosed();
    }

    private static final String ARG_TEXT = "text";
    private static final String ARG_REPLACE = "is_replace";

    /**
     * Not kept in the arguments, so after the fragment is recreated it is null until setCallback
     * runs again, and OK and closing then report nothing.
     */
    private StickerListener callback;
    private EditText editText;

    public static StickerListenerHolder newInstance(String text, boolean isReplaceText) {
        StickerListenerHolder dialog = new StickerListenerHolder();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putBoolean(ARG_REPLACE, isReplaceText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(StickerListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // 16dp in pixels: at density 2.0 the padding is 32px.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        editText = new EditText(requireContext());
        // The multi-line flag lets Enter add lines instead of finishing input.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.CENTER);
        editText.setHint("Enter text");
        String text = args.getString(ARG_TEXT);
        // A missing or null text argument leaves the box empty.
        editText.setText(text != null ? text : "");
        // Puts the cursor after the preloaded text.
        editText.setSelection(editText.getText().length());
        root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(requireContext());
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(requireContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(requireContext());
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = editText.getText().toString();
                // An empty text makes no sticker; the dialog stays open.
                if (typed.trim().isEmpty()) {
                    // Whitespace alone also counts as empty; the text sent on OK is the untrimmed
                    // input.
                    editText.setError("Enter text");
                    return;
                }
                if (callback != null) {
                    // The replace flag is read from the arguments at click time, so it is the
                    // value given to newInstance.
                    callback.onTextOk(args.getBoolean(ARG_REPLACE), typed);
                }
                // Dismissing also runs onDismiss, so the callback gets onTextOk and then
                // onTextDialogClosed.
                dismiss();
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        editText.requestFocus();
        // getDialog is null when the fragment is shown without a dialog, so the keyboard request
        // is skipped then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for OK, Cancel and any other dismissal, so this is the one place a close is
        // reported.
        if (callback != null) {
            callback.onTextDialogClosed();
        }
    }
}
