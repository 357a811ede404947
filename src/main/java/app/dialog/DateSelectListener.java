package app.dialog;

/**
 * The date a DateDialog picked; month runs from 1.
 */
public interface DateSelectListener {

    void onSelected(BaseDialog dialog, int year, int month, int day);

    /**
     * Empty by default. Any click other than save reports here.
     */
    default void onCancel(BaseDialog dialog) {
    }
}
