/*
 * At process start, initializes the Parse client and loads the wallpaper list into a static field
 * when a network is connected or connecting; offline it stores an empty list instead.
 */
package com.renrenix.video.tyrannosaurus;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.parse.Parse;

import java.util.ArrayList;

public class MainApp extends Application {

    public static ArrayList<WallpaperModel> parse_wallpapers;

    @Override
    public void onCreate() {
        super.onCreate();

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo ();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting ()) {
            try {
                // Parse is initialized before getFromParse runs; the server comes from the
                // tyrannosaurus.parse_server property if set, and any exception leaves
                // parse_wallpapers null rather than empty.
                Parse.initialize(new Parse.Configuration.Builder(this)
                        .applicationId("YOUR_PARSE_APP_ID")
                        .clientKey("YOUR_PARSE_CLIENT_KEY")
                        .server(System.getProperty("tyrannosaurus.parse_server", "https://parse-server.example:1337/parse/defaultApp"))
                        .build());
                parse_wallpapers = WallpaperDataService.getFromParse();
            }catch(Exception e){}
        }else {
            parse_wallpapers = new ArrayList<WallpaperModel>();
        }
    }
}
