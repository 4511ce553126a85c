/*
 * Settings screen for the video wallpaper, hosted as a preference fragment that fills the
 * activity's content area. It asks for video read permission and lets the user pick a video. The
 * file path of that video is stored in default shared preferences under selectedVideoPath, and
 * then the system live-wallpaper preview opens for VideoWallpaperService. It also manages the
 * scaling mode list, resetting to the default video, sharing and a rating dialog.
 */
package com.renrenix.video.tyrannosaurus;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.codemybrainsout.ratingdialog.RatingDialog;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Request codes: 100 marks the video picker result in onActivityResult, 200 the permission
     * request.
     */
    private static final int REQUEST_TAKE_GALLERY_VIDEO = 100;
    private static final int REQUEST_PERMISSION = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replacing android.R.id.content puts the fragment in place of any content view; the
        // activity sets no layout of its own.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();
    }

    public static class MyPreferenceFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Kept as a field so the anonymous change listener can call setValue and getEntry on it.
         */
        ListPreference pref_scalingMode;
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preference, rootKey);
            // From Android 13 (TIRAMISU) videos need READ_MEDIA_VIDEO, so it is requested together
            // with READ_EXTERNAL_STORAGE; older versions need only READ_EXTERNAL_STORAGE. The
            // request runs through the activity, and this fragment handles no permission result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }

            // findPreference returns null for a key absent from R.xml.preference, so each key used
            // here must be defined there.
            Preference btnVideo = this.findPreference("pref_openVideo");
            btnVideo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same permission check as on creation; when permission is missing the tap
                    // only requests it, and the picker opens on a later tap once it is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                        else
                            pickVideo();
                    } else {
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                        else
                            pickVideo();
                    }

                    return true;
                }
            });


            pref_scalingMode = this.findPreference("pref_scaling_mode");
            // setValueIndex(1) selects the second entry of the list resource, which then serves as
            // the default.
            if (pref_scalingMode.getValue() == null || pref_scalingMode.getValue().isEmpty())
                // First time case, when the value of list preference is null or ""
                pref_scalingMode.setValueIndex(1);

           // getEntry gives the label shown to the user for the current value, not the stored
           // value itself.
           pref_scalingMode.setSummary(pref_scalingMode.getEntry());

            pref_scalingMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The value is set before getEntry is read, because getEntry reads the current
                    // value and would otherwise show the previous choice; returning true lets the
                    // change stand.
                    pref_scalingMode.setValue(newValue.toString());
                    preference.setSummary(pref_scalingMode.getEntry());
                    return true;
                }
            });

            Preference btnSetDefaultVideo = this.findPreference("pref_setDefaultVideo");
            btnSetDefaultVideo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Stores an empty string as the selected path, replacing any video picked
                    // earlier.
                    setVideoPath("");
                    return true;
                }
            });

            Preference btnShare = this.findPreference("pref_share");
            btnShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // Fills share_msg_format with the app name and package name and sends it as
                    // plain text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg_format, getString(R.string.app_name), getActivity().getPackageName()));
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                    return true;
                }
            });

            Preference btnRate = this.findPreference("pref_rate");
            btnRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Builds the rating dialog with threshold 4 and a market link to this app's
                    // package; the form submit callback ignores the feedback.
                    RatingDialog ratingDialog = new RatingDialog.Builder(getActivity())
                            .threshold(4)
                            .ratingBarColor(R.color.gray)
                            .playstoreUrl("market://details?id=" + getActivity().getPackageName())
                            .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                                @Override
                                public void onFormSubmitted(String feedback) {
                                }
                            }).build();
                    ratingDialog.show();
                    return true;
                }
            });
        }
        
        /**
         * Opens the system live-wallpaper preview with VideoWallpaperService preselected.
         * ComponentName needs the application package, but the Java package is passed here. This
         * only works because the two are equal (APPLICATION_ID is
         * "com.renrenix.video.tyrannosaurus").
         */
        private void setLiveWallpaper() {
            Intent intent = new Intent();

            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            String pkg = VideoWallpaperService.class.getPackage().getName();
            String cls = VideoWallpaperService.class.getCanonicalName();
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(pkg, cls));

            startActivity(intent);
        }

        private void pickVideo() {
            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_video)), REQUEST_TAKE_GALLERY_VIDEO);
        }

        private void setVideoPath(String videoPath)
        {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = preferences.edit();

            editor.putString("selectedVideoPath", videoPath);
            // commit writes synchronously, so the new path is saved before onActivityResult opens
            // the wallpaper preview.
            editor.commit();
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only a successful picker result is handled; data.getData is the chosen content URI,
            // which ImageFilePath turns into a file path.
            if (resultCode == RESULT_OK) {
                if (requestCode == REQUEST_TAKE_GALLERY_VIDEO) {
                    Uri selectedVideoUri = data.getData();

                    String selectedVideoPath = ImageFilePath.getPath(getActivity(), selectedVideoUri);

                    // When no path can be resolved, nothing is stored and the preview is not
                    // opened.
                    if (selectedVideoPath != null) {
                        setVideoPath(selectedVideoPath);

                        setLiveWallpaper();
                    }
                }
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }
    }
}
