/*
 * Feeds the gallery grid: each entry of the wallpaper list becomes one tile, and the tile's root
 * view is itself the ImageView the preview loads into. Taps and long presses are not handled by
 * the tiles. RecyclerTouchListener watches the grid's touch stream, finds the tile under the
 * finger and reports its adapter position to a ClickListener. getItem then maps that position back
 * to its WallpaperModel.
 */
package com.renrenix.video.tyrannosaurus;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * One tile a wallpaper, showing its preview image loaded with Glide.
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder> {
    private Context context;
    /**
     * The list is kept by reference, not copied, so later changes to it appear only after the
     * adapter is notified.
     */
    private ArrayList<WallpaperModel> wallpapers;

    public VideoGalleryAdapter(Context context, ArrayList<WallpaperModel> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
    }

    public WallpaperModel getItem(int position) {
        return wallpapers.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_gallery_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The cast requires the root of video_gallery_item to be an ImageView.
        Glide.with(context).load(getItem(position).preview_url).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Holds nothing beyond the tile view, because onBindViewHolder reaches the image through
     * itemView.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a tile into onClick and a long press into onLongClick, with the tile's
     * adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // Returning true from onSingleTapUp makes gestureDetector.onTouchEvent report the up
            // event that ends a tap. That is the only event onInterceptTouchEvent turns into
            // onClick.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    // A press on empty space finds no child and is ignored. The position is
                    // RecyclerView.NO_POSITION (-1) if the tile is no longer bound to an item.
                    if (child != null)
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Every event goes to the detector, which has to see the down before it can recognise
            // the up of a tap; the child is found from the same event's coordinates.
            if (gestureDetector.onTouchEvent(e) && child != null)
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            // Always false: the grid keeps scrolling and dispatching to its children, and this
            // listener only observes.
            return false;
        }

        /**
         * Never called, because onInterceptTouchEvent never takes over a gesture.
         */
        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
