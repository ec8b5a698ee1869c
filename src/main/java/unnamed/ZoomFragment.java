/*
 * Zoom control panel that reports zoom steps to a CatalogOptions listener. In portrait it drives a
 * horizontal SeekBar; in landscape it drives a VerticalSeekBar plus a cancel button. The zoom-in
 * and zoom-out buttons are wired in both orientations. Each user change of the bar reports whether
 * progress rose since the last value, and ending a drag or lifting a finger from a button sends
 * onControlClear. Becoming visible resets the bar and the comparison baseline to
 * TextStyleConfig.defaultProgress, and views and the listener are dropped as the fragment is torn
 * down.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.digitalmarketing.slideshowmakes.R;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import androidx.fragment.app.FragmentManager;

public class ZoomFragment extends DefaultFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {


    private SeekBar seekBar;
    private VerticalSeekBar verticalSeekBar;
    private ImageView cancelButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    /**
     * Replaced from the "zoom" argument in onCreate and stays 1.0 only when no arguments are set,
     * since a bundle without that key gives 0.
     */
    private float zoomLevel = 1.0f;

    public static ZoomFragment newInstance(CatalogOptions listener) {
        ZoomFragment fragment = new ZoomFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            zoomLevel = bundle.getFloat("zoom");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("ZoomFragment", "VISIBLE");
            // Each time the page is shown, the progress left from the previous use is reset.
            dismissHiddenProgress();
        } else {
            Log.i("ZoomFragment", "HIDE");
        }
    }

    private CatalogOptions listener;

    /**
     * Sets the listener that receives the zoom events
     *
     * @param listener the listener to notify
     */
    public void setListener(CatalogOptions listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.text_zoom_ui_control_fragment, container, false);

        try {
            zoomInButton = view.findViewById(R.id.btnZoomIn);
            zoomOutButton = view.findViewById(R.id.btnZoomOut);

            // The orientation decides which controls exist in the layout; onViewCreated and
            // dismissHiddenProgress repeat the same check to pick the matching fields.
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                seekBar = view.findViewById(R.id.uiControl);
                seekBar.setProgress((int) TextStyleConfig.defaultProgress);
            } else {
                cancelButton = view.findViewById(R.id.btnCancel);
                verticalSeekBar = view.findViewById(R.id.sbControl);
                verticalSeekBar.setProgress((int) TextStyleConfig.defaultProgress);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }


        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        zoomInButton.setOnTouchListener(this);
        zoomOutButton.setOnTouchListener(this);


        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            seekBar.setOnSeekBarChangeListener(this);
        } else {
            cancelButton.setOnClickListener(this);
            verticalSeekBar.setOnSeekBarChangeListener(this);
        }

    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (listener != null) {
                // Only user drags report here; the setProgress resets in dismissHiddenProgress
                // pass fromUser as false and send nothing.
                listener.onZoomChanged(hasProgressIncreased(seekBar.getProgress()));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Ending a drag tells the listener the current zoom gesture is over.
        if (listener != null) {
            listener.onControlClear();
        }
    }


    @Override
    public void onClick(View v) {

        // The cancel button only logs: the name of the top back-stack entry, or the child
        // back-stack count when the manager is null or its stack is empty.
        if (v.getId() == R.id.btnCancel) {

            try {
                FragmentManager fm = getFragmentManager();
                if (fm != null && fm.getBackStackEntryCount() > 0) {
                    Log.i("ZoomFragment", "Remove Fragment : " + fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName());
                } else {
                    Log.i("ZoomFragment", "Back Stack Entry Count : " + getChildFragmentManager().getBackStackEntryCount());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("ZoomFragment", "onTouch");
        // Every touch event on a zoom button, including down, move and up, sends one zoom step, so
        // holding and moving a finger gives repeated steps.
        switch (v.getId()) {
            case R.id.btnZoomIn:
                if (listener != null) {
                    listener.onZoomChanged(true);
                }

                break;

            case R.id.btnZoomOut:
                if (listener != null) {
                    listener.onZoomChanged(false);
                }
                break;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (listener != null) {
                listener.onControlClear();
            }


        }

        // Returning true consumes the whole gesture, so the button's own click handling does not
        // run.
        return true;
    }


    /**
     * Baseline for the next comparison, reset to the default progress whenever the panel becomes
     * visible.
     */
    private int lastProgress = (int) TextStyleConfig.defaultProgress;


    /**
     * Compares progress with the last value and always records the new one. With lastProgress at
     * 50, progress 55 gives true and a baseline of 55; a following 52 gives false and a baseline
     * of 52; equal progress gives false.
     */
    private boolean hasProgressIncreased(int progress) {

        Log.i("ZoomFragment", " Progress : " + progress);

        if (progress > 15) {

            if (progress > lastProgress) {

                lastProgress = progress;
                return true;

            } else {

                lastProgress = progress;
                return false;
            }

        } else {
            if (progress > lastProgress) {
                lastProgress = progress;
                return true;

            } else {
                lastProgress = progress;
                return false;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.e("ZoomFragment", "onDestroyView: ");

        // Listeners are detached and references cleared, so the fragment holds no views from the
        // destroyed hierarchy.
        releaseViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e("ZoomFragment", "onDestroy: ");

        // Cleared in both onDestroy and onDetach; after either one, zoom events are no longer
        // reported.
        clearListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        Log.e("ZoomFragment", "onDetach: ");

        clearListener();
    }

    public void dismissHiddenProgress() {

        // The baseline is reset even when no bar exists yet, so the first drag after showing
        // compares against the default.
        lastProgress = (int) TextStyleConfig.defaultProgress;

        try {

            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {

                // The null checks are needed because this runs from setUserVisibleHint, which may
                // come before onCreateView or after releaseViews.
                if (seekBar != null) {
                    seekBar.setProgress((int) TextStyleConfig.defaultProgress);
                }
            } else {

                if (verticalSeekBar != null) {
                    verticalSeekBar.setProgress((int) TextStyleConfig.defaultProgress);
                }
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private void releaseViews() {

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar = null;
        }

        if (verticalSeekBar != null) {
            verticalSeekBar.setOnSeekBarChangeListener(null);
            verticalSeekBar = null;
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(null);
            cancelButton = null;
        }

        if (zoomInButton != null) {
            zoomInButton.setOnTouchListener(null);
            zoomInButton = null;
        }

        if (zoomOutButton != null) {
            zoomOutButton.setOnTouchListener(null);
            zoomOutButton = null;
        }
    }


    private void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }


}
