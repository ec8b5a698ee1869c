/*
 * Builds and shows a non-cancelable dialog offering a premium feature, with a randomly picked
 * left-to-right gradient behind its content. The constructor prepares the gradients once. Each
 * showPremiumDialog call inflates a fresh view, stores the new AlertDialog in the dialog field and
 * wires its buttons, and dismissDialog closes the most recently built dialog. The premium button
 * starts BaseFragmentActivity with EXTRA_FRAGMENT_SIGNUP set to 4, and adds a bundle carrying the
 * caller's come_from value when the session is not logged in.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.Random;
import androidx.appcompat.app.AlertDialog;

public class ThemedPremiumDialog {
    private Activity activity;
    private AlertDialog dialog;
    /**
     * Paired hex colour lists: entry i of startColors and entry i of endColors are the two stops
     * of gradient i.
     */
    private ArrayList<String> startColors = new ArrayList<>();
    private ArrayList<String> endColors = new ArrayList<>();
    private ArrayList<GradientDrawable> gradientDrawables = new ArrayList<>();

    public ThemedPremiumDialog(Activity activity) {
        this.activity = activity;

        // Replaces the empty list from the field initialiser; createGradientDrawables appends to
        // startColors and endColors, so it must run only once per instance.
        gradientDrawables = createGradientDrawables();
    }

    /**
     * msg becomes the note text; comeFrom is captured by the premium button and forwarded only for
     * users who are not logged in. Any exception or error while building or showing is caught and
     * printed, and in that case no dialog appears.
     */
    public void showPremiumDialog(String msg, final String comeFrom) {

        Log.d("CustoemDialog", "showCustomRatioDialog: method called");
        try {

            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_premium_feature, null);

            LinearLayout layoutPremium = (LinearLayout) view.findViewById(R.id.layoutPremium);
            LinearLayout btnPremium = (LinearLayout) view.findViewById(R.id.btnPremium);
            TextView txtPurchaseNote = (TextView) view.findViewById(R.id.txtPurchaseNote);
            TextView btnNotNow = (TextView) view.findViewById(R.id.btnNotNow);
            ImageView btnCloseNote = (ImageView) view.findViewById(R.id.btnCloseDialog);

            txtPurchaseNote.setText(msg);

            Random rand = new Random();
            /*Generate random numbers in specified range*/
            int random = rand.nextInt(25) + 0;
            Log.i("PurchaseDialog", "getPremiumNow: random: " + random);

            // setBackground exists only from API 16, so older platforms use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT < 16) {
                layoutPremium.setBackgroundDrawable(gradientDrawables.get(random));
            } else {
                layoutPremium.setBackground(gradientDrawables.get(random));
            }

            AlertDialog.Builder appDialogBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                appDialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                appDialogBuilder = new AlertDialog.Builder(activity);
            }

            appDialogBuilder.setView(view);
            appDialogBuilder.setCancelable(false);

            dialog = appDialogBuilder.create();

            if (dialog.getWindow() != null) {
                Log.d("CustomeDialog", "showCustomRatioDialog: dialog: not null");
                // A transparent window background means only the inflated layout's own background
                // is visible, not the theme's dialog frame.
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
            }

            btnPremium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches open the same screen id, 4; only the not-logged-in branch adds
                    // the come_from bundle. The dialog is not dismissed here.
                    if (SessionManager.getInstance().isLoggedIn()) {
                        openSignupScreen(4);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("come_from", comeFrom);
                        openSignupScreen(4, bundle);
                    }
                }
            });

            btnNotNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            btnCloseNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });

            // Together with setCancelable(false), this leaves the not-now and close buttons,
            // through dismissDialog, as the only controls in the dialog that close it.
            dialog.setCanceledOnTouchOutside(false);
            // Showing is skipped unless AppUtils.isContextAlive reports the activity alive, but
            // the dialog is still built and stored in the field.
            if (AppUtils.isContextAlive(activity)) {
                dialog.show();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        // Does nothing if no dialog has been built yet; otherwise it dismisses the latest one.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void openSignupScreen(int fragId) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragId);
        activity.startActivity(intent);
    }

    /**
     * Works like the other overload but also puts the bundle under the key "bundle".
     */
    private void openSignupScreen(int fragId, Bundle bundle) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", fragId);
        activity.startActivity(intent);
    }

    private ArrayList<GradientDrawable> createGradientDrawables() {
        int[] gradientColors;
        ArrayList<GradientDrawable> drawables = new ArrayList<>();

        startColors.add("#d62739");
        startColors.add("#506ff1");
        startColors.add("#6095fd");
        startColors.add("#d57eeb");
        startColors.add("#fdbd72");

        startColors.add("#00bcff");
        startColors.add("#6e7cff");
        startColors.add("#a339c9");
        startColors.add("#36c930");
        startColors.add("#26e9a3");

        startColors.add("#8d53df");
        startColors.add("#f093fb");
        startColors.add("#4facfe");
        startColors.add("#43e97b");
        startColors.add("#fa709a");

        startColors.add("#30cfd0");
        startColors.add("#667eea");
        startColors.add("#2af598");
        startColors.add("#ff0844");
        startColors.add("#ff758c");

        startColors.add("#f83600");
        startColors.add("#874da2");
        startColors.add("#0fd850");
        startColors.add("#209cff");
        startColors.add("#243949");

        startColors.add("#616161");

        endColors.add("#ed5565");
        endColors.add("#e58df2");
        endColors.add("#96fcf7");
        endColors.add("#fcc889");
        endColors.add("#ff9997");

        endColors.add("#40d3f9");
        endColors.add("#ff53ff");
        endColors.add("#ef7b7b");
        endColors.add("#cfe14b");
        endColors.add("#0fbdd9");

        endColors.add("#6ebdf4");
        endColors.add("#f5576c");
        endColors.add("#00f2fe");
        endColors.add("#38f9d7");
        endColors.add("#fee140");

        endColors.add("#330867");
        endColors.add("#764ba2");
        endColors.add("#009efd");
        endColors.add("#ffb199");
        endColors.add("#ff7eb3");

        endColors.add("#f9d423");
        endColors.add("#c43a30");
        endColors.add("#f9f047");
        endColors.add("#68e0cf");
        endColors.add("#517fa4");

        endColors.add("#9bc5c3");

        // The loop runs over startColors.size(), so endColors needs at least as many entries; both
        // lists hold 26. Color.parseColor throws IllegalArgumentException on a malformed string,
        // which would make the constructor fail.
        for (int i = 0; i < startColors.size(); i++) {
            gradientColors = new int[]{Color.parseColor(startColors.get(i)), Color.parseColor(endColors.get(i))};

            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);

            drawables.add(drawable);
        }

        return drawables;
    }

}
