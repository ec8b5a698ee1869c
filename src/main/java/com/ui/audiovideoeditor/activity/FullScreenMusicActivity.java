/*
 * Plays an audio file full screen. onCreate reads a path from the launching intent's "img_path"
 * extra. When the file's extension is one of seven audio types, it shows the PlayerView and builds
 * an ExoPlayer for the file. The player field is shared by the lifecycle methods: onPause halts
 * playback without releasing it, and onDestroy stops and releases it. A playback error on a flac
 * file shows a blocking dialog whose button closes the screen, and the close button also finishes
 * the activity.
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
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import unnamed.MediaFileUtils2;
import androidx.appcompat.app.AppCompatActivity;

public class FullScreenMusicActivity extends AppCompatActivity {
  private SimpleExoPlayer player;
  private PlayerView playerView;
  private Handler handler = new Handler();
  private String audioPath;
  /**
   * Overwritten from the "video_to_mp3_screen" extra, which defaults to false when absent. It
   * stays true only if no intent is present.
   */
  private boolean isMusicScreen = true;
  private boolean isFinished = false;

  //Exoplayer add play and other textin built in view
  private ImageButton playButton;
  private ImageView closeButton;
  private TextView positionText;
  private TextView durationText;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_music_player);

    playButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_play);
    positionText = findViewById(com.google.android.exoplayer2.ui.R.id.exo_position);
    durationText = findViewById(com.google.android.exoplayer2.ui.R.id.exo_duration);
    closeButton = findViewById(R.id.btnClose);

    playerView = findViewById(R.id.player_view);

    Intent intent = getIntent();
    if (intent != null) {
      // A missing "img_path" extra leaves audioPath null, and the null check below then skips
      // player setup entirely.
      audioPath = intent.getStringExtra("img_path");
      isMusicScreen = intent.getBooleanExtra("video_to_mp3_screen", false);
      Log.e("FullScreenMusicActivity", "URL : " + audioPath);

      Log.e("FullScreenMusicActivity", "ismusicScreen : " + isMusicScreen);


    }


    try {
      if (audioPath != null) {
        // A String switch compares exactly, so only these seven lower-case labels start playback.
        // If the extension were null, the switch would throw a NullPointerException, which the
        // catch below swallows.
        String file_extension = MediaFileUtils2.getExtension(audioPath);
        // The existence check only logs. A missing file still goes to preparePlayer, and the load
        // failure is reported later through the listener's onPlayerError.
        if (MediaFileUtils2.isFileExists2(audioPath)) {
          Log.i("FullScreenMusicActivity", "[onCreate] Is Exists");
        }
        Log.i("FullScreenMusicActivity", "[onCreate] Extention: " + file_extension);

        // Every case does the same thing: it shows the view and builds the player. Any other value
        // leaves player null and the view unchanged.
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

  }

  @Override
  public void onResume() {
    Log.i("FullScreenMusicActivity", "[onResume] ");
    super.onResume();
  }

  @Override
  public void onPause() {
    Log.i("FullScreenMusicActivity", "[onPause] ");
    super.onPause();
    try {
      if (player != null) {
        // Only playWhenReady is cleared, so the loaded source and position are kept. onResume does
        // not set it back, so playback stays paused on return.
        player.setPlayWhenReady(false);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDestroy() {
    Log.i("FullScreenMusicActivity", "[onDestroy] ");
    // If no player was built, player is null here. The NullPointerException from stop is caught
    // and printed inside releasePlayer.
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
      // Stopping before releasing ends loading of the current source. Any failure, including a
      // null player, is only printed.
      player.stop();
      player.release();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds a new player for path, binds it to playerView and starts playing once it is ready. It
   * assigns the player field, so a second call would replace the reference without releasing the
   * old one.
   */
  private void preparePlayer(String path) {
    Log.i("FullScreenMusicActivity", "[prepareExoPlayerFromURL] " + path);

    DefaultTrackSelector trackSelector = new DefaultTrackSelector();

    DefaultLoadControl loadControl = new DefaultLoadControl();

    // This assignment sets the field that onPause, onDestroy and the listener below all read.
    player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);

    playerView.setUseController(true);
    playerView.requestFocus();

    // Bind the player to the view.
    playerView.setPlayer(player);

    // The second argument is the user agent used for network sources. Local paths parsed below are
    // also handled by this factory.
    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, "IntroMaker");

    ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataSourceFactory);

    DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
    // Constant-bitrate seeking lets the ADTS extractor seek within raw .aac files, which carry no
    // seek index and would otherwise be unseekable.
    defaultExtractorsFactory.setAdtsExtractorFlags(AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING);
    mediaSourceFactory.setExtractorsFactory(defaultExtractorsFactory);

    ExtractorMediaSource mediaSource = mediaSourceFactory.createMediaSource(Uri.parse(path));

    // Prepare the player with the source.
    player.prepare(mediaSource);

    // Setting playWhenReady after prepare starts playback as soon as enough data is buffered.
    player.setPlayWhenReady(true);

    // Every callback only logs, except onPlayerError.
    player.addListener(new Player.EventListener() {
      @Override
      public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log.i("FullScreenMusicActivity", "[onTimelineChanged] ");
      }

      @Override
      public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log.i("FullScreenMusicActivity", "[onTracksChanged] ");
      }

      @Override
      public void onLoadingChanged(boolean isLoading) {
        // getDuration returns C.TIME_UNSET until the duration is known, so early log lines can
        // show that value instead of milliseconds.
        Log.i("FullScreenMusicActivity", "[onLoadingChanged] " + player.getDuration());

      }

      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.i("FullScreenMusicActivity", "[onPlayerStateChanged] ");

      }

      @Override
      public void onRepeatModeChanged(int repeatMode) {
        Log.i("FullScreenMusicActivity", "[onRepeatModeChanged] ");

      }

      @Override
      public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Log.i("FullScreenMusicActivity", "[onShuffleModeEnabledChanged] ");

      }

      @Override
      public void onPlayerError(ExoPlaybackException error) {
        Log.i("FullScreenMusicActivity", "[onPlayerError] ");
        // audioPath is non-null here, because preparePlayer runs only after the null check in
        // onCreate. Errors for other extensions show nothing.
        if (MediaFileUtils2.getExtension(audioPath).equalsIgnoreCase("flac")) {
          // Because the dialog is not cancelable, back cannot dismiss it. Ok finishes the
          // activity, which leads to onDestroy and the player's release.
          new AlertDialog.Builder(FullScreenMusicActivity.this)
              .setTitle("Alert")
              .setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
              .setCancelable(false)
              .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                  finish();
                }
              }).show();
        }
      }

      @Override
      public void onPositionDiscontinuity(int reason) {
        Log.i("FullScreenMusicActivity", "[onPositionDiscontinuity] ");

      }

      @Override
      public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.i("FullScreenMusicActivity", "[onPlaybackParametersChanged] ");

      }

      @Override
      public void onSeekProcessed() {
        Log.i("FullScreenMusicActivity", "[onSeekProcessed] ");
      }
    });
  }

}
