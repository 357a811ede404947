package app.config;

/**
 * Agreement pages on the app's server; WebViewActivity resolves these paths against
 * UserManager.baseUrl.
 */
public final class AgreementUrls {

    public static final String userAgreementUrl = "/portal/page/index?id=user_agreement";
    public static final String serviceAgreementUrl = "/portal/page/index?id=service_agreement";
    public static final String privacyPolicyUrl = "/portal/page/index?id=privacy_policy";
    public static final String PLATFORM_PROTOCOL = "/portal/page/index?id=platform_protocol";
    public static final String PRIVACY_POLICY = privacyPolicyUrl;

    private AgreementUrls() {
    }
}
