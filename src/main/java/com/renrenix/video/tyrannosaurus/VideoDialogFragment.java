/*
 * Plays a gallery wallpaper in a dialog and can make it the live wallpaper. The preview image
 * covers the VideoView until the player is prepared. The set button downloads the video on a
 * worker thread into a fixed file under the app's files dir. Then, on the main thread, it saves
 * that path as "selectedVideoPath", which VideoWallpaperService reads, and opens the system
 * live-wallpaper preview for that service.
 */
package com.renrenix.video.tyrannosaurus;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Shows a gallery wallpaper (arguments "preview_url" and "video_url"), plays it, and on "Set as
 * wallpaper" downloads the video into the app's work file and opens the live-wallpaper preview.
 */
public class VideoDialogFragment extends DialogFragment {

    /**
     * The caller must set the arguments before showing the fragment, since onCreateView reads them
     * with no null check.
     */
    public static VideoDialogFragment newInstance() {
        return new VideoDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_dialog_fragment, container, false);
        final ImageView preview = view.findViewById(R.id.preview);
        Glide.with(this).load(getArguments().getString("preview_url")).into(preview);

        VideoView videoView = view.findViewById(R.id.video);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                // The preview is hidden only once playback is prepared, so the still image stays
                // until a frame can replace it.
                preview.setVisibility(View.GONE);
            }
        });
        videoView.setVideoURI(Uri.parse(getArguments().getString("video_url")));
        videoView.start();

        view.findViewById(R.id.btn_set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireActivity is taken on the main thread at tap time, and the worker then
                // holds that activity.
                setAsWallpaper(requireActivity(), getArguments().getString("video_url"));
            }
        });
        return view;
    }

    private static void setAsWallpaper(final Activity activity, final String videoUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File video = download(activity, videoUrl);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (video == null) {
                            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // commit writes synchronously, so the path is stored before the preview
                        // starts the wallpaper engine that reads it.
                        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                .putString("selectedVideoPath", video.getPath()).commit();
                        // The extra names this app's VideoWallpaperService as the component to
                        // preview.
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(activity, VideoWallpaperService.class));
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    /**
     * Downloads into a part file first, so a failed download leaves the work file as it was.
     * Returns the work file, or null when the download fails.
     */
    private static File download(Activity activity, String videoUrl) {
        // Every download lands on the same path, so a new wallpaper replaces the previous one
        // instead of adding files.
        File dir = new File(activity.getFilesDir(), Constants.VIDEO_WORK_DIR);
        File video = new File(dir, Constants.VIDEO_FILE_NAME);
        File part = new File(dir, Constants.VIDEO_FILE_NAME + ".part");
        // The result is ignored; if the directory can't be made, opening the part file throws and
        // the method returns null.
        dir.mkdirs();
        try (InputStream in = new URL(videoUrl).openStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            int n;
            // For a blocking stream and a non-empty buffer, read returns at least one byte or -1
            // at the end.
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        } catch (Exception e) {
            // The partial file is dropped and the work file is left untouched, so a stored
            // "selectedVideoPath" still points at a complete video.
            part.delete();
            return null;
        }
        // A failed rename gives null, the same as a failed download.
        return part.renameTo(video) ? video : null;
    }
}
