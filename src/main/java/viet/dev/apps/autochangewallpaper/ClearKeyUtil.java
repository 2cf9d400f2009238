/*
 * Converts ClearKey license data between standard Base64 and URL-safe Base64 text, but only below
 * SDK 27; from 27 on, both methods return the bytes unchanged. encodeResponse maps '+' and '/' to
 * '-' and '_' across the whole text. adjustKeysResponse reverses that mapping for the k and kid
 * values of each entry in a JSON keys array.
 */
package viet.dev.apps.autochangewallpaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

public abstract class ClearKeyUtil {
    public static byte[] encodeResponse(byte[] data) {
        if (Util.SDK_INT >= 27) {
            return data;
        }
        return Util.getUtf8Bytes(toUrlSafe(Util.fromUtf8Bytes(data)));
    }

    /**
     * Rebuilds the JSON by hand, so only k, kid and kty survive for each key. For example
     * {"k":"a-b_",...} becomes {"k":"a+b/",...}, and an empty keys array gives {"keys":[]}.
     */
    public static byte[] adjustKeysResponse(byte[] data) {
        if (Util.SDK_INT >= 27) {
            return data;
        }
        try {
            JSONObject json = new JSONObject(Util.fromUtf8Bytes(data));
            StringBuilder sb = new StringBuilder();
            sb.append("{\"keys\":[");
            JSONArray keys = json.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                JSONObject key = keys.getJSONObject(i);
                sb.append("{\"k\":\"");
                sb.append(fromUrlSafe(key.getString("k")));
                sb.append("\",\"kid\":\"");
                sb.append(fromUrlSafe(key.getString("kid")));
                sb.append("\",\"kty\":\"");
                sb.append(key.getString("kty"));
                sb.append("\"}");
            }
            sb.append("]}");
            return Util.getUtf8Bytes(sb.toString());
        } catch (JSONException e) {
            // Unparseable JSON, or a key missing k, kid or kty, is logged, and the original bytes
            // are returned untouched.
            Log.e("ClearKeyUtil", "Failed to adjust response data: " + Util.fromUtf8Bytes(data), e);
        }
        return data;
    }

    public static String toUrlSafe(String str) {
        return str.replace('+', '-').replace('/', '_');
    }

    public static String fromUrlSafe(String str) {
        return str.replace('-', '+').replace('_', '/');
    }
}
