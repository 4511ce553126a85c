/*
 * Prints the gallery's state instead of asserting anything: the activity title, the number of
 * wallpapers MainApp loaded, the number of tiles the grid's adapter holds, and each wallpaper's
 * two URLs. One run therefore shows whether loading and display agree.
 */
package com.renrenix.video.tyrannosaurus;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the app's start under Robolectric, its host here (see the README). Robolectric
 * creates MainApp, then this opens the launcher activity and prints what its gallery shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView gallery = activity.findViewById(R.id.rv_wallpapers);
        // The tile count comes from the grid's own adapter, which is the animation wrapper around
        // the gallery adapter.
        System.out.println(activity.getTitle() + ": MainApp loaded " + MainApp.parse_wallpapers.size()
                + " wallpapers, the gallery shows " + gallery.getAdapter().getItemCount() + " tiles");
        for (WallpaperModel wallpaper : MainApp.parse_wallpapers)
            System.out.println("  " + wallpaper.preview_url + "  " + wallpaper.video_url);
    }
}
