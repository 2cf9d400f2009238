/*
 * Loads a JSON map of configuration values, lets the user edit single entries in a list, writes
 * the map back to a file in app storage and then calls WallpaperUtils.restartApp. onCreate starts
 * loadConfigFile, which reads the file through a BackgroundTask. Only when that task completes is
 * the RecyclerView built and the loading dialog dismissed. If no file could be read, the map is
 * seeded from the ConfigItem list, one item per ConfigKey. Tapping a row stores it in selectedItem
 * and opens a reused edit dialog whose OK button sends the trimmed text to applyEditedValue. The
 * state all of this shares is localConfig and items, and the adapter reads every displayed value
 * through readConfigValue at bind time.
 */
package viet.dev.apps.autochangewallpaper.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import viet.dev.apps.autochangewallpaper.AlbumDialog;
import viet.dev.apps.autochangewallpaper.BackgroundTask;
import viet.dev.apps.autochangewallpaper.BaseActivity2;
import viet.dev.apps.autochangewallpaper.ConfigItem;
import viet.dev.apps.autochangewallpaper.ConfigKey;
import viet.dev.apps.autochangewallpaper.EditLocalConfigBinding;
import viet.dev.apps.autochangewallpaper.LoadingDialog;
import viet.dev.apps.autochangewallpaper.OnLocalConfigClickListener;
import viet.dev.apps.autochangewallpaper.OnResetClickListener;
import viet.dev.apps.autochangewallpaper.OnSaveClickListener;
import viet.dev.apps.autochangewallpaper.R;
import viet.dev.apps.autochangewallpaper.RemoteConfigManager;
import viet.dev.apps.autochangewallpaper.RemoteConfigSettings;
import viet.dev.apps.autochangewallpaper.WallpaperTaskRunner;
import viet.dev.apps.autochangewallpaper.WallpaperUtils;

public class EditLocalConfigActivity extends BaseActivity2 {
    /**
     * Holds the shared key-to-value map. It is null until loadConfigFile's completion step or a
     * lazy getOrLoadLocalConfig call fills it, and buildConfigJson replaces it wholesale.
     */
    public JSONObject localConfig = null;
    public ConfigAdapter adapter;
    public ArrayList<ConfigItem> items;
    /**
     * Created once by showEditDialog and then reused; titleView and valueInput are its child
     * views, so all three stay null until the first showEditDialog call.
     */
    public Dialog editDialog;
    /**
     * Set by a row tap before showEditDialog runs; showEditDialog, applyEditedValue and
     * refreshSelectedItem all read it, so they need a row to have been tapped first.
     */
    public ConfigItem selectedItem;
    public TextView titleView;
    public EditText valueInput;
    public LoadingDialog loadingDialog2;


    /**
     * Back does not simply finish the screen; it goes through showExitDialog, the same path a
     * successful save takes.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditLocalConfigBinding binding = EditLocalConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyInsetsIfNeeded(binding.getRoot());
        // setupRecycler is called only from this load's completion step, so the list never binds
        // values before localConfig has been chosen from the file or from the items.
        loadConfigFile();
        binding.btnFetch.setOnClickListener(new OnLocalConfigClickListener(this));
        binding.btnSave.setOnClickListener(new OnSaveClickListener(this));
        binding.btnReset.setOnClickListener(new OnResetClickListener(this));
    }

    /**
     * Runs both the load and the save BackgroundTask; each task's doInBackground result is passed
     * to its onPostExecute.
     */
    public WallpaperTaskRunner taskRunner = new WallpaperTaskRunner();

    /**
     * Writes the edit into the map through the selected item and redraws only that row when
     * applyValue returns true. Any exception is printed and the edit is dropped, with no message
     * to the user.
     */
    public final void applyEditedValue(String newVal) {
        try {
            JSONObject jsonData = getOrLoadLocalConfig();
            if (selectedItem.applyValue(jsonData, newVal)) {
                refreshSelectedItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the map from the items when none exists yet. The result is never null, because
     * loadConfigFromItems assigns a new JSONObject before anything that can fail.
     */
    public final JSONObject getOrLoadLocalConfig() {
        if (localConfig == null) {
            loadConfigFromItems();
        }
        return localConfig;
    }

    /**
     * Builds a fresh map with one entry per item, key to current value, and creates the items
     * first if needed. If a put throws partway, the map keeps the entries added before the
     * failure.
     */
    public final void loadConfigFromItems() {
        localConfig = new JSONObject();
        try {
            for (ConfigItem item : getOrCreateItems()) {
                localConfig.put(item.key, item.value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for an empty key, an absent key or any failure; any other stored value comes back
     * through toString, so a stored integer 30 is returned as "30".
     */
    public final String readConfigValue(String key) {
        try {
            if (TextUtils.isEmpty(key)) return "";
            JSONObject jsonData = getOrLoadLocalConfig();
            if (jsonData == null) return "";
            Object value = jsonData.opt(key);
            return value != null ? value.toString() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public final void loadConfigFile() {
        try {
            showLoading2();
            taskRunner.runSafely(new BackgroundTask() {
                @Override
                public JSONObject doInBackground() {
                    try {
                        // This is the same file that saveConfigFile overwrites, so a saved map is
                        // what the next load sees.
                        File file = new File(getFilesDir(), "myDataConfig.json");
                        if (file.exists()) {
                            return WallpaperUtils.readJsonFile(file);
                        }
                    } catch (Throwable ignored) {
                        ignored.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Object result) {
                    onLoaded((JSONObject) result);
                }

                // Whichever source wins, this is the only place the list is built. A missing or
                // unreadable file yields null, and the map then falls back to the items' values.
                public void onLoaded(JSONObject config) {
                    if (config != null) {
                        localConfig = config;
                    } else {
                        loadConfigFromItems();
                    }
                    setupRecycler();
                    dismissAlert();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes localConfig and copies the bytes into the file in 1024-byte chunks, replacing its
     * contents. The task returns TRUE only when the map exists and the whole write finishes;
     * otherwise it returns FALSE.
     */
    public final void saveConfigFile() {
        try {
            taskRunner.runSafely(new BackgroundTask() {
                @Override
                public Boolean doInBackground() {
                    try {
                        if (localConfig != null) {
                            File file = new File(getFilesDir(), "myDataConfig.json");
                            // toString gives compact JSON text, and getBytes encodes it with the
                            // platform default charset.
                            try (InputStream inputStream = new ByteArrayInputStream(localConfig.toString().getBytes());
                                 OutputStream outputStream = new FileOutputStream(file)) {
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, length);
                                }
                                outputStream.flush();
                                return Boolean.TRUE;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return Boolean.FALSE;
                }

                @Override
                public void onPostExecute(Object result) {
                    onSaved((Boolean) result);
                }

                // Dismisses any loading dialog, then calls showExitDialog only on TRUE, so a
                // failed save leaves the user on this screen with the edits still in memory.
                public void onSaved(Boolean result) {
                    dismissAlert();
                    if (result != null && result) {
                        showExitDialog();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows no dialog; it passes this activity to WallpaperUtils.restartApp.
     */
    public final void showExitDialog() {
        WallpaperUtils.restartApp(this);
    }

    /**
     * Builds one item per ConfigKey constant in declaration order, numbered from 0, so each item's
     * index equals its list position. A null or empty list is rebuilt on each call.
     */
    public final ArrayList<ConfigItem> getOrCreateItems() {
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
            try {
                int index = 0;
                for (ConfigKey key : ConfigKey.values()) {
                    items.add(new ConfigItem(index++, key));
                }
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Shows the loading dialog and fetches with a minimum interval of 0 seconds. The completion
     * listener dismisses the dialog whatever the task's outcome. This method does not touch
     * localConfig; buildConfigJson copies the fetched values in separately.
     */
    public final void fetchRemoteConfig() {
        try {
            showLoading2();
            RemoteConfigManager mFirebaseRemoteConfig = RemoteConfigManager.getInstance();
            RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0L)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener() {
                @Override
                public void onComplete(Task task) {
                    dismissAlert();
                }
            });
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Replaces the map before filling it, so an exception partway leaves a partial map, and then
     * redraws every row. Each item writes its own entry using the remote config instance.
     */
    public final void buildConfigJson() {
        localConfig = new JSONObject();
        try {
            RemoteConfigManager firebaseRemoteConfig = RemoteConfigManager.getInstance();
            for (ConfigItem item : getOrCreateItems()) {
                item.addToJson(localConfig, firebaseRemoteConfig);
            }
            refreshAdapter();
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Creates a new adapter on each call. getOrCreateItems runs first because getItemCount reads
     * items directly and would fail on null.
     */
    public final void setupRecycler() {
        RecyclerView rv = findViewById(R.id.recycler);
        rv.setLayoutManager(new LinearLayoutManager(this));
        getOrCreateItems();
        adapter = new ConfigAdapter();
        rv.setAdapter(adapter);
    }


    /**
     * Redraws only the tapped row. Before setupRecycler has run, adapter is null and the resulting
     * exception is caught and printed.
     */
    public final void refreshSelectedItem() {
        try {
            adapter.notifyItemChanged(selectedItem.position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void refreshAdapter() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog and wires its buttons only on the first call. Every call then refills the
     * title with the selected key and the input with its current stored value.
     */
    public final void showEditDialog() {
        try {
            if (editDialog == null) {
                editDialog = new AlbumDialog(this, R.layout.dialog_ed_local_config, true);
                titleView = editDialog.findViewById(R.id.tvTitle);
                valueInput = editDialog.findViewById(R.id.edValue);
                editDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            editDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                editDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // An empty field makes OK do nothing and leaves the dialog open. The
                            // text is trimmed only after this length check, so whitespace-only
                            // input is applied as "".
                            if (valueInput.length() > 0) {
                                String newVal = valueInput.getText().toString().trim();
                                applyEditedValue(newVal);
                                editDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            titleView.setText(selectedItem.key);
            String localValue = readConfigValue(selectedItem.key);
            valueInput.setText(localValue);
            editDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the activity's own items list rather than a copy, and reads values through
     * readConfigValue at bind time, so redraws show the current map.
     */
    public class ConfigAdapter extends RecyclerView.Adapter<ConfigAdapter.ConfigViewHolder> {
        public ConfigItem getItem(int pos) {
            return items.get(pos);
        }
        public class ConfigViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public TextView valueView;

            public ConfigViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvName);
                valueView = itemView.findViewById(R.id.tvValue);
            }
        }

        @Override
        public ConfigViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(EditLocalConfigActivity.this).inflate(R.layout.item_local_config, parent, false);
            ConfigViewHolder holder = new ConfigViewHolder(v);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition can return -1 while the list is changing;
                        // items.get(-1) then throws, the exception is caught here, and the tap is
                        // ignored.
                        selectedItem = getItem(holder.getAdapterPosition());
                        showEditDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(ConfigViewHolder holder, int position) {
            bindItem(holder, position);

        }

        public void bindItem(EditLocalConfigActivity.ConfigAdapter.ConfigViewHolder holder, int position) {
            ConfigItem item = getItem(position);
            // Each row shows the item's title followed by "-> ", with the stored value in a
            // separate view.
            holder.titleView.setText(item.title + "-> ");
            holder.valueView.setText(readConfigValue(item.key));
        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public void showLoading2() {
        try {
            if (loadingDialog2 == null) {
                loadingDialog2 = new LoadingDialog(this);
            }
            loadingDialog2.show(getString(R.string.msg_loading), false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissAlert() {
        try {
            Dialog dialog = loadingDialog2;
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
