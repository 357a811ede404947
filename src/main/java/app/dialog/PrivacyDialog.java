/*
 * Centered dialog that shows a formatted agreement sentence, in which everything after the first
 * five characters opens a web page. setSigningAgreementTitle builds the text and the link. The
 * link reads signingAgreementUrl only when tapped, so setSigningAgreementUrl may be called before
 * or after it. Confirm and cancel always dismiss and then notify an optional PrivacyDialogListener
 * with the dialog.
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

public final class PrivacyDialog extends BaseDialog.BaseDialogBuilder<PrivacyDialog> {

    private LinearLayout container;
    private SmartTextView title;
    private SmartTextView cancelButton;
    private AppCompatTextView confirmButton;
    private TextView privacyText;
    /**
     * The URL is read at click time, so a link tapped before any URL is set forwards null.
     */
    private String signingAgreementTitle, signingAgreementUrl;


    @Nullable
    private PrivacyDialogListener listener;

    public PrivacyDialog(Context context) {
        super(context);

        setContentView(R.layout.service_privacy_dialogs);
        setAnimStyle(AnimAction.ANIM_IOS);
        setGravity(Gravity.CENTER);

        container = findViewById(R.id.ll_ui_container);
        title = findViewById(R.id.tv_ui_title);
        this.privacyText = findViewById(R.id.privacy);
        this.confirmButton = findViewById(R.id.tv_ui_confirm);
        this.cancelButton = findViewById(R.id.tv_ui_cancel);

        setOnClickListener(confirmButton, cancelButton);
    }

    /**
     * Dismissal happens before the callback on both buttons; unlike MessageDialogBuilder, there is
     * no flag to keep the dialog open.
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


    public PrivacyDialog setListener(PrivacyDialogListener callback) {
        this.listener = callback;
        return this;
    }

    /**
     * onCancel defaults to empty, so implementors need only onConfirm.
     */
    public interface PrivacyDialogListener {
        void onConfirm(BaseDialog  dialog);

        default void onCancel(BaseDialog dialog) {
        }
    }


    public PrivacyDialog setSigningAgreementTitle(String agreementTitle) {
        signingAgreementTitle = agreementTitle;
        // The title is substituted into the string resource's format, and the span offsets below
        // count from the start of the resulting text.
        privacyText.setText(String.format(getString(R.string.flexible_employment_partnership_agreement), agreementTitle));
        var style = new SpannableString(privacyText.getText());
        // The span covers offset 5 through the end. For a 30-character text, characters 5 to 29
        // become the link. A text shorter than 5 characters makes setSpan throw.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.forward(getContext(), signingAgreementUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Link text takes the privacy color from resources and has no underline, in place
                // of the default link style.
                ds.setColor(ContextCompat.getColor(getContext(), R.color.color_privacy));
                ds.setUnderlineText(false);
            }
        },  5, privacyText.getText().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        privacyText.setText(style);
        // Clickable spans receive taps only when the TextView uses LinkMovementMethod.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    /**
     * This only stores the URL; the span built earlier picks it up when tapped.
     */
    public PrivacyDialog setSigningAgreementUrl(String agreementUrl) {
        signingAgreementUrl = agreementUrl;
        return this;
    }

}
