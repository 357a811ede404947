package com.ralvafen.shadows;

import com.alibaba.android.arouter.core.LogisticsCenter;
import java.lang.reflect.Field;

/** Drops ARouter's static state, as a new app process would: see TestApp. */
public final class ARouterReset {
    private ARouterReset() {}

    /**
     * ARouter keeps this state in statics, so a later init in the same JVM would be skipped; both
     * launcher classes hold their own hasInit flag.
     */
    public static void reset() throws ReflectiveOperationException {
        LogisticsCenter.suspend(); // Warehouse.clear()
        for (String name : new String[] {"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(name).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
    }
}
