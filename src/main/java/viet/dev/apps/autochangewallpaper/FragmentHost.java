/*
 * Abstract host that finds views by id and reports whether it has a view. Creating a fragment by
 * class name defaults to the framework's Fragment.instantiate with the given arguments bundle.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class FragmentHost {
    public abstract View findViewById(int id);

    public abstract boolean hasView();

    public Fragment instantiateFragment(Context context, String className, Bundle bundle) {
        return Fragment.instantiate(context, className, bundle);
    }
}
