package com.ralvafen.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvafen.AppContext;
import com.ralvafen.R;
import com.ralvafen.common.CommonAppContext;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.UserBean;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.interfaces.CommonCallback;
import com.ralvafen.common.utils.MyOaId;
import com.ralvafen.main.activity.LoginPhoneActivitys;
import com.ralvafen.main.activity.MainActivity;

import app.dialog.BaseDialog;
import app.dialog.ConfirmDialog2;

import device.DeviceIdHelper;
import app.util.SharedPrefs;

import device.BackhaulTracker;

import api.UserApi;

import app.config.UserManager;
import app.im.ChatMusicConfig;

@Route(path = "/app/LauncherActivity") public class LauncherActivity extends AbsActivity {

  @Override protected int getLayoutId() {
    return R.layout.activity_launcher;
  }

  /**
   * A second launcher intent while the app is already running would stack a new splash; finishing
   * returns the user to the existing task.
   */
  @Override protected void init() {
    Intent intent = getIntent();
    if (!isTaskRoot() && intent != null) {
      if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
          && intent.getAction() != null
          && intent.getAction().equals(Intent.ACTION_MAIN)) {
        finish();
        return;
      }
    }
    prepareView();
    // On first use nothing proceeds until the user confirms the agreement dialog; cancelling shows
    // a second warning, and cancelling that leaves the screen.
    boolean appFirst = UserManager.getAppIsFirstUse();
    if (appFirst) {
      new ConfirmDialog2(mContext).setCanceledOnTouchOutside(false)
          .setCancelable(false)
          .setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override public void onCancel(BaseDialog dialog) {
              new ConfirmDialog2(mContext).setTitle(R.string.xieyi_title)
                  .setMessage(R.string.xieyi_warn)
                  .setCanceledOnTouchOutside(false)
                  .setCancelable(false)
                  .setListener(new ConfirmDialog2.ConfirmDialogListener() {
                    @Override public void onCancel(BaseDialog dialog) {
                      onBackPressed();
                    }

                    @Override public void onConfirm(BaseDialog dialog) {
                      prepareLaunch(true);
                    }
                  }).show();
            }

            @Override public void onConfirm(BaseDialog dialog) {
              prepareLaunch(true);
            }
          })
          .show();
    } else {
      prepareLaunch(false);
    }
  }

  /**
   * needInit is true only after consent on first use, so the SDKs start once and the first-use
   * flag clears only after they did.
   */
  private void prepareLaunch(boolean needInit) {
    if (needInit) {
      CommonAppContext.instance.inSdk();
      AppContext.instance.initSdk();
      UserManager.setAppIsFirstUse(false);
    }
    String imei = UserManager.getInstance().getImei();
    String oaid = UserManager.getInstance().getOaId();
    // Device ids are fetched only when both are empty; if either is already stored the report and
    // config load go ahead without waiting.
    if (TextUtils.isEmpty(imei)
        && TextUtils.isEmpty(oaid)) {//如果imei和oaid为空重新获取
      fetchDeviceIds();
    } else {
      BackhaulTracker.getInstance().onBackHaul(1);
      postDelayed(() -> loadConfig(), 1500);
    }
  }

  private void fetchDeviceIds() {
    DeviceIdHelper.getImeis(CommonAppContext.instance, new DeviceIdHelper.DeviceIdCallback() {
      @Override public void succeed(String imei) {
        if (!TextUtils.isEmpty(imei)) {
          UserManager.setImei(imei);
        }
        // The OAID arrives asynchronously and is not awaited; the report and delayed config load
        // below can run before it is stored.
        MyOaId.getOAID(CommonAppContext.instance, oaid -> {
          if (!TextUtils.isEmpty(oaid)) {
            UserManager.setOaId(oaid);
          }
        });
        //后台回传
        BackhaulTracker.getInstance().onBackHaul(1);
        // Config loads 1.5 s after the report; the delay is cancelled in onDestroy through
        // removeCallbacks.
        postDelayed(() -> loadConfig(), 1500);
      }
    });
  }

  /**
   * 加载配置信息
   */
  final void loadConfig() {
    CommonHttpUtil.getConfig(new ConfigCallback(this));
  }

  /**
   * 自动登录
   */
  final void autoLogin() {
    // Both uid and token must be present; if either is empty the login screen opens directly
    // without a network call.
    String[] strings = SharedPrefs.getInstance().getMultiStringValue("uid", "token");
    String uid = strings[0];
    String token = strings[1];
    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
      Intent intent = new Intent(this, LoginPhoneActivitys.class);
      intent.putExtra("isTx", true);
      startActivity(intent);
      overridePendingTransition(0, 0);
      finish();
      return;
    }
    UserApi.getBaseInfo(uid, token, new CommonCallback<UserBean>() {
      @Override public void callback(UserBean bean) {
        // A null bean means the stored session could not be restored, so the user is sent to log
        // in again.
        if (bean != null) {
          UserManager.getInstance().setLoginInfo(uid, token, false);
          ChatMusicConfig.getInstance().loginImClient(uid);
          gotoMain();
        } else {
          Intent intent = new Intent(mContext, LoginPhoneActivitys.class);
          intent.putExtra("isTx", true);
          startActivity(intent);
          overridePendingTransition(0, 0);
          finish();
        }
      }
    });
  }

  private void gotoMain() {
    MainActivity.forward(mContext);
    finish();
  }

  /**
   * Cancels pending requests and delayed tasks before teardown so no callback starts another
   * screen from a destroyed activity.
   */
  @Override protected void onDestroy() {
    UserApi.cancel("getBaseInfo");
    CommonHttpUtil.cancel("getConfig");
    removeCallbacks();
    super.onDestroy();
  }
}
