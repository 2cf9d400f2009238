/*
 * Shows recommended photos from the activity's recommendation source in a grid, with a drop-down
 * album list, a fast-scroll popup and a select mode for downloading several photos at once.
 * onViewCreated binds the views, sets up the album list and popup, then calls loadPhotos, which
 * either fills the adapter from the source or asks the activity to fetch and later delivers the
 * result to onPhotosLoaded or onDataChanged. Paging runs through requestLoad, guarded by
 * loadPending, and ends in onLoadFinished, which appends the page. Select mode lives in tvSelect's
 * selected state, and the chosen photos live in the adapter's selectedItems map keyed by adapter
 * position. saveState records the first visible position and offset, and onViewCreated reads them
 * back from the arguments.
 */
package viet.dev.apps.autochangewallpaper;

import android.animation.Animator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements the tab, paging and item callbacks so the activity can hand events and results
 * straight to this fragment.
 */
public class PhotoRcmFragment extends BaseFragment2 implements HomeChildCallback, PagedListener, ItemSelectListener {

    /**
     * Assigned in onViewCreated and null before it; setSelectMode checks it before touching any
     * view.
     */
    public PhotoRcmBinding binding;

    public PhotoRcmAdapter photoAdapter;

    public AlbumListAdapter albumAdapter;
    /**
     * True while a load-more request is outstanding. The scroll listener returns early while it is
     * set, and onLoadFinished clears it.
     */
    public boolean loadPending;
    public FastScroller albumPopup;
    /**
     * Scroll target kept when the first load is handed to the activity through requestRcm;
     * onDataChanged applies it once items arrive.
     */
    public int pendingPosition;
    public int pendingOffset;
    /**
     * The four animations are loaded in setupAlbumList; the slide-out one also hides the list when
     * it ends.
     */
    public Animation listSlideInAnim;
    public Animation listSlideOutAnim;
    public Animation rotateOpenAnim;
    public Animation rotateCloseAnim;

    /**
     * With a null bundle no arguments are set, so onViewCreated starts at position 0 with offset
     * 0.
     */
    public static PhotoRcmFragment newInstance(Bundle bundle) {
        PhotoRcmFragment fragment = new PhotoRcmFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rcm_photo;
    }

    /**
     * Returns true unconditionally.
     */
    public boolean consumesBackPress() {
        return true;
    }

    // HomeChildCallback: what the photos tab forwards to this child, handed to the data callbacks
    // below (the names they carried as this interface's methods).
    @Override
    public void setBarVisible(boolean isVisible) {
        // Only a false value has an effect, because onAlbumsChanged does nothing when its argument
        // is true.
        onAlbumsChanged(isVisible);
    }

    @Override
    public void onShown() {
        // onDataChanged returns at once if the grid already has items, so repeated shows do not
        // reset the scroll.
        onDataChanged();
    }

    @Override
    public void onHidden() {
        onNoData();
    }

    @Override
    public void onTabPosition(int position) {
    }

    @Override
    public void onPageReady() {
        onRefresh();
    }

    @Override
    public void onRelease() {
        onEmpty();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // binding must be set before the adapter is built, because the PhotoRcmAdapter constructor
        // reads binding.rvPhotos.
        binding = PhotoRcmBinding.bind(view);
        // setupRecyclerView returns the grid layout manager; the adapter is created inline so its
        // span lookup can be attached before it is set on the list.
        BaseImageAdapter.setupRecyclerView(activity, binding.rvPhotos, scrollListener)
                .setSpanSizeLookup((photoAdapter = new PhotoRcmAdapter()).getSpanSizeLookup());
        binding.rvPhotos.setAdapter(photoAdapter);

        setOnClick(binding.btnFlickr, v -> openFlickrDownload());
        setOnClick(binding.btnCancel, v -> clearSelection());
        setOnClick(binding.btnDownload, v -> downloadSelected());
        // Flips select mode from tvSelect's current selected state.
        setOnClick(binding.tvSelect, v -> {
            try {
                setSelectMode(!binding.tvSelect.isSelected());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
        setOnClick(binding.btnRetry, v -> launchCheckout());

        // Defaults to the top of the grid when no saved position was passed.
        int position = 0;
        int offset = 0;
        // Both keys are removed once read, so recreating the view from the same arguments does not
        // jump back to this spot. The offset is read only when a position is present.
        if (getArguments() != null && getArguments().containsKey("extraCurrentPosition")) {
            position = getArguments().getInt("extraCurrentPosition");
            getArguments().remove("extraCurrentPosition");
            if (getArguments().containsKey("extraCurrentOffset")) {
                offset = getArguments().getInt("extraCurrentOffset");
                getArguments().remove("extraCurrentOffset");
            }
        }
        // setupAlbumList calls loadAlbums on the source before loadPhotos reads its items.
        setupAlbumList();
        setupAlbumPopup(view);
        loadPhotos(position, offset, false);
        updateEmptyVisibility();
    }

    @Override
    public void onPhotosLoaded(PageResult result, int position, int offset) {
        try {
            if (activity.getRcmSource().getLoadedCount() > 0) {
                if (photoAdapter != null) {
                    photoAdapter.setItems(activity.getRcmSource().getItems());
                    ((GridLayoutManager) binding.rvPhotos.getLayoutManager()).scrollToPositionWithOffset(position, offset);
                }
            } else {
                if (photoAdapter != null) {
                    photoAdapter.clear();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the empty view always matches what the adapter holds.
        refreshEmptyView();
    }

    /**
     * Triggers load-more once scrolling stops and the last row on screen is the end of the list.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (loadPending || newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            try {

                if (!activity.getRcmSource().isLoadComplete()) {
                    GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
                    // Approximates the index just past the last visible row. For example, first
                    // visible 40 plus 12 attached children gives 52; with 52 items in the adapter,
                    // a load is requested.
                    int totalItem = recyclerView.getChildCount() + lm.findFirstVisibleItemPosition();
                    int itemCount = photoAdapter.getItemCount();
                    // An empty adapter never triggers paging here.
                    if (itemCount > 0 && totalItem >= itemCount) {
                        requestLoad();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A single paged request at a time. It is allowed for the downloaded album or when online, and
     * the activity answers through onLoadFinished.
     */
    private void requestLoad() {
        try {
            if (!loadPending) {
                loadPending = true;
                if (activity.getRcmSource().isDownloadedAlbum() || !activity.isOfflineMode()) {
                    activity.loadMoreRcm(this);
                } else {
                    // Offline on a remote album nothing is requested, so the flag is reset at once
                    // and a later scroll can try again.
                    loadPending = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the empty layout, the hint and the retry button with whether the adapter holds any
     * items.
     */
    private void refreshEmptyView() {
        try {
            final boolean hasData = photoAdapter != null && photoAdapter.getItemCount() > 0;
            binding.layoutEmpty.setVisibility(hasData ? View.GONE : View.VISIBLE);
            binding.progressBar.setVisibility(!hasData ? View.GONE : View.GONE);

            updateEmptyVisibility();
            // Retry shows only when there are no items and the app is online, since reloadRcm is
            // skipped offline anyway.
            binding.btnRetry.setVisibility(hasData || activity.isOfflineMode() ? View.GONE : View.VISIBLE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void setupAlbumList() {
        try {
            // Album data is loaded on the source before the adapter wraps its list.
            activity.getRcmSource().loadAlbums();
            albumAdapter = new AlbumListAdapter(activity.getRcmSource().getAlbums());
            binding.lvAlbums.setAdapter(albumAdapter);
            binding.lvAlbums.setOnItemClickListener((parent, itemView, position, id) -> {

                try {

                    toggleAlbumList();
                    // Reacts only when a different album is picked. Offline, only position 0 can
                    // be chosen; for example, tapping position 3 offline just closes the list.
                    if (activity.getRcmSource().currentAlbum != position && (position <= 0 || !activity.isOfflineMode())) {
                        activity.getRcmSource().currentAlbum = position;
                        // Select mode is left before switching, since selections are keyed by
                        // positions in the old album.
                        updateSelectMode();
                        // fromUser is true, so if the source has nothing yet the fetch goes
                        // through fetchRcm with this fragment as the callback.
                        loadPhotos(0, 0, true);
                        DownloadItem item = activity.getRcmSource().getCurrentAlbum();
                        binding.tvAlbumName.setText(item.name);
                        // Position 0 is logged as "DL"; any other album is logged by its id and
                        // index.
                        Analytics.logEvent(new AnalyticsEvent("PhotoRcmActions", "SelectAlbum_" + (position == 0 ? "DL" : item.id + "_v" + item.index)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });


            listSlideInAnim = AnimationUtils.loadAnimation(activity, R.anim.top_in);
            listSlideOutAnim = AnimationUtils.loadAnimation(activity, R.anim.list_rcm_flickr_top_out);
            rotateOpenAnim = AnimationUtils.loadAnimation(activity, R.anim.rotation_45);
            rotateCloseAnim = AnimationUtils.loadAnimation(activity, R.anim.rotation_reset_45);
            // hideAlbumList only starts this animation; the list becomes GONE when it ends, so
            // isAlbumListShown stays true until then.
            listSlideOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        binding.lvAlbums.setVisibility(View.GONE);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            setOnClick(binding.layoutAlbum, v -> toggleAlbumList());

            // The album name comes from the source's initial album, and the select controls are
            // hidden when that album's id is unset.
            final DownloadItem album = activity.getRcmSource().getInitialAlbum("PhotoRcm.init");
            binding.tvAlbumName.setText(album.name);
            binding.layoutSelect.setVisibility(album.isIdUnset() ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAlbumPopup(View view) {
        // The fast scroller asks for the item count, can request the next page, and closes the
        // album list whenever the user scrolls.
        albumPopup = new FastScroller(activity, view, binding.rvPhotos, new FastScroller.LoadMoreCallback() {

            @Override
            public int getItemCount() {
                return photoAdapter.getItemCount();
            }

            @Override
            public void onLoadMore() {
                if (!activity.getRcmSource().isLoadComplete()) {
                    requestLoad();
                }
            }

            @Override
            public void onScroll() {
                try {
                    if (isAlbumListShown()) {
                        hideAlbumList();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        });
    }

    @Override
    public Bundle getSavedState() {
        return saveState();
    }

    /**
     * Records the first visible position and how far its row sits from the list's top padding. For
     * example, a child top of -30 with padding 0 stores -30, which scrollToPositionWithOffset
     * later restores.
     */
    public Bundle saveState() {
        try {
            Bundle b = new Bundle();
            GridLayoutManager mLayoutManager = (GridLayoutManager) binding.rvPhotos.getLayoutManager();
            int currentPos = mLayoutManager.findFirstVisibleItemPosition();
            b.putInt("extraCurrentPosition", currentPos);

            int offset = 0;
            try {
                View v = binding.rvPhotos.getChildAt(0);
                offset = (v == null) ? 0 : (v.getTop() - binding.rvPhotos.getPaddingTop());
            } catch (Exception e) {
                e.printStackTrace();
            }
            b.putInt("extraCurrentOffset", offset);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null if the layout manager is missing or of another type.
            return null;
        }
    }

    /**
     * isShown also requires every ancestor to be visible, so a hidden parent counts as the list
     * being closed.
     */
    private boolean isAlbumListShown() {
        try {
            return binding.lvAlbums.isShown();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The select-mode flag is stored as tvSelect's selected state, not in a field.
     */
    public final boolean isSelectMode() {
        return binding.tvSelect.isSelected();
    }

    /**
     * Chooses by the source's loaded count: a positive count fills the grid and scrolls, zero
     * clears it and shows the empty view, and a negative count takes the last branch.
     */
    private void loadPhotos(int position, int offset, boolean fromUser) {
        try {

            int count = activity.getRcmSource().getLoadedCount();
            if (count > 0) {
                photoAdapter.setItems(activity.getRcmSource().getItems());
                ((GridLayoutManager) binding.rvPhotos.getLayoutManager()).scrollToPositionWithOffset(position, offset);

            } else if (count == 0) {
                photoAdapter.clear();
                refreshEmptyView();

            } else {
                // nothing has been fetched yet
                activity.prepareRcm();
                // A user action fetches with this fragment as the callback. The initial load
                // instead stores the target scroll and makes a plain request, and the data later
                // arrives through onDataChanged.
                if (fromUser) {
                    activity.fetchRcm(this);
                } else {
                    pendingPosition = position;
                    pendingOffset = offset;
                    activity.requestRcm("PhotoRcm");
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the fast-scroll popup first, and rebuilds the list only when the source reports that
     * its albums changed.
     */
    public void showAlbumList() {
        dismissAlbumPopup();
        try {
            if (activity.getRcmSource().isAlbumsChanged()) {
                albumAdapter.setAlbums(activity.getRcmSource().getAlbums());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        binding.ivArrow.startAnimation(rotateOpenAnim);
        binding.lvAlbums.setVisibility(View.VISIBLE);
        binding.lvAlbums.startAnimation(listSlideInAnim);
        // Records in preferences that the list was expanded.
        activity.putBoolPref("expandListRcm", true);
    }

    /**
     * Visibility is cleared by the slide-out listener when the animation ends, not here.
     */
    public void hideAlbumList() {
        binding.lvAlbums.startAnimation(listSlideOutAnim);
        binding.ivArrow.startAnimation(rotateCloseAnim);
    }

    private void dismissAlbumPopup() {
        try {
            if (albumPopup != null) {
                albumPopup.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the grid only if it is still empty, using the pending position and offset saved when
     * the first load was deferred.
     */
    public void onDataChanged() {
        try {
            if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
                return;
            }
            if (activity.getRcmSource().getLoadedCount() > 0) {
                if (photoAdapter != null) {
                    photoAdapter.setItems(activity.getRcmSource().getItems());
                    ((GridLayoutManager) binding.rvPhotos.getLayoutManager()).scrollToPositionWithOffset(pendingPosition, pendingOffset);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        refreshEmptyView();
    }

    public void onNoData() {
        refreshEmptyView();
    }

    /**
     * Acts only when the argument is false. If the adapter held at most one album and now holds
     * more, the view moves off album 0 to album 1 and loads it. For example, going from 1 album to
     * 5 with album 0 current selects album 1.
     */
    public void onAlbumsChanged(boolean load) {
        try {
            if (!load) {
                boolean needLoad = false;
                if (albumAdapter.getCount() <= 1) {
                    needLoad = true;
                }
                albumAdapter.setAlbums(activity.getRcmSource().getAlbums());
                if (needLoad && albumAdapter.getCount() > 1) {

                    // leave the downloaded album for the first collection

                    if (activity.getRcmSource().currentAlbum == 0)
                        activity.getRcmSource().currentAlbum = 1;
                    updateSelectMode();
                    loadPhotos(0, 0, true);
                    DownloadItem item = activity.getRcmSource().getCurrentAlbum();
                    binding.tvAlbumName.setText(item.name);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one page to the adapter. loadPending is cleared in every case, including a null or
     * empty result or an exception, so scrolling can request again.
     */
    @Override
    public void onLoadFinished(PageResult result) {
        try {
            if (result != null && result.hasItems()) {
                if (photoAdapter != null) {
                    photoAdapter.appendItems(result.getItems(false));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        loadPending = false;
    }

    /**
     * Does nothing unless the grid already has items; it then reloads them from the source and
     * jumps to the top.
     */
    public void onRefresh() {
        try {
            if (photoAdapter != null && photoAdapter.getItemCount() > 0) {
                showLoadingState();
                photoAdapter.setItems(activity.getRcmSource().getItems());
                ((GridLayoutManager) binding.rvPhotos.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshEmptyView();
    }

    /**
     * Shows the loading state only when the grid is empty and the app is online.
     */
    public void onEmpty() {
        if ((photoAdapter == null || photoAdapter.getItemCount() == 0) && !activity.isOfflineMode()) {
            showLoadingState();
        }
    }

    /**
     * When Flickr is disabled, shows an error toast and logs that instead of opening the download
     * screen.
     */
    private void openFlickrDownload() {
        try {
            if (activity.isFlickrDisabled()) {
                showToast(R.string.msg_flickr_server_error);
                Analytics.sendEvent(new AnalyticsEvent("FlickrActions", "HomeDisableFlickr"));
                return;
            }
            activity.showFlickrDownload(true);
            Analytics.sendEvent(new AnalyticsEvent("FlickrActions", "HomeShowDLFlickr"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the retry button: when online, shows the loading state and asks the activity to
     * reload.
     */
    public final void launchCheckout() {
        try {
            if (!activity.isOfflineMode()) {
                showLoadingState();
                activity.reloadRcm();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void hideButtons() {
        try {
            binding.tvEmptyHint.setVisibility(View.GONE);
            binding.btnFlickr.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the retry button for the progress bar and hides the Flickr button and the hint.
     */
    private void showLoadingState() {
        binding.btnRetry.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        hideButtons();
    }

    /**
     * Leaves select mode if it is on, and hides the select controls for the downloaded album,
     * whose photos are already local.
     */
    public final void updateSelectMode() {
        try {
            if (isSelectMode()) {
                setSelectMode(false);
            }
            binding.layoutSelect.setVisibility(activity.getRcmSource().isDownloadedAlbum() ? View.GONE : View.VISIBLE);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * If requestPermissionIfNeeded returns true, select mode is reset instead of downloading.
     * Otherwise the position-keyed selection map goes to the activity only when it is non-empty.
     */
    public final void downloadSelected() {
        try {
            if (activity.requestPermissionIfNeeded(true, false, "RcmDLSelected")) {
                updateSelectMode();
            } else if (photoAdapter.getSelectedCount() > 0) {
                activity.downloadRecommendPhotos(photoAdapter.getSelectedItems(), this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning select mode off always proceeds, but turning it on requires
     * requestPermissionIfNeeded to return false. The album list and the popup are closed in every
     * case.
     */
    public final void setSelectMode(boolean enable) {
        try {
            if (binding == null || getActivity() == null) return;

            if (!enable || !activity.requestPermissionIfNeeded(true, false, "RcmCbSelect")) {
                binding.tvSelect.setSelected(enable);
                // Rebinds every row so the overlays match the new mode.
                if (photoAdapter != null) photoAdapter.notifyDataSetChanged();
                if (enable) { // show selection bar

                    binding.layoutSelectBar.setVisibility(View.VISIBLE);
                    // Starts the bar one full height below its place, then slides it up over 200
                    // ms.
                    binding.layoutSelectBar.setTranslationY(binding.layoutSelectBar.getHeight());
                    binding.layoutSelectBar.animate().translationY(0).setDuration(200).setListener(null);

                    if (binding.btnFlickr.isShown()) {
                        // Shrinks the Flickr button, then hides it and the hint whether the
                        // animation ends or is cancelled.
                        binding.btnFlickr.animate().scaleX(0).scaleY(0).setDuration(150).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {
                                hideButtons();
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                hideButtons();
                            }

                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                    // The bottom bar is hidden while selecting and shown again when select mode
                    // ends.
                    activity.setBottomBarVisible(false);
                } else { // hide selection bar
                    binding.tvSelect.setText(getString(R.string.title_select));
                    // Clearing here also resets each item's flag and rebinds its row.
                    if (photoAdapter != null) photoAdapter.clearSelections();

                    // Slides the bar down by its height and sets it GONE at the end or on cancel.
                    binding.layoutSelectBar.animate().translationY(binding.layoutSelectBar.getHeight()).setDuration(200).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            try {
                                binding.layoutSelectBar.setVisibility(View.GONE);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                binding.layoutSelectBar.setVisibility(View.GONE);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    updateEmptyVisibility();
                    // The Flickr button is scaled back only when Flickr is enabled.
                    if (!activity.isFlickrDisabled()) {
                        binding.btnFlickr.animate().scaleY(1).scaleX(1).setDuration(150).setListener(null);
                    }
                    activity.setBottomBarVisible(true);
                }
                // The title changes only when select mode is on; leaving the mode relies on the
                // reset text set above.
                updateSelectedTitle();
            }

            if (isAlbumListShown()) {
                hideAlbumList();
            }
            dismissAlbumPopup();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handler for the cancel button: clears any selections, then leaves select mode.
     */
    public final void clearSelection() {
        try {
            if (photoAdapter != null && photoAdapter.getSelectedCount() > 0) {
                photoAdapter.clearSelections();
            }
            setSelectMode(false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void toggleAlbumList() {

        try {
            if (isAlbumListShown()) {
                hideAlbumList();
            } else {
                showAlbumList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When Flickr is enabled, the button is shown and the hint appears only while the grid is
     * empty; otherwise both are hidden.
     */
    public final void updateEmptyVisibility() {
        if (activity.isFlickrDisabled()) {
            hideButtons();
        } else {
            binding.btnFlickr.setVisibility(View.VISIBLE);
            binding.tvEmptyHint.setVisibility(photoAdapter != null && photoAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    public final void updateSelectedTitle() {
        try {
            if (isSelectMode()) {
                // For example, 3 selected with a maximum of 10 formats the title with 3 and 10;
                // with nothing selected it shows the tap hint.
                binding.tvSelect.setText(photoAdapter.getSelectedCount() > 0 ? getString(R.string.format_selected_flickr_dl, photoAdapter.getSelectedCount(), activity.getMaxDownloadCount()) : getString(R.string.tap_image_to_select));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the selected flags on items before the view goes away.
     */
    @Override
    public void onDestroyView() {
        try {
            if (photoAdapter != null && photoAdapter.getSelectedCount() > 0) {
                photoAdapter.clearSelections();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Removes the row at the given adapter position.
     */
    public void onItemRemoved(int position) {
        try {
            if (photoAdapter != null) {
                photoAdapter.removeItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemDeselected(int position) {
        try {
            if (photoAdapter != null) {
                // Forwards the position that deselectAll rebinds when there is no selection.
                photoAdapter.deselectAll(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the source's albums, each a DownloadItem, showing its name in a single text row.
     */
    public class AlbumListAdapter extends BaseAdapter {
        public ArrayList albums;

        public AlbumListAdapter(ArrayList items) {
            albums = items;
        }

        @Override
        public int getCount() {
            return albums != null ? albums.size() : 0;
        }

        @Override
        public DownloadItem getItem(int position) {
            return (DownloadItem) albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the position plus one.
            return position + 1;
        }

        /**
         * Copies the given list into a new ArrayList before redrawing.
         */
        public void setAlbums(ArrayList items) {
            this.albums = new ArrayList(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses the recycled row when one is given and inflates a new one only otherwise.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_list_rcm_flickr, viewGroup, false);
            }
            TextView txt = view.findViewById(android.R.id.text1);
            txt.setText(getItem(i).name);
            return view;
        }
    }

    /**
     * Grid adapter for recommended photos. selectedItems maps an adapter position to its PhotoItem
     * and is what downloadSelected passes on.
     */
    public class PhotoRcmAdapter extends BaseImageAdapter {
        public HashMap selectedItems;

                /**
                 * When the position reaches the activity's cache limit, the image cache is
                 * trimmed.
                 */
                public void onNearEnd(int pos) {
            if (pos >= activity.getCacheLimit()) {
                CacheManager.getInstance().trimMemory(0);
            }
        }


        public PhotoRcmAdapter() {
            super(activity, binding.rvPhotos, false, true);
            selectedItems = new HashMap();
        }

        @Override
        public int getItemType(Object item) {
            return getOrder((PhotoItem) item);
        }

                public boolean isItemSelectable(Object item) {
            // Items flagged as markers cannot be selected.
            return isFlagged((PhotoItem) item);
        }

        public int getOrder(PhotoItem photo) {
            return photo.indexPhoto;
        }

        public boolean isFlagged(PhotoItem photo) {
            return !photo.isMarker;
        }

                public void resetSelection() {
            selectedItems = new HashMap();
        }

        public HashMap getSelectedItems() {
            return selectedItems;
        }

        public int getSelectedCount() {
            return selectedItems != null ? selectedItems.size() : 0;
        }

        /**
         * Resets each selected item's flag and rebinds its row, then empties the map; the keys
         * must still be valid adapter positions.
         */
        public void clearSelections() {
            try {
                int pos;
                for (Iterator<Integer> iterator = selectedItems.keySet().iterator(); iterator.hasNext(); ) {
                    pos = iterator.next();
                    ((PhotoItem) getItem(pos)).resetSelection();
                    notifyItemChanged(pos);
                }
                selectedItems.clear();
                updateSelectedTitle();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * With a selection, clears it and leaves select mode. With no selection, only rebinds
         * exceptPos, unless it is -1.
         */
        public void deselectAll(int exceptPos) {
            try {
                if (getSelectedCount() > 0) {
                    for (Iterator<Integer> iterator = selectedItems.keySet().iterator(); iterator.hasNext(); ) {
                        int pos = iterator.next();
                        ((PhotoItem) getItem(pos)).resetSelection();
                        notifyItemChanged(pos);
                    }
                    selectedItems.clear();
                    updateSelectedTitle();
                    setSelectMode(false);

                } else if (exceptPos != -1) {
                    notifyItemChanged(exceptPos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

                /**
                 * Hides the empty layout, the hint and the retry button when a load begins.
                 */
                public void onLoadStarted() {
            binding.layoutEmpty.setVisibility(View.GONE);
            binding.tvEmptyHint.setVisibility(View.GONE);
            binding.btnRetry.setVisibility(View.GONE);
        }


        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            PhotoViewHolder viewHolder = new PhotoViewHolder(ItemPhotoBinding2.inflate(LayoutInflater.from(activity), parent, false));
            // In select mode on a remote album, a tap toggles the selection. Otherwise the preview
            // opens only when no load is running and the photo can be reached, meaning the
            // downloaded album or online.
            viewHolder.binding.imageView.setOnClickListener(v -> {
                try {
                    if (isSelectMode() && !activity.getRcmSource().isDownloadedAlbum()) {
                        toggleSelection(viewHolder.getAdapterPosition());
                    } else if (!PhotoRcmFragment.this.isLoading() && (activity.getRcmSource().isDownloadedAlbum() || !activity.isOfflineMode())) {
                        activity.openPreview(activity.createPreview(viewHolder.getAdapterPosition(), false));
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            return viewHolder;
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);
        }

        /**
         * Decides the overlay and the image source. Downloaded-album photos use the local file
         * with no overlay. Downloaded photos on remote albums use the local file and show the
         * "added" overlay in select mode. Other photos show the selection overlay according to
         * their selected flag.
         */
        private void bindPhoto(PhotoViewHolder viewHolder, int position) {
            try {
                PhotoItem photo = (PhotoItem) getItem(position);
                Object url;
                if (activity.getRcmSource().isDownloadedAlbum()) {
                    viewHolder.binding.selectionView.setVisibility(View.GONE);
                    url = activity.getLocalImageSource(activity.getDownloadFile(photo.getName()).getAbsolutePath());
                } else if (photo.downloaded) {
                    if (isSelectMode()) {
                        viewHolder.binding.selectionView.setBackground(addedBackground);
                        viewHolder.binding.selectionView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.binding.selectionView.setVisibility(View.GONE);
                    }
                    url = activity.getLocalImageSource(activity.getDownloadFile(photo.getName()).getAbsolutePath());
                } else {
                    viewHolder.binding.selectionView.setBackground(selectedBackground);
                    viewHolder.binding.selectionView.setVisibility(photo.selected ? View.VISIBLE : View.GONE);
                    // A cached photo loads from its local path through getImageSource; otherwise
                    // the remote thumbnail URL is used.
                    url = photo.hasCache ? activity.getImageSource(true, activity.getDownloadFile(photo.getName()).getAbsolutePath()) : photo.urlThumb;
                }
                ImageLoader.loadSized(viewHolder.binding.imageView, url, thumbSize);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Already-downloaded photos are refused with a toast. An existing selection is removed; a
         * new one is added only below getMaxDownloadCount.
         */
        private void toggleSelection(int position) {
            try {
                if (((PhotoItem) getItem(position)).downloaded) {
                    showToast(R.string.msg_already_dl);
                } else {
                    if (selectedItems.containsKey(position)) {
                        selectedItems.remove(position);
                    } else {
                        // At the limit the message is shown and the method returns before the item
                        // flag is touched. For example, with a maximum of 10 and 10 selected, the
                        // 11th tap changes nothing.
                        if (selectedItems.size() >= activity.getMaxDownloadCount()) {
                            showToast(isPremium() ? getString(R.string.msg_max_select_premium, 50) : getString(R.string.msg_max_select, 10, 50));
                            return;
                        }
                        PhotoItem photo = (PhotoItem) getItem(position);
                        // Stores the adapter position on the item next to its key in the map.
                        photo.position = position;
                        selectedItems.put(position, photo);
                    }

                    ((PhotoItem) getItem(position)).toggleSelected();
                    notifyItemChanged(position);

                    updateSelectedTitle();

                    if (isAlbumListShown()) {
                        hideAlbumList();
                    }
                    dismissAlbumPopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
