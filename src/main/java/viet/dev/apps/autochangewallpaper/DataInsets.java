package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import androidx.core.graphics.Insets;

import org.json.JSONObject;

/**
 * The system-bar insets last applied, kept as JSON under current_data_insets. Values of -1 mean
 * none were stored.
 */
public class DataInsets {
    public int top = -1;
    public int left = -1;
    public int bottom = -1;
    public int right = -1;

    public DataInsets(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            top = object.optInt("top", -1);
            left = object.optInt("left", -1);
            bottom = object.optInt("bottom", -1);
            right = object.optInt("right", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DataInsets(Insets insets) {
        top = insets.top;
        left = insets.left;
        bottom = insets.bottom;
        right = insets.right;
    }

    public boolean isValid() {
        return top >= 0 && left >= 0 && bottom >= 0 && right >= 0;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("top", top);
            object.put("left", left);
            object.put("bottom", bottom);
            object.put("right", right);
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
