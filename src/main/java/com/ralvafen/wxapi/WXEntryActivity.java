package com.ralvafen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.wechat.WeChatServiceOpener;

/**
 * The screen WeChat answers a login through (WeChat opens "<package>.wxapi.WXEntryActivity"): it
 * hands the answer to the waiting WeChatServiceOpener and closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatServiceOpener.handleIntent(getIntent());
        // Finishes at once, because this screen only passes the answer on.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on this answer instead of the intent that first created the screen.
        setIntent(intent);
        WeChatServiceOpener.handleIntent(intent);
        finish();
    }
}
