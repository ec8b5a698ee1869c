// Stand-in for the in-house house-ads (cross-promotion) tracker. Plain stand-in: its lists hold no ads,
// "more apps" and house ads open nothing, and events are not tracked.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class AdTracker {
    private static AdTracker instance;

    private AdTracker() {
    }

    public static synchronized AdTracker getInstance() {
        if (instance == null) {
            instance = new AdTracker();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public AdTracker setCategoryId(int categoryId) {
        return this;
    }

    public AdTracker setTextColor(int color) {
        return this;
    }

    public AdTracker setFont(int fontRes) {
        return this;
    }

    public void apply() {
    }

    /** The house ads to show; always empty here. Callers copy it, so a fresh list is returned. */
    public ArrayList<AdItem> getAdList() {
        return new ArrayList<>();
    }

    /** The ad links handed to the audio picker; always empty here. */
    public ArrayList<AdItem> getLinkList() {
        return new ArrayList<>();
    }

    public void showMoreApps(Activity activity) {
    }

    public void showAd(Activity activity) {
    }

    public void trackAdEvent(int adsId, int eventType, boolean isTest) {
    }
}
