/*
 * Wraps the flickr item layout: a root FrameLayout with two ScreenSizeImageView children, looked
 * up by ID. inflate builds the view tree and hands it to bind. bind looks up the children in a
 * fixed order and throws if one is missing, naming the missing ID.
 */
package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import viet.dev.apps.autochangewallpaper.views.ScreenSizeImageView;

public final class FlickrItemBinding implements ViewBinding {
    public final ScreenSizeImageView checkedOverlay;
    public final ScreenSizeImageView image;

    public final FrameLayout rootView;

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public FlickrItemBinding(
            FrameLayout rootView,
            ScreenSizeImageView checkedOverlay,
            ScreenSizeImageView image) {
        this.rootView = rootView;
        this.checkedOverlay = checkedOverlay;
        this.image = image;
    }


    public static FlickrItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false so the root view is returned, not the parent; it is
        // added to the parent by hand below only when asked.
        View root = inflater.inflate(R.layout.item_dl_flickr, parent, false);

        if (attachToParent) {

            parent.addView(root);
        }

        return bind(root);
    }


    public static FlickrItemBinding bind(View rootView) {


        int id;
        // Any failed lookup breaks out of this labeled block, and id then holds the ID that was
        // being looked up. The code after the block uses it to build the error message.
        missingId:
        {

            id = R.id.checked_overlay;
            ScreenSizeImageView checkedOverlay = ViewFinder.findChildViewById(rootView, R.id.checked_overlay);


            if (checkedOverlay == null) {

                break missingId;
            }


            id = R.id.image;
            ScreenSizeImageView image = ViewFinder.findChildViewById(rootView, R.id.image);


            if (image == null) {

                break missingId;
            }

            // Reached only when both children exist; the cast requires the layout's root to be a
            // FrameLayout.
            return new FlickrItemBinding((FrameLayout) rootView, checkedOverlay, image);


        }


        // Turns the numeric ID into its resource name so the exception message is readable.
        String missingId =
                rootView
                        .getResources()
                        .getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
