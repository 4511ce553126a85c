/*
 * Robolectric tests of the settings screen, reached through the preference fragment that
 * SettingsActivity puts in android.R.id.content. They cover the video permission request, picking
 * a video and getting its path saved and previewed, the scaling list and its summary, clearing the
 * chosen video, sharing and rating. pick fakes the system picker by answering the started chooser
 * intent with a result that carries the URI.
 */
package com.renrenix.video.tyrannosaurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;
    private SettingsActivity.MyPreferenceFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The fragment is found by its container id, so it exists only after setup has run.
        fragment = (SettingsActivity.MyPreferenceFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String savedPath() {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("selectedVideoPath", null);
    }

    /** Taps "pref_openVideo" and answers the picker with the given video. */
    private void pick(Uri video) {
        fragment.findPreference("pref_openVideo").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // receiveResult delivers RESULT_OK with the URI to whatever launched the chooser, as if
        // the user had picked that video.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(video));
    }

    @Test
    public void asksForVideoPermissionWhenOpened() {
        open();
        // Opening the screen alone triggers the request when the permission isn't granted, so the
        // last request must include READ_MEDIA_VIDEO.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_MEDIA_VIDEO));
    }

    @Test
    public void pickedVideoIsSavedAndPreviewedUnresolvableOneIsNot() {
        // Granted before the activity opens, unlike in the permission test.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        open();
        ContentValues video = new ContentValues();
        video.put(MediaStore.MediaColumns.DISPLAY_NAME, "dino.mp4");
        video.put(MediaStore.MediaColumns.RELATIVE_PATH, "Movies/");
        // A real row in the media store; the path asserted below is read from this row through
        // ImageFilePath.
        Uri picked = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // A content URI from an unknown provider resolves to no path, so nothing is saved and no
        // preview starts.
        pick(Uri.parse("content://other/1"));
        assertNull(savedPath());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(picked);
        // The pattern allows any leading directories and any text between dino and .mp4.
        assertTrue(savedPath(), savedPath().matches("/.*/Movies/dino.*\\.mp4"));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaperService.class), preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void scalingModeStartsAtSecondEntryAndShowsTheChosenLabel() {
        open();
        ListPreference scaling = fragment.findPreference("pref_scaling_mode");
        // Opening the screen stores the default "2", whose label appears as the summary.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_scaling_mode", null));
        assertEquals("Scale to fit with cropping", scaling.getSummary());
        // The summary follows the value passed to the change listener: "1" shows Scale to fit.
        scaling.callChangeListener("1");
        assertEquals("Scale to fit", scaling.getSummary());
    }

    @Test
    public void defaultVideoClearsTheChoice() {
        // Saved before the screen opens, so a chosen video exists when the default choice is
        // tapped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("selectedVideoPath", "/a.mp4").commit();
        open();
        fragment.findPreference("pref_setDefaultVideo").performClick();
        // Set to empty rather than removed; VideoWallpaperService treats "" as the bundled video.
        assertEquals("", savedPath());
    }

    @Test
    public void shareSendsAppNameAndPackage() {
        open();
        fragment.findPreference("pref_share").performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The text joins the app name, a description and a store link built from the package name.
        assertEquals("Tyrannosaurus Video Wallpaper, a video live wallpaper: https://play.google.com/store/apps/details?id=com.renrenix.video.tyrannosaurus",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateShowsTheRatingDialog() {
        open();
        fragment.findPreference("pref_rate").performClick();
        // Idling the main looper runs any posted work before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
