/*
 * Plays one media URI through a MediaPlayer that draws onto a TextureView. The constructor creates
 * the player and registers a surface listener. When the texture becomes available, its
 * SurfaceTexture is wrapped in a Surface and handed to the player; when it is destroyed, the
 * player is released and dropped. play resets, loads and starts the URI synchronously, while
 * pause, restart and stop act on the current player and set a shared stop flag that the error
 * listener reads. Prepared and completion events are passed on to an optional callback.
 */
package com.main.smart;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import java.io.IOException;

public class SimplePlayer {

    private TextureView textureView;

    private MediaPlayer mMediaPlayer;

    private String url;

    private Context context;

    private SurfaceHolder holder;

    /**
     * Optional; prepared and completion events are dropped while it is null.
     */
    private SimplePlayCallback simplePlayCallback;

    /**
     * Set by pause, stop and release, and cleared by play and restart. The error listener reads it
     * to decide whether to reset the player.
     */
    private boolean isStop = false;

    public SimplePlayCallback getSimplePlayCallback() {
        return simplePlayCallback;
    }

    public void setSimplePlayCallback(SimplePlayCallback simplePlayCallback) {
        this.simplePlayCallback = simplePlayCallback;
    }

    public SimplePlayer(Context context, TextureView textureView, String url) {
        this.textureView = textureView;
        this.url = url;
        this.context = context;
        // The player is created before the listener is registered, so the surface callback finds a
        // non-null player.
        initMediaPlayer();
        this.textureView.setSurfaceTextureListener(surfaceTextureListener);
    }

    /**
     * On first use this builds the player and attaches its listeners; if a player already exists,
     * it is only reset to the idle state and keeps its listeners.
     */
    private void initMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (simplePlayCallback != null) {
                        simplePlayCallback.onPrepared(mp);
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (simplePlayCallback != null) {
                        simplePlayCallback.onCompletion(mp);
                    }
                }
            });

            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resets the player, which is valid in the error state, only while playback is
                    // not already paused or stopped. Returning true marks the error as handled, so
                    // the completion listener is not invoked for it.
                    if (!isStop) {
                        mp.reset();
                    }
                    return true;
                }
            });

        } else {
            mMediaPlayer.reset();
        }
    }

    public void play() {
        if (mMediaPlayer == null) {
            return;
        }
        // Returns early while playing, so a second call does not reload the stream.
        boolean isPlaying = mMediaPlayer.isPlaying();
        if (isPlaying) {
            return;
        }
        try {
            isStop = false;
            // Resetting first makes setDataSource legal from any earlier state, including after
            // stop or completion.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(context, Uri.parse(url));
            // prepare blocks the calling thread until the source is ready; an IOException is only
            // printed, and the player is left unstarted.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void restart() {
        isStop = false;
        if (mMediaPlayer != null) {
            // start resumes from the paused position without reloading the data source.
            mMediaPlayer.start();
        }
    }

    public void pause() {
        isStop = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    public void stop() {
        isStop = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void release() {
        isStop = true;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            if (mMediaPlayer == null) {
                return;
            }
            // Each available texture gets a new Surface wrapper, which the player then renders
            // into.
            Surface surface1 = new Surface(surface);
            mMediaPlayer.setSurface(surface1);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // After the release and the nulling, play, the surface callback and the null-checking
            // control methods do nothing until a new player exists.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // Returning false leaves releasing the SurfaceTexture to the caller instead of the
            // TextureView.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Receives the player events that the listeners set in initMediaPlayer pass on.
     */
    public interface SimplePlayCallback {

        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
