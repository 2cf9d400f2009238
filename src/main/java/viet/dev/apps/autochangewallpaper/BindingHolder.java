package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that keeps the binding it was created from.
 */
public class BindingHolder extends RecyclerView.ViewHolder {
    public final ViewBinding binding;

    public BindingHolder(ViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
