/*
 * Resolves string resource ids through the application's Resources, which are captured once when
 * the class loads.
 */
package app.util;

import android.content.res.Resources;

import com.ralvafen.common.CommonAppContext;

public class StringResources {

    private static Resources resources = CommonAppContext.instance.getResources();

    public static String getString(int id) {
        return resources.getString(id);
    }
}
