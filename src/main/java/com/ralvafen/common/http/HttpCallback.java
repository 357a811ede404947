package com.ralvafen.common.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.ralvafen.common.R;

import app.activity.ActivityStack;
import app.config.UserManager;
import app.dialog.BaseDialog;
import app.dialog.LoadingDialogBuilder;
import app.util.AppRouter;
import app.util.StringResources;
import app.util.ToastUtils;

/**
 * Reads the server's reply and hands code, message and info to onSuccess. A token-invalid answer
 * to a signed-in user opens the session-invalid screen instead.
 */
public abstract class HttpCallback extends AbsCallback<JsonBean> {

    public static final int CODE_TOKEN_INVALID = 700;

    private BaseDialog loadingDialog;

    public abstract void onSuccess(int code, String msg, String[] info);

    @Override
    public JsonBean convertResponse(okhttp3.Response response) throws Exception {
        // The body is read once here. Text that does not parse throws, and OkGo hands that to
        // onError(Response).
        return JSON.parseObject(response.body().string(), JsonBean.class);
    }

    @Override
    public void onStart(GetRequest<JsonBean> request) {
        if (showLoadingDialog()) {
            loadingDialog = createLoadingDialog();
            loadingDialog.show();
        }
    }

    @Override
    public void onSuccess(Response<JsonBean> response) {
        JsonBean bean = response.body();
        // A ret other than 200, or a missing data, counts as failure. The server's msg is toasted
        // (load_failure when nothing parsed), then onError() runs.
        if (bean == null || bean.getRet() != 200 || bean.getData() == null) {
            ToastUtils.show(bean == null ? StringResources.getString(R.string.load_failure) : bean.getMsg());
            onError();
            return;
        }
        JsonBean.Data data = bean.getData();
        // A token-invalid answer to a signed-in user calls neither onSuccess nor onError. A
        // signed-out user gets code 700 through onSuccess like any other.
        if (data.getCode() == CODE_TOKEN_INVALID && !TextUtils.isEmpty(UserManager.getInstance().getUid())) {
            AppRouter.forwardLoginInvalid(data.getMsg());
            return;
        }
        // A missing info becomes an empty array, so subclasses can test info.length without a null
        // check.
        onSuccess(data.getCode(), data.getMsg(), data.getInfo() == null ? new String[0] : data.getInfo());
    }

    @Override
    public void onError(Response<JsonBean> response) {
        ToastUtils.show(R.string.load_failure);
        onError();
    }

    public void onError() {
    }

    @Override
    public void onFinish() {
        // Runs after success and failure alike, so the dialog opened in onStart is always closed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean showLoadingDialog() {
        return false;
    }

    public BaseDialog createLoadingDialog() {
        return new LoadingDialogBuilder(ActivityStack.getInstance().getTopActivity())
                .setMessage(StringResources.getString(R.string.common_loading)).create();
    }
}
