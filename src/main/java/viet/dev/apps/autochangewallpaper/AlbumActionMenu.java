package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Sort menu of the folder screens: a popup under the anchor listing the sort types 0..6 (default,
 * name, size and date, each ascending then descending), with the current one marked.
 */
public class AlbumActionMenu {
    private static final int[] LABELS = {R.string.sort_default, R.string.sort_name_asc, R.string.sort_name_desc,
            R.string.sort_size_asc, R.string.sort_size_desc, R.string.sort_date_asc, R.string.sort_date_desc};

    public PopupWindow popupWindow;

    public interface SortSelectListener {
        void onSortSelected(int sortType);
    }

    public void show(Context context, View anchor, int currentSort, SortSelectListener listener) {
        dismiss();
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int type = 0; type < LABELS.length; type++) {
            TextView item = new TextView(context);
            item.setText(LABELS[type]);
            item.setPadding(padding, padding, padding, padding);
            item.setTextColor(type == currentSort ? Color.rgb(48, 63, 159) : Color.rgb(33, 33, 33));
            item.setSelected(type == currentSort);
            final int sortType = type;
            item.setOnClickListener(v -> {
                dismiss();
                listener.onSortSelected(sortType);
            });
            list.addView(item);
        }
        popupWindow = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
