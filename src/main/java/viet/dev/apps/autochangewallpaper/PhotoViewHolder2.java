package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A photo cell of the album editor grid.
 */
public class PhotoViewHolder2 extends RecyclerView.ViewHolder {
    public final ItemPhotoBinding binding;

    public PhotoViewHolder2(ItemPhotoBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
