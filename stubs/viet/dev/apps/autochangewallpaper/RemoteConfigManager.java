// Stand-in for Firebase Remote Config (firebase-config is not served), under the name the app uses.
// No server: fetchAndActivate activates the defaults file shipped with the app (res/raw/remote_config_defaults.json),
// at most once per minimum fetch interval, and the getters read the activated values ("", 0 or false when absent).
package viet.dev.apps.autochangewallpaper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import viet.dev.apps.autochangewallpaper.app.MyApplication;

public final class RemoteConfigManager {
    private static RemoteConfigManager instance;
    private JSONObject activated = new JSONObject();
    private long minimumFetchIntervalSeconds = 12 * 60 * 60;
    private long lastFetchMillis;
    /** Set only by a test's own call: while true, a fetch gets no answer, as when the server does not reply. */
    public static boolean unanswered;

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        minimumFetchIntervalSeconds = settings.minimumFetchIntervalSeconds;
    }

    /** The task's result is true when new values were activated. */
    public synchronized Task<Boolean> fetchAndActivate() {
        if (unanswered) {
            return new TaskCompletionSource<Boolean>().getTask();
        }
        long now = System.currentTimeMillis();
        if (lastFetchMillis > 0 && now - lastFetchMillis < minimumFetchIntervalSeconds * 1000L) {
            return Tasks.forResult(false);
        }
        try (InputStream in = MyApplication.getAppContext().getResources().openRawResource(R.raw.remote_config_defaults)) {
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            activated = new JSONObject(new String(buffer, 0, read, StandardCharsets.UTF_8));
            lastFetchMillis = now;
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public synchronized String getString(String key) {
        return activated.optString(key, "");
    }

    public long getLong(String key) {
        try {
            return (long) Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }


    public boolean getBoolean(String key) {
        return "true".equalsIgnoreCase(getString(key).trim());
    }
}
