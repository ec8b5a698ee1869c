/*
 * Drives the app under Robolectric from its launcher through the main tabs, the category browser,
 * search, saved drafts, settings, purchase, back handling, the reminder alarm and the quote
 * picker, against a backend started once for the whole class. Most tests begin with
 * startFromSplash, which runs the splash until it starts the main screen and then builds that
 * screen from the captured intent. From there, helpers advance the main looper, tap rows or views,
 * and build whichever activity the next started intent names. The tests share the static server,
 * the backend.url system property and the SessionManager singleton, so any test that changes the
 * property puts the server's URL back before it ends.
 */
package com.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.reminder.broadcastreceiver.AlarmReceiver;
import com.sun.net.httpserver.HttpServer;

import stubserver.BackendServer;
import unnamed.FreshProcess;
import unnamed.Category;
import unnamed.EditImageFragment;
import unnamed.HomeSearchFragment;
import unnamed.PurchaseFragment;
import unnamed.ReEditDao;
import unnamed.SessionManager;
import unnamed.SlideShowJson;
import unnamed.SyncDao;

/** The start and the home screens, driven from the launcher as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartAndHomeTest {
    /**
     * Started before the first test and stopped after the last, so every test talks to the same
     * process; its URL is also what the refusing-backend test restores afterwards.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class, before any FreshProcess rule or test method.
        server = BackendServer.startAndPoint();
    }

    @AfterClass
    public static void stopServer() {
        // Stops the server first, then drops the property, so no later class in the same JVM
        // inherits this server's address.
        server.stop();
        System.clearProperty("backend.url");
    }

    /**
     * JUnit builds a new test instance for each method, so each test gets its own rule; one test
     * also reads a per-request answer count from it.
     */
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /** Runs the launcher until the splash hands on, and starts the main screen it asked for. */
    static NEWBusinessCardMainActivity startFromSplash() {
        // setup() takes the splash through create, start and resume, so whatever launch work it
        // posts is already queued.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Moves the looper clock six seconds ahead and runs every task due by then; if the splash
        // waited longer, next would be null and the assertion below would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The shadow hands each recorded start out once, so a second call would see a later start
        // or null.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertNotNull("splash started nothing", next);
        assertEquals(NEWBusinessCardMainActivity.class.getName(), next.getComponent().getClassName());
        // Building from the splash's own intent keeps any extras the splash put on it.
        NEWBusinessCardMainActivity main = Robolectric.buildActivity(NEWBusinessCardMainActivity.class, next).setup().get();
        // Runs whatever the main screen posted during setup before the caller looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Idles the main looper, letting Volley and other threads answer, until done holds. */
    static void idleUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, 30 seconds, because answers come from real threads and
        // not from the looper's fake clock.
        long end = System.currentTimeMillis() + 30000;
        // The condition is checked before any idling, so one that already holds returns at once.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the looper 20 ms forward, and the real sleep below gives background
            // threads time to post their results to it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a timeout fails with this message instead of
        // returning quietly.
        assertTrue("not reached in time", done.getAsBoolean());
    }

    /** Clicks the row at position of a list, laying it out first. */
    static void clickRow(RecyclerView list, int position) {
        // A row has no view holder until the list lays it out, so the list scrolls there and waits
        // for the holder before clicking.
        list.scrollToPosition(position);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the click's posted and delayed work 600 ms of looper time before the caller reads
        // started intents.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Fails the test instead of returning null, and consumes the recorded start, so successive
     * calls walk through starts in order.
     */
    static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    @Test
    public void splashLandsOnMainScreenWithFiveTabs() {
        NEWBusinessCardMainActivity main = startFromSplash();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Checks both the tab strip and the pager adapter, so tabs and pages have to agree at
        // five.
        assertEquals(5, tabs.getTabCount());
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void templateTabShowsSyncedCategoriesAndPagedTemplatesAndOpensThem() {
        NEWBusinessCardMainActivity main = startFromSplash();
        RecyclerView strip = main.findViewById(R.id.recylerCategoryList);
        RecyclerView list = main.findViewById(R.id.listAllImgByCat);
        // Waits both for the first page of ten templates and for the last sync time to leave "0",
        // so the category sync has finished writing before rows are added beside it.
        idleUntil(() -> list.getAdapter().getItemCount() == 10 && !"0".equals(SessionManager.getInstance().getLastSyncTime()));
        assertEquals(2, strip.getAdapter().getItemCount()); // the featured catalogs 101, 102 of sub-category 10

        // A category with id -1 is written straight into the local table; the strip shows it only
        // after it is rebuilt from that table.
        new SyncDao(main).addCategory(new Category(-1, "Own slideshow", 0, ""));
        list.scrollToPosition(9); // next page, which also rebuilds the strip from the table
        // 11 rows come with the loading row already; the strip is rebuilt when page 2 arrives.
        idleUntil(() -> strip.getAdapter().getItemCount() == 3);
        assertEquals(11, list.getAdapter().getItemCount());

        // Position 0 is a free template, so it goes straight to the editor, carrying its id,
        // sample width and zip path.
        clickRow(list, 0); // free template 1
        Intent edit = nextStarted(main);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("json_id", 0));
        assertEquals(90f, edit.getFloatExtra("sample_width", 0), 0);
        assertTrue(edit.getStringExtra("sample_zip_file").endsWith("/zip/tpl1_res.zip"));

        // An unpaid pro template opens the host with fragment code 4 instead of the editor, and
        // the bundle records where the user came from.
        clickRow(list, 3); // pro template 4, unpaid
        Intent purchase = nextStarted(main);
        assertEquals(4, purchase.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        assertEquals("pro_card", purchase.getBundleExtra("bundle").getString("come_from"));

        // Position 0 of the strip is catalog 102, so the strip lists 102 ahead of 101.
        clickRow(strip, 0);
        Intent catalog = nextStarted(main);
        assertEquals(BusinessCardMainActivity.class.getName(), catalog.getComponent().getClassName());
        assertEquals(102, catalog.getIntExtra("catalog_id", 0));

        // Position 2 is the -1 category added above; it opens code 13 with a slideshow that has no
        // image sequence yet.
        clickRow(strip, 2);
        Intent own = nextStarted(main);
        assertEquals(13, own.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        SlideShowJson slideshow = (SlideShowJson) own.getBundleExtra("bundle").getSerializable("video_json");
        assertNull(slideshow.getImageSequence());
        // Hosting that intent confirms that code 13 puts the image editing fragment first.
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, own).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().getFragments().get(0) instanceof EditImageFragment);
    }

    @Test
    public void categoryBrowserShowsOneTabPerCatalogAndOpensATemplate() {
        NEWBusinessCardMainActivity main = startFromSplash();
        RecyclerView strip = main.findViewById(R.id.recylerCategoryList);
        // Waits only for the two synced catalogs; position 1 is catalog 101.
        idleUntil(() -> strip.getAdapter().getItemCount() == 2);
        clickRow(strip, 1); // catalog 101
        BusinessCardMainActivity browser = Robolectric.buildActivity(BusinessCardMainActivity.class, nextStarted(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = browser.findViewById(R.id.tabs);
        // Catalog 101 gets the second of two tabs and is already selected when the browser opens.
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());

        ViewPager pager = browser.findViewById(R.id.viewpager);
        // instantiateItem returns the page-1 fragment, reusing it if it already exists, and its
        // view appears only after the looper runs.
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        idleUntil(() -> shown.getView() != null);
        RecyclerView list = shown.getView().findViewById(R.id.listAllImgByCat);
        idleUntil(() -> list.getAdapter().getItemCount() == 6); // the six templates of catalog 101
        clickRow(list, 0);
        Intent edit = nextStarted(browser);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("json_id", 0));
    }

    /** A stored offline catalog with no saved cards gets its own tab, and every tab opens. */
    @Test
    public void categoryBrowserPagesThroughAnOfflineCatalogWithNoStoredCards() {
        NEWBusinessCardMainActivity main = startFromSplash();
        RecyclerView strip = main.findViewById(R.id.recylerCategoryList);
        idleUntil(() -> strip.getAdapter().getItemCount() == 2 && !"0".equals(SessionManager.getInstance().getLastSyncTime()));
        // A catalog with id -2 and third argument 1 is stored after the sync and shows up as a
        // third tab in the browser.
        new SyncDao(main).addCategory(new Category(-2, "My cards", 1, ""));
        clickRow(strip, 1); // catalog 101
        BusinessCardMainActivity browser = Robolectric.buildActivity(BusinessCardMainActivity.class, nextStarted(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = browser.findViewById(R.id.tabs);
        ViewPager pager = browser.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals("My cards", tabs.getTabAt(2).getText().toString());
        // Selecting each tab in turn and checking the pager follows makes every page, the stored
        // catalog's included, build without throwing.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
        }
    }

    /** A retry that the server turns away with a 401 and no new token stops the progress and keeps the error. */
    @Test
    public void categoryRetryRefusedWithoutANewTokenStopsTheProgress() throws Exception {
        // A backend that no longer takes the stored token and sends no new one in its answer.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Port 0 lets the system pick a free loopback port, read back below to build the URL.
        refusing.createContext("/", exchange -> {
            // The refusal sits in the JSON body with code 401 while the HTTP status is 200, so the
            // app has to read the body to see it.
            byte[] body = "{\"code\":401,\"message\":\"Unauthorized\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        // Points the app at the refusing server, and the stale token gives it something to be
        // refused.
        System.setProperty("backend.url", "http://127.0.0.1:" + refusing.getAddress().getPort());
        SessionManager.getInstance().setSessionToken("stale");
        try {
            NEWBusinessCardMainActivity main = startFromSplash();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
            shadowOf(Looper.getMainLooper()).idle();
            View search = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeSearchFragment) search = f.getView();
            }
            View error = search.findViewById(R.id.errorView);
            View progress = search.findViewById(R.id.errorProgressBar);
            assertEquals(View.VISIBLE, error.getVisibility()); // nothing cached
            // A count of answers to the catalog request, taken before the retry, so the wait below
            // ends only when the retry's own answer has come back.
            long before = freshProcess.answers("getCatalogBySubCategoryIdWithLastSyncTime");
            error.performClick();
            // The progress shows as soon as the retry is clicked, before any answer.
            assertEquals(View.VISIBLE, progress.getVisibility());
            idleUntil(() -> freshProcess.answers("getCatalogBySubCategoryIdWithLastSyncTime") > before);
            // Once refused, the progress is gone and the error view stays, so the user can retry
            // again.
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(View.VISIBLE, error.getVisibility());
        } finally {
            // Restores the shared server's URL even when an assertion fails, so later tests reach
            // the normal backend.
            System.setProperty("backend.url", server.getUrl());
            refusing.stop(0);
        }
    }

    /** Stores a saved draft as the editor does, with its preview video and folder on disk. */
    static SlideShowJson saveDraft(Context context, String name) throws IOException {
        // Each draft gets its own folder under the app's files directory, holding an empty video
        // file.
        File dir = new File(context.getFilesDir(), name);
        File video = new File(dir, name + ".mp4");
        // Both calls sit in one assertion, and mkdirs returns false for a folder that already
        // exists, so reusing a name fails here.
        assertTrue(dir.mkdirs() && video.createNewFile());
        // The stored JSON holds absolute paths to the folder, its first image and the video;
        // insertJson returns the row id as a string.
        String id = new ReEditDao(context).insertJson("{\"image_sequence\":[{\"sample_image\":\"" + dir + "/1.png\"}],"
                + "\"video_duration_in_millis\":2000,\"video_aspect_x\":9,\"video_aspect_y\":16,\"sample_video\":\"" + video + "\",\"zipFolderPath\":\"" + dir + "\"}");
        // The returned object carries only the row id and video path, which is all the test
        // compares against.
        SlideShowJson draft = new SlideShowJson();
        draft.setReEdit_Id(Integer.valueOf(id));
        draft.setSampleVideo(video.getPath());
        return draft;
    }

    @Test
    public void myVideosListsDraftsNewestFirstAndOpensSharesAndDeletesThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the main screen starts, so the drafts tab can
        // read the saved files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SlideShowJson older = saveDraft(context, "older");
        Thread.sleep(1100); // drafts are stamped to the second
        SlideShowJson newer = saveDraft(context, "newer");

        NEWBusinessCardMainActivity main = startFromSplash();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.listAllImage);
        // The grid can have no adapter until its tab has loaded, hence the null check.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        // Position 0 is the newer draft, which shows that the list is newest first.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.myDraftCardView).performClick();
        Intent edit = nextStarted(main);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((int) newer.getReEdit_Id(), edit.getIntExtra("re_edit_id", -1));
        assertTrue(edit.getStringExtra("video_json").contains(newer.getSampleVideo()));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnShare).performClick();
        Intent share = nextStarted(main);
        // A share may arrive wrapped in a chooser; the inner intent is the one checked.
        if (Intent.ACTION_CHOOSER.equals(share.getAction())) share = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());

        // Position 1 is the older draft.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount()); // nothing goes before the confirm
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getItemCount());
        // Deleting removes the table row and the draft's folder, the video's parent, as well as
        // the list entry.
        assertEquals(1, new ReEditDao(context).getAllJsonData().size());
        assertFalse(new File(older.getSampleVideo()).getParentFile().exists());
    }

    @Test
    public void searchListsTemplatesForATagOrATypedQueryAndIgnoresAnEmptyOne() {
        NEWBusinessCardMainActivity main = startFromSplash();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The category list reads the cache, so the test waits for the sync to finish first.
        idleUntil(() -> !"0".equals(SessionManager.getInstance().getLastSyncTime()));
        RecyclerView categories = main.findViewById(R.id.listAllCategory);
        assertEquals(2, categories.getAdapter().getItemCount()); // the cached catalogs
        main.findViewById(R.id.laySearch).performClick();
        Intent open = nextStarted(main);
        assertEquals(HomeFeaturedSearchActivity.class.getName(), open.getComponent().getClassName());

        HomeFeaturedSearchActivity search = Robolectric.buildActivity(HomeFeaturedSearchActivity.class, open).setup().get();
        RecyclerView results = search.findViewById(R.id.listAllImgByCat);
        // Tapping a tag runs a search, which here returns a single template, id 9.
        clickRow(search.findViewById(R.id.listTag), 2); // "Invitation"
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        clickRow(results, 0);
        assertEquals(9, nextStarted(search).getIntExtra("json_id", 0));

        EditText input = search.findViewById(R.id.searchIP);
        input.setText("business");
        // Sends the keyboard's search action to the field, as pressing search on the keyboard
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> results.getAdapter().getItemCount() == 3); // Sales report, Launch day, Business card

        // A single space counts as an empty query: tags come back and the result list is hidden,
        // with no search sent.
        input.setText(" ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.listTag).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    /** Clicks a view of a screen and hands back what the click started. */
    static Intent click(Activity activity, int id) {
        // Idles after the click so a start posted by the handler is recorded, and fails if the
        // click starts nothing.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(activity);
    }

    static BaseFragmentActivity host(Intent intent) {
        // The fragment this host shows depends on the intent, as the EXTRA_FRAGMENT_SIGNUP codes
        // used across these tests show.
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static Intent chosen(Intent intent) {
        // Returns the intent inside a chooser, or the intent itself when it is not a chooser.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    public void settingsStoreTheSwitchAndOpenEachOfTheirScreens() {
        // Registers an activity for SEND intents of type message/rfc822, so mail intents resolve
        // in the test's package manager.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);
        NEWBusinessCardMainActivity main = startFromSplash();
        Intent open = click(main, R.id.btnSetting);
        // Settings are fragment code 1 of the shared host.
        assertEquals(1, open.getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
        BaseFragmentActivity settings = host(open);

        CompoundButton notifications = settings.findViewById(R.id.switchNotification);
        // The switch starts on; one click turns it off and stores that in the session.
        assertTrue(notifications.isChecked());
        notifications.performClick();
        assertFalse(SessionManager.getInstance().isNotificationEnabled());

        settings.findViewById(R.id.btnRateUs).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the rating dialog keeps it from being mistaken for a later one.
        ShadowDialog.getLatestDialog().dismiss();
        Intent share = chosen(click(settings, R.id.btnShare));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + settings.getPackageName()));
        // The more-apps button is reached through the settings fragment's own view.
        settings.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.btnMoreApp).performClick();
        assertTrue(nextStarted(settings).getData().toString().startsWith("market://developer"));

        BaseFragmentActivity feedback = host(click(settings, R.id.btnFeedBack));
        ((EditText) feedback.findViewById(R.id.feedback)).setText("More templates please");
        // The mail body starts with the typed feedback text.
        Intent mail = chosen(click(feedback, R.id.btnSubmit));
        assertEquals("support@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("More templates please"));

        BaseFragmentActivity about = host(click(settings, R.id.btnAboutUs));
        assertEquals("Version: 1", ((TextView) about.findViewById(R.id.verCode)).getText().toString());
        assertEquals("support@app.example", chosen(click(about, R.id.abtEmail)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Both web pages are hosted the same way; the shadow records the last URL each view was
        // told to load.
        WebView privacy = host(click(settings, R.id.btnPrivacyPolicy)).findViewById(R.id.webview);
        assertEquals("https://privacy-policy.example/home", shadowOf(privacy).getLastLoadedUrl());
        WebView tutorial = host(click(settings, R.id.btnVideoTutorial)).findViewById(R.id.webview);
        assertEquals("https://tutorials.example/tutorial.html", shadowOf(tutorial).getLastLoadedUrl());
        // Premium opens code 4, the same screen as an unpaid pro template.
        assertEquals(4, click(settings, R.id.btnPremium).getIntExtra("EXTRA_FRAGMENT_SIGNUP", 0));
    }

    @Test
    public void purchaseScreenShowsThePlansAndBuyingThroughTheStandInLeavesItUnpaid() {
        NEWBusinessCardMainActivity main = startFromSplash();
        BaseFragmentActivity settings = host(click(main, R.id.btnSetting));
        BaseFragmentActivity purchase = host(click(settings, R.id.btnPremium));
        assertTrue(purchase.getSupportFragmentManager().getFragments().get(0) instanceof PurchaseFragment);
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.viewSubs).getVisibility()); // PURCHASE_TYPE is subs
        RecyclerView features = purchase.findViewById(R.id.listAllPremium);
        assertTrue(features.getAdapter().getItemCount() > 0);

        // Picking the six-month plan shows that plan's marker.
        purchase.findViewById(R.id.laySixMonths).performClick();
        assertEquals(View.VISIBLE, purchase.findViewById(R.id.keywordSixMonths).getVisibility());
        // Pressing buy here completes no purchase: the session stays unpaid and the screen stays
        // open.
        purchase.findViewById(R.id.btnSubsPurchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionManager.getInstance().isPurchased());
        assertFalse(purchase.isFinishing());
    }

    @Test
    public void backShowsTheRatingDialogEveryThirdPressAndASecondPressWithinTwoSecondsLeaves() {
        NEWBusinessCardMainActivity main = startFromSplash();
        // A one-element array holds the dialog count.
        int[] dialogs = {0};
        // Four presses, each followed by 2.1 seconds of looper time, so none of them falls within
        // the two-second window after the one before.
        for (int press = 1; press <= 4; press++) {
            Dialog before = ShadowDialog.getLatestDialog();
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // A new dialog object is what marks a rating press; every other press has to show the
            // exit toast instead.
            if (ShadowDialog.getLatestDialog() != before) {
                dialogs[0]++;
                ShadowDialog.getLatestDialog().dismiss();
            } else {
                assertEquals("press back again to exit app !", ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late to leave
        }
        // With a dialog on the first press and every third after it, presses 1 and 4 show one, and
        // 2 and 3 show the toast.
        assertEquals(2, dialogs[0]); // presses 1 and 4
        assertFalse(main.isFinishing());

        // Press 5 is not a rating press, so it shows the toast and opens the two-second window.
        main.onBackPressed();
        SecurityManager system = System.getSecurityManager();
        // This manager allows every permission, so it can be installed and later restored, and
        // turns any exit into an exception, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Press 6 comes with no looper time in between, so it is inside the window and leaves,
            // calling exit with status 0.
            main.onBackPressed();
            fail("the second press did not leave");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager comes back whether or not the exit happened.
            System.setSecurityManager(system);
        }
        // The activity is finishing as well, so finish ran before exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void splashSchedulesTheReminderAndTheReceiverPostsItWhenItFires() throws Exception {
        startFromSplash();
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The splash leaves an alarm behind; its PendingIntent targets the reminder receiver.
        PendingIntent reminder = alarms.getNextScheduledAlarm().operation;
        assertEquals(AlarmReceiver.class.getName(), shadowOf(reminder).getSavedIntent().getComponent().getClassName());

        // Firing the intent by hand stands in for the alarm going off; the idle lets the receiver
        // run and post.
        reminder.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.reminder_text), posted.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void sampleWishesListsTheQuotesByCategoryAndReturnsTheTappedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
        // Code 14 opens the quote picker directly, without going through the splash.
        intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 14);
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = host.findViewById(R.id.listQuoteBtCat);
        // The list starts with four category rows.
        assertEquals(4, list.getAdapter().getItemCount());

        clickRow(list, 0); // opens the first category
        // After the first category is opened, the same list shows seven rows.
        assertEquals(7, list.getAdapter().getItemCount());
        clickRow(list, 2);
        // Tapping row 2 finishes the host with RESULT_OK and returns that quote under
        // selected_quote.
        assertTrue(host.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
        assertEquals("Wishing you a day as bright as your smile.", shadowOf(host).getResultIntent().getStringExtra("selected_quote"));
    }
}
