/*
 * Settings screen with menu rows, a notification switch, social icons and a rating dialog.
 * onCreate sets up analytics and reads the stored notification flag. onCreateView inflates the
 * layout and looks up every control. onViewCreated points all buttons at this fragment's onClick
 * and makes the switch write its state back to SessionManager. onClick switches on the view id:
 * menu rows log an analytics event and then open a screen in BaseFragmentActivity by int code,
 * open the developer page, share, or show the rating dialog. Social icons open a web link with no
 * event logged. Teardown drops view listeners in onDestroyView and the analytics reference in
 * onDestroy and onDetach.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;
import androidx.core.content.ContextCompat;

/**
 * Implementing View.OnClickListener lets a single onClick serve every button, which it tells apart
 * by view id.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance of this class and is never cleared.
     */
    private static String LOG_TAG = SettingFragment.class.getSimpleName();
    /**
     * Row buttons. All eight get this fragment as click listener in onViewCreated, and
     * releaseViews detaches and nulls all eight.
     */
    private LinearLayout btnRateUs, btnFeedBack, btnMoreApp, btnShare, btnAboutUs, btnPremium, btnVideoTutorial, btnPrivacyPolicy;
    private SwitchCompat switchNotification;
    /**
     * Snapshot of the stored preference, taken once in onCreate. It only sets the switch's first
     * state; toggling writes to SessionManager and leaves this field unchanged.
     */
    private boolean isSwitchOpenNotification;
    /**
     * Holds the dialog most recently built by showRatingDialog.
     */
    private RatingDialog ratingDialog;
    /**
     * Icon buttons that open external profile pages through ACTION_VIEW intents.
     */
    private ImageView btnYouTube, btnLinkIn, btnTwitter, btnInstagram, btnFacebook;
    /**
     * Set in onCreate and nulled by clearReferences, which is why every use checks it for null
     * first.
     */
    private AnalyticsManager analyticsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before onResume and before any click can be handled.
        analyticsManager = new AnalyticsManager(baseActivity);

        // Read here rather than in onViewCreated, so a recreated view shows the value captured
        // when the fragment was created.
        isSwitchOpenNotification = SessionManager.getInstance().isNotificationEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        // ini views
        btnYouTube = rootView.findViewById(R.id.btnYouTube);
        btnLinkIn = rootView.findViewById(R.id.btnLinkIn);
        btnTwitter = rootView.findViewById(R.id.btnTwitter);
        btnInstagram = rootView.findViewById(R.id.btnInstagram);
        btnFacebook = rootView.findViewById(R.id.btnFacebook);

        btnMoreApp = rootView.findViewById(R.id.btnMoreApp);
        btnFeedBack = rootView.findViewById(R.id.btnFeedBack);
        btnRateUs = rootView.findViewById(R.id.btnRateUs);
        btnShare = rootView.findViewById(R.id.btnShare);
        btnAboutUs = rootView.findViewById(R.id.btnAboutUs);
        btnPremium = rootView.findViewById(R.id.btnPremium);
        btnVideoTutorial = rootView.findViewById(R.id.btnVideoTutorial);
        btnPrivacyPolicy = rootView.findViewById(R.id.btnPrivacyPolicy);

        // These lookups must finish before onViewCreated, which dereferences every one of these
        // fields.
        switchNotification = rootView.findViewById(R.id.switchNotification);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen each time the fragment resumes. The report is skipped once
        // clearReferences has nulled the manager.
        if (analyticsManager != null)
            analyticsManager.setCurrentScreen(SettingFragment.class.getName(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the toolbar title on each view creation, so it is restored after the view is
        // recreated.
        setToolbarTitle("Settings");

        // Every control here routes to onClick, which picks the action from v.getId().
        btnPrivacyPolicy.setOnClickListener(this);
        btnMoreApp.setOnClickListener(this);
        btnFeedBack.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnAboutUs.setOnClickListener(this);
        btnPremium.setOnClickListener(this);
        btnVideoTutorial.setOnClickListener(this);

        btnFacebook.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);
        btnLinkIn.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnYouTube.setOnClickListener(this);

        // Get Setting Switch values from session manager. i.e if user want od disable notification
        Log.i(LOG_TAG, "isSwitchOpenNotification " + isSwitchOpenNotification);
        // setChecked runs before the listener is attached, so restoring the saved value does not
        // trigger onCheckedChanged and write the preference back.
        switchNotification.setChecked(isSwitchOpenNotification);
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                Log.i(LOG_TAG, "switchNotification " + b);

                // Persists the new switch state first, so the check below reads the value just
                // stored.
                SessionManager.getInstance().setNotificationEnabled(b);

                // The branch tests the value read back from SessionManager rather than b, so
                // NotificationHelper always follows whatever the session holds.
                if (SessionManager.getInstance().isNotificationEnabled()){
                    NotificationHelper.setEnabled(true);
                }else{
                    NotificationHelper.setEnabled(false);
                }
            }
        });
    }

    /* <><><><><><><><><><><<><><><><><><><<><><><><><><><><><><><><><><><><><><><><><>
     * <><><><><><><><><><><><> Click Listeners <><><><><><><><><><><><><><><>
     * ><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><><>*/

    @Override
    public void onClick(View v) {
        // Stays null unless analytics is available. Each row builds a fresh Bundle holding only
        // the "source" key.
        Bundle params = null;
        // Each menu row logs an event named after its button, with source set to this class name,
        // and then acts. The social icon cases log nothing.
        switch (v.getId()) {

            case R.id.btnPrivacyPolicy:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnPrivacyPolicy", params);
                }

                // The int code travels as EXTRA_FRAGMENT_SIGNUP, and BaseFragmentActivity decides
                // which screen it opens.
                openFragment(6);
                break;

            case R.id.btnMoreApp:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnMoreApp", params);
                }

                // The developer id comes from a string resource, so changing it requires no code
                // change.
                AppUtils.openDeveloperPage(baseActivity, getString(R.string.OB_LAB_DEVELOPER_ID));
                break;

            case R.id.btnFeedBack:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnFeedBack", params);
                }

                openFragment(2);

                break;

            case R.id.btnRateUs:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnRateUs", params);
                }

                // The dialog is shown only when AppUtils.isContextAlive accepts baseActivity, so a
                // click while the host is finishing does nothing here.
                if (AppUtils.isContextAlive(baseActivity))
                    showRatingDialog();
                break;

            case R.id.btnShare:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnShare", params);
                }

                AppUtils.shareText(baseActivity, "", "Share Application", "Share with..");
                break;

            case R.id.btnAboutUs:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnAboutUs", params);
                }

                openFragment(3);
                break;

            case R.id.btnPremium:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnPremium", params);
                }

                // Both branches open code 4. A user who is not logged in also gets a bundle with
                // come_from set to "setting", passed under the "bundle" extra.
                if (SessionManager.getInstance().isLoggedIn())
                    openFragment(4);
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("come_from", "setting");
                    openFragmentWithArgs(4, bundle);
                }
                break;

            case R.id.btnVideoTutorial:
                if (analyticsManager != null) {
                    params = new Bundle();
                    params.putString("source", SettingFragment.class.getName());
                    analyticsManager.logEvent("btnVideoTutorial", params);
                }

                openFragment(5);
                break;

            case R.id.btnYouTube:
                // A plain ACTION_VIEW intent. startActivity throws ActivityNotFoundException if no
                // installed app can handle the link.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                break;

            case R.id.btnLinkIn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://in.linkedin.com/showcase/exampleapp")));
                break;

            case R.id.btnTwitter:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp")));
                break;

            case R.id.btnInstagram:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleapp/")));
                break;

            case R.id.btnFacebook:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp/")));
                break;
        }
    }

    /**
     * Shows the rating dialog, which also offers a feedback form.
     **/
    private void showRatingDialog() {
        Log.e(LOG_TAG, "Show Rating Dialog");
        try {
            // A one-element array, because the anonymous listeners below can only capture
            // effectively final locals but still need to write this value. It stays 0.0 until the
            // rating changes.
            final float[] ratingValue = {(float) 0.0};
            // The builder only configures the dialog. Nothing appears until show() is called on
            // the created instance.
            ratingDialog = new RatingDialog.Builder(baseActivity)
                    .setIcon(ContextCompat.getDrawable(baseActivity, R.drawable.app_logo_with_shadow))
                    .setThreshold(4)
                    .setTitle("How was your experience with us?")
                    .setTitleColor(R.color.black)

                    .setNegativeText("Not Now")
                    .setNeutralText("Never")
                    .setNegativeColor(R.color.colorPrimary)
                    .setNeutralColor(R.color.grey_500)

                    .setDescriptionColor(R.color.black)
                    .setFeedbackTitle("Submit Feedback")
                    .setFeedbackHint("Tell us where we can improve")
                    .setSubmitText("Submit")
                    .setCancelText("Cancel")
                    .setFeedbackColor(R.color.colorPrimary)

                    .setStoreUrl("http://play.google.com/store/apps/details?id=" + baseActivity.getPackageName())

                    .setOnRatingSubmitListener(new RatingDialog.Builder.OnSubmitListener() {
                        @Override
                        public void onSubmit(RatingDialog ratingDialog, float f, boolean z) {
                            // On submit, opens this package's store page, marks rating as done in
                            // the session, and closes the dialog.
                            AppUtils.openPlayStore(baseActivity, baseActivity.getPackageName());
                            SessionManager.getInstance().setRatingDone(true);   // If true don't show Again
                            ratingDialog.dismiss();
                        }
                    })

                    .setOnRatingChangedListener(new RatingDialog.Builder.OnRatingChangedListener() {
                        @Override
                        public void onRatingChanged(float rating, boolean z) {
                            // Keeps the latest rating so that onFeedback can attach it to the
                            // email.
                            ratingValue[0] = rating;
                            Log.i(LOG_TAG, "RatingChanged :" + ratingValue[0]);
                        }
                    })

                    .setOnFeedbackListener(new RatingDialog.Builder.OnFeedbackListener() {
                        @Override
                        public void onFeedback(String feedbackValue) {
                            // Sends the typed feedback together with the last rating seen by
                            // onRatingChanged, or 0.0 if the rating never changed.
                            AppUtils.sendEmail(baseActivity, "info@company.example", "FeedBack (" + getString(R.string.app_name) + ")", feedbackValue, ratingValue[0]);
                            // save preference that Rating limit is done, we can consider that user has given its
                            // rating. We don't have to show dialog twice
                            SessionManager.getInstance().setRatingDone(true);
                        }
                    })
                    .create();
            // Any Throwable from building or showing the dialog is caught below and only printed.
            // A failure leaves no dialog and does not crash the screen.
            ratingDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts BaseFragmentActivity with the code in EXTRA_FRAGMENT_SIGNUP and no other extras.
     */
    private void openFragment(int fragmentOpenValue) {
        Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragmentOpenValue);
        startActivity(intent);
    }

    /**
     * Same as openFragment, plus the given bundle under the "bundle" extra.
     */
    private void openFragmentWithArgs(int fragmentOpenValue, Bundle bundle) {
        Intent intent = new Intent(baseActivity, BaseFragmentActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragmentOpenValue);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(LOG_TAG, "onDestroyView: ");
        // Runs when the view is destroyed while the fragment object may live on, for example on
        // the back stack. Dropping listeners and view fields here stops the fragment from holding
        // the old view tree.
        releaseViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(LOG_TAG, "onDestroy: ");
        // clearReferences runs from both onDestroy and onDetach. Its null check makes the second
        // call a no-op.
        clearReferences();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(LOG_TAG, "onDetach: ");
        clearReferences();

    }

    /**
     * Detaches listeners from the eight row buttons and the switch and nulls each field. The null
     * checks make repeated calls harmless.
     */
    private void releaseViews() {
        if (btnAboutUs != null) {
            btnAboutUs.setOnClickListener(null);
            btnAboutUs = null;
        }
        if (btnShare != null) {
            btnShare.setOnClickListener(null);
            btnShare = null;
        }
        if (btnRateUs != null) {
            btnRateUs.setOnClickListener(null);
            btnRateUs = null;
        }
        if (btnFeedBack != null) {
            btnFeedBack.setOnClickListener(null);
            btnFeedBack = null;
        }
        if (btnMoreApp != null) {
            btnMoreApp.setOnClickListener(null);
            btnMoreApp = null;
        }
        if (btnPremium != null) {
            btnPremium.setOnClickListener(null);
            btnPremium = null;
        }
        if (btnVideoTutorial != null) {
            btnVideoTutorial.setOnClickListener(null);
            btnVideoTutorial = null;
        }
        if (btnPrivacyPolicy != null) {
            btnPrivacyPolicy.setOnClickListener(null);
            btnPrivacyPolicy = null;
        }
        if (switchNotification != null) {
            // Removes the checked-change listener before dropping the reference, so the listener
            // is no longer held by the switch.
            switchNotification.setOnCheckedChangeListener(null);
            switchNotification = null;
        }
    }

    /**
     * LOG_TAG is static and shared by the whole class, so it is left set; only instance
     * references are cleared.
     */
    private void clearReferences() {
        // Nulls the analytics manager, after which onResume and onClick skip all analytics work.
        if (analyticsManager != null) {
            analyticsManager = null;
        }
    }

}
