package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A photo cell of the photo source picker.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final ItemPhotoBinding2 binding;

    public PhotoViewHolder(ItemPhotoBinding2 binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
