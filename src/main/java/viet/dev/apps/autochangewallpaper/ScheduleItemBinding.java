package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * View binding for R.layout.item_schedule, written by hand in the shape the view binding generator gives.
 */
public final class ScheduleItemBinding implements ViewBinding {
    public final View rootView;
    public final View content;
    public final TextView timeText;
    public final TextView repeatText;
    public final View actionIcon;
    public final TextView actionText;
    public final CompoundButton enableSwitch;
    public final View bottomSpace;

    private ScheduleItemBinding(View rootView) {
        this.rootView = rootView;
        this.content = rootView.findViewById(R.id.content);
        this.timeText = (TextView) rootView.findViewById(R.id.timeText);
        this.repeatText = (TextView) rootView.findViewById(R.id.repeatText);
        this.actionIcon = rootView.findViewById(R.id.actionIcon);
        this.actionText = (TextView) rootView.findViewById(R.id.actionText);
        this.enableSwitch = (CompoundButton) rootView.findViewById(R.id.enableSwitch);
        this.bottomSpace = rootView.findViewById(R.id.bottomSpace);
    }

    public static ScheduleItemBinding bind(View rootView) {
        return new ScheduleItemBinding(rootView);
    }

    public static ScheduleItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
