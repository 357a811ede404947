/*
 * Abstract base for gift pages built on LifecycleGreetingView: subclasses fill themselves in
 * loadData and can keep a showed flag and a protected needsLoad flag, which starts true.
 */
package chat.gift;

import android.content.Context;
import android.view.ViewGroup;

import com.ralvafen.common.views.LifecycleGreetingView;

public abstract class LazyLoadDialog extends LifecycleGreetingView {
    private boolean showed;
    protected boolean needsLoad = true;

    public LazyLoadDialog(Context context, ViewGroup parent) {
        super(context, parent);
    }

    public boolean isShowed() {
        return showed;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public LazyLoadDialog(Context context, ViewGroup parent, Object... args) {
        super(context, parent, args);
    }

    public abstract void loadData();
}
