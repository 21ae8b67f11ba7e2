/*
 * Wraps a platform VideoView that fills the frame, with a MediaController attached. The host has
 * to call onHostStop and onHostStart from its own lifecycle, and release when it is done.
 */
package com.dalviria.easyandroid.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays one video url with the platform player and its controls, pausing while its host is
 * stopped.
 */
public class VideoPlayView extends FrameLayout {
    private final VideoView videoView;
    /**
     * Set by onHostStop so that onHostStart resumes only a video that was playing; a video the
     * user had paused stays paused.
     */
    private boolean playingWhenStopped;

    public VideoPlayView(Context context) {
        this(context, null);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        videoView.setMediaController(new MediaController(context));
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoUrl(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    /**
     * Moves to position (ms) and plays or holds there.
     */
    public void setPlayState(int position, boolean playing) {
        // Seeks before starting, so playback begins at position; 5000 plays from five seconds.
        videoView.seekTo(position);
        if (playing) {
            play();
        } else {
            pause();
        }
    }

    public void play() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void release() {
        videoView.stopPlayback();
    }

    public void onHostStart() {
        if (playingWhenStopped) {
            play();
        }
    }

    public void onHostStop() {
        // Read before pausing, since after pause isPlaying would always be false.
        playingWhenStopped = videoView.isPlaying();
        pause();
    }
}
