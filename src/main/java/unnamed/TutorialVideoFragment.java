/*
 * Shows a tutorial web page in a WebView with JavaScript enabled. A progress indicator appears
 * before each load, and onPageFinished hides it. A load error reveals an error view, and tapping
 * that view reloads the page. isShowErrorWiew is shared between the client callbacks and the retry
 * click: onPageFinished also fires after a failed load, and the flag stops it from hiding the
 * error. The WebView is paused and resumed together with the fragment.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;

public class TutorialVideoFragment extends BaseFragment {

    private final String TAG = TutorialVideoFragment.class.getSimpleName();
    private WebView webView;
    private ProgressDialog progress;
    private RelativeLayout errorView;
    /**
     * Set by onReceivedError and cleared by a retry tap. While true, onPageFinished leaves the
     * error view visible.
     */
    private boolean isShowErrorWiew = false;
    // Static Variable for privacy policy url
    public static final String CONST_PRIVACY_POLICY = "https://sites.google.com/view/example-privacy-policy/home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set in onCreate, so it is applied once per fragment instance rather than
        // per view.
        setToolbarTitle(R.string.drawer_tutorial_video);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_video, container, false);
        webView = rootView.findViewById(R.id.webview);
        errorView = rootView.findViewById(R.id.errorView);

        ((TextView) rootView.findViewById(R.id.labelError)).setText(getString(R.string.err_process_webView));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // show progress
        showProgressBarWithoutHide();


        // try again Click Listener
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the flag before reloading, so a successful retry lets onPageFinished hide
                // the error view.
                isShowErrorWiew = false;
                showProgressBarWithoutHide();

                webView.loadUrl("https://tutorials.example/tutorial.html");
            }
        });


        try {
            webView.setWebViewClient(new WebViewClient() {
                // Here we do not want to fire external apps.
                public boolean shouldOverrideUrlLoading(WebView wView, String url) {
                    Log.i(TAG, "Processing webview url click...");
                    // Loads every clicked link inside this WebView, and returning true stops the
                    // system from handing it to another app.
                    wView.loadUrl(url);
                    return true;
                }

                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "Finished loading URL: " + url);

                    // onPageFinished also runs after a failed load, so the error view is hidden
                    // only when no error was flagged. The progress indicator is hidden in either
                    // case.
                    if (!isShowErrorWiew) {
                        errorView.setVisibility(View.GONE);
                    }

                    hideProgressBar();
                }

                // Flags the failure and shows the retry view. The progress indicator is left for
                // onPageFinished to hide.
                public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "Error: " + description);

                    isShowErrorWiew = true;
                    errorView.setVisibility(View.VISIBLE);
                }
            });

            // The first load, issued only after the client is set, so its callbacks are received.
            // Any Throwable from setup is printed and passed to AppUtils.logError.
            webView.loadUrl("https://tutorials.example/tutorial.html");
        } catch (Throwable e) {
            e.printStackTrace();
            AppUtils.logError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the lifecycle makes the WebView pause and resume its processing together with
        // the fragment.
        webView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

}
