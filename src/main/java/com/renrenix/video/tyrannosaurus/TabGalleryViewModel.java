/*
 * Holds the gallery's wallpaper list; every getWallpapers call refetches it from
 * WallpaperDataService and shuffles it in place, so nothing is cached across calls.
 */
package com.renrenix.video.tyrannosaurus;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;

public class TabGalleryViewModel extends ViewModel {
    private ArrayList<WallpaperModel> wallpapers;

    public ArrayList<WallpaperModel> getWallpapers() {
        wallpapers = WallpaperDataService.getFromParse();

        Collections.shuffle(wallpapers);
        return wallpapers;
    }
}
