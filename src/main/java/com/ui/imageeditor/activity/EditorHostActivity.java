package com.ui.imageeditor.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.digitalmarketing.slideshowmakes.R;

import unnamed.EditorFragment;

/**
 * Host of the card editor, shared by EditorActivity (portrait) and LandScapEditorActivity
 * (landscape, fixed by the manifest). The "bundle" extra ({orientation, selected_json_id,
 * re_edit_id, main_json}) becomes EditorFragment's arguments, and the editor's result
 * (selected_json_obj) goes back to the caller. Back presses and the results of what the editor
 * starts through this activity (gallery, camera, crop) are handed to the editor.
 */
public abstract class EditorHostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // After recreation the fragment manager restores the editor by itself.
        if (savedInstanceState == null) {
            EditorFragment editorFragment = new EditorFragment();
            editorFragment.setArguments(getIntent().getBundleExtra("bundle"));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layoutFHostFragment, editorFragment, EditorFragment.class.getName())
                    .commit();
        }
    }

    private EditorFragment getEditorFragment() {
        return (EditorFragment) getSupportFragmentManager().findFragmentByTag(EditorFragment.class.getName());
    }

    /**
     * Restarts the editor on the same card; the new instance answers the original caller.
     */
    public void restartEditor() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        EditorFragment editorFragment = getEditorFragment();
        if (editorFragment != null) {
            editorFragment.handleBackPress();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Results of requests the editor made itself reach it through super; the ones started with this
     * activity (the pickers, the crop) are passed on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EditorFragment editorFragment = getEditorFragment();
        if (editorFragment != null) {
            editorFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
