/*
 * Static hook that receives an ImageDialogListener and a BaseDialog and does no work with either.
 */
package app.dialog;

public final class ImageDialogBridge {

    public static void bindListener(ImageDialogListener listener, BaseDialog dialog) {
        // no-op
    }
}
