/*
 * Centered statement dialog whose layout text gets two clickable ranges. The first opens the
 * service agreement URL and the second the privacy policy URL, both read from AgreementUrls when
 * tapped. The spans are built once in the constructor over whatever text the layout supplies.
 * Confirm and cancel always dismiss and then notify an optional PrivacyStatementListener with the
 * dialog.
 */
package app.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralvafen.common.R;
import com.ralvafen.common.action.AnimAction;
import com.ralvafen.common.action.SingleClick;
import com.ralvafen.common.activity.WebViewActivity;
import com.ralvafen.common.views.SmartTextView;

import app.config.AgreementUrls;

public final class PrivacyStatementDialog extends BaseDialog.BaseDialogBuilder<PrivacyStatementDialog> {

    private LinearLayout container;
    private SmartTextView title;
    private SmartTextView cancelButton;
    private AppCompatTextView confirmButton;
    private TextView privacyText;

    @Nullable
    private PrivacyStatementListener listener;

    public PrivacyStatementDialog(Context context) {
        super(context);

        setContentView(R.layout.service_statement_dialogs);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        container = findViewById(R.id.ll_ui_container);
        title = findViewById(R.id.tv_ui_title);
        this.privacyText = findViewById(R.id.privacy);
        this.confirmButton = findViewById(R.id.tv_ui_confirm);
        this.cancelButton = findViewById(R.id.tv_ui_cancel);
        // Offsets are fixed, so the layout text must be at least 19 characters long or setSpan
        // throws. Changing the wording or the language of that string can move the links off the
        // intended words.
        var style = new SpannableString(privacyText.getText());
        // Covers characters 6 to 11; the end index 12 is exclusive.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Reads the static field on each tap, so a value assigned after construction is
                // still used.
                WebViewActivity.forward(getContext(), AgreementUrls.serviceAgreementUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_privacy));
                ds.setUnderlineText(false);
            }
        },  6, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Covers characters 13 to 18, which leaves character 12 between the two links as plain
        // text.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.forward(getContext(), AgreementUrls.privacyPolicyUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_privacy));
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyText.setText(style);
        // Without LinkMovementMethod the two ranges would be styled but would not respond to taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(confirmButton, cancelButton);
    }

    /**
     * Both buttons dismiss before calling the listener, and a null listener ends the handling
     * after dismissal.
     */
    @SingleClick
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_ui_cancel) {
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onCancel(getDialog());
        } else if (viewId == R.id.tv_ui_confirm) {
            dismiss();
            if (listener == null) {
                return;
            }
            listener.onConfirm(getDialog());
        }
    }


    public PrivacyStatementDialog setListener(PrivacyStatementListener callback) {
        this.listener = callback;
        return this;
    }

    /**
     * onCancel defaults to empty, so implementors need only onConfirm.
     */
    public interface PrivacyStatementListener {
        void onConfirm(BaseDialog  dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }


}
