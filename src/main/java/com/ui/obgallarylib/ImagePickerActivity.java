package com.ui.obgallarylib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityHelper;
import unnamed.Album;
import unnamed.AlbumController;
import unnamed.ImagePicker;
import unnamed.PhotoAdapter;
import unnamed.PhotoController;

/**
 * The gallery picker that ImagePicker opens. The device's images of one album (all images at
 * first) fill a grid through PhotoController; the album name opens the album list of
 * AlbumController. Done returns the picks under EXTRA_RESULT_SELECTION once at least the minimum
 * count is picked.
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener,
        PhotoAdapter.SelectionListener, AlbumController.OnAlbumSelectedListener {

    /**
     * Removed from preselected entries so they match the grid's plain paths, and put back on them
     * in the result.
     */
    private static final String FILE_SCHEME = "file://";

    private final PhotoController photoController = new PhotoController();
    private final AlbumController albumController = new AlbumController();
    private RecyclerView listAlbum;
    private TextView txtAlbumName;
    private TextView txtSelectedCount;
    private TextView txtEmpty;
    /**
     * Read once in onCreate and checked only when Done is pressed.
     */
    private int minCount;
    /**
     * Preselected entries that came as "file://" URIs, keyed by their plain path (the form the
     * grid uses), so that they go back in the form the caller gave them.
     */
    private final HashMap<String, String> givenUris = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.obgallerylib_activity_picker);
        // PhotoAdapter sizes its cells from the screen size kept here.
        ActivityHelper.register(this);

        Intent intent = getIntent();
        // Without these extras the picker allows exactly one pick, shows three columns and uses
        // selection mode 1.
        minCount = intent.getIntExtra(ImagePicker.EXTRA_MIN_COUNT, 1);
        int maxCount = intent.getIntExtra(ImagePicker.EXTRA_MAX_COUNT, 1);
        int spanCount = intent.getIntExtra(ImagePicker.EXTRA_SPAN_COUNT, 3);
        int selectionMode = intent.getIntExtra(ImagePicker.EXTRA_SELECTION_MODE, 1);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
        txtAlbumName = findViewById(R.id.txtAlbumName);
        txtAlbumName.setText(R.string.obgallerylib_album_recent);
        txtAlbumName.setOnClickListener(this);
        txtSelectedCount = findViewById(R.id.txtSelectedCount);
        txtEmpty = findViewById(R.id.txtEmpty);

        RecyclerView listPhoto = findViewById(R.id.listPhoto);
        listPhoto.setLayoutManager(new GridLayoutManager(this, spanCount));
        // setup takes the pick limit, the column count and the selection mode in this order.
        photoController.setup(this, listPhoto, this, maxCount, spanCount, selectionMode);

        ArrayList<String> selectedImages = intent.getStringArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES);
        if (selectedImages != null) {
            ArrayList<String> paths = new ArrayList<>();
            for (String image : selectedImages) {
                if (image != null && image.startsWith(FILE_SCHEME)) {
                    String path = image.substring(FILE_SCHEME.length());
                    givenUris.put(path, image);
                    paths.add(path);
                } else {
                    paths.add(image);
                }
            }
            // The preselection reaches PhotoController before the first album load starts.
            photoController.setSelectedItems(paths);
        }
        photoController.loadRecentAlbum(this);

        listAlbum = findViewById(R.id.listAlbum);
        listAlbum.setLayoutManager(new LinearLayoutManager(this));
        albumController.setupRecyclerView(this, listAlbum, this);
        albumController.startLoader();

        // Shows the count of preselected entries before any tap.
        updateSelectedCount();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.txtAlbumName) {
            // The album name toggles the album list over the grid.
            listAlbum.setVisibility(listAlbum.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.btnDone) {
            finishWithSelection();
        }
    }

    private void finishWithSelection() {
        ArrayList<String> picked = photoController.getSelectedItems();
        // With minCount 2 and one pick, the toast appears and the picker stays open with nothing
        // returned.
        if (picked.size() < minCount) {
            Toast.makeText(this, getString(R.string.obgallerylib_min_selection, minCount), Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        for (String path : picked) {
            String given = givenUris.get(path);
            result.add(given != null ? given : path);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePicker.EXTRA_RESULT_SELECTION, result);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void updateSelectedCount() {
        // The count is read from PhotoController each time rather than kept here.
        txtSelectedCount.setText(getString(R.string.bracket_num, photoController.getSelectedItems().size()));
    }

    @Override
    public void onAlbumSelected(Album album) {
        // The chosen album's name replaces the label, and the grid reloads with that album's
        // photos.
        txtAlbumName.setText(album.getBucketName());
        listAlbum.setVisibility(View.GONE);
        photoController.restartAlbum(album);
    }

    @Override
    public void onCountChanged(int count) {
        // count is the number of photos reported for the current album; zero shows the empty
        // message.
        txtEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(String path) {
        updateSelectedCount();
    }

    @Override
    public void onItemDeselected(String path) {
        updateSelectedCount();
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open album list; the next leaves with no result set,
        // which the caller sees as cancelled.
        if (listAlbum.getVisibility() == View.VISIBLE) {
            listAlbum.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Both loaders are stopped before the activity is torn down.
        photoController.destroyLoader();
        albumController.destroyLoader();
        super.onDestroy();
    }
}
