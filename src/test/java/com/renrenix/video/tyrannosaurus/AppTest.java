/*
 * Robolectric tests that run the app end to end against TestServer's local HTTP server. They cover
 * the Parse load at start, a gallery tile that opens the video dialog and sets the downloaded
 * wallpaper, a failed download, the more-apps dialog and the feed fallback. Background work runs
 * on real threads, so waitFor polls a condition while draining the main looper, where those
 * threads post their results.
 */
package com.renrenix.video.tyrannosaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The base URL TestServer stored as a system property; tests reach the server through it.
     */
    private final String server = System.getProperty("test.server");
    /**
     * A new activity for each test method, since JUnit creates a new instance per test; the first
     * test expects the wallpapers to be loaded by then.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, and each round runs the tasks posted to
        // the main thread; the final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String savedPath() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("selectedVideoPath", null);
    }

    @Test
    public void startLoadsWallpapersLeadsToSettingsAndKeepsAnEmptyListOffline() {
        // TestServer's Parse reply has two rows, and the first row's video_url is the served
        // video.
        assertEquals(server + "/video.mp4", MainApp.parse_wallpapers.get(0).video_url);
        assertEquals(2, MainApp.parse_wallpapers.size());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, running MainApp's onCreate again leaves the list empty rather
        // than failing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((MainApp) app).onCreate();
        assertTrue(MainApp.parse_wallpapers.isEmpty());
    }

    @Test
    public void galleryTileOpensDialogThatSetsTheDownloadedVideo() throws Exception {
        RecyclerView grid = activity.findViewById(R.id.rv_wallpapers);
        assertEquals(2, grid.getChildCount());
        View tile = grid.getChildAt(1);
        // A down and an up 50 ms apart, 5 px inside tile 1, form the tap that
        // RecyclerTouchListener reports as onClick.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tile.getX() + 5, tile.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, tile.getX() + 5, tile.getY() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery adapter is wrapped in an AlphaInAnimationAdapter, so it is reached through
        // getWrappedAdapter.
        WallpaperModel shown = ((VideoGalleryAdapter) (Object) ((AlphaInAnimationAdapter) grid.getAdapter()).getWrappedAdapter()).getItem(1);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("video");
        assertEquals(shown.preview_url, dialog.getArguments().getString("preview_url"));
        assertEquals(shown.video_url, dialog.getArguments().getString("video_url"));

        dialog.getView().findViewById(R.id.btn_set_wallpaper).performClick();
        // The started activity is posted only after the download, so waiting for it also waits for
        // the file.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        File video = new File(activity.getFilesDir(), Constants.VIDEO_WORK_DIR + "/" + Constants.VIDEO_FILE_NAME);
        // The work file holds exactly the served bytes, because the part file was renamed over it.
        assertEquals(TestServer.VIDEO, new String(Files.readAllBytes(video.toPath())));
        assertEquals(video.getPath(), savedPath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaperService.class), intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void failedDownloadSavesNothing() throws Exception {
        VideoDialogFragment dialog = VideoDialogFragment.newInstance();
        Bundle data = new Bundle();
        // TestServer answers 404 for this path, so opening the URL's stream throws.
        data.putString("video_url", server + "/missing.mp4");
        dialog.setArguments(data);
        dialog.show(activity.getSupportFragmentManager(), "video");
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.btn_set_wallpaper).performClick();
        // The failure toast shows that the worker has finished.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(savedPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void moreAppsListsTheFeedButThisApp() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_more_apps);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The feed holds three apps; dropping this app's own entry leaves two, with Two at index
        // 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Two", ((AppInfoItem) list.getAdapter().getItem(1)).getApplicationName());
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.two", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedFallsBackToBackupAndKeepsItemsBeforeABreak() {
        // The default URL gets a 404, so the backup's body is returned unchanged.
        assertEquals(TestServer.FEED, AppUtils.loadJSONFromUrl(server + "/missing.json", server + "/feed.json"));
        String broken = "{\"apps\":[{\"Id\":\"a\",\"Name\":\"A\",\"PictureLink\":\"\"},{\"Id\":\"b\"},{\"Id\":\"c\",\"Name\":\"C\",\"PictureLink\":\"\"}]}";
        // Entry b has no Name or PictureLink: only a, which comes before it, is kept, and c after
        // it is dropped as well.
        assertEquals(1, AppUtils.getAppInfoItems(broken, activity).size());
    }
}
