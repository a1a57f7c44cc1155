/*
 * Plays through the platform VideoView and its MediaController; this stub never calls onBuffering,
 * onRetry or onSubmit, which the library reports.
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Stand-in for the unserved EasyVideoPlayer library (stubs/, see README): the platform VideoView
 * with its media controller, reporting to the app's callback. Only the members the app calls.
 */
public class EasyVideoPlayer extends FrameLayout {

    private final VideoView video;
    private EasyVideoCallback callback;

    public EasyVideoPlayer(Context context) {
        this(context, null);
    }

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        video.setMediaController(new MediaController(context));
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        video.setOnPreparedListener(mp -> {
            if (callback != null) callback.onPrepared(this);
            video.start();
            if (callback != null) callback.onStarted(this);
        });
        video.setOnCompletionListener(mp -> {
            if (callback != null) callback.onCompletion(this);
        });
        video.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) callback.onError(this, new Exception("media error " + what + "/" + extra));
            return true;
        });
    }

    public void setCallback(EasyVideoCallback callback) {
        this.callback = callback;
    }

    public void setSource(Uri source) {
        if (callback != null) callback.onPreparing(this);
        video.setVideoURI(source);
    }

    public void pause() {
        video.pause();
        if (callback != null) callback.onPaused(this);
    }

    public void reset() {
        video.stopPlayback();
    }

    public void release() {
        video.suspend();
    }
}
