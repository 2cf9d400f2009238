package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Grid adapter of the photo, album and folder screens. The grid has the span count of the screen
 * that shows it (BaseFragment2.getSpanCount); ads and placeholders take a whole row. Cells are
 * square, with thumbSize the size of one cell. A selectable grid gets the two cell overlays:
 * selectedBackground for a selected item and addedBackground for one already added or downloaded.
 */
public abstract class BaseImageAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final RecyclerView recyclerView;
    public final boolean folderItems;
    public final boolean selectable;
    public ArrayList<T> items = new ArrayList<>();
    public int spanCount;
    public int currentPosition;
    // The selected row, -1 for none.
    public int selectedPosition = -1;
    public final Point thumbSize;
    public final int thumbWidth;
    public final int thumbHeight;
    public final Drawable placeholder;
    public Drawable selectedBackground;
    public Drawable addedBackground;

    public BaseImageAdapter(Context context, RecyclerView recyclerView, boolean folderItems, boolean selectable) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.folderItems = folderItems;
        this.selectable = selectable;
        this.spanCount = 3;
        try {
            Fragment fragment = FragmentManager.findFragment(recyclerView);
            if (fragment instanceof BaseFragment2) {
                this.spanCount = ((BaseFragment2) fragment).getSpanCount();
            }
        } catch (Throwable e) {
            // The list is not inside a screen fragment: the default span count stays.
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(this.spanCount);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cell = metrics.widthPixels / Math.max(1, this.spanCount);
        this.thumbSize = new Point(cell, cell);
        this.thumbWidth = cell;
        this.thumbHeight = cell;
        this.placeholder = new ColorDrawable(ContextCompat.getColor(context, R.color.thumb_placeholder));
        if (selectable) {
            this.selectedBackground = new ColorDrawable(ContextCompat.getColor(context, R.color.badge_selected));
            this.addedBackground = new ColorDrawable(ContextCompat.getColor(context, R.color.badge_added));
        }
    }

    /**
     * Puts a grid on the list, with the scroll listener when one is given. The adapter made next
     * sets the screen's span count; its getSpanSizeLookup goes on the returned manager.
     */
    public static GridLayoutManager setupRecyclerView(Context context, RecyclerView recyclerView, RecyclerView.OnScrollListener listener) {
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        if (listener != null) {
            recyclerView.addOnScrollListener(listener);
        }
        return manager;
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                T item = getItem(position);
                return item != null && (isAdItem(item) || isPlaceholderItem(item)) ? spanCount : 1;
            }
        };
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        T item = getItem(position);
        return item != null ? getItemType(item) : 0;
    }

    // The view type of an item; one type by default.
    public int getItemType(T item) {
        return 0;
    }

    public boolean isAdItem(T item) {
        return false;
    }

    public boolean isPlaceholderItem(T item) {
        return false;
    }

    public void setItems(ArrayList<T> list) {
        this.items = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = this.items.size();
        this.items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void scrollToItem(int position) {
        recyclerView.scrollToPosition(position);
    }

    // Subclasses build and fill their rows here, or override onCreateViewHolder/onBindViewHolder.
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }
}
