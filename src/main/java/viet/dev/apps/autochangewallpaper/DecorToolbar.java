/*
 * Declares the toolbar operations a window decor calls: menu and overflow state, window callback
 * and title, action-view collapse, popup dismissal and icon.
 */
package viet.dev.apps.autochangewallpaper;

import androidx.appcompat.view.menu.MenuPresenter;
import android.view.Menu;
import android.view.Window;

public interface DecorToolbar {
    boolean hasIcon();

    boolean isOverflowMenuShowing();

    boolean canShowOverflowMenu();

    boolean hasExpandedActionView();

    void setMenu(Menu menu, MenuPresenter.Callback callback);

    void setWindowCallback(Window.Callback callback);

    void setWindowTitle(CharSequence title);

    boolean hideOverflowMenu();

    void dismissPopupMenus();

    void collapseActionView();

    void setIcon(int resId);
}
