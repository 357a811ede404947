/*
 * Collects a real name and ID number, checks them locally, and asks the server whether
 * authentication is allowed. If it is, the inputs go to a face verifier, and its callback uploads
 * the two resulting image paths together with the same name and ID number. A list of text items
 * handed over by forward is shown in a vertical list. When the upload succeeds, the flow moves on
 * to avatar editing and closes both this screen and AuthenticityActivity. Server messages are
 * toasted on failure and on success alike.
 */
package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.custom.SpaceItemDecoration;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.common.views.PageLoadingBuilder;
import com.ralvafen.common.views.edit.RegexEditText;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.AuthenticityBean;

import app.adapter.AuthenticityTextAdapter;
import app.dialog.BaseDialog;
import app.dialog.LoadingDialogBuilder;
import app.activity.ActivityStack;
import app.util.FaceVerifier;
import app.util.StringResources;
import app.util.ToastUtils;

import java.io.Serializable;
import java.util.List;

public class IdentityAuthenticationActivity extends AbsActivity {
    private RegexEditText nameEdit;
    private RegexEditText idNumberEdit;
    private RecyclerView textRecycler;
    private AuthenticityTextAdapter adapter;
    private TextView submitButton;
    /**
     * Text items passed in through forward and read back in init, then handed unchanged to the
     * adapter.
     */
    private List<AuthenticityBean.TextBean> textBeans;
    /**
     * Stores the list as a Serializable extra under "textBeanList", the key init reads back; the
     * cast throws if the caller's List implementation is not Serializable.
     */
    public static void forward(Context context, List<AuthenticityBean.TextBean> textBeans) {
        Intent intent = new Intent(context, IdentityAuthenticationActivity.class);
        intent.putExtra("textBeanList", (Serializable) textBeans);
        context.startActivity(intent);
    }
    /**
     * Built on first use by createLoadingDialog and reused for every later upload from this
     * screen.
     */
    private BaseDialog loadingDialog;


    /**
     * Sends both image paths with the name and ID number as they read at upload time, so any edits
     * made after verification began are what gets sent.
     */
    private void uploadFaceImages(String selfieImagePath,String headlineImagePath){
        CommonHttpUtil.setFaceImages(selfieImagePath, headlineImagePath,
                nameEdit.getText().toString(),
                idNumberEdit.getText().toString(), new HttpCallback() {

                    @Override
                    public boolean showLoadingDialog() {
                        return true;
                    }
                    @Override
                    public BaseDialog createLoadingDialog() {
                        // Created lazily, so repeated uploads share one dialog instance.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialogBuilder(IdentityAuthenticationActivity.this)
                                    .setMessage(StringResources.getString(com.ralvafen.common.R.string.common_loading)).create();
                        }
                        return loadingDialog;
                    }
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        // Code 0 means the upload was accepted, so the user moves on to avatar
                        // editing and the earlier AuthenticityActivity is finished along with this
                        // screen.
                        if (code == 0) {
                            EditAvatarActivity.forward(mContext);
                            ActivityStack.getInstance().finishActivity(AuthenticityActivity.class);
                            finish();
                        }

                        // The server message is shown whatever the code was, so a success also
                        // produces a toast.
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_identity_authentication;
    }

    @Override
    protected void init() {
        String title =getString(com.ralvafen.main.R.string.authenticate_now);
        setTitleText(title);
        setTitleBarWhite(findViewById(R.id.common_title));
        this.textBeans = (List<AuthenticityBean.TextBean>) getSerializable("textBeanList");

        nameEdit = findViewById(R.id.withdrawal_name);
        idNumberEdit = findViewById(R.id.id_number);
        textRecycler = findViewById(R.id.textRecyclerView);
        submitButton = findViewById(R.id.submit);

        textRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        textRecycler.addItemDecoration(new SpaceItemDecoration(mContext, 0, 1f, 24f));
        adapter = new AuthenticityTextAdapter(mContext);
        textRecycler.setAdapter(adapter);
        adapter.setData(textBeans);

        PageLoadingBuilder.with(this)
                .addView(nameEdit)
                .addView(idNumberEdit)
                .setMain(submitButton).build();

        setOnClickListener(submitButton);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {

            // An empty name is refused before anything is sent.
            if (TextUtils.isEmpty(nameEdit.getText())) {
                ToastUtils.show(com.ralvafen.main.R.string.please_enter_your_real_name);
                return;
            }
            // The ID number must be at least 9 characters: an 8-character entry is refused with a
            // toast, while 9 characters passes; no other format check happens here.
            if (idNumberEdit.getText() == null || idNumberEdit.getText().length() < 9) {
                ToastUtils.show(com.ralvafen.main.R.string.please_enter_the_id_number_correct);
                return;
            }
            // Face verification is set up only after the server answers code 0; any other code
            // just shows its message.
            CommonHttpUtil.getAuthIsPossible(new HttpCallback() {
                @Override
                public void onSuccess(int code, String msg, String[] info) {
                    if (code == 0) {
                        // The verifier receives the name and ID number as typed now, and its
                        // callback passes a selfie path and a second image path straight to
                        // uploadFaceImages.
                        FaceVerifier faceVerifier =
                                new FaceVerifier(mContext,
                                        nameEdit.getText().toString(),
                                        idNumberEdit.getText().toString(),
                                        new FaceVerifier.FaceVerifyCallback() {
                                            @Override
                                            public void onfaceImages(String selfieImagePath,String headlineImagePath) {
                                                uploadFaceImages(selfieImagePath,headlineImagePath);
                                            }
                                        });
                    }else {
                        ToastUtils.show(msg);
                    }
                }
            });
        }
    }

}
