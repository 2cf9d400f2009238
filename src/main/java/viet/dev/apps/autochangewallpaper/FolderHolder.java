package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A photo cell of a folder listing.
 */
public class FolderHolder extends RecyclerView.ViewHolder {
    public final FolderItemBinding binding;

    public FolderHolder(FolderItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
