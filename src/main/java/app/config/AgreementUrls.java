package app.config;

/**
 * Agreement pages on the app's server; WebViewActivity resolves these paths against
 * UserManager.baseUrl.
 */
public final class AgreementUrls {

    /**
     * Paths only, without host. Each needs a base URL in front.
     */
    public static final String userAgreementUrl = "/portal/page/index?id=user_agreement";
    public static final String serviceAgreementUrl = "/portal/page/index?id=service_agreement";
    public static final String privacyPolicyUrl = "/portal/page/index?id=privacy_policy";
    public static final String PLATFORM_PROTOCOL = "/portal/page/index?id=platform_protocol";
    /**
     * The same string as privacyPolicyUrl, under a second name.
     */
    public static final String PRIVACY_POLICY = privacyPolicyUrl;
    public static final String FRAUD_PREVENTION_URL = "/portal/page/index?id=fraud_prevention";
    public static final String aboutUrl = "/portal/page/index?id=about";
    public static final String POINTS_DETAILS_URL = "/portal/page/index?id=points_details";
    public static final String CASH_RESULT_URL = "/portal/page/index?id=cash_result";
    /**
     * Where the payment provider reports a paid order: a coin charge, a VIP purchase.
     */
    public static final String ALI_CALLBACK_URL = "/api/public/?service=Charge.NotifyAli";
    public static final String ALI_PAY_VIP_URL = "/api/public/?service=Vip.NotifyAli";

    /**
     * Holds constants only; it is never instantiated.
     */
    private AgreementUrls() {
    }
}
