/*
 * Panel for one eraser mode, with a size seek bar, a cursor offset seek bar and a background
 * toggle button; each change is forwarded to an EraserListener. Starting values come from
 * EraserSettings. The mode passed to newInstance decides the size bar's range and label, or hides
 * the panel. Changes leave only through the listener; this fragment never writes EraserSettings
 * itself.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.digitalmarketing.slideshowmakes.R;

public class EraserSubMenuFragment extends DefaultFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{

    private LinearLayout bgColorButton;
    private ImageView bgColorImage;
    private TextView manualSizeValue, cursorOffsetValue, seekBarLabel;
    private LinearLayout toolPanel;

    /**
     * Static, so each newInstance call sets it for every instance; onViewCreated reads the value
     * from the most recent call.
     */
    private static int mode;
    private EraserListener listener = null;

    private static final String TAG = "MenuEraserFrag";

    private Activity mActivity;

    public static EraserSubMenuFragment newInstance(EraserListener listener, int mode) {
        EraserSubMenuFragment eraserSubMenuFragment = new EraserSubMenuFragment();
        eraserSubMenuFragment.listener = listener;
        EraserSubMenuFragment.mode = mode;
        return eraserSubMenuFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_eraser, container, false);
        cursorOffsetValue = (TextView) view.findViewById(R.id.seekBarCursorOffsetValue);
        manualSizeValue = (TextView) view.findViewById(R.id.seekBarManualSizeValue);
        seekBarLabel = (TextView) view.findViewById(R.id.seekBarLabel);
        bgColorButton = (LinearLayout) view.findViewById(R.id.btnBGColor);
        bgColorImage = (ImageView) view.findViewById(R.id.bgColor);
        toolPanel = (LinearLayout) view.findViewById(R.id.toolPanel);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatSeekBar sizeSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbar_size);
        AppCompatSeekBar offsetSeekBar = (AppCompatSeekBar) view.findViewById(R.id.seekbar_offset);

        Log.i(TAG, "mode: " + mode);

        // Modes other than 0 start visible; the switch below hides the panel again for any mode it
        // does not list.
        setToolPanelVisible(mode != 0);

        // set seekBar offset parameters

        offsetSeekBar.setMax(400);
        // The offset bar runs from 0 to 400 but its label shows half the value, so a stored offset
        // of 150 displays as 75.
        offsetSeekBar.setProgress(EraserSettings.cursorOffset);
        cursorOffsetValue.setText(String.format(getString(R.string.text_int), EraserSettings.cursorOffset / 2));

        // set seekBar size parameters depending on selected mode

        switch (mode) {

            case 4:
                // set seekBar size parameters for auto removal
                sizeSeekBar.setMax(50);
                sizeSeekBar.setProgress(EraserSettings.threshold);
                seekBarLabel.setText(R.string.label_threshold);
                manualSizeValue.setText(String.format(getString(R.string.text_int),EraserSettings.threshold));
                break;

            case 1:
            case 2:
            case 7:
                // set seekBar size parameters for eraser, restore and lasso
                sizeSeekBar.setMax(100);
                // manualSize is truncated toward zero for both the bar and the label, so 37.8
                // shows as 37.
                sizeSeekBar.setProgress((int) EraserSettings.manualSize);
                seekBarLabel.setText(R.string.manual_size);
                manualSizeValue.setText(String.format(getString(R.string.text_int),(int) EraserSettings.manualSize));
                break;

            default:
                setToolPanelVisible(false);
        }

        // The listeners are attached after the setProgress calls, so those starting values do not
        // echo back through onProgressChanged to the listener.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        offsetSeekBar.setOnSeekBarChangeListener(this);

        bgColorButton.setOnClickListener(this);
    }

    private void setToolPanelVisible(boolean visible) {
        if (visible) {
            toolPanel.setVisibility(View.VISIBLE);
        } else {
            toolPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {
            case R.id.seekbar_size: {
                if (listener != null) {
                    manualSizeValue.setText(String.format(getString(R.string.text_int),i));
                    listener.onSizeChanged(i);
                }
                break;
            }
            case R.id.seekbar_offset: {
                if (listener != null) {
                    cursorOffsetValue.setText(String.format(getString(R.string.text_int), i / 2));
                    listener.onOffsetChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnBGColor) {
            applyBackgroundColor();
        }
    }

    private void applyBackgroundColor() {
        if (listener != null) {
            // The flag is only read here, so repeated taps send the same drawable unless something
            // else changes EraserSettings.darkBackground. When the flag is true, the plain canvas
            // drawable is sent and the dark icon is shown; when it is false, the reverse happens.
            if (EraserSettings.darkBackground) {
                listener.onBackgroundChanged(R.drawable.er_canvas_background);
                bgColorImage.setImageResource(R.drawable.er_img_icon_change_bg_dark);
            } else {
                listener.onBackgroundChanged(R.drawable.er_canvas_background_dark);
                bgColorImage.setImageResource(R.drawable.er_img_icon_change_bg_light);
            }
        }
    }
}
