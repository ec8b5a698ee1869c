/*
 * Base fragment that keeps a typed reference to its host BaseFragmentActivity while attached, and
 * routes toolbar changes and a lazily built, non-cancelable spinner dialog through it. The
 * reference is set in onAttach and cleared in onDetach, so the toolbar and progress helpers work
 * only between those two callbacks.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment implements Persistable {

    /**
     * Null before attach, after detach, or when the host is not a BaseFragmentActivity; the
     * toolbar helpers dereference it without a check.
     */
    protected BaseFragmentActivity baseActivity;

    private ProgressDialog progress;

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseFragmentActivity) {
            baseActivity = (BaseFragmentActivity)context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On M and later the framework also calls onAttach(Context), which already assigns the
        // field, so this overload only handles older platforms.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof BaseFragmentActivity) {
                baseActivity = (BaseFragmentActivity)activity;
            }
        }
    }

    @Override
    public void onDetach() {
        baseActivity = null;
        super.onDetach();
    }

    public void setToolbarTitle(String title){
        baseActivity.setTitle(title);
    }

    public void setToolbarTitle(int toolbarTitleRes){
        baseActivity.setTitleResource(toolbarTitleRes);
    }

    public void hideToolbar(){
      baseActivity.resetActionBar();
    }

    public void hideProgressBar(){
        if(progress != null) {
            progress.dismiss();
        }
    }

    public void showProgressBarWithoutHide(){
        if (AppUtils.isContextAlive(baseActivity)) {
            // The dialog is built once and then reused; later calls only re-show it, so the
            // message set at creation stays.
            if(progress == null) {
                progress = new ProgressDialog(baseActivity);
                progress.setMessage(getString(R.string.please_wait));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            }
            else {
                if(!progress.isShowing()){
                    progress.show();
                }
            }
        }
    }

    /**
     * Works like the no-argument version but with a caller-chosen message; if the dialog already
     * exists, resStr is ignored.
     */
    public void showProgressBarWithoutHide(int resStr){
        if (AppUtils.isContextAlive(baseActivity)) {
            if(progress == null) {
                progress = new ProgressDialog(baseActivity);
                progress.setMessage(getString(resStr));
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
            }
            else {
                if(!progress.isShowing()){
                    progress.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses any showing dialog so it is not left on screen after the fragment is
        // destroyed.
        hideProgressBar();

        super.onDestroy();
    }

    public BaseFragment createFragment(Bundle args) {
        return null;
    }
}
