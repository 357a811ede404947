package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvafen.common.CommonAppContext;

import java.util.Map;

/**
 * The app's key-value store on disk.
 */
public final class SharedPrefs {

    private static final SharedPrefs INSTANCE = new SharedPrefs();

    public static SharedPrefs getInstance() {
        return INSTANCE;
    }

    /**
     * This is looked up on each call and never held, so CommonAppContext.instance must be set in
     * onCreate before any use.
     */
    private SharedPreferences prefs() {
        return CommonAppContext.instance.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        // A missing key reads as "", so callers cannot tell it from a stored empty string.
        return prefs().getString(key, "");
    }

    public void setStringValue(String key, String value) {
        // apply writes to disk in the background, and the value can be read back in this process
        // at once.
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The values of the keys, in their order; "" for a missing one.
     */
    public String[] getMultiStringValue(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getStringValue(keys[i]);
        }
        return values;
    }

    /**
     * Stores every key with its value in one write.
     */
    public void setMultiStringValue(Map<String, String> values) {
        // One editor for all entries, so they are stored together in a single apply.
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void removeValue(String... keys) {
        // Every key is removed in one write, and a key that is not there is ignored.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
