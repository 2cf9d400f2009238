/*
 * Lets the user browse album folders in a grid, open subfolders and turn the folder being shown
 * into an album through applyFolderWallpaper. Navigation state is the folderPath stack of
 * FolderPosition entries, each holding a child index plus the parent grid's scroll, so
 * navigateBack can rewalk from the root folder and restore the scroll. Loads go through
 * mainActivity.loadFolders with this fragment as listener; refreshFolders and changeSortType set
 * the sorting flag and clear the adapter, and onFolderLoaded resets the flag and hides the
 * progress layout. Before a sort change, saveFolderPath turns the index path into folder ids so
 * restoreFolderPath can reopen the same folder after the reorder.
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

public class SelectFolderFragment extends PermissionFragment implements FolderLoadListener {
    /**
     * Request mappings returned by getRequestMappings; onPermissionResult treats request code 82
     * differently from the others, and onSortMoreClick opens the dialog with 80 and 82.
     */
    public final ActionCode[] actionButtons = {new ActionCode(80, 81), new ActionCode(82, 82)};
    public SelectFolderBinding binding;
    public FolderAdapter adapter;
    /**
     * True while a load started by refreshFolders or changeSortType is pending; it blocks a second
     * load and the sort menu, and is cleared by onFolderLoaded or when starting the load throws.
     */
    public boolean sorting = false;
    /**
     * Entries from the shown top level down to the current folder; each folderIndex picks a child
     * in the previous level's item list, so the path only holds for the item order it was built
     * against.
     */
    public ArrayList<FolderPosition> folderPath = new ArrayList<>();
    /**
     * Folder ids from root to current folder, filled by saveFolderPath before a resort and read by
     * restoreFolderPath, because indices can change when the order changes.
     */
    public ArrayList<Integer> savedPath = new ArrayList<>();
    public FastScroller actionPopup;
    public AlbumActionMenu sortMenu;

    /**
     * Snapshot taken when a folder is entered: the index of the child opened plus the grid's first
     * visible item and its top offset, which navigateBack uses to put the parent grid back where
     * it was.
     */
    public class FolderPosition {
        public int folderIndex, firstVisiblePosition, scrollOffset;

        public FolderPosition(int folderIndex) {
            // folderIndex is assigned first, so a failure while reading the layout still leaves a
            // usable path entry with default scroll values.
            try {
                this.folderIndex = folderIndex;
                firstVisiblePosition = ((GridLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                View v = binding.recyclerView.getChildAt(0);
                // The offset is the first child's top minus the top padding, the form
                // scrollToPositionWithOffset takes back later; with no child on screen it is 0.
                scrollOffset = v != null ? v.getTop() - binding.recyclerView.getPaddingTop() : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Items mix MediaItem photos and AlbumFolder subfolders; only folder rows get a click
     * listener.
     */
    public class FolderAdapter extends BaseImageAdapter {
        public AlbumFolder currentFolder = null;
        public String countSuffix = "";

        public FolderAdapter() {
            // Reads binding.recyclerView, so the fragment's binding must be set before the adapter
            // is built, as onViewCreated does.
            super(mainActivity, binding.recyclerView, true, false);
            countSuffix = getString(R.string.title_num_image);
        }

        /**
         * Applies a saved first-visible position and pixel offset to the grid; the cast assumes a
         * GridLayoutManager, and any exception is printed and ignored.
         */
        public static void restoreScroll(FolderAdapter adapter, int firstVisiblePosition, int scrollOffset) {
            try {
                ((GridLayoutManager) getBinding(adapter.getFragment()).recyclerView.getLayoutManager()).scrollToPositionWithOffset(firstVisiblePosition, scrollOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the folder at the holder's current adapter position, then hides the fast-scroll
         * popup, so the popup is dismissed after the new folder is already shown.
         */
        public static void onItemClick(FolderAdapter adapter, FolderViewHolder holder, View view) {
            try {
                adapter.enterFolder(holder.getAdapterPosition());
                onCancelClick(adapter.getFragment());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is a photo row with no click listener; any other type, which
            // getItemViewType only produces as 2 for folders, gets a folder row wired to
            // FolderItemClickListener.
            if (viewType == 0) return new FolderHolder(FolderItemBinding.inflate(LayoutInflater.from(mainActivity), parent, false));
            else {
                FolderViewHolder viewHolder = new FolderViewHolder(FolderItemBinding2.inflate(LayoutInflater.from(mainActivity), parent, false));
                setClickListener(viewHolder.itemView, new FolderItemClickListener(this, viewHolder));
                return viewHolder;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) bindPhotoHolder((FolderHolder) holder, position);
            else bindFolderHolder((FolderViewHolder) holder, position);
        }

        public final void bindPhotoHolder(FolderHolder holder, int position) {
            try {
                MediaItem item = (MediaItem) getItem(position);
                // The file path is resolved against the current folder's path, so currentFolder
                // must be set before binding; a failure leaves the row partly bound and is only
                // printed.
                String uri = item.getFilePath(currentFolder.getPath());
                ImageLoader.loadWithOptions(((FolderItemBinding) holder.binding).thumbnailView, uri, null, thumbWidth, thumbHeight, true, null);
                ((FolderItemBinding) holder.binding).nameText.setText(item.getName());
                ((FolderItemBinding) holder.binding).dateText.setText(mainActivity.formatDate(item.lastModified));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public final void bindFolderHolder(FolderViewHolder holder, int position) {
            AlbumFolder folder = (AlbumFolder) getItem(position);
            ((FolderItemBinding2) holder.binding).nameText.setText(WallpaperUtils.getStorageLabel(mainActivity, folder));
            ((FolderItemBinding2) holder.binding).countText.setText(folder.getImageCount() + (folder.getTotalCount() != folder.getImageCount() ? "/" + folder.getTotalCount() : "") + countSuffix);
        }

        /**
         * Shows a folder as a new top level: folderPath becomes an empty list, so navigateBack
         * from here ends the screen, and the grid jumps to the top.
         */
        public void showFolder(ArrayList<MediaItem> list, AlbumFolder folder) {
            try {
                currentFolder = folder;
                folderPath = new ArrayList<>();
                items = new ArrayList<>();
                items.addAll(list);
                notifyDataSetChanged();
                binding.recyclerView.scrollToPosition(0);
                binding.pathText.setText(WallpaperUtils.getStorageDisplayName(mainActivity, currentFolder));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the cached folder or, when clearFolders has set it to null, rebuilds it by
         * walking folderPath from mainActivity's root folder; with an empty path that is the root
         * itself.
         */
        public AlbumFolder getCurrentFolder() {
            if (currentFolder == null) {
                ArrayList<MediaItem> list = mainActivity.getRootFolder().getItems();
                currentFolder = mainActivity.getRootFolder();
                for (FolderPosition position : folderPath) {
                    AlbumFolder child = (AlbumFolder) list.get(position.folderIndex);
                    list = child.getItems();
                    currentFolder = child;
                }
            }
            return currentFolder;
        }

        /**
         * The FolderPosition is pushed before the items are swapped so it records the parent
         * grid's scroll; the child is then shown from the top.
         */
        public final void enterFolder(int position) {
            try {
                folderPath.add(new FolderPosition(position));
                AlbumFolder folder = (AlbumFolder) getItem(position);
                showFolderAt(folder.getItems(), folder, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Keeps folderPath as it is, unlike showFolder. A nonzero saved position or offset is
         * applied 50 ms later through ScrollRestoreRunnable, after notifyDataSetChanged has been
         * issued; otherwise the grid scrolls straight to the top.
         */
        public void showFolderAt(ArrayList<MediaItem> list, AlbumFolder folder, int firstVisiblePosition, int scrollOffset) {
            try {
                currentFolder = folder;
                items = new ArrayList<>();
                items.addAll(list);
                notifyDataSetChanged();
                if (firstVisiblePosition > 0 || scrollOffset != 0) {
                    binding.recyclerView.postDelayed(new ScrollRestoreRunnable(this, firstVisiblePosition, scrollOffset), 50);
                } else binding.recyclerView.scrollToPosition(0);
                binding.pathText.setText(WallpaperUtils.getStorageDisplayName(mainActivity, currentFolder));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

                /**
                 * Forgets the current folder and path and empties the grid before a reload;
                 * saveFolderPath has to run first if the path should survive.
                 */
                public void clearFolders() {
            try {
                currentFolder = null;
                folderPath = new ArrayList<>();
                items = new ArrayList<>();
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns 2 for AlbumFolder items and 0 for everything else, including when getItem
         * throws.
         */
        @Override
        public int getItemViewType(int position) {
            try {
                Object obj = getItem(position);
                if (obj instanceof AlbumFolder) return 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        private SelectFolderFragment getFragment() {
            return SelectFolderFragment.this;
        }
    }

    private void hideProgress() {
        try {
            binding.progressLayout.setVisibility(View.GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSpanCount() {
        return 5;
    }

    @Override
    public ActionCode[] getRequestMappings() {
        return actionButtons;
    }

    /**
     * A granted result hides the permission panel. Only a refusal of code 82 just logs a cancel;
     * every other case, such as code 80 refused, refreshes the list, reloads mainActivity's
     * folders and logs AppSetting for 82 or SelectMore otherwise.
     */
    @Override
    public void onPermissionResult(int requestCode, boolean result) {
        try {
            if (result) binding.permissionLayout.getRoot().setVisibility(View.GONE);
            if (!result && requestCode == 82) Analytics.logAction("Cancel" + getScreenName(), "ActionsOk");
            else {
                refreshFolders();
                mainActivity.reloadFolders();
                Analytics.logAction((requestCode == 82 ? "AppSetting" : "SelectMore") + getScreenName(), "ActionsOk");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goBack() {
        if (mainActivity != null) mainActivity.showMainWithState();
    }

    /**
     * Dismisses the sort menu so its popup is not left showing once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissSortMenu();
    }

    @Override
    public String getScreenName() {
        return "SelectFolder";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_folder;
    }

    public static SelectFolderFragment newInstance() {
        return new SelectFolderFragment();
    }

    /**
     * The fast scroller's callback only reports the adapter's item count; its scroll and load-more
     * hooks do nothing.
     */
    private void initActionPopup(View view) {
        actionPopup = new FastScroller(mainActivity, view, binding.recyclerView,
        new FastScroller.LoadMoreCallback() {
            @Override
            public int getItemCount() {
                return adapter.getItemCount();
            }

            @Override
            public void onScroll() {
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The binding is set before the adapter is created because the FolderAdapter constructor
        // reads binding.recyclerView; the adapter's span size lookup is handed to the grid that
        // setupRecyclerView prepares.
        binding = SelectFolderBinding.bind(view);
        BaseImageAdapter.setupRecyclerView(mainActivity, binding.recyclerView, null).setSpanSizeLookup((adapter = new FolderAdapter()).getSpanSizeLookup());
        binding.recyclerView.setAdapter(adapter);
        setClickListener(binding.backButton, new BackClickListener(this));
        setClickListener(binding.refreshButton, new SortClickListener(this));
        setClickListener(binding.applyButton, new ApplyClickListener(this));
        binding.titleText.setSelected(true);
        setClickListener(binding.sortButton, new SortMenuClickListener(this));

        // The permission panel shows only when WallpaperUtils.hasOnlySelectedMedia returns true;
        // tapping it goes to CloseClickListener.
        int vis = WallpaperUtils.hasOnlySelectedMedia(mainActivity) ? View.VISIBLE : View.GONE;
        binding.permissionLayout.getRoot().setVisibility(vis);
        setClickListener(binding.permissionLayout.getRoot(), new CloseClickListener(this));
        initActionPopup(view);
        // Reuses folders mainActivity has already loaded; otherwise starts a load that ends in
        // onFolderLoaded.
        if (mainActivity.isFolderLoaded()) adapter.showFolder(mainActivity.getRootFolder().getItems(), mainActivity.getRootFolder());
        else refreshFolders();
    }

    /**
     * Stores the new sort order, then reloads the folders and reopens the current path.
     */
    public void changeSortType(int type) {
        try {
            if (mainActivity == null || adapter == null) return;
            // Nothing happens when the type is unchanged or hasPermissions() returns true.
            if (type == mainActivity.getSortType() || hasPermissions()) return;
            sorting = true;
            showProgress();
            mainActivity.setSortType(type);
            // The path is saved as ids before clearFolders wipes folderPath; loadFolders then gets
            // true where refreshFolders passes false, and onFolderLoaded only tries
            // restoreFolderPath when its restorePath flag is set.
            saveFolderPath();
            adapter.clearFolders();
            mainActivity.loadFolders(true, this);
            Analytics.logEvent("ChangeSortType", false, false, new AnalyticsEvent("OtherActions", "SF_" + type));
        } catch (Exception e) {
            e.printStackTrace();
            sorting = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the screen through goBack whenever hasPermissions() returns true at pause.
        if (hasPermissions()) goBack();
    }

    private void dismissActionPopup() {
        try {
            if (actionPopup != null) actionPopup.hide();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshFolders() {
        try {
            // Skips while another load is pending, so two loads never overlap from here, and also
            // when hasPermissions() returns true.
            if (mainActivity == null || adapter == null || sorting) return;
            else if (hasPermissions()) return;
            sorting = true;
            showProgress();
            adapter.clearFolders();
            mainActivity.loadFolders(false, this);
        } catch (Exception e) {
            e.printStackTrace();
            sorting = false;
        }
    }

    /**
     * Turns the index path into folder ids by walking from the root: folderPath indices [2, 0],
     * with root item 2 having id 17 and its child 0 id 42, give savedPath [17, 42]. An empty path
     * leaves savedPath empty.
     */
    public final void saveFolderPath() {
        try {
            savedPath.clear();
            if (!folderPath.isEmpty()) {
                ArrayList<MediaItem> list = mainActivity.getRootFolder().getItems();
                for (FolderPosition position : folderPath) {
                    AlbumFolder child = (AlbumFolder) list.get(position.folderIndex);
                    list = child.getItems();
                    savedPath.add(child.getId());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {
        binding.progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds folderPath from the savedPath ids in the newly ordered tree, searching each level
     * linearly for an AlbumFolder with the id and recording its new index. Returns false, leaving
     * savedPath as is, when savedPath is empty or any id is not found; a partly rebuilt folderPath
     * is then replaced by the caller's showFolder.
     */
    public final boolean restoreFolderPath() {
        try {
            if (!savedPath.isEmpty()) {
                folderPath.clear();
                ArrayList<MediaItem> list = mainActivity.getRootFolder().getItems();
                AlbumFolder album = null;
                for (int id : savedPath) {
                    album = null;
                    int pos = 0;
                    for (MediaItem item : list) {
                        if (item instanceof AlbumFolder && item.getId() == id) {
                            album = (AlbumFolder) item;
                            // Each FolderPosition built here records the grid as it is now, not as
                            // it was when the user first entered the folder.
                            folderPath.add(new FolderPosition(pos));
                            break;
                        }
                        pos++;
                    }
                    if (album == null) return false;
                    list = album.getItems();
                }
                if (album == null) return false;
                adapter.showFolderAt(list, album, 0, 0);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null or empty result leaves the adapter cleared. With restorePath set, a successful
     * restoreFolderPath reopens the saved folder and clears savedPath; otherwise the loaded folder
     * is shown as the top level. Progress is hidden and sorting reset even after an exception.
     */
    @Override
    public void onFolderLoaded(AlbumFolder folder, boolean restorePath) {
        try {
            if (folder != null && folder.hasItems()) {
                if (adapter != null) {
                    if (restorePath && restoreFolderPath()) savedPath.clear();//-vào đúng folder đã chọn
                    else adapter.showFolder(folder.getItems(), folder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideProgress();
        sorting = false;
    }

    /**
     * Returns false after moving up one level and true at the top or on error, which tells
     * onBackClick to leave the screen. Example: path [3, 1] pops the entry for index 1, rewalks
     * [3] to root item 3, and shows it at the scroll stored in the popped entry when that child
     * was opened.
     */
    public boolean navigateBack() {
        try {
            if (!folderPath.isEmpty() && adapter != null) {
                FolderPosition position = folderPath.get(folderPath.size() - 1);
                int firstVisiblePosition = position.firstVisiblePosition, scrollOffset = position.scrollOffset;
                folderPath.remove(folderPath.size() - 1);
                ArrayList<MediaItem> list = mainActivity.getRootFolder().getItems();
                AlbumFolder folder = mainActivity.getRootFolder();
                for (FolderPosition folderPosition : folderPath) {
                    AlbumFolder child = (AlbumFolder) list.get(folderPosition.folderIndex);
                    list = child.getItems();
                    folder = child;
                }
                adapter.showFolderAt(list, folder, firstVisiblePosition, scrollOffset);
                return false;
            } else return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Builds an album from the folder being shown: its path as title, the current sort type, and
     * the index and file path of the first selectable item as starting photo and cover. A folder
     * without media, items or a selectable item only shows the not-found message.
     */
    private void applyFolderWallpaper() {
        try {
            AlbumFolder folder = adapter.getCurrentFolder();
            if (folder != null && folder.hasMedia() && folder.hasItems()) {
                Album album = new Album(true);
                album.title = folder.getPath();
                album.int2Value = mainActivity.getSortType();
                int pos = 0;
                for (MediaItem item : folder.getItems()) {
                    if (item.isSelectable()) {
                        album.currentPhoto = pos;
                        album.urlCover = item.getFilePath(album.title);
                        break;
                    }
                    pos++;
                }
                if (!TextUtils.isEmpty(album.urlCover)) {
                    WallpaperRepository.getInstance();
                    // An id of -1 from the insert shows the error message; any other id logs the
                    // album and opens it.
                    album.id = WallpaperRepository.LiveAlbumDao.insertAlbumWithInt2(album);
                    if (album.id == -1) showMessage(R.string.msg_has_error);
                    else {
                        Analytics.logParams(new AnalyticsCount("PhotoInAlbum", folder.getImageCount()), new AnalyticsEvent("AlbumInfo", folder.getImageCount() + ":" + album.title));
                        mainActivity.showNewRemoteAlbum(album, false);
                    }
                } else showMessage(R.string.msg_not_found_photo_in_folder);
            } else showMessage(R.string.msg_not_found_photo_in_folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSortMenu() {
        try {
            if (sorting) return;
            // The menu is created once and reused, and nothing opens while a load is pending; the
            // chosen type goes to changeSortType.
            if (sortMenu == null) sortMenu = new AlbumActionMenu();
            sortMenu.show(mainActivity, binding.sortButton, mainActivity.getSortType(), type -> changeSortType(type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissSortMenu() {
        try {
            if (sortMenu != null) sortMenu.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    //********************************CLICK******************************************************

    public static void onSortButtonClick(SelectFolderFragment fragment, View view) {
        // Every click handler below hides the fast-scroll popup before acting.
        fragment.dismissActionPopup();
        fragment.showSortMenu();
    }

    public static void onCancelClick(SelectFolderFragment fragment) {
        fragment.dismissActionPopup();
    }

    public static void onSortMoreClick(SelectFolderFragment fragment, View view) {
        fragment.dismissActionPopup();
        fragment.showPermissionDialog(80, 82);
    }

    public static void onBackClick(SelectFolderFragment fragment, View view) {
        fragment.dismissActionPopup();
        // navigateBack returns true only at the top level or on error, so goBack runs only then.
        if (fragment.navigateBack()) {
            fragment.goBack();
        }
    }

    public static void onApplyClick(SelectFolderFragment fragment, View view) {
        fragment.dismissActionPopup();
        fragment.applyFolderWallpaper();
    }

    public static void onRefreshClick(SelectFolderFragment fragment, View view) {
        fragment.dismissActionPopup();
        fragment.refreshFolders();
    }
//********************************BINDING******************************************************

    public static SelectFolderBinding getBinding(SelectFolderFragment fragment) {
        return fragment.binding;
    }

    public static FolderAdapter getAdapter(SelectFolderFragment fragment) {
        return fragment.adapter;
    }

    public static ArrayList<FolderPosition> getFolderPath(SelectFolderFragment fragment) {
        return fragment.folderPath;
    }

    public static void setFolderPath(SelectFolderFragment fragment, ArrayList<FolderPosition> list) {
        // Replaces the path list directly; the adapter's currentFolder and items are not updated
        // to match.
        fragment.folderPath = list;
    }

}
