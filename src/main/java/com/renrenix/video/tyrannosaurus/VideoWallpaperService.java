/*
 * Draws the live wallpaper by playing a video straight onto each engine's surface with
 * MediaPlayer. The player exists from onSurfaceCreated to onSurfaceDestroyed and follows
 * visibility in between. Any failure during setup releases the player and leaves mediaPlayer null.
 * onVisibilityChanged checks for null before using the player, and releasePlayer tolerates it.
 */
package com.renrenix.video.tyrannosaurus;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.preference.PreferenceManager;

/**
 * Plays the video saved under "selectedVideoPath" (the bundled R.raw.video when empty), looping,
 * with the scaling mode saved under "pref_scaling_mode".
 */
public class VideoWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        /**
         * Null before the surface exists, after it is destroyed, or after a failed setup;
         * VideoWallpaperServiceTest reads it directly.
         */
        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VideoWallpaperService.this);
            String path = prefs.getString("selectedVideoPath", "");
            // The mode is stored as a string and parsed below; a value that isn't a number throws
            // into the same catch as any other setup failure.
            String scaling = prefs.getString("pref_scaling_mode", String.valueOf(Constants.INITIAL_VIDEO_SCALING));
            mediaPlayer = new MediaPlayer();
            try {
                // An empty path, which the Settings default-video choice stores and which a
                // missing key also gives, selects the bundled raw video.
                if (path.isEmpty())
                    mediaPlayer.setDataSource(VideoWallpaperService.this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video));
                else
                    mediaPlayer.setDataSource(path);
                mediaPlayer.setSurface(holder.getSurface());
                mediaPlayer.setLooping(true);
                mediaPlayer.setVideoScalingMode(Integer.parseInt(scaling));
                // prepare is synchronous, so the surface, looping and scaling are set on the idle
                // player before it runs.
                mediaPlayer.prepare();
                // The wallpaper may not be visible yet; in that case onVisibilityChanged starts
                // the player later.
                if (isVisible())
                    mediaPlayer.start();
            } catch (Exception e) {
                releasePlayer();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mediaPlayer == null)
                return;
            if (visible)
                mediaPlayer.start();
            else
                mediaPlayer.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            releasePlayer();
        }

        private void releasePlayer() {
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
