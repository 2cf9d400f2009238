/*
 * A fragment base class that lists albums, or folders when folder mode is on, in a vertical
 * RecyclerView and lets subclasses supply the items and the tap, preview, share and edit actions.
 * onViewCreated builds the adapter and either fills it at once or, when getTotalItems returns -1,
 * keeps the scroll state and asks the activity to load; restoreState later fills the list from
 * that kept state. The inner AlbumAdapter binds rows and routes clicks through listener objects
 * and static helpers to the activity's select, apply and delete calls. The shared
 * awaitingSetWallpaper flag links a user-started wallpaper change to onWallpaperResult, which
 * hides the loading view, shows the success toast or schedules a retry.
 */
package viet.dev.apps.autochangewallpaper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

/**
 * Subclasses must provide the items, the item count and the reactions to taps and row buttons; the
 * layout, restore logic and adapter are shared.
 */
public abstract class AlbumListFragment extends PermissionFragment  {
    public FragmentListAlbumBinding binding;
    public AlbumAdapter adapter;

   /**
    * The scroll position and pixel offset from onViewCreated, kept for restoreState when the list
    * was not ready yet.
    */
   public int savedPosition;
   public int savedOffset;
    /**
     * An adapter position that setItems should select and open; -1 means none, and restoreState
     * resets it to -1 after one use.
     */
    public int savedWaitingPosition=-1;

   /**
    * onDestroyView clears this handler's queue, so a retry cannot fire after the view is gone.
    */
   public Handler handler=new Handler();
   /**
    * Posted after a failed wallpaper change that the user was waiting for.
    */
   public Runnable retryRunnable=new RetryNextTask(this);
    /**
     * True while the user waits on a wallpaper change started from this screen; onWallpaperResult
     * clears it once the event reports completion.
     */
    public boolean awaitingSetWallpaper=false;
    /**
     * When true, saveState records position 0 and offset 0, so the list reopens at the top.
     */
    public boolean useTopPosition;
    /**
     * Restored from the saved bundle and used once: continueCreateAlbum clears it before it starts
     * album creation.
     */
    public boolean isCreatingAlbum;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_album;
    }

    public abstract void startAlbumCreation();

    /**
     * The raw list that the adapter copies when it fills or reloads.
     */
    public abstract ArrayList getItems();
    /**
     * onViewCreated and restoreState read -1 as "not loaded yet" and 0 as "loaded but empty".
     */
    public abstract int getTotalItems();

    /**
     * When this returns false, onItemClick hands the album to onItemTapped and skips the
     * select-or-set logic.
     */
    public abstract boolean canOpenItem(Album album);

    public abstract void onItemTapped(Album album);

   public abstract void onItemPreview(AlbumViewHolder holder);

   public abstract void onItemShare(AlbumViewHolder holder);

   public abstract void onItemEdit(AlbumViewHolder holder);

    /**
     * Used as the analytics event prefix, the screen name and the key passed to
     * activity.startLoading.
     */
    public String getListName() {
        return "ListAlbum";
    }

    /**
     * Folder mode changes the empty text, the row title format, which DAO delete runs, which
     * activity list is updated and whether the premium analytics event is sent.
     */
    public boolean usesFolderMode() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = FragmentListAlbumBinding.bind(view);
        binding.emptyText.setText(usesFolderMode() ? R.string.desc_one_folder : R.string.tut_create_album);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new AlbumAdapter();
        binding.recyclerView.setAdapter(adapter);
       setClickListener(binding.createAlbumButton, new CreateAlbumClickListener(this));
        int pos = 0;
        int offset = 0;
        int posWaiting = -1;

        Bundle saveState;
        // Saved state comes from the fragment arguments, not from savedInstanceState; all four
        // keys fall back to their defaults when they are absent.
        if (getArguments() != null && getArguments().containsKey("EXTRA_SAVE_INSTANCE_STATE")
                && (saveState = getArguments().getBundle("EXTRA_SAVE_INSTANCE_STATE")) != null) {
            pos = saveState.getInt("extraCurrentPosition", 0);
            offset = saveState.getInt("extraCurrentOffset", 0);
            if (saveState.containsKey("extraPosWaiting")) {
                posWaiting = saveState.getInt("extraPosWaiting", -1);
            }

            if (saveState.containsKey("EXTRA_CREATE_ALBUM_NORMAL")) {
                isCreatingAlbum = saveState.getBoolean("EXTRA_CREATE_ALBUM_NORMAL", false);
            }

            // The bundle is removed after it is read, so a later onViewCreated with the same
            // arguments starts at the top and does not scroll again or restart album creation.
            getArguments().remove("EXTRA_SAVE_INSTANCE_STATE");
        }

        // A count of -1 means the data is not ready; in that case the code skips this block and
        // saves the state for restoreState.
        int total = getTotalItems();
        if (total != -1) {
            if (total > 0) {
                adapter.setItems(getItems(), posWaiting);
                // A scroll is only needed when the list is not already at its top; for example,
                // position 0 with offset 0 skips it.
                if (pos > 0 || offset != 0) {
                    try {
                        ((LinearLayoutManager)binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(pos, offset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
               // With zero items the adapter stays empty, so the empty view is shown.
               toggleEmptyView();
            }

           // A pending album creation resumes only after the list state is settled, whether the
           // list is full or empty.
           continueCreateAlbum();
            return;
        }

        // the list is not loaded yet: remember the scroll state until restoreState() runs
        savedPosition=pos;
        savedOffset=offset;
        savedWaitingPosition=posWaiting;
        // restoreState uses the three saved values when it fills the adapter.
        activity.startLoading(getListName());
    }

    /**
     * One-shot: the flag is cleared before startAlbumCreation runs, so a second call during the
     * same restore does nothing.
     */
    public final void continueCreateAlbum() {
        if (isCreatingAlbum) {
            isCreatingAlbum = false;
            startAlbumCreation();
        }

    }

    /**
     * Returns 0 when the layout manager cannot be read, so a failure restores the list to its top.
     */
    public int getFirstVisiblePosition() {
        int position = 0;

        try {
            position= Integer.valueOf(((LinearLayoutManager) binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

   /**
    * The pixel distance of the first attached child's top edge from the padded top of the list; it
    * is negative when that row is partly scrolled off. For example, child top -25 with padding 0
    * gives -25, and scrollToPositionWithOffset(pos, -25) brings back the same partial scroll. It
    * returns 0 when no child is attached.
    */
   public int getScrollOffset() {
        int offset = 0;

        try {
            View v = binding.recyclerView.getChildAt(0);
            if (v == null) {
                return offset;
            }

            int top = v.getTop();

            offset= top - binding.recyclerView.getPaddingTop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return offset;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    /**
     * Writes the same keys that onViewCreated reads, so the bundle can be passed back later as
     * EXTRA_SAVE_INSTANCE_STATE; it returns null if building it throws.
     */
    public Bundle saveState() {
        try {
            Bundle state = new Bundle();
            int position;
            int offset;

            if (useTopPosition) {
                position=0;
            } else {
                position=getFirstVisiblePosition();
            }

            if (useTopPosition) {
                offset=0;
            } else {
                offset=getScrollOffset();
            }

            state.putInt("extraCurrentPosition",position);
            state.putInt("extraCurrentOffset",offset);

            // The pending selection is written only when one exists, so onViewCreated keeps its -1
            // default otherwise.
            if (adapter != null && adapter.getSelectedPosition() != -1) {
                state.putInt("extraPosWaiting", adapter.getSelectedPosition());
            }

            return state;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bundle getSavedState() {
        return saveState();
    }

    @Override
    public String getScreenName() {
        return getListName();
    }

    /**
     * A null token removes every pending callback and message, including retryRunnable, before the
     * view is torn down.
     */
    @Override
    public void onDestroyView() {
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages((Object)null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        super.onDestroyView();
    }

   /**
    * Delivered on the main thread, so the adapter and views can be touched directly.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(WallpaperChangeEvent event) {
       onWallpaperResult(event);
    }

    /**
     * The loading view is hidden on any event while the user waits, even one that has not
     * completed. On success, row 0 is rebound when it holds the current album, so its highlight
     * updates; the toast and the flag reset happen only on a completed event. A completed failure
     * clears the flag and schedules retryRunnable after 50 ms.
     */
    public void onWallpaperResult(WallpaperChangeEvent event) {
        try {
            if (awaitingSetWallpaper) {
               hideLoading();
            }

            if (event.isSuccessful()) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    Album item = (Album) adapter.getItem(0);
                    if (item != null && activity.isCurrentAlbum(item.id)) {
                        adapter.notifyItemChanged(0);
                    }
                }

                if (awaitingSetWallpaper && event.isCompleted()) {
                    awaitingSetWallpaper = false;
                    activity.showToast(R.string.msg_set_as_wp_success);
                }
            } else if (awaitingSetWallpaper && event.isCompleted()) {
                awaitingSetWallpaper = false;
                // Cancelling first keeps at most one retry queued when several failures arrive
                // close together.
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 50L);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the waiting flag before posting RefreshEvent, so the resulting WallpaperChangeEvent is
     * treated as user-started; if anything throws, the flag is reset and the loading view hidden.
     */
    public void onNextClick() {
        try {
           showLoading(getString(R.string.msg_loading_photo), false);
            awaitingSetWallpaper = true;
            EventBus.getDefault().post(new RefreshEvent());
            Analytics.logEvent(new AnalyticsEvent("Actions", getListName() + "PressedNext"));
        } catch (Throwable e) {
            e.printStackTrace();

            try {
                awaitingSetWallpaper = false;
            } catch (Throwable e1) {
                e1.printStackTrace();
            }

           hideLoading();
        }

    }

   public void onSelectionChanged(boolean fromCurrentAlbum) {
       refreshSelection(fromCurrentAlbum);
    }

    /**
     * With fromCurrentAlbum the remembered selection is opened again; otherwise only row 0 is
     * rebound when it holds the current album.
     */
    public void refreshSelection(boolean fromCurrentAlbum) {
        try {
            if (fromCurrentAlbum) {
                if (adapter != null && adapter.getSelectedPosition() != -1) {
                    adapter.openPhoto(adapter.getSelectedPosition());
                }
            } else if (adapter != null && adapter.getItemCount() > 0) {
                Album item = (Album) adapter.getItem(0);
                if (item != null && activity.isCurrentAlbum(item.id)) {
                    adapter.notifyItemChanged(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only reloads a list that already has rows; an empty adapter is left to setItems or
     * restoreState.
     */
    public void reloadAdapter() {
        try {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.reload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Rebinds the top row, for example so it shows or drops the active-album highlight.
     */
    public void refreshFirstItem() {
        try {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.notifyItemChanged(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Acts only while the adapter is empty, so it never replaces a list that onViewCreated already
     * filled. It uses the saved scroll and selection once, then resumes any pending album
     * creation.
     */
    public void restoreState() {
        try {
            if (adapter == null || adapter.getItemCount() <= 0) {
                if (getTotalItems()> 0) {
                    adapter.setItems(getItems(), savedWaitingPosition);
                    savedWaitingPosition = -1;
                    if (savedPosition > 0 || savedOffset != 0) {
                        ((LinearLayoutManager)binding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(savedPosition, savedOffset);
                    }
                } else {
                    toggleEmptyView();
                }

               continueCreateAlbum();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Static entry points that the listener classes call to reach fragment members.
     */
    public static void onCreateAlbumClick(AlbumListFragment fragment, View view) {
        fragment.startAlbumCreation();
    }

    public static FragmentListAlbumBinding bindingOf(AlbumListFragment fragment) {
        return fragment.binding;
    }

    public static void showLoadError(AlbumListFragment fragment) {
        fragment.showMessage(fragment.getString(R.string.load_photo_error),true);
    }

    public static void setAwaitingWallpaper(AlbumListFragment fragment, boolean awaitingSetWallpaper) {
        fragment.awaitingSetWallpaper = awaitingSetWallpaper;
    }

    /**
     * The empty view follows the adapter's row count, not getTotalItems, so it also reflects
     * deletions.
     */
    private void toggleEmptyView() {
        if (adapter.getItemCount() > 0) {
           binding.emptyView.setVisibility(View.GONE);
        } else {
           binding.emptyView.setVisibility(View.VISIBLE);
        }

    }

   public static void updateEmptyState(AlbumListFragment fragment) {
       fragment.toggleEmptyView();
    }

   public static void showDeleteDialogAt(AlbumListFragment fragment, int position) {
       fragment.showDeleteDialog(position);
    }

    /**
     * The position is fixed when the dialog opens; the delete runs only on confirm, and an error
     * there is only logged.
     */
    public final void showDeleteDialog(final int position) {
       showConfirmDialog(getString(R.string.msg_delete_album), getString(R.string.btn_cancel), getString(R.string.btn_ok),
              new AlertCallback() {
                    @Override
                    public void onCancel() { }

                    @Override
                    public void onConfirm() {
                        try {
                            adapter.deleteAlbum(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    /**
     * Copies the fragment's item list, binds album rows with an active or normal look, and turns
     * row clicks into activity calls; selectedPosition keeps one pending row, with -1 meaning
     * none.
     */
    public class AlbumAdapter extends BaseImageAdapter {
        public int selectedPosition;
        public final int itemWidth;
        public final int coverHeight;
        public final int columnWidth;
        public final int thumbSize;
        public final ColorDrawable activeBackground;
        public final ColorDrawable normalBackground;

        /**
         * Sizes come from screen width and density. For example, width 1080 and density 2.0 give
         * itemWidth 1080-40=1040, coverHeight 280, columnWidth (1040-60)/3=326 and thumbSize
         * min(326, 80)=80.
         */
        public AlbumAdapter() {
            super(AlbumListFragment.this.activity, AlbumListFragment.this.binding.recyclerView, true, false);
            activeBackground=(new ColorDrawable(ContextCompat.getColor(AlbumListFragment.this.activity, R.color.bg_album_active)));
            normalBackground=(new ColorDrawable(ContextCompat.getColor(AlbumListFragment.this.activity, R.color.bg_album_normal)));
            selectedPosition=(-1);
            DisplayMetrics displayMetrics = AlbumListFragment.this.activity.getResources().getDisplayMetrics();
            this.itemWidth=(displayMetrics.widthPixels - (int)(20.0F * displayMetrics.density));
            this.coverHeight=((int)(140.0F * displayMetrics.density));
            this.columnWidth=((this.itemWidth - (int)(30.0F * displayMetrics.density)) / 3);
            this.thumbSize=(Math.min(this.columnWidth, (int)(40.0F * displayMetrics.density)));
        }

        private AlbumListFragment outerFragment() {
            return AlbumListFragment.this;
        }

        /**
         * Replaces the rows with a fresh copy of getItems(), or with an empty list when that is
         * null or empty, then scrolls smoothly to the top if any rows remain.
         */
        public void reload() {
            ArrayList list = AlbumListFragment.this.getItems();
            if (list != null && !list.isEmpty()) {
                this.items = new ArrayList<>(list);
            } else {
                this.items = new ArrayList<>();
            }

            notifyDataSetChanged();
            if (getItemCount() > 0) {
                AlbumListFragment.this.binding.recyclerView.smoothScrollToPosition(0);
            }

        }

        /**
         * Stores the pending position, copies the items and updates the empty view. The pending
         * row is opened only while a wallpaper is active. In folder mode, for a premium user with
         * rows, it logs an event named from the app tag, "_e", "_V" for VIP users and the row
         * count; for example, 3 rows for a VIP user give "<tag>_e_V_3".
         */
        public void setItems(ArrayList items, int posWaiting) {
            try {
                selectedPosition=(posWaiting);
                if (items != null && !items.isEmpty()) {
                    this.items = new ArrayList<>(items);
                } else {
                    this.items = new ArrayList<>();
                }

                notifyDataSetChanged();
               updateEmptyState(AlbumListFragment.this);
                if (posWaiting != -1) {
                    if (AlbumListFragment.this.activity.isWallpaperActive) {
                        openPhoto(posWaiting);
                    }
                }

                if (usesFolderMode() && getItemCount() > 0 && AlbumListFragment.this.activity.isPremium()) {
                    String eventName = MyApplication.getAppTag() + "_e";
                    if (AlbumListFragment.this.activity.isVipUser()) {
                        eventName = eventName + "_V";
                    }

                    eventName = eventName + "_" + getItemCount();
                    Analytics.logAction("PremiumActions", eventName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Reloads and clears the selection, then sets the waiting flag before posting
         * ChangeAlbumEvent, so the WallpaperChangeEvent that follows leads to the toast or a
         * retry.
         */
        public static void onStartAlbumClick(AlbumAdapter adapter, Album album) {
            try {
                adapter.reload();
               adapter.clearSelection();
                Analytics.logEvent(new AnalyticsEvent("Actions", adapter.outerFragment().getListName() + "StartAlbum"));
               setAwaitingWallpaper(adapter.outerFragment(), true);
                EventBus.getDefault().post(new ChangeAlbumEvent(album.id));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * The click listeners are attached once, when the holder is created, not on every bind;
         * each receives the holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemAlbumBinding binding = ItemAlbumBinding.inflate(LayoutInflater.from(AlbumListFragment.this.activity),parent,false);
            final AlbumViewHolder holder = new AlbumViewHolder(binding, columnWidth, thumbSize, usesFolderMode());
            setClickListener(binding.coverImage, new AlbumCoverClickListener(AlbumAdapter.this, holder));
            setClickListener(binding.actionButton, new AlbumActionClickListener(AlbumAdapter.this, holder));
            setClickListener(binding.startButton, new AlbumStartClickListener(AlbumAdapter.this, holder));
            setClickListener(binding.activeButton, new AlbumActiveClickListener(AlbumAdapter.this, holder));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((AlbumViewHolder) holder, position);
        }

        public static void onOpenClick(AlbumAdapter adapter, AlbumViewHolder albumHolder, View view) {
            try {
                adapter.outerFragment().onItemPreview(albumHolder);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike onStartAlbumClick, this does not set the waiting flag; it hands the album, the
         * folder-mode setting and a StartAlbumCallback to activity.applyAlbum.
         */
        public static void onChooseClick(AlbumAdapter adapter, Album album) {
            try {
                adapter.reload();
               adapter.clearSelection();
                Analytics.logEvent(new AnalyticsEvent("Actions", adapter.outerFragment().getListName() + "StartAlbum"));
                AlbumListFragment fragment = adapter.outerFragment();
                fragment.activity.applyAlbum(album, fragment.usesFolderMode(), new StartAlbumCallback(adapter.outerFragment()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Ignored while the activity reports that it is processing, so the edit hook does not
         * start on top of a running operation.
         */
        public static void onUnlockClick(AlbumAdapter adapter, AlbumViewHolder holder, View view) {
            try {
                if (!adapter.outerFragment().activity.isProcessing()) {
                   adapter.outerFragment().onItemEdit(holder);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Ignored while the activity is processing, in the same way as onUnlockClick.
         */
        public static void onMoreClick(AlbumAdapter adapter, AlbumViewHolder holder, View view) {
            try {
                if (!adapter.outerFragment().activity.isProcessing()) {
                   adapter.outerFragment().onItemShare(holder);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the delete confirmation for the holder's current adapter position.
         */
        public static void onEditClick(AlbumAdapter adapter, AlbumViewHolder holder, View view) {
            try {
               showDeleteDialogAt(adapter.outerFragment(), holder.getAdapterPosition());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        public static void runSetWallpaper(AlbumAdapter adapter, int position) {
            adapter.setWallpaperAt(position);
        }

        /**
         * Shows loading and asks the activity to select the album with a SetWallpaperCallback; if
         * that throws, it clears the waiting flag and hides loading so the screen is not stuck.
         */
        public final void setWallpaperAt(int position) {
            try {
                final Album album = (Album) getItem(position);
               showLoading(getString(R.string.msg_loading_photo), false);
                AlbumListFragment.this.activity.selectAlbum(usesFolderMode(), album, position, new SetWallpaperCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
                try {
                   setAwaitingWallpaper(AlbumListFragment.this, false);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
               hideLoading();
            }

        }

        /**
         * Uses the same selectAlbum call with OpenAlbumCallback; on failure it only hides loading
         * and leaves the waiting flag as it is.
         */
        public void openPhoto(int position) {
            try {
                final Album album = (Album) getItem(position);
               showLoading(getString(R.string.msg_loading_photo), false);
                AlbumListFragment.this.activity.selectAlbum(usesFolderMode(), album, position, new OpenAlbumCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
               hideLoading();
            }

        }

        /**
         * Deletes the album from storage, using a different DAO call in folder mode, then removes
         * its row and cache. Deleting the last row rebinds the new last row so its bottomSpace
         * appears; for example, 4 rows with position 3 deleted leave 3 rows, and row 2 is rebound.
         * It then clears the current album if this was it, pushes the remaining list to the
         * activity, and updates the empty view.
         */
        public void deleteAlbum(int position) {
            WallpaperRepository.getInstance();
            Album album = (Album) this.getItem(position);
            long albumId = album.id;
            if (usesFolderMode()) {
                WallpaperRepository.LiveAlbumDao.deleteAlbumRow(albumId);
            } else {
                WallpaperRepository.LiveAlbumDao.deleteAlbum(albumId);
            }

            items.remove(position);
            this.notifyItemRemoved(position);
            if (usesFolderMode()) {
                AlbumListFragment.this.activity.removeAlbumCache(album);
            } else {
                AlbumListFragment.this.activity.removeAlbumCache(album);
            }

            if (position == this.getItemCount()) {
                this.notifyItemChanged(position - 1);
            }

            if (AlbumListFragment.this.activity.isCurrentAlbum(albumId)) {
                AlbumListFragment.this.activity.clearCurrentAlbum();
            }

            if (usesFolderMode()) {
                AlbumListFragment.this.activity.setRemoteAlbums(items);
            } else {
                AlbumListFragment.this.activity.setLocalAlbums(items);
            }

           updateEmptyState(AlbumListFragment.this);
            Analytics.logEvent(new AnalyticsEvent("Actions", getListName() + "DeleteAlbum"));
            // The album id is passed as an int, so it is narrowed from long.
            AlbumListFragment.this.activity.onAlbumDeleted((int) albumId);
        }

        /**
         * Three cases. An album that canOpenItem rejects goes to onItemTapped. With no active
         * wallpaper, the row is remembered and opened for editing. With an active wallpaper, a
         * different album is set, while tapping the current album does nothing.
         */
        public void onItemClick(int position) {
            try {
                Album album = (Album) this.getItem(position);
                if (!canOpenItem(album)) {
                   onItemTapped(album);
                    return;
                }

                // Clearing the waiting flag here keeps a later wallpaper event from showing the
                // success toast for an edit.
                if (!AlbumListFragment.this.activity.isWallpaperActive) {
                    this.selectedPosition=(position);
                   setAwaitingWallpaper(AlbumListFragment.this, false);
                    AlbumListFragment.this.activity.loadAlbumForEdit(album, usesFolderMode());
                } else if (!AlbumListFragment.this.activity.isCurrentAlbum(album.id)) {
                    if (usesFolderMode()) {
                        setWallpaperAt(position);
                    } else {
                        // Albums go through performAction; folders are set directly.
                        AlbumListFragment.this.activity.performAction(new SetWallpaperTask(this, position));
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            
        }

        /**
         * bottomSpace is shown only on the last row, which is why deleteAlbum rebinds the new last
         * row.
         */
        public final void bindItem(AlbumViewHolder holder, int position) {
            Album album = (Album) getItem(position);
            // the album that is currently running gets the highlighted look
            if (AlbumListFragment.this.activity.isWallpaperActive && AlbumListFragment.this.activity.isCurrentAlbum(album.id)) {
                ((ItemAlbumBinding)holder.binding).backgroundImage.setImageDrawable(activeBackground);
                ((ItemAlbumBinding)holder.binding).activeButton.setVisibility(View.VISIBLE);
                ((ItemAlbumBinding)holder.binding).startButton.setVisibility(View.GONE);
            } else {
                ((ItemAlbumBinding)holder.binding).backgroundImage.setImageDrawable(normalBackground);
                ((ItemAlbumBinding)holder.binding).activeButton.setVisibility(View.GONE);
                ((ItemAlbumBinding)holder.binding).startButton.setVisibility(View.VISIBLE);
            }

            // The cover is decoded from a local file path at the row's size; with no path the
            // image is cleared, so a recycled row does not keep an old cover.
            if (!TextUtils.isEmpty(album.urlCover)) {
                ImageLoader.loadWithOptions(((ItemAlbumBinding)holder.binding).coverImage, new File(album.urlCover), context, itemWidth, coverHeight, true, null);
            } else {
                ((ItemAlbumBinding)holder.binding).coverImage.setImageBitmap(null);
            }

            // Folder rows show the title through the download-directory display path and leave
            // countText unset; album rows show the title and photo count.
            if (usesFolderMode()) {
                ((ItemAlbumBinding)holder.binding).titleText.setText(WallpaperUtils.getDownloadsDisplayPath(album.title, AlbumListFragment.this.activity.getDownloadDirPath()));
            } else {
                ((ItemAlbumBinding)holder.binding).titleText.setText(album.title);
                ((ItemAlbumBinding)holder.binding).countText.setText(getString(R.string.format_num_photo_album, album.numPhoto));
            }

            ((ItemAlbumBinding)holder.binding).bottomSpace.setVisibility(position == this.getItemCount() - 1 ? View.VISIBLE : View.GONE);
        }

        /**
         * -1 is the "no pending selection" value that saveState and onSelectionChanged test for.
         */
        public void clearSelection() {
            selectedPosition=(-1);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }
}
