/*
 * Downloads a JSON feed by HTTP GET, with a second URL as fallback, and turns its apps array into
 * AppInfoItem objects, skipping the entry for the running app.
 */
package com.renrenix.video.tyrannosaurus;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * The backup is tried when the first result is null, which any exception causes, or empty; its
     * result is returned even if it is also null.
     */
    public static String loadJSONFromUrl(String url, String urlBackup) {
        String result = loadJSONFromUrl(url);
        if (result == null || result.isEmpty()){
            result = loadJSONFromUrl(urlBackup);
        }
        return result;
    }

    public static String loadJSONFromUrl(String url) {

        // Any exception, including Android's NetworkOnMainThreadException when called on the main
        // thread, ends in the empty catch and leaves this null.
        String result = null;
        HttpURLConnection urlConnection = null;
        try {

            URL urlServer = new URL(url);
            urlConnection = (HttpURLConnection) urlServer.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            InputStream inStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            String line;

            // readLine drops line terminators, so the lines are joined with no separator between
            // them.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();

            result = buffer.toString();

        } catch (Exception e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    //getting values from json array
    public static List<AppInfoItem> getAppInfoItems(String json, Context context) {
        List<AppInfoItem> list = null;
        try {
            // The list is created before parsing, so unparsable JSON yields an empty list, and an
            // entry missing Id, Name or PictureLink stops the loop but keeps the items added
            // before it.
            list = new ArrayList<>();
            JSONObject obj = new JSONObject(json);

            JSONArray jsonArray = obj.getJSONArray("apps");
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject objInfo = jsonArray.getJSONObject(i);
                AppInfoItem item = new AppInfoItem(objInfo.getString("Id"), objInfo.getString("Name"), objInfo.getString("PictureLink"), "");
                if (!item.getPackageName().equals(context.getPackageName())) {
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
