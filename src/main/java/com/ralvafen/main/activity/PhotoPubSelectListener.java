/*
 * Selection-dialog listener for MyPhotoPubActivity: a chosen item is passed with its index to the
 * activity's static onSelectDialogItem, and cancel goes to the SelectCallbacks default.
 */
package com.ralvafen.main.activity;

import app.dialog.BaseDialog;
import app.dialog.SelectCallbacks;
import app.dialog.SelectListener2;

public final class PhotoPubSelectListener implements SelectListener2 {

    public final MyPhotoPubActivity activity;

    public PhotoPubSelectListener(MyPhotoPubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        // default cancel behaviour of the listener interface
        SelectCallbacks.onCancel(this, dialog);
    }

    @Override
    public final void onSelected(BaseDialog dialog, int index, Object selected) {
        // The selected object is cast to String, so items must be strings or a ClassCastException
        // is thrown.
        MyPhotoPubActivity.onSelectDialogItem(activity, dialog, index, (String) selected);
    }
}
