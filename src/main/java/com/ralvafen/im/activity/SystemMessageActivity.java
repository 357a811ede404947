/*
 * Shows the system message list by hosting a SystemMessagePresenter inside the layout's root view.
 * init creates the presenter, registers this activity for its back action, attaches its view and
 * then loads data. onDestroy releases the presenter before the activity itself is torn down.
 */
package com.ralvafen.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.im.R;

import chat.gift.SystemMessagePresenter;

public class SystemMessageActivity extends AbsActivity implements SystemMessagePresenter.ActionListener {

    private SystemMessagePresenter messagePresenter;

    public static void forward(Context context) {
        context.startActivity(new Intent(context, SystemMessageActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sys_msg;
    }

    @Override
    protected void init() {
        messagePresenter = new SystemMessagePresenter(mContext, (ViewGroup) findViewById(R.id.root));
        messagePresenter.setActionListener(this);
        messagePresenter.addToParent();
        messagePresenter.loadData();
    }

    @Override
    public void onBackClick() {
        // Back from the presenter's view is handled as a normal back press.
        onBackPressed();
    }


    @Override
    protected void onDestroy() {
        if (messagePresenter != null) {
            messagePresenter.release();
        }
        super.onDestroy();
    }
}
