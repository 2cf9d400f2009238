package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Photos of one photo source (screen 20), the source given by its id. The photos come from the
 * activity's photo store, loaded through loadCurrentPhotos when the source has none yet; a tap
 * opens the photo's detail.
 */
public class TopicPhotosFragment extends BaseFragment2 implements PagedListener {
    public static final String EXTRA_TYPE = "EXTRA_TOPIC_TYPE";

    public PhotoListAdapter adapter;

    public static TopicPhotosFragment create(int type) {
        TopicPhotosFragment fragment = new TopicPhotosFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static TopicPhotosFragment fromState(Bundle state) {
        return create(state != null ? state.getInt(EXTRA_TYPE, PhotoSource.DEFAULT_ID) : PhotoSource.DEFAULT_ID);
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, getType());
        return bundle;
    }

    public int getType() {
        return getArguments() != null ? getArguments().getInt(EXTRA_TYPE, PhotoSource.DEFAULT_ID) : PhotoSource.DEFAULT_ID;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_list;
    }

    @Override
    public String getScreenName() {
        return "TopicPhotos";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> goBack());
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new PhotoListAdapter(photo -> mainActivity.showDownloadDetail(photo, 20));
        recyclerView.setAdapter(adapter);
        PhotoStore store = mainActivity.getPhotoStore();
        ArrayList<PhotoSource> sources = store.getSources();
        for (int i = 0; i < sources.size(); i++) {
            if (sources.get(i).id == getType()) {
                store.setCurrentIndex(i);
                ((TextView) view.findViewById(R.id.tvTitle)).setText(sources.get(i).getName());
            }
        }
        ArrayList<PhotoItem> photos = store.getPhotos(getType());
        if (photos != null) {
            adapter.setPhotos(photos);
        } else {
            mainActivity.loadCurrentPhotos(this);
        }
    }

    @Override
    public void onPhotosLoaded(PageResult result, int position, int offset) {
        if (adapter != null && result != null) {
            adapter.setPhotos(result.items);
        }
    }

    @Override
    public void onLoadFinished(PageResult result) {
        if (adapter != null && result != null && result.items != null) {
            adapter.addPhotos(result.items);
        }
    }

    /**
     * A grid of photo cells: the downloaded file when there is one, else the photo's url.
     */
    public static class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.Holder> {
        public final ArrayList<PhotoItem> photos = new ArrayList<>();
        public final ItemCallback<PhotoItem> listener;

        public PhotoListAdapter(ItemCallback<PhotoItem> listener) {
            this.listener = listener;
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public final ImageView image;

            public Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }

        public void setPhotos(ArrayList<PhotoItem> list) {
            photos.clear();
            addPhotos(list);
        }

        public void addPhotos(ArrayList<PhotoItem> list) {
            if (list != null) {
                for (PhotoItem photo : list) {
                    if (photo != null && !photo.isMarker()) {
                        photos.add(photo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false));
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < photos.size()) {
                    listener.onItem(photos.get(position));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            PhotoItem photo = photos.get(position);
            ImageLoader.load(holder.image, photo.urlThumb != null ? photo.urlThumb : photo.url);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
