package com.shuyu.gsyvideoplayer;

import android.content.Context;

import java.io.File;

/**
 * Replacement for the video player library's manager (not served): here it only owns the
 * player's cache folder, cacheDir/video-cache, which clearAllDefaultCache empties.
 */
public final class GSYVideoManager {

    public static final String CACHE_DIR_NAME = "video-cache";

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYVideoManager() {
    }

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void clearAllDefaultCache(Context context) {
        delete(new File(context.getCacheDir(), CACHE_DIR_NAME));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
