package viet.dev.apps.autochangewallpaper;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.zzaao;
import com.google.android.gms.internal.firebase_auth_api.zzt;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {
    public static final Logger2 LOGGER;

    static {
        LOGGER = new Logger2("JSONParser");
    }

    /**
     * Converts nested arrays and objects recursively into Lists and Maps. Other values, including
     * JSONObject.NULL, are kept as they are.
     */
    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object obj = array.get(i);
            if (obj instanceof JSONArray) {
                obj = toList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = toMap((JSONObject) obj);
            }
            list.add(obj);
        }
        return list;
    }

    /**
     * Decodes a Jwt token and returns the payload portion as a map.
     *
     * @param idToken idToken that is in the format of header.payload.signature
     * @return A Map object that has all the fields stored in the payload, or an empty map.
     */
    public static Map decodeJwtPayload(String idToken) {
        Preconditions.checkNotEmpty(idToken);
        // The token must have at least two dot-separated parts. Only the second part, the payload,
        // is Base64-decoded and parsed.
        List parts = zzt.zza('.').zza((CharSequence) idToken);
        if (parts.size() < 2) {
            Logger2 logger = LOGGER;
            logger.warn("Invalid idToken");
            return new HashMap();
        }
        byte[] decodedBytes = null;
        try {
            decodedBytes = Base64Codec.decode((String) parts.get(1));
            Map parsedMap = parseJsonToMap(new String(decodedBytes, "UTF-8"));
            return parsedMap == null ? new HashMap() : parsedMap;
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("Unable to decode token", e);
        }

        return new HashMap();
    }

    /**
     * Keys keep the iteration order of the JSONObject. Nested values are converted the same way as
     * in toList.
     */
    public static Map toMap(JSONObject object) throws JSONException {
        Map map = new ArrayMap();
        Iterator keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object obj = object.get(key);
            if (obj instanceof JSONArray) {
                obj = toList((JSONArray) obj);
            } else if (obj instanceof JSONObject) {
                obj = toMap((JSONObject) obj);
            }
            map.put(key, obj);
        }
        return map;
    }

    /**
     * Parses a json string into a map.
     *
     * @param input json string
     * @return A Map object with the fields of the json object, or null for empty input.
     */
    public static Map parseJsonToMap(String input) {
        // Empty or null input gives null rather than an empty map; decodeJwtPayload turns that
        // null into an empty map.
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(input);
            return json != JSONObject.NULL ? toMap(json) : null;
        } catch (Exception e) {
            // Parse errors are rethrown wrapped in zzaao instead of returning null.
            throw new zzaao(e);
        }
    }
}
