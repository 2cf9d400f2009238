package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * View binding for R.layout.fragment_detail_pager, written by hand in the shape the view binding generator gives.
 */
public final class DetailPagerBinding implements ViewBinding {
    public final View rootView;
    public final ViewGroup topContainer;
    public final ViewPager viewPager;
    public final ViewGroup bottomContainer;

    private DetailPagerBinding(View rootView) {
        this.rootView = rootView;
        this.topContainer = (ViewGroup) rootView.findViewById(R.id.topContainer);
        this.viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        this.bottomContainer = (ViewGroup) rootView.findViewById(R.id.bottomContainer);
    }

    public static DetailPagerBinding bind(View rootView) {
        return new DetailPagerBinding(rootView);
    }

    public static DetailPagerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_detail_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
