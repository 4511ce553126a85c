/*
 * A holder for one wallpaper's preview image URL and video URL, whose public fields the gallery
 * adapter and the tests read directly.
 */
package com.renrenix.video.tyrannosaurus;

/**
 * One wallpaper of the gallery: a row of the Parse class Wallpaper.
 */
public class WallpaperModel {
    public String preview_url;
    public String video_url;

    public WallpaperModel(String preview_url, String video_url) {
        this.preview_url = preview_url;
        this.video_url = video_url;
    }
}
