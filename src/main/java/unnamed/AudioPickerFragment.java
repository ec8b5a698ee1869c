/*
 * Shows the device's MP3 files from the media store in a searchable list. It hands the user's
 * pick, or a file chosen through an external picker, to the next step chosen by the selectOpt
 * argument. After the view is created, populateMusicList builds the adapter over the shared
 * musicList, checks both storage permissions and fills the list through loadAllMp3Files; onResume
 * later refills it with reloadMusicList, and the three show* methods switch between the list,
 * permission and empty views. A tapped item goes to onItemSelectedByName, which opens an ExoPlayer
 * merge preview dialog when selectOpt is 2 and calls startAudioEditor otherwise. Files from the
 * external picker arrive through onActivityResult and onAudiosChosen2 and follow the same routing.
 * The clickable flag debounces taps, and the one player field is released before each new preview,
 * when the dialog is cancelled or a song is added, and in onDestroy.
 */
package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ui.activity.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements four callback interfaces so that the fragment itself receives picker results, view
 * clicks, search text and adapter item events. It registers itself for these in openFilePicker,
 * onViewCreated, onCreateOptionsMenu and setupAdapter.
 */
public class AudioPickerFragment extends DefaultFragment implements AudioChooserListener,
        View.OnClickListener,
        SearchView.OnQueryTextListener,
        ItemEventListener {

    /**
     * selectOpt comes from the "audio_opt" argument and decides where a chosen song goes: 2
     * returns it from the merge dialog or picker path, and 1, 3 and 4 are handled in
     * startAudioEditor. addAudioOpt is read from "add_audio_opt". Both stay 0 when the fragment
     * has no arguments.
     */
    private int selectOpt, addAudioOpt;
    /**
     * Receives the song in startAudioEditor case 1. It is set by setListener, or in onAttach when
     * the host implements ResultCallback, in which case it replaces any listener set earlier.
     */
    private ResultCallback listener;
    private Context context;
    /**
     * Each of showList, showPermissionView and showEmptyView makes one of the list, permission and
     * empty views visible and hides the other two; onClick dispatches taps on these rows by view
     * id.
     */
    private View emptyView, noneView, permissionView, pickOtherAppView, removeOriginalSoundView;
    private RecyclerView recyclerView;
    /**
     * This is the same list instance that setupAdapter passes to MusicListAdapter2, so it is
     * refilled in place with clear and addAll followed by notifyDataSetChanged rather than being
     * replaced, which would detach it from the adapter.
     */
    private ArrayList<MusicItem2> musicList = new ArrayList<>();
    private MusicListAdapter2 adapter;
    /**
     * Created in openFilePicker, or in onActivityResult when it is still null, so that
     * handleResult always has a picker wired to this fragment.
     */
    private FilePicker filePicker;
    private String originalPath;
    private TextView downloadText, bottomPanelText;
    /**
     * Assigned only in onCreateOptionsMenu, so it is null until the menu has been built; onResume
     * treats null the same as an empty query.
     */
    private SearchView searchView;
    /**
     * playerView belongs to the current preview dialog; player is rebuilt by each preparePlayer
     * call and shared with the dialog listeners and onDestroy.
     */
    PlayerView playerView;
    SimpleExoPlayer player;
    /**
     * Debounce flag for item taps and the preview Play button: a tap sets it false, and the
     * Handler posted in onItemSelectedByName sets it true again 500 ms later.
     */
    boolean clickable = true;

    @Override
    public void onError(String errorMessage) {

    }

    /**
     * Lets a caller supply the callback directly; if called before onAttach and the host
     * implements ResultCallback, onAttach overwrites it.
     */
    public void setListener(ResultCallback listener) {
        Log.i("MyMusicAudioFragment", "setonListner: ");
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is taken from activity rather than the argument. loadAllMp3Files gets its
        // ContentResolver through it.
        this.context = activity;
        // The callback check uses the attach argument, while the stored context comes from
        // activity.
        if (context instanceof ResultCallback) {
            this.listener = (ResultCallback) context;
        } else {
            Log.i("MyMusicAudioFragment", "onAttach: ---------- Error ----------");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, selectOpt stays 0, which is not 2 and matches no case in
        // startAudioEditor, so taps on items then lead nowhere.
        Bundle bundle = getArguments();

        if (bundle != null) {
            Log.i("MyMusicAudioFragment", "onCreate: bundle====");
            selectOpt = bundle.getInt("audio_opt");
            addAudioOpt = bundle.getInt("add_audio_opt");
            Log.i("MyMusicAudioFragment", "onCreate: selectOpt " +selectOpt);
            Log.i("MyMusicAudioFragment", "onCreate: selectMusic "+addAudioOpt);
        } else {
            Log.i("MyMusicAudioFragment", "onCreate: error.....");
        }

    }

    /**
     * Suppresses the lint check on the format arguments passed to the info string below.
     */
    @SuppressLint("StringFormatMatches")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.mymusic_fragment, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.RecyclerMyMusic);
        downloadText = (TextView) root.findViewById(R.id.txtMusicDownload);
        pickOtherAppView = root.findViewById(R.id.PickMusicOtherApp);
        emptyView = root.findViewById(R.id.layoutEmptyView);
        permissionView = root.findViewById(R.id.layoutPermission);
        noneView = root.findViewById(R.id.layoutNone);
        removeOriginalSoundView = root.findViewById(R.id.layoutRemoveOriginalSound);

        bottomPanelText = (TextView) root.findViewById(R.id.txtBottomPanel);

        // The remove-original-sound row only appears when SessionManager reports the option
        // enabled; its click finishes with result code 55555.
        if (SessionManager.getInstance().isRemoveOriginalSoundEnabled()) {
            removeOriginalSoundView.setVisibility(View.VISIBLE);
        } else {
            removeOriginalSoundView.setVisibility(View.GONE);
        }

        // Fills the info string's format placeholder with the number 20.
        bottomPanelText.setText(String.format(getString(R.string.obaudiopicker_info_audio_picker), 20));
        // Required so that onCreateOptionsMenu runs for this fragment and wires up the search
        // view.
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both start hidden so that populateMusicList alone decides which view appears.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        pickOtherAppView.setOnClickListener(this);
        noneView.setOnClickListener(this);
        removeOriginalSoundView.setOnClickListener(this);
        permissionView.setOnClickListener(this);
        populateMusicList();
    }

    /**
     * Always rebuilds the adapter first, so the RecyclerView has one even without permission. With
     * both storage permissions it loads the media store into musicList and shows the list, or the
     * empty view when nothing is found; without them it shows the permission view.
     */
    private void populateMusicList() {

        Log.i("MyMusicAudioFragment", "[populateMusicAdapter]myMusicList.size(): " + musicList.size());
        // A fresh adapter is created on every call and bound to musicList before any data is
        // loaded.
        setupAdapter();

        if (!AppUtils.isContextAlive(activity)) {
            return;
        }

        // Both READ and WRITE external storage must be granted; one alone counts as denied.
        if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.e("MyMusicAudioFragment", "Permission Granted");
            // The list is shown before loading; if the query finds no rows, loadAllMp3Files and
            // the else branch below switch back to the empty view.
            showList();
            musicList.clear();
            // The loader returns a new list, which is copied and then poured into musicList, so
            // the adapter's list keeps its identity.
            ArrayList<MusicItem2> audioArrayList = new ArrayList(loadAllMp3Files());

            if (audioArrayList.size() > 0 && adapter != null) {
                musicList.addAll(audioArrayList);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                adapter.restoreFullList();

            } else {
                showEmptyView();
            }
        } else {
            showPermissionView();
            Log.e("MyMusicAudioFragment", "Permission Denied");
        }
    }

    /**
     * Each resume with permission reloads from the media store. Because onResume follows
     * onViewCreated, the first display loads the list twice: once in populateMusicList and once
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("MyMusicAudioFragment", "***************[onResume]************ ");

        // If activity is not alive, the permission view is shown and nothing is loaded.
        if (!AppUtils.isContextAlive(activity)) {
            Snackbar.make(bottomPanelText, "Permission Denied.", Snackbar.LENGTH_LONG).show();
            showPermissionView();
            Log.i("MyMusicAudioFragment", " onResume Permission Denied");
            return;
        }

        if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Reloads only when no search text is present. With a query typed, the reload is
            // skipped and the currently filtered list is kept.
            if (searchView == null || searchView.getQuery().length() == 0) {
                Log.i("MyMusicAudioFragment", "[onResume] search query not already exist !");
                reloadMusicList();

            } else {
                Snackbar.make(bottomPanelText, "Permission Denied.", Snackbar.LENGTH_LONG).show();
                Log.i("MyMusicAudioFragment", "[onResume] search query already exist !");
            }

        }
    }

    /**
     * Besides toggling the views, it invalidates the options menu so that onCreateOptionsMenu runs
     * again and shows the search item now that the empty view is hidden.
     */
    private void showList() {
        Log.i("MyMusicAudioFragment", "[hideView]");
        recyclerView.setVisibility(View.VISIBLE);
        permissionView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        activity.invalidateOptionsMenu();
    }

    /**
     * Unlike the other two show* methods, this one does not invalidate the options menu.
     */
    private void showPermissionView() {
        Log.i("MyMusicAudioFragment", "[showPermissionView]");
        permissionView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Invalidating the menu makes onCreateOptionsMenu hide the search item, because it checks
     * whether emptyView is visible.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        permissionView.setVisibility(View.GONE);
        activity.invalidateOptionsMenu();
    }

    /**
     * Unlike populateMusicList, it neither checks permission nor rebuilds the adapter, so callers
     * check permission first, as onResume does. If the adapter is still null, the empty view is
     * shown even when files exist.
     */
    public void reloadMusicList() {

        ArrayList<MusicItem2> audioArrayList = new ArrayList(loadAllMp3Files());
        if (audioArrayList.size() > 0 && adapter != null) {
            showList();
            musicList.clear();
            musicList.addAll(audioArrayList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            adapter.restoreFullList();
        } else {
            Log.e("MyMusicAudioFragment", "Music File not found.");
            showEmptyView();
        }
    }


    @Override
    public void onClick(View v) {
        // The id is read before the liveness check, and clicks are dropped while activity is not
        // alive.
        final int id = v.getId();
        if (!AppUtils.isContextAlive(activity)) {
            return;
        }

        if (id == R.id.PickMusicOtherApp) {
            Log.i("MyMusicAudioFragment", "FilePickerButtonclick");
            if (!AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // A tap without permission only asks for it. The picker is not opened after a
                // grant, so the user has to tap again.
                requestStoragePermission(true);
                Log.i("MyMusicAudioFragment", "Permission Denied");
            } else {
                permissionView.setVisibility(View.GONE);
                Log.i("MyMusicAudioFragment", "Permission Granted");
                openFilePicker();
            }
        } else if (id == R.id.layoutNone) {
            // The result code tells the caller which option was picked
            if (activity != null) {
                activity.setResult(33333, new Intent());
                activity.finish();
            }

        } else if (id == R.id.layoutRemoveOriginalSound) {
            if (activity != null) {
                activity.setResult(55555, new Intent());
                activity.finish();
            }

        } else if (id == R.id.layoutPermission) {
            // The permission row simply re-runs the Dexter request.
            requestStoragePermission(false);
        }
    }

    /**
     * Queries external audio whose duration is above 0 and whose MIME type is audio/mpeg, sorted
     * by TITLE_KEY ascending. It keeps only rows whose DATA path is non-empty and exists on disk.
     * When the query returns no rows it switches the UI to the empty view as a side effect and
     * returns an empty list.
     */
    public ArrayList<MusicItem2> loadAllMp3Files() {
        ArrayList<MusicItem2> audioList = new ArrayList<>();
        Cursor cursor;

        ContentResolver musicResolver = context.getContentResolver();
        Uri songUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Log.i("MyMusicAudioFragment", "GetAllMediaMp3Files()  " + songUri);

        // Produces the selection duration>0 AND mime_type='audio/mpeg', with the values inlined,
        // so no selection arguments are passed to query.
        String selection = MediaStore.Audio.Media.DURATION + ">" + 0
                + " AND " + MediaStore.Audio.Media.MIME_TYPE + "='audio/mpeg'";
        String projection[] = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
        };

        // TITLE_KEY is MediaStore's normalised sort key for titles, which gives a case-insensitive
        // alphabetical order.
        String sortOrder = MediaStore.Audio.AudioColumns.TITLE_KEY + " ASC";

        cursor = musicResolver.query(songUri, projection, selection, null, sortOrder);

        // Checking the count and moveToFirst before the do-while ensures that the first getString
        // reads a real row.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

            // The indexes are looked up once; all four columns are in the projection, so none of
            // them is -1.
            int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int data_ = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

            do {
                String fileName = cursor.getString(data_);
                // Skips rows with a null or empty path and files the index still lists but that
                // are no longer on disk, so every item points to an existing file.
                if (fileName != null && !fileName.isEmpty()) {
                    File f = new File(fileName);
                    if (f.exists()) {
                        MusicItem2 item = new MusicItem2();
                        item.setTitle(cursor.getString(title));
                        // The ARTIST column is stored through setAlbum_name.
                        item.setAlbum_name(cursor.getString(artist));
                        item.setData(cursor.getString(data_));
                        // MediaStore durations are in milliseconds; they are turned into display
                        // text with the same formatter onAudiosChosen2 uses.
                        item.setDuration(TimeFormatUtils.formatHms(cursor.getLong(duration)));
                        audioList.add(item);
                    }
                }
            } while (cursor.moveToNext());
            Log.i("MyMusicAudioFragment", "-----------" + audioList.toString());
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Log.i("MyMusicAudioFragment", "Cursor is null");
            showEmptyView();
        }
        return audioList;
    }

    private void setupAdapter() {
        Log.i("MyMusicAudioFragment", "[adapterSetup] " + musicList.size());
        adapter = new MusicListAdapter2(activity, musicList);
        adapter.setItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Ignores a tap while clickable is false. With selectOpt 2 it opens a preview dialog that can
     * play the song and return it; any other value goes to startAudioEditor. For example, with two
     * taps 100 ms apart, the first sets clickable false and the second is dropped.
     */
    @Override
    public void onItemSelectedByName(View view, final String uri, final String title, final String time) {
        if (clickable) {
            clickable = false;
            // Option 2 returns the song to the calling activity rather than opening an editor, so
            // it first offers a preview.
            if(selectOpt== 2) {

                final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog);
                dialog.setContentView(R.layout.merge_dialog);
                dialog.setCanceledOnTouchOutside(true);
                final LinearLayout merge_play = (LinearLayout) dialog.findViewById(R.id.merge_play);
                final LinearLayout dialog_merge = (LinearLayout) dialog.findViewById(R.id.dialog_merge);
                final LinearLayout layoutPreview = (LinearLayout) dialog.findViewById(R.id.layoutPreview);
                playerView = (PlayerView) dialog.findViewById(R.id.player_view);

                TextView list_dialog_title = (TextView) dialog.findViewById(R.id.list_dialog_title);
                // If setText throws, for example because the title view is missing from the
                // layout, the fallback text is attempted instead.
                try {
                    list_dialog_title.setText(title);
                } catch (Exception e) {
                    list_dialog_title.setText("Unknown Title");
                }

                // The flag is reset at once so that the Play button below, which uses the same
                // flag, responds on its first tap.
                clickable = true;

                merge_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickable) {
                            clickable = false;
                            // The preview area stays hidden until the first Play tap.
                            layoutPreview.setVisibility(View.VISIBLE);
                            Log.i("MyMusicAudioFragment", "[onClick] merge_play");
                            Log.i("MyMusicAudioFragment", "[onClick] URI:" + uri);
                            preparePlayer(Uri.parse(uri));

                        }
                    }
                });

                // Adding the song stops and releases the preview, then finishes the host with
                // RESULT_OK and the title, time and uri extras; the picker path in onAudiosChosen2
                // uses the same keys.
                dialog_merge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("MyMusicAudioFragment", "[onClick] add music");

                        // The player is released here explicitly because dismiss does not trigger
                        // the cancel listener below.
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.release();
                        }

                        dialog.dismiss();
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("MERGE_SONG_TITLE", title);
                        resultIntent.putExtra("MERGE_SONG_TIME", time);
                        resultIntent.putExtra("MERGE_SONG_URI", uri);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                    }
                });

                // Cancel fires on the back key or an outside tap (setCanceledOnTouchOutside is
                // true) and releases the preview player.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (player != null) {
                            player.setPlayWhenReady(false);
                            player.release();
                        }

                    }
                });
                dialog.show();

            } else
            {
                startAudioEditor(uri, title, time);
            }
        }

        // Re-enable item clicks after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;

            }
        }, 500);
    }

    /**
     * An id of 1 shows the empty view; any other id hides it. Both cases hide the permission view,
     * and the list view is left as it is.
     */
    @Override
    public void onItemSelectedById(View view, long id, String name, String details) {
        if (id == 1) {
            emptyView.setVisibility(View.VISIBLE);
            permissionView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            permissionView.setVisibility(View.GONE);
        }

    }
    /**
     * Builds a new SimpleExoPlayer with the default track selector, load control and renderers,
     * attaches it to the dialog's PlayerView and prepares the given URI. Nothing here calls
     * setPlayWhenReady(true), so playback starts from the PlayerView controls enabled below.
     */
    private void preparePlayer(Uri videoUri) {

        if (activity != null) {
            TrackSelector trackSelector = new DefaultTrackSelector();

            LoadControl loadControl = new DefaultLoadControl();

            RenderersFactory renderersFactory = new DefaultRenderersFactory(activity);

            // The previous player is stopped and released before the field is replaced; otherwise
            // it would keep its decoders and playback running with no reference left to it.
            if (player != null) {
                player.setPlayWhenReady(false);
                player.release();
            }
            player = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);

            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(player);

            // DefaultDataSourceFactory picks a data source from the URI scheme, so local file
            // paths and content or http URIs go through the same path; "Audiopicker" is the user
            // agent used for http.
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");

            final MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(videoUri);

            // The listener is added after prepare; apart from onPlayerError, its callbacks only
            // log.
            player.prepare(mediaSource);

            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.i("MyMusicAudioFragment", "[onTimelineChanged] ");
                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.i("MyMusicAudioFragment", "[onTracksChanged] ");

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.i("MyMusicAudioFragment", "[onLoadingChanged] " + player.getDuration());
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.i("MyMusicAudioFragment", "[onPlayerStateChanged] ");
                }

                @Override
                public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
                    Log.i("MyMusicAudioFragment", "[onRepeatModeChanged] ");
                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Log.i("MyMusicAudioFragment", "[onShuffleModeEnabledChanged] ");
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                    Log.i("MyMusicAudioFragment", "[onPlayerError] ");

                    // Errors only show a message when NetworkUtils reports no connection;
                    // otherwise they are only logged.
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Snackbar.make(bottomPanelText, "No Internet.", Snackbar.LENGTH_LONG).show();
                        return;
                    }

                }

                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.i("MyMusicAudioFragment", "[onPositionDiscontinuity] ");
                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.i("MyMusicAudioFragment", "[onPlaybackParametersChanged] ");
                }

                @Override
                public void onSeekProcessed() {
                    Log.i("MyMusicAudioFragment", "[onSeekProcessed] ");
                }

            });

        }
    }



    /**
     * Dispatches on selectOpt. Case 1 passes the song to listener.onValuesReady. Case 3 starts
     * BaseFragmentActivity with EXTRA_FRAGMENT_SIGNUP 12 and FILE_* keys plus audio_opt. Case 4
     * starts it with 11 and SONG_* keys. Any other value, including 0 and 2, does nothing.
     */
    private void startAudioEditor(String uri, String title, String time)
    {
        Log.i("MyMusicAudioFragment", "[onClick] URI:" + uri + "\t title:" + title + "\t time:" + time);

        Log.i("MyMusicAudioFragment", "startAudioEditor: " + selectOpt);

        switch (selectOpt) {

            case 1:
                Log.i("MyMusicAudioFragment", "startAudioEditor: mix_audio_cardview---->>");
                // With no listener, case 1 only logs, and the selection is dropped.
                if(listener!=null)
                {
                    listener.onValuesReady(uri,title,time);
                }
                else
                {
                    Log.i("MyMusicAudioFragment", "startAudioEditor: ----->> ");
                }

                break;

            // The bundle keys differ between cases 3 and 4, so each target screen reads its own
            // set.
            case 3:
                Log.i("MyMusicAudioFragment", "startAudioEditor: audio convert---->>");
                Bundle b = new Bundle();
                Intent intent = new Intent(activity, BaseFragmentActivity.class);

                b.putInt("audio_opt", selectOpt);
                b.putString("FILE_TITLE", title);
                b.putString("FILE_URI", uri);
                b.putString("FILE_TIME", time);

                intent.putExtra("EXTRA_FRAGMENT_SIGNUP", 12);
                intent.putExtra("bundle", b);
                startActivity(intent);
                break;


            case 4:
                Bundle musictitle = new Bundle();
                Intent changeFragmentIntent = new Intent(activity, BaseFragmentActivity.class);

                musictitle.putString("SONG_TITLE", title);
                musictitle.putString("SONG_URL", uri);
                musictitle.putString("SONG_TIME", time);

                changeFragmentIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", 11);
                changeFragmentIntent.putExtra("bundle", musictitle);

                startActivity(changeFragmentIntent);
                Log.i("MyMusicAudioFragment", "[onAudiosChosen] change fragment");
                break;
        }
    }

    /**
     * A new picker is made on every call and this fragment is registered as its
     * AudioChooserListener before pickAudio runs; the result comes back through onActivityResult
     * and handleResult.
     */
    private void openFilePicker() {
        Log.i("MyMusicAudioFragment", "getFilePicker()");

        this.filePicker = new FilePicker(this);
        this.filePicker.setAudioChooserListener(this);
        this.filePicker.pickAudio();
    }


    /**
     * Only the first picked file is used, and an empty list returns at once. An accepted file
     * follows the same routing as a list tap: selectOpt 2 returns it to the host, and other values
     * go to startAudioEditor.
     */
    @Override
    public void onAudiosChosen2(List<PickedFile> audioFile) {
        try {
            if (audioFile.size() == 0) {
                return;
            }
            PickedFile file = audioFile.get(0);
            String disName = file.getDisplayName();
            // The picker's duration is formatted with TimeFormatUtils.formatHms, like the media
            // store durations, so both paths hand over the same time text.
            long time = file.getDuration();
            Log.i("MyMusicAudioFragment", "[onAudiosChosen]  time: " + time);
            String string_time = TimeFormatUtils.formatHms(time);
            String extension;
            String filepath = file.getOriginalPath();
            // Prefers the extension reported by the picker and falls back to deriving one from the
            // original path.
            if (file.getExtension() != null) {
                extension = file.getExtension();
            } else {
                extension = MediaFileUtils2.getExtension(filepath);
            }
            // Kept in originalPath, and also passed on as the uri for the chosen song.
            originalPath = filepath;
            Log.i("MyMusicAudioFragment", "onAudiosChosen() original path:" + filepath);
            Log.i("MyMusicAudioFragment", "onAudiosChosen()  display name:" + disName);
            Log.i("MyMusicAudioFragment", "onAudiosChosen() time: " + string_time);
            Log.i("MyMusicAudioFragment", "onAudiosChosen() extention " + extension);

            // Accepts mp3, ogg, aac, wav, amr and mpeg in any letter case: "MP3" passes, while
            // "flac" gets the error snackbar. A null extension makes equalsIgnoreCase throw, which
            // the catch below only prints, so nothing is selected.
            if (!(extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("ogg") || extension.equalsIgnoreCase("aac") || extension.equalsIgnoreCase("wav") || extension.equalsIgnoreCase("amr") || extension.equalsIgnoreCase("mpeg"))) {
                Snackbar.make(this.recyclerView, getString(R.string.obaudiopicker_err_select_file), Snackbar.LENGTH_LONG).show();
            } else {
                if (selectOpt == 2) {
                    Log.i("MyMusicAudioFragment", "[onAudiosChosen] change fragment MERGE_AUDIOl");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("MERGE_SONG_TITLE", disName);
                    resultIntent.putExtra("MERGE_SONG_TIME", string_time);
                    resultIntent.putExtra("MERGE_SONG_URI", filepath);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                } else {
                    startAudioEditor(filepath, disName, string_time);
                }
            }

        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 9777 with data is handled here.
        if (resultCode == Activity.RESULT_OK && intent != null && requestCode == 9777) {

            // filePicker is null when openFilePicker did not run on this instance, for example
            // after the fragment is recreated, so a new one is wired up before handleResult runs.
            if (this.filePicker == null) {
                this.filePicker = new FilePicker(this);
                this.filePicker.setAudioChooserListener(this);
            }

            this.filePicker.handleResult(intent);
            Log.i("MyMusicAudioFragment", "DATA FILE-->" + intent);
        }
    }

    /**
     * Does not inflate a menu itself and expects the menu to already contain action_search. The
     * search item is visible only when both permissions are held and the empty view is hidden. It
     * runs again after every invalidateOptionsMenu from showList, showEmptyView and
     * onRequestPermissionsResult.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem myMaterialSearch;

        // An early return here leaves searchView unset, which onResume treats as having no query.
        if (!AppUtils.isContextAlive(activity)) {
            Log.i("MyMusicAudioFragment", "[onCreateOptionsMenu] ");
            return;
        }

        boolean granted = AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (granted && emptyView.getVisibility() != View.VISIBLE) {
            Log.i("MyMusicAudioFragment", "[onCreateOptionsMenu] ELSE SHOW");
            myMaterialSearch = menu.findItem(R.id.action_search).setVisible(true);
        } else {
            myMaterialSearch = menu.findItem(R.id.action_search).setVisible(false);
            Log.i("MyMusicAudioFragment", "[onCreateOptionsMenu] IF HIDE");
        }

        // The search view is wired even when its item is hidden, so searchView is non-null once
        // this method gets past the liveness check.
        searchView = (SearchView) myMaterialSearch.getActionView();
        searchView.setOnQueryTextListener(this);

        myMaterialSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                                                       @Override
                                                       public boolean onMenuItemActionExpand(MenuItem item) {
                                                           Log.i("MyMusicAudioFragment", "[onMenuItemActionExpand] " + searchView.isIconified());
                                                           return true;
                                                       }

                                                       @Override
                                                       public boolean onMenuItemActionCollapse(MenuItem item) {
                                                           Log.i("MyMusicAudioFragment", "[onMenuItemActionCollapse]isIconified: " + searchView.isIconified());
                                                           boolean granted = AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                   Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                                           if (adapter != null && granted) {
                                                               adapter.filterMusic("");

                                                               if (musicList == null || musicList.size() <= 0) {
                                                                   emptyView.setVisibility(View.VISIBLE);
                                                               } else {
                                                                   emptyView.setVisibility(View.GONE);
                                                               }
                                                           }
                                                           return true;
                                                       }
                                                   }
        );

        Log.i("MyMusicAudioFragment", "[onCreateOptionsMenu] ");
    }

    /**
     * Filters on every keystroke through the adapter, and only while permission is held; returning
     * true marks the change as handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        Log.i("MyMusicAudioFragment", "[onQueryTextChange] ");
        boolean granted = AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (adapter != null && granted) {
            Log.i("MyMusicAudioFragment", "[onQueryTextChange] searchItem" + newText);
            adapter.filterMusic(newText);
        }
        return true;
    }

    /**
     * Returns false so the SearchView handles submission itself; filtering has already happened in
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Asks for both storage permissions through Dexter. A grant is only logged: the list appears
     * when onResume next runs with permission held. Only a permanent denial leads to the settings
     * dialog.
     */
    private void requestStoragePermission(final boolean flag) {
        if (!AppUtils.isContextAlive(activity)) {
            return;
        }

        Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Log.i("MyMusicAudioFragment", "onPermissionsChecked: IF");
                }

                if (report.isAnyPermissionPermanentlyDenied()) {
                    Log.i("MyMusicAudioFragment", "onPermissionsChecked: DENIED");
                    showPermissionDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // Continues straight to the system prompt without showing the user a rationale
                // first.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Log.i("MyMusicAudioFragment", "onError: Error ");
            }
        }).onSameThread().check();
    }

    /**
     * Offers a route to the app's settings page, because a permanently denied permission can no
     * longer be requested from within the app.
     */
    private void showPermissionDialog() {
        if (!AppUtils.isContextAlive(activity)) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle("Need Permissions !");
        alertBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        alertBuilder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertBuilder.show();
    }

    /**
     * Opens this app's details page in system settings, identified by a package: URI, where the
     * user can grant the denied permissions by hand.
     */
    private void openAppSettings()
    {
        if (!AppUtils.isContextAlive(activity)) {
            return;
        }
        Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        settingsIntent.setData(uri);
        startActivityForResult(settingsIntent, 123);
    }

    /**
     * Handles only request code 123 and leaves other codes to the superclass. Each reported result
     * overwrites its default in the map. For example, permissions [READ] with [GRANTED] leaves
     * WRITE at its default and shows the list, while [READ, WRITE] with [GRANTED, DENIED] shows
     * the snackbar and the permission view.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 123) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        Map<String, Integer> permissionItems = new HashMap();

        // Both default to PackageManager.PERMISSION_GRANTED, so a permission missing
        // from the result arrays counts as granted.
        permissionItems.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        permissionItems.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        Log.e("MyMusicAudioFragment", "total permission: " + permissions.length);

        for (int i = 0; i < permissions.length; i++) {
            permissionItems.put(permissions[i], Integer.valueOf(grantResults[i]));
        }

        if (permissionItems.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && permissionItems.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showList();
            Log.e("MyMusicAudioFragment", "onRequestPermissionsResult Permission Granted");
            activity.invalidateOptionsMenu();
        } else {
            Snackbar.make(bottomPanelText,"Permission denied !", Snackbar.LENGTH_SHORT).show();
            showPermissionView();
            Log.e("MyMusicAudioFragment", "onRequestPermissionsResult Permission Denied");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("MyMusicAudioFragment", "onDestroy()");
        // Releases any player left over from a preview that the dialog listeners did not release.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
    }

}
