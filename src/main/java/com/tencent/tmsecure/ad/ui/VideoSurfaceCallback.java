/*
 * Drives the reward video's MediaPlayer from surface events. On the first surface it creates the
 * player, attaches the size, prepared, error and completion listeners, and starts async
 * preparation of the ad's video URL; any setup failure finishes the activity. A later surface only
 * rebinds the display and restarts playback if preparation is done. Surface change and destroy
 * events do nothing.
 */
package com.tencent.tmsecure.ad.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final TxRewardActivity activity;
    // Set once the player is prepared: a surface that comes back before that leaves the start to it.
    boolean prepared;

    VideoSurfaceCallback(TxRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (activity.mediaPlayer == null) {
            activity.mediaPlayer = new MediaPlayer();
            activity.mediaPlayer.setDisplay(holder);
            activity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            activity.mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
            activity.mediaPlayer.setOnPreparedListener(new VideoPreparedListener(this));
            activity.mediaPlayer.setOnErrorListener(new VideoErrorListener(this));
            activity.mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));

            try {
                activity.mediaPlayer.setDataSource(activity.context, Uri.parse(activity.adEntity.mVideoUrl));
                activity.mediaPlayer.setLooping(false);
                // prepareAsync returns at once; VideoPreparedListener starts playback when the
                // player is ready.
                activity.mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                activity.finishSafely();
            }
        } else {
            // The player outlives the surface, so a new surface only needs to be attached.
            activity.mediaPlayer.setDisplay(holder);
            if (prepared) {
                activity.mediaPlayer.start();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
