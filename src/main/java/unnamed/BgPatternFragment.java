/*
 * Shows a bottom sheet with a horizontal list of background patterns for one pattern category and
 * reports choices to a BackgroundListener. onCreate reads the category from the EXTRA_BG_OPT_INDEX
 * argument before onCreateDialog builds the list from it. Tapping a pattern sends it to the
 * listener at once, and the confirm button then dismisses the sheet and applies the last tapped
 * index. The static SlideShowUtility.lastPatternCategory carries the last applied category from
 * one opening to the next.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;

public class BgPatternFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener {

    private RecyclerView patternList;

    private BackgroundListener listener;

    /**
     * patternIndex is the category taken from the arguments; selectedIndex is the last tapped
     * pattern position and stays 0 when nothing was tapped, so confirming without a tap applies
     * index 0.
     */
    private int patternIndex, selectedIndex;

    private boolean applyEnabled = true;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must implement BackgroundListener or this cast throws ClassCastException;
        // setListener can replace the listener afterwards.
        listener = (BackgroundListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without an arguments bundle patternIndex keeps its field default 0; -1 is used only when
        // a bundle exists but lacks the key.
        if (arguments != null)
            patternIndex = arguments.getInt("EXTRA_BG_OPT_INDEX", -1);
    }

    public void setListener(BackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog mDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View mainView = View.inflate(getContext(), R.layout.fragment_background_main, null);
        mDialog.setContentView(mainView);

        disableDialogDrag(mDialog, true);

        patternList = mainView.findViewById(R.id.listAllBg);
        Button btnYes = mainView.findViewById(R.id.btnHeaderYes);
        // The view with id btnHeaderNo shows the title and, through onClick, also works as the
        // close control that dismisses without applying.
        TextView txtTitle = mainView.findViewById(R.id.btnHeaderNo);
        txtTitle.setText(R.string.footer_header_bg_pattern);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        patternList.setLayoutManager(layoutManager);

        loadPatterns();

        btnYes.setOnClickListener(this);
        txtTitle.setOnClickListener(this);

        return mDialog;
    }

    private void loadPatterns() {
        try {
            // When the activity is gone no adapter is set and the list stays empty; any error
            // while building the adapter is only printed.
            if (AppUtils.isContextAlive(getActivity())) {
                Log.i("BgPatternFragment", "Selected pattern_pos: " + patternIndex);
                // The category passed on is patternIndex less BackgroundOption.firstPatternOptionId.
                ArrayList<BackgroundOption> patterns = BackgroundOption.getPatternsForCategory(patternIndex - BackgroundOption.firstPatternOptionId);
                final BgPatternAdapter mAdapter = new BgPatternAdapter(getActivity(), new GlideImageLoader(getActivity()), patterns,
                        ContextCompat.getColor(getActivity(), R.color.color_light), ContextCompat.getColor(getActivity(), R.color.color_dark));
                // lastPatternCategory holds the patternIndex last applied (set in onClick), so reopening
                // that same category pre-selects noneSelection in the adapter.
                if (SlideShowUtility.lastPatternCategory == patternIndex)
                    mAdapter.selectPosition(SlideShowUtility.noneSelection);
                mAdapter.setListener(new BgPatternAdapter.PatternClickListener() {
                    @Override
                    public void onPatternSelected(int index, BackgroundOption cat) {
                        // A tap previews the pattern through the listener right away, and the
                        // index is kept for the confirm button.
                        selectedIndex = index;
                        if (listener != null) {
                            listener.onBgPatternSelected(index, cat);
                        }
                    }
                });
                patternList.setAdapter(mAdapter);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeaderYes:
                try {
                    // Dismissing first and catching its failure means the apply step below still
                    // runs even if dismiss throws.
                    dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (listener != null && applyEnabled) {
                    Log.i("BgPatternFragment", "applyBgPattern -> COLL_CURR_BG_TYPE: " + patternIndex);
                    // Recording the category here is what makes loadPatterns preselect in the
                    // adapter the next time this same category is opened.
                    SlideShowUtility.lastPatternCategory = patternIndex;
                    listener.applyBgPattern(selectedIndex);
                }
                break;
            case R.id.btnHeaderNo:
                try {
                    dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

}
