package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for R.layout.fragment_schedule, written by hand in the shape the view binding generator gives.
 */
public final class ScheduleBinding implements ViewBinding {
    public final View rootView;
    public final CompoundButton enableSwitch;
    public final TextView typeText;
    public final TextView intervalText;
    public final SeekBar intervalSeekBar;
    public final View addButton;
    public final RecyclerView scheduleList;
    public final TextView emptyView;

    private ScheduleBinding(View rootView) {
        this.rootView = rootView;
        this.enableSwitch = (CompoundButton) rootView.findViewById(R.id.enableSwitch);
        this.typeText = (TextView) rootView.findViewById(R.id.typeText);
        this.intervalText = (TextView) rootView.findViewById(R.id.intervalText);
        this.intervalSeekBar = (SeekBar) rootView.findViewById(R.id.intervalSeekBar);
        this.addButton = rootView.findViewById(R.id.addButton);
        this.scheduleList = (RecyclerView) rootView.findViewById(R.id.scheduleList);
        this.emptyView = (TextView) rootView.findViewById(R.id.emptyView);
    }

    public static ScheduleBinding bind(View rootView) {
        return new ScheduleBinding(rootView);
    }

    public static ScheduleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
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
