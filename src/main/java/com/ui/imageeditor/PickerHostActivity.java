package com.ui.imageeditor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.digitalmarketing.slideshowmakes.R;

/**
 * Host of a picker fragment (stickers, backgrounds, my art, frames). The fragment gets the
 * caller's "bundle" extra as its arguments and sits in R.id.layoutTextFragment under its class
 * name, where its pages look it up. It sets the host's result itself. Results of pickers that the
 * fragment started from this activity (the gallery) are handed on to it.
 */
public abstract class PickerHostActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        if (savedInstanceState == null) {
            Fragment fragment = createFragment();
            Bundle bundle = getIntent().getBundleExtra("bundle");
            fragment.setArguments(bundle != null ? bundle : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layoutTextFragment, fragment, fragment.getClass().getName())
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes with upper bits set were started by a fragment and have reached it already.
        if ((requestCode >> 16) == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layoutTextFragment);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
