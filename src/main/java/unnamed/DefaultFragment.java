/*
 * Base fragment that holds the host Activity while attached and manages one reusable progress
 * dialog for subclasses. The activity field is set on attach and cleared on detach, and the show
 * methods build the dialog on first use, after which they only change its message or show it
 * again. onDestroy dismisses the dialogs before onDetach drops the references.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.digitalmarketing.slideshowmakes.R;
import androidx.fragment.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class DefaultFragment extends Fragment {

    /**
     * Protected so that subclasses can reach the host; null before attach, after detach, or when
     * the context is not an Activity.
     */
    protected Activity activity;
    private ProgressDialog progressDialog;
    private ProgressDialog hiddenProgressDialog;

    public DefaultFragment() {
        // Required empty public constructor
    }

    /**
     * Runs on every API level and sets activity through attachActivity.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the Activity overload also sets the field, with the same host.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachActivity(activity);
        }
    }


    /**
     * The instanceof check leaves activity unchanged for a context that is not an Activity.
     */
    private void attachActivity(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            Log.e("DefaultFragment", "******   onAttach   *******");
        }
    }

    @Override
    public void onDetach() {
        // Only drops references; the dialogs were already dismissed in onDestroy, which the
        // fragment lifecycle runs before onDetach.
        activity = null;
        progressDialog = null;
        hiddenProgressDialog = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        hideAllDialogs();
        super.onDestroy();
    }

    public void hideAllDialogs() {
        dismissProgress();
        dismissHiddenProgress();
    }

    public void showProgress() {
        try {
            if (AppUtils.isContextAlive(activity)) {
                // The dialog is built once as a non-cancelable indeterminate spinner and then
                // reused; later calls reset the message and show it if it is hidden.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.show();
                }
            }
        } catch (Throwable e) {
            AppUtils.logError(e);
            e.printStackTrace();
        }
        // Runs even when nothing was shown, so each call also closes the hidden dialog.
        dismissHiddenProgress();
    }

    public void showProgressWithMessage(String message) {
        try {
            if (AppUtils.isContextAlive(activity)) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(message);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else if (progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                } else if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
            }
        } catch (Throwable e) {
            AppUtils.logError(e);
            e.printStackTrace();
        }
        dismissHiddenProgress();
    }

    /**
     * Same as showProgressWithMessage, but the text comes from a string resource, such as
     * R.string.loading_ad from ConvertedVideoFragment.
     */
    public void showProgressWithMessageRes(int id) {
        try {
            if (AppUtils.isContextAlive(activity)) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(getString(id));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } else if (progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(id));
                } else if (!progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(id));
                    progressDialog.show();
                }
            }
        } catch (Throwable e) {
            AppUtils.logError(e);
            e.printStackTrace();
        }
        dismissHiddenProgress();
    }

    public void dismissProgress() {
        // Dismisses the dialog but keeps the instance, so the next show call reuses it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void dismissHiddenProgress() {
        if (hiddenProgressDialog != null) {
            // Progress is set back to 0 before dismissing, so the dialog holds 0 if it is shown
            // again.
            hiddenProgressDialog.setProgress(0);
            hiddenProgressDialog.dismiss();
        }

    }
}
