/*
 * Keeps the app's stored values in one private SharedPreferences file behind a lazy singleton:
 * purchase and price data, session and sync values, app settings and counters, and editor state.
 * Each public accessor wraps a typed private helper with a fixed key and default, and writes go
 * through apply. Id lists are kept as one comma-joined string per key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * The app's stored session values, one SharedPreferences entry each. Call init once (the
 * Application does) before reading. It starts unpaid: only a purchase sets the purchase flag.
 */
public class SessionManager {

    /**
     * Every key below lives in this one file; a different name would read a different, empty
     * store.
     */
    private static final String PREF_NAME = "session_pref";

    private static SessionManager instance;
    private SharedPreferences preferences;

    /**
     * Synchronized so two threads can't each create an instance; preferences stays null on it
     * until init.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /**
     * The application context is used so no Activity is held; every getter and setter needs this
     * to have run, as preferences is null before.
     */
    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    private void putString(String key, String value) {
        // apply updates memory at once and writes the file in the background, so a following get
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Missing int keys read as 0, so the launch and back press counts start at 0.
     */
    private int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private String[] getIds(String key) {
        String ids = getString(key, "");
        // The empty check matters: "".split(",") gives one empty id, not none. "12,40" gives
        // ["12", "40"].
        return ids.isEmpty() ? new String[0] : ids.split(",");
    }

    /**
     * Appends only ids not already present, so adding "40" to "12,40" changes nothing and adding
     * "7" stores "12,40,7". An id holding a comma would later read back as two ids.
     */
    private void addId(String key, String id) {
        if (!Arrays.asList(getIds(key)).contains(id)) {
            String ids = getString(key, "");
            putString(key, ids.isEmpty() ? id : ids + "," + id);
        }
    }

    /* Purchase */

    public boolean isPurchased() {
        return getBoolean("is_purchased", false);
    }

    public void setPurchased(boolean purchased) {
        putBoolean("is_purchased", purchased);
    }

    public String getPurchaseJson() {
        return getString("purchase_json", "");
    }

    /**
     * Stored as given; an empty string comes back when nothing is stored, for this and the other
     * JSON and price strings.
     */
    public void setPurchaseJson(String json) {
        putString("purchase_json", json);
    }

    public String getPrice() {
        return getString("price", "");
    }

    public void setPrice(String price) {
        putString("price", price);
    }

    public String getMonthlyJson() {
        return getString("monthly_json", "");
    }

    public void setMonthlyJson(String json) {
        putString("monthly_json", json);
    }

    public String getSixMonthJson() {
        return getString("six_month_json", "");
    }

    public void setSixMonthJson(String json) {
        putString("six_month_json", json);
    }

    public String getTwelveMonthJson() {
        return getString("twelve_month_json", "");
    }

    public void setTwelveMonthJson(String json) {
        putString("twelve_month_json", json);
    }

    public String getRewardDate() {
        // Defaults to "0", not an empty string, when no reward date is stored.
        return getString("reward_date", "0");
    }

    public void setRewardDate(String date) {
        putString("reward_date", date);
    }

    public String[] getPurchasedImageIds() {
        // A new array each call; changing it doesn't change the stored list.
        return getIds("purchased_image_ids");
    }

    public void addPurchasedImage(String id) {
        addId("purchased_image_ids", id);
    }

    public String[] getStoredFrameIds() {
        return getIds("free_frame_ids");
    }

    public void addFreeFrame(String id) {
        addId("free_frame_ids", id);
    }

    /* Session */

    public String getSessionToken() {
        return getString("session_token", "");
    }

    public void setSessionToken(String token) {
        putString("session_token", token);
    }

    public boolean isLoggedIn() {
        return getBoolean("is_logged_in", false);
    }

    public int getStatus() {
        return getInt("status");
    }

    public String getLastSyncTime() {
        // Like the reward date, reads "0" when nothing is stored.
        return getString("last_sync_time", "0");
    }

    public void setLastSyncTime(String time) {
        putString("last_sync_time", time);
    }

    public void setLastSyncDate(String date) {
        putString("last_sync_date", date);
    }

    public void setLastFreeSampleDate(String date) {
        putString("last_free_sample_date", date);
    }

    public boolean hasSyncedAds() {
        return getBoolean("has_synced_ads", false);
    }

    /* App settings */

    public boolean isAdsEnabled() {
        // Ads, the skip timer, notifications and the reminder default to on; every other boolean
        // in this class defaults to off.
        return getBoolean("ads_enabled", true);
    }

    public boolean shouldShowSkipTimer() {
        return getBoolean("show_skip_timer", true);
    }

    public boolean shouldHideMenuTitle() {
        return getBoolean("hide_menu_title", false);
    }

    public boolean isRemoveOriginalSoundEnabled() {
        return getBoolean("remove_original_sound", false);
    }

    public boolean isNotificationEnabled() {
        return getBoolean("notification_enabled", true);
    }

    public void setNotificationEnabled(boolean enabled) {
        putBoolean("notification_enabled", enabled);
    }

    public boolean isReminderEnabled() {
        return getBoolean("reminder_enabled", true);
    }

    /** In "h:mm a", as NotificationScheduler parses it. */
    public String getReminderTime() {
        return getString("reminder_time", "10:00 AM");
    }

    public String getLastLaunchTime() {
        return getString("last_launch_time", "");
    }

    public void setLastLaunchTime(String time) {
        putString("last_launch_time", time);
    }

    public int getAppLaunchCount() {
        // Nothing here increments it; the setter stores whatever count it is given.
        return getInt("app_launch_count");
    }

    public void setAppLaunchCount(int count) {
        putInt("app_launch_count", count);
    }

    public int getBackPressCount() {
        return getInt("back_press_count");
    }

    public void setBackPressCount(int count) {
        putInt("back_press_count", count);
    }

    public boolean isRatingDone() {
        return getBoolean("rating_done", false);
    }

    public void setRatingDone(boolean done) {
        putBoolean("rating_done", done);
    }

    /* Editor */

    public boolean isFirstRun() {
        return getBoolean("first_run", false);
    }

    public int getEditorMode() {
        // getEditorMode and getType read separate keys, "editor_mode" and "editor_type", both 0
        // when unset.
        return getInt("editor_mode");
    }

    public int getType() {
        return getInt("editor_type");
    }

    public void setType(int type) {
        putInt("editor_type", type);
    }

    public boolean isSaved() {
        return getBoolean("editor_saved", false);
    }

    public void setSaved(boolean saved) {
        putBoolean("editor_saved", saved);
    }

    /**
     * The four selected-audio values are separate keys, each written by its own apply.
     */
    public void setSelectedAudioPath(String path) {
        putString("selected_audio_path", path);
    }

    public void setSelectedAudioSource(String source) {
        putString("selected_audio_source", source);
    }

    public void setSelectedAudioTitle(String title) {
        putString("selected_audio_title", title);
    }

    public void setSelectedAudioDuration(String duration) {
        putString("selected_audio_duration", duration);
    }
}
