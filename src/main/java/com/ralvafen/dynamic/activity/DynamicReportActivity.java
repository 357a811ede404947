package com.ralvafen.dynamic.activity;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.CommonHttpUtil;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.dynamic.R;

import app.util.ToastUtils;

/**
 * Reports a dynamic (extra "dynamicId") for one of the server's reasons, with an optional note.
 * Opened from a chat (extra "isChat"), the id is the chat partner's and the user is reported.
 */
@Route(path = "/dynamic/DynamicReportActivity")
public class DynamicReportActivity extends AbsActivity {

    private String dynamicId;
    private boolean isChat;
    private RadioGroup reasonsView;
    private EditText contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dynamic_report;
    }

    @Override
    protected void init() {
        // Null when the extra is missing, and it is sent as it is.
        dynamicId = getIntent().getStringExtra("dynamicId");
        isChat = getIntent().getBooleanExtra("isChat", false);
        setTitleText(getString(R.string.dynamic_report));
        setTitleBarWhite(findViewById(R.id.common_title));
        reasonsView = findViewById(R.id.reasons);
        contentView = findViewById(R.id.edit_content);
        findViewById(R.id.btn_report).setOnClickListener(v -> report());
        // The report button works only once the reasons have arrived, because a reason must be
        // checked.
        loadReasons();
    }

    private void loadReasons() {
        CommonHttpUtil.getDynamicReportList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                // On an error code the list is left as it was.
                if (code != 0) {
                    ToastUtils.show(msg);
                    return;
                }
                // Cleared first, so a second load does not add the reasons twice.
                reasonsView.removeAllViews();
                for (String item : info) {
                    JSONObject reason = JSON.parseObject(item);
                    RadioButton button = (RadioButton) LayoutInflater.from(mContext)
                            .inflate(R.layout.item_report_reason, reasonsView, false);
                    // Ids 1, 2, 3 ... in list order let the RadioGroup track the checked button.
                    // They only have to be unique inside the group, which is where report looks
                    // them up.
                    button.setId(reasonsView.getChildCount() + 1);
                    // Only "name" is used, and the server gets the reason back as this text.
                    button.setText(reason.getString("name"));
                    reasonsView.addView(button);
                }
            }
        });
    }

    private void report() {
        // With nothing checked the id is -1, and the lookup gives null.
        RadioButton checked = reasonsView.findViewById(reasonsView.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.show(R.string.dynamic_report_reason_empty);
            return;
        }
        String reason = checked.getText().toString();
        String content = contentView.getText() == null ? "" : contentView.getText().toString().trim();
        HttpCallback callback = new HttpCallback() {
            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public void onSuccess(int code, String msg, String[] info) {
                ToastUtils.show(msg);
                if (code == 0) {
                    finish();
                }
            }
        };
        if (isChat) {
            // In a chat the id is the partner's user, and the last argument goes out empty.
            CommonHttpUtil.goReport(dynamicId, reason, content, "", callback);
        } else {
            CommonHttpUtil.reportDynamic(dynamicId, reason, content, callback);
        }
    }

    @Override
    protected void onDestroy() {
        // All three request tags are cancelled, since any of them may still be pending.
        CommonHttpUtil.cancel("Dynamic.getReport");
        CommonHttpUtil.cancel("reportDynamic");
        CommonHttpUtil.cancel("Im.GoReport");
        super.onDestroy();
    }
}
