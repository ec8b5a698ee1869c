/*
 * Builds a panel with a header, a row of option labels and four areas (a child container, a colour
 * list, a value bar and position controls); showOnly keeps exactly one of the four visible.
 * Subclasses read the element's values in readValues, fill the row in addOptions and, from
 * onOptionSelected, call one of the show methods, each of which records currentOption. The value
 * bar maps its zero-based progress onto the subclass's range through seekOffset. The order
 * onCreate (values), onCreateView (options), onViewCreated (default option) makes sure both the
 * values and the views exist before anything is shown.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

/**
 * Common part of the card editor's option panels (shape, text, filter, logo), which EditorFragment
 * shows in R.id.layoutTextFragment. A row of options switches the panel between a colour list, a
 * value bar, the position controls (with ZoomFragment) and a child screen such as FontPicker. The
 * choices go to the editor through CatalogOptions.
 */
public abstract class OptionPanelFragment extends DefaultFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ColorPickerAdapter.ColorSelectListener {

    /**
     * Set by setOptionListener and cleared in onDestroy. The close button and the position
     * controls check it for null before use.
     */
    protected CatalogOptions listener;
    private LinearLayout optionBar;
    private View subOptionContainer, colorPanel, seekPanel, positionPanel;
    private RecyclerView colorList;
    private SeekBar seekBar;
    private TextView seekLabel;
    private String seekTitle = "";
    /**
     * While this is -1, no value-bar change is reported. showSeekBar keeps it at -1 while it
     * reconfigures the bar, so setup never reports a value under the previous mode.
     */
    private int seekMode = -1;
    /**
     * The minimum of the current range. The bar runs from 0 to max minus min, and the real value
     * is the progress plus this offset.
     */
    private int seekOffset = 0;
    /**
     * The option most recently shown by a show method, or -1 until one has been shown.
     * updateSubOptions redisplays it.
     */
    protected int currentOption = -1;

    public void setOptionListener(CatalogOptions listener) {
        this.listener = listener;
    }

    /** The id the editor opened this panel under; onOptionClosed reports it. */
    protected abstract int getPanelId();

    /**
     * Shown in the panel header.
     */
    protected abstract String getTitle();

    /** Adds the options with addOption, in order. */
    protected abstract void addOptions();

    /** The option shown first. */
    protected abstract int getDefaultOption();

    /** Shows or runs the option. */
    protected abstract void onOptionSelected(int option);

    /** Reads the selected element's values from the editor's arguments (null when none). */
    protected void readValues(Bundle bundle) {
    }

    /**
     * Called during a user drag with the real value, meaning the progress plus the offset.
     */
    protected void onSeekValueChanged(int mode, int value) {
    }

    /**
     * Called once when the drag ends, with the final real value.
     */
    protected void onSeekValueStopped(int mode, int value) {
    }

    /**
     * Receives the colour from ColorPickerAdapter; the position it also reports is not passed on.
     */
    protected void onColorPicked(int color) {
    }

    protected void onCustomColorClicked() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are read before the view exists, so the first onOptionSelected already sees them.
        readValues(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_option_panel, container, false);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(getTitle());
        view.findViewById(R.id.btnClose).setOnClickListener(this);
        optionBar = view.findViewById(R.id.optionBar);
        subOptionContainer = view.findViewById(R.id.subOptionContainer);
        colorPanel = view.findViewById(R.id.colorPanel);
        seekPanel = view.findViewById(R.id.seekPanel);
        positionPanel = view.findViewById(R.id.positionPanel);
        colorList = view.findViewById(R.id.colorList);
        seekBar = view.findViewById(R.id.seekValue);
        seekLabel = view.findViewById(R.id.txtSeekValue);
        seekBar.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.btnCustomColor).setOnClickListener(this);
        int[] controls = {R.id.btnMoveLeft, R.id.btnMoveUp, R.id.btnMoveDown, R.id.btnMoveRight, R.id.btnRotateLeft,
                R.id.btnRotateRight, R.id.btnFlip, R.id.btnMirror, R.id.btnClearTouch};
        for (int id : controls) {
            view.findViewById(id).setOnClickListener(this);
        }
        colorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Runs after optionBar has been found, because addOption adds its labels to it.
        addOptions();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The default option is chosen only now, because the show methods need the panels and the
        // child fragment manager.
        selectOption(getDefaultOption());
    }

    /**
     * A new element was selected in the editor: its values replace the panel's and the first
     * option is shown again.
     */
    public void replaceSubOptions(Bundle bundle) {
        readValues(bundle);
        // Without a view, only the values are stored; onViewCreated will later show the default
        // option with them.
        if (getView() != null) {
            selectOption(getDefaultOption());
        }
    }

    /**
     * The selected element changed by undo or redo: its values are taken and the open option shows
     * them, on the UI thread, since the editor records its edits on a worker thread.
     */
    public void updateSubOptions(Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(() -> {
            readValues(bundle);
            // A panel that has not shown any option yet (-1) only takes in the new values.
            if (getView() != null && currentOption != -1) {
                selectOption(currentOption);
            }
        });
    }

    protected void addOption(final int option, String label) {
        TextView item = new TextView(getActivity());
        item.setText(label);
        // The tag holds the option id. onClick uses it to tell option labels apart from the
        // buttons, which carry no Integer tag.
        item.setTag(option);
        item.setGravity(Gravity.CENTER);
        item.setPadding(24, 0, 24, 0);
        item.setTextColor(ContextCompat.getColor(getActivity(), R.color.editorTabTextColor));
        item.setOnClickListener(this);
        optionBar.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void selectOption(int option) {
        for (int i = 0; i < optionBar.getChildCount(); i++) {
            TextView item = (TextView) optionBar.getChildAt(i);
            // Compares by value, not by object; a label whose tag differs from the option is reset
            // to the normal colour.
            boolean selected = Integer.valueOf(option).equals(item.getTag());
            item.setTextColor(ContextCompat.getColor(getActivity(), selected ? R.color.colorAccent : R.color.editorTabTextColor));
        }
        // Highlights the label first, then lets the subclass show the option, normally through one
        // of the show methods.
        onOptionSelected(option);
    }

    private void showOnly(View panel) {
        View[] panels = {subOptionContainer, colorPanel, seekPanel, positionPanel};
        for (View p : panels) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
    }

    protected void showColors(int option) {
        currentOption = option;
        showOnly(colorPanel);
        // A fresh adapter is built on each call, with the light and dark colours from the
        // resources.
        colorList.setAdapter(new ColorPickerAdapter(getActivity(), this,
                ContextCompat.getColor(getActivity(), R.color.color_light),
                ContextCompat.getColor(getActivity(), R.color.color_dark)));
    }

    /**
     * Shows the value bar for mode, ranging min..max and set to value.
     */
    protected void showSeekBar(int option, String title, int min, int max, int value) {
        currentOption = option;
        showOnly(seekPanel);
        seekMode = -1;
        seekTitle = title;
        seekOffset = min;
        // Example: min 10, max 100, value 150 gives a bar maximum of 90 and progress
        // min(100,150)-10 = 90, shown as 100. A value of 5 clamps to progress 0 and is shown as
        // 10.
        seekBar.setMax(max - min);
        seekBar.setProgress(Math.max(0, Math.min(max, value) - min));
        // The label is set here directly, because setProgress does not call onProgressChanged when
        // the progress stays the same.
        seekLabel.setText(seekTitle + ": " + (seekBar.getProgress() + seekOffset));
        // The mode is set last, so changes made by the user from now on report under this option.
        seekMode = option;
    }

    protected void showPosition(int option) {
        currentOption = option;
        showOnly(positionPanel);
        // ZoomFragment is added only once and kept for later visits. It receives the listener that
        // is current when it is first created.
        if (getChildFragmentManager().findFragmentById(R.id.zoomContainer) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.zoomContainer, ZoomFragment.newInstance(listener)).commit();
        }
    }

    protected void showChild(int option, Fragment fragment) {
        currentOption = option;
        showOnly(subOptionContainer);
        // Each call replaces whatever child screen was there before.
        getChildFragmentManager().beginTransaction().replace(R.id.subOptionContainer, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // An option label is handled here and goes no further into the button checks.
        if (v.getTag() instanceof Integer) {
            selectOption((Integer) v.getTag());
            return;
        }
        int id = v.getId();
        if (id == R.id.btnClose) {
            if (getActivity() != null) {
                // The panel leaves the back stack first; then the editor is told which panel
                // closed.
                getActivity().getSupportFragmentManager().popBackStack();
            }
            if (listener != null) {
                listener.onOptionClosed(getPanelId());
            }
        } else if (id == R.id.btnCustomColor) {
            onCustomColorClicked();
        } else if (listener != null) {
            if (id == R.id.btnMoveLeft) {
                listener.onControlMoveLeft();
            } else if (id == R.id.btnMoveUp) {
                listener.onControlMoveUp();
            } else if (id == R.id.btnMoveDown) {
                listener.onControlMoveDown();
            } else if (id == R.id.btnMoveRight) {
                listener.onControlMoveRight();
            } else if (id == R.id.btnRotateLeft) {
                listener.onControlRotateAntiClockwise();
            } else if (id == R.id.btnRotateRight) {
                listener.onControlRotateClockwise();
            } else if (id == R.id.btnFlip) {
                listener.onControlFlip();
            } else if (id == R.id.btnMirror) {
                listener.onControlMirror();
            } else if (id == R.id.btnClearTouch) {
                listener.onControlClear();
            }
        }
    }

    @Override
    public void onColorSelected(int position, int color) {
        onColorPicked(color);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // The label follows every change, including ones set by code, but only user changes made
        // while a mode is set are reported.
        seekLabel.setText(seekTitle + ": " + (progress + seekOffset));
        if (fromUser && seekMode != -1) {
            onSeekValueChanged(seekMode, progress + seekOffset);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (seekMode != -1) {
            // Reports the value at release, using the same offset as during the drag.
            onSeekValueStopped(seekMode, bar.getProgress() + seekOffset);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the editor. Any control press or seek report after this finds no listener and
        // goes nowhere.
        listener = null;
    }
}
