/*
 * Shows a fixed privacy policy page in a WebView with JavaScript on. A progress indicator is shown
 * until onPageFinished hides it. A load error shows an error view, and a tap on that view reloads
 * the page. The isShowErrorWiew flag keeps the error view visible through the onPageFinished call
 * that still follows a failed load. The lifecycle methods pass pause and resume on to the WebView.
 */
package unnamed;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;

import com.digitalmarketing.slideshowmakes.R;

public class PrivacyPolicyFragment extends BaseFragment {

    private final String TAG = "PrivacyPolicyFragment";
    private ProgressDialog progress;
    private RelativeLayout errorView;
    private WebView webView;
    /**
     * Set by onReceivedError and cleared only by a retry tap, so a finished load hides the error
     * view only when no error was reported since that tap.
     */
    private boolean isShowErrorWiew = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial_video, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        errorView = view.findViewById(R.id.errorView);
        TextView labelError = view.findViewById(R.id.labelError);
        labelError.setText(getString(R.string.err_process_webView));
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        showProgressBarWithoutHide();

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is reset before reloading so that a successful retry can hide the error
                // view in onPageFinished.
                isShowErrorWiew = false;
                showProgressBarWithoutHide();
                webView.loadUrl("https://privacy-policy.example/home");
            }
        });

        try {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i(TAG, "Processing webview url click...");
                    // Every clicked link loads in this same WebView, and returning true stops the
                    // default handling.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "Finished loading URL: " + url);
                    if (!isShowErrorWiew) {
                        errorView.setVisibility(View.GONE);
                    }
                    // The progress indicator is hidden for both failed and successful loads, since
                    // onPageFinished runs in both cases.
                    hideProgressBar();
                }


                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    Log.e(TAG, "Error: " + description);
                    isShowErrorWiew = true;
                    errorView.setVisibility(View.VISIBLE);
                }
            });

            webView.loadUrl("https://privacy-policy.example/home");
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logError(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding onResume and onPause to the WebView resumes and pauses its page along with
        // the fragment.
        webView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }
}
