/*
 * Shows the soundtrack chosen for a video and lets the user pick or remove it. The starting state
 * comes from fragment arguments: path, title and duration in seconds. If the duration is zero, it
 * is read from the file's metadata in milliseconds and divided by 1000. Tapping the placeholder or
 * the list button opens an audio picker, and when no session token is stored, a guest login
 * request fetches one first. The picker's result returns through onActivityResult, which updates
 * the fields, redraws the card through updateAudioUI and reports the choice to the host's
 * BackgroundListener. Removal clears the fields and notifies the listener the same way.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.ui.BusinessCardApplication;

import java.text.DecimalFormat;
import androidx.core.content.ContextCompat;

public class MusicFragment extends DefaultFragment implements View.OnClickListener {


    /**
     * Passed to the picker and matched in onActivityResult, so results meant for other requests
     * delivered to this fragment are ignored.
     */
    private final int requestCode = 111;
    private String musicPath = "";
    private String musicTitle = "";
    /**
     * Held in seconds. Zero means unknown, and a metadata lookup runs when a path is set.
     */
    private float duration = 0;
    private BackgroundListener callback;

    private CardView musicCard;
    private ImageView removeButton;
    private LinearLayout listButton;
    private TextView emptyView, durationView, titleView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BackgroundListener, or this cast throws
        // ClassCastException on attach.
        callback = (BackgroundListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString returns null for an absent key, so musicPath and musicTitle can
            // become null here. Later checks on musicPath test for null first.
            musicPath = bundle.getString("music_path");
            musicTitle = bundle.getString("music_title");
            duration = bundle.getFloat("music_duration");
            Log.i("MusicFragment", "[onCreate] AudioDuration: " + duration);
            // Zero stands for "not supplied", which is also what getFloat returns for a missing
            // key. The metadata value is in milliseconds, so "183500" becomes 183.5 seconds.
            if (duration == 0) {
                if (musicPath != null && musicPath.length() > 0) {
                    String result = extractDuration(musicPath);
                    if (result != null && !result.isEmpty()) {
                        duration = Float.parseFloat(result) / 1000;
                    }
                }
            }
        }
        Log.i("MusicFragment", "audioTitle: " + musicTitle + "\taudioDuration: " + duration);

    }

    /**
     * Returns the metadata duration in milliseconds as a string, or "" if the retriever throws.
     * extractMetadata returns null when the key is absent, so callers check for both null and
     * empty.
     */
    private String extractDuration(String mFilePath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();

            // The path is parsed as a Uri and opened through the fragment's activity context.
            mediaMetadataRetriever.setDataSource(activity, Uri.parse(mFilePath));
            return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the retriever is released even after the return
            // value above has been computed.
            MediaFileUtils2.releaseRetriever(mediaMetadataRetriever);
        }
        return "";
    }

    /**
     * Only inflates the layout and caches the views. Content and listeners are set in
     * onViewCreated, once every view field is assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_music, container, false);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        musicCard = (CardView) view.findViewById(R.id.layMusicView);
        removeButton = (ImageView) view.findViewById(R.id.btnRemove);
        listButton = (LinearLayout) view.findViewById(R.id.btnList);
        durationView = (TextView) view.findViewById(R.id.valueMusicDuration);
        titleView = (TextView) view.findViewById(R.id.valueMusicTitle);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // updateAudioUI needs the views, so it runs here rather than in onCreate, where the music
        // fields were first filled.
        updateAudioUI();
        emptyView.setOnClickListener(this);
        listButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The placeholder and the list button both open the picker, while the remove button asks
        // for confirmation before clearing.
        switch (v.getId()) {
            case R.id.emptyView:
            case R.id.btnList:
                openPicker();
                break;
            case R.id.btnRemove:
                confirmRemove();
                break;
        }
    }

    /**
     * A non-empty stored token opens the picker directly. A null or empty token first runs guest
     * login, which stores a token and opens the picker on success.
     */
    private void openPicker() {
        String token = SessionManager.getInstance().getSessionToken();
        if (token != null && token.length() > 0) {
            launchPicker(token);
        } else {
            guestLogin();
        }
    }

    private void guestLogin() {
        // The progress shown here is dismissed by hideAllDialogs, either in launchPicker on
        // success, in handleLogin when no token came back, or in the error listener.
        showProgress();
        String url = "https://api.example/api/public/api/doLoginForGuest";
        Log.i("MusicFragment", "API_TO_CALL: " + url);
        // Sends a POST with the JSON body "{}". Gson maps the reply into GuestLoginResponse.
        GsonRequest<GuestLoginResponse> apiRequest = new GsonRequest<>(Request.Method.POST, url, "{}",
                GuestLoginResponse.class, null,
                new Response.Listener<GuestLoginResponse>() {
                    @Override
                    public void onResponse(GuestLoginResponse response) {
                        // Drops the reply when the activity is gone or the fragment is detached,
                        // because handleLogin touches the activity and views.
                        if (!AppUtils.isContextAlive(activity) || !isAdded()) return;
                        handleLogin(response);
                    }

                    public void handleLogin(GuestLoginResponse response) {
                        Log.i("MusicFragment", "doGuestLogin()");
                        // The token is saved and the picker opened only for a non-empty token. Any
                        // other response leaves the picker closed and hides the progress.
                        if (response.getResponse() != null
                                && response.getResponse().getSessionToken() != null) {
                            if (response.getResponse().getSessionToken().length() > 0) {
                                String token = response.getResponse().getSessionToken();
                                SessionManager.getInstance().setSessionToken(token);
                                launchPicker(token);
                                return;
                            }
                        }
                        hideAllDialogs();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("MusicFragment", "doGuestLogin  Response:" + error.getMessage());
                // The same liveness check as the success path. The error is logged before the
                // check, so failures are recorded even for a detached fragment.
                if (!AppUtils.isContextAlive(activity) || !isAdded()) return;
                hideAllDialogs();
                String msg = ErrorMessages.getErrorMessage(error, activity);
                Log.e("MusicFragment", "getAllBgImageRequest Response:" + msg);
                Snackbar.make(emptyView, msg, Snackbar.LENGTH_LONG).show();
            }
        });
        // Caching is off, so each login makes a fresh request. The timeout comes from
        // AppConfig.REQUEST_TIMEOUT, with Volley's default retry count and backoff.
        apiRequest.setShouldCache(false);
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(
                AppConfig.REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueueManager.getInstance(activity).addToRequestQueue(apiRequest);
    }

    /**
     * Builds two Gson payloads: the sub-category request the picker sends for catalogs, and a
     * wrapper carrying the ad tracker's link list. It then starts the picker with the token,
     * folders and request code, and the result comes back to onActivityResult.
     */
    private void launchPicker(String token) {
        hideAllDialogs();
        SubCategoryRequest subCategoryRequest = new SubCategoryRequest();
        // The sub-category id comes from a string resource rather than from code.
        subCategoryRequest.setSubCategoryId(getString(R.string.audio_sub_cat_id));
        String request = new Gson().toJson(subCategoryRequest);
        Log.i("MusicFragment", "initServerParameter():\n Request json:" + request);

        CatalogRequest2 catalogRequest2 = new CatalogRequest2();
        CatalogRequest2.CatalogData catalogData2 = new CatalogRequest2.CatalogData();

        catalogData2.setLinkList(AdTracker.getInstance().getLinkList());
        catalogRequest2.setData(catalogData2);

        String inHouseAds = new Gson().toJson(catalogRequest2);
        Log.i("MusicFragment", "initServerParameter:inHouseAds:  " + inHouseAds);

        // Started with this fragment, so this fragment's onActivityResult receives the result for
        // requestCode. Ads are switched off when the session shows a purchase.
        AudioPickerBuilder.with(this)
                .setToolbarTitleColor(ContextCompat.getColor(activity, R.color.obaudiopicker_color_toolbar_title))
                .setBackIcon(R.drawable.ic_back_white)
                .setTitleRes(R.string.app_name)
                .setCatalogUrl("https://api.example/api/public/api/getCatalogBySubCategoryId")
                .setAudioUrl("https://api.example/api/public/api/getAudioByCatalogId")
                .setToken(token)
                .setCatalogRequestJson(request)
                .setAudioFolder(MediaFileUtils2.createExternalFolder(BusinessCardApplication.audioFolder))
                .setTempFolder(MediaFileUtils2.createExternalFolder(BusinessCardApplication.tempFolder))
                .setFileNamePrefix("")
                .setAdFree(SessionManager.getInstance().isPurchased())
                .setTestDeviceIds(AdvertiseHandler.testDeviceIds)
                .setInHouseAdsJson(inHouseAds)
                .setShowOriginal(true)
                .setShowLibrary(true)
                .setShowRecorder(true)
                .setMultiSelect(true)
                .setRequestCode(requestCode)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored after the call to super.
        if (requestCode == this.requestCode) {
            String trimFilePath = "";
            String trimAudioTitle = "";
            int trimFileDuration = 0;
            switch (resultCode) {
                case 66666: {
                    Log.e("MusicFragment", "RESULT_CODE_CLOSE_TRIMMER");
                    // Clearing the stored token makes the next openPicker call go through guest
                    // login again.
                    SessionManager.getInstance().setSessionToken("");
                    break;
                }
                case 55555: {
                    Log.e("MusicFragment", "RESULT_CODE_REMOVE_ORIGINAL");
                    break;
                }
                case 44444:
                    // a trimmed audio file was returned by the picker
                    if (data != null && data.hasExtra("TRIM_FILE_PATH")) {
                        trimFilePath = data.getStringExtra("TRIM_FILE_PATH");
                        // Without this extra, the duration stays 0 and is recomputed from the
                        // file's metadata below.
                        if (data.hasExtra("TRIM_FILE_DURATION")) {
                            trimFileDuration = data.getIntExtra("TRIM_FILE_DURATION", 0);
                        }
                        // The title comes from the returned file's name, not from a value supplied
                        // by the picker.
                        trimAudioTitle = MediaFileUtils2.getFileName(trimFilePath);
                        Log.i("MusicFragment", "onActivityResult():: trimFilePath: " + trimFilePath + "\n trimPathDuration: " + trimFileDuration
                                + "\n trimAudioTitle:" + trimAudioTitle);
                        musicTitle = trimAudioTitle;
                        duration = trimFileDuration;
                        musicPath = trimFilePath;
                        // The same fallback as in onCreate. Any exception from the lookup or the
                        // parse is caught and logged through AppUtils.logError, leaving duration
                        // at 0.
                        if (duration == 0) {
                            if (musicPath != null && musicPath.length() > 0) {
                                try {
                                    String result = extractDuration(musicPath);
                                    duration = Float.parseFloat(result) / 1000;
                                    if (result != null && !result.isEmpty()) {
                                        duration = Float.parseFloat(result) / 1000;
                                    }
                                } catch (NumberFormatException ex) {
                                    AppUtils.logError(new Throwable("MusicFragment: OnActivityResult() " + ex));
                                } catch (Throwable th) {
                                    AppUtils.logError(new Throwable("MusicFragment: OnActivityResult() " + th));
                                }
                                Log.i("MusicFragment", "[onActivityResult] AudioDuration:  Second: " + duration);

                            }
                        }
                        // The card is redrawn before the listener is told. The listener gets the
                        // trimmed path, the title and the duration in seconds.
                        updateAudioUI();
                        if (callback != null) {
                            callback.onMusicSelected(trimFilePath, trimAudioTitle, duration);
                        }
                    }
                    break;
                // Clears the selection exactly as a confirmed removal does, including notifying
                // the listener.
                case 33333:
                    Log.i("MusicFragment", "RESULT_CODE_REMOVE_ORIGINAL");
                    clearMusic();
                    break;
            }
        }
    }

    /**
     * Only the positive button clears the music. Any other button, or dismissing the dialog, keeps
     * the current selection.
     */
    private void confirmRemove() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(
                "Delete",
                "Are you sure?",
                "Yes",
                "No");

        dialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    clearMusic();
                }
            }
        });
        ConfirmDialog.show(dialog, activity);
    }

    /**
     * Resets the fields to the empty state and switches visibility directly instead of calling
     * updateAudioUI. The views must already be inflated.
     */
    private void clearMusic() {
        musicPath = "";
        musicTitle = "";
        duration = 0;
        musicCard.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onMusicCleared();
        }
    }

    /**
     * A non-empty path shows the card with the title and an mm:ss duration. A null or empty path
     * shows the placeholder.
     */
    public void updateAudioUI() {
        if (musicPath != null && musicPath.length() > 0) {
            titleView.setText(musicTitle);
            Log.i("MusicFragment", "[updateAudioUI] Audio Duration :" + duration);

            // For 183.5 s, seconds is (int) 3.5 = 3 and minutes is (int) 3.06 = 3, which displays
            // as "03:03". Fractions are truncated, and "00" is only a minimum width, so 100
            // minutes or more print every digit.
            int seconds = (int) (duration % 60);
            int minutes = (int) (duration / 60);

            Log.i("MusicFragment", "[updateAudioUI] Second:" + seconds);
            Log.i("MusicFragment", "[updateAudioUI] Minute:" + minutes);

            DecimalFormat f = new DecimalFormat("00");
            String timerDisplay = f.format(minutes) + ":" + f.format(seconds);
            durationView.setText(timerDisplay);

            musicCard.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            musicCard.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
