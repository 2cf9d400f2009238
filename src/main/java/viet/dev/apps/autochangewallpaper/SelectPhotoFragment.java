/*
 * Lists photos from the activity's current photo source in a grid so the user can pick some to add
 * to an album. onViewCreated takes the album from the arguments and builds the adapter, buttons
 * and fast scroller. It then lists loaded photos, fetches album data first, or starts a load, and
 * onPhotosLoaded and onLoadFinished feed the results into PhotoAdapter. PhotoAdapter keeps the
 * chosen positions and marks photos already in the album from the activity's photoIdsByAlbum entry
 * for the current source key.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class SelectPhotoFragment extends BaseFragment2
        implements PagedListener {
    
    /**
     * Uses the bundle as the arguments unchanged; onViewCreated expects the album under
     * EXTRA_ALBUM_LIVE, the key that getSaveBundle writes.
     */
    public static SelectPhotoFragment newInstance(Bundle args) {

        SelectPhotoFragment fragment = new SelectPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectPhotoFragment newInstance(Album album) {
        SelectPhotoFragment fragment = new SelectPhotoFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_ALBUM_LIVE", album);
        fragment.setArguments(arguments);
        return fragment;
    }

    public FragmentSelectPhotoBinding binding;
    public PhotoAdapter photoAdapter;
    public Album album;
    public boolean isLoading;
    public FastScroller loadMoreHelper;
    public int getRequestCode() {
        return 15;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_photo_rcm;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentSelectPhotoBinding.bind(view);

        // The album is removed from the arguments once read, so a later onViewCreated on this
        // instance keeps the album already held in the field.
        if (getArguments() != null && getArguments().containsKey("EXTRA_ALBUM_LIVE")) {
            album = (Album) getArguments().getSerializable("EXTRA_ALBUM_LIVE");
            getArguments().remove("EXTRA_ALBUM_LIVE");
        }

        // With no album nothing is set up, and the screen leaves through exitWithResult.
        if (album == null) {
            exitWithResult();
            return;
        }

        // PhotoAdapter's constructor reads binding.recyclerView, so binding must be set first. The
        // adapter is created inline so its span lookup reaches the layout manager that
        // setupRecyclerView returns.
        BaseImageAdapter.setupRecyclerView(mainActivity, binding.recyclerView,
                 scrollListener).setSpanSizeLookup((photoAdapter = new PhotoAdapter()).getSpanSizeLookup());
        binding.recyclerView.setAdapter(photoAdapter);

        setClickListener(binding.backButton, new BackClickListener(this));
        setClickListener(binding.addButton, new AddClickListener(this));
        setClickListener(binding.clearButton,
                  new ClearClickListener(this));

        if (mainActivity.isFlickrDisabled()) {
            binding.flickrLayout.setVisibility(View.GONE);
            binding.flickrButton.setVisibility(View.GONE);
        } else {
            setClickListener(binding.flickrButton,
                      new ScheduleClickListener(this));
        }

        binding.titleText.setText(album.title);
        binding.subtitleText.setText(getString(R.string.format_num_photo_album, album.numPhoto));
        initLoadMoreHelper(view);

        // Order matters. A positive state means photos are already loaded and are shown at once
        // when no album data is missing.
        // Otherwise album data is fetched first when the album has photos. A negative state then
        // starts a photo load, and anything else only shows the content.
        int sourceState = mainActivity.getPhotoSource().getState();

        // Example: a positive state with numPhoto 0 lists photos even when photoIdsByAlbum is
        // null, since no photo can already be in the album.
        if (sourceState > 0 && (mainActivity.photoIdsByAlbum != null || album.numPhoto <= 0)) {
            photoAdapter.replaceItems(mainActivity.getPhotoSource().getPhotos());
            return;
        }

        // replaceItems uses photoIdsByAlbum to mark photos already added, so it is loaded before any
        // photos are listed.
        if (mainActivity.photoIdsByAlbum == null && album.numPhoto > 0) {
            mainActivity.loadAlbumById(album.id,
                     new AlbumDataCallback(this));
            return;
        }

        // A state of 0 with no fetch needed falls through to showContent.
        if (sourceState < 0) {
            mainActivity.loadCurrentPhotos(this);
            return;
        }

        showContent();
    }

    @Override
    public String getScreenName() {
        return "SelectPhotoRcm";
    }

    public boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The parameters are not read. The source state is checked again, so a state that is not
     * positive, or a missing adapter, only shows the content.
     */
    @Override
    public void onPhotosLoaded(PageResult result, int sourceState, 
            int page) {
        try {
            if (mainActivity.getPhotoSource().getState() > 0 
                    && photoAdapter != null) {
                photoAdapter.replaceItems(mainActivity.getPhotoSource().getPhotos());
                
            } else {
                showContent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends a page from loadMoreCurrentPhotos. isLoading is cleared even on a null result or a failed
     * append, so paging can be requested again.
     */
    @Override
    public void onLoadFinished(PageResult result) {
        try {
            if (result != null) {
                if (result.hasItems() && photoAdapter != null) {
                    photoAdapter.appendItems(result.getItems(false));
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        isLoading = false;
    }

    /**
     * Static bridges that let listener objects and PhotoAdapter reach this fragment's members;
     * refreshSelectionState and releaseLoadMoreHelperFrom run after each toggle.
     */
    public static FragmentSelectPhotoBinding getBinding(SelectPhotoFragment fragment) { return fragment.binding; }
    public static boolean isLoading(SelectPhotoFragment fragment) { return fragment.isLoading; }
    public static void releaseLoadMoreHelperFrom(SelectPhotoFragment fragment) { fragment.releaseLoadMoreHelper(); }
    public static void requestLoadMore(SelectPhotoFragment fragment) { fragment.startLoadMore(); }
    public static void refreshSelectionState(SelectPhotoFragment fragment) { fragment.refreshSelectionUi(); }
    /**
     * selectedPositions holds adapter positions as Integer, kept in step with each item's own
     * selected flag. Because they are positions, replaceItems starts a fresh set whenever the list
     * is rebuilt.
     */
    public class PhotoAdapter extends BaseImageAdapter {
        
        public HashSet selectedPositions = new HashSet();

        public PhotoAdapter() {
            super(SelectPhotoFragment.this.mainActivity, SelectPhotoFragment.this.binding.recyclerView, false, true);
        }

        /**
         * Selection follows the holder's current adapter position, so a recycled cell toggles
         * whichever item it shows now.
         */
        public static void onPhotoClicked(PhotoAdapter adapter, PhotoViewHolder holder, View view) {
            try {
                adapter.toggleSelection(holder.getAdapterPosition());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemType(Object item) {
            return getItemKind((PhotoItem) item);
        }

                public boolean isItemDisabled(Object item) {
            return isDisabledItem((PhotoItem) item);
        }
        
        public int getItemKind(PhotoItem item) {
            return item.viewType;
        }

        /**
         * Photos already in the album only show a message. For any other photo, set membership and
         * the item flag flip together, the cell is redrawn, the selection bar and subtitle are
         * refreshed, and the fast scroller is hidden.
         */
        private void toggleSelection(int position) {
            try {
                if (((PhotoItem) getItem(position)).alreadyAdded) {
                    SelectPhotoFragment.this.showMessage(R.string.msg_already_selected);
                } else {
                    // HashSet.remove takes an Object, so the int is boxed and the matching element
                    // is removed; a List here would instead remove by index.
                    if (selectedPositions.contains(position)) {
                        selectedPositions.remove(position);
                    } else {
                        selectedPositions.add(position);
                    }

                    ((PhotoItem) getItem(position)).toggleSelected();
                    notifyItemChanged(position);
                    refreshSelectionState(SelectPhotoFragment.this);
                    releaseLoadMoreHelperFrom(SelectPhotoFragment.this);
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            
            bindItem((PhotoViewHolder) holder, position);
        }

        /**
         * Added photos always show the added background; other photos show the selected background
         * only while selected.
         */
        public final void bindItem(PhotoViewHolder holder, int i) {
            try {
                PhotoItem item = (PhotoItem) getItem(i);
                ImageLoader.loadSized(holder.binding.imageView,
                        SelectPhotoFragment.this.mainActivity.getThumbnailUrl(item.photoId), thumbSize);
                holder.binding.titleView.setText(item.getLabel());
                if (item.alreadyAdded) {
                    holder.binding.selectionView.setBackground(addedBackground);
                    holder.binding.selectionView.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.selectionView.setBackground(selectedBackground);
                    holder.binding.selectionView.setVisibility(item.selected ? View.VISIBLE 
                            : View.GONE);
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            PhotoViewHolder holder = new PhotoViewHolder(
                    ItemPhotoBinding2.inflate(LayoutInflater.from(SelectPhotoFragment.this.mainActivity),
                            parent, false));
            holder.binding.imageView.setOnClickListener(new PhotoClickListener(this, holder));
            return holder;
        }

        public boolean isDisabledItem(PhotoItem item) {
            return item.disabled;
        }

        public Iterator iterateSelected() {
            return selectedPositions.iterator();
        }

        public int getSelectedCount() {
            return selectedPositions != null ? selectedPositions.size() : 0;
        }

        /**
         * Each stored Integer is unboxed by the int cast. Items are reset and redrawn before the
         * set is cleared, and the refresh then returns the subtitle to the album count.
         */
        public void clearAllSelected() {
            try {
                Iterator iterator = selectedPositions.iterator();
                
                while (iterator.hasNext()) {
                    int position = (int) iterator.next();
                    ((PhotoItem) getItem(position)).resetSelection();
                    notifyItemChanged(position);
                }
                selectedPositions.clear();
                refreshSelectionState(SelectPhotoFragment.this);
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Rebuilds the list from scratch. Selection is cleared, and the source key's set of file
         * names, from the same map AddPhotosTask fills, marks photos already in the album.
         * Example: with a.jpg stored, an item whose photoId is a.jpg gets alreadyAdded true.
         * Disabled items skip the reset and the marking but are still added to the list.
         */
        public void replaceItems(ArrayList items) {
            try {
                selectedPositions = new HashSet();
                this.items = new ArrayList();
                HashSet nc = null;
                
                if (SelectPhotoFragment.this.mainActivity.photoIdsByAlbum != null 
                        && !SelectPhotoFragment.this.mainActivity.photoIdsByAlbum.isEmpty()) {
                    nc = (HashSet) SelectPhotoFragment.this.mainActivity.photoIdsByAlbum.get(
                            SelectPhotoFragment.this.mainActivity.getSourceKey());
                }
                PhotoItem item;
                
                for (Object it: items) {
                    item = (PhotoItem) it;
                    
                    if (item.disabled) {
                        continue;
                    }
                    item.resetSelection();
                    item.alreadyAdded = nc != null && !nc.isEmpty()
                            && nc.contains(item.photoId);
                }
                
                this.items.addAll(items);
                currentPosition = -1;
                notifyDataSetChanged();
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void appendItems(ArrayList items) {
            try {
                if (items != null && !items.isEmpty()) {
                    int oldSize = getItemCount();
                    
                    if (oldSize == 0) {
                        replaceItems(items);
                        return;
                    }
                    HashSet nc = null;
                    
                    if (SelectPhotoFragment.this.mainActivity.photoIdsByAlbum != null
                            && !SelectPhotoFragment.this.mainActivity.photoIdsByAlbum.isEmpty()) {
                        nc = (HashSet) SelectPhotoFragment.this.mainActivity.photoIdsByAlbum.get(
                                SelectPhotoFragment.this.mainActivity.getSourceKey());
                    }
                    PhotoItem item;
                    
                    for (Object it: items) {
                        item = (PhotoItem) it;
                        
                        if (item.disabled) {
                            continue;
                        }
                        item.resetSelection();
                        item.alreadyAdded = nc != null && !nc.isEmpty()
                                && nc.contains(item.photoId);
                    }
                    
                    this.items.addAll(items);
                    notifyItemRangeInserted(oldSize, 
                            getItemCount() - oldSize);
                }
                
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, 
                int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // When scrolling stops and no load is running, more photos are requested unless the
            // source is on its last page. The first visible index plus the child count
            // approximates the end of the view: with 40 and 12 against 52 items, a load starts.
            if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                try {
                    if (mainActivity.getPhotoSource().isLastPage()) {
                        return;
                    }
                    // The cast needs a GridLayoutManager; any other manager throws, and the
                    // exception is only logged.
                    int posFirstItemVisible = ((GridLayoutManager)
                            recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    int numVisibleItem = posFirstItemVisible
                            + recyclerView.getChildCount();
                    int totalItem = photoAdapter.getItemCount();

                    if (totalItem > 0 
                            && numVisibleItem >= totalItem) {
                        requestLoadMore(SelectPhotoFragment.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Shows a loading view and runs AddPhotosTask on the current selection; the task's
     * post-execute step hides the view. If starting fails, the screen leaves through
     * exitWithResult.
     */
    private void loadAlbumPhotos() {
        try {
            showLoading(getString(R.string.msg_loading), false);
            runTask(new AddPhotosTask(this));
        } catch (Throwable ex) {
            ex.printStackTrace();
            exitWithResult();
        }
    }

    /**
     * Asks the activity to show this album at index d; with a null mainActivity nothing happens.
     */
    public void openAlbumPhoto(int d) {
        try {
            if (mainActivity != null) {
                mainActivity.showLocalAlbumAt(album, d);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reveals the content and hides the header bar; refreshSelectionUi can show the header again
     * later.
     */
    public final void showContent() {
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.headerBar.setVisibility(View.GONE);
    }

    /**
     * Writes the album under the same key that newInstance(Album) uses and onViewCreated reads.
     */
    public Bundle getSaveBundle() {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_ALBUM_LIVE", album);
            return bundle;
            
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The helper asks for the item count and calls onLoadMore. Scroll events are ignored here, and
     * load requests go through startLoadMore so isLoading still guards them.
     */
    private void initLoadMoreHelper(View root) {
        loadMoreHelper = new FastScroller(mainActivity,
                root, binding.recyclerView, new FastScroller.LoadMoreCallback() {
            @Override
            public int getItemCount() {
                return photoAdapter.getItemCount();
            }

            @Override
            public void onScroll() {}

            @Override
            public void onLoadMore() {
                if (!mainActivity.getPhotoSource().isLastPage()) {
                    requestLoadMore(SelectPhotoFragment.this);
                }
            }
        });
    }

    /**
     * isLoading is set before the request, so repeated triggers before onLoadFinished do nothing.
     */
    private void startLoadMore() {
        try {
            if (!isLoading) {
                isLoading = true;
                mainActivity.loadMoreCurrentPhotos(this);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the fast scroller if one was created; this runs after each selection toggle.
     */
    private void releaseLoadMoreHelper() {
        try {
            if (loadMoreHelper != null) {
                loadMoreHelper.hide();
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaving the screen means opening the album at its first photo.
     */
    public void exitWithResult() {
        openAlbumPhoto(0);
    }

    public void scrollToPosition(int choosePos) {
        try {
            if (photoAdapter != null) {
                photoAdapter.scrollToItem(choosePos);
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The bars switch only when the selection moves between empty and non-empty. A missing tag
     * counts as hidden, so the first call with nothing selected changes no visibility. The
     * subtitle is rewritten every time, with the selected count or the album's photo count.
     */
    private void refreshSelectionUi() {
        boolean hasSelect = photoAdapter.getSelectedCount() > 0;
        // The tag remembers whether the selection bar is currently shown
        Object tag = binding.selectionBar.getTag(0xdeadbeef);
        Boolean needChange;

        if (tag == null) {
            needChange = false;
        } else {
            needChange = (Boolean) tag;
        }

        if (needChange.booleanValue() != hasSelect) {
            binding.selectionBar.setTag(0xdeadbeef, hasSelect);

            if (hasSelect) {
                binding.selectionBar.setVisibility(View.VISIBLE);
                binding.headerBar.setVisibility(View.GONE);

            } else {
                binding.selectionBar.setVisibility(View.GONE);
                binding.headerBar.setVisibility(View.VISIBLE);
            }
        }

        if (hasSelect) {
            binding.subtitleText.setText(getString(
                    R.string.format_selected_photo, 
                    photoAdapter.getSelectedCount()));
        } else {
            binding.subtitleText.setText(getString(R.string.format_num_photo_album, album.numPhoto));
        }
    }

    /**
     * Starts a photo load when the source state is negative, lists the loaded photos when it is
     * positive, otherwise only shows the content.
     */
    public static void loadAlbumIfNeeded(SelectPhotoFragment f) {
        try {
            // Unlike onViewCreated, this does not check photoIdsByAlbum, so listed photos are
            // marked from whatever map the activity holds at that moment.
            int sourceState = f.mainActivity.getPhotoSource().getState();
            
            if (sourceState < 0) {
                f.mainActivity.loadCurrentPhotos(f);
                
            } else if (sourceState > 0 && f.photoAdapter != null) {
                f.photoAdapter.replaceItems(f.mainActivity.getPhotoSource().getPhotos());
                
            } else {
                f.showContent();
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs loadAlbumPhotos, which starts AddPhotosTask with the current selection.
     */
    public static void retryLoad(SelectPhotoFragment f) {
        f.loadAlbumPhotos();
    }

    /**
     * When the source is disabled, only an error message and an analytics event follow. Otherwise
     * the activity's dialog opens with false, and a different event is logged.
     */
    public static void toggleFlickrDisplay(SelectPhotoFragment f, View view) {
        try {
            if (f.mainActivity.isFlickrDisabled()) {
                f.showMessage(R.string.msg_flickr_server_error);
                Analytics.logEvent(new AnalyticsEvent(
                        "FlickrActions", 
                        "SelectDisableFlickr"));
                
            } else {
                f.mainActivity.showFlickrDialog(false);
                Analytics.logEvent(new AnalyticsEvent(
                        "FlickrActions", 
                        "SelectShowDLFlickr"));
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void goBackClicked(SelectPhotoFragment f, View v) {
        f.exitWithResult();
    }

    public static void onChooseFromFlickr(SelectPhotoFragment f, View v) {
        try {
            f.mainActivity.performAction(new AddPhotosAction(f));
            
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every selection through the adapter, which redraws those cells and resets the bar.
     */
    public static void clearSelection(SelectPhotoFragment f, View v) {
        try {
            f.photoAdapter.clearAllSelected();
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
