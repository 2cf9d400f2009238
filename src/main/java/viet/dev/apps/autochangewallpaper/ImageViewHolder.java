package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid cell of the Flickr download screen.
 */
public class ImageViewHolder extends RecyclerView.ViewHolder {
    public final ViewBinding binding;

    public ImageViewHolder(ViewBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
