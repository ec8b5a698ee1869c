/*
 * Bottom sheet showing a horizontal list of colors from ColorPickerAdapter. Background mode is
 * enabled by the EXTRA_IS_BG argument before the sheet is shown. In that mode each new pick is
 * sent live through onBackgroundColorChanged, the list starts at SlideShowUtility.backgroundColor,
 * and confirming sends the last pick through onBackgroundColorApplied. Without the flag the sheet
 * sends nothing. The listener comes only from setListener, so it has to be set before showing.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.core.content.ContextCompat;

public class ColorPickerDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private RecyclerView colorList;
    private BackgroundListener listener;
    public static final String EXTRA_IS_BG = "EXTRA_IS_BG";
    /**
     * Read from the arguments in onCreate, which runs before onCreateDialog builds the list that
     * depends on it.
     */
    private boolean isBackground = false;

    /**
     * Last color picked in this sheet; it stays 0 until a color is tapped, and it is the value
     * that confirm applies.
     */
    private int selectedColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isBackground = bundle.getBoolean(EXTRA_IS_BG, false);
        }

        Log.e("PColorPickerFrag", "EXTRA_IS_BG: " + isBackground);
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i("PColorPickerFrag", "disableDialogDrag()");
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_background_main, null);
        dialog.setContentView(contentView);
        this.disableDialogDrag(dialog, true);
        colorList = contentView.findViewById(R.id.listAllBg);
        Button closeBtn = contentView.findViewById(R.id.btnHeaderYes);
        TextView titleView = contentView.findViewById(R.id.btnHeaderNo);
        titleView.setText(R.string.footer_header_bg_color);
        setupColorList();

        titleView.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        return dialog;
    }

    private void setupColorList() {
        ColorPickerAdapter adapter = new ColorPickerAdapter(getActivity(), new ColorPickerAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int posSelect, int color) {

                // A repeat tap on the same color returns early, so the listener is not told twice.
                // The field starts at 0, so a first pick whose value is 0 is dropped the same way.
                if (ColorPickerDialogFragment.this.selectedColor == color) {
                    Log.e("PColorPickerFrag", "Found same color");
                    return;
                }
                ColorPickerDialogFragment.this.selectedColor = color;
                if (listener != null && isBackground) {
                    listener.onBackgroundColorChanged(ColorPickerDialogFragment.this.selectedColor);
                }
            }
        }, ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark));
        // Points the adapter at the stored background color only in background mode.
        if (isBackground)
            adapter.findColorPosition(SlideShowUtility.backgroundColor);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        colorList.setLayoutManager(layoutManager);
        colorList.setAdapter(adapter);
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
                // Runs after the dismiss attempt, whose errors are caught, so the apply call still
                // happens.
                if (listener != null && isBackground) {
                    listener.onBackgroundColorApplied(selectedColor);
                }
                break;
        }
    }


}
