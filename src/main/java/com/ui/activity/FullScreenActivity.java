/*
 * Shows one media file full screen, with the file path taken from the "img_path" extra. The file
 * extension selects the viewer: Glide for gif, GlideImageLoader for png, jpg, jpeg and any
 * unlisted extension, the ExoMedia VideoView for mp4, and an ExoPlayer bound to a PlayerView for
 * the audio extensions. Once the VideoView reports the video's size, it resizes its MyCardView
 * host to that aspect ratio. The lifecycle methods pause, restart, stop and release whichever
 * player exists; the ExoPlayer is created only on the audio path and stays null otherwise. A
 * banner ad loads unless SessionManager reports a purchase.
 */
package com.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnVideoSizeChangedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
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
import com.ui.view.MyCardView;

import java.io.FileNotFoundException;

import pl.droidsonroids.gif.GifImageView;

import unnamed.AdvertiseHandler;
import unnamed.GlideImageLoader;
import unnamed.ImageLoader;
import unnamed.MediaFileUtils2;
import unnamed.SessionManager;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class FullScreenActivity extends AppCompatActivity {

    /**
     * Hosts the video surface. The size listener resizes it to the video's aspect ratio, and it is
     * hidden for gif and still images.
     */
    private MyCardView cardView;
    private ImageView imageView, closeButton;
    /**
     * Shows unlisted file types and the placeholder used when no path is given. It is hidden for
     * video and audio.
     */
    private GifImageView gifImageView;
    private ImageLoader imageLoader;
    /**
     * Read from the intent. When it is null, the placeholder is shown instead of any viewer.
     * onPlayerError reads it again to decide whether to warn about flac.
     */
    private String filePath;
    private ProgressBar progressBar;
    private PlayerView playerView;
    private VideoView videoView;
    AdvertiseHandler adHelper;
    /**
     * Created only by prepareExoPlayer, so it is null for image and video files. onPause and
     * onDestroy check it before use.
     */
    private SimpleExoPlayer player;
    private FrameLayout bannerContainer;
    /**
     * Only swaps the gif view for the player view before the switch. The extension alone decides
     * which player actually runs.
     */
    private boolean isMusicScreen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.gc();
        setContentView(R.layout.activity_full_screen_image);
        gifImageView = findViewById(R.id.imageViewTest);
        playerView = findViewById(R.id.player_view);
        bannerContainer = findViewById(R.id.bannerAdView);
        adHelper = new AdvertiseHandler(this);
        cardView = findViewById(R.id.layoutFHostFront);
        imageView = findViewById(R.id.imageViewGif);
        progressBar = findViewById(R.id.progressBar);


        closeButton = findViewById(R.id.btnClose);
        videoView = findViewById(R.id.firstSurface);
        // Makes the video loop back to the start when it ends.
        videoView.setRepeatMode(Player.REPEAT_MODE_ALL);


        // The view neither scales nor measures itself from the aspect ratio. Sizing is left to
        // cardView through the listener below.
        videoView.setScaleType(ScaleType.NONE);
        videoView.setMeasureBasedOnAspectRatioEnabled(false);

        videoView.setOnVideoSizedChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int intrinsicWidth, int intrinsicHeight, float pixelWidthHeightRatio) {
                Log.i("FullScreenActivity", "onVideoSizeChanged: intrinsicWidth: " + intrinsicWidth +
                        "\tintrinsicHeight: " + intrinsicHeight);
                try {
                    // The float cast forces float division: 1920x1080 gives 1.777 rather than the
                    // integer 1. A height of 0 yields Infinity instead of throwing.
                    cardView.setAspectRatio((float) intrinsicWidth / intrinsicHeight, intrinsicWidth, intrinsicHeight);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        imageLoader = new GlideImageLoader(getApplicationContext());
        Intent intent = getIntent();
        // If "img_path" is missing, filePath stays null and the placeholder branch below is taken.
        if (intent != null) {
            filePath = intent.getStringExtra("img_path");
            isMusicScreen = intent.getBooleanExtra("video_to_mp3_screen", false);

            Log.e("FullScreenActivity", "URL : " + filePath);
            Log.e("FullScreenActivity", "ismusicScreen : " + isMusicScreen);
        }

        // Runs before the switch, which may change these visibilities again for the matched
        // extension.
        if (isMusicScreen) {
            Log.i("FullScreenActivity", "[onCreate] true");
            gifImageView.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
        }

        try {

            if (filePath != null) {

                // A string switch compares with equals, so only these exact lowercase labels match
                // and anything else falls to default. A null extension would throw
                // NullPointerException, which the outer catch handles by hiding the progress bar.
                switch (MediaFileUtils2.getExtension(filePath)) {

                    case "gif": {

                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);

                        cardView.setVisibility(View.GONE);


                        // Loads the gif straight through Glide into imageView. The DATA strategy
                        // caches the original file bytes rather than decoded frames.
                        Glide.with(this)
                                .load(MediaFileUtils2.toFileUri(filePath))
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                                .into(imageView);

                        break;

                    }

                    case "mp4": {

                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        loadVideo(MediaFileUtils2.toFileUri(filePath));

                        break;
                    }

                    case "mp3": {

                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        // Every audio case gets the same view swap and hands the raw path, not
                        // toFileUri, to the ExoPlayer.
                        prepareExoPlayer(filePath);
                        break;
                    }

                    case "wav": {

                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(filePath);
                        break;

                    }

                    case "aac": {
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(filePath);

                        break;
                    }

                    case "m4a": {

                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(filePath);

                        break;

                    }

                    case "flac": {
                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(filePath);
                        break;
                    }

                    case "ogg": {

                        videoView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.GONE);
                        playerView.setVisibility(View.VISIBLE);
                        prepareExoPlayer(filePath);
                        break;
                    }

                    case "png":
                    case "jpg":
                    case "jpeg": {

                        Log.i("FullScreenActivity", "onCreate: image");

                        progressBar.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        cardView.setVisibility(View.GONE);


                        // Both callbacks return false, so Glide still places the loaded image or
                        // its error drawable in the view itself.
                        imageLoader.loadImage(imageView, MediaFileUtils2.toFileUri(filePath),
                                new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                });

                        break;
                    }

                    // Covers any extension not listed above, including differently cased ones, by
                    // loading into gifImageView.
                    default: {

                        progressBar.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);


                        imageLoader.loadImage(gifImageView, MediaFileUtils2.toFileUri(filePath),
                                new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        return false;
                                    }
                                });

                        break;
                    }

                }
            } else {
                // A missing path shows a built-in placeholder drawable instead of a file.
                progressBar.setVisibility(View.GONE);
                gifImageView.setImageResource(R.drawable.app_img_loader);
            }

        } catch (Throwable e) {
            // Any failure while choosing or starting a viewer still hides the progress bar.
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The banner loads only when its container exists and no purchase is recorded. In every
        // other case the container is hidden.
        if (bannerContainer != null && !SessionManager.getInstance().isPurchased())
            showBannerAd();
        else
            hideBannerAd();

    }

    private void showBannerAd() {
        if (adHelper != null) {
            Log.i("FullScreenActivity", "onViewCreated: advertiseHandler ");
            adHelper.loadBannerAd(bannerContainer, this, getString(R.string.banner_ad1), true, true, null);
        }
    }

    private void hideBannerAd() {
        if (bannerContainer != null)
            bannerContainer.setVisibility(View.GONE);
    }

    private void loadVideo(String filePath) {
        // The progress bar stays visible until onPrepared or onError hides it.
        progressBar.setVisibility(View.VISIBLE);
        if (filePath.startsWith("file://")) {
            // Play from local storage
            try {
                videoView.setVideoPath(filePath);

                videoView.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // Playback starts only once preparation finishes, and the spinner is
                        // hidden at the same moment.
                        videoView.start();
                        progressBar.setVisibility(View.GONE);
                    }
                });
                videoView.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(Exception e) {
                        Log.i("FullScreenActivity", "onError: setOnErrorListener");
                        progressBar.setVisibility(View.GONE);
                        // A failed video shows a long toast and leaves the screen open, with the
                        // close button still working.
                        Toast.makeText(FullScreenActivity.this, "Unable to play this video.", Toast.LENGTH_LONG).show();
                        return false;
                    }
                });

            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            try {

                videoView.setVideoURI(Uri.parse(filePath));
                videoView.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        videoView.start();
                        progressBar.setVisibility(View.GONE);
                    }
                });
                videoView.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public boolean onError(Exception e) {
                        Log.i("FullScreenActivity", "onError: setOnErrorListener");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(FullScreenActivity.this, "Unable to play this video.", Toast.LENGTH_LONG).show();
                        return false;
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }

            Log.i("FullScreenActivity", "2");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Runs on every resume, including the first one right after onCreate, and restarts the
            // VideoView's playback. A missing file reports "File not found." as a toast.
            if (videoView != null)
                videoView.restart();
        } catch (Throwable e) {
            e.printStackTrace();
            if (e instanceof FileNotFoundException) {
                Toast.makeText(this, "File not found.", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both players are paused. onResume never sets playWhenReady back to true, so audio stays
        // paused until the user presses play on the PlayerView controls.
        try {
            if (videoView != null)
                videoView.pause();
            if (player != null)
                player.setPlayWhenReady(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // Stops VideoView playback when the screen is no longer visible. The restart in
            // onResume starts it again.
            if (videoView != null)
                videoView.stopPlayback();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // Both players are released before super.onDestroy. The ExoPlayer exists only if an audio
        // file was opened.
        releaseVideoView();

        if (player != null) {
            player.release();
        }
        super.onDestroy();

    }

    private void releaseVideoView() {
        try {
            if (videoView != null)
                videoView.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a SimpleExoPlayer with the default renderers, track selector and load control,
     * attaches it to playerView with visible controls, prepares an extractor source for the path
     * and starts playback when ready. The switch calls it at most once per onCreate, so the player
     * field is assigned once.
     */
    private void prepareExoPlayer(String path) {

        Log.i("FullScreenActivity", "[prepareExoPlayerFromURL] " + path);
        com.google.android.exoplayer2.trackselection.TrackSelector trackSelector =
                new DefaultTrackSelector();
        com.google.android.exoplayer2.LoadControl loadControl = new DefaultLoadControl();

        player =
                ExoPlayerFactory.newSimpleInstance(this,
                        new DefaultRenderersFactory(this), trackSelector, loadControl
                );

        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setPlayer(player);

        // The second argument is the user-agent string used if the source is fetched over HTTP.
        DefaultDataSourceFactory defaultDataSourceFactory = new DefaultDataSourceFactory(this, "IntroMaker");
        ExtractorMediaSource.Factory media_sourceFactory = new ExtractorMediaSource.Factory(defaultDataSourceFactory);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Raw AAC (ADTS) files carry no seek table. This flag lets them be seeked by assuming a
        // constant bitrate.
        extractorsFactory.setAdtsExtractorFlags(AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING);
        media_sourceFactory.setExtractorsFactory(extractorsFactory);
        // A bare file path parses to a URI with no scheme, which the default data source reads as
        // a local file.
        ExtractorMediaSource media_source = media_sourceFactory.createMediaSource(Uri.parse(path));
        player.prepare(media_source);
        // Playback begins automatically as soon as enough data is buffered.
        player.setPlayWhenReady(true);

        // Most callbacks only log. onPlayerError is the only one that affects the user.
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.i("FullScreenActivity", "[onTimelineChanged] ");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.i("FullScreenActivity", "[onTracksChanged] ");

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.i("FullScreenActivity", "[onLoadingChanged] " + player.getDuration());
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.i("FullScreenActivity", "[onPlayerStateChanged] ");
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Log.i("FullScreenActivity", "[onRepeatModeChanged] ");
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.i("FullScreenActivity", "[onShuffleModeEnabledChanged] ");
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.i("FullScreenActivity", "[onPlayerError] ");
                // Only flac failures show a dialog; other errors are just logged. filePath is
                // non-null here because this player exists only when a path was given.
                if (MediaFileUtils2.getExtension(filePath).equalsIgnoreCase("flac")) {
                    // The dialog cannot be cancelled by touching outside or pressing back, so the
                    // Ok button is the only way to close it, and it takes no further action.
                    new android.app.AlertDialog.Builder(FullScreenActivity.this)
                            .setTitle("Alert")
                            .setMessage("Application is Unable to play Flac File. But You can Convert Audio File !!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            }).show();
                }

            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.i("FullScreenActivity", "[onPositionDiscontinuity] ");
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.i("FullScreenActivity", "[onPlaybackParametersChanged] ");

            }

            @Override
            public void onSeekProcessed() {
                Log.i("FullScreenActivity", "[onSeekProcessed] ");
            }
        });
    }

}
