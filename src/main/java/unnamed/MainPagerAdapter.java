/*
 * Supplies the two pages of a ViewPager. Position 0 builds an AudioPickerFragment and position 1
 * builds a MyDownloadAudioFragment, and each one receives audioOption in its arguments under
 * "audio_opt". Page titles come from string resources. Because the class extends
 * FragmentStatePagerAdapter, off-screen pages can be destroyed and rebuilt later through getItem.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.digitalmarketing.slideshowmakes.R;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * 音频选择器的PagerAdapter
 */

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private Integer audioOption;
    private Integer selectedMusic;

    public MainPagerAdapter(Context context, FragmentManager fragmentManager, int audioOption) {
        super(fragmentManager);
        this.context = context;
        // The int is boxed into the Integer field and unboxed again by putInt in getItem.
        this.audioOption = audioOption;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; the argument bundle is the only state it
        // receives, and that bundle survives recreation.
        switch (position) {
            case 0:
                Log.i("ViewPagerAdapter", "getItem: "+audioOption);
                Log.i("ViewPagerAdapter", "getItem: selected music"+selectedMusic);
                AudioPickerFragment audioPickerFragment = new AudioPickerFragment();
                Bundle bundle = new Bundle();
                // Both pages read the same "audio_opt" key, so they share one mode value.
                bundle.putInt("audio_opt", audioOption);
                audioPickerFragment.setArguments(bundle);
                return audioPickerFragment;

            case 1:
                MyDownloadAudioFragment myDownloadAudioFragment = new MyDownloadAudioFragment();
                bundle = new Bundle();
                bundle.putInt("audio_opt", audioOption);
                myDownloadAudioFragment.setArguments(bundle);
                return myDownloadAudioFragment;
            default:
                return null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.obaudiopicker_action_my_music);
            case 1:
                return context.getString(R.string.obaudiopicker_action_my_downloads);
            default:
                // Positions other than 0 and 1 get an empty title.
                return "";
        }
    }

    @Override
    public int getCount() {
        // Fixed at two pages, which must match the cases in getItem and getPageTitle.
        return 2;
    }
}
