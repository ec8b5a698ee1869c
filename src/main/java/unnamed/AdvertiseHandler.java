/*
 * Loads and shows AdMob banner ads and in-house native ads, and runs the Google consent flow that
 * decides whether ad requests are non-personalized. Every ad request comes from buildAdRequest,
 * which reads the stored consent status and attaches the shared test device list, so a choice made
 * in the consent form changes later banner and native requests. Banner and native loading give up
 * or hide their containers when the user has purchased or the activity is no longer alive, and
 * banners also stop when ads are disabled by config. Native slots are filled from the AdTracker
 * list, and taps on them go through UrlClickListener to open the ad's URL.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class AdvertiseHandler {
    /**
     * Filled once by the static block when the class loads and shared by every instance;
     * buildAdRequest registers each ID as a test device on every request.
     */
    public static ArrayList<String> testDeviceIds = new ArrayList<>();

    static {
        Log.i("AdvertiseHandler", "static initializer: ");
        testDeviceIds.add("794FFAE8B0FDCE37B11FA39A2DFB8958");
        testDeviceIds.add("3EC79687DCC37A3826EEE3589F4EEF8B");
		testDeviceIds.add("D8616E5D824954B887665318AE63EE45");
		testDeviceIds.add("7C318CE900FB6502FEA8853303D85A18");
		testDeviceIds.add("ED8C2DCE7DDFF9E26AB404F277A99539");
		testDeviceIds.add("3A8FEC9BB97E5EF6806CCA2ADEEFCF48");
		testDeviceIds.add("26875A739E544899130F179D3CBD15FA");
		testDeviceIds.add("D95A6237B324DB5C20C61DDC3B4BE486");
		testDeviceIds.add("A7541596EDD712C7BCB8EC41DCC81F36");
		testDeviceIds.add("332B0256B2C3BD89CCD458D2BB627487");
		testDeviceIds.add("26FF354B48CD5EC0912B0990993AD824");
		testDeviceIds.add("ACD8AE2D52CA98FCDAAB7AAE20CF7F8D");
		testDeviceIds.add("AABA64608B76C2A84BFAA785A8F14CF0");
		testDeviceIds.add("E4E83242C3182507170343AC45097A1E");
		testDeviceIds.add("5A402EBB7BB4ECF960EFA1B6EB48ECDE");
		testDeviceIds.add("568074CF004CE7229C3C7A24775B8C20");
		testDeviceIds.add("C6624F7951563880D16EAA902F236029");
		testDeviceIds.add("3ADCA9E692509E4798309F8E932D3E76");
		testDeviceIds.add("278513755270BA5A80511539D9ADDB07");
		testDeviceIds.add("798A797133A5D04EA82D520F9E5F4A40");
		testDeviceIds.add("95B6F3AE302331936974FD9D33C61915");
		testDeviceIds.add("186219E42DD901ADD1B7820AA6A94875");
		testDeviceIds.add("3986823EBEE525B835E1B0E87F8F1465");
		testDeviceIds.add("52157B6278DB22A4B4D6B4EC9049A1DA");
	}

	private Activity activity;
	/**
	 * Static so the anonymous form listener can reach the form it belongs to; it is set when a
	 * form is built and cleared once the form has loaded or reported an error.
	 */
	private static ConsentForm consentForm;

	/**
	 * Keeps the activity used for consent lookup, inflation and native ad loading; banner loading
	 * takes its own activity argument instead.
	 */
	public AdvertiseHandler(Activity activity) {
		this.activity = activity;
		Log.i("AdvertiseHandler", "AdvertiseHandler: " + testDeviceIds.toString());
	}

	/**
	 * Reads the consent status afresh on each call, so a request built after the user picks
	 * non-personalized ads carries the "npa"=1 extra. For any other status the extras bundle is
	 * empty but is still attached.
	 */
	public AdRequest buildAdRequest() {
		Log.i("AdvertiseHandler", "initAdRequest: ");
		Bundle extras = new Bundle();
		ConsentStatus consentStatus = ConsentInformation.getInstance(activity).getConsentStatus();
		if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
			extras.putString("npa", "1");
		}
		AdRequest.Builder builder = new AdRequest.Builder();
		for (String testDeviceId : testDeviceIds) {
			builder.addTestDevice(testDeviceId);
		}
		return builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	}


	/**
	 * Each call clears layAdBanner and inflates a fresh banner layout, so repeated calls replace
	 * the banner rather than stack banners. A null container, a dead activity, a null or empty
	 * unit ID, a purchase, or AppConfig.adsDisabled hides the container and returns without
	 * loading.
	 */
	public void loadBannerAd(final FrameLayout layAdBanner, final Activity activity, final String adMobBannerId, final boolean animation, boolean isTopVisibility, final AdListener listener) {
		if (layAdBanner == null || !AppUtils.isContextAlive(activity) || adMobBannerId == null || adMobBannerId.isEmpty() || SessionManager.getInstance().isPurchased() || AppConfig.adsDisabled) {
			if (layAdBanner != null) {
				layAdBanner.setVisibility(View.GONE);
			}
			return;
		}
		Log.i("AdvertiseHandler", "loadBannerAd: ENABLE_ADS ");
		layAdBanner.setVisibility(View.VISIBLE);
		layAdBanner.removeAllViews();
		final LayoutInflater inflater = activity.getLayoutInflater();
		if (inflater != null) {
			Log.i("AdvertiseHandler", "loadBannerAd: inflate layout");
			View adLayout = inflater.inflate(R.layout.ad_banner_view_layout, null);
			if (adLayout != null) {
				Log.i("AdvertiseHandler", "loadBannerAd: adLayout is not null ");
				layAdBanner.addView(adLayout);
				final AdView bannerAdView = new AdView(activity);
				bannerAdView.setAdUnitId(adMobBannerId);
				final FrameLayout layAdBannerView = (FrameLayout) adLayout.findViewById(R.id.adViewContainer);

				final View dividerTop = adLayout.findViewById(R.id.dividerTop);
				final View dividerBottom = adLayout.findViewById(R.id.dividerBottom);

				final LinearLayout layLoadingView = (LinearLayout) adLayout.findViewById(R.id.layLoadingView);
				final LinearLayout layFailedView = (LinearLayout) adLayout.findViewById(R.id.layFailedView);

				layAdBannerView.removeAllViews();
				layAdBannerView.addView(bannerAdView);
				// isTopVisibility true shows only the top divider; false shows only the bottom
				// divider.
				if (isTopVisibility) {
					dividerTop.setVisibility(View.VISIBLE);
					dividerBottom.setVisibility(View.GONE);
				} else {
					dividerTop.setVisibility(View.GONE);
					dividerBottom.setVisibility(View.VISIBLE);
				}
				layLoadingView.setVisibility(View.VISIBLE);
				// Tapping the failed view retries with a new request and switches back to the
				// loading view.
				layFailedView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						layLoadingView.setVisibility(View.VISIBLE);
						layFailedView.setVisibility(View.GONE);
						bannerAdView.loadAd(buildAdRequest());
					}
				});

				// The adaptive size depends on the live activity's window; a null size, from a
				// dead activity or a missing window manager, hides the whole container instead of
				// loading.
				final AdSize adSize = getAdaptiveBannerSize(activity);
				if (adSize != null) {
					bannerAdView.setAdSize(adSize);
					bannerAdView.loadAd(buildAdRequest());
					// A caller-supplied listener replaces the built-in one entirely, so hiding the
					// loading view, hiding the container on failure and the optional animation
					// then happen only if the caller does them.
					if (listener != null) {
						bannerAdView.setAdListener(listener);
					} else {
						bannerAdView.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								Log.i("AdvertiseHandler", "onAdClosed()");
								if (listener != null) {
									listener.onAdClosed();
								}
							}

							@Override
							public void onAdLoaded() {
								super.onAdLoaded();
								Log.i("AdvertiseHandler", "onAdLoaded()");
								layLoadingView.setVisibility(View.GONE);
								layFailedView.setVisibility(View.GONE);
								// Purchase and ad settings are checked again because they can
								// change while the ad loads; if either now blocks ads, the loaded
								// banner is hidden rather than animated.
								if (SessionManager.getInstance().isPurchased() || AppConfig.adsDisabled) {
									layAdBanner.setVisibility(View.GONE);
								} else if (animation) {
									playRandomAnimation(bannerAdView);
								}
								if (listener != null) {
									listener.onAdLoaded();
								}
							}

							@Override
							public void onAdFailedToLoad(int i) {
								super.onAdFailedToLoad(i);
								// Only these four error codes hide the container; any other code
								// leaves it visible with the loading view still showing.
								switch (i) {
									case AdRequest.ERROR_CODE_INTERNAL_ERROR:
										Log.i("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_INTERNAL_ERROR");
										layAdBanner.setVisibility(View.GONE);
										break;
									case AdRequest.ERROR_CODE_INVALID_REQUEST:
										Log.i("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_INVALID_REQUEST");
										layAdBanner.setVisibility(View.GONE);
										break;
									case AdRequest.ERROR_CODE_NETWORK_ERROR:
										Log.i("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
										layAdBanner.setVisibility(View.GONE);
										break;
									case AdRequest.ERROR_CODE_NO_FILL:
										Log.i("AdvertiseHandler", "onAdFailedToLoad()-> ERROR_CODE_NO_FILL");
										layAdBanner.setVisibility(View.GONE);
										break;
								}
								if (listener != null) {
									listener.onAdFailedToLoad(i);
								}
							}

							@Override
							public void onAdLeftApplication() {
								super.onAdLeftApplication();
								Log.i("AdvertiseHandler", "onAdLeftApplication()");
								if (listener != null) {
									listener.onAdLeftApplication();
								}
							}

							@Override
							public void onAdOpened() {
								super.onAdOpened();
								Log.i("AdvertiseHandler", "onAdOpened()");
								if (listener != null) {
									listener.onAdOpened();
								}
							}
						});
					}
				} else {
					Log.e("AdvertiseHandler", "loadAdaptiveBanner: adSize getting Null.");
					layAdBanner.setVisibility(View.GONE);
				}
			} else {
				layAdBanner.setVisibility(View.GONE);
			}
		} else {
			layAdBanner.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts the default display width from pixels to density-independent pixels for the
	 * anchored adaptive banner; for example 1080 px at density 2.625 gives 411.43, truncated to
	 * 411 dp. Returns null when the activity is not alive or has no window manager.
	 */
	private AdSize getAdaptiveBannerSize(Activity activity) {
		if (AppUtils.isContextAlive(activity)) {
			Display display;
			WindowManager windowManager = activity.getWindowManager();
			if (windowManager != null) {
				display = windowManager.getDefaultDisplay();
			} else {
				return null;
			}
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			float density = outMetrics.density;
			float adWidthPixels = outMetrics.widthPixels;

			int adWidth = (int) (adWidthPixels / density);
			return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
		} else {
			return null;
		}
	}

	/**
	 * Picks one of eight YoYo effects, each lasting 700 ms with one or two repeats. If randomInt
	 * throws, randomAnim stays 0, which matches no case and plays nothing; animation errors are
	 * caught and only printed.
	 */
	private void playRandomAnimation(AdView mBannerAdView) {
		int randomAnim = 0;
		try {
			randomAnim = AdvertiseHandler.randomInt(1, 8);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			switch (randomAnim) {
				case 1:
					YoYo.with(Techniques.Flash)
							.duration(700)
							.repeat(1)
							.playOn(mBannerAdView);
					break;
				case 2:
					YoYo.with(Techniques.FadeIn)
							.duration(700)
							.repeat(2)
							.playOn(mBannerAdView);
					break;
				case 3:
					YoYo.with(Techniques.Landing)
							.duration(700)
							.repeat(1)
							.playOn(mBannerAdView);
					break;
				case 4:
					YoYo.with(Techniques.FlipInX)
							.duration(700)
							.repeat(1)
							.playOn(mBannerAdView);
					break;
				case 5:
					YoYo.with(Techniques.Shake)
							.duration(700)
							.repeat(2)
							.playOn(mBannerAdView);
					break;
				case 6:
					YoYo.with(Techniques.BounceIn)
							.duration(700)
							.repeat(2)
							.playOn(mBannerAdView);
					break;
				case 7:
					YoYo.with(Techniques.RubberBand)
							.duration(700)
							.repeat(2)
							.playOn(mBannerAdView);
					break;
				case 8:
					YoYo.with(Techniques.StandUp)
							.duration(700)
							.repeat(2)
							.playOn(mBannerAdView);
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns a value in the inclusive range min to max: for 1 and 8, nextInt(8) yields 0 to 7 and
	 * adding 1 gives 1 to 8. max must not be below min, or nextInt gets a bound of zero or less
	 * and throws.
	 */
	public static int randomInt(int min, int max) {
		Random rand = new Random();
		return rand.nextInt((max - min) + 1) + min;
	}

	/**
	 * Does nothing for purchased users. Otherwise asks the consent SDK to update the status for
	 * the app's publisher ID and shows the form only when the status comes back UNKNOWN; a stored
	 * choice skips the form, and an update failure is only logged.
	 */
	public static void checkConsent(final Activity activity, final AdFreeCallback callback) {
		Log.e("AdvertiseHandler", "Has purchased pro? " + SessionManager.getInstance().isPurchased());
		if (SessionManager.getInstance().isPurchased()) {
			return;
		}
		Log.i("AdvertiseHandler", "isInERU :: " + ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown());
		// In consent debug mode a fixed test device is registered and the EEA debug geography is
		// set, so the SDK treats the request as coming from the EEA.
		if (AppConfig.isConsentDebug) {
			ConsentInformation.getInstance(activity).addTestDevice("26875A739E544899130F179D3CBD15FA");
			ConsentInformation.getInstance(activity).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
		}
		ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
		String[] publisherIds = {activity.getString(R.string.publisher_id)};
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				Log.i("AdvertiseHandler", "onConsentInfoUpdated : " + consentStatus);
				if (consentStatus == ConsentStatus.UNKNOWN) {
					showConsentForm(activity, callback);
				}
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				Log.e("AdvertiseHandler", "onFailedToUpdateConsentInfo : " + errorDescription);
			}
		});
	}

	/**
	 * Returns null if the URL cannot be parsed; the form builder receives that value as is.
	 */
	private static URL privacyPolicyUrl() {
		URL privacyUrl = null;
		try {
			privacyUrl = new URL("https://policy.example/home");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return privacyUrl;
	}

	/**
	 * Builds a form offering personalized, non-personalized and ad-free choices and starts loading
	 * it; the form is shown only from the loaded callback. Any exception while building or loading
	 * is printed and reported through AppUtils.logError instead of propagating.
	 */
	private static void showConsentForm(final Context context, final AdFreeCallback callback) {
		try {
			consentForm = new ConsentForm.Builder(context, privacyPolicyUrl())
					.withListener(new ConsentFormListener() {
						@Override
						public void onConsentFormLoaded() {
							Log.i("AdvertiseHandler", "onConsentFormLoaded()");
							// The context is cast to Activity here, so callers must pass an
							// activity; the form is skipped if that activity is finishing. The
							// static reference is cleared whether or not the form was shown.
							if (consentForm != null && context != null && !((Activity) context).isFinishing()) {
								consentForm.show();
							}
							consentForm = null;
						}

						@Override
						public void onConsentFormOpened() {
							Log.i("AdvertiseHandler", "onConsentFormOpened()");
						}

						@Override
						public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
							Log.i("AdvertiseHandler", "onConsentFormClosed() :: Status : " + consentStatus + " \tuserPrefersAdFree: " + userPrefersAdFree);
							// The callback fires only when the user picked the ad-free option; the
							// other choices trigger nothing here, and buildAdRequest later reads
							// the status from ConsentInformation.
							if (userPrefersAdFree) {
								if (callback != null) {
									callback.onAdFreeSelected();
								}
							}

						}

						@Override
						public void onConsentFormError(String errorDescription) {
							Log.e("AdvertiseHandler", "onConsentFormError()" + errorDescription);
							consentForm = null;
						}
					})
					.withPersonalizedAdsOption()
					.withNonPersonalizedAdsOption()
					.withAdFreeOption()
					.build();
			consentForm.load();
		} catch (Throwable e) {
			e.printStackTrace();
			AppUtils.logError(new Throwable("Display Consent Form issue Resolution : call Try/Catch Error : " + e));
		}
	}

	/*
	 * Native Ads
	 */
	public void loadNativeAd(FrameLayout vNativeAdHolder, ViewGroup vAdHolder, int adMobAdUnitId, int nativeAdType) {
		Log.i("AdvertiseHandler", "loadNativeAd: " + adMobAdUnitId);
		// Purchased users get the whole holder hidden; everyone else goes through
		// populateNativeAd.
		if (!SessionManager.getInstance().isPurchased()) {
			populateNativeAd(vNativeAdHolder, vAdHolder, adMobAdUnitId, nativeAdType);
		} else {
			vAdHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills vNativeAdHolder with an in-house ad picked at random from AdTracker's list, then
	 * separately requests an AdMob native ad with muted video. adMobAdUnitId is a string resource
	 * ID resolved with getString. Returns early, without touching vAdHolder, when the activity is
	 * dead or the native holder is null.
	 */
	public void populateNativeAd(FrameLayout vNativeAdHolder, ViewGroup vAdHolder, int adMobAdUnitId, int nativeAdType) {
		Log.i("AdvertiseHandler", "refreshAd: " + adMobAdUnitId + "\tnativeAdType: " + nativeAdType);
		if (!AppUtils.isContextAlive(activity) || vNativeAdHolder == null) {
			return;
		}
		int layoutNative = R.layout.ad_content_native;
		// nativeAdType 1 selects the small layout; any other value keeps the default native
		// layout.
		switch (nativeAdType) {
			case 1:
				layoutNative = R.layout.ad_content_native_small;
				break;
		}
		try {
			vNativeAdHolder.removeAllViews();
			View adView = activity.getLayoutInflater().inflate(layoutNative, null);
			vNativeAdHolder.addView(adView);
			// The tracker's items are copied into a new list before shuffling, so the tracker's
			// own list keeps its order; after shuffling, the first element is bound.
			ArrayList<AdItem> adItemArrayList = new ArrayList<>();
			adItemArrayList.clear();
			adItemArrayList.addAll(AdTracker.getInstance().getAdList());
			// An empty list hides vAdHolder. If binding throws, for example on a malformed colour,
			// vAdHolder is not made visible because that call comes after the bind, and the error
			// is only printed.
			if (adItemArrayList.size() > 0 && adItemArrayList.get(0) != null) {
				Collections.shuffle(adItemArrayList);
				bindNativeAdView(adView, adItemArrayList.get(0));
				vAdHolder.setVisibility(View.VISIBLE);
			} else {
				vAdHolder.setVisibility(View.GONE);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// This request runs whether or not an in-house ad was bound; its listener logs the
			// outcome, with an extra line for network errors.
			AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(adMobAdUnitId));
			VideoOptions videoOptions = new VideoOptions.Builder()
					.setStartMuted(true)
					.build();
			NativeAdOptions adOptions = new NativeAdOptions.Builder()
					.setVideoOptions(videoOptions)
					.build();
			builder.withNativeAdOptions(adOptions);
			builder.withAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.e("AdvertiseHandler", "UnifiedNativeAdView onAdFailedToLoad():" + errorCode);
					switch (errorCode) {
						case AdRequest.ERROR_CODE_NETWORK_ERROR:
							Log.i("AdvertiseHandler", "UnifiedNativeAdView onAdFailedToLoad()-> ERROR_CODE_NETWORK_ERROR");
							break;
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.i("AdvertiseHandler", "UnifiedNativeAdView onAdLoaded()");
				}

			}).build().loadAd(buildAdRequest());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds one AdItem into the inflated native layout: hides the media, rating, price and store
	 * views, shows the plain image view, and caps headline and body at two and three lines with an
	 * end ellipsis.
	 */
	private void bindNativeAdView(View adView, final AdItem adItem) {
		final ProgressBar progressBar = (ProgressBar) adView.findViewById(R.id.progressBar);
		final ProgressBar progressBannerBar = (ProgressBar) adView.findViewById(R.id.progressBarBanner);
		ImageView logoImageView = (ImageView) adView.findViewById(R.id.ad_app_icon);
		final ImageView adMediaView = (ImageView) adView.findViewById(R.id.ad_image);
		TextView nameTextView = (TextView) adView.findViewById(R.id.ad_headline);
		TextView descriptionTextView = (TextView) adView.findViewById(R.id.ad_body);
		Button ctaBtn = (Button) adView.findViewById(R.id.ad_call_to_action);

		adView.findViewById(R.id.ad_media).setVisibility(View.GONE);
		adView.findViewById(R.id.ad_stars).setVisibility(View.GONE);
		adView.findViewById(R.id.ad_price).setVisibility(View.GONE);
		adView.findViewById(R.id.ad_store).setVisibility(View.GONE);
		adMediaView.setVisibility(View.VISIBLE);

		Log.i("AdvertiseHandler", " Show Advertise");

		nameTextView.setText(adItem.getName());
		descriptionTextView.setText(adItem.getAppDescription());
		nameTextView.setMaxLines(2);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionTextView.setMaxLines(3);
		descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
		// stops binding before the images load and the click listeners are attached.
		ctaBtn.setBackgroundColor(Color.parseColor(adItem.getCtaBgColor()));
		ctaBtn.setText(adItem.getCtaText());
		ctaBtn.setTextColor(Color.parseColor(adItem.getCtaTextColor()));

		progressBar.setVisibility(View.VISIBLE);
		// Each progress bar is hidden when its image finishes, whether it loaded or failed;
		// returning false leaves Glide to update the target itself.
		new GlideImageLoader(activity).loadImage(logoImageView, adItem.getAppLogoThumbnailImg(), new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				return false;
			}
		});

		progressBannerBar.setVisibility(View.VISIBLE);
		new GlideImageLoader(activity).loadImage(adMediaView, adItem.getFgCompressedImg(), new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
				// A failed main image falls back to the bundled loader drawable.
				adMediaView.setImageResource(R.drawable.app_img_loader);
				progressBannerBar.setVisibility(View.GONE);
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				progressBannerBar.setVisibility(View.GONE);
				return false;
			}
		});
		// All four clickable views open the same URL; UrlClickListener also checks the clicked
		// view's ID, so it acts only on these views.
		nameTextView.setOnClickListener(new UrlClickListener(adItem.getUrl()));
		logoImageView.setOnClickListener(new UrlClickListener(adItem.getUrl()));
		adMediaView.setOnClickListener(new UrlClickListener(adItem.getUrl()));
		ctaBtn.setOnClickListener(new UrlClickListener(adItem.getUrl()));
	}

	/**
	 * Opens its URL through AppUtils.openUrl when the clicked view is the icon, image, headline or
	 * call-to-action; clicks on any other view are ignored.
	 */
	class UrlClickListener implements View.OnClickListener {
		String url = "";

		public UrlClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.ad_app_icon:
				case R.id.ad_image:
				case R.id.ad_headline:
				case R.id.ad_call_to_action:
					AppUtils.openUrl(activity, url);
					break;
			}
		}
	}

	/**
	 * Called from the consent form when the user closes it having chosen the ad-free option.
	 */
	public interface AdFreeCallback {
		void onAdFreeSelected();
	}

}
