/*
 * Receives the results of the greeting input dialog. A confirm passes the typed text to the owning
 * GreetingTextSettingsView through its static dispatchConfirm, while a cancel hands this listener
 * and the dialog to DialogResultBridge.bindListener.
 */
package com.ralvafen.main.views;

import app.dialog.BaseDialog;
import app.dialog.DialogResultBridge;
import app.dialog.DialogResultListener;

/**
 * 添加文字招呼输入弹窗的回调
 */
public final class GreetingTextInputListener implements DialogResultListener {
    private final GreetingTextSettingsView owner;

    public GreetingTextInputListener(GreetingTextSettingsView owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(BaseDialog dialog) {
        DialogResultBridge.bindListener(this, dialog);
    }

    @Override
    public final void onConfirm(BaseDialog dialog, String content) {
        GreetingTextSettingsView.dispatchConfirm(owner, dialog, content);
    }
}
