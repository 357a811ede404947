package app.json;

import com.google.gson.Gson;

public final class GsonHolder {

    /**
     * One shared Gson for the whole app; a Gson instance is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getSingletonGson() {
        return GSON;
    }
}
