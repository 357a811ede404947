package com.ralvafen.activity;

import com.ralvafen.R;
import com.ralvafen.common.bean.ConfigBean;
import com.ralvafen.common.interfaces.CommonCallback;

import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog;

/**
 * Holds the launcher so a failed config load can be retried from the same screen.
 */
class ConfigCallback extends CommonCallback<ConfigBean> {

  final LauncherActivity activity;

  ConfigCallback(LauncherActivity activity) {
    this.activity = activity;
  }

  @Override public void callback(ConfigBean bean) {
    // A null bean is treated as failure; the dialog cannot be cancelled, so the only way on is to
    // retry.
    if (bean != null) {
      activity.autoLogin();
    } else {
      new ConfirmDialog(activity.mContext).setMessage(R.string.config_error)
          .setConfirm(R.string.retry)
          .setCancelable(false)
          .setListener(this::onDialogConfirm)
          .show();
    }
  }

  private void onDialogConfirm(BaseDialog dialog) {
    activity.loadConfig();
  }
}
