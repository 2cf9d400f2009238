package viet.dev.apps.autochangewallpaper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding for activity_edit_local_config.
 */
public final class EditLocalConfigBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final View btnFetch;
    public final View btnReset;
    public final View btnSave;
    public final RecyclerView recycler;

    public EditLocalConfigBinding(LinearLayout rootView, View btnFetch, View btnReset, View btnSave, RecyclerView recycler) {
        this.rootView = rootView;
        this.btnFetch = btnFetch;
        this.btnReset = btnReset;
        this.btnSave = btnSave;
        this.recycler = recycler;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static EditLocalConfigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditLocalConfigBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_edit_local_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditLocalConfigBinding bind(View rootView) {
        View btnFetch = rootView.findViewById(R.id.btnFetch);
        if (btnFetch == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnFetch));
        }
        View btnReset = rootView.findViewById(R.id.btnReset);
        if (btnReset == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnReset));
        }
        View btnSave = rootView.findViewById(R.id.btnSave);
        if (btnSave == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnSave));
        }
        RecyclerView recycler = rootView.findViewById(R.id.recycler);
        if (recycler == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recycler));
        }
        return new EditLocalConfigBinding((LinearLayout) rootView, btnFetch, btnReset, btnSave, recycler);
    }
}
