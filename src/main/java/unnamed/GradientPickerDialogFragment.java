/*
 * Bottom sheet listing the gradient options from BackgroundOption.getGradientOptions. Each tap
 * records its index and sends onGradientChanged for a live preview. Confirming dismisses the
 * sheet, then sends onGradientApplied with the last index followed by onDialogClosed; the other
 * header view only dismisses. The list opens on SlideShowUtility.gradientIndex, so confirming
 * without a tap applies the stored index again.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public class GradientPickerDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private RecyclerView gradientList;
    private BackgroundListener listener;

    /**
     * Starts at SlideShowUtility.gradientIndex, the highlighted item, when the list is set up.
     */
    private int selectedGradientIndex;
    private boolean applyOnConfirm = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that is not a BackgroundListener throws ClassCastException here. Attach happens
        // after show, so this replaces any listener passed through setListener.
        listener = (BackgroundListener) context;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_background_main, null);
        dialog.setContentView(contentView);
        this.disableDialogDrag(dialog, true);

        gradientList = contentView.findViewById(R.id.listAllBg);
        Button closeBtn = contentView.findViewById(R.id.btnHeaderYes);
        TextView titleView = contentView.findViewById(R.id.btnHeaderNo);
        titleView.setText(R.string.footer_header_bg_gradient);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        gradientList.setLayoutManager(layoutManager);
        setupGradientList();

        closeBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);

        return dialog;
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    private void setupGradientList() {
        ArrayList<BackgroundOption> getGradientTypeList = BackgroundOption.getGradientOptions();
        BgGradientAdapter adapter = new BgGradientAdapter(getActivity(), getGradientTypeList,
                ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark));
        // The highlight and selectedGradientIndex start from the same shared index, so they agree
        // until the first tap.
        adapter.setSelectedPosition(SlideShowUtility.gradientIndex);
        selectedGradientIndex = SlideShowUtility.gradientIndex;
        adapter.setOnItemClickListener(new BgGradientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i, BackgroundOption backgroundOption) {
                // Keeps the adapter position as given; nothing is written to SlideShowUtility
                // here.
                GradientPickerDialogFragment.this.selectedGradientIndex = i;
                if (listener != null) {
                    listener.onGradientChanged(i, backgroundOption);
                }
            }
        });
        gradientList.setAdapter(adapter);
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
                if (listener != null) {
                    // When applyOnConfirm is true, the last index is applied before onDialogClosed
                    // is sent.
                    if (applyOnConfirm)
                        listener.onGradientApplied(selectedGradientIndex);
                    listener.onDialogClosed();
                }
                break;
        }
    }

}
