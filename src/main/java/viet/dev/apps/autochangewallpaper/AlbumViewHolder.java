package viet.dev.apps.autochangewallpaper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An album or folder row of the album lists, with the column width and thumbnail size its adapter
 * computed. Folder rows hide the photo count.
 */
public class AlbumViewHolder extends RecyclerView.ViewHolder {
    public final ItemAlbumBinding binding;
    public final int columnWidth;
    public final int thumbSize;
    public final boolean folderMode;

    public AlbumViewHolder(ItemAlbumBinding binding, int columnWidth, int thumbSize, boolean folderMode) {
        super(binding.getRoot());
        this.binding = binding;
        this.columnWidth = columnWidth;
        this.thumbSize = thumbSize;
        this.folderMode = folderMode;
        binding.countText.setVisibility(folderMode ? View.GONE : View.VISIBLE);
    }
}
