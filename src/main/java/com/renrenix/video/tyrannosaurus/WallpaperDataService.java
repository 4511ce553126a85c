/*
 * Fetches the gallery's wallpapers with one blocking Parse query and maps each row's two URL
 * columns onto a WallpaperModel.
 */
package com.renrenix.video.tyrannosaurus;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;

public class WallpaperDataService {
    /**
     * Reads the rows of the Parse class Wallpaper. Never returns null: when Parse fails (offline,
     * not set up, server error) the list is empty.
     */
    public static ArrayList<WallpaperModel> getFromParse() {
        ArrayList<WallpaperModel> wallpapers = new ArrayList<WallpaperModel>();
        try {
            // find() waits for the server's answer. Any exception ends the loop, so a failure
            // after some rows leaves only the rows already added.
            for (ParseObject row : ParseQuery.getQuery("Wallpaper").find())
                wallpapers.add(new WallpaperModel(row.getString("preview_url"), row.getString("video_url")));
        } catch (Exception e) {
        }
        return wallpapers;
    }
}
