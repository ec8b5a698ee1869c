/*
 * Collects picker settings through a fluent builder: with() creates the intent at once, each
 * setter writes one extra and returns the same builder so calls can chain, and start() launches
 * the picker. Setters may come in any order but must come before start, because the intent is sent
 * as it stands at that moment.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.ui.audiovideoeditor.activity.AudioPickerMainActivity;

import java.util.ArrayList;

/**
 * Opens the app's audio picker, AudioPickerMainActivity, from a fragment, for a result that comes
 * back to that fragment's onActivityResult under the request code. The settings travel as extras
 * of the picker's intent.
 */
public class AudioPickerBuilder {

    private final Fragment fragment;
    private final Intent intent;
    /**
     * Stays 0 unless setRequestCode is called.
     */
    private int requestCode;

    private AudioPickerBuilder(Fragment fragment) {
        this.fragment = fragment;
        // fragment.getActivity() is read here, so the fragment should already be attached when
        // with() is called.
        this.intent = new Intent(fragment.getActivity(), AudioPickerMainActivity.class);
    }

    public static AudioPickerBuilder with(Fragment fragment) {
        return new AudioPickerBuilder(fragment);
    }

    public AudioPickerBuilder setToolbarTitleColor(int color) {
        // Calling a setter twice keeps the last value, because putExtra replaces an existing key.
        intent.putExtra("toolbar_title_color", color);
        return this;
    }

    public AudioPickerBuilder setBackIcon(int drawableRes) {
        intent.putExtra("back_icon", drawableRes);
        return this;
    }

    public AudioPickerBuilder setTitleRes(int stringRes) {
        intent.putExtra("title_res", stringRes);
        return this;
    }

    public AudioPickerBuilder setCatalogUrl(String url) {
        intent.putExtra("catalog_url", url);
        return this;
    }

    public AudioPickerBuilder setAudioUrl(String url) {
        intent.putExtra("audio_url", url);
        return this;
    }

    public AudioPickerBuilder setToken(String token) {
        intent.putExtra("token", token);
        return this;
    }

    public AudioPickerBuilder setCatalogRequestJson(String json) {
        intent.putExtra("catalog_request_json", json);
        return this;
    }

    public AudioPickerBuilder setAudioFolder(String folder) {
        intent.putExtra("audio_folder", folder);
        return this;
    }

    public AudioPickerBuilder setTempFolder(String folder) {
        intent.putExtra("temp_folder", folder);
        return this;
    }

    public AudioPickerBuilder setFileNamePrefix(String prefix) {
        intent.putExtra("file_name_prefix", prefix);
        return this;
    }

    public AudioPickerBuilder setAdFree(boolean adFree) {
        intent.putExtra("ad_free", adFree);
        return this;
    }

    public AudioPickerBuilder setTestDeviceIds(ArrayList<String> ids) {
        // Unlike the other setters, this one sends the strings as a string ArrayList extra.
        intent.putStringArrayListExtra("test_device_ids", ids);
        return this;
    }

    public AudioPickerBuilder setInHouseAdsJson(String json) {
        intent.putExtra("in_house_ads_json", json);
        return this;
    }

    public AudioPickerBuilder setShowOriginal(boolean show) {
        intent.putExtra("show_original", show);
        return this;
    }

    public AudioPickerBuilder setShowLibrary(boolean show) {
        intent.putExtra("show_library", show);
        return this;
    }

    public AudioPickerBuilder setShowRecorder(boolean show) {
        intent.putExtra("show_recorder", show);
        return this;
    }

    public AudioPickerBuilder setMultiSelect(boolean multiSelect) {
        intent.putExtra("multi_select", multiSelect);
        return this;
    }

    public AudioPickerBuilder setRequestCode(int requestCode) {
        // Kept on the builder rather than in the intent, because it is an argument of
        // startActivityForResult.
        this.requestCode = requestCode;
        return this;
    }

    /** Starts the picker for a result under the request code. */
    public void start() {
        fragment.startActivityForResult(intent, requestCode);
    }
}
