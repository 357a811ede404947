package startup;

import android.app.Application;

import app.activity.ActivityStack;

/**
 * What every start needs, consent or not.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        ActivityStack.getInstance().register(application);
    }
}
