/*
 * Photo picker screen for adding device photos to an album. The user browses folders in a grid and
 * can select photos across several folders. The activity loads the folder tree and calls back into
 * onFolderLoaded. The inner PhotoGridAdapter shows one folder at a time and tracks that folder's
 * selected adapter positions. On leaving a folder it saves them into selectionsByFolder under the
 * folder's path. navStack holds one ScrollState per folder level entered, so back navigation can
 * rebuild the parent and its scroll. selectedCount totals selections across all folders and
 * decides which toolbar shows. Saving hands the fragment to SavePhotosTask.
 */
package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;

public class SelectPhotoFragment2 extends PermissionFragment implements FolderLoadListener {
    /**
     * Request codes returned by getRequestMappings. The same codes are passed to
     * showPermissionDialog and checked in onPermissionResult.
     */
    public final ActionCode[] actionRequests = new ActionCode[]{new ActionCode(83, 84), new ActionCode(85, 85)};
    public PhotoGridAdapter photoAdapter;
    public Album album;
    public SelectPhotoBinding binding;
    public AlbumActionMenu sortMenu;
    public FastScroller fastScroller;
    /**
     * True while a folder load is running. It blocks loadPhotos and showSortMenu until
     * onFolderLoaded, or a failed load, clears it.
     */
    public boolean busy = false;
    /**
     * Total number of selected photos in all folders, not only the folder on screen.
     */
    public int selectedCount = 0;
    /**
     * One ScrollState per folder level below the root. The last entry belongs to the level that
     * was left most recently.
     */
    public ArrayList navStack = new ArrayList();
    /**
     * Folder ids from the root downwards, saved before a sort reload so the same folder can be
     * reopened in the reloaded tree.
     */
    public ArrayList selectedPath = new ArrayList();
    /**
     * Maps a folder path to a SelectionSnapshot of that folder's selection.
     */
    public HashMap selectionsByFolder = new HashMap();

    public static SelectPhotoFragment2 newInstance(Album data) {
        Bundle args = new Bundle();
        // onViewCreated reads the album back from this same argument key.
        args.putSerializable("EXTRA_ALBUM_LIVE", data);
        SelectPhotoFragment2 fragment = new SelectPhotoFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectPhotoFragment2 newInstanceFromBundle(Bundle data) {
        SelectPhotoFragment2 fragment = new SelectPhotoFragment2();
        fragment.setArguments(data);
        return fragment;
    }

    public int getPageType() {
        return 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_photo;
    }

    @Override
    public String getScreenName() {
        return "SelectPhoto";
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        this.binding = SelectPhotoBinding.bind(v);
        // The album argument is used once and then removed. A later onViewCreated without it keeps
        // the album field that is already set.
        if (this.getArguments() != null && this.getArguments().containsKey("EXTRA_ALBUM_LIVE")) {
            this.album = (Album) this.getArguments().getSerializable("EXTRA_ALBUM_LIVE");
            this.getArguments().remove("EXTRA_ALBUM_LIVE");
        }

        // Without an album there is nothing to add photos to, so the screen closes at once.
        if (this.album == null) {
            this.closeFragment();
        } else {
            BaseImageAdapter.setupRecyclerView(this.mainActivity, this.binding.photoGrid, null).setSpanSizeLookup((this.photoAdapter = new PhotoGridAdapter()).getSpanSizeLookup());
            this.binding.photoGrid.setAdapter(this.photoAdapter);
            this.setClickListener(this.binding.backButton, clicked -> {
                this.hideFastScrollerView();
                this.navigateBack();
            });
            this.setClickListener(this.binding.sortButton, clicked -> {
                this.hideFastScrollerView();
                this.showSortMenu();
            });
            this.setClickListener(this.binding.reloadButton, clicked -> {
                this.hideFastScrollerView();
                this.loadPhotos();
            });
            this.setClickListener(this.binding.selectAllButton, clicked -> {
                this.hideFastScrollerView();
                this.selectAllPhotos();
            });
            this.setClickListener(this.binding.actionsButton, clicked -> {
                this.hideFastScrollerView();
                try {
                    this.mainActivity.performAction(() -> this.startSavingPhotos());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            this.setClickListener(this.binding.moreButton, clicked -> {
                // The second button clears the selection through clearSelection. That clears the
                // open folder's selection, or every folder's selection if the open folder has
                // none.
                this.hideFastScrollerView();
                try {
                    this.photoAdapter.clearSelection();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            });
            // The banner only shows when hasOnlySelectedMedia reports true. Tapping it asks for
            // the codes listed in actionRequests.
            this.binding.permissionBanner.getRoot().setVisibility(WallpaperUtils.hasOnlySelectedMedia(this.mainActivity) ? View.VISIBLE : View.GONE);
            this.setClickListener(this.binding.permissionBanner.getRoot(), clicked -> {
                this.hideFastScrollerView();
                this.showPermissionDialog(83, 85);
            });
            this.binding.countText.setText(this.getString(R.string.format_num_photo_album, this.album.numPhoto));
            this.initFastScroller(v);
            // An already loaded folder tree is shown directly. If the album has photos but
            // photoIdsByAlbum is still null, the album is loaded first, so "already added" badges
            // can be worked out. Otherwise folders are loaded straight away.
            if (this.mainActivity.isFolderLoaded()) {
                this.photoAdapter.setAlbumContents(this.mainActivity.getRootFolder().getItems(), this.mainActivity.getRootFolder().getPath(), this.mainActivity.getRootFolder().getTotalCount());
            } else if (this.mainActivity.photoIdsByAlbum == null && this.album.numPhoto > 0) {
                this.mainActivity.loadAlbumById(this.album.id, () -> this.loadPhotos());
            } else {
                this.loadPhotos();
            }
        }

    }

    private void initFastScroller(View view) {
        this.fastScroller = new FastScroller(this.mainActivity, view, this.binding.photoGrid, new FastScroller.LoadMoreCallback() {
            @Override
            public int getItemCount() {

                return SelectPhotoFragment2.this.photoAdapter.getItemCount();
            }

            @Override
            public void onScroll() {

            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public void closeFragment() {
        // Closing means switching to the album screen at index 0.
        this.openAlbumAt(0);
    }

    public boolean isBackHandled() {
        // Back is always handled here, through navigateBack.
        return true;
    }

    private void hideFastScrollerView() {
        try {
            if (this.fastScroller != null) {
                this.fastScroller.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works as a toggle. If select-all is already on, it clears the selection. Premium users
     * select everything (0 means no limit). Other users get a limit dialog, and only unlocking
     * selects up to 200 photos.
     */
    public final void selectAllPhotos() {
        try {
            if (this.binding.selectAllButton.isSelected()) {
                this.photoAdapter.clearSelection();
                this.binding.selectAllButton.setSelected(false);
            } else if (this.mainActivity.isPremium()) {
                this.selectFirstN(0);
            } else {
                MainActivity activity = this.mainActivity;
                int title = R.string.title_limit;
                String message = activity.isPremiumOnly() ? this.getString(R.string.msg_function_not_available)
                        : this.getString(R.string.msg_limit_select_all, 200);
                activity.showLimitDialog(title, message, false, "SelectAll", new UnlockCallback() {
                    @Override
                    public void onUnlocked() {
                        SelectPhotoFragment2.this.selectFirstN(200);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void selectFirstN(int max) {
        this.photoAdapter.selectFirstN(max);
    }

    private void startSavingPhotos() {
        try {
            // The loading view shown here is hidden by SavePhotosTask.showSaveResult. If starting
            // the task throws, the screen closes.
            this.showLoading(this.getString(R.string.msg_loading), false);
            this.runTask(new SavePhotosTask(this));
        } catch (Exception e) {
            e.printStackTrace();
            this.closeFragment();
        }

    }

    public void openAlbumAt(int index) {
        try {
            if (this.mainActivity != null) {
                this.mainActivity.showLocalAlbumAt(this.album, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only for a different sort type while hasPermissions() returns false, the same gate
     * loadPhotos uses. saveSelectionPath must run before clearSelectionData, because
     * clearSelectionData replaces navStack. The reload with true returns through onFolderLoaded,
     * which tries restoreSelectionPath.
     */
    public void changeSortType(int sortType) {
        try {
            if (this.mainActivity != null && (this.photoAdapter != null) && sortType != this.mainActivity.getSortType() && !this.hasPermissions()) {
                this.busy = true;
                this.showProgress();
                this.mainActivity.setSortType(sortType);
                this.saveSelectionPath();
                this.photoAdapter.clearSelectionData();
                this.mainActivity.loadFolders(true, this);
                Analytics.logEvent("ChangeSortType", false, true, new AnalyticsEvent("OtherActions", "SP_" + sortType));
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.busy = false;
        }

    }

    /**
     * Rebuilds navStack from selectedPath by finding each folder id among the current level's
     * items. Example: with ids [7, 12], a folder with id 7 at index 2 pushes ScrollState(2); the
     * search then goes on inside its children for 12. A missing id returns false, and the caller
     * falls back to showing the root.
     */
    private boolean restoreSelectionPath() {
        try {
            if (!this.selectedPath.isEmpty()) {
                this.navStack.clear();
                ArrayList folders = this.mainActivity.getRootFolder().getItems();
                AlbumFolder pickedFolder = null;
                Iterator idIterator = this.selectedPath.iterator();

                while (idIterator.hasNext()) {
                    pickedFolder = null;
                    int id = (Integer) idIterator.next();
                    int index = 0;
                    Iterator folderIterator = folders.iterator();

                    while (folderIterator.hasNext()) {
                        MediaItem item = (MediaItem) folderIterator.next();
                        if (item instanceof AlbumFolder && item.getId() == id) {
                            pickedFolder = (AlbumFolder) item;
                            this.navStack.add(new ScrollState(index));
                            break;
                        }

                        ++index;
                    }

                    if (pickedFolder == null) {
                        return false;
                    }

                    folders = pickedFolder.getItems();
                }

                if (pickedFolder == null) {
                    return false;
                } else {
                    // The restored folder opens scrolled to the top; scroll positions are not
                    // carried across the reload.
                    this.photoAdapter.showFolder(folders, pickedFolder.getPath(), pickedFolder.getTotalCount(), 0, 0);
                    return true;
                }
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does the reverse of restoreSelectionPath. Each ScrollState's adapterPosition indexes the
     * current level's items, and the folder found there gives the next level and the saved id.
     * This works only while the tree is unchanged since those entries were pushed.
     */
    private void saveSelectionPath() {
        try {
            this.selectedPath.clear();
            if (!this.navStack.isEmpty()) {
                ArrayList folders = this.mainActivity.getRootFolder().getItems();

                for (Object o : this.navStack) {
                    ScrollState scrollState = (ScrollState) o;
                    AlbumFolder folder = (AlbumFolder) folders.get(scrollState.adapterPosition);
                    folders = folder.getItems();
                    this.selectedPath.add(folder.getId());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void dismissSortMenu() {
        try {
            if (this.sortMenu != null) {
                this.sortMenu.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    private void showSortMenu() {
        try {
            if (!this.busy) {
                if (this.sortMenu == null) {
                    this.sortMenu = new AlbumActionMenu();
                }

                this.sortMenu.show(this.mainActivity, this.binding.sortButton, this.mainActivity.getSortType(), new IndexCallbackAdapter(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the album survives; folder navigation and selections are not saved.
     */
    public Bundle saveState() {
        try {
            Bundle photoArgs = new Bundle();
            photoArgs.putSerializable("EXTRA_ALBUM_LIVE", this.album);
            return photoArgs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Existing selections and navigation are cleared before the load, because a freshly loaded
     * tree starts at its root.
     */
    public void loadPhotos() {
        try {
            if (this.mainActivity != null && this.photoAdapter != null && !this.busy && !this.hasPermissions()) {
                this.busy = true;
                this.showProgress();
                this.photoAdapter.clearSelectionData();
                this.mainActivity.loadFolders(false, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.busy = false;
        }

    }

    private void showProgress() {
        this.binding.progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        try {
            this.binding.progressBar.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFolderLoaded(AlbumFolder folder, boolean fromCache) {
        try {
            if (folder != null && folder.hasItems() && this.photoAdapter != null) {
                // A cached load that reopens the previous folder path just drops the saved ids.
                // Any other load shows the root contents.
                if (fromCache && this.restoreSelectionPath()) {
                    this.selectedPath.clear();
                } else {
                    this.photoAdapter.setAlbumContents(folder.getItems(), folder.getPath(), folder.getTotalCount());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Progress is hidden and busy is cleared after the try, so this happens even when showing
        // the folder throws.
        this.hideProgress();
        this.busy = false;
    }

    private void updateSelectionUi() {
        boolean hasSelection = this.selectedCount > 0;
        // The tag caches which bar is shown so visibilities only change on a switch
        Boolean currentMode = (Boolean) ((Boolean) this.binding.selectionBar.getTag(-559038737));
        // A missing tag counts as normal mode, so a first call with nothing selected changes no
        // visibility.
        if (currentMode == null) {
            currentMode = false;
        }

        if (currentMode != hasSelection) {
            this.binding.selectionBar.setTag(-559038737, hasSelection);
            if (hasSelection) {
                this.binding.selectionBar.setVisibility(View.VISIBLE);
                this.binding.normalActions.setVisibility(View.GONE);
                this.binding.actionsButton.setVisibility(View.VISIBLE);
                this.binding.moreButton.setVisibility(View.VISIBLE);
            } else {
                this.binding.selectionBar.setVisibility(View.GONE);
                this.binding.normalActions.setVisibility(View.VISIBLE);
                this.binding.actionsButton.setVisibility(View.GONE);
                this.binding.moreButton.setVisibility(View.GONE);
            }
        }

        if (hasSelection) {
            // The count text switches to the selected count only while something is selected.
            this.binding.countText.setText(this.getString(R.string.format_selected_photo, this.selectedCount));
        }

    }

    public void notifyPhotoChanged(int adapterPosition) {
        try {
            if (this.photoAdapter != null) {
                this.photoAdapter.refreshItem(adapterPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The selected flag is what selectAllPhotos reads to decide between selecting and clearing.
     */
    public final void setSelectAllVisibility(boolean visible, boolean selected) {
        try {
            if (visible) {
                this.binding.selectAllButton.setVisibility(View.VISIBLE);
                this.binding.selectAllButton.setSelected(selected);
            } else {
                this.binding.selectAllButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void navigateBack() {
        try {
            // Inside a subfolder, the last entry is popped before restoreNavigation. The rebuild
            // therefore lands on the parent, with the scroll recorded when the subfolder was
            // entered.
            if (!this.navStack.isEmpty() && this.photoAdapter != null) {
                ScrollState scrollState = (ScrollState) this.navStack.get(this.navStack.size() - 1);
                int position = scrollState.firstVisibleItem;
                int offset = scrollState.topOffset;
                this.navStack.remove(this.navStack.size() - 1);
                this.photoAdapter.restoreNavigation(position, offset);
            } else {
                boolean discard = true;
                if (this.photoAdapter != null) {
                    // At the root, the open folder's selection is discarded first. discard stays
                    // true only if that folder had nothing selected.
                    discard = this.photoAdapter.discardSelection();
                }

                if (!this.selectionsByFolder.isEmpty()) {

                    for (String key : (Set<String>) this.selectionsByFolder.keySet()) {
                        Iterator itemIterator = ((SelectionSnapshot) this.selectionsByFolder.get(key)).selectedItems.iterator();

                        while (itemIterator.hasNext()) {
                            MediaItem item = (MediaItem) itemIterator.next();
                            item.deselect();
                        }
                    }

                    this.selectionsByFolder.clear();
                    // Selections in other folders also keep the screen open. For example, 3 photos
                    // picked elsewhere: the first back press clears them, and only a second press
                    // closes.
                    if (this.selectedCount > 0) {
                        discard = false;
                        this.selectedCount = 0;
                        this.updateSelectionUi();
                    }
                }

                if (discard) {
                    this.closeFragment();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.closeFragment();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.dismissSortMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen closes on resume whenever hasPermissions() returns true.
        if (this.hasPermissions()) {
            this.closeFragment();
        }

    }

    @Override
    public ActionCode[] getRequestMappings() {
        return this.actionRequests;
    }

    @Override
    public void onPermissionResult(int requestCode, boolean result) {
        try {
            if (result) {
                this.binding.permissionBanner.getRoot().setVisibility(View.GONE);
            }

            // A refusal for code 85 is only logged. Any other outcome reloads the photos and the
            // activity's folders.
            if (!result && requestCode == 85) {
                Analytics.logAction("Cancel" + this.getScreenName(), "ActionsOk");
            } else {
                this.loadPhotos();
                this.mainActivity.reloadFolders();
                Analytics.logAction((requestCode == 85 ? "AppSetting" : "SelectMore") + this.getScreenName(), "ActionsOk");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public class PhotoGridAdapter extends BaseImageAdapter {
        /**
         * Items of the root level, kept so restoreNavigation can walk down from the root again.
         */
        public ArrayList rootFolders;
        /**
         * Adapter positions selected in the folder on screen. Positions count AdItem entries too,
         * so they are not indexes into the folder's own list.
         */
        public HashSet selectedPositions = new HashSet();
        /**
         * File names already in the album for currentPath, taken from photoIdsByAlbum. Null or
         * empty means none.
         */
        public HashSet alreadySelected = null;
        public String currentPath = null;
        /**
         * The folder's total count, used by updateSelectAllState.
         */
        public int currentTotal = 0;
        public String title = "";

        public PhotoGridAdapter() {
            super(SelectPhotoFragment2.this.mainActivity, binding.photoGrid, true, true);
            this.title = SelectPhotoFragment2.this.getString(R.string.title_num_image);
        }

        public int getItemIdOf(MediaItem item) {
            // The cast works only for AdItem entries, which isFolderItem checks.
            return ((AdItem) item).getAdIndex();
        }

        public boolean isFolderItem(MediaItem item) {
            // True only for AdItem instances; isAdItem passes this test on to the base adapter.
            return item instanceof AdItem;
        }

                public int getAdIndex(Object item) {
            return this.getItemIdOf((MediaItem) item);
        }

        @Override
        public boolean isAdItem(Object item) {
            return this.isFolderItem((MediaItem) item);
        }

        @Override
        public int getItemViewType(int position) {
            try {
                if (this.getItem(position) instanceof AlbumFolder) {
                    // Type 2 marks folders; onCreateViewHolder and onBindViewHolder both branch on
                    // it.
                    return 2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return super.getItemViewType(position);
        }

        private void bindFolderHolder(FolderViewHolder holder, int position) {
            AlbumFolder folder = (AlbumFolder) this.getItem(position);
            ((FolderItemBinding2) holder.binding).nameText.setText(WallpaperUtils.getStorageLabel(SelectPhotoFragment2.this.mainActivity, folder));
            ((FolderItemBinding2) holder.binding).countText.setText(folder.getImageCount() + title);
        }

        /**
         * Photos already in the album always show the badge with addedBackground. Other photos
         * show it, with selectedBackground, only while selected.
         */
        private void bindPhotoHolder(FolderHolder holder, int position) {
            MediaItem item = (MediaItem) this.getItem(position);
            // The file path is resolved against the folder currently shown.
            ImageLoader.loadWithPoint(((FolderItemBinding) holder.binding).thumbnail, item.getFilePath(this.currentPath), this.placeholder, this.thumbSize);
            ((FolderItemBinding) holder.binding).titleText.setText(item.getPath());
            ((FolderItemBinding) holder.binding).sizeText.setText(SelectPhotoFragment2.this.mainActivity.formatDate(item.lastModified));
            boolean alreadySelected = this.isAlreadySelected(item.getPath());
            if (alreadySelected) {
                ((FolderItemBinding) holder.binding).selectionBadge.setBackground(this.addedBackground);
                ((FolderItemBinding) holder.binding).selectionBadge.setVisibility(View.VISIBLE);
            } else {
                ((FolderItemBinding) holder.binding).selectionBadge.setBackground(this.selectedBackground);
                ((FolderItemBinding) holder.binding).selectionBadge.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 2) {
                this.bindFolderHolder((FolderViewHolder) holder, position);
            } else {
                this.bindPhotoHolder((FolderHolder) holder, position);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                FolderItemBinding2 binding = FolderItemBinding2.inflate(LayoutInflater.from(SelectPhotoFragment2.this.mainActivity), parent, false);
                FolderViewHolder holder = new FolderViewHolder(binding);
                // Tapping a folder row enters it. For photos, only the thumbnail reacts, toggling
                // that position.
                SelectPhotoFragment2.this.setClickListener(holder.itemView, clicked -> {
                    try {
                        this.enterFolder(holder.getAdapterPosition());
                        hideFastScrollerView();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
                return holder;
            } else {
                FolderItemBinding binding = FolderItemBinding.inflate(LayoutInflater.from(SelectPhotoFragment2.this.mainActivity), parent, false);
                FolderHolder holder = new FolderHolder(binding);
                ((FolderItemBinding) holder.binding).thumbnail.setOnClickListener(clicked -> {
                    try {
                        this.togglePhotoSelection(holder.getAdapterPosition());
                        hideFastScrollerView();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
                return holder;
            }
        }

        public final boolean isAlreadySelected(String path) {
            try {
                // False when the set is null or empty, so lookups never fail on a missing set.
                if (this.alreadySelected != null && !this.alreadySelected.isEmpty()) {
                    return this.alreadySelected.contains(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        private void togglePhotoSelection(int position) {
            try {
                MediaItem item = (MediaItem) this.getItem(position);
                // Photos already in the album cannot be selected again; a toast is shown instead.
                if (this.isAlreadySelected(item.getPath())) {
                    SelectPhotoFragment2.this.showToast(R.string.msg_already_selected);
                    return;
                }

                if (selectedPositions.contains(position)) {
                    selectedPositions.remove(position);
                    --selectedCount;
                    // Clamped so the total never goes below 0.
                    if (selectedCount < 0) {
                        selectedCount = 0;
                    }
                } else {
                    selectedPositions.add(position);
                    ++selectedCount;
                }

                // The item's flag follows set membership after the flip, so the set and the item
                // stay in step.
                if (selectedPositions.contains(position)) item.select(); else item.deselect();
                this.notifyItemChanged(position);
                updateSelectionUi();
                this.updateSelectAllState();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public final void updateSelectAllState() {
            int already = this.alreadySelected != null ? this.alreadySelected.size() : 0;
            // The button shows only while some photos are not yet in the album. It shows as
            // selected when all of those are selected. Example: total 50, already 5, selected 45
            // gives visible and selected; total 5, already 5 hides it.
            setSelectAllVisibility(this.currentTotal - already > 0, this.currentTotal - this.getSelectedSize() - already == 0);
        }

        public final void loadItems(ArrayList mediaItems) {
            this.items = new ArrayList<>();
            // For non-premium users, an AdItem may follow each selectable item. This is why
            // adapter positions differ from indexes in mediaItems.
            if (!SelectPhotoFragment2.this.mainActivity.isPremium()) {
                PhotoPager pager = SelectPhotoFragment2.this.mainActivity.getPhotoPager();
                NativeAdManager.getInstance().preload();
                Iterator itemIterator = mediaItems.iterator();

                while (itemIterator.hasNext()) {
                    MediaItem item = (MediaItem) itemIterator.next();
                    this.items.add(item);
                    int adIndex = item.isSelectable() ? pager.nextMarkerIndex() : -1;
                    if (adIndex != -1) {
                        this.items.add(new AdItem(adIndex));
                    }
                }
            } else {
                this.items.addAll(mediaItems);
            }

            this.notifyDataSetChanged();
        }

        public void showFolder(ArrayList children, String path, int total, int firstVisibleItem, int topOffset) {
            try {
                // The folder being left is saved under the old currentPath before currentPath
                // changes. Otherwise its selection would be filed under the new folder.
                this.saveSelectionForPath();
                this.currentPath = path;
                this.selectedPositions = new HashSet();
                this.currentTotal = total;
                SelectionSnapshot snapshot = (SelectionSnapshot) selectionsByFolder.get(path);
                if (snapshot != null) {
                    // The snapshot's own set becomes the live selection set, so later toggles
                    // change that snapshot's ids too.
                    this.selectedPositions = snapshot.selectedIds;
                }
                if (SelectPhotoFragment2.this.mainActivity.photoIdsByAlbum != null && !SelectPhotoFragment2.this.mainActivity.photoIdsByAlbum.isEmpty()) {
                    this.alreadySelected = (HashSet) SelectPhotoFragment2.this.mainActivity.photoIdsByAlbum.get(this.currentPath);
                }
                this.loadItems(children);
                this.updateSelectAllState();
                // A saved position other than the top is applied 50 ms later through the
                // GridLayoutManager; otherwise the grid jumps to position 0.
                if (firstVisibleItem > 0 || topOffset != 0) {
                    SelectPhotoFragment2.this.binding.photoGrid.postDelayed(() -> {
                        try {
                            ((GridLayoutManager) SelectPhotoFragment2.this.binding.photoGrid.getLayoutManager()).scrollToPositionWithOffset(firstVisibleItem, topOffset);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 50L);
                } else {
                    SelectPhotoFragment2.this.binding.photoGrid.scrollToPosition(0);
                }
                path = WallpaperUtils.toStorageDisplayPath(path);
                SelectPhotoFragment2.this.binding.titleText.setText(path);
                SelectPhotoFragment2.this.binding.toolbarTitle.setText(path);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void enterFolder(int adapterPos) {
            try {
                // The ScrollState is built while the parent is still on screen, so it records the
                // parent's scroll. Building it after showFolder would capture the child's top.
                SelectPhotoFragment2.this.navStack.add(new ScrollState(adapterPos));
                AlbumFolder folder = (AlbumFolder) this.getItem(adapterPos);
                this.showFolder(folder.getItems(), folder.getPath(), folder.getTotalCount(), 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Resets to the root. All snapshot items are deselected and dropped, the total count goes
         * to 0 and navStack is emptied, so no selection from a previous tree survives.
         */
        public void setAlbumContents(ArrayList rootNodes, String albumPath, int totalCount) {
            try {
                this.rootFolders = rootNodes;
                this.currentPath = albumPath;
                this.selectedPositions = new HashSet();
                this.currentTotal = totalCount;
                SelectPhotoFragment2.this.selectedCount = 0;
                if (SelectPhotoFragment2.this.mainActivity.photoIdsByAlbum != null && !SelectPhotoFragment2.this.mainActivity.photoIdsByAlbum.isEmpty()) {
                    this.alreadySelected = (HashSet) SelectPhotoFragment2.this.mainActivity.photoIdsByAlbum.get(this.currentPath);
                }

                if (!SelectPhotoFragment2.this.selectionsByFolder.isEmpty()) {
                    Iterator keyIterator = SelectPhotoFragment2.this.selectionsByFolder.keySet().iterator();

                    while (keyIterator.hasNext()) {
                        String key = (String) keyIterator.next();
                        Iterator itemIterator = ((SelectionSnapshot) SelectPhotoFragment2.this.selectionsByFolder.get(key)).selectedItems.iterator();

                        while (itemIterator.hasNext()) {
                            MediaItem item = (MediaItem) itemIterator.next();
                            item.deselect();
                        }
                    }

                    SelectPhotoFragment2.this.selectionsByFolder.clear();
                }

                SelectPhotoFragment2.this.navStack = new ArrayList();
                this.loadItems(rootNodes);
                SelectPhotoFragment2.this.updateSelectionUi();
                this.updateSelectAllState();
                SelectPhotoFragment2.this.binding.photoGrid.scrollToPosition(0);
                albumPath = WallpaperUtils.toStorageDisplayPath(albumPath);
                SelectPhotoFragment2.this.binding.titleText.setText(albumPath);
                SelectPhotoFragment2.this.binding.toolbarTitle.setText(albumPath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void restoreNavigation(int firstVisibleItem, int topOffset) {
            // Starts from rootFolders but from the activity's root path and total, then follows
            // every remaining navStack entry down to the target level.
            ArrayList folders = this.rootFolders;
            String path = SelectPhotoFragment2.this.mainActivity.getRootFolder().getPath();
            int total = SelectPhotoFragment2.this.mainActivity.getRootFolder().getTotalCount();

            for (Object o : navStack) {
                ScrollState item = (ScrollState) o;
                AlbumFolder folder = (AlbumFolder) folders.get(item.adapterPosition);
                folders = folder.getItems();
                path = folder.getPath();
                total = folder.getTotalCount();
            }

            this.showFolder(folders, path, total, firstVisibleItem, topOffset);
        }

        /**
         * max 0 means no limit. Items that are not selectable, already selected or already in the
         * album are skipped. Example: with max 200, after the 200th pick at position p the grid
         * scrolls to p+3 when p is less than size-3, and the loop stops.
         */
        public void selectFirstN(int max) {
            try {
                Iterator itemIterator = this.items.iterator();
                int position = 0;
                int added = 0;

                while (itemIterator.hasNext()) {
                    MediaItem item = (MediaItem) itemIterator.next();
                    if (item.isSelectable() && !item.isSelected() && !this.isAlreadySelected(item.getPath())) {
                        item.select();
                        this.selectedPositions.add(position);
                        ++SelectPhotoFragment2.this.selectedCount;
                        this.notifyItemChanged(position);
                        if (max > 0 && ++added >= max) {
                            try {
                                SelectPhotoFragment2.this.binding.photoGrid.scrollToPosition(position < this.items.size() - 3 ? position + 3 : position);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }

                    ++position;
                }

                updateSelectionUi();
                this.updateSelectAllState();
                Analytics.logEvents(new AnalyticsEvent("Actions", "SelectAllPhoto"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void clearSelection() {
            try {
                int selected = this.getSelectedSize();
                // If the open folder has no selection but other folders do, the selections of
                // every folder are cleared and the total resets to 0.
                if (selected <= 0) {
                    if (SelectPhotoFragment2.this.selectedCount > 0) {
                        SelectPhotoFragment2.this.selectedCount = 0;
                        if (!selectionsByFolder.isEmpty()) {
                            Iterator keyIterator = SelectPhotoFragment2.this.selectionsByFolder.keySet().iterator();

                            while (keyIterator.hasNext()) {
                                String key = (String) keyIterator.next();
                                Iterator itemIterator = ((SelectionSnapshot) SelectPhotoFragment2.this.selectionsByFolder.get(key)).selectedItems.iterator();

                                while (itemIterator.hasNext()) {
                                    MediaItem item = (MediaItem) itemIterator.next();
                                    item.deselect();
                                }
                            }

                            SelectPhotoFragment2.this.selectionsByFolder.clear();
                        }
                    }
                } else {
                    Iterator positionIterator = this.selectedPositions.iterator();

                    while (positionIterator.hasNext()) {
                        Integer integer = (Integer) positionIterator.next();
                        ((MediaItem) this.items.get(integer)).deselect();
                        this.notifyItemChanged(integer);
                    }

                    // Otherwise only the open folder is cleared, and its count is subtracted from
                    // the total, clamped at 0.
                    SelectPhotoFragment2.this.selectedCount -= selected;
                    if (SelectPhotoFragment2.this.selectedCount < 0) {
                        SelectPhotoFragment2.this.selectedCount = 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The set may be the same object as a stored snapshot's ids, so clearing it also
            // empties that snapshot's id set.
            this.selectedPositions.clear();
            updateSelectionUi();
            this.updateSelectAllState();
        }

        public void saveSelectionForPath() {
            try {
                // Does nothing without a current path, as after clearSelectionData. An empty
                // selection removes the folder's entry instead of storing an empty snapshot.
                if (!TextUtils.isEmpty(this.currentPath)) {
                    SelectionSnapshot snapshot = this.getSelectionSnapshot();
                    if (snapshot != null) {
                        SelectPhotoFragment2.this.selectionsByFolder.put(this.currentPath, snapshot);
                        return;
                    }

                    if (SelectPhotoFragment2.this.selectionsByFolder.containsKey(this.currentPath)) {
                        SelectPhotoFragment2.this.selectionsByFolder.remove(this.currentPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Returns true when the open folder had nothing selected, and also on any exception; the
         * caller then closes. Otherwise it clears that folder's selection and returns false.
         */
        public boolean discardSelection() {
            try {
                int selected = this.getSelectedSize();
                if (selected <= 0) {
                    return true;
                } else {
                    Iterator positionIterator = this.selectedPositions.iterator();

                    while (positionIterator.hasNext()) {
                        Integer integer = (Integer) positionIterator.next();
                        ((MediaItem) this.items.get(integer)).deselect();
                        this.notifyItemChanged(integer);
                    }

                    this.selectedPositions.clear();
                    if (SelectPhotoFragment2.this.selectionsByFolder.containsKey(this.currentPath)) {
                        SelectPhotoFragment2.this.selectionsByFolder.remove(this.currentPath);
                    }

                    SelectPhotoFragment2.this.selectedCount -= selected;
                    if (SelectPhotoFragment2.this.selectedCount < 0) {
                        SelectPhotoFragment2.this.selectedCount = 0;
                    }

                    if (SelectPhotoFragment2.this.selectedCount == 0) {
                        SelectPhotoFragment2.this.updateSelectionUi();
                    }

                    this.updateSelectAllState();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        /**
         * The snapshot shares selectedPositions instead of copying it. Items are looked up by
         * position at call time, in the set's iteration order.
         */
        public SelectionSnapshot getSelectionSnapshot() {
            if (this.selectedPositions.isEmpty()) {
                return null;
            } else {
                ArrayList selectedItems = new ArrayList();

                try {
                    Iterator positionIterator = this.selectedPositions.iterator();

                    while (positionIterator.hasNext()) {
                        Integer integer = (Integer) positionIterator.next();
                        selectedItems.add((MediaItem) this.items.get(integer));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return new SelectionSnapshot(this.selectedPositions, selectedItems);
            }
        }

        public int getSelectedSize() {
            return this.selectedPositions != null ? this.selectedPositions.size() : 0;
        }

                /**
                 * Full reset before a reload. currentPath becomes null so the next
                 * saveSelectionForPath does nothing, and fresh map and list objects replace the
                 * old ones.
                 */
                public void clearSelectionData() {
            try {
                this.currentPath = null;
                this.selectedPositions = new HashSet();
                SelectPhotoFragment2.this.selectedCount = 0;
                SelectPhotoFragment2.this.selectionsByFolder = new HashMap();
                SelectPhotoFragment2.this.navStack = new ArrayList();
                this.items = new ArrayList<>();
                this.notifyDataSetChanged();
                SelectPhotoFragment2.this.updateSelectionUi();
                SelectPhotoFragment2.this.setSelectAllVisibility(false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * selectedIds are adapter positions in that folder at save time; selectedItems are the
     * MediaItems at those positions. showFolder reuses the ids, and SavePhotosTask and the
     * clearing code read the items.
     */
    public class SelectionSnapshot {

        public HashSet selectedIds;
        public ArrayList selectedItems;

        public SelectionSnapshot(HashSet selectedId, ArrayList selectedItem) {
            this.selectedIds = selectedId;
            this.selectedItems = selectedItem;
        }
    }

    /**
     * Captures the grid's scroll when a folder is entered. adapterPosition holds
     * getFolderIndex()'s result and is used as an index into getItems() lists. The fields stay
     * 0 if construction throws.
     */
    public class ScrollState {
        public int adapterPosition;
        public int firstVisibleItem;
        public int topOffset;

        public ScrollState(int topVisibleAdapterPos) {
            try {
                this.adapterPosition = SelectPhotoFragment2.this.mainActivity.getFolderIndex(topVisibleAdapterPos);
                this.firstVisibleItem = ((GridLayoutManager) SelectPhotoFragment2.this.binding.photoGrid.getLayoutManager()).findFirstVisibleItemPosition();
                View firstChild = SelectPhotoFragment2.this.binding.photoGrid.getChildAt(0);
                // Pixels between the first laid-out child's top and the grid's top padding. It is
                // negative when that row is partly scrolled off: a top of -40 with padding 0
                // stores -40, which is later passed to scrollToPositionWithOffset.
                this.topOffset = firstChild != null ? firstChild.getTop() - SelectPhotoFragment2.this.binding.photoGrid.getPaddingTop() : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
