package app.dialog;

import java.util.List;

/**
 * What a HobbyInputDialog confirmed: the hobbies as one text, and the same split into items.
 */
public interface HobbyListener {

    void onConfirm(BaseDialog dialog, String content);

    /**
     * Gets the same content split on "、", with blank items dropped and each item trimmed.
     */
    void onConfirm(BaseDialog dialog, List<String> list);

    default void onCancel(BaseDialog dialog) {
    }
}
