/*
 * Callbacks for the shown page changing and for items being selected or deselected.
 */
package viet.dev.apps.autochangewallpaper;

import java.util.ArrayList;

public interface SelectionListener {
    void onPageSelected(int position);

    void onSelectionChanged(ArrayList items, boolean selected);
}
