package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Watches a grid while it scrolls: shows the position ("12/240") in a small popup over the
 * anchor, tells the screen that the user scrolls, and asks for more items when the last
 * LOAD_MORE_AHEAD rows come into view. hide() takes the popup away.
 */
public class FastScroller {
    // How close to the end the last visible item must be before more items are asked for.
    public static final int LOAD_MORE_AHEAD = 6;

    /**
     * The screen side: the item count, a request for more items, and a call when the user scrolls.
     */
    public interface LoadMoreCallback {
        int getItemCount();

        void onLoadMore();

        void onScroll();
    }

    public final Context context;
    public final View anchor;
    public final RecyclerView recyclerView;
    public final LoadMoreCallback callback;
    public PopupWindow popup;
    public TextView positionText;

    public FastScroller(Context context, View anchor, RecyclerView recyclerView, LoadMoreCallback callback) {
        this.context = context;
        this.anchor = anchor;
        this.recyclerView = recyclerView;
        this.callback = callback;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy != 0) {
                    onUserScroll();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hide();
                }
            }
        });
    }

    public final void onUserScroll() {
        try {
            callback.onScroll();
            int count = callback.getItemCount();
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (count <= 0 || !(manager instanceof LinearLayoutManager)) {
                return;
            }
            int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            showPosition(last + 1, count);
            if (last >= count - LOAD_MORE_AHEAD) {
                callback.onLoadMore();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void showPosition(int position, int count) {
        if (anchor.getWindowToken() == null) {
            return;
        }
        if (popup == null) {
            positionText = new TextView(context);
            positionText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            positionText.setBackgroundColor(ContextCompat.getColor(context, R.color.badge_selected));
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            positionText.setPadding(pad, pad / 2, pad, pad / 2);
            popup = new PopupWindow(positionText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        positionText.setText(Math.min(position, count) + "/" + count);
        if (!popup.isShowing()) {
            popup.showAtLocation(anchor, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0);
        }
    }

    public void hide() {
        try {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
