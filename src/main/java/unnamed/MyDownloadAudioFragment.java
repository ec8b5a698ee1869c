/*
 * Shows the audio items returned by AudioDao in a RecyclerView, lets the user search them, swipe a
 * row away to delete its file, and pick an item to pass on. onCreateView finds the views, then
 * onViewCreated wires the clicks and calls populateMusicAdapter, which builds the adapter and
 * swipe helper before filling musicList. onResume refreshes the list through reloadMusicList
 * unless a search query is typed. The show helpers switch between three states: the list, the
 * empty view and the permission view. The choice depends on the storage permission check and on
 * whether any items were found. A tapped item is routed by audioOpt: 2 opens a preview dialog
 * backed by the shared exoPlayer and playerView fields, and any other value goes to
 * startAudioEditor.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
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
import androidx.appcompat.app.AlertDialog;

/**
 * Serves as the click listener for the layout buttons, the SearchView query listener and the
 * adapter's ItemEventListener, so all three kinds of event arrive at methods of this one instance
 * and share its fields.
 */
public class MyDownloadAudioFragment extends DefaultFragment implements View.OnClickListener, SearchView.OnQueryTextListener, ItemEventListener {

    /**
     * Created in onAttach with the attached context; getDownloadedMedia calls getAllAudios on it,
     * so no list load may run before the fragment is attached.
     */
    AudioDao musicRepository;
    /**
     * Preview player. It is null until the first preview, is built anew by each playPreview call,
     * and is stopped and released by the dialog's add handler and cancel listener.
     */
    SimpleExoPlayer exoPlayer;
    /**
     * Reassigned to the player_view inside each preview dialog as the dialog is built, so
     * playPreview binds the player to the dialog that was built last.
     */
    PlayerView playerView;
    /**
     * Never reassigned, only cleared and refilled, so the reference passed to the adapter in
     * setupAdapter remains the list that the load and delete code changes.
     */
    List<MusicItem2> musicList = new ArrayList<>();
    DownloadedMusicAdapter adapter;
    /**
     * Debounce flag for item taps. onItemSelectedByName sets it false while handling a tap and
     * posts a handler that sets it true 500 ms later; the preview dialog's play button also checks
     * and clears it.
     */
    boolean  clickEnabled = true;
    private View noneLayout, removeOriginalSoundLayout;
    private View permissionLayout;
    private TextView bottomPanelText, downloadMoreText;
    private SearchView searchView;
    private RecyclerView recyclerView;
    private View emptyView,pickOtherAppButton;
    private TextView downloadedText;
    private Context context;
    /**
     * Read from the arguments in onCreate. audioOpt decides what an item tap does: 2 opens the
     * preview dialog, and 1, 3 and 4 are handled in startAudioEditor. addAudioOpt is only logged.
     * Both stay 0 when no arguments are set.
     */
    private int audioOpt, addAudioOpt;

    /**
     * Receives the chosen item when audioOpt is 1. setListener and onAttach both assign it, and
     * whichever runs last wins, except that onAttach leaves it unchanged when the context does not
     * implement ResultCallback.
     */
    private ResultCallback listener;
    public void setListener(ResultCallback listener) {
        Log.i("MyDownloadAudioFragment", "setonListner: ");
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            Log.i("MyDownloadAudioFragment", "onCreate: bundle====");
            audioOpt = bundle.getInt("audio_opt");
            addAudioOpt = bundle.getInt("add_audio_opt");
            Log.i("MyDownloadAudioFragment", "onCreate: Download selectOpt " + audioOpt);
            Log.i("MyDownloadAudioFragment", "onCreate: selectMusic " + addAudioOpt);
        } else {
            Log.i("MyDownloadAudioFragment", "onCreate: error.....");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        musicRepository = new AudioDao(context);
        if (context instanceof ResultCallback) {
            listener = (ResultCallback) context;
        } else {
            Log.i("MyDownloadAudioFragment", "onAttach: ---------- Error ----------");
        }
    }

    /* Lifecycle methods
     ***************************************************************************/
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.mymusic_fragment, container, false);
        pickOtherAppButton = fragmentView.findViewById(R.id.PickMusicOtherApp);
        downloadMoreText = fragmentView.findViewById(R.id.TxtButtonDownload);
        downloadedText = fragmentView.findViewById(R.id.txtMusicDownload);
        recyclerView = fragmentView.findViewById(R.id.RecyclerMyMusic);
        emptyView = fragmentView.findViewById(R.id.layoutEmptyView);
        noneLayout = fragmentView.findViewById(R.id.layoutNone);
        removeOriginalSoundLayout = fragmentView.findViewById(R.id.layoutRemoveOriginalSound);
        bottomPanelText = fragmentView.findViewById(R.id.txtBottomPanel);
        permissionLayout = fragmentView.findViewById(R.id.layoutPermission);

        // The remove-original-sound row is visible only while SessionManager reports that option
        // as enabled; tapping it finishes the activity with its own result code.
        if (SessionManager.getInstance().isRemoveOriginalSoundEnabled()) {
            removeOriginalSoundLayout.setVisibility(View.VISIBLE);
        }else{
            removeOriginalSoundLayout.setVisibility(View.GONE);
        }

        downloadedText.setText(getString( R.string.obaudiopicker_downloaded));
        downloadMoreText.setText(getString( R.string.obaudiopicker_download_more_music));
        setHasOptionsMenu(true);
        return fragmentView;
    }

    /**
     * Runs after onCreateView has set every view field, so the listeners and the first fill can
     * use them without null checks.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView.setOnClickListener(this);
        removeOriginalSoundLayout.setOnClickListener(this);
        pickOtherAppButton.setOnClickListener(this);
        permissionLayout.setOnClickListener(this);
        populateMusicAdapter();
    }

    /**
     * Creates a fresh adapter and swipe helper on every call, then loads items only if storage
     * permission is granted. The adapter is built before the list is filled, so
     * notifyDataSetChanged and resetSearchList run on it after musicList holds the new items.
     * Example: three stored audios give musicList size 3 and the list view; zero audios give the
     * empty view. Without permission, the permission view is shown and musicList keeps its earlier
     * contents.
     */
    private void populateMusicAdapter() {
        Log.i("MyDownloadAudioFragment","[populateMusicAdapter]myMusicNewList.size(): "+musicList.size());
        setupAdapter();
        setupSwipe();
        if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.e("MyDownloadAudioFragment", "Permission Granted");
            showRecyclerView();
            Log.i("MyDownloadAudioFragment", "[populateMusicAdapter] before MYMusicList Clear:\n "+musicList.toString());
            // Clearing before the copy keeps items from an earlier load out of musicList.
            musicList.clear();
            List<MusicItem2> myMusicNewList = new ArrayList<>(getDownloadedMedia());
            // An empty result has already triggered showEmptyView inside getDownloadedMedia, and
            // the else branch shows it again.
            if ((myMusicNewList.size() > 0) && (adapter != null)) {
                Log.i("MyDownloadAudioFragment", "[populateMusicAdapter] IF");
                musicList.addAll(myMusicNewList);
                Log.v("MyDownloadAudioFragment", "[populateMusicAdapter] "+musicList.size());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    Log.i("MyDownloadAudioFragment", "[populateMusicAdapter]myMusicAdapter ");
                }
                adapter.resetSearchList();
            } else {
                Log.i("MyDownloadAudioFragment", "[populateMusicAdapter] ElSE");
                showEmptyView();
            }
        } else {
            showPermissionView();
            Log.e("MyDownloadAudioFragment", "Permission Denied");
        }
    }

    /**
     * Each of the three show helpers makes one of the list, permission and empty views visible and
     * hides the other two, so any call leaves exactly one of these states on screen.
     */
    private void showRecyclerView() {
        Log.i("MyDownloadAudioFragment", "[hideView]");
        recyclerView.setVisibility(View.VISIBLE);
        permissionLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
    private void showPermissionView() {
        Log.i("MyDownloadAudioFragment", "[showPermissionView]");
        permissionLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }
    private void showEmptyView() {
        Log.i("MyDownloadAudioFragment", "[showEmptyView] ");
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        permissionLayout.setVisibility(View.GONE);
    }

    /**
     * Permission is checked again on every resume because it may have changed while the user was
     * in the settings screen opened from showPermissionDeniedDialog. A typed query skips the
     * reload so the filtered results stay on screen.
     */
    @Override public void onResume() {

        super.onResume();
        Log.i("MyDownloadAudioFragment", "**************[onResume] ***********");
        if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Check search option state, if it open and its keyword is not empty, don't refresh the list
            if (searchView != null && searchView.getQuery().length() != 0) {
                Log.i("MyDownloadAudioFragment", "[onResume] search query already exist !");
            } else {
                Log.i("MyDownloadAudioFragment", "[onResume] search query not already exist !");
                reloadMusicList();
            }
        } else {
            showPermissionView();
            Log.i("MyDownloadAudioFragment", " onResume Permission Denied");
        }

    }

    /**
     * Unlike populateMusicAdapter, it reuses the existing adapter and does not check permission
     * itself, so callers test permission first. While adapter is null, the empty view is shown
     * even when items exist.
     */
    public void reloadMusicList() {
        Log.i("MyDownloadAudioFragment", "[getAllMp3File] ");
           List<MusicItem2> myMusicNewList = new ArrayList<>(getDownloadedMedia());

           if ((myMusicNewList.size() > 0) && (adapter != null)) {
               Log.i("MyDownloadAudioFragment", "[getAllMp3File]List :\n"+myMusicNewList.toString());
               Log.i("MyDownloadAudioFragment", "[getAllMp3File] size:\n"+myMusicNewList.size());
               // The list view is shown before the data changes so that an earlier empty or
               // permission view is hidden.
               showRecyclerView();
               musicList.clear();
               musicList.addAll(myMusicNewList);
               if (adapter != null) {
                   adapter.notifyDataSetChanged();
               }
               adapter.resetSearchList();
           } else {
               Log.e("MyDownloadAudioFragment", "Music File not found.");
               showEmptyView();
            }
    }

    /**
     * Replaces the adapter on every call and registers this fragment as its listener, so row
     * events reach onItemSelectedByName and onItemSelectedById.
     */
    private void setupAdapter() {
        Log.i("MyDownloadAudioFragment", "[adapterSetup] ");
        adapter = new DownloadedMusicAdapter(musicList,activity);
        adapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
    /* View.OnClickListener methods
    ***************************************************************************/
    @Override
    public void onClick(View v) {

        // Routes by view id. layoutNone and layoutRemoveOriginalSound each finish the host
        // activity with an empty intent and their own fixed result code. The picker button and the
        // empty view open BaseFragmentActivity for a result when storage permission is held, and
        // otherwise ask for it, just as the permission view does.
        switch (v.getId()) {
            case R.id.layoutNone:
                if (activity != null) {
                    activity.setResult(33333, new Intent());
                    activity.finish();
                }
                break;
            case R.id.PickMusicOtherApp:
            case R.id.layoutEmptyView:
                Log.i("MyDownloadAudioFragment", "FilePickerButtonclick");
                if (AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionLayout.setVisibility(View.GONE);
                    Log.i("MyDownloadAudioFragment", "Permission Granted");

                    Log.i("MyDownloadAudioFragment", "On click()");
                    try {
                        // isAdded keeps the activity from being started after the fragment has
                        // been detached. The request goes through the activity's
                        // startActivityForResult, so its result is delivered to the activity
                        // rather than to this fragment's onActivityResult.
                        if (activity != null && isAdded()) {
                            Intent i = new Intent(activity, BaseFragmentActivity.class);
                            i.putExtra("EXTRA_FRAGMENT_SIGNUP", 18);
                            activity.startActivityForResult(i, 44444);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }



                }else{

                    requestStoragePermission();
                    Log.i("MyDownloadAudioFragment", "Permission Denied");

                }
                break;

            case R.id.layoutRemoveOriginalSound:
                if (activity != null) {
                    activity.setResult(55555, new Intent());
                    activity.finish();
                }
                break;
            case R.id.layoutPermission:
                Log.i("MyDownloadAudioFragment", "[onClick] ");
                requestStoragePermission();
                break;
            default:
                break;
        }
    }
    /* Private methods
    ***************************************************************************/
    public List<MusicItem2> getDownloadedMedia() {
        // Returns the list from getAllAudios as it is; the ArrayList created on the first line is
        // replaced at once. As a side effect, it shows the empty view when that list has no items.
        List<MusicItem2> MediaMp3List = new ArrayList<>();
        MediaMp3List = musicRepository.getAllAudios();
        Log.i("MyDownloadAudioFragment", "[GetDownloadMediaMp3Files] "+MediaMp3List.toString());
        if(MediaMp3List.size()==0){
            Log.i("MyDownloadAudioFragment", "EMPTY NEWLIST");
            showEmptyView();
        }
        return MediaMp3List;
    }


    @Override
    public void onItemSelectedByName(View view, final String uri, final String title, final String time) {
        if (clickEnabled) {
            clickEnabled = false;
            if (audioOpt == 2) {
                final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_Light_Dialog);
                dialog.setContentView(R.layout.merge_dialog);
                dialog.setCanceledOnTouchOutside(true);
                final LinearLayout merge_play = (LinearLayout) dialog.findViewById(R.id.merge_play);
                LinearLayout dialog_merge = (LinearLayout) dialog.findViewById(R.id.dialog_merge);
                final LinearLayout previewLayout = (LinearLayout) dialog.findViewById(R.id.layoutPreview);
                // The freshly made PlayerView is replaced at once by the one inside the dialog
                // layout, and that dialog view is the one playPreview binds the player to.
                playerView = new PlayerView(activity);
                playerView = (PlayerView) dialog.findViewById(R.id.player_view);
                TextView list_dialog_title = (TextView) dialog.findViewById(R.id.list_dialog_title);

                try {
                    list_dialog_title.setText(title);
                } catch (Exception e) {
                    list_dialog_title.setText("Unknown Title");
                }

                // Set back to true as soon as the dialog is built, so that the play button's own
                // check on the same flag passes on its first press.
                clickEnabled = true;
                merge_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickEnabled) {
                            clickEnabled = false;
                            // The preview area appears only once play is pressed; playPreview then
                            // builds a player and binds it to playerView.
                            previewLayout.setVisibility(View.VISIBLE);
                            Log.i("MyDownloadAudioFragment", "[onClick] merge_play");
                            Log.i("MyDownloadAudioFragment", "[onClick] URI:" + uri);
                            playPreview(Uri.parse(uri));
                        }
                    }
                });
                // Stops and releases any preview player before finishing. It then returns the
                // title, time and uri under MERGE_SONG_TITLE, MERGE_SONG_TIME and MERGE_SONG_URI
                // with RESULT_OK.
                dialog_merge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("MyDownloadAudioFragment", "[onClick] add music");
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                            exoPlayer.release();

                        }
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("MERGE_SONG_TITLE", title);
                        intent.putExtra("MERGE_SONG_TIME", time);
                        intent.putExtra("MERGE_SONG_URI", uri);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });

                // Cancelling the dialog, which includes a touch outside it since
                // setCanceledOnTouchOutside is true, stops and releases the player so the preview
                // does not keep playing.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                            exoPlayer.release();
                        }
                    }
                });
                dialog.show();
            } else {
                startAudioEditor(uri, title, time);
            }
        }
        // Posted on every call, whichever branch ran, so clickEnabled returns to true 500 ms after
        // any item tap.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                clickEnabled = true;
            }
        }, 500);
    }

    @Override
    public void onItemSelectedById(View view, long ID, String Name, String format) {
        if (ID == 1L) {
            showEmptyView();
        } else {
            showRecyclerView();
        }
    }

    /**
     * Does nothing when activity is null. A player left from an earlier press is stopped and
     * released before the new one is built, so the field never holds a second live player.
     */
    private void playPreview(Uri path) {
        if (activity != null) {
            DefaultTrackSelector trackSelector = new DefaultTrackSelector();
            DefaultLoadControl loadControl = new DefaultLoadControl();
            DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.release();
            }
            // playWhenReady is never set to true here, so starting the sound is left to the
            // controller enabled on playerView.
            exoPlayer = ExoPlayerFactory.newSimpleInstance(activity, renderersFactory, trackSelector, loadControl);
            // Bind the player to the view.
            playerView.setUseController(true);
            playerView.requestFocus();
            playerView.setPlayer(exoPlayer);

            // The second argument is the user agent string used if the uri points to a network
            // source; local uris are read through the same factory.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, "Audiopicker");
            ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(path);
            exoPlayer.prepare(mediaSource);
            // Every callback only logs except onPlayerError, which shows a No Internet snackbar
            // anchored on bottomPanelText when NetworkUtils reports no network.
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    Log.i("MyDownloadAudioFragment", "[onTimelineChanged] ");

                }
                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                    Log.i("MyDownloadAudioFragment", "[onTracksChanged] ");
                }
                @Override
                public void onLoadingChanged(boolean isLoading) {
                    Log.i("MyDownloadAudioFragment", "[onLoadingChanged] " +  exoPlayer.getDuration());
                }
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    Log.i("MyDownloadAudioFragment", "[onPlayerStateChanged] ");
                }
                @Override
                public void onRepeatModeChanged(int repeatMode) {
                    Log.i("MyDownloadAudioFragment", "[onRepeatModeChanged] ");
                }
                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                    Log.i("MyDownloadAudioFragment", "[onShuffleModeEnabledChanged] ");
                }
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Log.i("MyDownloadAudioFragment", "[onPlayerError] ");
                    if (!NetworkUtils.isNetworkAvailable()) {
                        Snackbar.make(bottomPanelText, "No Internet", Snackbar.LENGTH_LONG).show();
                    }

                }
                @Override
                public void onPositionDiscontinuity(int reason) {
                    Log.i("MyDownloadAudioFragment", "[onPositionDiscontinuity] ");
                }
                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                    Log.i("MyDownloadAudioFragment", "[onPlaybackParametersChanged] ");
                }
                @Override
                public void onSeekProcessed() {
                    Log.i("MyDownloadAudioFragment", "[onSeekProcessed] ");
                }
            });
        }
    }
    /**
     * Routes the chosen item by audioOpt. Case 1 hands it to listener. Cases 3 and 4 open
     * BaseFragmentActivity with the item's data in a bundle under different keys and a different
     * EXTRA_FRAGMENT_SIGNUP value. Any other value does nothing. Only case 3 also passes audioOpt
     * itself.
     */
    private void startAudioEditor(String uri, String title, String time) {
        Log.i("MyDownloadAudioFragment", "[onClick] URI:" + uri + "\t title:" + title + "\t time:" + time);
        Log.i("MyDownloadAudioFragment", "startAudioEditor: " + audioOpt);
        switch (audioOpt) {
            case 1:
                Log.i("MyDownloadAudioFragment", "startAudioEditor: mix_audio_cardview download---->>");
                if (listener != null) {
                    listener.onValuesReady(uri,title,time);
                } else {
                    Log.i("MyDownloadAudioFragment", "startAudioEditor: ----->> ");
                }
                break;
            case 3:
                Log.i("MyDownloadAudioFragment", "startAudioEditor: audio convert---->>");
                Bundle bundle = new Bundle();
                Intent i = new Intent(activity, BaseFragmentActivity.class);
                bundle.putInt("audio_opt", audioOpt);
                bundle.putString("FILE_TITLE", title);
                bundle.putString("FILE_URI", uri);
                bundle.putString("FILE_TIME", time);
                i.putExtra("EXTRA_FRAGMENT_SIGNUP", 12);
                i.putExtra("bundle", bundle);
                // Uses the fragment's own startActivity, not the activity field as the picker in
                // onClick does; no result is requested.
                startActivity(i);
                break;
            case 4:
                Log.i("MyDownloadAudioFragment", "startAudioEditor: ----->> ");
                Bundle bundle1 = new Bundle();
                Intent i1 = new Intent(activity, BaseFragmentActivity.class);
                bundle1.putString("SONG_TITLE", title);
                bundle1.putString("SONG_URL", uri);
                bundle1.putString("SONG_TIME", time);
                i1.putExtra("EXTRA_FRAGMENT_SIGNUP", 11);
                i1.putExtra("bundle", bundle1);
                startActivity(i1);
                Log.i("MyDownloadAudioFragment", "[onAudiosChosen] change fragment");
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("MyDownloadAudioFragment", "onActivityResult()"+"Request code:"+requestCode+" Result code:"+resultCode);
    }

    /**
     * Allows left swipes only and no drag. The swiped row is removed from the adapter at once and
     * then confirmDelete asks the user; answering No puts the row back at the same index.
     */
    private void setupSwipe() {

        Log.i("MyDownloadAudioFragment", "[initSwipe] ");
        SwipeCallback itemTouchCallback = new SwipeCallback( 0, ItemTouchHelper.LEFT, new SwipeListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int pos) {
                // Item and index are read before removeItem because, after the removal, the
                // holder's adapter position no longer refers to that row.
                final MusicItem2 deletedItem = musicList.get(viewHolder.getAdapterPosition());
                final int deletedIndex = viewHolder.getAdapterPosition();
                adapter.removeItem(viewHolder.getAdapterPosition());
                confirmDelete(deletedItem,deletedIndex);
            }
        });

        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * A Yes answer deletes the file at getData only when the path is non-empty, the file exists
     * and activity is non-null. In any other case the row stays removed from the adapter while the
     * file is kept.
     */
    private void confirmDelete(final MusicItem2 musicObject, final int index) {
        ConfirmDialog deleteDialog = ConfirmDialog.newInstance("Delete Song",getString( R.string.obaudiopicker_dialog_msg),getString( R.string.obaudiopicker_dialog_yes),getString( R.string.obaudiopicker_dialog_no));
        deleteDialog.setCallback(new DialogCallback() {
            @Override
            public void onDialogClick(DialogInterface dialogInterface, int i, Object o) {

                switch (i) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        Log.i("MyDownloadAudioFragment", "[onDialogClick] NO");
                        // Reinserts the item at its original index so the row returns to the place
                        // it was swiped from, then refreshes the adapter's search list.
                        adapter.insertItem(musicObject,index);
                        adapter.resetSearchList();

                        break;

                    case DialogInterface.BUTTON_POSITIVE:
                        if (musicList.size() == 0) {
                            Log.i("MyDownloadAudioFragment", "[onDialogClick] EMPTY");
                        }
                        Log.i("MyDownloadAudioFragment", "[onDialogClick] YES");
                        // getData is used as a file system path, so a null or empty value skips
                        // the delete entirely.
                        if (musicObject.getData() != null && musicObject.getData().length()>0) {
                            Log.i("MyDownloadAudioFragment", "[onDialogClick] getData:"+musicObject.getData());
                            File fdelete = new File(musicObject.getData());
                            if (fdelete.exists()) {
                                if (activity != null) {
                                    MediaFileUtils2.deleteFile(musicObject.getData());
                                    Log.i("MyDownloadAudioFragment", "[onDialogClick] Delete File");
                                    // if search query exist then no changes
                                    // While a search query is active, the filtered list is left as
                                    // it is.
                                    if (searchView != null && searchView.getQuery().length() != 0) {
                                        Log.i("MyDownloadAudioFragment", "[onDialogClick] search query already exist !");

                                    } else {
                                        // search query not exist
                                        Log.i("MyDownloadAudioFragment", "[onDialogClick] search query not already exist !");
                                        // With no active query, the current size of musicList
                                        // decides between the empty view and a refreshed list.
                                        if (adapter != null) {
                                            Log.i("MyDownloadAudioFragment", "[onDialogClick] MakeSearchlist");
                                            adapter.resetSearchList();
                                            Log.i("MyDownloadAudioFragment", "[onDialogClick] myMusicNewList.size():"+musicList.size());
                                            Log.i("MyDownloadAudioFragment", "[onDialogClick] myMusicNewList.data():\n"+musicList.toString());
                                            if(musicList.size()==0)
                                            {
                                                showEmptyView();
                                                Log.i("MyDownloadAudioFragment", "[onDialogClick] MusicList Is Empty!!");
                                            }
                                            else {
                                                adapter.notifyDataSetChanged();
                                                adapter.resetSearchList();
                                                Log.i("MyDownloadAudioFragment", "[onDialogClick] MusicList Not Empty!!");
                                            }
                                        }

                                    }

                                }
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        // ConfirmDialog.show is given getActivity(); the rest of the class uses the activity
        // field.
        ConfirmDialog.show(deleteDialog,getActivity());
    }

    /*****************************************************************************
     *                             Menu Search method
     *******************************************************************************/

    /**
     * Menu Search method
     * The search action is only visible when storage permission is granted.
     *
     * @param menu     menu holding the search action
     * @param inflater for inflating
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        boolean myPermission;
        MenuItem item;
        myPermission = AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!myPermission) {
            // setVisible returns the same MenuItem, so item is the search action in both branches
            // and the SearchView is wired up even while it is hidden.
            item  = menu.findItem(R.id.action_search).setVisible(false);
            Log.i("MyDownloadAudioFragment", "[onCreateOptionsMenu] IF HIDE");
        } else {
            Log.i("MyDownloadAudioFragment", "[onCreateOptionsMenu] ELSE SHOW");
            item = menu.findItem(R.id.action_search).setVisible(true);
        }

        SearchView search;
        // searchView is stored here so that onResume and confirmDelete can test whether a query is
        // typed; until the menu is created it stays null and those checks treat the query as
        // empty.
        search = (SearchView) item.getActionView();
        searchView = search;
        search.setOnQueryTextListener(this);
        search.setQueryHint("Search here..");
        item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.i("MyDownloadAudioFragment", "[onMenuItemActionExpand] "+search.isIconified());
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // clear the filter and reload the list when the search collapses
                Log.i("MyDownloadAudioFragment", "[onMenuItemActionCollapse]item: "+item.getTitle());
                boolean permissionStatus = AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // With an adapter and permission, it clears the filter, reloads from the
                // repository and picks the view from the size of musicList. Without either, it
                // only lets the collapse proceed.
                if (adapter != null && permissionStatus == true) {
                    adapter.filter("");
                Log.i("MyDownloadAudioFragment", "[onMenuItemActionCollapse] myMusicNewList Length :"+musicList.size());
                reloadMusicList();
                if (musicList != null && musicList.size() > 0) {
                    Log.i("MyDownloadAudioFragment", "[onMenuItemActionCollapse] myMusicNewList Length :"+musicList.size());
                    showRecyclerView();
                } else {
                    Log.i("MyDownloadAudioFragment", "[onMenuItemActionCollapse] myMusicNewList Length  is  0");
                    showEmptyView();
                }
                }
                return true;
            }
        });
        Log.i("MyDownloadAudioFragment", "[onCreateOptionsMenu] ");
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        Log.i("MyDownloadAudioFragment", "[onQueryTextSubmit] ");
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        //filter recycler view when text is changed
        Log.i("MyDownloadAudioFragment", "[onQueryTextChange] ");
        boolean myPermission;
        myPermission = AppUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (adapter != null && myPermission == true) {

            Log.i("MyDownloadAudioFragment", "[onQueryTextChange] permission Granted  && searchItem::-->" + query);
            if (query.length() == 0) {
                Log.i("MyDownloadAudioFragment", "[onQueryTextChange] newtext is Empty");
            }
            adapter.filter(query);
        }
        return true;
    }
    /**
     * Requests both storage permissions through Dexter while the activity is alive. A full grant
     * is only logged. A permanent denial of either opens the dialog that leads to the app
     * settings. The rationale step is skipped by continuing the request at once.
     */
    private void requestStoragePermission() {
        if (AppUtils.isContextAlive(activity)) {

            Dexter.withActivity(activity).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {

                @Override
                public void onPermissionsChecked(MultiplePermissionsReport report) {
                    if (report.areAllPermissionsGranted()) {
                        Log.i("MyDownloadAudioFragment", "onPermissionsChecked: IF");
                    }
                    // check for permanent
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        Log.i("MyDownloadAudioFragment", "onPermissionsChecked: DENIED");
                        showPermissionDeniedDialog();
                    }

                }

                @Override
                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                    token.continuePermissionRequest();
                }
            }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    Log.i("MyDownloadAudioFragment", "onError: Error ");
                }
            })
                    .onSameThread()
                    .check();
        }
    }
    /**
     * Shown only while the activity is alive. The settings button closes the dialog and then opens
     * this app's details page; Cancel only closes it.
     */
    private void showPermissionDeniedDialog() {
        if (AppUtils.isContextAlive(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            //Setting message manually and performing action on button click
            builder.setTitle("Need Permissions !");
            builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    openAppSettings();
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //  Action for 'No' Button
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }
    // navigating user to app settings
    private void openAppSettings() {
        // Builds a package uri from this app's package name for the details screen and starts it
        // for a result with request code 123, the code that onRequestPermissionsResult tests.
        if (AppUtils.isContextAlive(activity) ) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package",activity.getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 123);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123)
        {
            Map<String, Integer> perms = new HashMap<>();
            // Both entries start at PackageManager.PERMISSION_GRANTED, so a
            // permission missing from the result arrays counts as granted. For example, if only
            // READ_EXTERNAL_STORAGE comes back granted, WRITE_EXTERNAL_STORAGE stays granted and the
            // granted branch runs.
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            Log.e("MyDownloadAudioFragment", "total permission: "+permissions.length);
            // grantResults is read at the same index as permissions, so it must be at least as
            // long as permissions.
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                showRecyclerView();
                Log.e("MyDownloadAudioFragment", "onRequestPermissionsResult Permission Granted");
                activity.invalidateOptionsMenu();
            } else {
                Snackbar.make(bottomPanelText, "Permission denied !", Snackbar.LENGTH_SHORT).show();
                showPermissionView();
                Log.e("MyDownloadAudioFragment", "onRequestPermissionsResult Permission Denied");
            }
        } else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
    /**
     * Lets setupSwipe react to a swipe, receiving the adapter position along with the holder.
     */
    public interface SwipeListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    /**
     * While a row is swiped, only the holder's foregroundCard moves, through the default
     * ItemTouchUIUtil, so the views behind the card stay put and are uncovered. Every holder it
     * receives is cast to DownloadedMusicViewHolder, so the adapter must produce only that holder
     * type.
     */
    class SwipeCallback extends ItemTouchHelper.SimpleCallback {

        private SwipeListener listener;

        public SwipeCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
            super(dragDirs, swipeDirs);
            this.listener = listener;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // ItemTouchHelper passes a null holder when the selection ends, so the card is touched
            // only while a row is selected.
            if (viewHolder != null) {
                CardView foregroundView = ((DownloadedMusicAdapter.DownloadedMusicViewHolder) viewHolder).foregroundCard;
                getDefaultUIUtil().onSelected(foregroundView);
            }
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView foregroundView = ((DownloadedMusicAdapter.DownloadedMusicViewHolder) viewHolder).foregroundCard;
            getDefaultUIUtil().onDrawOver(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Log.i("MyDownloadAudioFragment", "[clearView] ");
            CardView foregroundView = ((DownloadedMusicAdapter.DownloadedMusicViewHolder) viewHolder).foregroundCard;
            getDefaultUIUtil().clearView(foregroundView);
        }
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            CardView foregroundView = ((DownloadedMusicAdapter.DownloadedMusicViewHolder) viewHolder).foregroundCard;
            getDefaultUIUtil().onDraw(c, recyclerView, foregroundView, dX, dY, actionState, isCurrentlyActive);
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Log.i("MyDownloadAudioFragment", "[onSwiped] ");
            listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
        }

        @Override
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            return super.convertToAbsoluteDirection(flags, layoutDirection);
        }
    }

}
