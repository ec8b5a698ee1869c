/*
 * Toolbar of six eraser tools. Tapping a tool clears every highlight, highlights the chosen icon
 * and label, notifies the MenuToolListener, and swaps a matching EraserSubMenuFragment into the
 * sub_menu container through the child fragment manager. The EraserListener given to newInstance
 * is never called here; it is handed to each sub menu, which reports size, offset and background
 * changes. Zoom is selected when the view is created, so zoom is the starting tool. The reset tool
 * instead asks for confirmation and only briefly flashes its highlight.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;
import androidx.core.content.ContextCompat;

public class EraserMenuFragment extends DefaultFragment implements View.OnClickListener {

    /**
     * Passed through unchanged to every sub menu this fragment creates.
     */
    private EraserListener eraserListener = null;
    /**
     * May be null; in that case tool selections still change colours but neither notify anyone nor
     * replace the sub menu.
     */
    private MenuToolListener menuListener = null;

    private Activity mActivity;

    private ImageView eraserImage, autoImage, lassoImage, restoreImage, zoomImage, resetImage;
    private TextView eraserText, autoText, lassoText, restoreText, zoomText, resetText;

    /**
     * Call setMenuListener on the result before the view is created; otherwise the initial zoom
     * selection neither notifies nor loads a sub menu.
     */
    public static EraserMenuFragment newInstance(EraserListener listener) {
        EraserMenuFragment menuFragment = new EraserMenuFragment();
        menuFragment.eraserListener = listener;

        return menuFragment;
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public EraserMenuFragment setMenuListener(MenuToolListener listener) {
        menuListener = listener;

        return this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is not declared in this class; copying it here gives the colour lookups below a
        // context.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

        // This must run after bindViews because selectZoom touches the bound views; it loads sub
        // menu mode 0, which hides the size and offset panel.
        selectZoom();
    }

    private void bindViews() {
        getView().findViewById(R.id.btn_eraser).setOnClickListener(this);
        getView().findViewById(R.id.btn_auto).setOnClickListener(this);
        getView().findViewById(R.id.btn_lasso).setOnClickListener(this);
        getView().findViewById(R.id.btn_restore).setOnClickListener(this);
        getView().findViewById(R.id.btn_zoom).setOnClickListener(this);
        getView().findViewById(R.id.btn_reset).setOnClickListener(this);

        eraserImage = (ImageView) getView().findViewById(R.id.img_eraser);
        autoImage = (ImageView) getView().findViewById(R.id.img_auto);
        lassoImage = (ImageView) getView().findViewById(R.id.img_lasso);
        restoreImage = (ImageView) getView().findViewById(R.id.img_restore);
        zoomImage = (ImageView) getView().findViewById(R.id.img_zoom);
        resetImage = (ImageView) getView().findViewById(R.id.img_reset);

        eraserText = (TextView) getView().findViewById(R.id.tv_eraser);
        autoText = (TextView) getView().findViewById(R.id.tv_auto);
        lassoText = (TextView) getView().findViewById(R.id.tv_lasso);
        restoreText = (TextView) getView().findViewById(R.id.tv_restore);
        zoomText = (TextView) getView().findViewById(R.id.tv_zoom);
        resetText = (TextView) getView().findViewById(R.id.tv_reset);

        // Leaves every tool in its normal state; onViewCreated then applies the pressed state to
        // zoom.
        resetToolColors();
    }

    @Override
    public void onClick(View view) {
        // Clears all highlights first so that only the tool picked below ends up pressed.
        resetToolColors();
        switch (view.getId()) {
            case R.id.btn_eraser: {
                selectEraser();
                break;
            }
            case R.id.btn_auto: {
                selectAuto();
                break;
            }
            case R.id.btn_lasso: {
                selectLasso();
                break;
            }
            case R.id.btn_restore: {
                selectRestore();
                break;
            }
            case R.id.btn_zoom: {
                selectZoom();
                break;
            }
            case R.id.btn_reset: {
                selectReset();

                // The reset is not applied here; menuListener.onResetSelected runs only when the
                // user confirms with the positive button, and any other answer does nothing.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getString(R.string.dialog_confirm), getString(R.string.reset_dialog),
                        getString(R.string.yes), getString(R.string.no));

                confirmDialog.setCallback(new DialogCallback() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which, Object userData) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            if (menuListener != null)
                                menuListener.onResetSelected();
                        }
                    }
                });

                ConfirmDialog.show(confirmDialog, mActivity);

                // After 150 ms the reset icon and label return to normal; because resetToolColors
                // already cleared the other tools, no tool stays highlighted after a reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetImage.setImageResource(R.drawable.er_ic_reset_all);
                        resetText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
                    }
                }, 150);
                break;
            }
        }
    }

    /**
     * Requires bindViews to have run and mActivity to be set, since it dereferences every bound
     * view and resolves colours against the activity.
     */
    private void resetToolColors() {
        eraserImage.setImageResource(R.drawable.er_ic_eraser);
        autoImage.setImageResource(R.drawable.er_ic_auto);
        lassoImage.setImageResource(R.drawable.er_ic_lasso);
        restoreImage.setImageResource(R.drawable.er_ic_restore);
        zoomImage.setImageResource(R.drawable.er_ic_zoom);
        resetImage.setImageResource(R.drawable.er_ic_reset_all);

        eraserText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
        autoText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
        lassoText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
        restoreText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
        zoomText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
        resetText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label));
    }

    /**
     * Each select method passes a mode number that EraserSubMenuFragment switches on: eraser 1,
     * restore 2 and lasso 7 show the manual size bar, auto 4 shows the threshold bar, and zoom 0
     * hides the tool panel.
     */
    private void selectEraser() {
        eraserImage.setImageResource(R.drawable.er_ic_eraser_press);

        eraserText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label_press));

        if (menuListener != null) {
            menuListener.onEraserSelected();

            // replace drops whatever sub menu was in the container, so sub_menu holds at most one
            // sub menu fragment from this manager at a time.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(eraserListener, 1))
                    .commit();
        }
    }

    private void selectAuto() {
        autoImage.setImageResource(R.drawable.er_ic_auto_press);

        autoText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label_press));

        if (menuListener != null) {
            menuListener.onAutoSelected();

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(eraserListener, 4))
                    .commit();
        }
    }

    private void selectLasso() {
        lassoImage.setImageResource(R.drawable.er_ic_lasso_press);

        lassoText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label_press));

        if (menuListener != null) {
            menuListener.onLassoSelected();

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(eraserListener, 7))
                    .commit();
        }
    }

    private void selectRestore() {
        restoreImage.setImageResource(R.drawable.er_ic_restore_press);

        restoreText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label_press));

        if (menuListener != null) {
            menuListener.onRestoreSelected();

            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(eraserListener, 2))
                    .commit();
        }
    }

    private void selectZoom() {
        zoomImage.setImageResource(R.drawable.er_ic_zoom_press);

        zoomText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label_press));

        if (menuListener != null) {
            menuListener.onZoomSelected();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_menu, EraserSubMenuFragment.newInstance(eraserListener, 0))
                    .commit();
        }
    }

    /**
     * Only recolours; unlike the other tools it makes no listener call and loads no sub menu, so
     * the previous sub menu stays in place.
     */
    private void selectReset() {
        resetText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_eraser_tool_label_press));
        resetImage.setImageResource(R.drawable.er_ic_reset_all_press);
    }


}
