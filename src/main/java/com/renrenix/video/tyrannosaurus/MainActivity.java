/*
 * Starts the app on the gallery and routes its menu: Settings opens SettingsActivity, and More
 * apps fetches an app feed on a worker thread and lists it in a dialog. The worker only fetches.
 * The null check, parsing, toast and dialog are posted back with runOnUiThread, so views are
 * touched only on the main thread.
 */
package com.renrenix.video.tyrannosaurus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * The launcher: shows the gallery, with Settings and More apps in its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreation the fragment manager restores the gallery
        // itself, and replacing again would throw that state away.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, TabGallery.newInstance())
                    .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_more_apps) {
            showMoreApps();
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the feed off the main thread and lists its apps, but this one; a tap opens the app's
     * store page.
     */
    private void showMoreApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AppTest shows that the backup URL is used when the default one fails. A null
                // result is treated as no feed.
                final String json = AppUtils.loadJSONFromUrl(Constants.JSON_MORE_APPS_DEFAULT, Constants.JSON_MORE_APPS_BACKUP);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (json == null) {
                            Toast.makeText(MainActivity.this, R.string.feed_unavailable, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // AppTest shows getAppInfoItems leaves out this app's own entry (a feed of
                        // three gives two rows) and keeps only the entries before the first
                        // malformed one.
                        final List<AppInfoItem> apps = AppUtils.getAppInfoItems(json, MainActivity.this);
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle(R.string.more_apps)
                                .setAdapter(new AppInfoAdapter(MainActivity.this, R.layout.lv_applink_item, apps), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which is the row index, and it matches apps because the
                                        // adapter is built over that same list; the market: URI
                                        // opens the app's store page.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(which).getPackageName())));
                                    }
                                })
                                .show();
                    }
                });
            }
        }).start();
    }
}
