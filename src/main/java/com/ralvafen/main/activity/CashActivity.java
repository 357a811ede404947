/*
 * Lists the user's withdrawal accounts and lets them pick one, add one through an overlay view, or
 * delete one. The caller's current account id comes in as the "cashAccountID" extra; it is handed
 * to the adapter and compared against in the item callbacks. Picking a different account saves its
 * id, account and type to SharedPrefs, and every pick returns them as the activity result before
 * closing. Deleting the current account returns empty values and removes the saved keys.
 * insertAccount refetches the whole list.
 */
package com.ralvafen.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.http.HttpCallback;
import com.ralvafen.main.R;
import com.ralvafen.main.bean.CashAccountBean;
import com.ralvafen.main.views.AddCashAccountView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.adapter.CashAccountAdapter;
import api.UserApi;
import app.util.DialogUtils;
import app.util.SharedPrefs;
import app.util.StringResources;
import app.util.ToastUtils;

/**
 * 提现账号
 */

public class CashActivity extends AbsActivity implements View.OnClickListener
    , CashAccountAdapter.ActionListener {

    private RecyclerView recyclerView;
    private CashAccountAdapter accountAdapter;
    private View emptyView;
    /**
     * An absent extra becomes "", so the equals checks in the item callbacks never meet null.
     */
    private String selectedAccountId;
    private AddCashAccountView accountPopup;
    /**
     * Read only when the add-account view is first built.
     */
    private String openId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cash;
    }

    @Override
    protected void init() {
        Intent intent=getIntent();
        selectedAccountId = intent.getStringExtra("cashAccountID");
        if (selectedAccountId == null) {
            selectedAccountId = "";
        }
        openId = intent.getStringExtra("wx_chat_openid");
        findViewById(R.id.btn_add).setOnClickListener(this);
        emptyView=findViewById(R.id.no_account);
        recyclerView=findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        accountAdapter=new CashAccountAdapter(mContext,selectedAccountId);
        accountAdapter.setActionListener(this);
        recyclerView.setAdapter(accountAdapter);
        loadData();
    }

    private void loadData(){
        UserApi.getCashAccountList(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    // Arrays.toString joins the info strings as "[a, b]", so each element must be
                    // one JSON object. An empty info gives "[]" and therefore an empty list.
                    List<CashAccountBean> list = JSON.parseArray(Arrays.toString(info), CashAccountBean.class);
                    // With accounts, the empty hint is hidden (INVISIBLE, so it keeps its space)
                    // and the list is replaced. With none, only the hint is shown.
                    if (list.size() > 0) {
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                        accountAdapter.setList(list);
                    } else {
                        if (emptyView.getVisibility() != View.VISIBLE) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    private void showAccountPopup() {
        // Built once on first use and reused afterwards, so openId is taken at that moment and
        // later taps show the same view again.
        if (accountPopup == null) {
            accountPopup = new AddCashAccountView(mContext, (ViewGroup) findViewById(R.id.root), openId);
        }
        accountPopup.addToParent();
    }

    /**
     * Public reload entry point: it refetches the full list from the server instead of inserting a
     * row locally.
     */
    public void insertAccount() {
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open add-account view. Only when none is showing does the screen
        // itself close.
        if (accountPopup != null && accountPopup.isShowed()) {
            accountPopup.removeFromParent();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            showAccountPopup();
        }
    }

    @Override
    protected void onDestroy() {
        UserApi.cancel("GetUserAccountList");
        UserApi.cancel("addCashAccount");
        UserApi.cancel("deleteCashAccount");
        super.onDestroy();
    }

    @Override
    public void onItemClick(CashAccountBean bean, int position) {
        // Preferences are rewritten only when a different account is chosen; picking the current
        // one still returns it as the result.
        if (!bean.getId().equals(selectedAccountId)) {
            Map<String, String> map = new HashMap<>();
            map.put("cashAccountID", bean.getId());
            map.put("cashAccount", bean.getAccount());
            map.put("cashAccountType", String.valueOf(bean.getType()));
            SharedPrefs.getInstance().setMultiStringValue(map);
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("cashAccountID", bean.getId())
                .putExtra("cashAccount", bean.getAccount())
                .putExtra("cashAccountType", String.valueOf(bean.getType()))
        );
        // Goes through the overridden onBackPressed, so if the add view were showing, this would
        // close that view instead of the screen.
        onBackPressed();
    }

    @Override
    public void onItemDelete(CashAccountBean bean, int position) {
        DialogUtils.showSimpleDialog(mContext, StringResources.getString(R.string.cash_delete), new DialogUtils.ConfirmListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String content) {
                UserApi.deleteCashAccount(bean.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        if (code == 0) {
                            // Deleting the selected account returns empty strings and removes the
                            // three saved keys, so the caller sees no account chosen.
                            if (bean.getId().equals(selectedAccountId)) {
                                setResult(RESULT_OK, new Intent()
                                        .putExtra("cashAccountID", "")
                                        .putExtra("cashAccount", "")
                                        .putExtra("cashAccountType", "")
                                );
                                SharedPrefs.getInstance().removeValue("cashAccountID", "cashAccount", "cashAccountType");
                            }
                            if (accountAdapter != null) {
                                // Removes the row at the position passed with the callback instead
                                // of refetching. The empty hint comes back once the last row is
                                // gone.
                                accountAdapter.removeItem(position);
                                if (accountAdapter.getItemCount() == 0) {
                                    if (emptyView.getVisibility() != View.VISIBLE) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                        // The server message is shown whether or not the delete succeeded.
                        ToastUtils.show(msg);
                    }
                });
            }
        });
    }
}
