package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding for R.layout.item_album, written by hand in the shape the view binding generator gives.
 */
public final class ItemAlbumBinding implements ViewBinding {
    public final View rootView;
    public final ImageView coverImage;
    public final ImageView backgroundImage;
    public final TextView titleText;
    public final TextView countText;
    public final View startButton;
    public final View activeButton;
    public final View actionButton;
    public final View bottomSpace;

    private ItemAlbumBinding(View rootView) {
        this.rootView = rootView;
        this.coverImage = (ImageView) rootView.findViewById(R.id.coverImage);
        this.backgroundImage = (ImageView) rootView.findViewById(R.id.backgroundImage);
        this.titleText = (TextView) rootView.findViewById(R.id.titleText);
        this.countText = (TextView) rootView.findViewById(R.id.countText);
        this.startButton = rootView.findViewById(R.id.startButton);
        this.activeButton = rootView.findViewById(R.id.activeButton);
        this.actionButton = rootView.findViewById(R.id.actionButton);
        this.bottomSpace = rootView.findViewById(R.id.bottomSpace);
    }

    public static ItemAlbumBinding bind(View rootView) {
        return new ItemAlbumBinding(rootView);
    }

    public static ItemAlbumBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemAlbumBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_album, parent, false);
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
