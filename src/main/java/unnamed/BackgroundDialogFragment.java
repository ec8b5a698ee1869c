/*
 * Top-level background menu: a horizontal list of options whose taps either change the shared
 * background state in SlideShowUtility directly or open a child bottom sheet for blur, color,
 * gradient or pattern. Every child sheet is handed this fragment's BackgroundListener, the host
 * cast in onAttach, so all edits reach one receiver. The children share backgroundType,
 * patternIndex, gradientIndex and backgroundColor with this sheet, so the list highlight is
 * re-synced from backgroundType on resume and on becoming visible. Either header button dismisses
 * the sheet and calls onDialogClosed.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public class BackgroundDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Null until onCreateDialog builds it, which is why the later lifecycle methods check for null
     * first.
     */
    private BgOptionAdapter backgroundAdapter;

    private BackgroundListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (BackgroundListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i("BackgroundFragment", "disableDialogDrag()");
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.fragment_background_main, null);
        dialog.setContentView(contentView);
        this.disableDialogDrag(dialog, true);
        RecyclerView list = contentView.findViewById(R.id.listAllBg);
        Button closeBtn = contentView.findViewById(R.id.btnHeaderYes);
        TextView titleView = contentView.findViewById(R.id.btnHeaderNo);
        titleView.setText(R.string.video_edit_opt_bg);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(layoutManager);
        ArrayList<BackgroundOption> options = BackgroundOption.getBackgroundOptions();
        // If the activity is gone, the dialog is returned with an empty list and no click
        // handlers, so the header buttons do nothing.
        if (AppUtils.isContextAlive(getActivity())) {
            Log.i("BackgroundFragment", "onViewCreated()");
            backgroundAdapter = new BgOptionAdapter(getActivity(), new GlideImageLoader(getActivity()),
                    options, ContextCompat.getColor(getActivity(), R.color.color_light),
                    ContextCompat.getColor(getActivity(), R.color.color_dark));
            // Highlights the entry whose position equals the current backgroundType.
            backgroundAdapter.selectPosition(SlideShowUtility.backgroundType);

        } else {
            return dialog;
        }

        backgroundAdapter.setListener(new BgOptionAdapter.BgOptionListener() {
            @Override
            public void onItemSelected(int pos, boolean isShowdialog) {
                // If type 0 is already active, a tap opens the blur sheet, but only when the
                // adapter asks for it. From any other type, the tap switches to 0 and sends the
                // stored blur, with 0 sent as 1. In both cases the pattern, gradient and color
                // selections are reset to -1, -1 and 0.
                if (SlideShowUtility.backgroundType == 0) {
                    if (isShowdialog) {
                        showBlurDialog();
                    }
                } else {
                    SlideShowUtility.backgroundType = 0;

                    listener.onBlurChanged(SlideShowUtility.blurValue == 0 ? 1 : SlideShowUtility.blurValue);
                }
                SlideShowUtility.patternIndex = -1;
                SlideShowUtility.gradientIndex = -1;
                SlideShowUtility.backgroundColor = 0;
            }

            @Override
            public void onFirstAction() {
                // Taps while the type is already 1 are ignored. Otherwise the type becomes 1,
                // onBackgroundColorChanged(-1) is sent, and the gradient and pattern indexes are
                // cleared. Nothing changes when there is no listener.
                if (SlideShowUtility.backgroundType == 1) {
                    return;
                }
                if (listener != null) {
                    SlideShowUtility.backgroundType = 1;
                    listener.onBackgroundColorChanged(-1);
                    SlideShowUtility.gradientIndex = -1;
                    SlideShowUtility.patternIndex = -1;
                }
            }

            @Override
            public void onSecondAction() {
                showBackgroundColorDialog();
            }

            @Override
            public void onThirdAction() {
                showGradientDialog();
            }

            @Override
            public void onBitmapSelected(int pos, Bitmap bw) {
                showOptionDialog(pos);
            }
        });

        list.setAdapter(backgroundAdapter);


        closeBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);
        return dialog;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Child sheets may change backgroundType while this sheet stays open, so the highlight is
        // refreshed each time it becomes visible again.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("BackgroundFragment", "----------------- isVisible : True ---------------");
            if (backgroundAdapter != null)
                backgroundAdapter.selectPosition(SlideShowUtility.backgroundType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("BackgroundFragment", "onResume()");
        if (backgroundAdapter != null)
            backgroundAdapter.selectPosition(SlideShowUtility.backgroundType);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnHeaderNo: {
                try {
                    dismiss();
                    // onDialogClosed runs only if dismiss does not throw, because both calls sit
                    // in the same try block.
                    listener.onDialogClosed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                break;
            }
            case R.id.btnHeaderYes:
                try {
                    dismiss();
                    listener.onDialogClosed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                break;
        }
    }


    private void showBlurDialog() {
        // Stops a child sheet from opening after this fragment has left its activity, when no
        // fragment manager is available.
        if (getActivity() == null || !isAdded())
            return;
        BackgroundBlurDialogFragment fragment = new BackgroundBlurDialogFragment();
        fragment.setListener(listener);
        fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }

    private void showBackgroundColorDialog() {
        if (getActivity() == null || !isAdded())
            return;
        ColorPickerDialogFragment fragment = new ColorPickerDialogFragment();
        Bundle b = new Bundle();
        // Marks the color picker as a background picker; without this flag it sends no color
        // callbacks.
        b.putBoolean(ColorPickerDialogFragment.EXTRA_IS_BG, true);
        fragment.setArguments(b);
        fragment.setListener(listener);
        fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }

    private void showGradientDialog() {
        if (getActivity() == null || !isAdded())
            return;
        GradientPickerDialogFragment fragment = new GradientPickerDialogFragment();
        fragment.setListener(listener);
        fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }

    private void showOptionDialog(int pos) {
        if (getActivity() == null || !isAdded())
            return;

        BgPatternFragment fragment = new BgPatternFragment();
        Bundle b = new Bundle();
        // Passes the tapped row position to the pattern sheet under this key.
        b.putInt("EXTRA_BG_OPT_INDEX", pos);
        fragment.setArguments(b);
        fragment.setListener(listener);
        fragment.show(getActivity().getSupportFragmentManager(), fragment.getTag());
    }
}
