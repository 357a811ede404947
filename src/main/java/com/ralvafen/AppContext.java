package com.ralvafen;

import android.util.Log;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvafen.common.CommonAppContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.util.LogUtils;
import app.util.TipStyle;

import listener.ImInitListener;

import com.hjq.toast.ToastLogInterceptor;
import com.hjq.toast.Toaster;

import app.im.ChatMusicConfig;

import startup.AppInitializer;

import app.config.UserManager;

public class AppContext extends CommonAppContext {

  public static AppContext instance;

  /**
   * SDKs start here only after the first-use consent; on first launch LauncherActivity calls
   * initSdk once the user accepts.
   */
  @Override public void onCreate() {
    super.onCreate();
    instance = this;
    // Runs on every start, before the first-use check, so it must not depend on anything initSdk
    // sets up.
    AppInitializer.init(this);
    if (!UserManager.getAppIsFirstUse()) {
      initSdk();
    }
  }

  public void initSdk() {
    Toaster.init(this, new TipStyle());
    Toaster.setDebugMode(false);
    Toaster.setInterceptor(new ToastLogInterceptor());
    Log.e("初始化", "---------" + System.currentTimeMillis());
    LogUtils.setDeBug(false);
    CrashReport.initCrashReport(this);
    CrashReport.setAppVersion(this, UserManager.getInstance().getVersion());
    ChatMusicConfig.getInstance().init();
    // Set before the analytics and IM SDKs start so anything they read from UserManager already
    // sees this channel.
    UserManager.channel = "oppo";
    //友盟统计
    UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    // 初始化imsdk
    ChatMusicConfig.getInstance().init(this, "1400828070", new ImInitListener() {
      @Override public void onInitSuccess() {
      }

      @Override public void onInitFailure(String msg) {
      }
    });
    Log.e("初始化jieshu", "---------" + System.currentTimeMillis());
    // Default header and footer creators apply only to refresh layouts built after this call.
    SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
      return new ClassicsHeader(context);
    });
    SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
      return new ClassicsFooter(context).setDrawableSize(20);
    });
  }
}
