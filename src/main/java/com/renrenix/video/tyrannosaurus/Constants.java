/*
 * Feed URLs and fixed names for the app; the two feed URLs can be overridden at startup through
 * the tyrannosaurus.feed and tyrannosaurus.feed_backup system properties and otherwise share one
 * default.
 */
package com.renrenix.video.tyrannosaurus;

public class Constants {
    //json url
    public static final String JSON_MORE_APPS_DEFAULT = System.getProperty("tyrannosaurus.feed", "https://apps-feed.example/static/sfondi.json");
    public static final String JSON_MORE_APPS_BACKUP = System.getProperty("tyrannosaurus.feed_backup", "https://apps-feed.example/static/sfondi.json");

    public static final String UNITY_APP_ID = "YOUR_UNITY_APP_ID";
    public static final String VIDEO_FILE_NAME = "video.mp4";
    public static final String VIDEO_WORK_DIR = "tyrannosaurus";
    public static final int INITIAL_VIDEO_SCALING = 2;
}
