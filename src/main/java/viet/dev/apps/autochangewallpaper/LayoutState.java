/*
 * Mutable holder for one layout pass's measurements, padding, view holder, scrap list and current
 * position. Fields are written directly, while the getters only read the offsets and size.
 */
package viet.dev.apps.autochangewallpaper;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import java.util.ArrayList;
import java.util.List;

public class LayoutState {
    public boolean available;
    public ViewHolder holder;
    public int height;
    public int offsetY;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;

    public int[] entries = null;
    public int width = 0;
    public int offsetX = 0;
    public final List scrapList = new ArrayList<>();
    /**
     * Starts at -1, before any position is set.
     */
    public int currentPosition = -1;

    public int getOffsetY() {
        return offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
