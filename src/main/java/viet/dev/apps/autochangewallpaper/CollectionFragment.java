package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the photos of one collection; back returns to the main screen.
 */
public class CollectionFragment extends BaseFragment2 {
    public static final String EXTRA_COLLECTION = "EXTRA_COLLECTION";

    public static CollectionFragment create(CollectionInfo collection) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_COLLECTION, collection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_photo_list;
    }

    @Override
    public String getScreenName() {
        return "Collection";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> goBack());
        CollectionInfo collection = getArguments() != null
                ? (CollectionInfo) getArguments().getSerializable(EXTRA_COLLECTION) : null;
        if (collection == null) {
            goBack();
            return;
        }
        ((TextView) view.findViewById(R.id.tvTitle)).setText(collection.title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        TopicPhotosFragment.PhotoListAdapter adapter = new TopicPhotosFragment.PhotoListAdapter(
                photo -> mainActivity.showDownloadDetail(photo, 0));
        recyclerView.setAdapter(adapter);
        adapter.setPhotos(collection.photos);
    }
}
