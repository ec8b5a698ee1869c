/*
 * Static helpers that launch Android intents for email, text and media sharing, web pages and
 * store pages, along with date stamps, permission checks, typeface loading and conditional crash
 * logging. The launchers share one pattern: build an intent and start it, and when nothing can
 * handle it, show the err_no_app_found toast, but only if isContextAlive says the activity can
 * still show one. sendEmail appends the text from buildDeviceInfo to the body. openPlayStore and
 * openDeveloperPage fall back to openUrl, which passes its argument through addHttpPrefix. The two
 * date formats are shared static objects read by getCurrentDate and getCurrentTimestamp.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.digitalmarketing.slideshowmakes.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Utility class
 */
public class AppUtils {

    private static String TAG = AppUtils.class.getSimpleName();

    /**
     * Four-digit year, two-digit month and two-digit day joined by hyphens, built once with the
     * default locale when the class loads, so a later locale change does not affect it.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault());

    /**
     * The same date part, then an underscore and the hour, minute and second separated by dots, so
     * the result has no colons or spaces; HH is the 24-hour clock.
     */
    public static SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss",
            Locale.getDefault());

    public static String getCurrentDate() {
        Date date = new Date();
        return DATE_FORMAT.format(date);
    }

    public static String addHttpPrefix(String sourceUrl) {
        if (!sourceUrl.startsWith("https://") &&
                !sourceUrl.startsWith("http://")) {
            sourceUrl = "http://" + sourceUrl;
        }
        return sourceUrl;
    }

    /**
     * "news" becomes "#news" and "#news" is returned as is, so calling it twice never doubles the
     * sign.
     */
    public static String addHashPrefix(String hashTag) {
        if (!hashTag.startsWith("#")) {
            hashTag = "#" + hashTag;
        }
        return hashTag;
    }

    /**
     * The body sent is emailBody followed by the device info block; credit is only forwarded to
     * buildDeviceInfo. The chooser opens only when the package manager resolves at least one
     * activity for a message/rfc822 send; otherwise an error toast is shown and nothing is
     * started.
     */
    public static void sendEmail(final Activity activity, final String emailId, final String subject,
                                 final String emailBody, float credit) {
        Intent sendMail = new Intent();
        sendMail.setAction(Intent.ACTION_SEND);
        sendMail.setType("message/rfc822");
        sendMail.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
        sendMail.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendMail.putExtra(Intent.EXTRA_TEXT, emailBody + AppUtils.buildDeviceInfo(activity, credit));
        PackageManager pm = activity.getPackageManager();
        // MATCH_ALL lists every matching activity, not only those marked as defaults, so installed
        // mail apps are not missed by the check below.
        int flag = PackageManager.MATCH_ALL;
        List<ResolveInfo> lst = pm.queryIntentActivities(sendMail, flag);
        if (lst.size() > 0) {
            activity.startActivity(Intent.createChooser(sendMail, "Send email"));
        } else {
            if (isContextAlive(activity)) {
                Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns a block that starts with two newlines, ready to append to a message body. The
     * version line carries tags: a credit of 2.5 adds "[2.5]" and a zero or negative credit adds
     * nothing. These are followed by the upper-cased network country in brackets when a
     * TelephonyManager exists, and then "[ P ]" or "[ F ]" from SessionManager's logged-in state.
     */
    public static String buildDeviceInfo(Context context, float credit) {
        AppInfo appInfo = new AppInfo(context);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A network country of "in" yields "[ IN ]". Without a telephony service the country tag
        // is left out, but the P/F tag is still added on the next line.
        String riskZone = tm != null ? "[ " + tm.getNetworkCountryIso().toUpperCase() + " ]" : "";
        riskZone += "[ " + (SessionManager.getInstance().isLoggedIn() ? "P" : "F") + " ]";
        String creditValue = credit > 0 ? "[" + credit + "]" : "";
        return "\n\nApp Name: "
                + context.getString(R.string.display_name)
                + "\nApp Package Name: "
                + appInfo.getPackageName()
                + "\nApp Version: "
                + appInfo.getVersionName() + " " + creditValue + " " + riskZone
                + "\nDevice Platform: Android("
                + appInfo.getPlatform() + ")"
                + "\nDevice OS: " + appInfo.getOsVersion();
    }

    /**
     * The market: URI is handled by an installed store app. When none is present, startActivity
     * throws ActivityNotFoundException and the store's web details page for the same id is opened
     * through openUrl instead.
     */
    public static void openPlayStore(Activity activity, String applicationId) {
        try {
            Uri uri = Uri.parse("market://details?id=" + applicationId);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, "http://play.google.com/store/apps/details?id=" + applicationId);
        }
    }

    /**
     * Any Throwable, not only a missing handler, sends the user to the link in the
     * OB_LAB_PLAYSTORE_LINK string resource via openUrl.
     */
    public static void openDeveloperPage(Activity activity, String developerId) {
        try {
            Uri uri = Uri.parse("market://developer?id=" + developerId);
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(myAppLinkToMarket);
        } catch (Throwable e) {
            openUrl(activity, activity.getString(R.string.OB_LAB_PLAYSTORE_LINK));
        }
    }

    /**
     * selectedText must not be null. An empty string is replaced by a default message:
     * share_email_body formatted with the app name, followed by the web store link for this app's
     * own package.
     */
    public static void shareText(Activity activity, String selectedText, String subject, String chooserTitle) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (selectedText.equals("")) {
            String shareBody = String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " http://play.google.com/store/apps/details?id=" + activity.getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        } else {
            sharingIntent.putExtra(Intent.EXTRA_TEXT, selectedText);
        }

        try {
            activity.startActivity(Intent.createChooser(sharingIntent, chooserTitle));
        } catch (android.content.ActivityNotFoundException ex) {
            if (isContextAlive(activity)) {
                Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void openUrl(final Activity activity, final String sourceUrl) {
        // Create an intent to open the web page
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.addHttpPrefix(sourceUrl)));
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            if (isContextAlive(activity)) {
                Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void shareMedia(Activity activity, String videoUrl, String targetPackage) {
        // The early return happens only when the file is missing and the activity is alive, and it
        // shows the err_no_img toast.
        if (!MediaFileUtils2.isFileExists2(videoUrl) && isContextAlive(activity)) {
            Toast.makeText(activity, R.string.err_no_img, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // The comparison ignores case, so "MP4" and "Gif" match too.
            if (MediaFileUtils2.getExtension(videoUrl).equalsIgnoreCase("mp4")) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths; the catch below turns that into the error toast.
                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity,
                                "com.digitalmarketing.slideshowmakes.provider",
                                new File(videoUrl.replace("file://", "").trim())));
                sharingIntent.setType("video/*");

                if (targetPackage.length() > 0) {
                    sharingIntent.setPackage(targetPackage);
                }

                String shareBody = String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " http://play.google.com/store/apps/details?id=" + activity.getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                // The intent is started directly, not through a chooser, so with no matching app
                // this throws and lands in the catch.
                activity.startActivity(sharingIntent);
            } else if (MediaFileUtils2.getExtension(videoUrl).equalsIgnoreCase("gif")) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity,
                                "com.digitalmarketing.slideshowmakes.provider",
                                new File(videoUrl.replace("file://", "").trim())));
                sharingIntent.setType("image/*");

                if (targetPackage.length() > 0) {
                    sharingIntent.setPackage(targetPackage);
                }

                String shareBody = String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " http://play.google.com/store/apps/details?id=" + activity.getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                activity.startActivity(sharingIntent);
            } else {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(activity,
                                "com.digitalmarketing.slideshowmakes.provider",
                                new File(videoUrl.replace("file://", "").trim())));
                sharingIntent.setType("video/*");

                if (targetPackage.length() > 0) {
                    sharingIntent.setPackage(targetPackage);
                }

                String shareBody = String.format(activity.getString(R.string.share_email_body), activity.getString(R.string.app_name)) + " http://play.google.com/store/apps/details?id=" + activity.getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                activity.startActivity(sharingIntent);
            }
        } catch (Exception e) {
            // Any exception while building or starting the intent, including a bad path or a
            // missing target app, shows err_no_app_found and prints the stack trace; both happen
            // only when the activity is alive.
            if (isContextAlive(activity)) {
                Toast.makeText(activity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Null gives false. An Activity counts as alive while it is not finishing and, where the
     * platform can report it, not destroyed. Any other Context is taken as usable.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists from API 17 (JELLY_BEAN_MR1), so older releases can only
            // check isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return !activity.isDestroyed() && !activity.isFinishing();
            } else {
                return !activity.isFinishing();
            }
        }
        // no window to check; assume valid
        return true;
    }


    /**
     * True when every permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted; with no permissions passed, the loop
        // never runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getCurrentTimestamp() {
        Date date = new Date();
        return TIMESTAMP_FORMAT.format(date);
    }

    public static Typeface loadTypeface(Context context, String typefaceName) {


        if (typefaceName.startsWith("fonts/")) {
            try {
                return Typeface.createFromAsset(
                        AssetSource.getInstance().getAssetManager(context), typefaceName);
            } catch (Throwable t) {
                t.printStackTrace();
                return Typeface.DEFAULT;
            }
        }
        return Typeface.createFromFile(typefaceName.replace("file://", ""));
    }

    /**
     * Reports to Crashlytics only when AppConfig.isLoggingEnabled() is true; otherwise the
     * throwable is dropped.
     */
    public static void logError(Throwable t) {
        if (AppConfig.isLoggingEnabled()) {
            Crashlytics.logException(t);
        }
    }
}
