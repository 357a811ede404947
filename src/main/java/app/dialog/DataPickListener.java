/*
 * onSelected receives picks as an Integer-keyed map plus a type string; cancel and refresh arrive
 * separately.
 */
package app.dialog;

import java.util.HashMap;

public interface DataPickListener<T> {

    void onSelected(BaseDialog dialog, HashMap<Integer, T> mapData, String type);

    /**
     * 取消
     */
    void onCancel(BaseDialog dialog);

    /**
     * 刷新
     */
    void onRefresh(BaseDialog dialog);

}
