package viet.dev.apps.autochangewallpaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClearKeyUtil {
    public static byte[] encodeResponse(byte[] data) {
        if (ByteBufferUtil.SDK_INT >= 27) {
            return data;
        }
        return ByteBufferUtil.getUtf8Bytes(toUrlSafe(ByteBufferUtil.fromUtf8Bytes(data)));
    }

    public static byte[] adjustKeysResponse(byte[] data) {
        if (ByteBufferUtil.SDK_INT >= 27) {
            return data;
        }
        try {
            JSONObject json = new JSONObject(ByteBufferUtil.fromUtf8Bytes(data));
            StringBuilder sb = new StringBuilder();
            sb.append("{\"keys\":[");
            JSONArray keys = json.getJSONArray("keys");
            for (int i = 0; i < keys.length(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                JSONObject key = keys.getJSONObject(i);
                sb.append("");
                sb.append(fromUrlSafe(key.getString("")));
                sb.append("");
                sb.append(fromUrlSafe(key.getString("")));
                sb.append("");
                sb.append(key.getString(""));
                sb.append("\"}");
            }
            sb.append("]}");
            return ByteBufferUtil.getUtf8Bytes(sb.toString());
        } catch (JSONException e) {
            Logger.error("ClearKeyUtil", "Failed to adjust response data: " + ByteBufferUtil.fromUtf8Bytes(data), e);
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
