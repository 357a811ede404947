package com.ralvafen.one.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.one.R;

/**
 * The host's screen after a call: who the call was with and the call's number.
 */
public class TheCallEndsActivity extends AbsActivity {

    /**
     * Opens the after-call screen. The ids travel as extras under the names "audienceId" and
     * "sessionId".
     */
    public static void forward(Context context, String audienceId, String sessionId) {
        Intent intent = new Intent(context, TheCallEndsActivity.class);
        intent.putExtra("audienceId", audienceId);
        intent.putExtra("sessionId", sessionId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_ends;
    }

    @Override
    protected void init() {
        String sessionId = getIntent().getStringExtra("sessionId");
        TextView sessionView = findViewById(R.id.call_session);
        // A missing session id shows as empty text instead of the word "null".
        sessionView.setText(getString(R.string.call_ends_session, sessionId == null ? "" : sessionId));
        ChatEndAudienceActivity.showPeer(this);
    }
}
