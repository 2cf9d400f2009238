/*
 * Shows the recommended apps held by RcmAppProvider in a RecyclerView. Tapping a row opens that
 * package in the Play Store and logs an analytics event named after the package's last segment.
 * The adapter copies the provider's list when it is constructed, so later changes to that list are
 * not shown. Each row's icon is chosen by a fallback order: resource, then local file, then URL,
 * then a not-found drawable.
 */
package viet.dev.apps.autochangewallpaper.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import viet.dev.apps.autochangewallpaper.Analytics;
import viet.dev.apps.autochangewallpaper.AnalyticsEvent;
import viet.dev.apps.autochangewallpaper.BaseActivity2;
import viet.dev.apps.autochangewallpaper.ImageLoader;
import viet.dev.apps.autochangewallpaper.OnRcmBackClickListener;
import viet.dev.apps.autochangewallpaper.OnRcmItemClickListener;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RcmAppBinding;
import viet.dev.apps.autochangewallpaper.RcmAppProvider;
import viet.dev.apps.autochangewallpaper.RecommendedApp;
import viet.dev.apps.autochangewallpaper.RecommendedAppBinding;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;

public class RcmAppActivity extends BaseActivity2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RcmAppBinding binding = RcmAppBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyInsetsIfNeeded(binding.getRoot());

        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        // The adapter takes a snapshot of the provider's list at this moment.
        AppAdapter adapter = new AppAdapter(RcmAppProvider.getInstance().recommendedApps);
        recyclerView.setAdapter(adapter);
        binding.backButton.setOnClickListener(new OnRcmBackClickListener(this));
    }

    /**
     * Opens the store first, then logs the event with the text after the last dot as the tracker.
     * For example, "com.example.photo" gives "photo", and a name with no dot gives substring(0),
     * which is the whole name. A null package name throws, and the exception is caught and
     * printed.
     */
    public final void openApp(String packageName) {
        try {
            WallpaperUtils.openInPlayStore(this, packageName);
            int pos = packageName.lastIndexOf(".");
            String tracker = packageName.substring(pos + 1);
            Analytics.logEvent("ClickAppRcm", false, true, new AnalyticsEvent("OtherActions", tracker));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ItemViewHolder> {
        public final ArrayList<RecommendedApp> items;

        /**
         * A null or empty argument leaves an empty list, so getItemCount returns 0 rather than
         * failing.
         */
        public AppAdapter(ArrayList<RecommendedApp> items) {
            this.items = new ArrayList<>();
            if (items != null && !items.isEmpty()) {
                this.items.addAll(items);
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public final RecommendedAppBinding binding;
            public ItemViewHolder(View itemView) {
                super(itemView);
                this.binding = RecommendedAppBinding.bind(itemView);
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(RcmAppActivity.this)
                    .inflate(R.layout.item_app_recommend, parent, false);
            ItemViewHolder vh = new ItemViewHolder(itemView);
            // The click listener is attached once per holder here, not on every bind, so the
            // position has to be read from the holder when the tap happens.
            vh.binding.itemLayout.setOnClickListener(new OnRcmItemClickListener(this, vh));
            return vh;

        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public final RecommendedApp getItem(int position) {
            return items.get(position);
        }

        public void bindItem(ItemViewHolder holder, int position) {
            RecommendedApp item = getItem(position);
            ImageView imageView = holder.binding.icon;
            int iconRes = item.iconRes;
            // Picks the first usable icon source. A positive resource id wins; otherwise an
            // existing file; otherwise a non-empty URL; otherwise R.drawable.not_found. For
            // example, iconRes 0, a null file and a non-empty URL load the URL.
            Object model = iconRes > 0 ? iconRes :
                    (item.iconFile != null && item.iconFile.exists()) ? item.iconFile :
                            (!TextUtils.isEmpty(item.iconUrl)) ? item.iconUrl :
                                    R.drawable.not_found;
            ImageLoader.load(imageView, model);
            holder.binding.title.setText(item.title);
            holder.binding.description.setText(item.description);
        }


        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Reads the holder's position at tap time. A position of -1 makes getItem throw, and the
         * Throwable is caught, so the tap does nothing.
         */
        public static void onItemClicked(AppAdapter adapter, ItemViewHolder holder, View v) {
            try {
                int adapterPos = holder.getAdapterPosition();
                RecommendedApp item = adapter.getItem(adapterPos);
                adapter.getActivity().openApp(item.packageName);
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }

        /**
         * Gives the static onItemClicked access to the outer activity through an adapter instance.
         */
        private RcmAppActivity getActivity() {
            return RcmAppActivity.this;
        }
    }

}
