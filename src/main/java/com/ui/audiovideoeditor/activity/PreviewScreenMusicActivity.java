/*
 * Previews an audio file before the caller picks it. onCreate reads the path, title and duration
 * from the launching intent, and for one of seven audio extensions builds an ExoPlayer bound to
 * the PlayerView. The select-music button returns the path, duration and title with RESULT_OK and
 * closes. The close button finishes without setting a result, so the caller gets RESULT_CANCELED.
 * The player field is shared by the lifecycle methods: onPause halts playback, and onDestroy stops
 * and releases the player.
 */
package com.ui.audiovideoeditor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import unnamed.MediaFileUtils2;
import androidx.appcompat.app.AppCompatActivity;

public class PreviewScreenMusicActivity extends AppCompatActivity {
  private SimpleExoPlayer player;
  private PlayerView playerView;
  private Handler handler = new Handler();
  private String audioPath;
  private boolean isFinished = false;

  //Exoplayer add play and other textin built in view
  private ImageButton playButton;
  private ImageView closeButton;
  private LinearLayout selectMusicButton;
  private TextView positionText;
  private TextView durationText;

  public String trimFilePath = "";
  /**
   * Both are overwritten from the intent in onCreate, so they become null when those extras are
   * missing, and they are returned unchanged in the result.
   */
  public String trimTitle = "";
  public String trimDuration = "";


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_music_player_preview);

    playButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_play);
    positionText = findViewById(com.google.android.exoplayer2.ui.R.id.exo_position);
    durationText = findViewById(com.google.android.exoplayer2.ui.R.id.exo_duration);
    closeButton = findViewById(R.id.btnClose);
    selectMusicButton = findViewById(R.id.btnSelectMusic);

    playerView = findViewById(R.id.player_view);

    Intent intent = getIntent();
    if (intent != null) {
      // Without an "img_path" extra, audioPath stays null and the null check below skips player
      // setup, leaving nothing to play.
      audioPath = intent.getStringExtra("img_path");
      trimTitle = intent.getStringExtra("TRIM_FILE_TITLE");
      trimDuration = intent.getStringExtra("TRIM_FILE_DURATION");
      Log.e("PreviewScreenMusicActivity", "URL : " + audioPath);
    }


    try {
      if (audioPath != null) {
        // The String switch compares exactly, so only these seven lower-case labels build a
        // player. A null extension would make the switch throw, and the catch below swallows that.
        String file_extension = MediaFileUtils2.getExtension(audioPath);
        // The existence check only logs. A missing file still reaches preparePlayer, and its load
        // error arrives through onPlayerError.
        if (MediaFileUtils2.isFileExists2(audioPath)) {
          Log.i("PreviewScreenMusicActivity", "[onCreate] Is Exists");
        }
        Log.i("PreviewScreenMusicActivity", "[onCreate] Extention: " + file_extension);

        // Every case does the same thing. Any other extension leaves player null, but the select
        // button still returns the path.
        switch (file_extension) {
          case "mp3":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          case "wav":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          case "aac":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          case "m4a":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          case "flac":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          case "ogg":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          case "amr":
            playerView.setVisibility(View.VISIBLE);
            preparePlayer(audioPath);
            break;
          default:
            break;
        }

      }
    } catch (Throwable e) {
      e.printStackTrace();
    }


    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        finish();
      }
    });

    // This returns the result to whichever activity started this one for a result. finish after
    // setResult delivers it, and onDestroy then releases the player.
    selectMusicButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          Intent intent = new Intent();
          // The returned path is audioPath, the file that was previewed, under the key
          // "TRIM_FILE_PATH".
          intent.putExtra("TRIM_FILE_PATH", audioPath);
          // Title and duration are echoed back exactly as received, and are null if the launching
          // intent lacked them.
          intent.putExtra("TRIM_FILE_DURATION", trimDuration);
          intent.putExtra("TRIM_FILE_TITLE", trimTitle);
          setResult(RESULT_OK, intent);
          finish();

        }catch (Exception e) {
          e.printStackTrace();
        }

      }
    });
  }

  @Override
  public void onResume() {
    Log.i("PreviewScreenMusicActivity", "[onResume] ");
    super.onResume();
  }

  @Override
  public void onPause() {
    Log.i("PreviewScreenMusicActivity", "[onPause] ");
    super.onPause();
    try {
      if (player != null) {
        // Only playWhenReady is cleared, so source and position are kept. onResume does not
        // restore it, so playback stays paused after returning.
        player.setPlayWhenReady(false);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    Log.i("PreviewScreenMusicActivity", "[onDestroy] ");
    // If no player was built, releasePlayer's call on the null field throws, and the
    // NullPointerException is caught and printed there.
    releasePlayer();
    if (player != null) {
      player.release();
    }
    super.onDestroy();
  }

  /**
   * Release exo player
   */
  private void releasePlayer() {
    try {
      // Stop comes before release so that loading of the source ends first. Every failure is only
      // printed.
      player.stop();
      player.release();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void preparePlayer(String path) {
    Log.i("PreviewScreenMusicActivity", "[prepareExoPlayerFromURL] " + path);

    DefaultTrackSelector trackSelector = new DefaultTrackSelector();

    DefaultLoadControl loadControl = new DefaultLoadControl();

    // This assignment sets the field read by onPause, onDestroy and the listener below.
    player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);

    playerView.setUseController(true);
    playerView.requestFocus();

    // Bind the player to the view.
    playerView.setPlayer(player);

    // The second argument is the user agent for network sources. Local paths go through the same
    // factory.
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "Audiopicker");

    ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);

    // With the default extractors, constant-bitrate seeking is off, so raw ADTS .aac files play
    // without seek support.
    ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(path));

    // Prepare the player with the source.
    player.prepare(mediaSource);

    // Setting playWhenReady after prepare starts playback once enough data is buffered.
    player.setPlayWhenReady(true);

    // Every callback only logs, except onPlayerError.
    player.addListener(new Player.EventListener() {
      @Override
      public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log.i("PreviewScreenMusicActivity", "[onTimelineChanged] ");
      }

      @Override
      public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i("PreviewScreenMusicActivity", "[onTracksChanged] ");
      }

      @Override
      public void onLoadingChanged(boolean isLoading) {
        // getDuration gives C.TIME_UNSET until the duration is known, so early logs can show that
        // value.
        Log.i("PreviewScreenMusicActivity", "[onLoadingChanged] " + player.getDuration());

      }

      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i("PreviewScreenMusicActivity", "[onPlayerStateChanged] ");

      }

      @Override
      public void onRepeatModeChanged(int repeatMode) {
        Log.i("PreviewScreenMusicActivity", "[onRepeatModeChanged] ");

      }

      @Override
      public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.i("PreviewScreenMusicActivity", "[onShuffleModeEnabledChanged] ");

      }

      @Override
      public void onPlayerError(ExoPlaybackException error) {
        Log.i("PreviewScreenMusicActivity", "[onPlayerError] ");
        // audioPath is non-null here, because preparePlayer is reached only after onCreate's null
        // check. Errors on other formats are only logged.
        if (MediaFileUtils2.getExtension(audioPath).equalsIgnoreCase("flac")) {
          // The positive button's listener is empty, so Ok only dismisses the dialog and the
          // preview screen stays open. Back cannot dismiss the dialog.
          new AlertDialog.Builder(PreviewScreenMusicActivity.this)
              .setTitle("Alert")
              .setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
              .setCancelable(false)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                }
              }).show();
        }
      }

      @Override
      public void onPositionDiscontinuity(int reason) {
        Log.i("PreviewScreenMusicActivity", "[onPositionDiscontinuity] ");

      }

      @Override
      public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i("PreviewScreenMusicActivity", "[onPlaybackParametersChanged] ");

      }

      @Override
      public void onSeekProcessed() {
        Log.i("PreviewScreenMusicActivity", "[onSeekProcessed] ");
      }
    });
  }

}
