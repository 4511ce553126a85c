/*
 * Shows the wallpaper catalogue as a two-column grid whose items fade in, and opens a video dialog
 * for the tapped item. The view model supplies a freshly shuffled list each time the view is
 * created, and clicks read items from the adapter built on that list.
 */
package com.renrenix.video.tyrannosaurus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class TabGallery extends Fragment {

    private TabGalleryViewModel mViewModel;
    private RecyclerView recyclerView;
    private VideoGalleryAdapter mAdapter;
    private View rootView;

    public static TabGallery newInstance() {
        return new TabGallery();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model survives configuration changes alongside it.
        mViewModel = new ViewModelProvider(this).get(TabGalleryViewModel.class);

    }

    // Caricamento video e galleria targhette
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_gallery_fragment, container, false);

        // getWallpapers fetches and shuffles anew, so the order changes whenever the view is
        // recreated.
        mAdapter = new VideoGalleryAdapter(getContext(), mViewModel.getWallpapers());
        recyclerView = rootView.findViewById(R.id.rv_wallpapers);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(mAdapter);
        // Each item fades in over 1000 ms.
        alphaAdapter.setDuration(1000);
        recyclerView.setAdapter(alphaAdapter);

        // Clicks are detected on the RecyclerView itself rather than per row; a tap opens the
        // dialog, and a long press does nothing.
        recyclerView.addOnItemTouchListener(new VideoGalleryAdapter.RecyclerTouchListener(getContext(), recyclerView, new VideoGalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                showVideoDialogFragment(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showVideoDialogFragment(int position){
        // The dialog receives only the item's preview and video URLs, under the keys preview_url
        // and video_url, as its arguments.
        WallpaperModel wallPaper = mAdapter.getItem(position);
        Bundle data = new Bundle();
        data.putString("preview_url", wallPaper.preview_url);
        data.putString("video_url", wallPaper.video_url);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        VideoDialogFragment newFragment = VideoDialogFragment.newInstance();
        newFragment.setArguments(data);
        newFragment.show(ft, "video");
    }
}
