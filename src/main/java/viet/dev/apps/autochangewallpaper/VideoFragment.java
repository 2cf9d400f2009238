package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The videos child of the home photos tab: a grid of the current video source, paged in as the
 * end is reached; a tap opens the video screen.
 */
public class VideoFragment extends BaseFragment2 implements HomeChildCallback, VideoCallback {
    public FragmentVideoBinding binding;
    public final ArrayList<VideoItem> videos = new ArrayList<>();
    public VideoAdapter adapter;
    public boolean isLoading;
    public int restorePosition;

    public static VideoFragment newInstance(Bundle savedState) {
        VideoFragment fragment = new VideoFragment();
        if (savedState != null) {
            fragment.setArguments(savedState);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentVideoBinding.bind(view);
        if (getArguments() != null) {
            restorePosition = getArguments().getInt("extraCurrentPosition", 0);
        }
        binding.recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 2));
        adapter = new VideoAdapter();
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
        loadVideos();
    }

    public void loadVideos() {
        if (mainActivity != null && !isLoading) {
            isLoading = true;
            mainActivity.loadVideos(this);
        }
    }

    public void loadMore() {
        if (mainActivity != null && !isLoading && !videos.isEmpty()) {
            isLoading = true;
            mainActivity.loadMoreVideos(this);
        }
    }

    @Override
    public void onLoaded(ArrayList<VideoItem> list, int position, int offset) {
        isLoading = false;
        if (binding == null) {
            return;
        }
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        adapter.notifyDataSetChanged();
        binding.emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        if (restorePosition > 0 && restorePosition < videos.size()) {
            binding.recyclerView.scrollToPosition(restorePosition);
        }
        restorePosition = 0;
    }

    @Override
    public void onMoreLoaded(ArrayList<VideoItem> list) {
        isLoading = false;
        if (binding != null && list != null && !list.isEmpty()) {
            int start = videos.size();
            videos.addAll(list);
            adapter.notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public void setBarVisible(boolean isVisible) {
    }

    /**
     * Loads the videos again when the tab comes back with nothing shown.
     */
    @Override
    public void onShown() {
        if (videos.isEmpty()) {
            loadVideos();
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onTabPosition(int position) {
        if (binding != null && position >= 0 && position < videos.size()) {
            binding.recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onPageReady() {
        onShown();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public Bundle getSavedState() {
        Bundle state = new Bundle();
        if (binding != null) {
            state.putInt("extraCurrentPosition", ((GridLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        }
        return state;
    }

    public class VideoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PhotoViewHolder holder = new PhotoViewHolder(ItemPhotoBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (mainActivity != null && position >= 0 && position < videos.size()) {
                    mainActivity.openVideoDetail(videos.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            VideoItem video = videos.get(position);
            holder.binding.titleView.setText(video.name);
            ImageLoader.loadWithOptions(holder.binding.imageView, video.urlThumb, R.drawable.not_found, 0, 0, true, null);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
