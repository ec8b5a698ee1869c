package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * The app's rewarded-video manager: one rewarded ad for the whole app, whose events go to the screen
 * that registered last. A screen unlocks its item when the reward arrives before the ad closes.
 */
public class AdManager implements RewardedVideoAdListener {
    // The ads SDK here never fills a request, so the unit id only tags it.
    private static final String REWARDED_AD_UNIT_ID = "rewarded_video";
    private static AdManager instance;

    private Context context;
    private RewardedVideoAd rewardedVideoAd;
    private RewardedVideoAdListener listener;

    /** A screen that waits on the rewarded ad; it gets the ad's events. */
    public interface AdEventListener extends RewardedVideoAdListener {
    }

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.context);
        rewardedVideoAd.setRewardedVideoAdListener(this);
    }

    /** Replaces the screen that gets the ad's events. */
    public void addListener(AdEventListener listener) {
        this.listener = listener;
    }

    /** Forgets a screen that goes away, unless another one has registered since. */
    public void removeListener(AdEventListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isRewardedAdLoaded() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    public void loadRewardedAd() {
        if (rewardedVideoAd != null && !rewardedVideoAd.isLoaded() && !rewardedVideoAd.isLoading()) {
            rewardedVideoAd.loadAd(REWARDED_AD_UNIT_ID, new AdRequest.Builder().build());
        }
    }

    /** Shows the loaded ad, its events going to the given screen. */
    public void showRewardedAd(RewardedVideoAdListener listener) {
        if (isRewardedAdLoaded()) {
            this.listener = listener;
            rewardedVideoAd.show();
        }
    }

    public void onResume() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(context);
        }
    }

    public void onPause() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(context);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        if (listener != null) {
            listener.onRewarded(reward);
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        if (listener != null) {
            listener.onRewardedVideoAdLeftApplication();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
        // The next reward needs a fresh ad.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (listener != null) {
            listener.onRewardedVideoAdLoaded();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        if (listener != null) {
            listener.onRewardedVideoStarted();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (listener != null) {
            listener.onRewardedVideoCompleted();
        }
    }
}
