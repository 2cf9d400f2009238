package viet.dev.apps.autochangewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the photo detail screens: a pager of full-size photos between a top and a bottom bar
 * that the subclass inflates in createBindings. The subclass says where each item's image comes
 * from (a File or a url), binds the bars to the current item and reacts to page changes.
 */
public abstract class DetailPagerFragment extends BaseFragment {
    public DetailPagerBinding pagerBinding;
    public ItemPagerAdapter pagerAdapter;

    /** Inflates the subclass's bars into pagerBinding.topContainer and bottomContainer. */
    public abstract void createBindings(LayoutInflater inflater, ViewGroup container);

    /** The image of an item: a File, a url, or null for none. */
    public abstract Object getItemImage(boolean isPreview, Object item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pagerBinding = DetailPagerBinding.inflate(inflater, container, false);
        createBindings(inflater, container);
        return pagerBinding.getRoot();
    }

    public void setupPager() {
        pagerAdapter = new ItemPagerAdapter();
        pagerBinding.viewPager.setAdapter(pagerAdapter);
        pagerBinding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                dispatchPageShown(position);
            }
        });
    }

    public final void dispatchPageShown(int position) {
        try {
            Object item = pagerAdapter.getItem(position);
            if (item != null) {
                onBindItem(item, position);
            }
            onPageSelected(position);
            onPageChanged(position);
            onPageScrolled(position);
            onStartRefresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        return pagerBinding == null ? 0 : pagerBinding.viewPager.getCurrentItem();
    }

    public boolean isShowing() {
        return !isUnavailable() && isResumed();
    }

    /** Redraws the item at position after it changed (for example it was downloaded). */
    public void refreshItem(int position) {
        Object item = pagerAdapter == null ? null : pagerAdapter.getItem(position);
        if (item != null) {
            onItemChanged(item);
        }
    }

    public void onBindItem(Object item, int position) {
    }

    public void onItemChanged(Object item) {
    }

    public void onItemsReset() {
    }

    public void onPageSelected(int position) {
    }

    public void onPageChanged(int position) {
    }

    public void onPageScrolled(int currentItem) {
    }

    public void onStartRefresh() {
    }

    public boolean isItemHidden(Object item) {
        return false;
    }

    public int getItemIndex(Object item) {
        return -1;
    }

    public ActionCode[] getFragmentOptions() {
        return null;
    }

    public int getRequestCode() {
        return -1;
    }

    public int getScreenId() {
        return -1;
    }

    /** Called by the activity when the live wallpaper became active or inactive. */
    public void onLiveWallpaperStateChanged() {
    }

    public boolean shouldGoBack() {
        return false;
    }

    public boolean canNavigate() {
        return !isUnavailable();
    }

    /** The pages: one image view per item, loaded with the preview first. */
    public class ItemPagerAdapter extends PagerAdapter {
        private final ArrayList items = new ArrayList();

        public Object getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public int getItemCount() {
            return items.size();
        }

        /** Replaces the items and shows position (0 when it is past the end). */
        public void setItems(List list, int position) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
            onItemsReset();
            int start = position >= 0 && position < items.size() ? position : 0;
            pagerBinding.viewPager.setCurrentItem(start, false);
            if (!items.isEmpty()) {
                dispatchPageShown(start);
            }
        }

        public void addItems(List list) {
            if (list != null && !list.isEmpty()) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Object item = items.get(position);
            if (!isItemHidden(item)) {
                Object full = getItemImage(false, item);
                Object preview = getItemImage(true, item);
                if (full != null) {
                    Glide.with(view).load(full).thumbnail(Glide.with(view).load(preview)).into(view);
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
