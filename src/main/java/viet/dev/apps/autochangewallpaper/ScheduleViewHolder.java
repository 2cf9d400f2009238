package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the schedule list.
 */
public class ScheduleViewHolder extends RecyclerView.ViewHolder {
    public final ScheduleItemBinding binding;

    public ScheduleViewHolder(ScheduleItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
