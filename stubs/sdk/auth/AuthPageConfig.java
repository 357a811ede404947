package auth;

import android.view.View;

import authoption.CheckWay;

/**
 * Stand-in for the carrier one-click login SDK (see auth.ImManager): the login page settings.
 * The plain page keeps the content view, number colour and size, login button, agreement box and
 * auto-close; placement and styling values of the carrier's own page are accepted and not used.
 */
public final class AuthPageConfig {

    final View contentView;
    final int numberColor;
    final int numberSize;
    final int loginBtnBg;
    final String loginBtnText;
    final int loginBtnTextColor;
    final int loginBtnTextSize;
    final CheckWay unCheckWay;
    final boolean protocolSelected;
    final String privacyText;
    final boolean autoClose;

    private AuthPageConfig(Builder builder) {
        contentView = builder.contentView;
        numberColor = builder.numberColor;
        numberSize = builder.numberSize;
        loginBtnBg = builder.loginBtnBg;
        loginBtnText = builder.loginBtnText;
        loginBtnTextColor = builder.loginBtnTextColor;
        loginBtnTextSize = builder.loginBtnTextSize;
        unCheckWay = builder.unCheckWay;
        protocolSelected = builder.protocolSelected;
        privacyText = builder.privacyText.replace("$$", "");
        autoClose = builder.autoClose;
    }

    public static final class Builder {
        private View contentView;
        private int numberColor;
        private int numberSize;
        private int loginBtnBg;
        private String loginBtnText;
        private int loginBtnTextColor;
        private int loginBtnTextSize;
        private CheckWay unCheckWay = CheckWay.DEFAULT;
        private boolean protocolSelected;
        private String privacyText = "";
        private boolean autoClose = true;

        public Builder setAuthContentView(View view) { contentView = view; return this; }
        public Builder setNumberColor(int color) { numberColor = color; return this; }
        public Builder setNumberSize(int size, boolean bold) { numberSize = size; return this; }
        public Builder setLoginBtnBg(int drawable) { loginBtnBg = drawable; return this; }
        public Builder setLoginBtnText(String text) { loginBtnText = text; return this; }
        public Builder setLoginBtnTextColor(int color) { loginBtnTextColor = color; return this; }
        public Builder setLoginBtnTextSize(int size) { loginBtnTextSize = size; return this; }
        public Builder setUnCheckWay(CheckWay way) { unCheckWay = way; return this; }
        public Builder setProtocolSelected(boolean selected) { protocolSelected = selected; return this; }
        public Builder setPrivacyContentText(String text) { privacyText = text; return this; }
        public Builder setAutoClosAuthPage(boolean close) { autoClose = close; return this; }

        public Builder setStatusBar(int color, boolean light) { return this; }
        public Builder setNumberOffsetX(int x) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setLoginBtnTextBold(boolean bold) { return this; }
        public Builder setLoginBtnWidth(int width) { return this; }
        public Builder setLoginBtnHight(int height) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setLogBtnMarginLeft(int margin) { return this; }
        public Builder setLogBtnMarginRight(int margin) { return this; }
        public Builder setCheckTipText(String text) { return this; }
        public Builder setProtocol(String name, String url) { return this; }
        public Builder setSecondProtocol(String name, String url) { return this; }
        public Builder setPrivacyBookSymbol(boolean symbol) { return this; }
        public Builder setPrivacyAnimationBoolean(boolean animation) { return this; }
        public Builder setPrivacyColor(int base, int clause) { return this; }
        public Builder setPrivacyOffsetY(int y) { return this; }
        public Builder setPrivacyMarginLeft(int margin) { return this; }
        public Builder setPrivacyMarginRight(int margin) { return this; }
        public Builder setPrivacyTextSize(int size) { return this; }
        public Builder setClauseBaseColor(int color) { return this; }
        public Builder setClauseColor(int color) { return this; }
        public Builder setIsGravityCenter(boolean center) { return this; }
        public Builder setCheckBoxLocation(int location) { return this; }
        public Builder setCheckBoxImageWidth(int width) { return this; }
        public Builder setCheckBoxImageheight(int height) { return this; }
        public Builder setPrivacyNavBgColor(int color) { return this; }
        public Builder setPrivacyNavTextColor(int color) { return this; }
        public Builder setPrivacyNavTextSize(int size) { return this; }
        public Builder setPrivacyNavReturnBackClauseLayoutResID(int layout) { return this; }
        public Builder setAppLanguageType(int type) { return this; }

        public AuthPageConfig build() {
            return new AuthPageConfig(this);
        }
    }
}
