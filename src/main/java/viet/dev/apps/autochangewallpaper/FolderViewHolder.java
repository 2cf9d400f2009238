package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A subfolder row of a folder listing.
 */
public class FolderViewHolder extends RecyclerView.ViewHolder {
    public final FolderItemBinding2 binding;

    public FolderViewHolder(FolderItemBinding2 binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
