/*
 * Checks that the wallpaper engine plays the right source with the saved scaling mode. It uses
 * Robolectric's MediaPlayer shadow, extended to record the scaling mode. play saves both
 * preferences and registers media info for the expected source. It then drives the engine through
 * surface creation and visibility, and checks that the player is started and looping.
 */
package com.renrenix.video.tyrannosaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.SurfaceView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoWallpaperServiceTest.ScalingMediaPlayer.class)
public class VideoWallpaperServiceTest {
    /** Robolectric's MediaPlayer, which also keeps the video scaling mode. */
    @Implements(MediaPlayer.class)
    public static class ScalingMediaPlayer extends ShadowMediaPlayer {
        /**
         * The last mode the engine set, returned through play for the assertions.
         */
        int scalingMode;

        @Implementation
        protected void setVideoScalingMode(int mode) {
            scalingMode = mode;
        }
    }

    /** Starts the wallpaper with the given saved video and scaling; returns its shown player. */
    private ScalingMediaPlayer play(String path, String scaling, DataSource expected) {
        VideoWallpaperService service = Robolectric.setupService(VideoWallpaperService.class);
        PreferenceManager.getDefaultSharedPreferences(service).edit().putString("selectedVideoPath", path).putString("pref_scaling_mode", scaling).commit();
        // The shadow player accepts only sources that have registered media info; the engine's
        // setup would otherwise fail, and its catch would release the player.
        ShadowMediaPlayer.addMediaInfo(expected, new ShadowMediaPlayer.MediaInfo(1000, 0));
        VideoWallpaperService.VideoEngine engine = (VideoWallpaperService.VideoEngine) service.onCreateEngine();
        // The surface is created before visibility changes, and visible true then starts the
        // player.
        engine.onSurfaceCreated(new SurfaceView(service).getHolder());
        engine.onVisibilityChanged(true);
        ScalingMediaPlayer player = Shadow.extract(engine.mediaPlayer);
        assertEquals(expected, player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(engine.mediaPlayer.isLooping());
        return player;
    }

    @Test
    public void playsTheSavedVideoWithTheSavedScaling() {
        assertEquals(1, play("/sdcard/dino.mp4", "1", DataSource.toDataSource("/sdcard/dino.mp4")).scalingMode);
    }

    @Test
    public void playsTheBundledVideoWhenTheChoiceIsCleared() {
        // The same URI the engine builds from getPackageName and R.raw.video when the saved path
        // is empty.
        String bundled = "android.resource://com.renrenix.video.tyrannosaurus/" + R.raw.video;
        assertEquals(2, play("", "2", DataSource.toDataSource(bundled)).scalingMode);
    }
}
