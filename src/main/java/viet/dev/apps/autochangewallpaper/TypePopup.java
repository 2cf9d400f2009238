package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

/**
 * Drop-down list of the interval units, shown under the unit label of the schedule tab.
 */
public class TypePopup {
    public interface OnTypeSelectedListener {
        void onTypeSelected(ScheduleType scheduleType);
    }

    private final Context context;
    private final ScheduleType[] types;
    private final int widthRes;
    private ListPopupWindow popup;

    public TypePopup(Context context, ScheduleType[] types, int widthRes) {
        this.context = context;
        this.types = types;
        this.widthRes = widthRes;
    }

    /** Shows the list under anchor with the unit selectedId checked. */
    public void showAt(View anchor, int selectedId, OnTypeSelectedListener listener) {
        if (popup == null) {
            String[] names = new String[types.length];
            for (int i = 0; i < types.length; i++) {
                names[i] = context.getString(types[i].nameRes);
            }
            popup = new ListPopupWindow(context);
            popup.setAdapter(new ArrayAdapter<>(context, R.layout.settings_ab_spinner_list_item_dropdown, android.R.id.text1, names));
            popup.setWidth(context.getResources().getDimensionPixelSize(widthRes));
            popup.setModal(true);
        }
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            listener.onTypeSelected(types[position]);
        });
        popup.setAnchorView(anchor);
        popup.show();
        for (int i = 0; i < types.length; i++) {
            if (types[i].id == selectedId && popup.getListView() != null) {
                popup.getListView().setItemChecked(i, true);
            }
        }
    }

    public void destroy() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
